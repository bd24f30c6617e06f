/*
 * Runs a persistent, per-account FIFO queue of background uploads and posts. enqueue adds an
 * entity on the Handler thread, saves the queue and calls processQueue, which looks only at the
 * head: a cancelled head is dropped, yourTurn 1 rotates the head to the back and rechecks after a
 * second, yourTurn 2 kills the head and drops it, and any other value marks it uploading and
 * dispatches it. A post flows through uploadImagesThenPost or uploadLocalFile, their callbacks
 * call publishPostWithMedia, and the publish callbacks end with removeHeadAndContinue, which pops
 * the head, saves and starts the next entry. The queue methods synchronize on the static list
 * object itself.
 */
package com.calnonia.socialconnect.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.gson.Gson;
import com.calnonia.core.model.BaseUploadInBackgroundEntity;
import com.calnonia.core.model.MediaResource;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageUrlUtil;

import account.AccountManager;
import location.LocationHelper;
import app.settings.TaskQueue;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class UploadInBackgroundController {
    /**
     * The account whose queue is in memory. getInstance compares it with the signed-in account to
     * decide whether to reload from disk, and persistQueue uses it to choose the save location.
     */
    private static long currentAid = 0;
    private static UploadInBackgroundController instance = new UploadInBackgroundController();
    /**
     * Shared by every caller. When the account id changes it is replaced rather than cleared, and
     * it stays null until the first getInstance call.
     */
    private static ArrayList uploadQueue = null;
    /**
     * Created with the eager instance, so it is bound to the looper of the thread that first loads
     * this class. enqueue, the retry runnables and the one-second recheck all run through it.
     */
    Handler handler = new Handler();
    /**
     * processQueue drops the head whenever that head's uid is in this list, which it checks before
     * looking at the uploading flag.
     */
    private ArrayList cancelledUids = new ArrayList();
    /**
     * Wraps processQueue as a single Handler callback. processQueue removes any pending copy
     * before each pass, so at most one delayed recheck is ever scheduled.
     */
    private Runnable processRunnable = new Runnable() {

        @Override
        public void run() {
            UploadInBackgroundController.this.processQueue();
        }
    };

    private UploadInBackgroundController() {
    }

    static void saveQueueAll() {
        persistQueue();
    }

    /**
     * Called by the upload and publish callbacks when the head entry finishes or fails. It assumes
     * that entry is still at index 0, removes it, schedules a save and starts the next entry;
     * notify also posts the queue-changed Intent.
     */
    final void removeHeadAndContinue(boolean notify) {
        synchronized (uploadQueue) {
            // With an empty queue the whole call does nothing, so there is no save, no next step
            // and no broadcast.
            if (!uploadQueue.isEmpty()) {
                uploadQueue.remove(0);
                persistQueue();
                // processQueue runs while this lock is held; Java monitors are reentrant, so its
                // own synchronized block on the same list does not block.
                processQueue();
                if (notify) {
                    notifyQueueUpdated();
                }
            }
        }
    }

    public static UploadInBackgroundController getInstance() {
        // Account id 0 gives a fresh empty in-memory queue on every call, without reading or
        // writing disk. A different non-zero id loads the file named UploadInBackgroundController2
        // from that account's user directory.
        long aid = AccountManager.getInstance().getAccountId();
        boolean reloaded = false;
        if (aid == 0) {
            currentAid = 0;
            uploadQueue = new ArrayList();
        } else if (currentAid != aid) {
            currentAid = aid;
            reloaded = true;
            // A null result from the read falls back to an empty queue.
            ArrayList savedQueue = (ArrayList) FileUtils.readObject(new StringBuilder(String.valueOf(FileUtils.getUserDir(AccountManager.getInstance(), currentAid))).append("UploadInBackgroundController2").toString());
            if (savedQueue != null) {
                uploadQueue = savedQueue;
            } else {
                uploadQueue = new ArrayList();
            }
        } else if (uploadQueue == null) {
            uploadQueue = new ArrayList();
        }
        // Every entry's uploading flag is cleared when the queue is loaded from disk, because an
        // upload in flight when the app died would otherwise block the head forever.
        for (int i = 0; reloaded && i < uploadQueue.size(); i++) {
            ((BaseUploadInBackgroundEntity) uploadQueue.get(i)).setUploading(false);
        }
        return instance;
    }

    /**
     * The save is deferred through TaskQueue. A snapshot copy is taken under the lock, so writing
     * the file never iterates the live list while other code changes it.
     */
    private static void persistQueue() {
        TaskQueue.getInstance().post(122, new Runnable() {
            @Override
            public void run() {
                ArrayList arrayList;
                synchronized (UploadInBackgroundController.uploadQueue) {
                    arrayList = new ArrayList(UploadInBackgroundController.uploadQueue);
                }
                // The account id is read when the task runs, not when it was posted.
                FileUtils.saveObject(AccountManager.getInstance(), "UploadInBackgroundController2", UploadInBackgroundController.currentAid, arrayList);
            }
        });
    }

    /**
     * Chooses the upload path by contentType: 2 uploads the local file as an image and then posts,
     * 7 posts at once with no media, and every other type uploads the local file through
     * MediaUploader.
     */
    private void dispatchUpload(BaseUploadInBackgroundEntity baseUploadInBackgroundEntity) {
        if (baseUploadInBackgroundEntity instanceof VirtualHomePostInfo) {
            VirtualHomePostInfo postInfo = (VirtualHomePostInfo) baseUploadInBackgroundEntity;
            if (postInfo.getContentType() == 2) {
                uploadImagesThenPost(postInfo);
            } else if (postInfo.getContentType() == 7) {
                publishPostWithMedia(new ArrayList(), postInfo);
            } else {
                uploadLocalFile(postInfo);
            }
        } else if (baseUploadInBackgroundEntity instanceof IM) {
        }
    }

    private ArrayList buildMediaResources(ArrayList paths) {
        ArrayList mediaResources = new ArrayList();
        if (paths != null && paths.size() > 0) {
            for (int i = 0; i < paths.size(); i++) {
                String path = ((String) paths.get(i)).replace("file://", "");
                if (ImageUrlUtil.isValidPath(path)) {
                    Bitmap bitmap;
                    int height;
                    int width;
                    byte[] fileBytes = FileUtils.readFileBytes(path);
                    // An unreadable or undecodable file keeps size "0,0".
                    if (fileBytes != null) {
                        // The whole file is read and decoded only to learn its pixel size.
                        bitmap = BitmapUtil.decodeBitmap(path, fileBytes);
                        height = bitmap != null ? bitmap.getHeight() : 0;
                        width = bitmap != null ? bitmap.getWidth() : 0;
                    } else {
                        width = 0;
                        height = 0;
                    }
                    MediaResource mediaResource = new MediaResource();
                    // isGifFile decides the type: 2 for a GIF, 1 for any other image.
                    int fileType = !FileUtils.isGifFile(path, null) ? 1 : 2;
                    mediaResource.setFileName("");
                    mediaResource.setFilePath((String) paths.get(i));
                    // java.io.File.length returns 0 for a missing file.
                    mediaResource.setFileSize(new File(path).length());
                    mediaResource.setFileTime(0);
                    // A decoded 1080 by 1920 bitmap is stored as "1080,1920", width first.
                    mediaResource.setImageSize(new StringBuilder(String.valueOf(width)).append(",").append(height).toString());
                    mediaResource.setFileImagePath("");
                    mediaResource.setSourcePathType(0);
                    mediaResource.setFileType(fileType);
                    mediaResource.setPageJSon("");
                    mediaResource.setFileImagePath("");
                    mediaResources.add(mediaResource);
                }
            }
        }
        return mediaResources;
    }

    /**
     * A missing local file drops the head with a broadcast instead of uploading. Otherwise the
     * single path is uploaded under the post's uid, and MediaUploadCallback carries the result to
     * publishPostWithMedia.
     */
    final void uploadLocalFile(VirtualHomePostInfo virtualHomePostInfo) {
        String localFilePath = virtualHomePostInfo.getLocalFilePath();
        if (!new File(localFilePath).exists()) {
            removeHeadAndContinue(true);
            return;
        }
        MediaUploader mediaUploader = new MediaUploader(AccountManager.getInstance());
        mediaUploader.setListener(new MediaUploadCallback(this, virtualHomePostInfo));
        ArrayList arrayList = new ArrayList();
        arrayList.add(localFilePath);
        mediaUploader.uploadVideosWithId(arrayList, virtualHomePostInfo.getUidLong());
    }

    /**
     * Uploads the post's local file as one image through buildMediaResources, passing two upload
     * paths from ImageUrlUtil. ImageUploadCallback hands the uploaded resources to
     * publishPostWithMedia.
     */
    final void uploadImagesThenPost(VirtualHomePostInfo virtualHomePostInfo) {
        app.transfer.MediaUploader imageUploader = new app.transfer.MediaUploader();
        imageUploader.setBatchListener(new ImageUploadCallback(this, virtualHomePostInfo));
        String uploadPath = ImageUrlUtil.getUploadPath(1, 2, 0);
        String uploadPath2 = ImageUrlUtil.getUploadPath(1, 1, 0);
        ArrayList arrayList = new ArrayList();
        arrayList.add(virtualHomePostInfo.getLocalFilePath());
        imageUploader.uploadFiles(uploadPath, uploadPath2, buildMediaResources(arrayList));
    }

    /**
     * A uid is checked only when its entry reaches the head in processQueue.
     */
    public void addCancelledUid(long uid) {
        this.cancelledUids.add(Long.valueOf(uid));
    }

    /**
     * The add, save, processing and broadcast happen later on the Handler's thread, so the entry
     * is not in the queue yet when enqueue returns. findByBelongTo or hasPending called right
     * after may miss it.
     */
    public void enqueue(final BaseUploadInBackgroundEntity baseUploadInBackgroundEntity) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (UploadInBackgroundController.uploadQueue) {
                    UploadInBackgroundController.uploadQueue.add(baseUploadInBackgroundEntity);
                    UploadInBackgroundController.saveQueueAll();
                    UploadInBackgroundController.this.processQueue();
                    UploadInBackgroundController.this.notifyQueueUpdated();
                }
            }
        });
    }

    /**
     * Linear scan under the queue lock. It returns the queued entities themselves, in queue order.
     */
    public ArrayList findByBelongTo(String belongTo) {
        ArrayList matches = new ArrayList();
        synchronized (uploadQueue) {
            for (int i = 0; i < uploadQueue.size(); i++) {
                if (((BaseUploadInBackgroundEntity) uploadQueue.get(i)).getBelongToStr().equals(belongTo)) {
                    matches.add((BaseUploadInBackgroundEntity) uploadQueue.get(i));
                }
            }
        }
        return matches;
    }

    public boolean hasPending() {
        ArrayList queue = uploadQueue;
        // Before any getInstance call the queue is null, and the method reports nothing pending.
        if (queue == null) {
            return false;
        }
        synchronized (queue) {
            return !uploadQueue.isEmpty();
        }
    }

    /**
     * Builds a post entity from a local media file and queues it. For type 5 (video), durationMs is a
     * duration in milliseconds, for example 2500 becomes 3 and 2499 becomes 2.
     */
    public void createAndEnqueuePost(ArrayList homes, int fileType, long durationMs, String filePath, double lat, double lng, String address, String areaCode, int contentType, String extJson, int width, int height, int homePrivacy) {
        // The size string is always set. For type 5 a thumbnail is written beside the video, so
        // /x/clip.mp4 gives /x/clip_thumb.jpg, and that path becomes the image path. Types 1 and 2
        // carry only path and type, and any other type leaves the media list empty.
        MediaResource mediaResource = new MediaResource();
        String separator = ",";
        mediaResource.setImageSize(new StringBuilder(String.valueOf(width)).append(separator).append(height).toString());
        ArrayList mediaList = new ArrayList();
        if (fileType == 5) {
            // duration in milliseconds, rounded to whole seconds
            mediaResource.setFileTime(durationMs % 1000 >= 500 ? (durationMs / 1000) + 1 : durationMs / 1000);
            mediaResource.setFilePath(filePath);
            mediaResource.setFileType(fileType);
            // A path with no '.' would make substring throw.
            int dotIndex = filePath.lastIndexOf(".");
            String thumbPath = new StringBuilder(String.valueOf(filePath.substring(0, dotIndex))).append("_thumb.jpg").toString();
            ImChatHelper.saveBitmap(thumbPath, BitmapUtil.getVideoThumbnail(filePath));
            mediaResource.setFileImagePath(thumbPath);
            mediaList.add(mediaResource);
        } else if (fileType == 1 || fileType == 2) {
            mediaResource.setFilePath(filePath);
            mediaResource.setFileType(fileType);
            mediaList.add(mediaResource);
        }
        VirtualHomePostInfo virtualHomePostInfo = new VirtualHomePostInfo();
        // Overwritten with the homePrivacy argument near the end, so the argument is what gets
        // queued.
        virtualHomePostInfo.setHomePrivacy(0);
        // publishType 1 routes the entry to publishHomePost in publishPostWithMedia.
        virtualHomePostInfo.setPublishType(1);
        virtualHomePostInfo.setSender(AccountManager.getInstance().getCurrentUser());
        virtualHomePostInfo.setCtime(System.currentTimeMillis());
        virtualHomePostInfo.setLocalFilePath(filePath);
        virtualHomePostInfo.setMediaList(mediaList);
        virtualHomePostInfo.setAid(AccountManager.getInstance().getAccountId());
        virtualHomePostInfo.setLat(lat);
        virtualHomePostInfo.setLng(lng);
        virtualHomePostInfo.setAreacode(areaCode);
        virtualHomePostInfo.setAddress(address);
        virtualHomePostInfo.setContentType(contentType);
        virtualHomePostInfo.setType(contentType);
        virtualHomePostInfo.setExtJsonStr(extJson);
        // Runs after the other fields are set. The publish callbacks broadcast this uidStr
        // together with the server id.
        virtualHomePostInfo.generateUidStr();
        StringBuffer stringBuffer = new StringBuffer();
        String pubHomeIds = null;
        // Home ids are joined with commas and the trailing comma is cut off, so ids 12 and 34 give
        // "12,34". A null or empty list leaves pubHomeIds null.
        if (homes != null && homes.size() > 0) {
            for (int i = 0; i < homes.size(); i++) {
                stringBuffer.append(((VirtualHomeInfo) homes.get(i)).getId());
                stringBuffer.append(separator);
            }
            pubHomeIds = stringBuffer.toString().substring(0, stringBuffer.length() - 1);
        }
        virtualHomePostInfo.setPubHomeIds(pubHomeIds);
        virtualHomePostInfo.setHomePrivacy(homePrivacy);
        // getInstance runs again so the current account's queue is loaded before the entry is
        // added.
        getInstance().enqueue(virtualHomePostInfo);
    }

    /**
     * Sends one media entry per request. The first element is removed from mediaList and sent, and
     * the rest travels in the callback so a retry can put the sent entry back at the front.
     * publishType 0 goes to publishChatPost with PostHomeCallback, and 1 goes to publishHomePost
     * with PostFaceChatCallback.
     */
    protected void publishPostWithMedia(ArrayList mediaList, VirtualHomePostInfo virtualHomePostInfo) {
        String str = "";
        AccountManager accountManager = AccountManager.getInstance();
        MediaResource mediaResource = mediaList.isEmpty() ? null : (MediaResource) mediaList.remove(0);
        ArrayList postedMedia = new ArrayList();
        if (mediaResource != null) {
            postedMedia.add(mediaResource);
        }
        // An empty list, as for contentType 7, is sent as the JSON array "[]".
        String toJson = new Gson().toJson((Object) postedMedia);
        // The chat post uses the main map location from LocationHelper, while the home post uses
        // the coordinates stored on the entity.
        double mainMapLat = LocationHelper.getMainMapLat(accountManager);
        double mainMapLng = LocationHelper.getMainMapLng(accountManager);
        String content = virtualHomePostInfo.getContent();
        if (virtualHomePostInfo.getPublishType() == 0) {
            ContactHelper.publishChatPost(str, content, virtualHomePostInfo.getHomeId(), virtualHomePostInfo.getSingleChatId(), 4, 0, toJson, str, str, 0.0d, 0, 0, 0, 0, 2, 2, str, mainMapLat, mainMapLng, str, str, 1, str, str, str, 1, new PostHomeCallback(this, virtualHomePostInfo, accountManager, mediaList, mediaResource));
        } else if (virtualHomePostInfo.getPublishType() == 1) {
            ContactHelper.publishHomePost(str, str, virtualHomePostInfo.getHomeId(), virtualHomePostInfo.getContentType(), 0, toJson, str, str, 0.0d, 0, 0, 0, 0, 2, 2, str, virtualHomePostInfo.getLat(), virtualHomePostInfo.getLng(), virtualHomePostInfo.getAddress(), virtualHomePostInfo.getAreacode(), virtualHomePostInfo.getHomePrivacy(), str, str, virtualHomePostInfo.getExtJsonStr(), virtualHomePostInfo.getPubHomeIds(), new PostFaceChatCallback(this, virtualHomePostInfo, postedMedia, mediaResource, mediaList));
        }
    }

    public void notifyQueueUpdated() {
        EventBus.getDefault().post(new Intent("UploadInBackgroundController_INTENT_UPDATE_BY_UPLOAD_IN_BACKGROUND_CONTROLLER"));
    }

    public void processQueue() {
        // Any pending one-second recheck is cancelled, since this pass replaces it.
        this.handler.removeCallbacks(this.processRunnable);
        synchronized (uploadQueue) {
            // Only the head is examined, and nothing new starts while it is uploading, so entries
            // upload one at a time in queue order.
            if (!uploadQueue.isEmpty()) {
                BaseUploadInBackgroundEntity baseUploadInBackgroundEntity = (BaseUploadInBackgroundEntity) uploadQueue.get(0);
                if (this.cancelledUids.contains(baseUploadInBackgroundEntity.getUidLong())) {
                    uploadQueue.remove(baseUploadInBackgroundEntity);
                    persistQueue();
                    // The pass repeats through recursion, so a run of cancelled heads is cleared
                    // in one call.
                    processQueue();
                } else if (!baseUploadInBackgroundEntity.isUploading()) {
                    int yourTurn = baseUploadInBackgroundEntity.yourTurn();
                    if (yourTurn == 1) {
                        // not ready yet: move to the end and check again later
                        uploadQueue.remove(baseUploadInBackgroundEntity);
                        // The rotation is not saved, so the stored order stays unchanged until the
                        // next save.
                        uploadQueue.add(baseUploadInBackgroundEntity);
                        this.handler.removeCallbacks(this.processRunnable);
                        this.handler.postDelayed(this.processRunnable, 1000);
                    } else if (yourTurn == 2) {
                        // entity gave up: drop it
                        uploadQueue.remove(baseUploadInBackgroundEntity);
                        baseUploadInBackgroundEntity.killed();
                        persistQueue();
                        processQueue();
                    } else {
                        // Any yourTurn other than 1 or 2 starts the upload. The flag is set before
                        // dispatch, so later processQueue calls during the upload leave the head
                        // alone.
                        baseUploadInBackgroundEntity.setUploading(true);
                        dispatchUpload(baseUploadInBackgroundEntity);
                    }
                }
            }
        }
    }
}
