package download;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 进程内的下载服务入口：连接状态、连接监听，以及各任务已下载/总字节数和状态。
 * 状态：-3 已完成（文件已在），0 未知
 */
public class ImUriProvider {
    public static final int STATUS_COMPLETED = -3;
    public static final int STATUS_INVALID = 0;

    private static ImUriProvider instance;

    private final ArrayList<TaskListener> listeners = new ArrayList<TaskListener>();
    private final HashMap<Integer, long[]> progress = new HashMap<Integer, long[]>();
    private boolean connected = false;

    private ImUriProvider() {
    }

    public static synchronized ImUriProvider getInstance() {
        if (instance == null) {
            instance = new ImUriProvider();
        }
        return instance;
    }

    public boolean isServiceConnected() {
        return connected;
    }

    /** 服务在本进程内，连上即通知监听者 */
    public void bindService() {
        connected = true;
        for (TaskListener l : new ArrayList<TaskListener>(listeners)) {
            l.onConnected();
        }
    }

    public void addListener(TaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TaskListener listener) {
        listeners.remove(listener);
    }

    /** 下载过程中记录进度 */
    public void updateProgress(int id, long soFar, long total) {
        progress.put(id, new long[]{soFar, total});
    }

    public long getSoFar(int id) {
        long[] p = progress.get(id);
        return p == null ? 0 : p[0];
    }

    public long getTotal(int id) {
        long[] p = progress.get(id);
        return p == null ? 0 : p[1];
    }

    public int getStatus(int id, String path) {
        if (path != null && new File(path).exists()) {
            return STATUS_COMPLETED;
        }
        return STATUS_INVALID;
    }
}
