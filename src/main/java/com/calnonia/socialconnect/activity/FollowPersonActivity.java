/*
 * Lists followed people so one can be picked to @-mention, building on BaseSocialActivity's list,
 * search key and side index through its fill and sort hooks. Intent extras supply atIds, the ids
 * already mentioned, and selectMember turns away any member whose aid appears there. A single
 * selection is kept in selectedMember, and that member's change flag drives which row's checkbox
 * is checked. getDataList sorts members before handing it back, and initIndexBar builds the side
 * index from the same list.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.PinyinUtils;

import java.util.ArrayList;

/** @ 关注的人的列表 */
public class FollowPersonActivity extends BaseSocialActivity {
    private long targetId;
    /**
     * Ids already @-ed, matched as whole numbers against the member's aid.
     */
    private String atIds;// 其他已经@过的人
    private VirtualHomeMember selectedMember;// 当前选中的人员
    private View headerView, footerView;
    /** true 时额外视图作为列表尾部，否则作为头部 */
    private boolean footerMode;
    private ListView listView;
    private ArrayList<VirtualHomeMember> members = new ArrayList<VirtualHomeMember>();
    private ArrayList<VirtualHomeMember> extraMembers =
            new ArrayList<VirtualHomeMember>();

    /**
     * Splits atIds on runs of non-digits, so any separator works. For example, "12,345" with aid
     * 34 gives tokens "12" and "345", neither equals "34", so the result is false. Callers must
     * make sure atIds is non-empty first.
     */
    private boolean isAlreadyAt(long aid) {
        for (String id : atIds.split("\\D+")) {
            if (id.equals("" + aid)) {
                return true;
            }
        }
        return false;
    }

    /** 判断member是否是被选中的member */
    private boolean isSelected(VirtualHomeMember member) {
        long aid = member.getAid();
        // Compares by aid rather than by reference, so another instance of the same person counts
        // as selected.
        return null != selectedMember && selectedMember.getAid() == aid;
    }

    public boolean fillCheckBox(
            BaseViewHolder holder, VirtualHomeMember member, CheckBox checkBox) {
        checkBox.setVisibility(View.VISIBLE);
        // The box is checked only for the selected member, and only while its change flag is set.
        if (!isSelected(member) || !selectedMember.isChange()) {
            checkBox.setChecked(false);
        } else {
            checkBox.setChecked(true);
        }
        return true;
    }

    public boolean fillLogo(
            BaseViewHolder holder, VirtualHomeMember member, ImageView imageView) {
        return false;
    }

    public boolean fillLogoBottomIcon(
            BaseViewHolder holder, VirtualHomeMember member, ImageView imageView) {
        return false;
    }

    public boolean fillName(
            BaseViewHolder holder, VirtualHomeMember member, TextView textView) {
        // Passes the adapter's current search key along with the member's name to the name drawer.
        CloudContactHelper.drawContactNameBySearchKey(activity,
                member, textView, adapter.getSearchKey(), member.getName());
        return true;
    }

    public boolean fillNameTailImg(
            BaseViewHolder holder, VirtualHomeMember member, ImageView imageView) {
        return false;
    }

    public boolean fillSection(
            BaseViewHolder holder, VirtualHomeMember pre, VirtualHomeMember next,
            TextView section) {
        // A section letter is shown on the first row, or where the top characters of pre and next
        // differ; otherwise the section is hidden.
        if (holder.getPosition() == 0 || pre.getTopChar() != next.getTopChar()) {
            section.setText("" + pre.getTopChar());
            section.setVisibility(View.VISIBLE);
        } else {
            if (pre.getTopChar() == next.getTopChar()) {
                section.setVisibility(View.GONE);
            }
        }
        return true;
    }

    @Override
    public boolean onSortData(ArrayList members) {
        // Sorts the members field rather than the argument. getDataList passes that same list, so
        // the effect is the same there.
        CloudContactHelper.sortContacts(this.members);
        return false;
    }

    @Override
    protected void onItemClick2(AbsModel model) {
        selectMember((VirtualHomeMember) model);
    }

