// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: turns a failed call into the Throwable the call throws.
package tnnetframework;

public interface ErrorHandler {

    Throwable handleError(TNError cause);
}
