/*
 * Single-method callback signalling an error, with no details passed.
 */
package listener;

/**
 * 出错回调
 */
public interface ErrorListener {

    void onError();
}
