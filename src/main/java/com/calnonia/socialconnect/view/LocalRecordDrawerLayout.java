/*
 * Shows local records of text, image, voice, video and link types in a vertical layout, loads them
 * page by page from RecordHelper on a background task, and lets the user add text and voice
 * records from a BottomIMBar, play voice records, edit, delete, collect and forward them. A single
 * record goes through sendRecord, which collects it (operationType 2) or forwards it
 * (operationType 3), uploading local media first when needed. A batch forward or batch collect
 * (operationType 0 or 1) goes through processForwardRecords, which uploads local media one at a
 * time through advanceUpload and then posts message 1 to resultHandler to finish. The records
 * list, selectedRecords, selectedIndex, operationType, sendIndex, pendingRecords and localPathMap
 * are shared by these paths. The constructors only inflate and find views: setTargetAid and
 * setHomeId must come before refreshAllRecords, which creates uiHandler, voicePlayer and
 * recordAdapter that most other public methods then depend on.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.blur.BlurringView;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusRedPointViewWithStroke;
import com.calnonia.core.widget.view.CusVoiceSeekBarView;
import com.calnonia.core.widget.view.IMVoiceInputButton;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.CloudContactLoader;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMConver;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.HomeMyselfAct;
import com.calnonia.socialconnect.activity.IMGEdit2Activity;
import com.calnonia.socialconnect.activity.SelectTransmitTargetAct;
import com.calnonia.socialconnect.activity.TouchGalleryActivity;
import com.calnonia.socialconnect.adapter.MyRecordAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.controller.RedPointManager;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.RecordHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.ImFileUploader;
import com.calnonia.socialconnect.util.MediaUploader;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ViewHelper;

import account.AccountManager;
import analytics.Analytics;
import app.unreadbadge.CollectManager;
import app.unreadbadge.RecordBuilder;
import app.constants.AppUrls;
import app.constants.NotificationSettings;
import handler.MediaHandler;
import app.im.send.IMSendManager;
import logging.Logger;
import app.settings.CacheKeys;
import app.settings.SettingManager;
import app.chat.media.AudioManager;
import app.chat.media.AudioParamsHolder;
import task.async.ObjectJob;
import task.async.ObjectArrayTask;
import task.async.TaskRunner;
import app.voice.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Many paths cast the context to AbsBaseActivity or Activity to show dialogs, launch pickers and
 * submit sends, so the layout must be created inside such an activity.
 */
public class LocalRecordDrawerLayout extends LinearLayout {
  /**
   * Prefixes the target account id, so an id of 42 gives "LOCALRECORD_42".
   */
  public static String buildLocalRecordKey(long targetAid) {
    return "LOCALRECORD_" + targetAid;
  }

  /**
   * Called by loadRecordsPage with the two values parsed back from its background job's "id,count"
   * string; the first value is the maxRecordId the page was requested with, not an id read from
   * the loaded rows.
   */
  private interface OnRecordsLoadedListener {
    void onRecordsLoaded(long lastRecordId, int loadedCount);
  }

  /**
   * Delay used when playVoiceRecord posts progressThread to uiHandler after playback starts or
   * switches.
   */
  private final int updateIntervalMs = 50;
  private TopBarForMultiFunc topBar;
  private ImageView rootImage;
  private CircularImage leftAvatar;
  private TextView leftUsername;
  private ImageView searchIcon;
  private ImageView moreIcon;
  private ImageView closeIcon;
  private RecyclerView recordRecycler;
  private SpringView springView;
  /**
   * Used only as a Runnable in the code here: playVoiceRecord posts it to uiHandler, and the stop
   * paths cancel it with removeCallbacks on this same instance, so run executes on the handler's
   * thread and sends message 1010.
   */
  Thread progressThread =
      new Thread() {
        @Override
        public void run() {
          uiHandler.sendEmptyMessage(1010);
          super.run();
        }
      };
  /**
   * Set in refreshAllRecords from GroupApplication; the collect calls in the upload callbacks and
   * sendRecord read its account id.
   */
  private CloudContact selfContact;
  private MyRecordAdapter recordAdapter;
  /**
   * The same list instance is handed to MyRecordAdapter, so every add, remove or reorder here must
   * be followed by an adapter notify call; older pages are inserted at the front and new records
   * appended at the end.
   */
  private List<MyRecord> records = new ArrayList<>();
  /**
   * Created in refreshAllRecords before the adapter, which receives it, and used for voice
   * playback, seeking and stopping.
   */
  protected VoiceRecorder voicePlayer;
  /**
   * Seek bar of the row last played, looked up by playVoiceRecord only when that row's view holder
   * is on screen.
   */
  private CusVoiceSeekBarView voiceSeekBar = null;
  /**
   * Playback progress: set to 50 on a fresh start, to 0 on every stop or switch, and to the user's
   * position on seek.
   */
  private int curProgress;
  private BottomIMBar bottomBar;
  /**
   * True while rows show check boxes; item taps, long-press menus and seeks are ignored while it
   * is set.
   */
  private boolean multiMode;
  /**
   * Records ticked in multi mode; recordsToIMs, the collect-together and delete actions and
   * resultHandler read it, and leaving multi mode clears it.
   */
  private List<MyRecord> selectedRecords = new ArrayList<>();
  /**
   * Restored from the LastVisibleItemPosition preference in refreshAllRecords and otherwise only
   * read and written through the accessors.
   */
  private int firstVisiblePosition = 0;
  private List bgResIds = new ArrayList();
  private Context context;
  /**
   * Audio stream for voice playback; re-read from NotificationSettings.isPublicReceiver before
   * each tap-play and when the voice menu is built, and flipped by the menu's toggle item.
   */
  private int voiceMode = VoiceRecorder.STREAM_EARPIECE;
  private int voiceDurationMs;
  /**
   * Adapter position chosen by the edit, single-forward or multi-select actions, with -1 meaning
   * none; updateRecordContent with id -1, deleteRecord with -1, forwardRecords for a single
   * forward and setMultiMode all read it.
   */
  private int selectedIndex = -1;
  private View bottomBarView;
  /**
   * Chooses how uploads finish: 0 is a batch forward and 1 a batch collect, both finished by
   * resultHandler, while 2 collects and 3 forwards one record straight from the upload callback.
   */
  private int operationType = 0;
  /**
   * Record kept for the contact-selector and single-forward flows, read back through
   * getTranspondRecord.
   */
  private MyRecord transpondRecord;
  private BlurringView blurRoot;
  /**
   * With homeId, picks which records load: both zero loads the account's own records, a positive
   * homeId loads records of the home's members, and anything else loads records related to this
   * account.
   */
  private long targetAid;
  private long homeId;
  private VirtualHomeInfo homeInfo;
  /**
   * resultHandler treats 1 as "all uploads done, finish the batch" and 2 as "dismiss the tip
   * dialog"; sendForwardComplete posts the literal 1, which equals this value.
   */
  private final int msgWhatForwardComplete = 1;
  private final int msgWhatDismissLoading = 2;

  /**
   * Inserts an empty view of the given height as the first child of content_frame so the content
   * starts below the status bar; each call adds another spacer.
   */
  public void addStatusBarPadding(int statusBarHeight) {
    ViewGroup parent = findViewById(R.id.content_frame);
    View view = new View(context);
    ViewGroup.LayoutParams layoutParams =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
    view.setLayoutParams(layoutParams);
    parent.addView(view, 0);
  }

  /**
   * Empties only the in-memory list and refreshes the adapter; nothing is deleted from
   * RecordHelper storage.
   */
  public void clearRecords() {
    records.clear();
    recordAdapter.notifyDataSetChanged();
  }

  /**
   * An id other than -1 is searched linearly, deleted from storage and removed; an unknown id
   * changes nothing except the top-bar buttons refresh.
   */
  public void deleteRecord(long targetRecordId) {
    if (targetRecordId != -1) {
      MyRecord targetRecord = null;
      for ( int i = 0; i < records.size(); i++ ) {
        MyRecord r = records.get ( i );
        if ( targetRecordId == r.getId ( ) ) {
          targetRecord = records.get ( i );
          break;
        }
      }
      if ( targetRecord != null ) {
        RecordHelper.getInstance().deleteRecord ( context, targetRecord.getId ( ) );
        records.remove ( targetRecord );
        recordAdapter.notifyDataSetChanged ( );
      }
    } else {
      // This branch touches only the in-memory list and needs selectedIndex to be a valid
      // position; with -1 the remove call throws IndexOutOfBoundsException.
      records.remove(selectedIndex);
      recordAdapter.notifyItemRemoved(selectedIndex);
    }
    updateRightButtons();
  }

  /**
   * Deletes the first record with the id from storage and from the list, then refreshes the
   * top-bar buttons even when no record matched.
   */
  public void deleteRecordById(long recordId) {
    for (MyRecord record : records) {
      if (record.getId() == recordId) {
        RecordHelper.getInstance().deleteRecord(context, record.getId());
        records.remove(record);
        recordAdapter.notifyDataSetChanged();
        // Leaving the loop right after remove keeps the for-each iterator from throwing
        // ConcurrentModificationException on its next step.
        break;
      }
    }
    updateRightButtons();
  }

  // 如果文件已存在直接回调成功；如果文件不存在则下载文件，下载成功再回调
  protected void ensureAudioFile(MyRecord record, final int position, final String currentPath, final Runnable onReady, final Runnable onDownloaded) {
    // Only the first media item is used, so the record must carry at least one.
    final MediaResource resource = record.getMediaList().get(0);
    // 本地音频文件不存在时先下载
    if (StringUtil.isNotEmpty(currentPath) && new File(currentPath).exists()) {
      // A local file present runs onReady at once on the caller's thread; onDownloaded is then
      // never used.
      if (onReady != null) onReady.run();
    } else {
      // Without a remote path there is nothing to download, so neither callback runs and only the
      // toast is shown.
      if ( TextUtils.isEmpty ( resource.getFilePath() ) ) {
        Toast.makeText(context, "获取语音文件失败", Toast.LENGTH_SHORT).show();
        return;
      }
      new Thread(new Runnable() {
        @Override
        public void run() {
          try {
            // The download target is a new file in the account's AUDIO directory named by the
            // current millisecond count plus ".amr".
            String path = StoragePaths.getUserDirFor("AUDIO") + File.separator + System.currentTimeMillis () + ".amr";
            int size = FileUtils.downloadFile(ImageUrlUtil.toFullUrl(resource.getFilePath()), path);
            // Any positive size counts as success; zero or a negative size is posted to uiHandler
            // as message 1011 with that size as its object.
            if (size > 0) {
              // Writing the local path into the shared MediaResource is what lets the onDownloaded
              // runnable read it back and replay from disk; the change is not written to
              // RecordHelper here.
              resource.setFilePath(path);
              // Skips the callback once the activity is finishing, so no replay starts on a
              // closing screen. An exception from the download is reported as a failure through
              // message 1011.
              if (!((AbsBaseActivity) context).isFinishing() && onDownloaded != null) {
                ((AbsBaseActivity) context).runOnUiThread(onDownloaded);
              }
            } else {
              Message.obtain(uiHandler, 1011, size).sendToTarget();
            }
          } catch (Exception e) {
            Message.obtain(uiHandler, 1011, 0).sendToTarget();
          }
        }
      }).start();
    }
  }

  public boolean isMultiMode() {
    return multiMode;
  }

  public BottomIMBar getBottomIMBar() {
    return bottomBar;
  }

  public int getCurProgress() {
    return curProgress;
  }

  /**
   * Getter for the value restored from preferences in refreshAllRecords or set by
   * setFirstVisibleItemPosition.
   */
  public int getFirstVisibleItemPosition() {
    return firstVisiblePosition;
  }

  public MyRecord getTranspondRecord() {
    return transpondRecord;
  }

  public View getVoiceInputView() {
    return bottomBar.getVoice_input();
  }

