// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: an answer body that could not be converted.
package tnnetframework.converter;

public class ConversionException extends Exception {

    public ConversionException(Throwable cause) {
        super(cause);
    }
}
