/*
 * Renders a WebView into one or more JPEG part files in the snapshot directory and copies them to
 * the gallery. Each file name combines the article id, the environment, a hash of the url and a
 * 1-based part number. doCapturePage uses capturingKeys so one url is not captured twice at once,
 * then hands work to renderLongImage. That method measures the view, draws it in slices on a
 * worker thread and reports through TaskCallback. onEvent2 saves each slice, onProgress then saves
 * the parts to the album, and onFinish handles failure, retrying within 10 seconds of the first
 * attempt.
 */
package com.calnonia.socialconnect.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import account.AccountManager;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.util.Md5Util;
import com.calnonia.util.StoragePaths;
import app.constants.AppUrls;
import logging.Logger;
import task.async.Callback;
import task.async.Task;
import task.async.TaskRunner;

public abstract class WebPageCapture extends WidgetUtil {
    /**
     * Hash keys of urls whose capture is in progress. A key is added in onStart and removed by
     * clearCaptureMark.
     */
    private static ArrayList capturingKeys = new ArrayList();
    /**
     * Keeps the start time of the first attempt. markCaptureStart does not overwrite an existing
     * entry, so retries share one 10-second window.
     */
    private static HashMap<String, Long> captureStartTimes = new HashMap<String, Long>();

    private static void markCaptureStart(String key) {
        synchronized (capturingKeys) {
            if (!capturingKeys.contains(key)) {
                capturingKeys.add(key);
            }
        }
        synchronized (captureStartTimes) {
            Long time = captureStartTimes.get(key);
            if (time == null || time == 0) {
                captureStartTimes.put(key, System.currentTimeMillis());
            }
        }
    }

    /**
     * 文章处理 - 保存为图片
     */
    public static void capturePage(final AbsBaseActivity activity, final WebView webView, final String url, final long addarid) {
        doCapturePage(activity, webView, url, addarid, false);
    }

    /**
     * 文章处理 - 保存为图片；capturing 为 true 时即使正在生成也重新生成（重试）
     */
    private static void doCapturePage(final AbsBaseActivity activity, final WebView webView, final String url, final long addarid, final boolean capturing) {
        // Built from the url alone, so two calls with the same url and different ids still share
        // one guard key.
        final String key = Md5Util.signString(url);
        final String dir = StoragePaths.PAGE_SNAPSHOT_DIR;
        synchronized (capturingKeys) {
            // A retry passes capturing true because the failed attempt returns from onFinish
            // without clearing its key.
            if (capturingKeys.contains(key) && !capturing) {
                return;
            }
        }
        // On a null or zero-sized view, renderLongImage calls onFinish without onStart, so no mark
        // or dialog is set before failing.
        renderLongImage(webView, new WidgetUtil.TaskCallback() {

            @Override
            public void onStart() {
                markCaptureStart(key);
                activity.showTipDialog("正在生成内容快照");
            }

            @Override
            public int onEvent2(int index, int sum, Object... params) {// 工作线程
                try {
                    // An OutOfMemoryError while saving becomes result 1. renderLongImage keeps the
                    // first nonzero result across parts.
                    BitmapUtil.saveBitmapToPath(activity, (Bitmap) params[0], dir, buildFileName(addarid, key, index), false);
                    return 0;
                } catch (OutOfMemoryError e) {
                    return 1;
                }
            }

            @Override
            public void onProgress(int progress, int result) {// 主线程
                // Cleared before the outcome is handled, so a new capture of the same url can
                // begin even while the album save runs.
                clearCaptureMark(key);
                if (!activity.isFinishing()) {
                    if (result == 1) {
                        Logger.show("获取内容快照失败");
                        activity.dismissTipDialog();
                    } else if (result == 2) {
                        Logger.show("获取内容快照成功，保存到相册失败，可之后手动选择保存到相册。");
                        activity.dismissTipDialog();
                    } else {
                        // progress is the part count, so this removes leftovers from an earlier,
                        // longer capture. With 3 old parts and 2 new ones, it deletes index 2
                        // (_part-3) and stops at the first missing file.
                        deleteCaptureParts(addarid, key, progress);// 删除旧的
                        saveCaptureToAlbum(activity, url, addarid, progress);
                    }
                }
                // Posted whether or not the activity is finishing.
                EventBus.getDefault().post(new Intent("ArticleDescActivity_EVENT_CHECK_SHOW_CAPTURE_TIPS"));
            }

            @Override
            public void onFinish(boolean again, String error) {
                Logger.show(error);
                if (again) {
                    // The entry exists here: onFinish(true, ...) is posted only from inside the
                    // worker task, which starts after onStart has marked the key.
                    long startTime = captureStartTimes.get(key);
                    // If the first attempt started at t, a failure at t+4 s retries and a failure
                    // at t+12 s gives up with a message.
                    if (System.currentTimeMillis() - startTime < 10000) {
                        // Returning skips the dismiss and the mark clearing, so the dialog stays
                        // up and the retry keeps the original start time.
                        doCapturePage(activity, webView, url, addarid, true);
                        return;
                    } else {
                        Logger.show("保存网页长图失败，请重试");
                    }
                }
                activity.dismissTipDialog();
                clearCaptureMark(key);
            }

        });
    }

