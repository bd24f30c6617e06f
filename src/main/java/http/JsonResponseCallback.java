/*
 * Adds a parse step and a hook that receives the parsed object.
 */
package http;

public interface JsonResponseCallback extends HttpCallback {

    Object onParse(Object tag, String content);

    void onResult(Object tag, Object object);
}
