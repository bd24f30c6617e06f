/*
 * Lets the user choose any number of virtual live rooms and hands them back to the caller.
 * loadVirtualHomeInfos fills virtualHomeInfos, the same list the adapter displays. Tapping a row
 * toggles that room in selectedInfos, and the adapter draws each row's check mark from that list.
 * The topbar's right action returns selectedInfos as the result; back closes without setting one.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishDynamicToMyLivingRoom extends AbsBaseActivity {

    private VirtualHomeInfoAdapter adapter;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private List<VirtualHomeInfo> virtualHomeInfos = new ArrayList<>();//虚拟直播间列表
    /**
     * Kept in tap order. contains and remove decide membership through VirtualHomeInfo equality.
     */
    private List<VirtualHomeInfo> selectedInfos = new ArrayList<>();//虚拟直播间选中列表

    private void loadVirtualHomeInfos() {
        ContactHelper.getVirtualHomeList(0, new ImRequest.ImCallback() {
            @Override
            public void onError(Object t, String error) {

            }

            @Override
            public void onSuccess(Object t, JSONObject result) {
                try {
                    // Cleared before parsing, so a reload does not duplicate rows.
                    virtualHomeInfos.clear();
                    JSONArray array = result.optJSONArray("list");
                    JSONObject obj;
                    if (array != null && array.length() > 0) {
                        // All parsing sits in one try, so the loop stops at the first entry that
                        // throws and keeps the entries added before it.
                        for (int i = 0; i < array.length(); i++) {
                            obj = array.getJSONObject(i);
                            VirtualHomeInfo item = new VirtualHomeInfo(obj);
                            // Every loaded room gets watch type 0 before it is shown.
                            item.setWatchType(0);
                            virtualHomeInfos.add(item);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initViews(View view) {
        Topbar topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setSlotText("完成", 4);
        topbar.setSlotText("取消", 1);
        // The text set on slot 4 is removed, and the slot is rebuilt as a 52×25 dp gradient
        // button, centred, with a 15 dp right margin.
        ViewGroup rightLayout = topbar.getSlot(4);
        rightLayout.removeAllViews();

        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView rightText = new TextView(this);
        rightText.setText("完成");
        rightText.setTextColor(activity.getResources().getColor(R.color.white));
        rightText.setBackgroundResource(R.drawable.cus_rect_9b69fd_to_6a70f8_radius25_right_area);
        rightText.setGravity(Gravity.CENTER);
        rightText.setHeight(DensityUtil.dpToPx(this, 25.0F));
        rightText.setWidth(DensityUtil.dpToPx(this, 52.0F));
        rightParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rightParams.setMargins(0, 0, DensityUtil.dpToPx(this, 15.0F), 0);
        rightText.setLayoutParams(rightParams);
        rightLayout.addView(rightText);

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The field is an ArrayList, which is Serializable, so the cast holds. The caller
                // reads the Bundle from the extra "publishMyLivingRoom" and the rooms from it
                // under "list".
                bundle.putSerializable("list", (Serializable) selectedInfos);
                intent.putExtra("publishMyLivingRoom", bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_look);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VirtualHomeInfoAdapter(this, virtualHomeInfos);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                // Position i indexes virtualHomeInfos, the list the adapter displays, so the row
                // and the item match.
                VirtualHomeInfo virtualHomeInfo = virtualHomeInfos.get(i);
                ImageView iv_sel = (ImageView) view.findViewById(R.id.iv_sel);

                if (selectedInfos.contains(virtualHomeInfo)) {//移除包含指令客厅列表数据
                    selectedInfos.remove(virtualHomeInfo);
                    iv_sel.setVisibility(View.GONE);
                } else {
                    selectedInfos.add(virtualHomeInfo);
                    iv_sel.setVisibility(View.VISIBLE);
                }
                // A full refresh rebinds the rows, and bindInfo sets iv_sel from selectedInfos
                // after rebinding.
                adapter.notifyDataSetChanged();
            }
        });
        loadVirtualHomeInfos();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_publishdynamic_mylivingroom;
    }

    private class VirtualHomeInfoAdapter extends BaseQuickAdapter {
        private Context context;

        public VirtualHomeInfoAdapter(Context context, List data) {
            // Rows inflate activity_allow_look, which must contain iv_sel, iv_head and tv_name.
            super(R.layout.activity_allow_look, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, Object o) {
            bindInfo(helper, (VirtualHomeInfo) o);
        }

        protected void bindInfo(BaseViewHolder helper, VirtualHomeInfo item) {

            ImageView iv_sel = (ImageView) helper.getView(R.id.iv_sel);
            // The check mark is recomputed from selectedInfos on every bind, so a recycled row
            // does not keep the mark of the room it showed before.
            iv_sel.setVisibility(selectedInfos.contains(item) ? View.VISIBLE : View.GONE);
            ImageView logo = (ImageView) helper.getView(R.id.iv_head);
            TextView mTvName = (TextView) helper.getView(R.id.tv_name);
            mTvName.setText(item.getName());

            String logoPath = item.getOnlyLogo();
            // An empty logo path shows a color resource instead of loading an image.
            if (TextUtils.isEmpty(logoPath)) {
                logo.setImageResource(R.color.public_bg_color_999999);
            } else {
                ImageLoader.getInstance().display(context, logo, ImageUrlUtil.getOnlyLogoUrl(logoPath));
            }
        }
    }
}
