/*
 * Builds Retrofit FileService instances for file upload and download, and passes each response
 * through a FileCallback supplied by the caller. Each getFileService call creates a new
 * OkHttpClient and Retrofit. All of them share one single-thread executor, so Retrofit callbacks
 * from every service run one at a time and off the main thread. The base URL comes from
 * ServerConstants.defaultBaseURL().
 */
package com.mivolin.jiantou.network.FileHandle;

import com.mivolin.jiantou.network.Constants.ServerConstants;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 文件管理
 * 1.避免Callback在主线程中执行
 */

public class XNFileHandleManager {

    //避免Callback回调在主线程中执行，所有请求共用一个线程
    private static final ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * The interceptor captures the callback and attaches it to every response fetched through the
     * returned service, so one service is tied to one callback for all its calls.
     */
    public static <T> FileService getFileService(final FileCallback<T> callback){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //设置超时
        builder.connectTimeout(600, TimeUnit.SECONDS)//连接超时
                .retryOnConnectionFailure(true)//错误重连
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The body is swapped after the network call, so reading the ResponseBody
                        // from upload or download reads through FileResponseBody with the
                        // callback; the Connection: close header is added to the response handed
                        // back, not to the request.
                        Response response = chain.proceed(chain.request());
                        //采用自定义的ResponseBody拦截响应进行解析进行自定义处理
                        return response.newBuilder()
                                .addHeader("Connection","close")
                                .body(new FileResponseBody<T>(response.body(),callback))
                                .build();
                    }
                });

        // Retrofit rejects a null base URL and one not ending in '/', so a jiantou.baseURL
        // override must be a full URL ending in '/'; relative @Url arguments resolve against it.
        Retrofit fileRetrofit = new Retrofit.Builder()
                .baseUrl(ServerConstants.defaultBaseURL())
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(executor)
                .build();

        return fileRetrofit.create(FileService.class);
    }
}
