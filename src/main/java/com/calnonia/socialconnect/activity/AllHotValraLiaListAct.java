/*
 * Shows the full hot living-room ranking in a RecyclerView added to the layout's fragment
 * container. initViews sets up the top bar, builds an inline adapter over rankList and starts
 * loadRankList. The request callback rebuilds rankList from the response's "list" array and
 * notifies the adapter. Each row is a CusValraLiaView in mode 1 showing its 1-based rank with the
 * follow button hidden; tapping its content opens that room by id.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.view.CusValraLiaView;
import com.calnonia.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import app.unreadbadge.VirtualHomeEnter;

/**
 * 热门客厅完整排行（客厅排名页"查看全部"）：与排名页同一个排行请求，逐行带名次显示，点击进入客厅。
 */
public class AllHotValraLiaListAct extends AbsBaseActivity {
    /**
     * Filled only by the success callback; the adapter reads it directly for count and binding.
     */
    private final ArrayList<VirtualHomeInfo> rankList = new ArrayList<>();
    /**
     * Kept as a field so the request callback can call notifyDataSetChanged.
     */
    private RecyclerView.Adapter adapter;

    @Override
    protected int getLayoutId2() {
        return R.layout.act_public_fragment_inner;
    }

    @Override
    protected void initViews(View v) {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle("热门客厅");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                CusValraLiaView view = new CusValraLiaView(parent.getContext());
                // RecyclerView.LayoutParams with MATCH_PARENT width make each row span the list.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // ViewHolder is abstract, hence the empty anonymous subclass.
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final VirtualHomeInfo info = rankList.get(position);
                CusValraLiaView view = (CusValraLiaView) holder.itemView;
                // Mode, divider and button visibility are reapplied on every bind, because a
                // recycled view can be rebound to any row.
                view.setMode(1);
                // position + 1 is the shown rank, so the first row shows 1.
                view.bindData(info, position + 1);
                // Only the last row hides its divider: with 10 items that is position 9.
                view.setDividerVisible(position != rankList.size() - 1);
                view.getCusFollowStateButton().setVisibility(View.GONE);
                view.getContentFrame().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the info captured at bind time, so the click opens the room of the
                        // row as it was bound.
                        VirtualHomeEnter.enterRoomById(activity, info.getId(), null);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return rankList.size();
            }
        };
        recyclerView.setAdapter(adapter);
        ((FrameLayout) findViewById(R.id.fragment_container)).addView(recyclerView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadRankList();
    }

    private void loadRankList() {
        showWaitDialog();
        // The same ranking request as the ranking page, with the arguments passed as they stand.
        ContactHelper.requestHomeRankList(0, -1, null, 6, null, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object reqData, String error) {
                dismissTipDialog();
                ToastUtil.show(error);
            }

            @Override
            public void onSuccess(Object reqData, JSONObject data) {
                dismissTipDialog();
                // Clearing first keeps a reload from appending duplicates. A response without
                // "list" leaves the ranking empty.
                rankList.clear();
                JSONArray jsonArray = data.optJSONArray("list");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element of the array is wrapped in a VirtualHomeInfo, in response
                        // order, which is the rank order.
                        rankList.add(new VirtualHomeInfo(jsonArray.optJSONObject(i)));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
