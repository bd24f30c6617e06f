/*
 * Shows one history entry with a title, a state badge and a collapsible list, building on
 * HistoryTopicAndHallsView through its layout and data-changed hooks. Each data change looks the
 * views up again, fills them from the inherited data, and attaches a fold toggle that shows or
 * hides the inherited listView and the divider together.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

public class FindHistoryTopicAndHallsView extends HistoryTopicAndHallsView {
    private LinearLayout foldLayout;
    private ImageView foldIcon;
    private TextView titleView;
    private TextView statusView;
    private View divider;

    public FindHistoryTopicAndHallsView(Context context) {
        super(context);
    }

    public FindHistoryTopicAndHallsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindHistoryTopicAndHallsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The icon follows the list's current visibility, so it must be called after any visibility
     * change.
     */
    private void updateFoldIcon() {
        if (this.listView.getVisibility() == VISIBLE) {
            foldIcon.setImageResource(R.drawable.triangle_up);
        } else {
            foldIcon.setImageResource(R.drawable.triangle_down);
        }
    }

    @Override
    protected void onDataSetChanged() {
        titleView = (TextView) this.findViewById(R.id. home_title);

        statusView = (TextView) this.findViewById(R.id.tv_status);
        foldIcon = (ImageView) this.findViewById(R.id.iv_fold);
        foldLayout = (LinearLayout) this.findViewById(R.id.ll_fold);

        divider = this.findViewById(R.id.line);

        titleView.setText(data.getHome().getName());

        // Gray is set first so that a reused view loses the red background when its state is no
        // longer 3. State 3 is the only one that turns it red, and any state outside 1 to 4 keeps
        // the default label.
        statusView.setBackgroundResource(R.drawable.bg_btn_find_topic_gray);
        String status = "问答";
        switch (data.getState()) {
            case 1: {
                status = "未开始";
                break;
            }
            case 2: {
                status = "即将开始";
                break;
            }
            case 3: {
                statusView.setBackgroundResource(R.drawable.bg_btn_find_topic_red);
                status = "问答中";
                break;
            }
            case 4: {
                status = "已结束";
                break;
            }
        }

        statusView.setText(status);

        updateFoldIcon();

        // The listener is set again on every data change and replaces the previous one. Toggling
        // to hidden uses GONE, so the list and divider stop taking up space.
        foldLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getVisibility() == VISIBLE) {
                    listView.setVisibility(GONE);
                    divider.setVisibility(GONE);
                } else {
                    listView.setVisibility(VISIBLE);
                    divider.setVisibility(VISIBLE);
                }

                updateFoldIcon();
            }
        });
    }

    @Override
    protected int getInflateLayout() {
        return R.layout.layout_history_topic_and_halls_find;
    }
}
