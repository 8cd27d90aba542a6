// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: turns request objects
// into JSON bodies and answer bodies into objects.
package tnnetframework.converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonConverter {

    private final Gson gson;

    public GsonConverter(Gson gson) {
        this.gson = gson;
    }

    public Object fromBody(String body, Type type) throws ConversionException {
        try {
            return gson.fromJson(body, type);
        } catch (JsonParseException e) {
            throw new ConversionException(e);
        }
    }

    public String toBody(Object object) {
        return gson.toJson(object);
    }

    public String mimeType() {
        return "application/json; charset=UTF-8";
    }
}
