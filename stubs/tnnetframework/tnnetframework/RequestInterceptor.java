// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: runs before each call to add values to the request.
package tnnetframework;

public interface RequestInterceptor {

    void intercept(RequestFacade request);

    interface RequestFacade {

        void addQueryParam(String name, String value);
    }
}
