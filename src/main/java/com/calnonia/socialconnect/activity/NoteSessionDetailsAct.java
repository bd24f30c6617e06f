/*
 * Shows one note conversation for the home and join ids from the intent, and sends text, image,
 * file and voice notes into it, optionally quoting another note. initViews wires the views,
 * fetches the home info, whose arrival creates the adapter over notes, and starts loadNotes;
 * NoteListCallback and NoteLoadMoreCallback merge each response into notes and update locateMode,
 * firstLoad and targetCommentId. Media is uploaded first and the result JSON goes through
 * sendMessage, whose success appends the returned note. Notes of the same session arriving on the
 * EventBus are appended as well, and playingNoteId drives how voice rows are drawn.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusMeasureSizeFromTailLayout;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusVoiceSeekBarView;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.RecordTouchEventRelativeLayout;
import com.calnonia.plugin.im.IMQuoteLayout;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Note;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TargetCommentIMView;
import com.calnonia.socialconnect.view.TopbarForDetail;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.DateUtil;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.MediaFileUtils;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.SdCardUtil;
import com.calnonia.util.SensitiveWordChecker;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;
import com.calnonia.util.ViewHelper;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import account.AccountManager;
import task.async.ObjectJob;
import task.async.ObjectArrayTask;
import task.async.ObjectTask;
import app.constants.AppUrls;
import http.HttpClient;
import logging.Logger;
import app.im.send.IMSendManager;
import progress.ProgressListener;
import app.transfer.MediaUploader;
import app.voice.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 社交圈，号留言会话详情
 */
public class NoteSessionDetailsAct extends AbsBaseActivity {

    /**
     * Conversation rows; NoteLoadMoreCallback clears and fills this list, the adapter is built
     * over it, and onRefresh joins its ids into the request key.
     */
    ArrayList notes = new ArrayList();
    /**
     * homeId and joinId identify the conversation; a nonzero noteId makes initViews fetch that
     * note to fill the top bar instead of building it from the home info.
     */
    private long homeId, joinId, noteId;
    /**
     * Comment id to scroll to on the first page; readIntentExtras turns locateMode on when it is
     * above 0, and the merge resets it to 0 once it has located it.
     */
    long targetCommentId = 0;
    /**
     * In locate mode loadNotes sends id cursors instead of growing the page size; the merge turns
     * it off once a short page arrives without a keyword.
     */
    boolean locateMode = false;
    /**
     * Stays true until the first page is merged; that page clears the list and scrolls either to
     * the target comment or to the last row.
     */
    boolean firstLoad = true;
    private String sessionId = "";
    /**
     * A replyId of 0 means no quote; sendMessage sends replyId as the quoted note id.
     */
    protected ReplyTarget replyTarget = new ReplyTarget();
    protected Uri photoUri = null;
    private QuickAdapter adapter;
    private BottomIMBar bottomBar;
    private VirtualHomeInfo homeInfo;//号信息
    private TopbarForDetail topBar;
    private AppBarLayout appBar;
    CusCanRefreshLayout refreshLayout;
    private MediaUploader uploader;
    /**
     * Id of the note whose voice is playing; -1, or the initial 0, means none, and bindVoiceItem
     * compares each row's id with it.
     */
    private long playingNoteId;
    protected VoiceRecorder voicePlayer;
    /**
     * Seek bar of the row bound most recently for the playing note, tagged with that note's id.
     */
    protected CusVoiceSeekBarView voiceSeekBar;
    /**
     * Created on the first sortNotes call and reused afterwards.
     */
    private Comparator noteComparator;
    // 敏感词确认标记，用户确认后为1
    private int sensitiveFlag = 0;

