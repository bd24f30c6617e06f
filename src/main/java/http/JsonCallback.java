/*
 * Adds a parse step and a success hook with the parsed object.
 */
package http;

import org.json.JSONObject;

public interface JsonCallback extends HttpCallback{


    Object onParse(Object tag, String content) ;

    void onJsonSuccess(Object tag, Object object, JSONObject content);
}
