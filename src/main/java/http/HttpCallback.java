/*
 * Receives one request's outcome: the body text or an HTTPException.
 */
package http;

import com.calnonia.core.http.HTTPException;

public interface HttpCallback {
    void onSuccess(Object tag, String content);
    void onFailure(Object tag, HTTPException cause);
}
