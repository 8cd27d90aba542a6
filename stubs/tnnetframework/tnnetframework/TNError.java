// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: a failed call (network, HTTP status or conversion).
package tnnetframework;

import tnnetframework.client.Response;

public class TNError extends RuntimeException {

    private final Response response;

    /**
     * cause is null for a non-2xx answer; response is null when no answer came.
     */
    public TNError(String url, Response response, Throwable cause) {
        super(url + ": " + (cause != null ? cause.getMessage() : response.getStatus() + " " + response.getReason()), cause);
        this.response = response;
    }

    public Response getResponse() {
        return response;
    }
}
