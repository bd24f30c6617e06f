/*
 * Single-method callback for a click that carries no view and no arguments.
 */
package listener;

/**
 * 无参数的点击回调
 */
public interface ClickListener {

    void onClick();
}
