package com.calnonia.util;

/**
 * 软键盘显隐事件，由 SoftKeyboardMonitor 通过 EventBus 全局发出。
 */
public class KeyboardVisibilityEvent {
    /**
     * true when the keyboard has just become visible, false when hidden.
     */
    public boolean visible;

    public KeyboardVisibilityEvent(boolean visible) {
        this.visible = visible;
    }
}
