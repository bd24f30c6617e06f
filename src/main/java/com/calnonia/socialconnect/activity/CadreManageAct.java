/*
 * Lists a hall's members other than its creator, and a bottom menu lets the user edit a member's
 * introduction or remove the member. initViews binds the views first, then initData reads the hall
 * from the intent, sets up the list and loads members, so the hall must be present before any
 * request is made. Editing opens another screen with request code 1001. Its returned introduction
 * updates the selected row and, through finish, makes this screen return RESULT_OK to its caller.
 * Loading and removal both run through ContactHelper callbacks that change the members list and
 * then refresh the adapter.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CadreManageAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Hall;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CadreManageAct extends AbsBaseActivity{
    private Topbar topbar;
    private SpringView refreshLayout;
    private RecyclerView recyclerView;
    private CadreManageAdapter adapter;
    private Hall hall;
    /**
     * Menu order matters: index 0 opens the editor and any other index removes the member.
     */
    private String[] menuItems = new String[]{"编辑", "移除"};
    /**
     * Given to the adapter; loadMembers appends to it and removeMember deletes from it, and each
     * is followed by a full refresh.
     */
    private List members = new ArrayList(); //干部列表
    /**
     * Row chosen from the menu, kept so onActivityResult knows which member the returned
     * introduction belongs to.
     */
    private int selectedPosition;
    /**
     * Holds the last non-blank introduction returned by the editor; finish reports RESULT_OK only
     * when it is set.
     */
    private String introduce;
    private void removeMember(final VirtualHomeMember member) {
        showWaitDialog();
        // Removes by hall id and member account id with flag 1. The member leaves the local list
        // only after the request succeeds, and the wait dialog is dismissed on both paths.
        ContactHelper.removeHallMember(hall.getId(), member.getAid(), 1, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                showToast(errMsg);
                dismissTipDialogSafely();
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                showToast("移除成功");
                dismissTipDialogSafely();
                members.remove(member);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadMembers() {
        ContactHelper.getHallMembers(hall.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object tag, String errMsg) {
                dismissTipDialogSafely();
                showToast(errMsg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject jsonObject) {
                // Only the "common" array is read. The creator is skipped by account id, so they
                // never appear in the list, and an empty or missing array just refreshes the list
                // as it is.
                JSONArray array = jsonObject.optJSONArray("common");
                if (array != null && array.length() > 0) { //add 其他人
                    for (int i = 0; i < array.length(); i++) {
                        VirtualHomeMember homeMember = new VirtualHomeMember(array.optJSONObject(i));
                        if (hall.getCreatorId() != homeMember.getAid()) {
                            members.add(homeMember);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                dismissTipDialogSafely();
            }
        });
    }

    private void bindViews() {
        topbar = (Topbar) findView(R.id.topbar);
        refreshLayout = (SpringView) findView(R.id.swipeRefreshLayout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView_publish);
    }
    private void initData() {
        // The hall comes from the "hall" intent extra; the item menu and loadMembers both use its
        // id.
        hall = (Hall) getIntent().getSerializableExtra("hall");

        topbar.setTitle("精英");
        topbar.setVisibilities(true, false, false);
        topbar.setVisibility(View.VISIBLE);
        refreshLayout.setType(SpringView.Type.FOLLOW);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new CadreManageAdapter(activity, members);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                final VirtualHomeMember vhf = (VirtualHomeMember) members.get(position);
                selectedPosition = position;
                ListMenuDialog menuDialog = new ListMenuDialog(activity, menuItems, false);
                menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                    @Override
                    public void onItemSelected(BaseAdapter menuAdapter, int which) {
                        if (which == 0) {
                            // Request code 1001 must match the check in onActivityResult.
                            SocialActivityLauncher.openEditManager(activity, hall.getId(), vhf, 1001);
                        } else {
                            removeMember(vhf);
                        }
                    }
                });
                menuDialog.showAtBottom();
            }
        });
        loadMembers();
    }

    @Override
    protected void initViews(View view) {
        bindViews();
        initData();
    }

    @Override
    public void finish() {
        // setResult has to come before super.finish for the caller to receive it.
        if (StringUtil.isNotBlank(introduce)) {
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_my_publish;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored. Only request 1001 with a non-blank introduction
        // updates the row at selectedPosition, by writing the text into that member's guest info.
        if (data == null) {
            return;
        }
        if (requestCode == 1001) {
            introduce = data.getStringExtra("introduce");
            if (StringUtil.isNotBlank(introduce)) {
                VirtualHomeMember member = (VirtualHomeMember) members.get(selectedPosition);
                member.setGuestInfo(introduce);
                adapter.notifyItemChanged(selectedPosition);
            }
        }
    }
}
