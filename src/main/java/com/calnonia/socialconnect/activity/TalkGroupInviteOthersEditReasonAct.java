/*
 * Collects an optional reason and sends a group invitation request for memberIds to group homeId,
 * to wait for the group owner's approval. readIntentExtras fills the ids from the launching
 * Bundle. initViews sets up the top bar and a 200-character reason field with a live counter. The
 * right-hand "发送" button calls submitApplication, which shows a wait dialog and calls
 * ContactApplyHelper.applyInviteToGroup. The callback dismisses the dialog and decides whether to
 * close this screen and the friend picker.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImChatHelper;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactApplyHelper;
import com.calnonia.util.StringUtil;
import com.calnonia.util.JsonReflector;

import org.json.JSONObject;

public class TalkGroupInviteOthersEditReasonAct extends AbsBaseActivity {

  private Topbar topbar;
  private EditText introduceEdit;
  private TextView introduceNumText;

  private String memberIds;
  private long homeId;

  private void initTopbar() {
    topbar = (Topbar) findViewById(R.id.topbar);
    topbar.setTitle("等待群主审批");
    topbar.setTexts("", "", "发送");
    topbar.setmListener(
        new Topbar.TopbarListener() {
          @Override
          public void onRightClick(View v) {
            submitApplication();
          }

          @Override
          public void onBackClick(View v) {
            finish();
          }

          @Override
          public void onMiddleClick(View v) {}
        });
  }

  private void submitApplication() {
    showWaitDialog();
    // The reason is trimmed, and an empty reason is still sent.
    String introduceStr = introduceEdit.getText().toString().trim();

    ContactApplyHelper.applyInviteToGroup(
        homeId,
        memberIds,
        introduceStr,
        new ImRequest.ImCallback() {
          @Override
          public void onSuccess(Object tag, JSONObject result) {
            // This path shows success and closes only this screen; it saves no group tip and
            // leaves the friend picker open.
            dismissTipDialogSafely();
            logging.Logger.showToast("申请成功");
            finish();
          }

          @Override
          public void onRawResult(Object tag, String message, String result) {
            dismissTipDialogSafely();
            Integer code = JsonReflector.parseField(result, "code", Integer.class);
            // Only code 1 records the group tip and closes both this screen and the friend picker.
            // Any other code or none, a network error too, shows the failure and leaves both open.
            if (code != null && code == 1) {
              logging.Logger.showToast("申请成功");
              ImChatHelper.saveGroupTip(
                  activity,
                  homeId,
                  "群邀请已发给群主，请等待群主确认",
                  System.currentTimeMillis());
              Activity selectFriendActivity =
                  ActivityStack.getInstance()
                      .findActivity(SelectFriendToCreateTalkGroupAct.class.getName());
              if (selectFriendActivity != null) {
                selectFriendActivity.finish();
              }
              finish();
            } else {
              logging.Logger.showToast("申请失败");
            }
          }

          // Every failure reaches onRawResult above, which dismisses the wait dialog.
          @Override
          public void onFailure(Object tag, String result) {}
        });
  }

  @Override
  protected int getLayoutId2() {
    return R.layout.act_talk_group_invite_others_edit_reason;
  }

  @Override
  protected void readIntentExtras(Bundle datas) {
    if (datas != null) {
      // A missing KEY_IDS gives "" and a missing KEY_HOME_ID gives 0; with no Bundle both keep
      // their defaults of null and 0.
      memberIds = datas.getString("KEY_IDS", "");
      homeId = datas.getLong("KEY_HOME_ID");
    }
  }

  @Override
  protected void initViews(View view) {
    initTopbar();
    introduceEdit = (EditText) findView(R.id.et_introduce);
    introduceNumText = (TextView) findView(R.id.tv_introduce_num);

    // The filter caps the raw text at 200 characters, while the counter counts the trimmed text,
    // so "  hi  " shows 2/200.
    introduceEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(200)});
    introduceEdit.addTextChangedListener(
        new TextWatcher() {
          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            String strContent = s.toString().trim();
            // Whitespace-only input counts as 0.
            if (StringUtil.isBlank(strContent)) {
              introduceNumText.setText("0/200");
            } else {
              int len = strContent.length();
              introduceNumText.setText(len + "/200");
            }
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void afterTextChanged(Editable s) {}
        });
  }
}
