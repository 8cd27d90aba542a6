package com.sellalin.mylibrary.common.net.client;

import android.util.Base64;

import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenmenix.ol.AppTestCase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import tnnetframework.TNError;
import tnnetframework.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class UploadServicesTest extends AppTestCase {

    /** A service as the app would declare one: /echo answers the body it got, /fail a 500. */
    public interface Echo {
        @POST("/echo")
        Map<String, Object> echo(Map<String, Object> body);

        @POST("/fail")
        Map<String, Object> fail(Map<String, Object> body);
    }

    private final List<String> seen = new ArrayList<>();

    @Test
    public void servicesPostJsonOrBase64WithTheTokenAndPassErrorsThroughUnchanged() throws Exception {
        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ByteArrayOutputStream in = new ByteArrayOutputStream();
                InputStream body = ex.getRequestBody();
                for (int b; (b = body.read()) != -1; ) {
                    in.write(b);
                }
                String path = ex.getRequestURI().getPath();
                seen.add(path + "?" + ex.getRequestURI().getQuery() + " " + in.toString("UTF-8"));
                byte[] out = in.toByteArray();
                ex.sendResponseHeaders(path.endsWith("/fail") ? 500 : 200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        local.start();
        String api = System.getProperty("olschool.api");
        System.setProperty("olschool.api", "http://127.0.0.1:" + local.getAddress().getPort() + "/api");
        try {
            OLSchoolConfig.setToken("t0k");
            Map<String, Object> body = Collections.<String, Object>singletonMap("name", "会计");
            Echo plain = UploadRestApiProviderImpl.getInstance().getApiService(Echo.class);
            assertSame(plain, UploadRestApiProviderImpl.getInstance().getApiService(Echo.class));
            assertEquals(body, plain.echo(body));
            assertEquals("/api/echo?token=t0k {\"name\":\"会计\"}", seen.get(0));
            Echo base64 = UploadBase64RestApiProviderImpl.getInstance().getApiService(Echo.class);
            assertEquals(body, base64.echo(body));
            assertEquals("/api/echo?token=t0k " + Base64.encodeToString("{\"name\":\"会计\"}".getBytes("UTF-8"), Base64.NO_WRAP),
                    seen.get(1));

            try {
                plain.fail(body);
                fail();
            } catch (TNError e) {
                assertEquals(500, e.getResponse().getStatus());
            }
        } finally {
            local.stop(0);
            System.setProperty("olschool.api", api);
        }
    }
}
