/*
 * Shows an organization tree that the user can tick, and returns the ticked nodes as the activity
 * result. The organization id from the intent seeds the first load. Each load fetches
 * sub-organizations, appends them to the shared node list and rebuilds that list with
 * TreeNodeHelper before refreshing the adapter. TreeAdapter toggles a node's expand state on click
 * and then calls onNodeClicked, which updates the arrow and requests children at most once per
 * node. The topbar's right action collects the checked nodes and finishes with them and the
 * organization id.
 */
package com.calnonia.socialconnect.treeview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ListUtil;
import com.calnonia.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import logging.Logger;
import org.json.JSONArray;
import org.json.JSONObject;
import tree.TreeNodeHelper;

/**
 * 勾选节点后，点击完成按钮返回所有选中的节点
 *
 */

public class TreeActivity extends AbsBaseActivity {
    private final static String TAG = TreeActivity.class.getSimpleName();
    /**
     * Holds the rows the list shows. The same list object is handed to TreeAdapter, so it is only
     * ever changed in place and never reassigned.
     */
    private List nodes = new ArrayList();
    private List selectedNodes = new ArrayList();
    /**
     * Comma-terminated ids of nodes whose children were already requested, in the form
     * "12#0,57#3,".
     */
    private String expandedIds = "";
    private TreeAdapter treeAdapter;
    private long organizationId;

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        treeAdapter = new TreeAdapter(this, nodes);
        recyclerView.setAdapter(treeAdapter);
        treeAdapter.setNodeClickListener(new TreeAdapter.NodeClickListener() {
            @Override
            public void onParentClick(View view, TreeNode node, int position) {
                onNodeClicked(view, node, position);
            }

            @Override
            public void onLeafClick(View view, TreeNode node, int position) {
                onNodeClicked(view, node, position);
            }
        });
    }

    private void initTopbar(View view) {
        final Topbar topbar = (Topbar) view.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, false);
        topbar.setTitle("部分组织可见");

        // Slot 4 is emptied before the done button is added, so only that button is shown there.
        ViewGroup container = topbar.getSlot(4);
        container.removeAllViews();

        RelativeLayout.LayoutParams paramsRight = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView btn = new TextView(this);
        btn.setText("完成");
        btn.setTextColor(getResources().getColor(R.color.white));
        btn.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        btn.setHeight(DensityUtil.dpToPx(this, 25));
        btn.setWidth(DensityUtil.dpToPx(this, 52));
        paramsRight.addRule(RelativeLayout.CENTER_IN_PARENT);
        paramsRight.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        btn.setLayoutParams(paramsRight);
        container.addView(btn);

        topbar.setmListener(
                new Topbar.TopbarListener() {
                    @Override
                    public void onBackClick(View view) {
                        finish();
                    }

                    @Override
                    public void onRightClick(View view) {
                        // Checked state lives on each TreeNode, where the row checkbox sets it, so
                        // the whole node list is scanned to find it.
                        for (TreeNode node : (List<TreeNode>) nodes) {
                            if (node.isChecked()) {
                                selectedNodes.add(node);
                            }
                        }
                        // With nothing checked, a toast is shown and the screen stays open with no
                        // result set.
                        if(selectedNodes.size()==0){
                            ToastUtil.showShort("请先选择组织!");
                            return;
                        }

                        Intent intent = new Intent();
                        intent.putExtra("selectList", (Serializable) selectedNodes);
                        intent.putExtra("BUNDLE_KEY_ORGANIZATION_ID", organizationId);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onMiddleClick(View view) {

                    }
                });
    }


    /**
     * 子组织加载
     */
    private void loadChildren(final String id) {
        // Node ids have the form "<home id>#<index>", so only the part before # is parsed. The
        // first call passes the bare organization id, which has no #.
        ContactHelper.loadSubOrganizations(Long.valueOf(id.split("#")[0]), new ImRequest.ImCallback() {
            @Override
            public void onError(Object tag, String errMsg) {
                Logger.logError(errMsg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject response) {
                JSONArray jsonArray = response.optJSONArray("list");
                if (jsonArray != null && jsonArray.length() > 0) {
                    // Indices continue from the current list size, which keeps each new id
                    // distinct even when the same home appears twice. For example, with 3 rows and
                    // 2 results the new ids end in #3 and #4, and both take the clicked id as
                    // their parentId.
                    int index = nodes.size();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VirtualHomeInfo homeInfo = new VirtualHomeInfo(jsonArray.optJSONObject(i));
                        TreeNode node = new TreeNode(homeInfo.getName(), homeInfo.getId() + "#" + index, id, homeInfo, 1);
                        index++;
                        nodes.add(node);
                    }
                    // The list is copied before it is cleared because flattenNodes reads from the
                    // copy while its output refills the same list the adapter holds.
                    List list = ListUtil.copyOf(nodes);
                    nodes.clear();
                    nodes.addAll(TreeNodeHelper.flattenNodes(list, 1));
                    TreeNodeHelper.updateLevels(nodes);
                    treeAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 更新展开图标，有下级组织时加载子组织
     */
    private void onNodeClicked(View view, TreeNode node, int position) {
        Logger.logDebug(TAG, "onNodeClicked: " + node.getName());
        ImageView disclosureImg = view.findViewById(R.id.disclosureImg);
        // TreeAdapter has already flipped isExpand before this callback, so the icon shows the new
        // state: a down arrow when expanded, a right arrow when collapsed.
        if (node.isExpand()) {
            disclosureImg.setImageResource(R.drawable.treeview_down_icon);
        } else {
            disclosureImg.setImageResource(R.drawable.bg_right_arrow);
        }
        // Wrapping both sides in commas makes the match exact. With expandedIds "12#3,", the check
        // for "2#3" looks for ",2#3," in ",12#3," and fails. Nodes with no sub-organizations never
        // trigger a load.
        if (node.getHomeInfo().getSonCount() > 0 && !("," + expandedIds).contains("," + node.getId() + ",")) {
            expandedIds = expandedIds + node.getId() + ",";
            loadChildren(node.getId());
        }
    }

    @Override
    protected void initViews(View view) {
        initTopbar(view);
        initRecyclerView();
        // The first load uses the organization id read from the intent extras.
        loadChildren(String.valueOf(organizationId));
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // An absent or zero organization id closes the screen, since there would be no root to
            // load.
            if ((organizationId = bundle.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0)) == 0) {
                forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_main_treeview;
    }
}
