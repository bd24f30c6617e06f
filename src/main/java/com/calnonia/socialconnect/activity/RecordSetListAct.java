/*
 * Shows a saved or forwarded bundle of chat records as a read-only list, one row per message, and
 * lets the user delete the bundle from the collection or collect it again. initViews first takes a
 * pending JSON from MessageSummaryHelper and parses its record list into the shared records list.
 * It then sets up the top bar, a RecyclerView adapter over that same list, the message handler and
 * the voice player. Voice rows go through playVoice, which downloads missing audio on a worker
 * thread, then plays it and drives a 50 ms progress tick on the handler. The playingPosition and
 * playing fields tell the adapter which row to animate, and nested bundles open another instance
 * of this activity by passing their JSON through the same pending slot.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.CusMapView;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.MessageSummaryHelper;
import com.calnonia.socialconnect.view.CusRecordSetView;
import com.calnonia.socialconnect.view.CusUrlCardView;
import com.calnonia.socialconnect.view.IMSendFileLayout;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;
import com.calnonia.util.ViewHelper;
import app.constants.AppUrls;
import app.unreadbadge.CollectManager;
import app.voice.VoiceRecorder;
import handler.MediaHandler;
import app.chat.media.AudioManager;
import app.chat.media.ExtJsonCodec;
import app.chat.media.ImagePreview;
import account.AccountManager;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天记录类
 */
public class RecordSetListAct extends AbsBaseActivity {
    private RecyclerView recyclerView;
    private RecordAdapter adapter;
    /**
     * Holds MessageSummaryHelper.MessageInfo objects. The adapter is built on this same list, and
     * bindItem reads each row's neighbour from it by adapter position, so the list order must
     * match the displayed order.
     */
    private ArrayList records = new ArrayList();
    private Topbar topbar;
    /**
     * Read from the "from" extra. A value of 10 shows a fixed title and a delete menu, 11 shows
     * the bundle title and a collect menu, and any other value hides the right icon.
     */
    private int fromType;
    /**
     * ID from the "collectId" extra, defaulting to 0; it is passed to deleteRecordSet and echoed
     * in the delete broadcast.
     */
    private long collectId;
    private ListMenuDialog actionDialog = null;

    protected VoiceRecorder audioPlayer;
    /**
     * Adapter position of the voice row that is playing, or -1 after playback stops; bindItem
     * compares it with each row to decide whether to animate.
     */
    private int playingPosition;
    private boolean playing;
    /**
     * Denominator for the voice bubble width: a scaled duration equal to this value would fill the
     * whole available width.
     */
    protected float maxVoiceLength = 600;
    private int progress;// 已播放的时间
    private int totalDuration;// 总时长
    /**
     * Used both as the tick delay in milliseconds and as the amount added to progress on each
     * tick, so progress tracks elapsed milliseconds.
     */
    private final int progressStep = 50;

    private MediaHandler messageHandler;
    private String recordSetTitle;

