/*
 * Reads the bundled list into memory, parses it and fills three public fields: provinces in file
 * order, each province's cities and each city's districts. initProvinceDatas must run before the
 * fields are read; until then the array is null and the maps are empty.
 */
package com.sellalin.mylibrary.address.utils;

import android.content.Context;

import com.sellalin.mylibrary.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the bundled province / city / district list (res/raw/province.json:
 * [{"name":province,"city":[{"name":city,"area":[district,...]}]}]).
 */
public class AddressUtils {

    public String[] mProvinceDatas;
    /**
     * Province name to its city names.
     */
    public Map<String, String[]> mCitisDatasMap = new HashMap<>();
    /**
     * City name to its district names.
     */
    public Map<String, String[]> mDistrictDatasMap = new HashMap<>();

    public void initProvinceDatas(Context context) {
        try {
            InputStream in = context.getResources().openRawResource(R.raw.province);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Decoding only after all chunks are joined keeps a multi-byte UTF-8 character that
            // spans two 4096-byte reads intact.
            JSONArray provinces = new JSONArray(out.toString("UTF-8"));
            mProvinceDatas = new String[provinces.length()];
            for (int i = 0; i < provinces.length(); i++) {
                JSONObject province = provinces.getJSONObject(i);
                mProvinceDatas[i] = province.getString("name");
                JSONArray cities = province.getJSONArray("city");
                String[] cityNames = new String[cities.length()];
                for (int j = 0; j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    cityNames[j] = city.getString("name");
                    JSONArray areas = city.getJSONArray("area");
                    String[] areaNames = new String[areas.length()];
                    for (int k = 0; k < areas.length(); k++) {
                        areaNames[k] = areas.getString(k);
                    }
                    // Keyed by city name alone, so a city name shared by two provinces keeps only
                    // the districts of the later one.
                    mDistrictDatasMap.put(cityNames[j], areaNames);
                }
                mCitisDatasMap.put(mProvinceDatas[i], cityNames);
            }
        } catch (IOException | JSONException e) {
            // On a read or parse error the fields keep what was filled so far, so mProvinceDatas
            // has null entries from the failing province on.
            e.printStackTrace();
        }
    }
}
