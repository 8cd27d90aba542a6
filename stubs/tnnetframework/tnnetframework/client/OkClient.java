// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: sends one POST with OkHttp
// and returns the answer.
package tnnetframework.client;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkClient {

    private final OkHttpClient client;

    public OkClient(OkHttpClient client) {
        this.client = client;
    }

    public Response execute(String url, String mimeType, String body) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(MediaType.parse(mimeType), body))
                .build();
        okhttp3.Response response = client.newCall(request).execute();
        return new Response(response.code(), response.message(), response.body().string());
    }
}
