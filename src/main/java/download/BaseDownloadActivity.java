package download;

import com.calnonia.core.widget.activity.AbsBaseActivity;

/**
 * 下载管理页面的基类。页面通过 DownloaderPublicMethod.setActivityRef 登记后，下载任务有变化时
 * 下载层调用 onTasksChanged（可能在非主线程）。
 */
public abstract class BaseDownloadActivity extends AbsBaseActivity {

    /**
     * 下载任务列表或进度有变化
     */
    protected abstract void onTasksChanged();
}
