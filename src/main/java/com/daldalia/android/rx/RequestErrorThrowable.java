/*
 * Exception that pairs its message with an int code read back through getErrorCode, so error
 * handlers can branch on the code and still show the message.
 */
package com.daldalia.android.rx;

/**
 * 请求失败：服务器返回的错误码与信息，或网络错误(2449 无网络、2450 超时、2451 数据错误)。
 */
public class RequestErrorThrowable extends Exception {
    public static final int ERROR_NO_NETWORK = 2449;
    public static final int ERROR_TIMEOUT = 2450;
    public static final int ERROR_DATA = 2451;

    private final int errorCode;

    public RequestErrorThrowable(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