  /**
   * Finds the target by id, or by selectedIndex when the id is -1, then applies the change
   * according to the record type, refreshes the list, posts an update broadcast and refreshes the
   * top-bar buttons; no match does nothing.
   */
  public void updateRecordContent(long recordId, String path, String text, boolean aiTextEdited) {
    MyRecord targetRecord = null;
    if (recordId != -1) {
      for (MyRecord r: records) {
        if (r.getId() == recordId) {
          targetRecord = r;
          break;
        }
      }
    } else if (selectedIndex != -1) {
      targetRecord = records.get(selectedIndex);
    }

    if (targetRecord != null) {
      // The record is marked open before any type branch, so the flag is set even for types that
      // none of the branches change.
      targetRecord.setOpen(true);
      if (targetRecord.getType() == 1) { // 文本
        // 编辑文本的话，要把旧的移除，新增一条
        RecordHelper.getInstance().deleteRecord(context, targetRecord.getId());
        // onRefresh pages older records by the id of the first record, so ids act as a time order;
        // giving the edited text the current millis as id and create time moves it to the newest
        // place, matching its move to the end of the list.
        targetRecord.setId(System.currentTimeMillis());
        targetRecord.setCreateTime(System.currentTimeMillis());
        targetRecord.setContent(text);
        records.remove(targetRecord);
        records.add(targetRecord);
        RecordHelper.getInstance().insertRecord(context, targetRecord, GroupApplication.getInstance().getAccountId());
      } else if (targetRecord.getType() == 3) { // 语音
        // Empty or null text is stored as the empty string; either way the edited flag is taken
        // from the caller.
        if (StringUtil.isNotEmpty(text)) {
          targetRecord.setAudioText(text);
          targetRecord.setAudioTextEdited(aiTextEdited);
        } else {
          targetRecord.setAudioText("");
          targetRecord.setAudioTextEdited(aiTextEdited);
        }
        // Voice records are updated in place under their existing id and keep their list position.
        RecordHelper.getInstance().updateRecord(context, targetRecord);
      } else if (targetRecord.getType() == 2) { // 图片
        // The image path is replaced with the given path, the record moves to the end and is
        // inserted under its unchanged id without a prior delete.
        targetRecord.getMediaList().get(0).setFilePath(path);
        records.remove(targetRecord);
        records.add(targetRecord);
        RecordHelper.getInstance().insertRecord(context, targetRecord, GroupApplication.getInstance().getAccountId());
      }
      recordAdapter.notifyDataSetChanged();
      sendUpdateBroadcast();
      // Only voice records stay where they were; text and image records moved to the end, so the
      // list scrolls to the last row to show them.
      if ( targetRecord.getType ( ) != 3 ) {
        if ( records.size ( ) > 0 ) {
          recordRecycler.scrollToPosition ( records.size ( ) - 1 );
        }
      }
      updateRightButtons();
    }
  }

  /**
   * Passes -1 so the record at selectedIndex is changed; the path argument is the empty string,
   * which the image branch would store as the file path.
   */
  public void updateRecordText(String text, boolean aiTextEdited) {
    updateRecordContent(-1, "", text, aiTextEdited);
  }

  /**
   * Returns true when the back press was used to leave multi mode, so the caller should not handle
   * it further.
   */
  public boolean handleBackPress() {
    if (multiMode) {
      setMulti(false);
      return true;
    }
    return false;
  }

  /**
   * Built by recordsToIMs when a batch forward starts; forwardRecords sends it directly in
   * one-by-one mode, while resultHandler merges it into one forwarded item.
   */
  private List<IM> transmitImList;
  /**
   * Destination fields written by forwardRecords and read by recordToIM and buildForwardIM; a
   * privacy of 6 makes those calls pass false to setValraLiaIM.
   */
  private long toAccount = 0;
  private long imGroupId = 0;
  private int privacy = -1;
  private int showFlagNew = 1;
  /**
   * Index into pendingRecords of the upload in progress. It is reset to 0 when resultHandler
   * handles message 1 or an upload fails, so a new batch must not start before the previous one
   * reports completion.
   */
  private int sendIndex = 0;
  /**
   * Records queued for upload by processForwardRecords; it holds the caller's list, indexed by
   * sendIndex.
   */
  private List<MyRecord> pendingRecords;
  /**
   * Maps each uploaded record's local path to its server path; advanceUpload fills it and
   * resultHandler uses it to rewrite paths in transmitImList, and leaving multi mode clears it.
   */
  private Map localPathMap = new HashMap();

  /**
   * Uploads one file through ImFileUploader; advanceUpload and processForwardRecords use it for
   * type 3 records, and sendRecord uses it for local voice files under the size limit.
   */
  private void uploadVideo(final MyRecord record, final String path) {
    ImFileUploader imFileUploader = new ImFileUploader(context);
    imFileUploader.setListener(
        new MediaUploader.UploadCallback() {
          @Override
          public void onComplete() {
            // Goes to uiHandler, not resultHandler.
            uiHandler.sendEmptyMessage(2);
          }

          @Override
          public void onFailure() {
            // A failure ends the chain: sendIndex returns to 0 and message 2 dismisses the tip
            // dialog without sending or collecting anything.
            sendIndex = 0;
            resultHandler.sendEmptyMessage(msgWhatDismissLoading);
          }

          @Override
          public void onSuccess(ArrayList mrs) {
            // Batch operations hand the server path to advanceUpload to continue the chain; single
            // collect or forward stores it into the record, persists it and finishes at once.
            if (operationType != 2 && operationType != 3) {
              advanceUpload(((MediaResource) mrs.get(0)).getFilePath());
            } else {
              record.getMediaList().get(0)
                  .setFilePath(((MediaResource) mrs.get(0)).getFilePath()); // 替换成网络路径
              RecordHelper.getInstance().updateRecord(context, record);
              if (operationType == 2) {
                CollectManager.getInstance()
                    .collect(
                        (AbsBaseActivity) context,
                        selfContact.getAccountId(),
                        record.getType(),
                        "",
                        mrs,
                        null);
              } else
                forwardRecord(record, "", mrs);
            }
          }
        });
    ArrayList<String> m = new ArrayList<>();
    m.add(path);
    imFileUploader.upload(m);
  }

  private void uploadAudio(final MyRecord record, final String path) {
    // Fully qualified because another class named MediaUploader is imported for the other two
    // upload methods.
    app.transfer.MediaUploader mediaUploader = new app.transfer.MediaUploader();
    mediaUploader.setListener(
        new app.transfer.MediaUploader.UploadListener() {
          // Completion here ends the chain state and dismisses the dialog, just as the failure
          // handlers of the other two upload methods do.
          @Override
          public void onComplete() {
            sendIndex = 0;
            resultHandler.sendEmptyMessage(msgWhatDismissLoading);
          }

          @Override
          public void onFailed() {

          }

          @Override
          public void onSuccess(ArrayList ids) {
            if (operationType != 2 && operationType != 3) {
              advanceUpload((String) ids.get(0));
            } else {
              record.getMediaList().get(0).setFilePath((String) ids.get(0));
              RecordHelper.getInstance().updateRecord(context, record);
              ArrayList<MediaResource> list = new ArrayList<>();
              MediaResource media = new MediaResource();
              media.setFilePath((String) ids.get(0));
              list.add(media);
              if (operationType == 2) {
                CollectManager.getInstance()
                        .collect(
                                (AbsBaseActivity) context,
                                selfContact.getAccountId(),
                                record.getType(),
                                "",
                                list,
                                null);
              } else forwardRecord(record, "", list);
            }
          }
        });
    // Builds the upload target from fixed arguments and the file path.
    String fileClass = ContactHelper.getUploadUrl(1, 0, 2, path);
    ArrayList<String> pathList = new ArrayList<>();
    pathList.add(path);
    mediaUploader.uploadFileList(fileClass, pathList, false);
  }

  /**
   * Uploads one file with MediaUploader.uploadVideos; advanceUpload and processForwardRecords use
   * it for type 4 records and sendRecord for local video files under the size limit.
   */
  private void uploadMedia(final MyRecord record, final String path) {
    MediaUploader mediaUploader = new MediaUploader(context);
    mediaUploader.setListener(
        new MediaUploader.UploadCallback() {
          @Override
          public void onFailure() {
            sendIndex = 0;
            resultHandler.sendEmptyMessage(msgWhatDismissLoading);
          }

          @Override
          public void onComplete() {}

          @Override
          public void onSuccess(ArrayList mrs) {
            if (operationType != 2 && operationType != 3) {
              advanceUpload(((MediaResource) mrs.get(0)).getFilePath());
            } else {
              MediaResource uploaded = (MediaResource) mrs.get(0);
              record.getMediaList().get(0).setFilePath(uploaded.getFilePath());
              record.getMediaList().get(0)
                  .setFileImagePath(uploaded.getFileImagePath());
              // The returned file time is scaled by 1000, so 12 becomes 12000, the same factor
              // playVoiceRecord applies to reach milliseconds.
              record.getMediaList().get(0)
                  .setFileTime(uploaded.getFileTime() * 1000L);
              // The uploaded resource is scaled too, so the list passed to collect or forward
              // carries the same value as the stored record.
              uploaded.setFileTime(uploaded.getFileTime() * 1000L);
              RecordHelper.getInstance().updateRecord(context, record);
              if (operationType == 2) {
                CollectManager.getInstance()
                    .collect(
                        (AbsBaseActivity) context,
                        selfContact.getAccountId(),
                        record.getType(),
                        "",
                        mrs,
                        null);
              } else forwardRecord(record, "", mrs);
            }
          }
        });
    ArrayList<String> m = new ArrayList<>();
    m.add(path);
    mediaUploader.uploadVideos(m);
  }

  /**
   * Hides the right buttons when there are no records; otherwise shows button 24, which onAction
   * maps to leaving multi mode, or button 23, which enters it.
   */
  private void updateRightButtons() {
    if (records.isEmpty()) topBar.clearRightButtons();
    else if (isMultiMode()) {
      topBar.setRightButtons(new int[]{24});
    } else topBar.setRightButtons(new int[]{23});
  }

