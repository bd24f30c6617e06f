package download;

/**
 * 一个下载任务
 */
public interface BaseTask {
    int getId();

    void setTag(Object tag);
}
