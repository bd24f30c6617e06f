/*
 * Edits a group's speaking limits: a message frequency in seconds and a switch that silences the
 * whole group. Both values are sent through ImRequest. On success they are cached in the user's
 * SettingManager under per-group keys from CacheKeys, and the views are drawn from that cache
 * rather than from the server reply. The frequency comes either from a fixed menu or from a custom
 * dialog whose text must parse to 0 through 60. The silence row and its description are visible
 * only when the current account's member admin flag equals 2.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.controller.ViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.util.KeyboardUtil2;

import account.AccountManager;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.settings.CacheKeys;
import app.settings.SettingManager;
import logging.Logger;

import org.json.JSONObject;

public class IMEditTalkLimitAct extends AbsBaseActivity implements View.OnClickListener {
    private ViewHolder viewBinder;
    private SettingManager settings;
    private ChatGroup group;
    private long groupId;
    /**
     * Edit field of the most recently built custom dialog; the dialog's callbacks read it through
     * this field.
     */
    private EditText frequencyInput;
    private InputMethodManager inputMethodManager;

    /**
     * Returns -1 for empty text, -2 for text that is not a number or is outside 0 to 60, and
     * otherwise the seconds: "" gives -1, "75" and "abc" give -2, "30" gives 30.
     */
    private int parseSeconds(String input) {
        try {
            if (TextUtils.isEmpty(input)) {
                return -1;
            }
            int second = Integer.parseInt(input);
            if (second < 0 || second > 60) {
                return -2;
            }
            return second;
        } catch (Exception ex) {
            return -2;
        }
    }

    /**
     * The keyboard is hidden before the result is checked, so it closes on every outcome; -2 shows
     * a format toast, -1 does nothing, and any other value is sent.
     */
    private void applyFrequencyInput(EditText input) {
        String frequencySeconds = input.getEditableText().toString();
        int second = parseSeconds(frequencySeconds);
        KeyboardUtil2.hideSoftInput(activity, input);
        if (second == -2) {
            Logger.showToast(activity, "输入格式错误");
            return;
        }
        if (second == -1) {
            return;
        }
        sendFrequency(second);
    }

    /**
     * OK and the keyboard's done action both apply the typed value, while cancel only hides the
     * keyboard.
     */
    private void showCustomFrequencyDialog() {
        final InputDialog dialog =
                new InputDialog.Builder(activity)
                        .setEditVisible(true)
                        .setMessage("设置发言频率")
                        .setOkButton(
                                new InputDialog.Builder.OnButtonClickListener() {

                                    @Override
                                    public void onClick4(DialogInterface dialog, View view) {
                                        applyFrequencyInput(frequencyInput);
                                    }
                                })
                        .setCancelButton(
                                new InputDialog.Builder.OnButtonClickListener() {

                                    @Override
                                    public void onClick4(DialogInterface dialog, View view) {
                                        KeyboardUtil2.hideSoftInput(activity, frequencyInput);
                                    }
                                })
                        .create();
        frequencyInput = dialog.getEditText();
        // The number input type and the digits key listener limit typing to digits, and
        // parseSeconds still enforces the 0 to 60 range.
        frequencyInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        frequencyInput.setKeyListener(DigitsKeyListener.getInstance());
        frequencyInput.setOnEditorActionListener(
                new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the done action applies the value and closes the dialog; other
                        // editor actions return false and are left to the default handling.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            applyFrequencyInput(frequencyInput);
                            dialog.dismiss();
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
        frequencyInput.setHint("0~" + 60 + "秒间的数字");
        dialog.show();
        // 强制弹出软键盘
        frequencyInput.setFocusable(true);
        frequencyInput.setFocusableInTouchMode(true);
        frequencyInput.requestFocus();
        KeyboardUtil2.showKeyboardDelayed(this, frequencyInput, 200L);
    }

    /**
     * The checkbox state comes from the cached flag, read with 2 as the default and converted by
     * GroupOptions.isBoolFlagDOn; rows 2 and 4 are shown only for member admin flag 2.
     */
    private void refreshSilentAll() {
        String cacheKey = CacheKeys.groupKey(group.getId(), "KEY_GROUP_DISABLE_CHAT");
        int disableOrNot = (Integer) settings.getNumber(cacheKey, Integer.class, 2);
        CheckBox check = viewBinder.getTypedView(3, CheckBox.class);
        check.setChecked(GroupOptions.isBoolFlagDOn(disableOrNot));
        int memberAdminFlag = group.getMemberAdminFlag(AccountManager.getInstance().getAccountId());
        if (memberAdminFlag == 2) {
            viewBinder.getView(2).setVisibility(View.VISIBLE);
            viewBinder.getView(4).setVisibility(View.VISIBLE);
        } else {
            viewBinder.getView(2).setVisibility(View.GONE);
            viewBinder.getView(4).setVisibility(View.GONE);
        }
    }

    /**
     * A cached 60 shows as one minute, 1 to 59 as seconds (30 shows 30秒), and 0 or any other value
     * as unlimited; nothing cached reads as 0.
     */
    private void refreshFrequencyText() {
        String cacheKey = CacheKeys.groupKey(group.getId(), "KEY_GROUP_CHAT_FREQUENCY");
        int frequency = (Integer) settings.getNumber(cacheKey, Integer.class, 0);
        String frequencyText = "不限制";
        if (frequency == 60) {
            frequencyText = 1 + "分钟";
        } else if (frequency > 0 && frequency < 60) {
            frequencyText = frequency + "秒";
        }
        viewBinder.getTextView(1).setText(frequencyText);
    }

    private void setupTopbar() {
        Topbar topbar = (Topbar) findView(ViewIds.topbar);
        viewBinder.setView(topbar, 1000);
        topbar.setTitleAndVisibility("群内发言限制", true, false, false);
        topbar.setmListener(
                new Topbar.TopbarListener() {
                    @Override
                    public void onBackClick(View clickedView) {
                        finish();
                    }

                    @Override
                    public void onMiddleClick(View clickedView) {}

                    @Override
                    public void onRightClick(View clickedView) {}
                });
    }

    /**
     * Gets the group for the current account from ChatGroupManager; a null result shows a toast
     * and finishes the screen.
     */
    private void loadGroup() {
        group =
                ChatGroupManager.getInstance()
                        .getGroupOrFetchForce(
                                AccountManager.getInstance().getAccountId(),
                                groupId,
                                0,
                                false,
                                null);
        if (group == null) {
            Logger.showToast(activity, "该群不存在");
            finish();
        }
    }

    /**
     * Keys include the group id, so each group keeps its own cached silence flag.
     */
    private void saveSilentAll(int value) {
        String cacheKey = CacheKeys.groupKey(group.getId(), "KEY_GROUP_DISABLE_CHAT");
        settings.putNumber(activity, cacheKey, value);
    }

    /**
     * Keyed by group id like the silence flag, and read back by refreshFrequencyText.
     */
    private void saveFrequency(int value) {
        String cacheKey = CacheKeys.groupKey(group.getId(), "KEY_GROUP_CHAT_FREQUENCY");
        settings.putNumber(activity, cacheKey, value);
    }

    private void refreshAll() {
        refreshFrequencyText();
        refreshSilentAll();
    }

    /**
     * The value is cached and redrawn only after the server accepts it; on failure the server's
     * message is shown and the cache keeps its old value.
     */
    private void sendFrequency(final int value) {
        ImRequest.ImCallback callback =
                new ImRequest.ImCallback() {

                    @Override
                    public void onFailure(Object tag, String errorMsg) {
                        dismissTipDialogSafely();
                        Logger.showToast(activity, "" + errorMsg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject jResult) {
                        dismissTipDialogSafely();
                        saveFrequency(value);
                        refreshFrequencyText();
                    }
                };
        ImRequest.setChatFrequency(group.getId(), value, callback);
    }

    @Override
    protected void initViews(View containerView) {
        // Slot 0 is the frequency row, 1 its label, 2 the silence row, 3 its checkbox and 4 the
        // description; setupTopbar adds slot 1000.
        viewBinder.setView(findView(ViewIds.talk_limit_frame), 0);
        viewBinder.setView(findView(ViewIds.talk_limit_type), 1);
        viewBinder.setView(findView(ViewIds.silent_all_frame), 2);
        viewBinder.setView(findView(ViewIds.checkbox_silent_all), 3);
        viewBinder.setView(findView(ViewIds.silent_all_desc), 4);
        viewBinder.getView(0).setOnClickListener(this);
        viewBinder.getView(2).setOnClickListener(this);
        setupTopbar();
        refreshAll();
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        groupId = extras.getLong("ARG_GROUP_ID");
        loadGroup();
    }

    @Override
    protected int getLayoutId2() {
        return LayoutIds.act_im_edit_talk_limit;
    }

    @Override
    public void onClick(View view) {
        if (view == viewBinder.getView(0)) {
            // menus has six entries and values five: positions 0 to 4 map to seconds, so position
            // 3 sends 30, and position 5 opens the custom dialog instead.
            final String[] menus = {"不限制", "5秒", "10秒", "30秒", "1分钟", "自定义"};
            final int[] values = {0, 5, 10, 30, 60};
            ListMenuDialog listDialog = new ListMenuDialog(activity, menus);
            listDialog.setListener(
                    new ListMenuDialog.OnMenuItemSelectedListener() {

                        @Override
                        public void onItemSelected(BaseAdapter adapter, int position) {
                            if (position == 5) {
                                showCustomFrequencyDialog();
                            } else {
                                sendFrequency(values[position]);
                            }
                        }
                    });
            listDialog.showAtBottom();
        }
        if (view == viewBinder.getView(2)) {
            CheckBox check = viewBinder.getTypedView(3, CheckBox.class);
            // The box is flipped before the request, and its new state is encoded by
            // GroupOptions.boolToIndexH; on failure a redraw from the unchanged cache flips it
            // back, and on success the value is cached before the redraw.
            check.setChecked(!check.isChecked());
            final int value = GroupOptions.boolToIndexH(check.isChecked());
            showWaitDialog();
            ImRequest.setDisableChat(
                    group.getId(),
                    value,
                    new ImRequest.ImCallback() {

                        @Override
                        public void onFailure(Object tag, String errorMsg) {
                            dismissTipDialogSafely();
                            refreshSilentAll();
                            Logger.showToast(activity, "" + errorMsg);
                        }

                        @Override
                        public void onSuccess(Object tag, JSONObject jResult) {
                            dismissTipDialogSafely();
                            saveSilentAll(value);
                            refreshSilentAll();
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // viewBinder and settings are set before delegating to the base class, because initViews
        // and the refresh methods use both.
        viewBinder = new ViewHolder();
        settings = SettingManager.loadForUser(this, AccountManager.getInstance().getAccountId());
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
