/*
 * Builds an overlay where a long press on the robot button records speech, searches contacts,
 * personal records and calendar entries for the recognized or typed text, and can run a spoken
 * command after a three-second countdown. A long press opens the panel and, after 0 or 400 ms,
 * starts the recorder, the wave animation and recognition. Partial results reach onPartialResult,
 * which writes them into the input view. That view's onSubmit callback calls onSearchTextChanged,
 * which rebuilds the shared results list from the three sources, sorts it by item type and lets
 * CommandMatcher decide whether a countdown starts. The countdown ticks and dismissCountDown both
 * use multiFuncFrame's visibility as the flag that a countdown is live.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.bezier.VoiceWaveView;
import com.calnonia.core.blur.BlurringView;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.controller.PermissionHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.FlingGestureCoverView;
import com.calnonia.core.widget.view.VoiceWaveSurfaceView;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ChatLauncher;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.CalendarDetailsActivity;
import com.calnonia.socialconnect.activity.CreateCalendarActivity;
import com.calnonia.socialconnect.activity.SelectNearlyIMChatListAct;
import com.calnonia.socialconnect.activity.VoiceCommandSetAct;
import com.calnonia.socialconnect.controller.RedPointManager;
import com.calnonia.socialconnect.fragment.GroupCloudContactsTabFragment;
import com.calnonia.socialconnect.helper.RecordHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.AgendaUris;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.PinyinUtils;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import account.AccountManager;
import audio.amr.EngineCallback;
import logging.Logger;
import app.unreadbadge.RecordBuilder;
import app.chat.media.AudioParamsHolder;
import app.chat.media.VoiceManager;
import app.voice.VoiceRecorder;

/**
 * Implements the recognition callback so VoiceManager sends partial text and errors back here;
 * countDownRunnable passes this view as the callback when it starts recognition.
 */
public class CusMultiFuncCoverView extends FrameLayout implements VoiceManager.RecognitionCallback {
    protected VoiceWaveSurfaceView voiceWaveSurface;
    protected VoiceWaveView voiceWave;
    /**
     * Last non-empty text given to onSearchTextChanged; runCommand matches commands against this
     * text, not against the result rows.
     */
    private CharSequence searchText;
    private CusEditTextWithDragView inputView;
    private View background;
    /**
     * Press-down coordinates stored on ACTION_DOWN by the robot view's onTouch callback;
     * ACTION_MOVE measures the cancel and lock drags from them.
     */
    protected float downY;
    protected float downX;
    private View audioCloseFrame;
    private View countDownFrame;
    private View multiFuncFrame;
    private VoiceRecorder voiceEngine;
    private CusMultiFuncBottomButtonArrayView bottomButtons;
    private View commandTips;
    private RecyclerView resultList;
    private Context context;
    private View commandSetButton;
    private BlurringView blurringBg;
    private GroupCloudContactsTabFragment contactsFragment;

    /**
     * Whether the main panel (flingRoot) is shown. showPanels and hideMainPanel pass it to
     * showViews and hideViews, so repeated calls do not replay the slide animations.
     */
    private boolean mainShown = false;
    private View rootView;
    private FlingGestureCoverView flingRoot;
    private View contactRoot;
    private View contactBg;
    /**
     * hideContactPanel passes this to hideViews and then sets it back to false.
     */
    private boolean contactPanelShown = false;
    private TextView countDownText;
    private ResultAdapter resultAdapter;

    private CusAudioRobotView robotView;
    /**
     * Set by onLongClick2 when a recording is requested. While it is false, onPartialResult drops
     * text and stopListening returns at once.
     */
    private boolean listening = false;
    /**
     * Backing list shared with resultAdapter. The search methods append to it, refreshResults
     * sorts it in place, and bindItem reads the previous row from it to decide on section headers.
     */
    private ArrayList results = new ArrayList();
    private int searchVersion = 0;
    /**
     * Bound to the looper of the thread that constructs the view; it schedules the one-second
     * countdown ticks.
     */
    private Handler handler = new Handler();

    public CusMultiFuncCoverView(Context context) {
        super(context);
        initViews(context);
    }

