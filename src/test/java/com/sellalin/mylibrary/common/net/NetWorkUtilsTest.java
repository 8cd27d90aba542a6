/*
 * Checks how NetWorkUtils.startRequest turns server replies into ResCallBack calls. A JSON
 * envelope with result, msg and data fields is decoded into the type argument of an anonymous
 * Recorder subclass, and each failure becomes a RestRequestException whose code, message and data
 * are recorded as one string. Every outcome, along with any LoginStatusEvent posted on the default
 * EventBus, is appended to the shared results list. request() returns the last entry once the work
 * has settled. Replies come from the app's test server and from a local HttpServer whose request
 * path decides what it answers.
 */
package com.sellalin.mylibrary.common.net;

import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.event.LoginStatusEvent;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenmenix.ol.AppTestCase;
import com.zenmenix.ol.model.UserDetailInfo;
import com.zenmenix.ol.model.res.VersionListRes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class NetWorkUtilsTest extends AppTestCase {

    /**
     * Filled in arrival order by both the callbacks and the event subscriber, so its size also
     * shows whether an extra event was posted.
     */
    private final List<Object> results = new ArrayList<>();

    /** Records what the request reports; its type argument is what the data is decoded into. */
    private abstract class Recorder<T> extends ResCallBack<T> {
        @Override
        public void onSuccess(T result, boolean isCache) {
            results.add(result);
        }

        @Override
        public void onError(RestRequestException e) {
            // The error becomes "code message", followed by the data only when getErrorData() is
            // not null.
            results.add(e.getRestErrorCode() + " " + e.getErrorMsg() + (e.getErrorData() == null ? "" : " " + e.getErrorData()));
        }
    }

    @Subscribe
    public void onLoginChange(LoginStatusEvent event) {
        results.add(event);
    }

    /**
     * Builds an ApiConfig for an absolute URL. isCompleteUrl() is called in the instance
     * initializer of an anonymous subclass, so it runs before build().
     */
    private static ApiConfig api(final String url) {
        return new ApiConfig(url) {
            {
                isCompleteUrl();
            }
        }.build();
    }

    private Object request(ApiConfig api, ResCallBack<?> callBack) {
        NetWorkUtils.startRequest(RuntimeEnvironment.getApplication(), api, new Object(), callBack);
        settle();
        // Returns the last entry, so each call relies on a callback or an event having added
        // something by the time settle() returns.
        return results.get(results.size() - 1);
    }

    @Test
    public void theEnvelopeIsDecodedIntoTheCallersType() throws Exception {
        // The empty anonymous subclass keeps List<VersionListRes> in its generic superclass, where
        // it can be read at runtime as the type to decode into.
        List<VersionListRes> versions = (List<VersionListRes>) request(ApiConfig.Version_List, new Recorder<List<VersionListRes>>() {
        });
        assertEquals(5, versions.get(1).versioncode);
        // without a token the server refuses, and no logout is posted; with one, it is sent and answered
        EventBus.getDefault().register(this);
        assertEquals("7130003 请先登录 null", request(ApiConfig.User_Detail, new Recorder<UserDetailInfo>() {
        }));
        // This object is registered on the bus by now, so exactly two entries, the version list
        // and the error, show that the refused request posted no LoginStatusEvent.
        assertEquals(2, results.size());
        loggedIn();
        // The expected coins are read straight from the test server with the same token, so the
        // decoded UserDetailInfo is compared with live data.
        String coins = post("/user/detail", "token", OLSchoolConfig.getToken()).getAsJsonObject("data").get("coins").getAsString();
        assertEquals(coins, ((UserDetailInfo) request(ApiConfig.User_Detail, new Recorder<UserDetailInfo>() {
        })).coins);

        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The path without its leading slash sets the reply. "garbage" yields non-JSON and
                // "500" a 500 status. A path starting with "{" yields error code 710102 with that
                // JSON as data, and any other path yields result 200 with the path as data.
                String path = ex.getRequestURI().getPath().substring(1);
                byte[] body = (path.equals("garbage") ? "<html>" : "{\"result\":" + (path.startsWith("{") ? "710102,\"msg\":\"验证码错误\"" : "200,\"msg\":\"\"")
                        + ",\"data\":" + path + "}").getBytes("UTF-8");
                ex.sendResponseHeaders(path.equals("500") ? 500 : 200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        local.start();
        String base = "http://127.0.0.1:" + local.getAddress().getPort() + "/";
        try {
            // a business error keeps its code, message and data
            assertEquals("710102 验证码错误 {\"n\":1}", request(api(base + "{\"n\":1}"), new Recorder<String>() {
            }));
            // what cannot be read as the envelope or as the type asked for
            assertEquals("2 数据解析错误", request(api(base + "garbage"), new Recorder<String>() {
            }));
            // Here the envelope is valid, but the quoted string cannot become an Integer, so the
            // parse error still carries the raw data.
            assertEquals("2 数据解析错误 \"abc\"", request(api(base + "\"abc\""), new Recorder<Integer>() {
            }));
            assertEquals("-1 网络异常，请稍后重试", request(api(base + "500"), new Recorder<String>() {
            }));
        } finally {
            // Stopping the server in finally keeps a failed assertion from leaving its port bound.
            local.stop(0);
        }
        // Hosts under the reserved .invalid domain never resolve, which yields the
        // network-unavailable code -1003.
        assertEquals("-1003 网络不可用，请检查网络连接", request(api("http://olschool.invalid/x"), new Recorder<String>() {
        }));
    }
}
