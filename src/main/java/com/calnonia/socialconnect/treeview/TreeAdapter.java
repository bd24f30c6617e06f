/*
 * Binds TreeNode rows to one row layout, with an indent that grows with tree depth. The adapter is
 * built from the activity's node list, and the activity calls notifyDataSetChanged after
 * rebuilding that list. A row click flips the node's expand flag and then reports the node to the
 * NodeClickListener as a parent click or a leaf click. The row checkbox writes its state straight
 * back to the node.
 */
package com.calnonia.socialconnect.treeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.List;

import app.util.ColorUtils;

public class TreeAdapter extends BaseMultiItemQuickAdapter<TreeNode, BaseViewHolder> {
    private Context context;
    /**
     * This is null until setNodeClickListener is called. Clicks before then still toggle the
     * expand flag but report nothing.
     */
    private NodeClickListener nodeClickListener;

    public void setNodeClickListener(NodeClickListener nodeClickListener) {
        this.nodeClickListener = nodeClickListener;
    }

    public interface NodeClickListener {
        void onParentClick(View view, TreeNode node, int position);
        void onLeafClick(View view, TreeNode node, int position);
    }

    public TreeAdapter(Context context, List nodes) {
        super(nodes);
        this.context = context;
        addItemTypes();
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the node up by position in the list passed to the constructor. The expand
                // flag is flipped before any listener runs, so listeners see the new state.
                TreeNode node = (TreeNode) nodes.get(position);
                node.setExpand(!node.isExpand());
                // A node counts as a parent only while its children list is non-empty; its
                // sonCount plays no part here.
                if (!node.isLeaf()) {
                    if (nodeClickListener != null) {
                        nodeClickListener.onParentClick(view, node, position);
                    }
                } else {
                    if (nodeClickListener != null) {
                        nodeClickListener.onLeafClick(view, node, position);
                    }
                }
            }
        });
    }

    private void bindNodeView(BaseViewHolder holder, TreeNode node) {
        // Every view is reset from the node on each bind because rows are recycled and would
        // otherwise keep a previous node's logo, counts or badge.
        CheckBox checkBox = (CheckBox) holder.getView(R.id.checkBox);
        ImageView disclosureImg = (ImageView) holder.getView(R.id.disclosureImg);
        TextView nameTxt = (TextView) holder.getView(R.id.name);
        LinearLayout ll_hasSubLeaf = (LinearLayout) holder.getView(R.id.ll_hasSubLeaf);
        // 图标
        ImageView channelLogo = (ImageView) holder.getView(R.id.channelLogo);
        ImageLoader.getInstance().display(context, channelLogo, ImageUrlUtil.buildUrl(node.getHomeInfo().getLogo()));
        // 下级组织个数
        TextView lowerLevelNum = (TextView) holder.getView(R.id.lowerLevelNum);
        lowerLevelNum.setText(String.format("下级组织%d个", node.getHomeInfo().getSonCount()));
        // 成员个数
        TextView memberNum = (TextView) holder.getView(R.id.memberNum);
        memberNum.setText(String.format("成员 %d人", node.getHomeInfo().getGuestNum()));
        // 刷新按钮
        ImageView requestNewData = (ImageView) holder.getView(R.id.requestNewData);
        // 角色背景
        RelativeLayout rl_cm_bg = (RelativeLayout) holder.getView(R.id.rl_cm_bg);
        // 角色文字
        TextView creator_or_mgr = (TextView) holder.getView(R.id.creator_or_mgr);
        // 是否是自己创建的组织
        if(node.getHomeInfo().getCreator().getAccountId()==GroupApplication.getInstance().getAccountId()){
            // The creator badge is shown only when the organization's creator account id matches
            // the current account id. Otherwise it is hidden with GONE so it takes no space.
            rl_cm_bg.setVisibility(View.VISIBLE);
            creator_or_mgr.setText("创建");
            rl_cm_bg.setBackgroundResource(R.drawable.cus_rect_157efb_radius25_right_area);
        }else {
            rl_cm_bg.setVisibility(View.GONE);
        }

        nameTxt.setText(node.getHomeInfo().getName());
        if (node.isChecked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // The listener writes the box's new checked value to the node, which is where TreeActivity
        // later reads the selection from. A fresh listener is set on each bind so a recycled box
        // updates the node it now shows.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                node.setChecked(checkBox.isChecked());
            }
        });

        if (node.getHomeInfo().getSonCount() > 0) {
            disclosureImg.setVisibility(View.VISIBLE);
            ll_hasSubLeaf.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the space, so names line up whether or not a row
            // has sub-organizations.
            disclosureImg.setVisibility(View.INVISIBLE);
            ll_hasSubLeaf.setVisibility(View.INVISIBLE);
        }

        if (node.isExpand()) {
            holder.setImageResource(R.id.disclosureImg, R.drawable.treeview_down_icon);
        } else {
            holder.setImageResource(R.id.disclosureImg, R.drawable.bg_right_arrow);
        }
    }

    protected void addItemTypes() {
        // Types -1, 0 and 1 cover every value TreeNode.getItemType returns when maxViewType is 1,
        // as TreeActivity creates its nodes, and all three map to the same layout.
        addItemType(-1, R.layout.item_treeview_member);
        addItemType(0, R.layout.item_treeview_member);
        addItemType(1, R.layout.item_treeview_member);
    }

    @Override
    protected void convert(BaseViewHolder holder, TreeNode node) {
        int level = node.getLevel();
        // The indent is depth times 30dp: a level-2 node gets a 60dp left margin, converted to
        // pixels, and a root gets 0. It is set on every bind because the row views are recycled.
        int leftMargin = level * getIndentWidth();
        ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams())
                .leftMargin = leftMargin;
        bindNodeView(holder, node);
    }

    protected int getIndentWidth() {
        return ColorUtils.dpToPx(mContext, 30);
    }
}
