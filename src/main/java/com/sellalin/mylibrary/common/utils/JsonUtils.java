/*
 * Static JSON helpers sharing one default Gson: decode and encode wrap it directly, and
 * decode(Object, Type) converts between types by serialising and reparsing. toFlatMap serialises
 * an object and walks it with org.json into a map of leaf names to string values. decodeArray maps
 * a JSON array element by element.
 */
package com.sellalin.mylibrary.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T decode(String json, Class<T> classOfT) throws RuntimeException {
        return GSON.fromJson(json, classOfT);
    }

    public static <T> T decode(String json, Type typeOfT) throws RuntimeException {
        return GSON.fromJson(json, typeOfT);
    }

    /**
     * Round-trips through a JSON string, e.g. a Map with key id is turned into a bean that has an
     * id field.
     */
    public static <T> T decode(Object json, Type typeOfT) throws RuntimeException {
        String jsonStr = GSON.toJson(json);
        return GSON.fromJson(jsonStr, typeOfT);
    }

    public static String encode(Object object) throws RuntimeException {
        return GSON.toJson(object);
    }

    public static Map<String, String> toFlatMap(Object object){
        String json = JsonUtils.encode(object);
        Map<String, String> params = new HashMap<>();
        jsonToMapFilterNull("", json, params);
        return params;
    }

    // 递归展开嵌套对象，只保留非空的叶子值
    private static void jsonToMapFilterNull(String key, String json, Map<String, String> params) {
        try {
            // Any text with a brace is parsed as an object. An array of objects such as [{...}]
            // fails that parse and the catch below drops it, while [1,2] has no brace and is
            // stored as the string.
            if (json.contains("{") || json.contains("}")) {
                JSONObject json1 = new JSONObject(json);
                Iterator<String> it = json1.keys();
                while (it.hasNext()) {
                    // Only the leaf name is kept, so {a:{id:1},b:{id:2}} yields a single id entry
                    // from whichever key is visited last.
                    String customertemp = it.next();
                    String customertemp1 = json1.getString(customertemp);
                    jsonToMapFilterNull(customertemp,customertemp1,params);
                }
            } else {
                if (!StringUtil.isNullOrEmpty(json)) {
                    params.put(key, json);
                }
            }
        } catch (JSONException e) {
        }
    }
    public static <T> List<T> decodeArray(String json, Class<T> classOfT) throws RuntimeException {
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            // A non-array document makes getAsJsonArray throw, which is caught and turned into an
            // empty list.
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            ArrayList<T> list = new ArrayList<>();
            for (JsonElement elem : array) {
                list.add(GSON.fromJson(elem, classOfT));
            }
            return list;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    public static String listToJsonStr(List<String> list) {
        Gson gson = new Gson();
        return gson.toJson(list);
    }
}
