/*
 * Base chat screen for one-to-one and group conversations. It wires the top bar, the bottom input
 * bar, the message RecyclerView and the pull-to-refresh container, then routes taps and long
 * presses on messages to per-type handlers. It builds the outgoing IM objects and hands them to
 * IMSendManager. onCreate runs initHandler, setupViews (which creates the adapter) and initData in
 * that order, so uiHandler, bottomBar and adapter exist before any callback reads them. A chat
 * counts as a group whenever imGroupId > 0; otherwise toAccountId identifies the peer.
 * Multi-select and forward state lives in the ImSelectionManager singleton, and onActivityResult
 * turns picker and forward results back into sends.
 */
package com.calnonia.plugin.im;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.calnonia.core.controller.IPermissionEnum.PERMISSION;
import com.calnonia.core.controller.TimerManager;
import com.calnonia.core.filter.AbsFilter;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.FaceObject;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.ListItem;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusVoiceSeekBarView;
import com.calnonia.core.widget.view.IMVoiceInputButton;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.UnreadIMCounterView;
import com.calnonia.plugin.pulltorefresh.library.GestureEnabledRecyclerView;
import com.calnonia.plugin.pulltorefresh.library.PullToRefreshBase;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.plugin.qrcode.QrCodeScanner;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.plugin.widget.view.CusImReadingModeWidget;
import com.calnonia.plugin.widget.view.CusUnreadIMMsgBottomView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.AppRouter;
import com.calnonia.util.AudioPlayChecker;
import com.calnonia.util.ChatBackgroundManager;
import com.calnonia.util.ClipboardUtils;
import com.calnonia.util.CustomFaceManager;
import com.calnonia.util.ListUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageFileUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.KeyboardVisibilityEvent;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.RichTextUtils;
import com.calnonia.util.SceneController;
import com.calnonia.util.StringUtil;
import com.calnonia.util.UriPathUtil;
import com.calnonia.util.ViewHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.video.JZVideo.JzvdStdVolumeAfterFullscreen;
import account.AccountManager;
import app.chat.media.AudioParamsHolder;
import com.calnonia.util.MediaPickHelper;
import app.chat.media.AudioManager;
import app.constants.AppUrls;
import http.HttpCallback;
import logging.Logger;
import handler.MediaHandler;
import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.im.send.IMSendManager;
import app.settings.CacheKeys;
import app.settings.SettingManager;
import analytics.Analytics;
import task.async.Task;
import task.async.TaskRunner;
import app.voice.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base activity that registers itself as several listeners. initAdapter makes it the
 * adapter's item action listener, setupViews makes it the unread-counter listener, and it becomes
 * the bottom bar's contact-select listener only in group chats. Subclasses supply paging, talk
 * channel, unread handling and the click handlers for specific message types through the abstract
 * methods at the end of the class.
 */
public abstract class IMConverDetailsAct extends AbsBaseActivity implements View.OnCreateContextMenuListener, BottomIMBar.ContactSelectListener, IMItemProvider.ItemActionListener, PullToRefreshBase.j_2, TimerManager.ElapsedListener, UnreadIMCounterView.CountClickListener {

    public static final int[] BUBBLE_COLORS = {-6776680, -7237231, -11053225, -5526613, -11053225, -5526613, -10921639, -12698050, -9276814};

    protected Topbar topbar;// 顶部标题栏
    protected VoiceRecorder audioPlayer;
    /**
     * Set from the message's file time each time playVoiceInternal starts a voice message.
     */
    private int voiceDurationSec;//当前播放的语音的时长
    protected BottomIMBar bottomBar;//底部菜单栏，语音、文字、表情、更多菜单项
    /**
     * Reset to 0 when playback stops or switches, and set to 50 when playback starts from idle or
     * finishes in stopVoicePlayback.
     */
    private int voiceProgress;

    protected CloudContact contact;
    protected ChatGroup chatGroup;

    /**
     * Read from the "msgCreateTime" intent extra in readIntentExtras; it stays 0 when the extra is
     * absent.
     */
    protected long msgCreateTime;//传入的消息创建时间
    protected long msgCreateTimeExtra;

    /**
     * Created in initHandler before setupViews runs. It carries send posts, the delayed refresh
     * finish, the voice tick runnable and the what=1011 download result messages, so it must exist
     * before any of those paths run.
     */
    protected MediaHandler uiHandler;
    private Bitmap backgroundBitmap;
    /**
     * Per-account settings store loaded in onCreate; saveDraft writes the highlight draft through
     * it, so it must be set before the activity is destroyed.
     */
    protected SettingManager draftManager;
    protected ContextMenu.ContextMenuInfo contextMenuInfo;

    protected ImageView rootImageView;//整个页面的背景图片
    protected View rootScrollView;//滑动的列表的父布局

    /**
     * Taken from the "msgId" intent extra in readIntentExtras; it stays 0 when the extra is
     * absent.
     */
    protected long msgId;
    protected long extraMsgId;

    protected CusUnreadIMMsgBottomView unreadMsgBottomView;

    protected long myAccountId;//我的账号id

    protected CusImReadingModeWidget readingModeWidget;

    protected long toAccountId;//点对点聊天，普通用户uId
    /**
     * Recomputed on every scroll from whether the last item is completely visible. It decides
     * whether scrollToBottomIfNeeded jumps and how the layout-change listener compensates a height
     * change.
     */
    protected boolean atBottom;

    protected GestureEnabledRecyclerView recyclerView;

    protected SpringView springView;//下拉刷新控件容器
    private ImageView chatBackground;

    protected UnreadIMCounterView newMsgCounterView;//有未读信息时，顶部悬浮提示

    /**
     * Conversation thread id returned by getGroupIdForMsg. Every send path that calls that method
     * overwrites it as a side effect.
     */
    protected long groupId;
    /**
     * Running sum of vertical scroll deltas since the list last reached the bottom; reaching the
     * bottom resets it to 0.
     */
    private int scrollOffset;
    public long imGroupId;//群id
    /**
     * Snapshot of scrollOffset taken when a scroll moves the offset from at or below zero to at or
     * above zero. For example, offset -30 with dy 40 stores -30. The layout listener replays it
     * when the list grows while at the bottom.
     */
    private int savedScrollOffset;
    protected long organizationId;//组织id

    protected View topbarFrame;

    /**
     * Registered in registerReceivers during initData and unregistered in destroyChat; it is null
     * until registration.
     */
    private UpdateReceiver updateReceiver;

    /**
     * Stays -1 when the launching intent carries no "roomType" extra.
     */
    protected int roomType = -1;
    protected boolean autoScroll = true;
    protected boolean pendingLoad = false;

    /**
     * Created by initAdapter during setupViews. Most methods dereference it without a null check,
     * so they rely on setupViews having run.
     */
    public IMNewAdapter adapter = null;

    private int forwardCount = 0;

    /**
     * Replaced in initSettings by the "shareURL" bundle value. Bundle.getString returns null for a
     * missing key, so the empty default does not survive a bundle without it. It feeds the share
     * JSON built for type 82 sends.
     */
    private String shareUrl = "";
    private String shareTitle = "";
    private String shareContent = "";
    private String shareImage = "";
    private String shareExtra = "";

    private boolean recalled = false;

    private final int pageSize = 50;

    /**
     * filePaths, fileImagePaths and imageSizes are rebuilt together by collectImageInfo, so index
     * i in each refers to the same image message.
     */
    private ArrayList filePaths = new ArrayList<>();
    private ArrayList imageSizes = new ArrayList<>();
    private ArrayList fileImagePaths = new ArrayList<>();

    protected boolean showSendGift = true;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * deleteMsg uses it to clear the recalled flag one message-loop turn later.
     */
    protected Handler mainHandler = new Handler();
    /**
     * When true at onPause, the global current-chat markers are left set. onPause resets it to
     * false, so it covers a single pause only.
     */
    protected boolean keepChatState = false;
    protected boolean historyLoaded = false;
    protected boolean autoLoadTriggered = false;
    protected boolean firstLoad = true;
    private long lastClickTime = 0L;
    protected long lastReadTime = 0L;
    /**
     * Replaced by the "dataList" extra from the forward picker (request 1000). forwardMessages
     * treats element 0 as already covered by the forwarded messages' own fields and removes it
     * before looping over the rest.
     */
    protected List transmitTargets = new ArrayList<>();
    /**
     * Consumed by request 10003; it is cleared only once a captured image path resolves from it.
     */
    protected Uri cameraUri = null;
    private String uniqueId = "";

