package com.calnonia.socialconnect.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calnonia.core.model.MediaResource;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.JsonReflector;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import http.HttpClient;
import logging.Logger;

/**
 * 依次上传本地的语音/视频/图片文件，得到云端地址后组成 MediaResource 列表。
 * 全部成功：onSuccess(列表) 后 onComplete；任一失败：onFailure，后面的不再上传。回调在主线程。
 */
public class ImFileUploader {
    private static final String TAG = "ImFileUploader";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaUploader.UploadCallback listener;

    public ImFileUploader(Context context) {
        this.context = context;
    }

    public void setListener(MediaUploader.UploadCallback listener) {
        this.listener = listener;
    }

    public void upload(final ArrayList paths) {
        new Thread() {
            @Override
            public void run() {
                final ArrayList<MediaResource> result = new ArrayList<MediaResource>();
                for (Object o : paths) {
                    MediaResource mr = uploadOne(((String) o).replace("file://", ""));
                    if (mr == null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) listener.onFailure();
                            }
                        });
                        return;
                    }
                    result.add(mr);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(result);
                            listener.onComplete();
                        }
                    }
                });
            }
        }.start();
    }

    /** 语音 3，视频 4，其余按图片 1 */
    private static int fileTypeOf(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".amr") || p.endsWith(".mp3") || p.endsWith(".wav") || p.endsWith(".aac") || p.endsWith(".m4a")) {
            return 3;
        }
        if (p.endsWith(".mp4") || p.endsWith(".3gp") || p.endsWith(".mov")) {
            return 4;
        }
        return 1;
    }

    /** 失败返回 null */
    private MediaResource uploadOne(String path) {
        File file = new File(path);
        int fileType = fileTypeOf(path);
        try {
            String response = HttpClient.uploadFile(ContactHelper.getUploadUrl(fileType, 1, 2, path), path, null);
            String filePath = JsonReflector.parseField(response, "filePath", String.class);
            if (TextUtils.isEmpty(filePath)) {
                Logger.error(TAG, "上传失败 -- " + path);
                return null;
            }
            MediaResource mr = new MediaResource();
            mr.setFileType(fileType);
            mr.setFilePath(filePath.trim());
            mr.setFileSize(file.length());
            if (fileType == 3 || fileType == 4) {
                mr.setFileTime(durationSeconds(path));
            }
            return mr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 时长，四舍五入到秒 */
    private static long durationSeconds(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return TextUtils.isEmpty(d) ? 0 : (Long.parseLong(d) + 500) / 1000;
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
