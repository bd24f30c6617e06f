/*
 * Two-method contract; unlike the sleep package's interface of the same name, it has no delay, id
 * or page name.
 */
package sleepwake;

/**
 * 可随页面休眠/唤醒的控件：休眠时暂停，唤醒时继续
 */
public interface SleepWakeAware {
    void pause();

    void resume();
}
