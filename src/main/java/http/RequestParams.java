package http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The parameters of one request, sent as form fields (or a query string for GET). Values are kept
 * as text in the order they were put; a null value is sent as an empty one. Flags are not sent:
 * they tell HttpClient how to send the request.
 */
public class RequestParams implements RequestParams2 {

    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
    private final Set<String> flags = new HashSet<String>();
    private Object tag;
    private String url;

    public RequestParams() {
    }

    public void putString(String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    public void putInt(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void putLong(String key, long value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, double value) {
        params.put(key, String.valueOf(value));
    }

    public void put(String key, boolean value) {
        params.put(key, String.valueOf(value));
    }

    /** Names the request: the tag is handed back to the callback. */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** The server action this request names, sent as the field "action". */
    public void setAction(String action) {
        putString("action", action);
    }

    /** The server method this request names, sent as the field "method". */
    public void setMethod(String method) {
        putString("method", method);
    }

    public void addFlag(String flag) {
        flags.add(flag);
    }

    public boolean hasFlag(String flag) {
        return flags.contains(flag);
    }

    public boolean has(String key) {
        return params.containsKey(key);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public HashMap toMap() {
        return new HashMap<String, String>(params);
    }

    public HashMap<String, String> getParams() {
        return new HashMap<String, String>(params);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getValue(String key) {
        return params.get(key);
    }

    @Override
    public Object getTag() {
        return tag;
    }

    /** key=value pairs joined with "&", both parts URL-encoded in UTF-8. */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    /** The form body for a POST to url; the same text as the query string. */
    public String toBodyString(String url) {
        return toQueryString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    @Override
    public String toString() {
        return toQueryString();
    }
}
