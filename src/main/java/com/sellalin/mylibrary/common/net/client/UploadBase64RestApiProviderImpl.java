/*
 * Lazily built, process-wide provider whose single RestAdapter sends requests to ApiEndpoint over
 * OkHttp, runs each through Base64ApiRequestInterceptor, converts bodies with GsonBase64Converter
 * and routes failures to TNerrorHandler. getApiService turns a service interface into an
 * implementation via restAdapter.create and caches it by canonical class name, so repeat calls
 * with the same interface return the same object. Request logging is FULL only while
 * OLSchoolConfig reports debug mode.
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
import tnnetframework.converter.GsonBase64Converter;
import tnnetframework.tnclient.RestApiProvider;

public class UploadBase64RestApiProviderImpl implements RestApiProvider {

    private static UploadBase64RestApiProviderImpl sInstance;

    private final RestAdapter restAdapter;

    /**
     * Created services keyed by canonical class name; filled lazily by getApiService and never
     * cleared.
     */
    private final Map<String, Object> serviceInstances = new HashMap<>();

    private UploadBase64RestApiProviderImpl() {
        Gson gson = new GsonBuilder().create();
        restAdapter = new RestAdapter.Builder()
                .setLogLevel(OLSchoolConfig.isDebugMode() ? RestAdapter.LogLevel.FULL : RestAdapter.LogLevel.NONE)
                .setEndpoint(new ApiEndpoint())
                .setClient(new OkClient(new OkHttpClient()))
                .setConverter(new GsonBase64Converter(gson))
                .setRequestInterceptor(new Base64ApiRequestInterceptor())
                .setErrorHandler(new TNerrorHandler())
                .build();
    }

    public static UploadBase64RestApiProviderImpl getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each building an adapter.
            synchronized (UploadBase64RestApiProviderImpl.class) {
                if (sInstance == null) {
                    sInstance = new UploadBase64RestApiProviderImpl();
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

        serviceInstance = restAdapter.create(serviceClass);
        serviceInstances.put(serviceClass.getCanonicalName(), serviceInstance);

        return (T) serviceInstance;
    }
}
