/*
 * Provides a draggable floating button for a virtual home that stays hidden until setData receives
 * a home the user has joined, and routes clicks by who created the home. getLayoutId and initView
 * override hooks declared by the base class; initView hides the button, finds the red-point badge
 * and installs the click handler.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.calnonia.core.widget.view.AbstractDragFloatActionButton;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.SubscribeAccountNoteListAct3;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.WidgetUtil;
import account.AccountManager;

public class SubscribeAccountMsgFloatingButton extends AbstractDragFloatActionButton {
    private VirtualHomeInfo homeInfo;
    private CusRedPointView redPointView;

    public SubscribeAccountMsgFloatingButton(Context context) {
        super(context);
    }

    public SubscribeAccountMsgFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribeAccountMsgFloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_subscribe_account_msg_floating_button;
    }

    @Override
    public void initView(View view) {
        setVisibility(View.GONE);
        redPointView = (CusRedPointView) view.findViewById(R.id.red_point);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The home's creator opens the note list screen for that home id; any other member
                // opens the home's note session instead.
                if (homeInfo.getCreatorAid() == AccountManager.getInstance().getAccountId()) {
                    Intent intent = new Intent(getContext(), SubscribeAccountNoteListAct3.class);
                    intent.putExtra("BUNDLE_KEY_HOME_ID", homeInfo.getId());
                    getContext().startActivity(intent);
                } else {
                    WidgetUtil.openHomeNoteSession(getContext(), homeInfo, 0L);
                }
            }
        });
    }

    /**
     * Forwards count and style to the badge found in initView, so initView must have run first.
     */
    public void setRedPoint(int count, int redPointStyle) {
        redPointView.updateCount(count, redPointStyle);
    }

    public void setData(VirtualHomeInfo info) {
        this.homeInfo = info;
        // Hidden when info is null or its join flag is 0, so setData only makes the button visible
        // with a non-null info, which the click handler reads.
        if (info == null || info.getJoinFlag() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
