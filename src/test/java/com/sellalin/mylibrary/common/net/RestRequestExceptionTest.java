package com.sellalin.mylibrary.common.net;

import com.sellalin.mylibrary.common.net.client.VeltezoErrorCodeConstant;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RestRequestExceptionTest {

    @Test
    public void networkCodesMatchTheConstantsAndNameTheFailure() {
        assertEquals(VeltezoErrorCodeConstant.ERROR_UNKNOWN_HOST, RestRequestException.ERROR_UNKNOWN_HOST);
        assertEquals(VeltezoErrorCodeConstant.ERROR_CONNECT_TIMEOUT, RestRequestException.ERROR_CONNECT_TIMEOUT);
        assertEquals(VeltezoErrorCodeConstant.ERROR_HTTPS, RestRequestException.ERROR_HTTPS);
        assertEquals("Network unavailable, unknown host",
                new RestRequestException(RestRequestException.ERROR_UNKNOWN_HOST, "x").toString());
        assertEquals("Response parse failure",
                new RestRequestException(RestRequestException.ERROR_RESPONSE_PARSE).toString());
        // a business code keeps its message for getErrorMsg() but has no fixed text
        RestRequestException notLogin = new RestRequestException(VeltezoErrorCodeConstant.ERROR_NOT_LOGIN, "请先登录", null);
        assertEquals("请先登录", notLogin.getErrorMsg());
        assertEquals("Unknown error", notLogin.toString());
    }
}
