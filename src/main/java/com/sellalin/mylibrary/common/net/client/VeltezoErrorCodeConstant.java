/*
 * Integer codes and a string key shared by the networking code. The -1, -1001, -1003 and -1200
 * values equal the connection codes that RestRequestException switches on, so both classes must
 * change together.
 */
package com.sellalin.mylibrary.common.net.client;

public class VeltezoErrorCodeConstant {

    /**
     * 登录
     */
    public static final int ERROR_NOT_LOGIN = 7130003;
    public static final String RETURN_STRING = "returnJsonString";

    public static final int VERIFICATION_CODE = 710102;

    public static final int TOO_MUCH_GET_PASSWORD = 710113;
    private static final int OFF_SHELVES_CODE = 710099;
    public static final int ERROR_CODE_JSON_PARSE = 900;
    public static final int ERROR_HTTPS = -1200;
    public static final int ERROR_RESPONSE_STREAM = -1020;
    public static final int ERROR_UNKNOWN_HOST = -1003;
    public static final int ERROR_CONNECT_TIMEOUT = -1001;
    public static final int ERROR_CONNECTION_UNKNOWN = -1;
}
