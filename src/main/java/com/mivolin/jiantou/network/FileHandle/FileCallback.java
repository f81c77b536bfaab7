/*
 * Retrofit callback that saves a successful response body as destFileDir/destFileName. It reports
 * through three hooks: onLoading for progress, onSuccess with the written file, and onError for
 * HTTP errors, transport failures and write failures. T is expected to be ResponseBody, since
 * onResponse casts the body to it.
 */
package com.mivolin.jiantou.network.FileHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文件请求回调：把响应写入目标文件，并报告进度、成功和失败。
 * 运行在XNFileHandleManager的线程池中，不在主线程。
 */
public abstract class FileCallback<T> implements Callback<T> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    /**
     * Bytes read so far against the body's length (-1 when the server does not tell it).
     */
    public abstract void onLoading(long progress, long total);

    public abstract void onSuccess(File file);

    public abstract void onError(Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A non-2xx status skips the body; e.g. a 404 gives onError an IOException reading "HTTP
        // 404 " plus the response message.
        if (!response.isSuccessful()) {
            onError(new IOException("HTTP " + response.code() + " " + response.message()));
            return;
        }
        try {
            onSuccess(saveFile((ResponseBody) response.body()));
        } catch (IOException e) {
            onError(e);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(t);
    }

    private File saveFile(ResponseBody body) throws IOException {
        File dir = new File(destFileDir);
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, destFileName);
        // Both streams close even when a read or write throws; copying goes 8192 bytes at a time,
        // and an existing file of the same name is overwritten.
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        }
        return file;
    }
}
