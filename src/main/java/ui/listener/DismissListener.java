/*
 * Dismiss listener for the dialog library that declares a no-argument onDismiss.
 */
package ui.listener;

public interface DismissListener extends com.kongzue.dialog.interfaces.OnDismissListener {

    void onDismiss();

}
