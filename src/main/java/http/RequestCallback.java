package http;

/**
 * Callback of a request made on behalf of another module; answered like any HttpCallback.
 */
public interface RequestCallback extends HttpCallback {
}
