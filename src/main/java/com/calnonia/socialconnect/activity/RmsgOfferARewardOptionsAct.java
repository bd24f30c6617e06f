/*
 * Lets the user pick one reward option from a fixed list and returns its position to the caller.
 * initViews fills rewardOptions with pairs of icon and label resources, binds them through
 * RewardOptionAdapter and tracks the chosen row in selectedIndex. Row taps move a check marker,
 * and the top bar's right callback calls submitSelection, which returns the index under
 * "INTENT_REWARDOPTION". The same key in the incoming extras sets the starting selection. The
 * adapter reads selectedIndex each time it binds a row, so the marker follows the selection after
 * rows are recycled.
 */
package com.calnonia.socialconnect.activity;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RmsgOfferARewardOptionsAct extends AbsBaseActivity {
    private RewardOptionAdapter rewardAdapter;
    /**
     * Each entry is {drawable id, string id}; the order of the adds in initViews fixes the index
     * that is returned.
     */
    private ArrayList rewardOptions= new ArrayList<int[]>();
    /**
     * -1 means nothing is chosen; otherwise it is a position in rewardOptions.
     */
    private int selectedIndex=-1;

    @Override
    protected void initViews(View rootView) {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Positions 0 to 6 follow this add order, so reordering these lines changes what each
        // returned index means.
        rewardOptions.add(new int[]{R.drawable.icon_reward_no, R.string.name_reward_no});
        rewardOptions.add(new int[]{R.drawable.icon_reward_meal, R.string.name_reward_meal});
        rewardOptions.add(new int[]{R.drawable.icon_reward_money, R.string.name_reward_money});
        rewardOptions.add(new int[]{R.drawable.icon_reward_lifetime, R.string.name_reward_lifetime});
        rewardOptions.add(new int[]{R.drawable.icon_reward_cow, R.string.name_reward_cow});
        rewardOptions.add(new int[]{R.drawable.icon_reward_gift, R.string.name_reward_gift});
        rewardOptions.add(new int[]{R.drawable.icon_reward_coffee, R.string.name_reward_coffee});

        rewardAdapter = new RewardOptionAdapter(rewardOptions);
        recyclerView.setAdapter(rewardAdapter);
        rewardAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //先取消之前选择的
                if(selectedIndex!=-1)
                {
                    // getViewByPosition gives null when the old row is not laid out; that row's
                    // marker is then set right by bindItem when it is bound again.
                    ImageView iv=(ImageView)adapter.getViewByPosition(recyclerView,selectedIndex, R.id.iv_reward_selected);
                    if(iv!=null)
                        iv.setVisibility(View.GONE);
                }
                //选中当前的
                ImageView iv=(ImageView)adapter.getViewByPosition(recyclerView,position, R.id.iv_reward_selected);
                iv.setVisibility(View.VISIBLE);
                // bindItem reads this on every bind, so the marker stays on this row after it
                // scrolls away and back.
                selectedIndex=position;
            }
        });
        initTopbar(rootView);
    }

    protected  void  submitSelection(){
        // Nothing is returned until a row is chosen, and the screen stays open after the toast.
        if(selectedIndex==-1)
        {
            ToastUtil.showShort("\u8bf7\u5148\u9009\u62e9\u4e00\u9879!");
            return;
        }

        Intent intent = new Intent();
        // The caller receives the position in rewardOptions, not the resource ids.
        intent.putExtra("INTENT_REWARDOPTION", selectedIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    protected  void initTopbar(View rootView){
        Topbar topbar = (Topbar) rootView.findViewById(R.id.topbar);
        topbar.setVisibilities(true, false, true);
        topbar.setSlotText("\u5b8c\u6210", 4);

        topbar.setTitle("\u6dfb\u52a0\u60ac\u8d4f\u9009\u9879");
        // The right slot's contents are replaced by a custom TextView of 52x25dp with 13dp text,
        // centred with a 15dp right margin.
        ViewGroup vgRight = topbar.getSlot(4);
        vgRight.removeAllViews();
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tvEnter = new TextView(this);
        tvEnter.setText("\u5b8c\u6210");
        tvEnter.setTextColor(activity.getResources()
                .getColor(R.color.white));
        tvEnter.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
        tvEnter.setGravity(Gravity.CENTER);
        tvEnter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);
        tvEnter.setHeight(DensityUtil.dpToPx(this, 25.0F));
        tvEnter.setWidth(DensityUtil.dpToPx(this, 52.0F));
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rlp.setMargins(0, 0, DensityUtil.dpToPx(this, 15.0F), 0);
        tvEnter.setLayoutParams(rlp);
        vgRight.addView(tvEnter);

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {
                submitSelection();
            }
        });

    }

    @Override
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            // Uses the same key that submitSelection writes, so passing back an earlier result
            // marks that row when the list is bound.
            selectedIndex = bundle.getInt("INTENT_REWARDOPTION");
        }
    }


    @Override
    protected int getLayoutId2() {
        return R.layout.act_offer_a_reward_option;
    }

    private class RewardOptionAdapter extends BaseQuickAdapter{
        public RewardOptionAdapter(List data) {
            super(R.layout.item_reward_option, data);
        }

        /**
         * Hides the marker first because rows are recycled, then shows it only when this row's
         * icon id equals the selected entry's icon id. The seven icons are distinct, so at most
         * one row is marked.
         */
        protected void bindItem(BaseViewHolder helper, int[] item) {
            ImageView imageView=(ImageView)helper.getView(R.id.iv_reward_icon);
            imageView.setImageResource(item[0]);

            ((TextView)helper.getView(R.id.iv_reward_name)).setText(item[1]);

            ImageView sel_imageView=(ImageView)helper.getView(R.id.iv_reward_selected);
            sel_imageView.setVisibility(View.GONE);
            if(selectedIndex!=-1) {
                int[] it = (int[]) rewardOptions.get(selectedIndex);
                if (it[0] == item[0])
                    sel_imageView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            // The raw BaseQuickAdapter passes items as Object; each one is an int[] pair from
            // rewardOptions.
            int[] data = (int[]) item;
            bindItem(helper, data);}
    }

}
