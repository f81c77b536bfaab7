/*
 * Retrofit endpoints for login, upgrade and register. Each one POSTs the given map as the request
 * body to a path relative to the base URL and emits an XNResponse that wraps Student.UserInfo.
 */
package com.mivolin.jiantou.network.APIService;

import com.mivolin.jiantou.model.Student;
import com.mivolin.jiantou.network.Base.XNResponse;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginService {


    @POST("user/login")
    Observable<XNResponse<Student.UserInfo>> login(@Body HashMap<String, Object> params);

    @POST("user/upgrade")
    Observable<XNResponse<Student.UserInfo>> upgrade(@Body HashMap<String, Object> params);

    @POST("user/register")
    Observable<XNResponse<Student.UserInfo>> register(@Body HashMap<String, Object> params);

}
