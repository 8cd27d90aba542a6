// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: turns request objects into bodies and answer bodies into objects.
package tnnetframework.converter;

import java.lang.reflect.Type;

public interface Converter {

    Object fromBody(String body, Type type) throws ConversionException;

    String toBody(Object object);

    String mimeType();
}