    protected void selectMember(final VirtualHomeMember member) {
        // Already-mentioned members are turned away with a toast before any selection state
        // changes.
        if (!TextUtils.isEmpty(atIds) && isAlreadyAt(member.getAid())) {
            showToast("已经@过了，不能重复@");
            return;
        }
        // The old selection's flag is cleared first. Picking a different member moves the
        // selection to it, and picking the same aid again leaves nothing selected.
        if (null != selectedMember) {
            selectedMember.setChange(false);
            if (!isSelected(member)) {
                selectedMember = member;
                member.setChange(true);
            } else {
                selectedMember.setChange(false);
                selectedMember = null;
            }
        } else {
            selectedMember = member;
            member.setChange(true);
        }
        throw null;
    }

    @Override
    protected void initSubViews() {
        // 除基类的列表与搜索框外没有其他视图
    }

    @Override
    protected void initTopbar(Topbar topbar) {
        topbar.setTitle("@关注的人");
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("确定", 4);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {
                if (null != selectedMember) {
                    throw null;
                } else {
                    // With nothing selected, confirm only hides the keyboard and closes.
                    inputMethodManager.hideSoftInputFromWindow(viewFinder
                            .getView(9002).getWindowToken(), 0); // 强制隐藏键盘
                }
                finish();
            }

            @Override
            public void onBackClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(viewFinder
                        .getView(9002).getWindowToken(),
                        0); // 强制隐藏键盘
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        // Without extras, targetId stays 0 and atIds null. The empty check in selectMember then
        // skips isAlreadyAt.
        if (null == extras) {
            return;
        }
        targetId = extras.getLong("id");
        atIds = extras.getString("atIds");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Only an OK result carrying data for request 1000 is handled; it replaces selectedMember
        // with the "info" extra.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    selectedMember =
                            (VirtualHomeMember) data.getSerializableExtra("info");
                    if (null != selectedMember) {
                        throw null;
                    } else {
                        inputMethodManager.hideSoftInputFromWindow(
                                viewFinder.getView(9002).getWindowToken(),
                                0); // 强制隐藏键盘
                        finish();
                    }
                    break;
            }
        }
    }

    @Override
    protected void refreshList() {
        super.refreshList();
        // footerMode decides whether the extra view sits below or above the list; the view for the
        // other position is removed.
        if (footerMode) {
            listView.removeHeaderView(headerView);
            listView.addFooterView(footerView);
        } else {
            listView.addHeaderView(headerView);
            listView.removeFooterView(footerView);
        }
    }

    @Override
    protected ArrayList getDataList() {
        // Sorts in place on each call and returns the same list instance.
        onSortData(members);
        return members;
    }

    @Override
    protected void initIndexBar() {
        getSideBar().setVisibility(View.VISIBLE);
        getSideBar().bindListView(null, PinyinUtils.buildIndexMap(members));
    }

    /**
     * Each onFilling hook casts the item to VirtualHomeMember and hands it to the matching fill
     * method. Items of any other type would throw ClassCastException.
     */
    @Override
    public boolean onFillingName(
            BaseViewHolder holder, Object item, TextView textView) {
        return fillName(holder, (VirtualHomeMember) item, textView);
    }

    @Override
    public boolean onFillingNameTailImg(
            BaseViewHolder holder, Object item, ImageView imageView) {
        return fillNameTailImg(holder, (VirtualHomeMember) item, imageView);
    }

    @Override
    public boolean onFillingSection(
            BaseViewHolder holder, Object item1, Object item2, TextView section) {
        return fillSection(
                holder, (VirtualHomeMember) item1, (VirtualHomeMember) item2,
                section);
    }

    @Override
    public boolean onFillingLogo(
            BaseViewHolder holder, Object item, ImageView imageView) {
        return fillLogo(holder, (VirtualHomeMember) item, imageView);
    }

    @Override
    public boolean onFillingLeftCheckBox(
            BaseViewHolder holder, Object item, CheckBox checkBox) {
        return fillCheckBox(holder, (VirtualHomeMember) item, checkBox);
    }

    @Override
    public boolean onFillingLogoBottomIcon(
            BaseViewHolder holder, Object item, ImageView imageView) {
        return fillLogoBottomIcon(holder, (VirtualHomeMember) item, imageView);
    }
}
