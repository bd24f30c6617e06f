/*
 * Binds each ShareData's icon and title into the item views and gives the item container a click
 * listener that takes no action.
 */
package com.calnonia.plugin.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.ids.ViewIds;
import app.share.ShareData;

public class InvitationCodeShareValraLiaAdapter extends BaseQuickAdapter<ShareData, BaseViewHolder> {

	@Override
	protected void convert(final BaseViewHolder holder, final ShareData shareData) {
		LinearLayout ll_ll = (LinearLayout) holder.getView(ViewIds.ll_ll);
		TextView share_way = (TextView) holder.getView(ViewIds.share_way);
		ImageView share_icon = (ImageView) holder.getView(ViewIds.share_icon);
		share_icon.setImageDrawable(shareData.getIcon());
		share_way.setText(shareData.getTitle());
		// Attaching even an empty listener makes the container clickable, so the container takes
		// the tap itself.
		ll_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// clicks on an item trigger no action
			}
		});
	}

	/**
	 * Protected, so only subclasses or code in the same package can construct it; it passes 0 to
	 * the base constructor as the layout id.
	 */
	protected InvitationCodeShareValraLiaAdapter() {
		super(0);
	}
}
