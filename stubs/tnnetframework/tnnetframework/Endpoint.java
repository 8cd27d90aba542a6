// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: the API base a RestAdapter sends to.
package tnnetframework;

public interface Endpoint {

    String getUrl();
}
