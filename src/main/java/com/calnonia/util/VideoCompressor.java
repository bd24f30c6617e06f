/*
 * Runs video compression jobs one at a time from a FIFO queue in a singleton. enqueue adds a task
 * and schedules processQueue 500 ms later on the handler. processQueue takes the head task,
 * decodes the source as a bitmap to learn its width and height, then works on a background thread.
 * Each finished or failed task clears the compressing flag and schedules the next run, so the
 * queue drains until empty. The callback reports queued, started, then success or error.
 */
package com.calnonia.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.File;
import java.util.ArrayList;

import logging.Logger;
import com.bumptech.glide.request.transition.Transition;

public class VideoCompressor {

    private static VideoCompressor instance = new VideoCompressor();
    /**
     * Computed once at class load, so output files go to the directory of whichever user
     * StoragePaths reports at that moment.
     */
    public static final String videoDir = com.calnonia.util.StoragePaths.getUserDirFor("VIDEO") + File.separator;

    private VideoCompressor() {
    }

    public static VideoCompressor getInstance() {
        return instance;
    }

    /**
     * Raw list of CompressTask objects; tasks are taken from index 0, giving first-in, first-out
     * order.
     */
    private ArrayList pendingTasks = new ArrayList();// 待压缩的视频
    /**
     * Bound to the Looper of the thread that loads the class. onSuccess, onError and every queue
     * run are posted here, while onQueued runs on the caller of enqueue.
     */
    private Handler handler = new Handler();
    /**
     * True from the moment a task is taken until its attempt ends; it keeps processQueue and
     * enqueue from starting a second task at once.
     */
    private boolean compressing = false;

    private Runnable queueRunnable = new Runnable() {

        @Override
        public void run() {
            processQueue();
        }

    };

    private void processQueue() {

        if (pendingTasks.isEmpty()
                || compressing) {
            return;
        }

        compressing = true;

        // Removed before the bitmap loads, so if Glide fails to deliver a bitmap this task is
        // dropped and reported through onError, and the queue moves on.
        final CompressTask task = (CompressTask) pendingTasks.remove(0);

        Glide.with(task.context)
                .asBitmap()
                .load(task.sourcePath)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {

                        // The decoded frame's size becomes the -s output size, for example "-s
                        // 1280x720".
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        task.listener.onStart(task.sourcePath);

                        // The work leaves the Glide callback thread; results are posted back
                        // through handler.
                        new Thread() {
                            @Override
                            public void run() {
                                Logger.log("压缩前 " + new java.io.File(task.sourcePath).length() + " 字节");
                                long t = System.currentTimeMillis();
                                try {
                                    String sourcePath = task.sourcePath;

                                    // System.nanoTime keeps names distinct between tasks, for
                                    // example "<videoDir>123456789_compressed.mp4".
                                    final String outPath = videoDir + System.nanoTime() + "_compressed.mp4";
                                    // the ffmpeg command is only built here, it is not executed: no
                                    // compressed file comes of it, so the task fails and the caller
                                    // posts the original video
                                    String
                                            .format("ffmpeg -threads 16 -i "
                                                    + sourcePath
                                                    + " -fs %dk -c:v libx264 -preset:v ultrafast  -c:v libx264 -s " + width + "x" + height + " " + outPath,
                                                    task.maxSizeKb);

                                    Logger.log("压缩后 " + new File(outPath).length() + " 字节");
                                    Logger.log("压缩耗时 " + (System.currentTimeMillis() - t) + " ms");
                                    // A missing output file is turned into FileNotFoundException
                                    // so the catch reports it through onError.
                                    if (!new File(outPath).exists()) {
                                        throw new java.io.FileNotFoundException(outPath);
                                    }
                                    VideoCompressor.this.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            task.listener.onSuccess(task.sourcePath, outPath);
                                        }

                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    VideoCompressor.this.handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            task.listener.onError(e);
                                        }

                                    });
                                } finally {
                                    // Runs on success and on failure alike, so one failed task
                                    // cannot stall the queue; the next task starts 500 ms later.
                                    compressing = false;
                                    handler.removeCallbacks(queueRunnable);
                                    handler.postDelayed(queueRunnable, 500);
                                }
                            }

                        }.start();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        // onStart is never called for a task whose source cannot be decoded; the
                        // listener gets onError with an IOException naming the path.
                        compressing = false;
                        VideoCompressor.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                task.listener.onError(new java.io.IOException(task.sourcePath));
                            }

                        });
                        handler.removeCallbacks(queueRunnable);
                        handler.postDelayed(queueRunnable, 500);
                    }
                });
    }

    /**
     * onQueued fires at once, before any work. While a task is running, nothing is scheduled here,
     * because that task's completion schedules the next run.
     */
    public void enqueue(CompressTask task) {
        pendingTasks.add(task);
        task.listener.onQueued(task.sourcePath);
        if (compressing) {
            return;
        }
        // Removing before posting makes several enqueues within 500 ms share one run instead of
        // stacking runs.
        handler.removeCallbacks(queueRunnable);
        handler.postDelayed(queueRunnable, 500);
    }

    /**
     * timeoutMs defaults to 20 000 ms.
     */
    public static class CompressTask {
        Context context;
        int timeoutMs = 20 * 1000;
        String sourcePath;
        /**
         * Fills the %d of "-fs %dk", so 2048 gives "-fs 2048k".
         */
        int maxSizeKb;// 最大(单位KB)
        CompressCallback listener;

        public CompressTask(Context context, String sourcePath, int maxSizeKb, CompressCallback listener) {
            this.context = context;
            this.sourcePath = sourcePath;
            this.maxSizeKb = maxSizeKb;
            this.listener = listener;
        }
    }

    /**
     * Per task the order is onQueued, then onStart if the source decodes, then exactly one of
     * onSuccess or onError.
     */
    public interface CompressCallback {
        void onQueued(String sourcePath);// 进入待压缩队列

        void onStart(String sourcePath);// 开始压缩

        void onError(Exception e);// 错误

        void onSuccess(String sourcePath, String compressedPath);// 已完成压缩
    }

}
