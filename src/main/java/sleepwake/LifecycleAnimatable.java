package sleepwake;

/**
 * 随页面休眠/唤醒而停止、恢复动画的控件
 */
public interface LifecycleAnimatable {
    /** 休眠：停止动画并隐藏 */
    void stopAndHide();

    /** 唤醒：显示并开始动画 */
    void showAndStart();

    /** 唤醒前的延迟（毫秒） */
    long getDelayTime();

    /** 休眠/唤醒管理用的类型 id */
    long getSleepAndWakeUpId();

    /** 所在页面的类名 */
    String getActName();
}
