/*
 * Converts maps to and from text: toParamString builds a query-like string, and fromString parses
 * the text form that HashMap.toString gives for a map of string sets.
 */
package com.base.lib.common.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Map 与字符串互转
 */
public class MapUtils {

    /**
     * Joins the entries as key=value pairs with "&", in the map's iteration order.
     */
    public static String toParamString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values go in as they are, with no URL encoding, and a null value appears as
            // "null".
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * Reads back the HashMap.toString form of a map of string sets, e.g. "{a=[x, y], b=[]}".
     * Throws IllegalArgumentException on any other text.
     */
    public static HashMap<String, HashSet<String>> fromString(String text) {
        String body = text.trim();
        if (!body.startsWith("{") || !body.endsWith("}")) {
            throw new IllegalArgumentException("not a map: " + text);
        }
        body = body.substring(1, body.length() - 1);
        HashMap<String, HashSet<String>> map = new HashMap<>();
        int pos = 0;
        while (pos < body.length()) {
            // Each entry is found by its "=[" and the next "]", and the key is everything from pos
            // up to "=[". E.g. "a=[x, y], b=[]": key "a" with items "x, y"; pos then skips "], "
            // and the next key is "b" with no items.
            int eq = body.indexOf("=[", pos);
            int end = body.indexOf(']', eq);
            if (eq < 0 || end < 0) {
                throw new IllegalArgumentException("not a map: " + text);
            }
            HashSet<String> values = new HashSet<>();
            String items = body.substring(eq + 2, end);
            if (items.length() > 0) {
                for (String item : items.split(", ")) {
                    values.add(item);
                }
            }
            // A repeated key replaces the set read earlier.
            map.put(body.substring(pos, eq), values);
            // Entries are separated by ", ".
            pos = end + 1;
            // Without this step the next key would begin with ", ".
            if (body.startsWith(", ", pos)) {
                pos += 2;
            }
        }
        return map;
    }
}
