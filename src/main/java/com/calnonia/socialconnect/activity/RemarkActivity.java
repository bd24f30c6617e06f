/*
 * Runs a contact's remark screen, which combines an editor for the remark name, description, phone
 * numbers, remark image and tags with a list of self-records kept under that contact. Text
 * watchers track edits through hasChanges, and saveRemark sends the remark name first and the
 * extra fields second through ContactHelper, closing the screen only after the server answers.
 * Records are loaded from RecordHelper in pages of ten, and each can be played, recognised,
 * collected, deleted, shared or forwarded. Forwarding and merged collecting first upload local
 * media one record at a time through onMediaUploaded, after which uiHandler's msgDone builds and
 * sends the result. Shared fields such as operationType, selectedIndex, selectedRecords,
 * transmitList and uploadedPathMap decide which branch each asynchronous callback takes, so they
 * must be set before the action that reads them starts.
 */
package com.calnonia.socialconnect.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.VoiceTranslatable;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusVoiceSeekBarView;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.LikePopupHelper;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ImSelectionManager;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.plugin.widget.view.BottomIMBar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.MyFriendRecordAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.RecordHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.util.ImFileUploader;
import com.calnonia.socialconnect.util.MediaUploader;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.socialconnect.view.HeartPointTipsDialog;
import com.calnonia.socialconnect.view.ScrollInterceptScrollView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.luck.picture.lib.PictureSelector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountManager;
import app.unreadbadge.CollectManager;
import app.unreadbadge.RecordBuilder;
import app.constants.AppUrls;
import app.constants.NotificationSettings;
import http.HttpClient;
import http.HttpCallback;
import app.im.send.IMSendManager;
import logging.Logger;
import progress.ProgressListener;
import app.share.ShareHelper;
import app.share.ShareMenuDialog;
import app.chat.media.AudioParamsHolder;
import app.chat.media.AudioManager;
import app.voice.VoiceRecorder;

/**
 * Implements View.OnClickListener so the label rows, the describe row and the image area share one
 * click switch in onClick; list rows, the input bar and the pickers use their own listeners, set
 * up in initRecordList, initBottomBar and showRecordMenu.
 */
public class RemarkActivity extends AbsBaseActivity implements View.OnClickListener {
    private Topbar topbar;
    /**
     * Position handed to the voice player when the seek bar moves. Starting playback from idle
     * sets it to 50 and every stop path sets it to 0, so onPause can tell from a value above zero
     * that something was playing.
     */
    private int playProgress;
    /**
     * Length of the voice record being played, taken in playVoiceRecord from the media resource's
     * file time multiplied by 1000.
     */
    private int audioDurationMs;
    /**
     * Remark name passed in by the caller. The remark watcher compares the trimmed text with it,
     * and saveRemark uses it to spot a change that touches only the name.
     */
    private String originalRemark;
    private LinearLayout labelContainer; //标签父布局
    private TextView labelTextView; //点击添加标签的文本
    private EditText firstPhoneEdit; //默认的号码输入框
    private EditText remarkNameEdit; //备注名
    private EditText describeEdit;
    private EditText addNameEdit; //加名字布局的输入内容
    private LinearLayout describeLayout; //点击此处给TA加标注的布局
    private LinearLayout phoneContainer;//电话号码父布局
    private LinearLayout customLabelLayout;
    /**
     * Contact from the intent. Its friend flag picks between the short layout (flag 0) and the
     * full layout with phones and image, its mobiles string seeds the phone rows, and its account
     * id is the owner passed to CollectManager when collecting.
     */
    private CloudContact cloudContact;
    private LinearLayout userRecordContainer;
    private LinearLayout rootLayout;

    private EditText lastPhoneEdit;
    /**
     * Each text watcher overwrites this from its own field alone, so it follows the field edited
     * last. It decides whether the top bar's right button is clickable and whether confirmExit
     * asks to save before closing.
     */
    private boolean hasChanges; //标识是否有过修改(false表示没修改，true表示有修改)
    private String phoneNumbers; //默认编辑框的内容
    private String originalDescribe; //给TA加标注的默认内容
    private ArrayList labelList; //给定的标签列表数据
    /**
     * Local path of the image picked, photographed or cropped for the remark image; uploadAvatar
     * chooses its upload endpoint from this path's extension.
     */
    private String imagePath = "";
    /**
     * Numbers split by commas from the contact's mobiles string; its size decides whether the
     * single default row is filled or replaced by one row per number.
     */
    private ArrayList mobileList;
    private String currentMobile; //自循环获取的默认值号码
    private ImageView firstPhoneIcon; //默认号码框的图标
    private String mobilesInput; //获取上一个界面电话号码框信息
    private ImageView headImage; //获取备注头像后的View，用于显示获取的headimage

    private String remarkImage; //获取补全备注信息拍照后的路径
    private LinearLayout firstLineLayout;
    private TextView imageHintText;
    private ScrollInterceptScrollView scrollView;
    /**
     * Adapter position of the record last acted on, set by the long-press menu, the detail open
     * and the single forward. setMultiSelectMode, onTransmitTargetSelected, deleteRecordById and
     * updateRecord read it whenever they have no record id to go by.
     */
    private int selectedIndex = 0;
    /**
     * Number of records asked of RecordHelper. The scroll listener grows it by ten for each new
     * page and sets it back to ten once a page comes back short.
     */
    private int pageSize = 10;
    private LinearLayout addRecordLayout;
    private LinearLayout recordListLayout;
    private BottomIMBar bottomBar;
    /**
     * Set when an entry layout opens the input bar in a text mode, so the keyboard listener moves
     * focus back to the bar's edit box once and then clears it.
     */
    private boolean needRefocus;
    private String flag;
    private RecyclerView recordRecyclerView;
    private MyFriendRecordAdapter recordAdapter;
    private List records = new ArrayList();
    /**
     * Set to "1" in initViews, so setupViews always takes the branch that shows the
     * remark-and-tags title and keeps the tag areas visible.
     */
    private String flagValue;
    private SpringView springView;
    /**
     * Cleared when a page load returns a count that is not a multiple of ten; onStopPlayback sets
     * it again whenever exactly ten records are loaded.
     */
    private boolean hasMoreRecords = true;
    private Intent pendingIntent;
    private String personTagsText;
    private String describeText;
    protected VoiceRecorder voicePlayer;
    private CusVoiceSeekBarView voiceSeekBar = null;
    /**
     * Target account and room chosen in SelectTransmitTargetAct. recordToIM and buildCombinedIM
     * copy them into each IM, and IMs built before a target is chosen get their target set again
     * in onTransmitTargetSelected.
     */
    private long toAccountId = 0, toRoomId = 0;
    /**
     * Privacy value from the target picker; 0 marks an IM through setValraLiaIM. -1 is both the
     * start value and the default when the picker's result carries none.
     */
    private int privacyType = -1;
    /**
     * Earpiece or speaker stream for voice playback. It is refreshed from the NotificationSettings
     * public receiver setting before each play and each voice menu, and the voice menu toggles it
     * and saves the choice back.
     */
    private int voiceOutputMode = VoiceRecorder.STREAM_EARPIECE;
    /**
     * Selects what the upload callbacks and msgDone do: 0 forwards the selected records, 1
     * collects them as one merged item, 2 collects a single record, and 3 shares or forwards a
     * single record.
     */
    private int operationType = 0;
    /**
     * Records ticked in multi-select mode. The bar's delete, collect and forward actions read it,
     * setMultiSelectMode seeds it with the pressed row, and leaving multi-select clears it.
     */
    private List selectedRecords = new ArrayList();
    private boolean isMultiSelect;
    private MyRecord shareRecord; //分享操作的自我记录
    private long accountId; //链接接口所需accountId

    /**
     * Value from the intent passed to every RecordHelper load and publish, so records are stored
     * and found under it together with accountId; it is also copied onto a record before its
     * detail screen opens.
     */
    private int tagFriend;
    /**
     * Server id returned when a self-record is uploaded for sharing. The video retry in
     * uploadAndForwardVideo reads this field rather than its own parameter, so a second share
     * started meanwhile changes which id the retry uses.
     */
    private long uploadedRecordId;
    /**
     * Edit boxes of the phone rows in display order. saveRemark reads the numbers from it, and
     * each row's remove button takes the matching box out, keeping the list in step with the rows
     * on screen.
     */
    private ArrayList phoneEdits = new ArrayList();
    private final int progressIntervalMs = 50;
    private CustomLabelLayout labelLayout2; //显示标签列表
    /**
     * Posted to handler as a Runnable: playVoiceRecord schedules it 50 ms after starting playback,
     * each run sends message 1010 to handler, and every stop path removes it again.
     */
    Thread progressThread = new Thread() {
        @Override
        public void run() {
            handler.sendEmptyMessage(1010);
            super.run();
        }
    };
    /**
     * IMs built from selectedRecords when a forward starts. In one-by-one mode
     * onTransmitTargetSelected sends each of them; in combined mode msgDone swaps in the uploaded
     * paths and merges them into one IM.
     */
    private List transmitList;
    /**
     * What codes for uiHandler. msgDone is posted by notifyUploadFinished once the upload chain
     * ends or had nothing to upload; msgError only closes the tip dialog.
     */
    private final int msgDone = 1;
    private final int msgError = 2;
    /**
     * Maps each record's local media path to the server path returned for it. onMediaUploaded
     * fills it, msgDone reads it to rewrite transmitList, and leaving multi-select clears it.
     */
    private Map uploadedPathMap = new HashMap();
    /**
     * Records whose local media are uploaded in order for a forward or a merged collect. Callers
     * only put records of types 2, 3 and 4 with local paths in it, so each index starts exactly
     * one upload.
     */
    private List pendingRecords;
    /**
     * Position in pendingRecords of the upload in flight. It is reset to 0 when a batch starts and
     * when msgDone is handled.
     */
    private int uploadIndex = 0;

