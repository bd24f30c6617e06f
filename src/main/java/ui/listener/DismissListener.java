package ui.listener;

/**
 * Callback with no arguments, invoked on dismissal.
 */
public interface DismissListener {

    void onDismiss();

}
