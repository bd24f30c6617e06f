package progress;

/**
 * 上传/下载进度回调
 * onProgress 的参数：已传字节数，总字节数，进度（0~1），速度（字节/秒）
 */
public abstract class ProgressListener {

    public abstract void onProgress(long bytesWritten, long contentLength, float progress, float speed);

    /** 开始传输，contentLength 为总字节数（未知时为 -1） */
    public void onStart(long contentLength) {
    }

    /** 传输结束 */
    public void onFinish() {
        onComplete();
    }

    /** 传输完成，由 onFinish 调用 */
    public void onComplete() {
    }
}