    /**
     * Deletes consecutive part files from index from upward and stops at the first index with no
     * file, so parts after a gap survive.
     */
    private static void deleteCaptureParts(final long addarid, String key, int from) {
        String path;
        int index = from;
        while (true) {
            String fileName = buildFileName(addarid, key, index);
            path = StoragePaths.PAGE_SNAPSHOT_DIR + File.separator + fileName;
            File file = new File(path);
            if (file.exists()) {
                file.delete();
                index += 1;
                continue;
            }
            break;
        }

    }

    /**
     * For addarid 42 and index 0 this gives 42_, then the environment, _, the key and _part-1.jpg.
     */
    public static String buildFileName(final long addarid, String key, int index) {
        String suffix = partSuffix(index);
        return addarid + "_" + AppUrls.env + "_" + key + suffix + ".jpg";
    }

    public static String partSuffix(int index) {
        return "_part-" + (index + 1);
    }

    /**
     * Checks only the first part; further parts are not checked.
     */
    public static boolean isCaptureExists(String url, long addarid) {
        if (!TextUtils.isEmpty(url)) {
            String key = Md5Util.signString(url);
            String fileName = buildFileName(addarid, key, 0);
            String path = StoragePaths.PAGE_SNAPSHOT_DIR + File.separator + fileName;
            File file = new File(path);
            return file.exists();
        }
        return false;
    }

    public static String getCapturePath(String url, long addarid) {
        String key = Md5Util.signString(url);
        String fileName = buildFileName(addarid, key, 0);
        String path = StoragePaths.PAGE_SNAPSHOT_DIR + File.separator + fileName;
        if (new File(path).exists()) {
            return path;
        }
        return null;
    }

    public static void openCapture(Context context, String url, long addarid) {
        String filePath = getCapturePath(url, addarid);
        if (filePath == null || !new File(filePath).exists()) {
            Logger.show("文件已失效，请重新生成快照");
            return;
        }
        Intent intent = new Intent("INTENT_CHANGE_TO_WEBVIEW_CAPTURE");
        intent.putExtra("url", url);
        intent.putExtra("filePath", filePath);
        EventBus.getDefault().post(intent);
    }

    private static void clearCaptureMark(String key) {
        synchronized (capturingKeys) {
            capturingKeys.remove(key);
        }
        synchronized (captureStartTimes) {
            captureStartTimes.remove(key);
        }
    }

    /**
     * Copies only the first part to the gallery.
     */
    public static void saveToAlbum(final AbsBaseActivity activity, final String url, final long addarid) {
        saveCaptureToAlbum(activity, url, addarid, 1);
    }

