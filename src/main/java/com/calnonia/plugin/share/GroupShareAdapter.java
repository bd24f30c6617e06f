/*
 * Shows ShareData entries with an icon and a title, sizing each item so that five fit across the
 * screen width minus 100.
 */
package com.calnonia.plugin.share;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.util.DensityUtil;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.share.ShareData;

import java.util.List;

public class GroupShareAdapter extends BaseQuickAdapter<ShareData, BaseViewHolder> {

	private int itemWidth = 0;
	private Context context;


	public GroupShareAdapter(Context context, List list) {
		super(LayoutIds.cus_group_sharemenu_item, list);
		this.context = context;

	}

	@Override
	protected void convert(BaseViewHolder holder, ShareData shareData) {
		LinearLayout ll_ll = (LinearLayout) holder.getView(ViewIds.ll_ll);
		TextView share_way = (TextView) holder.getView(ViewIds.share_way);
		ImageView share_icon = (ImageView) holder.getView(ViewIds.share_icon);
		//设置 Item 的布局宽度
		itemWidth = (DensityUtil.getScreenWidth(context) - 100) / 5;

		// The width is (screen width - 100) / 5 using integer division, for example (1080 - 100) /
		// 5 = 196. It is recomputed on every bind and set by replacing the container's params with
		// plain ViewGroup.LayoutParams.
		ll_ll.getLayoutParams().width = itemWidth;
		ll_ll.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

		share_icon.setImageDrawable(shareData.getIcon());
		share_way.setText(shareData.getTitle());
	}



}
