/*
 * Compound row view that inflates a layout with a title TextView and a content TextView into
 * itself. It exposes both their text and the views themselves.
 */
package com.calnonia.socialconnect.wallet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class WalletBillDetailView extends LinearLayout {
    public WalletBillDetailView(Context context) {
        // Delegates to the two-argument constructor with no attributes, so both constructors
        // inflate the same layout.
        this(context, null);
    }

    private TextView titleView, contentView;
    Context context;

    public WalletBillDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views to this LinearLayout, so the
        // lookups below search its new children.
        View viewRoot = inflater.inflate(R.layout.view_wallet_bill_details, this);
        titleView = (TextView) viewRoot.findViewById(R.id.tv_title);
        contentView = (TextView) viewRoot.findViewById(R.id.tv_content);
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

    public void setTv_content(TextView tv_content) {
        // Only replaces the reference used by the getters and setContent; the layout still shows
        // the original TextView.
        contentView = tv_content;
    }

    public void setTv_title(TextView tv_title) {
        titleView = tv_title;
    }
}
