/*
 * Shows a paged list of VirtualHomeInfo entries returned by ContactHelper.requestSubscribedList
 * for one WeChat official account, under a header describing that account. The account arrives as
 * a Serializable extra, and without it the activity finishes at once. The initial load and each
 * refresh pass a null idxStr, replace the list and record the total from the response. Load-more
 * passes the joined ids of the loaded entries and appends 20 more. Both paths report through
 * refreshLayout.onFirstPageLoaded, whose callback changes accounts and redraws the header.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.parsehtml.website.WeChatOfficialAccount;
import com.calnonia.socialconnect.view.CusSubscribeAccountInfoView;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WxgzhSubscribedListAct extends AbsBaseActivity {

    private TopBarForMultiFunc topBar;
    private CusCanRefreshLayout refreshLayout;
    private ArrayList<VirtualHomeInfo> accounts = new ArrayList<>();
    private SubscribedAdapter adapter;
    private View headerView;
    private TextView descView;
    private WeChatOfficialAccount account;
    /**
     * Total from the first page's n field. It stays -1 until a first page arrives, which keeps the
     * header's count line hidden.
     */
    private int totalCount = -1;

    private void loadAccountList(String idxStr) {
        int count;
        if (TextUtils.isEmpty(idxStr)) {
            // A refresh asks for at least as many entries as are loaded, so the list does not
            // shrink. With 45 loaded it requests 45; with 8 loaded it requests 20.
            count = Math.max(20, accounts.size());
        } else {
            count = 20;
        }
        ContactHelper.requestSubscribedList(account.getId(), idxStr, count, new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                Logger.showMessage(errMsg);
                // Passing null instead of a callback leaves accounts and the header untouched.
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseData(Object tag, JSONObject jsonContent) {
                // Only first-page responses update totalCount; next-page responses leave it as it
                // was.
                if (TextUtils.isEmpty(idxStr)) {
                    totalCount = jsonContent.optInt("n");
                }
                JSONArray jsonArray = JsonReflector.extractValue(jsonContent,
                        "list", JSONArray.class);
                ArrayList<VirtualHomeInfo> mList = new ArrayList<>();
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A malformed entry is skipped, and the rest of the page is still parsed.
                        try {
                            JSONObject jo = jsonArray.getJSONObject(i);

                            mList.add(new VirtualHomeInfo(jo));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return mList;
            }

            @Override
            public void onSuccess(Object tag, final Object result) {
                // The list is changed only inside getCount, so the data update happens when the
                // layout calls back rather than in onSuccess itself.
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        ArrayList<VirtualHomeInfo> mList = (ArrayList<VirtualHomeInfo>) result;
                        // First-page results replace the list and next-page results are appended.
                        // The returned size is the number of new entries, not the list total.
                        if(StringUtil.isBlank(idxStr)&& accounts.size()>0){
                            accounts.clear();
                        }
                        accounts.addAll(mList);
                        bindHeader();
                        return mList.size();
                    }
                });
            }
        });
    }
    /**
     * Inflates and adds the header once, filling logo, name, account id and description from the
     * account; a blank logo url falls back to the bundled icon. Later calls only refresh the count
     * line. With totalCount 12 the line shows 12 and the account's name; with -1 it is invisible
     * but keeps its space.
     */
    private void bindHeader(){
        if (headerView == null) {
            headerView = LayoutInflater.from(activity).inflate(
                    R.layout.header_wxgzh_subscribed_list, null);
            adapter.addHeaderView(headerView);
            descView = (TextView) headerView.findViewById(R.id.subscribe_desc);
            ImageView logoImageView = headerView.findViewById(R.id.logo);
            if (StringUtil.isNotBlank(account.getWxLogo())) {
                ImageLoader.getInstance().displayScaled(activity, logoImageView, account.getWxLogo(), -1,
                        R.drawable.wechat_official_account_icon, ImageView.ScaleType.CENTER_CROP);
            } else {
                ImageLoader.getInstance().showResource(activity, logoImageView, R.drawable.wechat_official_account_icon);
            }
            ((TextView) headerView.findViewById(R.id.name)).setText(account.getWxName());
            ((TextView) headerView.findViewById(R.id.account)).setText("微信号： " + account.getWxAccount());
            ((TextView) headerView.findViewById(R.id.desc)).setText(account.getWxDesc());
        }
        if(totalCount<0){
            descView.setVisibility(View.INVISIBLE);
        }else {
            descView.setVisibility(View.VISIBLE);
            String text = String.format("共%d个发布号收录了“%s”", totalCount, account.getWxName());
            descView.setText(text);
        }
    }

    @Override
    protected void initViews(View view) {
        topBar = findViewById(R.id.topbar);
        topBar.showBackArrow();
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onAction(int btnPos) {
                if (btnPos == 99) {
                    finish();
                }
            }

            @Override
            public void onTitleClick(int position) {

            }

            @Override
            public void onLogoClick() {

            }

            @Override
            public void onMoodClick() {

            }
        });

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAccountList(null);
            }

            @Override
            public void onLoadMore() {
                // Sends the ids of every loaded entry as idxStr, which makes loadAccountList
                // request 20 more and append them.
                String idxStr = BeanIdJoiner.joinIds(accounts);
                loadAccountList(idxStr);
            }
        });

        adapter = new SubscribedAdapter(accounts);
        // Keeps the header shown together with the empty view when the list has no entries.
        adapter.setHeaderAndEmpty(true);
        refreshLayout.setAdapter(adapter);
        // The header is built before the first request so it appears at once, with the count line
        // hidden until totalCount is known.
        bindHeader();
        loadAccountList(null);
    }

    @Override
    protected void readIntentExtras(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            account = (WeChatOfficialAccount) savedInstanceState.getSerializable("BUNDLE_WXGZH");
        }
        // A missing bundle or a missing extra both end the activity, since the requests and the
        // header all need account.
        if (account == null) {
            forceFinish();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_wxgzh_subscribed_list;
    }


    /**
     * Raw-typed adapter: convert casts each item to VirtualHomeInfo and binds it to the row's
     * account view.
     */
    private class SubscribedAdapter extends BaseQuickAdapter {

        public SubscribedAdapter( List data) {
            super(R.layout.item_subscribe_account, data);
        }
        protected void convertAccount(BaseViewHolder baseViewHolder, VirtualHomeInfo item) {
            CusSubscribeAccountInfoView accountView = baseViewHolder.getView(R.id.subscribe_account_view);
            accountView.bind(item,true,null);
        }
        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            convertAccount(baseViewHolder, (VirtualHomeInfo) o);
        }
    }


}
