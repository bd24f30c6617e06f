/*
 * Lets the user choose how others can find and add them, using switch rows built from the cached
 * AccountInfo. The phone-search row toggles an integer flag. The group chat, QR code and recommend
 * rows edit a comma-separated string of disabled source tags: 3, 2 and 4. Each toggle first sends
 * the new value through UserSettingApi. Only a response whose JSON ok field is true updates
 * AccountInfo, saves it through AccountManager and refreshes the switches. account must be loaded
 * before initItems, which reads it to set the initial check states.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import adapter.GroupSetAdapter;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.UserSettingApi;
import com.calnonia.socialconnect.model.GroupSetItem;
import com.calnonia.util.StringUtil;
import http.HttpCallback;
import account.AccountManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class SettingAddMeStyleAct extends AbsBaseActivity
    implements AdapterView.OnItemClickListener {

  /**
   * Kept as fields so the HTTP callbacks can update their checked state after a save succeeds.
   */
  private GroupSetItem mobileSearchItem,
      groupChatItem,
      qrCodeItem,
      recommendFriendItem;
  private ListView settingList;
  private GroupSetAdapter adapter;
  private AccountInfo account;
  private ArrayList items;

  @Override
  protected int getLayoutId2() {
    return R.layout.act_group_set;
  }

  @Override
  protected void initViews(View parent) {
    // Loaded first because initItems reads it to set every switch.
    account = AccountManager.getInstance().getAccountInfo();
    ((Topbar) findView(R.id.topbar)).setTitleAndRightListener("添加我的方式", 0, null);
    settingList = parent.findViewById(R.id.set_list);
    settingList.setOnItemClickListener(this);
    initItems();
    adapter = new GroupSetAdapter(this, items);
    settingList.setAdapter(adapter);
  }

  private void initItems() {
    items = new ArrayList();
    GroupSetItem item = new GroupSetItem(true);
    item.setText("可通过以下方式找到我");
    items.add(item);
    mobileSearchItem =
        new GroupSetItem(
            "手机号",
            new GroupSetItem.ClickListener() {
              @Override
              public void onClick() {
                showWaitDialog();
                // Sends the inverse of the stored flag, so 0 (searchable, switch on) becomes 1 and
                // 1 becomes 0.
                UserSettingApi.setDisableMobileSearch(
                    account.getDisableMobileSearch() == 0 ? 1 : 0,
                    new HttpCallback() {
                      @Override
                      public void onFailure(Object tag, HTTPException error) {
                        dismissTipDialog();
                        showToast("网络异常");
                      }

                      @Override
                      public void onSuccess(Object tag, String response) {
                        dismissTipDialog();
                        if (parseOkResponse(response)) {
                          // The switch flips only after the server confirms, and the stored flag
                          // is rebuilt from it: on means 0 and off means 1. Example: with 0
                          // stored, the request sends 1, and success unchecks the row and stores
                          // 1.
                          mobileSearchItem.setChecked(!mobileSearchItem.isChecked());
                          account.setDisableMobileSearch(mobileSearchItem.isChecked() ? 0 : 1);
                          AccountManager.getInstance().saveAccountInfo(account);
                          adapter.notifyDataSetChanged();
                        } else {
                          showToast("设置失败");
                        }
                      }
                    });
              }
            });
    mobileSearchItem.setType(1);
    mobileSearchItem.setBottomText("关闭后，其他用户不能通过上述信息找到你");
    // A disable value of 0 means others can find the user by phone, so the switch starts on.
    mobileSearchItem.setChecked(account.getDisableMobileSearch() == 0);
    items.add(mobileSearchItem);

    GroupSetItem item2 = new GroupSetItem(true);
    item2.setText("可通过以下方式添加我");
    items.add(item2);

    groupChatItem =
        new GroupSetItem(
            "群聊",
            new GroupSetItem.ClickListener() {
              @Override
              public void onClick() {
                toggleAddFriendSource(3);
              }
            });
    groupChatItem.setType(1);
    groupChatItem.setChecked(isSourceEnabled(3));
    groupChatItem.setShowLine(true);
    items.add(groupChatItem);

    qrCodeItem =
        new GroupSetItem(
            "我的二维码",
            new GroupSetItem.ClickListener() {
              @Override
              public void onClick() {
                toggleAddFriendSource(2);
              }
            });
    qrCodeItem.setType(1);
    qrCodeItem.setChecked(isSourceEnabled(2));
    qrCodeItem.setShowLine(true);
    items.add(qrCodeItem);

    recommendFriendItem =
        new GroupSetItem(
            "推荐好友",
            new GroupSetItem.ClickListener() {
              @Override
              public void onClick() {
                toggleAddFriendSource(4);
              }
            });
    recommendFriendItem.setType(1);
    recommendFriendItem.setChecked(isSourceEnabled(4));
    items.add(recommendFriendItem);

    GroupSetItem item5 = new GroupSetItem(true);
    items.add(item5);
  }

  /**
   * Returns true only for parseable JSON with ok set to true. A missing or false field, or a parse
   * error, gives false.
   */
  private boolean parseOkResponse(String respone) {
    try {
      JSONObject json = new JSONObject(respone);
      boolean ok = json.optBoolean("ok");
      String msg = json.optString("msg");
      if (ok) {
        return true;
      }
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * A null or empty disabled string means every source is enabled. Otherwise a source is enabled
   * unless its tag's digits occur anywhere in the string.
   */
  private boolean isSourceEnabled(int tag) {
    String disSource = account.getDisAddFriendSource();
    if (!StringUtil.isNotEmpty(disSource)) return true;
    return !disSource.contains("" + tag);
  }

  /**
   * source is the final copy the callback captures. The cached string changes only on an ok
   * response, after which all three source switches are recomputed from it.
   */
  private void saveAddFriendSource(final String savedStr) {
    showWaitDialog();
    final String source = savedStr;
    UserSettingApi.setDisAddFriendSource(savedStr, new HttpCallback() {
      @Override
      public void onFailure(Object tag, HTTPException error) {
        dismissTipDialog();
        showToast("网络异常");
      }

      @Override
      public void onSuccess(Object tag, String response) {
        dismissTipDialog();
        if (parseOkResponse(response)) {
          account.setDisAddFriendSource(source);
          AccountManager.getInstance().saveAccountInfo(account);
          groupChatItem.setChecked(isSourceEnabled(3));
          qrCodeItem.setChecked(isSourceEnabled(2));
          recommendFriendItem.setChecked(isSourceEnabled(4));
          adapter.notifyDataSetChanged();
        } else {
          showToast("设置失败");
        }
      }
    });
  }

  /**
   * Builds the new disabled string before saving. If the tag is present, the string is wrapped in
   * commas so the tag is removed as a whole entry: "2,3" with tag 3 becomes ",2,3," and then
   * ",2,". If the tag is absent, it is appended after a comma, so "2" with tag 4 becomes "2,4".
   * Either result then passes through StringUtil.filterItems and trimCommas before
   * saveAddFriendSource sends it.
   */
  private void toggleAddFriendSource(int tag) {
    String disSource = account.getDisAddFriendSource();
    if (StringUtil.isEmpty(disSource)) {
      disSource = "";
    }

    boolean isDis = false;

    String savedStr = "";
    if (StringUtil.isNotEmpty(disSource) && disSource.contains("" + tag)) {
      isDis = true;
    }
    if (isDis) {
      String v = "," + disSource + ",";
      String source = v.replace("," + tag + ",", ",");
      source = StringUtil.filterItems(source);
      savedStr = StringUtil.trimCommas(source);
    } else {
      savedStr = StringUtil.trimCommas(StringUtil.filterItems(disSource + "," + tag));
    }
    saveAddFriendSource(savedStr);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Rows are looked up by position, and their listener field is called directly.
    GroupSetItem item = (GroupSetItem) items.get(position);
    item.listener.onClick();
  }
}
