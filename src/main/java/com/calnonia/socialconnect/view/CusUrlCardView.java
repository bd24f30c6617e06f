/*
 * A chat-message card for an external web link. Construction inflates the layout chosen by
 * getInflateLayout and looks up the title, content, image and root views by fixed ids. setData
 * parses the message's ext JSON, fills in the title, the displayed URL and a thumbnail, and resets
 * the bubble background. applyBackground picks the bubble shape and colour.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import org.json.JSONObject;

/**
 * 外链网页消息
 * 适用于聊天消息
 */

public class CusUrlCardView extends RelativeLayout {
    private Context context;
    private TextView titleText;
    private TextView contentText;
    private ImageView imageView;
    /**
     * Any layout returned by a subclass's getInflateLayout must contain url_card_root, because
     * applyBackground sets the background on this view.
     */
    protected View rootView;//外链卡片的根视图
    private int bubbleType = 0;

    public CusUrlCardView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CusUrlCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CusUrlCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(getInflateLayout(), this);
        titleText = findViewById(R.id.url_card_title);
        contentText = findViewById(R.id.url_card_content);
        imageView = findViewById(R.id.url_card_img);
        rootView = findViewById(R.id.url_card_root);
    }

    /**
     * This is called from the constructors through initView, so overrides run before subclass
     * fields are initialised and must not depend on them.
     */
    protected int getInflateLayout() {
        return R.layout.layout_cus_url_card;
    }

    /**
     * Always uses the non-grey variant for bubble types 0 and others; type 2 has only one
     * drawable.
     */
    public void setBubbleType(int bubbleType) {
        applyBackground(bubbleType, false);
    }

    /**
     * Type 0 gives a left bubble, type 2 gives a white right card whatever isGrey is, and any
     * other value gives a right bubble. For example, (1, true) picks the right-side f4f4f4
     * drawable.
     */
    public void applyBackground(int bubbleType, boolean isGrey) {
        if (bubbleType == 0) {
            rootView.setBackgroundResource(isGrey ? R.drawable.bg_url_card_left_side_f4f4f4 : R.drawable.bubble_from_left_bg);
        } else if (bubbleType == 2) {
            rootView.setBackgroundResource(R.drawable.bg_url_card_right_side_white);
        } else {
            rootView.setBackgroundResource(isGrey ? R.drawable.bg_url_card_right_side_f4f4f4 : R.drawable.bubble_from_right_bg);
        }
    }

    public void setData(IM im) {
        setData(im.getExtJson());
    }

    /**
     * An empty ext string returns at once, leaving whatever the card showed before.
     */
    public void setData(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return;
        }
        try {
            // Every parse resets the card to the left bubble before any content is set.
            setBubbleType(0);
            JSONObject extLink = new JSONObject(ext);
            JSONObject cjson = extLink.optJSONObject("clientJson");
            JSONObject jsonObject;
            // The link object sits under clientJson when that key holds an object, otherwise
            // directly under ext; optJSONObject returns null for a missing key.
            if (cjson == null) {//后台发的外链:直接在ext里面。不是legency的 字段都在cjson中

                jsonObject = extLink.optJSONObject("link");
            } else {
                jsonObject = cjson.optJSONObject("link");
            }
            String title = jsonObject.optString("title");
            String realUrl = jsonObject.optString("url");
            // The content field, when non-empty, replaces url as the text shown. For example, url
            // "a" with content "b" displays "b".
            String url = jsonObject.optString("content");
            String img = jsonObject.optString("img");

            if (TextUtils.isEmpty(title)) {
                // The placeholder title is used when the link has no title.
                title = "[网页]";
            }

            if (!TextUtils.isEmpty(url)) {
                realUrl = url;
            }
            // Only values passing StringUtil.isUrl are loaded; anything else shows the default
            // web icon.
            if (!TextUtils.isEmpty(img) && StringUtil.isUrl(img)) {
                ImageLoader.getInstance().display(getContext(), imageView, img);
            } else {
                ImageLoader.getInstance().showResource(getContext(), imageView, R.drawable.icon_shareweb);
            }
            titleText.setText(title);
            contentText.setText(realUrl);


        } catch (Exception e) {
            // Parse errors, or a missing link object reaching the optString calls, are only
            // logged; views already updated before the failure keep their new values.
            e.printStackTrace();
        }
    }
}
