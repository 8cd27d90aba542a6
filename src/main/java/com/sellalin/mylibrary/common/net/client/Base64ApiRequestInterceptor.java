package com.sellalin.mylibrary.common.net.client;

import android.text.TextUtils;

import com.sellalin.mylibrary.common.constant.OLSchoolConfig;

import tnnetframework.RequestInterceptor;

/**
 * Adds the login token to every request, as the form requests carry it.
 */
public class Base64ApiRequestInterceptor implements RequestInterceptor {

    @Override
    public void intercept(RequestFacade request) {
        String token = OLSchoolConfig.getToken();
        if (!TextUtils.isEmpty(token)) {
            request.addQueryParam("token", token);
        }
    }
}
