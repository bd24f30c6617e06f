package valralia;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusSubscribeAccountInfoView;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.JsonReflector;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.BaseFragment;

/**
 * 订阅号与订阅群列表：与订阅号搜索页同一请求（type 8），下拉刷新，手动加载更多。
 */
public class GroupSubscribeAccountFragment extends BaseFragment {
    private CusCanRefreshLayout refreshLayout;
    private ArrayList<VirtualHomeInfo> accounts = new ArrayList<>();

    @Override
    protected void parseArguments(Bundle bundle) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.act_group_subscribe_accountlist;
    }

    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findViewSafe(R.id.topbar);
        topbar.setTitle("订阅号");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
        findViewSafe(R.id.search_content_frame).setVisibility(View.GONE);
        findViewSafe(R.id.layout_cancel).setVisibility(View.GONE);
        refreshLayout = (CusCanRefreshLayout) findViewSafe(R.id.sub_account_list);
        refreshLayout.setAutoLoadMoreEnable(false);
        refreshLayout.setAdapter(new SubscribeAccountAdapter(accounts));
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAccounts(null);
            }

            @Override
            public void onLoadMore() {
                // 加载更多时带上已显示的 id
                loadAccounts(BeanIdJoiner.joinIds(accounts));
            }
        });
    }

    private void loadAccounts(final String exceptIds) {
        ContactHelper.getVirtualHomeList(8, -1, null, TextUtils.isEmpty(exceptIds) ? Math.max(20, accounts.size()) : 20, exceptIds, new ImRequest.ImCallback2() {
            @Override
            public void onFailure(Object obj, String msg) {
                refreshLayout.onFirstPageLoaded(null);
            }

            @Override
            public Object parseResponse(Object obj, JSONObject response) {
                JSONArray array = JsonReflector.extractValue(response, "list", JSONArray.class);
                ArrayList list = new ArrayList();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            list.add(new VirtualHomeInfo(array.getJSONObject(i)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return list;
            }

            @Override
            public void onSuccess(Object obj, final Object data) {
                refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                    @Override
                    public int getCount() {
                        if (TextUtils.isEmpty(exceptIds)) {
                            accounts.clear();
                        }
                        ArrayList<VirtualHomeInfo> list = (ArrayList) data;
                        if (list == null) {
                            return 0;
                        }
                        accounts.addAll(list);
                        return list.size();
                    }
                });
            }
        });
    }

    private class SubscribeAccountAdapter extends BaseQuickAdapter<VirtualHomeInfo, BaseViewHolder> {
        public SubscribeAccountAdapter(List<VirtualHomeInfo> list) {
            super(R.layout.item_subscribe_account, list);
        }

        @Override
        protected void convert(BaseViewHolder holder, VirtualHomeInfo info) {
            ((CusSubscribeAccountInfoView) holder.getView(R.id.subscribe_account_view)).bind(info, true, null);
        }
    }
}