    /**
     * 更新消息列表
     *
     * @param note 留言
     */
    private void appendNote(Note note) {
        // Notes are compared by id with the adapter's rows, and a note already present is left
        // out, so repeated deliveries of one note add a single row.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (((Note) adapter.getData().get(i)).getId() == note.getId()) {
                return;
            }
        }
        adapter.getData().add(note);
        adapter.notifyDataSetChanged();
        // After adding, the app bar collapses and the list scrolls toward the new last row.
        appBar.setExpanded(false, true);
        ViewHelper.smoothScrollToPosition2(refreshLayout.getRecyclerView(), adapter.getData().size());
    }

    /**
     * The duplicate check runs when the delay ends, against notes, so a copy added in the meantime
     * is not appended twice; the passed adapter only guards against null, while appendNote uses
     * the field.
     */
    private void postNoteDelayed(Note note, BaseQuickAdapter adapter, long time) {
        bottomBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < notes.size(); i++) {
                    if (((Note) notes.get(i)).getId() == note.getId()) {
                        return;
                    }
                }
                if (adapter == null) return;
                appendNote(note);
            }
        }, time);
    }

    private boolean isReplyEnabled() {
        return true;
    }

    /**
     * With a note the top bar shows it directly; otherwise a new Note is built from the home and
     * the current account's contact, so the bar always receives a Note.
     */
    private void showSubscribeInfo(VirtualHomeInfo home, Note note2Home) {
        if (home == null && note2Home == null) return;
        if (note2Home != null) {
            topBar.setDataForSubscribeAccount(note2Home);
        } else {
            Note note = new Note();
            note.setNoteToHome(home);
            note.setNoteJoinPerson(AccountManager.getInstance().getCurrentContact());
            topBar.setDataForSubscribeAccount(note);
        }
    }

    /**
     * Passes the current locateMode to the refresh layout; it runs at setup and after every merged
     * page, so the setting follows locateMode as paging changes it.
     */
    final void resetLoadMoreFlag() {
        refreshLayout.setResetAutoLoadMoreFlagToEnableWhenRefreshComplete(locateMode);
    }

    /**
     * 发送文本
     *
     * @param msg
     */
    private void sendText(String msg) {
        // Blank text sends nothing and opens no wait dialog.
        if (TextUtils.isEmpty(msg))
            return;
        bottomBar.toggleSoftInput(false);
        showWaitDialog();
        sendMessage(msg, "");
    }

    /**
     * @param msg 文本
     * @param bj  多媒体信息
     */
    private void sendMessage(String msg, String bj) {
        // The quote id is read before resetInput clears replyTarget; swapping these two steps
        // would always send 0.
        long quoteMsgId = replyTarget == null ? 0 : replyTarget.replyId;
        resetInput();
        // The confirmation flag applies to this one request only; it is cleared before sending, so
        // a later message must be confirmed again.
        int flag = sensitiveFlag;
        sensitiveFlag = 0;
        ContactHelper.sendSessionNote(homeId, 10001, joinId, quoteMsgId, msg, bj, "", flag, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String err) {

            }

            @Override
            public void onError(Object tag, String err, String raw) {
                // The raw body is searched for "sensitiveList" past its first character, as in a
                // JSON object starting with "{". When showSensitiveWordWarning returns true,
                // sensitiveFlag becomes 1 for the next send; any other error is shown as it is.
                if (raw.indexOf("sensitiveList") > 0) {
                    if (SensitiveWordChecker.showSensitiveWordWarning(activity, raw)) {
                        sensitiveFlag = 1;
                    }
                } else {
                    NoteSessionDetailsAct.this.showError(err);
                }
            }

            @Override
            public void onSuccess(Object tag, JSONObject resultData) {
                // On success the input is cleared, an update event is posted, and the note from
                // the "note" field is appended after 300 ms unless notes already holds it.
                dismissTipDialogSafely();
                EventBus.getDefault().post(new Intent("EVENT_UPDATE_RMSG_LIST"));
                bottomBar.getIM_Text_Edit().setText("");
                JSONObject json = resultData.optJSONObject("note");
                Note favoriteMsg = new Note(json);
                postNoteDelayed(favoriteMsg, adapter, 300);
            }

        });
    }

    private void setPlayingNoteId(long playingNoteId) {
        this.playingNoteId = playingNoteId;
    }

    private void setVoiceActive(boolean active) {
    }

    /**
     * Rows use item type 99990 for the left layout and 99991 for the right; bindVoiceItem reads
     * the same value to pick the seek bar side.
     */
    private class QuickAdapter extends BaseMultiItemQuickAdapter {

        public QuickAdapter(List data) {
            super(data);
            addItemType(99990, R.layout.item_note_session_im_left);
            addItemType(99991, R.layout.item_note_session_im_right);
        }

        /**
         * Every view is reset before it is filled because rows are recycled; without the resets a
         * row would keep the text, media frames or logo of the note it showed before.
         */
        protected void bindNote(final BaseViewHolder helper, final Note note) {
            final TextView tvContent = helper.getView(R.id.content_text);
            tvContent.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            tvContent.setText("");
            tvContent.setVisibility(View.VISIBLE);
            View measureFrame = helper.getView(R.id.measure_frame);
            if (measureFrame instanceof CusMeasureSizeFromTailLayout) {
                ((CusMeasureSizeFromTailLayout) measureFrame).relayout();
            }
            measureFrame.setVisibility(View.VISIBLE);

            CusPersonLogoView personLogoView = helper.getView(R.id.logo);
            View subscribeAcLogoFrame = helper.getView(R.id.subscribe_account_logo_frame);
            ImageView subscribeAcLogoView = helper.getView(R.id.subscribe_account_logo);
            personLogoView.setVisibility(View.GONE);
            subscribeAcLogoFrame.setVisibility(View.GONE);
            // A note by the current account shows the home logo when that account created the
            // home, else the account's own contact; a note by someone else shows the home logo
            // when the sender created the home, else the sender's contact from the entity cache.
            // homeInfo is set by then because the adapter is only created after the home info
            // loads.
            if (AccountManager.getInstance().getAccountId() == note.getSenderAid()) {
                if (homeInfo.getCreatorAid() == AccountManager.getInstance().getAccountId()) {
                    subscribeAcLogoFrame.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(activity, subscribeAcLogoView, ImageUrlUtil.getLogoUrl(homeInfo.getLogo()));
                } else {
                    personLogoView.setVisibility(View.VISIBLE);
                    personLogoView.showContact(AccountManager.getInstance().getCurrentContact());
                }
            } else {
                if (homeInfo.getCreatorAid() == note.getSenderAid()) {
                    subscribeAcLogoFrame.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().display(activity, subscribeAcLogoView, ImageUrlUtil.getLogoUrl(homeInfo.getLogo()));
                } else {
                    personLogoView.setVisibility(View.VISIBLE);
                    // The contact arrives asynchronously and is drawn into the logo view captured
                    // for this bind.
                    EntityCacheController.getInstance().fetchModel(CloudContact.class, note.getSenderAid(), false, new EntityCacheController.EntityCallback() {
                        @Override
                        public void onEmpty() {

                        }

                        @Override
                        public void onModel(AbsModel entity, boolean isCache, JSONObject raw) {
                            handleContact((CloudContact) entity, isCache, raw);
                        }

                        @Override
                        public void onError(String msg) {
                        }

                        public void handleContact(CloudContact contact, boolean isCache, JSONObject raw) {
                            personLogoView.showContact(contact);
                        }
                    });
                }
            }


            if (!TextUtils.isEmpty(note.getContent())) {
                tvContent.setText(note.getContent());
            } else {
                tvContent.setVisibility(View.GONE);
            }
            View imageFrame = helper.getView(R.id.image_frame);
            imageFrame.setVisibility(View.GONE);
            ImageView im = helper.getView(R.id.image);
            View videoFrame = helper.getView(R.id.video_frame);
            TextView videoTime = helper.getView(R.id.video_time);
            videoFrame.setVisibility(View.GONE);
            View voiceFrame = helper.getView(R.id.voice_frame);
            voiceFrame.setVisibility(View.GONE);
            // Type 1 or 2 shows an image preview, 3 a voice row, and any other type a video
            // thumbnail with duration that opens a player on click; with no file path all three
            // frames stay hidden.
            if (!TextUtils.isEmpty(note.getFilePath())) {
                if (note.getFileType() == 1 || note.getFileType() == 2) {
                    imageFrame.setVisibility(View.VISIBLE);
                    WidgetUtil.previewMedia(activity, null, note.getFilePath(), null, note.getFileType(), im, null, 0, 0);
                } else if (note.getFileType() == 3) {
                    voiceFrame.setVisibility(View.VISIBLE);
                    bindVoiceItem(helper, note);
                } else {
                    videoFrame.setVisibility(View.VISIBLE);
                    imageFrame.setVisibility(View.VISIBLE);
                    int duration = note.getFileTime();
                    if (duration <= 0) {
                        videoTime.setVisibility(View.GONE);
                    } else {
                        videoTime.setVisibility(View.VISIBLE);
                        // The duration is in seconds: 125 gives 2 minutes and 5 seconds, shown as
                        // "02:05"; 0 or less hides the label.
                        int min = duration / 60;
                        int sec = duration % 60;
                        videoTime.setText(DateUtil.padTwoDigits(min) + ":" + DateUtil.padTwoDigits(sec));
                    }
                    String fileImagePath = note.getFileImagePath();
                    ImageLoader.getInstance().display(activity, im, fileImagePath);
                    videoFrame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityLauncher.openMediaPlayerAtPosition(activity, ImageUrlUtil.toDomainUrl(note.getFilePath(), AppUrls.currentDomain), ImageUrlUtil.toFullUrl(note.getFileImagePath()), "", false, 0L);
                        }
                    });
                }
            }
            IMQuoteLayout quoteFrame = helper.getView(R.id.quote_frame);
            WidgetUtil.bindNoteQuote(activity, note, quoteFrame);


            View contentFrame = helper.getView(R.id.content_frame);
            // A long press on the text, image, video or voice view opens the note menu anchored on
            // the whole content frame.
            View.OnLongClickListener listener = new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    showNoteMenu(note, contentFrame);
                    return true;
                }
            };
            imageFrame.setOnLongClickListener(listener);
            videoFrame.setOnLongClickListener(listener);
            voiceFrame.setOnLongClickListener(listener);
            tvContent.setOnLongClickListener(listener);

            // Highlights the row whose id WidgetUtil.setShineTargetId marked when the merge
            // located the target comment.
            WidgetUtil.updateShineView(helper.getView(R.id.item_root), note.getId());
        }

        private void bindVoiceItem(final BaseViewHolder helper, final Note note) {

            final TextView durationView = helper.getView(R.id.chat_voice_content);
            helper.getView(R.id.chat_voice_parent);
            final ImageView voiceIcon = helper.getView(R.id.chat_voice_play);
            final CusVoiceSeekBarView mVoiceSeekBarView = helper.getView(R.id.voice_seek_bar);

            // A duration of 0 is shown as 1.
            long recordingTime = Math.max(note.getFileTime(), 1L);
            durationView.setText(TimeFormatter.formatVoiceDuration(recordingTime));
            durationView.setVisibility(View.VISIBLE);
            // The play icon's drawable must be an AnimationDrawable; the seek bar callbacks start
            // and stop it together with playback.
            AnimationDrawable animation = (AnimationDrawable) voiceIcon.getDrawable();

            // Seek bar actions work on the shared voicePlayer and do nothing before a first
            // playVoice creates it.
            mVoiceSeekBarView.setOnVoiceSeekBarChangeListener(new CusVoiceSeekBarView.OnVoiceSeekBarChangeListener() {
                @Override
                public void onPlay() {
                    if (voicePlayer != null) {
                        voicePlayer.getPlayer().start();
                        if (!animation.isRunning()) {
                            animation.start();
                        }
                    }
                }

                @Override
                public void onSeekTo(int i) {
                    if (voicePlayer != null) {
                        voicePlayer.seekPlayback(i);
                    }
                }

                @Override
                public void onPause() {
                    if (voicePlayer != null) {
                        voicePlayer.getPlayer().pause();
                        animation.selectDrawable(0);
                        animation.stop();
                    }
                }
            });

            // For the playing note the animation runs and the seek bar is shown and set up from
            // the player's current position, with side 0 for the left type and 1 otherwise.
            if (note.getId() == playingNoteId) {
                if (!animation.isRunning()) {
                    animation.start();
                }

                if (voiceSeekBar != null && voiceSeekBar.getTargetId() == note.getId()) {
                    mVoiceSeekBarView.setVisibility(View.VISIBLE);
                } else {
                    mVoiceSeekBarView.setVisibility(View.VISIBLE);
                }
                // The field moves to this row's seek bar, so the activity tracks the one bound
                // last for the playing note.
                voiceSeekBar = mVoiceSeekBarView;
                voiceSeekBar.setTargetId(note.getId());
                voiceSeekBar.setupPlayer(note.getFileTime(), voicePlayer.getPlayPosition(), false, note.getItemType() == 99990 ? 0 : 1, voicePlayer.getPlayer());
            } else {
                // Other rows stop the animation and reset it to its first frame after 100 ms, and
                // hide their seek bar.
                voiceIcon.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animation.stop();
                        animation.selectDrawable(0);
                    }
                }, 100);

                if (voiceSeekBar != null && voiceSeekBar.getTargetId() == note.getId()) {
                    mVoiceSeekBarView.setVisibility(View.GONE);
                } else {
                    mVoiceSeekBarView.setVisibility(View.GONE);
                }
                durationView.setVisibility(View.VISIBLE);
            }

            helper.getView(R.id.click_frame).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plays from the cached local path; when that file is missing,
                    // prepareVoiceFile downloads it first.
                    playVoice(note, note.getTempFilePath(), VoiceRecorder.STREAM_SPEAKER);
                }
            });
        }

        @Override
        protected void convert(final BaseViewHolder helper, Object item) {
            Note note = (Note) item;
            bindNote(helper, note);
        }
    }


    /**
     * Only notes sent by someone else get a menu; for the current account's notes the builder is
     * made but never shown. Its single item, id 8, makes the note the reply target, and the popup
     * is placed at the last touch position recorded by RecordTouchEventRelativeLayout.
     */
    private void showNoteMenu(Note note, View anchorView) {
        if (!isReplyEnabled()) return;
        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(anchorView);
        builder.setOffset(RecordTouchEventRelativeLayout.getRawX(), RecordTouchEventRelativeLayout.getRawY()).setTag(note).setItemClickListener(new LikePopupHelper.ItemClickListener() {
            @Override
            public void onItemClick(int pos, LikePopupHelper.PopupItem item, Object tag) {

                if (item.getId() == 8) {
                    //引用
                    setReplyTarget(note);
                }
            }
        });
        if (note.getSenderAid() != AccountManager.getInstance().getAccountId()) {
            builder.addItemArray(new LikePopupHelper.PopupItem(8, "引用"));
            builder.show();
        }
    }

    /**
     * 按留言的创建时间进行排序
     */
    final void sortNotes() {
        // Orders by createTime ascending; Collections.sort is stable, so notes with equal times
        // keep their relative order. It does nothing while adapter is null, that is before the
        // home info has loaded.
        if (noteComparator == null) {
            noteComparator = new Comparator() {
                public int compareByCreateTime(Note first, Note second) {
                    if (first.getCreateTime() > second.getCreateTime()) {
                        return 1;
                    } else if (first.getCreateTime() < second.getCreateTime()) {
                        return -1;
                    }
                    return 0;
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByCreateTime((Note) o1, (Note) o2);
                }
            };
        }
        if (adapter != null)
            Collections.sort(adapter.getData(), noteComparator);
    }

    /**
     * bottomCurMsgId is the joined ids of the loaded notes on refresh and null on load more.
     * Outside locate mode a load more asks for at least as many notes as are loaded (45 loaded
     * gives size 45), and the merge then replaces the list. In locate mode load more sends the
     * last note's id as the bottom cursor and refresh sends the first note's id as the top cursor;
     * an empty list sends 0.
     */
    private void loadNotes(String bottomCurMsgId) {
        int size = 20;
        long topCurNoteCommentId = 0, bottomCurNoteCommentId = 0;
        if (TextUtils.isEmpty(bottomCurMsgId) && !locateMode) {
            size = Math.max(size, notes.size());
        }
        if (locateMode) {
            if (TextUtils.isEmpty(bottomCurMsgId)) {
                bottomCurNoteCommentId = notes.isEmpty() ? 0 : ((Note) notes.get(notes.size() - 1)).getId();
            } else {
                topCurNoteCommentId = notes.isEmpty() ? 0 : ((Note) notes.get(0)).getId();
            }
        }
        // The joined ids double as the callback's keyword, so the merge treats refresh and
        // load-more results differently.
        NoteListCallback imMessageListCallback = new NoteListCallback(this, bottomCurMsgId, size);
        ContactHelper.getSessionNoteList(homeId, 10001, joinId, bottomCurNoteCommentId, topCurNoteCommentId, targetCommentId, bottomCurMsgId, size, imMessageListCallback);
    }

    /**
     * voicebtye carries the recording time and becomes the file time. The upload runs in an
     * ObjectJob; a missing "filePath" gives "", an exception gives null, and either one shows the
     * upload error instead of sending. On success a one-element JSON array holding a type 3
     * MediaResource is sent with no text.
     */
    private void uploadVoice(final String path, final int voicebtye) {
        showWaitDialog();
        ObjectTask.withCallback(new ObjectArrayTask() {
            @Override
            public void onResult(Object... params) {
                String filePath = (String) params[0];
                if (TextUtils.isEmpty(filePath)) {
                    showError("上传音频失败");
                } else {
                    MediaResource voice = new MediaResource();
                    voice.setFileType(3);
                    voice.setFileTime(voicebtye);
                    voice.setFilePath(filePath);
                    ArrayList bj = new ArrayList();
                    bj.add(voice);
                    Gson gson = new Gson();
                    String obj = gson.toJson(bj);
                    sendMessage(null, obj);
                }

            }
        }).setTask(new ObjectJob() {
            @Override
            public Object run() {
                try {
                    File f = new File(path);
                    String url = IMSendManager.FILE_UPLOAD_URL + "?apiCode=" + AccountManager.getInstance().getApiCode() + "&uploadType=3&originalFlag=1&uploadModule=2";
                    Logger.log("发布号留言音频上传", "文件长度 -- " + f.length() + " 字节    路径 -- " + path);
                    /*返回上传路径*/
                    String jsonStr = HttpClient.uploadFile(url, path, new ProgressListener() {
                        @Override
                        public void onProgress(long totalBytes, long remainingBytes, float progress, float speed) {

                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }
                    });
                    // A null response becomes "" so parsing finds no path rather than failing.
                    if (jsonStr == null) {
                        jsonStr = "";
                    }
                    String tpath = JsonReflector.parseField(jsonStr, "filePath", String.class);
                    if (tpath == null)
                        tpath = "";
                    tpath = tpath.trim();

                    return tpath;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    return null;
                }
            }
        }).execute();
    }

    /**
     * Each call replaces the shared uploader's listener before uploading. The path is wrapped into
     * media resources and two upload URLs differing only in their second argument are passed;
     * nothing is uploaded for an empty path or an empty resource list. A non-null success list is
     * sent as JSON with empty text.
     */
    private void uploadImage(String path) {
        showWaitDialog();
        uploader.setBatchListener(new MediaUploader.BatchUploadListener() {
            @Override
            public void onComplete() {
                showError("上传失败");
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(ArrayList medias) {
                if (medias != null) {
                    String obj = new Gson().toJson(medias);
                    sendMessage("", obj);
                }
            }
        });
        ArrayList selectedFiles = new ArrayList();
        selectedFiles.add(path);
        ArrayList resources = WidgetUtil.buildMediaResources(selectedFiles);
        String uploadUrl = ImageUrlUtil.buildUploadUrl(1, 2, 1);
        String compressedUploadUrl = ImageUrlUtil.buildUploadUrl(1, 1, 1);
        if (!TextUtils.isEmpty(path)) {
            if (!resources.isEmpty()) {
                uploader.uploadFiles(uploadUrl, compressedUploadUrl, resources);
            }
        }
    }

    /**
     * The first call, made once the home info arrives, creates the adapter over notes with an
     * empty view and attaches it; later calls only redraw the rows. The bottom bar is made visible
     * here.
     */
    private void initData() {
        if (adapter == null) {
            adapter = new QuickAdapter(notes);
            adapter.setEmptyView(R.layout.layout_public_empty_view, (ViewGroup) refreshLayout.getRecyclerView().getParent());
            refreshLayout.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * 上传附件
     *
     * @param path
     */
    private void uploadFile(final String path) {
        showWaitDialog();
        com.calnonia.socialconnect.util.ImFileUploader fileUploader = new com.calnonia.socialconnect.util.ImFileUploader(activity);
        fileUploader.setListener(new com.calnonia.socialconnect.util.MediaUploader.UploadCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(ArrayList medias) {
                if (medias == null || medias.size() <= 0) {
                    showError("上传失败");
                } else {
                    String obj = new Gson().toJson(medias);
                    sendMessage("", obj);
                }
            }

            @Override
            public void onFailure() {
                showError("上传失败");
            }
        });
        ArrayList selectedFiles = new ArrayList();
        selectedFiles.add(path);
        fileUploader.upload(selectedFiles);
    }

    /**
     * Page size 20 matches the minimum in loadNotes. Auto load more starts off, and
     * resetLoadMoreFlag then ties its reset to locateMode.
     */
    @Override
    protected void initViews(View root) {
        uploader = new MediaUploader();
        appBar = findViewById(R.id.appbar);
        refreshLayout = (CusCanRefreshLayout) findViewById(R.id.cus_can_refresh_layout);
        refreshLayout.setCurPageSize(20);
        refreshLayout.setLoadFromTopAndStay(true);
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.setAutoLoadMoreEnable(false);

        refreshLayout.getRecyclerView().setBackgroundResource(R.color.public_bgd);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            // Refresh sends the joined ids of the loaded notes and load more sends null; loadNotes
            // turns each into cursors.
            @Override
            public void onRefresh() {
                loadNotes(BeanIdJoiner.joinIds(notes));
            }

            @Override
            public void onLoadMore() {
                loadNotes(null);
            }
        });
        resetLoadMoreFlag();

        bottomBar = (BottomIMBar) findViewById(R.id.bottom);
        bottomBar.buildMediaButtons();
        bottomBar.buildFunctionPanels();
        bottomBar.attachVoiceView(findViewById(R.id.final_root), 0);
        bottomBar.setSendListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                sendText(bottomBar.getEditString());
            }
        });
        // Picker types: 118003 opens the system album and 118001 the camera, both with request
        // code 10003, and the camera's Uri is kept in photoUri for onActivityResult; 118002 opens
        // the picture selector gallery when the SD card is available.
        bottomBar.setSendPicInterrupter(new BottomIMBar.SendPicInterrupter() {

            @Override
            public void onSendPicInterrupt(int type) {
                if (type == 118003) {
                    ActivityLauncher.openSystemAlbum(activity, 10003);
                }
                if (type == 118001) {
                    photoUri = ActivityLauncher.startImageCapture(activity, 10003);
                }
                if (type == 118002) {
                    if (SdCardUtil.isSdCardAvailable()) {
                        PictureSelectorHelper.getInstance().openGallery2(activity, false);
                    } else {
                        SdCardUtil.showSdCardUnavailable();
                    }
                }

            }
        });

        bottomBar.setVoiceHandlerListener(new VoiceRecorder.RecordListener() {

            @Override
            public void onPlayStopped() {
            }

            @Override
            public void onRecordStarted() {
            }

            // The voice input is reset only when not cancelled. The upload depends only on the
            // recorded file existing with nonzero length; otherwise a toast posted through handler
            // asks the user to check the recording permission.
            @Override
            public void onRecordFinished(final int recordingTime, String recordedAudioPath, boolean isCancel) {
                if (!isCancel) {
                    bottomBar.resetVoiceInput();
                }
                File audioFile = new File(recordedAudioPath);
                if (audioFile.exists() && audioFile.length() != 0) {
                    uploadVoice(recordedAudioPath, recordingTime);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "录音权限可能被禁用，请检查权限设置", Toast.LENGTH_SHORT).show();
                        }

                    });
                }
            }

            @Override
            public void onRecordFailed() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onTooShort() {
            }

            @Override
            public void onStopping() {
            }

            @Override
            public void onPlayComplete() {
            }

            @Override
            public void onPlayFailed() {
            }

            @Override
            public void onPlayStarted() {
            }
        });

        topBar = (TopbarForDetail) findViewById(R.id.topbar);
        topBar.setViewVisibility(R.id.right, View.INVISIBLE);
        topBar.setmListener(new TopbarForDetail.OnRightClickListener() {
            @Override
            public void onRightClick(View v) {

            }
        });

        // commentView must exist before setReplyTarget runs; closing it clears the reply target.
        commentView = new TargetCommentIMView(activity);
        commentView.setListener(new TargetCommentIMView.CloseListener() {
            @Override
            public void onClose() {
                clearReplyTarget();
            }
        });
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, homeId, false, new EntityCacheController.EntityCallback() {
            @Override
            public void onEmpty() {

            }

            @Override
            public void onModel(AbsModel entity, boolean isCache, JSONObject raw) {
                handleLoaded((VirtualHomeInfo) entity, isCache, raw);
            }

            @Override
            public void onError(String msg) {
                // A failed home info fetch shows the message and closes the screen.
                Logger.showMessage(msg);
                finish();
            }

            public void handleLoaded(VirtualHomeInfo entity, boolean isCache, JSONObject raw) {
                homeInfo = entity;
                initData();
                // With a noteId the top bar is filled by the note detail request below instead.
                if (noteId == 0) {
                    showSubscribeInfo(homeInfo, null);
                }
            }
        });
        if (noteId > 0) {
            ContactHelper.getNoteDetail(noteId, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object tag, String err) {
                }

                @Override
                public void onSuccess(Object tag, JSONObject resultData) {
                    Note persistentNote = new Note(resultData);
                    showSubscribeInfo(homeInfo, persistentNote);
                }
            });
        }
        // The first page is requested without waiting for the home info; the merge writes into
        // notes either way.
        loadNotes(null);
    }


    /**
     * Only replyId is cleared; the other fields stay, but sendMessage reads replyId alone.
     */
    protected void clearReplyTarget() {
        replyTarget.replyId = 0;

    }

    protected TargetCommentIMView commentView;

    /**
     * Pairs with the register call in initLayout.
     */
    @Override
    public void onReleased() {
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // The clear-quote action resets the input; the list update event needs no work here.
        if ("com.calnonia.action_clear_quote_im".equals(intent.getAction())) {
            resetInput();
        }
        if ("EVENT_UPDATE_RMSG_LIST".equals(intent.getAction())) {
        }
    }

    protected void resetInput() {
        bottomBar.hideQuote();
        clearReplyTarget();
    }

    /**
     * Quote state filled by setReplyTarget; only replyId is read when sending.
     */
    public static class ReplyTarget {
        public long replyId;
        public String replyContent;
        public Note note;
        public String replyName;
    }


    /**
     * Runs successRunnable when a local file already exists. Otherwise it downloads the file on a
     * new thread to <createTime>.amr, stores the local path on the note, and runs
     * downloadedRunnable on the UI thread. Failures show a toast.
     */
    protected void prepareVoiceFile(final Note note, String tempFilePath, final Runnable successRunnable, final Runnable downloadedRunnable) {
        String amr = tempFilePath;

        if (StringUtil.isNotBlank(amr) && new File(amr).exists()) {
            if (successRunnable != null) {
                successRunnable.run();
            }
        } else {
            // With no remote path neither runnable runs.
            if (TextUtils.isEmpty(note.getFilePath())) {
                Toast.makeText(activity, "获取语音文件失败", Toast.LENGTH_SHORT).show();
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        String filePath = note.getFilePath();
                        // A createTime of 12345 gives "12345.amr", passed both as the directory
                        // call's name argument and as the file name.
                        String fileName = note.getCreateTime() + "" + ".amr";

                        String localFilePath = FileUtils.makeSubDirWithOptionalNoMedia(StoragePaths.getUserDirFor("AUDIO"), fileName, true) + File.separator +
                                note.getCreateTime() + "" + ".amr";

                        if (FileUtils.downloadFile(ImageUrlUtil.toFullUrl(filePath), localFilePath) > 0) {
                            note.setFilePath(filePath);
                            // Storing the local path lets the next playVoice find the file and
                            // skip downloading.
                            note.setTempFilePath(localFilePath);
                            // The replay is dropped when the activity is finishing.
                            if (!activity.isFinishing() && downloadedRunnable != null) {
                                activity.runOnUiThread(downloadedRunnable);
                            }
                        } else {
                            Logger.postToast(activity, "下载失败", Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        Logger.postToast(activity, "下载失败", Toast.LENGTH_SHORT);
                    }

                }
            }).start();
        }
    }

    protected void playVoice(final Note note, final String recordFilePath, final int playLoudMode) {
        // voicePlayer is created on the first tap and stops playback through stopVoicePlayback
        // when a clip completes.
        if (voicePlayer == null) {
            voicePlayer = new VoiceRecorder(activity);
            voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
                @Override
                public void onPlayComplete() {
                    stopVoicePlayback();
                }
            });
        }

        // Once the file is local: tapping the playing note stops it and sets playingNoteId to -1;
        // tapping another note stops the current one and starts the new one; with nothing playing
        // (0 or -1) playback starts. notifyDataSetChanged then rebinds the rows so bindVoiceItem
        // shows the new state.
        prepareVoiceFile(note, recordFilePath, new Runnable() {
            @Override
            public void run() {

                /*********************播放语音：本地下载成功才可以播放 begin**********/
                if (playingNoteId > 0) {
                    if (playingNoteId == note.getId()) {
                        voicePlayer.stopPlayback();
                        setPlayingNoteId(-1L);
                        setVoiceActive(false);
                    } else {
                        voicePlayer.stopPlayback();
                        setPlayingNoteId(note.getId());
                        voicePlayer.startPlayback(recordFilePath, playLoudMode);
                    }
                } else {
                    setVoiceActive(true);
                    voicePlayer.startPlayback(recordFilePath, playLoudMode);
                    setPlayingNoteId(note.getId());
                }
                adapter.notifyDataSetChanged();
                /*********************播放语音：本地下载成功才可以播放 end**********/
            }
        }, new Runnable() {
            // After a download playVoice runs again with the saved local path; the file now
            // exists, so the first runnable plays it.
            @Override
            public void run() {
                //下载完成后播放
                String filePath = note.getTempFilePath();
                playVoice(note, filePath, playLoudMode);
            }
        });
    }

    /**
     * The name returned by commentView is shown in the quote bar, and closing that bar resets the
     * input. replyTarget is filled so the next sendMessage quotes this note, then the text field
     * gets focus and the keyboard opens.
     */
    protected void setReplyTarget(Note note) {
        String replyName = commentView.showNote(note);
        bottomBar.showQuote(replyName, new BottomIMBar.QuoteCloseListener() {
            @Override
            public void onQuoteClose() {
                resetInput();
            }
        });
        bottomBar.showTextInputModeNoRefresh();
        replyTarget.replyId = note.getId();
        replyTarget.replyContent = note.getContent();
        replyTarget.replyName = note.getName();
        replyTarget.note = note;
        bottomBar.getIM_Text_Edit().requestFocus();
        KeyboardUtil2.showKeyboardDelayed(activity, bottomBar.getIM_Text_Edit(), 0L);
    }


    /**
     * Skipped while the player is recording; otherwise playback and recording are stopped,
     * playingNoteId is cleared and rows are redrawn. Exceptions are ignored.
     */
    public void stopVoicePlayback() {
        try {
            if (voicePlayer != null && !voicePlayer.isRecording()) {
                voicePlayer.stopPlayback();
                voicePlayer.stopRecording();
                setPlayingNoteId(-1L);
                setVoiceActive(false);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }

    }


    @Override
    public void finish() {
        // The conversation is marked read before the activity finishes, on every call to finish.
        QuanAssistantController.getInstance().markHomeExtRead(homeId, sessionId, 1400001);
        super.finish();
    }

    /**
     * A missing homeId, or a missing sessionId together with a missing joinId, closes the screen.
     * Otherwise a missing sessionId is built from homeId and joinId, and locateMode is on exactly
     * when a target comment id above 0 is given.
     */
    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            homeId = extras.getLong("BUNDLE_HOME_ID", 0);
            sessionId = extras.getString("BUNDLE_SESSION_ID", "");
            joinId = extras.getLong("BUNDLE_JOIN_ID", 0);
            if (homeId == 0 || (TextUtils.isEmpty(sessionId) && joinId == 0)) {
                forceFinish();
            } else {
                if (TextUtils.isEmpty(sessionId)) {
                    sessionId = Note.generateSessionId(homeId, joinId);
                }
                noteId = extras.getLong("BUNDLE_NOTE_ID", 0);
                targetCommentId = extras.getLong("BUNDLE_TARGET_NOTE_COMMENT_ID", 0);
                locateMode = targetCommentId > 0;
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_rmsg_comment_session_details;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // A camera photo resolved from photoUri wins over a picked Uri; photoUri is cleared only
        // once it resolves. A photo is uploaded as an image, a picked file through uploadFile.
        if (requestCode == 10003) {
            //拍照和相册|文档
            String photoPath = "";
            String localPath = "";
            if (photoUri != null) {
                String tempPhotoPath = MediaFileUtils.getDisplayFilePath(activity, photoUri);
                if (StringUtil.isNotBlank(tempPhotoPath)) {
                    photoPath = tempPhotoPath;
                    photoUri = null;
                }
            }
            Uri originalUri = data == null ? null : data.getData();
            if (originalUri != null) {
                String tempLocalPath = MediaFileUtils.getFilePath(activity, originalUri);
                if (StringUtil.isNotBlank(tempLocalPath))
                    localPath = tempLocalPath;
            }
            if (!TextUtils.isEmpty(photoPath)) {
                uploadImage(photoPath);
            } else if (!TextUtils.isEmpty(localPath)) {
                uploadFile(localPath);
            }
        }
        // The picture selector result is handled on a new thread given its own Looper, so code run
        // there that needs a Looper can create handlers; Looper.loop then keeps the thread serving
        // its queue. The kind is decided by the first item: for images the compressed path is
        // preferred over the original, originalPic marks uncompressed items, and each non-blank
        // path is uploaded.
        if (requestCode == 188) {
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    if (data != null) {
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        if (StringUtil.isImageFile(selectList.get(0).getPath())) {
                            ArrayList<ImageBean> image2Dels = new ArrayList<>();
                            for (int i = 0; i < selectList.size(); i++) {
                                ImageBean imageBean = new ImageBean();
                                if (selectList.get(i).getCompressPath() != null) {
                                    imageBean.setPath(selectList.get(i).getCompressPath());
                                } else {
                                    imageBean.setPath(selectList.get(i).getPath());
                                }
                                imageBean.setOriginalPic(!selectList.get(i).isCompressed());
                                image2Dels.add(imageBean);
                            }

                            for (int i = 0; i < image2Dels.size(); i++) {
                                if (!StringUtil.isBlank(image2Dels.get(i).getPath())) {
                                    uploadImage(image2Dels.get(i).getPath());
                                }
                            }
                        } else {
                            if (selectList.get(0).getPath().endsWith(".mp4")) {
                                for (int i = 0; i < selectList.size(); i++) {
                                    String videoPath = selectList.get(i).getPath();
                                }
                            }
                        }
                    }
                    Looper.loop();// 进入loop中的循环，查看消息队列
                }
            }.start();
        }
    }

    @Override
    public void onBackPressed() {
        // When the bottom bar is visible and hideAllPanels returns true, the press is consumed;
        // otherwise the activity handles it.
        if (bottomBar != null) {
            if (bottomBar.getVisibility() == View.VISIBLE) {
                if (bottomBar.hideAllPanels()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void initLayout() {
        // Registration here is undone in onReleased.
        eventBus.register(this);
    }

    /**
     * 号的评论新增
     *
     * @param note
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Note note) {
        // Only notes whose non-empty session id equals this screen's sessionId are added, and
        // appendNote skips ids already shown; exceptions are logged and swallowed.
        try {
            String noteSessionId = note.getSessionId();
            if (TextUtils.isEmpty(noteSessionId) || !noteSessionId.equals(sessionId)) return;
            appendNote(note);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
