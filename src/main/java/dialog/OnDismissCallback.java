package dialog;

/**
 * 弹窗关闭回调
 */
public interface OnDismissCallback {

    void onDismiss();
}
