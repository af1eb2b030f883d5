/*
 * Compares two state JSON objects by value rather than identity. It recurses through nested
 * objects and arrays, compares arrays element by element in order, and treats numbers by their
 * double value.
 */
package com.iab.omid.library.mintegral.d;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class b {
    /**
     * True when both hold the same state: same keys, and equal values, compared deeply through
     * nested objects and arrays. Two nulls are equal; one null is not.
     */
    public static boolean b(JSONObject first, JSONObject second) {
        return deepEquals(first, second);
    }

    /**
     * Two objects match when their sizes agree and every key of first is in second with a matching
     * value. With equal sizes this means the key sets are equal, and key order never counts. For
     * example {"a":[1,{"b":2}]} equals {"a":[1.0,{"b":2}]}. The String "1" and the number 1
     * differ, because a String never equals a Number.
     */
    private static boolean deepEquals(Object first, Object second) {
        if (first == null || second == null) {
            return first == second;
        }
        if (first instanceof JSONObject && second instanceof JSONObject) {
            JSONObject x = (JSONObject) first;
            JSONObject y = (JSONObject) second;
            if (x.length() != y.length()) {
                return false;
            }
            Iterator<String> keys = x.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!y.has(key) || !deepEquals(x.opt(key), y.opt(key))) {
                    return false;
                }
            }
            return true;
        }
        if (first instanceof JSONArray && second instanceof JSONArray) {
            JSONArray x = (JSONArray) first;
            JSONArray y = (JSONArray) second;
            if (x.length() != y.length()) {
                return false;
            }
            for (int i = 0; i < x.length(); i++) {
                if (!deepEquals(x.opt(i), y.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        // 1 and 1L or 1.0 are the same value.
        if (first instanceof Number && second instanceof Number) {
            return ((Number) first).doubleValue() == ((Number) second).doubleValue();
        }
        return first.equals(second);
    }
}
