// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: an HTTP answer.
package tnnetframework.client;

public class Response {

    private final int status;
    private final String reason;
    private final String body;

    public Response(int status, String reason, String body) {
        this.status = status;
        this.reason = reason;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getBody() {
        return body;
    }
}
