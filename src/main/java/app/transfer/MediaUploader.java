/*
 * Uploads media files one after another through the shared TransferQueue and reports the results
 * on the thread that created the uploader. Each upload method builds one unstarted thread per
 * file, wraps it in a QueuedTask, enqueues it and starts the queue if it is idle. When a thread
 * finishes, it either clears the queue on failure or calls finishCurrent, which removes its task
 * and starts the next one. uploadFiles rewrites each MediaResource path to its cloud address and
 * reports to the BatchUploadListener, while uploadFileList collects the addresses and reports to
 * the UploadListener.
 */
package app.transfer;

import android.os.Handler;

import com.calnonia.core.model.MediaResource;
import com.calnonia.util.FileUtils;
import com.calnonia.util.JsonReflector;
import http.HttpClient;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

public class MediaUploader {
    private Handler handler;
    private UploadListener listener;
    private BatchUploadListener batchListener;
    /**
     * Nothing here changes this flag, so a listener is always dropped after its onComplete or
     * onSuccess has run.
     */
    private boolean autoRelease = true; // 是否调用完成回调后自动释放
    private int total = -1; //表示未完成
    private int doneCount = 0;
    private int failedCount = 0;

    private boolean busy = false;

    /**
     * Filled by the uploadFileList threads and passed itself, not a copy, to onSuccess; it is
     * cleared at the start of each upload call.
     */
    private ArrayList uploadedPaths = new ArrayList<String>();;  //已上传完成的多媒体路径集合

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }


    public void setBatchListener(BatchUploadListener batchListener) {
        this.batchListener = batchListener;
    }

    public MediaUploader() {
        // The no-argument Handler binds to the calling thread's Looper, so the uploader must be
        // created on a thread that has one, and every callback runs on that thread.
        handler = new Handler();
    }

    /**
     * With autoRelease set, the listener is cleared after onComplete, so later posts find it null.
     */
    private void notifyFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onComplete();
                }
                if(autoRelease){
                    listener = null;
                }
            }
        });
    }

    private void notifySuccess(final ArrayList resList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onSuccess(resList);
                }
                if (autoRelease){
                    listener = null;
                }
            }
        });
    }

    /**
     * The listener is not released here, so later callbacks still reach it.
     */
    private void notifyFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    /**
     * 依次上传多媒体资源文件，并将资源路径替换为云端地址
     *
     * @param gifUploadUrl 请求路径  GIF文件
     * @param fileUploadUrl 请求路径  非GIF文件
     * @param resList   列表资源内容
     */
    public void uploadFiles(final String gifUploadUrl,final String fileUploadUrl, final ArrayList resList) {
        // A null or empty list returns before counters, the queue or listeners are touched, so no
        // callback fires.
        if (resList == null || resList.size() <= 0) {
            return;
        }

        //初始化数据
        this.total = resList.size();
        this.doneCount = 0;
        this.failedCount = 0;
        this.uploadedPaths.clear();

        //定义队列
        for (int i = 0; i < resList.size(); i++) {
            final int index = i;
            String filePath = ((MediaResource) resList.get(index)).getFilePath().replace("file://", "");
            //定义线程
            final boolean isGif = FileUtils.isGifFile(filePath, null);
            final String url = isGif ? gifUploadUrl : fileUploadUrl;
            Thread thread = new Thread() {
                @Override
                public void run() {
                    boolean ok = false;
                    try {
                        // 根据是否为GIF选择不同的上传方式
                        String responseText = isGif ? HttpClient.uploadGif(url, filePath, null) : HttpClient.uploadFile(url, filePath, null);

                        JSONObject jObj = new JSONObject(responseText);
                        // optBoolean gives false when "ok" is missing, so a response without it
                        // counts as a failure.
                        ok = jObj.optBoolean("ok");
                        String msg = jObj.optString("msg");
                        if (ok) {
                            JSONObject dataObj = jObj.optJSONObject("data");
                            // 取出该图片文件的云端地址
                            String fileUrl = JsonReflector.extractValue(dataObj, "filePath", String.class);

                            // 组织数据
                            ((MediaResource) resList.get(index)).setFilePath(fileUrl);
                            Logger.debug("上传队列", "上传完成 -- " + fileUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ok = false;
                    }

                    // On an exception or ok being false, the whole shared queue is cleared so the
                    // remaining files are not uploaded, and batchListener.onComplete marks the
                    // end.
                    if (!ok) {
                        // 上传失败
                        TransferQueue.getInstance().clear();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(batchListener != null) {
                                    batchListener.onComplete();
                                }
                                if (autoRelease) {
                                    batchListener = null;
                                }
                            }
                        });
                        return;
                    }

                    // 当前任务完成，检查队列是否已全部完成
                    if(TransferQueue.getInstance().finishCurrent()) {
                        // 所有任务上传完成
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 全部上传完成
                                if(batchListener != null){
                                    // Reached when finishCurrent found the queue empty after
                                    // removing this task, so every item in resList now carries its
                                    // cloud address.
                                    batchListener.onSuccess(resList);
                                }
                                if(autoRelease){
                                    batchListener = null;
                                }
                            }
                        });
                    }else{
                        // Reached when finishCurrent removed this task and started the next
                        // thread, so onFailed here means uploads are still pending, and the
                        // listener is kept.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 队列中还有未完成的任务
                                if(batchListener != null) {
                                    batchListener.onFailed();
                                }
                            }
                        });
                    }
                }
            };
            // Each task wraps an unstarted thread, and the queue starts them one at a time, so
            // uploads run in sequence rather than in parallel.
            QueuedTask task = new QueuedTask();
            task.setThread(thread);
            TransferQueue.getInstance().enqueue(task);
        }
        // Starts the head task only if the queue is not already running; otherwise these tasks
        // wait behind the tasks already queued.
        TransferQueue.getInstance().startIfIdle();
    }


    /**
     * 依次上传文件列表，收集上传后的云端地址
     *
     * @param requestUrl  请求路径  单个文件
     * @param fileLists   上传的文件
     * @param isGroupCard  是否组卡上传文件
     */
    public void uploadFileList(final String requestUrl, final ArrayList fileLists, boolean isGroupCard) {
        //初始化数据
        this.total = fileLists.size();
        this.doneCount = 0;
        this.failedCount = 0;
        this.uploadedPaths.clear();

        //定义队列
        for (int i = 0; i < fileLists.size(); i++) {
            final int index = i;
            String filePath = ((String) fileLists.get(index)).replace("file://", "");
            //定义线程
            Thread thread = new Thread() {
                @Override
                public void run() {
                    boolean ok = false;
                    try {
                        String responseText = HttpClient.uploadFile(requestUrl, filePath, null);

                        JSONObject jObj = new JSONObject(responseText);
                        ok = jObj.optBoolean("ok");
                        String msg = jObj.optString("msg");
                        if (ok) {
                            JSONObject dataObj = jObj.optJSONObject("data");
                            // 取出该图片文件的云端地址
                            String fileUrl = JsonReflector.extractValue(dataObj, "filePath", String.class);
                            // Addresses are appended as each upload finishes, and because tasks
                            // run one after another this follows the list order.
                            uploadedPaths.add(fileUrl);
                            Logger.debug("上传队列", "上传完成 -- " + fileUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ok = false;
                    }

                    // A failure clears the shared queue, dropping the remaining files, and is
                    // reported through the UploadListener's onComplete.
                    if (!ok) {
                        // 上传失败
                        TransferQueue.getInstance().clear();
                        notifyFinished();
                        return;
                    }

                    // 当前任务完成，检查队列是否已全部完成
                    if(TransferQueue.getInstance().finishCurrent()) {
                        // 所有任务上传完成
                        notifySuccess(uploadedPaths);
                    }else{
                        // 队列中还有未完成的任务
                        notifyFailed();
                    }
                }
            };
            QueuedTask task = new QueuedTask();
            task.setThread(thread);
            TransferQueue.getInstance().enqueue(task);
        }
        // With an empty list nothing is queued, so no UploadListener callback comes from this
        // call.
        TransferQueue.getInstance().startIfIdle();
    }

    /*************
     * 上传listener
     */
    public interface UploadListener {
        /**
         * From uploadFileList, onSuccess receives the collected cloud addresses, onFailed follows
         * each successful file that is not the last, and onComplete follows a failure.
         */
        public void onSuccess(ArrayList resList);
        public void onFailed();
        public void onComplete();
    }

    /*************
     * 批量上传listener
     */
    public interface BatchUploadListener {
        /**
         * From uploadFiles, onSuccess receives the original resource list with its paths
         * rewritten, onFailed follows each successful file that is not the last, and onComplete
         * follows a failure.
         */
        public void onSuccess(ArrayList resList);
        public void onFailed();
        public void onComplete();
    }
}
