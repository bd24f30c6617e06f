/*
 * Address-book icon with a red-dot badge. Construction inflates the layout, sets the badge style
 * to 0 and fills in the current count. updateCount can be called again later to refresh the badge.
 * The count comes from the application's message counter, queried with the stored context.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;

/**
 * topbar中的电话本图标，带有小红点
 */
public class TopbarAddressBookIcon extends RelativeLayout
{

    private Context context;
    private CusRedPointView redPointView;

    public TopbarAddressBookIcon(Context context)
    {
        super(context);
        init(context);
    }

    public TopbarAddressBookIcon(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public TopbarAddressBookIcon(Context context, AttributeSet attrs,
            int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.layout_topbar_address_book_icon,
                this);
        redPointView = (CusRedPointView) v.findViewById(R.id.red_point);
        redPointView.setStyle(0);
        updateCount();
    }

    // 更新通知数目
    public void updateCount()
    {
        // Reads the count again on every call, so the badge shows what the counter reports at that
        // moment.
        int count = GroupApplication.getInstance().getMessageCounter()
                .getAddressBookCount(context);
        redPointView.setCurrentCount(count);
    }
}
