package com.sellalin.mylibrary.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.LoginStatusEvent;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.client.VeltezoErrorCodeConstant;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.Call;

public class NetWorkUtils {

    private static final int RESULT_SUCCESS = 200;

    /**
     * Posts the fields of req (JsonUtils.toFlatMap), plus "token" when one is stored, as a form to
     * api's URL through OkHttpUtils. The answer is {"result": 200, "msg": "...", "data": ...}:
     * result 200 decodes data into callBack's type argument and calls onSuccess(data, false);
     * any other result calls onError with that code, msg and data. Both run on the main thread.
     * ERROR_NOT_LOGIN for a sent token first ends the stored session and posts a logout.
     * No progress dialog is shown here.
     */
    public static <T> void startRequest(Context context, ApiConfig api, Object req, final ResCallBack<T> callBack) {
        Map<String, String> params = JsonUtils.toFlatMap(req);
        String token = OLSchoolConfig.getToken();
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        OkHttpUtils.post().url(api.getUrl()).params(params).build().execute(new NetWorkCallBack<Res>() {
            @Override
            public void onResponse(Res res, int id) {
                if (res == null) {
                    callBack.onError(new RestRequestException(RestRequestException.ERROR_RESPONSE_PARSE, "数据解析错误"));
                    return;
                }
                if (res.result != RESULT_SUCCESS) {
                    // The token sent is no longer known: the session is ended here as a logout
                    // does. A request without a token gets the same answer and changes nothing.
                    if (res.result == VeltezoErrorCodeConstant.ERROR_NOT_LOGIN && !TextUtils.isEmpty(token)) {
                        OLSchoolConfig.setToken("");
                        OLSchoolConfig.setIsLogin(false);
                        OLSchoolConfig.setUserName("");
                        EventBus.getDefault().post(new LoginStatusEvent(false, ""));
                    }
                    callBack.onError(new RestRequestException(res.result, res.msg, res.data));
                    return;
                }
                T data;
                try {
                    data = JsonUtils.decode(res.data, getResultType(callBack));
                } catch (JsonParseException e) {
                    callBack.onError(new RestRequestException(RestRequestException.ERROR_RESPONSE_PARSE, e,
                            "数据解析错误", res.data));
                    return;
                }
                callBack.onSuccess(data, false);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                callBack.onError(toRestRequestException(e));
            }
        });
    }

    /**
     * The response envelope. data stays a JsonElement, so numbers keep their exact text until
     * data is decoded into the caller's type.
     */
    private static class Res {
        int result;
        String msg;
        JsonElement data;
    }

    // The type argument of the anonymous ResCallBack subclass, e.g. List<CourseInfo>.
    private static Type getResultType(ResCallBack<?> callBack) {
        Type superclass = callBack.getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }

    private static RestRequestException toRestRequestException(Exception e) {
        if (e instanceof JsonParseException) {
            return new RestRequestException(RestRequestException.ERROR_RESPONSE_PARSE, e, "数据解析错误", null);
        } else if (e instanceof UnknownHostException) {
            return new RestRequestException(RestRequestException.ERROR_UNKNOWN_HOST, e, "网络不可用，请检查网络连接", null);
        } else if (e instanceof SocketTimeoutException) {
            return new RestRequestException(RestRequestException.ERROR_CONNECT_TIMEOUT, e, "网络连接超时，请稍后重试", null);
        } else if (e instanceof SSLException) {
            return new RestRequestException(RestRequestException.ERROR_HTTPS, e, "网络安全连接失败", null);
        }
        return new RestRequestException(RestRequestException.ERROR_CONNECTION_UNKNOWN, e, "网络异常，请稍后重试", null);
    }
}
