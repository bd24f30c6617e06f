/*
 * Renders a broadcast message that was forwarded from a home. The message's extension JSON holds a
 * nested "sourceim" object, and this view shows a header with the home's name and logo, then
 * either text, an image, or a video thumbnail with its duration. Callers enter through
 * bindImMessage or bindExtJson, which parse that object and pass it to bindHomeData. The child
 * views come from the layout named by getInflateLayout and are looked up once in initView. A tap
 * on the root opens the home using the ids saved at bind time, and a long press reports the stored
 * IM message to the listener.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.IMItemProvider;
import com.calnonia.plugin.im.IMPictureParentLayout;
import com.calnonia.plugin.im.ImageMessageHelper;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;

import org.json.JSONObject;

import app.constants.AppUrls;
import app.unreadbadge.VirtualHomeEnter;
import app.chat.media.ImagePreview;

public class CusSyncToSonHomeImView extends RelativeLayout {

    private TextView contentText;
    private TextView fileTimeText;
    private View contentPicView;
    private IMPictureParentLayout chatPicLayout;
    private View videoPlayView;
    private TextView fromHomeText;
    private ImageView homeLogoView;
    private View rootView;
    private IMItemProvider.ItemActionListener listener;
    /**
     * Set only by bindImMessage, so a call to bindExtJson alone leaves this null or still holding
     * the previously bound message when the long-click listener receives it.
     */
    private IM imMessage;
    /**
     * Captured in bindHomeData and read later by the root click listener, so a tap always uses the
     * values of the most recent bind.
     */
    private long homeId, topicId, msgId, createTime;

    public CusSyncToSonHomeImView(Context context) {
        super(context);
        initView();
    }

    public CusSyncToSonHomeImView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusSyncToSonHomeImView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Hides all four content views first so that a reused view shows only what the current
     * fileType selects. A fileType other than 0, 1, 2, 4 or 5 leaves only the header visible.
     */
    private void bindHomeData(JSONObject jsonObject) {
        contentText.setVisibility(GONE);
        contentPicView.setVisibility(GONE);
        videoPlayView.setVisibility(GONE);
        fileTimeText.setVisibility(GONE);

        // If "homeJson" is absent, json is null and the next line throws. bindExtJson catches the
        // exception, and binding stops with the content views still hidden.
        JSONObject json = jsonObject.optJSONObject("homeJson");
        String name = json.optString("name");
        String logo = json.optString("logo");

        homeId = jsonObject.optLong("homeId");
        topicId = jsonObject.optLong("topicId");
        msgId = jsonObject.optLong("id");
        createTime = jsonObject.optLong("createTime");

        // The home name gets a fixed suffix and is then placed inside the fixed header template.
        String fromHomeName = String.format("来自 [%s] 的广播：", name + "的客厅");
        fromHomeText.setText(fromHomeName);

        ImageLoader.getInstance().display(getContext(), homeLogoView, ImageUrlUtil.resolveImageUrl(logo));

        String filePath = jsonObject.optString("filePath");
        String fileImagePath = jsonObject.optString("fileImagePath");

        // fileType 0: text, 1/2: picture, 4/5: video
        final int dottingType = jsonObject.optInt("fileType");
        if (dottingType == 0) {
            contentText.setVisibility(VISIBLE);
            contentText.setText(jsonObject.optString("msg"));
        } else if (dottingType == 1 || dottingType == 2) {
            contentPicView.setVisibility(VISIBLE);
            chatPicLayout.detachUploadCompleteView();

            // When no thumbnail path is given, the resolved full file path is used as the
            // thumbnail.
            if (TextUtils.isEmpty(fileImagePath)) {
                fileImagePath = ImageUrlUtil.resolveImageUrl(filePath);
            }
            ImageMessageHelper.loadImageFromPaths(getContext(), chatPicLayout.getImPictureView(), filePath, fileImagePath);

            // fileImagePath may have been reassigned above, so it is copied into a final local
            // that the anonymous listener can capture.
            final String finalFileImagePath = fileImagePath;
            chatPicLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context cast requires this view to be hosted directly in an Activity.
                    ImagePreview.show((Activity) getContext(), filePath, finalFileImagePath, 1, 1, chatPicLayout.getImPictureView(), 0, KeyboardUtil2.getScreenInfo(getContext()));
                }
            });
        } else if (dottingType == 5 || dottingType == 4) {
            contentPicView.setVisibility(VISIBLE);
            chatPicLayout.detachUploadCompleteView();

            // The duration label is shown by default and hidden again just below when no positive
            // duration exists.
            fileTimeText.setVisibility(VISIBLE);
            long fileTime = jsonObject.optLong("fileTime");
            if (fileTime <= 0) {
                fileTimeText.setVisibility(GONE);
            } else {
                // fileTime is in milliseconds. For example, 125000 gives mm=125, which yields
                // minutes 2 and seconds 5, each passed to padTwoDigits. Minutes are not wrapped
                // into hours, so 3725000 gives 62 minutes.
                int mm = (int) (fileTime / 1000);
                int videoLength = mm / 60;
                int videoSecond = mm % 60;
                String showTime = DateUtil.padTwoDigits(videoLength) +
                        ":" +
                        DateUtil.padTwoDigits(videoSecond);
                fileTimeText.setText(showTime);
            }
            videoPlayView.setVisibility(VISIBLE);
            ImageMessageHelper.loadImageFromPaths(getContext(), chatPicLayout.getImPictureView(), filePath, fileImagePath);

            final String finalFileImagePath = fileImagePath;
            chatPicLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video URL is filePath prefixed with the current domain, and the
                    // thumbnail is passed through toPlainUrl.
                    ActivityLauncher.openMediaPlayer(getContext(),
                            ImageUrlUtil.withDomain(filePath, AppUrls.currentDomain),
                            ImageUrlUtil.toPlainUrl(finalFileImagePath),
                            "");
                }
            });
        }

        // Listeners are reinstalled on every bind and replace the earlier ones, so they read the
        // fields of the latest message.
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host context to be an AbsBaseActivity.
                VirtualHomeEnter.enterRoomWithCallback((AbsBaseActivity) getContext(), homeId, topicId, msgId, 0, null, createTime);
            }
        });

        rootView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(v, imMessage, 0);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    private void initView() {
        // The layout is inflated into this view itself, which lets the findViewById calls below
        // locate its children.
        LayoutInflater.from(getContext()).inflate(getInflateLayout(), this);

        contentText = (TextView) findViewById(R.id.forward_content_text);
        fileTimeText = (TextView) findViewById(R.id.forward_file_time);
        contentPicView = findViewById(R.id.forward_content_pic);
        chatPicLayout = (IMPictureParentLayout) findViewById(R.id.forward_chat_pic);
        videoPlayView = findViewById(R.id.video_play);
        fromHomeText = (TextView) findViewById(R.id.from_home);
        homeLogoView = (ImageView) findViewById(R.id.home_logo);
        rootView = findViewById(R.id.sync_to_son_root);
    }

    public void bindImMessage(IM imMessage, IMItemProvider.ItemActionListener listener) {
        this.imMessage = imMessage;
        // imMessage is stored before parsing, so the long-click listener has it even when parsing
        // fails.
        bindExtJson(imMessage.getExtJson(), listener);
    }

    public void bindExtJson(String extJson, IMItemProvider.ItemActionListener listener) {
        // Null or empty JSON returns before the listener is stored, leaving the previous content
        // and listener in place.
        if (TextUtils.isEmpty(extJson)) return;
        try {
            this.listener = listener;
            // Extracts the "sourceim" field as a JSONObject. A missing field yields null, and the
            // view is then left unchanged.
            JSONObject extJsonObject = JsonReflector.parseField(extJson, "sourceim", JSONObject.class);
            if (extJsonObject == null) return;
            bindHomeData(extJsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses may return another layout, but it must contain every id that initView looks up.
     */
    protected int getInflateLayout() {
        return R.layout.layout_cus_sync_to_son_home_im;
    }
}
