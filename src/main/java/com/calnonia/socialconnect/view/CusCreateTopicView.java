/*
 * Shows the content text of a topic-creation chat message inside a bubble. setData reads the
 * "topic" object from the message's ext JSON and displays its "content" field. setDirection picks
 * the left or right bubble background. Subclasses can swap the layout through getInflateLayout,
 * which init calls during construction, before any subclass fields are initialised.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.R;
import com.calnonia.util.JsonReflector;

import org.json.JSONObject;

/**
 * 创建话题的消息view
 */
public class CusCreateTopicView extends RelativeLayout {

    private TextView contentView;
    protected View bubbleView;

    public CusCreateTopicView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(getInflateLayout(), this);
        contentView = findViewById(R.id.create_topic_content);
    }

    public void setDirection(int direction) {
        // bubbleView is looked up here rather than in init, so it stays null until setDirection
        // has run. The layout must contain create_topic_root.
        bubbleView = findViewById(R.id.create_topic_root);
        if (direction == 0) {//0为收到的消息，气泡在左侧
            bubbleView.setBackgroundResource(R.drawable.bubble_from_left_bg);
        } else {
            bubbleView.setBackgroundResource(R.drawable.bubble_from_right_bg);
        }
    }

    public void setData(final IM imsg) {
        setData(imsg.getExtJson());
    }

    public void setData(String json) {
        // Empty or null JSON returns early and leaves any earlier text in place.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Any exception thrown while reading the topic is caught and printed, which also leaves
        // the earlier text in place. optString returns "" when "content" is absent.
        try {
            JSONObject jData = JsonReflector.parseField(json, "topic", JSONObject.class);
            String content = jData.optString("content");
            contentView.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CusCreateTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusCreateTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from init during the superclass constructor, so an override must return a layout that
     * contains create_topic_content without relying on subclass state.
     */
    protected int getInflateLayout() {
        return R.layout.layout_cus_create_topic;
    }

}
