/*
 * Reuses the guest-arrival animated view, changing only the inflated layout to the fans layout.
 * createContentView fills the inherited logoView and contentView from that layout, so anything
 * reading those protected fields gets the fans views.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class VirtualHomeFansIncomingView extends VirtualHomeGuestIncomingView {

    public VirtualHomeFansIncomingView(Context context) {
        super(context);
    }

    public VirtualHomeFansIncomingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VirtualHomeFansIncomingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createContentView() {
        // Replaces the parent's version fully without calling super; the fans layout must contain
        // views with the ids logo and content.
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_fans_into_quanchat, null);
        this.logoView = (ImageView) view.findViewById(R.id.logo);
        this.contentView = (TextView) view.findViewById(R.id.content);

        return view;
    }

}
