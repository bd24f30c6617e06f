/*
 * Binds a list of RewardsModules to rows of equity_item_rewards, filling each row's name and
 * reward-amount text in convert. BaseQuickAdapter calls convert once per item with that row's view
 * holder.
 */
package com.calnonia.socialconnect.equity;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;

import java.util.List;

/**
 * 奖励适配器
 */
public class RewardsAdapter extends BaseQuickAdapter<RewardsModules, BaseViewHolder> {

    private Context context;

    /**
     * The list is passed raw to the base adapter, so nothing at compile time checks that its items
     * are RewardsModules. A wrong item type fails only at the cast when convert runs.
     */
    public RewardsAdapter(Context context, List data) {
        super(R.layout.equity_item_rewards, data);

        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardsModules item) {
        TextView nameText = (TextView) helper.getView(R.id.tv_name);
        TextView numText = (TextView) helper.getView(R.id.tv_num);

        //名称
        nameText.setText(item.getName());
        // The double is joined as Java prints it, so a rewardsNum of 5 shows as "+5.0frl" and 2.5
        // shows as "+2.5frl".
        numText.setText("+" + item.getRewardsNum() + "frl");
    }
}
