/*
 * Shows the same record-set bubble as its parent, but inflates the best-IM-list layout. That
 * layout needs the same view ids the parent looks up.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calnonia.socialconnect.R;

public class CusRecordSetViewForBestImList extends CusRecordSetView {
    public CusRecordSetViewForBestImList(Context context) {
        super(context);
    }

    public CusRecordSetViewForBestImList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusRecordSetViewForBestImList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.layout_cus_record_set_for_best_im_list;
    }
}
