/*
 * Searches rooms by name or ID and lists them. By default it searches remotely in pages of 20
 * through ContactHelper.searchWatchRooms; when the KEY_SEARCH_LOCAL extra is true it filters the
 * static localHomeList in memory instead. Typing is debounced: each edit cancels the pending
 * search and posts it again 500 ms later. A fresh search replaces dataList, pull-up loading
 * appends later pages, and loadedPage records the last page applied. Each row's button opens a
 * dialog whose follow listeners share this activity's adapter and the row's room object, so a
 * successful follow updates that row in place.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import account.AccountManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusFollowStateButton;
import com.calnonia.socialconnect.view.CusValraLiaView;
import com.calnonia.util.StringUtil;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchValraLiaAct extends BaseSearchActivity {
    /**
     * Package-visible so FollowCallback and QuietFollowCallback can redraw the list after a follow
     * succeeds.
     */
    ValraLiaAdapter valraLiaAdapter;
    /**
     * The adapter is handed this list, so every path mutates it in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList dataList = new ArrayList();
    /**
     * initViews checks this to decide whether to install the load-more footer. Both loaders check
     * it to skip network requests.
     */
    private boolean localSearch = false;
    /**
     * Reset to firstPage by each fresh search, and advanced only after a later page has been
     * appended.
     */
    private int loadedPage = 1;// 已加载至第几页
    private int firstPage = 1;

    /**
     * Reads the text when it runs, not when it was posted, so it searches whatever the box holds
     * once the delay ends.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            searchNow(searchEdit.getText().toString().trim());
        }
    };

    private void setupSearchInput() {
        searchEdit.setHint("搜索客厅名称或ID");
        TextWatcher mTextWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

                // The clear button shows only while the box has text. INVISIBLE keeps its layout
                // space.
                if (StringUtil.isEmpty(arg0.toString())) {
                    clearButton.setVisibility(View.INVISIBLE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Example: typing "a" then "b" within 500 ms posts a search for "a", removes it on
                // the second edit and posts again, so one search for "ab" runs 500 ms after the
                // last keystroke.
                String text = arg0.toString().trim();
//先删除未处理的搜索指令
                searchHandler.removeCallbacks(searchRunnable);
                // Clearing the box hides both the results and the empty message. The pending
                // search was already removed above, so no search for the old text runs.
                if (TextUtils.isEmpty(text)) {
                    recyclerView.setVisibility(View.GONE);
                    noContentFrame.setVisibility(View.GONE);
                } else {
//输入关键搜索任务 500毫秒后执行
                    searchHandler.postDelayed(searchRunnable, 500);
                }
            }
        };
        // 替换父类的输入监听
        searchEdit.removeTextChangedListener(textWatcher);
        // The inherited textWatcher was removed just before this, so it no longer reacts to edits.
        searchEdit.addTextChangedListener(mTextWatcher);
    }

    /**
     * Static. This file only reads it: local searches filter whatever rooms have been put in it.
     */
    public static ArrayList<VirtualHomeInfo> localHomeList = new ArrayList<VirtualHomeInfo>();

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Paging exists only for remote search. Local search shows all matches at once.
        if (!localSearch) {
            refreshView.setGive(SpringView.Give.BOTTOM);
            SpringFooter springFooter = new SpringFooter(this.activity);
            refreshView.setFooter(springFooter);

            refreshView.setListener(new SpringView.SpringListener() {

                @Override
                public void onRefresh() {
                }

                @Override
                public void onLoadMore() {
                    // Asks for the page after the last one applied. After a fresh search
                    // loadedPage is 1, so page 2 is requested.
                    loadMoreResults(searchEdit.getText().toString().trim(), loadedPage + 1);
                }
            });
        }
        valraLiaAdapter = new ValraLiaAdapter(dataList);
        recyclerView.setAdapter(valraLiaAdapter);

        setupSearchInput();
    }

    @Override
    protected String getNoContentText() {
        return "未搜索到相关客厅";
    }

    @Override
    protected void hideKeyboard() {
    }

    @Override
    protected void showSearchHint(String query) {
        // Hides all three frames before the request so old results are not shown while it runs.
        // The reply then shows either the list or the empty state.
        noContentFrame.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        searchFrame.setVisibility(View.GONE);
        loadSearchResults(query);
    }

    @Override
    protected void loadSearchResults(final String query) {
        ImRequest.ImCallback requestCallBack = new ImRequest.ImCallback() {
            public int requestCount = 0;

            @Override
            public void onSuccess(Object tag, JSONObject responseObject) {
                // Drops stale replies. For example, if the answer for "ab" arrives after the user
                // has typed "abc", the list is left alone and only the dialog is dismissed.
                if (!query.trim().equals(searchEdit.getText().toString().trim())) {
                    dismissTipDialogSafely();
                    return;
                }
                JSONArray homeArray = JsonReflector.getValue(responseObject, "list", JSONArray.class);
                try {
                    // A null or empty list shows the empty state and leaves dataList untouched.
                    if (homeArray == null || homeArray.length() == 0) {
//没有搜索到相关客厅
                        showEmptyState();
                        dismissTipDialogSafely();
                        return;
                    }
                    // A fresh search replaces the list and restarts paging at firstPage.
                    dataList.clear();
                    loadedPage = firstPage;
                    recyclerView.setVisibility(View.VISIBLE);
                    searchFrame.setVisibility(View.GONE);
                    noContentFrame.setVisibility(View.GONE);
                    JSONObject object;
                    for (int i = 0; i < homeArray.length(); i++) {
                        object = homeArray.getJSONObject(i);
                        VirtualHomeInfo homeInfo = new VirtualHomeInfo(object);
                        dataList.add(homeInfo);
                    }
                    // A full page of 20 may have more behind it, so 20 rows enable the footer and
                    // 7 rows disable it.
                    if (homeArray.length() < 20) {
                        refreshView.setEnableFooter(false);
                    } else refreshView.setEnableFooter(true);
                    valraLiaAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Parse errors are only printed. The dismiss after the try still runs.
                    e.printStackTrace();
                }
                dismissTipDialogSafely();
            }

            @Override
            public void onFailure(Object tag, String failureMsg) {
                dismissTipDialogSafely();
            }
        };
        if (!localSearch) {
            // Always asks for firstPage with page size 20, the same size the footer check compares
            // against.
            ContactHelper.searchWatchRooms(query, firstPage, 20, requestCallBack);
        } else {
//本地搜索
            dataList.clear();
            VirtualHomeInfo virtualHomeInfo;
            for (int i = 0; i < localHomeList.size(); i++) {
                virtualHomeInfo = localHomeList.get(i);
                // Rooms with a non-positive id are skipped.
                if (virtualHomeInfo.getId() <= 0) continue;
                // Matches when the query equals the id as text or appears in the name. Query "12"
                // matches id 12, and also any name containing "12".
                if (query.equals("" + virtualHomeInfo.getId())
                        || virtualHomeInfo.getName().contains(query)) {
                    // The scan by id keeps a room listed twice in localHomeList from appearing
                    // twice.
                    boolean contains = false;
                    for (int j = 0; j < dataList.size(); j++) {
                        if (((VirtualHomeInfo) dataList.get(j)).getId() == virtualHomeInfo.getId()) {
                            contains = true;
                            break;
                        }
                    }
                    if (!contains) dataList.add(virtualHomeInfo);
                }
            }
            if (dataList.isEmpty()) {
                showEmptyState();
                return;
            }
            // Every match is already shown, so the load-more footer is turned off.
            refreshView.setEnableFooter(false);
            recyclerView.setVisibility(View.VISIBLE);
            searchFrame.setVisibility(View.GONE);
            valraLiaAdapter.notifyDataSetChanged();
        }
    }

    @Override
    // 读取Intent的附带参数
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // Remote search stays the default when the bundle is null or the extra is absent.
            localSearch = bundle.getBoolean("KEY_SEARCH_LOCAL", false);
        }
    }

    class ValraLiaAdapter extends BaseQuickAdapter {

        public ValraLiaAdapter(List data) {
            super(R.layout.item_search_watch_room_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (VirtualHomeInfo) item);
        }

        protected void bindItem(final BaseViewHolder holder, final VirtualHomeInfo info) {
            CusValraLiaView cusValraLiaView = holder.getView(R.id.cus_watch_room);
            // Mode 1 is passed through to CusValraLiaView.
            cusValraLiaView.setMode(1);
            cusValraLiaView.setData(info);

            final CusFollowStateButton cusFollowStateButton = cusValraLiaView.getCusFollowStateButton();
            // These flags are read when the row is bound. After a follow the adapter is notified,
            // the row is bound again and the flags are recomputed from the updated room.
            final boolean joinedFlag = info.getJoinFlag() == 1;
            final boolean followedFlag = info.getFollowFlag() == 1;
            cusFollowStateButton.updateState(joinedFlag, false, followedFlag);
            cusFollowStateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing for a room the user has already joined or followed.
                    if (joinedFlag || followedFlag) {
                    } else {
                        // When checkNeedLogin returns true, the dialog is not opened.
                        if (AccountManager.getInstance().checkNeedLogin(activity))
                            return;
                        showQuietFollowDialog(info);
                    }
                }
            });
        }
    }

    protected void loadMoreResults(final String query, final int page) {
        ImRequest.ImCallback requestCallBack = new ImRequest.ImCallback() {

            @Override
            public void onSuccess(Object tag, JSONObject responseObject) {
                JSONArray homeArray = JsonReflector.getValue(responseObject, "list", JSONArray.class);
                try {
                    // An empty page ends paging: the footer is disabled and the pending load is
                    // finished.
                    if (homeArray == null || homeArray.length() == 0) {
//没有更多相关客厅
                        refreshView.setEnableFooter(false);
                        refreshView.onFinishFreshAndLoad();
                        return;
                    }
                    // Discards a reply for a page already applied, so rows are not added twice.
                    // This happens, for example, when a second pull-up for page 2 is answered
                    // after the first one was appended.
                    if(page<=loadedPage)return;
                    // Page 1 replaces the list; later pages append to it.
                    if (!localSearch && page == 1) dataList.clear();
                    recyclerView.setVisibility(View.VISIBLE);
                    searchFrame.setVisibility(View.GONE);
                    JSONObject object;
                    for (int i = 0; i < homeArray.length(); i++) {
                        object = homeArray.getJSONObject(i);
                        VirtualHomeInfo homeInfo = new VirtualHomeInfo(object);
                        dataList.add(homeInfo);
                    }
                    valraLiaAdapter.notifyDataSetChanged();
                    if (homeArray.length() < 20) {
                        refreshView.setEnableFooter(false);
                    } else refreshView.setEnableFooter(true);
                    // Advances only after the rows are appended. onFailure leaves loadedPage
                    // unchanged, so the next pull-up asks for the same page again.
                    loadedPage = page;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshView.onFinishFreshAndLoad();
            }

            @Override
            public void onFailure(Object tag, String failureMsg) {
                refreshView.onFinishFreshAndLoad();
            }
        };
        // Local search never pages, so this mode sends no request.
        if (!localSearch) {
            ContactHelper.searchWatchRooms(query, page, 20, requestCallBack);
        }
    }

    /**
     * 弹出关注对话框
     */
    private void showQuietFollowDialog(VirtualHomeInfo homeInfo) {
        // The dialog offers quiet follow, follow and cancel. Both follow listeners get the dialog
        // so their success callbacks can dismiss it; a failure leaves it open.
        final InputDialog dialog = new InputDialog(activity, R.style.transparentFrameWindowStyle);
        LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = factory.inflate(R.layout.dialog_frienddetails_quietly_attention, null);

        final TextView quiet = (TextView) view.findViewById(R.id.tv_quiet_attention);
        final TextView attetion = (TextView) view.findViewById(R.id.tv_attention);
        final ImageView iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.show();

        // Both listeners get the same room object bound to the row, so their callbacks update it
        // in place.
        quiet.setOnClickListener(new QuietFollowClickListener(this, homeInfo, dialog));
        attetion.setOnClickListener(new FollowClickListener(this, homeInfo, dialog));
        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
