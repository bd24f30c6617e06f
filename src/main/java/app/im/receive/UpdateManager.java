/*
 * Checks a server for a newer app version, tells the user about it, downloads either a full APK or
 * a patch, and starts installation. requestUpdate posts the current version code and name, and the
 * JSON reply becomes a message to the shared handler. The handler then opens the update screen,
 * posts a notification, or, when only a conditional notice is wanted, defers to
 * maybeNotifyUpdate's login-gap and hour checks. startDownload runs DownloadTask: its background
 * step writes the file through downloadApk while notification 200 shows progress, and its
 * completion step hands the file to installApk. A patch is merged with a stored base APK on a
 * separate thread, and worker threads report results and errors only by sending codes to the
 * handler, which shows toasts and deletes partial files.
 */
package app.im.receive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.sgwhp.PatchDroid.PatchClient;

import app.constants.AppInfo;
import app.constants.AppUrls;
import app.constants.NotificationSettings;

import account.AccountManager;

import com.calnonia.core.http.HTTPException;
import com.calnonia.plugin.model.LXVersion;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.activity.UpdateAct;
import com.calnonia.util.AppRouter;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.socialconnect.R;

import http.HttpCallback;
import http.HttpClient;
import http.RequestParams;

import logging.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 检测更新和更新文件的下载下类
 */
