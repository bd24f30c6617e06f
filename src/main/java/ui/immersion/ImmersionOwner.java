/*
 * Callbacks an ImmersionDelegate drives from a fragment's lifecycle and visibility: onCreateLazy
 * and lazyLoad at most once, onPrepare only while immersion is enabled, and onVisible/onInvisible
 * as the fragment is shown or left.
 */
package ui.immersion;

public interface ImmersionOwner {

    /**
     * 此方法在onActivityCreated中调用，耗时操作请在lazyLoad中进行
     */
    void onPrepare();
    /**
     * 主线程中，请勿写耗时操作，
     * 注意是在onActivityCreated与之后回调
     */
    void lazyLoad();
    /**
     * 仅第一次时才执行此方法
     */
    void onCreateLazy();
    /**
     * When false, the delegate skips onPrepare; the other callbacks still run.
     */
    boolean isImmersionEnabled();
    /**
     * 回到此界面时调用
     */
    void onVisible();
    /**
     * 不可见时调用
     */
    void onInvisible();
}