    /**
     * Each part is checked before the batch starts. If any part is missing, the method returns
     * before start(), so no part is copied and the success message never shows.
     */
    public static void saveCaptureToAlbum(final AbsBaseActivity activity, final String url, final long addarid, int sum) {
        final String key = Md5Util.signString(url);
        final String dir = StoragePaths.PAGE_SNAPSHOT_DIR;
        activity.showTipDialog("正在保存到相册");
        final TaskRunner.TaskBatch trb = TaskRunner.newBatch(new Callback() {
            @Override
            public void onComplete(int... params) {// 主线程
                activity.showSuccess("已保存到相册");
            }
        });
        for (int i = 0; i < sum; i++) {
            String suffix = partSuffix(i);
            String picPath = dir + File.separator + buildFileName(addarid, key, i);
            if (!new File(picPath).exists()) {
                activity.dismissTipDialog();
                Logger.show("文件已失效，请重新生成快照");
                return;
            }
            final int index = i;
            trb.add(new Task() {
                @Override
                public int run() {// 工作线程
                    BitmapUtil.insertImageToGallery(activity, dir, buildFileName(addarid, key, index));
                    return 0;
                }
            });
        }
        trb.start();
    }

    /**
     * 渲染页面，高度超过 50000 时分成多张图片
     */
    public static void renderLongImage(View view, WidgetUtil.TaskCallback callback) {
        if (view != null) {
            final View vv = view;
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // Measuring with UNSPECIFIED in both dimensions lets the view report its own full size
            // instead of one bounded by its parent, so the slices cover the whole page.
            view.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            view.requestLayout();
            int Wspec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(Wspec, Wspec);
            if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
                callback.onFinish(false, "浏览器异常");
                return;
            }
            callback.onStart();
            TaskRunner.newBatch(null).add(new Task() {

                @Override
                public int run() {// 工作线程
                    int totalheight = view.getMeasuredHeight();
                    int bitmapWidth = view.getMeasuredWidth();
                    int tmpHeight = totalheight;
                    int sum = 1;
                    final int maxHeight = 50000;
                    // Raises the slice count until totalheight / sum is at most 50000. For 120000,
                    // two slices would be 60000 each, so three slices of 40000 are used.
                    while (tmpHeight > maxHeight) {
                        sum++;
                        tmpHeight = totalheight / sum;
                    }

                    int bitmapHeight = tmpHeight;
                    int result = 0;
                    Bitmap bitmap;
                    for (int i = 0; i < sum; i++) {
                        try {
                            // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 40000 slice needs
                            // 172,800,000 bytes. Allocation is tried once more after System.gc().
                            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                        } catch (OutOfMemoryError e) {
                            System.gc();
                            try {
                                bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                            } catch (OutOfMemoryError e1) {
                                e1.printStackTrace();
                                // Callbacks go through this handler to the main thread. Returning
                                // here also means onProgress is never posted.
                                AccountManager.getInstance().getHandler().post(new Runnable() {

                                    @Override
                                    public void run() {
                                        callback.onFinish(false, "文章内容过长，处理失败");
                                    }
                                });
                                return 0;
                            }
                        }

                        try {
                            Canvas canvas = new Canvas(bitmap);
                            canvas.save();
                            // Shifts the drawing up by i slice heights, so slice i of the view
                            // lands at the canvas origin.
                            canvas.translate(0, -i * bitmapHeight);
                            vv.draw(canvas);
                            canvas.restore();
                            // The first failing part's result is kept and reaches onProgress.
                            int partResult = callback.onEvent2(i, sum, bitmap);
                            if (result == 0) {
                                result = partResult;
                            }
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            System.gc();
                            Logger.log("网页保存出错 - 重试");
                            AccountManager.getInstance().getHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onFinish(true, null);
                                }
                            });
                            return 0;
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            if (!bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                            System.gc();
                            Logger.log("网页保存出错 - 内存溢出");
                            AccountManager.getInstance().getHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    callback.onFinish(false, "文章内容过长，处理失败");
                                }
                            });
                            // After an out-of-memory error the task returns, so onProgress does
                            // not run after onFinish.
                            return 0;
                        }
                    }

                    // Reached only when every slice was drawn; the early returns leave the drawing
                    // cache enabled.
                    view.setDrawingCacheEnabled(false);
                    view.destroyDrawingCache();
                    final int finalSum = sum;
                    final int finalResult = result;
                    AccountManager.getInstance().getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            // Passes the part count as progress and the first nonzero save result,
                            // or 0 when every part was saved.
                            callback.onProgress(finalSum, finalResult);
                        }
                    });
                    return 0;
                }
            }).start();
        } else {
            callback.onFinish(false, "浏览器异常");
        }

    }

}
