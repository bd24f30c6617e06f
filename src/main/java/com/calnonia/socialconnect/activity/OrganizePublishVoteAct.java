/*
 * Collects a vote post (a subject, at least two non-blank options and an end time) and publishes
 * it through ContactHelper.publish. The top bar's right button runs submit, which checks the form
 * and stores the subject, the filtered options and the end-time selection in fields before calling
 * uploadSelectedMedia. onResult is registered in initViews as the ResultCallback. It reads those
 * stored fields to build the vote JSON, so it relies on submit having run first. sendVote and
 * sendVoteRequest then pick the home id lists from whoSeePrivacy and handle the server reply.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import picker.DateTimePicker;

/**
 * Implements the base activity's ResultCallback so that the who-can-see JSON comes back through
 * onResult.
 */
public class OrganizePublishVoteAct extends OrganizePublishBaseAct implements OrganizePublishBaseAct.ResultCallback {
    private CustomLabelLayout labelLayout;
    private EditText subjectEdit;
    /**
     * The four end-time labels shown by labelLayout. onResult compares the selection against the
     * same literal strings, so any label it does not match falls into the custom-time branch.
     */
    private ArrayList timeOptions;

    private RecyclerView optionRecyclerView;
    private CreatePublishVoteOptionAdp optionAdapter;
    /**
     * Set only in the time picker callback and null until a custom time is picked; submit checks
     * it before accepting the custom label.
     */
    private Date customEndTime;
    /**
     * Formats the label appended after a custom pick and the matching log lines. It has no
     * explicit locale, so it uses the device default.
     */
    private final DateFormat displayTimeFormat = new SimpleDateFormat("MM月dd日 HH时mm分");
    /**
     * Used with timeFormat only by the picker's label formatter to render two of its column types.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM 月\t\tdd 日", Locale.CHINA);
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("a\t\thh\t\tmm", Locale.CHINA);
    /**
     * Snapshot taken by submit and read by onResult, which only looks at element 0.
     */
    private ArrayList endTimeSelection;
    /**
     * Holds the options that are left after submit drops the blank ones; onResult turns them into
     * voteItems.
     */
    private List voteOptions;
    private String subject;

    /**
     * Checks run in a fixed order, and each failure shows a toast and returns before the keyboard
     * is hidden or the wait dialog appears.
     */
    private void submit() {
        subject = subjectEdit.getText().toString();
        if (StringUtil.isBlank(subject)) {
            ToastUtil.showShort("请填写投票主题!");
            return;
        }
        voteOptions = ListUtil.copy(optionAdapter.getData());
        // Blank options are removed here rather than rejected. For example, "A", "", "B" leaves
        // two options and passes, while "A", "" leaves one and fails the check below.
        Iterator<VoteOption> iterator = voteOptions.iterator();
        while (iterator.hasNext()) {
            VoteOption next = iterator.next();
            if (StringUtil.isBlank(next.getContent())) {
                iterator.remove();
            }
        }
        if (voteOptions.size() < 2) {
            ToastUtil.showShort("投票选项至少需要填写2条!");
            return;
        }
        endTimeSelection = labelLayout.getCurrentSelection();
        // A null or empty selection means no end-time label is chosen.
        if (endTimeSelection == null || endTimeSelection.size() == 0) {
            ToastUtil.showShort("请选择'结束时间'!");
            return;
        }
        // Choosing the custom label is not enough on its own; a time must also have been picked.
        if ("自定义".equals(endTimeSelection.get(0)) && customEndTime == null) {
            ToastUtil.showShort("请选择'结束时间'!");
            return;
        }
        // Reached only after every check passes; the publish continues from uploadSelectedMedia.
        KeyboardUtil2.hideSoftInput(activity, subjectEdit);
        showWaitDialog();
        uploadSelectedMedia();
    }

