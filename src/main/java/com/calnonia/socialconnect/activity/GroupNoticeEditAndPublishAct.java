/*
 * Runs the screen where a home or group notice is read, written or edited, driven by the editMode
 * state machine. readIntentExtras loads homeInfo and picks the starting mode from the user's
 * manager rights and whether a notice exists. initViews binds the views and calls refreshTopbar
 * and updateEditState, both of which are called again after every mode change. The right topbar
 * button either switches viewing to editing or runs confirmSave, then a confirmation dialog, then
 * publishNotice. The topbar back button and the system back button both go through handleExit, and
 * savedNotice with contentChanged tracks whether the text differs from the snapshot taken when
 * editing began.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.AccountManager;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import org.json.JSONObject;

public class GroupNoticeEditAndPublishAct extends AbsBaseActivity {

    /**
     * Read from the extras; used to find the home and to choose the title word in refreshTopbar.
     */
    private long homeId;
    // 0: read only, 1: viewing (may edit), 2: writing a new notice, 3: editing the existing notice
    protected int editMode = 2;
    protected VirtualHomeInfo homeInfo;
    protected VirtualHomeMember creator;
    protected VirtualHomeMember noticeSender;
    protected Topbar topbar;
    protected View senderFrame;
    protected ImageView senderLogo;
    protected TextView senderName;
    protected TextView timeView;
    protected EditText editText;
    /**
     * True when the trimmed text differs from savedNotice. It gates saving on the right click and
     * the exit prompt in mode 2.
     */
    protected boolean contentChanged = false;
    /**
     * Trimmed text captured on entering mode 3. It stays null for a fresh mode 2 screen, so there
     * any non-empty text counts as a change.
     */
    protected String savedNotice;

    protected Topbar.TopbarViews topbarViews;
    protected RelativeLayout rightActionContainer;

    @Override
    protected void initViews(View v) {
        // Must run first: it looks up topbar, which getSlot uses below.
        refreshTopbar();
        senderFrame = findViewById(R.id.sender_frame);
        senderLogo = (ImageView) findViewById(R.id.sender_logo);
        senderName = (TextView) findViewById(R.id.sender_name);
        timeView = (TextView) findViewById(R.id.time);
        bindSenderInfo();
        editText = (EditText) findViewById(R.id.edit_text);

        // Slot 4 holds the action label set by refreshTopbar; its tag carries the TopbarViews, so
        // the text button is shown and the image hidden.
        rightActionContainer = topbar.getSlot(4);
        topbarViews = (Topbar.TopbarViews) rightActionContainer.getTag();
        topbarViews.button.setVisibility(View.VISIBLE);
        topbarViews.image.setVisibility(View.GONE);

        // Shows an empty field when homeInfo has no notice.
        editText.setText(TextUtils.isEmpty(getNoticeText()) ? "" : getNoticeText());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Recomputes contentChanged and the button colour on every edit, using trimmed text so
            // that trailing spaces alone never count as a change.
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                updateTextState(text);
            }
        });
        // Only the editable modes evaluate the starting text; in modes 0 and 1 contentChanged
        // stays false until editing begins.
        if (editMode == 2 || editMode == 3) {
            String text = editText.getText().toString().trim();
            updateTextState(text);
        }
        updateEditState();
    }

    /**
     * Compares trimmed text with savedNotice and greys the action button when nothing changed.
     * Empty text with an empty snapshot is unchanged, while empty text with a non-empty snapshot
     * is a change that clears the notice. For example, snapshot "abc" and text "abc" gives false,
     * and "abcd" gives true.
     */
    protected void updateTextState(String text) {
        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(savedNotice)) {
                contentChanged = false;
                topbarViews.button.setTextColor(activity.getResources().getColor(R.color.public_bg_color_999999));
            } else {
                contentChanged = true;
                topbarViews.button.setTextColor(activity.getResources().getColor(R.color.blackzi));
            }
        } else {
            if (text.equals(savedNotice)) {
                contentChanged = false;
                topbarViews.button.setTextColor(activity.getResources().getColor(R.color.public_bg_color_999999));
            } else {
                contentChanged = true;
                topbarViews.button.setTextColor(activity.getResources().getColor(R.color.blackzi));
            }
        }
    }

    /**
     * Does nothing when creator is null. readIntentExtras may have replaced creator with the last
     * notice sender, so the name, logo and notice time describe that member.
     */
    protected void bindSenderInfo() {
        if (creator != null) {
            String headPhoto = creator.getLogo();
            ImageLoader
                    .getInstance()
                    .display(activity, senderLogo, ImageUrlUtil.formatUrl(headPhoto));
            // The name is resolved against this home's id.
            String name = creator.getNameConcernBackupConcernQuanNick(homeInfo.getId());
            senderName.setText(name);
            timeView.setText(DateUtil.formatChatTimeMillis(homeInfo.getNoticeTime()));
        }
    }

    protected String getNoticeText() {
        return homeInfo.getNoticeStr();
    }

    /**
     * Noun used in the title and in the clear prompt; subclasses can override it.
     */
    protected String getNoticeWord() {
        return "公告";
    }

    /**
     * Returns the edit label in mode 1 and the done label in modes 2 and 3. Mode 0 gets null,
     * which makes refreshTopbar hide slot 4.
     */
    protected String getActionLabel() {
        switch (editMode) {
            case 1:
                return "编辑";
            case 2:
            case 3:
                return "完成";
            default:
                return null;
        }
    }

    /**
     * Safe to call repeatedly: topbar is looked up only once, and the listener is installed only
     * when none is set. The listener reads editMode at click time, so one instance serves every
     * mode.
     */
    protected void refreshTopbar() {
        if (topbar == null) {
            topbar = (Topbar) findViewById(R.id.topbar);
        }
        if (HomeRefController.getInstance().containsHome(homeId)) {
            topbar.setTitle("客厅" + getNoticeWord());
        } else {
            topbar.setTitle("群" + getNoticeWord());
        }
        String actionLabel = getActionLabel();
        if (TextUtils.isEmpty(actionLabel)) {
            topbar.setSlotVisible(4, false);
        } else {
            topbar.setSlotVisible(4, true);
            topbar.setSlotText(actionLabel, 4);
        }
        // In mode 3 the left slot shows a cancel label instead of the back icon; its click still
        // goes to handleExit, which reverts to mode 1.
        if (editMode == 3) {
            topbar.setSlotText("取消", 1);
        } else {
            topbar.setSlotIcon(R.drawable.topbar_goback_selector, 1);
        }
        if (topbar.getmListener() == null) {
            topbar.setmListener(new Topbar.TopbarListener() {
                @Override
                public void onRightClick(View v) {
                    // Takes a snapshot of the current text before switching to mode 3.
                    // updateTextState then starts with contentChanged false and a grey button.
                    if (editMode == 1) {
                        editMode = 3;
                        savedNotice = editText.getText().toString().trim();
                        updateTextState(savedNotice);
                        updateEditState();
                        refreshTopbar();
                    } else if (editMode == 2 || editMode == 3) {
                        // Clicks do nothing until the text differs from the snapshot.
                        if (contentChanged) {
                            confirmSave();
                        }
                    }
                }

                @Override
                public void onBackClick(View v) {
                    handleExit();
                }

                @Override
                public void onMiddleClick(View v) {

                }
            });
        }
    }

    /**
     * Shows a wait dialog and sends the notice. On failure it only shows the error and stays on
     * screen. On success it updates the cached homeInfo (text, current time, this account as
     * sender), posts a group-info update intent on eventBus and finishes.
     */
    protected void publishNotice(String notice) {
        showWaitDialog();
        ContactHelper.updateHomeNotice(
                homeInfo.getId(),
                notice,
                new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object data, String error_msg) {
                        logging.Logger.show(error_msg);
                        dismissTipDialogSafely();
                    }

                    @Override
                    public void onSuccess(Object data, JSONObject response) {
                        // An empty notice is a clear, so no toast is shown and no notice is
                        // broadcast to members.
                        if (!TextUtils.isEmpty(notice)) {
                            logging.Logger.show("已发布");
                            broadcastNotice(notice);
                        }
                        homeInfo.setNoticeStr(notice);
                        homeInfo.setNoticeTime(System.currentTimeMillis());
                        homeInfo.setNoticeSenderAid(AccountManager.getInstance().getAccountId());
                        Intent intent = new Intent("com.calnonia.help.action.update.group.info");
                        eventBus.post(intent);
                        dismissTipDialogSafely();
                        finish();
                    }
                });
    }

    /**
     * Re-reads the trimmed text. If it matches a non-empty snapshot, it returns to mode 1 without
     * any request. Empty text asks for confirmation and then publishes an empty string to clear
     * the notice; any other text goes to confirmPublish.
     */
    protected void confirmSave() {
        final String text = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(savedNotice)
                && savedNotice.equals(text)) {
            editMode = 1;
            updateEditState();
            refreshTopbar();
            return;
        }
        if (TextUtils.isEmpty(text)) {
            InputDialog.Builder builder = new InputDialog.Builder(activity)
                    .setMessage("确定清空" + getNoticeWord() + "？")
                    .setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View v) {
                            publishNotice(text);
                        }
                    });
            builder.create().show();
        } else {
            confirmPublish(text);
        }
    }

    /**
     * Mode 2 finishes, asking first if the text changed. Mode 3 returns to mode 1 and restores
     * savedNotice, asking first if the text changed. Modes 0 and 1 finish at once.
     */
    protected void handleExit() {
        if (editMode == 2) {
            if (contentChanged) {
                InputDialog.Builder builder = new InputDialog.Builder(activity)
                        .setMessage("退出本次编辑？")
                        .setCancelButton("继续编辑", null)
                        .setOkButton("退出", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialog, View v) {
                                finish();
                            }
                        });
                builder.create().show();
            } else {
                finish();
            }
        } else if (editMode == 3) {
            if (contentChanged) {
                InputDialog.Builder builder = new InputDialog.Builder(activity)
                        .setMessage("退出本次编辑？")
                        .setCancelButton("继续编辑", null)
                        .setOkButton("退出", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialog, View v) {
                                editMode = 1;
                                // setText fires the watcher, and the lines after it then force
                                // contentChanged to true and darken the action button.
                                editText.setText(savedNotice);
                                contentChanged = true;
                                topbarViews.button.setTextColor(activity.getResources().getColor(R.color.blackzi));
                                updateEditState();
                                refreshTopbar();
                            }
                        });
                builder.create().show();
            } else {
                editMode = 1;
                editText.setText(savedNotice);
                contentChanged = true;
                topbarViews.button.setTextColor(activity.getResources().getColor(R.color.blackzi));
                updateEditState();
                refreshTopbar();
            }
        } else {
            finish();
        }
    }

    /**
     * Asks for confirmation before a non-empty notice is sent, warning that every member will be
     * notified.
     */
    protected void confirmPublish(final String text) {
        InputDialog.Builder builder = new InputDialog.Builder(activity)
                .setMessage("该公告会通知全部成员，是否发布？")
                .setOkButton("发布", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View v) {
                        publishNotice(text);
                    }
                });
        builder.create().show();
    }

    /**
     * Posts the notice text on eventBus under a fixed action with the extra "noticeStr".
     */
    protected void broadcastNotice(String notice) {
        Intent it = new Intent("GroupNoticeEditAndPublishAct_INTENT_NOTIFY_ALL_MEMBER");
        it.putExtra("noticeStr", notice);
        eventBus.post(it);
    }

    /**
     * Modes 0 and 1 show the sender frame only when creator is known, and lock the field. Modes 2
     * and 3 hide the frame, enable the field, focus it and put the cursor at the end of the text.
     */
    protected void updateEditState() {
        if (editMode == 0) {
            if (creator != null) {
                senderFrame.setVisibility(View.VISIBLE);
            }
            editText.setEnabled(false);
        } else if (editMode == 1) {
            if (creator != null) {
                senderFrame.setVisibility(View.VISIBLE);
            }
            editText.setEnabled(false);
        } else if (editMode == 2 || editMode == 3) {
            senderFrame.setVisibility(View.GONE);
            editText.setEnabled(true);
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Looks the home up in HomeRefController first and falls back to PrivateQuanController. If
     * neither finds it, the activity is force-finished. Managers start in mode 2 when no notice
     * exists and in mode 1 otherwise, and everyone else gets read-only mode 0.
     */
    @Override
    protected void readIntentExtras(Bundle it) {
        if (it != null) {
            homeId = it.getLong("homeId");
            if (HomeRefController.getInstance().containsHome(homeId)) {
                this.homeInfo = HomeRefController.getInstance().getHome(homeId);
            } else {
                this.homeInfo = PrivateQuanController.getInstance().findHome(homeId);
            }
            if (this.homeInfo == null) {
                forceFinish();
                return;
            }
            this.creator = PrivateQuanController.getInstance().findMember(this.homeInfo, this.homeInfo.getCreatorAid());
            this.noticeSender = PrivateQuanController.getInstance().findMember(this.homeInfo, this.homeInfo.getNoticeSenderAid());
            // When the last notice sender is a member, it replaces creator, so the sender frame
            // shows who published the notice.
            if (this.noticeSender != null) {
                creator = noticeSender;
            }
            boolean isAboveManager = this.homeInfo.isAboveManager();
            String noticeStr = getNoticeText();
            if (isAboveManager) {
                this.editMode = TextUtils.isEmpty(noticeStr) ? 2 : 1;
            } else {
                this.editMode = 0;
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_group_notice_edit_and_publish;
    }

    /**
     * Routes the system back button through the same mode-aware exit as the topbar back button.
     */
    @Override
    public void onBackPressed() {
        handleExit();
    }
}
