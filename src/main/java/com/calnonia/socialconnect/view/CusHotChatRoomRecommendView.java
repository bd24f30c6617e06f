/*
 * Shows a row of chat room logos with a count line, and opens the hot chat room list when tapped;
 * it stays hidden until setData receives a non-empty list.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.fragment.AllMyChatRoomListAct;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.util.ActivityLauncher;

import java.util.ArrayList;

//推荐的热聊聊天室样式
public class CusHotChatRoomRecommendView extends FrameLayout {
    private View rootView;
    private LinearMultiChatRoomLogoView logoView;
    private TextView countView;

    public CusHotChatRoomRecommendView(Context context) {
        super(context);
        init();
    }

    public CusHotChatRoomRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusHotChatRoomRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_hot_chat_room_recommend, this);
        rootView = findViewById(R.id.chat_room_root);
        logoView = findViewById(R.id.chat_room_logo_view);
        countView = findViewById(R.id.chat_room_count_view);
        // Starts GONE so an empty slot never shows before data arrives.
        setVisibility(GONE);
    }

    public void setData(ArrayList<VirtualHomeInfo> data) {
        // A null or empty list hides the view again, leaving the previous logos and click handler
        // in place.
        if (data == null || data.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        logoView.setData(data);
        // For three rooms the text reads "3个热聊聊天室".
        countView.setText(data.size() + "个热聊聊天室");
        // The click listener is replaced on each call; it starts AllMyChatRoomListAct with
        // BUNDLE_HOT_FLAG set to 1.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AllMyChatRoomListAct.class);
                intent.putExtra("BUNDLE_HOT_FLAG", 1);
                ActivityLauncher.startActivityFromContext(getContext(), intent);
            }
        });
    }
}