    /**
     * Posted to uiHandler as a Runnable 50 ms after playback starts and removed on every stop, so
     * run executes on the handler's thread instead of starting a new thread. Each run sends an
     * empty what=1010 message to uiHandler.
     */
    Thread voicePlayThread = new Thread() {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1010);
            super.run();
        }
    };

    private final Runnable emptyRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    private int voiceProgressStep = 5;
    private int retryCount = 0;

    /**
     * Called from onPause. It does nothing while the player reports recording; otherwise it stops
     * playback and recording, clears the playing anchor and cancels the pending voice tick.
     */
    private void resetVoicePlayback() {
        VoiceRecorder player = audioPlayer;
        if (player != null && !player.isRecording()) {
            audioPlayer.stopPlayback();
            audioPlayer.stopRecording();
            adapter.setAnchorId(-1L);
            adapter.setShowTime(false);
            uiHandler.removeCallbacks(voicePlayThread);
            voiceProgress = 0;
        }
    }

    /**
     * Builds the local custom-face record for a message. The size comes from
     * extJson.clientJson.imageSize; for example
     * {"clientJson":{"imageSize":{"width":200,"height":150}}} gives "200,150". A missing node or
     * malformed JSON leaves "0,0", and a null message returns an empty bean.
     */
    private FaceObject makeFaceObject(IM im) {
        FaceObject bean = new FaceObject();
        if (im == null) {
            return bean;
        }
        JSONObject jsonObject;
        int width = 0;
        int height = 0;
        try {
            jsonObject = new JSONObject(im.getExtJson());
            jsonObject = jsonObject.optJSONObject("clientJson");
            if (jsonObject != null) {
                jsonObject = jsonObject.optJSONObject("imageSize");
                if (jsonObject != null) {
                    width = jsonObject.optInt("width");
                    height = jsonObject.optInt("height");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bean.setFileName("");
        bean.setFilePath(im.getFilePath());
        bean.setFileSize(im.getFileSize());
        bean.setFileTime(0L);
        bean.setImageSize(width + "," + height);
        bean.setFileImagePath("");
        bean.setSouecePathType(0);
        bean.setFileType(im.getFileType());
        bean.setPageJSon("");
        bean.setFileImagePath("");
        return bean;
    }

    /**
     * Reads the "friendProfileSimple" node from extJson and opens the profile for its "aid". It is
     * used when a type 6 message is tapped.
     */
    private void openFriendProfile(IM im) {
        JSONObject jsonObject = JsonReflector.parseField(im.getExtJson(), "friendProfileSimple", JSONObject.class);
        openProfile(JsonReflector.extractValue(jsonObject, "aid", Long.class));
    }

    /**
     * Serializes a one-element MediaResource list with Gson as the server payload for
     * addCustomFace. Size extraction matches makeFaceObject, so bad JSON yields "0,0"; a null
     * message yields "".
     */
    private String buildMediaResourceJson(IM note) {
        if (note == null) {
            return "";
        }
        List<MediaResource> mediaResourceList = new ArrayList<>();
        JSONObject jsonObject;
        int width = 0;
        int height = 0;
        try {
            jsonObject = new JSONObject(note.getExtJson());
            jsonObject = jsonObject.optJSONObject("clientJson");
            if (jsonObject != null) {
                jsonObject = jsonObject.optJSONObject("imageSize");
                if (jsonObject != null) {
                    width = jsonObject.optInt("width");
                    height = jsonObject.optInt("height");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MediaResource bean = new MediaResource();
        bean.setFileName("");
        bean.setFilePath(note.getFilePath());
        bean.setFileSize(note.getFileSize());
        bean.setFileTime(0L);
        bean.setImageSize(width + "," + height);
        bean.setFileImagePath("");
        bean.setSourcePathType(0);
        bean.setFileType(note.getFileType());
        bean.setPageJSon("");
        bean.setFileImagePath("");

        mediaResourceList.add(bean);

        String mediaResourceListStr = new Gson().toJson(mediaResourceList);
        return mediaResourceListStr;
    }

    /**
     * Runs only while the selection manager's single-select flag is set, and clears that flag
     * first so a second trigger does nothing. The filter-file-types flag, set true by the
     * one-by-one button and false by the merge button, picks between sending each selected message
     * and sending one merged record. Either branch drains the selection queue.
     */
    private void forwardMessages(String comment) {
        if (ImSelectionManager.getInstance().getSingleSelect()) {
            ImSelectionManager.getInstance().setSingleSelect(false);
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
            bottomBar.hideFaceBoardAnimated();
            List forwardList = new ArrayList<>();
            boolean oneByOne = ImSelectionManager.getInstance().getFilterFileTypes();
            IM copied = null;
            if (oneByOne) {
                // 逐条转发
                IM selected = null;
                IM next;
                // removeFirstMessage returns null once the queue is drained. Each original goes to
                // afterSend for the first target, while its deep copy stays in forwardList so it
                // can be cloned for the other targets.
                while ((next = ImSelectionManager.getInstance().removeFirstMessage()) != null) {
                    try {
                        selected = ListUtil.deepCopy(next);
                        copied = ListUtil.deepCopy(selected);
                        forwardList.add(copied);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (ImSelectionManager.getInstance().isTransmittable(selected)) {
                        afterSend(selected);
                    }
                }
            } else {
                // 合并转发
                try {
                    // The merged record IM is sent as-is to the first target; its copy at
                    // forwardList index 0 is cloned for every further target.
                    IM recordIm = buildForwardRecordIm();
                    copied = ListUtil.deepCopy(recordIm);
                    forwardList.add(copied);
                    afterSend(recordIm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Extra targets are handled only when more than one was picked and at least one copy
            // exists. Element 0 is removed because the sends above already reached it.
            List targets = this.transmitTargets;
            if (targets != null && targets.size() > 1 && copied != null) {
                // 第一个目标已处理，其余目标逐个复制发送
                this.transmitTargets.remove(0);
                for (int i = 0; i < this.transmitTargets.size(); i++) {
                    String modelUid = ((AbsModel) this.transmitTargets.get(i)).getModelUid();
                    // The target uid is split on "_". "123_456_2_1" gives group 123, account 456,
                    // talk channel 2 and flag 1, so the boolean passed on is false. "12_34"
                    // defaults channel and flag to 0, so the boolean is true.
                    long targetImGroupId = Long.parseLong(modelUid.split("_")[0]);
                    long targetAccountId = Long.parseLong(modelUid.split("_")[1]);
                    int talkChannel;
                    if (modelUid.split("_").length > 2) {
                        talkChannel = Integer.parseInt(modelUid.split("_")[2]);
                    } else {
                        talkChannel = 0;
                    }
                    int valraLiaFlag;
                    if (modelUid.split("_").length > 3) {
                        valraLiaFlag = Integer.parseInt(modelUid.split("_")[3]);
                    } else {
                        valraLiaFlag = 0;
                    }
                    if (oneByOne) {
                        try {
                            for (int j = 0; j < forwardList.size(); j++) {
                                // Each target gets its own clone, because fillSendFields rewrites
                                // the recipient fields on the object it is given.
                                IM cloned = (IM) ((IM) forwardList.get(j)).clone();
                                if (ImSelectionManager.getInstance().isTransmittable(cloned)) {
                                    ImSelectionManager.getInstance().fillSendFields(activity, cloned, targetAccountId, targetImGroupId, ((AbsModel) this.transmitTargets.get(i)).getName(), valraLiaFlag != 1, talkChannel);
                                    afterSend(cloned);
                                }
                            }
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            IM cloned = (IM) ((IM) forwardList.get(0)).clone();
                            if (ImSelectionManager.getInstance().isTransmittable(cloned)) {
                                ImSelectionManager.getInstance().fillTransmitFields(activity, cloned, targetAccountId, targetImGroupId, valraLiaFlag != 1, false, talkChannel);
                                afterSend(cloned);
                            }
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The toast and the edit-mode exit happen regardless of how many messages passed the
            // transmittable check.
            Toast.makeText(activity, "已转发", Toast.LENGTH_SHORT).show();
            exitEditMode(true);
            Analytics.getInstance().onEvent_Deprecated("clk_home_IM_forwardMsg");
        }
    }

    /**
     * Sets the stored status back to 0 by local row _id on the IM content provider so the resend
     * path can pick the message up again.
     */
    private void resetMsgStatus(long msgId) {
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(0));
        activity.getContentResolver().update(ImContract.getImUri(activity), values, "_id = ? ", new String[]{"" + msgId});
    }

    private void playKeyWordAnimation() {

    }

    private void initListExtras() {

    }

    /**
     * Must run before setupViews, since voice and send callbacks post to uiHandler. Message 1011
     * carries the Integer result from downloadVoiceThenPlay; a value above 0 shows the success
     * toast and anything else shows the failure toast.
     */
    private void initHandler() {
        uiHandler = new MediaHandler(activity, new MediaHandler.HandlerCallback() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1011) {
                    // 处理下载结果
                    if (((Integer) msg.obj).intValue() > 0) {
                        Toast.makeText(activity, "下载成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 语音播放结束后复位播放状态
     */
    private void stopVoicePlayback() {
        // Called when playback completes. It clears the time display and anchor and redraws every
        // row so no item keeps showing as playing.
        beginUiUpdate();
        adapter.setShowTime(false);
        adapter.setAnchorId(-1L);
        voiceProgress = 50;
        adapter.notifyDataSetChanged();
        endUiUpdate();
    }

    private void scrollToUnreadIm(int count) {

    }

    private void notifyImAdded(IM im) {
        broadcastMsgAdded(im);
    }

    private void onInitCompleted() {

    }

    /**
     * Drains every selected message into one type 15 IM. Recipient, talk channel and flag come
     * from the first drained message. extJson.clientJson.recordSet holds a compressed JSON of the
     * records plus title and sender. recordTitle doubles as the first-item marker, since it is
     * non-empty from the first iteration on.
     */
    private IM buildForwardRecordIm() {
        long aid = AccountManager.getInstance().getAccountId();
        String Logo = AccountManager.getInstance().getLogo();
        String sName = AccountManager.getInstance().getUserName();
        long nowTime = System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        String recordTitle = "";
        int recordType = 0;
        int talkChannel = 0;
        long imGroupId = 0L;
        long toAccountId = 0L;
        boolean valraLiaIM = false;
        IM tempIM;
        while ((tempIM = ImSelectionManager.getInstance().removeFirstMessage()) != null) {
            if (TextUtils.isEmpty(recordTitle)) {
                imGroupId = tempIM.getTransmitTargetImGroupId();
                toAccountId = tempIM.getTransmitTargetAccountId();
                talkChannel = tempIM.getTransmitTargetTalkChannel();
                valraLiaIM = tempIM.isValraLiaIM();

                recordTitle = "聊天记录";
                // The local variables imGroupId and toAccountId shadow the fields, so "this." is
                // needed here to test the chat itself rather than the forward target.
                if (this.imGroupId > 0L) {
                    String prefix;
                    if (valraLiaIM) {
                        prefix = "客厅的";
                    } else {
                        prefix = "群聊的";
                    }
                    if (tempIM.isFromFaceChat()) {
                        recordTitle = prefix + "脸聊记录";
                        recordType = 1;
                    } else {
                        recordTitle = prefix + "聊天记录";
                    }
                } else if (this.contact != null) {
                    recordTitle = "与" + this.contact.getRealName() + "的聊天记录";
                }
            }
            try {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("extJson", tempIM.getExtJson());
                String tempSLogo = tempIM.getFromAccountLogo();
                // A missing sender logo falls back to the current user's logo. A missing name
                // falls back to the current user's name only when the message was sent by the
                // current user.
                if (TextUtils.isEmpty(tempSLogo)) {
                    tempSLogo = AccountManager.getInstance().getLogo();
                }
                String tempSName = tempIM.getFromAccountRealName();
                if (TextUtils.isEmpty(tempSName) && tempIM.getFromAccount() == AccountManager.getInstance().getAccountId()) {
                    tempSName = AccountManager.getInstance().getUserName();
                }
                jsonObject1.put("sLogo", tempSLogo);
                jsonObject1.put("fileTime", tempIM.getFileTime());
                jsonObject1.put("fileSize", tempIM.getFileSize());
                jsonObject1.put("sAid", tempIM.getFromAccount());
                jsonObject1.put("sName", tempSName);
                jsonObject1.put("sourceId", tempIM.getImId());
                jsonObject1.put("createTime", tempIM.getDate());
                jsonObject1.put("fileImagePath", tempIM.getFileImagePath());
                jsonObject1.put("filePath", tempIM.getFilePath());
                jsonObject1.put("fileType", tempIM.getFileType());
                jsonObject1.put("msg", tempIM.getMsg());
                jsonArray.put(jsonObject1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            jsonObject.put("recordList", jsonArray);
            jsonObject.put("title", recordTitle);
            jsonObject.put("sAid", aid);
            jsonObject.put("sLogo", Logo);
            jsonObject.put("sName", sName);
            jsonObject.put("createTime", nowTime);
            jsonObject.put("recordType", recordType != 0 ? 2 : 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        IM im = new IM();
        im.setSendToNet(true);
        im.setNeedToUpload(false);
        im.setAccountId(myAccountId);
        im.setFromAccount(myAccountId);
        im.setRoomType(getRoomType());
        im.setShowFlagNew(talkChannel);
        im.setImGroupId(imGroupId);
        im.setToAccount(toAccountId);
        im.setValraLiaIM(valraLiaIM);
        im.setFileType(15);
        im.setMsg("");
        im.setDate(System.currentTimeMillis());
        //extJson
        try {
            JSONObject res = new JSONObject();
            // The Base64 output is made URL-safe by replacing "/" with "_" and "+" with "-", so
            // "ab/c+d" becomes "ab_c-d". An empty result returns null, which afterSend ignores.
            String clientJsonValue = StringUtil.compressToBase64(jsonObject.toString());
            if (TextUtils.isEmpty(clientJsonValue)) {
                Logger.error("IM转发", "IM转发 - 压缩错误");
                return null;
            }
            res.put("recordSet", clientJsonValue.replaceAll("/", "_").replaceAll("\\+", "-"));
            im.addExtJsonNode("clientJson", res);
        } catch (Exception e) {
            e.printStackTrace();
        }

        im.setStatus(0);
        // Also overwrites the groupId field with the derived thread id.
        im.setGroupId(groupId = getGroupIdForMsg(im));
        return im;
    }

    /**
     * The server call runs first, and the face is added to the local CustomFaceManager only on
     * success; failure just shows a network toast.
     */
    private void saveAsCustomFace(final IM note) {
        showWaitDialog();
        ImRequest.addCustomFace(0, buildMediaResourceJson(note), new HttpCallback() {
            @Override
            public void onFailure(Object tag, HTTPException e) {
                dismissTipDialog();
                showToast("网络异常");
            }

            @Override
            public void onSuccess(Object tag, String t) {
                dismissTipDialog();
                CustomFaceManager.addFace(activity, makeFaceObject(note));
            }
        });
    }

    /**
     * Copies the text when the message has any. Failing that, types 81 and 82 without share URLs
     * copy their file path; all other cases copy nothing.
     */
    private void copyMessageContent(IM im) {
        if (StringUtil.isNotBlank(im.getMsg())) {
            ClipboardUtils.copyToClipboard(activity, im.getMsg());
        } else if ((im.getFileType() == 81 || im.getFileType() == 82) && StringUtil.isBlank(im.getShareUrls())) {
            ClipboardUtils.copyToClipboard(activity, im.getFilePath());
        }
    }

    /**
     * Reads the first object of a JSON array and yields "logo,name,num,total", where total is num
     * times giftValue. For num "3" and giftValue "10" the tail is "3,30". A blank input returns
     * "".
     */
    private String buildGiftText(String valueJson) {
        String giftText = "";
        if (StringUtil.isNotBlank(valueJson)) {
            try {
                JSONObject lJsonObject = new JSONArray(valueJson).optJSONObject(0);
                giftText += lJsonObject.optString("giftLogo") + ",";
                giftText += lJsonObject.optString("giftName") + ",";
                giftText += lJsonObject.optString("num") + ",";
                giftText += Integer.parseInt(lJsonObject.optString("num")) * Integer.parseInt(lJsonObject.optString("giftValue"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return giftText;
    }

    /**
     * Resets the stored status, then re-submits through broadcastMsgAdded so the list refreshes.
     */
    private void resendIm(IM im) {
        resetMsgStatus(im.getId());
        notifyImAdded(im);
    }

    private void complainIm(IM im) {
        ImRequest.complain(im.getImId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String error) {
                Logger.toast(activity, "" + error);
            }

            @Override
            public void onSuccess(Object tag, JSONObject jObject) {
                Logger.toast(activity, "投诉成功");
            }
        });
    }

    /**
     * Shows a bottom list menu whose listener, RecallItemListener, receives this activity, the
     * server id and the message, and performs the recall on confirmation.
     */
    private void confirmRecall(final IM im) {
        long msgId = im.getImId();
        ListMenuDialog dialog = new ListMenuDialog(activity, new String[]{"是否撤回该条消息？", "确定"},
                new int[]{0, -1}, true);
        dialog.setListener(new RecallItemListener(this, msgId, im));
        dialog.showAtBottom();
    }

    /**
     * Any previous selection is cleared first. The long-pressed message is preselected only when
     * it is shareable, and the posted selection-change event lets the bottom bar update its
     * selected count.
     */
    private void enterMultiSelect(IM im) {
        ImSelectionManager.getInstance().clearSelection();
        adapter.setEditMode(true);
        bottomBar.hideVoicePanel();
        if (ImSelectionManager.getInstance().isShareable(im)) {
            ImSelectionManager.getInstance().setSelected(im.getId(), im.getImId(), true);
            ImSelectionManager.getInstance().addSelected(im);
            eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_EDIT_MODE_SELECTION_CHANGE"));
        }
        adapter.notifyDataSetChanged();
        onEnterEditMode();
    }

    /**
     * Recognition needs a local file. The temp path is tried first; if missing, the file is
     * downloaded and the reload runnable retries with the downloaded path. The retry passes no
     * reload runnable, so a second miss downloads once more and stops there.
     */
    private void recognizeVoice(final IM im) {
        final Runnable recognizeRunnable = new Runnable() {
            @Override
            public void run() {
                AudioParamsHolder.getInstance().getRecognizer().setParameter("audio_source", "-2");
                AudioManager.getInstance().startTranslate(im, AudioParamsHolder.getInstance().getRecognizer());
                adapter.notifyDataSetChanged();
            }
        };
        final Runnable reloadRunnable = new Runnable() {
            @Override
            public void run() {
                downloadVoiceThenPlay(im, 0, ImChatHelper.getVoiceLocalPath(im), recognizeRunnable, null);
            }
        };
        downloadVoiceThenPlay(im, 0, im.getTempFilePath(), recognizeRunnable, reloadRunnable);
    }

    private void clearVoiceTranslation(IM im) {
        im.reWriteVoiceTranslateMsgToDb("");
    }

    /**
     * Same path as a normal tap, but plays on the earpiece stream instead of the speaker.
     */
    private void playVoiceInMsg(final IM im) {
        playVoiceInternal(im, 0, im.getTempFilePath(), VoiceRecorder.STREAM_EARPIECE);
    }

    /**
     * The message is marked read before the player opens.
     */
    private void playVideoMuted(IM im) {
        beginUiUpdate();
        markMsgRead(im);
        ActivityLauncher.openMediaPlayerSilently(activity,
                ImageUrlUtil.getFullUrl(im.getFilePath(), AppUrls.currentDomain),
                ImageUrlUtil.getAbsoluteUrl(im.getFileImagePath()),
                "",
                true);
        endUiUpdate();
    }

    /**
     * The image is fetched from the message's URL, and the scan result goes to handleScanResult
     * whatever the success flag says.
     */
    private void decodeQrCode(final IM im) {
        QrCodeScanner scanner = QrCodeScanner.getInstance();
        final String url = ImageUrlUtil.getImageUrl(im.getFilePath());
        scanner.loadAndDecodeImage(activity, url, new QrCodeScanner.ScanCallback() {
            @Override
            public void onDecoded(boolean success, Result result) {
                QrCodeScanner scanner = QrCodeScanner.getInstance();
                scanner.handleScanResult(activity, result);
            }
        });
    }

    /**
     * Only messages from other accounts are marked. Status 3 is set in memory at once for the
     * redraw, while the database update runs as a background task, matched by local _id when one
     * exists and otherwise by server imid.
     */
    private void markMsgRead(final IM im) {
        if (im.getFromAccount() != AccountManager.getInstance().getAccountId()) {
            im.setStatus(3);
            adapter.notifyDataSetChanged();
            TaskRunner.create(null)
                    .add(new Task() {
                        @Override
                        public int run() {
                            // 更新消息状态
                            ContentValues values = new ContentValues();
                            values.put("status", Integer.valueOf(3));
                            if (im.getId() > 0L) {
                                activity.getContentResolver().update(ImContract.getImUri(activity), values, " _id = ? ", new String[]{"" + im.getId()});
                            } else {
                                activity.getContentResolver().update(ImContract.getImUri(activity), values, " imid = ? ", new String[]{"" + im.getImId()});
                            }
                            return 0;
                        }
                    })
                    .execute();
        }
    }

    protected void onChatGroupLoaded() {

    }

    /**
     * initSpringGive, called later in setupViews, overrides the BOTH give set here with TOP or
     * NONE and disables the footer.
     */
    protected void initSpringView() {
        springView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        springView.setGive(SpringView.Give.BOTH);
        springView.setHeader(new com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader(activity, "下拉加载更多", "松手加载更多", "加载中"));
        springView.setFooter(new com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter(activity));
    }

    protected int getPrivacy() {
        return 0;
    }

    protected void onMsgType26Click(IM im) {

    }

    /**
     * 在 super.onCreate 之前调用
     */
    protected void onPreCreate() {

    }

    /**
     * Group chats are addressed by imGroupId, single chats by toAccountId.
     */
    protected long getChatTargetId() {
        if (isGroupChat()) {
            return imGroupId;
        }
        return toAccountId;
    }

    /**
     * 自定义类型的消息
     */
    protected void onCustomMsgClick(IM im) {

    }

    protected void onListIdle() {

    }

    protected int getRoomType() {
        return 0;
    }

    /**
     * 显示图片大图，先在已收集的图片列表中查找，找不到则单独显示
     */
    protected void showImagePreview(IM im, View view) {
        // Computes a vertical offset for the opening animation, then looks the image up in the
        // collected list. The code treats getScreenInfo as the screen height. With height 2000,
        // bar 200, view top 1700 and view height 300, the view ends at 2000, past 1800, so offset
        // = -(300 - 100) = -200. A view starting above the list top overrides that with the
        // positive gap.
        String currentImagePath = im.getFilePath();
        collectImageInfo(0);
        int offset = 0;
        if (view != null) {
            int[] chatViewLoc = new int[2];
            int[] listViewLoc = new int[2];
            recyclerView.getLocationOnScreen(listViewLoc);
            view.getLocationOnScreen(chatViewLoc);
            if (chatViewLoc[1] + view.getHeight() > KeyboardUtil2.getScreenInfo(activity) - bottomBar.getHeight()) {
                offset = -(view.getHeight() - (KeyboardUtil2.getScreenInfo(activity) - bottomBar.getHeight() - chatViewLoc[1]));
            }
            if (chatViewLoc[1] < listViewLoc[1]) {
                offset = listViewLoc[1] - chatViewLoc[1];
            }
        }
        boolean founded = false;
        int position = 0;
        // If the path is not among the collected images, founded stays false and the single-image
        // branch below shows it at position 0.
        if (filePaths != null && !filePaths.isEmpty()) {
            position = filePaths.size() - 1;
            for (int i = 0; i < filePaths.size(); i++) {
                if (((String) filePaths.get(i)).equals(currentImagePath)) {
                    position = i;
                    founded = true;
                    break;
                }
            }
        }
        if (founded) {
            if (view != null) {
                AppRouter.showImageGalleryFromViewWithSizes(activity, filePaths, fileImagePaths, imageSizes,
                        position, view, offset);
            } else {
                AppRouter.showImageGallery(activity, filePaths, position);
            }
        } else {
            // The current path is split on commas, so a single path becomes a one-item gallery.
            ArrayList itemlist = new ArrayList<>(Arrays.asList(currentImagePath.split(",")));
            position = 0;
            if (view != null) {
                AppRouter.showImageGalleryFromView(activity, itemlist, imageSizes,
                        position, view, offset);
            } else {
                AppRouter.showImageGallery(activity, itemlist, position);
            }
        }
    }

    /**
     * Passes the current row count as the offset so the subclass loads the next older page.
     */
    protected void loadMoreMsgs() {
        loadMoreMsgsPage(adapter.getDataSize());
    }

    @Override
    protected void initViews(View view) {
        // Posting defers the work until layout has measured the scroll parent. The background
        // image is then sized to that height before this chat's background is loaded into it.
        rootImageView = (ImageView) findView(ViewIds.im_root_view);
        rootScrollView = findView(ViewIds.im_root_view_scroll);
        rootImageView.post(new Runnable() {
            @Override
            public void run() {
                int sh = rootScrollView.getHeight();
                rootImageView.getLayoutParams().height = sh;
                rootImageView.requestLayout();
                ChatBackgroundManager.getInstance().loadBackground(toAccountId, imGroupId, rootImageView);
            }
        });
    }

    protected void openProfile(long aid) {
        AccountManager.getInstance().openContactPage(aid);
    }

    /**
     * Wrapped in runOnUiThread so callers on any thread can use it. The target index adds the
     * header count so it lines up with adapter positions just past the last data row.
     */
    protected void scrollToBottom() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.getItemDelegate().setShowNewMsgTip(false);
                ViewHelper.notifyAndScrollTo(recyclerView, adapter,
                        adapter.getDataSize() + adapter.getHeaderLayoutCount(), 0);
            }
        });
    }

    protected void requestScrollToBottom() {
        scrollToBottom();
    }

    protected void onRecordMsgClick(IM im) {

    }

    protected void onBestImSet() {

    }

    protected void onTextTransformClick(IM im) {

    }

    /**
     * 刷新标题
     */
    public void refreshTitle() {
        // Group titles read "name(count)", for example "Team(8)"; a blank name becomes "群聊(8)".
        // The mute icon is shown or hidden from the group's mute flag. Single chats show the
        // contact name once loaded, and nothing happens before setupViews has set topbar.
        if (topbar == null) {
            return;
        }
        if (isGroupChat() && chatGroup != null) {
            String groupName = chatGroup.getName();
            int mCount = chatGroup.getMembers().size();
            if (StringUtil.isBlank(groupName)) {
                groupName = "群聊";
            }
            topbar.setTitle(groupName + "(" + mCount + ")");

            if (chatGroup.isMute()) {
                topbar.getImage2().setVisibility(View.VISIBLE);
                topbar.getImage2().setBackgroundResource(DrawableIds.chat_mute_in_im_list);
            } else {
                topbar.getImage2().setVisibility(View.GONE);
            }
        } else {
            if (contact != null) {
                topbar.setTitle(contact.getName());
            }
        }
    }

    @Override
    public void onContactSelect() {

    }

    protected void onFastReplySettingOpen() {

    }

    protected void onTopbarSettingClick() {

    }

    protected void onMsgType28Click(IM im) {

    }

    /**
     * Clears both the selected ids and the selected messages. Pass false when the caller refreshes
     * the list itself, as the delete action does. Any exception is printed and swallowed, so a
     * partial reset leaves no error for the caller.
     */
    protected void exitEditMode(boolean notify) {
        try {
            adapter.setEditMode(false);
            ImSelectionManager.getInstance().clearSelection();
            ImSelectionManager.getInstance().clearSelectedMessages();
            if (notify) {
                adapter.notifyDataSetChanged();
            }
            bottomBar.hideFaceBoardAnimated();
            onRefreshUi();
            eventBus.post(new Intent("com.calnonia.lx.help.group.ACTION_TRANSMIT_IM_FINISH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the bars, the recorder, the recycler, the spring container and the adapter in an
     * order later steps depend on. initRecycler must precede initAdapter, and the adapter must
     * exist before the item animation, delegate listeners and voice bindings at the end.
     */
    protected void setupViews(Bundle savedInstanceState) {
        topbarFrame = findViewById(ViewIds.topbar_frame);
        topbar = (Topbar) findViewById(ViewIds.topbar);
        topbar.setTitleAndVisibility("", true, false, true);
        topbar.setIcons(0, 0, DrawableIds.topbar_icon_im_setting);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                // Edit mode is closed before the settings hook runs so the settings screen never
                // opens over a half-selected list.
                if (adapter.isEditMode()) {
                    exitEditMode(true);
                }
                onTopbarSettingClick();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
        bottomBar = (BottomIMBar) findViewById(ViewIds.bottom);
        // 录音前检查权限
        bottomBar.setOnTouchEventInterceptor(new IMVoiceInputButton.TouchInterceptor() {
            @Override
            public boolean intercept(MotionEvent event) {
                // Returns false (do not intercept) only when recording and the storage-or-media
                // permission are all granted. API 33 and above checks READ_MEDIA_AUDIO, older
                // versions WRITE_EXTERNAL_STORAGE. The request fires on ACTION_DOWN only, so one
                // gesture asks once, and every event of the gesture is consumed.
                if (hasPermission(PERMISSION.RECORD_AUDIO) && (Build.VERSION.SDK_INT >= 33 ? hasPermission(PERMISSION.READ_MEDIA_AUDIO) : hasPermission(PERMISSION.WRITE_EXTERNAL_STORAGE))) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (Build.VERSION.SDK_INT >= 33) {
                        requestPermissions(PERMISSION.RECORD_AUDIO, PERMISSION.READ_MEDIA_AUDIO);
                    } else {
                        requestPermissions(PERMISSION.RECORD_AUDIO, PERMISSION.WRITE_EXTERNAL_STORAGE);
                    }
                }
                return true;
            }
        });
        // Contact selection is wired only for group chats.
        if (imGroupId > 0L) {
            bottomBar.setShowContactSelectListener(this);
        }
        bottomBar.setShowSendGiftButton(showSendGift);
        bottomBar.setChatInfo(imGroupId, toAccountId, organizationId, getTalkChannel());
        audioPlayer = new VoiceRecorder(activity);
        audioPlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
            @Override
            public void onPlayComplete() {
                // The anchor is read before stopVoicePlayback clears it. Afterwards every type 3
                // message with status -2 whose id is not above that anchor is passed to
                // playVoiceInternal with the adapter's stream.
                long curId = adapter.getAnchorId();
                stopVoicePlayback();

                if (curId < 0L) {
                    return;
                }
                List<IMForDisplay> msgs = adapter.getData();
                for (int i = 0; i < msgs.size(); i++) {
                    if (msgs.get(i).getFileType() == 3
                            && msgs.get(i).getStatus() == -2
                            && curId >= msgs.get(i).getId()) {
                        playVoiceInternal(msgs.get(i), 0,
                                msgs.get(i).getTempFilePath(), adapter.getStream());
                    }
                }
            }
        });
        // Runs after the bottom bar exists because it writes the saved text and input mode into
        // it.
        restoreDraft();
        bottomBar.setOnOpenInputListener(new BottomIMBar.OpenInputInterceptor() {
            @Override
            public boolean canOpenInput() {
                // A subclass veto keeps the input closed. Otherwise the hook runs and the list
                // jumps to the bottom only if it was already there.
                if (interceptOpenInput()) {
                    return false;
                }
                onInputOpened();
                scrollToBottomIfNeeded();
                return true;
            }
        });
        bottomBar.setSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEditText();
            }
        });

        bottomBar.setOnDFaceItemClickListener(new BottomIMBar.DFaceItemClickListener() {
        });
        bottomBar.setVoiceHandlerListener(new VoiceRecorder.RecordListener() {
            @Override
            public void onRecordFailed() {

            }

            @Override
            public void onRecordStarted() {

            }

            @Override
            public void onStopping() {

            }

            @Override
            public void onPlayComplete() {

            }

            @Override
            public void onRecordFinished(int duration, String voiceFileName, boolean flagshow) {
                // A false flag resets the voice input UI before the file is checked.
                if (!flagshow) {
                    bottomBar.resetVoiceInput();
                }
                File tempFile = new File(voiceFileName);
                // A non-empty file is sent as type 3 with the duration multiplied by 1000, so 5
                // becomes 5000. A missing or zero-length file instead shows a toast, posted
                // through uiHandler, suggesting the recording permission may be disabled.
                if (tempFile.exists() && tempFile.length() != 0L) {
                    sendFile("", 3, voiceFileName, duration * 1000);
                    return;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "录音权限可能被禁用，请检查权限设置", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onTooShort() {

            }

            @Override
            public void onPlayFailed() {

            }

            @Override
            public void onPlayStarted() {

            }

            @Override
            public void onPlayStopped() {

            }
        });
        bottomBar.setDeleteRunnable(new Runnable() {
            @Override
            public void run() {
                // Both id lists are read before exitEditMode clears the selection; reversing the
                // order would delete nothing.
                ArrayList<Long> msgIdList = ImSelectionManager.getInstance().getSelectedIds();
                ArrayList<Long> imIdList = ImSelectionManager.getInstance().getSelectedImIds();
                exitEditMode(false);
                ImChatHelper.deleteLocalMsgs(activity, imIdList, imGroupId, toAccountId, toAccountId, getTalkChannel());
                // 通知后台删除联网消息
                String ids = StringUtil.joinWithComma(imIdList);
                ImRequest.deleteMsgs(isGroupChat() ? 1 : 0, isGroupChat() ? 0L : toAccountId, imGroupId, ids, null);
            }
        });
        bottomBar.setSetBestImRunnable(new Runnable() {
            @Override
            public void run() {
                boolean containIllegalType = ImSelectionManager.getInstance().hasNonPreviewable();
                final Runnable doSetBest = new Runnable() {
                    @Override
                    public void run() {
                        onBestImSet();
                    }
                };
                // With non-previewable messages selected, a dialog is shown. When none are
                // previewable, its OK button does nothing; otherwise OK proceeds and the excluded
                // types are skipped.
                if (containIllegalType) {
                    InputDialog.Builder builder = new InputDialog.Builder(activity);
                    final boolean noBestType = ImSelectionManager.getInstance().getPreviewableMessages().isEmpty();
                    builder.setMessage(noBestType ? "所选消息没有可设置为精华的类型" : "所选消息包含无法设置为精华的类型，编辑时将自动忽略")
                            .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                                @Override
                                public void onClick4(DialogInterface dialog, View view) {
                                    if (noBestType) {
                                        return;
                                    }
                                    doSetBest.run();
                                }
                            }).create().show();
                } else {
                    doSetBest.run();
                }
            }
        });
        bottomBar.setTransmitOneByOneRunnable(new Runnable() {
            @Override
            public void run() {
                // The true flag tells forwardMessages to send each message separately once the
                // picker returns under request 1000.
                ImSelectionManager.getInstance().setFilterFileTypes(true);
                boolean containIllegalType = ImSelectionManager.getInstance().hasNonTransmittable();
                final Runnable openTransmit = new Runnable() {
                    @Override
                    public void run() {
                        //跳转转发
                        Intent intent = new Intent(activity, getTransmitActivityClass());
                        TransmitTargetFilter filter = new TransmitTargetFilter();
                        filter.toAccountId = toAccountId;
                        filter.imGroupId = imGroupId;
                        filter.talkChannel = getTalkChannel();
                        intent.putExtra("ARG_FILTER", filter);
                        intent.putExtra("ARG_TOACCOUNT_ID", toAccountId);
                        ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
                    }
                };
                if (containIllegalType) {
                    new InputDialog.Builder(activity)
                            .setMessage("所选消息包含无法转发的类型，转发时将自动忽略")
                            .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                                @Override
                                public void onClick4(DialogInterface dialog, View view) {
                                    openTransmit.run();
                                }
                            }).create().show();
                } else {
                    openTransmit.run();
                }
            }
        });
        bottomBar.setTransmitTogetherRunnable(new Runnable() {
            @Override
            public void run() {
                // The false flag makes forwardMessages merge the selection into one record through
                // buildForwardRecordIm.
                ImSelectionManager.getInstance().setFilterFileTypes(false);
                boolean containIllegalType = ImSelectionManager.getInstance().hasNonTransmittable();
                final Runnable openTransmit = new Runnable() {
                    @Override
                    public void run() {
                        //合并转发
                        Intent intent = new Intent(activity, getTransmitActivityClass());
                        TransmitTargetFilter filter = new TransmitTargetFilter();
                        filter.toAccountId = toAccountId;
                        filter.imGroupId = imGroupId;
                        filter.talkChannel = getTalkChannel();
                        intent.putExtra("ARG_FILTER", filter);
                        intent.putExtra("ARG_TOACCOUNT_ID", toAccountId);
                        ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
                    }
                };
                if (containIllegalType) {
                    new InputDialog.Builder(activity)
                            .setMessage("所选消息包含无法转发的类型，转发时将自动忽略")
                            .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                                @Override
                                public void onClick4(DialogInterface dialog, View view) {
                                    openTransmit.run();
                                }
                            }).create().show();
                } else {
                    openTransmit.run();
                }
            }
        });
        bottomBar.setCollectTogetherRunnable(new Runnable() {
            @Override
            public void run() {
                onCollectAction();
            }
        });
        unreadMsgBottomView = (CusUnreadIMMsgBottomView) findViewById(ViewIds.unread_im_msg_bottom_view);
        // The recycler is looked up here, while its adapter is attached later by initAdapter.
        initRecycler();
        springView = (SpringView) findViewById(ViewIds.spring_view);
        initSpringView();
        chatBackground = (ImageView) findViewById(ViewIds.chat_background);
        initListExtras();

        recyclerView.setLongClickable(false);
        recyclerView.setGestureEnable(true);
        recyclerView.setStateChangeListener(new GestureEnabledRecyclerView.StateChangeListener() {

            @Override
            public void onIdle() {
                onListIdle();
            }

            @Override
            public void onDragging() {

            }

            @Override
            public void onSettling() {

            }

            @Override
            public void onDoubleTap() {

            }
        });

        // Replaces the give mode from initSpringView: top pull only when isTopRefreshEnabled, and
        // no footer.
        initSpringGive();
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // A pull-down loads the next older page. The load-more callback only finishes the
                // animation, because the footer is disabled.
                autoLoadTriggered = false;
                loadMoreMsgs();
            }

            @Override
            public void onLoadMore() {
                finishRefresh();
            }
        });
        bottomBar.setOnClickCustomFaceListener(new BottomIMBar.OnClickCustomFaceListener() {
            @Override
            public void onClickCustomFace(FaceObject face) {
                // The local path is empty, so the file-existence check is skipped. Upload is
                // turned off, and the face's size string supplies the image size if the message
                // becomes type 2.
                sendMessageInternal(
                        "",
                        face.getFileType(),
                        "",
                        face.getFilePath(),
                        0L,
                        0,
                        false,
                        true,
                        false,
                        face.getImageSize());
            }
        });
        initAdapter();
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 列表高度变化时补偿滚动偏移
                int dHeight = oldBottom - oldTop;
                int uHeight = bottom - top;
                if (dHeight > 0 && uHeight > 0) {
                    int hen = dHeight - uHeight;
                    if (hen < 0 && atBottom) {
                        if (savedScrollOffset > hen) {
                            recyclerView.scrollBy(0, savedScrollOffset);
                        }
                        return;
                    }
                    recyclerView.scrollBy(0, hen);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Snapshots the offset before adding dy when the running offset crosses zero, as
                // described for savedScrollOffset.
                if (scrollOffset + dy >= 0 && scrollOffset <= 0) {
                    savedScrollOffset = scrollOffset;
                }
                scrollOffset += dy;

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                layoutManager.findFirstCompletelyVisibleItemPosition();
                // The list counts as at the bottom only when the very last item is completely
                // visible; reaching it also zeroes the running offset.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    atBottom = true;
                    scrollOffset = 0;
                } else {
                    atBottom = false;
                }
                if (adapter != null) {
                    adapter.setAtBottom(atBottom);
                }
            }
        });
        //触摸手势
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            // Any touch on the list closes the keyboard and panels. Returning false lets the list
            // still scroll.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bottomBar.toggleSoftInput(false);
                bottomBar.hideFunctionBoard2();
                bottomBar.hideFrameBoard();
                return false;
            }
        });

        ViewHelper.initItemAnimation(activity, adapter, DensityUtil.dip2px(activity, 20.0F));
        adapter.getItemDelegate().setSizeListener(new IMItemProvider.SizeChangeListener() {
            @Override
            public void onSizeChanged(int size) {
                unreadMsgBottomView.setUnreadMsgCount(size);
            }
        });
        adapter.getItemDelegate().setAudioPlayer(audioPlayer);
        // The 500 ms delay lets layout place the list before its on-screen top and the screen
        // height are handed to the item delegate.
        bottomBar.postDelayed(new Runnable() {

            @Override
            public void run() {
                int screenHeight = KeyboardUtil2.getScreenInfo(activity);
                int[] locationInWindow = new int[2];
                recyclerView.getLocationOnScreen(locationInWindow);
                int listviewY = locationInWindow[1];
                if (adapter != null) {
                    adapter.getItemDelegate().setListTop(listviewY);
                    adapter.getItemDelegate().setScreenHeight(screenHeight);
                }
            }
        }, 500L);
        //绑定触摸监听
        bottomBar.initVoiceTouch();
        // Binding the voice button and cover to the list lets a recording gesture that starts on
        // the bar be tracked over the list.
        recyclerView.bindVoiceButton(bottomBar.getVoice_input().getVoiceBtn(), bottomBar.getVoice_input());
        recyclerView.bindVoiceCover(bottomBar.getNotTouchCoverForVoiceMode());
        bottomBar.attachVoiceView(findViewById(ViewIds.final_root), 0);
        newMsgCounterView = (UnreadIMCounterView) findViewById(ViewIds.im_new_msg_view);
        newMsgCounterView.setListener(this);
    }

    protected void onBeforeMsgClick(IM im) {

    }

    /**
     * Speaker playback for a normal tap; playVoiceInMsg uses the earpiece stream instead.
     */
    protected void playVoice(final IM im, final int position, String filePath) {
        playVoiceInternal(im, position, filePath, VoiceRecorder.STREAM_SPEAKER);
    }

    protected void onGroupChanged(long preImGroupId) {

    }

    /**
     * Without the media or storage permission it only requests it and returns, so the user must
     * tap again. The play runnable toggles: tapping the playing message stops it, another message
     * switches to it, and an idle player starts fresh. The voice tick is posted 50 ms later. A
     * missing file is downloaded and the reload runnable re-enters with the local path.
     */
    protected void playVoiceInternal(final IM im, final int position,
                                     final String filePath, final int stream) {
        if (Build.VERSION.SDK_INT >= 33) {
            if (!hasPermission(PERMISSION.READ_MEDIA_AUDIO)) {
                requestPermissions(PERMISSION.READ_MEDIA_AUDIO);
                return;
            }
        } else {
            if (!hasPermission(PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                requestPermissions(PERMISSION.WRITE_EXTERNAL_STORAGE);
                return;
            }
        }
        beginUiUpdate();
        // Marking read comes before the file check, so a message becomes read even when its
        // download later fails.
        voiceDurationSec = (int) im.getFileTime();

        markMsgRead(im);

        final Runnable playRunnable = new Runnable() {
            @Override
            public void run() {
                if (adapter.isPlaying()) {
                    if (adapter.getPlayingVoiceId() == im.getVoiceId()) {
                        // 同一条语音
                        audioPlayer.stopPlayback();
                        adapter.setAnchorId(-1L);
                        adapter.setShowTime(false);
                        uiHandler.removeCallbacks(voicePlayThread);
                        voiceProgress = 0;
                    } else {
                        // 不同语音
                        uiHandler.removeCallbacks(voicePlayThread);
                        audioPlayer.stopPlayback();
                        adapter.setAnchorId(im.getVoiceId());
                        adapter.setShowTime(true);
                        voiceProgress = 0;

                        adapter.setStream(stream);
                        audioPlayer.startPlayback(filePath, stream);
                        uiHandler.postDelayed(voicePlayThread, 50L);
                    }
                } else {
                    adapter.setShowTime(true);
                    voiceProgress = 50;

                    adapter.setStream(stream);
                    audioPlayer.startPlayback(filePath, stream);
                    adapter.setAnchorId(im.getVoiceId());
                    uiHandler.postDelayed(voicePlayThread, 50L);
                }
                adapter.notifyDataSetChanged();
            }
        };
        final Runnable reloadRunnable = new Runnable() {
            @Override
            public void run() {
                final String reloadFilePath = ImChatHelper.getVoiceLocalPath(im);
                playVoiceInternal(im, position, reloadFilePath, stream);
            }
        };
        downloadVoiceThenPlay(im, position, filePath, playRunnable, reloadRunnable);
        endUiUpdate();
    }

    protected void onMsgSent() {

    }

    /**
     * Reads the chat identity and optional share content from the launch intent. A missing
     * "roomType" gives -1 and missing ids give 0. The bundle keys are read exactly as written,
     * including "cotent".
     */
    protected void initSettings() {
        myAccountId = AccountManager.getInstance().getAccountId();
        groupId = getIntent().getLongExtra("groupId", 0L);
        imGroupId = getIntent().getLongExtra("imGroupId", 0L);
        toAccountId = getIntent().getLongExtra("toAccountId", 0L);
        roomType = getIntent().getIntExtra("roomType", -1);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            shareUrl = bundle.getString("shareURL");
            shareTitle = bundle.getString("title");
            shareContent = bundle.getString("cotent");
            shareImage = bundle.getString("imgstr");
        }
    }

    protected void onMsgType20Click(IM im) {

    }

    protected boolean isTopRefreshEnabled() {
        return true;
    }

    /**
     * Target info is loaded and receivers are registered before the first UI refresh hook.
     */
    protected void initData() {
        loadTargetInfo();
        registerReceivers();
        onInitCompleted();
        onRefreshUi();
    }

    /**
     * 输入框是否有内容
     */
    protected boolean hasInputText() {
        // Returns true when the bottom bar does not exist yet, as well as when the input has text.
        if (bottomBar != null) {
            return !bottomBar.getEditString().isEmpty();
        }
        return true;
    }

    protected void onAfterInit() {

    }

    protected boolean interceptMsgClick(View v, IM im, int fileType) {
        return false;
    }

    protected void onSendStart() {

    }

    protected boolean interceptSend(String text) {
        return false;
    }

    protected void finishRefresh() {
        // The 500 ms delay keeps the refresh header visible briefly before it closes.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                springView.onFinishFreshAndLoad();
            }
        }, 500L);
    }

    protected void onBeforeSend() {

    }

    /**
     * 是否是群聊
     */
    protected boolean isGroupChat() {
        return imGroupId > 0L;
    }

    public void sendEditText() {
        sendText(bottomBar.getEditString());
    }

    protected void onCountChanged(int count) {

    }

    /**
     * Builds this chat's key, group based or single plus talk channel, and matches it against the
     * scene's key; a null scene never matches.
     */
    protected boolean isSceneForThis(SceneController.Scene scene) {
        if (scene == null) {
            return false;
        }
        String ustr = (imGroupId > 0L) ? ImChatHelper
                .getGroupUstr(imGroupId) : ImChatHelper
                .getSingleUstr(toAccountId, getTalkChannel());
        if (ustr.equals(scene.getUstr())) {
            return true;
        }
        return false;
    }

    /**
     * 1.判断文本合法性
     * 2.清空输入框文本
     *
     * @param text
     */
    public void sendText(String text) {
        // Blank text is ignored, and the input is cleared only when the send reports success.
        if (StringUtil.isBlank(text)) {
            return;
        }
        if (!sendTextByInput(text)) {
            return;
        }
        bottomBar.setEditString("");
        onMsgSent();
    }

    protected void initSpringGive() {
        springView.setGive(isTopRefreshEnabled() ? SpringView.Give.TOP : SpringView.Give.NONE);
        springView.setEnableFooter(false);
    }

    protected void finishFreshAndRefresh() {
        endUiUpdate();
        springView.onFinishFreshAndLoad();
    }

    /**
     * 是否可以发送消息
     */
    protected boolean canSendMessage() {
        return true;
    }

    protected void onInputOpened() {

    }

    /**
     * @param force 为 false 时仅在列表已处于底部时滚动
     * @return whether a jump to bottom is executed.
     */
    protected boolean scrollToBottomIf(boolean force) {
        // The new-message tip is hidden even when the jump is skipped because force is false and
        // the list is not at the bottom.
        adapter.getItemDelegate().setShowNewMsgTip(false);
        if (!force && !atBottom) {
            return false;
        }
        scrollToBottom();
        return true;
    }

    protected boolean scrollToBottomIfNeeded() {
        return scrollToBottomIf(false);
    }

    protected void onContactLoaded() {

    }

    /**
     * Builds a type 0 IM and sends it immediately; empty text returns null without sending.
     */
    protected IM buildTextIm(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        IM im = new IM();
        im.setSendToNet(true);
        im.setAccountId(myAccountId);
        im.setFromAccount(myAccountId);
        im.setRoomType(getRoomType());
        im.setShowFlagNew(getTalkChannel());
        if (imGroupId > 0L) {
            im.setImGroupId(getChatTargetId());
        } else {
            im.setToAccount(getChatTargetId());
        }
        im.setFileType(0);
        im.setDate(System.currentTimeMillis());
        im.setMsg(text);
        im.setStatus(0);
        im.setGroupId(groupId = getGroupIdForMsg(im));
        sendIm(im);
        return im;
    }

    protected void checkScrollToBottom() {
        scrollToBottomIfNeeded();
    }

    /**
     * A cached contact or group is returned at once and handled here, and the callback may deliver
     * a fresh one later. Both paths call the hook and refresh the title, so each hook can run
     * twice for one load.
     */
    protected void loadTargetInfo() {
        if (!isGroupChat()) {
            CloudContactLoader.ContactCallback cb = new CloudContactLoader.ContactCallback() {
                @Override
                public void onContactLoaded(final CloudContact cloudContact) {
                    if (cloudContact != null) {
                        contact = cloudContact;
                        IMConverDetailsAct.this.onContactLoaded();
                        refreshTitle();
                    }
                }
            };
            contact = CloudContactLoader.getInstance().getCloudContact(getChatTargetId(), cb);
            if (contact != null) {
                onContactLoaded();
                refreshTitle();
            }
        } else {
            ChatGroupManager.GroupUpdateCallback cb = new ChatGroupManager.GroupUpdateCallback() {
                @Override
                public void onFailed() {

                }

                @Override
                public void onSuccess(long ownerId, ChatGroup group, long groupId) {
                    if (group != null) {
                        chatGroup = group;
                        onChatGroupLoaded();
                        refreshTitle();
                    }
                }
            };
            chatGroup = ChatGroupManager.getInstance().getGroupOrFetch(myAccountId, imGroupId, getRoomType(), cb);
            if (chatGroup != null) {
                onChatGroupLoaded();
                refreshTitle();
            }
        }
    }

    protected void onEnterEditMode() {

    }

    protected boolean interceptOpenInput() {
        return false;
    }

    protected void scrollToMsg(long msgId) {
        scrollToMsgPosition(msgId, 0L, true, false);
    }

    /**
     * Only msgId is used. A message not in the current list is ignored; otherwise the list scrolls
     * so it sits 50 dp below the top.
     */
    protected void scrollToMsgPosition(long msgId, long createTime, boolean relation,
                                       boolean needToPull) {
        int pos = adapter.indexOfImId(msgId);
        if (pos < 0) {
            return;
        }
        adapter.notifyDataSetChanged();
        ViewHelper.scrollToPositionWithOffset2(recyclerView, pos
                + adapter.getHeaderLayoutCount(), DensityUtil.dip2px(activity, 50.0F));
    }

    /**
     * On Android O and above the receiver is registered with RECEIVER_NOT_EXPORTED. destroyChat
     * must unregister it.
     */
    protected void registerReceivers() {
        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calnonia.action.im.update_group_info");
        intentFilter.addAction("com.calnonia.action.im.finish_im");
        intentFilter.addAction("com.calnonia.action.change_imgroup_ava");
        intentFilter.addAction("updata_group_ring_icon");
        intentFilter.addAction("updata_group_name_display");
        intentFilter.addAction("com.calnonia.help.action.update.remark");
        intentFilter.addAction("com.calnonia.action.add.new.notif");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(updateReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, intentFilter);
        }
    }

    protected void buildMsgMenu(LikePopupHelper.PopupBuilder builder, IM im) {

    }

    protected void clearUnreadCount() {
        ImChatHelper.clearUnread(activity, toAccountId, imGroupId, getTalkChannel());
    }

    /**
     * Re-submits the IM as a resend task, then posts an adapter refresh event carrying this chat's
     * ids so the matching chat screen redraws.
     */
    protected void broadcastMsgAdded(IM im) {
        if (toAccountId > 0L && contact != null) {
            im.setToAccountName(contact.getName());
        }
        IMSendManager.getInstance().createResendTask(activity, 6, im).submit();
        Intent intent = new Intent("com.calnonia.lx.help.group.ACTION_IM_ADAPTER_NOTIFYDATASETCHANGE");
        intent.putExtra("rids", toAccountId);
        intent.putExtra("imGroupId", imGroupId);
        eventBus.post(intent);
    }

    /**
     * The draft is saved before receivers go away. The selection singleton is emptied so the next
     * chat starts with no selection, and the background bitmap is recycled once.
     */
    protected void destroyChat() {
        saveDraft();
        unregisterReceivers();
        ImSelectionManager.getInstance().deleteObservers();
        ImSelectionManager.getInstance().clearMessages();
        ImSelectionManager.getInstance().clearSelection();
        ImSelectionManager.getInstance().clearSelectedMessages();
        clearUnreadCount();
        try {
            Bitmap bitmap = backgroundBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onMenuItem18Click(IM im) {

    }

    /**
     * The peer name is filled before submitting. Only type 0 text triggers the keyword check,
     * passed the single-chat uid in single chats and 0 in groups.
     */
    protected void sendIm(IM im) {
        if (toAccountId > 0L && contact != null) {
            im.setToAccountName(contact.getName());
        }
        IMSendManager.getInstance().submit(activity, 6, im);
        // keyword
        if (im.getFileType() == 0) {
            if (imGroupId == 0L) {
                KeyWordAnimationManager.init(activity, myAccountId)
                        .checkKeyWords(
                                activity,
                                imGroupId,
                                im.getSingleChatUid(),
                                im.getMsg());
            } else {
                KeyWordAnimationManager.init(activity, myAccountId)
                        .checkKeyWords(
                                activity,
                                imGroupId,
                                0L,
                                im.getMsg());
            }
        }
    }

    @Override
    public boolean shouldInterceptLogoClick(IM message) {
        return false;
    }

    /**
     * The adapter starts with an empty list; rows arrive through the subclass's paging.
     */
    protected IMNewAdapter createAdapter(Cursor cursor) {
        IMNewAdapter newAdapter = new IMNewAdapter(this, new ArrayList<>(), recyclerView);
        newAdapter.getItemDelegate().setExtraRoomId(imGroupId);
        return newAdapter;
    }

    /**
     * The like, comment, cream and bubble fields are zeroed before the message is submitted.
     */
    protected void saveMsgToDb(IM im) {
        if (toAccountId > 0L && contact != null) {
            im.setToAccountName(contact.getName());
        }
        im.setCurLikeFlag(0);
        im.setCurLikeCount(0);
        im.setCurCommentCount(0);
        im.setCreamFlag(0);
        im.setBubbleType(0);

        IMSendManager.getInstance().submit(activity, 6, im);
    }

    @Override
    public void finish() {
        try {
            bottomBar.getVoice_input().getVoiceHandler().stopRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.finish();
        try {
            bottomBar.toggleSoftInput(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three hide calls run before the test, so one back press closes every open panel. Only
     * when none was open does back leave edit mode; false lets the activity go back.
     */
    protected boolean handleBackInput() {
        boolean functionBoardHidden = bottomBar.hideFunctionBoard2();
        boolean frameBoardHidden = bottomBar.hideFrameBoard();
        boolean voiceBoardHidden = bottomBar.hideVoiceBoard();
        if (functionBoardHidden || frameBoardHidden || voiceBoardHidden) {
            return true;
        } else {// 编辑
            if (adapter.isEditMode()) {
                exitEditMode(true);
                return true;
            }
        }
        return false;
    }

    /**
     * Drafts live in the "im_draft_1" preferences, keyed by chat. For example, group 42 uses
     * "TEMP_GROUP_42" and "TEMP_GROUP_STATE_42", and account 7 uses "TEMP_7" and "TEMP_STATE_7".
     * State 1 restores voice mode, state 2 restores text input, and any other value leaves the
     * bar's default.
     */
    protected void restoreDraft() {
        int flag;
        String tmpValue;

        SharedPreferences sp = getSharedPreferences(
                "im_draft_1", Context.MODE_PRIVATE);

        if (imGroupId > 0L) {
            tmpValue = sp.getString("TEMP_GROUP_" + imGroupId, "");
            flag = sp.getInt("TEMP_GROUP_STATE_" + imGroupId,
                    0);
            bottomBar.setFlagMode(flag);
        } else {
            tmpValue = sp.getString("TEMP_" + toAccountId, "");
            flag = sp.getInt("TEMP_STATE_" + toAccountId, 0);
            bottomBar.setFlagMode(flag);
        }

        if (StringUtil.isNotBlank(tmpValue)) {
            SpannableString spannableString = RichTextUtils.buildText(tmpValue, activity,
                    false, this.bottomBar.getIM_Text_Edit());
            bottomBar.setFirstInit(true);
            bottomBar.setEditString(spannableString);
        }

        if (flag == 1) {
            bottomBar.switchToVoiceMode();
            bottomBar.hideFrameBoard();
        } else if (flag == 2) {
            bottomBar.hideFrameBoard();
            bottomBar.hideFunctionBoard2();
            bottomBar.showTextInputMode();
        }
    }

    protected void buildExtraMenu(IM im, LikePopupHelper.PopupBuilder builder) {

    }

    /**
     * The recalled flag blocks taps until the posted reset runs. The message is removed locally,
     * then on the server. If it is the one playing, playback stops too.
     */
    protected void deleteMsg(IM im) {
        recalled = true;
        long msgId = im.getImId();
        ImChatHelper.deleteLocalMsg(activity, msgId);//从客户端删除
        // 通知后台删除联网消息
        ImRequest.deleteMsgs(isGroupChat() ? 1 : 0, isGroupChat() ? 0L : toAccountId, imGroupId, "" + msgId, null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                recalled = false;
            }
        });
        //停止语音播放
        if (adapter.isPlaying() && adapter.getPlayingVoiceId() == im.getId()) {
            audioPlayer.stopPlayback();
            adapter.setAnchorId(-1L);
            adapter.setShowTime(false);
            uiHandler.removeCallbacks(voicePlayThread);
            voiceProgress = 0;
        }
    }

    protected void onRefreshUi() {

    }

    /**
     * The node is written only when both dimensions are non-zero; JSON errors are ignored.
     */
    protected void putImageSizeNode(IM im, int[] imageSize) {
        if (imageSize != null && imageSize[0] != 0 && imageSize[1] != 0) {
            try {
                new JSONObject();
                JSONObject imageSizeObj = new JSONObject();
                imageSizeObj.put("width", imageSize[0]);
                imageSizeObj.put("height", imageSize[1]);
                im.addExtJsonNode("imageSize", imageSizeObj);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Writes the same draft text to two stores: the per-user SettingManager under the highlight
     * key, and "im_draft_1", which restoreDraft reads. commit writes synchronously before the
     * activity goes away.
     */
    protected void saveDraft() {
        long imGroup = imGroupId;
        long toGroupAid = 0L;
        if (imGroup == 0L) {
            toGroupAid = toAccountId;
        }
        //草稿
        String tmpValue = hasInputText() ? bottomBar
                .getEditString() : "";
        String key = CacheKeys.highLightKey(imGroup, toGroupAid, "KEY_HIGH_LIGHT_DRAFT");
        draftManager.putString(activity, key, tmpValue);
        SharedPreferences.Editor editor = getSharedPreferences(
                "im_draft_1", Context.MODE_PRIVATE).edit();
        if (isGroupChat()) {
            editor.putString("TEMP_GROUP_" + getChatTargetId(),
                    tmpValue);
            editor.putInt("TEMP_GROUP_STATE_" + getChatTargetId(),
                    bottomBar.flagMode);
        } else {
            editor.putString("TEMP_" + getChatTargetId(), tmpValue);
            editor.putInt("TEMP_STATE_" + getChatTargetId(),
                    bottomBar.flagMode);
        }
        editor.commit();
    }

    public void onPictureSelected(String file) {

    }

    @Override
    public boolean onCounterClick(int count, long firstNewImId) {
        Intent intent = new Intent("com.calnonia.calendar.action.im.ACTION_IM_SCROLL_TO_LAST_UNREAD_IM");
        intent.putExtra("count", count);
        eventBus.post(intent);
        newMsgCounterView.reset();
        clearUnreadState();
        return true;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        // initSettings runs here, so the chat ids are set before setupViews reads them.
        super.readIntentExtras(bundle);
        Intent lintent = getIntent();
        if (lintent != null) {
            msgId = lintent.getLongExtra("msgId", 0L);
            msgCreateTime = lintent.getLongExtra("msgCreateTime", 0L);
            initSettings();
        }
    }

    /**
     * Encodes the gift as "img,name,num,value" and stores it as type 9999 without a network send.
     * For example ("Rose", 3, "r.png", 30) gives "r.png,Rose,3,30"; callers pass the total value.
     */
    public void sendGift(String giftName, int num, String giftImg, long giftValue) {
        sendTextMsg(giftImg + "," + giftName + "," + num + "," + giftValue, 9999, "", 0L);
    }

    /**
     * Taps are ignored during a recall. Panels close first, then the subclass may intercept. Each
     * type gets its own branch: the early ones return, and only the type 10 URL-card path falls
     * through to the "link" check after the try block.
     */
    @Override
    public void onItemClick(View view, IM message, int position) {
        if (recalled) {
            return;
        }
        String urlCardExtJson;
        try {
            bottomBar.toggleSoftInput(false);
            bottomBar.hideFunctionBoard2();
            bottomBar.hideFrameBoard();
            bottomBar.hideVoiceBoard();
            int fileType = message.getFileType();
            onBeforeMsgClick(message);
            if (interceptMsgClick(view, message, fileType)) {
                return;
            }

            String filePath = message.getFilePath();
            String fileTempPath = message.getTempFilePath();
            View picView = null;
            // Type 10 is split by sub-kind: URL cards keep their extJson for the later link check,
            // videos open fullscreen, and images open the preview; all other sub-kinds just
            // return.
            if (fileType == 10) {
                if (message.isUrlCardType()) {
                    urlCardExtJson = message.getExtJson();
                } else {
                    if (message.isVideoType()) {
                        JzvdStdVolumeAfterFullscreen.startFullscreen(
                                this, JzvdStdVolumeAfterFullscreen.class,
                                ImageUrlUtil.getFullUrl(filePath, AppUrls.currentDomain), "", null);
                        return;
                    }
                    if (message.isImageType()) {
                        IMPictureParentLayout layout = (IMPictureParentLayout) view.findViewById(ViewIds.chat_pic);
                        if (layout != null) {
                            picView = layout.getImPictureView();
                        }
                        View gifView = view.findViewById(ViewIds.gif_frame);
                        showImagePreview(message, picView == null ? gifView : picView);
                    }
                    return;
                }
            } else if (fileType == 23) {
                onUrlCardClick(message);
                return;
            } else if ((fileType == 1 || fileType == 2) && StringUtil.isNotBlank(filePath)) {
                IMPictureParentLayout layout = (IMPictureParentLayout) view.findViewById(ViewIds.chat_pic);
                if (layout != null) {
                    picView = layout.getImPictureView();
                }
                View gifView = view.findViewById(ViewIds.gif_frame);
                showImagePreview(message, picView == null ? gifView : picView);
                return;
            } else if (fileType == 0 && StringUtil.isNotBlank(filePath)) {
                Toast.makeText(activity, "暂未实现", Toast.LENGTH_SHORT).show();
                return;
            } else if (fileType == 3) {
                playVoice(message, position, fileTempPath);
                return;
            } else if (fileType == 5 || fileType == 4) {
                try {
                    beginUiUpdate();
                    markMsgRead(message);
                    int[] imageSize = new int[2];
                    try {
                        String extJson = message.getExtJson();
                        if (!TextUtils.isEmpty(extJson)) {
                            JSONObject jsonObject = JsonReflector
                                    .parseField(extJson, "imageSize",
                                            JSONObject.class);
                            int width = jsonObject.optInt("width");
                            int higth = jsonObject.optInt("height");
                            imageSize[0] = width;
                            imageSize[1] = higth;
                        }
                    } catch (Exception ee) {

                    }
                    JzvdStdVolumeAfterFullscreen.startFullscreen(this,
                            JzvdStdVolumeAfterFullscreen.class, ImageUrlUtil.getFullUrl(
                                    filePath, AppUrls.currentDomain), "", imageSize);

                    endUiUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            } else if (fileType == 81 || fileType == 82) {
                // The browser opens only when the message has no share list.
                if (message.getShareList() == null || message.getShareList().isEmpty()) {
                    KeyboardUtil2.openUrlInBrowser(activity, filePath);
                }
                return;
            } else {
                // Dispatches the remaining types to hooks. Type 9999 only builds the gift text
                // here.
                if (fileType == 9999) {
                    String giftText = buildGiftText(message.getShareUrls());
                    if (message.getFromAccount() != toAccountId) {
                        if (message.getMsg().split(",").length < 4) {
                            giftText.split(",");
                        }
                    } else {
                        giftText.split(",");
                    }
                } else if (fileType == 6) {
                    openFriendProfile(message);
                } else if (fileType == 100) {
                    onCustomMsgClick(message);
                } else if (fileType == 8) {
                    onCardMsgClick(message);
                } else if (fileType == 14) {
                    onMsgType14Click(message);
                } else if (fileType == 15) {
                    onRecordMsgClick(message);
                } else if (fileType == 13) {
                    onTextTransformClick(message);
                } else if (fileType == 20) {
                    onMsgType20Click(message);
                } else if (fileType == 7) {
                    onMsgType7Click(message);
                } else if (fileType == 22) {
                    onMsgType22Tap(message);
                } else if (fileType == 9) {
                    onFileMsgClick(message);
                } else if (fileType == 28) {
                    onMsgType28Click(message);
                } else if (fileType == 26) {
                    onMsgType26Click(message);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // 链接卡片：带 link 时交给子类处理
        try {
            // Reached only from the URL-card branch. The subclass is called only when extJson has
            // a "link" key, and a parse failure is ignored.
            if (new JSONObject(urlCardExtJson).has("link")) {
                onUrlCardClick(message);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.act_im_conver_detail;
    }

    protected void buildForwardMenu(IM message, LikePopupHelper.PopupBuilder builder) {
    }

    public boolean sendFile(String text, int type, String filesPath, long duration) {
        return sendFileInternal(text, type, filesPath, "", duration, false);
    }

    protected void onMenuItem17Click(IM message) {

    }

    public boolean sendFileNoTemp(String text, int type, String filesPath, long duration, boolean useOriginal) {
        return sendFileInternal(text, type, filesPath, "", duration, useOriginal);
    }

    /**
     * Type 99 messages get no menu. The popup is positioned at the last recorded raw touch point,
     * and the switch maps item ids to actions. Items are added in a fixed order: resend and copy
     * first; unsent local messages (imId 0) get a short menu and return early; sent messages get
     * playback, forward, voice-to-text, quote, then recall or delete, multi-select and subclass
     * items.
     */
    @Override
    public boolean onItemLongClick(View v, final IM message, int position) {
        if (message.getType() == 99) {
            return false;
        }
        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(v);
        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(message)
                .setItemClickListener(new LikePopupHelper.ItemClickListener() {

                    @Override
                    public void onItemClick(int position,
                                            LikePopupHelper.PopupItem item, Object tag) {
                        switch (item.getId()) {
                            case 0:
                                resendIm((IM) tag);
                                break;
                            case 5:
                                forwardOneMsg((IM) tag);
                                break;
                            case 8:
                                onQuoteMsg((IM) tag);
                                break;
                            case 150:
                                confirmRecall((IM) tag);
                                break;
                            case 160:
                                decodeQrCode((IM) tag);
                                break;
                            case 200:
                                enterMultiSelect((IM) tag);
                                break;
                            case 2:
                                saveAsCustomFace((IM) tag);
                                break;
                            case 3:
                                copyMessageContent((IM) tag);
                                break;
                            case 99:
                                deleteMsg((IM) tag);
                                break;
                            case 100:
                                complainIm((IM) tag);
                                break;
                            case 12:
                                playVoiceInMsg((IM) tag);
                                break;
                            case 13:
                                recognizeVoice((IM) tag);
                                break;
                            case 14:
                                playVideoMuted((IM) tag);
                                break;
                            case 15:
                                onMenuItem15Click((IM) tag);
                                break;
                            case 16:
                                clearVoiceTranslation((IM) tag);
                                break;
                            case 17:
                                onMenuItem17Click((IM) tag);
                                break;
                            case 18:
                                onMenuItem18Click((IM) tag);
                                break;
                            case 19:
                                onMenuItem19Click((IM) tag);
                                break;
                            case 20:
                                onMenuItem20Click((IM) tag);
                                break;
                            case 21:
                                onMenuItem21Click((IM) tag);
                                break;
                            case 22:
                                onMenuItem22Click((IM) tag);
                                break;
                            case 23:
                                onMenuItem23Click((IM) tag);
                                break;
                            default:
                                break;
                        }
                    }
                });

        int status = message.getStatus();
        int fileType = message.getFileType();
        message.getMsg();
        // Resend is offered for statuses -1 and -4 on file types 0, 6, 1, 3, 5 and 4 only.
        if ((status == -1 || status == -4)
                && (fileType == 0
                || fileType == 6
                || fileType == 1
                || fileType == 3
                || fileType == 5
                || fileType == 4)) {
            builder.addItemArray(new LikePopupHelper.PopupItem(0, "重发"));
        }

        if (fileType == 0) {
            builder.addItemArray(new LikePopupHelper.PopupItem(3, "复制"));
        }
        // 本地未发出的消息
        if (message.getImId() == 0L) {
            if (message.getFileType() == 0) {
                builder.addItemArray(new LikePopupHelper.PopupItem(5, "转发"));
            }
            builder.addItemArray(new LikePopupHelper.PopupItem(99, "删除"));
            // 多选
            if (ImSelectionManager.getInstance().isShareable(message)) {
                builder.addItemArray(new LikePopupHelper.PopupItem(200, "多选"));
            }

            buildMsgMenu(builder, message);

            builder.show();
            return true;
        }

        if (message.getFileType() == 5) {
            builder.addItemArray(new LikePopupHelper.PopupItem(14, "静音播放"));
        }

        if (message.getFileType() == 3) {
            builder.addItemArray(new LikePopupHelper.PopupItem(12, "听筒播放"));
        }

        // Forward is offered for transmittable messages other than types 3 and 20.
        if (ImSelectionManager.getInstance().isTransmittable(message)
                && message.getFileType() != 3 && message.getFileType() != 20) {
            builder.addItemArray(new LikePopupHelper.PopupItem(5, "转发"));
        }
        buildForwardMenu(message, builder);
        ImSelectionManager.getInstance().updateTransmitState(message);
        // 语音转文字
        if (message.getFileType() == 3 && AudioPlayChecker.isEnabled()) {
            if (message.canTranslate()) {
                builder.addItemArray(new LikePopupHelper.PopupItem(13, "转文字"));
            } else {
                builder.addItemArray(new LikePopupHelper.PopupItem(16, "清空识别"));
            }
        }

        if (message.getType() == 99) {
            buildMsgMenu(builder, message);
            builder.show();
            return true;
        }
        //引用
        if (message.getFromAccount() != AccountManager.getInstance().getAccountId()
                && (message.getFileType() == 0
                || message.getFileType() == 1 || message.getFileType() == 2)) {
            builder.addItemArray(new LikePopupHelper.PopupItem(8, "引用"));
        }
        buildExtraMenu(message, builder);
        // 自己两分钟内发出的消息可撤回，否则可删除
        if (message.getFromAccount() == AccountManager.getInstance().getAccountId()
                && ImConversationHelper.containsInt(message.getFileType(), ListItem.RECALLABLE_TYPES)
                && System.currentTimeMillis() - message.getDate() <= 120000L) {
            builder.addItemArray(new LikePopupHelper.PopupItem(150, "撤回"));
        } else {
            builder.addItemArray(new LikePopupHelper.PopupItem(99, "删除"));
        }

        StringUtil.isNotBlank(message.getFilePath());
        StringUtil.isNotBlank(message.getFilePath());

        // 多选
        buildMenuExtra2(builder, message);
        if (ImSelectionManager.getInstance().isShareable(message)) {
            builder.addItemArray(new LikePopupHelper.PopupItem(200, "多选"));
        }

        buildMsgMenu(builder, message);
        builder.show();
        return true;
    }

    protected void buildMenuExtra2(LikePopupHelper.PopupBuilder builder, IM message) {

    }

    public boolean sendMsgByFile(String text, int type, String filesPath,
                                 String filePath, long duration, int sourceFrom, boolean useOriginal) {
        return sendMessage(text, type, filesPath, filePath, duration, sourceFrom,
                useOriginal, true);
    }

    protected void unregisterReceivers() {
        UpdateReceiver receiver = updateReceiver;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    protected void onMenuItem21Click(IM im) {

    }

    /**
     * needToUpload is always true on this path, and the image size text is empty.
     */
    public boolean sendMessage(String msg, int msgType, String localPath,
                               String filePath, long duration, int sourceFrom,
                               boolean useOriginal, boolean sendToNet) {
        return sendMessageInternal(msg, msgType, localPath, filePath, duration, sourceFrom, useOriginal,
                sendToNet, true, "");
    }

    /**
     * Any result other than RESULT_OK is dropped before super is called. Each request code
     * converts its result into sends or UI changes, and super runs afterwards unless a branch
     * returned early.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 100002 sends the path the bottom bar recorded, only when "send_image" is
        // non-zero.
        if (requestCode == 100002) {
            if (data.getIntExtra("send_image", 0) == 0) {
                return;
            }
            sendImageFile(bottomBar.getCFilePath(), data.getBooleanExtra("isSelectedOriginal", false));
        } else if (requestCode == 10003) {
            Uri captured = cameraUri;
            String capturedPath;
            // A resolvable camera capture wins over any picked video and is sent as an original
            // image. A picked path is sent as video only when no capture resolved.
            if (captured != null && StringUtil.isNotBlank(capturedPath = UriPathUtil.getCapturedImagePath(activity, captured))) {
                cameraUri = null;
            } else {
                capturedPath = "";
            }
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }
            String pickedPath = "";
            if (uri != null) {
                String path = UriPathUtil.getPathFromUri(activity, uri);
                if (StringUtil.isNotBlank(path)) {
                    pickedPath = path;
                }
            }
            if (!TextUtils.isEmpty(capturedPath)) {
                sendImageFile(capturedPath, true);
                return;
            }
            if (!TextUtils.isEmpty(pickedPath)) {
                sendVideoFile(pickedPath);
                return;
            }
        } else if (requestCode == 7015) {
            new Thread() {
                @Override
                public void run() {
                    // These worker threads call Looper.prepare and then loop until the pending
                    // messages are handled, because the send calls below may create Handlers on
                    // this thread. The thread then ends.
                    Looper.prepare();
                    int type = data.getIntExtra("type", -1);
                    if (type == 0) {
                        List photos = (List) data.getSerializableExtra("back_with_photo");
                        for (int i = 0; i < photos.size(); i++) {
                            if (!StringUtil.isBlank(((ImageBean) photos.get(i)).getPath())) {
                                sendImageFile(((ImageBean) photos.get(i)).getPath(),
                                        data.getBooleanExtra("isSelectedOriginal", false));
                            }
                        }
                    } else if (type == 1) {
                        String photo = data.getStringExtra("back_with_token_photo");
                        sendImageFile(photo, data.getBooleanExtra("isSelectedOriginal", false));
                    } else if (type == 2) {
                        String sight = data.getStringExtra("back_with_sight");
                        sendVideoFile(sight);
                    }
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }.start();
        } else if (requestCode == 188) {
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    if (data != null) {
                        List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                        // The first item decides the kind for the whole batch. Images use the
                        // compressed path when present, and videos are recognized by an ".mp4"
                        // suffix. Original quality follows PictureSelectorHelper.pageIndex being
                        // 0.
                        if (StringUtil.isImageFile(list.get(0).getPath())) {
                            List<ImageBean> beans = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                ImageBean bean = new ImageBean();
                                if (list.get(i).getCompressPath() != null) {
                                    bean.setPath(list.get(i).getCompressPath());
                                } else {
                                    bean.setPath(list.get(i).getPath());
                                }
                                bean.setOriginalPic(!list.get(i).isCompressed());
                                beans.add(bean);
                            }
                            for (int i = 0; i < beans.size(); i++) {
                                if (!StringUtil.isBlank(beans.get(i).getPath())) {
                                    sendImageFile(beans.get(i).getPath(), PictureSelectorHelper.pageIndex == 0);
                                }
                            }
                        } else if (list.get(0).getPath().endsWith(".mp4")) {
                            for (int i = 0; i < list.size(); i++) {
                                String path = list.get(i).getPath();
                                sendVideoFile(path);
                            }
                        }
                    }
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }.start();
        } else if (requestCode == 8004) {
            ArrayList<String> paths = data.getStringArrayListExtra("list");
            if (paths != null && paths.size() > 0) {
                for (int i = 0; i < paths.size(); i++) {
                    if (!StringUtil.isBlank(paths.get(i))) {
                        onPictureSelected(paths.get(i));
                    }
                }
            }
        } else if (requestCode == 7014) {
            sendCapturedImage(MediaPickHelper.getInstance().getCapturedFile().getPath());
        } else if (requestCode == 8005) {
            String path = data.getDataString().replace("file://", "");
            if ((StringUtil.isNotBlank(path) ? path.substring(0, path.lastIndexOf("/")) : "")
                    .equalsIgnoreCase(BottomIMBar.CACHE_DIR + "video_cache")) {
                sendFile("", 5, path, 0L);
            }
        } else if (requestCode == 8006) {
            String path = null;
            // A "file" URI gives its path directly. A "content" URI reads column 1 of the first
            // row, and the cursor is closed in finally.
            String scheme = data.getData().getScheme();
            if (scheme.equalsIgnoreCase("file")) {
                path = data.getData().getPath();
            } else if (scheme.equalsIgnoreCase("content")) {
                Cursor cursor = activity.getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(1);
                        }
                    } finally {
                        cursor.close();
                    }
                }
            }
            sendVideoFile(path);
        } else if (requestCode == 100001) {
            // The keyboard reopens 200 ms later even when no name came back. A returned name is
            // appended to the input.
            bottomBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomBar.toggleSoftInput(true);
                }
            }, 200L);
            String name = data.getStringExtra("name");
            if (TextUtils.isEmpty(name)) {
                return;
            }
            bottomBar.appendText(name);
        } else if (requestCode == 8008) {
            // The total value is count times unit value, so 3 gifts at 10 send 30. A count of 0 or
            // less sends nothing.
            String giftName = data.getStringExtra("giftName");
            int giftCount = data.getIntExtra("giftCount", 0);
            long giftValue = data.getLongExtra("giftValue", 0L);
            String giftImgPath = data.getStringExtra("giftImgPath");
            if (giftCount <= 0) {
                return;
            }
            sendGift(giftName, giftCount, giftImgPath, giftCount * giftValue);
        } else if (requestCode == 1000) {
            // The picked targets must be stored before forwardMessages reads them.
            transmitTargets = (List) data.getSerializableExtra("dataList");
            forwardMessages(data.getStringExtra("KEY_LEAVE_MSG"));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // A press that closed a panel or left edit mode stops there. Otherwise pending audio work
        // is cancelled before leaving.
        if (handleBackInput()) {
            return;
        }
        AudioManager.getInstance().cancel();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The hook runs before super.onCreate. activity is assigned before anything reads it, and
        // initHandler precedes setupViews because view callbacks post to uiHandler.
        onPreCreate();
        super.onCreate(savedInstanceState);
        activity = this;
        draftManager = SettingManager.loadForUser(this, AccountManager.getInstance().getAccountId());
        ImNotificationManager.getInstance().cancelAll();
        initHandler();
        setupViews(savedInstanceState);
        initData();
        onAfterInit();
        clearUnreadCount();
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs before super; player release and tick removal follow it.
        destroyChat();
        super.onDestroy();
        VoiceRecorder player = audioPlayer;
        if (player != null) {
            player.stopPlayer();
        }
        Handler handler = uiHandler;
        if (handler != null) {
            handler.removeCallbacks(voicePlayThread);
        }
        IMNewAdapter currentAdapter = adapter;
        if (currentAdapter != null) {
            CusVoiceSeekBarView seekBarView = currentAdapter.getItemDelegate().getPlayingSeekBar();
            if (seekBarView != null) {
                seekBarView.release();
            }
        }
        clearUnreadState();
    }

    @Override
    public void onEventMainThread(SceneController.Scene scene) {
        if (scene == null) {
            return;
        }
        if (!isSceneForThis(scene)) {
            return;
        }
        int value = scene.getValue();
        String objAssignOnce = scene.getObjAssignOnce();
        long firstImId;
        if (TextUtils.isEmpty(objAssignOnce)) {
            firstImId = 0L;
        } else {
            firstImId = Long.parseLong(objAssignOnce);
        }
        adapter.getItemDelegate().setPendingFlagImId(firstImId);
        Logger.debug("skip", "未读数 " + value + "   第一条IMID " + firstImId);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // recreate rebuilds the screen so readIntentExtras reads the new intent's ids.
        recreate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Switches resize mode off while paused, cancels recording and resets playback. The global
        // current-chat markers are cleared unless keepChatState was set for this one pause.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        bottomBar.cancelVoiceRecord();
        resetVoicePlayback();
        if (!keepChatState) {
            ImConversationHelper.setSingleChatUid(0L);
            ImConversationHelper.setImGroupId(0L);
            ImConversationHelper.setCurrentChatType(0);
        }
        keepChatState = false;
        super.onPause();
        onChatPaused();
    }

    @Override
    protected void onResume() {
        // Publishes this chat as the current one, group id or single uid plus room type, for other
        // components to check.
        onRefreshUi();
        if (isGroupChat()) {
            ImConversationHelper.setImGroupId(getChatTargetId());
        } else {
            ImConversationHelper.setSingleChatUid(getChatTargetId());
        }
        ImConversationHelper.setCurrentChatType(getRoomType());
        super.onResume();
        playKeyWordAnimation();
        onChatResumed();
    }

    protected void beginUiUpdate() {
    }

    /**
     * Gates run in order. An intercepted send returns false. A deleted group (status -1000) shows
     * a toast yet returns true. A missing local file returns false, as does a network send the
     * subclass disallows. The IM is then built; sendIm is posted to uiHandler, so true is returned
     * before the send happens.
     */
    public boolean sendMessageInternal(String msg, int type, String localPath, String filePath, long duration,
                                       int sourceFrom, boolean useOriginal, boolean sendToNet, boolean needToUpload,
                                       String imageSizeText) {
        if (interceptSend(msg)) {
            return false;
        }
        if (isGroupChat()) {
            ChatGroup group = chatGroup;
            if (group != null && group.getStatus() == -1000) {
                Toast.makeText(activity, "该群组已被删除", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        if (!TextUtils.isEmpty(localPath) && !new File(localPath).exists()) {
            Logger.toastShort("文件不存在，请重新选择");
            return false;
        }
        if (sendToNet && !canSendMessage()) {
            return false;
        }
        onBeforeSend();
        onSendStart();
        final IM im = new IMForDisplay();
        im.setSendToNet(sendToNet);
        im.setNeedToUpload(needToUpload);
        im.setAccountId(myAccountId);
        im.setFromAccount(myAccountId);
        im.setRoomType(getRoomType());
        if (isGroupChat()) {
            im.setImGroupId(getChatTargetId());
        } else {
            im.setToAccount(getChatTargetId());
        }
        im.setFileType(type);
        im.setMsg(msg);
        im.setSendSource(sourceFrom);
        im.setFileTime(duration);
        im.setUseOriginal(useOriginal);
        im.setOrganizationId(organizationId);
        im.setDate(System.currentTimeMillis());
        // Type 82 carries the share fields from the launch intent as a one-element JSON array.
        if (im.getFileType() == 82) {
            try {
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                object.put("title", shareTitle);
                object.put("url", shareUrl);
                object.put("image", shareImage);
                object.put("content", shareContent);
                object.put("createTime", System.currentTimeMillis());
                array.put(object);
                im.setShareUrls(array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int[] imageSize = new int[2];
        // A type 1 file detected as GIF becomes type 2, and the check fills imageSize. When it
        // leaves a zero dimension, imageSizeText such as "320,240" supplies 320 and 240; any other
        // part count is ignored.
        if (type == 1 && !TextUtils.isEmpty(localPath) && FileUtils.isGifFile(localPath, imageSize)) {
            im.setFileType(2);
        }
        if (im.getFileType() == 2) {
            if ((imageSize[0] == 0 || imageSize[1] == 0) && !TextUtils.isEmpty(imageSizeText)) {
                String[] parts = imageSizeText.split(",");
                if (parts.length == 2) {
                    imageSize[0] = Integer.parseInt(parts[0]);
                    imageSize[1] = Integer.parseInt(parts[1]);
                }
            }
            putImageSizeNode(im, imageSize);
        }
        // Type 9 files over 52428800 bytes (50 MiB) are rejected with a dialog and false before
        // the IM is prepared.
        if (type == 9 && new File(localPath).length() > 52428800L) {
            new InputDialog.Builder(activity).setCancelable(true)
                    .setMessage("本应用不支持50M以上的文件传输").create().show();
            return false;
        }
        im.setStatus(0);
        prepareMsg(im);
        // The thread id is derived only when the message reports it updates the group's last
        // content.
        if (im.isNeedUpdateGroupLastContent()) {
            im.setGroupId(groupId = getGroupIdForMsg(im));
        }
        // The local path goes to temp and the remote path to filePath. Type 9 then overwrites
        // filePath with the local path and records the file size.
        im.setTempFilePath(localPath);
        im.setFilePath(filePath);
        if (type == 9) {
            File file = new File(localPath);
            im.setFilePath(localPath);
            im.setFileSize(file.length());
            if (file.length() > 52428800L) {
                new InputDialog.Builder(activity).setCancelable(true)
                        .setMessage("本应用不支持50M以上的文件传输").create()
                        .show();
                return false;
            }
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                sendIm(im);
            }
        });
        return true;
    }

    @Override
    public void q() {
    }

    protected void onVoiceLocalPathReady(IM im, String file) {
    }

    /**
     * The selection is replaced by this one message. The picker result arrives as request 1000 and
     * is handled by forwardMessages.
     */
    public void forwardOneMsg(IM tag) {
        //单条消息转发
        ImSelectionManager.getInstance().clearSelection();
        ImSelectionManager.getInstance().addSelected(tag);
        Intent intent = new Intent(activity, getTransmitActivityClass());
        TransmitTargetFilter filter = new TransmitTargetFilter();
        filter.toAccountId = toAccountId;
        filter.imGroupId = imGroupId;
        filter.talkChannel = getTalkChannel();
        intent.putExtra("ARG_TOACCOUNT_ID", toAccountId);
        intent.putExtra("ARG_FILTER", filter);
        ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1000);
    }

    public boolean sendFileInternal(String text, int type, String filesPath,
                                    String filePath, long duration, boolean useOriginal) {
        return sendMsgByFile(text, type, filesPath, filePath, duration, 0, useOriginal);
    }

    public boolean sendFileByPath(String text, int type, String filesPath,
                                  String filePath, long duration, boolean useOriginal, boolean sendToNet) {
        return sendMessage(text, type, filesPath, filePath, duration, 0, useOriginal, sendToNet);
    }

    /**
     * An existing local file runs the play runnable at once, on the caller's thread. Otherwise a
     * worker thread downloads the file, stores both paths on the row, calls the hook on that
     * worker thread, then runs the reload runnable on the UI thread unless the activity is
     * finishing. Any failure sends message 1011, with 0 when an exception occurred.
     */
    protected void downloadVoiceThenPlay(final IM im,
                                         final int position,
                                         final String voiceFilePath,
                                         final Runnable playRunnable, final Runnable reloadRunnable) {
        if (StringUtil.isNotBlank(voiceFilePath)
                && new File(voiceFilePath).exists()) {
            if (playRunnable != null) {
                playRunnable.run();
            }
        } else {
            // Without a remote path there is nothing to download, so only a toast is shown.
            if (TextUtils.isEmpty(im.getFilePath())) {
                Toast.makeText(activity, "获取语音文件失败", Toast.LENGTH_SHORT).show();
                return;
            }

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // 下载语音文件，更新本地下载路径
                        String voiceUrlPath = im.getFilePath();
                        String localPath = ImChatHelper.getVoiceLocalPath(im);
                        int downloadResult = FileUtils.downloadFile(
                                ImageUrlUtil.getAbsoluteUrl(voiceUrlPath),
                                localPath);
                        if (downloadResult > 0) {
                            ContentValues values = new ContentValues(1);
                            values.put("filepath", voiceUrlPath);
                            values.put("filelocalpath", localPath);
                            ImChatHelper.updateMsg(activity, im.getId(), values);
                            onVoiceLocalPathReady(im, localPath);

                            if (!activity.isFinishing() && reloadRunnable != null) {
                                activity.runOnUiThread(reloadRunnable);
                            }
                        } else {
                            Message.obtain(uiHandler,
                                    1011, Integer.valueOf(downloadResult)).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message.obtain(uiHandler,
                                1011, Integer.valueOf(0)).sendToTarget();
                    }
                }
            }).start();
        }
    }

    public void afterSend(IM im) {
        if (im == null) {
            return;
        }
        // These types have upload switched off before the message is saved, and type 10 runs the
        // subclass hook first.
        if (im.getFileType() == 1 || im.getFileType() == 5
                || im.getFileType() == 4 || im.getFileType() == 9
                || im.getFileType() == 2) {
            im.setNeedToUpload(false);
        }

        if (im.getFileType() == 10) {
            onUrlMsgSent(im);
            im.setNeedToUpload(false);
        }
        saveMsgToDb(im);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void onElapsed(String source, long time) {
    }

    protected void endUiUpdate() {
    }

    /**
     * No local path and no network send; the message is only stored through the send pipeline.
     */
    public void sendTextMsg(String msg, int fileType, String filePath, long duration) {
        sendFileByPath(msg, fileType, filePath, "", duration, false, false);
    }

    @Override
    public void u() {
    }

    /**
     * Inserts a local tip message for this chat directly through ImChatHelper and jumps to the
     * bottom; nothing goes through the send pipeline.
     */
    protected void sendFastReply(long setting) {
        IM im = ImChatHelper.createTipIm(activity, 0L, "设置快捷回复", setting + 3L);
        im.setToAccount(toAccountId);
        im.setImGroupId(imGroupId);
        im.setShowFlagNew(getTalkChannel());
        ImChatHelper.insertIm(activity, im);
        scrollToBottom();
    }

    public void onMenuItem15Click(IM im) {

    }

    /**
     * Blank paths and missing files show different toasts. The duration is read from the file
     * itself.
     */
    protected void sendVideoFile(String files) {
        if (StringUtil.isNotBlank(files)) {
            if (new File(files).exists()) {
                sendFile("", 5, files, ImageFileUtil.getVideoDuration(files));
            } else {
                Toast.makeText(activity, "文件不存在", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(activity, "获取路径失败", Toast.LENGTH_SHORT).show();
        }
    }

    protected void initRecycler() {
        recyclerView = (GestureEnabledRecyclerView) findViewById(ViewIds.IMList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Sent as type 1; sendMessageInternal switches it to type 2 if the file turns out to be a GIF.
     */
    public boolean sendImageFile(String filesPath, boolean useOriginal) {
        return sendFileNoTemp("", 1, filesPath, 0L, useOriginal);
    }

    /**
     * Privacy and the display names are filled on the IM before the thread id is derived from it.
     */
    protected long getGroupIdForMsg(IM im) {
        im.setPrivacy(getPrivacy());
        if (toAccountId > 0L && contact != null) {
            im.setToAccountName(contact.getName());
        }
        if (isGroupChat() && chatGroup != null) {
            im.setImGroupName(chatGroup.getName());
        }
        return ImConversationHelper.getOrCreateThreadId(this, im, 0);
    }

    public void sendCapturedImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        sendFileNoTemp("", 1, filePath, 0L, false);
    }

    /**
     * Created lazily from System.nanoTime and then kept for this activity instance.
     */
    public String getUniqueId() {
        if (TextUtils.isEmpty(uniqueId)) {
            uniqueId = "" + System.nanoTime();
        }
        return uniqueId;
    }

    /**
     * Its return value decides whether sendText clears the input.
     */
    public boolean sendTextByInput(String input) {
        return sendFile(input, 0, "", 0L);
    }

    /**
     * 收集列表中的图片信息，便于大图查看时滑动浏览
     */
    public synchronized void collectImageInfo(int lastPosition) {
        try {
            filePaths.clear();
            imageSizes.clear();
            fileImagePaths.clear();
            for (int i = 0; i < adapter.getDataSize(); i++) {
                IM imMessage = (IM) adapter.getData().get(i);
                int fileType = imMessage.getFileType();
                if (fileType == 1
                        || fileType == 2) {
                    String filePath = imMessage.getFilePath();
                    if (!TextUtils.isEmpty(filePath)) {
                        filePaths.add(filePath);
                    } else {
                        continue;// 图片路径为空时不进行下面操作
                    }
                    String fileImagePath = imMessage.getFileImagePath();
                    fileImagePaths.add(fileImagePath);
                    String extJson = imMessage.getExtJson();
                    try {
                        JSONObject jsonObject = JsonReflector.parseField(
                                extJson, "imageSize", JSONObject.class);
                        int width = JsonReflector.extractValue(jsonObject, "width",
                                Integer.class);
                        int height = JsonReflector.extractValue(jsonObject, "height",
                                Integer.class);
                        imageSizes.add(width + "," + height);
                    } catch (Exception ee) {
                        imageSizes.add("0,0");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onCollectAction() {

    }

    /**
     * The activity becomes the item action listener before the adapter is attached, and the
     * subclass hook runs last.
     */
    public void initAdapter() {
        adapter = createAdapter(null);
        adapter.getItemDelegate().setItemActionListener(this);
        recyclerView.setAdapter(adapter);
        onAdapterCreated();
    }

    protected void onMsgType14Click(IM im) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyboardVisibilityEvent event) {
        boolean isVisible = event.visible;
    }

    /**
     * Every action is tested in turn. Chat-scoped actions compare ids first: a group chat needs a
     * matching "imGroupId", a single chat a matching "rids". For example, group 42 ignores an
     * intent for group 7.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.calnonia.lx.help.group.ACTION_FORCE_NOTIFY_DATASET_CHANGE".equals(action)) {
            RecyclerView.Adapter currentAdapter = adapter;
            if (currentAdapter != null) {
                currentAdapter.notifyDataSetChanged();
            }
        }
        if ("com.calnonia.lx.help.group.ACTION_FINISH_ALL_IM_RELATION_ACT".equals(action)) {
            long imgId = intent.getLongExtra("imGroupId", 0L);
            long aid = intent.getLongExtra("rids", 0L);
            long currentGroupId = imGroupId;
            if (currentGroupId > 0L && imgId != currentGroupId || currentGroupId == 0L && aid != toAccountId) {
                return;
            }
            finish();
        }

        if ("com.calnonia.lx.help.group.ACTION_FLAG_IM_ID_SHOWN".equals(action)) {
            long imgId = intent.getLongExtra("imGroupId", 0L);
            long aid = intent.getLongExtra("rids", 0L);
            intent.getIntExtra("talkChannel", 0);
            long currentGroupId = imGroupId;
            if (currentGroupId > 0L && imgId != currentGroupId || currentGroupId == 0L && aid != toAccountId) {
                return;
            }
            UnreadIMCounterView counterView = this.newMsgCounterView;
            if (counterView != null) {
                counterView.reset();
                clearUnreadState();
            }
        }

        if ("com.calnonia.lx.help.group.ACTION_IM_ADAPTER_NOTIFYDATASETCHANGE".equals(action)) {
            long imgId = intent.getLongExtra("imGroupId", 0L);
            long aid = intent.getLongExtra("rids", 0L);
            intent.getIntExtra("talkChannel", 0);
            long currentGroupId = imGroupId;
            if (currentGroupId > 0L && imgId != currentGroupId || currentGroupId == 0L && aid != toAccountId) {
                return;
            }
            IMNewAdapter currentAdapter = adapter;
            if (currentAdapter != null) {
                currentAdapter.notifyDataSetChanged();
            }
        }

        if ("com.calnonia.lx.help.group.ACTION_NEED_IM_CONVER_DETAILS_ACT_TRIGGER_TRANSMIT".equals(action)) {
            forwardMessages("");
        }

        if ("com.calnonia.lx.help.group.ACTION_NEED_IM_CONVER_DETAILS_ACT_TRIGGER_SET_BEST_IM".equals(action)) {
            onBestImSet();
        }

        if ("com.calnonia.lx.help.group.ACTION_NEED_IM_CONVER_DETAILS_ACT_TRIGGER_COLLECT".equals(action)) {
            onCollectAction();
        }

        if ("com.calnonia.lx.help.group.ACTION_GOTO_FAST_REPLY_SETTING_ACT".equals(action)) {// 快捷回复设置
            onFastReplySettingOpen();
        }

        if ("com.calnonia.lx.help.group.ACTION_SHOW_FAST_REPLY_TIPS".equals(action)) {
            long createTime = intent.getLongExtra("createTime", 0L);
            long homeId = intent.getLongExtra("homeId", 0L);
            long targetAccountId = intent.getLongExtra("toAccountId", 0L);
            // A fast-reply tip is inserted only when createTime is positive and both homeId and
            // toAccountId match this chat.
            if (createTime > 0L && homeId == imGroupId && targetAccountId == toAccountId) {
                sendFastReply(createTime);
            }
        }
        if ("com.calnonia.lx.help.group.ACTION_RECEIVE_KEY_WORD_ANIMATION".equals(action)) {
            playKeyWordAnimation();
        }
        if ("com.calnonia.calendar.action.im.ACTION_IM_SCROLL_TO_LAST_UNREAD_IM".equals(action)) {
            int count = intent.getIntExtra("count", 0);
            if (count > 0) {
                scrollToUnreadIm(count);
            }
        }
        //撤回的消息重新编辑
        if ("com.calnonia.lx.help.group.ACTION_REVOCATION_RE_EDIT".equals(action)) {
            String msg = intent.getStringExtra("msg");
            if (!TextUtils.isEmpty(msg)) {
                bottomBar.getIM_Text_Edit().setText(msg);
                bottomBar.getIM_Text_Edit().setSelection(msg.length());
                bottomBar.showTextInputMode();
            }
        }

        // An incoming message stops any recording in progress.
        if ("com.calnonia.lx.help.group.ACTION_RECEIVE_NEW_IM_AND_REFRESH_BLURRED_VIEW_IF_NEEDED".equals(action)) {
            BottomIMBar bar = bottomBar;
            if (bar != null && bar.getVoice_input() != null
                    && bottomBar.getVoice_input().getVoiceHandler() != null
                    && bottomBar.getVoice_input().getVoiceHandler().isRecording()) {
                bottomBar.stopVoiceRecord();
            }
        }
        //设置聊天背景
        if ("com.calnonia.lx.help.group.ACTION_CHAT_SET_BG_FINISH".equals(action)) {
            ChatBackgroundManager.getInstance().loadBackground(toAccountId,
                    imGroupId, rootImageView);
        }

        if ("AudioRecordPopupWindow_INTENT_POPUP_WINDOW_DISMISS".equals(action)) {
            BottomIMBar bar = bottomBar;
            if (bar != null) {
                bar.setLockForAudioRecord(false);
            }
        }
        if ("AudioRecordPopupWindow_INTENT_POPUP_WINDOW_SHOWN".equals(action)) {
            BottomIMBar bar = bottomBar;
            if (bar != null) {
                bar.setLockForAudioRecord(true);
            }
        }

        //点击未读消息返回到最新消息
        if ("com.calnonia.lx.help.group.ACTION_CLICK_BOTTOM_UNREAD_IM_MSG".equals(action)) {
            scrollToBottom();
        }
        //返回底部
        if ("com.calnonia.lx.help.group.ACTION_CHECK_NEED_GO_TO_BOTTOM".equals(action)) {
            checkScrollToBottom();
        }
        if ("com.calnonia.lx.help.group.ACTION_FORCE_GO_TO_BOTTOM".equals(action)) {
            scrollToBottom();
        }
        if ("com.calnonia.socialconnect.custom.face.success".equals(action)) {
            BottomIMBar bar = bottomBar;
            if (bar != null) {
                bar.reloadCustomFaces();
            }
        }
        if ("com.calnonia.lx.help.group.ACTION_EDIT_MODE_SELECTION_CHANGE".equals(action)) {
            BottomIMBar bar = bottomBar;
            if (bar != null) {
                bar.onVoiceLevel(ImSelectionManager.getInstance().getSelectedCount());
            }
        }
        if ("com.calnonia.lx.help.group.ACTION_EDIT_MODE_CLOSE".equals(action)) {
            exitEditMode(true);
        }
        //重发消息
        if ("com.calnonia.lx.help.group.ACTION_REQUEST_RESENDING_IM".equals(action)) {
            broadcastMsgAdded((IM) intent.getSerializableExtra("im"));
        }
        if ("com.calnonia.lx.help.group.ACTION_REQUEST_SENDING_IM".equals(action)) {
            // Only the top activity sends, so several open chat screens do not each send the same
            // IM.
            if (!isTopActivity()) {
                return;
            }
            sendIm((IM) intent.getSerializableExtra("im"));
            BottomIMBar bar = bottomBar;
            if (bar != null) {
                bar.hideVoiceBoard();
            }
        }
    }

    protected abstract void onFileMsgClick(IM im);

    /**
     * Used in every chat key, send and filter. Implementations must return the channel of the
     * current chat.
     */
    protected abstract int getTalkChannel();

    protected abstract void onCardMsgClick(IM im);

    protected abstract Class getTransmitActivityClass();

    protected abstract void onUrlCardClick(IM im);

    protected abstract void onMsgType22Tap(IM im);

    protected abstract void onMsgType7Click(IM im);

    protected abstract void onAdapterCreated();

    protected abstract void onChatResumed();

    protected abstract void clearUnreadState();

    protected abstract void onChatPaused();

    protected abstract void onMenuItem19Click(IM im);

    protected abstract void onMenuItem23Click(IM im);

    protected abstract void onUrlMsgSent(IM im);

    /**
     * Called for each outgoing message after its status is set and before its thread id and paths
     * are filled.
     */
    protected abstract void prepareMsg(IM im);

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    protected abstract void onMenuItem20Click(IM im);

    /**
     * Receives the current row count as the offset and must end the refresh, for example through
     * finishRefresh.
     */
    protected abstract void loadMoreMsgsPage(int loadOffset);

    protected abstract void onMenuItem22Click(IM im);

    protected abstract void onQuoteMsg(IM im);

    /**
     * Refreshes the title, finishes, reloads the group or inserts a contact tip, depending on the
     * action. The group-avatar action sets the group status to -1000 and stores it, which
     * sendMessageInternal then treats as a deleted group.
     */
    class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null
                    && intent.getAction().equals("com.calnonia.action.im.update_group_info")) {
                refreshTitle();
            } else if (intent != null
                    && intent.getAction().equals("com.calnonia.action.im.finish_im")) {// 结束对话
                finish();
            } else if (intent != null
                    && intent.getAction().equals("updata_group_ring_icon")) {
                if (chatGroup != null) {
                    ChatGroup g = ChatGroupManager.getInstance().getGroup(chatGroup.getId());
                    if (g != null) {
                        chatGroup = g;
                        refreshTitle();
                    }
                }
            } else if (intent != null
                    && intent.getAction().equals("updata_group_name_display")) {
                if (chatGroup != null) {
                    ChatGroup g = ChatGroupManager.getInstance().getGroup(chatGroup.getId());
                    if (g != null) {
                        chatGroup = g;
                        RecyclerView.Adapter currentAdapter = adapter;
                        if (currentAdapter != null) {
                            currentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (intent != null
                    && intent.getAction().equals("com.calnonia.action.change_imgroup_ava")) {
                if (isGroupChat() && intent.getLongExtra("groupId", 0L) == getChatTargetId()) {
                    ChatGroup group = chatGroup;
                    if (group != null) {
                        group.setStatus(-1000);
                        ChatGroupManager.getInstance().updateOrInsertChatGroup(context,
                                chatGroup);
                    }
                }
            } else if (intent != null
                    && intent.getAction().equals("com.calnonia.action.add.new.notif")
                    && contact != null) {// 加为联系人
                String msg = "你和" + contact.getName() + "已成为联系人";
                ImChatHelper.insertTipMsg(context,
                        organizationId, getChatTargetId(), msg, System.currentTimeMillis());
                adapter.notifyDataSetChanged();
            } else if (intent != null
                    && intent.getAction().equals("com.calnonia.help.action.update.remark")) {
                RecyclerView.Adapter currentAdapter = adapter;
                if (currentAdapter != null) {
                    currentAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Carries the current chat's account, group and talk channel to the forward picker. needRemove
     * returns false for every model, so this filter itself removes nothing.
     */
    public static class TransmitTargetFilter extends AbsFilter<AbsModel> {
        public long toAccountId;
        public long imGroupId;
        public int talkChannel;

        public TransmitTargetFilter() {

        }

        @Override
        public boolean needRemove(AbsModel model) {
            return false;
        }

        public TransmitTargetFilter(long toAccountId, long imGroupId, int talkChannel) {
            this.toAccountId = toAccountId;
            this.imGroupId = imGroupId;
            this.talkChannel = talkChannel;
        }
    }
}
