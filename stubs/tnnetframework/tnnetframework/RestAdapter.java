// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: builds working
// service implementations.
package tnnetframework;

import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import tnnetframework.client.OkClient;
import tnnetframework.client.Response;
import tnnetframework.converter.ConversionException;
import tnnetframework.converter.GsonConverter;
import tnnetframework.http.POST;

/**
 * Each call of a service method POSTs to the endpoint + the method's path (its POST annotation, else
 * "/" + its name), with the first argument converted as the body and the interceptor's query params,
 * and converts the 2xx answer into the method's return type. Failures go through the ErrorHandler and
 * what it returns is thrown.
 */
public class RestAdapter {

    private static final String TAG = "RestAdapter";

    public enum LogLevel {
        NONE, FULL
    }

    private final Endpoint endpoint;
    private final OkClient client;
    private final GsonConverter converter;
    private final RequestInterceptor requestInterceptor;
    private final ErrorHandler errorHandler;
    private final LogLevel logLevel;

    private RestAdapter(Builder builder) {
        endpoint = builder.endpoint;
        client = builder.client;
        converter = builder.converter;
        requestInterceptor = builder.requestInterceptor;
        errorHandler = builder.errorHandler;
        logLevel = builder.logLevel;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                return call(method, args);
            }
        });
    }

    private Object call(Method method, Object[] args) throws Throwable {
        POST post = method.getAnnotation(POST.class);
        final StringBuilder url = new StringBuilder(endpoint.getUrl())
                .append(post != null ? post.value() : "/" + method.getName());
        requestInterceptor.intercept(new RequestInterceptor.RequestFacade() {
            @Override
            public void addQueryParam(String name, String value) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(Uri.encode(name)).append('=').append(Uri.encode(value));
            }
        });
        String body = args == null ? "" : converter.toBody(args[0]);
        log("---> POST " + url + " " + body);
        Response response;
        try {
            response = client.execute(url.toString(), converter.mimeType(), body);
        } catch (IOException e) {
            log("<--- " + e);
            throw errorHandler.handleError(new TNError(url.toString(), null, e));
        }
        log("<--- " + response.getStatus() + " " + response.getBody());
        if (response.getStatus() < 200 || response.getStatus() >= 300) {
            throw errorHandler.handleError(new TNError(url.toString(), response, null));
        }
        try {
            return converter.fromBody(response.getBody(), method.getGenericReturnType());
        } catch (ConversionException e) {
            throw errorHandler.handleError(new TNError(url.toString(), response, e));
        }
    }

    private void log(String message) {
        if (logLevel == LogLevel.FULL) {
            Log.d(TAG, message);
        }
    }

    public static class Builder {

        private Endpoint endpoint;
        private OkClient client;
        private GsonConverter converter;
        private RequestInterceptor requestInterceptor;
        private ErrorHandler errorHandler;
        private LogLevel logLevel = LogLevel.NONE;

        public Builder setEndpoint(Endpoint endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public Builder setClient(OkClient client) {
            this.client = client;
            return this;
        }

        public Builder setConverter(GsonConverter converter) {
            this.converter = converter;
            return this;
        }

        public Builder setRequestInterceptor(RequestInterceptor requestInterceptor) {
            this.requestInterceptor = requestInterceptor;
            return this;
        }

        public Builder setErrorHandler(ErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public RestAdapter build() {
            return new RestAdapter(this);
        }
    }
}
