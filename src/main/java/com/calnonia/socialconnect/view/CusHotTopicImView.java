/*
 * Shows which circle a hot topic comes from for an IM message, read from the message's ext JSON.
 * bind keeps the message and passes its ext to bindExt, which pulls out the clientJson object and
 * hands it to bindSource. bindSource sets the label and wires a click that enters the source room
 * and a long click that goes to the item listener.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMItemProvider;
import com.calnonia.socialconnect.R;
import com.calnonia.util.JsonReflector;

import org.json.JSONObject;

import app.unreadbadge.VirtualHomeEnter;

/**
 * 某个圈子的热聊热点留言视图
 */
public class CusHotTopicImView extends RelativeLayout {
    private TextView fromHomeView;//来源的圈子名
    private View rootView;

    public CusHotTopicImView(Context context) {
        super(context);
        init();
    }

    public CusHotTopicImView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusHotTopicImView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called from init during construction, so an override runs before the subclass's own fields
     * are initialised and must not depend on them.
     */
    protected int getInflateLayout() {
        return R.layout.layout_cus_hot_topic_im;
    }

    private IMItemProvider.ItemActionListener listener;
    private IM imMessage;

    private void init() {
        LayoutInflater.from(getContext()).inflate(getInflateLayout(), this);
        fromHomeView = findViewById(R.id.from_home);
        rootView = findViewById(R.id.root);
    }

    public void bind(IM imMessage, IMItemProvider.ItemActionListener itemActionListener) {
        this.imMessage = imMessage;
        bindExt(imMessage.getExtJson(), itemActionListener);
    }

    /**
     * An empty ext leaves the view as it was. The listener is stored before parsing, so it changes
     * even if clientJson is missing or parsing throws; any exception is printed and swallowed.
     */
    public void bindExt(String ext, IMItemProvider.ItemActionListener itemActionListener) {
        if (TextUtils.isEmpty(ext)) {
            return;
        }
        try {
            listener = itemActionListener;
            JSONObject clientJson = JsonReflector.parseField(ext, "clientJson", JSONObject.class);
            if (clientJson == null) {
                return;
            }
            bindSource(clientJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void bindSource(JSONObject topicJson) {
        String homeName = topicJson.optString("sourceHomeName");
        String text = String.format("[%s]正在热聊", homeName);
        fromHomeView.setText(text);

        // optLong gives 0 when a key is absent, so a missing id reaches enterRoomSimple as 0.
        long sourceTopicId = topicJson.optLong("sourceTopicId");
        long sourceHomeId = topicJson.optLong("sourceHomeId");
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires this view to sit in an AbsBaseActivity context; any other
                // context throws ClassCastException on click.
                VirtualHomeEnter.enterRoomSimple((AbsBaseActivity) getContext(), sourceHomeId, sourceTopicId, null);
            }
        });
        rootView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Always reports position 0 and returns true, so the long press does not also fire
                // the click.
                if (listener != null) {
                    listener.onItemLongClick(v, imMessage, 0);
                }
                return true;
            }
        });
    }
}
