package sleep;

/**
 * 随所在页面休眠/唤醒的控件（由 SleepableViewManager 管理）：页面退到后台时 sleep，回到前台时 wakeUp
 */
public interface SleepWakeAware {

    void sleep();

    void wakeUp();

    /** 唤醒前等待的毫秒数 */
    long getDelayTime();

    /** 控件类型 id */
    long getSleepAndWakeUpId();

    /** 所在页面（Activity）的类名 */
    String getActName();
}
