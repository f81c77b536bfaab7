/*
 * Generic reply envelope holding a status code, message, server time and typed data.
 */
package com.mivolin.jiantou.network.Base;

public class XNResponse<T> {
    public String code;
    public T data;
    public String msg;
    public long serverTime;
}
