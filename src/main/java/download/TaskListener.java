package download;

/**
 * 下载服务连上/断开的通知
 */
public abstract class TaskListener {
    public abstract void onConnected();

    public abstract void onDisconnected();
}
