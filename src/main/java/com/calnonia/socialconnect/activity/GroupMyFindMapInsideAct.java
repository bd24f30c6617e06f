/*
 * Paged list of find maps of one type, taken from the "type" extra (2 by default, titled fixed,
 * otherwise temporary), for the account in the "aid" extra. When that id equals the current
 * account, it loads through getMyFindMapList, shows a count in the title, adds a right-hand button
 * that opens appointment records, and builds the adapter in self mode. Otherwise it loads through
 * getUserFindMapList. Both loaders append to the shared items list that backs the adapter. Refresh
 * clears the list, load-more sends the loaded ids as a cursor, and a confirmed delete removes the
 * row and posts the delete Intent that GroupMyFindMapAct reloads on.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.MyFindMapAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的地盘
 */
public class GroupMyFindMapInsideAct extends AbsBaseActivity {
    private Topbar topBar;
    private RecyclerView recyclerView;
    private SpringView refreshView;

    /**
     * Backs the adapter. Loaders append to it, refresh clears it, and delete removes by position,
     * so each change is followed by notifyDataSetChanged.
     */
    private List<FindMap> items;
    private MyFindMapAdapter adapter;

    private long targetAid;
    /**
     * Cursor sent with each request: "" after a refresh, otherwise the comma-separated ids of the
     * rows already loaded.
     */
    private String lastIds;
    /**
     * Total reported as "allCount" by the own-list request; shown in the title and lowered by one
     * per successful delete.
     */
    private int allCount;
    private boolean isSelf = false;//是否是我的找图
    private int type = 2;

    /**
     * 初始化数据
     */
    private void initData() {
        targetAid = getIntent().getLongExtra("aid", -1);
        type = getIntent().getIntExtra("type", 2);
        // This comparison decides the mode: which loader runs, whether the right-hand button
        // appears, and the isSelf flag given to the adapter.
        if (targetAid == GroupApplication.getInstance().getAccountId()) {
            isSelf = true;
        } else {
            isSelf = false;
        }

        topBar.setTitle(type == 2 ? "固定地盘" : "临时地盘");

        if (isSelf) {
            topBar.setTexts("", "", "相约记录");
            topBar.setmListener(new Topbar.TopbarListener() {
                @Override
                public void onRightClick(View view) {
                    // Opens the appointment records for this type and account; the constant and
                    // the repeated type are passed through as they stand.
                    SocialActivityLauncher.openMyAppointmentListByType(activity,type,targetAid,10003L,type);
                }

                @Override
                public void onBackClick(View view) {
                    finish();
                }

                @Override
                public void onMiddleClick(View moveView) {
                }
            });
        } else {
            topBar.setVisibilities(true, false, false);
        }

        items = new ArrayList<>();
        refreshView.setFooter(new SpringFooter(activity));
        refreshView.setHeader(new SpringHeader(activity));
        adapter = new MyFindMapAdapter(activity, items, isSelf);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        //刷新监听
        refreshView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before the request because both loaders only append; without
                // this the refreshed page would follow the old rows.
                items.clear();
                adapter.notifyDataSetChanged();
                lastIds = "";
                showWaitDialog();
                if (isSelf) {
                    loadMyMaps();
                } else {
                    loadOtherMaps();
                }
            }

