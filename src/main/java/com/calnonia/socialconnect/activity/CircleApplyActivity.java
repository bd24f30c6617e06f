/*
 * Lets the user pick, from homes they manage, which ones apply to become subordinate homes of the
 * home passed in the homeInfo extra. initViews wires the views and starts loadManagedHomes, which
 * keeps entries where isAboveManager holds, builds the comma-separated managerIds, and then calls
 * loadApplyList to put status records into applyItems. managedHomes and applyItems are shared with
 * CircleApplyAdapter and matched by position. Tapping a row toggles its checkbox and edits
 * selectedIds, which controls the done button; done calls submitApply with selectedIds and the
 * typed text.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CircleApplyAdapter;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.IntValueHolder;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;
import com.calnonia.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleApplyActivity extends AbsBaseActivity {
    //自己管理的客厅列表
    private List<VirtualHomeInfo> managedHomes = new ArrayList<>();
    //申请状态
    private List<IntValueHolder> applyItems = new ArrayList<>();
    /**
     * Null until the first managed home is found, then grows as "3", "3,8" and so on, in list
     * order.
     */
    private String managerIds;
    private RecyclerView recyclerView;
    private CircleApplyAdapter adapter;
    private EditText titleInput;
    /**
     * Null until the user edits the text field; it is passed as is to applyBeSon.
     */
    private String applyText;
    private VirtualHomeInfo homeInfo;
    private TextView countView;
    private Topbar topBar;
    //选中的id是当前申请的
    private String selectedIds = "";

    @Override
    protected int getLayoutId2() {
        return R.layout.activity_circle_apply;
    }

    /**
     * 获取申请成为下级客厅的状态
     */
    private void loadApplyList() {
        ContactHelper.getApplySonStatus(managerIds, homeInfo.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object reqData, String error) {
                ToastUtil.showShort(error);
            }

            @Override
            public void onSuccess(Object reqData, JSONObject joData) {
                // Records are appended in response order, and the row click handler reads
                // applyItems by row position, so it relies on that order matching managedHomes.
                JSONArray joRecords = joData.optJSONArray("list");
                if (joRecords != null && joRecords.length() > 0) {
                    for (int i = 0; i < joRecords.length(); i++) {
                        IntValueHolder intVal = new IntValueHolder();
                        try {
                            JSONObject joRecord = joRecords.getJSONObject(i);
                            // A status of -4 is what the row click handler treats as already
                            // subordinate.
                            int status = joRecord.optInt("s");
                            String applyId = joRecord.optString("homeId");
                            intVal.setValue(status);

                            applyItems.add(intVal);

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 加载出自己的所有圈子
     */
    private void loadManagedHomes() {
        ContactHelper.getHomeList(0, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object reqData, String error) {

            }

            @Override
            public void onSuccess(Object reqData, JSONObject joData) {
                try {
                    // Clearing first keeps a repeated load from duplicating rows.
                    managedHomes.clear();
                    JSONArray joFeeds = joData.optJSONArray("list");
                    if (joFeeds != null && joFeeds.length() > 0) {
                        for (int i = 0; i < joFeeds.length(); i++) {
                            JSONObject joFeed = joFeeds.getJSONObject(i);
                            VirtualHomeInfo vm = new VirtualHomeInfo(joFeed);
                            vm.setWatchType(0);
                            if (vm.isAboveManager()) {
                                managedHomes.add(vm);
                                if (managerIds == null) {
                                    managerIds = vm.getId() + "";
                                } else {
                                    managerIds += "," + vm.getId();
                                }
                            }
                        }
                        // Status lookup starts only once at least one managed room was listed,
                        // because it needs managerIds.
                        if (managerIds != null) {
                            loadApplyList();
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void submitApply() {
        ContactHelper.applyBeSon(selectedIds, homeInfo.getId(), applyText, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object reqData, String error) {
                ToastUtil.showShort(error);
            }

            @Override
            public void onSuccess(Object reqData, JSONObject joData) {
                // An autoBeFatherFlag of 1 takes the first branch; any other value shows the
                // pending-review dialog and only closes the screen.
                if (homeInfo.getAutoBeFatherFlag() == 1) {
                    //直接加入
                    VirtualHomeInfo home = HomeRefController.getInstance().getHome(homeInfo.getId());
                    // The cached home's subordinate count goes up by one, for example 4 to 5, and
                    // Math.max keeps the result at zero or above before it is saved back to the
                    // cache.
                    home.setSonCount(Math.max(0, home.getSonCount() + 1));
                    EntityCacheController.getInstance().saveHome(home);

                    // The posted intent lets other screens on the event bus refresh their group
                    // info.
                    eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                    ToastUtil.showDialog("申请成功", "");
                    finish();
                } else {
                    ToastUtil.showDialog("申请成功", "你已提交申请，等待对方厅主、管理员审核");
                    adapter.notifyDataSetChanged();
                    finish();
                }
            }
        });
    }

    @Override
    protected void initViews(View baseContent) {
        topBar = findView(R.id.topbar);
        topBar.setTitle("申请成为该客厅的下级客厅");
        topBar.setSlotText("完成", 4);
        topBar.setSlotText("取消", 1);
        topBar.setRightAreaTextBtnClickable(false);
        recyclerView = findView(R.id.recyclerView);
        titleInput = findView(R.id.ed_title);
        countView = findView(R.id.tv_number);
        // The homeInfo extra must be a Serializable VirtualHomeInfo; the hint and both requests
        // read from it.
        homeInfo = (VirtualHomeInfo) getIntent().getSerializableExtra("homeInfo");
        titleInput.setHint("申请成为[" + homeInfo.getName() + "]的下级客厅");
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                applyText = s.toString();
                int applyTextLength = applyText.length();
                // Shows how many characters remain out of 200, for example 45 typed characters
                // show "155".
                countView.setText((200 - applyTextLength) + "");
                // Any edit enables done, even with nothing selected; onRightClick then just closes
                // the screen without submitting.
                topBar.setRightAreaTextBtnClickable(true);
            }
        });


        topBar.getLine().setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CircleApplyAdapter(this, managedHomes, applyItems);
        // Adds 15 dp of footer space below the list.
        ViewHelper.addFooterSpace(activity, adapter, DensityUtil.dpToPx(activity, 15.0F));

        recyclerView.setAdapter(adapter);
        // The load is asynchronous, so the notify that follows only redraws the still-empty lists;
        // its callback notifies again once data arrives.
        loadManagedHomes();
        adapter.notifyDataSetChanged();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Null when the row is not laid out on screen; then no checkbox is toggled, and
                // only the done button state is re-evaluated.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                //自己已经是下级的的状态
                if (position < applyItems.size() && applyItems.get(position).getValue() == -4) {
                    ToastUtil.showShort("已经是下级了");
                } else {// 点击部分改变checkbox的选上情况
                    if (holder != null && holder instanceof BaseViewHolder) {
                        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
                        CheckBox checkBox = baseViewHolder.getView(R.id.check_box);
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            if (StringUtil.isNotBlank(selectedIds)) {
                                // Each id is removed together with its trailing comma, the same
                                // form it was added in. A leading comma is matched as well, so
                                // only a whole id is removed, for example "2," but not "12,".
                                selectedIds = ("," + selectedIds).replace("," + managedHomes.get(position).getId() + ",", ",").substring(1);
                            }
                        } else {
                            checkBox.setChecked(true);
                            selectedIds = managedHomes.get(position).getId() + "," + selectedIds;
                        }
                    }
                    // Done stays clickable only while at least one id is selected.
                    if (StringUtil.isNotBlank(selectedIds)) {
                        topBar.setRightAreaTextBtnClickable(true);
                    } else {
                        topBar.setRightAreaTextBtnClickable(false);
                    }
                }
            }
        });
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                //完成按钮，点击进入接口
                if (StringUtil.isNotBlank(selectedIds)) {
                    submitApply();
                } else {
                    finish();
                }
            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }
}
