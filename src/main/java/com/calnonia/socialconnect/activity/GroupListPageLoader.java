/*
 * Turns one group-list response into rows for the group list screen. When the owning request was
 * for page 0, it first empties the activity's shared groups list. It then parses each element of
 * the "list" array into a VirtualHomeInfo, appends them and returns the new total. Elements that
 * fail to parse are logged and skipped.
 */
package com.calnonia.socialconnect.activity;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.socialconnect.model.VirtualHomeInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class GroupListPageLoader implements CusCanRefreshLayout.DataLoadCallback {
  GroupListRequestCallback callback;
  JSONObject response;

  GroupListPageLoader(GroupListRequestCallback callback, JSONObject response) {
    this.callback = callback;
    this.response = response;
  }

  @Override
  public int getCount() {
    if (this.callback.pageIndex == 0) {
      this.callback.activity.groups.clear();
    }
    JSONArray jsonArray = response.optJSONArray("list");
    ArrayList<VirtualHomeInfo> vil = new ArrayList<>();
    if (jsonArray != null && jsonArray.length() > 0) {
      for (int i = 0; i < jsonArray.length(); i++) {
        try {
          JSONObject jsonObject = jsonArray.getJSONObject(i);

          vil.add(new VirtualHomeInfo(jsonObject));
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      this.callback.activity.groups.addAll(vil);
    }
    // With an absent or empty array, page 0 returns 0 and any other page returns the size it
    // already had.
    return this.callback.activity.groups.size();
  }
}
