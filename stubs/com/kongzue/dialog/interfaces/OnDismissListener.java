// Stand-in for DialogV3 (com.kongzue.dialog.interfaces.OnDismissListener), not on Maven Central.
package com.kongzue.dialog.interfaces;

public interface OnDismissListener {
    void onDismiss();
}
