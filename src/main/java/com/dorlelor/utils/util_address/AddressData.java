/*
 * Parses the bundled citychina.json once into lookup tables for an address picker: province names
 * in file order, each province's city names, each city's district names, and each district's code.
 * getInstance hands out one shared object and initData fills its tables. The current* fields hold
 * the chosen province, city, district and code as plain strings for callers to read and write.
 */
package com.dorlelor.utils.util_address;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Province, city and district tables for the address wheels, and the current selection. Read from
 * the same assets/citychina.json as PickerManager: {"state":[{"name","city":[{"name",
 * "area":[{"name","code"}]}]}]}.
 */
public class AddressData {

    /**
     * Created on the first getInstance call, then reused.
     */
    private static AddressData instance;

    public String[] provinces = new String[0];
    /**
     * Keyed by province name; if two provinces share a name, the later one in the file replaces
     * the earlier one's cities.
     */
    public Map<String, String[]> citiesByProvince = new HashMap<>();
    /**
     * Keyed by city name alone, so a later city with the same name in another province replaces
     * the earlier one's districts.
     */
    public Map<String, String[]> districtsByCity = new HashMap<>();
    /**
     * Keyed by the city name followed directly by the district name, with no separator: city "X"
     * with district "Y" gives key "XY".
     */
    public Map<String, String> districtCodes = new HashMap<>();
    public String currentProvince = "";
    public String currentCity = "";
    public String currentDistrict = "";
    public String currentDistrictCode = "";

    public static AddressData getInstance() {
        if (instance == null) {
            instance = new AddressData();
        }
        return instance;
    }

    public void initData(Context context) {
        // provinces is assigned only after the whole file parses, so a failed parse leaves it
        // empty and the next call tries again.
        if (provinces.length > 0) return;
        try {
            // Reads the file as a class-loader resource from the packed assets folder; any I/O or
            // JSON error is caught below and only logged.
            InputStream is = AddressData.class.getClassLoader().getResourceAsStream("assets/citychina.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            is.close();
            JSONArray states = new JSONObject(out.toString("UTF-8")).getJSONArray("state");
            String[] provinceNames = new String[states.length()];
            for (int i = 0; i < states.length(); i++) {
                JSONObject state = states.getJSONObject(i);
                provinceNames[i] = state.optString("name");
                JSONArray cities = state.optJSONArray("city");
                // A province without a city array gets an empty city list and is still added.
                String[] cityNames = new String[cities == null ? 0 : cities.length()];
                for (int j = 0; j < cityNames.length; j++) {
                    JSONObject city = cities.getJSONObject(j);
                    cityNames[j] = city.optString("name");
                    JSONArray areas = city.optJSONArray("area");
                    String[] areaNames = new String[areas == null ? 0 : areas.length()];
                    for (int k = 0; k < areaNames.length; k++) {
                        JSONObject area = areas.getJSONObject(k);
                        areaNames[k] = area.optString("name");
                        districtCodes.put(cityNames[j] + areaNames[k], area.optString("code"));
                    }
                    districtsByCity.put(cityNames[j], areaNames);
                }
                citiesByProvince.put(provinceNames[i], cityNames);
            }
            provinces = provinceNames;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
