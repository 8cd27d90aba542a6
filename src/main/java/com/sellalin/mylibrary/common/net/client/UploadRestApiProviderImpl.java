/*
 * Lazily built, process-wide provider set up like the Base64 upload provider except that bodies go
 * through a plain GsonConverter; requests still pass Base64ApiRequestInterceptor, go to
 * ApiEndpoint over OkHttp and report errors through TNerrorHandler. Service interfaces are turned
 * into implementations by restAdapter.create once and then served from a map keyed by canonical
 * class name. Logging is FULL only in debug mode.
 */
package com.sellalin.mylibrary.common.net.client;

import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import tnnetframework.RestAdapter;
import tnnetframework.client.OkClient;
import tnnetframework.converter.GsonConverter;
import tnnetframework.tnclient.RestApiProvider;

public class UploadRestApiProviderImpl implements RestApiProvider {

    private static UploadRestApiProviderImpl sInstance;

    private final RestAdapter restAdapter;

    private final Map<String, Object> serviceInstances = new HashMap<>();

    private UploadRestApiProviderImpl() {
        Gson gson = new GsonBuilder().create();
        restAdapter = new RestAdapter.Builder()
                .setLogLevel(OLSchoolConfig.isDebugMode() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(new ApiEndpoint())
                .setClient(new OkClient(new OkHttpClient()))
                .setConverter(new GsonConverter(gson))
                .setRequestInterceptor(new Base64ApiRequestInterceptor())
                .setErrorHandler(new TNerrorHandler())
                .build();
    }

    public static UploadRestApiProviderImpl getInstance() {
        if (sInstance == null) {
            // The outer test skips locking once the instance exists; the inner one keeps a second
            // thread from building another adapter.
            synchronized (UploadRestApiProviderImpl.class) {
                if (sInstance == null) {
                    sInstance = new UploadRestApiProviderImpl();
                }
            }
        }

        return sInstance;
    }

    @Override
    public <T> T getApiService(Class<T> serviceClass) {

        Object serviceInstance = serviceInstances.get(serviceClass.getCanonicalName());

        if (serviceInstance != null) {
            return (T) serviceInstance;
        }

        // On a cache miss the implementation is built once and stored, so later calls for the same
        // interface reuse it.
        serviceInstance = restAdapter.create(serviceClass);
        serviceInstances.put(serviceClass.getCanonicalName(), serviceInstance);

        return (T) serviceInstance;
    }
}
