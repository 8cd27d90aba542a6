/*
 * Calls one service interface through both upload providers and checks two outcomes. Each provider
 * decodes a page of a logged-in user's coin records. A 500 reply surfaces as a TNError that still
 * holds the response. For the failing call, the olschool.api system property points at a local
 * server, and the old value is put back afterwards.
 */
package com.sellalin.mylibrary.common.net.client;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zenmenix.ol.AppTestCase;

import org.junit.Test;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tnnetframework.TNError;
import tnnetframework.http.POST;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

public class UploadServicesTest extends AppTestCase {

    /** A service as the app would declare one; /fail is answered by a server of this test, with a 500. */
    public interface Api {
        @POST("/coinio/list")
        Map<String, Object> coins(Map<String, Object> body);

        @POST("/fail")
        Map<String, Object> fail(Map<String, Object> body);
    }

    @Test
    public void aLoggedInUsersCallThroughEitherProviderGetsItsDataAndErrorsPassThroughUnchanged() throws Exception {
        String phone = loggedIn();
        // Two rewards of 5 create two coin records, so page 2 with a page size of 1 holds exactly
        // one record.
        server.reward(phone, 5, "签到");
        server.reward(phone, 5, "签到");
        Map<String, Object> body = new HashMap<>();
        body.put("pageNum", 2);
        body.put("pageSize", 1);
        Api plain = UploadRestApiProviderImpl.getInstance().getApiService(Api.class);
        // A second getApiService call for the same interface returns the same proxy instance.
        assertSame(plain, UploadRestApiProviderImpl.getInstance().getApiService(Api.class));
        for (Api api : new Api[]{plain, UploadBase64RestApiProviderImpl.getInstance().getApiService(Api.class)}) {
            Map<String, Object> res = api.coins(body);
            // Numbers in the untyped map arrive as doubles, hence 200.0 rather than 200.
            assertEquals(200.0, res.get("result"));
            List<?> page = (List<?>) res.get("data");
            assertEquals(1, page.size());
            assertEquals("+5", ((Map<?, ?>) page.get(0)).get("value"));
        }

        HttpServer local = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // Every request under /api/ is answered with 500 and no body, which a length of -1
                // signals.
                ex.sendResponseHeaders(500, -1);
                ex.close();
            }
        });
        local.start();
        // The old value is kept so that the finally block can restore it for later tests.
        String api = System.getProperty("olschool.api");
        System.setProperty("olschool.api", "http://127.0.0.1:" + local.getAddress().getPort() + "/api");
        try {
            try {
                plain.fail(body);
                fail();
            } catch (TNError e) {
                // The error keeps the HTTP response, so its status can be checked.
                assertEquals(500, e.getResponse().getStatus());
            }
        } finally {
            local.stop(0);
            System.setProperty("olschool.api", api);
        }
    }
}
