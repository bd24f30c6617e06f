/*
 * Lets the user pick some of their own organizations and apply, with a written reason, for them to
 * become lower levels of the organization whose ID arrives in the intent extras. Loading is a
 * chain of three callbacks. The user's homes are fetched into myHomeInfos, those already joined to
 * the target are removed, and then a per-home apply status marks each remaining entry as
 * selectable or not, or drops it. The adapter renders myHomeInfos directly, and taps on selectable
 * rows toggle entries in selectedHomeInfos. The top bar's right slot sends the selected IDs as one
 * comma-joined string plus the reason text, and the screen closes once the server accepts.
 */
package com.calnonia.socialconnect.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;
import logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list fields are shared by the async callbacks and the adapter, and are raw Lists holding
 * VirtualHomeInfo. myHomeInfos is the adapter's own backing list, so additions and removals there
 * only show after notifyDataSetChanged.
 */
public class OrganizeApplyForLowLevelAct extends AbsBaseActivity {
    /**
     * 所有者的组织信息
     */
    private List myHomeInfos = new ArrayList<>();
    /**
     * 组织已加入的家
     */
    private List joinedHomeInfos = new ArrayList<>();
    /**
     * 已选中要申请的组织
     */
    private List selectedHomeInfos = new ArrayList<>();
    /**
     * Created in initViews before loadMyHomes starts the request chain, so the callbacks that
     * notify it find it set.
     */
    private SelectableHomeAdapter adapter;
    /**
     * 申请的消息
     */
    private EditText contentEdit;
    /**
     * Used only to compute the remaining-character label beside the reason box, for example 35
     * typed characters shows 165.
     */
    private final int maxLength = 200;
    /**
     * Zero means the extra was absent or invalid, and readIntentExtras then ends the screen.
     */
    private long organizationId;// 申请加入的组织ID
    private static final String TAG = "OrganizeApplyForLowLevelAct";