    public CusMultiFuncCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CusMultiFuncCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflates the layout, finds every child view and attaches all listeners, then configures the
     * VoiceRecorder. The context is cast to AbsBaseActivity and to Activity, so the view must be
     * built inside such an activity or the cast throws ClassCastException.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_multi_funcover, this);
        contactsFragment = (GroupCloudContactsTabFragment) ((AbsBaseActivity) context).getSupportFragmentManager().findFragmentById(R.id.group_cloud_contacts_tab_fragment);
        voiceWaveSurface = findViewById(R.id.voice_wave);
        voiceWave = new VoiceWaveView(getContext());
        voiceWave.setRadius(30);
        voiceWaveSurface.setTargetView(voiceWave);
        rootView = findViewById(R.id.final_root);
        flingRoot = findViewById(R.id.root);
        LinearLayout llRoot = findViewById(R.id.ll_root);
        RelativeLayout.LayoutParams llRootParams = (RelativeLayout.LayoutParams) llRoot.getLayoutParams();
        // Places the content 14 px below the title bar height; setMargins takes pixel values.
        llRootParams.setMargins(0, ViewHelper.getTitleBarHeight((Activity) context) + 14, 0, 0);
        llRoot.setLayoutParams(llRootParams);
        ((MarginLayoutParams) flingRoot.getLayoutParams()).topMargin = 0;
        flingRoot.requestLayout();
        // The main panel and the contact panel start GONE; showViews makes them visible and slides
        // them in later.
        flingRoot.setVisibility(View.GONE);
        contactRoot = findViewById(R.id.root_contact);
        contactRoot.setVisibility(View.GONE);

        contactBg = findViewById(R.id.root_contact_bg);
        contactBg.setVisibility(GONE);
        // Tapping the contact backdrop dismisses the whole overlay, including any running
        // countdown.
        contactBg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        commandTips = findViewById(R.id.command_tips);


        blurringBg = findViewById(R.id.blurring_bg);

        commandSetButton = findViewById(R.id.command_set);
        commandSetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VoiceCommandSetAct.class);
                ActivityLauncher.startActivityFromContext(context, intent);
            }
        });

        bottomButtons = findViewById(R.id.multi_func_bottom_button_array);
        // Type codes from the button array: 1 opens calendar creation, 2 saves the typed text as a
        // record and closes the panel, 0 sends the text to a chat picker. Codes 0 and 2 refuse
        // empty text with a toast; code 1 opens with no title.
        bottomButtons.setListener(new CusMultiFuncBottomButtonArrayView.OnButtonClickListener() {
            @Override
            public void onButtonClick(int type) {
                if (type == 1) {
                    // 创建日程
                    Intent intent = new Intent(getContext(), CreateCalendarActivity.class);

                    String content = inputView.getCurrentEditTextContent();
                    // The titleTv extra is added only for non-empty text, so the calendar screen
                    // gets no such key otherwise.
                    if (!TextUtils.isEmpty(content))
                        intent.putExtra("titleTv", content);
                    getContext().startActivity(intent);
                }
                if (type == 2) {
                    // 创建记录
                    String content = inputView.getCurrentEditTextContent();
                    if (TextUtils.isEmpty(content)) {
                        Logger.showToast("还没有输入内容");
                        return;
                    }
                    // Builds a record from the activity, the value 1 and the typed text.
                    // dismissCountDown makes the same call for a spoken record command.
                    RecordBuilder.getInstance()
                            .buildRecord((AbsBaseActivity) getContext(), 1
                                    , content, null);

                    // Posts the add-record action on the default EventBus so subscribers for it
                    // can refresh; the toast then reports success.
                    EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_ADD_ONE_MY_RECORD"));
                    Logger.showToast("记录创建成功");


                    hideMainPanel();

                }
                if (type == 0) {
                    // 转发
                    String content = inputView.getCurrentEditTextContent();
                    if (TextUtils.isEmpty(content)) {
                        Logger.showToast("还没有输入内容");
                        return;
                    }
                    // The chat picker receives the text under KEY_CONTENT.
                    Intent intent = new Intent(getContext(), SelectNearlyIMChatListAct.class);
                    intent.putExtra("KEY_CONTENT", content);
                    getContext().startActivity(intent);
                }
            }
        });
        inputView = findViewById(R.id.cus_edittext_with_drag);
        inputView.clearHint();
        // onDrag does nothing and returns false. Each submit, together with its isManual flag,
        // starts a new search.
        inputView.setOnActionCallback(new CusEditTextWithDragView.DragActionCallback() {
            @Override
            public boolean onDrag(float percentage, float dragDistanceX, boolean delete) {
                return false;
            }

            @Override
            public void onSubmit(CharSequence text, boolean isManual) {
                onSearchTextChanged(text, isManual);
            }
        });
        background = findViewById(R.id.bg);
        background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMainPanel();
            }
        });

        // 结果
        resultList = findViewById(R.id.search_result_recyclerview);
        // Registers the result list with the fling root; an upward fling on the panel calls
        // dismiss().
        flingRoot.setCheckCanScrollVerticalView(resultList);
        flingRoot.setOnFlingCallback(new FlingGestureCoverView.OnFlingListener() {
            @Override
            public void onFlingUp() {
                dismiss();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);
        // The adapter wraps the same results list, so any change to the list appears after
        // notifyDataSetChanged.
        resultAdapter = new ResultAdapter(results);
        resultList.setAdapter(resultAdapter);

        // Despite the field name, this runnable starts listening. onLongClick2 posts it, and it
        // starts the wave animation, the robot's recording state, the recorder and recognition in
        // one step, with this view as the recognition callback.
        countDownRunnable = new Runnable() {
            @Override
            public void run() {
                voiceWave.startWave();
                // robotView belongs to this instance of the view.
                robotView.startRecording();
                voiceEngine.startRecording();
                VoiceManager.getInstance().startRecognition(AudioParamsHolder.getInstance().getRecognizer(), CusMultiFuncCoverView.this);
            }
        };
        robotView = findViewById(R.id.audio_robot);
        robotView.setOnFunctionCallback(new CusAudioRobotView.OnFunctionCallback() {
            @Override
            public void onTouch(MotionEvent event) {
                // Both thresholds are converted from dp to px. The up-drag is checked first, so a
                // drag that passes both thresholds shows the cancel hint. Example: if
                // dragUpDistance came out as 180 px, moving from y=500 to y=300 (200 up) shows
                // cancel even after a long left drag.
                int dragUpDistance = DensityUtil.dpToPx(context, 60);
                int dragLeftDistance = DensityUtil.dpToPx(context, 40);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moves made before the recorder is recording are ignored, so the hints
                        // change only during an active recording.
                        if (!voiceEngine.isRecording())
                            return;
                        float currentX = event.getX();
                        float currentY = event.getY();

                        if (downY - currentY > dragUpDistance) {
                            voiceEngine.showCancelHint();
                        } else if (downX - currentX > dragLeftDistance) {
                            voiceEngine.showLockHint();
                        } else {
                            voiceEngine.showRecordHint();
                        }
                        break;

                }
            }
            @Override
            public void onClick5() {

            }

            @Override
            public void onLongClick2() {
                // Captured before showPanels sets mainShown to true, so it records whether this
                // press opened the panel.
                boolean firstShow = !mainShown;
                hideContactPanel();
                showPanels();
                // Without audio and storage permission the panel still opens but nothing records;
                // checkPermissions has already requested both.
                if (!checkPermissions()) {
                    return;
                }
                // Only a press that opens the panel clears old results and shows the blur. On a
                // press while the panel is open the old rows stay until new text arrives; only the
                // input text is cleared.
                if (firstShow)
                    showSearchBlur();
                inputView.clearTextAndSetHint();

                listening = true;
                // The 400 ms delay on first open is longer than the 250 ms slide-in in showViews.
                // Otherwise the runnable is posted with no delay.
                postDelayed(countDownRunnable, firstShow ? 400 : 0);
            }

            @Override
            public void onPressUp() {
                // Removing the pending runnable first means a release within the start delay never
                // starts the recorder. stopListening(true) then stops wave, recorder and
                // recognition as long as listening is set.
                removeCallbacks(countDownRunnable);
                stopListening(true);
            }

            @Override
            public void onPressCancel() {
                // Cancelling finishes the recording with true before stopListening. listening is
                // cleared afterwards so late recognition results are dropped.
                removeCallbacks(countDownRunnable);
                voiceEngine.finishRecording(true);
                stopListening(true);
                listening = false;
            }
        });

        // The recorder is created locked, with minimum and maximum duration set to 0, and is
        // anchored to this view shifted up by the status bar height.
        voiceEngine = new VoiceRecorder(getContext(), true);
        voiceEngine.setLocked(true);
        voiceEngine.setMaxDuration(0);
        voiceEngine.setMinDuration(0);
        voiceEngine.showAtAnchor(this, -KeyboardUtil2.getStatusBarHeight(context));
        // Each encoded audio chunk goes straight to VoiceManager for recognition. The length
        // argument is not passed on, so the whole array is written.
        voiceEngine.setEngineListener(new EngineCallback() {
            @Override
            public void onEncodedData(byte[] data, int length) {
                VoiceManager.getInstance().writeAudio(data);
            }
        });
        voiceEngine.setAmplitudeListener(new VoiceRecorder.AmplitudeListener() {
            @Override
            public void onAmplitude(double amplitude) {
                // Amplitude drives the wave height; the int cast drops the fraction, so 12.7
                // becomes 12.
                voiceWave.setVoiceStrongInt((int) amplitude);
            }
        });

        multiFuncFrame = findViewById(R.id.multi_func_frame);
        multiFuncFrame.setVisibility(View.GONE);
        countDownFrame = findViewById(R.id.count_down_frame);
        countDownFrame.setVisibility(GONE);
        // Any touch on the countdown frame cancels a pending command and resets the input.
        // Returning false leaves the event unconsumed.
        countDownFrame.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismissCountDown(false, null, null);
                return false;
            }
        });
        countDownText = findViewById(R.id.count_down);

        audioCloseFrame = findViewById(R.id.audio_close_frame);
        audioCloseFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Empties results and the input before showing the blur layer. Used when a long press opens
     * the panel and after a stop where the recorder state was 3.
     */
    private void showSearchBlur() {
        clearResults();
        blurringBg.setVisibility(View.VISIBLE);
    }

    /**
     * Appends while holding the lock on results, the same monitor runCommand holds while it scans
     * for the first contact row.
     */
    private void addResult(SearchResult result) {
        synchronized (results) {
            results.add(result);
        }
    }

    /**
     * Returns the list area to its idle state: no rows, command tips visible, bottom buttons
     * hidden, and input text and hint cleared.
     */
    private void clearResults() {
        results.clear();
        resultAdapter.notifyDataSetChanged();
        commandTips.setVisibility(VISIBLE);
        bottomButtons.setVisibility(GONE);
        inputView.clearText();
        inputView.clearHint();
    }

    /**
     * Matches the plain text (see extractPlainText) against the real name and remark of cloud
     * contacts and friends. Friends are put into the map after cloud contacts, so on a shared key
     * the friend entry wins. Direct matching runs for every contact. Pinyin matching is tried only
     * for manual input and only until the first hit of any kind.
     */
    private void searchContacts(CharSequence text, boolean isManual) {
        text = extractPlainText(text);
        final HashMap allContact = new HashMap();
        final HashMap contact = CloudContactHelper.getFriendMap(AccountManager.getInstance());
        final HashMap cloudContact = CloudContactHelper.getCloudContactMap(AccountManager.getInstance());
        if (cloudContact != null) {
            allContact.putAll(cloudContact);
        }
        if (contact != null) {
            allContact.putAll(contact);
        }
        if (!TextUtils.isEmpty(text)) {
            boolean hasResult = false;
            Collection contacts = allContact.values();
            for (Object obj : contacts) {
                CloudContact cc = (CloudContact) obj;
                cc.setNeedRemarkName(false);
                String name = cc.getRealName();
                String remark = cc.getRemark();

                // 正常搜索
                if (name.contains(text) || remark.contains(text)) {
                    // Row text is the name plus the remark in parentheses. Example: name "abc"
                    // with remark "xy" gives "abc(xy)"; searching "xy" sets matchStart 4 and
                    // matchEnd 6.
                    String reserved = name + (!TextUtils.isEmpty(remark) ? String.format("(%s)", remark) : "");
                    SearchResult item = new SearchResult();
                    item.text = reserved;
                    // indexOf finds the first occurrence in the combined string, so a term found
                    // in both name and remark highlights it in the name.
                    item.matchStart = reserved.indexOf(text.toString());
                    item.matchEnd = item.matchStart + text.length();
                    item.logo = cc.getLogo();
                    item.id = cc.getAccountId();
                    // Any friend flag other than 1 is stored as 0.
                    item.friendFlag = cc.getFriendFlag() == 1 ? 1 : 0;
                    item.itemType = SearchResult.TYPE_CONTACT;
                    addResult(item);
                    hasResult = true;
                }
                // 模糊搜索：还没有结果时按拼音匹配
                if (!hasResult && isManual) {
                    // Compares only the letters of each pinyin form as substrings; an empty pinyin
                    // query never matches. Rows found this way keep matchStart -1 and get no
                    // highlight.
                    String pinyinSearch = PinyinUtils.extractLetters(PinyinUtils.toPinyin(text.toString()));
                    String pinyinName = PinyinUtils.extractLetters(PinyinUtils.toPinyin(name));
                    String pinyinRemark = PinyinUtils.extractLetters(PinyinUtils.toPinyin(remark));
                    if (!TextUtils.isEmpty(pinyinSearch) &&
                            (pinyinName.contains(pinyinSearch) || pinyinRemark.contains(pinyinSearch))) {
                        String reserved = name + (!TextUtils.isEmpty(remark) ? String.format("(%s)", remark) : "");
                        SearchResult item = new SearchResult();
                        item.text = reserved;
                        item.friendFlag = cc.getFriendFlag() == 1 ? 1 : 0;
                        item.logo = cc.getLogo();
                        item.id = cc.getAccountId();
                        item.itemType = SearchResult.TYPE_CONTACT;
                        addResult(item);
                        hasResult = true;
                    }
                }
            }
            // With no hit, a single placeholder contact row with id 0 is added so the contact
            // section still appears.
            if (!hasResult) {
                SearchResult item = new SearchResult();
                item.text = "无结果";
                item.itemType = SearchResult.TYPE_CONTACT;
                addResult(item);
            }
            refreshResults();
            // A contact command is tried only when a real contact matched; otherwise the input
            // view is reset.
            if (hasResult)
                runCommandForTypes(SearchResult.TYPE_CONTACT);
            else
                inputView.resetState();
        }
    }

    /**
     * Queries the agenda provider for the current account's events whose summary or remark is LIKE
     * %text%, newest start time first. The text goes in as selection arguments, not into the SQL
     * string.
     */
    private void searchCalendar(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            ContentResolver cr = getContext().getContentResolver();
            Cursor cursor = cr.query(AgendaUris.getAgendaUri(getContext()), null,
                    "accountid =? and  (summary LIKE ? or remark LIKE ?)",
                    new String[]{"" + AccountManager.getInstance().getAccountId(),
                            "%" + text.toString() + "%",
                            "%" + text.toString() + "%"},
                    "start_time desc");
            try {
                // A null or empty cursor adds one placeholder agenda row. Matching rows are then
                // checked again in Java with contains, which is case-sensitive, while SQLite LIKE
                // ignores ASCII case. A row found only by LIKE adds nothing and gets no
                // placeholder.
                if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        long id = cursor.getLong(cursor.getColumnIndex("event_id"));
                        String summary = cursor.getString(cursor.getColumnIndex("summary"));
                        String remark = cursor.getString(cursor.getColumnIndex("remark"));
                        // Summary wins when it contains the text. Otherwise the remark is used if
                        // it contains the text. If neither does, the row is skipped.
                        if (!TextUtils.isEmpty(summary) && summary.contains(text)) {
                        } else {
                            summary = null;
                        }
                        // 日程标题中没有搜索关键词才去搜索日程描述
                        if (TextUtils.isEmpty(summary) && !TextUtils.isEmpty(remark) && remark.contains(text)) {
                            summary = remark;
                        }
                        if (!TextUtils.isEmpty(summary)) {
                            SearchResult item = new SearchResult();
                            item.text = summary;
                            item.matchStart = summary.indexOf(text.toString());
                            item.matchEnd = item.matchStart + text.length();
                            item.itemType = SearchResult.TYPE_AGENDA;
                            item.id = id;
                            addResult(item);
                        }
                    }
                } else {
                    SearchResult item = new SearchResult();
                    item.itemType = SearchResult.TYPE_AGENDA;
                    item.text = "无结果";
                    addResult(item);
                }
            } catch (Exception e) {
                // An exception while reading prints its trace and keeps the rows added so far;
                // finally closes the cursor in every case.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            refreshResults();
        }
    }

    /**
     * Adds one record row per entry RecordHelper returns for the text, highlighting the first
     * occurrence; an empty list gives one placeholder row with id 0.
     */
    private void searchRecords(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            List myRecordList = RecordHelper.getInstance().getRecords(context, text.toString());
            if (!myRecordList.isEmpty()) {
                for (int i = 0; i < myRecordList.size(); i++) {
                    MyRecord model = (MyRecord) myRecordList.get(i);
                    SearchResult item = new SearchResult();
                    item.text = model.getContent();
                    // If the content does not contain the text, matchStart is -1. bindItem then
                    // skips the highlight even when matchEnd (-1 plus the length) is not negative.
                    item.matchStart = item.text.indexOf(text.toString());
                    item.matchEnd = item.matchStart + text.length();
                    item.itemType = SearchResult.TYPE_MY_RECORD;
                    item.id = model.getId();
                    addResult(item);
                }
            } else {
                SearchResult item = new SearchResult();
                item.itemType = SearchResult.TYPE_MY_RECORD;
                item.text = "无结果";
                addResult(item);
            }
            refreshResults();
        }
    }

    private Comparator resultComparator;

    /**
     * Sorts results by itemType ascending: contacts 0, agenda 1, records 2. Collections.sort is
     * stable, so rows keep their insertion order within a type. Records are searched before the
     * calendar, yet agenda rows end up above record rows. The header logic in bindItem depends on
     * this grouping.
     */
    private void refreshResults() {
        if (resultComparator == null) {
            resultComparator = new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareItems((SearchResult) lhs, (SearchResult) rhs);
                }

                public int compareItems(SearchResult lhs, SearchResult rhs) {
                    if (lhs.itemType < rhs.itemType) {
                        return -1;
                    } else if (lhs.itemType > rhs.itemType) {
                        return 1;
                    }
                    return 0;
                }
            };
        }
        Collections.sort(results, resultComparator);

        if (resultAdapter != null) {
            resultAdapter.notifyDataSetChanged();
        }

    }

    /**
     * countDownRunnable starts recording (see initViews). countDownTickRunnable is the tick
     * currently scheduled for the command countdown, kept so a new countdown can remove the old
     * one.
     */
    private Runnable countDownRunnable;
    private Runnable countDownTickRunnable;

    /**
     * Shows the countdown at 3 and ticks once a second. Each tick reads the number back from
     * countDownText, so the text itself is the counter: 3 at 0 s, 2 at 1 s, 1 at 2 s, and the
     * command runs at 3 s. A tick that finds multiFuncFrame not visible stops without
     * rescheduling; this is how dismissCountDown cancels it.
     */
    private void startCountDown(SearchCommand command, SearchResult result) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (multiFuncFrame.getVisibility() == View.VISIBLE) {
                    int count = Integer.parseInt(countDownText.getText().toString());
                    if (count <= 1) {
                        // 开始执行命令了
                        dismissCountDown(true, command, result);
                    } else {
                        countDownText.setText((count - 1) + "");
                        handler.postDelayed(this, 1000);
                    }
                }
            }
        };
        multiFuncFrame.setVisibility(View.VISIBLE);
        countDownFrame.setVisibility(View.VISIBLE);
        countDownText.setText("3");
        // Removes any earlier tick so two countdowns never decrement the same text.
        handler.removeCallbacks(countDownTickRunnable);
        countDownTickRunnable = runnable;
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Ignores empty text. Otherwise it hides the tips, animates the buttons in and rebuilds
     * results from scratch, searching contacts, records and calendar in that order; each search
     * sorts and notifies on its own. Contact commands are tried inside searchContacts, while
     * calendar and record commands are tried here only for manual input.
     */
    private void onSearchTextChanged(CharSequence text, boolean isManual) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        commandTips.setVisibility(GONE);
        bottomButtons.playEntranceAnimation();

        searchVersion++;
        searchText = text;

        // Cleared without a notify; the adapter sees the change at the next refreshResults, which
        // each search runs for non-empty text.
        results.clear();

        searchContacts(text, isManual);
        searchRecords(text);
        searchCalendar(text);

        // These are SearchResult type values, while runCommand compares them with SearchCommand
        // types. Both use 1 for calendar or agenda and 2 for record, so they line up.
        if (isManual) {
            runCommandForTypes(SearchResult.TYPE_AGENDA);
            runCommandForTypes(SearchResult.TYPE_MY_RECORD);
        }
    }

    /**
     * Returns true only when both record-audio and write-storage permissions are granted;
     * otherwise it requests both with request code 0 and returns false.
     */
    private boolean checkPermissions() {
        if (!PermissionHelper.hasPermission((Activity) getContext(), IPermissionEnum.PERMISSION.RECORD_AUDIO)
                || !PermissionHelper.hasPermission((Activity) getContext(), IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermissions((Activity) getContext(), null, 0, IPermissionEnum.PERMISSION.RECORD_AUDIO, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);
            return false;
        }
        return true;
    }

    /**
     * Matches searchText against the command table and acts only if the matched type is in the
     * allowed list. A contact command takes the first contact row in the sorted results and resets
     * the input if that row has no positive id (the placeholder has 0). Calendar and record
     * commands use the plain text as the item and reset the input when it is empty. An unknown
     * command does nothing.
     */
    private void runCommand(ArrayList commands) {
        SearchCommand command = CommandMatcher.getInstance().match(searchText);
        // commands holds boxed Integers; contains uses equals, so the auto-boxed int type compares
        // by value.
        if (command.getType() != SearchCommand.TYPE_UNKNOWN && commands.contains(command.getType())) {
            synchronized (results) {
                if (command.getType() == SearchCommand.TYPE_CONTACT) {
                    // 执行联系人已第一个结果为准
                    int cnt = results.size();
                    for (int i = 0; i < cnt; i++) {
                        SearchResult item = (SearchResult) results.get(i);
                        if (item.getItemType() == SearchResult.TYPE_CONTACT) {
                            if (item.id <= 0) {
                                inputView.resetState();
                                return;
                            }
                            startCountDown(command, item);
                            return;
                        }
                    }
                }
                if (command.getType() == SearchCommand.TYPE_CALENDAR) {
                    SearchResult item = new SearchResult();
                    // extractPlainText drops everything up to the end of the first colored span,
                    // so a highlighted command word followed by more text yields only the text
                    // after it.
                    item.text = extractPlainText(searchText);
                    if (TextUtils.isEmpty(item.text)) {
                        inputView.resetState();
                        return;
                    }
                    startCountDown(command, item);
                    return;
                }
                if (command.getType() == SearchCommand.TYPE_RECORD) {
                    SearchResult item = new SearchResult();
                    item.text = extractPlainText(searchText);
                    if (TextUtils.isEmpty(item.text)) {
                        inputView.resetState();
                        return;
                    }
                    startCountDown(command, item);
                    return;
                }
            }
        } else if (command.getType() == SearchCommand.TYPE_UNKNOWN) {
            if (commands.contains(SearchResult.TYPE_CONTACT)) {
            }
        }
    }

    /**
     * Wraps the varargs in a list so runCommand can test membership with contains.
     */
    private void runCommandForTypes(Integer... types) {
        ArrayList commands = new ArrayList(Arrays.asList(types));
        runCommand(commands);
    }

    /**
     * Returns at once when no countdown is shown, so repeated calls from dismiss and touch do
     * nothing. Hiding multiFuncFrame stops any pending tick, because each tick checks that
     * visibility. When executing, a contact command opens a single chat by id and row text, a
     * calendar command opens creation with the text as title, and a record command saves a record
     * and posts the refresh action. Without execute the input is reset.
     */
    private void dismissCountDown(boolean execute, SearchCommand command, SearchResult result) {
        if (multiFuncFrame.getVisibility() == View.GONE)
            return;
        multiFuncFrame.setVisibility(View.GONE);
        countDownFrame.setVisibility(View.GONE);
        if (execute) {
            if (command.getType() == SearchCommand.TYPE_CONTACT) {
                ChatLauncher.startSingleChatByName(getContext(), result.id, result.text);
            }
            if (command.getType() == SearchCommand.TYPE_CALENDAR) {
                // 创建日程
                Intent intent = new Intent(getContext(), CreateCalendarActivity.class);
                intent.putExtra("titleTv", result.text);
                getContext().startActivity(intent);
            }
            if (command.getType() == SearchCommand.TYPE_RECORD) {
                // 创建记录
                RecordBuilder.getInstance()
                        .buildRecord((AbsBaseActivity) getContext(), 1
                                , result.text, null);
                EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_ADD_ONE_MY_RECORD"));
                Logger.showToast("记录创建成功");
            }
        } else {
            inputView.resetState();
        }
    }

    /**
     * Does nothing unless listening. Stops the wave, the robot's recording state, the recorder and
     * recognition. What happens next depends on the recorder state read before the stop and on the
     * caller.
     */
    private void stopListening(boolean byLongPressEnd) {
        if (!listening) {
            return;
        }
        // Read before handleStop runs, so it reflects the recorder state during the recording.
        boolean recorded = voiceEngine.getUiState() == 3;

        voiceWave.stopWave();
        robotView.endRecording();

        voiceEngine.handleStop(null);
        VoiceManager.getInstance().stopRecognition(AudioParamsHolder.getInstance().getRecognizer());
        // State not 3: when recognition ended the stop (byLongPressEnd false), listening clears
        // and the input submits its text. On a press release listening stays set and only the hint
        // is cleared. State 3: results are cleared, the blur is shown and listening clears.
        if (recorded == false) {
            if (!byLongPressEnd) {
                listening = false;
                inputView.submitText();
            }

            inputView.clearHint();
        } else {
            showSearchBlur();
            listening = false;
        }

    }

    /**
     * For spannable input that has ForegroundColorSpans, returns the text after the end of the
     * first span in the returned array; other input gives the whole string. Example: a
     * 10-character text whose first colored span ends at 2 yields characters 2 to 9.
     */
    private String extractPlainText(CharSequence charSequence) {
        if (charSequence instanceof SpannableStringBuilder || charSequence instanceof SpannableString) {
            SpannableString spannableText = new SpannableString(charSequence);
            ForegroundColorSpan[] spans = spannableText.getSpans(0, spannableText.length(), ForegroundColorSpan.class);
            if (spans != null && spans.length > 0) {
                return spannableText.subSequence(spannableText.getSpanEnd(spans[0]), spannableText.length()).toString();
            }
            return spannableText.toString();
        } else
            return charSequence.toString();
    }

    /**
     * Ignored unless listening. One trailing comma, full-width comma, full stop, exclamation mark
     * or question mark is stripped, so "找abc。" becomes "找abc". The final chunk (isEnd) calls
     * stopListening(false), which submits the text when the recorder state was not 3.
     */
    @Override
    public void onPartialResult(String text, String file, boolean isEnd) {
        if (!listening) {
            return;
        }
        // Only the last character is removed, so "abc。。" keeps one full stop.
        if (text.endsWith(",") || text.endsWith("，") || text.endsWith("。") || text.endsWith("！") || text.endsWith("？"))
            text = text.subSequence(0, text.length() - 1).toString();
        inputView.setVoiceTranslateResult(text);
        if (isEnd) {
            stopListening(false);
        }
    }

    @Override
    public void onSpeechEnd() {
    }

    /**
     * Recognition errors are only shown as a toast; listening and the recorder are left as they
     * are.
     */
    @Override
    public void onError(String s) {
        Logger.showToast(s);
    }

    /**
     * Pairs a command type with a keyword and optional aliases. Matching is a startsWith test, so
     * "查找abc" matches the keyword "查找" but "abc查找" does not.
     */
    public static class SearchCommand {
        public static final int TYPE_UNKNOWN = -1;
        public static final int TYPE_CONTACT = 0;
        public static final int TYPE_CALENDAR = 1;
        public static final int TYPE_RECORD = 2;

        private int type;
        private String keyword;
        private String[] aliases;

        public SearchCommand(int type, String keyword, String... aliases) {
            this.type = type;
            this.keyword = keyword;
            this.aliases = aliases;
        }

        public String getKeyword() {
            return keyword;
        }

        public int getType() {
            return type;
        }

        /**
         * Empty text never matches. The keyword is tested first, then each alias in order.
         */
        public boolean matchesKeyword(String text) {
            if (TextUtils.isEmpty(text)) {
                return false;
            } else if (text.startsWith(keyword)) {
                return true;
            } else if (aliases != null) {
                for (int i = 0; i < aliases.length; i++) {
                    if (text.startsWith(aliases[i])) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Holds a fixed command table in registration order and returns the first entry whose keyword
     * or alias starts the text. "查找abc" does not start with "找", so it falls through to the "查找"
     * entry; both are contact commands anyway.
     */
    public static class CommandMatcher {
        /**
         * Declared before instance so the list already exists when the static initializer runs the
         * private constructor; swapping the two lines would make the constructor add to a null
         * list.
         */
        private static ArrayList commands = new ArrayList();
        private static CommandMatcher instance = new CommandMatcher();

        public static CommandMatcher getInstance() {
            return instance;
        }

        private CommandMatcher() {
            commands.add(new SearchCommand(SearchCommand.TYPE_CONTACT, "找"));
            commands.add(new SearchCommand(SearchCommand.TYPE_CONTACT, "查找"));
            commands.add(new SearchCommand(SearchCommand.TYPE_CONTACT, "搜索"));

            commands.add(new SearchCommand(SearchCommand.TYPE_CALENDAR, "日程"));
            commands.add(new SearchCommand(SearchCommand.TYPE_CALENDAR, "添加日程"));
            commands.add(new SearchCommand(SearchCommand.TYPE_CALENDAR, "创建日程"));

            commands.add(new SearchCommand(SearchCommand.TYPE_RECORD, "记录"));
            commands.add(new SearchCommand(SearchCommand.TYPE_RECORD, "添加记录"));
            commands.add(new SearchCommand(SearchCommand.TYPE_RECORD, "创建记录", "创建纪录"));
        }

        /**
         * Matching uses the untrimmed text, so " 找abc" with a leading space matches nothing. Blank
         * text or no prefix match returns a new TYPE_UNKNOWN command, never null, so callers can
         * call getType directly.
         */
        public SearchCommand match(CharSequence searchText) {
            if (!TextUtils.isEmpty(searchText) && !TextUtils.isEmpty(searchText.toString().trim())) {
                SearchCommand searchCommand = null;
                for (int i = 0; i < commands.size(); i++) {
                    if (((SearchCommand) commands.get(i)).matchesKeyword(searchText.toString())) {
                        searchCommand = (SearchCommand) commands.get(i);
                        break;
                    }
                }

                if (searchCommand == null) {
                    return new SearchCommand(SearchCommand.TYPE_UNKNOWN, "");
                } else {
                    return searchCommand;
                }
            } else {
                return new SearchCommand(SearchCommand.TYPE_UNKNOWN, "");
            }
        }
    }

    /**
     * Updates a red-point entry, rebuilds and shows the blur, and slides in the main panel. The
     * robot image and its animations reset only when the panel was hidden before.
     */
    public void showPanels() {
        RedPointManager.getInstance().update(4, "GroupCommunicationFrag_INTENT_UPDATE_GUIDE");
        blurringBg.requestRebuild();
        blurringBg.setVisibility(VISIBLE);
        boolean transformList = showViews(mainShown, flingRoot);
        mainShown = true;
        if (transformList) {
            robotView.switchImage(R.drawable.ready_btn_text_mic);
            robotView.resetAnimations();
        }
    }

    /**
     * Always shows the dimming background, even when already shown. For each view it stops any
     * running slide stored in the view's tag, makes the view visible, plays a 250 ms slide-in and
     * stores the new handle in the tag. Returns whether anything was shown.
     */
    public boolean showViews(boolean currentShown, View... views) {
        background.setVisibility(VISIBLE);
        if (currentShown) {
            return false;
        }
        for (int i = 0; i < views.length; i++) {
            if (views[i] == contactRoot) {

                if (views[i].getTag() != null && views[i].getTag() instanceof YoYo.YoYoString) {
                    ((YoYo.YoYoString) views[i].getTag()).stop();
                }
                views[i].setVisibility(VISIBLE);
                views[i].setTag(YoYo.with(Techniques.SlideInUp).duration(250).playOn(views[i]));
            } else {
                if (views[i].getTag() != null && views[i].getTag() instanceof YoYo.YoYoString) {
                    ((YoYo.YoYoString) views[i].getTag()).stop();
                }
                views[i].setVisibility(VISIBLE);
                views[i].setTag(YoYo.with(Techniques.SlideInUp).duration(250).playOn(views[i]));

            }
        }

        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * The blur layer samples the given view, offset by the status bar height.
     */
    public void setBlurredView(View view) {
        blurringBg.setBlurTargetOffset(view, KeyboardUtil2.getStatusBarHeight(context));
    }

    /**
     * Adds to the root's bottom margin instead of setting it, so two calls with 50 add 100.
     */
    public void setBottomMarginOffset(int offset) {
        MarginLayoutParams params = (MarginLayoutParams) rootView.getLayoutParams();
        params.bottomMargin += offset;
        rootView.requestLayout();
    }

    public void setUnreadCount(int count) {
        robotView.setUnreadCount(count);
    }

    /**
     * Cancels any countdown, then hides the main panel. Because || short-circuits, the contact
     * panel is hidden only when the main panel was not shown. Returns whether something was
     * hidden.
     */
    public boolean dismiss() {
        dismissCountDown(false, null, null);
        return hideMainPanel() || hideContactPanel();
    }

    /**
     * Hides the keyboard and the blur every time; the panel slides out and the robot returns to
     * its idle image only when the panel was shown. Returns whether it was shown.
     */
    public boolean hideMainPanel() {

        KeyboardUtil2.hideSoftInput(context, inputView.getVoiceTextView());
        blurringBg.setVisibility(GONE);

        boolean transformList = hideViews(mainShown, flingRoot);
        mainShown = false;
        if (transformList) {
            robotView.switchImage(R.drawable.ready_btn_text_zhunbei);
            robotView.stopAnimations();
            robotView.hideCircle();
        }

        return transformList;

    }

    /**
     * Slides out the contact panel and backdrop if shown and stops the robot animations in that
     * case.
     */
    public boolean hideContactPanel() {
        boolean result = hideViews(contactPanelShown, contactRoot, contactBg);
        contactPanelShown = false;
        if (result)
            robotView.stopAnimations();
        return result;
    }

    /**
     * Hides the background every time, then, only when currentShown, plays a 250 ms slide-out on
     * each view. contactRoot keeps its visibility after sliding out. Other views are set GONE in
     * the end callback, and the view at index 0 also clears results; for hideMainPanel that view
     * is flingRoot.
     */
    public boolean hideViews(boolean currentShown, View... views) {
        background.setVisibility(GONE);
        if (!currentShown) {
            return false;
        }

        for (int i = 0; i < views.length; i++) {
            if (views[i] == contactRoot) {
                if (views[i].getTag() != null && views[i].getTag() instanceof YoYo.YoYoString) {
                    ((YoYo.YoYoString) views[i].getTag()).stop();
                }
                views[i].setTag(YoYo.with(Techniques.SlideOutDown).duration(250).playOn(views[i]));
            } else {
                if (views[i].getTag() != null && views[i].getTag() instanceof YoYo.YoYoString) {
                    ((YoYo.YoYoString) views[i].getTag()).stop();
                }
                // The index is copied into a final local so the end callback can use it after the
                // loop has moved on.
                final int position = i;
                views[i].setTag(YoYo.with(Techniques.SlideOutDown).duration(250).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        views[position].setVisibility(GONE);
                        if (position == 0) {
                            clearResults();
                        }
                    }
                }).playOn(views[i]));
            }
        }
        return true;
    }

    /**
     * One row of the result list. itemType picks the layout and section header, and its numeric
     * order is the sort order. matchStart and matchEnd default to -1, meaning no highlight.
     * Placeholder rows keep id 0.
     */
    private class SearchResult implements MultiItemEntity {
        private static final int TYPE_CONTACT = 0;
        private static final int TYPE_AGENDA = 1;
        private static final int TYPE_MY_RECORD = 2;
        private static final int TYPE_TIMELINE = 3;
        private static final int TYPE_REPORT = 4;

        String text;
        int matchStart = -1;
        int matchEnd = -1;
        int itemType;
        String logo;
        int friendFlag;
        long id;

        @Override
        public int getItemType() {
            return itemType;
        }

        /**
         * Header text for the first row of each type; for any other value it returns an empty
         * string, which makes bindItem hide the header.
         */
        public String getSectionTitle() {
            switch (itemType) {
                case TYPE_CONTACT:
                    return "搜索通讯录";
                case TYPE_AGENDA:
                    return "搜索日程";
                case TYPE_MY_RECORD:
                    return "搜索自我记录";
                case TYPE_TIMELINE:
                    return "朋友圈";
                case TYPE_REPORT:
                    return "地盘";
            }
            return "";
        }
    }

    /**
     * Registers layouts for the contact, record and agenda types, the only types the search
     * methods create. A delegate maps each row to its layout through getItemType.
     */
    private class ResultAdapter extends BaseMultiItemQuickAdapter {
        public ResultAdapter(List data) {
            super(data);
            setMultiTypeDelegate(new MultiTypeDelegate<SearchResult>() {
                @Override
                protected int getItemType(SearchResult entity) {
                    return entity.getItemType();
                }
            });
            addItemType(SearchResult.TYPE_CONTACT, R.layout.item_audio_search_type_contact);
            addItemType(SearchResult.TYPE_MY_RECORD, R.layout.item_audio_search_type_record);
            addItemType(SearchResult.TYPE_AGENDA, R.layout.item_audio_search_type_agenda);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (SearchResult) item);
        }

        /**
         * Builds the highlighted text, binds views and click targets for each type, then decides
         * on the header. Contact rows open the user's home page and agenda rows open event
         * details, both only for id > 0, so a click on a placeholder row does nothing.
         */
        private void bindItem(BaseViewHolder holder, final SearchResult item) {
            String text = item.text;
            SpannableString spannable = new SpannableString(text);
            // Both indices must be non-negative to highlight; the span covers matchStart up to,
            // but not including, matchEnd.
            if (item.matchStart >= 0 && item.matchEnd >= 0) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ff848aff")), item.matchStart, item.matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            switch (item.itemType) {
                case SearchResult.TYPE_CONTACT: {
                    TextView tv = holder.getView(R.id.name);
                    tv.setText(spannable);

                    CircularImage iv = holder.getView(R.id.logo);
                    if (TextUtils.isEmpty(item.logo)) {
                        iv.setVisibility(GONE);
                    } else {
                        iv.setVisibility(VISIBLE);
                        ImageLoader.getInstance().loadImage(getContext(), iv, item.logo);
                    }
                    View root = holder.getView(R.id.content_frame);
                    root.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.id > 0)
                                SocialActivityLauncher.openUserHomeById(getContext(), item.id);
                        }
                    });
                    break;
                }
                case SearchResult.TYPE_TIMELINE: {
                    break;
                }
                case SearchResult.TYPE_AGENDA: {
                    TextView tv = holder.getView(R.id.summary);
                    tv.setText(spannable);
                    View icon = holder.getView(R.id.icon);
                    // Placeholder agenda rows (id 0) hide the icon; real events show it.
                    if (item.id == 0)
                        icon.setVisibility(GONE);
                    else
                        icon.setVisibility(VISIBLE);
                    View root = holder.getView(R.id.item_appointmentlist_titleBg);
                    root.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (item.id > 0) {
                                Intent intent = new Intent(getContext(), CalendarDetailsActivity.class);
                                intent.putExtra("eventid", item.id);
                                ActivityLauncher.startActivityFromContext(getContext(), intent);
                            }
                        }
                    });
                    break;
                }
                case SearchResult.TYPE_MY_RECORD: {
                    TextView tv = holder.getView(R.id.content);
                    tv.setText(spannable);
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    break;
                }
                case SearchResult.TYPE_REPORT: {
                    break;
                }
            }

            TextView tv = holder.getView(R.id.section);
            // Shows a header on the first row and wherever the type changes from the previous row,
            // which relies on refreshResults having grouped rows by type. Example: types [0,0,1,2]
            // show headers at positions 0, 2 and 3.
            if (holder.getAdapterPosition() == 0 || (item.itemType != ((SearchResult) results.get(holder.getAdapterPosition() - 1)).itemType)) {
                tv.setVisibility(VISIBLE);
                String sectionTitle = item.getSectionTitle();
                if (TextUtils.isEmpty(sectionTitle)) {
                    tv.setVisibility(GONE);
                } else {
                    tv.setText(sectionTitle);
                }
            } else {
                tv.setVisibility(GONE);
            }
        }
    }
}
