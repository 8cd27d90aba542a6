package com.sellalin.mylibrary.common.net.client;

import com.sellalin.mylibrary.common.net.exception.RestRequestException;

/**
 * Result of NetWorkUtils.startRequest. Used as an anonymous subclass, whose type argument T is
 * what the response's data is decoded into. Both methods are called on the main thread.
 */
public abstract class ResCallBack<T> {

    /**
     * @param isCache true when the result came from the cache
     */
    public abstract void onSuccess(T result, boolean isCache);

    public abstract void onError(RestRequestException e);
}