    /**
     * Checks run in order: first a non-empty selection, then a non-blank reason. Each failure
     * toasts and returns before any request is made.
     */
    private void commitApply() {
        // 判断数据的完整性和准确性
        if (selectedHomeInfos.size() == 0) {
            Logger.toast("您还没有选择需要添加的组织!");
            return;
        }
        if (StringUtil.isBlank(contentEdit.getText().toString())) {
            Logger.toast("请先填写申请理由！");
            return;
        }

        // 提交请求
        Logger.e(TAG, "提交！");
        // Joins IDs in selection order, skipping the separator after the last index. For example,
        // 12, 34 and 56 give "12,34,56", and a single selection 12 gives "12".
        StringBuffer commitHomeInfos = new StringBuffer();
        for (int i = 0; i < selectedHomeInfos.size(); i++) {
            commitHomeInfos.append(((VirtualHomeInfo) selectedHomeInfos.get(i)).getId());
            if (i != selectedHomeInfos.size() - 1) {
                commitHomeInfos.append(",");
            }
        }
        Logger.e(TAG, "commitHomeInfos: " + commitHomeInfos.toString() + "-----" + contentEdit.getText().toString());
        // The reason is read again from the box here, so it is exactly what the user sees at
        // submit time.
        ContactHelper.applyForLowLevel(
                commitHomeInfos.toString(),
                organizationId,
                contentEdit.getText().toString(),
                new ImRequest.ImCallback() {

                    @Override
                    public void onFailure(Object tag, String msg) {
                        Logger.toast(msg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject response) {
                        // Only success closes the screen; after onFailure the selections and
                        // reason stay in place for another try.
                        Logger.toast("提交成功");
                        finish();
                    }
                });
    }


    // 监听edittext的输入绑定显示的文字
    private void bindTextLimit(final EditText contentEdit, final TextView contentLimit, final int maxLength) {
        // 给edittext设置事件
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int beforeX, int count) {
                Logger.e(TAG, "onTextChanged: s:" + s + ";start:" + start + ";beforeX:" + beforeX + ";count:" + count);
                // s is the whole current text, so the count depends only on total length, not on
                // start or count. For example, 200 minus 12 characters gives "188".
                contentLimit.setText(String.valueOf(maxLength - s.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 同http请求所有者的组织的申请状态
     */
    private void loadApplyStatus() {
        // 请求所有者的组织的申请状态
        StringBuffer remainMyHomeInfoIDs = new StringBuffer();
        for (int i = 0; i < myHomeInfos.size(); i++) {
            remainMyHomeInfoIDs.append(((VirtualHomeInfo) myHomeInfos.get(i)).getId());
            if (i != myHomeInfos.size() - 1) {
                remainMyHomeInfoIDs.append(",");
            }
        }
        Logger.e(TAG, "loadApplyStatusData[remainMyHomeInfoIDs]: " + remainMyHomeInfoIDs.toString());

        ContactHelper.getApplyStatus(remainMyHomeInfoIDs.toString(), organizationId, new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object tag, String msg) {
                Logger.toast(msg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject response) {
                // Nothing changes when the list is missing or empty, including the adapter refresh
                // inside this branch.
                JSONArray statusInfos = response.optJSONArray("list");
                if (statusInfos != null && statusInfos.length() > 0) {
                    for (int i = 0; i < statusInfos.length(); i++) {
                        JSONObject info = statusInfos.optJSONObject(i);
                        String homeId = info.optString("homeId");  // 家的ID
                        String msg = info.optString("msg");    // 申请信息
                        int s = info.optInt("s");        // 申请状态

                        for (int j = 0; j < myHomeInfos.size(); j++) {
                            VirtualHomeInfo myHomeInfo = (VirtualHomeInfo) myHomeInfos.get(j);
                            // Matching is by string, so homeId "12" matches an entry whose getId()
                            // is 12.
                            if (homeId.equals(String.valueOf(myHomeInfo.getId()))) {
                                // Removing shifts later entries left, so j-- makes the next pass
                                // recheck the same index instead of skipping one.
                                if (s == -1) {  // 删除该选项
                                    myHomeInfos.remove(j);
                                    j--;
                                } else if (s == -4 || s == -5 || s == -6 || s == -7) {
                                    myHomeInfo.setOption(false);
                                    myHomeInfo.setOptionMsg(msg);// 设置选项信息
                                    myHomeInfo.setOptionCode(s);  // 设置选项编码
                                } else {
                                    myHomeInfo.setOption(true);
                                }
                            }
                        }
                    }

                    for (VirtualHomeInfo info : (List<VirtualHomeInfo>) myHomeInfos) {
                        Logger.e(TAG, "finally:" + info.getId() + "===" + info.getName());
                    }

                    adapter.notifyDataSetChanged();

                }
            }
        });

        adapter.notifyDataSetChanged();
    }

    /**
     * 同http请求所有者的组织
     */
    private void loadMyHomes() {
        // 请求自己的组织
        ContactHelper.getMyHomes(new ImRequest.ImCallback() {

            @Override
            public void onFailure(Object tag, String msg) {
                Logger.toast(msg);
            }

            @Override
            public void onSuccess(Object tag, JSONObject response) {
                // Entries are appended without clearing; this loader is called once, from
                // initViews.
                JSONArray homes = response.optJSONArray("list");
                if (homes != null && homes.length() > 0) {
                    for (int i = 0; i < homes.length(); i++) {
                        VirtualHomeInfo myHomeInfo = new VirtualHomeInfo(homes.optJSONObject(i));
                        myHomeInfos.add(myHomeInfo);// 获取用户所在组织，并填充进Adapter数据源里面
                    }

                    if (myHomeInfos != null && myHomeInfos.size() > 0) {

                        Logger.e(TAG, "loadMyHomeData[request]:" + myHomeInfos.size());
                        // 加载该组织（organizationId）已经加入的家
                        loadJoinedHomes();
                    } else {
                        Logger.toast("您还没有组织！");
                    }
                } else {
                    Logger.toast("您还没有组织！");
                }
            }
        });
    }

    /**
     * 同http请求组织已经加入的家
     */
    private void loadJoinedHomes() {
        // On failure only a toast is shown and the chain stops here, so apply status is never
        // requested.
        ContactHelper.getHighLevelHomes(
                organizationId,
                new ImRequest.ImCallback() {

                    @Override
                    public void onFailure(Object tag, String msg) {
                        Logger.toast(msg);
                    }

                    @Override
                    public void onSuccess(Object tag, JSONObject response) {
                        JSONArray joinedHomes = response.optJSONArray("list");
                        if (joinedHomes != null && joinedHomes.length() > 0) {
                            for (int i = 0; i < joinedHomes.length(); i++) {
                                VirtualHomeInfo homeInfo = new VirtualHomeInfo(joinedHomes.optJSONObject(i));
                                joinedHomeInfos.add(homeInfo);// 获取已经加入该组织的组织
                            }

                            // 去掉已经加入过了的组织
                            for (Iterator<VirtualHomeInfo> iterator = myHomeInfos.iterator(); iterator.hasNext(); ) {
                                VirtualHomeInfo myHomeInfo = iterator.next();
                                if (joinedHomeInfos.contains(myHomeInfo)) {
                                    iterator.remove();
                                }
                            }

                            Logger.e(TAG, "loadMyHomeData[finally]:" + myHomeInfos.size());

                        }

                        // Called on every successful reply, even when the organization has no
                        // joined homes, so status still loads for all of the user's homes.
                        loadApplyStatus();
                    }
                });
    }

    @Override
    protected void initViews(View parentView) {
        // 头部
        initTopbar(parentView);

        // 列表
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView); // 已经存在的组织
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter wraps myHomeInfos itself, not a copy, so later list changes reach it after a
        // notify.
        adapter = new SelectableHomeAdapter(myHomeInfos);
        recyclerView.setAdapter(adapter);

        contentEdit = (EditText) findViewById(R.id.content);// 申请内容
        TextView limitEdit = (TextView) findViewById(R.id.content_limit);// 提示字符数

        // 请求组织数据
        bindTextLimit(contentEdit, limitEdit, maxLength);// 监听字符输入变化和提示剩余字符数
        // Starts the chain loadMyHomes → loadJoinedHomes → loadApplyStatus. Each step runs from
        // the previous one's success callback.
        loadMyHomes();// 同http请求所有者的组织
        onInitFinished();
    }

    private void onInitFinished() {


    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_org_applyfor_lowlevel;
    }


    protected void initTopbar(View parentView) {
        Topbar topbar = (Topbar) parentView.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("完成", 4);
        topbar.setTitle("申请成为该组织的下级");

        int rightX = 4;

        // Slot 4's default content is cleared and replaced by a styled TextView, so the custom
        // "完成" view is what shows and is what the right click belongs to.
        ViewGroup layout = topbar.getSlot(rightX);
        layout.removeAllViews();
        RelativeLayout.LayoutParams relLp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView menuView = new TextView(this);
        menuView.setText("完成");
        menuView.setTextColor(activity.getResources().getColor(R.color.white));
        menuView.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        menuView.setGravity(Gravity.CENTER);
        menuView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        // A 25dp by 52dp box with a 15dp right margin, centered in the slot.
        menuView.setHeight(DensityUtil.dpToPx(this, 25));
        menuView.setWidth(DensityUtil.dpToPx(this, 52));
        relLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        relLp.setMargins(0, 0, DensityUtil.dpToPx(this, 15), 0);
        menuView.setLayoutParams(relLp);
        layout.addView(menuView);

        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View tv) { // 完成
                commitApply();
            }
        });
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        if (extras != null) {
            // 申请加入的组织ID
            organizationId = extras.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0L);
            // A missing key and an explicit 0 both end the screen, because getLong returns the 0L
            // default when the key is absent.
            if (organizationId == 0) {
                Logger.longToast("组织加载失败");
                forceFinish();
            }
        }
    }


    /**
     * Bound to myHomeInfos, so rows appear in the order the server returned the user's homes,
     * minus removed ones.
     */
    private class SelectableHomeAdapter extends BaseQuickAdapter {
        public SelectableHomeAdapter(List data) {
            super(R.layout.item_org_applyfor_lowlevel, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            bindItem(helper, (VirtualHomeInfo) item);
        }

        protected void bindItem(BaseViewHolder helper, final VirtualHomeInfo info) {
            // logo
            CusPersonLogoView personLogoView = (CusPersonLogoView) helper.getView(R.id.logo);
            personLogoView.showContact(info.getCreator());
            personLogoView.setCoverRole(2);
            // 选中状态
            final ImageView selectIcon = (ImageView) helper.getView(R.id.select);
            // The icon follows selectedHomeInfos on every bind, so a recycled row shows whether
            // its home is currently selected.
            selectIcon.setImageResource(selectedHomeInfos.contains(info) ? R.drawable.check_agree_on : R.drawable.check_agree_off);

            // 组织名字
            final TextView orgNameView = (TextView) helper.getView(R.id.name);
            orgNameView.setText(info.getFullName());

            // 组织条目点击效果
            LinearLayout itemView = (LinearLayout) helper.getView(R.id.ll_item);
            // Only selectable rows get a listener. Toggling uses contains/remove on
            // selectedHomeInfos, which also depend on VirtualHomeInfo equality.
            if (info.isOption()) {
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!selectedHomeInfos.contains(info)) {
                            selectedHomeInfos.add(info);
                            // Sets the icon on this row's view directly instead of notifying the
                            // adapter, so only the tapped row redraws.
                            selectIcon.setImageResource(R.drawable.check_agree_on);
                        } else {
                            selectedHomeInfos.remove(info);
                            selectIcon.setImageResource(R.drawable.check_agree_off);
                        }
                    }
                });
            } else {
                // The listener is cleared because a recycled row view could still carry the
                // listener from a selectable home bound earlier.
                selectIcon.setImageResource(R.drawable.check_agree_off);
                itemView.setOnClickListener(null);

                if (info.getOptionCode() == -4 || info.getOptionCode() == -5 || info.getOptionCode() == -6 || info.getOptionCode() == -7) {
                    // For example, a home named "A" with msg "X" shows as "A (X)".
                    orgNameView.setText(info.getFullName() + " (" + info.getOptionMsg() + ")");// 设置该条目的选项
                }
            }
        }
    }
}
