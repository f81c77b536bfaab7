/*
 * Wraps a ResponseBody so that reading it counts bytes and calls FileCallback.onLoading after each
 * read; content type and length come straight from the wrapped body.
 */
package com.mivolin.jiantou.network.FileHandle;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 包装响应体：读取时把已读字节数和总长度报告给FileCallback
 */
public class FileResponseBody<T> extends ResponseBody {

    private final ResponseBody mResponseBody;
    private final FileCallback<T> mCallback;
    /**
     * Built on the first source() call and then reused, so every reader shares one counting source
     * and totalRead keeps growing.
     */
    private BufferedSource mBufferedSource;

    public FileResponseBody(ResponseBody responseBody, FileCallback<T> callback) {
        this.mResponseBody = responseBody;
        this.mCallback = callback;
    }

    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(new ForwardingSource(mResponseBody.source()) {
                private long totalRead = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // End of stream (-1) is neither counted nor reported. Example: reads of 8192
                    // then 4000 bytes on a 12192-byte body give onLoading(8192, 12192), then
                    // onLoading(12192, 12192).
                    if (read != -1) {
                        totalRead += read;
                        mCallback.onLoading(totalRead, contentLength());
                    }
                    return read;
                }
            });
        }
        return mBufferedSource;
    }
}
