/*
 * Shows the user's organizations in a horizontal strip, placed as a header above a pull-to-refresh
 * list of Rmsg entries. A refresh clears the organization list and requests it again. Only when
 * that request succeeds are the collected organizations copied into the strip, the header shown or
 * hidden, and the first Rmsg page requested; a failure ends the refresh without loading Rmsgs.
 * Loading more passes the joined ids of the Rmsgs already held. The fragment listens on the event
 * bus between loadData and onViewCleanup and refreshes when the organization-list update action
 * arrives.
 */
package valralia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;

import com.canyinghao.canrefresh.CusCanRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.MultiLogoLikeWechat;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.CreateOrganizationAct;
import com.calnonia.socialconnect.activity.MainActivity;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.fragment.AllMyOrganizationListAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.TopBarForMultiFunc;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.BeanIdJoiner;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrganizationRmsgFragment extends BaseFragment {
    private TopBarForMultiFunc topBar;
    private CusCanRefreshLayout refreshLayout;
    private CommonRmsgAdapter rmsgAdapter;
    /**
     * Backing list of the Rmsg adapter; it is filled only in requestRmsgs and is cleared there on
     * a first-page load.
     */
    private ArrayList rmsgs = new ArrayList<>();
    private RecyclerView horizontalRecyclerView;
    private OrganizationAdapter2 organizationAdapter;
    /**
     * Handed to OrganizationAdapter2 as its data; onSuccess refills it in place and then notifies
     * that adapter.
     */
    private ArrayList shownOrganizations = new ArrayList<>();
    /**
     * Organizations gathered while a response is parsed; refreshOrganizations empties it before
     * each request.
     */
    private ArrayList allOrganizations = new ArrayList<>();
    private PopupWindow popupWindow;
    private TextView countText;
    private View headerView;
    private ArrayList cachedOrganizations = new ArrayList<>();

    /**
     * Adds an organization at most once per id and accepts no more once 500 are held, so repeated
     * entries in a response appear once in the strip.
     */
    private void addOrganization(VirtualHomeInfo item) {
        if (allOrganizations.size() >= 500) return;
        for (int i = 0; i < allOrganizations.size(); i++) {
            if (item.getId() == ((VirtualHomeInfo) allOrganizations.get(i)).getId())
                return;
        }
        allOrganizations.add(item);
    }

    @Override
    protected void parseArguments(Bundle argument) {

    }
    @Override
    protected int getLayoutId() {
        return R.layout.fra_my_organization_rmsg_list;
    }

    @Override
    public boolean handleBackPressed() {
        // While the popup is showing, back only dismisses it and reports the press as handled.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return true;
        }
        return super.handleBackPressed();
    }

    @Override
    public void loadData() {
        eventBus.register(this);
    }

    @Override
    protected void initViews(View rootView) {
        topBar = (TopBarForMultiFunc) findViewSafe(R.id.topbar);
        topBar.setTitleList("组织");
        topBar.fitTitleToRight();
        topBar.showBackArrow();
        topBar.setRightButtons(new int[]{0});
        topBar.setListener(new TopBarForMultiFunc.TopBarListener() {
            @Override
            public void onLogoClick() {

            }

            @Override
            public void onAction(int tag) {
                // Tag 99 closes the screen; tag 0 is the single right button set above and opens
                // the create-organization screen.
                if (tag == 99) {
                    finish();
                }
                if (0 == tag) {//创建
                    Intent intent = new Intent(activity, CreateOrganizationAct.class);
                    ActivityLauncher.startActivityWithAnim(activity, intent);
                }
            }

            @Override
            public void onMoodClick() {

            }

            @Override
            public void onTitleClick(int position) {

            }
        });
        countText = (TextView) findViewSafe(R.id.all_org_count);
        headerView = findViewSafe(R.id.my_share_account_frame);
        horizontalRecyclerView = (RecyclerView) findViewSafe(R.id.my_account_recycler_view);
        if (activity instanceof MainActivity)
            ((MainActivity) activity).getDrawerLayout().addIgnoredView(horizontalRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        horizontalRecyclerView.setLayoutManager(linearLayoutManager);
        organizationAdapter = new OrganizationAdapter2(shownOrganizations);
        horizontalRecyclerView.setAdapter(organizationAdapter);
        refreshLayout = (CusCanRefreshLayout) findViewSafe(R.id.recycler_view);
        // Same page size that requestRmsgs asks for when loading more.
        refreshLayout.setCurPageSize(20);
        refreshLayout.setListener(new CusCanRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOrganizations();
            }

            @Override
            public void onLoadMore() {
                // A non-empty lastMsgIds makes requestRmsgs treat this as a follow-up page of 20
                // that is appended, not a first page.
                requestRmsgs(BeanIdJoiner.joinIds(rmsgs));
            }
        });
        rmsgAdapter = new CommonRmsgAdapter(activity, rmsgs);
        rmsgAdapter.setHeaderAndEmpty(true);
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
        ((TextView) emptyView.findViewById(R.id.tv_tip)).setText("目前还没有订阅内容");
        rmsgAdapter.setEmptyView(emptyView);
        // Must run before refreshOrganizations, whose success may add headerView to the adapter.
        setupHeaderView();
        refreshLayout.setAdapter(rmsgAdapter);
        // The adapters must be in place before this call, since the response callbacks update
        // them.
        refreshOrganizations();
    }

    private void setupHeaderView() {
        ((ViewGroup) headerView.getParent()).removeView(headerView);
        headerView.findViewById(R.id.my_share_account_title_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, AllMyOrganizationListAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
    }

    private void refreshOrganizations() {
        // Emptied before the request so the response rebuilds the organization set from scratch
        // instead of merging with the last result.
        allOrganizations.clear();
        cachedOrganizations.clear();
        requestOrganizationList();
    }

    private void requestOrganizationList() {
        ContactHelper.requestHomeList(6, new ImRequest.ImCallback2() {
            @Override
            public Object parseData(Object ctx, JSONObject rspObj) {
                // Organizations reach the UI through allOrganizations, filled here by
                // addOrganization, while the returned list stays empty. Entries that fail to parse
                // are logged and skipped. Each parsed one is stored in the entity cache first, and
                // one save is scheduled after the loop.
                JSONArray jsonArray = JsonReflector.getValue(rspObj, "list", JSONArray.class);
                ArrayList nodes = new ArrayList();
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            JSONObject node = jsonArray.getJSONObject(i);
                            VirtualHomeInfo item = new VirtualHomeInfo(node);
                            EntityCacheController.getInstance().saveHomeWithFlag(item, false);
                            addOrganization(item);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    EntityCacheController.scheduleSave();
                }
                return nodes;
            }

            @Override
            public void onSuccess(Object ctx, Object data) {
                shownOrganizations.clear();
                shownOrganizations.addAll(allOrganizations);
                // The count is taken after the per-id dedup and the 500 cap.
                countText.setText("全部 " + shownOrganizations.size());
                setHeaderVisible(!shownOrganizations.isEmpty());
                organizationAdapter.notifyDataSetChanged();
                // Rmsgs are requested only after the organizations succeed; passing null makes
                // this a first-page load that replaces the list.
                requestRmsgs(null);
            }

            @Override
            public void onFailure(Object ctx, String errMsg) {
                // The refresh is ended with no data, and no Rmsg request is made.
                refreshLayout.onFirstPageLoaded(null);
            }
        });
    }

    private void requestRmsgs(String lastMsgIds) {
        // A first page asks for at least 20, or as many as the adapter now holds, so a refresh
        // reloads what was already loaded: 45 shown gives 45, and 5 shown gives 20. Follow-up
        // pages always ask for 20.
        int count = TextUtils.isEmpty(lastMsgIds) ? Math.max(20, rmsgAdapter == null ? 0 : rmsgAdapter.getData().size()) : 20;
        ContactHelper.requestRmsgList(null, null, 2, 0, 0, 0, 0, lastMsgIds,
                count, new ImRequest.ImCallback2() {
                    @Override
                    public Object parseData(Object ctx, JSONObject rspObj) {
                        JSONArray jsonArray = JsonReflector.getValue(rspObj, "list", JSONArray.class);
                        ArrayList myShareAccountLables = new ArrayList();
                        if (null != jsonArray && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                try {
                                    JSONObject node = jsonArray.getJSONObject(i);
                                    myShareAccountLables.add(new Rmsg(node));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return myShareAccountLables;
                    }

                    @Override
                    public void onSuccess(final Object ctx, final Object data) {
                        refreshLayout.onFirstPageLoaded(new CusCanRefreshLayout.DataLoadCallback() {
                            @Override
                            public int getCount() {
                                // On a first page the old Rmsgs are cleared even when the new data
                                // is null, in which case 0 is reported; on later pages the new
                                // Rmsgs are appended.
                                if (TextUtils.isEmpty(lastMsgIds)) rmsgs.clear();
                                ArrayList newRmsgs = (ArrayList) data;
                                if (newRmsgs == null) return 0;
                                rmsgs.addAll(newRmsgs);
                                return newRmsgs.size();
                            }
                        });
                    }

                    @Override
                    public void onFailure(Object ctx, String errMsg) {
                        refreshLayout.onFirstPageLoaded(null);
                    }
                });
    }

    private void setHeaderVisible(boolean visible) {
        // The header is added only when none is present and removed only when exactly one is, so
        // repeated refreshes never add it twice. After adding, the list scrolls to the top.
        if (visible && rmsgAdapter.getHeaderLayoutCount() == 0) {
            rmsgAdapter.addHeaderView(headerView);
            ViewHelper.smoothScrollToPosition2(refreshLayout.getRecyclerView(), 0);
        } else if (!visible && rmsgAdapter.getHeaderLayoutCount() == 1) {
            rmsgAdapter.removeHeaderView(headerView);
        }
    }

    private class OrganizationAdapter2 extends BaseQuickAdapter {
        public OrganizationAdapter2(List data) {
            super(R.layout.item_my_organization_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (VirtualHomeInfo) item);
        }

        protected void bindItem(BaseViewHolder helper, final VirtualHomeInfo info) {
            MultiLogoLikeWechat logo = (MultiLogoView) helper.getView(R.id.share_account_logo);
            TextView nameText = helper.getView(R.id.share_account_name);
            View root = helper.getView(R.id.share_account_root);
            nameText.setText(info.getName());
            int defLogoResId = TextUtils.isEmpty(info.getLogo()) ? info.getGuestNumFirstCheckListSize() : 0;
            logo.setImages(info.getChatGroupLogos(), defLogoResId);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a strip item opens that organization with the VirtualHomeInfo bound
                    // to the row.
                    WidgetUtil.openOrganization(activity, info);
                }
            });
        }
    }

    @Override
    public void onViewCleanup() {
        // Pairs with the registration in loadData.
        eventBus.unregister(this);
    }

    @Override
    public void onEventMainThread(Intent intent) {
        super.onEventMainThread(intent);
        // Intents without an action are ignored; only the organization-list update action triggers
        // a refresh.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
        if ("OrganizationListFragment_INTENT_UPDATE_MY_ORGANIZATION_LIST".equals(intent.getAction())) {
            refreshOrganizations();
        }
    }
}
