/*
 * Checked exception for failed REST calls that carries an error code, an optional HTTP status, a
 * message and the server's error payload. Each constructor fills a different subset of these and
 * leaves the rest at 0 or null. toString reports only a fixed English phrase chosen by the error
 * code, not the message, status or cause.
 */
package com.sellalin.mylibrary.common.net.exception;

/**
 * error 处理
 */
public class RestRequestException extends Exception {

    /**
     * Http 返回为200 ,但服务器返回错误，如业务错误码等。
     **/
    public static final int ERROR_SERVER = 1;

    /**
     * 响应解析错误， 获取不到数据的统一错误
     **/
    public static final int ERROR_RESPONSE_PARSE = 2;

    /**
     * These values match VeltezoErrorCodeConstant and must stay in step with it.
     */
    public static final int ERROR_CONNECTION_UNKNOWN = -1;

    public static final int ERROR_HTTPS = -1200;

    public static final int ERROR_UNKNOWN_HOST = -1003;

    public static final int ERROR_CONNECT_TIMEOUT = -1001;


    /**
     * Code for responses rejected as unsafe; toString returns ERROR_DATA_NOT_SAFE_MSG for it.
     */
    public static final int ERROR_DATA_NOT_SAFE = -100;
    public static final String ERROR_DATA_NOT_SAFE_MSG = "data not safe";

    /**
     * Stays 0 under the message-only constructor, and since 0 is no case in toString such an
     * exception prints as Unknown error.
     */
    private int restErrorCode;

    /**
     * Set only by the two constructors that take an httpCode; otherwise getHttpCode returns 0.
     */
    private int mHttpCode;

    private String mErrorMsg;

    private Object mErrorData;
    public int result;

    /**
     * 获取服务器错误相应数据 eg: {result:200}
     * @return
     */
    public Object getErrorData() {
        return mErrorData;
    }

    /**
     * Changing the code after construction also changes the text toString returns.
     */
    public void setErrorCode(int errorCode) {
        restErrorCode = errorCode;
    }

    public RestRequestException(int errorCode) {
        this.restErrorCode = errorCode;
    }

    public RestRequestException(int errorCode, int httpCode) {
        this.restErrorCode = errorCode;
        mHttpCode = httpCode;
    }
    public RestRequestException(String errorNetMsg) {
        mErrorMsg = errorNetMsg;
    }

    public RestRequestException(int errorCode, String errorNetMsg) {
        this.restErrorCode = errorCode;
        mErrorMsg = errorNetMsg;
    }

    public RestRequestException(int errorCode, String errorNetMsg, Object data) {
        this.restErrorCode = errorCode;
        mErrorMsg = errorNetMsg;
        mErrorData = data;
    }

    /**
     * Passing the cause to super keeps it available through getCause and in printed stack traces.
     */
    public RestRequestException(int errorCode, Throwable cause) {

        super(cause);

        this.restErrorCode = errorCode;
    }

    public RestRequestException(int errorCode, Throwable cause, int httpCode) {
        super(cause);
        this.restErrorCode = errorCode;
        mHttpCode = httpCode;
    }


    public RestRequestException(int errorCode, Throwable cause, String errorNetMsg, Object data) {

        super(cause);

        this.restErrorCode = errorCode;
        mErrorMsg = errorNetMsg;
        mErrorData = data;
    }


    public String getErrorMsg() {
        return mErrorMsg;
    }

    public void setErrorMsg(String mErrorMsg) {
        this.mErrorMsg = mErrorMsg;
    }

    public int getRestErrorCode() {
        return restErrorCode;
    }

    public int getHttpCode() {
        return mHttpCode;
    }

    /**
     * Maps the code to a phrase, e.g. new RestRequestException(-1001) prints Network unavailable,
     * connection timeout; any code not listed, including 0, falls to Unknown error.
     */
    @Override
    public String toString() {
        switch (restErrorCode){
            case ERROR_SERVER:
                return "Service unavailable";
            case ERROR_RESPONSE_PARSE:
                return "Response parse failure";
            case ERROR_HTTPS:
                return "Https security error";
            case ERROR_UNKNOWN_HOST:
                return "Network unavailable, unknown host";
            case ERROR_CONNECT_TIMEOUT:
                return "Network unavailable, connection timeout";
            case ERROR_CONNECTION_UNKNOWN:
                return "Network unavailable, unknown error";
            case ERROR_DATA_NOT_SAFE:
                return ERROR_DATA_NOT_SAFE_MSG;
        }

        return "Unknown error";
    }
}
