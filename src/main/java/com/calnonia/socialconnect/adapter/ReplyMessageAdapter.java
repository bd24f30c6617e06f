/*
 * Shows string items of the form name:message, splitting each on ":" into the name view and the
 * message view.
 */
package com.calnonia.socialconnect.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;

import java.util.Arrays;
import java.util.List;

public class ReplyMessageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        TextView tv_msg = helper.getView(R.id.tv_msg);
        // Only the first two pieces are shown, so "a:b:c" displays "a" and "b". An item with no
        // colon gives a one-element list, and get(1) throws.
        List<String> splitList = Arrays.asList(item.split(":"));
        tv_name.setText(splitList.get(0));
        tv_msg.setText(splitList.get(1));
    }

    protected ReplyMessageAdapter() {
        super(0);
    }
}
