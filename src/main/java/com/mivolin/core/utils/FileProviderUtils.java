package com.mivolin.core.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 7.0以上通过FileProvider共享文件
 */
public class FileProviderUtils {

    /**
     * From Android N on a file: URI given to another app throws, so a content: URI of the
     * FileProvider under authority is returned there.
     */
    public static Uri getUriForFile(Context context, File file, String authority) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, authority, file);
        }
        return Uri.fromFile(file);
    }
}
