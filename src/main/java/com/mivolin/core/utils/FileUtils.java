package com.mivolin.core.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * 文件工具类
 */
public class FileUtils {

    public static boolean isFolderExist(String directoryPath) {
        if (StringUtils.isEmpty(directoryPath)) {
            return false;
        }
        return new File(directoryPath).isDirectory();
    }

    /**
     * Creates the folder and any missing parents. True if it exists afterwards.
     */
    public static boolean makeFolders(String directoryPath) {
        if (StringUtils.isEmpty(directoryPath)) {
            return false;
        }
        File folder = new File(directoryPath);
        return folder.isDirectory() || folder.mkdirs();
    }

    /**
     * Writes content to the file, creating its parent folders. False on any I/O error.
     */
    public static boolean writeFile(String filePath, String content, boolean append) {
        if (content == null) {
            return false;
        }
        File parent = new File(filePath).getAbsoluteFile().getParentFile();
        if (parent != null) {
            makeFolders(parent.getAbsolutePath());
        }
        try (Writer writer = new FileWriter(filePath, append)) {
            writer.write(content);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
