/*
 * Three-tab header whose tab indexes are 0 for rmsg, 1 for qa and 2 for home, in the order that
 * initView fills the icons, counts and frames lists. setData writes a count into each tab and
 * chooses a full or "_n" icon depending on whether that count is positive. selectTab moves the
 * highlight background, and for user taps it notifies the listener. Every constructor runs
 * initView, which starts with tab 0 highlighted.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

public class CusAllChannelContentTitleView extends FrameLayout {
    /**
     * Index into the three parallel lists, from 0 to 2.
     */
    private int selectedIndex = 0;
    private ArrayList<ImageView> icons = new ArrayList<>();
    private ArrayList<TextView> counts = new ArrayList<>();
    private ArrayList<View> frames = new ArrayList<>();
    private OnTitleClickListener titleClickListener;



    public CusAllChannelContentTitleView(Context context) {
        super(context);

        initView();

    }

    /**
     * Position 0 maps to rmsg, 2 to home and anything else to qa. A positive count picks the full
     * icon, otherwise the "_n" one; for example, updateItem(2, 0) shows dir_home_n.
     */
    private int getIconRes(int position, int rmsgCount) {
        if (position == 0) {
            return rmsgCount > 0 ? R.drawable.dir_rmsg : R.drawable.dir_rmsg_n;
        } else if (position == 2) {
            return rmsgCount > 0 ? R.drawable.dir_home : R.drawable.dir_home_n;
        }
        return rmsgCount > 0 ? R.drawable.dir_qa : R.drawable.dir_qa_n;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_all_channel_content_title, this);

        icons.add((ImageView) findViewById(R.id.img_rmsg));
        icons.add((ImageView) findViewById(R.id.img_qa));
        icons.add((ImageView) findViewById(R.id.img_home));

        counts.add((TextView) findViewById(R.id.rmsg_count));
        counts.add((TextView) findViewById(R.id.qa_count));
        counts.add((TextView) findViewById(R.id.home_count));

        frames.add(findViewById(R.id.frame_rmsg));
        frames.add(findViewById(R.id.frame_qa));
        frames.add(findViewById(R.id.frame_home));

        // The loop index is copied into a final local so each click listener captures its own tab.
        for (int i = 0; i < frames.size(); i++) {
            final int index = i;
            frames.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index, true);
                }
            });
        }

        updateSelection();
    }

    private void updateItem(int index, int count) {
        // The count is shown in formatWan's format, and the icon is switched to match whether it
        // is positive.
        counts.get(index).setText(StringUtil.formatWan(count));
        icons.get(index).setImageResource(getIconRes(index, count));
    }

    private void updateSelection() {
        for (int i = 0; i < frames.size(); i++) {
            View item = frames.get(i);
            // Only the selected frame gets the solid background; the others get the alpha variant.
            item.setBackgroundResource(i == selectedIndex ? R.drawable.bg_round_4dp_light_blue : R.drawable.bg_round_4dp_light_blue_alpha);
        }

    }

    /**
     * Selecting the current tab again does nothing and sends no callback. With fromUser set to
     * false, the selection changes without notifying anyone. When fromUser is true the listener is
     * called directly, so it must already be set.
     */
    public void selectTab(int index, boolean fromUser) {
        if (selectedIndex == index) return;
        selectedIndex = index;
        updateSelection();
        if (fromUser)
            titleClickListener.onTitleSelected(selectedIndex);
    }

    public void setData(Channel data) {
        // Tab 0 shows the total rmsg count, tab 1 the T5 count and tab 2 the home count of the
        // channel.
        updateItem(0, data.getTotalRmsgCount());
        updateItem(1, data.getRmsgT5Count());
        updateItem(2, data.getHomeNumInChannel());
    }

    public void setOnTitleClickListener(OnTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public interface OnTitleClickListener {
        void onTitleSelected(int titlePosition);
    }

    public CusAllChannelContentTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusAllChannelContentTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
