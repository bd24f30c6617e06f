/*
 * Builds the screen for publishing a vote: a subject field, a growing list of option rows, and a
 * single-choice row of end-time labels whose custom entry opens a date-time picker. Tapping the
 * top bar's right button runs collectSelectedTags, which validates the input and stores subject,
 * validOptions and selectedLabels in fields. onMediaChanged later reads those fields to build the
 * vote JSON, so it expects collectSelectedTags to have succeeded first. It then passes the JSON
 * and the media content to publishVote, which sends them through ContactHelper.publishNote and, on
 * success, posts refresh intents and closes the screen.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.note.publish.NoteEditorFragment;

import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CreatePublishVoteOptionAdp;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VoteOption;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.ListUtil;
import com.calnonia.util.SensitiveWordChecker;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import picker.DateTimePicker;
import ui.listener.DismissListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishVoteAct extends BasePublishActivity implements
        NoteEditorFragment.MediaChangeListener {
    private static final String TAG = PublishVoteAct.class.getSimpleName();

    /**
     * Default-locale format used for log output and for the label that replaces the custom entry
     * once a time is picked.
     */
    private final DateFormat dateTimeFormat = new SimpleDateFormat("MM月dd日 HH时mm分");
    private CustomLabelLayout labelLayout;
    private ArrayList labelOptions;
    private EditText subjectEdit;
    private RecyclerView optionRecyclerView;
    private CreatePublishVoteOptionAdp optionAdapter;
    /**
     * Non-blank options kept by collectSelectedTags; their order gives the 1-based keys of
     * voteItems.
     */
    private List validOptions;
    /**
     * Set only by the picker callback; read when the selected label is not one of the three
     * presets.
     */
    private Date selectedEndTime;
    /**
     * Selection of the label row captured in collectSelectedTags; onMediaChanged reads its first
     * element.
     */
    private ArrayList selectedLabels;

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        channelId = pageSize;
        topbar.setTitle("发布投票");
        subjectEdit = (EditText) view.findViewById(R.id.subject);
        // The editor fragment is added into R.id.container only when sudokuFragment is non-null.
        if (sudokuFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, sudokuFragment);
            transaction.commit();
        }
        // This activity is passed in; it implements NoteEditorFragment.MediaChangeListener, whose
        // onMediaChanged below builds and sends the vote.
        applySudokuData(this);

        optionRecyclerView = (RecyclerView) view.findViewById(R.id.optionRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        optionRecyclerView.setHasFixedSize(true);
        optionRecyclerView.setLayoutManager(linearLayoutManager);
        // Starts with two empty options numbered 1 and 2, matching the minimum of two that
        // collectSelectedTags enforces.
        List<VoteOption> voteOptions = new ArrayList<>();
        voteOptions.add(new VoteOption(1));
        voteOptions.add(new VoteOption(2));
        optionAdapter = new CreatePublishVoteOptionAdp(this, voteOptions);
        optionRecyclerView.setAdapter(optionAdapter);

        TextView addNewOption = (TextView) view.findViewById(R.id.addNewOption);
        addNewOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new row is numbered one past the current count, so after the initial two
                // rows the next one gets 3; notifyDataSetChanged then redraws the whole list.
                optionAdapter.getData().add(new VoteOption(optionAdapter.getData().size() + 1));
                optionAdapter.notifyDataSetChanged();
            }
        });

        labelLayout = (CustomLabelLayout) view.findViewById(R.id.cus_label);
        labelLayout.setVisibility(View.VISIBLE);
        labelLayout.setAddFlagNeedShown(false);
        labelLayout.setIsAllowScroll(false);
        labelLayout.setAllowClick(true);
        labelLayout.setBodyTextSizeSp(13);
        // Single selection is set so that one end-time choice is expected, which is why
        // onMediaChanged reads only the first selected entry.
        labelLayout.setSingleSelection(true);
        labelLayout.setCellPadding(10, 10);
        labelLayout.setSingleCellHorizontalSpacingDp(15);
        labelLayout.setCellExtWidthForPoint9Theme(20);
        labelLayout.setLabelStyle(getResources().getColor(R.color.main_blue), getResources().getColor(R.color.public_txt_color_222222), R.drawable.label_normal, R.drawable.label_normal);
        // With this on, the label appended after a custom time is picked becomes the selected one,
        // so the formatted date ends up as the selection instead of the custom entry.
        labelLayout.setChangeToSelectedWhenAppend(true);
        labelLayout.setOuterBodyStateChangeListener(new CustomLabelLayout.OnBodyStateChangeListener() {
            @Override
            public void onStateChanged(CustomLabelLayout.LabelCell label) {
                // Only the custom label opens the picker; the preset labels are turned into end
                // times later, in onMediaChanged.
                if (label.isSelected() && label.getText().equals("自定义")) {
                    logging.Logger.e(TAG, "自定义");
                    showTimePicker();
                }
            }
        });

        labelOptions = new ArrayList();
        labelOptions.add("一天");
        labelOptions.add("一周");
        labelOptions.add("从不");
        labelOptions.add("自定义");
        labelLayout.setLabels(labelOptions);
    }

    /**
     * Opens a date-time picker set to the current time. On selection it stores the Date, clears
     * the current label choice and appends the formatted time as a new label, so the selected text
     * no longer equals the custom entry.
     */
    private void showTimePicker() {
        DateTimePicker startPicker = new DateTimePicker.Builder(this, 96, new DateTimePicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(DateTimePicker picker, Date date) {
                selectedEndTime = date;
                String str = dateTimeFormat.format(date);
                logging.Logger.e(TAG, "onTimeSelect: " + str);
                labelLayout.clearSelection();
                labelLayout.appendLabel(str);
            }
        }).setMinuteInterval(60)
                .setTimeRange(1540361760000L, 1893563460000L)
                .setLabelFormatter(new DateTimePicker.LabelFormatter() {
                    @Override
                    public CharSequence format(DateTimePicker picker, int unit, int value, long milliseconds) {
                        // Units 32 and 64 get the Chinese-locale month/day and AM-PM/hour/minute
                        // formats below; every other unit keeps the picker's default text.
                        if (unit == 32) {
                            return monthDayFormat.format(milliseconds);
                        } else if (unit == 64) {
                            return hourMinuteFormat.format(milliseconds);
                        } else {
                            return super.format(picker, unit, value, milliseconds);
                        }
                    }
                })
                .build();

        startPicker.setSelectedTime(System.currentTimeMillis());
        startPicker.show();
    }

    /**
     * Initialized with the instance, before any picker can be shown, even though it is declared
     * after showTimePicker.
     */
    private final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM \u6708\t\tdd \u65e5", Locale.CHINA);
    /**
     * 'a' is the AM/PM marker and 'hh' the 12-hour hour; the tabs space the parts apart.
     */
    private final SimpleDateFormat hourMinuteFormat = new SimpleDateFormat("a\t\thh\t\tmm", Locale.CHINA);

    @Override
    public void onMediaChanged(Fragment fragment, String content) {
        int privacy = this.privacy;
        // displayMode is 1 only for privacy 3 and 0 otherwise; it is a different value from the
        // displayMode field, which is also passed to publishNote.
        int displayMode = privacy == 3 ? 1 : 0;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("voteItemNum", validOptions.size());
            String optionContent = (String) selectedLabels.get(0);
            if (optionContent.equals("一天")) {
                // One day ahead: 24 * 3600 * 1000 = 86,400,000 ms is added to the current time.
                jsonObject.put("voteEndTime", System.currentTimeMillis() + 24 * 3600 * 1000);
            } else if (optionContent.equals("一周")) {
                // One week ahead: 7 * 86,400,000 = 604,800,000 ms, which still fits in an int.
                jsonObject.put("voteEndTime", System.currentTimeMillis() + 7 * 24 * 3600 * 1000);
            } else if (optionContent.equals("从不")) {
                // -1 is sent as the end time for the never-ending choice.
                jsonObject.put("voteEndTime", -1);
            } else {
                // Any label other than the three presets is a custom time, so selectedEndTime comes
                // from the picker; it is still null when the picker was closed without a time.
                if (selectedEndTime == null) {
                    showError("请选择'结束时间'!");
                    return;
                }
                logging.Logger.e(TAG, "自定义voteEndTime: " + selectedEndTime.getTime() + "; time:" + dateTimeFormat.format(selectedEndTime));
                jsonObject.put("voteEndTime", selectedEndTime.getTime());
            }
            JSONObject itemJsonObject = new JSONObject();
            for (int i = 0; i < validOptions.size(); i++) {
                // Keys restart from 1 over the filtered list. Rows [A, blank, B] become
                // {"1":"A","2":"B"} with voteItemNum 2, whatever numbers the rows were created
                // with.
                itemJsonObject.put(String.valueOf(i + 1), ((VoteOption) validOptions.get(i)).getContent());
            }
            jsonObject.put("voteItems", itemJsonObject);
            if (StringUtil.isBlank(content)) {
                content = new JSONArray().toString();
            }
            // subject is the field set in collectSelectedTags, not a parameter.
            publishVote(subject, privacy, displayMode, jsonObject.toString(), content);
        } catch (Exception e) {
            showError("发布失败");
        }
    }

    /**
     * Sends the vote as a note of type 3, the same value getPublishType returns. Tags, location,
     * white and black lists and account ids come from the base class.
     */
    private void publishVote(String note, int privacy, int displayMode, String voteInfo, String imgList) {
        ContactHelper.publishNote("", note, selectedTags, channelId, 3, longitude,
                latitude, locationName, locationAddress, imgList, 0, 0, privacy, displayMode,
                getWhiteListIds(), getBlackListIds(), voteInfo, getSelectedAccountIds(), this.displayMode, classId, new ImRequest.ImCallback() {
                    @Override
                    public void onError(Object tag, String errorMsg) {
                    }

                    @Override
                    public void onFailure(Object tag, String errorMsg, String responseData) {
                        // If responseData contains sensitiveList past its first character, the
                        // sensitive-word warning is shown instead of the plain error. When that
                        // warning returns true, the displayMode field becomes 1 for the next call
                        // to publishVote.
                        if (responseData.indexOf("sensitiveList") <= 0) {
                            showError(errorMsg);
                        } else {
                            if (SensitiveWordChecker.showSensitiveWordWarning(activity, responseData)) {
                                PublishVoteAct.this.displayMode = 1;
                            }
                        }
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject json) {
                        // The activity points in the response are shown as a floating view only
                        // when they are positive; a missing key gives 0.
                        int cs = json.optInt("addActiveScore");
                        if (cs > 0) {
                            WidgetUtil.addFloatIntegralView(activity, cs);
                        }
                        // The refresh intents and finish run only after the success dialog is
                        // dismissed.
                        showSuccess("发布成功", new DismissListener() {
                            @Override
                            public void onDismiss() {
                                eventBus.post(new Intent("com.calnonia.action.ACTION_MAIN_RMSG_LIST_DATA_REFRESH"));
                                eventBus.post(new Intent("ACTION_MAIN_CHANNEL_LIST_EVENT_UPDATE"));
                                PublishVoteAct.this.finish();
                            }
                        });
                    }
                });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_publish_vote;
    }

    @Override
    protected void initTopbar(View view) {
        super.initTopbar(view);
        // The right button starts the checks in collectSelectedTags; its boolean result is not
        // used here.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                collectSelectedTags();
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    /**
     * Subject text captured by collectSelectedTags and sent as the note text.
     */
    private String subject;

    @Override
    protected boolean collectSelectedTags() {
        if (!super.collectSelectedTags()) {
            return false;
        }
        subject = subjectEdit.getText().toString();
        if (StringUtil.isBlank(subject)) {
            ToastUtil.showShort("请填写投票主题!");
            return false;
        }
        // Blank options are dropped from validOptions. With rows [A, blank] only one option
        // remains, so the size check below fails.
        validOptions = ListUtil.copy(optionAdapter.getData());
        Iterator<VoteOption> it = validOptions.iterator();
        while (it.hasNext()) {
            if (StringUtil.isBlank(it.next().getContent())) {
                it.remove();
            }
        }
        if (validOptions.size() < 2) {
            ToastUtil.showShort("投票选项至少需要填写2条!");
            return false;
        }
        selectedLabels = labelLayout.getCurrentSelection();
        if (selectedLabels == null || selectedLabels.size() == 0) {
            ToastUtil.showShort("请选择'结束时间'!");
            return false;
        }
        KeyboardUtil2.hideSoftInput(activity, subjectEdit);
        showTipDialog("正在发布");
        resetSudoku();
        return true;
    }

    @Override
    public void onParseStart() {

    }

    @Override
    public void onParseFinished(String content) {

    }

    /**
     * The same constant 3 that publishVote passes to publishNote.
     */
    @Override
    public int getPublishType() {
        return 3;
    }
}
