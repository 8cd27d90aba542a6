// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: hands out service implementations.
package tnnetframework.tnclient;

public interface RestApiProvider {

    <T> T getApiService(Class<T> serviceClass);
}