  /**
   * Upload callbacks may run off the main thread, so this hops to the UI thread before posting
   * message 1 to resultHandler.
   */
  private void sendForwardComplete() {
    ((AbsBaseActivity) context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
            resultHandler.sendEmptyMessage(1);
        }
    });
  }

  /**
   * Records the old-to-new path mapping, writes the server path into the current pending record
   * and persists it, then starts the next upload or, after the last one, posts completion; with
   * three pending records the third success makes sendIndex 3, equal to the size, and completion
   * follows.
   */
  private void advanceUpload(String newPath) {
    // The key is the local path from before the replace, which is what the IMs in transmitImList
    // still hold, so resultHandler can find their server paths.
    localPathMap.put(pendingRecords.get(sendIndex).getMediaList().get(0).getFilePath(), newPath);
    pendingRecords.get(sendIndex).getMediaList().get(0).setFilePath(newPath);
    RecordHelper.getInstance().updateRecord(context, pendingRecords.get(sendIndex));
    sendIndex++;
    if (sendIndex < pendingRecords.size()) {
      MyRecord record = pendingRecords.get(sendIndex);
      // forwardRecords and the collect-together action only queue types 2, 3 and 4, so for those
      // lists one of these branches starts the next upload.
      if (record.getType() == 2) { // 图片
        uploadAudio(record, record.getMediaList().get(0).getFilePath());
      } else if (record.getType() == 3) { // 语音
        uploadVideo(record, record.getMediaList().get(0).getFilePath());
      } else if (record.getType() == 4) { // 视频
        uploadMedia(record, record.getMediaList().get(0).getFilePath());
      }
    } else {
      sendForwardComplete(); // 通知UiThread 发送
    }
  }

  /**
   * Collects (operationType 2) or forwards (operationType 3) one record: text and link records go
   * straight through, media already on the server goes straight through, and local media is
   * uploaded first, finishing in the upload callback.
   */
  private void sendRecord(MyRecord record) {
    switch (record.getType()) {
      case 1:
        if (operationType == 2) { // 收藏
          CollectManager.getInstance()
              .collect(
                  (AbsBaseActivity) context,
                  selfContact.getAccountId(),
                  record.getType(),
                  record.getContent(),
                  null,
                  null);
        } else if (operationType == 3) { // 单个转发
          forwardRecord(record, record.getContent(), null);
        }
        break;
      case 2: // 图片
        // Paths beginning with "/upload" are treated throughout as server paths that need no
        // upload; sendIM uses the same test to set needToUpload.
        if (record.getMediaList().get(0).getFilePath().startsWith("/upload")) {
          if (operationType == 2) { // 收藏
            CollectManager.getInstance()
                .collect(
                    (AbsBaseActivity) context,
                    selfContact.getAccountId(),
                    record.getType(),
                    "",
                    record.getMediaList(),
                    null);
          } else if (operationType == 3) { // 单个转发
            forwardRecord(record, "", record.getMediaList());
          }
        } else
          uploadAudio(record, record.getMediaList().get(0).getFilePath());
        break;
      case 3: // 语音
        String voicePath = record.getMediaList().get(0).getFilePath();
        if (voicePath.startsWith("/upload")) {
          if (operationType == 2) { // 收藏
            CollectManager.getInstance()
                .collect(
                    (AbsBaseActivity) context,
                    selfContact.getAccountId(),
                    record.getType(),
                    "",
                    record.getMediaList(),
                    null);
          } else if (operationType == 3) { // 单个转发
            forwardRecord(record, "", record.getMediaList());
          }
        } else {
          File f = new File(voicePath);
          // 50 * 1024 * 1024 is 52,428,800 bytes; File.length returns 0 for a missing file, so a
          // missing voice file falls through to the upload.
          if (f.length() >= 50 * 1024 * 1024L) {
            ((AbsBaseActivity) context).dismissTipDialog();
            if (operationType == 2) { // 收藏
              // Mode 0 says the content cannot be collected and mode 1 that it cannot be sent; no
              // upload starts.
              showOversizeDialog(0);
            } else if (operationType == 3) { // 单个转发
              showOversizeDialog(1);
            }
          } else uploadVideo(record, voicePath);
        }
        break;
      case 4: // 视频
        String path = record.getMediaList().get(0).getFilePath();
        if (path.startsWith("/upload")) {
          if (operationType == 2) { // 收藏
            CollectManager.getInstance()
                .collect(
                    (AbsBaseActivity) context,
                    selfContact.getAccountId(),
                    record.getType(),
                    "",
                    record.getMediaList(),
                    null);
          } else if (operationType == 3) { // 单个转发
            forwardRecord(record, "", record.getMediaList());
          }
        } else {
          File f = new File(path);
          if (f.length() >= 50 * 1024 * 1024L) {
            ((AbsBaseActivity) context).dismissTipDialog();
            if (operationType == 2) { // 收藏
              showOversizeDialog(0);
            } else if (operationType == 3) { // 单个转发
              showOversizeDialog(1);
            }
          } else uploadMedia(record, path);
        }
        break;
      case 8:
        if (operationType == 2) { // 收藏
          // A link is collected as the JSON string of the "link" object stored in the record's ext
          // json.
          JSONObject clientJson =
              JsonReflector.getValue(record.getExtJsonStr(), "link", JSONObject.class);
          CollectManager.getInstance()
              .collect(
                  (AbsBaseActivity) context,
                  selfContact.getAccountId(),
                  record.getType(),
                  clientJson.toString(),
                  null,
                  null);
        } else if (operationType == 3) { // 单个转发
          forwardRecord(record, record.getContent(), null);
        }
        break;
    }
  }

  /**
   * Stores the content to transmit in RecordBuilder, media list for media records and text for
   * text and link records, then hands link records to forwardLink and opens the target picker with
   * request code 1000 for all others.
   */
  private void forwardRecord(MyRecord record, String content, ArrayList<MediaResource> mediaList) {
    if (record.getType() != 1 && record.getType() != 8) {
      RecordBuilder.getInstance().setTransmitContent("", mediaList);
    } else {
      RecordBuilder.getInstance().setTransmitContent(content, null);
    }
    if (record.getType() == 8) {
      forwardLink(record);
    } else {
      setTranspondRecord(record);
      ImSelectionManager.getInstance().clearMessages();
      ImSelectionManager.getInstance().setFilterFileTypes(true);
      ImSelectionManager.getInstance().setAllTypesAllowed(true);
      // Queues one IM built with id 0 from the record and the current destination fields as the
      // only selected item.
      ImSelectionManager.getInstance().addMessage(recordToIM(record, 0));
      Intent intent = new Intent(context, SelectTransmitTargetAct.class);
      ActivityLauncher.startActivityForResultWithAnim((AbsBaseActivity) context, intent, 1000);
    }
  }

  /**
   * Created with the no-argument Handler constructor, so it runs on the thread that built this
   * view; message 1 finishes a batch forward or batch collect and always resets sendIndex, while
   * message 2 only dismisses the tip dialog.
   */
  Handler resultHandler =
      new Handler() {
        @Override
        public void handleMessage(Message msg) {
          switch (msg.what) {
            case 1:
              ((AbsBaseActivity) context).dismissTipDialog();
              if (operationType == 0) {
                for (IM im : transmitImList) {
                  // Types 1, 3 and 5 are the ones recordToIM gives image, voice and video records.
                  if (im.getFileType() == 1
                      || im.getFileType() == 3
                      || im.getFileType() == 5) {
                    // Local paths are swapped for the server paths advanceUpload recorded; a path
                    // with no map entry would be replaced by null.
                    if (!im.getFilePath().startsWith("/upload"))
                      im.setFilePath((String) localPathMap.get(im.getFilePath()));
                  }
                }
                IM im =
                    buildForwardIM(transmitImList, toAccount, imGroupId, privacy, showFlagNew);
                // buildForwardIM returns null when the record set JSON cannot be built or its
                // compressed form is empty; the batch then ends with only a toast.
                if (im == null) {
                  Logger.toast("转发失败");
                  ((AbsBaseActivity) context).dismissTipDialog();
                  sendIndex = 0;
                  return;
                }
                sendIM(im);
                transmitImList.clear();
                ImSelectionManager.getInstance().clearMessages();
                Toast.makeText(context, "已转发", Toast.LENGTH_SHORT).show();
              } else if (operationType == 1) { // 合并收藏
                List<MediaResource> mrs = new ArrayList<>();
                // Text records become a fresh resource with file type 0, media records reuse their
                // own first MediaResource with file type 1, 3 or 5, and any other type adds an
                // empty resource carrying only the sender fields.
                for (int i = 0; i < selectedRecords.size(); i++) {
                  MyRecord record = selectedRecords.get(i);
                  MediaResource mr = new MediaResource();
                  if (record.getType() == 1) {
                    mr.setContent(record.getContent());
                    mr.setFileType(0);
                  } else if (record.getType() == 2) {
                    // The record's own object is reused, so the file-type and sender setters below
                    // also change the record's media in memory.
                    mr = record.getMediaList().get(0);
                    mr.setFileType(1);
                  } else if (record.getType() == 3) {
                    mr = record.getMediaList().get(0);
                    mr.setFileType(3);
                  } else if (record.getType() == 4) {
                    mr = record.getMediaList().get(0);
                    mr.setFileType(5);
                  }
                  mr.setFromCreateTime(record.getCreateTime());
                  mr.setFromPersonAid(GroupApplication.getInstance().getAccountId());
                  mr.setFromPersonLogo(GroupApplication.getInstance().getLogo());
                  mr.setFromPersonName(GroupApplication.getInstance().getUserName());
                  mrs.add(mr);
                }
                CollectManager.getInstance()
                    .collectMessages(
                        ((AbsBaseActivity) context),
                        GroupApplication.getInstance().getAccountId(),
                        mrs,
                        new CollectManager.CollectCallback() {
                          @Override
                          public void onSuccess() {
                            ((AbsBaseActivity) context).dismissTipDialog();
                            // Multi mode is left only after a successful collect, because the loop
                            // above reads selectedRecords, which leaving multi mode clears.
                            setMulti(false);
                          }

                          @Override
                          public void onFailure() {
                            ((AbsBaseActivity) context).dismissTipDialog();
                          }
                        });
              }
              sendIndex = 0;
              break;
            case 2:
              ((AbsBaseActivity) context).dismissTipDialog();
              break;
          }
        }
      };

  /**
   * Writes every in-memory record back to storage, clears the adapter's expand states, then
   * reloads the first page, which replaces the list.
   */
  public void refreshRecordsAfterSave() {
    for (MyRecord record: records) {
      RecordHelper.getInstance().updateRecord(context, record);
    }

    recordAdapter.clearExpandStates();
    loadRecords();
  }

  /**
   * Stores the chosen destination, then sends by one of three paths: a single record for
   * operationType 3, each prepared IM for one-by-one forwarding, or a merged forward that uploads
   * local media first.
   */
  public void forwardRecords(
      long toAccount, long imGroupId, int privacy, int showFlagNew) {
    // The fields are set first because recordToIM and buildForwardIM read toAccount, imGroupId,
    // privacy and showFlagNew.
    this.toAccount = toAccount;
    this.imGroupId = imGroupId;
    this.privacy = privacy;
    this.showFlagNew = showFlagNew;
    if (operationType == 3) { // 本地单个转发
      // selectedIndex was set by the single-forward item action before sendRecord opened the
      // picker; link records were queued in ImSelectionManager by forwardLink and are sent from
      // there.
      if (records.get(selectedIndex).getType() == 8) {
        forwardPendingIMs();
      } else {
        IM im = recordToIM(records.get(selectedIndex), 0);
        im.setPrivacy(privacy);
        im.setValraLiaIM(privacy != 6);
        // The thread id is looked up before the IM's destination is assigned again below, relying
        // on recordToIM having already copied toAccount and imGroupId.
        long groupId = ImConversationHelper.getOrCreateThreadId(context, im, 0);
        im.setToAccount(toAccount);
        im.setImGroupId(imGroupId);
        im.setGroupId(groupId);
        sendIM(im);
      }
    } else if (ImSelectionManager.getInstance().getFilterFileTypes()) {
      for (int i = 0; i < transmitImList.size(); i++) {
        IM im = transmitImList.get(i);
        im.setValraLiaIM(privacy != 6);
        im.setToAccount(toAccount);
        im.setImGroupId(imGroupId);
        long groupId = ImConversationHelper.getOrCreateThreadId(context, im, 0);
        im.setGroupId(groupId);
        sendIM(im);
      }
      ImSelectionManager.getInstance().clearMessages();
      setMulti(false);
      Toast.makeText(context, "已转发", Toast.LENGTH_SHORT).show();
      transmitImList.clear();
    } else {
      // Only local image, voice and video records are queued for upload; text, links and media
      // already on the server keep their paths.
      List<MyRecord> forwardList = new ArrayList<>();
      for (MyRecord record : selectedRecords) {
        if (record.getType() != 2
            && record.getType() != 4
            && record.getType() != 3) continue;
        // 只上传本地的图片、语音、视频
        if (record.getMediaList().get(0)
            .getFilePath()
            .startsWith("/upload")) continue;
        forwardList.add(record);
      }
      ((AbsBaseActivity) context).showTipDialog("正在转发...");
      // With operationType 0 this leaves multi mode before uploading; an empty list goes straight
      // to completion and resultHandler builds the merged item at once.
      processForwardRecords(forwardList);
    }
  }

  /**
   * Ignores updates posted under this view's own key, so its own changes do not trigger a reload;
   * any other key reloads the first page.
   */
  public void onRecordUpdated(String senderKey) {
    if (buildRecordKey().equals(senderKey)) {
      return;
    }
    loadRecordsPage(0, new OnRecordsLoadedListener() {
      @Override
      public void onRecordsLoaded(long maxRecordId, int pageSize) {
        updateRightButtons();
        recordAdapter.notifyDataSetChanged();
      }
    });
  }

  private long lastLoadId = 0;

  /**
   * For targetAid 42 and homeId 0 this gives "RECORD_KEY_42_0".
   */
  private String buildRecordKey() {
    return "RECORD_KEY_" + targetAid + "_" + homeId; // HomeId 为 0 时代表个人好友或自我记录
  }

  /**
   * Loads the first page, makes the list visible, creates the adapter if missing, scrolls to the
   * newest record at the end and refreshes the top-bar buttons.
   */
  private void loadRecords() {
    loadRecordsPage(0, new OnRecordsLoadedListener() {
      @Override
      public void onRecordsLoaded(long maxRecordId, int pageSize) {
        recordRecycler.setVisibility(VISIBLE);
        if (recordAdapter == null) {
          recordAdapter = new MyRecordAdapter(context, records, voicePlayer);
          recordRecycler.setAdapter(recordAdapter);
          recordAdapter.setEmptyView(R.layout.view_empty_myrecord, (ViewGroup) recordRecycler.getParent());
        } else {
          // loadRecords always asks for id 0 and gets 0 back, so it takes the notifyDataSetChanged
          // branch.
          if (maxRecordId > 0) {
            ViewHelper.notifyAdapterWithSpringFooter(recordRecycler, recordAdapter, springView, pageSize);
          } else {
            recordAdapter.notifyDataSetChanged();
          }
        }

        ViewHelper.scrollToPosition(recordRecycler, records.size() - 1);
        updateRightButtons();
      }
    });
  }

  /**
   * Runs the query on a background job that fills pageRecords and returns "maxRecordId,count"; the
   * result callback then replaces the list for id 0 or prepends the page otherwise, and passes the
   * two parsed values to the listener.
   */
  private void loadRecordsPage(final long maxRecordId, final OnRecordsLoadedListener onRecordsLoadedListener) {
    // Read before the job starts, so a first-page reload knows how many rows were already shown.
    final int preLoadSize = records.size();
    final List<MyRecord> pageRecords = new ArrayList<>();
    TaskRunner.withCallback(new ObjectArrayTask() {
      @Override
      public void onResult(Object... results) {
        if (maxRecordId == 0) {
          records.clear();
        }
        // Older pages go at the front because the list is ordered with the newest record last.
        records.addAll(0, pageRecords);
        String result = (String)results[0]; // 格式: maxRecordId,加载条数
        if (onRecordsLoadedListener != null) {
          // A result of "0,20" gives an id of 0 and a count of 20.
          String [] l = result.split ( "," );
          onRecordsLoadedListener.onRecordsLoaded(Long.parseLong(l[0]), Integer.parseInt(l[1]));
        }
      }
    }).addTask(new ObjectJob() {
      @Override
      public Object run() {
        // Older pages load 20 records; a first-page load takes at least 20 but no fewer than
        // already shown, so with 57 records loaded a reload asks for 57.
        int maxPageSize = Math.max(20, maxRecordId != 0 ? 20 : preLoadSize);

        int pageSize;
        if (targetAid == 0 && homeId == 0) { // search from self
          List<MyRecord> loaded = RecordHelper.getInstance().searchRecords(context, "", AccountManager.getInstance().getAccountId(), maxRecordId, maxPageSize);
          pageSize = loaded.size();
          pageRecords.addAll(loaded);
        } else if (homeId > 0) { // search from home
          // Needs homeInfo from setHomeId's cache lookup to supply the home's member ids.
          List<MyRecord> loaded = RecordHelper.getInstance().getRecordsByRelationPersons(context, homeInfo.generateMemberAids(), AccountManager.getInstance().getAccountId(), maxRecordId, maxPageSize);
          pageSize = loaded.size();
          pageRecords.addAll(loaded);
        } else { // search from friend
          List<MyRecord> loaded = RecordHelper.getInstance().getRecordsByRelation(context, targetAid, AccountManager.getInstance().getAccountId(), maxRecordId, maxPageSize);
          pageSize = loaded.size();
          pageRecords.addAll(loaded);
        }

        return maxRecordId + "," + pageSize;
      }
    }).start();
  }

  /**
   * Inflates the layout, wires the top bar, the conversation list, the guide red points and the
   * voice button's permission check, and finds the record views; recordAdapter, voicePlayer and
   * uiHandler are created later in refreshAllRecords.
   */
  private void initView(final Context context) {
    this.context = context;
    setOrientation(LinearLayout.VERTICAL);
    LayoutInflater.from(getContext())
        .inflate(R.layout.layout_drawerlayout_left, this);
    topBar = findViewById(R.id.record_topbar);
    topBar.showCloseIcon();
    topBar.getMoodView().setVisibility(View.GONE);
    topBar.setListener(
        new TopBarForMultiFunc.TopBarListener() {
          @Override
          public void onMoodClick() {}

          @Override
          public void onLogoClick() {}

          @Override
          public void onTitleClick(int index) {}

          @Override
          public void onAction(int buttonType) {
            // 23 and 24 are the button types updateRightButtons shows.
            if (buttonType == 23) {
              setMulti(true);
            }
            if (buttonType == 24) {
              setMulti(false);
            }
            // 99 closes the hosting activity only when targetAid is positive.
            if (buttonType == 99 && targetAid > 0) {
              if (context instanceof Activity) {
                ((Activity) context).finish();
              }
            }
          }
        });

    imListView = findViewById(R.id.recycle_view_im_list);
    LinearLayoutManager lm = new LinearLayoutManager(context);
    imListView.setLayoutManager(lm);
    // Binds RecordConverAdapter to convList, which starts empty.
    convAdapter = new RecordConverAdapter(convList);
    imListView.setAdapter(convAdapter);

    guideViewTen = findViewById(R.id.guide_10);
    guideViewThirteen = findViewById(R.id.guide_13);
    updateGuideVisibility();

    blurRoot = findViewById(R.id.blur_root);
    rootImage = findViewById(R.id.iv_root);
    leftAvatar = findViewById(R.id.iv_img_left);
    leftUsername = findViewById(R.id.tv_username_left);
    searchIcon = findViewById(R.id.iv_search_left);
    closeIcon = findViewById(R.id.iv_close);
    moreIcon = findViewById(R.id.iv_three_point_left);
    recordRecycler = findViewById(R.id.recycle_view_left);
    bottomBar = findViewById(R.id.bottom_bar_left);
    // The offset passed is the negative status bar height.
    bottomBar.attachVoiceView(findViewById(R.id.rl_root), -KeyboardUtil2.getStatusBarHeight(context));
    bottomBar.setOnTouchEventInterceptor(new IMVoiceInputButton.TouchInterceptor() { // 触屏录音 拦截未授权
      @Override
      public boolean intercept(MotionEvent event) {
        if(!((AbsBaseActivity) context).hasPermission(IPermissionEnum.PERMISSION.RECORD_AUDIO)
        || !((AbsBaseActivity) context).hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) { // 没有语音或读写权限时，申请权限
          // Permissions are requested only on ACTION_DOWN so one gesture does not request them
          // again on every move or up event; returning true for every event still keeps the button
          // from starting a recording.
          if (event.getAction() == MotionEvent.ACTION_DOWN) {
            ((AbsBaseActivity) context).requestPermissions(IPermissionEnum.PERMISSION.RECORD_AUDIO, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
          }
          return true;
        }
        return false;
      }
    });

    springView = findViewById(R.id.swipeRefreshLayout);
    // Refers to the same view as bottomBar.
    bottomBarView = findViewById(R.id.bottom_bar_left);
    setClickable(true);
  }

  /**
   * Builds the MediaHandler bound to the activity; it hosts progressThread, and its callback
   * reacts only to message 1011, whose Integer object is a download size: positive shows a success
   * toast and anything else a failure toast.
   */
  private void initHandler() {
    uiHandler = new MediaHandler((Activity)context, new MediaHandler.HandlerCallback() {
        @Override
        public void handleMessage(Message msg) {
          if (msg.what == 1011) {
            int size = (Integer) msg.obj;
            if (size > 0) {
              Toast.makeText(context, "下载成功", Toast.LENGTH_SHORT).show();
            }
            else {
              Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            }
          }
        }
      });
  }

  /**
   * Reads url, title, content and img from the record's ext json and wraps them as clientJson.link
   * in a new IM of file type 23; the item action for type 8 uses it to open the article view.
   */
  private IM buildLinkIM(MyRecord record) {
    String extJson = record.getExtJsonStr();
    String url = JsonReflector.getValue(extJson, "url", String.class);
    String title = JsonReflector.getValue(extJson, "title", String.class);
    String content = JsonReflector.getValue(extJson, "content", String.class);
    String img = JsonReflector.getValue(extJson, "img", String.class);

    IM im = new IM();
    im.setSendToNet(true);
    im.setAccountId(AccountManager.getInstance().getAccountId());
    im.setFromAccount(AccountManager.getInstance().getAccountId());
    im.setFileType(23);
    im.setDate(System.currentTimeMillis());
    im.setSendExtJson(true);
    im.setNeedToUpload(false);
    JSONObject extJsonObject;
    try {
      extJsonObject = new JSONObject();
      JSONObject clientJson = new JSONObject();
      JSONObject linkJson = new JSONObject();
      linkJson.put("url", url);
      linkJson.put("title", title);
      linkJson.put("content", content);
      linkJson.put("img", img);
      clientJson.put("link", linkJson);
      extJsonObject.put("clientJson", clientJson);
      im.setExtJson(extJsonObject.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return im;
  }

  /**
   * Turns each IM into one JSON entry with sender data, wraps them in a record set titled with the
   * user's name, compresses that text and stores it under clientJson.recordSet in one new IM of
   * file type 15 addressed to the given destination.
   */
  private IM buildForwardIM(
      List<IM> ims, long toAccount, long imGroupid, int privacy, int showFlagNew) {
    JSONObject recordSet, recordInfo;
    JSONArray recordsInfo;

    String title = GroupApplication.getInstance().getUserName() + "的记录";

    long sAid = AccountManager.getInstance().getAccountId();
    String sLogo = AccountManager.getInstance().getLogo();
    String sName = AccountManager.getInstance().getUserName();
    long now = System.currentTimeMillis();
    recordSet = new JSONObject();
    recordsInfo = new JSONArray();
    for (int i = 0; i < ims.size(); i++) {
      IM tmp = ims.get(i);
      try {
        recordInfo = new JSONObject();
        recordInfo.put("sLogo", AccountManager.getInstance().getLogo());
        recordInfo.put("fileTime", tmp.getFileTime());
        recordInfo.put("fileSize", tmp.getFileSize());
        recordInfo.put("sAid", sAid);
        recordInfo.put("sName", sName);
        recordInfo.put("sourceId", tmp.getImId());
        recordInfo.put("createTime", tmp.getDate());
        recordInfo.put("fromCreateTime", tmp.getDate());
        recordInfo.put("fileImagePath", tmp.getFileImagePath());
        recordInfo.put("filePath", tmp.getFilePath());
        recordInfo.put("fileType", tmp.getFileType());
        recordInfo.put("msg", tmp.getMsg());
        recordsInfo.put(recordInfo);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    try {
      recordSet.put("recordList", recordsInfo);
      recordSet.put("title", title);
      recordSet.put("sAid", sAid);
      recordSet.put("sLogo", sLogo);
      recordSet.put("sName", sName);
      recordSet.put("createTime", now);
      recordSet.put("recordType", 1);
    } catch (Exception e) {
      e.printStackTrace();
      // Null tells resultHandler the batch cannot be sent.
      return null;
    }
    IM forwardIM = new IM();
    forwardIM.setSendToNet(true);
    forwardIM.setNeedToUpload(false);
    forwardIM.setSendExtJson(true);
    forwardIM.setValraLiaIM(privacy != 6);
    forwardIM.setAccountId(AccountManager.getInstance().getAccountId());
    forwardIM.setFromAccount(AccountManager.getInstance().getAccountId());
    forwardIM.setRoomType(0);
    forwardIM.setImGroupId(imGroupid);
    forwardIM.setToAccount(toAccount);
    forwardIM.setShowFlagNew(showFlagNew);
    forwardIM.setFileType(15);
    forwardIM.setMsg("");
    forwardIM.setDate(System.currentTimeMillis());
    JSONObject clientJson;
    try {
      clientJson = new JSONObject();
      String recordSetCompressed = StringUtil.compress(recordSet.toString());
      if (TextUtils.isEmpty(recordSetCompressed)) {
        Logger.e("IM转发", "IM转发 - 压缩错误");
        return null;
      }
      // '/' is replaced with '_' and '+' with '-' in the compressed text, so a reader must reverse
      // both before decompressing.
      clientJson.put(
          "recordSet", recordSetCompressed.replaceAll("/", "_").replaceAll("\\+", "-"));
      forwardIM.addExtJsonNode("clientJson", clientJson);
    } catch (Exception e) {
      e.printStackTrace();
    }
    forwardIM.setStatus(0);
    // The thread id is resolved after destination and type are set on the IM.
    long groupId = ImConversationHelper.getOrCreateThreadId(context, forwardIM, 0);
    forwardIM.setGroupId(groupId);
    return forwardIM;
  }

  /**
   * Copies a finished recording into the account's AUDIO directory under the current millisecond
   * count plus ".amr", creating the directory when needed; returns the new path, or the empty
   * string when the copy reports no bytes, which the record-finished callback turns into an error
   * toast.
   */
  private String saveAmrFile(String cachePath) {
    String directory = StoragePaths.getUserDirFor("AUDIO") + File.separator;
    File path = new File(directory);
    if (!path.exists()) {
      path.mkdirs();
    }
    File src = new File(cachePath);
    String dstPath = System.currentTimeMillis() + ".amr";
    String fullPath = directory + dstPath;
    int len = FileUtils.copyFile(src, new File(fullPath), Boolean.TRUE);
    if (len > 0) {
      return fullPath;
    }
    return "";
  }

  /**
   * Builds the same link IM as buildLinkIM, makes it the only selected item with the filter flag
   * set, and opens the target picker with request code 1000; forwardRecords later sends it through
   * forwardPendingIMs.
   */
  private void forwardLink(MyRecord record) {
    String extJson = record.getExtJsonStr();
    String url = JsonReflector.getValue(extJson, "url", String.class);
    String title = JsonReflector.getValue(extJson, "title", String.class);
    String content = JsonReflector.getValue(extJson, "content", String.class);
    String img = JsonReflector.getValue(extJson, "img", String.class);

    IM im = new IM();
    im.setSendToNet(true);
    im.setAccountId(AccountManager.getInstance().getAccountId());
    im.setFromAccount(AccountManager.getInstance().getAccountId());
    im.setFileType(23);
    im.setDate(System.currentTimeMillis());
    im.setSendExtJson(true);
    im.setNeedToUpload(false);
    JSONObject extJsonObject;
    try {
      extJsonObject = new JSONObject();
      JSONObject clientJson = new JSONObject();
      JSONObject linkJson = new JSONObject();
      linkJson.put("url", url);
      linkJson.put("title", title);
      linkJson.put("content", content);
      linkJson.put("img", img);
      clientJson.put("link", linkJson);
      extJsonObject.put("clientJson", clientJson);
      im.setExtJson(extJsonObject.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    ImSelectionManager.getInstance().clearMessages();
    ImSelectionManager.getInstance().addMessage(im);
    ImSelectionManager.getInstance().setFilterFileTypes(true);

    // launch select transmit target
    Intent intent = new Intent(context, SelectTransmitTargetAct.class);
    ActivityLauncher.startActivityForResultWithAnim((Activity) context, intent, 1000);
  }

  /**
   * Copies the sender, the current destination fields and the record's create time into a new IM,
   * then maps the record type to a file type: text 0 with the content as message, image 1, voice
   * 3, video 5 with the media paths; other types get only the common fields.
   */
  private IM recordToIM(MyRecord record, int id) {
    IM im = new IM();
    im.setId(id);
    im.setStatus(0);
    im.setAccountId(AccountManager.getInstance().getAccountId());
    im.setFromAccount(AccountManager.getInstance().getAccountId());
    im.setToAccount(toAccount);
    im.setImGroupId(imGroupId);
    im.setValraLiaIM(privacy != 6);
    im.setShowFlagNew(showFlagNew);
    im.setDate(record.getCreateTime());
    im.setTopicId(0L);
    im.setType(0);
    if (record.getType() == 1) { // 文本
      im.setFileType(0);
      im.setMsg(record.getContent());
    } else if (record.getType() == 3) { // 语音
      // Voice time is scaled by 1000 here, so 8 becomes 8000, while video time is copied
      // unchanged.
      im.setFileTime((record.getMediaList().get(0)).getFileTime() * 1000L);
      im.setFileType(3);
      im.setFilePath((record.getMediaList().get(0)).getFilePath());
    } else if (record.getType() == 4) { // 视频
      im.setFileTime((record.getMediaList().get(0)).getFileTime());
      im.setFileType(5);
      im.setFilePath((record.getMediaList().get(0)).getFilePath());
      im.setFileImagePath((record.getMediaList().get(0)).getFileImagePath());
    } else if (record.getType() == 2) { // 图片
      im.setFileType(1);
      im.setFilePath((record.getMediaList().get(0)).getFilePath());
    }
    return im;
  }

  /**
   * Converts selectedRecords in selection order, giving ids 0, 1, 2 and so on.
   */
  private List<IM> recordsToIMs() {
    List<IM> ims = new ArrayList<>();
    for (MyRecord record : selectedRecords) {
      IM im = recordToIM(record, ims.size());
      ims.add(im);
    }
    return ims;
  }

  /**
   * For media file types sets needToUpload from the "/upload" prefix, then submits through
   * IMSendManager with a fixed first argument of 6 and shows a toast for each IM; null is ignored.
   */
  private void sendIM(IM im) {
    if (im == null) return;
    if (im.getFileType() == 1
        || im.getFileType() == 5
        || im.getFileType() == 5
        || im.getFileType() == 4
        || im.getFileType() == 2
        || im.getFileType() == 3) {
      if (im.getFilePath().startsWith("/upload")) im.setNeedToUpload(false);
      else im.setNeedToUpload(true);
    }
    IMSendManager.getInstance().submit((AbsBaseActivity) context, 6, im);
    Logger.toast("已转发");
  }

  /**
   * Mode 0 warns that oversize content cannot be collected, mode 1 that it cannot be sent and mode
   * 2 that sending may fail; any other mode shows an empty message.
   */
  private void showOversizeDialog(int mode) {
    String content = "";
    switch (mode) {
      case 0:
        content = "内容超过50M，暂时无法收藏";
        break;
      case 1:
        content = "内容超过50M，暂时无法发送";
        break;
      case 2:
        content = "内容超过50M, 可能会发送失败";
        break;
    }

    new InputDialog.Builder(context)
        .setCancelable(true)
        .setMessage(content)
        .setOkColor(R.color.blackzi)
        .setOkButton("我知道了", new InputDialog.Builder.OnButtonClickListener() {
                @Override
                public void onClick4(DialogInterface dialog, View view) {

                  dialog.dismiss();
                }
              })
        .create()
        .show();
  }

  /**
   * Acts only when ImSelectionManager's single-select flag is set and clears it; with the filter
   * flag set it removes every queued item and sends those isPreviewable accepts, and it always
   * shows the toast and logs the event.
   */
  private void forwardPendingIMs() {
    if (ImSelectionManager.getInstance().getSingleSelect()) { // 是单击转发图标转发
      ImSelectionManager.getInstance().setSingleSelect(false);
      if (ImSelectionManager.getInstance().getFilterFileTypes()) {
        IM im;
        while ((im = ImSelectionManager.getInstance().removeFirstMessage()) != null) {
          if (ImSelectionManager.getInstance().isPreviewable(im)) {
           sendIM(im);
          }
        }
      }
      Toast.makeText(context, "已转发", Toast.LENGTH_SHORT).show();
      Analytics.getInstance().onEvent_Deprecated("clk_home_IM_forwardMsg");
    }
  }

  /**
   * Shows red-point guides 10 and 13 when RedPointManager says so and binds the views to those
   * ids; null checks let it run before the views are found.
   */
  public void updateGuideVisibility() {
    if (guideViewTen != null) {
      guideViewTen.setVisibility(
          RedPointManager.getInstance().shouldShow(10)
              ? View.VISIBLE
              : View.GONE);
      RedPointManager.getInstance()
          .bindView(guideViewTen, 10);
    }
    if (guideViewThirteen != null) {
      guideViewThirteen.setVisibility(
          RedPointManager.getInstance().shouldShow(13)
              ? View.VISIBLE
              : View.GONE);
      RedPointManager.getInstance()
          .bindView(guideViewThirteen, 13);
    }
  }

  public void refreshTopBar() {
    if (topBar != null) {
      topBar.setContact(AccountManager.getInstance().getCurrentContact(), null);
    }
  }

  /**
   * targetKey must have the record id as its second underscore-separated part, so "REL_12345"
   * targets record 12345; a bad key is caught and only printed.
   */
  public void updateRelationPersons(String targetKey, String personids) {
    MyRecord targetRecord = null;
    try {
      long recordId = Long.parseLong(targetKey.split("_")[1]);

      // Ids "3,7" become ",3,7,", so every id, first and last included, sits between commas; empty
      // input is stored as the empty string.
      personids = TextUtils.isEmpty(personids)?"" : "," + personids + ",";
      for ( MyRecord r : records ) {
        if ( r.getId ( ) == recordId ) {
          targetRecord = r;
          break;
        }
      }
      if ( targetRecord != null ) {
        targetRecord.setRelationPersonIds ( personids );
        RecordHelper.getInstance().updateRecord( context, targetRecord);
        sendUpdateBroadcast();
        recordAdapter.notifyDataSetChanged();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Starts the upload chain at sendIndex, which the previous batch reset to 0; the parameter hides
   * the records field, so only the given list is uploaded.
   */
  public void processForwardRecords(List<MyRecord> records) { // 合并转发 或 合并收藏
    // A batch forward leaves multi mode at once because transmitImList already holds its IMs; a
    // batch collect stays in multi mode because resultHandler still reads selectedRecords.
    if (operationType == 0) setMulti(false);
    if (records != null && records.size() > 0) {
      pendingRecords = records;
      MyRecord record = records.get(sendIndex);
      if (record.getType() == 2) { // 图片
        uploadAudio(record, record.getMediaList().get(0).getFilePath());
      } else if (record.getType() == 3) { // 语音
        uploadVideo(record, record.getMediaList().get(0).getFilePath());
      } else if (record.getType() == 4) { // 视频
        uploadMedia(record, record.getMediaList().get(0).getFilePath());
      }
    } else {
      // Nothing to upload, so the batch completes straight away.
      sendForwardComplete(); // 通知UiThread 发送
    }
  }

  private RecyclerView imListView;
  private RecordConverAdapter convAdapter;
  private ArrayList<IMConver> convList = new ArrayList<>();
  private boolean hasTopbar = true;
  private View guideViewTen, guideViewThirteen;
  private MediaHandler uiHandler;

  /**
   * Binds each IMConver row: the unread badge, a group logo or person logo, and the muted badge
   * style.
   */
  private class RecordConverAdapter extends BaseQuickAdapter {
    public CloudContactLoader imHelper = CloudContactLoader.getInstance();

    public RecordConverAdapter(List data) {
      super(R.layout.item_conv_for_my_record_drawer, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
      bindConver(helper, (IMConver) item);
    }

    protected void bindConver(
        final BaseViewHolder helper, final IMConver conver) {
      final CusPersonLogoView personLogoView = helper.getView(R.id.cus_person_logo);
      final MultiLogoView iv_group_logo = helper.getView(R.id.groupLogo);
      final CusRedPointViewWithStroke rv_new_noti_count = helper.getView(R.id.itemNewNotiCount);

      // Rows with unread messages show the badge in style 0; rows found muted switch it to style
      // 1.
      final int unReadCount = conver.getUnreadCount();
      if (unReadCount > 0) {
        rv_new_noti_count.setVisibility(View.VISIBLE);
        rv_new_noti_count.updateCount(unReadCount, 0);
      } else {
        rv_new_noti_count.setVisibility(View.GONE);
      }

      personLogoView.setVisibility(View.VISIBLE);
      iv_group_logo.setVisibility(View.VISIBLE);
      if (conver.getImgroupid() != 0) {
        personLogoView.setVisibility(View.GONE);
        iv_group_logo.setVisibility(View.VISIBLE);
        // Logos and the mute check for group rows wait for the home info callback; onError leaves
        // the row as bound.
        PrivateQuanController.getInstance()
            .getHomeOrFetch(
                conver.getImgroupid(),
                new PrivateQuanController.HomeInfoCallback() {
                  @Override
                  public void onError() {}

                  @Override
                  public void onLoaded(final VirtualHomeInfo virtualHomeInfo) {
                    iv_group_logo.setImages(
                        virtualHomeInfo.getChatGroupLogos(),
                        virtualHomeInfo.getGuestNumFirstCheckListSize());

                    if (isConverMuted(conver, virtualHomeInfo)) {
                      rv_new_noti_count.updateCount(unReadCount, 1);
                    }
                  }
                });
      } else if (conver.getRids() == -1320L) {
        personLogoView.setVisibility(View.VISIBLE);
        iv_group_logo.setVisibility(View.GONE);
        personLogoView.loadPlaceholderLogo(R.drawable.logo_stranger_msg);
      } else if (conver.getRids() == -1313L) {
        personLogoView.setVisibility(View.VISIBLE);
        iv_group_logo.setVisibility(View.GONE);
        personLogoView.loadPlaceholderLogo(R.drawable.ic_conver_active);
      } else if (conver.getRids() > 0) {
        personLogoView.setVisibility(View.VISIBLE);
        iv_group_logo.setVisibility(View.GONE);
        // When no contact is returned yet, the load callback refreshes the whole list so this row
        // is bound again with the contact.
        CloudContact contact =
            imHelper.getCloudContact(
                conver.getRids(),
                new CloudContactLoader.ContactCallback() {
                  @Override
                  public void onContactLoaded(CloudContact contact) {
                    notifyDataSetChanged();
                  }
                });
        if (contact != null) {
          personLogoView.showLogoInternal(
              contact.getAccountId(), contact, contact.getLogo(), conver.getShowFlagNew(), true);
        }

        if (isConverMuted(conver, null)) {
          rv_new_noti_count.updateCount(unReadCount, 1);
        }
      }
    }

    /**
     * For a single chat, the contact counts as muted when the stored comma-joined mute list holds
     * "SINGLE_CHAT_" plus its rids. showFlagNew 0 reads the normal key, and any other value reads
     * the private one. A group counts as muted only when its home info says so, and is unmuted
     * while that info is still loading.
     */
    protected boolean isConverMuted(IMConver conver, final VirtualHomeInfo virtualHomeInfo) {
      if (conver.getImgroupid() == 0) { // 好友消息
        long rids = conver.getRids();

        String muteKey = conver.getShowFlagNew() == 0 ? CacheKeys.avoidDisturbKey() : CacheKeys.avoidDisturbForFansKey();
        // With a stored list "SINGLE_CHAT_5,SINGLE_CHAT_9" and rids 9 the split gives an exact
        // token match, so the row is muted, while rids 90 would not match.
        if (java.util.Arrays.asList(SettingManager.loadForUser(AccountManager.getInstance(), AccountManager.getInstance().getAccountId())
            .getStringOrDefault(muteKey, "")
            .split(",")).contains("SINGLE_CHAT_" + rids)) return true;
        return false;
      }
      // 群组消息
      if (virtualHomeInfo != null) {
        return virtualHomeInfo.isMute();
      }
      return false;
    }
  }

  public void setRootBg(int modifyDrawerLayoutBg) {}

  /**
   * Same as setMultiMode with the voice panel animated.
   */
  public void setMulti(boolean multi) {
    setMultiMode(multi, true);
  }

  /**
   * Entering multi mode stops any playback, preselects the record at selectedIndex and shows the
   * selection count on the bottom bar; leaving resets selectedIndex, the selection and the upload
   * path map.
   */
  public void setMultiMode(boolean multi, boolean animForVoice) {
    if (multi) {
      multiMode = true;
      recordAdapter.setEditMode(true);
      bottomBar.animateVoicePanelHide(animForVoice);
      if (recordAdapter.isAudioPlaying()) {
        voicePlayer.stopPlayback();
        recordAdapter.setPlayingPosition(-1);
        recordAdapter.setAudioPlaying(false);
        uiHandler.removeCallbacks(progressThread);
        curProgress = 0;
      }
      // The multi-select menu items set selectedIndex just before this call, so the pressed record
      // starts ticked.
      if (selectedIndex >= 0) {
        MyRecord selectedRecord =
            records.get(selectedIndex);
        if (selectedRecord.getType() == 4
            || selectedRecord.getType() == 3) {
          String filePath =
              selectedRecord.getMediaList().get(0).getFilePath();
          if (!filePath.startsWith("/upload")) {
            File f = new File(filePath);
            // Oversize local voice or video only warns with mode 2; the record is still selected.
            if (f.length() >= 50 * 1024 * 1024L) {
              ((AbsBaseActivity) context).dismissTipDialog();
              showOversizeDialog(2);
              bottomBar.onVoiceLevel(0);
            }
          }
        }
        selectedRecords.add(records.get(selectedIndex));
      }
      recordAdapter.setSelectedRecords(selectedRecords);
      // Passes the number of selected records to the bottom bar.
      bottomBar.onVoiceLevel(selectedRecords.size());
    } else {
      selectedIndex = -1;
      multiMode = false;
      selectedRecords.clear();
      // A batch forward leaves multi mode before its uploads start, so the map is emptied first
      // and then filled by advanceUpload.
      localPathMap.clear();
      recordAdapter.setEditMode(false);
      bottomBar.setVoicePanelVisible(animForVoice);
      recordAdapter.setSelectedRecords(selectedRecords);
    }
    updateRightButtons();
  }

  /**
   * Must be set before refreshAllRecords, which uses it for the title, the top bar and the first
   * page query.
   */
  public void setTargetAid(long targetAid) {
    this.targetAid = targetAid;
  }

  /**
   * Loads the cached VirtualHomeInfo for the id, which home-mode loading needs for its member ids.
   */
  public void setHomeId(long homeId) {
    this.homeId = homeId;
    homeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
  }

  public void setTranspondRecord(MyRecord record) {
    this.transpondRecord = record;
  }

  /**
   * Sets the title and top bar for the mode, restores preferences, creates uiHandler, voicePlayer
   * and recordAdapter, wires every list, input and menu listener, and starts the first page load.
   */
  public void refreshAllRecords() {
    String title;
    if (targetAid > 0) {
      CloudContact contact = EntityCacheController.getInstance().getCachedModel(CloudContact.class, targetAid);
      // A friend's records are titled with the cached contact's name, or with a plain title when
      // no contact is cached.
      title = contact != null ? contact.getName() + "的相关记录" : "相关记录";
    } else {
      title = "自我记录";
    }
    topBar.setTitleList(title);

    if (targetAid == 0) { // 自我记录
      topBar.setContact(AccountManager.getInstance().getCurrentContact(), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            WidgetUtil.openHomeMyself ( ( Activity ) context );
          }
        });
    } else {
      topBar.showBackArrow();
    }

    // Each call appends the six background ids again.
    bgResIds.add(R.drawable.bg_myrecord_0);
    bgResIds.add(R.drawable.bg_myrecord_1);
    bgResIds.add(R.drawable.bg_myrecord_2);
    bgResIds.add(R.drawable.bg_myrecord_3);
    bgResIds.add(R.drawable.bg_myrecord_4);
    bgResIds.add(R.drawable.bg_myrecord_5);
    setRootBg(
        SharedPrefsUtil.getInt(context, "DrawerLayout", "ModifyDrawerLayoutBg", 0));
    firstVisiblePosition =
        SharedPrefsUtil.getInt(context, "DrawerLayoutLeftView", "LastVisibleItemPosition", 0);

    // Created before anything can post to uiHandler, which voice playback and downloads do.
    initHandler();

    selfContact = GroupApplication.getInstance().getCurrentContact();
    ImageLoader.getInstance().loadImage(context, leftAvatar, selfContact.getLogo());
    leftUsername.setText(selfContact.getName());

    bottomBar.setOnlySend(true);

    rootImage.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          bottomBar.toggleSoftInput ( false );
        }
      });

    recordRecycler.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          bottomBar.toggleSoftInput ( false );
        }
      });

    springView.setHeader(new com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader(context));
    springView.setType(SpringView.Type.FOLLOW);
    springView.setGive(SpringView.Give.TOP);

    recordRecycler.setLayoutManager(new LinearLayoutManager(context));

    voicePlayer = new VoiceRecorder(context);
    voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
      @Override
      public void onPlayComplete() {
        voicePlayer.stopPlayback();
        recordAdapter.setPlayingPosition(-1);
        recordAdapter.setAudioPlaying(false);
        curProgress = 0;
        uiHandler.removeCallbacks(progressThread);
        recordAdapter.notifyDataSetChanged();
      }
    });

    recordAdapter = new MyRecordAdapter(context, records, voicePlayer);
    recordRecycler.setAdapter(recordAdapter);
    recordAdapter.setEmptyView(R.layout.view_empty_myrecord, (ViewGroup) recordRecycler.getParent());
    // Hidden until loadRecords' callback makes it visible.
    recordRecycler.setVisibility(GONE);
    loadRecords();

    records.size();
    ViewHelper.scrollToPosition(recordRecycler, records.size() - 1);

    moreIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SocialActivityLauncher.openMyRecordSetting( context);
        }
      });

    closeIcon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((Activity) context).finish();
        }
      });

    springView.setListener(new SpringView.SpringListener() {
        @Override
        public void onRefresh() {
          // Pulling down loads records older than the first shown id; with an empty list 0 is
          // used, which reloads and replaces the first page.
          long maxRecordId = records.size() == 0 ? 0 :  records.get(0).getId();
          loadRecordsPage(maxRecordId, new OnRecordsLoadedListener() {
              @Override
              public void onRecordsLoaded(long maxRecordId, int pageSize) {
                if (maxRecordId > 0) {
                  ViewHelper.notifyAdapterWithSpringFooter(recordRecycler, recordAdapter, springView, pageSize);
                } else {
                  recordAdapter.notifyDataSetChanged();
                }
                // Ends the pull animation once the page is in.
                springView.onFinishFreshAndLoad();
              }
            });
        }

        @Override
        public void onLoadMore() {}
      });

    recordRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged ( recyclerView, newState );
          bottomBar.toggleSoftInput ( false );
        }
      });

    recordRecycler.setOnTouchListener ( new View.OnTouchListener ( ) {
      @Override
      public boolean onTouch( View v, MotionEvent event ) {
        bottomBar.toggleSoftInput ( false );
        return false;
      }
    } );

    springView.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        bottomBar.toggleSoftInput(false);
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            event.getX();
            event.getY();
            break;
          case MotionEvent.ACTION_MOVE:
            // Compares the touch's absolute y with its absolute x; at x 100 and y 300 the
            // difference 200 is positive, so parents are asked not to intercept.
            if (Math.abs(event.getY() - 0.0F) - Math.abs(event.getX() - 0.0F) > 0.0F) {
              getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        }
        return false;
      }
    });

    recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
          bottomBar.toggleSoftInput(false);
        }
      });

    recordAdapter.setOnItemActionListener(new MyRecordAdapter.ItemActionListener() {
        @Override
        public void onItemAction(int type, int position, MyRecord record) {
          bottomBar.toggleSoftInput(false);
          // Taps do nothing in multi mode, where onItemSelect handles them.
          if (!multiMode) {
            if (type == 2) {
              ArrayList<MediaResource> imgList = new ArrayList<>();
              int imgIndex = 0;
              // Builds one gallery list from all image and video records; with records text, image
              // A, video B and image C, tapping C gives the list A, B, C and index 2.
              for (MyRecord r : records) {
                if (r.getType() == 2 || r.getType() == 4) {
                  MediaResource mr = r.getMediaList().get(0);
                  // The record id is stored in the from-person field of each gallery item.
                  mr.setFromPersonAid(r.getId());
                  if (r.getType() == 4) {
                    mr.setFileType(5);
                  } else {
                    mr.setFileType(1);
                  }
                  imgList.add(mr);

                  // The index is found by file path, so when two records share a path the later
                  // one is opened.
                  if (r.getMediaList().get(0)
                      .getFilePath()
                      .equals(record.getMediaList().get(0).getFilePath()))
                    imgIndex = imgList.size() - 1;
                }
              }
              SocialActivityLauncher.openTouchGallery (
                      context,
                      record.getId(),
                      record.getAid(),
                      imgList,
                      imgIndex,
                      TouchGalleryActivity.TYPE_PREVIEW,
                      false,
                      true);
            } else if (type == 4) {
              ActivityLauncher.openMediaPlayerSilently (
                      context,
                      ImageUrlUtil.buildUrl(
                              record.getMediaList().get(0).getFilePath(),
                              AppUrls.currentDomain),
                      ImageUrlUtil.buildUrl(
                              record.getMediaList().get(0).getFileImagePath(),
                              AppUrls.currentDomain),
                      "",
                      false);
            } else if (type == 3) { // play voice
              voiceMode =
                  NotificationSettings.isPublicReceiver(context)
                      ? VoiceRecorder.STREAM_EARPIECE
                      : VoiceRecorder.STREAM_SPEAKER;
              playVoiceRecord(
                  record, position, record.getMediaList().get(0).getFilePath(), voiceMode);
            } else if (type == 21) { // 编辑
              // Stored so a later updateRecordContent with id -1 or updateRecordText finds this
              // record.
              selectedIndex = position;
              if (record.getType() == 2) {
                String path = record.getMediaList().get(0).getFileLocalPath();
                // Inserts a random digit 0 to 9 before ".jpg", so "/a/b.jpg" may become
                // "/a/b7.jpg"; a path without ".jpg" gets the digit and ".jpg" appended.
                String newPath = path.split("\\.jpg")[0] + (int) (Math.random() * 10) + ".jpg";
                ((AbsBaseActivity) context)
                    .startActivityForResult(
                        new Intent(context, IMGEdit2Activity.class)
                            .putExtra("IMAGE_URI", Uri.parse("file://" + path))
                            .putExtra("IMAGE_SAVE_PATH", newPath)
                            .putExtra("EXTRA_MYRECORD_ID", record.getId()),
                        1002);
              } else {
                SocialActivityLauncher.openMyRecordDetail (
                        context, record, position);
              }
            } else if (type == 8) {
              IM im = buildLinkIM(record);
              SocialActivityLauncher.openArticleDetail (
                      context, im);
            } else if (type == 22) { // 更多-单个转发
              // Stored so forwardRecords can find the record once the target picker returns.
              selectedIndex = position;
              operationType = 3; // 单个转发
              sendRecord(record);
            }
          }
        }

        // 长按item 弹出popupwindow
        @Override
        public void onItemPopup(int type, int action, MyRecord record, int x, int y) {
          if (!multiMode) {
            bottomBar.toggleSoftInput(false);
            showRecordMenu(type, action, record, x, y);
          }
        }

        @Override
        public void onItemSelect(MyRecord record) {
          // Outside multi mode selection events are ignored.
          if (multiMode) {
            if (record.getType() == 3 || record.getType() == 4) {
              String filePath = record.getMediaList().get(0).getFilePath();
              if (!filePath.startsWith("/upload")) {
                File f = new File(filePath);
                if (f.length() >= 50 * 1024 * 1024L) {
                  showOversizeDialog(2);
                }
              }
            }
            // Each call toggles the record; the size warning does not block selecting it.
            if (selectedRecords.contains(record)) selectedRecords.remove(record);
            else selectedRecords.add(record);
            bottomBar.onVoiceLevel(selectedRecords.size());
            recordAdapter.notifyDataSetChanged();
          }
        }
      });

    leftAvatar.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(context, HomeMyselfAct.class);
          context.startActivity(intent);
        }
      });

    bottomBar.setSendListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Stops here when login is required.
          if ( AccountManager.getInstance ( ).checkNeedLogin ( context ) ) {
            return;
          }
          if (StringUtil.isNotEmpty(bottomBar.getEditString())) {
            bottomBar.toggleSoftInput(false);
            // Builds a type 1 record from the typed text, linked to the current targetAid and
            // homeId.
            MyRecord record =
                RecordBuilder.getInstance()
                    .buildRecordWithRelations(
                        (AbsBaseActivity) context,
                        1,
                        bottomBar.getEditString(),
                        null, targetAid, homeId);
            bottomBar.getIM_Text_Edit().setText("");
            bottomBar.hideFrameBoard();

            records.add(record);
            ViewHelper.notifyAndScrollTo(recordRecycler, recordAdapter, records.size(), 0);
            sendUpdateBroadcast();
            // The analytics event follows the same mode choice as loadRecordsPage.
            if (targetAid == 0) { // 自我记录
              Analytics.getInstance().onEvent ( "evt_localrec_from_all" );
            } else if (homeId > 0) { // 群组
              Analytics.getInstance().onEvent ( "evt_localrec_from_home" );
            } else { // 好友
              Analytics.getInstance().onEvent ( "evt_localrec_from_friend" );
            }
          }
        }
      });

    bottomBar.setTransmitTogetherRunnable(
        new Runnable() { // 合并转发
          @Override
          public void run() {
            // Clearing the filter flag makes forwardRecords send a single merged item after
            // uploads.
            operationType = 0; // mark as forward
            ImSelectionManager.getInstance().clearMessages();
            ImSelectionManager.getInstance().setFilterFileTypes(false);
            ImSelectionManager.getInstance().setAllTypesAllowed(true);
            transmitImList = recordsToIMs();
            for (IM im : transmitImList) {
              ImSelectionManager.getInstance().addMessage(im);
            }
            Intent intent = new Intent(context, SelectTransmitTargetAct.class);
            ActivityLauncher.startActivityForResultWithAnim((AbsBaseActivity) context, intent, 1000);
          }
        });

    bottomBar.setTransmitOneByOneRunnable(
        new Runnable() { // 逐条转发
          @Override
          public void run() {
            operationType = 0; // mark as forward
            ImSelectionManager.getInstance().clearMessages();
            // Setting the filter flag makes forwardRecords send each IM on its own without
            // uploading first.
            ImSelectionManager.getInstance().setFilterFileTypes(true);
            ImSelectionManager.getInstance().setAllTypesAllowed(true);
            transmitImList = recordsToIMs();
            for (IM im : transmitImList) {
              ImSelectionManager.getInstance().addMessage(im);
            }
            Intent intent = new Intent(context, SelectTransmitTargetAct.class);
            ActivityLauncher.startActivityForResultWithAnim((AbsBaseActivity) context, intent, 1000);
          }
        });

    bottomBar.setCollectTogetherRunnable(
        new Runnable() { // 合并收藏
          @Override
          public void run() {
            // Only local media is queued for upload; resultHandler then collects every selected
            // record once the chain ends.
            operationType = 1;
            List<MyRecord> records = new ArrayList<>();
            for (MyRecord selectedRecord : selectedRecords) {
              if (selectedRecord.getType() != 2
                  && selectedRecord.getType() != 4
                  && selectedRecord.getType() != 3) continue;
              if (selectedRecord.getMediaList().get(0).getFilePath().startsWith("/upload"))
                continue;
              records.add(selectedRecord);
            }
            ((AbsBaseActivity) context).showTipDialog("正在合并收藏...");
            processForwardRecords(records);
          }
        });

    bottomBar.setDeleteRunnable(
        new Runnable() { // 删除
          @Override
          public void run() {
            // Removes the selection from the list and from storage, then leaves multi mode, which
            // clears the selection.
            if (selectedRecords.size() > 0) {
              for (MyRecord selectedRecord : selectedRecords) {
                records.remove(selectedRecord);
                recordAdapter.notifyDataSetChanged();
              }
              RecordHelper.getInstance()
                  .deleteRecords(context, selectedRecords);
              setMulti(false);
            }
          }
        });

    bottomBar.startVoiceHandle();
    bottomBar.setVoiceHandlerListener(new VoiceRecorder.RecordListener() {
        @Override
        public void onRecordStarted() {}

        @Override
        public void onTooShort() {}

        @Override
        public void onStopping() {}

        @Override
        public void onPlayStarted() {}

        @Override
        public void onRecordFinished(int duration, final String recordFilePath, boolean fake) {
          if (!fake) {
            bottomBar.resetVoiceInput();
          }
          File voiceFile = new File(recordFilePath);
          if (voiceFile.exists() && voiceFile.length() != 0) {
            String amrPath = saveAmrFile(recordFilePath);
            if (StringUtil.isNotEmpty(amrPath)) {
              ArrayList<String> filePaths = new ArrayList<>();
              filePaths.add(amrPath);
              MyRecord record = RecordBuilder.getInstance().buildRecordWithRelations((AbsBaseActivity) context, 3, "", filePaths, targetAid, homeId);
              records.add(record);
              ViewHelper.notifyAndScrollTo ( recordRecycler, recordAdapter, records.size ( ), 0 );

              sendUpdateBroadcast();
              if (targetAid == 0) { // 自我记录
                Analytics.getInstance().onEvent ( "evt_localrec_from_all" );
              } else if (homeId > 0) { // 群组
                Analytics.getInstance().onEvent ( "evt_localrec_from_home" );
              } else { // 好友
                Analytics.getInstance().onEvent ( "evt_localrec_from_friend" );
              }
            } else {
              Toast.makeText(context, "录音文件错误，请重新录制", Toast.LENGTH_SHORT).show();
            }
          } else {
            Toast.makeText(context, "录音权限可能被禁用，请检查权限设置", Toast.LENGTH_SHORT).show();
          }
        }

        @Override
        public void onPlayComplete() {}

        @Override
        public void onPlayStopped() {}

        @Override
        public void onPlayFailed() {}

        @Override
        public void onCancelled() {}

        @Override
        public void onRecordFailed() {}
      });
  }

  /**
   * The second argument arrives as position and becomes selectedIndex when multi-select is chosen;
   * the menu items are added by record type and their clicks are handled by record type and item
   * id, with any id not matched by a branch entering multi mode.
   */
  private void showRecordMenu(
      final int type, final int position, final MyRecord record, int x, int y) {
    LikePopupHelper.PopupBuilder builder =
        LikePopupHelper.builder(null)
            .setPosition(x, y)
            .setTag(record)
            .setItemClickListener(
                new LikePopupHelper.ItemClickListener() {
                  @Override
                  public void onItemClick(int itemIndex, LikePopupHelper.PopupItem item, Object data) {
                    switch (type) {
                      case 4: // 视频
                        if (item.getId() == 1) { // 静音播放
                          MediaResource mr = record.getMediaList().get(0);
                          ActivityLauncher.openMediaPlayerSilently (
                              context,
                              ImageUrlUtil.buildUrl(mr.getFilePath(), AppUrls.currentDomain),
                                  ImageUrlUtil.buildUrl(mr.getFileImagePath(), AppUrls.currentDomain),
                                  "",
                                  true);
                        } else if (item.getId() == 2) {
                          operationType = 2; // 收藏
                          sendRecord(record);
                        } else if (item.getId() == 3) { // 删除
                          RecordHelper.getInstance()
                              .deleteRecord(context, record.getId());
                          records.remove(record);
                          updateRightButtons();
                          recordAdapter.notifyDataSetChanged();
                        } else { // 多选
                          selectedIndex = position;
                          setMulti(true);
                        }
                        break;
                      case 8: // 链接
                        if (item.getId() == 1) { // 复制
                          ClipboardManager cmb =
                              (ClipboardManager)
                                  context.getSystemService(
                                      Context.CLIPBOARD_SERVICE);
                          ClipData clipData =
                              ClipData.newPlainText(
                                  "Label",
                                  JsonReflector.getValue(
                                          record.getExtJsonStr(),
                                          "url",
                                          String.class));
                          cmb.setPrimaryClip(clipData);
                          Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                        } else if (item.getId() == 2) { // 收藏
                          operationType = 2;
                          sendRecord(record);
                        } else if (item.getId() == 3) { // 删除
                          RecordHelper.getInstance()
                              .deleteRecord(context, record.getId());
                          records.remove(record);
                          updateRightButtons();
                          recordAdapter.notifyDataSetChanged();
                        } else { // 多选
                          selectedIndex = position;
                          setMulti(true);
                        }
                        break;
                      case 3: // 语音
                        // Flips the stream and stores the choice, then plays, so playVoiceRecord
                        // stops the record when it is already playing at this position.
                        if (item.getId() == 1) { // 扬声器/听筒播放切换
                          if (voiceMode == VoiceRecorder.STREAM_EARPIECE) {
                            voiceMode = VoiceRecorder.STREAM_SPEAKER;
                            NotificationSettings.setPublicReceiver(context, false);
                          } else {
                            voiceMode = VoiceRecorder.STREAM_EARPIECE;
                            NotificationSettings.setPublicReceiver(context, true);
                          }
                          playVoiceRecord(
                              record,
                              position,
                              record.getMediaList().get(0).getFilePath(),
                              voiceMode);
                        } else if (item.getId() == 2) { // 语音识别
                          if (StringUtil.isEmpty(record.getAudioText())) {
                            // The runnable is run at once on the current thread; it sets the
                            // recognizer parameter and starts recognition for the record.
                            new Runnable() {
                              @Override
                              public void run() {
                                AudioParamsHolder.getInstance()
                                    .getRecognizer()
                                    .setParameter(
                                        "audio_source",
                                            "-2");
                                AudioManager.getInstance()
                                    .startTranslate(
                                        record,
                                        AudioParamsHolder.getInstance()
                                            .getRecognizer());
                              }
                            }.run();
                          } else { // 清空识别
                            // Clears recognized text and its edited flag and persists the record.
                            record.setAudioText("");
                            record.setAudioTextEdited(false);
                            RecordHelper.getInstance()
                                .updateRecord(context, record);
                            recordAdapter.notifyDataSetChanged();
                          }
                        } else if (item.getId() == 3) { // 收藏
                          operationType = 2;
                          sendRecord(record);
                        } else if (item.getId() == 4) { // 删除
                          RecordHelper.getInstance()
                              .deleteRecord(context, record.getId());
                          records.remove(record);
                          updateRightButtons();
                          recordAdapter.notifyDataSetChanged();
                        } else { // 多选
                          selectedIndex = position;
                          setMulti(true);
                        }
                        break;
                      case 1:
                        if (item.getId() == 1) { // 复制
                          ClipboardManager cmb =
                              (ClipboardManager)
                                  context.getSystemService(
                                      Context.CLIPBOARD_SERVICE);
                          ClipData clipData =
                              ClipData.newPlainText("Label", record.getContent());
                          cmb.setPrimaryClip(clipData);
                          Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                        } else if (item.getId() == 2) { // 收藏
                          operationType = 2;
                          sendRecord(record);
                        } else if (item.getId() == 3) { // 删除
                          RecordHelper.getInstance()
                              .deleteRecord(context, record.getId());
                          records.remove(record);
                          updateRightButtons();
                          recordAdapter.notifyDataSetChanged();
                        } else { // 多选
                          selectedIndex = position;
                          setMulti(true);
                        }
                        break;
                      case 31: // 会话
                        if (item.getId() == 1) { // 复制
                          ClipboardManager cmb =
                              (ClipboardManager)
                                  context.getSystemService(
                                      Context.CLIPBOARD_SERVICE);
                          ClipData clipData =
                              ClipData.newPlainText("Label", record.getAudioText());
                          cmb.setPrimaryClip(clipData);
                          Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                        } else { // 转发
                          // Kept as the transpond record, then the contact selector opens with
                          // request code 1001.
                          setTranspondRecord(record);
                          SocialActivityLauncher.openContactSelector((Activity) context, 1, null, 1001);
                        }
                        break;
                      case 2: // 图片
                        if (item.getId() == 1) { // 收藏
                          operationType = 2;
                          sendRecord(record);
                        } else if (item.getId() == 2) { // 删除
                          RecordHelper.getInstance()
                              .deleteRecord(context, record.getId());
                          records.remove(record);
                          updateRightButtons();
                          recordAdapter.notifyDataSetChanged();
                        } else { // 多选
                          selectedIndex = position;
                          setMulti(true);
                        }
                        break;
                    }
                  }
                });

    switch (type) {
      case 4:
        builder.addItemArray(new LikePopupHelper.PopupItem(1, "静音播放"));
        builder.addItemArray(new LikePopupHelper.PopupItem(3, "删除"));
        builder.addItemArray(new LikePopupHelper.PopupItem(4, "多选"));
        break;
      case 8:
        builder.addItemArray(new LikePopupHelper.PopupItem(1, "复制"));
        builder.addItemArray(new LikePopupHelper.PopupItem(3, "删除"));
        builder.addItemArray(new LikePopupHelper.PopupItem(4, "多选"));
        break;
      case 3:
        // The label offers the other stream: current earpiece shows the speaker option and the
        // other way round.
        voiceMode =
            NotificationSettings.isPublicReceiver(context)
                ? VoiceRecorder.STREAM_EARPIECE
                : VoiceRecorder.STREAM_SPEAKER;
        if (voiceMode == VoiceRecorder.STREAM_EARPIECE) {
          builder.addItemArray(new LikePopupHelper.PopupItem(1, "扬声器播放"));
        } else {
          builder.addItemArray(new LikePopupHelper.PopupItem(1, "听筒播放"));
        }
        if (StringUtil.isNotEmpty(record.getAudioText()))
          builder.addItemArray(new LikePopupHelper.PopupItem(2, "清空识别"));
        else builder.addItemArray(new LikePopupHelper.PopupItem(2, "语音识别"));
        builder.addItemArray(new LikePopupHelper.PopupItem(4, "删除"));
        builder.addItemArray(new LikePopupHelper.PopupItem(5, "多选"));
        break;
      case 1:
        builder.addItemArray(new LikePopupHelper.PopupItem(1, "复制"));
        builder.addItemArray(new LikePopupHelper.PopupItem(3, "删除"));
        builder.addItemArray(new LikePopupHelper.PopupItem(4, "多选"));
        break;
      case 2:
        builder.addItemArray(new LikePopupHelper.PopupItem(2, "删除"));
        builder.addItemArray(new LikePopupHelper.PopupItem(3, "多选"));
        break;
      case 31: // 会话
        builder.addItemArray(new LikePopupHelper.PopupItem(1, "复制"));
        builder.addItemArray(new LikePopupHelper.PopupItem(3, "转发"));
        break;
    }
    builder.show();
  }

  /**
   * Hooks the row's seek bar when it is on screen, then makes sure the file exists before toggling
   * playback; a missing file is downloaded and this method runs again with the local path.
   */
  protected void playVoiceRecord(
      final MyRecord record, final int position, final String currentPath, final int voiceMode) {
    RecyclerView.ViewHolder viewHolder =
        recordRecycler.findViewHolderForAdapterPosition(position);
    if (viewHolder != null && viewHolder instanceof BaseViewHolder) {
      voiceSeekBar =
          ((BaseViewHolder) viewHolder).getView(R.id.cus_voice_seekbarview);
      voiceSeekBar.setOnVoiceSeekBarChangeListener(
          new CusVoiceSeekBarView.OnVoiceSeekBarChangeListener() {
            @Override
            public void onPlay() {
              if (voicePlayer != null) {
                voicePlayer.getPlayer().start();
              }
            }

            @Override
            public void onSeekTo(int progress) {
              if (!multiMode) {
                curProgress = progress;
                voicePlayer.seekPlayback(curProgress);
              }
            }

            @Override
            public void onPause() {
              if (voicePlayer != null) {
                voicePlayer.getPlayer().pause();
              }
            }
          });
    }
    final MediaResource resource = record.getMediaList().get(0);
    // The cast applies to the file time before the multiply, so 7 becomes 7000.
    voiceDurationMs = (int) resource.getFileTime() * 1000;
    ensureAudioFile(record, position, currentPath, new Runnable() { // 检查文件是否存在
      @Override
      public void run() {
        // Tapping the playing row stops it, tapping another row switches playback there, and
        // tapping with nothing playing starts playback.
        if (recordAdapter.isAudioPlaying()) {
          if (recordAdapter.getPlayingPosition() == position) {
            voicePlayer.stopPlayback();
            recordAdapter.setPlayingPosition(-1);
            recordAdapter.setAudioPlaying(false);
            curProgress = 0;
            uiHandler.removeCallbacks(progressThread);
          } else {
            uiHandler.removeCallbacks(progressThread);
            voicePlayer.stopPlayback();
            recordAdapter.setPlayingPosition(position);
            curProgress = 0;
            voicePlayer.startPlayback(currentPath, voiceMode);
            uiHandler.postDelayed(progressThread, updateIntervalMs);
          }
        } else {
          recordAdapter.setAudioPlaying(true);
          // A fresh start begins at 50, equal to updateIntervalMs.
          curProgress = 50;
          voicePlayer.startPlayback(currentPath, voiceMode);
          recordAdapter.setPlayingPosition(position);
          uiHandler.postDelayed(progressThread, updateIntervalMs);
        }
        recordAdapter.notifyDataSetChanged();
      }
    }, new Runnable() { // 下载完成后重新播放
      @Override
      public void run() {
        // ensureAudioFile stored the downloaded path in this resource, so the replay finds the
        // file and takes the onReady path.
        String currentPath = resource.getFilePath();
        playVoiceRecord(record, position, currentPath, voiceMode);
      }
    });
  }

  /**
   * Posts an Intent through EventBus carrying this view's record key; onRecordUpdated skips keys
   * equal to its own.
   */
  public void sendUpdateBroadcast() {
    Intent intent = new Intent ( "LocalRecordDrawerLayout_UPDATE_RECORD" );
    intent.putExtra ( "KEY_SENDER_KEY", buildRecordKey () );
    EventBus.getDefault ( ).post ( intent );
  }

  /**
   * Stops playback, resets the adapter's playing state, cancels progress updates and cancels
   * AudioManager's work, as well as storing the value.
   */
  public void setCurProgress(int curProgress) {
    this.curProgress = curProgress;
    voicePlayer.stopPlayback();
    recordAdapter.setPlayingPosition(-1);
    recordAdapter.setAudioPlaying(false);
    recordAdapter.notifyDataSetChanged();
    uiHandler.removeCallbacks(progressThread);
    AudioManager.getInstance().cancel();
  }

  public void setFirstVisibleItemPosition(int firstVisibleItemPosition) {
    this.firstVisiblePosition = firstVisibleItemPosition;
  }

  public void setHasTopbar(boolean hasTopbar) {
    this.hasTopbar = hasTopbar;
    // Before initView finds the top bar only the flag is stored.
    if (topBar != null) topBar.setVisibility(hasTopbar?View.VISIBLE:View.GONE);
  }

  /**
   * Turns the IM's ext json and message into a new type 8 record with id and create time from the
   * current millis, persists it, and adds it through the adapter, which holds the same list as
   * records.
   */
  public void setIMdata(IM im) {
      MyRecord record = new MyRecord();
      record.setExtJsonStr(im.getExtJson());
      record.setType(8);
      record.setContent(im.getMsg());
      record.setId(System.currentTimeMillis());
      record.setCreateTime(System.currentTimeMillis());
      RecordHelper.getInstance().insertRecord(context, record, GroupApplication.getInstance().getAccountId());
      recordAdapter.addData ( record );
      recordAdapter.notifyDataSetChanged();
   }

  /**
   * Each constructor only builds views; refreshAllRecords must run before records load.
   */
  public LocalRecordDrawerLayout(Context context) {
    super(context);
    initView(context);
  }

  public LocalRecordDrawerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public LocalRecordDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }
}
