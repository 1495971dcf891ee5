/*
 * Provides UTF-8 query encoding and decoding, quiet release of connections and streams, and
 * recursive conversion of Java collections, arrays and maps into org.json values. toJsonValue
 * dispatches on type. The array, collection and map converters call it for each element, and it
 * calls them back for nested containers, so a structure converts depth-first. The encode and
 * decode helpers return the empty string for null, empty or failing input, and buildQuery and
 * parseQuery build on them.
 */
package com.ishumei.sdk.captcha;

import android.text.TextUtils;

import java.io.Closeable;
import java.lang.reflect.Array;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    public static String urlEncode(String value) {
        if (value != null && value.length() != 0) {
            try {
                return URLEncoder.encode(value, "UTF-8");
            } catch (Exception e) {
                // Failure and empty input both give "", so callers cannot tell them apart.
                return "";
            }
        } else {
            return "";
        }
    }

    public static JSONArray toJsonArrayFromArray(Object array) throws JSONException {
        // Takes Object so that primitive arrays such as int[] also work. Array.get boxes each
        // element before it is converted.
        if (!array.getClass().isArray()) {
            throw new JSONException("Not a primitive data: " + array.getClass());
        }
        int length = Array.getLength(array);
        JSONArray result = new JSONArray();
        for (int i = 0; i < length; ++i) {
            result.put(toJsonValue(Array.get(array, i)));
        }
        return result;
    }

    /**
     * A null collection yields an empty array rather than an error.
     */
    public static JSONArray toJsonArrayFromCollection(Collection<?> target) {
        JSONArray result = new JSONArray();
        if (target != null) {
            for (Object next : target) {
                result.put(toJsonValue(next));
            }
        }
        return result;
    }

    public static JSONObject toJsonObject(Map<?, ?> target) {
        JSONObject result = new JSONObject();
        try {
            // A null map, or a key that is not a String (ClassCastException), lands in the outer
            // catch. The loop stops there and the entries already added are returned.
            for (Map.Entry<?, ?> next : target.entrySet()) {
                String key = (String) next.getKey();
                if (key == null) {
                    // Thrown only to reach the outer catch, so a null key ends conversion with a
                    // partial object.
                    throw new NullPointerException("key == null");
                }
                try {
                    // A JSONException here skips just this entry, and the loop continues with the
                    // next one.
                    result.put(key, toJsonValue(next.getValue()));
                } catch (JSONException e) {
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {

            }
        }
    }

    public static void disconnectQuietly(HttpURLConnection connection) {
        try {
            if (connection != null) {
                connection.disconnect();
            }
        } catch (Exception ignored) {

        }
    }

    private static Object toJsonValue(Object object) {
        if (object == null) {
            return null;
        }

        // Values that are already JSON pass through unchanged and are not copied.
        if (object instanceof JSONArray || object instanceof JSONObject) {
            return object;
        }

        try {
            // Collection is tested before array and Map, so a type matching several checks
            // converts by the first that applies.
            if (object instanceof Collection) {
                return toJsonArrayFromCollection((Collection<?>) object);
            } else if (object.getClass().isArray()) {
                return toJsonArrayFromArray(object);
            } else if (object instanceof Map) {
                return toJsonObject((Map<?, ?>) object);
            } else if (object instanceof Boolean
                    || object instanceof Byte
                    || object instanceof Character
                    || object instanceof Double
                    || object instanceof Float
                    || object instanceof Integer
                    || object instanceof Long
                    || object instanceof Short
                    || object instanceof String) {
                // Boxed primitives and String are kept as they are because JSON can hold them
                // directly.
                return object;
            } else if (object.getClass().getPackage().getName().startsWith("java.")) {
                return object.toString();
            }
        } catch (Exception ignored) {

        }
        return null;
    }

    public static String urlDecode(String value) {
        if (value != null && value.length() != 0) {
            try {
                return URLDecoder.decode(value, "UTF-8");
            } catch (Exception e) {
                return "";
            }
        } else {
            return "";
        }
    }


    /**
     * Keys are appended raw and only values are encoded. For example, {a:"x y"} becomes "a=x+y",
     * and a null value gives "a=". Entries appear in the map's iteration order.
     */
    public static String buildQuery(Map<String, String> data) {
        if (data != null && data.size() != 0) {
            int index = 0;
            StringBuilder query = new StringBuilder();

            for (String key : data.keySet()) {
                String value = data.get(key);
                query.append(key);
                query.append("=");
                query.append(urlEncode(value));
                // The pre-incremented counter puts "&" between entries but not after the last one.
                if (++index < data.size()) {
                    query.append("&");
                }
            }

            return query.toString();
        } else {
            return "";
        }
    }

    public static Map<String, String> parseQuery(String url) {
        Map<String, String> result = new HashMap<String, String>();
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        int index = url.indexOf("?");
        String query = "";
        if (index != -1 && index + 1 != url.length()) {
            query = url.substring(index + 1);
        }

        String[] params = query.split("&");
        // True only when query is made up entirely of '&' characters, because split drops trailing
        // empty strings.
        if (params.length == 0) {
            return result;
        }

        for (String param : params) {
            // The limit of 2 keeps later '=' in the value, so "t=a=b" maps t to "a=b". Pieces
            // without '=' are dropped, a repeated key keeps its last value, and keys are not
            // decoded.
            String[] keyValue = param.split("=", 2);
            if (keyValue.length == 2) {
                result.put(keyValue[0], urlDecode(keyValue[1]));
            }
        }
        return result;
    }
}