    /**
     * Finishes a batch on the main thread once every pending upload is done. For operationType 0
     * it rewrites local paths in transmitList, merges the IMs into one and sends it; for
     * operationType 1 it turns the whole selection into one merged collection.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgDone:
                    activity.dismissTipDialogSafely();
                    if (operationType == 0) {
                        // The IMs in transmitList were built before uploading, so image (1), voice
                        // (3) and video (5) entries still hold local paths. The map lookup swaps
                        // each for its uploaded path, e.g. /storage/a.amr becomes the /upload path
                        // stored for it; paths already starting with /upload are left as they are.
                        for (IM im : (List<IM>) transmitList) {
                            if ((im.getFileType() == 1 || im.getFileType() == 3
                                    || im.getFileType() == 5)
                                    && !im.getFilePath().startsWith("/upload")) {
                                im.setFilePath((String) uploadedPathMap.get(im.getFilePath()));
                            }
                        }
                        // The merged IM carries the target, room and privacy stored by
                        // onTransmitTargetSelected just before the upload began.
                        IM im = buildCombinedIM(transmitList, toAccountId, toRoomId, privacyType);
                        if (im == null) {
                            Logger.error("转发失败");
                            activity.dismissTipDialogSafely();
                            return;
                        }
                        sendIM(im);
                        // Clearing the list and the selection manager keeps these IMs out of any
                        // later forward.
                        transmitList.clear();
                        ImSelectionManager.getInstance().clearMessages();
                        Toast.makeText(activity, "已转发", Toast.LENGTH_SHORT).show();
                    } else {
                        // Merged collect: each selected record becomes a MediaResource. Text keeps
                        // its content with file type 0, image uses file type 1, voice uses file
                        // type 3, video uses file type 5. Records of any other type go in as an
                        // empty MediaResource with only the sender fields set.
                        if (operationType == 1) {
                            List mediaList = new ArrayList();
                            for (int i = 0; i < selectedRecords.size(); i++) {
                                MyRecord record = (MyRecord) selectedRecords.get(i);
                                MediaResource mr = new MediaResource();
                                if (record.getType() == 1) {
                                    mr.setContent(record.getContent());
                                    mr.setFileType(0);
                                } else if (record.getType() == 3) {
                                    // The record's own MediaResource is reused and changed in
                                    // place, so the file type and sender fields written below also
                                    // end up on the record in the list.
                                    mr = record.getMediaList().get(0);
                                    mr.setFileType(3);
                                } else if (record.getType() == 4) {
                                    mr = record.getMediaList().get(0);
                                    mr.setFileType(5);
                                } else if (record.getType() == 2) {
                                    mr = record.getMediaList().get(0);
                                    mr.setFileType(1);
                                }
                                // Sender fields come from the signed-in user, since every record
                                // here belongs to that user.
                                mr.setFromCreateTime(record.getCreateTime());
                                mr.setFromPersonAid(GroupApplication.getInstance().getAccountId());
                                mr.setFromPersonLogo(GroupApplication.getInstance().getLogo());
                                mr.setFromPersonName(GroupApplication.getInstance().getUserName());
                                mediaList.add(mr);
                            }
                            // Only a successful collect leaves multi-select; after a failure the
                            // dialog closes and the ticked records stay selected.
                            CollectManager.getInstance().collectMessages(activity, GroupApplication.getInstance().getAccountId(), mediaList,
                                    new CollectManager.CollectCallback() {
                                        @Override
                                        public void onSuccess() {
                                            activity.dismissTipDialogSafely();
                                            setMultiSelect(false);
                                        }

                                        @Override
                                        public void onFailure() {
                                            activity.dismissTipDialogSafely();
                                        }
                                    });

                        }
                    }
                    uploadIndex = 0;
                    break;
                // An upload failure ends here: the tip dialog closes, while the selection,
                // transmitList and uploadIndex keep their values.
                case msgError:
                    activity.dismissTipDialogSafely();
                    break;
            }
        }
    };

    /**
     * 上传个人记录后,分享给好友
     */
    private void sendRecordToFriend(final MyRecord record, String content,
                                    final ArrayList mediaList) {
        // Text records carry their content in the record JSON; media records carry the uploaded
        // media list with empty content.
        String text = record.getType() == 1 ? RecordBuilder.getInstance().buildRecordJson(content, null)
                : RecordBuilder.getInstance().buildRecordJson("", mediaList);
        // The id in the upload result becomes the share link id used by shareRecord, e.g. id 42
        // gives AppUrls.shareUrl followed by 42.
        ContactHelper.uploadSelfRecord(record.getType(), text,
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object object, String errMsg) {
                        // On failure only the wait dialog closes and no share menu appears.
                        activity.dismissTipDialogSafely();
                    }

                    @Override
                    public void onSuccess(Object object, JSONObject data) {
                        uploadedRecordId = data.optLong("id");
                        // Video takes the extra conversion step in uploadAndForwardVideo before
                        // sharing, and the wait dialog stays open until that step finishes.
                        if (record.getType() == 4) {
                            uploadAndForwardVideo(uploadedRecordId, record);
                        } else {
                            activity.dismissTipDialogSafely();
                            shareRecord(uploadedRecordId, record);
                        }
                    }
                });
    }

    /**
     * 获取自我记录 并 置入适配器
     */
    private void refreshRecordList() {
        records.clear();
        // Loads the first page; the limit "10" matches the start value of pageSize.
        records.addAll(RecordHelper.getInstance().getTaggedRecords(activity, accountId, tagFriend, "10"));
        // The adapter is created once, on the first call, and bound to the shared records list, so
        // later calls only need to notify it.
        if (recordAdapter == null) {
            recordAdapter = new MyFriendRecordAdapter(activity, records, voicePlayer);
            recordRecyclerView.setAdapter(recordAdapter);
            // The empty view has its icon and text hidden, so an empty record list shows a blank
            // area.
            View emptyView = LayoutInflater.from(activity)
                    .inflate(R.layout.view_empty_myrecord, null);
            TextView tv_curretDate = (TextView) emptyView.findViewById(R.id.tv_no_data);
            ImageView iv_norecord = (ImageView) emptyView.findViewById(R.id.im_no_data);
            iv_norecord.setVisibility(View.GONE);
            tv_curretDate.setText("没有数据");
            tv_curretDate.setTextColor(getResources().getColor(R.color.black));
            tv_curretDate.setVisibility(View.GONE);
            recordAdapter.setEmptyView(emptyView);
        } else {
            recordAdapter.notifyDataSetChanged();
        }
        // More than five records shows the list entry layout, five or fewer shows the add-record
        // layout; e.g. 6 records hides addRecordLayout. onStopPlayback and onBottomBarHide apply
        // the same rule.
        if (records.size() > 5) {
            addRecordLayout.setVisibility(View.GONE);
            recordListLayout.setVisibility(View.VISIBLE);
        } else {
            addRecordLayout.setVisibility(View.VISIBLE);
            recordListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server to convert an uploaded video, then shares the record with the returned
     * filePath as its forward path. An error whose JSON code is 2 retries the whole call after
     * 3000 ms with the uploadedRecordId field; any other code, or a message that does not parse as
     * JSON, closes the wait dialog.
     */
    private void uploadAndForwardVideo(final long recordId, final MyRecord record) {
        ContactHelper.convertVideo(
                record.getMediaList().get(0).getFilePath(),
                GroupApplication.getInstance().getAccountId(), 0L, 0, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object object, String errMsg) {
                    }

                    @Override
                    public void onError(Object object, String url, String ErrorMsg) {
                        super.onError(object, url, ErrorMsg);
                        JSONObject json;
                        try {
                            json = new JSONObject(ErrorMsg);
                            int code = json.optInt("code");
                            if (code == 2) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadAndForwardVideo(uploadedRecordId, record);
                                    }

                                }, 3000L);
                            } else {
                                activity.dismissTipDialogSafely();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            activity.dismissTipDialogSafely();
                        }
                    }

                    @Override
                    public void onSuccess(Object object, JSONObject data) {
                        // The forward path has to be on the record before shareRecord reads it.
                        record.setForwardPath(data.optString("filePath"));
                        shareRecord(recordId, record);
                        activity.dismissTipDialogSafely();
                    }

                });

    }


    /**
     * Bottom menu for the remark image: item 0 takes a photo through SocialManager, item 1 opens
     * the gallery once storage permission is held. The picked or captured file comes back through
     * onActivityResult, which shows it and uploads it.
     */
    private void showImagePicker() {
        final String[] items = new String[]{"拍摄", "相册"};
        ListMenuDialog listDialog = new ListMenuDialog(activity, items);
        listDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
            @Override
            public void onItemSelected(BaseAdapter baseAdapter, int position) {
                switch (position) {
                    case 0:
                        SocialManager.getInstance().pickPictureList(activity, 1, new ArrayList(), false, false, 1);
                        break;
                    case 1:
                        // Without the permission the request is made and the tap is dropped; the
                        // user has to choose the item again after granting it.
                        if (!RemarkActivity.this.hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                            RemarkActivity.this.requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                            ToastUtil.showShort("需要读取本地相册权限");
                            return;
                        }
                        PictureSelectorHelper.getInstance().openGallery2(RemarkActivity.this, false);
                        break;
                }
            }
        });
        listDialog.showAtBottom();
    }

    /**
     * Creates the voice player, sets up the record list and its adapter, and wires item clicks,
     * actions, long-press menus and ticks. It must run after recordRecyclerView, addRecordLayout
     * and recordListLayout have been found, since refreshRecordList uses all three.
     */
    private void initRecordList() {
        voicePlayer = new VoiceRecorder(activity);
        voicePlayer.setListener(new VoiceRecorder.RecordListenerAdapter() {
            // When playback ends the adapter forgets the playing row, progress returns to 0 and
            // the progress runnable is removed, so the row goes back to its idle look.
            @Override
            public void onPlayComplete() {
                voicePlayer.stopPlayback();
                recordAdapter.setPlayPosition(-1);
                recordAdapter.setVoicePlaying(false);
                playProgress = 0;
                handler.removeCallbacks(progressThread);
                recordAdapter.notifyDataSetChanged();
            }
        });
        recordRecyclerView.setHasFixedSize(true);
        recordRecyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // refreshRecordList creates recordAdapter on this first call, so the listener setters
        // below must come after it.
        refreshRecordList();

        recordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                bottomBar.toggleSoftInput(false);
            }
        });

        recordAdapter.setListener(new MyFriendRecordAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int playRole, int position,
                                     final MyRecord record) {
                // Every row action needs storage permission; without it the request is made and
                // the tap is dropped.
                if (!activity.hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
                    activity.requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
                    return;
                }
                bottomBar.toggleSoftInput(false);
                // Row actions are ignored in multi-select mode, where a tap only ticks the record.
                if (!isMultiSelect) {
                    // playRole 3 plays a voice record, 21 opens the record's detail screen, and 22
                    // forwards the record on its own with operationType 3.
                    if (playRole == 3) {
                        // The earpiece is used while the public receiver setting is on and the
                        // speaker otherwise; the voice menu in showRecordMenu changes that
                        // setting.
                        voiceOutputMode = NotificationSettings
                                .isPublicReceiver(activity) ? VoiceRecorder.STREAM_EARPIECE
                                : VoiceRecorder.STREAM_SPEAKER;
                        playVoiceRecord(record, position,
                                (record.getMediaList()
                                        .get(0)).getFilePath(),
                                voiceOutputMode);
                    } else if (playRole == 21) {
                        // selectedIndex lets updateRecord and deleteRecordById find this row when
                        // the detail screen reports back without an id.
                        selectedIndex = position;
                        record.setTagFriend(tagFriend);
                        SocialActivityLauncher.openMyRecordDetail(RemarkActivity.this.activity, record, position);
                    } else if (playRole == 22) {
                        selectedIndex = position;
                        activity.showWaitDialog();
                        operationType = 3;
                        forwardRecord(record);
                    }
                }
            }

            @Override
            public void onItemGesture(int type, int position, MyRecord record, int x, int y) {
                if (!isMultiSelect) {
                    bottomBar.toggleSoftInput(false);
                    showRecordMenu(type, position, record, x, y);
                }
            }

            @Override
            public void onItemCheck(MyRecord record) {
                if (isMultiSelect) {
                    // Local voice files of 52428800 bytes or more cannot be ticked; paths starting
                    // with /upload are already on the server and skip the size check.
                    if (record.getType() == 3) {
                        String path = record.getMediaList().get(0).getFilePath();
                        if (!path.startsWith("/upload")) {
                            File file = new File(path);
                            if (file.length() >= 52428800L) {
                                showOverSizeDialog(2);
                                return;
                            }
                        }
                    }
                    // Ticking toggles, so a second tap on the same record removes it from the
                    // selection.
                    if (selectedRecords.contains(record)) {
                        selectedRecords.remove(record);
                    } else {
                        selectedRecords.add(record);
                    }
                    // The bar is given the new selection count through onVoiceLevel, then the rows
                    // redraw their tick state.
                    bottomBar.onVoiceLevel(selectedRecords.size());
                    recordAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onStopPlayback() {
                // Exactly ten loaded records means a full first page, so scrolling to the bottom
                // may load more again.
                if (records != null && records.size() == 10) {
                    hasMoreRecords = true;
                }
                if (records.size() > 5) {
                    addRecordLayout.setVisibility(View.GONE);
                    recordListLayout.setVisibility(View.VISIBLE);
                } else {
                    addRecordLayout.setVisibility(View.VISIBLE);
                    recordListLayout.setVisibility(View.GONE);
                }
            }

        });
    }

    //生成合并的IM对象
    private IM buildCombinedIM(List selectedRecords, long toAccountId, long toRoomId, int privacyType) {
        // Packs the given IMs into one record-set IM of file type 15 for toAccountId or toRoomId.
        // Each IM becomes a JSON entry with sender, time, file and message fields, and entries
        // that fail to serialise are skipped; e.g. three IMs give a recordList of three entries
        // under the title made from the user's name. The set is compressed into the clientJson
        // node, and null comes back when the set cannot be built or compresses to an empty string.
        String title = GroupApplication.getInstance().getUserName() + "的记录";
        long fromAid = AccountManager.getInstance().getAccountId();
        String fromLogo = AccountManager.getInstance().getLogo();
        String fromName = AccountManager.getInstance().getUserName();
        long createTime = System.currentTimeMillis();
        JSONObject recordsetJson = new JSONObject();
        JSONArray recordList = new JSONArray();
        // The list here is the parameter, holding IM objects built by recordToIM, not the field of
        // the same name holding records.
        for (int i = 0; i < selectedRecords.size(); i++) {
            IM im = (IM) selectedRecords.get(i);
            try {
                JSONObject recordJson = new JSONObject();
                recordJson.put("sLogo", AccountManager.getInstance().getLogo());
                recordJson.put("fileTime", im.getFileTime());
                recordJson.put("fileSize", im.getFileSize());
                recordJson.put("sAid", fromAid);
                recordJson.put("sName", fromName);
                recordJson.put("sourceId", im.getImId());
                recordJson.put("createTime", im.getDate());
                recordJson.put("fromCreateTime", im.getDate());
                recordJson.put("fileImagePath", im.getFileImagePath());
                recordJson.put("filePath", im.getFilePath());
                recordJson.put("fileType", im.getFileType());
                recordJson.put("msg", im.getMsg());
                recordList.put(recordJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            recordsetJson.put("recordList", recordList);
            recordsetJson.put("title", title);
            recordsetJson.put("sAid", fromAid);
            recordsetJson.put("sLogo", fromLogo);
            recordsetJson.put("sName", fromName);
            recordsetJson.put("createTime", createTime);
            recordsetJson.put("recordType", 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        IM im = new IM();
        im.setSendToNet(true);
        // No upload is asked for, because msgDone only calls this after every local file in the
        // set has been uploaded; the set travels as ext JSON with an empty message.
        im.setNeedToUpload(false);
        im.setSendExtJson(true);
        // A privacyType of 0 from the target picker marks the IM through setValraLiaIM; any other
        // value leaves it unmarked.
        im.setValraLiaIM(privacyType == 0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setRoomType(0);
        im.setImGroupId(toRoomId);
        im.setToAccount(toAccountId);
        im.setFileType(15);
        im.setMsg("");
        im.setDate(System.currentTimeMillis());
        try {
            JSONObject extJson = new JSONObject();
            String gzip = StringUtil.compress(recordsetJson.toString());
            if (TextUtils.isEmpty(gzip)) {
                Logger.debug("IM转发", "IM转发 - 压缩错误");
                return null;
            }
            // A reader of recordSet has to map '_' back to '/' and '-' back to '+' before
            // decompressing the value.
            gzip = gzip.replaceAll("/", "_");
            gzip = gzip.replaceAll("\\+", "-");
            extJson.put("recordSet", gzip);
            im.addExtJsonNode("clientJson", extJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        im.setStatus(0);
        // The thread id depends on the target fields set above, so it is looked up last.
        im.setGroupId(ImConversationHelper.getOrCreateThreadId(activity, im, 0));
        return im;
    }

    /**
     * Copies a recording into the user's AUDIO folder under a name made of the current time in
     * milliseconds plus .amr, creating the folder first if needed. Returns the new path, or an
     * empty string when the copy reports zero or fewer bytes, which onRecordFinished treats as a
     * broken recording.
     */
    private String convertToAmr(String src) {
        String dirPath = StoragePaths.getUserDirFor("AUDIO") + File.separator;
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File srcFile = new File(src);
        String dest = System.currentTimeMillis() + ".amr";
        File destFile = new File(dirPath + dest);
        long len = FileUtils.copyFile(srcFile, destFile, Boolean.TRUE);
        return len <= 0 ? "" : dirPath + dest;
    }

    /**
     * Maps a self-record to an unsent IM for the current target: text (1) becomes file type 0 with
     * the content as message, image (2) becomes 1, voice (3) becomes 3, and video (4) becomes 5
     * with its cover path. Other record types keep only the common fields. The id is the caller's
     * index, e.g. the third record built gets id 2.
     */
    private IM recordToIM(MyRecord r, int id) {
        IM im = new IM();
        im.setId(id);
        im.setStatus(0);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setToAccount(toAccountId);
        im.setImGroupId(toRoomId);
        im.setValraLiaIM(privacyType == 0);
        im.setDate(r.getCreateTime());
        im.setTopicId(0L);
        im.setType(0);
        if (r.getType() == 1) {
            im.setFileType(0);
            im.setMsg(r.getContent());
        } else if (r.getType() == 3) {
            // Voice file time is multiplied by 1000, e.g. 12 becomes 12000. Video time is copied
            // as stored, and uploadVideo stores it already multiplied by 1000.
            im.setFileTime((r.getMediaList()
                    .get(0)).getFileTime() * 1000L);
            im.setFileType(3);
            im.setFilePath(r.getMediaList().get(0)
                    .getFilePath());
        } else if (r.getType() == 4) {
            im.setFileTime((r.getMediaList()
                    .get(0)).getFileTime());
            im.setFileType(5);
            im.setFilePath(r.getMediaList().get(0)
                    .getFilePath());
            im.setFileImagePath((r.getMediaList()
                    .get(0)).getFileImagePath());
        } else if (r.getType() == 2) {
            im.setFileType(1);
            im.setFilePath(r.getMediaList().get(0)
                    .getFilePath());
        }
        return im;
    }

    /**
     * Builds one IM per selected record in selection order, using the list's current size as each
     * IM's id, so ids run 0, 1, 2 and on. Targets come from toAccountId and toRoomId as they stand
     * when this runs, which is before the picker opens.
     */
    private List buildIMsFromRecords() {
        List list = new ArrayList();
        for (MyRecord r : (List<MyRecord>) selectedRecords) {
            IM im = recordToIM(r, list.size());
            list.add(im);
        }
        return list;
    }

    /**
     * Hands an IM to IMSendManager, passing 6 as the second argument. For file types 1, 2, 3, 4
     * and 5, a path starting with /upload is already on the server and skips uploading, while any
     * other path is flagged for upload first. A null IM is dropped.
     */
    private void sendIM(IM im) {
        if (im != null) {
            if (im.getFileType() == 1
                    || im.getFileType() == 5
                    || im.getFileType() == 5
                    || im.getFileType() == 4
                    || im.getFileType() == 2
                    || im.getFileType() == 3) {
                // These types need a non-null file path; recordToIM copies it from the record's
                // first media item.
                if (im.getFilePath().startsWith("/upload")) {
                    im.setNeedToUpload(false);
                } else {
                    im.setNeedToUpload(true);
                }
            }
            IMSendManager.getInstance().submit(activity, 6, im);
        }

    }

    /**
     * Builds share content for a self-record the server has stored and shows the share menu. The
     * link is AppUrls.shareUrl followed by the server id, e.g. id 42 gives shareUrl plus 42, and
     * the chosen way forwards in-app, shares to friends, or opens the system chooser.
     */
    private void shareRecord(final long uploadedRecordId, final MyRecord record) {
        ShareContent content = new ShareContent();
        content.setTitle("自我记录");
        content.setHttpImg(true);
        content.setQQOnlyImg(false);
        content.setPicUrl(ShareHelper.SHARE_LOGO_URL);
        // Image shares carry a bitmap decoded from the local file, text shares carry the content,
        // and video shares carry the link and a full cover URL on the current domain; voice
        // records set none of these and rely on the link alone.
        if (record.getType() == 2) {
            content.setType(1);
            content.setContent("分享图片");
            Bitmap ret = BitmapFactory.decodeFile((record
                    .getMediaList().get(0)).getFileLocalPath());
            content.setImage(ret);
        } else if (record.getType() == 1) {
            content.setType(0);
            content.setContent(record.getContent());
        } else if (record.getType() == 4) {
            content.setType(5);
            content.setContent("分享视频");
            content.setFilePath(AppUrls.shareUrl + uploadedRecordId);
            content.setFileImagePath(ImageUrlUtil.getFullUrl(
                    record.getMediaList().get(0).getFileImagePath(),
                    AppUrls.currentDomain));
        }
        final String url = AppUrls.shareUrl + uploadedRecordId;
        content.setUrl(url);
        content.setWxUrl(url);
        ShareMenuDialog dlg = new ShareMenuDialog(activity, "", content,
                record.getType() != 3 ? 0 : 2,
                12);
        dlg.showAtBottom();
        dlg.setShareWayListener(new ShareMenuDialog.OnShareWayListener() {
            @Override
            public void onShareWay(int way) {
                // A fresh VM policy is installed before file URIs built with Uri.fromFile are
                // handed to other apps in way 2.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                builder.detectFileUriExposure();
                switch (way) {
                    // Way 0 forwards in-app: the record is kept as shareRecord and queued in
                    // ImSelectionManager before the target picker opens. Its result comes back
                    // under 1000 and reaches onTransmitTargetSelected, which with operationType 3
                    // sends the row at selectedIndex.
                    case 0:
                        //转发
                        setShareRecord(record);
                        ImSelectionManager.getInstance().clearMessages();
                        ImSelectionManager.getInstance().setFilterFileTypes(true);
                        ImSelectionManager.getInstance().setAllTypesAllowed(true);
                        IM im = recordToIM(record, 0);
                        ImSelectionManager.getInstance().addMessage(im);
                        Intent appIntent = new Intent(activity, SelectTransmitTargetAct.class);
                        ActivityLauncher.startActivityForResultWithAnim(activity, appIntent, 1000);
                        break;
                    // Way 1 hands the friend picker the text, the image path wrapped in an
                    // ImageBean, or the video resource; voice records pass nothing here.
                    case 1:
                        //分享给好友
                        if (record.getType() == 1) {
                            SocialActivityLauncher.shareToFriends(
                                    activity, 0, record.getContent(),
                                    null, null);
                        } else if (record.getType() == 2) {
                            List files = new ArrayList();
                            ImageBean ib = new ImageBean();
                            ib.setPath((record.getMediaList()
                                    .get(0)).getFilePath());
                            files.add(ib);
                            SocialActivityLauncher.shareToFriends(
                                    activity, 1, "", files,
                                    null);
                        } else if (record.getType() == 4) {
                            SocialActivityLauncher.shareToFriends(
                                    activity, 5, "", null,
                                    record.getMediaList().get(0));
                        }
                        break;
                    // Way 2 sends text as EXTRA_TEXT and images or videos as file URIs built from
                    // their local paths; a voice record opens the chooser with only the subject
                    // set.
                    case 2:
                        //分享到
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        if (record.getType() == 1) {
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT,
                                    record.getContent());
                        } else if (record.getType() == 2) //分享单张
                        {
                            shareIntent.setType("image/*"); //选择图片
                            //分享的内容
                            shareIntent
                                    .putExtra(
                                            Intent.EXTRA_STREAM,
                                            Uri.fromFile(new File((record
                                                    .getMediaList().get(0))
                                                    .getFileLocalPath())));
                        } else if (record.getType() == 4) {
                            shareIntent.setType("video/*"); //选择视频
                            shareIntent
                                    .putExtra(
                                            Intent.EXTRA_STREAM,
                                            Uri.fromFile(new File((record
                                                    .getMediaList().get(0))
                                                    .getFileLocalPath())));
                        }
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "subject");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(Intent.createChooser(shareIntent, "分享"));
                        break;
                }
            }
        });
    }


    /**
     * Tells the user a file is too large: flag 0 is for collecting, 1 for sending and 2 for
     * selecting; any other flag shows an empty message. Closing the dialog only dismisses it.
     */
    private void showOverSizeDialog(int flag) {
        String hintStr = "";
        if (flag == 0) {
            hintStr = "内容超过50M，暂时无法收藏";
        } else if (flag == 1) {
            hintStr = "内容超过50M，暂时无法发送";
        } else if (flag == 2) {
            hintStr = "内容超过50M，暂时无法选择";
        }
        new InputDialog.Builder(activity)
                .setCancelable(true)
                .setMessage(hintStr)
                .setOkColor(R.color.blackzi)
                .setOkButton("我知道了",
                        new InputDialog.Builder.OnButtonClickListener() {

                            @Override
                            public void onClick4(DialogInterface dialog, View v) {
                                dialog.dismiss();
                            }
                        }).create().show();

    }


    /**
     * Reads the caller's extras (remark, image, description, mobiles, flag, account id, contact
     * and tagFriend), sets up the tag layout, then builds the rest of the screen in setupViews.
     * The contact extra must be present, since setupViews reads its friend flag and mobiles.
     */
    @Override
    protected void initViews(View view) {

        topbar = (Topbar) findViewById(R.id.act_remark_topbar);
        Intent appintent = getIntent();
        originalRemark = appintent.getStringExtra("remark");
        remarkImage = appintent.getStringExtra("remarkImage");
        originalDescribe = appintent.getStringExtra("remarkDes");
        mobilesInput = appintent.getStringExtra("mobiles");
        flag = appintent.getStringExtra("flag");
        accountId = appintent.getLongExtra("accountId", 0L);
        cloudContact = (CloudContact) appintent.getSerializableExtra("cloudContact");
        tagFriend = appintent.getIntExtra("tagFriend", 0);
        appintent.getStringExtra("source");
        flagValue = "1"; //手动置入先取代flagValue参数，设定标签布局默认显示
        labelLayout2 = (CustomLabelLayout) findViewById(R.id.act_remark_label_layout);
        labelLayout2.setVisibility(View.VISIBLE);
        labelLayout2.setMaxHeight(-1);
        labelLayout2.setAddFlagNeedShown(false);
        labelLayout2.setIsAllowScroll(false);
        labelLayout2.setAllowClick(true);
        labelLayout2.setBodyTextSizeSp(13);
        labelLayout2.setCellSpacing(10, 10);
        labelLayout2.setSingleCellHorizontalSpacingDp(15);
        labelLayout2.setCellExtWidthForPoint9Theme(20);
        // Both colour arguments and both backgrounds are the same, so every tag cell looks alike
        // whatever its state.
        labelLayout2.setCellStyle(getResources().getColor(R.color.public_txt_color_222222), getResources().getColor(R.color.public_txt_color_222222), R.drawable.label_normal, R.drawable.label_normal);
        setupViews();
    }

    /**
     * Finds the views, sets the title and tags, builds the phone rows and the record area, fills
     * the fields and finally attaches the watchers. Contacts with friend flag 0 get only the
     * remark name and description; others also get phone rows, the remark image and the extra name
     * field. The order matters: addPhoneField(null) must create firstPhoneEdit before
     * bindTextWatchers uses it, and initBottomBar must create addRecordLayout before the bottom
     * bar can hide.
     */
    public void setupViews() {
        remarkNameEdit = (EditText) findViewById(R.id.act_remark_remarkname);
        labelContainer = (LinearLayout) findViewById(R.id.act_remark_label);
        LinearLayout labelLayout = (LinearLayout) findViewById(R.id.act_remark_phone); //输入手机号码父布局
        rootLayout = (LinearLayout) findView(R.id.ll_remark);
        phoneContainer = (LinearLayout) findViewById(R.id.act_remark_phone_ll);
        userRecordContainer = (LinearLayout) findViewById(
                R.id.linearlayout_for_user_record);
        addNameEdit = (EditText) findViewById(R.id.act_remark_addname);
        describeLayout = (LinearLayout) findViewById(R.id.act_remark_describe_ll);
        describeLayout.setOnClickListener(this);
        labelTextView = (TextView) findView(R.id.et_label); //设置标签
        labelTextView.setOnClickListener(this);
        LinearLayout addExtLayout = (LinearLayout) findViewById(R.id.act_remark_addext);
        describeEdit = (EditText) findViewById(R.id.act_remark_edit_describe);
        customLabelLayout = (LinearLayout) findViewById(R.id.act_remark_customlabel);
        headImage = (ImageView) findViewById(R.id.act_remark_headimg);
        imageHintText = (TextView) findViewById(R.id.act_remark__text);
        LinearLayout llimgbg = (LinearLayout) findViewById(R.id.ll_imgbg);
        scrollView = (ScrollInterceptScrollView) findViewById(R.id.scroll_view);
        bottomBar = (BottomIMBar) findViewById(R.id.bottom_bar_user_record);
        recordListLayout = (LinearLayout) findViewById(R.id.linearlayout_for_two);
        // When the input bar hides, the list or add-record entry comes back under the same
        // more-than-five rule as refreshRecordList.
        bottomBar.setBottomBarVisbile(new BottomIMBar.BottomBarVisibleListener() {
            @Override
            public void onBottomBarHide() {
                if (records.size() > 5) {
                    addRecordLayout.setVisibility(View.GONE);
                    recordListLayout.setVisibility(View.VISIBLE);
                } else {
                    addRecordLayout.setVisibility(View.VISIBLE);
                    recordListLayout.setVisibility(View.GONE);
                }
            }
        });

        // flagValue is set to "1" in initViews, so this condition holds and the remark-and-tags
        // title is shown.
        if (tagFriend == 1 || flagValue.equals("1")) {
            topbar.setTitleAndVisibility("设置备注及标签", true, false, true);
        } else {
            topbar.setTitleAndVisibility("设置备注", true, false, true);
            rootLayout.setVisibility(View.GONE);
            customLabelLayout.setVisibility(View.GONE);
        }

        topbar.setSlotText("完成", 4);
        refreshLabels();
        customLabelLayout.setOnClickListener(this);
        labelContainer.setOnClickListener(this);
        llimgbg.setOnClickListener(this);
        // Creates the first phone row and its box; because the container is empty and no view is
        // passed, phoneEdits is reset to hold only that box.
        addPhoneField(null);
        initBottomBar();
        // Friend flag 0 shows only the remark name and the describe box, pre-filled from the
        // extras.
        if (cloudContact.getFriendFlag() == 0) {
            if (StringUtil.isNotEmpty(originalRemark)) {
                remarkNameEdit.setText(originalRemark);
                remarkNameEdit.setSelection(remarkNameEdit.length());
            }
            addNameEdit.setVisibility(View.GONE);
            describeLayout.setVisibility(View.VISIBLE);
            addExtLayout.setVisibility(View.GONE);
            labelLayout.setVisibility(View.GONE);
            if (StringUtil.isNotEmpty(originalDescribe)) {
                describeEdit.setText(originalDescribe);
            }
        } else {
            labelLayout.setVisibility(View.VISIBLE);
            describeLayout.setVisibility(View.GONE);
            addExtLayout.setVisibility(View.VISIBLE);
            remarkNameEdit.setSelection(remarkNameEdit.length());
            if (StringUtil.isNotEmpty(originalRemark)) {
                remarkNameEdit.setText(originalRemark);
            }
            if (StringUtil.isNotEmpty(remarkImage)) {
                headImage.setVisibility(View.VISIBLE);
                imageHintText.setVisibility(View.GONE);
                ImageLoader.getInstance().load(this,
                        headImage, ImageUrlUtil.getImageUrl(remarkImage));
            }
            if (StringUtil.isNotEmpty(originalDescribe)) {
                addNameEdit.setText(originalDescribe);
            }
            // Phone rows are filled only when the caller passed mobiles; phoneNumbers keeps that
            // original string so the phone watchers can compare against it.
            if (StringUtil.isNotEmpty(mobilesInput)) {
                phoneNumbers = mobilesInput;
                // The numbers come from the contact's mobiles field split on commas, e.g. "a,b"
                // gives two rows; a single number instead puts mobilesInput into the first box.
                String[] mobile = cloudContact.getMobiles().split(",");
                mobileList = new ArrayList(Arrays.asList(mobile));

                if (mobileList.size() == 1) {
                    firstPhoneEdit.setText(mobilesInput);
                } else if (mobileList.size() > 1) {
                    // Several numbers replace the default row: each one gets a freshly inflated
                    // row, added through addPhoneField so it joins phoneEdits and gets its own
                    // watcher.
                    phoneContainer.removeAllViews();
                    for (int i = 0; i < mobileList.size(); i++) {
                        currentMobile = (String) mobileList.get(i);
                        View copyView = LayoutInflater.from(activity)
                                .inflate(R.layout.item_add_phone, null);
                        addPhoneField(copyView);
                        lastPhoneEdit = (EditText) copyView.findViewById(R.id.act_remark_phone_item_edit);
                        lastPhoneEdit.setText(currentMobile);
                    }
                }
                refreshPhoneFields();
            }
        }
        // The watchers attached here start after the name, description and first phone box are
        // filled, so those fills do not set hasChanges.
        bindTextWatchers();
    }

    /**
     * 判断各项是否发生变化，并执行相应的保存动作和结果显示
     */
    public void saveRemark() {
        // Collects the form and saves it through ContactHelper; the screen closes only after the
        // server confirms, and tags are reloaded through PersonTagStateController first.
        String remarkName = remarkNameEdit.getText().toString(); // 获取备注名
        // The description comes from the describe box for friend flag 0 and from the extra name
        // box otherwise, matching the layout setupViews shows.
        if (cloudContact.getFriendFlag() == 0) {
            describeText = describeEdit.getText().toString();
        } else {
            describeText = addNameEdit.getText().toString(); // 获取添加名字的内容
        }
        // Non-empty boxes are joined with a comma after each, e.g. boxes "111", "" and "222" give
        // "111,222," before trimComma.
        phoneNumbers = "";
        for (int i = 0; i < phoneEdits.size(); i++) {
            if (!TextUtils.isEmpty(((EditText) phoneEdits.get(i)).getText().toString())) {
                phoneNumbers += ((EditText) phoneEdits.get(i)).getText().toString() + ",";
            }
        }
        phoneNumbers = StringUtil.trimComma(phoneNumbers);
        final JSONObject json = new JSONObject(); // 获取原始数据（备注、图片）的json集合
        // A new, non-empty name with no phones, description or image saves only the remark name;
        // any other case also sends the extra fields.
        if (!StringUtil.isEmpty(remarkName)
                && !remarkName.equals(originalRemark)
                && StringUtil.isEmpty(phoneNumbers)
                && StringUtil.isEmpty(describeText)
                && StringUtil.isEmpty(phoneNumbers)
                && StringUtil.isEmpty(remarkImage)) {// 只修改了备注名
            // A failure leaves the screen open and shows nothing; success reloads person tags and
            // closes the screen.
            ContactHelper.modifyRemarkName(accountId, remarkName, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object object, String errMsg) {

                }

                @Override
                public void onSuccess(Object object, JSONObject data) {
                    ToastUtil.showShort("修改完成");
                    PersonTagStateController.getInstance().reload();
                    RemarkActivity.this.finish();
                }
            });
        } else {
            // The extra JSON holds remarkDes, mobiles and remarkImage; remarkImage is whatever the
            // image flow stored last, the server path once uploadAvatar has succeeded.
            try {
                json.put("remarkDes", describeText);
                json.put("mobiles", phoneNumbers);
                json.put("remarkImage", remarkImage);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Either way the name goes first and the extra fields are sent only after the name
            // call succeeds, then tags reload and the screen closes.
            if (StringUtil.isEmpty(phoneNumbers)) {
                ContactHelper.modifyRemarkName(accountId, remarkName, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object object, String errMsg) {

                    }

                    @Override
                    public void onSuccess(Object object, JSONObject data) {
                        ContactHelper.modifyRemarkExtra(accountId, json.toString(),
                                new ImRequest.ImCallback() {
                                    @Override
                                    public void onFailure(Object object, String errMsg) {

                                    }

                                    @Override
                                    public void onSuccess(Object object, JSONObject data) {
                                        ToastUtil.showShort("保存成功");
                                        PersonTagStateController.getInstance().reload();
                                        RemarkActivity.this.finish();
                                    }
                                });
                    }
                });
            } else {
                ContactHelper.modifyRemarkName(accountId, remarkName, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object object, String errMsg) {

                    }

                    @Override
                    public void onSuccess(Object object, JSONObject data) {
                        ContactHelper.modifyRemarkExtra(accountId, json.toString(),
                                new ImRequest.ImCallback() {
                                    @Override
                                    public void onFailure(Object object, String errMsg) {

                                    }

                                    @Override
                                    public void onSuccess(Object object, JSONObject data) {
                                        ToastUtil.showShort("保存成功");
                                        PersonTagStateController.getInstance().reload();
                                        RemarkActivity.this.finish();
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Asks whether to save only when a watcher has flagged a change. A toast shows once the server
     * has confirmed the save.
     */
    public void confirmExit() {
        if (hasChanges) {
            InputDialog.Builder builder = new InputDialog.Builder(this);
            builder.setMessage("保存此次编辑");
            builder.setCancelButton("取消",
                    new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(
                                DialogInterface dialog, View v) {
                            // Cancel discards the edits and closes without saving.
                            RemarkActivity.this.finish();
                        }
                    });
            builder.setOkButton("确认",
                    new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(
                                DialogInterface dialog, View v) {
                            // Confirm saves; the screen closes only when the save calls in
                            // saveRemark succeed.
                            saveRemark();
                        }
                    });
            builder.setOkColor(R.color.public_txt_color_101010);
            builder.setCancelColor(R.color.public_txt_color_101010);
            builder.create().show();
        } else {
            finish();
        }
    }

    //刷新电话号码输入项的删除、添加图标
    private void refreshPhoneFields() {

        // Every row first gets a remove button that drops its box from phoneEdits and its view
        // from the container; the box is matched by identity, not by text. The last row is then
        // switched to an add button.
        for (int i = 0; i < phoneContainer.getChildCount(); i++) {
            final View container = phoneContainer.getChildAt(i);
            final ImageView icon = (ImageView) container
                    .findViewById(R.id.act_remark_phone_item_img);
            final EditText phoneEdit = (EditText) container
                    .findViewById(R.id.act_remark_phone_item_edit);
            icon.setImageResource(R.drawable.icon_moble_remove);
            icon.setTag("remove");

            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < phoneEdits.size(); j++) {
                        if (phoneEdits.get(j) == phoneEdit) {
                            phoneEdits.remove(j);
                            break;
                        }
                    }
                    phoneContainer.removeView(container);
                    topbar.setRightAreaTextBtnClickable(true);
                }
            });
            // Only the last row adds rows. A new row is refused when five rows already exist, e.g.
            // with 5 children the check 5 > 4 returns, and also while the only box is still empty.
            if (i == phoneContainer.getChildCount() - 1) {
                final ImageView iconAdd = (ImageView) container
                        .findViewById(R.id.act_remark_phone_item_img);
                iconAdd.setImageResource(R.drawable.icon_moble_add);
                iconAdd.setTag("add");

                iconAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (phoneContainer.getChildCount() > 4)
                            return;
                        if (phoneEdits.size() > 1
                                || !TextUtils.isEmpty(
                                ((EditText) phoneEdits.get(0)).getText())) {
                            View copyView = LayoutInflater
                                    .from(activity)
                                    .inflate(R.layout.item_add_phone, null);
                            addPhoneField(copyView);
                        }
                    }
                });
                // firstLineLayout belongs to the first row made by addPhoneField(null), so that
                // call must have run before any row reaches this point.
                firstLineLayout.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Uploads imagePath and, on success, replaces remarkImage with the server filePath found in
     * the response's data object. Files ending .gif or .GIF go to the original-size endpoint and
     * every other file to the compressed one. On failure remarkImage keeps the local path the
     * caller set and a toast reports it.
     */
    private void uploadAvatar() {
        showWaitDialog();
        try {
            String api;
            if (imagePath.endsWith(".gif") || imagePath.endsWith(".GIF")) {  //gif动图
                api = SocialManager.getInstance().getOriginalUploadUrl();
            } else {
                api = SocialManager.getInstance().getCompressedUploadUrl();
            }
            HttpClient.upload(api, imagePath,
                    new HttpCallback() {

                        @Override
                        public void onFailure(Object object, HTTPException e) {
                            RemarkActivity.this.dismissTipDialog();
                            RemarkActivity.this.showToast("头像上传失败");
                        }


                        @Override
                        public void onSuccess(Object object, String response) {
                            RemarkActivity.this.dismissTipDialog();
                            RemarkActivity.this.showToast("图片上传成功");
                            try {
                                JSONObject json = new JSONObject(response);
                                JSONObject obj = json.optJSONObject("data");
                                String url = obj.optString("filePath");
                                remarkImage = url;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    },
                    new ProgressListener() {
                        @Override
                        public void onProgress(long numBytes, long totalBytes, float percent,
                                               float speed) {

                        }
                    });
        } catch (IOException e) {
            // An IOException while starting the upload is logged and only closes the wait dialog.
            e.printStackTrace();
            dismissTipDialog();
        }
    }

    /**
     * Uploads one voice file. For a single collect or share (operationType 2 or 3) it writes the
     * server path onto the record, saves it, and collects or shares it; for a batch it hands the
     * path to onMediaUploaded, which moves on to the next record. Failure sends message 2 to
     * handler.
     */
    private void uploadVoice(final MyRecord record, final String filePath) {
        ImFileUploader fu = new ImFileUploader(activity);
        fu.setListener(new MediaUploader.UploadCallback() {

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(ArrayList filePaths) {
                if (operationType == 2 || operationType == 3) {
                    record.getMediaList().get(0)
                            .setFilePath(((MediaResource) filePaths.get(0))
                                    .getFilePath());
                    RecordHelper.getInstance().updateRecord(activity, record);
                    if (operationType == 2) {
                        CollectManager.getInstance().collect(activity,
                                cloudContact.getAccountId(),
                                record.getType(), "", filePaths, null);
                    } else {
                        sendRecordToFriend(record, "", filePaths);
                    }
                } else {
                    onMediaUploaded(
                            ((MediaResource) filePaths.get(0)).getFilePath());
                }
            }
        });
        ArrayList list = new ArrayList();
        list.add(filePath);
        fu.upload(list);
    }

    /**
     * Uploads one image through the transfer uploader, whose success list holds plain path
     * strings, so the collect and share branch wraps the path in a new MediaResource first.
     * Branching on operationType follows uploadVoice: 2 or 3 finish the single action, anything
     * else continues the batch.
     */
    private void uploadImage(final MyRecord record, final String filePath) {
        app.transfer.MediaUploader imageUrlV2 = new app.transfer.MediaUploader();
        imageUrlV2.setListener(new app.transfer.MediaUploader.UploadListener() {
            @Override
            public void onComplete() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onFailed() {

            }

            @Override
            public void onSuccess(ArrayList filePaths) {
                if (operationType == 2 || operationType == 3) {
                    record.getMediaList().get(0)
                            .setFilePath((String) filePaths.get(0));
                    RecordHelper.getInstance().updateRecord(activity, record);
                    ArrayList list = new ArrayList();
                    MediaResource mr = new MediaResource();
                    mr.setFilePath((String) filePaths.get(0));
                    list.add(mr);
                    if (operationType == 2) {
                        CollectManager.getInstance().collect(activity, cloudContact.getAccountId(), record.getType(), "", list, null);
                    } else {
                        sendRecordToFriend(record, "", list);
                    }
                } else {
                    onMediaUploaded((String) filePaths.get(0));
                }
            }

        });
        String url = ContactHelper.getUploadUrl(1, 0, 2, filePath);
        ArrayList list = new ArrayList();
        list.add(filePath);
        imageUrlV2.uploadFileList(url, list, false);
    }


    /**
     * Uploads one video. On the single collect or share path it copies the server path, the cover
     * path and the file time multiplied by 1000 onto the record, applies the same multiplication
     * to the returned resource, saves the record, then collects or shares; batches continue
     * through onMediaUploaded.
     */
    private void uploadVideo(final MyRecord record, final String filePath) {
        MediaUploader fu = new MediaUploader(activity);
        fu.setListener(new MediaUploader.UploadCallback() {

            @Override
            public void onFailure() {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onSuccess(ArrayList filePaths) {
                if (operationType == 2 || operationType == 3) {
                    record.getMediaList().get(0)
                            .setFilePath(((MediaResource) filePaths.get(0))
                                    .getFilePath());
                    record.getMediaList().get(0)
                            .setFileImagePath(
                                    ((MediaResource) filePaths.get(0))
                                            .getFileImagePath());
                    // Example: a returned time of 8 is stored as 8000 on both the record and the
                    // resource passed on to collect or share.
                    record.getMediaList().get(0)
                            .setFileTime(
                                    ((MediaResource) filePaths.get(0))
                                            .getFileTime() * 1000L);
                    ((MediaResource) filePaths.get(0))
                            .setFileTime(
                                    ((MediaResource) filePaths.get(0))
                                            .getFileTime() * 1000L);
                    RecordHelper.getInstance().updateRecord(activity, record);
                    if (operationType == 2) {
                        CollectManager.getInstance().collect(activity,
                                cloudContact.getAccountId(),
                                record.getType(), "", filePaths, null);
                    } else {
                        sendRecordToFriend(record, "", filePaths);
                    }
                } else {
                    onMediaUploaded(
                            ((MediaResource) filePaths.get(0)).getFilePath());
                }
            }
        });
        ArrayList list = new ArrayList();
        list.add(filePath);
        fu.uploadVideos(list);
    }

    /**
     * Inflates the record area, sets up the list and wires the input bar: text and voice
     * publishing, paging on scroll, and the multi-select forward, collect and delete actions. The
     * bar's actions read selectedRecords when pressed, so they act on whatever is ticked at that
     * moment.
     */
    private void initBottomBar() {
        userRecordContainer.removeAllViews();
        View copyView = LayoutInflater.from(activity).inflate(R.layout.item_add_user_record, null);
        addRecordLayout = (LinearLayout) copyView.findViewById(R.id.linearlayout_for_add_record);

        recordRecyclerView = (RecyclerView) copyView.findViewById(R.id.rv_user_record);
        springView = (SpringView) copyView.findViewById(R.id.swipeRefreshLayout);
        // initRecordList needs recordRecyclerView and addRecordLayout, both found just above.
        initRecordList();
        userRecordContainer.addView(copyView);

        bottomBar.attachVoiceView(findViewById(R.id.ll_root),
                -KeyboardUtil2.getStatusBarHeight(activity));
        bottomBar.setOnlyFriendSend(true);

        bottomBar.startVoiceHandle();
        // Both entry layouts open the input bar; in flag modes 0 and 2 the keyboard opens too, and
        // needRefocus asks the keyboard listener to refocus the edit box once.
        addRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordListLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                if (bottomBar.getFlagMode() == 0 || bottomBar.getFlagMode() == 2) {
                    KeyboardUtil2.requestFocusAndShowKeyboard(activity, bottomBar.getIM_Text_Edit());
                    needRefocus = true;
                } else {
                    needRefocus = false;
                }

            }
        });
        recordListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomBar.setVisibility(View.VISIBLE);
                recordListLayout.setVisibility(View.GONE);
                if (bottomBar.getFlagMode() == 0 || bottomBar.getFlagMode() == 2) {
                    KeyboardUtil2.requestFocusAndShowKeyboard(activity, bottomBar.getIM_Text_Edit());
                    needRefocus = true;
                } else {
                    needRefocus = false;
                }
            }
        });
        KeyboardUtil.attachKeyboardListener(activity, new KeyboardUtil.KeyboardListener() {
            @Override
            public void onKeyboardHeightChanged(int keyboardHeight, int windowBottom) {
                if (scrollView != null) {
                    // Focus returns to the edit box when the listener reports a negative
                    // windowBottom while needRefocus is set, and only the first time.
                    if (windowBottom < 0 && needRefocus) {
                        bottomBar.getIM_Text_Edit().requestFocus();
                        needRefocus = false;
                    }
                }
            }
        });
        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                // Paging fires when the scroll view reaches its bottom, that is when scrollY
                // equals the child's measured height minus the view's own height.
                if (scrollY == (scrollView.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // A first page of 1 to 9 records is already complete. Otherwise pageSize grows
                    // by ten and the whole list reloads with the larger limit; e.g. 10 becomes 20,
                    // 17 records come back, 17 % 10 is 7, so pageSize drops back to 10 and paging
                    // stops.
                    if (records.size() > 0 && records.size() < 10) {
                        ToastUtil.showShort("没有数据了");
                    } else {
                        if (hasMoreRecords) {
                            pageSize += 10;
                            records.clear();
                            records.addAll(RecordHelper.getInstance().getTaggedRecords(activity, accountId, tagFriend, String.valueOf(pageSize)));
                            recordAdapter.notifyDataSetChanged();
                            if (records.size() % 10 != 0) {
                                pageSize = 10;
                                hasMoreRecords = false;
                            }
                        } else {
                            ToastUtil.showShort("没有数据了");
                        }
                    }
                }
            }
        });

        bottomBar.setSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A required login stops the send before anything is published.
                if (AccountManager.getInstance().checkNeedLogin(activity))
                    return;
                if (StringUtil.isNotEmpty(bottomBar.getEditString())) {
                    bottomBar.toggleSoftInput(false);
                    // Publishes a text record (type 1) under accountId and tagFriend, clears the
                    // box, reloads the first page and swaps the bar for the list entry.
                    RecordBuilder.getInstance().publishRecord(activity, 1,
                            bottomBar.getEditString(), null,
                            accountId, tagFriend);
                    bottomBar.getIM_Text_Edit().setText("");
                    bottomBar.hideFrameBoard();
                    reloadRecords();
                    bottomBar.setVisibility(View.GONE);
                    recordListLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // Forward together: IMs are queued with file-type filtering off, so
        // onTransmitTargetSelected uploads the local media and msgDone sends a single merged IM.
        bottomBar
                .setTransmitTogetherRunnable(new Runnable() {
                    @Override
                    public void run() {
                        operationType = 0; // 录音转发
                        ImSelectionManager.getInstance().clearMessages();
                        ImSelectionManager.getInstance().setFilterFileTypes(false);
                        ImSelectionManager.getInstance().setAllTypesAllowed(true);
                        transmitList = buildIMsFromRecords();
                        for (IM im : (List<IM>) transmitList) {
                            ImSelectionManager.getInstance().addMessage(im);
                        }
                        Intent intent = new Intent(activity,
                                SelectTransmitTargetAct.class);
                        ActivityLauncher.startActivityForResultWithAnim(activity, intent,
                                1000);

                    }
                });
        // Forward one by one: filtering is on, so onTransmitTargetSelected sends each IM on its
        // own, and sendIM flags local paths for upload.
        bottomBar
                .setTransmitOneByOneRunnable(new Runnable() {
                    @Override
                    public void run() {
                        operationType = 0; // 录音转发
                        ImSelectionManager.getInstance().clearMessages();
                        ImSelectionManager.getInstance().setFilterFileTypes(true);
                        ImSelectionManager.getInstance().setAllTypesAllowed(true);
                        transmitList = buildIMsFromRecords();
                        for (IM im : (List<IM>) transmitList) {
                            ImSelectionManager.getInstance().addMessage(im);
                        }
                        Intent intent = new Intent(activity,
                                SelectTransmitTargetAct.class);
                        ActivityLauncher.startActivityForResultWithAnim(activity, intent,
                                1000);
                    }
                });
        // Merged collect: only media records with local paths are uploaded; text and
        // already-uploaded records skip the upload but are still read from selectedRecords in
        // msgDone.
        bottomBar.setCollectTogetherRunnable(new Runnable() {
            @Override
            public void run() {
                operationType = 1;
                List tmpRecords = new ArrayList();
                for (MyRecord mr : (List<MyRecord>) selectedRecords) {
                    if (mr.getType() == 2 || mr.getType() == 4
                            || mr.getType() == 3) {
                        if (!mr.getMediaList().get(0)
                                .getFilePath().startsWith("/upload")) {
                            tmpRecords.add(mr);
                        }
                    }
                }
                activity.showTipDialog("正在合并收藏...");
                transmitRecords(tmpRecords);
            }
        });
        // Removes each record from the list, deletes them all from storage in one call, then
        // leaves multi-select, which clears selectedRecords.
        bottomBar.setDeleteRunnable(new Runnable() {
            @Override
            public void run() {
                if (selectedRecords.size() > 0) {
                    for (MyRecord r : (List<MyRecord>) selectedRecords) {
                        records.remove(r);
                        recordAdapter.notifyDataSetChanged();
                    }
                    RecordHelper.getInstance().deleteRecords(activity,
                            selectedRecords);
                    setMultiSelect(false);
                }
            }
        });
        bottomBar.setVoiceRecordMaxTime(600);
        bottomBar.setVoiceHandlerListener(new VoiceRecorder.RecordListener() {

            @Override
            public void onRecordStarted() {
            }

            @Override
            public void onStopping() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onTooShort() {
            }

            // A recording is kept only if its file exists and is not empty; a missing permission
            // also resets the bar's voice input. A kept file is copied by convertToAmr and
            // published as a voice record (type 3), then the list reloads.
            @Override
            public void onRecordFinished(int lengthSec, String amrPath, boolean hasPermission) {
                if (!hasPermission) {
                    bottomBar.resetVoiceInput();
                }
                File f = new File(amrPath);
                if (!f.exists() || f.length() == 0L) {
                    Toast.makeText(activity, "录音权限可能被禁用，请检查权限设置",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                String path = convertToAmr(amrPath);
                if (StringUtil.isNotEmpty(path)) {
                    ArrayList filePaths = new ArrayList();
                    filePaths.add(path);
                    RecordBuilder.getInstance().publishRecord(activity, 3, "", filePaths,
                            accountId, tagFriend);
                    reloadRecords();
                } else {
                    Toast.makeText(activity, "录音文件错误，请重新录制",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRecordFailed() {
            }

            @Override
            public void onPlayStarted() {
            }

            @Override
            public void onPlayFailed() {
            }

            @Override
            public void onPlayComplete() {
            }

            @Override
            public void onPlayStopped() {
            }
        });
    }

    /**
     * With an empty container and no view, builds the first phone row, resets phoneEdits to hold
     * only its box and stores its text as phoneNumbers. Otherwise adds the given row, appends its
     * box to phoneEdits, watches it against phoneNumbers and redraws the row buttons. Returns the
     * row that was added.
     */
    private View addPhoneField(View copyView) {
        if (phoneContainer.getChildCount() == 0 && copyView == null) {
            phoneEdits.clear();
            copyView = LayoutInflater.from(activity).inflate(R.layout.item_add_phone, null);
            firstPhoneIcon = (ImageView) copyView.findViewById(R.id.act_remark_phone_item_img);
            firstPhoneEdit = (EditText) copyView.findViewById(R.id.act_remark_phone_item_edit);
            phoneEdits.add(firstPhoneEdit);
            firstLineLayout = (LinearLayout) copyView.findViewById(R.id.act_remark_line1);
            firstPhoneIcon.setTag("add");
            firstPhoneIcon.setOnClickListener(this);
            firstPhoneIcon.setImageResource(R.drawable.icon_moble_add);
            phoneContainer.addView(copyView);
            phoneNumbers = firstPhoneEdit.getText().toString();
        } else {
            phoneContainer.addView(copyView);
            lastPhoneEdit = (EditText) copyView.findViewById(R.id.act_remark_phone_item_edit);
            phoneEdits.add(lastPhoneEdit);
            lastPhoneEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Like the first box's watcher, this compares only its own trimmed text with
                    // phoneNumbers, the numbers string the screen opened with.
                    if (s.toString().trim().equals(phoneNumbers)) {
                        hasChanges = false;
                    } else {
                        hasChanges = true;
                    }
                    topbar.setRightAreaTextBtnClickable(hasChanges);
                }
            });
            refreshPhoneFields();
        }
        return copyView;
    }

    /**
     * Posts msgDone to uiHandler from the UI thread; it ends a batch both after the last upload
     * and when there was nothing to upload.
     */
    private void notifyUploadFinished() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uiHandler.sendEmptyMessage(msgDone);
            }
        });
    }

    //按索引顺序依次上传
    private void onMediaUploaded(String filePath) {
        // Records the server path for the record at uploadIndex in uploadedPathMap, keyed by its
        // old local path, before setFilePath overwrites that key on the record; the record is then
        // saved. Next it starts the following upload, or ends the batch after the last index, e.g.
        // with 3 pending records the third success makes uploadIndex 3 and calls
        // notifyUploadFinished.
        uploadedPathMap.put(
                ((MyRecord) pendingRecords.get(uploadIndex)).getMediaList().get(0).getFilePath(),
                filePath);
        ((MyRecord) pendingRecords.get(uploadIndex)).getMediaList().get(0).setFilePath(filePath);
        RecordHelper.getInstance().updateRecord(activity,
                (MyRecord) pendingRecords.get(uploadIndex));
        if (++uploadIndex < pendingRecords.size()) {
            MyRecord record = (MyRecord) pendingRecords.get(uploadIndex);
            if (record.getType() == 2) { //图片上传...
                uploadImage(record, record.getMediaList().get(0).getFilePath());
            } else if (record.getType() == 3) {
                uploadVoice(record, (record.getMediaList()
                        .get(0)).getFilePath());
            } else if (record.getType() == 4) {
                uploadVideo(record, (record.getMediaList()
                        .get(0)).getFilePath());
            }
        } else {
            notifyUploadFinished();
        }
    }

    /**
     * Collects (operationType 2) or shares (operationType 3) one record. Media already on the
     * server, with paths starting /upload, go straight to collect or sendRecordToFriend; local
     * media upload first and the upload callback goes on the same way. Local voice and video of
     * 52428800 bytes or more are refused with the matching size dialog.
     */
    private void forwardRecord(MyRecord r) {
        // Without storage permission the request is made and any open tip dialog is closed.
        if (!activity.hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            activity.requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            activity.dismissTipDialog();
            return;
        }
        activity.showWaitDialog();
        switch (r.getType()) {
            case 2:
                // Images have no size check; only voice and video are limited below.
                if (r.getMediaList().get(0).getFilePath().startsWith("/upload")) {
                    if (operationType == 2) {
                        CollectManager.getInstance().collect(activity, cloudContact.getAccountId(),
                                r.getType(), "", r.getMediaList(), null);
                    } else if (operationType == 3) {
                        sendRecordToFriend(r, "", r.getMediaList());
                    }
                } else {
                    uploadImage(r, r.getMediaList().get(0).getFilePath());
                }
                break;
            case 3:
                String path = r.getMediaList().get(0).getFilePath();
                if (path.startsWith("/upload")) {
                    if (operationType == 2) {
                        CollectManager.getInstance().collect(activity, cloudContact.getAccountId(),
                                r.getType(), "", r.getMediaList(), null);
                    } else if (operationType == 3) {
                        sendRecordToFriend(r, "", r.getMediaList());
                    }
                } else {
                    File file = new File(path);
                    if (file.length() >= 52428800L) {
                        activity.dismissTipDialogSafely();
                        if (operationType == 2) {
                            showOverSizeDialog(0);
                        } else if (operationType == 3) {
                            showOverSizeDialog(1);
                        }
                        return;
                    }
                    uploadVoice(r, path);
                }
                break;
            case 4:
                path = r.getMediaList().get(0).getFilePath();
                if (path.startsWith("/upload")) {
                    if (operationType == 2) {
                        CollectManager.getInstance().collect(activity, cloudContact.getAccountId(),
                                r.getType(), "", r.getMediaList(), null);
                    } else if (operationType == 3) {
                        sendRecordToFriend(r, "", r.getMediaList());
                    }
                } else {
                    File file = new File(path);
                    if (file.length() >= 52428800L) {
                        activity.dismissTipDialogSafely();
                        if (operationType == 2) {
                            showOverSizeDialog(0);
                        } else if (operationType == 3) {
                            showOverSizeDialog(1);
                        }
                        return;
                    }
                    uploadVideo(r, path);
                }
                break;
            // Text needs no upload and goes straight to collect or sendRecordToFriend with its
            // content.
            case 1: //文本显示
                if (operationType == 2) {
                    CollectManager.getInstance().collect(activity, cloudContact.getAccountId(),
                            r.getType(), r.getContent(), null, null);
                } else if (operationType == 3) {
                    sendRecordToFriend(r, r.getContent(), null);
                }
                break;
        }
    }

    /**
     * Shows a popup at the touch point whose items depend on the menu type: 1 offers copy,
     * collect, delete and multi-select; 2 collect, delete and multi-select; 3 output switch,
     * recognition, collect, delete and multi-select; 4 muted playback, collect, delete and
     * multi-select; 31 copying the recognised text and forwarding. Item ids differ by type, so the
     * click handler switches on type first. selectedIndex is set here so multi-select can start
     * from this row.
     */
    private void showRecordMenu(final int type, final int position, final MyRecord r,
                                int x, int y) {
        selectedIndex = position;
        LikePopupHelper.PopupBuilder builder = LikePopupHelper.builder(null).setPosition(x, y)
                .setTag(r)
                .setItemClickListener(new LikePopupHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(int index, LikePopupHelper.PopupItem item, Object tag) {
                        switch (type) {
                            case 1:
                                if (item.getId() == 1) // 复制
                                {
                                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData mClipData = ClipData.newPlainText("Label", r.getContent());
                                    // 将ClipData内容放到系统剪贴板里。
                                    cm.setPrimaryClip(mClipData);
                                    Toast.makeText(activity, "复制成功",
                                            Toast.LENGTH_SHORT).show();
                                } else if (item.getId() == 2) {// 收藏
                                    operationType = 2;
                                    forwardRecord(r);
                                } else if (item.getId() == 3) { // 删除
                                    RecordHelper.getInstance().deleteRecord(activity,
                                            r.getId());
                                    records.remove(r);
                                    recordAdapter.notifyDataSetChanged();
                                } else {
                                    // 多选
                                    setMultiSelect(true);
                                }
                                break;
                            case 2:
                                if (item.getId() == 1) {// 收藏
                                    operationType = 2;
                                    forwardRecord(r);
                                } else if (item.getId() == 2) {// 删除
                                    RecordHelper.getInstance().deleteRecord(activity,
                                            r.getId());
                                    records.remove(r);
                                    recordAdapter.notifyDataSetChanged();
                                } else {// 多选
                                    setMultiSelect(true);
                                }
                                break;
                            case 3:
                                // Toggles between earpiece and speaker and saves the choice as the
                                // public receiver setting, which later plays and menus read.
                                if (item.getId() == 1) {// 听筒扬声器模式切换
                                    if (voiceOutputMode == VoiceRecorder.STREAM_EARPIECE) {
                                        voiceOutputMode = VoiceRecorder.STREAM_SPEAKER;
                                        NotificationSettings.setPublicReceiver(activity, false);
                                    } else {
                                        voiceOutputMode = VoiceRecorder.STREAM_EARPIECE;
                                        NotificationSettings.setPublicReceiver(activity, true);
                                    }

                                } else if (item.getId() == 2) {// 语音识别或清空识别
                                    // With no recognised text, recognition starts at once on this
                                    // thread with audio_source "-2"; otherwise the text is
                                    // cleared, the edited flag reset and the record saved.
                                    if (StringUtil.isEmpty(r.getAudioText())) {
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                AudioParamsHolder.getInstance().getRecognizer()
                                                        .setParameter(
                                                                "audio_source",
                                                                "-2");
                                                AudioManager.getInstance().startTranslate(r, AudioParamsHolder.getInstance().getRecognizer());
                                            }
                                        }.run();
                                    } else {
                                        r.setAudioText("");
                                        r.setAudioTextEdited(false);
                                        RecordHelper.getInstance().updateRecord(activity, r);
                                        recordAdapter.notifyDataSetChanged();
                                    }
                                } else if (item.getId() == 3) // 收藏
                                {
                                    operationType = 2;
                                    forwardRecord(r);
                                } else if (item.getId() == 4) // 删除
                                {
                                    RecordHelper.getInstance().deleteRecord(activity, r.getId());
                                    records.remove(r);
                                    recordAdapter.notifyDataSetChanged();
                                } else {
                                    // 多选
                                    setMultiSelect(true);
                                }
                                break;
                            case 4:
                                if (item.getId() == 1) {// 静音播放
                                    MediaResource mediaResource = r.getMediaList().get(0);
                                    // Opens the video with full URLs for the file and cover built
                                    // on the current domain.
                                    ActivityLauncher.openMediaPlayerSilently(activity,
                                            ImageUrlUtil.getFullUrl(mediaResource.getFilePath(),
                                                    AppUrls.currentDomain),
                                            ImageUrlUtil.getFullUrl(mediaResource.getFileImagePath(),
                                                    AppUrls.currentDomain), "", true);
                                } else if (item.getId() == 2) {// 收藏
                                    operationType = 2;
                                    forwardRecord(r);
                                } else if (item.getId() == 3) // 删除
                                {
                                    RecordHelper.getInstance().deleteRecord(activity,
                                            r.getId());
                                    records.remove(r);
                                    recordAdapter.notifyDataSetChanged();
                                } else // 多选
                                {
                                    setMultiSelect(true);
                                }
                                break;
                            case 31:
                                if (item.getId() == 1) // 复制
                                {
                                    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData mClipData = ClipData.newPlainText("Label", r.getAudioText());
                                    // 将ClipData内容放到系统剪贴板里。
                                    cm.setPrimaryClip(mClipData);
                                    Toast.makeText(activity, "复制成功",
                                            Toast.LENGTH_SHORT).show();
                                } else // 转发
                                {
                                    // Forwarding recognised text goes to the contact picker under
                                    // 1001; onActivityResult then sends the kept shareRecord to
                                    // the first friend chosen.
                                    setShareRecord(r);
                                    // 跳转到直接选择好友界面
                                    SocialActivityLauncher
                                            .openContactSelector(activity, 1, null,
                                                    1001);
                                }
                                break;
                        }
                    }
                });
        switch (type) {
            case 1:
                builder.addItemArray(new LikePopupHelper.PopupItem(1, "复制"));
                builder.addItemArray(new LikePopupHelper.PopupItem(2, "收藏"));
                builder.addItemArray(new LikePopupHelper.PopupItem(3, "删除"));
                builder.addItemArray(new LikePopupHelper.PopupItem(4, "多选"));
                break;
            case 2:
                builder.addItemArray(new LikePopupHelper.PopupItem(1, "收藏"));
                builder.addItemArray(new LikePopupHelper.PopupItem(2, "删除"));
                builder.addItemArray(new LikePopupHelper.PopupItem(3, "多选"));
                break;
            case 3:
                // The mode is refreshed from the setting before the labels are built, and the
                // first item names the mode it would switch to.
                if (NotificationSettings
                        .isPublicReceiver(activity)) {
                    voiceOutputMode = VoiceRecorder.STREAM_EARPIECE;
                } else {
                    voiceOutputMode = VoiceRecorder.STREAM_SPEAKER;
                }

                // 听筒播放 扬声器播放
                if (voiceOutputMode == VoiceRecorder.STREAM_EARPIECE) {
                    builder.addItemArray(new LikePopupHelper.PopupItem(1, "扬声器播放"));
                } else {
                    builder.addItemArray(new LikePopupHelper.PopupItem(1, "听筒播放"));
                }
                if (StringUtil.isNotEmpty(r.getAudioText())) {
                    builder.addItemArray(new LikePopupHelper.PopupItem(2, "清空识别"));
                } else {
                    builder.addItemArray(new LikePopupHelper.PopupItem(2, "语音识别"));
                }
                builder.addItemArray(new LikePopupHelper.PopupItem(3, "收藏"));
                builder.addItemArray(new LikePopupHelper.PopupItem(4, "删除"));
                builder.addItemArray(new LikePopupHelper.PopupItem(5, "多选"));
                break;
            case 4:
                builder.addItemArray(new LikePopupHelper.PopupItem(1, "静音播放"));
                builder.addItemArray(new LikePopupHelper.PopupItem(2, "收藏"));
                builder.addItemArray(new LikePopupHelper.PopupItem(3, "删除"));
                builder.addItemArray(new LikePopupHelper.PopupItem(4, "多选"));
                break;
            case 31: // 语音识别
                builder.addItemArray(new LikePopupHelper.PopupItem(1, "复制"));
                // The forward item has id 3, which the click handler reaches through its else
                // branch.
                builder.addItemArray(new LikePopupHelper.PopupItem(3, "转发"));
                break;
        }
        builder.show();
    }

    /**
     * Removes the record with the given id from storage and from the list; an id not in the list
     * does nothing. An id of -1 instead removes the row at selectedIndex from the list only, with
     * no storage call.
     */
    public void deleteRecordById(long id) {
        if (id != -1L) {
            MyRecord r = null;
            for (int i = 0; i < records.size(); i++) {
                if (id == ((MyRecord) records.get(i)).getId()) {
                    r = (MyRecord) records.get(i);
                    break;
                }
            }
            if (r != null) {
                RecordHelper.getInstance().deleteRecord(activity, r.getId());
                records.remove(r);
                recordAdapter.notifyDataSetChanged();
            }
        } else {
            records.remove(selectedIndex);
            recordAdapter.notifyItemRemoved(selectedIndex);
        }
    }

    /**
     * Runs successRunnable at once when filePath names an existing file. Otherwise downloads the
     * resource's path into the AUDIO folder on a new thread, stores the local path on the
     * resource, and runs downloadRunnable on the UI thread unless the activity is finishing. An
     * empty resource path shows the failure toast and neither runnable runs.
     */
    protected void ensureVoiceFile(final MyRecord record, final int position, String filePath, final Runnable successRunnable, final Runnable downloadRunnable) {
        final MediaResource mediaResource = record.getMediaList().get(0);
        if (StringUtil.isNotEmpty(filePath) && new File(filePath).exists()) {
            if (successRunnable != null) {
                successRunnable.run();
            }
            return;
        }
        if (TextUtils.isEmpty(mediaResource.getFilePath())) {
            Toast.makeText(activity, "获取语音文件失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String dstPath = StoragePaths.getUserDirFor("AUDIO") + File.separator + System.currentTimeMillis() + ".amr";
                    // The download counts as done only when downloadFile returns more than zero.
                    int ret = FileUtils.downloadFile(ImageUrlUtil.getDownloadUrl(mediaResource.getFilePath()), dstPath);
                    if (ret > 0) {
                        mediaResource.setFilePath(dstPath);
                        if (!activity.isFinishing()) {
                            if (downloadRunnable != null) {
                                activity.runOnUiThread(downloadRunnable);
                            }
                        }
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed or thrown download ends here; the user is told, and nothing plays.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "获取语音文件失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        thread.start();
    }


    /**
     * onPause reads this to decide whether playback has to be stopped.
     */
    public int getPlayProgress() {
        return playProgress;
    }

    /**
     * Applies an edit reported for a record, found by id or, for id -1, at selectedIndex. Text
     * records are deleted from storage, given the current time as new id and create time, moved to
     * the end of the list and inserted again under accountId and tagFriend. Voice records only
     * take the new recognised text and edited flag and are saved in place.
     */
    public void updateRecord(long id, String filePath, String audioText,
                             boolean isEdited) {
        MyRecord updateRecord = null;
        if (id != -1L) {
            Iterator<MyRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                MyRecord next = iterator.next();
                if (next.getId() == id) {
                    updateRecord = next;
                    break;
                }
            }
        } else {
            if (selectedIndex != -1) {
                updateRecord = (MyRecord) records.get(selectedIndex);
            }
        }
        if (updateRecord != null) {
            updateRecord.setOpen(true);
            if (updateRecord.getType() == 1) {// 文字编辑更新 发送到自我记录
                RecordHelper.getInstance().deleteRecord(activity,
                        updateRecord.getId());
                // The new id means the record no longer matches its old id in later events.
                updateRecord.setId(System.currentTimeMillis());
                updateRecord.setCreateTime(System.currentTimeMillis());
                updateRecord.setContent(audioText);
                records.remove(updateRecord);
                records.add(updateRecord);
                RecordHelper.getInstance().insertTaggedRecord(activity,
                        updateRecord, accountId, tagFriend);
            } else if (updateRecord.getType() == 3) {// 语音编辑后保存 单纯更新
                if (StringUtil.isNotEmpty(audioText)) {
                    updateRecord.setAudioText(audioText);
                    updateRecord
                            .setAudioTextEdited(isEdited);
                } else {
                    updateRecord.setAudioText("");
                    updateRecord
                            .setAudioTextEdited(isEdited);
                }
                RecordHelper.getInstance().updateRecord(activity,
                        updateRecord);
            }
            recordAdapter.notifyDataSetChanged();
            // Voice edits keep the scroll position; other edits scroll to the last row, where a
            // re-inserted text record now sits.
            if (updateRecord.getType() != 3) {
                if (records.size() > 0) {
                    recordRecyclerView.scrollToPosition(records.size() - 1);
                }
            }
        }
    }

    /**
     * Edits reported without an id fall back to the row at selectedIndex through updateRecord.
     */
    public void updateLastRecord(String audioText, boolean isEdited) {
        updateRecord(-1L, "", audioText, isEdited);
    }

    /**
     * Plays, stops or switches voice playback for a row. It binds the visible row's seek bar to
     * the player, checks storage permission, and has ensureVoiceFile make sure the file is local;
     * after a download it calls itself again with the downloaded path, which then plays.
     */
    protected void playVoiceRecord(final MyRecord r, final int position,
                                   final String path, final int voiceOutputModel2) {
        // A row scrolled off screen has no view holder, so its seek bar is not bound, though
        // playback still proceeds.
        RecyclerView.ViewHolder item = recordRecyclerView.findViewHolderForAdapterPosition(position);
        if (item != null) {
            if (item instanceof BaseViewHolder) {
                voiceSeekBar = (CusVoiceSeekBarView) ((BaseViewHolder) item).getView(R.id.cus_voice_seekbarview_friend);
                voiceSeekBar.setOnVoiceSeekBarChangeListener(new CusVoiceSeekBarView.OnVoiceSeekBarChangeListener() {
                    @Override
                    public void onPause() {
                        if (voicePlayer != null) {
                            voicePlayer.getPlayer().pause();
                        }
                    }

                    @Override
                    public void onPlay() {
                        if (voicePlayer != null) {
                            voicePlayer.getPlayer().start();
                        }
                    }

                    @Override
                    public void onSeekTo(int progress) {
                        if (!isMultiSelect) {
                            playProgress = progress;
                            voicePlayer.seekPlayback(playProgress);
                        }
                    }
                });
            }
        }
        if (!activity.hasPermission(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            activity.requestPermissions(IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            return;
        }
        final MediaResource mediaResource = r.getMediaList().get(0);
        // The cast applies to the file time before multiplying, e.g. a file time of 12 gives
        // 12000.
        audioDurationMs = (int) mediaResource.getFileTime() * 1000;
        ensureVoiceFile(r, position, path, new Runnable() {
            @Override
            public void run() {
                // Tapping the playing row stops it; tapping another row while one plays stops the
                // old one and starts the new one from 0; with nothing playing, playback starts
                // with progress 50. Each start schedules progressThread 50 ms later and each stop
                // removes it.
                if (recordAdapter.isVoicePlaying()) {
                    if (recordAdapter.getPlayPosition() == position) {
                        voicePlayer.stopPlayback();
                        recordAdapter.setPlayPosition(-1);
                        recordAdapter.setVoicePlaying(false);
                        playProgress = 0;
                        handler.removeCallbacks(progressThread);
                    } else {
                        handler.removeCallbacks(progressThread);
                        voicePlayer.stopPlayback();
                        recordAdapter.setPlayPosition(position);
                        playProgress = 0;
                        voicePlayer
                                .startPlayback(path,
                                        voiceOutputModel2);
                        handler.postDelayed(progressThread, 50L);
                    }
                } else {
                    recordAdapter.setVoicePlaying(true);
                    playProgress = 50;
                    voicePlayer.startPlayback(path,
                            voiceOutputModel2);
                    recordAdapter.setPlayPosition(position);
                    handler.postDelayed(progressThread, 50L);
                }
                recordAdapter.notifyDataSetChanged();
            }

        }, new Runnable() {
            @Override
            public void run() {
                String path = mediaResource.getFilePath();
                playVoiceRecord(r, position, path,
                        voiceOutputModel2);
            }
        });
    }

    /**
     * Pairs with registerEvents; onEventMainThread only receives events while registered.
     */
    @Override
    public void unregisterEvents() {
        eventBus.unregister(this);
    }

    /**
     * Stops the player, clears the adapter's playing state, removes the progress runnable and
     * cancels any running recognition through AudioManager; progress is stored as given, 0 from
     * onPause.
     */
    public void stopPlayback(int progress) {
        playProgress = progress;
        voicePlayer.stopPlayback();
        recordAdapter.setPlayPosition(-1);
        recordAdapter.setVoicePlaying(false);
        recordAdapter.notifyDataSetChanged();
        handler.removeCallbacks(progressThread);
        AudioManager.getInstance().cancel();
    }

    /**
     * Shorthand that always passes true as returnMultiple.
     */
    public void setMultiSelect(boolean isMultiSelect) {
        setMultiSelectMode(isMultiSelect, true);
    }

    /**
     * Entering seeds the selection with the row at selectedIndex, so showRecordMenu must have set
     * that index, and stops playback first. A local voice or video file of 52428800 bytes or more
     * shows the select-size dialog and leaves the selection empty while edit mode stays on.
     * Leaving clears the selection and the upload path map and restores the voice panel.
     */
    public void setMultiSelectMode(boolean isMultiSelect,
                                   boolean returnMultiple) {
        if (isMultiSelect) { // 呼出多选的功能
            this.isMultiSelect = true;
            recordAdapter.setEditMode(true);
            bottomBar.animateVoicePanelHide(returnMultiple);
            bottomBar.onVoiceLevel(1);
            bottomBar.setVisibility(View.VISIBLE);
            recordListLayout.setVisibility(View.GONE);
            if (recordAdapter.isVoicePlaying()) {
                voicePlayer.stopPlayback();
                recordAdapter.setPlayPosition(-1);
                recordAdapter.setVoicePlaying(false);
                handler.removeCallbacks(progressThread);
                playProgress = 0;
            }
            MyRecord r = (MyRecord) records.get(selectedIndex);
            if (r.getType() == 4 || r.getType() == 3) {
                String path = r.getMediaList().get(0).getFilePath();
                if (!path.startsWith("/upload")) {
                    File file = new File(path);
                    if (file.length() >= 52428800L) {
                        activity.dismissTipDialogSafely();
                        showOverSizeDialog(2);

                        bottomBar.onVoiceLevel(0);
                        return;
                    }
                }
            }
            selectedRecords.add((MyRecord) records.get(selectedIndex));
            recordAdapter.setSelectedList(selectedRecords);
        } else {
            this.isMultiSelect = false;
            selectedRecords.clear();
            uploadedPathMap.clear();
            recordAdapter.setEditMode(false);
            bottomBar.setVoicePanelVisible(returnMultiple);
            recordAdapter.setSelectedList(selectedRecords);
        }
    }

    /**
     * Kept for the 1001 result, which sends this record to the friend chosen in the picker.
     */
    public void setShareRecord(MyRecord shareRecord) {
        this.shareRecord = shareRecord;
    }

    public MyRecord getShareRecord() {
        return shareRecord;
    }

    /**
     * Attaches the change watchers and the top bar actions. Each watcher compares its trimmed text
     * with the value the screen opened with, so typing back the original clears hasChanges, e.g. a
     * remark "abc" edited to "abc " still counts as unchanged.
     */
    public void bindTextWatchers() {
        topbar.setRightAreaTextBtnClickable(hasChanges);
        remarkNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The save button turns off as soon as an edit begins and turns on again in
                // afterTextChanged only if the text differs.
                topbar.setRightAreaTextBtnClickable(false);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().equals(originalRemark)) {
                    hasChanges = false;
                } else {
                    hasChanges = true;
                }
                topbar.setRightAreaTextBtnClickable(hasChanges);
            }
        });

        addNameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is compared against the description the screen was opened with.
                if (s.toString().trim().equals(originalDescribe)) {
                    hasChanges = false;
                } else {
                    hasChanges = true;
                }
                topbar.setRightAreaTextBtnClickable(hasChanges);
            }
        });
        describeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().equals(originalDescribe)) {
                    hasChanges = false;
                } else {
                    hasChanges = true;
                }
                topbar.setRightAreaTextBtnClickable(hasChanges);
            }
        });
        firstPhoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().trim().equals(phoneNumbers)) {
                    hasChanges = false;
                } else {
                    hasChanges = true;
                }
                topbar.setRightAreaTextBtnClickable(hasChanges);
            }
        });
        // The right button saves and hides the keyboard; back goes through confirmExit, which asks
        // only when hasChanges is set.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                saveRemark();
                KeyboardUtil2.hideSoftInput(activity, remarkNameEdit);
            }

            @Override
            public void onBackClick(View v) {
                confirmExit();
                SetFansMoneyActivity.hideKeyboard(activity);
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_remark;
    }

    /**
     * Handles the image results first, then picker results. Result code 111 clears the remark
     * image and 112 loads a new one from the extras, both returning early. Request 7015 crops when
     * back_with_photo is set and otherwise uploads back_with_token_photo directly; 7012 and 188
     * show and upload the chosen file. Afterwards the hint shows only while remarkImage is empty,
     * and results with data go to friend requests (32), forward targets (1000) and friend shares
     * (1001).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK && resultCode == 111) {
            remarkImage = "";
            headImage.setVisibility(View.GONE);
            imageHintText.setVisibility(View.VISIBLE);
            topbar.setRightAreaTextBtnClickable(true);
            return;
        }
        if (resultCode == 112) {
            // The image shown here comes from the path in the extras, and no upload is started.
            remarkImage = data.getStringExtra("remarkImage");
            headImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(activity,
                    headImage, ImageUrlUtil.getImageUrl(remarkImage));
            return;
        }
        if (requestCode == 7015) { // 拍照
            if (data != null) {
                // A non-empty back_with_photo goes on to cropping under 7012; an empty one falls
                // back to back_with_token_photo, which is shown and uploaded without cropping.
                imagePath = data.getStringExtra("back_with_photo");
                if (StringUtil.isEmpty(imagePath)) {
                    headImage.setVisibility(View.VISIBLE);
                    imagePath = data.getStringExtra("back_with_token_photo");
                    headImage.setImageURI(Uri.fromFile(new File(imagePath)));

                    remarkImage = imagePath;
                    uploadAvatar();
                    topbar.setRightAreaTextBtnClickable(true);
                } else if (StringUtil.isNotEmpty(imagePath)) {
                    SocialManager.getInstance().clipImage(activity, null, imagePath,
                            7012);
                } else {
                    Logger.toast(activity, "拍照错误，请重试");
                }

            }

        } else if (requestCode == 7012) {// 裁剪回调
            headImage.setVisibility(View.VISIBLE);
            if (data != null && data.getIntExtra("type", -1) == 0) {
                imagePath = data.getStringExtra("back_with_photo");
                headImage.setImageURI(Uri.fromFile(new File(imagePath)));

                remarkImage = imagePath;
                uploadAvatar();
                topbar.setRightAreaTextBtnClickable(true);
            }
        } else if (requestCode == 188) {//多选统一回调,但目前限制只能选一张
            headImage.setVisibility(View.VISIBLE);
            if (data != null) {
                // Only the first picked image is used.
                imagePath = PictureSelector.obtainMultipleResult(data).get(0).getPath();
                headImage.setImageURI(Uri.fromFile(new File(imagePath)));

                remarkImage = imagePath;
                uploadAvatar();
                topbar.setRightAreaTextBtnClickable(true);
            }

        } else if (requestCode == 1001 && resultCode == 111) {
            remarkImage = "";
            headImage.setVisibility(View.GONE);
        } else if (requestCode == 1001 && resultCode == 112) {
            remarkImage = data.getStringExtra("remarkImage");
            uploadAvatar();
        }
        if (StringUtil.isEmpty(remarkImage)) {
            imageHintText.setVisibility(View.VISIBLE);
        } else {
            imageHintText.setVisibility(View.GONE);
        }
        if (data != null) {
            switch (requestCode) {
                case 32: {
                    // type 1 means the friend request was sent; any other value shows the returned
                    // reason.
                    int type = data.getIntExtra("type", 1);
                    String showReason = data.getStringExtra("reason");
                    if (type == 1) {
                        HeartPointTipsDialog hptd = new HeartPointTipsDialog(
                                activity, "好友申请已发送", "请耐心等待对方确认");
                        hptd.setIconResource(R.drawable.ic_dialog_smell);
                        hptd.show();
                    } else {
                        HeartPointTipsDialog hptd = new HeartPointTipsDialog(
                                activity, "抱歉", showReason);
                        hptd.setIconResource(R.drawable.ic_dialog_sad);
                        hptd.show();
                    }
                }
                break;
                // -1 marks a missing account or room; onTransmitTargetSelected stores the values
                // as they come.
                case 1000: {// 选择好友并转发
                    // 获取选择的账号id
                    long toAccountId = data.getLongExtra("toAccountId", -1L);
                    long roomId = data.getLongExtra("roomId", -1L);
                    int privacy = data.getIntExtra("privacy", -1);
                    onTransmitTargetSelected(toAccountId, roomId, privacy);
                    break;
                }

                case 1001: {// 选择好友并分享
                    MyRecord r = getShareRecord();
                    ArrayList selectedFriends = (ArrayList) data
                            .getSerializableExtra("selected_friend");
                    // Only the first chosen friend receives the record; the resource's file type
                    // is set to match the record first: image 1, video 5, voice 3.
                    if (selectedFriends != null && selectedFriends.size() > 0) {
                        if (r.getType() == 1) {
                            ImChatHelper.sendTextMessage(RemarkActivity.this, "", "",
                                    r.getContent(),
                                    0, ((CloudContact) selectedFriends.get(0)).getAccountId());
                        } else if (r.getType() == 2) {
                            MediaResource resource = r.getMediaList().get(0);
                            resource.setFileType(1);
                            ImChatHelper.sendMediaMessage(RemarkActivity.this, resource,
                                    ((CloudContact) selectedFriends.get(0)).getAccountId(), 0L);
                        } else if (r.getType() == 4) {
                            MediaResource resource = r.getMediaList().get(0);
                            resource.setFileType(5);
                            ImChatHelper.sendMediaMessage(RemarkActivity.this, resource,
                                    ((CloudContact) selectedFriends.get(0)).getAccountId(), 0L);
                        } else if (r.getType() == 3) {
                            MediaResource resource = r.getMediaList().get(0);
                            resource.setFileType(3);
                            ImChatHelper.sendMediaMessage(RemarkActivity.this, resource,
                                    ((CloudContact) selectedFriends.get(0)).getAccountId(), 0L);
                        }
                        showToast(R.string.transpond_success);
                    }
                    break;
                }
            }
        }

    }

    /**
     * Label views open SettingLabelActivity with accountId under the key "accoutId"; the describe
     * row focuses its box and opens the keyboard; the image area picks a new image, or, when one
     * exists, opens it large under request 1001.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_label:
                pendingIntent = new Intent(this, SettingLabelActivity.class);
                pendingIntent.putExtra("accoutId", accountId);
                startActivity(pendingIntent);
                break;
            case R.id.act_remark_describe_ll:
                describeEdit.requestFocus();
                KeyboardUtil2.requestFocusAndShowKeyboard(this, describeEdit);
                break;
            case R.id.ll_imgbg:
                if (StringUtil.isEmpty(remarkImage)) {
                    showImagePicker();
                } else {
                    SocialActivityLauncher.openRemarkBigImg(activity,
                            accountId, remarkImage, 1001);
                }
                break;
            case R.id.act_remark_label:
            case R.id.act_remark_customlabel:
                pendingIntent = new Intent(this, SettingLabelActivity.class);
                pendingIntent.putExtra("accoutId", accountId);
                startActivity(pendingIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Handles three broadcasts: tag updates set hasChanges by comparing the new tags with
     * personTagsText; record edits go to updateRecord by id when a file path is given and to the
     * row at selectedIndex otherwise; record deletions go to deleteRecordById.
     */
    @Override
    public void onEventMainThread(Intent intent) {
        if (intent == null) return;
        if ("EVENT_UPDATE_TAGS".equals(intent.getAction())) {
            String currentValue = PersonTagStateController.getInstance().getPersonTag2(accountId);
            // This comparison must come before refreshLabels, which replaces personTagsText with
            // the new value.
            if (currentValue.equals(personTagsText)) {
                hasChanges = false;
            } else {
                hasChanges = true;
            }
            refreshLabels();
            topbar.setRightAreaTextBtnClickable(hasChanges);
        }
        String action = intent.getAction();
        if ("com.calnonia.action.ACTION_MODIFY_ONE_FRIEND_RECORD".equals(action)) {//自我记录
            String audio = intent.getStringExtra("content");
            boolean isEdited = intent.getBooleanExtra(
                    "isAudioTextEdited", false);
            String filePath = intent.getStringExtra("filePath");
            long id = intent.getLongExtra("recordId", -1L);
            if (StringUtil.isNotEmpty(filePath)) {
                updateRecord(id, filePath, audio, isEdited);
            } else {
                updateLastRecord(audio, isEdited);
            }
        }
        if ("com.calnonia.action.ACTION_DELETE_ONE_FRIEND_RECORD"
                .equals(action)) {//删除自我记录
            deleteRecordById(intent.getLongExtra("recordId", -1L));
        }
    }

    /**
     * Loads the contact's tags as one string and splits it on runs of whitespace, e.g. "a  b"
     * gives two labels. With tags the label layout shows and the add-label text hides, and the
     * reverse when there are none; labelContainer is always hidden.
     */
    public void refreshLabels() {
        personTagsText = PersonTagStateController.getInstance().getPersonTag2(accountId);
        if (!TextUtils.isEmpty(personTagsText)) {
            String[] labels = personTagsText.split("\\s+");
            labelList = new ArrayList(Arrays.asList(labels));
            labelLayout2.setVisibility(View.VISIBLE);
            labelLayout2.setLabels(labelList);
            labelTextView.setVisibility(View.GONE);
        } else {
            labelTextView.setVisibility(View.VISIBLE);
            labelLayout2.setVisibility(View.GONE);
        }
        labelContainer.setVisibility(View.GONE);
    }

    /**
     * Stores the chosen target, then sends. operationType 3 sends the row at selectedIndex alone.
     * Otherwise one-by-one mode sends each queued IM with its own thread id, leaves multi-select
     * and clears the queue, while combined mode uploads the selection's local media and lets
     * msgDone send one merged IM.
     */
    public void onTransmitTargetSelected(long toAccountId, long roomId, int privacy) {
        this.toAccountId = toAccountId;
        this.toRoomId = roomId;
        this.privacyType = privacy;
        if (operationType == 3) {
            IM im = recordToIM((MyRecord) records.get(selectedIndex), 0); // 单条转发
            im.setValraLiaIM(privacy == 0);
            long threadID = ImConversationHelper.getOrCreateThreadId(activity, im, 0);
            im.setToAccount(toAccountId);
            im.setImGroupId(roomId);
            im.setGroupId(threadID);
            sendIM(im);
        } else {
            if (ImSelectionManager.getInstance().getFilterFileTypes()) {
                for (int i = 0; i < transmitList.size(); i++) {
                    IM im = (IM) transmitList.get(i);
                    im.setValraLiaIM(privacy == 0);
                    im.setToAccount(toAccountId);
                    im.setImGroupId(roomId);
                    long threadID = ImConversationHelper.getOrCreateThreadId(activity, im, 0);
                    im.setGroupId(threadID);
                    sendIM(im);
                }
                ImSelectionManager.getInstance().clearMessages();
                setMultiSelect(false);
                Toast.makeText(activity, "已转发", Toast.LENGTH_SHORT).show();
                transmitList.clear();
            } else {
                // tmpRecords must be built before transmitRecords runs, because with operationType
                // 0 it leaves multi-select and clears selectedRecords.
                List tmpRecords = new ArrayList();
                for (MyRecord mr : (List<MyRecord>) selectedRecords) {
                    if (mr.getType() == 2 || mr.getType() == 4
                            || mr.getType() == 3) {
                        if (!mr.getMediaList().get(0).getFilePath().startsWith("/upload")) {
                            tmpRecords.add(mr);
                        }
                    }
                }
                activity.showTipDialog("正在转发...");
                transmitRecords(tmpRecords);
            }
        }
    }

    /**
     * Reloads the first ten records and scrolls to the end. When the account's auto-recognise
     * setting is 0, recognition of the first record starts at once on this thread and
     * selectedIndex becomes 0.
     */
    public void reloadRecords() {
        records.clear();
        records.addAll(RecordHelper.getInstance().getTaggedRecords(activity, accountId, tagFriend, "10"));
        recordAdapter.notifyDataSetChanged();
        if (AccountManager.getInstance().getAutoRecognize() == 0) {
            new Runnable() {
                @Override
                public void run() {
                    selectedIndex = 0;
                    AudioParamsHolder.getInstance().getRecognizer()
                            .setParameter(
                                    "audio_source",
                                    "-2");
                    AudioManager.getInstance().startTranslate(
                            (VoiceTranslatable) records.get(0),
                            AudioParamsHolder.getInstance().getRecognizer());
                }
            }.run();
        }
        if (records.size() > 0) {
            recordRecyclerView.scrollToPosition(records.size() - 1);
        }
    }

    /**
     * Starts the sequential upload from the first record. An empty or null list skips straight to
     * msgDone, so text-only selections are sent at once.
     */
    public void transmitRecords(final List records) {
        // A forward leaves multi-select here, clearing selectedRecords and uploadedPathMap before
        // the first upload; a merged collect keeps them, since msgDone reads selectedRecords.
        if (operationType == 0) {
            setMultiSelect(false);
        }
        if (records != null && records.size() > 0) {
            pendingRecords = records;
            uploadIndex = 0;
            MyRecord record = (MyRecord) records.get(uploadIndex);
            // Only types 2, 3 and 4 start an upload, and callers only pass those.
            if (record.getType() == 2) { //图片上传...
                uploadImage(record, record.getMediaList().get(0).getFilePath());
            } else if (record.getType() == 3) {
                uploadVoice(record, (record.getMediaList()
                        .get(0)).getFilePath());
            } else if (record.getType() == 4) {
                uploadVideo(record, (record.getMediaList()
                        .get(0)).getFilePath());
            }
        } else {
            notifyUploadFinished();
        }
    }

    /**
     * Playback stops when the screen pauses, but only while progress is above zero, and progress
     * goes back to 0.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (getPlayProgress() > 0) {
            stopPlayback(0);
        }
    }

    /**
     * Registers for the broadcasts handled in onEventMainThread; unregisterEvents undoes it.
     */
    @Override
    public void registerEvents() {
        eventBus.register(this);
    }
}
