package com.mivolin.jiantou.network.FileHandle;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 文件上传下载接口
 */

public interface FileService {
    //上传一个文件,使用@Part 来注解
    @Multipart
    @POST
    Call<ResponseBody> upload(@Url String url,@Part("file") RequestBody file);

    //下载一个文件,使用@Streaming注解
    @Streaming
    @GET
    Call<ResponseBody> download(@Url String url);
}
