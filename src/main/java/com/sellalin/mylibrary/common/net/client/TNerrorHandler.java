/*
 * Error handler installed on both upload RestAdapters in this package; it returns the TNError it
 * receives unchanged, so callers get the framework error itself rather than a wrapped exception.
 */
package com.sellalin.mylibrary.common.net.client;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

import tnnetframework.ErrorHandler;
import tnnetframework.TNError;
import tnnetframework.converter.ConversionException;

public class TNerrorHandler implements ErrorHandler {

    @Override
    public Throwable handleError(TNError cause) {

        // The status is read only when a response exists and the cause is none of the host,
        // timeout, TLS or conversion failures.
        if (!(cause.getCause() instanceof UnknownHostException)
                && !(cause.getCause() instanceof SocketTimeoutException)
                && !(cause.getCause() instanceof ConnectTimeoutException)
                && !(cause.getCause() instanceof SSLException)
                && !(cause.getCause() instanceof ConversionException)
                && cause.getResponse() != null) {
            cause.getResponse().getStatus();
        }
        return cause;
    }
}
