/*
 * Shows calendar entries as rows that display the event summary. Tapping a row opens
 * CalendarDetailsActivity for that entry, passing its event id.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.CalendarDetailsActivity;
import com.calnonia.socialconnect.model.CalendarListBean;

import java.util.List;

public class CalendarListItemAdapter extends BaseQuickAdapter<CalendarListBean, BaseViewHolder> {

    private Context context;
    private List<CalendarListBean> items;

    public CalendarListItemAdapter(Context context, List<CalendarListBean> items) {
        super(R.layout.item_calendarlist_child, items);
        this.context = context;
        this.items = items;
    }

    @Override
    protected void convert(BaseViewHolder helper, CalendarListBean item) {
        int layoutPosition = helper.getLayoutPosition();
        int headerLayoutCount = getHeaderLayoutCount();


        TextView titleTextView = helper.getView(R.id.item_appointmentlist_specific_child_title);
        LinearLayout item_appointmentlist_child_bg = helper.getView(R.id.item_appointmentlist_child_bg);

        // The title is set only when the item is non-null.
        if (item != null) {
            titleTextView.setText(item.getSummary());
        }
        // The listener captures this row's item, so each tap opens the event that was bound to
        // that row.
        item_appointmentlist_child_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CalendarDetailsActivity.class);
                // The details screen reads the event id from the "eventid" extra.
                intent.putExtra("eventid", item.getEventid());
                context.startActivity(intent);
            }
        });

    }
}
