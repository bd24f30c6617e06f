/*
 * Two-method callback, one method for each choice made on a capture result.
 */
package listener;

/**
 * 拍摄结果的确认/取消
 */
public interface TypeListener {

    void cancel();

    void onConfirm();
}
