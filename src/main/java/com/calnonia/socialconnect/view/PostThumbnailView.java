/*
 * A FrameLayout that stacks a centre-cropped ImageView over a centred, three-line text preview,
 * with each child filling the frame. Each of the three setters reduces its source (a post, an Rmsg
 * or an IM message) to one image path and one text string. show then makes exactly one of the two
 * children visible: the image when a path exists, otherwise the text.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.model.MediaResource;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;

/**
 * 通知条目右侧的小缩略图：被回复/点赞的帖子、聊天记录或话题消息。有图（视频取封面）显示图，没有就显示文字摘要。
 */
public class PostThumbnailView extends FrameLayout {
    private ImageView imageView;
    private TextView textView;

    public PostThumbnailView(Context context) {
        super(context);
        init(context);
    }

    public PostThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0xFFF4F4F4);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView = new TextView(context);
        textView.setTextColor(0xFF666666);
        textView.setTextSize(11);
        textView.setMaxLines(3);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        // A 3dp inset keeps the summary text off the edges of the grey box.
        int pad = (int) (3 * getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad, pad, pad);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setPostInfo(VirtualHomePostInfo info) {
        // info is read directly here, so unlike setRmsgInfo it must not be null.
        show(firstImage(info.getMediaList()), info.getContent());
    }

    public void setRmsgInfo(Rmsg rmsg) {
        if (rmsg == null) {
            // A null message shows an empty text box.
            show(null, "");
            return;
        }
        // Uses the title when it is present and falls back to the content when the title is empty.
        String text = TextUtils.isEmpty(rmsg.getTitle()) ? rmsg.getContent() : rmsg.getTitle();
        show(firstImage(rmsg.getMediaList()), text);
    }

    /**
     * 图片、视频消息显示图，其他显示消息摘要。
     */
    public void setChatRecordInfo(IM im) {
        String image = null;
        // File types 1 and 2 use the file path itself, and type 5 uses its separate image path.
        // Any other type leaves image null, so the message summary is shown instead.
        if (im.getFileType() == 1 || im.getFileType() == 2) {
            image = im.getFilePath();
        } else if (im.getFileType() == 5) {
            image = im.getFileImagePath();
        }
        show(image, ImConversationHelper.getMessageSummary(im));
    }

    /**
     * Only the first media item is looked at. It returns null for a null or empty list, and for
     * types other than 1 and 2 it may return an empty image path, which also leads to the text
     * fallback.
     */
    private static String firstImage(ArrayList<MediaResource> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        MediaResource media = list.get(0);
        if (media.getFileType() == 1 || media.getFileType() == 2) {
            return media.getFilePath();
        }
        return media.getFileImagePath();
    }

    private void show(String image, String text) {
        // A null or empty path selects the text branch.
        if (!TextUtils.isEmpty(image)) {
            imageView.setVisibility(VISIBLE);
            textView.setVisibility(GONE);
            // The path goes through ImageUrlUtil.getAbsoluteUrl before ImageLoader loads it into
            // imageView.
            ImageLoader.getInstance().display(getContext(), imageView, ImageUrlUtil.getAbsoluteUrl(image));
        } else {
            imageView.setVisibility(GONE);
            textView.setVisibility(VISIBLE);
            // A null text is shown as an empty string.
            textView.setText(text == null ? "" : text);
        }
    }
}
