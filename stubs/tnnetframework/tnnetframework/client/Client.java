// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: sends one POST and returns the answer.
package tnnetframework.client;

import java.io.IOException;

public interface Client {

    Response execute(String url, String mimeType, String body) throws IOException;
}
