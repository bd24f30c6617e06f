/*
 * Edits up to three space-separated keywords of one home and shows a horizontal row of category
 * labels. The home comes from HomeRefController by the homeId extra. initViews spreads its
 * keywords over the three label views, builds one PersonLabel per QuanType from AccountManager,
 * and renders them with the entry at index type - 1 marked. Tapping a label view opens an input
 * dialog that edits that slot's string field. The top bar's save joins the non-empty slots, sends
 * them with ContactHelper.updateHomeKeywords, and on success updates the cached home, posts two
 * refresh intents on the event bus and finishes.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.model.PersonLabel;
import com.calnonia.core.model.QuanType;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.ReboundHScrollView;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.EmojiFilter;
import com.calnonia.util.KeyboardUtil2;
import logging.Logger;
import account.AccountManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class EditValraLiaLabelAct extends AbsBaseActivity {
    private long homeId;
    private VirtualHomeInfo homeInfo;
    private String label1;
    private TextView label1View;
    private String label2;
    private TextView label2View;
    /**
     * Holds the three label TextViews in slot order, so index i pairs with field label(i + 1).
     */
    private ArrayList labelViews = new ArrayList();
    private String label3;
    private TextView label3View;
    private LinearLayout labelContainer;
    private ReboundHScrollView scrollView;

    private Topbar topbar;
    /**
     * Home type copied from homeInfo in initViews; it stays -1 until then.
     */
    private int labelType = -1;
    /**
     * One PersonLabel per QuanType in list order, which is the order renderLabels draws them in.
     */
    private List personLabels = new ArrayList();
    /**
     * Index into personLabels that is drawn as selected; initViews sets it from labelType.
     */
    private int selectedIndex = 0;

    @Override
    protected void readIntentExtras(Bundle bundle) {
        homeId = bundle.getLong("homeId");
        // getHome can come back without a home for this id, and initViews calls homeInfo.getType()
        // with no check, so the home must already be cached.
        homeInfo = HomeRefController.getInstance().getHome(homeId);
    }

    @Override
    protected void initViews(View rootView) {
        initTopbar();
        label1View = findViewById(R.id.set_label_1);
        label2View = findViewById(R.id.set_label_2);
        label3View = findViewById(R.id.set_label_3);
        labelViews.add(label1View);
        labelViews.add(label2View);
        labelViews.add(label3View);
        labelType = homeInfo.getType();
        String keywords = homeInfo.getKeywords();
        if (!TextUtils.isEmpty(keywords)) {
            // Only three label views exist, so the split stops at three parts: the third label
            // keeps the rest, spaces included, so saving loses no keyword.
            // Consecutive spaces yield empty entries that still take a slot.
            String[] keyData = keywords.split(" ", labelViews.size());
            // Each filled slot is shown in the active blue and its string field is set, so
            // saveLabels starts from the stored keywords. For example, "a b" sets label1 to "a"
            // and label2 to "b" and leaves label3 null, and the third view keeps its layout
            // appearance.
            for (int i = 0; i < keyData.length; i++) {
                ((TextView) labelViews.get(i)).setVisibility(View.VISIBLE);
                ((TextView) labelViews.get(i)).setText(keyData[i]);
                ((TextView) labelViews.get(i)).setTextColor(activity.getResources().getColor(R.color.public_blue_6a70f8));
                if (i == 0) {
                    label1 = keyData[i];
                }
                if (i == 1) {
                    label2 = keyData[i];
                }
                if (i == 2) {
                    label3 = keyData[i];
                }
            }
        }
        // Types are treated as 1-based, so type 3 selects index 2. If nothing matches, for example
        // labelType 0 giving -1 or a type past the list end, no label is marked.
        selectedIndex = labelType-1;
        labelContainer = findView(R.id.ll_father_label);
        scrollView = findView(R.id.horizontal_scrollview);
        List<QuanType> allQuanTypes = new ArrayList<>();
        allQuanTypes = AccountManager.getInstance().getQuanTypeList();
        // A null or empty type list leaves personLabels empty, and renderLabels then draws no
        // labels.
        if (allQuanTypes != null && allQuanTypes.size() != 0) {
            for (int i = 0; i < allQuanTypes.size(); i++) {
                PersonLabel label = new PersonLabel();
                // The int type is turned into text for PersonLabel, and the name is what the row
                // displays.
                label.setType(allQuanTypes.get(i).getType() + "");
                label.setName(allQuanTypes.get(i).getName());
                personLabels.add(label);
            }
        }
        renderLabels();
        bindLabelClicks();
    }

    private void saveLabels() {
        // Joins the non-empty slots with single spaces and no leading space. For example, label1
        // null, label2 "a" and label3 "b" give "a b".
        String allLabel = "";
        if (!TextUtils.isEmpty(label1)) {
            allLabel = allLabel + label1;
        }
        if (!TextUtils.isEmpty(label2)) {
            if (TextUtils.isEmpty(allLabel)) {
                allLabel = allLabel + label2;
            } else {
                allLabel = allLabel + " " + label2;
            }
        }
        if (!TextUtils.isEmpty(label3)) {
            if (TextUtils.isEmpty(allLabel)) {
                allLabel = allLabel + label3;
            } else {
                allLabel = allLabel + " " + label3;
            }
        }
        // With all three slots empty nothing is sent; a toast is shown and the screen stays open.
        if (TextUtils.isEmpty(allLabel)) {
            Logger.showToast("标签不能为空");
            return;
        }
        showWaitDialog();
        // Final copy for the callback, so the cached home gets exactly the string that was sent.
        final String keywords = allLabel;
        ContactHelper.updateHomeKeywords(homeInfo.getId(), allLabel, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object userTag, final String errString) {
                dismissTipDialogSafely();
                Logger.showToast(activity, errString + "");
            }

            @Override
            public void onSuccess(Object userTag, final JSONObject responseObj) {
                dismissTipDialogSafely();
                homeInfo.setKeywords(keywords);
                Logger.showToast("已修改");
                // Two intents go out on the event bus so other screens reload home data; the
                // action strings must match what those receivers listen for.
                eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                eventBus.post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                EditValraLiaLabelAct.this.finish();
            }
        });
    }

    private void renderLabels() {
        labelContainer.removeAllViews();
        // Five label widths fill the screen width minus 110 dp. On a 1080 px screen where 110 dp
        // converts to 330 px, each label is (1080 - 330) / 5 = 150 px wide. The height of -2 is
        // WRAP_CONTENT.
        int labelWidth = (DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 110)) / 5;
        for (int x = 0; x < personLabels.size(); x++) {
            View fatherView = View.inflate(activity, R.layout.item_person_label_father, null);
            View labelView = (LinearLayout) fatherView.findViewById(R.id.ll_ll);
            TextView label = (TextView) fatherView.findViewById(R.id.tv_label);
            ImageView iv_arrow = (ImageView) fatherView.findViewById(R.id.iv_arrow);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(labelWidth, -2);
            // Every label except the last gets a 10 dp gap on its right, so the row ends flush.
            if (x < personLabels.size() - 1) {
                lp.rightMargin = DensityUtil.dip2px(activity, 10);
            } else {
                lp.rightMargin = 0;
            }
            labelView.setLayoutParams(lp);
            label.setText(((PersonLabel) personLabels.get(x)).getName());
            // The selected label shows its arrow and the selected state. The others hide the arrow
            // as INVISIBLE rather than GONE, so its space is still kept.
            if (x == selectedIndex) {
                iv_arrow.setVisibility(View.VISIBLE);
                label.setSelected(true);
            } else {
                iv_arrow.setVisibility(View.INVISIBLE);
                label.setSelected(false);
            }
            labelContainer.addView(fatherView);
        }
        // For type 6 only, a Timer task runs once after 200 ms and sets the row's horizontal
        // scroll to x = 80; cancel() ends that task after its single run.
        if(labelType==6){
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    scrollView.scrollTo(80, 0);
                    cancel();
                }
            }, 200);
        }

    }

    private void bindLabelClicks() {
        // The three listeners differ only in which field and view they touch. Each dialog is
        // pre-filled with the slot's current text, allows at most 6 characters, and passes input
        // through EmojiFilter. On save, input that is empty after trimming sets the slot to null
        // and shows the grey placeholder, and saveLabels then skips that slot.
        label1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputDialog statusDialog = new InputDialog.Builder(EditValraLiaLabelAct.this.activity)
                        .setEditVisible(true)
                        .setMessage("输入标签")
                        .setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialog, View v) {
                                InputDialog inputDialog = (InputDialog) dialog;
                                String inputContent = inputDialog.getEditText().getText().toString().trim();
                                // Input made only of spaces counts as empty once trimmed.
                                if (TextUtils.isEmpty(inputContent)) {
                                    label1 = null;
                                    label1View.setText("点击输入");
                                    label1View.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                                } else {
                                    label1 = inputContent;
                                    label1View.setText(label1);
                                    label1View.setTextColor(activity.getResources().getColor(R.color.public_blue_6a70f8));
                                }
                                // The soft keyboard is hidden on every save, whether the slot was
                                // filled or cleared.
                                KeyboardUtil2.hideSoftInput(activity, inputDialog.getEditText());
                            }
                        }).create();
                statusDialog.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new EmojiFilter()});
                if (!TextUtils.isEmpty(label1)) {
                    statusDialog.getEditText().setText(label1);
                }
                statusDialog.show();
            }
        });
        // Same flow as the first slot, bound to label2.
        label2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputDialog statusDialog = new InputDialog.Builder(EditValraLiaLabelAct.this.activity)
                        .setEditVisible(true)
                        .setMessage("输入标签")
                        .setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialog, View v) {
                                InputDialog inputDialog = (InputDialog) dialog;
                                String inputContent = inputDialog.getEditText().getText().toString().trim();
                                if (TextUtils.isEmpty(inputContent)) {
                                    label2 = null;
                                    label2View.setText("点击输入");
                                    label2View.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                                } else {
                                    label2 = inputContent;
                                    label2View.setText(label2);
                                    label2View.setTextColor(activity.getResources().getColor(R.color.public_blue_6a70f8));
                                }
                                KeyboardUtil2.hideSoftInput(activity, inputDialog.getEditText());
                            }
                        }).create();
                statusDialog.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new EmojiFilter()});
                if (!TextUtils.isEmpty(label2)) {
                    statusDialog.getEditText().setText(label2);
                }
                statusDialog.show();
            }
        });
        // Same flow as the first slot, bound to label3.
        label3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputDialog statusDialog = new InputDialog.Builder(EditValraLiaLabelAct.this.activity)
                        .setEditVisible(true)
                        .setMessage("输入标签")
                        .setOkButton("保存", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialog, View v) {
                                InputDialog inputDialog = (InputDialog) dialog;
                                String inputContent = inputDialog.getEditText().getText().toString().trim();
                                if (TextUtils.isEmpty(inputContent)) {
                                    label3 = null;
                                    label3View.setText("点击输入");
                                    label3View.setTextColor(activity.getResources().getColor(R.color.public_txt_color_999999));
                                } else {
                                    label3 = inputContent;
                                    label3View.setText(label3);
                                    label3View.setTextColor(activity.getResources().getColor(R.color.public_blue_6a70f8));
                                }
                                KeyboardUtil2.hideSoftInput(activity, inputDialog.getEditText());
                            }
                        }).create();
                statusDialog.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new EmojiFilter()});
                if (!TextUtils.isEmpty(label3)) {
                    statusDialog.getEditText().setText(label3);
                }
                statusDialog.show();
            }
        });
    }

    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        topbar.setTitle("客厅标签");
        topbar.setSlotText("保存", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                // The right slot, labelled at slot 4 above, saves; back leaves without saving and
                // drops any unsaved slot edits.
                saveLabels();
            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_edit_watch_room_label;
    }


}
