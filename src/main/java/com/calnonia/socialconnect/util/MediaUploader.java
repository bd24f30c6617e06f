/*
 * Uploads local video files along with generated thumbnails and reports the result through
 * UploadCallback. For each path, the calling thread registers progress, reads the duration and
 * builds a MediaResource. It then wraps the network work in a Thread inside a SerialTask on
 * TaskQueue, and the queue is started once after the loop. Each task uploads the video with
 * progress updates, writes a thumbnail beside it as .jpg and uploads that. It parses both
 * responses into the resource, may add the resource to the batch's result list, and then either
 * finishes the queue's current task or resets the queue. Callbacks are posted through a Handler
 * bound to the constructing thread's Looper. uploadPath and thumbUploadPath are fields shared by
 * all tasks.
 */
package com.calnonia.socialconnect.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;

import com.calnonia.core.controller.ProgressManager;
import com.calnonia.core.model.MediaResource;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import http.HttpClient;
import logging.Logger;
import progress.ProgressListener;
import account.AccountManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class MediaUploader {

    private Context context;

    /**
     * Log tag used for the upload-result messages.
     */
    public static final String TAG = "m0";

    /**
     * Written by every upload task: thumbUploadPath gets the thumbnail's server path, and
     * uploadPath gets the raw video response and then its filePath. As instance fields, they are
     * shared by every task this uploader creates.
     */
    public String thumbUploadPath = "";
    public String uploadPath = "";

    /**
     * May be null; each notify method reads it when its Runnable runs, not when it is posted.
     */
    private UploadCallback listener;

    private int totalCount = -1;
    private int processedCount = 0;
    private int pendingCount = 0;

    public interface UploadCallback {
        void onComplete();

        void onFailure();

        void onSuccess(ArrayList list);
    }

    public void setListener(UploadCallback listener) {
        this.listener = listener;
    }

    /**
     * Created during construction with no explicit Looper, so it binds to the constructing
     * thread's Looper and throws if that thread has none. Every callback runs on that thread.
     */
    private Handler mainHandler = new Handler();

    public MediaUploader(Context context) {
        this.context = context;
    }

    /**
     * File type 4 is passed for videos and 1 for thumbnails; the other arguments are fixed.
     */
    private String getServerUrl(int fileType) {
        return ContactHelper.getUploadUrl(fileType, 1, 2, null);
    }

    private void notifyFailure() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onFailure();
            }
        });
    }

    /**
     * The Runnable holds the list object itself, so the callback sees whatever has been added to
     * it by the time it runs.
     */
    private void notifySuccess(final ArrayList resultList) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSuccess(resultList);
            }
        });
    }

    private void notifyComplete() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onComplete();
            }
        });
    }

    // 保存Bitmap到文件
    public static void saveBitmap(String strPath, Bitmap bitmap) {
        // A blank path or a null bitmap returns without writing anything, which also covers a null
        // result from createThumbnail.
        if (StringUtil.isBlank(strPath) || bitmap == null) return;
        try {
            File f = new File(strPath);
            // Missing parent directories are created first. A path with no parent makes
            // getParentFile() null, and the NullPointerException that follows is not caught here.
            if (!f.getParentFile().exists()) f.getParentFile().mkdirs();
            f.createNewFile();
            FileOutputStream fOut = null;
            // If the stream cannot be opened, the error is printed and the method ends, leaving
            // behind the empty file created above.
            try {
                fOut = new FileOutputStream(f);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            try {
                // PNG is lossless, so the quality argument has no effect. The finally block closes
                // the stream even if compress or flush throws, and an IOException from either is
                // printed rather than thrown.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.flush();
            } finally {
                fOut.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates to BitmapUtil.getVideoThumbnail with the path alone.
     */
    public static Bitmap createThumbnail(Context context, String path, int targetWidth) {
        return BitmapUtil.getVideoThumbnail(path);
    }

    // 上传视频
    public void uploadVideos(ArrayList list) {
        // Resets the per-batch state. Each call gets a fresh resultList, which only the tasks of
        // this call use.
        totalCount = list.size();
        processedCount = 0;
        pendingCount = 0;
        final ArrayList resultList = new ArrayList();


        // Read once per batch; every item's progress entry and progress listener uses this id.
        long accountId = AccountManager.getInstance().getAccountId();

        for (int i = 0; i < list.size(); i++) {
            final String videoPath = ((String) list.get(i)).replace("file://", "");

            final String uploadUrl = getServerUrl(4);

            final MediaResource mediaResource = new MediaResource();
            mediaResource.setFileType(4);

            // Progress is registered on the calling thread for each item, under the same account
            // id, before any upload starts.
            ProgressManager.getInstance().startById(accountId, uploadUrl);

            MediaMetadataRetriever media = new MediaMetadataRetriever();
            // Runs on the calling thread. If setDataSource or the parseLong below throws, the
            // exception leaves this method before startIfIdle, with the tasks for earlier items
            // already enqueued.
            media.setDataSource(videoPath);
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            int[] videoSize = BitmapUtil.getVideoSize(videoPath);
            if (!TextUtils.isEmpty(duration)) {
                long videoTime = Long.parseLong(duration);
                // Rounds milliseconds to the nearest second, rounding halves up: 1499 gives 1 and
                // 1500 gives 2.
                if (videoTime % 1000 >= 500) {
                    videoTime = videoTime / 1000 + 1;
                } else {
                    videoTime /= 1000;
                }
                mediaResource.setFileTime(videoTime);
            }

            Thread thread = new Thread() {
                @Override
                public void run() {
                    // Becomes true only if the whole try block completes. An exception, or an
                    // OutOfMemoryError from the bitmap work, leaves it false but still reaches the
                    // reporting code below.
                    boolean uploadSuccess = false;
                    try {
                        File videoFile = new File(videoPath);
                        Logger.debug("上传", "文件长度 -- " + videoFile.length() + " 字节    路径 -- " + videoPath);
                        mediaResource.setFileSize(videoFile.length());

                        // Holds the raw response body until filePath is parsed out of it after the
                        // try block.
                        uploadPath = HttpClient.uploadFile(
                                uploadUrl,
                                videoPath, new ProgressListener() {
                                    @Override
                                    public void onProgress(long transferredBytes, long totalBytes, float percentage, float kbPerSecond) {
                                        // percentage is scaled by 100 and truncated, so 0.456
                                        // becomes 45.
                                        ProgressManager.getInstance().setProgressById(accountId, (int) (percentage * 100));
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        ProgressManager.getInstance().markCompleteById(accountId);
                                    }
                                });

                        Bitmap createVideoThumbnail = createThumbnail(context, videoPath, 150);
                        // Replaces the text after the last '.' with jpg, so "/x/clip.mp4" gives
                        // "/x/clip.jpg". A path with no '.' throws here, and the task then reports
                        // failure.
                        String thumbnailPath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".jpg";
                        saveBitmap(thumbnailPath, createVideoThumbnail);
                        Logger.debug("上传", "视频缩略图   路径 -- " + thumbnailPath);

                        String videoThumbUploadPath = HttpClient.uploadFile(getServerUrl(1), thumbnailPath, null);
                        // The thumbnail response must be JSON. Otherwise the JSONException skips
                        // the rest of the block, leaving thumbUploadPath as it was and
                        // uploadSuccess false.
                        org.json.JSONObject response = new org.json.JSONObject(videoThumbUploadPath);
                        boolean ok = response.optBoolean("ok");
                        String msg = response.optString("msg");
                        // thumbUploadPath is cleared when the response is not ok, so no older path
                        // is reused.
                        if (ok) {
                            org.json.JSONObject data = response.optJSONObject("data");
                            thumbUploadPath = JsonReflector.getValue(data, "filePath", String.class);
                        } else {
                            thumbUploadPath = "";
                        }

                        mediaResource.setFileImagePath(thumbUploadPath);
                        // Joins the two entries of getVideoSize, in index order, as
                        // "first,second".
                        mediaResource.setImageSize(videoSize[0] + "," + videoSize[1]);

                        uploadSuccess = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    if (uploadPath == null) uploadPath = "";
                    // Extracts filePath from the video response; a null result becomes "" so the
                    // checks below never see null.
                    uploadPath = JsonReflector.parseField(uploadPath, "filePath", String.class);

                    if (uploadPath == null) uploadPath = "";
                    uploadPath = uploadPath.trim();

                    Logger.debug(TAG, "IMHandler sendImToNet im upload file uploadPath = " + uploadPath);
                    mediaResource.setFilePath(uploadPath);

                    if (thumbUploadPath == null) thumbUploadPath = "";
                    thumbUploadPath = thumbUploadPath.trim();
                    Logger.debug(TAG, "视频的缩略图 videoThumbUploadPath = " + thumbUploadPath);

                    // A blank path marks the task as failed; parseLong below then throws on the
                    // blank string and the resource is added once.
                    if (StringUtil.isBlank(uploadPath)) {
                        uploadSuccess = false;
                    }

                    try {
                        // A numeric path is read as a server code. Zero or a negative value is
                        // logged, added and fails the task. A positive number adds nothing and
                        // leaves uploadSuccess as it was. Any other text goes to the catch.
                        long serverInt = Long.parseLong(uploadPath);
                        if (serverInt <= 0) {
                            Logger.error(TAG, "IMHandler sendImToNet im upload file failed with ERROR CODE " + serverInt);
                            resultList.add(mediaResource);
                            uploadSuccess = false;
                        }
                    } catch (Exception e) {
                        // Removes exactly a leading "/opt", so "/opt/v/a.mp4" becomes "/v/a.mp4".
                        // The trimmed path then replaces the one set above.
                        uploadPath = (uploadPath.startsWith("/opt") ? uploadPath.substring(4) : uploadPath).trim();
                        mediaResource.setFilePath(uploadPath);
                        resultList.add(mediaResource);
                    }
                    // The result of finishCurrent decides between onSuccess with this batch's
                    // resultList and onComplete. On failure the queue is reset before onFailure is
                    // posted.
                    if (uploadSuccess) {
                        if(TaskQueue.getInstance().finishCurrent()){
                            notifySuccess(resultList);
                        }else{
                            notifyComplete();
                        }
                    }else {
                        TaskQueue.getInstance().reset();
                        notifyFailure();
                    }
                }
            };
            // Threads are only enqueued here; startIfIdle after the loop starts the queue once
            // every item is in.
            SerialTask task = new SerialTask();
            task.setThread(thread);
            TaskQueue.getInstance().enqueue(task);
        }
        TaskQueue.getInstance().startIfIdle();
    }

    /**
     * Follows the same flow as uploadVideos, but progress uses the given accountId, and the image
     * size comes from the thumbnail bitmap rather than from BitmapUtil.getVideoSize.
     */
    public void uploadVideosWithId(ArrayList list, final long accountId) {
        totalCount = list.size();
        processedCount = 0;
        pendingCount = 0;
        final ArrayList resultList = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            final String videoPath = ((String) list.get(i)).replace("file://", "");

            final String uploadUrl = getServerUrl(4);

            final MediaResource mediaResource = new MediaResource();
            mediaResource.setFileType(4);

            ProgressManager.getInstance().startById(accountId, uploadUrl);

            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(videoPath);
            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(duration)) {
                long videoTime = Long.parseLong(duration);
                if (videoTime % 1000 >= 500) {
                    videoTime = videoTime / 1000 + 1;
                } else {
                    videoTime /= 1000;
                }
                mediaResource.setFileTime(videoTime);
            }

            Thread thread = new Thread() {
                @Override
                public void run() {
                    boolean uploadSuccess = false;
                    try {
                        File videoFile = new File(videoPath);
                        Logger.debug("上传", "文件长度 -- " + videoFile.length() + " 字节    路径 -- " + videoPath);
                        mediaResource.setFileSize(videoFile.length());

                        uploadPath = HttpClient.uploadFile(
                                uploadUrl,
                                videoPath, new ProgressListener() {
                                    @Override
                                    public void onProgress(long transferredBytes, long totalBytes, float percentage, float kbPerSecond) {
                                        ProgressManager.getInstance().setProgressById(accountId, (int) (percentage * 100));
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        ProgressManager.getInstance().markCompleteById(accountId);
                                    }
                                });

                        Bitmap createVideoThumbnail = createThumbnail(context, videoPath, 150);
                        // Left unset when no thumbnail bitmap is produced; saveBitmap then writes
                        // nothing.
                        if (createVideoThumbnail != null)
                            mediaResource.setImageSize(createVideoThumbnail.getWidth() + "," + createVideoThumbnail.getHeight());
                        String thumbnailPath = videoPath.substring(0, videoPath.lastIndexOf(".")) + ".jpg";
                        saveBitmap(thumbnailPath, createVideoThumbnail);

                        Logger.debug("上传", "视频缩略图   路径 -- " + thumbnailPath);

                        String videoThumbUploadPath = HttpClient.uploadFile(getServerUrl(1), thumbnailPath, null);
                        org.json.JSONObject response = new org.json.JSONObject(videoThumbUploadPath);
                        boolean ok = response.optBoolean("ok");
                        String msg = response.optString("msg");
                        if (ok) {
                            org.json.JSONObject data = response.optJSONObject("data");
                            thumbUploadPath = JsonReflector.getValue(data, "filePath", String.class);
                        } else {
                            thumbUploadPath = "";
                        }

                        mediaResource.setFileImagePath(thumbUploadPath);
                        // Reaching this point still depends on the video path checks below for the
                        // final outcome.
                        uploadSuccess = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    if (uploadPath == null) uploadPath = "";
                    uploadPath = JsonReflector.parseField(uploadPath, "filePath", String.class);

                    if (uploadPath == null) uploadPath = "";
                    uploadPath = uploadPath.trim();

                    Logger.debug(TAG, "IMHandler sendImToNet im upload file uploadPath = " + uploadPath);
                    mediaResource.setFilePath(uploadPath);

                    if (thumbUploadPath == null) thumbUploadPath = "";
                    thumbUploadPath = thumbUploadPath.trim();
                    Logger.debug(TAG, "视频的缩略图 videoThumbUploadPath = " + thumbUploadPath);

                    // A blank video path fails the task even when both uploads returned without an
                    // exception.
                    if (StringUtil.isBlank(uploadPath)) {
                        uploadSuccess = false;
                    }

                    // Numeric codes and the leading "/opt" are handled the same way as in
                    // uploadVideos.
                    try {
                        long serverInt = Long.parseLong(uploadPath);
                        if (serverInt <= 0) {
                            Logger.error(TAG, "IMHandler sendImToNet im upload file failed with ERROR CODE " + serverInt);
                            resultList.add(mediaResource);
                            uploadSuccess = false;
                        }
                    } catch (Exception e) {
                        uploadPath = (uploadPath.startsWith("/opt") ? uploadPath.substring(4) : uploadPath).trim();
                        mediaResource.setFilePath(uploadPath);
                        resultList.add(mediaResource);
                    }
                    if (uploadSuccess) {
                        if(TaskQueue.getInstance().finishCurrent()){
                            notifySuccess(resultList);
                        }else{
                            notifyComplete();
                        }
                    }else {
                        // On failure TaskQueue is reset before onFailure is posted, as in
                        // uploadVideos.
                        TaskQueue.getInstance().reset();
                        notifyFailure();
                    }
                }
            };
            SerialTask task = new SerialTask();
            task.setThread(thread);
            TaskQueue.getInstance().enqueue(task);
        }
        TaskQueue.getInstance().startIfIdle();
    }

}
