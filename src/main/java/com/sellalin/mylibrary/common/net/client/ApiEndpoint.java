package com.sellalin.mylibrary.common.net.client;

import com.sellalin.mylibrary.common.constant.ApiConfig;

import tnnetframework.Endpoint;

/**
 * The API base every ApiConfig builds its URL on: an ApiConfig with an empty relative path, so it
 * follows the same network config.
 */
public class ApiEndpoint implements Endpoint {

    private final ApiConfig mBase = new ApiConfig("") {
    }.build();

    @Override
    public String getUrl() {
        return mBase.getUrl();
    }
}
