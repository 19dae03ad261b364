/*
 * Reads typed values out of a JSONObject by key without letting a missing, null or wrongly typed
 * value throw. Each two-argument method passes a fixed fallback to its three-argument overload.
 * That overload starts from the fallback and replaces it only when isNull reports a real value and
 * the typed getter succeeds. Any JSONException is printed rather than rethrown, and the fallbacks
 * are shared static fields, so every caller without its own default sees the same sentinels.
 */
package com.sec.everglades.response.jsonparser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParserTool {
    private static final String LOG_TAG = JSONParserTool.class.getSimpleName();

    private static String defaultStringValue = "";
    /**
     * Sentinel returned by toInteger and toLong when no default is given; it can't be told apart
     * from a real -999 in the data.
     */
    private static int defaultIntValue = -999;
    /**
     * Declared as int, so the two-argument toFloat widens it and returns -999.0f.
     */
    private static int defaultFloatValue = -999;
    private static boolean defaultBooleanValue = false;

    public static int toInteger(JSONObject jobObject, String key) {
        return toInteger(jobObject, key, defaultIntValue);
    }

    public static int toInteger(JSONObject jobObject, String key, int defaultValue) {
        int intNum = defaultValue;

        // isNull is true both for an absent key and for an explicit JSON null, so both give the
        // default without reaching the getter.
        if (!jobObject.isNull(key)) {
            try {
                intNum = jobObject.getInt(key);
            } catch (JSONException e) {
                // A present value that can't be read as an int, such as a nested object, also ends
                // here, and the default is returned.
                e.printStackTrace();
            }
        }

        return intNum;
    }

    public static long toLong(JSONObject jobObject, String key) {
        // The int sentinel widens to -999L; the three-argument form likewise accepts only an int
        // default.
        return toLong(jobObject, key, defaultIntValue);
    }

    public static long toLong(JSONObject jobObject, String key, int defaultValue) {
        long longNum = defaultValue;

        if (!jobObject.isNull(key)) {
            try {
                longNum = jobObject.getLong(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return longNum;
    }

    public static String toString(JSONObject jobObject, String key) {
        return toString(jobObject, key, defaultStringValue);
    }

    public static String toString(JSONObject jobObject, String key, String defaultValue) {
        String value = defaultValue;

        if (!jobObject.isNull(key)) {
            try {
                value = jobObject.getString(key);
                // A present value that is empty or spells null in any case, e.g. "NULL", counts as
                // missing, so the one-argument form yields the empty default instead of the text
                // "null".
                if (value == null || value.isEmpty() || "null".equalsIgnoreCase(value)) {
                    value = defaultValue;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public static float toFloat(JSONObject jobObject, String key) {
        return toFloat(jobObject, key, defaultFloatValue);
    }

    public static float toFloat(JSONObject jobObject, String key, float defaultValue) {
        float floatNum = defaultValue;

        if (!jobObject.isNull(key)) {
            try {
                // The double is narrowed to float, so digits beyond float precision are lost.
                floatNum = (float) jobObject.getDouble(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return floatNum;
    }

    public static JSONObject toObject(JSONObject jobj, String key) {
        // The default is null, so callers must check the result before dereferencing it.
        return toObject(jobj, key, null);
    }

    public static JSONObject toObject(JSONObject jobj, String key, JSONObject defaultObject) {
        JSONObject obj = defaultObject;

        if (!jobj.isNull(key)) {
            try {
                obj = jobj.getJSONObject(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return obj;
    }

    public static JSONArray toJsonArray(JSONObject jobj, String key) {
        // A new empty array is made on each call, so callers can loop over the result without a
        // null check.
        return toJsonArray(jobj, key, new JSONArray());
    }

    public static JSONArray toJsonArray(JSONObject jobj, String key, JSONArray defaultObject) {
        JSONArray jArray = defaultObject;

        if (!jobj.isNull(key)) {
            try {
                jArray = jobj.getJSONArray(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jArray;
    }

    public static boolean toBoolean(JSONObject jobj, String key) {
        return toBoolean(jobj, key, defaultBooleanValue);
    }

    public static boolean toBoolean(JSONObject jobj, String key, boolean defaultBoolean) {
        boolean booleanValue = defaultBoolean;

        if (!jobj.isNull(key)) {
            try {
                booleanValue = jobj.getBoolean(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return booleanValue;
    }
}
