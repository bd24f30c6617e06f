/*
 * Shows the signed-in user's saved collection items in a pull-to-load list, and either opens,
 * plays and deletes them or forwards a chosen one to a contact or group, depending on the fromType
 * argument. newInstance packs the arguments, parseArguments reads them back, and initViews finds
 * the views before initRecyclerView wires the adapter, starts the first ContactHelper request and
 * installs the click handlers. Loaded items accumulate in the records list, which the adapter
 * shares, and each successful request appends to it. Deletion removes nothing directly:
 * deleteRecord posts an event on the event bus that onEventMainThread, registered in loadData,
 * uses to drop the row. Audio rows play through a VoiceRecorder while a handler ticks a progress
 * counter every 50 ms until the clip's duration is reached.
 */
package valralia;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.FileDownloadActivity;
import com.calnonia.socialconnect.activity.RecordSetListAct;
import com.calnonia.socialconnect.adapter.MyCollectAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.MessageSummaryHelper;
import com.calnonia.socialconnect.view.RecommendDialog;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StoragePaths;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import app.base.BaseFragment;
import app.unreadbadge.CollectManager;
import handler.MediaHandler;
import app.im.send.IMSendManager;
import logging.Logger;
import app.chat.media.AudioManager;
import app.chat.media.ExtJsonCodec;
import app.voice.VoiceRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private SpringView springView;
    private MyCollectAdapter collectAdapter;
    /**
     * Zero puts the list in browse mode, where taps open an item and long presses offer deletion;
     * any other value makes a tap offer to forward the item to targetContact.
     */
    private int fromType;
    protected long showAccountId;
    /**
     * Sent as the filter with each list request and compared with incoming delete events; a
     * fragment whose type is 0 accepts deletions of every type.
     */
    private int type;
    private String keyword;
    /**
     * Recipient used only in forward mode; forwardRecord accepts a VirtualHomeInfo, sent to a
     * group, or a CloudContact, sent to one account, and ignores anything else.
     */
    private AbsModel targetContact;
    /**
     * The same list instance is handed to MyCollectAdapter, so adding or removing here and then
     * calling a notify method is what changes the rows on screen.
     */
    private List<MyRecord> records;
    /**
     * Comma-joined ids of every loaded record, rebuilt before each load-more request and sent with
     * it; it is still null for the first request.
     */
    private String recordIds;
    //音频播放的对象
    protected VoiceRecorder audioPlayer;
    /**
     * Length of the playing clip in milliseconds, taken from the resource's file time times 1000.
     */
    private int audioDuration;
    /**
     * Milliseconds counted so far for the playing clip, advanced by playStep on each handler tick
     * and reset to 0 when playback ends or is stopped.
     */
    private int audioPosition;
    /**
     * Step added to audioPosition per tick; it matches the 50 ms delay used when reposting
     * progressThread, so the counter tracks elapsed time.
     */
    private final int playStep = 50;
    /**
     * Handler that both runs the progress ticks (message 1010) and reports download failures
     * (message 1011); Message.obtain targets it, so it is a Handler subclass.
     */
    private MediaHandler mediaHandler;

    /**
     * Builds the fragment with its four arguments under the keys that parseArguments reads back;
     * the contact goes in as a Serializable so it survives the fragment being recreated.
     */
    public static CollectFragment newInstance(long id, int type, int fromType, AbsModel targetContact) {
        CollectFragment f = new CollectFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("showAccountId", id);
        bundle.putInt("type", type);
        bundle.putInt("fromType", fromType);
        bundle.putSerializable("targetContact", targetContact);
        f.setArguments(bundle);
        return f;
    }


    @Override
    protected void parseArguments(Bundle bundle) {
        // With no arguments the fields keep their defaults, so fromType and type stay 0 and
        // targetContact stays null, which means browse mode with type 0.
        if (bundle == null) {
            return;
        }
        showAccountId = bundle.getLong("showAccountId");
        type = bundle.getInt("type");
        fromType = bundle.getInt("fromType");
        targetContact = (AbsModel) bundle.getSerializable("targetContact");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_person_in_formation;
    }

    /**
     * Called once from initViews after both views are found; it must run before any load or click,
     * because every listener here reads records, collectAdapter and mediaHandler.
     */
    private void initRecyclerView() {
        recyclerView.setHasFixedSize(true);
        springView.setType(SpringView.Type.FOLLOW);
        springView.setGive(SpringView.Give.BOTH);
        records = new ArrayList<>();
        springView.setFooter(new SpringFooter(activity));
        springView.setHeader(new SpringHeader(activity));
        collectAdapter = new MyCollectAdapter(activity, records);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(collectAdapter);
        ((SimpleItemAnimator) recyclerView
                .getItemAnimator())
                .setSupportsChangeAnimations(false);

        // Pull-down only ends the spring animation without reloading; pull-up fetches the next
        // batch.
        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadMore() {
                showWaitDialog();
                // Rebuilt from scratch each time: ids 3 and 7 first give ",3,7", and the substring
                // drops the leading comma to send "3,7". With an empty list the string stays blank
                // and is sent as empty.
                recordIds = "";
                if (records != null && records.size() > 0) {
                    for (MyRecord record : records) {
                        recordIds = recordIds + "," + record.getId();
                    }
                }
                if (StringUtil.isNotBlank(recordIds)) recordIds = recordIds.substring(1);
                loadRecords();
            }
        });
        // The empty view is attached to the RecyclerView's parent, so the adapter shows it while
        // records has no items.
        collectAdapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        // The first load runs with recordIds still null; the wait dialog is dismissed in either
        // callback of loadRecords.
        showWaitDialog();
        loadRecords();
        // The handler must exist before any audio playback, because playAudio and onPause use
        // mediaHandler and progressThread.
        initHandler();
        audioPlayer = new VoiceRecorder(activity);
        collectAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Rejects positions outside records so records.get cannot throw; returning false
                // leaves the long press unconsumed.
                if (position < 0 || position >= records.size()) {
                    return false;
                }
                // Deletion is offered only in browse mode; in forward mode the long press is still
                // consumed but does nothing.
                if (fromType == 0) confirmDelete(position);
                return true;
            }
        });
        collectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                if (position < 0 || position >= records.size()) {
                    return;
                }

                final MyRecord record = records.get(position);
                // Browse mode dispatches on the record's type: types 5 to 9 each have their own
                // viewer, and every other type opens the generic collect detail page by record id.
                if (fromType == 0) {
                    // A merged item is turned into a message whose ext JSON holds the compressed
                    // record list; that JSON is parked in MessageSummaryHelper before
                    // RecordSetListAct starts, so the activity can pick it up there.
                    if (record.getType() == 5) {
                        IM im = buildCollectForwardMessage(record.getCreateTime(), record.getMediaList());
                        String extJson = im.getExtJson();
                        try {
                            MessageSummaryHelper.setPendingJson(new JSONObject(extJson));
                            Intent intent = new Intent(activity, RecordSetListAct.class);
                            intent.putExtra("from", 10);
                            intent.putExtra("collectId", record.getId());
                            ActivityLauncher.startActivityWithAnim(activity, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (record.getType() == 6) {
                        try {
                            MediaResource resource = record.getMediaList().get(0);
                            // Chat-record item: the first media's content holds the record data,
                            // and ExtJsonCodec wraps it into client JSON before it is parked for
                            // RecordSetListAct.
                            MessageSummaryHelper.setPendingJson(new JSONObject(ExtJsonCodec.buildClientJson(resource.getContent())));
                            Intent intent = new Intent(activity, RecordSetListAct.class);
                            intent.putExtra("from", 10);
                            intent.putExtra("collectId", record.getId());
                            ActivityLauncher.startActivityWithAnim(activity, intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (record.getType() == 7) {
                        try {
                            MediaResource resource = record.getMediaList().get(0);
                            // Location item: coordinates and place name come from the first
                            // media's JSON content; optDouble yields NaN for a missing key, which
                            // is passed on unchanged.
                            JSONObject obj = new JSONObject(resource.getContent());
                            double lat = obj.optDouble("lat");
                            double lng = obj.optDouble("lng");
                            String location = obj.optString("location");
                            SocialActivityLauncher.checkLocationSupport(activity, location, lat, lng);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if (record.getType() == 8) {
                        // Link item: url, title, content and image are pulled out of the record's
                        // ext JSON into a link message for the article viewer.
                        IM im = buildLinkMessage(record);
                        SocialActivityLauncher.openArticleDetail(activity, im);
                        return;
                    }
                    if (record.getType() == 9) {
                        // File item: only the first media resource is used to describe the file to
                        // the download screen.
                        MediaResource resource = record.getMediaList().get(0);
                        IM im = buildFileMessage(resource);
                        Intent intent = new Intent(activity, FileDownloadActivity.class);
                        intent.putExtra("im", im);
                        startActivity(intent);
                        return;
                    }
                    SocialActivityLauncher.openCollectDetail(activity, record.getId(), 1000);
                } else {
                    // Forward mode: type 3 items are refused with a toast, and the rest are
                    // previewed in a RecommendDialog before sending.
                    if (record.getType() == 3) {
                        showToast("语音不能转发");
                        return;
                    }
                    // These defaults cover types with no branch below, which are previewed with
                    // file type 0 and no text or path.
                    String content = "";
                    int fileType = 0;
                    String filePath = "";
                    // The record type is mapped to the preview file type: 1 gives 0 with the text,
                    // 2 gives 1 with the media path, 4 gives 5 with the media image path, 5 and 6
                    // give 15, and 7 gives 8, with fixed labels for 5 to 7.
                    if (record.getType() == 1) {
                        fileType = 0;
                        content = record.getContent();
                    } else if (record.getType() == 2) {
                        fileType = 1;
                        content = record.getContent();
                        filePath = record.getMediaList().get(0).getFilePath();
                    } else if (record.getType() == 4) {
                        fileType = 5;
                        content = record.getContent();
                        filePath = record.getMediaList().get(0).getFileImagePath();
                    } else if (record.getType() == 5) {
                        fileType = 15;
                        content = "[合并收藏]";
                    } else if (record.getType() == 6) {
                        fileType = 15;
                        content = "[聊天记录]";
                    } else if (record.getType() == 7) {
                        fileType = 8;
                        content = "[位置]";
                    }
                    final RecommendDialog dialog = new RecommendDialog(activity, fileType, targetContact, content, filePath);
                    dialog.show();
                    // Confirming hands the typed note and this dialog to forwardRecord, which
                    // dismisses it once the delayed send has run.
                    dialog.setListener(new RecommendDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            forwardRecord(activity, record, targetContact, text, dialog);
                        }
                    });
                }
            }
        });
        collectAdapter.setActionListener(new MyCollectAdapter.CollectActionListener() {
            @Override
            public void onAction(int action, int position) {
                // Action 3 is the adapter's play control; the clip is always the first media
                // resource and is routed to the earpiece stream.
                if (action == 3) {
                    final MyRecord record = records.get(position);
                    final MediaResource resource = record.getMediaList().get(0);
                    playAudio(record, position, resource.getFilePath(), VoiceRecorder.STREAM_EARPIECE);
                }
            }
        });
    }

    /**
     * Asks before deleting: the OK listener only starts deleteRecord for the same position, and
     * Cancel dismisses the dialog.
     */
    private void confirmDelete(final int position) {
        InputDialog.Builder builder = new InputDialog.Builder(activity);
        builder.setMessage("确定删除收藏吗？").setOkColor(R.color.blackzi).setOkButton("确定", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface di, View v) {
                deleteRecord(position);
            }
        }).setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface di, View v) {
                di.dismiss();
            }
        }).create().show();
    }

    private void initHandler() {
        mediaHandler = new MediaHandler(activity, new MediaHandler.HandlerCallback() {
            @Override
            public void handleMessage(Message msg) {
                // 1010 is a progress tick; 1011 is a download result carrying the byte count in
                // obj.
                switch (msg.what) {
                    case 1010:
                        // Keeps ticking while the counter has not passed the duration. Example:
                        // file time 2 gives 2000 ms; starting at 50 the counter climbs 100, 150 up
                        // to 2050, and the next tick, finding 2050 over 2000, resets the row after
                        // about 2 seconds of 50 ms steps.
                        if (audioPosition <= audioDuration) {
                            audioPosition = audioPosition + playStep;
                            mediaHandler.postDelayed(progressThread, 50);
                        } else {
                            // Playback is treated as finished here, so the adapter's playing flag
                            // and highlighted row are cleared and every row rebinds.
                            audioPosition = 0;
                            collectAdapter.setAudioPlaying(false);
                            collectAdapter.setPlayPosition(-1);
                            collectAdapter.notifyDataSetChanged();
                        }
                        break;
                    case 1011:
                        // The download thread sends this with the returned size when it is not
                        // positive, or with 0 after an exception, so from that thread the failure
                        // toast shows; a positive obj would show the success text.
                        if ((Integer) msg.obj > 0) {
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
     * Although declared as a Thread, it is only posted to mediaHandler as a Runnable and never
     * started, so run executes on the handler's thread and just queues a 1010 tick; keeping one
     * instance lets removeCallbacks cancel the pending tick.
     */
    Thread progressThread = new Thread() {
        @Override
        public void run() {
            mediaHandler.sendEmptyMessage(1010);
            super.run();
        }
    };

    /**
     * Makes sure a playable local file exists: an existing non-blank path runs onExists at once on
     * the caller's thread, otherwise the first media's remote path is downloaded on a new thread
     * into a time-stamped .amr file in the user audio directory.
     */
    protected void ensureAudioFile(final MyRecord record, final int position, String filePath, final Runnable onExists, final Runnable onDowzloaded) {
        final MediaResource resource = record.getMediaList().get(0);
        if (StringUtil.isNotBlank(filePath) && (new File(filePath)).exists()) {
            if (onExists != null) onExists.run();
            return;
        }
        // With no remote path there is nothing to download, so the user sees a failure toast and
        // neither callback runs.
        if (TextUtils.isEmpty(resource.getFilePath())) {
            Toast.makeText(activity, "获取语音文件失败", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userDirFor = StoragePaths.getUserDirFor("AUDIO");
                    String audioFilePath = userDirFor + File.separator + System.currentTimeMillis()
                            + ".amr";
                    // downloadFile returns the byte count written; only a positive result counts
                    // as success.
                    int filesize = FileUtils.downloadFile(ImageUrlUtil.toDownloadUrl(resource.getFilePath()), audioFilePath);
                    if (filesize > 0) {
                        // Storing the local path on the resource lets the retry in onDowzloaded
                        // find the file and take the onExists branch.
                        resource.setFilePath(audioFilePath);
                        // The callback is skipped once the activity is finishing, and is run on
                        // the UI thread because it touches the adapter and the player.
                        if (!activity.isFinishing() && onDowzloaded != null) {
                            activity.runOnUiThread(onDowzloaded);
                        }
                    } else {
                        Message.obtain(mediaHandler, 1011, filesize).sendToTarget();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Message.obtain(mediaHandler, 1011, 0).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * Plays or toggles the clip for one row, first checking storage permission; without it the
     * call only requests the permission and returns, so the user must tap again.
     */
    protected void playAudio(final MyRecord record, final int position, String filePath, final int stream) {
        IPermissionEnum.PERMISSION permission = IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE;
        if (!hasPermission(permission)) {
            requestPermissions(permission);
            return;
        }
        final MediaResource resource = record.getMediaList().get(0);
        // The cast binds to getFileTime() alone, so the time is converted to int first and then
        // scaled to milliseconds; 3 gives 3000.
        audioDuration = (int) resource.getFileTime() * 1000;
        ensureAudioFile(record, position, filePath, new Runnable() {
            @Override
            public void run() {
                // Three cases: tapping the playing row stops it, tapping another row while
                // something plays restarts the player on the new clip, and tapping with nothing
                // playing starts fresh.
                if (collectAdapter.isAudioPlaying()) {
                    if (collectAdapter.getPlayPosition() == position) {
                        audioPlayer.stopPlayback();
                        collectAdapter.setPlayPosition(-1);
                        collectAdapter.setAudioPlaying(false);
                        mediaHandler.removeCallbacks(progressThread);
                        // Removing the pending tick before clearing the counter keeps an old tick
                        // from advancing the stopped clip.
                        audioPosition = 0;
                    } else {
                        mediaHandler.removeCallbacks(progressThread);
                        audioPlayer.stopPlayback();
                        collectAdapter.setPlayPosition(position);
                        // When switching rows the counter starts at 0 rather than playStep, so it
                        // takes one tick longer to pass the duration than a fresh start.
                        audioPosition = 0;
                        audioPlayer.startPlayback(filePath, stream);
                        mediaHandler.postDelayed(progressThread, 50);
                    }
                } else {
                    collectAdapter.setAudioPlaying(true);
                    // A fresh start counts the first 50 ms up front, matching the delayed first
                    // tick.
                    audioPosition = playStep;
                    audioPlayer.startPlayback(filePath, stream);
                    collectAdapter.setPlayPosition(position);
                    mediaHandler.postDelayed(progressThread, 50);
                }
                // One full rebind after any of the three cases refreshes the play state on every
                // row.
                collectAdapter.notifyDataSetChanged();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // After downloading, the call recurses with the saved local path, which now
                // exists, so playback proceeds through the onExists branch.
                String filePath = resource.getFilePath();
                playAudio(record, position, filePath, stream);
            }
        });
    }

    @Override
    public void loadData() {
        // Registration here is undone in onViewCleanup; deleteRecord relies on it for the deleted
        // row to disappear from this list.
        eventBus.register(this);
    }

    private void loadRecords() {
        // Sends the ids already loaded, the type filter and keyword; results are only appended, so
        // no request here clears the list.
        ContactHelper.getCollectList(10, recordIds, type, keyword, new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject object) {
                dismissTip();
                springView.onFinishFreshAndLoad();
                // Each JSON object becomes a MyRecord appended at the end; an empty or missing
                // list shows "nothing more" only when rows are already shown, so an empty first
                // load just leaves the empty view.
                JSONArray jsonArray = object.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        MyRecord record = new MyRecord(jsonObject);
                        records.add(record);
                    }
                } else {
                    if (records.size() > 0) {
                        showToast("没有更多了");
                    }
                }
                collectAdapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Object tag, String message) {
                // Both callbacks end the spring animation and dismiss the wait dialog, so a failed
                // request does not leave the list in its loading state.
                springView.onFinishFreshAndLoad();
                dismissTip();
                showToast(message);
            }
        });
    }

    /**
     * Deletes on the server by the record's id; the row itself is removed only when the posted
     * delete event reaches onEventMainThread.
     */
    private void deleteRecord(final int position) {
        showWaitDialog();
        ContactHelper.deleteCollect(records.get(position).getId(), new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject object) {
                dismissTip();
                // The record is looked up again by the position captured when the delete was
                // confirmed.
                MyRecord record = records.get(position);
                // Type 4 items also have their local entry updated through CollectManager, using
                // the first media's file path.
                if (record.getType() == 4) {
                    CollectManager.getInstance().updateLocalCollect(activity, false, record.getId() + "", record.getMediaList().get(0).getFilePath());
                }
                // The Intent travels over the event bus with the type and id, so any registered
                // subscriber, including this fragment, can drop the item.
                Intent intent = new Intent("com.calnonia.action.ACTION_DELETE_COLLECT");
                intent.putExtra("type", records.get(position).getType());
                intent.putExtra("id", records.get(position).getId());
                eventBus.post(intent);
            }

            @Override
            public void onError(Object tag, String message) {
                dismissTip();
                showToast(message);
            }
        });
    }

    /**
     * Works out the destination from the contact type, then after 200 ms on a new Handler sends
     * the optional note followed by the record, and closes the dialog and the host activity.
     */
    public void forwardRecord(Activity activity, final MyRecord record, AbsModel targetContact, final String text, final Dialog dialog) {
        final long toAccount;
        final long groupId;
        final boolean private0;
        final int talkChannel;
        // Group target: no account, the contact's id as the group, private0 true unless privacy is
        // 6, and talk channel 1.
        if (targetContact instanceof VirtualHomeInfo) {
            toAccount = 0;
            groupId = targetContact.getId();
            private0 = (((VirtualHomeInfo) targetContact).getPrivacy() != 6);
            talkChannel = 1;
        } else if (targetContact instanceof CloudContact) {
            toAccount = targetContact.getId();
            groupId = 0;
            private0 = false;
            talkChannel = ((CloudContact) targetContact).getTalkChannel();
        } else {
            // Any other contact type returns before anything is posted, leaving the dialog open.
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The typed note goes out first as its own text message, and only when it is not
                // blank.
                if (StringUtil.isNotBlank(text)) {
                    ImChatHelper.sendTextMessage(activity, "", "", text, 0, toAccount, groupId, targetContact.getName(), !private0, talkChannel);
                }
                if (record.getType() == 1) {
                    ImChatHelper.sendTextMessage(activity, "", "", record.getContent(), 0, toAccount, groupId, targetContact.getName(), !private0, talkChannel);
                } else if (record.getType() == 2) {
                    MediaResource resource = record.getMediaList().get(0);
                    // Each media record's resource gets a file type before sending: record type 2
                    // sets 1, 4 sets 5, 6 sets 15 and 7 sets 8.
                    resource.setFileType(1);
                    ImChatHelper.sendMedia(activity, resource, toAccount, groupId, targetContact.getName(), !private0, talkChannel);
                } else if (record.getType() == 4) {
                    MediaResource resource = record.getMediaList().get(0);
                    resource.setFileType(5);
                    ImChatHelper.sendMedia(activity, resource, toAccount, groupId, targetContact.getName(), !private0, talkChannel);
                } else if (record.getType() == 5) {
                    // A merged item is re-sent as one combined message: its media become IM
                    // objects, are packed into a record-list message and handed to IMSendManager.
                    List imList = toMessageList(targetContact, record.getMediaList());
                    IM im = buildForwardMessage(imList, targetContact, talkChannel);
                    IMSendManager.getInstance().submit(activity, 6, im);
                } else if (record.getType() == 6) {
                    MediaResource resource = record.getMediaList().get(0);
                    resource.setFileType(15);
                    ImChatHelper.sendMedia(activity, resource, toAccount, groupId, targetContact.getName(), !private0, talkChannel);
                } else if (record.getType() == 7) {
                    MediaResource resource = record.getMediaList().get(0);
                    resource.setFileType(8);
                    ImChatHelper.sendMedia(activity, resource, toAccount, groupId, targetContact.getName(), !private0, talkChannel);
                }
                // Only a FragmentActivity host gets the success toast, but the dialog is dismissed
                // and the activity finished for every accepted contact type.
                if (activity instanceof FragmentActivity) {
                    Logger.toast(activity, activity.getString(R.string.transpond_success));
                }
                dialog.dismiss();
                activity.finish();
            }
        }, 200);
    }

    /**
     * Packs every media item of a merged collection into a record-list JSON titled 我的收藏,
     * compresses it into the message's client JSON and ties the message to a conversation thread;
     * returns null if the JSON cannot be built or compression yields nothing.
     */
    private IM buildCollectForwardMessage(long collectCreateTime, ArrayList<MediaResource> imList) {
        String title = "我的收藏";
        JSONObject rsJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < imList.size(); i++) {
            MediaResource resource = imList.get(i);
            try {
                JSONObject temp = new JSONObject();
                // The logo is the current account's, while sender name and account id come from
                // each item's original sender.
                temp.put("sLogo", AccountManager.getInstance().getLogo());
                temp.put("fileTime", resource.getFileTime());
                temp.put("fileSize", resource.getFileSize());
                temp.put("sAid", resource.getFromPersonAid());
                temp.put("sName", resource.getFromPersonName());
                temp.put("createTime", collectCreateTime);
                temp.put("fromCreateTime", resource.getFromCreateTime());
                temp.put("fileImagePath", resource.getFileImagePath());
                temp.put("filePath", resource.getFilePath());
                temp.put("fileType", resource.getFileType());
                // The item content is stored twice, as extJson and as msg.
                temp.put("extJson", resource.getContent());
                temp.put("msg", resource.getContent());
                jsonArray.put(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            rsJson.put("recordList", jsonArray);
            rsJson.put("title", title);
            rsJson.put("recordType", 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        final IM im = new IM();
        im.setSendToNet(true);
        im.setNeedToUpload(false);
        im.setSendExtJson(true);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setRoomType(0);
        im.setFileType(15);
        im.setMsg("");
        im.setDate(System.currentTimeMillis());

        try {
            JSONObject extobj = new JSONObject();
            String rsJsonSrc = rsJson.toString();
            // The compressed text has '/' turned into '_' and '+' into '-' before it is stored
            // under recordSet.
            String rsJsonZip = StringUtil.compress(rsJsonSrc);
            if (TextUtils.isEmpty(rsJsonZip)) {
                Logger.log("IM转发", "IM转发 - 压缩错误");
                return null;
            }
            extobj.put("recordSet", rsJsonZip.replaceAll("/", "_").replaceAll("\\+", "-"));
            im.addExtJsonNode("clientJson", extobj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        im.setStatus(0);
        // The thread id comes from the conversation helper for this message and is stored as its
        // group id.
        long groupId = ImConversationHelper.getOrCreateThreadId(activity, im, 0);
        im.setGroupId(groupId);
        return im;
    }

    /**
     * Reads url, title, content and img out of the record's ext JSON and rebuilds them under
     * clientJson.link in a type 23 message; a JSON error leaves the ext JSON unset but still
     * returns the message.
     */
    private IM buildLinkMessage(MyRecord record) {
        String clientJson = record.getExtJsonStr();
        String url = JsonReflector.getValue(clientJson, "url", String.class);
        String title = JsonReflector.getValue(clientJson, "title", String.class);
        String content = JsonReflector.getValue(clientJson, "content", String.class);
        String img = JsonReflector.getValue(clientJson, "img", String.class);

        IM im = new IM();
        im.setSendToNet(true);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setFileType(23);
        im.setDate(System.currentTimeMillis());
        im.setMsg(url);
        im.setSendExtJson(true);
        im.setNeedToUpload(false);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonClientJson = new JSONObject();
            JSONObject jsonLink = new JSONObject();
            jsonLink.put("url", url);
            jsonLink.put("title", title);
            jsonLink.put("content", content);
            jsonLink.put("img", img);
            jsonClientJson.put("link", jsonLink);
            jsonObject.put("clientJson", jsonClientJson);
            im.setExtJson(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return im;
    }

    /**
     * Describes one file resource as a type 9 message with its path, its name as the text, its
     * size and preview image path; here it is used only as the extra for FileDownloadActivity.
     */
    private IM buildFileMessage(MediaResource imList) {
        IM im = new IM();
        im.setSendToNet(true);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setFileType(9);
        im.setFilePath(imList.getFilePath());
        im.setMsg(imList.getFileName());
        im.setFileSize(imList.getFileSize());
        im.setFileImagePath(imList.getFileImagePath());
        return im;
    }

    /**
     * Turns each media resource into an IM from the current account, addressed by group id for a
     * VirtualHomeInfo and by account otherwise, and dated with the item's original creation time.
     */
    private List<IM> toMessageList(AbsModel targetContact, ArrayList<MediaResource> imList) {
        List<IM> imss = new ArrayList<>();
        for (MediaResource resource : imList) {
            IM im = new IM();
            im.setStatus(0);
            im.setAccountId(AccountManager.getInstance().getAccountId());
            im.setFromAccount(AccountManager.getInstance().getAccountId());
            if (targetContact instanceof VirtualHomeInfo) {
                im.setImGroupId(targetContact.getId());
            } else {
                im.setToAccount(targetContact.getId());
            }
            im.setDate(resource.getFromCreateTime());
            im.setTopicId(0);
            im.setType(0);
            // Only the fields for the resource's own file type are copied: text for 0, length and
            // path for 3, those plus preview path for 5, path for 1, and the content as ext JSON
            // for 15 and 8; other types carry just the type.
            int fileType = resource.getFileType();
            if (fileType == 0) {
                im.setMsg(resource.getContent());
            } else if (fileType == 3) {
                im.setFileTime(resource.getFileTime());
                im.setFilePath(resource.getFilePath());
            } else if (fileType == 5) {
                im.setFileTime(resource.getFileTime());
                im.setFilePath(resource.getFilePath());
                im.setFileImagePath(resource.getFileImagePath());
            } else if (fileType == 1) {
                im.setFilePath(resource.getFilePath());
            } else if (fileType == 15 || fileType == 8) {
                im.setExtJson(resource.getContent());
            }
            im.setFileType(fileType);
            imss.add(im);
        }
        return imss;
    }


    /**
     * Same packing as buildCollectForwardMessage, but every entry names the current user as
     * sender, the record set also carries sender name, logo and creation time, and the message is
     * addressed to the target with talkChannel set through setShowFlagNew.
     */
    private IM buildForwardMessage(List<IM> imList, AbsModel targetContact, int talkChannel) {
        long from = AccountManager.getInstance().getAccountId();
        String fromlogo = AccountManager.getInstance().getLogo();
        String fromName = AccountManager.getInstance().getUserName();
        long now = System.currentTimeMillis();
        String title = "收藏";
        JSONObject rsJson = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < imList.size(); i++) {
            IM im = imList.get(i);
            try {
                JSONObject temp = new JSONObject();
                temp.put("sLogo", AccountManager.getInstance().getLogo());
                temp.put("fileTime", im.getFileTime());
                temp.put("fileSize", im.getFileSize());
                temp.put("sAid", from);
                temp.put("sName", fromName);
                temp.put("sourceId", im.getImId());
                // Entries use each IM's date, which toMessageList took from the original item's
                // creation time, for both createTime and fromCreateTime.
                temp.put("createTime", im.getDate());
                temp.put("fromCreateTime", im.getDate());
                temp.put("fileImagePath", im.getFileImagePath());
                temp.put("filePath", im.getFilePath());
                temp.put("fileType", im.getFileType());
                temp.put("msg", im.getMsg());
                temp.put("extJson", im.getExtJson());
                jsonArray.put(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            rsJson.put("recordList", jsonArray);
            rsJson.put("title", title);
            rsJson.put("sAid", from);
            rsJson.put("sLogo", fromlogo);
            rsJson.put("sName", fromName);
            rsJson.put("createTime", now);

            rsJson.put("recordType", 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        final IM im = new IM();
        im.setSendToNet(true);
        im.setNeedToUpload(false);
        im.setSendExtJson(true);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setRoomType(0);
        if (targetContact instanceof VirtualHomeInfo) {
            im.setImGroupId(targetContact.getId());
        } else {
            im.setToAccount(targetContact.getId());
        }
        im.setToAccountName(targetContact.getName());
        im.setFileType(15);
        im.setMsg("");
        im.setDate(System.currentTimeMillis());
        im.setShowFlagNew(talkChannel);
        try {
            JSONObject extobj = new JSONObject();
            String rsJsonSrc = rsJson.toString();
            String rsJsonZip = StringUtil.compress(rsJsonSrc);
            if (TextUtils.isEmpty(rsJsonZip)) {
                Logger.log("IM转发", "IM转发 - 压缩错误");
                return null;
            }
            // Same character substitution as in buildCollectForwardMessage.
            extobj.put("recordSet", rsJsonZip.replaceAll("/", "_").replaceAll("\\+", "-"));
            im.addExtJsonNode("clientJson", extobj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        im.setStatus(0);
        long groupId = ImConversationHelper.getOrCreateThreadId(activity, im, 0);
        im.setGroupId(groupId);
        return im;
    }

    @Override
    public void onViewCleanup() {
        // Pairs with loadData, so the fragment stops receiving delete events once its view is
        // cleaned up.
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        // Superclass handling runs first; a null intent is then ignored.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equals("com.calnonia.action.ACTION_DELETE_COLLECT")) {
            int type = intent.getIntExtra("type", -1);
            long id = intent.getLongExtra("id", -1);
            int index = -1;
            // A mismatched type is ignored unless this list's type is 0, so the type 0 list drops
            // deletions of any type while a typed list drops only its own.
            if (this.type != type) {
                if (this.type != 0) {
                    return;
                }
            }
            // Rows are matched by id, so the index found here need not equal the position used in
            // deleteRecord.
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getId() == id) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                records.remove(index);
                // notifyItemRemoved updates only the removed row instead of rebinding the whole
                // list.
                collectAdapter.notifyItemRemoved(index);
            }
        }
    }


    @Override
    public void onPause() {
        // Leaving the screen stops any clip, clears the adapter's play state, cancels the pending
        // progress tick and cancels the shared AudioManager.
        super.onPause();
        audioPosition = 0;
        audioPlayer.stopPlayback();
        collectAdapter.setPlayPosition(-1);
        collectAdapter.setAudioPlaying(false);
        collectAdapter.notifyDataSetChanged();
        mediaHandler.removeCallbacks(progressThread);
        AudioManager.getInstance().cancel();
    }

    @Override
    protected void initViews(View view) {

        // Both views must be found before initRecyclerView, which uses them at once; the recycler
        // id is taken from the com.luck.picture.lib R class.
        recyclerView = (RecyclerView) view.findViewById(com.luck.picture.lib.R.id.recyclerView);
        springView = (SpringView) view.findViewById(R.id.swipeRefreshLayout);

        initRecyclerView();
    }
}
