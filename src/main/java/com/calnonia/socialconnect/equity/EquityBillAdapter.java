/*
 * Supplies rows for the bill list. The base adapter inflates the row layout named by getLayoutId
 * and passes each row holder with its data object to convert, which casts the object and calls
 * bindItem.
 */
package com.calnonia.socialconnect.equity;

import android.content.Context;
import android.widget.TextView;

import com.calnonia.core.widget.adapter.AbsViewHolderAdapter;
import com.calnonia.core.widget.adapter.BaseViewHodler;
import com.calnonia.socialconnect.R;

public class EquityBillAdapter extends AbsViewHolderAdapter {

	public EquityBillAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getLayoutId() {
		return R.layout.equity_item_bill_list_view;
	}

	@Override
	public void convert(BaseViewHodler hodler, Object itemData) {
		// Every item in the adapter's data must be an EquityBill; any other type fails here with a
		// ClassCastException.
		bindItem(hodler, (EquityBill) itemData);
	}

	public void bindItem(BaseViewHodler hodler, EquityBill item) {
		TextView tvDetails = (TextView) hodler.getView(R.id.tv_details);
		TextView tvTime = (TextView) hodler.getView(R.id.tv_time);
		TextView tvBillNum = (TextView) hodler.getView(R.id.tv_bill_num);

	}

}
