/*
 * Loads the whole region file once per instance into a JSON array and answers name lists from it.
 * It lists provinces by name, a province's cities from its city array, and a city's districts from
 * its area array of plain strings. Lookups go by exact name through find. An unknown province or
 * city yields an empty list, never null.
 */
package com.belvodex.utils;

import android.content.Context;

import com.belvodex.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Provinces, cities and districts from the region file res/raw/region.json.
 */
public class AddressUtils {

    private JSONArray provinces;

    /**
     * Any read or parse failure is rethrown unchecked, so a missing or malformed file makes
     * construction fail instead of leaving provinces null.
     */
    public AddressUtils(Context context) {
        try {
            InputStream in = context.getResources().openRawResource(R.raw.region);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();
            // The bytes are decoded as UTF-8 only after the whole file is read, so multi-byte
            // characters never split across buffer boundaries.
            provinces = new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public ArrayList<String> getProvinces() {
        return names(provinces);
    }

    public ArrayList<String> getCities(String province) {
        JSONObject p = find(provinces, province);
        return p == null ? new ArrayList<String>() : names(p.optJSONArray("city"));
    }

    public ArrayList<String> getDistricts(String province, String city) {
        JSONObject p = find(provinces, province);
        JSONObject c = p == null ? null : find(p.optJSONArray("city"), city);
        ArrayList<String> list = new ArrayList<String>();
        JSONArray areas = c == null ? null : c.optJSONArray("area");
        for (int i = 0; areas != null && i < areas.length(); i++) {
            list.add(areas.optString(i));
        }
        return list;
    }

    private static ArrayList<String> names(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i).optString("name"));
        }
        return list;
    }

    private static JSONObject find(JSONArray array, String name) {
        for (int i = 0; array != null && i < array.length(); i++) {
            // The first element whose name equals the given one wins. A null name matches nothing
            // and gives null.
            if (array.optJSONObject(i).optString("name").equals(name)) {
                return array.optJSONObject(i);
            }
        }
        return null;
    }
}
