/*
 * Shows a one-line quote strip above chat content and keeps it hidden unless there is something to
 * quote. Callers either pass ready text to setQuote or pass a message to setData. setData builds
 * the text from the message's extension JSON: a batch-message notice with its expiry time, or the
 * quoted parent message's sender name and body. Both entry points hide the strip first and reveal
 * it only when their input qualifies, so a recycled view never keeps the previous row's
 * visibility. For a quoted image, bindImageClick makes the text open a full image preview.
 */
package com.calnonia.plugin.im;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ids.LayoutIds;
import ids.StyleableIds;
import app.ids.ViewIds;

import app.chat.media.ImagePreview;

import com.calnonia.util.DateUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;

import org.json.JSONObject;

public class IMQuoteLayout extends RelativeLayout {
    private TextView contentView;
    private View quoteRoot;

    // 引用模式
    private int quoteMode = 0;

    public IMQuoteLayout(Context context) {
        super(context);
        init(context, null);
    }

    public IMQuoteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public IMQuoteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Children exist only after inflate, so the lookups must follow it; the strip starts hidden
     * until a setter decides otherwise.
     */
    private void init(Context context, AttributeSet attrs) {
        // 读取属性
        readAttributes(context, attrs);
        LayoutInflater.from(context).inflate(LayoutIds.layout_im_quote, this);
        contentView = findViewById(ViewIds.content);
        quoteRoot = findViewById(ViewIds.quote_root);

        setVisibility(View.GONE);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Views created from code pass no attributes, which leaves quoteMode at 0.
        if(attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.IMQuoteLayout);
        quoteMode = a.getInt(StyleableIds.IMQuoteLayout_quote_mode, 0);
        a.recycle();
    }

    /**
     * Null or empty content leaves the strip gone, and a null listener also turns clickability
     * off.
     */
    public void setQuote(String content, OnClickListener imTextClickListener) {
        setVisibility(GONE);
        if (!TextUtils.isEmpty(content)) {
            setVisibility(VISIBLE);
            contentView.setOnClickListener(imTextClickListener);
            contentView.setClickable(imTextClickListener != null);
            contentView.setText(content);
        }
    }

    public void setData(IM im) {
        setVisibility(GONE);
        if (im != null && (im.getExtJsonNode(null, "parentim", JSONObject.class) != null || im.isBatchIM())) {
            setVisibility(VISIBLE);
            // Cleared first so that an image-preview listener from an earlier message does not
            // survive when this message has no image.
            contentView.setOnClickListener(null);
            contentView.setClickable(false);
            try {
                String extJson = im.getExtJson();
                if (TextUtils.isEmpty(extJson))
                    return;
                if (im.isBatchIM()) {
                    String time = DateUtil.formatUpcomingTime(im.getBatchExpireTime());
                    // An empty formatted time drops the expiry suffix, leaving only the batch
                    // label.
                    String text = TextUtils.isEmpty(time) ? "" : "：将于" + time + "过期自动销毁";
                    contentView.setText("这是一条群发消息" + text);
                    return;
                }
                JSONObject parentimObject = JsonReflector.parseField(extJson, "parentim", JSONObject.class);
                if (parentimObject == null)
                    return;
                // The name comes from the parent's sProfileSimple object and may be null, in which
                // case nothing is printed before the colon.
                String name = JsonReflector.extractValue(
                        JsonReflector.extractValue(parentimObject,
                                "sProfileSimple", JSONObject.class),
                        "name", String.class);
                String content = JsonReflector.extractValue(parentimObject,
                        "msg", String.class);
                // The parent's file type picks the label: 1 or 2 give the image label and a
                // preview click, 5 gives the video label, 3 gives the voice label, and any other
                // type keeps the parent's msg text.
                IM parentIM = new IM(parentimObject);
                // 文件类型 1、2 为图片
                if (parentIM.getFileType() == 1
                        || parentIM.getFileType() == 2) {
                    content = "[图片]";
                    int imageWidth = 0, imageHeight = 0;
                    // A missing or malformed size leaves the unread dimension at 0, because
                    // unboxing a null Integer throws and the exception is swallowed here.
                    try {
                        JSONObject sizeObject = JsonReflector.parseField(parentIM.getExtJson(),
                                "imageSize", JSONObject.class);
                        imageWidth = (int) JsonReflector.extractValue(sizeObject, "width", Integer.class);
                        imageHeight = (int) JsonReflector.extractValue(sizeObject, "height", Integer.class);
                    } catch (Exception e) {
                    }
                    bindImageClick(parentIM.getFilePath(), parentIM.getFileImagePath(), null, imageWidth, imageHeight);
                }
                content = parentIM.getFileType() == 5 ? "[视频]" : content;
                content = parentIM.getFileType() == 3 ? "[语音]" : content;
                contentView.setText((name == null ? "" : name) + "：" + content);
            } catch (Exception e) {
                // Any parse failure is only logged, and the strip stays visible with whatever text
                // it already held.
                e.printStackTrace();
            }
        }
    }

    /**
     * Attaches the preview only when filePath is non-empty. The click casts the context to
     * Activity, so this view must sit inside an Activity.
     */
    private void bindImageClick(final String filePath, final String imagePath, String body, final int width,
                                final int height) {
        if (!TextUtils.isEmpty(filePath)) {
            contentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 图片预览
                    ImagePreview.show((Activity) getContext(), filePath,
                            imagePath, width, height,
                            contentView, 0, KeyboardUtil2.getScreenInfo(getContext()));
                }
            });
        }
    }
}
