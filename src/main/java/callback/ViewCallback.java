/*
 * Lets callers show, dismiss and query a dialog or popup through one interface.
 */
package callback;

/**
 * 弹出式视图（对话框、弹窗）的显示控制：显示、关闭、是否正在显示
 */
public interface ViewCallback {

    void show();

    void dismiss();

    boolean isShowing();
}
