/*
 * Searches for an account by keyword through the shared search activity and opens the profile of
 * the first match. A tip dialog is shown while the request runs. A size of 0 shows the empty
 * state. Otherwise only the first list entry is read, and PersonInfoActivity opens only when its
 * addFriendFlag is 1; any other flag shows a toast. The dialog is dismissed in the failure, empty
 * and result branches.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ToastUtil;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAccountActivity extends BaseSearchActivity {

    @Override
    protected String getNoContentText() {
        return "该用户不存在";
    }

    @Override
    protected void loadSearchResults(String keyword) {

        showTipDialog("正在搜索");

        ContactHelper.searchAccount(keyword, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object request, String error) {
                dismissTipDialogSafely();
                Logger.showError(activity,error);
            }

            @Override
            public void onSuccess(Object request, JSONObject jsonObject) {
                // The "size" value is unboxed into an int, and only 0 selects the empty state.
                int type =  JsonReflector.extractValue(jsonObject, "size", Integer.class);
                if(type == 0) {
                    showEmptyState();
                    dismissTipDialogSafely();
                }else {
                    JSONArray array = JsonReflector.extractValue(jsonObject, "list", JSONArray.class);
                    try {
                        // Only index 0 is used; any further matches are ignored.
                        JSONObject object = array.getJSONObject(0);

                        final long aid = JsonReflector.extractValue(object, "aid", Long.class);
                        final int source = JsonReflector.extractValue(object, "addFriendFlag", Integer.class);

                        // Flag 1 opens the profile, passing the account id as a long and the flag
                        // as the string "1" under "source".
                        if(source == 1){
                            Intent intent = new Intent(SearchAccountActivity.this,PersonInfoActivity.class);
                            intent.putExtra("accountId", aid);
                            intent.putExtra("source", "" + source);
                            startActivity(intent);
                        }else{
                            ToastUtil.showShort("输入友接接号/手机号");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissTipDialogSafely();
                }
            }
        });
    }
}