public class UpdateManager {
    // 单例对象
    private static UpdateManager instance;
    // 是否在检测中, 防止重复请求
    public boolean checking = false;
    /**
     * Three days in milliseconds, 259,200,000; together with the next field it bounds the gap
     * since the last login that maybeNotifyUpdate accepts.
     */
    long minLoginGapMillis = 3 * 24 * 3600 * 1000;
    /**
     * One day more than the minimum, 345,600,000 ms, so the accepted window is three to four days
     * after the last login.
     */
    long maxLoginGapMillis = minLoginGapMillis + 24 * 3600 * 1000;
    /**
     * Fraction downloaded, from 0.0 to 1.0, recomputed only when updateDownloadProgress refreshes
     * the notification.
     */
    double percent = 0;
    /**
     * Counts read calls between notification refreshes; when it reaches 200 it is reset, so the
     * progress view is redrawn once every 201 reads.
     */
    int tickCount = 0;
    // 是否正在下载
    private boolean downloading = false;
    // apk下载时存放的文件夹
    private static final String downloadDir = StoragePaths.YB_DIR + "/download";
    // 下载过程是否继续标志
    private boolean running = true;
    /**
     * Content length reported by the server for the current download; -1 means unknown and makes
     * downloadApk give up before reading.
     */
    private int totalSize = 0;
    /**
     * Bytes written so far; reset to 0 by showDownloadNotification, which downloadApk calls before
     * its read loop, so counts from an earlier download don't carry over.
     */
    private int downloadedSize = 0;
    // 用于显示下载进度的自定义通知栏的view对象
    private RemoteViews remoteViews = null;
    /**
     * Receives every result code from the HTTP callbacks, the download task and the patch thread;
     * created without a Looper argument, it runs on the thread that first calls getInstance, where
     * the toasts and activity starts happen.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message clears the downloading flag, so after a result or error startDownload
            // may start a new task.
            downloading = false;
            // arg2为1时只按条件以通知栏提示新版本
            boolean type = (0 == msg.arg2) ? false : true;
            // Codes 2001 to 2003 come from requestUpdate, 1005 from the patch thread, and negative
            // codes from downloading and installing; failures that carry an LXVersion in obj also
            // delete the partial file.
            switch (msg.what) {
                // 检测是否需要更新
                case 2001:
                    LXVersion ilxVersion = (LXVersion) msg.obj;
                    // arg2 is 1 when requestUpdate was called with flag true; then the login-gap
                    // and hour checks in maybeNotifyUpdate decide whether to notify at all.
                    if (type) {
                        maybeNotifyUpdate(AccountManager.getAppContext(), ilxVersion);
                    } else {
                        Logger.d("update", "LXUtil.isCurrentAppInFront =" + AppRouter.isMainProcess());
                        // In the main process the update screen is opened directly; in any other
                        // process only a notification is posted.
                        if (AppRouter.isMainProcess()) {
                            Intent it = new Intent();
                            it.setClass(AccountManager.getAppContext(), UpdateAct.class);
                            it.putExtra("obj", ilxVersion);
                            // NEW_TASK is needed because the activity is started from the
                            // application context rather than from an activity.
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            AccountManager.getAppContext().startActivity(it);
                        } else {
                            showUpdateNotification(ilxVersion);
                        }
                    }
                    break;
                // 当前已是最新版本
                case 2002:
                    // arg1 is 1 when requestUpdate ran with type true, which silences this toast
                    // for background checks; the broadcast below is sent either way.
                    if (msg.arg1 <= 0) {
                        Logger.showToast(AccountManager.getAppContext(), "当前已经是最新版本");
                    }
                    AccountManager.getAppContext().sendBroadcast(new Intent("com.calnonia.action.clear.update.client.office"));
                    break;
                // 检测版本错误
                case 2003:
                    // Same arg1 rule as 2002: only a check with type false shows the network error
                    // toast.
                    if (msg.arg1 <= 0) {
                        Toast.makeText(AccountManager.getAppContext(), "网络异常,请稍候重试",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 增量包合并完成
                case 1005:
                    Log.i("update", "Combine and Save OK!");
                    // obj is the base APK path the patch was applied to, and arg1 is the latest
                    // version id; the merged APK is expected under the name lx_<arg1>.apk.
                    String newpath = (String) msg.obj;
                    File file = new File(downloadDir, "lx_" + msg.arg1 + ".apk");

                    // 删除增量文件和旧版本
                    File deleFile = new File(downloadDir, "group.patch");
                    if (deleFile.exists()) {
                        deleFile.delete();
                    }
                    // An empty path skips deleting the base APK.
                    if (!newpath.equals("")) {
                        File f = new File(newpath);
                        if (f.exists()) {
                            f.delete();
                        }
                    }

                    // 安装最新版本
                    if (file.exists()) {
                        Log.i("update", " newApk.exists() ");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // 设置intent的data和Type属性
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The file is shared through the app's FileProvider authority, the package
                        // name plus .provider, and the read grant lets the installer open the
                        // content URI.
                        intent.setDataAndType(FileProvider.getUriForFile(AccountManager.getAppContext(),
                                AccountManager.getAppContext().getPackageName() + ".provider", file),
                                "application/vnd.android.package-archive");
                        AccountManager.getAppContext().startActivity(intent);
                    } else {
                        // If no file has the expected name, for example because the version in the
                        // patch URL differs from the latest version id, the patch upgrade is
                        // reported as failed.
                        Toast.makeText(AccountManager.getAppContext(), "增量升级失败",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // 下载失败
                case -106:
                    // Cancels the progress notification 200 posted by showDownloadNotification; it
                    // is FLAG_NO_CLEAR, so the user cannot remove it.
                    if (notificationManager != null) {
                        notificationManager.cancel(200);
                    }
                    Toast.makeText(AccountManager.getAppContext(), "获取服务器更新信息失败",
                            Toast.LENGTH_SHORT).show();
                    // obj must be the LXVersion sent with -106 so that deleteOldPackage can pick
                    // which file to remove.
                    deleteOldPackage(msg.obj);
                    break;
                // 下载任务失败
                case -105:
                    if (notificationManager != null) {
                        notificationManager.cancel(200);
                    }
                    Toast.makeText(AccountManager.getAppContext(), "下载新版本失败",
                            Toast.LENGTH_SHORT).show();
                    deleteOldPackage(msg.obj);
                    break;
                // -109 comes from installApk when the file cannot be classified or installed, or
                // when the patch merge throws.
                case -109:
                    if (notificationManager != null) {
                        notificationManager.cancel(200);
                    }
                    Toast.makeText(AccountManager.getAppContext(), "解析新版本失败！",
                            Toast.LENGTH_SHORT).show();
                    deleteOldPackage(msg.obj);
                    break;
                // -110 is sent when the base APK the patch needs is absent; no LXVersion is
                // attached, so no file is deleted.
                case -110:
                    if (notificationManager != null) {
                        notificationManager.cancel(200);
                    }
                    Toast.makeText(AccountManager.getAppContext(), "增量升级失败, 老版本已被删除！",
                            Toast.LENGTH_SHORT).show();
                    break;
                // 没有SD卡
                case -101:
                    Toast.makeText(AccountManager.getAppContext(), "没有SD卡，无法安装！",
                            Toast.LENGTH_LONG).show();
                    break;
                // SD卡无空间
                case -102:
                    Toast.makeText(AccountManager.getAppContext(), "剩余空间不足，请整理SD卡！",
                            Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 删除下载失败的安装包
    private static void deleteOldPackage(Object obj) {
        // The cast assumes the caller passes the LXVersion sent with the failure message.
        final LXVersion version = (LXVersion) obj;
        // Deletion runs on its own thread so the file I/O stays off the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File deleteFile;
                    // Picks the same file name that downloadApk wrote: lx_<latestVersionId>.apk
                    // for a full update (flag 1), otherwise group.patch.
                    if (version.getIsCompleteUpdate() == 1) {
                        deleteFile = new File(downloadDir, "lx_" + version.getLatestVersionId()
                                + ".apk");
                    } else {
                        deleteFile = new File(downloadDir, "group.patch");
                    }
                    if (deleteFile.exists()) {
                        deleteFile.delete();
                        Log.i("update", "delete");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * @方法描述：UpdateManager实例的获取方法
     */
    public static UpdateManager getInstance() {
        // Created lazily on the first call, and that caller's thread also owns the handler.
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * @param type true时不提示"已是最新版本"和网络异常
     * @方法描述：网络检测方法
     */
    public void checkUpdate(boolean type) {
        // Always passes flag false, so a found version opens the update screen or posts a
        // notification at once instead of going through maybeNotifyUpdate.
        requestUpdate(type, false);
    }

    /**
     * 请求服务器检测是否需要更新版本
     *
     * @param type true时不提示"已是最新版本"和网络异常
     * @param flag true时只在满足条件时以通知栏提示新版本
     */
    public void requestUpdate(final boolean type, final boolean flag) {
        // Only one check runs at a time; checking is cleared only inside the HTTP callbacks.
        if (this.checking) {
            return;
        }
        this.checking = true;
        int versionCode = AppInfo.getVersionCode();
        String versionName = AppInfo.getVersionName();
        RequestParams params = new RequestParams();
        params.put("nowVersionId", versionCode);
        params.put("nowVersionName", versionName);
        AccountManager.getAppContext();
        final int appType = AccountManager.appType;
        // For appType 1 the download folder is created before any download starts.
        if (appType == 1) {
            File downFile = new File(downloadDir);
            if (!downFile.exists()) {
                downFile.mkdirs();
            }
        }
        params.put("isExpiry", 1);
        // 应用标识
        params.put("appkey", appType);
        Logger.info("UPDATETAG", "checkUpdate: version:  beta  acme------>" + appType);
        HttpClient.post(AppUrls.checkUpdateUrl, params, new HttpCallback() {

            @Override
            public void onFailure(Object ttag, HTTPException exception) {
                // type travels as arg1 so the handler can suppress failure toasts.
                int typeCode = type ? 1 : 0;
                handler.obtainMessage(2003, typeCode, 0, null)
                        .sendToTarget();
                checking = false;
            }

            @Override
            public void onSuccess(Object ttag, String content) {
                int typeCode = type ? 1 : 0;
                // flag travels as arg2 and selects the conditional-notification path for case
                // 2001.
                int typeCodeFlag = (flag) ? 1 : 0;
                try {
                    JSONObject json = new JSONObject(content);
                    long code = json.optLong("code");
                    boolean ok = json.optBoolean("ok");
                    String msg = json.optString("msg");
                    JSONObject data = json.optJSONObject("data");
                    // ok true means data describes a newer version; any other reply, including one
                    // with no ok field, is treated as already up to date.
                    if (ok) {
                        LXVersion ilxVersion = new LXVersion(data);
                        handler.obtainMessage(2001, typeCode,
                                typeCodeFlag, ilxVersion).sendToTarget();
                    } else {
                        handler.obtainMessage(2002, typeCode, 0, null)
                                .sendToTarget();
                    }
                } catch (Exception e) {
                    // A reply that is not JSON, or that LXVersion cannot read, is reported the
                    // same way as a network failure.
                    handler.obtainMessage(2003, typeCode, 0, null)
                            .sendToTarget();
                }
                // Cleared after the message is queued so that a new check can begin.
                checking = false;
            }
        });
    }

    /**
     * 显示更新提示通知信息
     */
    public void showUpdateNotification(LXVersion version) {
        try {
            // Fetched lazily and shared with the download notification code.
            if (notificationManager == null) {
                notificationManager = (NotificationManager) AccountManager.getAppContext()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            Context context = AccountManager.getAppContext();
            String contentTitle = context.getString(R.string.app_name);
            String contentText = context
                    .getString(com.calnonia.socialconnect.R.string.notifi_updateclient_receive);
            String ticker = context.getString(com.calnonia.socialconnect.R.string.notifi_updateclient_receive);
            Intent intent = new Intent();
            intent.setClass(AccountManager.getAppContext(), MainActivity.class);
            // MainActivity receives the version and type 102, which matches this notification's
            // id, so it can act on the tap.
            intent.putExtra("version", version);
            intent.putExtra("type", 102);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // With FLAG_UPDATE_CURRENT and request code 0, a later post replaces the extras of the
            // earlier pending intent.
            PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = null;
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(com.calnonia.socialconnect.R.drawable.ic_launcher);
            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);

            builder.setContentIntent(pendIntent);
            builder.setWhen(System.currentTimeMillis());

            notification = builder.build();

            notification = NotificationSettings.applyNotificationSettings(context, 0L, notification,
                    1);

            // Id 102 differs from the download progress id 200, so both notifications can be shown
            // together.
            notificationManager.notify(102, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // the notification Manager
    private NotificationManager notificationManager;
    // the notification
    private Notification notification;

    /**
     * @方法描述：开始下载
     */
    public void startDownload(Context context, LXVersion version) {

        if (notificationManager == null) {
            notificationManager = (NotificationManager) AccountManager.getAppContext()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        // The downloading flag keeps a second DownloadTask from starting, and the next handler
        // message clears it.
        if (!downloading) {
            UpdateManager.getInstance().new DownloadTask(context, version).execute(new String[]{version
                    .getUpdateUrl()});
            downloading = true;
        }
    }

    /**
     * Returns only the whole hour of the current local time in milliseconds: at 15:42 it returns
     * 15 * 3,600,000 = 54,000,000 and ignores the minutes.
     */
    public long getHourOfDayMillis() {
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        return t.hour * 60 * 60 * 1000;
    }

    /**
     * Blocking download that runs on DownloadTask's background thread. It returns the written
     * file, or null when storage is missing or too small, the length is unknown, the loop was
     * stopped, or an error occurred; an error also sends -106.
     */
    public File downloadApk(LXVersion version) {
        // 下载到SD卡
        RandomAccessFile fos = null;
        InputStream in = null;
        BufferedInputStream bis = null;
        HttpURLConnection conn = null;
        try {
            String path = version.getUpdateUrl();
            Log.i("update", " getFileFromServer path " + path);
            // The storage checks send plain codes with no LXVersion, so the handler shows a toast
            // and deletes nothing.
            if (!KeyboardUtil2.isSdCardMounted()) {
                handler.sendEmptyMessage(-101);
                return null;
            }
            if (!KeyboardUtil2.hasSdCardSpaceAtLeast(version.getMinSpaceRequiredToInstall())) {
                handler.sendEmptyMessage(-102);
                return null;
            }
            File fileTo = null;
            // isCompleteUpdate 1 means a full APK; any other value means a patch saved as
            // group.patch, the name that installApk and deleteOldPackage look for.
            if (version.getIsCompleteUpdate() == 1) {
                fileTo = new File(downloadDir, "lx_" + version.getLatestVersionId() + ".apk");
            } else {
                fileTo = new File(downloadDir, "group.patch");
            }
            File file = new File(downloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (!fileTo.exists()) {
                fileTo.createNewFile();
            }
            fos = new RandomAccessFile(fileTo, "rw");
            // Truncating to zero means a leftover file from an earlier attempt is overwritten from
            // the start, not resumed.
            fos.setLength(0);
            URL url = new URL(path);
            fos.seek(0);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.connect();
            totalSize = conn.getContentLength();
            // HttpURLConnection reports -1 when the server sends no length; a length of 0 is
            // accepted and leads to an empty file.
            if (totalSize > -1) {
                // This must run before the loop, because it resets downloadedSize and builds the
                // notification that updateDownloadProgress changes.
                showDownloadNotification();
                in = conn.getInputStream();
                bis = new BufferedInputStream(in);
                final int byteSize = 1024;
                byte[] buffer = new byte[byteSize];
                int temp = -1;
                // running is checked before every read, so the loop can stop between 1024-byte
                // chunks.
                while (running && (temp = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, temp);
                    downloadedSize += temp;
                    updateDownloadProgress();
                }

                if (!running) {
                    return null;
                } else {
                    return fileTo;
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The version is sent with -106 so the handler can delete the partial file.
            handler.obtainMessage(-106, version).sendToTarget();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * 四舍五入保留2位小数
     */
    public double roundToTwoDecimals(double num) {
        double result;
        try {
            // new BigDecimal(double) keeps the exact binary value, which is then rounded HALF_UP
            // to two places: 0.125 becomes 0.13 and 0.456 becomes 0.46.
            BigDecimal bigd = new BigDecimal(num);
            result = bigd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            // NaN or infinity makes BigDecimal throw, so the input is returned unchanged; a zero
            // totalSize gives 0/0 = NaN, which the caller's int cast then shows as 0%.
            result = num;
        }
        return result;
    }

    /**
     * 安装APK
     */
    protected void installApk(Context context, File apkFile, LXVersion version) {
        try {
            Intent intent = null;
            Log.i("update", "installApk file name : " + apkFile.getName());
            Log.i("update", "ilxVersion getUpdateUrl name : " + version.getUpdateUrl());
            // A path that is blank or has no dot cannot be classified by its extension, so it is
            // reported as a parse failure.
            if (StringUtil.isBlank(apkFile.toString()) || apkFile.toString().indexOf(".") <= -1) {
                handler.obtainMessage(-109, version)
                        .sendToTarget();
                return;
            }

            // A full APK is handed straight to the system installer through FileProvider.
            if (apkFile.toString().endsWith(".apk")) {
                // 通过Intent安装APK文件
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext()
                        .getPackageName() + ".provider", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri,
                        "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AccountManager.getAppContext().startActivity(intent);
                handler.sendEmptyMessage(1006);
            } else if (apkFile.toString().endsWith(".patch")) {
                // Version numbers come from the last URL segment: for .../app_120-125.patch, the
                // part after the first underscore is 120-125.patch, so nowVersion is 120 and
                // newVersion is 125.
                String fileName = version.getUpdateUrl();
                String[] nameToken = fileName.split("/");
                String name = nameToken[nameToken.length - 1];
                String versionName = name.split("_")[1];
                String nowVersion = versionName.split("\\.")[0].split("-")[0];
                String newVersion = versionName.split("\\.")[0].split("-")[1];
                final String patchPath = downloadDir + File.separator + "group.patch";
                final String apkPath = downloadDir + File.separator +
                        "lx_" + newVersion + ".apk";
                // The base must already be stored as lx_<nowVersion>.apk in the download folder;
                // if it is not, -110 is sent.
                final String baseApkPath = downloadDir + File.separator + "lx_" + nowVersion + ".apk";
                File tmpNewApk = new File(baseApkPath);
                if (tmpNewApk.exists()) {
                    Log.i("update", " -------------  PatchClient().applyPatchToOldAp ------------ ");
                    // Merging runs off the calling thread, and its results return only through the
                    // handler.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The arguments are, in order, the APK to produce, the stored base
                                // APK and the downloaded patch.
                                new PatchClient().applyPatchToOldApk(apkPath, baseApkPath, patchPath);
                                // arg1 carries the latest version id, so the handler installs
                                // lx_<latestVersionId>.apk; that name matches the merge output
                                // only if it equals newVersion from the URL.
                                handler.obtainMessage(1005, version.getLatestVersionId(), 0, baseApkPath).sendToTarget();
                            } catch (Exception e) {
                                e.printStackTrace();
                                handler.obtainMessage(-109, version).sendToTarget();
                            }
                        }
                    }).start();
                } else {
                    handler.sendEmptyMessage(-110);
                }
            } else {
                // Any other extension is treated as unparseable.
                handler.obtainMessage(-109, version)
                        .sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(-109, version).sendToTarget();
        }
    }

    /**
     * 显示正在下载通知信息
     */
    public void showDownloadNotification() {
        try {
            // Built with the legacy Notification constructor and a custom contentView, which
            // updateDownloadProgress changes in place.
            notification = new Notification();
            // Models whose name contains MI get a separate layout.
            if (Build.MODEL.contains("MI")) {
                remoteViews = new RemoteViews(AccountManager.getAppContext().getPackageName(),
                        com.calnonia.socialconnect.R.layout.login_update_notify_for_mi3);
            } else {
                remoteViews = new RemoteViews(AccountManager.getAppContext().getPackageName(),
                        com.calnonia.socialconnect.R.layout.login_update_notify);
            }
            remoteViews.setImageViewResource(com.calnonia.socialconnect.R.id.imageView_update,
                    com.calnonia.socialconnect.R.drawable.ic_launcher);
            remoteViews.setTextViewText(com.calnonia.socialconnect.R.id.textView_update_appname, AccountManager
                    .getAppContext().getString(R.string.app_name));
            downloadedSize = 0;
            // The bar's maximum is totalSize, so progress values are raw byte counts.
            remoteViews.setProgressBar(com.calnonia.socialconnect.R.id.progressBar_update, totalSize, 0, false);
            remoteViews.setTextViewText(com.calnonia.socialconnect.R.id.textView_update_percent,
                    ((int) (roundToTwoDecimals(percent) * 100)) + "%");
            notification.icon = com.calnonia.socialconnect.R.drawable.ic_launcher;
            // FLAG_NO_CLEAR keeps the user from dismissing it; the handler's failure cases and
            // DownloadTask's completion step cancel id 200.
            notification.flags = Notification.FLAG_NO_CLEAR;
            notification.contentView = remoteViews;
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The tap target is set to MainActivity only when the account id is above 0.
            if (AccountManager.getInstance().getAccountId() > 0) {
                intent.setClass(AccountManager.getAppContext(), MainActivity.class);
            }
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    AccountManager.getAppContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.contentIntent = pendingIntent;
            notificationManager.notify(200, notification);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 实时更新apk文件下载进度
     */
    public void updateDownloadProgress() {
        // For example, 512,000 of 1,024,000 bytes gives a percent of 0.5, shown as 50% with the
        // bar at 512,000.
        if (tickCount == 200) {
            tickCount = 0;
            // Clamps the count so the display never exceeds 100% when more bytes arrive than the
            // header reported.
            if (downloadedSize >= totalSize) {
                downloadedSize = totalSize;
            }
            percent = ((downloadedSize * 1.0) / (totalSize * 1.0));
            notification.contentView.setTextViewText(com.calnonia.socialconnect.R.id.textView_update_percent,
                    ((int) (roundToTwoDecimals(percent) * 100)) + "%");
            notification.contentView.setProgressBar(com.calnonia.socialconnect.R.id.progressBar_update, totalSize,
                    downloadedSize, false);
            Log.v("test", "currentSize=" + downloadedSize + ";maxSize=" + totalSize + ";percent="
                    + percent);
            // Posting id 200 again redraws the existing notification rather than adding a new one.
            notificationManager.notify(200, notification);
        } else {
            tickCount++;
        }
    }

    /**
     * @方法描述：版本更新下载线程
     */
    class DownloadTask extends AsyncTask {
        private LXVersion version;
        private Context context;

        /**
         * Keeps the context and version for the install step that follows the download.
         */
        public DownloadTask(Context context, LXVersion version) {
            this.version = version;
            this.context = context;
        }

        /**
         * Runs on the background thread; an exception that escapes downloadApk is reported as -105
         * with the version, so the partial file is deleted, and null is returned.
         */
        protected File downloadFile(String... params) {
            try {
                return downloadApk(version);
            } catch (Exception e) {
                handler.obtainMessage(-105, version)
                        .sendToTarget();
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the background step; the progress notification is always
         * removed, and installation starts only when a file came back.
         */
        protected void finishDownload(File path) {
            if (notificationManager != null) {
                notificationManager.cancel(200);
            }
            if (path != null) {
                installApk(context, path, version);
            }
            super.onPostExecute(path);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The raw AsyncTask passes Object[]; startDownload supplies a String[] holding the
            // update URL, which downloadFile ignores because it reads the stored version.
            return downloadFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object path) {
            finishDownload((File) path);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Posts the update notification only outside the main process, only for a user whose last
     * recorded login was three to four days ago, and only during hours 15 and 16.
     */
    public void maybeNotifyUpdate(Context context, LXVersion ilxVersion) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "com.calnonia.lx.SP_LOGOUT_TIME_DB", Context.MODE_PRIVATE);
        // A missing timestamp reads as 0, which gives a gap of decades that exceeds the maximum,
        // so nothing is shown.
        long lastLoginMillis = sharedPrefs.getLong("KEY_LAST_LOGIN_TIME", 0);
        long currentMillis = System.currentTimeMillis();
        long gap = currentMillis - lastLoginMillis;
        boolean isMainApp = AppRouter.isMainProcess();
        if (isMainApp || gap < minLoginGapMillis || gap > maxLoginGapMillis) {
            return;
        }
        // 距上次登录3到4天的用户，在下午3点到4点之间收到通知
        if (getHourOfDayMillis() < 15 * 3600 * 1000 || getHourOfDayMillis() > 16 * 3600 * 1000) {
            return;
        }
        // Reached from 15:00 through 16:59: at 16:59 the hour value is 57,600,000, which is not
        // above the 16-hour bound.
        showUpdateNotification(ilxVersion);
    }
}
