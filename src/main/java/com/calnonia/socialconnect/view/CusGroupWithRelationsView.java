/*
 * Shows a tappable title row over an ExpandableLayout holding a list, and keeps the arrow icon,
 * the unread badge and the bound ChatGroup in line with the expanded state. A click on the title
 * goes through toggleExpand into updateExpandState, the one place here that flips the layout,
 * swaps the arrow, hides or restores the badge and saves the group. The noClickAndAlwaysExtend
 * flag is read both by the click handler and by updateExpandState, so it gates every state change
 * made from this class.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.NoScrollListView;
import com.calnonia.plugin.im.ChatGroup;
import com.calnonia.plugin.im.ChatGroupManager;
import com.calnonia.socialconnect.R;

import net.cachapa.expandablelayout.ExpandableLayout;

/**
 * Expandable group header with a list of relations beneath it. Expand state is written back to the
 * bound ChatGroup when one is set.
 */
public class CusGroupWithRelationsView extends LinearLayout {

    private NoScrollListView contentListView;
    private Context context;
    private ImageView icon;
    private TextView titleText;
    private CusRedPointView newNotiCountView;
    private ExpandableLayout expandableLayout;
    private ImageView arrowView;
    private View titleView;
    private ChatGroup chatGroup;
    private boolean noClickAndAlwaysExtend = false;

    public CusGroupWithRelationsView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CusGroupWithRelationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CusGroupWithRelationsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.cus_group_with_relations_view, this);
        contentListView = findViewById(R.id.content_list_view);
        icon = findViewById(R.id.image);
        titleText = findViewById(R.id.text);
        newNotiCountView = findViewById(R.id.itemNewNotiCount);
        expandableLayout = findViewById(R.id.expandable_layout);
        arrowView = findViewById(R.id.arrow);
        titleView = findViewById(R.id.title);
        // The two-argument inflate attaches the layout to this view, so the children are found on
        // it directly; a title click does nothing while noClickAndAlwaysExtend is set.
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noClickAndAlwaysExtend) {
                    return;
                }
                toggleExpand();
            }
        });
    }

    /**
     * Picks the opposite of the layout's current state and always animates, so repeated taps
     * alternate between open and closed.
     */
    private void toggleExpand() {
        if (expandableLayout.isExpanded()) {
            updateExpandState(false, true);
        } else {
            updateExpandState(true, true);
        }
    }

    public void setNoClickAndAlwaysExtend(boolean noClickAndAlwaysExtend) {
        this.noClickAndAlwaysExtend = noClickAndAlwaysExtend;
    }

    public void setOnExpandUpdateListener(ExpandableLayout.OnExpansionUpdateListener listener) {
        expandableLayout.setOnExpansionUpdateListener(listener);
    }

    private void updateExpandState(boolean expand, boolean anim) {
        // With noClickAndAlwaysExtend set, the requested state is ignored: the up arrow is shown,
        // collapse is called without animation, and the badge and chatGroup are left untouched.
        if (noClickAndAlwaysExtend) {
            arrowView.setImageResource(R.drawable.group_plus_arrow_up);
            expandableLayout.collapse(false);
            return;
        }
        // Toggling only on a mismatch means that asking for the state the layout already has
        // leaves the layout alone, but the arrow, badge and group below are still refreshed.
        if (expandableLayout.isExpanded() != expand) {
            expandableLayout.toggle(anim);
        }
        // An open group hides and disables the badge; closing re-enables the badge and refreshes
        // its count, and the flag is copied into chatGroup before it is saved.
        if (expand) {
            newNotiCountView.hideAndDisable();
            arrowView.setImageResource(R.drawable.group_plus_arrow_up);
            if (chatGroup != null) chatGroup.setExpand(true);
        } else {
            newNotiCountView.enableAndRefresh();
            arrowView.setImageResource(R.drawable.public_arrow_down);
            if (chatGroup != null) chatGroup.setExpand(false);
        }
        if (chatGroup != null && ChatGroupManager.getInstance().findGroup(chatGroup.getId()) != null) {//如果本地有相应组的信息，则更新，否则不更新
            ChatGroupManager.getInstance().updateOrInsertGroupQuietly(context, chatGroup);
        }
    }
}
