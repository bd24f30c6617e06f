/*
 * A compound row of a title TextView and a content TextView, inflated from its own layout into
 * this LinearLayout. Setters and getters read and write those two views, and the TextView
 * references themselves can be swapped out.
 */
package com.calnonia.socialconnect.equity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class EquityBillDetailView extends LinearLayout {


    private TextView titleView;
    private TextView contentView;

    Context context;

    public EquityBillDetailView(final Context context,
                                AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated layout as children of this LinearLayout,
        // so the returned view is this layout itself.
        View layout = mInflater.inflate(
                R.layout.equity_view_bill_details, this);
        titleView = (TextView) layout.findViewById(R.id.tv_title);
        contentView = (TextView) layout.findViewById(R.id.tv_content);
    }


    public EquityBillDetailView(Context context) {
        // Code-created instances delegate with null attributes.
        this(context, null);
    }

    public String getContent() {
        return contentView.getText().toString();
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public TextView getTv_content() {
        return contentView;
    }

    public TextView getTv_title() {
        return titleView;
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void setTitle(String title) {

        titleView.setText(title);
    }

    /**
     * Replaces only the held reference; later setContent and getContent calls act on the new view,
     * while the inflated one stays in the hierarchy.
     */
    public void setTv_content(TextView tv_content) {
        this.contentView = tv_content;
    }

    public void setTv_title(TextView tv_title) {
        this.titleView = tv_title;
    }

}
