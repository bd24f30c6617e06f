package http;

import java.util.HashMap;

public interface RequestParams2 {

    /**
     * Returns a raw HashMap, so callers cast keys and values themselves.
     */
    HashMap toMap();
    String getUrl();
    String getValue(String key);
    Object getTag();
    /** The fields as a query string; also the form body. */
    String toQueryString();
    String toBodyString(String url);
    HashMap<String, String> getParams();
}
