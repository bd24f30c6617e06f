/*
 * Binds each ShareData's icon and title into an item and forwards taps on the item container to an
 * optional ItemClickListener, together with the item's position.
 */
package com.calnonia.plugin.share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import app.ids.LayoutIds;
import app.ids.ViewIds;
import app.share.ShareData;

import java.util.List;

public class FansInvitationCodeShareAdapter extends BaseQuickAdapter<ShareData, BaseViewHolder> {

	private Context context;
	private int itemWidth = 0;

	public FansInvitationCodeShareAdapter(Context context, List list) {
		super(LayoutIds.cus_group_share_white, list);
		this.context = context;
	}

	@Override
	protected void convert(final BaseViewHolder holder, final ShareData shareData) {
		LinearLayout ll_ll = holder.getView(ViewIds.ll_ll);
		TextView share_way = holder.getView(ViewIds.share_way);
		ImageView share_icon = (ImageView) holder.getView(ViewIds.share_icon);
		share_icon.setImageDrawable(shareData.getIcon());
		share_way.setText(shareData.getTitle());
		// The position is read from the holder at tap time, so it reflects the item's current
		// place even if the list shifted after binding; taps are ignored while listener is null.
		ll_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (listener != null) {
					listener.onItemClick(v, holder.getLayoutPosition());
				}


			}
		});
	}
	/** 声明自定义的监听接口 */
	public interface ItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Public, so it can be set directly or through setListener; replacing it affects items that
	 * are already bound, because each tap reads the field afresh.
	 */
	public ItemClickListener listener;

	/** 暴露接口 让外部接口可以使用*/
	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}


}
