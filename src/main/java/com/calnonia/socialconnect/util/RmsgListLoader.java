/*
 * Keeps one shared, growing list of Rmsg items fetched page by page from ContactHelper. loadMore
 * asks for the next 20 items after the ones already loaded and appends them. refresh reloads from
 * the start and replaces the list. Both methods increment one shared request counter, and a
 * response is applied only if no newer request has started since.
 */
package com.calnonia.socialconnect.util;

import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RmsgListLoader {
    private static RmsgListLoader instance = new RmsgListLoader();
    /**
     * The shared list passed to every callback as "all"; it is added to and cleared in place.
     */
    private ArrayList rmsgList = new ArrayList();
    /**
     * A counter shared by loadMore and refresh; each request captures its own value so that late
     * responses can be recognized and dropped.
     */
    private int requestSeq = 0;

    private RmsgListLoader() {

    }

    public static RmsgListLoader getInstance() {
        return instance;
    }

    public void loadMore(RmsgListCallback callback) {
        // Starting any request makes every earlier one stale, so a refresh also cancels a pending
        // loadMore result.
        final int seq = ++requestSeq;
        // The ids of the items already loaded, joined by BeanIdJoiner, tell the server where the
        // next page of 20 starts.
        String maxIds = BeanIdJoiner.joinIds(rmsgList);
        ContactHelper.requestRmsgList(maxIds, 20, new ImRequest.ImCallback2() {

            @Override
            public Object parse(Object args, JSONObject json) {
                JSONArray list = JsonReflector.extractValue(json, "list", JSONArray.class);
                ArrayList result = new ArrayList();
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = null;
                        try {
                            item = list.getJSONObject(i);
                            // An item that throws JSONException is skipped, so a page can hold
                            // fewer items than the server returned.
                            Rmsg rmsg = new Rmsg(item);
                            result.add(rmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }

            @Override
            public void onSuccess(Object args, Object data) {
                if (seq != requestSeq) {//请求已经过期
                    return;
                }
                ArrayList result = (ArrayList) data;
                // A null result leaves the list unchanged, but the callback is still called, with
                // null as the page.
                if (result != null) {
                    rmsgList.addAll(result);
                }
                callback.onLoaded(rmsgList, result);
            }

            // On failure nothing happens and the callback is not called.
            @Override
            public void onFailure(Object args, String err) {

            }
        });
    }

    public void refresh(RmsgListCallback callback) {
        final int seq = ++requestSeq;
        // Asks for at least as many items as are loaded now, so the list does not shrink on
        // refresh: 45 loaded asks for 45, and 5 loaded asks for 20.
        ContactHelper.requestRmsgList(null, Math.max(rmsgList.size(), 20), new ImRequest.ImCallback2() {

            @Override
            public Object parse(Object args, JSONObject json) {
                JSONArray list = JsonReflector.extractValue(json, "list", JSONArray.class);
                ArrayList result = new ArrayList();
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject item = null;
                        try {
                            item = list.getJSONObject(i);
                            Rmsg rmsg = new Rmsg(item);
                            result.add(rmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return result;
            }

            @Override
            public void onSuccess(Object args, Object data) {
                if (seq != requestSeq) {//请求已经过期
                    return;
                }
                ArrayList result = (ArrayList) data;
                if (result != null) {
                    // The list is cleared only when a result arrives, so a null result keeps the
                    // old items.
                    rmsgList.clear();
                    rmsgList.addAll(result);
                }
                // After a refresh the whole list is the page, so the same list is passed for both
                // arguments.
                callback.onLoaded(rmsgList, rmsgList);
            }

            @Override
            public void onFailure(Object args, String err) {

            }
        });
    }

    public interface RmsgListCallback {
        void onLoaded(ArrayList all, ArrayList page);
    }
}