    /**
     * Shows a wait dialog and asks ContactHelper to delete the collected item. On success it
     * closes the menu, broadcasts the deletion and finishes; on failure it only shows the server's
     * message.
     */
    private void deleteRecordSet(long id) {
        showWaitDialog();
        ContactHelper.deleteCollect(id, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object obj, String msg) {
                dismissTipDialogSafely();
                showToast(msg);
            }

            @Override
            public void onSuccess(Object obj, JSONObject jo) {
                dismissTipDialogSafely();
                if (actionDialog != null && actionDialog.isShowing()) {
                    actionDialog.dismiss();
                }
                // The event carries type 5 and the collectId field rather than the id parameter;
                // showMoreMenu passes collectId, so on that path both are the same value.
                Intent delIntent = new Intent("com.calnonia.action.ACTION_DELETE_COLLECT");
                delIntent.putExtra("type", 5);
                delIntent.putExtra("id", collectId);
                RecordSetListAct.this.eventBus.post(delIntent);
                finish();
            }
        });

    }

    /**
     * Message 1010 advances playback progress. Message 1011 reports a download result, treating
     * any positive code as success and zero or a negative code as failure.
     */
    private void initMessageHandler() {
        messageHandler = new MediaHandler(activity, new MediaHandler.HandlerCallback() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1010:
                        // Keeps rescheduling the ticker until progress passes totalDuration. For
                        // example, with totalDuration 2000 and a fresh start at 50, about 40 ticks
                        // run 50 ms apart; then the playback state resets and the adapter redraws
                        // to stop the animation.
                        if (progress <= totalDuration) {
                            progress += progressStep;
                            messageHandler.postDelayed(progressTicker,
                                    progressStep);
                        } else {
                            progress = 0;
                            playingPosition = -1;
                            playing = false;
                            adapter.notifyDataSetChanged();
                        }
                        break;

                    case 1011:
                        int retCode = (Integer) msg.obj;
                        if (retCode > 0) {
                            Toast.makeText(activity, "下载成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Never started as a thread; it is only posted to messageHandler as a Runnable, so run
     * executes on the handler's thread and just sends 1010. Calling removeCallbacks with this same
     * object cancels the pending tick.
     */
    Thread progressTicker = new Thread() {
        @Override
        public void run() {
            messageHandler.sendEmptyMessage(1010);
            super.run();
        }
    };

    private void initTopbar() {
        topbar = this.findViewById(R.id.topbar);
        // Only types 10 and 11 get the menu icon in slot 4, but every path registers onRightClick,
        // which opens showMoreMenu.
        if (fromType == 10 || fromType == 11) {
            topbar.setTitleAndVisibility(fromType == 10 ? "我的收藏" : recordSetTitle, true, false, true);
            topbar.setSlotIcon(R.drawable.top_point_menu, 4);
        } else {
            topbar.setTitleAndVisibility(recordSetTitle, true, false, false);
        }
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View rightView) {
                showMoreMenu();
            }

            @Override
            public void onBackClick(View leftView) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {

            }
        });
    }


    /**
     * Returns false if there is no pending JSON or if any parsing step throws, such as a missing
     * clientJson or a bad compressed string; initViews then finishes the activity. This must run
     * before initTopbar, because it sets recordSetTitle.
     */
    private boolean parseRecordSet() {
        try {
            // Takes the JSON stored by setPendingJson; both the caller and the nested-bundle click
            // pass data to this activity this way.
            JSONObject jo = MessageSummaryHelper.takePendingJson();
            if (jo == null) {
                return false;
            }
            JSONObject clientJson = jo.optJSONObject("clientJson");
            JSONObject recordSet = clientJson.optJSONObject("recordSet");
            // The bundle may be inline as an object or stored as a string. The string form uses
            // the URL-safe Base64 alphabet, so '_' and '-' are mapped back to '/' and '+' before
            // decoding and decompressing.
            if (recordSet == null) {
                String recordSetStr = clientJson.optString("recordSet");
                String s = StringUtil.decompressBase64(recordSetStr.replaceAll("_", "/").replaceAll("-", "\\+"));
                recordSet = new JSONObject(s);
            }

            String recordSetTitle = recordSet.optString("title");
            this.recordSetTitle = recordSetTitle;
            JSONArray recordList = recordSet.optJSONArray("recordList");
            // An empty or missing recordList still returns true and leaves an empty list.
            if (recordList != null && recordList.length() > 0) {
                for (int i = 0; i < recordList.length(); i++) {
                    JSONObject record = recordList.optJSONObject(i);
                    MessageSummaryHelper.MessageInfo info = new MessageSummaryHelper.MessageInfo(record);
                    records.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Despite the name, this rebuilds each record as a MediaResource and sends the whole list to
     * CollectManager under the current account. Both callbacks only close the wait dialog.
     */
    private void forwardRecords() {
        showWaitDialog();
        List<MediaResource> mResourceList = new ArrayList<>();
        List<MessageSummaryHelper.MessageInfo> messageSummaryList = records;
        for (MessageSummaryHelper.MessageInfo h : messageSummaryList) {
            MediaResource mResource = new MediaResource();
            mResource.setFromPersonAid(h.getSenderId());
            mResource.setFromPersonName(h.getSenderName());
            mResource.setFromPersonLogo(h.getLogoUrl());
            mResource.setFileType(h.getFileType());
            mResource.setFileTime(h.getFileTime());
            mResource.setFilePath(h.getFilePath());
            mResource.setFileImagePath(h.getFileImagePath());
            mResource.setContent(h.getMessage());
            // Type 8 records keep their message text if it is not blank and otherwise fall back to
            // extJson, matching how bindItem reads location data.
            if (h.getFileType() == 8) {
                if (StringUtil.isNotBlank(h.getMessage())) {
                    mResource.setContent(h.getMessage());
                } else {
                    mResource.setContent(h.getExtJson());
                }
            } else if (h.getFileType() == 15) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("recordSet",h.getExtJson());
                    JSONObject joo = new JSONObject();
                    joo.put("clientJson",jo);
                    mResource.setContent(joo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mResourceList.add(mResource);
        }

        CollectManager.getInstance().collectMessages(activity, GroupApplication.getInstance().getAccountId(), mResourceList, new CollectManager.CollectCallback() {
            @Override
            public void onSuccess() {
                dismissTipDialogSafely();
            }

            @Override
            public void onFailure() {
                dismissTipDialogSafely();
            }
        });
    }

    /**
     * Runs runnable at once when path names an existing file. Otherwise it downloads from info's
     * remote path on a new thread and, on success, stores the local path on info and posts
     * downloadSuccessRunnable to the UI thread.
     */
    protected void downloadAudio(MessageSummaryHelper.MessageInfo info, int position, String path, final Runnable runnable, final Runnable downloadSuccessRunnable) {
        // 有本地文件就直接播放
        if (StringUtil.isNotBlank(path) && new File(path).exists()) {
            if (runnable != null) {
                runnable.run();
            }
        }
        // 没有本地文件就先下载
        else {
            // Without a remote path there is nothing to fetch, so neither runnable runs.
            if (TextUtils.isEmpty(info.getFilePath())) {
                Toast.makeText(activity, "获取语音文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // A timestamp file name keeps repeated downloads from overwriting each
                        // other.
                        String savePath = StoragePaths.getUserDirFor("AUDIO")
                                + File.separator + System.currentTimeMillis() + ".amr";
                        String url = ImageUrlUtil.getFileUrl(info.getFilePath());
                        final int ret = FileUtils.downloadFile(url, savePath);
                        if (ret > 0) {
                            info.setLocalFilePath(savePath);
                            // Skips the success callback when the activity is finishing, since
                            // that callback touches the views and the player.
                            if (!RecordSetListAct.this.activity.isFinishing() && downloadSuccessRunnable != null) {
                                RecordSetListAct.this.activity.runOnUiThread(downloadSuccessRunnable);
                            }
                        } else {
                            // A non-positive result from downloadFile and any exception both end
                            // in a 1011 message, so the failure toast is shown on the handler's
                            // thread.
                            Message.obtain(messageHandler,
                                    1011,
                                    Integer.valueOf(ret)).sendToTarget();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message.obtain(messageHandler,
                                1011,
                                Integer.valueOf(0)).sendToTarget();
                    }
                }
            }).start();
        }

    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_record_set_list;
    }

    @Override
    protected void initViews(View view) {
        // On a parse failure the activity finishes before any view, adapter, handler or player is
        // created.
        if (!parseRecordSet()) {
            Logger.log("聊天记录解析失败");
            finish();
            return;
        }
        fromType = getIntent().getIntExtra("from", 0);
        collectId = getIntent().getLongExtra("collectId", 0);
        initTopbar();
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecordAdapter(records);
        recyclerView.setAdapter(adapter);

        // The handler and player are created after the adapter; both must exist before the first
        // voice click or onPause.
        initMessageHandler();
        audioPlayer = new VoiceRecorder(activity);
    }

    /**
     * Without storage permission it only requests it and returns, so this call plays nothing.
     * Otherwise playback runs through downloadAudio; after a download, the success runnable calls
     * playVoice again with the new local path, which now exists and plays directly.
     */
    protected void playVoice(MessageSummaryHelper.MessageInfo info, int position, String path, int streamType) {
        if (!hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            return;
        }
        // The tick limit uses the raw stored file time, not the scaled value shown in the bubble.
        totalDuration = (int) info.getFileTime();
        downloadAudio(info, position, path, new Runnable() {
            @Override
            public void run() {
                // Three cases: tapping the playing row stops it; tapping another row while
                // something plays switches to that row and restarts progress at 0; tapping while
                // nothing plays starts at progressStep.
                if (playing) {
                    // 之前正在播放
                    if (playingPosition == position) {
                        // 停止播放
                        audioPlayer.stopPlayback();
                        playingPosition = -1;
                        playing = false;
                        messageHandler.removeCallbacks(progressTicker);
                        progress = 0;
                    } else {
                        // 播放其他语音
                        messageHandler.removeCallbacks(progressTicker);
                        audioPlayer.stopPlayback();
                        playingPosition = position;
                        progress = 0;
                        audioPlayer.startPlayback(path, streamType);
                        messageHandler.postDelayed(progressTicker, progressStep);
                    }
                } else {
                    playingPosition = position;
                    playing = true;
                    progress = progressStep;
                    audioPlayer.startPlayback(path, streamType);
                    messageHandler.postDelayed(progressTicker, progressStep);
                }
                // Redraws every row so the previous row's animation resets and the new row's
                // animation starts.
                adapter.notifyDataSetChanged();
            }
        }, new Runnable() {
            @Override
            public void run() {
                String localFilePath = info.getLocalFilePath();
                playVoice(info, position, localFilePath, streamType);
            }
        });
    }

    /**
     * Builds a fresh one-item dialog on each call. Because there is only one item, the selected
     * index is not checked, and fromType alone decides between delete and collect.
     */
    public void showMoreMenu() {
        if (fromType == 10) {
            actionDialog = new ListMenuDialog(this, new String[]{"删除",});
        } else {
            actionDialog = new ListMenuDialog(this, new String[]{"收藏",});
        }
        actionDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {

            @Override
            public void onItemSelected(BaseAdapter adapter, int index) {
                if (fromType == 10) {
                    deleteRecordSet(collectId);
                } else {
                    forwardRecords();
                }
            }
        });
        if (actionDialog != null && !actionDialog.isShowing()) {
            actionDialog.showAtBottom();
        }
    }

    /**
     * Leaving the screen stops the player, clears the playing state, cancels the pending tick and
     * cancels AudioManager.
     */
    @Override
    protected void onPause() {
        super.onPause();
        progress = 0;
        audioPlayer.stopPlayback();
        playingPosition = -1;
        playing = false;
        adapter.notifyDataSetChanged();
        messageHandler.removeCallbacks(progressTicker);
        AudioManager.getInstance().cancel();
    }

    /**
     * Binds MessageInfo rows from the records list to item_record_set_list. Each row holds every
     * content view, and bindItem shows only the one that fits the message type.
     */
    private class RecordAdapter extends BaseQuickAdapter {

        public RecordAdapter(List data) {
            super(R.layout.item_record_set_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (MessageSummaryHelper.MessageInfo) item);
        }

        protected void bindItem(final BaseViewHolder helper, final MessageSummaryHelper.MessageInfo item) {
            int position = helper.getAdapterPosition();
            CircularImage logo = (CircularImage) helper.getView(R.id.logo);
            Space space = (Space) helper.getView(R.id.space);
            // Compares each record with the previous one so consecutive messages from the same
            // sender show one avatar. Later messages keep the avatar's space but make it
            // invisible, and their spacer is removed.
            MessageSummaryHelper.MessageInfo before = null;
            if (position == 0) {
                before = null;
            } else {
                before = (MessageSummaryHelper.MessageInfo) records.get(position - 1);
            }
            if (before != null && before.getSenderId() == item.getSenderId()) {
                logo.setVisibility(View.INVISIBLE);
                space.setVisibility(View.GONE);
            } else {
                logo.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().display(activity, logo, ImageUrlUtil.getAvatarUrl(item.getLogoUrl()));
                // The first row never gets a top spacer, even when it shows an avatar.
                if (position == 0) {
                    space.setVisibility(View.GONE);
                } else {
                    space.setVisibility(View.VISIBLE);
                }
            }

            TextView time = (TextView) helper.getView(R.id.time);
            time.setText(DateUtil.formatChatTimeMillis(item.getFromCreateTime()));
            TextView name = (TextView) helper.getView(R.id.name);
            name.setText(item.getSenderName());

            int type = item.getFileType();
            TextView text = (TextView) helper.getView(R.id.text);
            IMPictureParentLayout picture = (IMPictureParentLayout) helper.getView(R.id.image);
            CusRecordSetView recordSetView = (CusRecordSetView) helper.getView(R.id.record_set);
            LinearLayout ll_voice = (LinearLayout) helper.getView(R.id.ll_voice);
            RelativeLayout voice_frame = (RelativeLayout) helper.getView(R.id.voice_frame);
            ConstraintLayout constraintLayout = (ConstraintLayout) helper.getView(R.id.constraintLayout);
            CusMapView mapView = (CusMapView) helper.getView(R.id.cus_location);
            CusUrlCardView urlCardView = (CusUrlCardView) helper.getView(R.id.url_card);
            IMSendFileLayout superFile = (IMSendFileLayout) helper.getView(R.id.file);

            // Rows are recycled, so every content view is hidden first. A type not listed below
            // leaves only the avatar, name and time visible.
            text.setVisibility(View.GONE);
            picture.setVisibility(View.GONE);
            recordSetView.setVisibility(View.GONE);
            ll_voice.setVisibility(View.GONE);
            constraintLayout.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
            urlCardView.setVisibility(View.GONE);
            superFile.setVisibility(View.GONE);
            switch (type) {
                case 0:
                    text.setVisibility(View.VISIBLE);
                    text.setText(item.getMessage());
                    break;
                case 20:
                    text.setVisibility(View.VISIBLE);
                    text.setText(item.getMessage());
                    break;
                case 1:
                case 2: {
                    picture.setVisibility(View.VISIBLE);
                    ImageView imPictureView = picture.getImPictureView();
                    ImageMessageHelper.loadImageWithSize(mContext, imPictureView, picture, item.getFilePath(), item.getFileImagePath(), item.getImageWidth(), item.getImageHeight());
                    // A click previews the image from this view, passing the list's top edge on
                    // screen and the status bar height.
                    imPictureView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int[] location = new int[2];
                            recyclerView.getLocationOnScreen(location);

                            ImagePreview.show(activity, item.getFilePath(), item.getFileImagePath(), item.getImageWidth(), item.getImageHeight(), imPictureView, location[1], ViewHelper.getStatusBarHeight(activity));
                        }
                    });

                }
                break;
                case 15: {
                    recordSetView.setVisibility(View.VISIBLE);
                    // An extJson that already has both keys is used as a full client JSON;
                    // otherwise ExtJsonCodec builds one from it. The click handler repeats the
                    // same choice.
                    if (item.getExtJson().contains("recordSet") && item.getExtJson().contains("clientJson")) {
                        recordSetView.setData(item.getExtJson());
                    } else {
                        recordSetView.setData(ExtJsonCodec.buildClientJson(item.getExtJson()));
                    }
                    recordSetView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String jsonStr;
                            if (item.getExtJson().contains("recordSet") && item.getExtJson().contains("clientJson")) {
                                jsonStr = item.getExtJson();
                            } else {
                                jsonStr = ExtJsonCodec.buildClientJson(item.getExtJson());
                            }
                            // An empty string would fail to parse, so the click is ignored.
                            if (TextUtils.isEmpty(jsonStr)) {
                                return;
                            }
                            JSONObject jo = null;
                            try {
                                jo = new JSONObject(jsonStr);
                                // Passes the nested bundle to a new instance of this activity
                                // through the pending slot. No "from" extra is set, so that
                                // instance gets fromType 0 and no menu icon.
                                MessageSummaryHelper.setPendingJson(jo);
                                Intent intent = new Intent(activity, RecordSetListAct.class);
                                ActivityLauncher.startActivityWithAnim(activity, intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                    });
                }
                break;
                case 3:
                    ll_voice.setVisibility(View.VISIBLE);
                    TextView voice_time = helper.getView(R.id.voice_time);
                    ImageView voice_play = helper.getView(R.id.voice_play);
                    // scale the stored duration down until it is below 1000
                    long time2 = item.getFileTime();
                    // For example, 45000 becomes 45 and 1500 becomes 1, while 800 stays 800.
                    while (time2 >= 1000) {
                        time2 /= 1000;
                    }
                    voice_time.setText(TimeFormatter.formatVoiceDuration(time2));
                    // The width is time2 / 600 of the screen width minus 125 dp, with a floor of
                    // 50 dp. For a scaled value of 60 on a 1080 px screen at density 3, that gives
                    // 60/600 × 705 ≈ 70 px, so the 150 px floor is used.
                    int voiceFrameWidth = (int) (((float) time2 / maxVoiceLength) * (DensityUtil.getScreenWidth(activity) - DensityUtil.dpToPx(activity, 125f)));
                    ViewGroup.LayoutParams params = voice_frame.getLayoutParams();
                    params.width = Math.max(DensityUtil.dpToPx(mContext, 50f), voiceFrameWidth);
                    voice_frame.setLayoutParams(params);
                    AnimationDrawable voiceAnim = (AnimationDrawable) voice_play.getDrawable();
                    // Only the row matching playingPosition animates; every other row resets to
                    // the first frame so recycled rows don't keep a running animation.
                    if (playing && playingPosition == helper.getPosition()) {
                        if (!voiceAnim.isRunning()) {
                            voiceAnim.start();
                        }
                    } else {
                        voiceAnim.selectDrawable(0);
                        voiceAnim.stop();
                    }
                    voice_frame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // getLocalFilePath may be empty before the first download, which sends
                            // playVoice down the download path.
                            playVoice(item, helper.getPosition(), item.getLocalFilePath(),
                                    VoiceRecorder.STREAM_EARPIECE);
                        }
                    });
                    break;
                case 8: {
                    mapView.setVisibility(View.VISIBLE);
                    try {
                        // Location data comes from the message text when it is not blank,
                        // otherwise from extJson. Any parse error is caught, leaving the map
                        // visible but unfilled.
                        JSONObject jo = null;
                        if (StringUtil.isNotBlank(item.getMessage())) {
                            jo = new JSONObject(item.getMessage());
                        } else {
                            jo = new JSONObject(item.getExtJson());
                        }
                        double baiduLat = jo.optDouble("lat");
                        double baiduLng = jo.optDouble("lng");
                        String address = jo.optString("location");

                        mapView.getTvAddress().setMaxLines(1);
                        mapView.getTvAddress().setBackgroundResource(R.drawable.cus_shadow_round_corner_solid_bg_radius_7);
                        mapView.getTvAddress().setEllipsize(TextUtils.TruncateAt.END);
                        // showStaticMap takes the longitude before the latitude.
                        mapView.showStaticMap(baiduLng, baiduLat, address);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 9: {
                    superFile.setVisibility(View.VISIBLE);
                    superFile.setFileInfo(item.getMessage(), item.getFileSize(), item.getFilePath(), 0L,
                            false, item.getCreateTime());
                    superFile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
                break;
                case 23: {
                    urlCardView.setVisibility(View.VISIBLE);
                    urlCardView.setData(item.getExtJson());
                    urlCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds a minimal IM with the current account, the sender and the
                            // extJson, and passes it to openArticleDetail for this card.
                            IM friendMessage = new IM();
                            friendMessage.setAccountId(AccountManager.getInstance().getAccountId());
                            friendMessage.setFromAccount(item.getSenderId());
                            friendMessage.setExtJson(item.getExtJson());
                            SocialActivityLauncher.openArticleDetail(mContext, friendMessage);
                        }
                    });
                }
                break;
                // Shown only as a fixed label in the text view, with no click action.
                case 22: {
                    text.setVisibility(View.VISIBLE);
                    text.setText("[脸聊精华]");
                }
                break;
                case 4:
                case 5: {
                    constraintLayout.setVisibility(View.VISIBLE);
                    TextView file_time = (TextView) helper.getView(R.id.file_time);
                    file_time.setVisibility(View.VISIBLE);
                    long videoLength = item.getFileTime();
                    // Same scaling as for voice rows: for example, 15000 becomes 15, shown with a
                    // trailing quote mark.
                    while (videoLength >= 1000) {
                        videoLength /= 1000;
                    }
                    file_time.setText(videoLength + "\"");
                    ImageView iv_video = (ImageView) helper.getView(R.id.iv_video);
                    // The current domain is appended to the thumbnail and video paths before they
                    // are loaded or played.
                    ImageLoader.getInstance().display(mContext, iv_video, ImageUrlUtil.appendDomain(item.getFileImagePath(), AppUrls.currentDomain));
                    constraintLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SocialActivityLauncher.openMediaPlayer(activity, ImageUrlUtil.appendDomain(item.getFilePath(), AppUrls.currentDomain), ImageUrlUtil.appendDomain(item.getFileImagePath(), AppUrls.currentDomain), "");
                        }
                    });
                }
                break;
                // Types 7, 10, 29, 33, 30, 34 and 35 each show only a fixed bracketed label in the
                // text view, with no click action.
                case 7:
                    text.setVisibility(View.VISIBLE);
                    text.setText("[客厅分享]");
                    break;
                case 10:
                    text.setVisibility(View.VISIBLE);
                    text.setText("[发布动态]");
                    break;
                case 29:
                    text.setVisibility(View.VISIBLE);
                    text.setText("[文章]");
                    break;
                case 33:
                    text.setVisibility(View.VISIBLE);
                    text.setText("[帖子]");
                    break;
                case 30:
                    text.setVisibility(View.VISIBLE);
                    text.setText("[评论]");
                    break;
                case 34:
                    text.setVisibility(View.VISIBLE);
                    text.setText("[发布号内容]");
                    break;
                case 35:
                    text.setVisibility(View.VISIBLE);
                    text.setText("[分享发布号]");
                    break;
            }
        }
    }
}