    /**
     * Opens a date-time picker that steps in 60-minute intervals and starts at the current time.
     * The label formatter overrides two column types and passes every other type to the default
     * formatter.
     */
    private void showTimePicker() {
        DateTimePicker timePicker = new DateTimePicker.Builder(this, 96, new DateTimePicker.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(DateTimePicker view, Date date) {
                // Stored before the labels change, so customEndTime is already set when the
                // appended label is in place.
                customEndTime = date;
                String time = displayTimeFormat.format(date);
                Logger.e(OrganizePublishBaseAct.TAG, "onTimeSelect: " + time);
                // The label selection is cleared, and then the formatted time is added as a new
                // label.
                labelLayout.clearSelection();
                labelLayout.appendLabel(time);
            }
        }).setMinuteInterval(60)
                .setTimeRange(1540361760000L, 1893563460000L)
                .setLabelFormatter(new DateTimePicker.LabelFormatter() {
                    @Override
                    public CharSequence format(DateTimePicker picker, int type, int index, long time) {
                        if (type == 32) {
                            return dateFormat.format(time);
                        } else if (type == 64) {
                            return timeFormat.format(time);
                        }
                        return super.format(picker, type, index, time);
                    }
                })
                .build();
        timePicker.setSelectedTime(System.currentTimeMillis());
        timePicker.show();
    }

    /**
     * Passes empty home id lists. sendVoteRequest replaces them when whoSeePrivacy is 1, 2 or 3,
     * so only other values publish with both lists empty.
     */
    private void sendVote(String subject, int discussPrivacy, int showVoteResultImmediately, String vote, String whoSeeJson) {
        sendVoteRequest(subject, discussPrivacy, showVoteResultImmediately, vote, "", "", whoSeeJson);
    }

    private void sendVoteRequest(String subject, int discussPrivacy, int showVoteResultImmediately, String vote, String pubHomeIds, String externHomeIds, String whoSeeJson) {
        String activeId = "";
        long activeType = 0L;

        // With 1, organizationId goes into the public list. With 2, it goes into the external
        // list. With 3, both lists are built from the base activity's selection.
        if (whoSeePrivacy == 1) {
            pubHomeIds = String.valueOf(organizationId);
            externHomeIds = "";
        } else if (whoSeePrivacy == 2) {
            pubHomeIds = "";
            externHomeIds = String.valueOf(organizationId);
        } else if (whoSeePrivacy == 3) {
            pubHomeIds = buildPubHomeIds();
            externHomeIds = buildExtHomeIds();
        }

        // The field this.discussPrivacy and the parameter discussPrivacy go into separate argument
        // positions; inside this method the parameter shadows the field.
        ContactHelper.publish(activeId, subject, "", activeType, 3,
                longitude, latitude, locationName,
                locationDesc, whoSeeJson, this.discussPrivacy, 1,
                discussPrivacy, showVoteResultImmediately,
                getDraftKey(), getPublishTag(), vote, "", publishType,
                organizationId,
                pubHomeIds, externHomeIds, 1, mediaType, 0L, new ImRequest.ImCallback() {
                    @Override
                    public void onProgress(Object tag, String errorMsg) {
                    }

                    @Override
                    public void onFailure(Object tag, String errorMsg, String body) {
                        // A failure body that contains "sensitiveList" past position 0 shows the
                        // sensitive-word warning instead of the generic error. mediaType becomes 1
                        // only when that warning returns true.
                        if (body.indexOf("sensitiveList") > 0) {
                            if (SensitiveWordChecker.showSensitiveWordWarning(activity, body)) {
                                mediaType = 1;
                            }
                        } else {
                            showError(errorMsg);
                        }
                    }

                    @Override
                    public void onSuccess(Object requestTag, JSONObject data) {
                        // optInt gives 0 when the key is absent, so the floating score view
                        // appears only for a positive award.
                        int addActiveScore = data.optInt("addActiveScore");
                        if (addActiveScore > 0) {
                            WidgetUtil.addFloatIntegralView(activity, addActiveScore);
                        }
                        // The list-refresh intent is posted and the activity closed only after the
                        // success dialog is dismissed, in that order.
                        showSuccess("发布成功", new ui.listener.DismissListener() {
                            @Override
                            public void onDismiss() {
                                eventBus.post(new Intent("com.calnonia.help.action.INTENT_ACTION_UPDATE_DATA_LIST"));
                                finish();
                            }
                        });
                    }
                });
    }

    @Override
    protected void initViews(View view) {
        // The base views are initialised first because the lookups below depend on them.
        super.initViews(view);
        findViewById(R.id.invite_who_see).setVisibility(View.GONE);
        subjectEdit = view.findViewById(R.id.subject);
        // sudokuFragment is attached to the container only when one exists.
        if (sudokuFragment != null) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.container, sudokuFragment);
            transaction.commit();
        }

        // Without this registration, onResult would never receive the who-can-see JSON.
        setResultCallback(this);

        optionRecyclerView = view.findViewById(R.id.optionRecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        optionRecyclerView.setHasFixedSize(true);
        optionRecyclerView.setLayoutManager(layoutManager);
        // Starts with two empty options numbered 1 and 2, which matches the minimum that submit
        // requires.
        List<VoteOption> list = new ArrayList<>();
        list.add(new VoteOption(1));
        list.add(new VoteOption(2));
        optionAdapter = new CreatePublishVoteOptionAdp(this, list);
        optionRecyclerView.setAdapter(optionAdapter);

        TextView addNewOption = view.findViewById(R.id.addNewOption);
        addNewOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new option's number is the current count plus one, so with the two default
                // options the first one added is 3. The whole list is then redrawn.
                optionAdapter.getData().add(new VoteOption(optionAdapter.getData().size() + 1));
                optionAdapter.notifyDataSetChanged();
            }
        });

        labelLayout = view.findViewById(R.id.cus_label);
        labelLayout.setVisibility(View.VISIBLE);
        labelLayout.setAddFlagNeedShown(false);
        labelLayout.setIsAllowScroll(false);
        labelLayout.setAllowClick(true);
        labelLayout.setBodyTextSizeSp(13);
        // submit and onResult only ever read the first entry of the current selection.
        labelLayout.setSingleSelection(true);
        labelLayout.setCellPaddingDp(10, 10);
        labelLayout.setSingleCellHorizontalSpacingDp(15);
        labelLayout.setCellExtWidthForPoint9Theme(20);
        labelLayout.setLabelStyle(getResources().getColor(R.color.main_blue), getResources().getColor(R.color.public_txt_color_222222),
                R.drawable.label_normal, R.drawable.label_normal);
        labelLayout.setChangeToSelectedWhenAppend(true);
        labelLayout.setOuterBodyStateChangeListener(new CustomLabelLayout.OnBodyStateChangeListener() {
            @Override
            public void onStateChanged(CustomLabelLayout.LabelCell cell) {
                // Only selecting the custom label opens the picker, and it opens again each time
                // that label is reselected. Deselection and the other labels do nothing here.
                if (cell.isSelected()) {
                    if (cell.getText().equals("自定义")) {
                        Logger.e(TAG, "自定义");
                        showTimePicker();
                    }
                }
            }
        });

        // The order of these additions is the order in which the labels are shown.
        timeOptions = new ArrayList();
        timeOptions.add("一天");
        timeOptions.add("一周");
        timeOptions.add("从不");
        timeOptions.add("自定义");
        labelLayout.setLabels(timeOptions);
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_org_publish_vote;
    }

    @Override
    public int getPublishType() {
        return 3;
    }

    @Override
    protected void initTopbar(View view) {
        super.initTopbar(view);
        topbar.setTitle(getPublishButtonText());
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                // The right button is the only path into submit.
                submit();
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
     * Builds the vote parameters: voteItemNum, voteEndTime and a voteItems object keyed from "1".
     */
    @Override
    public void onResult(String whoSeeJson) {
        // The value is 1 when privacyLevel is 3 and 0 otherwise. It is passed in the
        // showVoteResultImmediately position, while privacyLevel itself goes in the discussPrivacy
        // position.
        int discussPrivacy = this.privacyLevel == 3 ? 1 : 0;
        try {
            JSONObject param = new JSONObject();
            param.put("voteItemNum", voteOptions.size());
            String selectedTimeOption = (String) endTimeSelection.get(0);
            if (selectedTimeOption.equals("一天")) {
                // The end time is 86,400,000 ms (24 × 60 × 60 × 1000) after the moment onResult
                // runs, not the moment submit ran.
                param.put("voteEndTime", System.currentTimeMillis() + 24 * 60 * 60 * 1000L);
            } else if (selectedTimeOption.equals("一周")) {
                // 7 × 86,400,000 = 604,800,000 ms after now.
                param.put("voteEndTime", System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L);
            } else if (selectedTimeOption.equals("从不")) {
                // -1 is sent for the never-ending label instead of a timestamp.
                param.put("voteEndTime", -1);
            } else { //自定义时间
                // Any selection other than the three fixed labels reaches this branch and uses
                // customEndTime.
                Logger.e(TAG, "自定义voteEndTime: " + customEndTime.getTime() + "; time:" + displayTimeFormat.format(customEndTime));
                param.put("voteEndTime", customEndTime.getTime());
            }

            JSONObject voteItem = new JSONObject();
            // Keys are renumbered from the filtered list. For example, options "A", "", "B" give
            // {"1":"A","2":"B"}, whatever numbers the VoteOption objects carried.
            for (int i = 0; i < voteOptions.size(); i++) {
                VoteOption vo = (VoteOption) voteOptions.get(i);
                voteItem.put(String.valueOf(i + 1), vo.getContent());
            }
            param.put("voteItems", voteItem);

            // A blank who-can-see value is sent as an empty JSON array, "[]".
            if (StringUtil.isBlank(whoSeeJson)) {
                whoSeeJson = new JSONArray().toString();
            }
            sendVote(subject, this.privacyLevel, discussPrivacy
                    , param.toString(), whoSeeJson);
        } catch (Exception e) {
            // Any exception while building the parameters shows this generic failure and nothing
            // is sent. This includes a null customEndTime in the custom branch.
            showError("上传失败");
        }
    }
}
