package download;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tasks.TasksManager;

/**
 * 下载管理页面用的入口：下载任务列表（当前账号，来自本地任务表），以及登记中的下载管理页面
 */
public class DownloaderPublicMethod {
    private static DownloaderPublicMethod instance;

    /** 登记中的下载管理页面；弱引用，不拖住已关闭的页面 */
    private WeakReference<? extends BaseDownloadActivity> activityRef;

    private DownloaderPublicMethod() {
    }

    public static synchronized DownloaderPublicMethod getInstance() {
        if (instance == null) {
            instance = new DownloaderPublicMethod();
        }
        return instance;
    }

    /** 重新读取本地任务表，返回当前账号的任务（TasksManagerModel） */
    public ArrayList getTaskList() {
        return TasksManager.getInstance().getTaskList();
    }

    public void setActivityRef(WeakReference<? extends BaseDownloadActivity> activityRef) {
        this.activityRef = activityRef;
    }

    public void clearActivityRef() {
        activityRef = null;
    }
}
