/*
 * Looks up a user by the typed text and, when the server returns at least one match, opens the
 * first match's home page by its aid. An empty reply shows the empty state instead. A tip dialog
 * covers the request and is dismissed on success, on an empty result and on failure.
 */
package com.calnonia.socialconnect.activity;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.JsonReflector;

import org.json.JSONArray;
import org.json.JSONObject;

import app.logging.Logger;

public class SearchFriendFansActivity extends BaseSearchActivity {


    @Override
    protected void loadSearchResults(String text) {
        showTipDialog("正在搜索");
        ContactHelper.searchFriendFans(text, new ImRequest.ImCallback() {

            @Override
            public void onSuccess(Object cookie, JSONObject obj) {
                int size = (int) JsonReflector.extractValue(obj,
                        "size", Integer.class);
                // A size of 0 ends the search here, before the list is read.
                if (size == 0) {
                    showEmptyState();
                    dismissTipDialogSafely();
                    return;
                }
                JSONArray jsonArray = JsonReflector
                        .extractValue(obj, "list", JSONArray.class);
                try {
                    // Only the first entry is used; any further matches are ignored.
                    JSONObject o = jsonArray.getJSONObject(0);
                    final long aid = (long) JsonReflector.extractValue(o,
                            "aid", Long.class);
                    final int addFriendFlag = (int) JsonReflector
                            .extractValue(o, "addFriendFlag", Integer.class);
                    SocialActivityLauncher.openUserHomeById(activity, aid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismissTipDialogSafely();
            }

            @Override
            public void onFailure(Object cookie, String error) {
                dismissTipDialogSafely();
                // The server's error text is shown to the user as a toast.
                Logger.showToast(activity, error);

            }
        });

    }

    @Override
    protected String getNoContentText() {
        return "该用户不存在";
    }

}
