/*
 * Abstract HttpCallback with no members; subclasses implement both callbacks.
 */
package http;

public abstract class ResponseCallback implements HttpCallback {
}
