// Stand-in for the in-house tnnetframework (a renamed Retrofit 1.x), absent from the project: bodies are Base64 of the JSON.
package tnnetframework.converter;

import android.util.Base64;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class GsonBase64Converter extends GsonConverter {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public GsonBase64Converter(Gson gson) {
        super(gson);
    }

    @Override
    public Object fromBody(String body, Type type) throws ConversionException {
        String json;
        try {
            json = new String(Base64.decode(body, Base64.DEFAULT), UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ConversionException(e);
        }
        return super.fromBody(json, type);
    }

    @Override
    public String toBody(Object object) {
        return Base64.encodeToString(super.toBody(object).getBytes(UTF_8), Base64.NO_WRAP);
    }

    @Override
    public String mimeType() {
        return "text/plain; charset=UTF-8";
    }
}
