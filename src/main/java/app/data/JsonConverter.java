/*
 * toMap walks a JSONObject key by key, and toValue recurses into nested objects and arrays, so the
 * result holds only HashMaps, ArrayLists, null and scalars. generateHashKey stands apart: it runs
 * a javax.crypto Mac and hex-encodes the bytes.
 */
package app.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON into the maps and lists that go over a channel, and makes HMAC hash keys.
 */
public class JsonConverter {

    /**
     * Nested objects become HashMaps, arrays ArrayLists and JSONObject.NULL null.
     */
    public HashMap<String, Object> toMap(JSONObject json) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // The result is a HashMap, so the key order of the JSON text is not kept.
            map.put(key, toValue(json.get(key)));
        }
        return map;
    }

    /**
     * Serves toMap and array elements alike, and the two call each other, so depth follows the
     * nesting of the JSON.
     */
    private Object toValue(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.get(i)));
            }
            return list;
        }
        // JSONObject.NULL is a sentinel object, not null, so it is turned into a real null here;
        // strings, numbers and booleans pass through as parsed.
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * The lowercase hex HMAC of input under secretKey, with the algorithm that parameterKey names
     * (such as HmacSHA256). Null when it can't be made.
     */
    public String generateHashKey(String input, String secretKey, String parameterKey) {
        try {
            Mac mac = Mac.getInstance(parameterKey);
            // The key bytes are tagged with the same algorithm name the Mac was created for.
            mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), parameterKey));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(input.getBytes("UTF-8"))) {
                // %02x formats a negative byte as unsigned, so -1 becomes ff and 10 becomes 0a. A
                // SHA-256 HMAC's 32 bytes give 64 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, such as NoSuchAlgorithmException for an unknown parameterKey or a
            // NullPointerException for a null input, ends in null instead of an exception.
            return null;
        }
    }
}
