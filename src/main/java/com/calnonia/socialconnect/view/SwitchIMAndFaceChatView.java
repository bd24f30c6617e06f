/*
 * Shows a two-tab switch between IM chat and face chat, tracking the selected tab in curIndex. A
 * click on either tab frame selects that tab and restyles both tabs through updateTabs, and
 * getCurIndex exposes the selection.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.socialconnect.R;

public class SwitchIMAndFaceChatView extends RelativeLayout {
    private TextView imChatText, faceChatText;
    private View imChatFrame, faceChatFrame;
    private CusRedPointView imChatRedPoint, faceChatRedPoint;
    /**
     * 0 selects IM chat and 1 face chat; it starts at 1, and initView does not call updateTabs, so
     * the first look comes from the inflated layout until a tab is clicked.
     */
    private int curIndex = 1;

    public SwitchIMAndFaceChatView(Context context) {
        super(context);
        initView();
    }

    public SwitchIMAndFaceChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwitchIMAndFaceChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Gives the selected tab the highlight text color and selected background and the other tab
     * the normal ones; any curIndex other than 0 or 1 leaves the styling unchanged.
     */
    private void updateTabs() {
        if (curIndex == 0) {
            imChatText.setTextColor(getContext().getResources().getColor(R.color.public_blue_6a70f8));
            faceChatText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
            imChatFrame.setBackgroundResource(R.drawable.switcher_im_and_face_chat_left_selected);
            faceChatFrame.setBackgroundResource(R.drawable.switcher_im_and_face_chat_right_normal);
        }
        if (curIndex == 1) {
            imChatText.setTextColor(getContext().getResources().getColor(R.color.public_txt_color_555555));
            faceChatText.setTextColor(getContext().getResources().getColor(R.color.public_blue_6a70f8));
            imChatFrame.setBackgroundResource(R.drawable.switcher_im_and_face_chat_left_normal);
            faceChatFrame.setBackgroundResource(R.drawable.switcher_im_and_face_chat_right_selected);
        }
    }

    private void initView() {
        // Inflates into this view, so the findViewById calls below resolve among the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_switch_im_and_face_chat, this);
        imChatText = (TextView) findViewById(R.id.im_chat);
        faceChatText = (TextView) findViewById(R.id.face_chat);
        imChatFrame = findViewById(R.id.im_chat_frame);
        faceChatFrame = findViewById(R.id.face_chat_frame);
        imChatRedPoint = (CusRedPointView) findViewById(R.id.im_chat_red_point);
        faceChatRedPoint = (CusRedPointView) findViewById(R.id.face_chat_red_point);
        imChatFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the tab that is already selected does nothing.
                if (curIndex != 0) {
                    curIndex = 0;
                    updateTabs();
                }
            }
        });
        faceChatFrame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (curIndex != 1) {
                    curIndex = 1;
                    updateTabs();
                }
            }
        });
    }

    public void setOnChatTabChangeListener(ChatTabChangeListener listener) {
    }

    /**
     * Returns 0 for IM chat or 1 for face chat, as set by the last tab click.
     */
    public int getCurIndex() {
        return curIndex;
    }

    public interface ChatTabChangeListener {
    }
}
