/*
 * OkHttp callback base that reads the whole response body as a string and parses it with Gson into
 * T, the type argument a subclass supplies, which getType finds by reflection.
 */
package com.sellalin.mylibrary.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class NetWorkCallBack<T> extends Callback<T> {

    private static final Gson GSON = new GsonBuilder().create();

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        return decode(response.body().string(), getType());
    }

    public  <T> T decode(String json, Type typeOfT) throws RuntimeException {
        return GSON.fromJson(json, typeOfT);
    }

    // 沿继承链向上查找带泛型参数的父类
    protected Type getType() {
        // Climbs superclasses until it meets a parameterised one, e.g. class UserCb extends
        // NetWorkCallBack<User> yields User, and so do subclasses of UserCb; a raw subclass
        // reaches NetWorkCallBack as a plain Class and throws.
        Type superclass = getClass().getGenericSuperclass();
        while (superclass instanceof Class && !superclass.equals(NetWorkCallBack.class)) {
            superclass = ((Class<?>) superclass).getGenericSuperclass();
        }
        if (superclass instanceof Class)
            throw new RuntimeException("Missing type parameter.");
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }
}
