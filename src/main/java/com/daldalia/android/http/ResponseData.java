package com.daldalia.android.http;

/**
 * 所有接口返回数据的基类：服务器的统一信封。code 为 0 表示成功，否则 message 为错误信息。
 */
public class ResponseData {
    public int code;
    public String message;
}
