/*
 * Lists a circle's messages and searches them, feeding the inherited rmsgList and rmsgAdapter.
 * setSearchKey stores a key and starts a refreshing request. requestRmsgs sends it through
 * ContactHelper, parseResponse turns the JSON "list" into Rmsg objects, and onSuccess hands the
 * refresh layout a callback that fills rmsgList. The searchKey in force when a request starts is
 * checked again on delivery, so a late answer for an older key adds nothing. clearSearch empties
 * the list and resets the key so later answers are dropped.
 */
package valralia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.RmsgListSingleFragment;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.controller.RmsgReadController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.util.CacheManager;
import com.calnonia.util.JsonReflector;

import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索班级消息 fragment
 */
public class CircleRmsgListFragment extends RmsgListSingleFragment {

    /**
     * circleId, topRmsgId and showTag come from the fragment arguments; Bundle.getLong gives 0 and
     * getString gives null when a key is missing.
     */
    private long circleId;
    /**
     * Non-zero only until the first successful load, which sets it back to 0.
     */
    private long topRmsgId = 0;
    private String showTag;

    /**
     * Empty means no search; copied into each request as requestKey and compared with it when the
     * answer arrives.
     */
    private String searchKey = "";
    private View emptyView;

    private void onInfoUpdated() {

    }

    /**
     * Runs after super.initViews, because the views it looks up must already be inflated; the
     * empty view starts hidden.
     */
    private void initEmptyView(View rootView) {
        emptyView = rootView.findViewById(R.id.view_empty);
        emptyView.setVisibility(View.GONE);
        TextView tvDes = rootView.findViewById(R.id.tv_des);
        tvDes.setText("暂未搜索到相关内容");
    }

    /**
     * Passes a null keyword, so the count is at least 20 and a successful answer replaces rmsgList
     * instead of appending; the new key goes to the server as requestKey.
     */
    public void setSearchKey(String searchKey){
        this.searchKey = searchKey;
        requestRmsgs(null, true);
    }

    /**
     * Resetting searchKey to "" makes any request still in flight fail the key check, so its
     * results are ignored rather than shown after the clear.
     */
    public void clearSearch(){
        refreshLayout.finishRefresh();
        searchKey = "";
        rmsgList.clear();
        rmsgAdapter.notifyDataSetChanged();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void parseArguments(Bundle args) {
        super.parseArguments(args);
        if (args != null) {
            circleId = args.getLong("BUNDLE_CLASS_ID");
            topRmsgId = args.getLong("BUNDLE_TOP_RMSG_ID");
            showTag = args.getString("BUNDLE_SHOW_TAG_STR");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_rmsg_list_single_page_for_circle;
    }

    @Override
    public void addTopHeader(View rootView) {
        onInfoUpdated();
    }

    @Override
    protected void onAdapterCreated(CommonRmsgAdapter rmsgAdapter) {
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        initEmptyView(rootView);
    }

    @Override
    protected void requestRmsgs(final String keyword, final boolean refresh) {
        // On refresh the layout is reset and shows loading before the request is sent.
        if (refresh) {
            refreshLayout.reset();
            refreshLayout.showLoading();
        }
        int requestCount;
        // Without a keyword the count covers what is already shown, so a reload keeps its depth:
        // 35 loaded messages gives a request for 35, and 5 gives 20. With a keyword it is always
        // 20.
        if (TextUtils.isEmpty(keyword)) {
            requestCount = Math.max(20, rmsgAdapter.countRealRmsg());
        } else {
            requestCount = 20;
        }

        // 使用请求的key，防止上一个会话请求的结果被当前会话错误使用
        final String requestKey = searchKey;

        ImRequest.ImCallback2 rb = new ImRequest.ImCallback2() {
            @Override
            public void onError(final Object taskObj, final String error) {
                Logger.error(error);
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResponse(final Object taskObj, JSONObject response) {
                // A missing or empty "list" yields an empty ArrayList, never null.
                JSONArray list = JsonReflector.extractValue(response, "list", JSONArray.class);
                final ArrayList<Rmsg> hirs = new ArrayList<>();
                if (list != null && list.length() > 0) {
                    for (int i = 0; i < list.length(); i++) {
                        try {
                            JSONObject obj = list.getJSONObject(i);
                            Rmsg rmsg = new Rmsg(obj);
                            // Look mode 5 marks messages whose real class id is positive and
                            // differs from this circle; e.g. circleId 10 with realClassId 12 gives
                            // 5, while 10 or 0 gives 0.
                            if(rmsg.getRealClassId() != circleId && rmsg.getRealClassId() > 0){
                                rmsg.setLookMode(5);
                            }else{
                                rmsg.setLookMode(0);
                            }
                            hirs.add(rmsg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return hirs;
            }

            @Override
            public void onSuccess(final Object taskObj, final Object result) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        // A result for a key other than the current one is discarded by reporting
                        // zero items.
                        if (!searchKey.equals(requestKey)) {
                            return 0;
                        }

                        // A keyword-less load replaces the list and drops the cache entry under
                        // getRequestKey. The clear happens before the null check, so a null result
                        // still leaves the list empty.
                        if (TextUtils.isEmpty(keyword)) {
                            rmsgList.clear();
                            CacheManager.getInstance().removeActivityByName(getRequestKey());
                        }

                        ArrayList<Rmsg> rmsgs = (ArrayList<Rmsg>) result;
                        if (rmsgs == null) {
                            return 0;
                        }
                        // Later requests then send 0 as the message id instead of topRmsgId + 1.
                        topRmsgId = 0;

                        // 有keyword时，rmsgList存储的是searchResult的数据
                        rmsgAdapter.setHighlightKeyword(requestKey);
                        rmsgList.addAll(rmsgs);

                        // 在非搜索模式下才更新网络层读数
                        if (TextUtils.isEmpty(keyword)) {
                            // Marks messages read from index 0 down to and including the first one
                            // whose real class id equals its source class id; e.g. [other, other,
                            // own, other] marks three.
                            for (int i = 0; i < rmsgList.size(); i++) {
                                Rmsg r = (Rmsg) rmsgList.get(i);
                                RmsgReadController.getInstance().markRead(circleId, r.getId());
                                boolean ownRmsg = r.getRealClassId() == r.getSourceClassId();
                                if (ownRmsg) {
                                    // 遇到第一条来自本班级的消息后停止标记
                                    break;
                                }
                            }
                        }

                        // Returns the size of this page, not of the whole list.
                        return rmsgs.size();
                    }
                });
            }
        };

        // A top message id of 500 is sent as 501; with no top id, 0 is sent.
        long tempRmsgId = topRmsgId > 0 ? topRmsgId + 1 : 0;
        ContactHelper.requestCircleRmsgList(circleId, requestKey, showTag, 0, tempRmsgId, keyword, requestCount, rb);
    }

    @Override
    protected String getRequestKey() {
        // One cache key per circle, e.g. circle 7 gives "CircleRmsgListFragment7"; onSuccess
        // removes the entry under the same key.
        return "CircleRmsgListFragment" + circleId;
    }

    @Override
    public void onEventMainThread(Intent intent) {
        // The two actions are checked separately; a data-list update reloads with no keyword,
        // while an info update calls the empty onInfoUpdated.
        if ("com.calnonia.help.action.INTENT_ACTION_UPDATE_DATA_LIST".equals(intent.getAction())) {
            reloadRmsgs(null);
        }
        if ("com.calnonia.help.action.update.INTENT_ACTION_UPDATE_INFO".equals(intent.getAction())) {
            onInfoUpdated();
        }
    }

}