            @Override
            public void onLoadMore() {
                // Builds the cursor by prepending each id. Example: ids 5, 6, 7 give "7,6,5," and
                // the substring below trims this to "7,6,5". With no rows the string stays "", and
                // the blank check skips the substring, which would otherwise be called with an end
                // of -1.
                lastIds = "";
                for (FindMap fm : items) {
                    lastIds = fm.getId() + "," + lastIds;
                }
                if (StringUtil.isNotBlank(lastIds)) {
                    lastIds = lastIds.substring(0, lastIds.length() - 1);
                }
                showWaitDialog();
                if (isSelf) {
                    loadMyMaps();
                } else {
                    loadOtherMaps();
                }
            }
        });

        // The adapter shows this view while items is empty.
        adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
        showWaitDialog();
        if (isSelf) {
            loadMyMaps();
        } else {
            loadOtherMaps();
        }

        //点击删除按钮
        adapter.setClickListener(new MyFindMapAdapter.FindMapClickListener() {
            @Override
            public void onFindMapClick(long id, int position) {
                confirmDelete(id, position);
            }
        });
        //点击item
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards the lookup so a position outside items (such as a non-data row) does
                // nothing.
                if(position>=0 && position<items.size()){
                    SocialActivityLauncher.openEngagementDetail(activity, items.get(position).getId(), items.get(position).getMtype(),items.get(position));
                }
            }
        });
    }

    private void loadMyMaps() {
        ContactHelper.getMyFindMapList(type, lastIds, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object data, String msg) {
                dismissTipDialogSafely();
                refreshView.onFinishFreshAndLoad();
                showToast(msg);
            }

            @Override
            public void onSuccess(Object data, JSONObject obj) {
                dismissTipDialogSafely();
                // Ends the spring's refresh or load animation whichever one started the call.
                refreshView.onFinishFreshAndLoad();
                JSONArray array = obj.optJSONArray("list");
                // optInt yields 0 when the field is missing.
                allCount = obj.optInt("allCount");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        FindMap findMap = new FindMap(array.optJSONObject(i));
                        items.add(findMap);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // The toast appears only when rows already exist, so it marks a load-more that
                    // returned nothing; an empty first page falls back to the empty view.
                    if (items.size() > 0) {
                        showToast("没有更多了~");
                    }
                }
                // Rebuilt on every success. Example: type 2 with allCount 12 gives "固定地盘(12)".
                topBar.setTitle((type == 2 ? "固定地盘" : "临时地盘")+"("+allCount+")");
            }
        });
    }

    /**
     * 加载他人的地盘列表
     */
    private void loadOtherMaps() {
        // This response's count is not read, so in this mode the title keeps the plain name set in
        // initData.
        ContactHelper.getUserFindMapList(targetAid, type, lastIds, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object data, String msg) {
                dismissTipDialogSafely();
                refreshView.onFinishFreshAndLoad();
                showToast(msg);
            }

            @Override
            public void onSuccess(Object data, JSONObject obj) {
                dismissTipDialogSafely();
                refreshView.onFinishFreshAndLoad();
                JSONArray array = obj.optJSONArray("list");
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        FindMap findMap = new FindMap(array.optJSONObject(i));
                        items.add(findMap);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (items.size() > 0) {
                        showToast("没有更多了~");
                    }
                }
            }
        });
    }

    private void bindViews(){
        topBar = (Topbar) findView(R.id.topbar);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);
        refreshView = (SpringView) findView(R.id.swipeRefreshLayout);
    }

    @Override
    protected void initViews(View topContentView) {
        // bindViews must come first because initData uses topBar, refreshView and recyclerView at
        // once.
        bindViews();
        initData();
    }

    private void confirmDelete(long id, int position) {
        new InputDialog.Builder(activity).setMessage("确定删除").setOkColor(R.color.public_txt_color_ef6f63).setOkButton("删除",
                new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(final DialogInterface dialog, View which) {
                        showWaitDialog();
                        // Sends the single id as a string.
                        ContactHelper.deleteFindMaps(id + "", new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object data, String msg) {
                                dismissTipDialogSafely();
                                showToast(msg);
                            }

                            @Override
                            public void onSuccess(Object data, JSONObject obj) {
                                dismissTipDialogSafely();
                                showToast("删除成功");
                                // Uses the position captured when the delete button was clicked.
                                items.remove(position);
                                adapter.notifyDataSetChanged();
                                // GroupMyFindMapAct reacts to this action by clearing and
                                // reloading its two slots.
                                eventBus.post(new Intent("com.calnonia.action.ACTION_DELETE_MY_FINDMAP"));//通知其他地盘界面更新数量
                                // The count is adjusted locally instead of being fetched again.
                                // Example: 12 becomes 11 and the title shows "(11)".
                                allCount=allCount-1;
                                topBar.setTitle((type == 2 ? "固定地盘" : "临时地盘")+"("+allCount+")");
                            }
                        });
                    }
                }).setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
            @Override
            public void onClick4(DialogInterface dialog, View which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_publish;
    }
}
