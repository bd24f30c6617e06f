/*
 * Lets the user choose labels for one chat group and saves the choice. The group is loaded from
 * the intent's group id, and the activity closes when no group comes back. The label screen asks
 * the server for the official labels of the group's room type and adds the group's current tags to
 * that list. It then shows every label in a CustomLabelLayout, with the current tags selected and
 * an add button that opens an input dialog. The ok button joins the selection with commas and
 * sends it only when it differs from the stored tags. After a successful send, the local group is
 * saved and an update event is posted.
 */
package com.calnonia.plugin.im;

import com.calnonia.socialconnect.R;
import com.calnonia.plugin.im.ImRequest.ImCallback;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import account.AccountManager;
import com.calnonia.core.controller.ViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CustomLabelLayout;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description：群组设置标签
 */
public class IMGroupSetLabelAct extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Read from the "ARG_GROUP_ID" extra. It is used both to look up the group and to send the
     * update; Bundle.getLong gives 0 when the extra is absent.
     */
    private long groupId;
    /**
     * Views kept by slot: 0 is the label layout, 1 is close and 2 is ok. onClick tells the buttons
     * apart by comparing against slots 1 and 2.
     */
    private ViewHolder tabBar;
    /**
     * Stays null when the lookup fails, and requestOfficialLabels then does nothing. showLabels
     * and onClick use it without a null check.
     */
    private ChatGroup group;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_im_group_set_label;
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        groupId = bundle.getLong("ARG_GROUP_ID");
        loadGroup();
    }

    @Override
    protected void initViews(View containerView) {
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tabBar = new ViewHolder();
        tabBar.setView(findView(R.id.label), 0);
        tabBar.setView(findView(R.id.close), 1);
        tabBar.setView(findView(R.id.ok), 2);
        tabBar.getView(1).setOnClickListener(this);
        tabBar.getView(2).setOnClickListener(this);
        requestOfficialLabels();
    }

    /**
     * A null result shows a warning and finishes the activity, so the label screen is never filled
     * for a missing group.
     */
    private void loadGroup() {
        group = ChatGroupManager.getInstance().getGroupOrFetchForce(AccountManager.getInstance().getAccountId(), groupId, 0, false, null);
        if (group == null) {
            Logger.showWarning(activity, "该群不存在");
            finish();
        }
    }

    /**
     * Shows a loading state while the request runs. A failure toasts the server message and closes
     * the screen, while a success builds the label list and hands it to showLabels.
     */
    private void requestOfficialLabels() {
        if (group == null) {
            return;
        }
        showLoading();
        ImRequest.requestLabelsByRoomType(group.getRoomType(), new ImCallback() {
            @Override
            public void onFailure(Object o, String resultMessage) {
                hideLoading();
                Logger.showToast(activity, "" + resultMessage);
                finish();
            }

            @Override
            public void onSuccess(Object o, JSONObject resultDesc) {
                hideLoading();
                ArrayList<String> labels = new ArrayList<>();
                // The array key is read as "offical", spelled as the response uses it, and each
                // entry gives its "name" field.
                JSONArray list = JsonReflector.extractValue(resultDesc, "offical", JSONArray.class);
                // A JSON error ends the loop early, but the labels read before it are still merged
                // and shown, because the exception is caught here.
                try {
                    if (list != null && list.length() > 0) {
                        for (int i = 0; i < list.length(); i++) {
                            labels.add(JsonReflector.extractValue(list.getJSONObject(i), "name", String.class));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The merge runs before display so that tags the group already has stay visible
                // and selectable even when the server no longer lists them.
                addGroupTags(labels);
                showLabels(labels);
            }
        });
    }

    /**
     * Appends each comma-separated tag not already present and keeps the official order first. For
     * example, official [a, b] with tags "b,c,c" gives [a, b, c]: the second "c" is skipped
     * because contains checks the growing list. Empty or null tags add nothing.
     */
    private void addGroupTags(ArrayList<String> joinLabels) {
        String tagsStr = group.getTags();
        if (!TextUtils.isEmpty(tagsStr)) {
            List<String> list = java.util.Arrays.asList(tagsStr.split(","));
            for (int i = 0; i < list.size(); i++) {
                String labelStr = list.get(i);
                if (!joinLabels.contains(labelStr)) {
                    joinLabels.add(labelStr);
                }
            }
        }
    }

    private void showLabels(ArrayList<String> labels) {
        // The template is inflated only to take its content TextView. That view is then detached
        // from its inflated parent, because a view that still has a parent cannot be added to
        // another one.
        ViewGroup view = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_add_flag_for_edit_group_info_set_label, null);
        TextView addFlagView = (TextView) view.findViewById(R.id.content);
        view.removeView(addFlagView);
        final CustomLabelLayout labelLayout = tabBar.getTypedView(0, CustomLabelLayout.class);
        labelLayout.setVisibility(View.VISIBLE);
        labelLayout.setMaxHeight(-1);
        labelLayout.setAddFlagNeedShown(true);
        labelLayout.setChildGravity(Gravity.CENTER_HORIZONTAL);
        labelLayout.setIsAllowScroll(true);
        labelLayout.setSpecifiedAddFlagView(addFlagView);
        labelLayout.setChangeToSelectedWhenAppend(true);
        // Marks the group's existing tags as selected; skipped when getTags is null, while
        // addGroupTags checks for empty.
        if (group.getTags() != null) {
            labelLayout.setSelectedBodies(group.getTags().split(","));
        }
        // Both size arguments are passed as -1, followed by the two background drawables.
        labelLayout.setItemStyle(-1, -1,
                R.drawable.cus_yellow_round_corner_solid_bg_ffb848_40dp,
                R.drawable.cus_white_corners_stoke_bg);
        labelLayout.setAddFlagOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog only appends the typed text to the layout; nothing is sent until ok
                // is pressed on the main screen.
                final InputDialog.Builder builder = new InputDialog.Builder(activity);
                builder.setMessage("添加新标签")
                        .setEditVisible(true)
                        .setCancelHidden(true);
                // The dialog is built before the ok listener is set because the listener reads the
                // dialog's edit text.
                final InputDialog dialog = builder.create();
                builder.setOkButton("确定", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface d, View unuse) {
                        labelLayout.appendLabel(dialog.getEditText().getText().toString());
                        KeyboardUtil2.hideSoftInput(activity, dialog.getEditText());
                    }
                });
                dialog.show();
            }
        });
        // The labels are set last, after the style, selection and add-button settings are in
        // place.
        labelLayout.setLabels(labels);
    }

    @Override
    public void onClick(View view) {
        // Ok path. The joined selection is compared with the stored tags as plain strings, so a
        // selection [a, c] against the tags "a,c" closes the screen without a request. The same
        // labels in another order, such as "c,a", do count as a change. Null tags never match, so
        // a request is sent.
        if (view == tabBar.getView(2)) {
            CustomLabelLayout labelLayout = tabBar.getTypedView(0, CustomLabelLayout.class);
            final String labelStr = StringUtil.joinWithComma(labelLayout.getCurrentSelection());
            if (labelStr.equals(group.getTags())) {
                finish();
                return;
            }
            showWaitDialog();
            // On failure the screen stays open and only the wait dialog is dismissed, so the user
            // can retry.
            ImRequest.updateGroupInfo(groupId, -1, -1, null, null, labelStr, null, new ImCallback() {
                @Override
                public void onFailure(Object o, String resultMessage) {
                    Logger.showToast(activity, "" + resultMessage);
                    dismissTipDialogSafely();
                }

                @Override
                public void onSuccess(Object o, JSONObject resultDesc) {
                    // The local copy changes only after the server accepts the update, so a failed
                    // request leaves the stored tags untouched.
                    group.setTags(labelStr);
                    ChatGroupManager.getInstance().updateOrInsertChatGroup(activity, group);
                    //更新群组设置界面
                    eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                    dismissTipDialogSafely();
                    finish();
                }
            });
        }
        // Close leaves without sending anything.
        if (view == tabBar.getView(1)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature has to run before any content is set, which is why it comes ahead of
        // super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

}
