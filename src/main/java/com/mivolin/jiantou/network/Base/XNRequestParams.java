/*
 * Builds the request envelope: reqParams puts a new header map under "header" and the caller's
 * parameters under "body". The header holds 13 entries with fixed literal values, none of them
 * read from the device. A shared Gson instance with default settings is also exposed for JSON
 * work.
 */
package com.mivolin.jiantou.network.Base;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public class XNRequestParams {

    /**
     * Built with default GsonBuilder settings, so map entries with null values, such as the token,
     * are left out when it serializes.
     */
    public final static Gson gson = new GsonBuilder().create();
    // Headr字符串
    public final static String Key_Header = "header";
    // Body字符串
    public final static String Key_Body = "body";

    /**
     * 公共参数 字符串
     */
    // 登录令牌
    public final static String Key_Token = "token";
    // 渠道编号
    public final static String Key_Channel = "channel";
    // 渠道号
    public final static String Key_ChannelId = "channelId";
    // 终端类型（操作系统）
    public final static String Key_OSType = "osType";
    // 终端标识
    public final static String Key_AppType = "appType";
    // 移动设备型号
    public final static String Key_PhoneType = "phoneType";
    // 系统版本
    public final static String Key_sysVersion = "sysVersion";
    // 应用版本
    public final static String Key_AppVersion = "appVersion";
    // 应用程序对应值
    public final static String Key_AppCode = "appCode";
    // 操作设备标识
    public final static String Key_DeviceId = "deviceId";
    // 网络类型
    public final static String Key_NetworkType = "networkType";
    // 手机分辨率如750*1334
    public final static String Key_PhoneResolution = "phoneResolution";
    //经纬度
    public final static String Key_LatitudeLongitude = "latitudeLongitude";


    /**
     * headerParams
     */
    public static Map defaultHeaderParams() {
        // A new map is created on each call, so one request's header can be changed without
        // affecting other requests.
        Map header = new HashMap();
        // The token key is present with a null value, which HashMap allows.
        header.put(Key_Token,null);
        header.put(Key_Channel,"appstore");
        header.put(Key_ChannelId,"appstore");
        header.put(Key_OSType,"ios");
        header.put(Key_AppType,"aa");
        header.put(Key_PhoneType,"iphone");
        header.put(Key_sysVersion,"11.0");
        header.put(Key_AppVersion,"1.0.0");
        header.put(Key_AppCode,"100");
        header.put(Key_DeviceId,"aaaabbbb");
        header.put(Key_NetworkType,"4G");
        header.put(Key_PhoneResolution,"640*960");
        header.put(Key_LatitudeLongitude,"120,220");
        return header;
    }

    /**
     * reqParams
     */
    public static HashMap reqParams(HashMap<String, Object> params) {

        HashMap mapParams = new HashMap();
        // For example, reqParams({a=1}) yields {header={token=null, channel=appstore, ...},
        // body={a=1}}. The body map is stored by reference, so later changes to it show in the
        // envelope.
        mapParams.put(Key_Header, defaultHeaderParams());
        mapParams.put(Key_Body, params);

        return mapParams;
    }
}
