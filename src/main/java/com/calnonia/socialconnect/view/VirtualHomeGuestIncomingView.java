/*
 * An AbsAlphaAnimView typed on VirtualHomeMember whose content is the guest layout.
 * createContentView inflates it and keeps its logo image and content text in protected fields, so
 * a subclass can swap the layout and still fill the same fields.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.widget.view.AbsAlphaAnimView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomeMember;

public class VirtualHomeGuestIncomingView extends AbsAlphaAnimView<VirtualHomeMember> {
    /**
     * Both are null until createContentView runs.
     */
    protected ImageView logoView;
    protected TextView contentView;

    public VirtualHomeGuestIncomingView(Context context) {
        super(context);
    }

    public VirtualHomeGuestIncomingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VirtualHomeGuestIncomingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createContentView() {
        // Inflated with no parent; whoever calls createContentView attaches the returned view.
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_guest_into_quanchat, null);
        this.logoView = (ImageView) view.findViewById(R.id.logo);
        this.contentView = (TextView) view.findViewById(R.id.content);

        return view;
    }

}
