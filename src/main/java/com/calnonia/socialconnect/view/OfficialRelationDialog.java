/*
 * Shows a contact's avatar and name above a single-selection list of relation words, and lets the
 * user view or change the contact's relation call. State lives in editMode, originalCall and
 * selectedCall. In view mode the button enters edit mode, which rebuilds the list with an editable
 * cell first; in edit mode the button saves the selection through ContactHelper.updateCurCall.
 * Only a successful response writes the new call into the contact, rebuilds the list in view mode,
 * schedules a cache save, records an analytics event and posts an Intent on the EventBus.
 * setContact must be called before the dialog is first shown, since onCreate builds the views and
 * reads the contact right away.
 */
package com.calnonia.socialconnect.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import analytics.Analytics;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.EntityCacheController;

import logging.Logger;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class OfficialRelationDialog extends Dialog {

    private View closeView;
    private CusPersonLogoView personLogo;
    private TextView personName;
    private TextView editButton;
    private CustomLabelLayout relationLabel;


    /**
     * Label texts handed to relationLabel; loadOptions clears and refills this list on every
     * rebuild, so entries added earlier never pile up.
     */
    private ArrayList options = new ArrayList<>();

    /**
     * When false, the button invites editing and is always enabled; when true, it confirms and is
     * enabled only while the selection differs from originalCall.
     */
    private boolean editMode = false;//编辑状态

    private CloudContact contact;

    /**
     * The call the contact had when editing began, with null turned into an empty string;
     * updateEditButton compares the selection against it.
     */
    private String originalCall = "";
    /**
     * Text of the label now selected, or an empty string when none is; this is what the confirm
     * button saves.
     */
    private String selectedCall = "";

    /**
     * Only sets the theme; the views are built in onCreate, which needs the contact given by
     * setContact.
     */
    public OfficialRelationDialog(Context context) {
        super(context, R.style.DialogTheme);

    }


    /**
     * Used after a successful save: loadOptions reads the contact's updated call, so the saved
     * value comes back selected in view mode.
     */
    private void resetToDefault() {
        editMode = false;
        loadOptions();
        refreshSelection();

    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_official_announcement, null);
        setContentView(v);
        relationLabel = v.findViewById(R.id.relation_label);
        editButton = v.findViewById(R.id.edit_and_confirm_btn);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled in edit mode while the selection equals originalCall, so
                // a save only happens for a changed value, which may be an empty string when the
                // user cleared the selection.
                if (editMode) {
                    saveRelation(selectedCall);
                } else {
                    enterEditMode();

                }
            }
        });
        personLogo = v.findViewById(R.id.person_logo);
        personName = v.findViewById(R.id.person_name);
        closeView = v.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving; an unsaved selection is never written into the contact.
                cancel();
            }
        });

        // bindLabels runs after personLogo and personName are found, because it fills them in at
        // its end.
        bindLabels();
        //设置dialog宽度
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog is sized to 80% of the screen width, cut to an int: a 1080 px wide screen
        // gives 864 px.
        DisplayMetrics d = getContext().getResources().getDisplayMetrics();//获取屏幕尺寸
        lp.width = (int) ((d.widthPixels * 0.8)); //设置宽度
        window.setAttributes(lp);

    }

    private void enterEditMode() {
        // A null or empty call becomes an empty string, so the equals checks against selectedCall
        // never see null.
        String call = contact.getCurCall();
        if (TextUtils.isEmpty(call))
            call = "";
        originalCall = call;
        // editMode must be set before loadOptions so the editable placeholder is put at the front
        // of the list.
        editMode = true;
        loadOptions();
        refreshSelection();
    }

    /**
     * The callback stores final_select, the value sent to the server, so a selection change while
     * the request is running does not change what gets saved locally.
     */
    private void saveRelation(final String final_select) {
        // The server is updated first; the contact changes only in onSuccess.
        ContactHelper.updateCurCall(contact.getAccountId(), final_select, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object sender, String error) {
                // On failure the error is only logged, and the dialog stays in edit mode with its
                // selection.
                Logger.showError(error);
            }

            @Override
            public void onSuccess(Object sender, JSONObject resp) {
                contact.setCurCall(final_select);
                // Runs after setCurCall so the rebuilt list marks the newly saved call as
                // selected.
                resetToDefault();
                EntityCacheController.scheduleSave();
                Analytics.getInstance().onEvent("evt_relation_announce");
                EventBus.getDefault().post(new Intent("INTENT_CALL_CHANGE"));
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only from here on, so methods that touch them must not run before the dialog
        // is created.
        initViews();
    }

    //此处为加载label布局
    private void bindLabels() {
        // Text of the editable cell; loadOptions puts the same string at index 0 in edit mode.
        relationLabel.setEditableLabel("填写官宣关系");
        // The labels are loaded here once, and again in initFromContact after editMode has been
        // decided from the contact.
        loadOptions();
        relationLabel.setCanCancelSelection(true);//可不可以取消选择
        relationLabel.setSingleSelection(true);//单选
        relationLabel.setAddFlagNeedShown(false);
        relationLabel.setLineVerticalSpacingDp(10);//上下间距 dip
        relationLabel.setSingleCellHorizontalSpacingDp(10);//左右间距
        relationLabel.setNeedWrapContentWidth(true);//是否需要 有中间的字自动适应宽度
        relationLabel.setCellExtWidthForPoint9Theme(4);//字的左右就间距
        relationLabel.setBodyTextSizeSp(14);//字的大小
        relationLabel.setBodyVerticalPadding(com.calnonia.util.DensityUtil.dpToPx(getContext(), 2.0F), com.calnonia.util.DensityUtil.dpToPx(getContext(), 2.0F));//字的上下间距
        relationLabel.setChildGravity(Gravity.LEFT);//左对齐
        relationLabel.setBodyTheme(Color.parseColor("#ffffff"), Color.parseColor("#9F9F9F"), R.drawable.cus_blue_round_rect_radius_2dp, R.drawable.cus_radius_4dp_eeeeee);
        // Fires when a cell changes state; only cells whose body is an EditText are handled.
        relationLabel.setOuterBodyStateChangeListener(new CustomLabelLayout.OnBodyStateChangeListener() {
            @Override
            public void onStateChanged(CustomLabelLayout.LabelCell bodyView) {
                if (bodyView.getBodyView() instanceof EditText) {
                    EditText body = (EditText) bodyView.getBodyView();
                    // 限制字符长度
                    if (body.getFilters().length == 0) {
                        body.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    }
                    if (bodyView.isSelected()) {
                        // The typed text is taken as the selection; refreshSelection then re-reads
                        // the layout's current selection and restyles the button.
                        selectedCall = bodyView.getText().toString();
                        refreshSelection();
                    }
                }
            }
        });

        relationLabel.setOuterBodyClickListener(new CustomLabelLayout.OnBodyClickListener() {
            @Override
            public void onBodyClick(CustomLabelLayout.LabelCell body) {
                boolean selected = body.isSelected();
                // A deselected cell clears the selection to an empty string; refreshSelection then
                // reads the final selection back from the layout.
                selectedCall = !selected ? "" : body.getText().toString();
                refreshSelection();
            }
        });

        // The mode is decided from the contact before the avatar and name are shown; the contact
        // must not be null here.
        initFromContact();
        personLogo.showContact(contact);
        personName.setText(contact.getName());
    }

    public void setContact(CloudContact contact) {
        this.contact = contact;
    }

    //对于编辑布局
    private void refreshSelection() {
        ArrayList<String> selected = relationLabel.getCurrentSelection();
        selectedCall = selected.isEmpty() ? "" : selected.get(0);
        if (editMode) {
            editButton.setText("确认");
            updateEditButton();
        } else {
            editButton.setText("编辑官宣关系");
            updateEditButton();
        }

    }

    //官宣 那个 按钮的选择
    private void updateEditButton() {
        // In edit mode an unchanged selection gives a grey, disabled button and a changed one
        // gives a blue, enabled one. For example, with originalCall 同事, picking 亲人 enables
        // confirm, and picking 同事 again disables it.
        if (editMode) {
            int bgRes = selectedCall.equals(originalCall) ? R.drawable.cus_radius_4dp_eeeeee : R.drawable.bg_topbar_multi_func_right_button_main_blue;
            int textColor = selectedCall.equals(originalCall) ? ContextCompat.getColor(getContext(), R.color.blackzi) : ContextCompat.getColor(getContext(), R.color.white);
            editButton.setBackgroundResource(bgRes);
            editButton.setTextColor(textColor);
            editButton.setEnabled(!selectedCall.equals(originalCall));
        } else {
            // In view mode the button is always blue and enabled so the user can start editing.
            editButton.setText("编辑官宣关系");
            int textColor = ContextCompat.getColor(getContext(), R.color.white);
            editButton.setBackgroundResource(R.drawable.bg_topbar_multi_func_right_button_main_blue);
            editButton.setTextColor(textColor);
            editButton.setEnabled(true);
        }
    }

    /**
     * Rebuilds the labels from six fixed words, with the contact's own call in front when it is
     * not one of them and, in edit mode, the editable placeholder in front of all. A custom call C
     * in edit mode gives the placeholder, then C, then the six words: eight in all.
     */
    private void loadOptions() {
        options.clear();
        options.add("同事");
        options.add("亲人");
        options.add("同学");
        options.add("老师");
        options.add("爱人");
        options.add("合作伙伴");

        //选中的是这个
        String call = contact.getCurCall();
        if (!TextUtils.isEmpty(call) && !options.contains(call)) {
            options.add(0, call);
        }

        if (editMode) {
            options.add(0, "填写官宣关系");
        }
        relationLabel.setAllowClickNotRebuildAll(editMode);
        relationLabel.setBodies(options);
        // The contact's saved call is marked as selected, so each rebuild drops any unsaved
        // choice.
        relationLabel.setSelectedBodies(call);
    }

    private void initFromContact() {
        String call = contact.getCurCall();
        // Null becomes an empty string, which originalCall keeps for later equals checks.
        if (TextUtils.isEmpty(call)) {
            call = "";
        }
        // A contact without a call opens straight in edit mode, with confirm disabled until
        // something is picked.
        if (TextUtils.isEmpty(call)) {
            editMode = true;
        } else {
            editMode = false;
        }

        originalCall = call;
        loadOptions();
        refreshSelection();

    }
}
