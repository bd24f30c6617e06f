/*
 * Renders a compact preview of one feed post: either the text or a two-line "feelings" badge, up
 * to four images, or a video/audio thumbnail with its duration. setData stores the post and
 * bindPost runs three binders. Each binder decides what to show from the first media item's file
 * type (1 image, 5 video, 4 audio), so at most one of the image and video areas ends up visible.
 * The binders are public and can also be called directly with any post.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.model.MediaResource;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CircleOfFriendAdapter;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import app.constants.AppUrls;
import account.AccountManager;

public class CusImageCircleFriendPerson extends LinearLayout {

    private TextView text;          //朋友圈文字信息
    private ImageView singleImage;      //单张图片
    private LinearLayout twoImageLayout;        //两张图片布局
    private ImageView twoImage1;        //两张图片1
    private ImageView twoImage2;        //两张图片2
    private LinearLayout threeImageLayout;        //三张图片布局
    private ImageView threeImage1;        //三张图片1
    private ImageView threeImage2;        //三张图片2
    private ImageView threeImage3;        //三张图片3
    private LinearLayout fourImageLayout;       //四张图片布局
    private ImageView fourImage1;       //四张图片1
    private ImageView fourImage2;       //四张图片2
    private ImageView fourImage3;       //四张图片3
    private ImageView fourImage4;       //四张图片4

    private FrameLayout videoLayout;        //视频模块布局
    private ImageView videoImage;       //视频模块图片
    private TextView fileTimeText;      //视频时长
    private FrameLayout feelingsLayout;     //表情布局
    private ImageView feelingsBackground;   //表情背景图片
    private TextView feelingsText;          //表情文字

    /**
     * Post given to setData. Only bindPost reads it.
     */
    private VirtualHomePostInfo postInfo;

    /**
     * Context from the constructor, used for inflating and for the binders called by bindPost.
     */
    private Context context;

    public CusImageCircleFriendPerson(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CusImageCircleFriendPerson(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CusImageCircleFriendPerson(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cus_image_circle_friend_person_layout, this);

        this.text = (TextView) this.findViewById(R.id.tv_text);
        this.singleImage = (ImageView) this.findViewById(R.id.iv_single_image);

        this.twoImageLayout = (LinearLayout) this.findViewById(R.id.ll_two_image);
        this.twoImage1 = (ImageView) this.findViewById(R.id.iv_two_image_1);
        this.twoImage2 = (ImageView) this.findViewById(R.id.iv_two_image_2);

        this.threeImageLayout = (LinearLayout) this.findViewById(R.id.ll_three_image);
        this.threeImage1 = (ImageView) this.findViewById(R.id.iv_three_image_1);
        this.threeImage2 = (ImageView) this.findViewById(R.id.iv_three_image_2);
        this.threeImage3 = (ImageView) this.findViewById(R.id.iv_three_image_3);

        this.fourImageLayout = (LinearLayout) this.findViewById(R.id.ll_four_image);
        this.fourImage1 = (ImageView) this.findViewById(R.id.iv_four_image_1);
        this.fourImage2 = (ImageView) this.findViewById(R.id.iv_four_image_2);
        this.fourImage3 = (ImageView) this.findViewById(R.id.iv_four_image_3);
        this.fourImage4 = (ImageView) this.findViewById(R.id.iv_four_image_4);

        this.videoLayout = (FrameLayout) this.findViewById(R.id.fl_video);
        this.videoImage = (ImageView) this.findViewById(R.id.iv_video);
        this.fileTimeText = (TextView) this.findViewById(R.id.file_time);

        this.feelingsLayout=(FrameLayout) this.findViewById(R.id.fl_feelings);
        this.feelingsBackground=(ImageView) this.findViewById(R.id.iv_feelings_bgd);
        this.feelingsText=(TextView) this.findViewById(R.id.tv_feelings_text);
    }

    /**
     * Does nothing for a null post. Otherwise the text, images and video areas are each reset for
     * the new post before the view is redrawn.
     */
    private void bindPost(){
        if(this.postInfo==null){
            return;
        }
        // Text and feelings are shown only for posts with no media at all. Any media hides both.
        bindFeelingsOrText(context,this.postInfo);
        bindImages(context,this.postInfo);
        bindVideo(context,this.postInfo);
        invalidate();
    }

    public void bindImages(final Context context, final VirtualHomePostInfo info) {
        if (context == null || info == null)
            return;

        if (info.getMediaList() != null && info.getMediaList().size() > 0) {
            // 1: 图片
            if(info.getMediaList().get(0).getFileType()!=1) {
                // The first media item is not an image, so every image layout is hidden and
                // bindVideo decides what to show.
                this.singleImage.setVisibility(View.GONE);
                this.twoImageLayout.setVisibility(View.GONE);
                this.threeImageLayout.setVisibility(View.GONE);
                this.fourImageLayout.setVisibility(View.GONE);
                return;
            }

            // All four layouts are hidden first, so that exactly one is shown for the current
            // count even when the view is reused.
            this.singleImage.setVisibility(View.GONE);
            this.twoImageLayout.setVisibility(View.GONE);
            this.threeImageLayout.setVisibility(View.GONE);
            this.fourImageLayout.setVisibility(View.GONE);

            // Paths go to the loader as stored, with no full-URL conversion.
            if (info.getMediaList().size() == 1) {
                ImageLoader.getInstance().display(context,this.singleImage, info.getMediaList().get(0).getFilePath());
                this.singleImage.setVisibility(View.VISIBLE);
            } else if (info.getMediaList().size() == 2) {
                ImageLoader.getInstance().display(context,twoImage1, info.getMediaList().get(0).getFilePath());
                ImageLoader.getInstance().display(context,twoImage2, info.getMediaList().get(1).getFilePath());
                this.twoImageLayout.setVisibility(View.VISIBLE);
            } else if (info.getMediaList().size() == 3) {
                ImageLoader.getInstance().display(context,threeImage1, info.getMediaList().get(0).getFilePath());
                ImageLoader.getInstance().display(context,threeImage2, info.getMediaList().get(1).getFilePath());
                ImageLoader.getInstance().display(context,threeImage3, info.getMediaList().get(2).getFilePath());
                this.threeImageLayout.setVisibility(View.VISIBLE);
            } else if (info.getMediaList().size() >= 4) {
                // More than four images still use the four-image layout, showing only the first
                // four. For example, 6 images show items 0 to 3.
                ImageLoader.getInstance().display(context,fourImage1, info.getMediaList().get(0).getFilePath());
                ImageLoader.getInstance().display(context,fourImage2, info.getMediaList().get(1).getFilePath());
                ImageLoader.getInstance().display(context,fourImage3, info.getMediaList().get(2).getFilePath());
                ImageLoader.getInstance().display(context,fourImage4, info.getMediaList().get(3).getFilePath());
                this.fourImageLayout.setVisibility(View.VISIBLE);
            }
        } else {
            this.singleImage.setVisibility(View.GONE);
            this.twoImageLayout.setVisibility(View.GONE);
            this.threeImageLayout.setVisibility(View.GONE);
            this.fourImageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The feelings badge fits three characters per line and at most two lines. "abcdefgh" shows
     * "abc\ndef", "abcde" shows "abc\nde", and three or fewer characters are shown unchanged.
     */
    public void bindFeelingsOrText(final Context context, final VirtualHomePostInfo info) {
        if(context==null||info==null)
            return;

        if (info.getMediaList() != null && info.getMediaList().size() > 0) {
            this.feelingsLayout.setVisibility(View.GONE);
            this.text.setVisibility(View.GONE);
        }else if(info.isFeelings()){    //表情
            this.text.setVisibility(View.GONE);
            this.feelingsLayout.setVisibility(View.VISIBLE);
            // Text colour and background icon are both chosen per post by CircleOfFriendAdapter.
            feelingsText.setTextColor(context.getResources().getColor(CircleOfFriendAdapter.getFeelingColor(info)));
            feelingsBackground.setImageResource(CircleOfFriendAdapter.getFeelingsIcon(context,info));
            if(StringUtil.isNotBlank(info.getContent())&&info.getContent().length()>6){
                feelingsText.setText(info.getContent().substring(0,3)+"\n"+info.getContent().substring(3,6));
            }else if(StringUtil.isNotBlank(info.getContent())&&info.getContent().length()>3){
                // Four to six characters: the line breaks after the third character and the rest
                // follows.
                feelingsText.setText(info.getContent().substring(0,3)+"\n"+info.getContent().substring(3,info.getContent().length()));
            }else {
                // Reached for blank content too, which is then shown unchanged.
                feelingsText.setText(info.getContent());
            }
        }else {
            this.feelingsLayout.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            // Plain posts fall back to the title when the content is blank.
            text.setText(StringUtil.isNotBlank(info.getContent())?info.getContent():info.getTitle());
        }
    }
    /**
     * Handles only posts whose first media item is a video (5) or audio (4). It shows a thumbnail,
     * an mm:ss length and a tap action that opens the share screen.
     */
    public void bindVideo(final Context context, final VirtualHomePostInfo info) {
        if (context == null || info == null)
            return;

        if (info.getMediaList() != null && info.getMediaList().size() > 0) {
            final MediaResource media=info.getMediaList().get(0);
            // 5: 视频, 4: 音频
            if(media.getFileType()!=5&&media.getFileType()!=4) {
                // Hides the area for image posts, so any video state left from an earlier bind
                // does not linger.
                if(this.videoLayout.getVisibility()==View.VISIBLE) {
                    this.videoLayout.setVisibility(View.GONE);
                }
                return;
            }
            // The duration label is made visible again before the check below, because a previous
            // bind may have hidden it.
            videoLayout.setVisibility(View.VISIBLE);
            fileTimeText.setVisibility(View.VISIBLE);
            // Length in seconds. Zero or negative hides the label.
            long fileTimeSecond = media.getFileTime();
            if (fileTimeSecond <= 0) {
                fileTimeText.setVisibility(View.GONE);
            } else {
                // 秒转成分和秒
                int minute = (int) fileTimeSecond / 60;
                // The cast binds before the division and remainder, so seconds are truncated to
                // int first. Example: 125 gives 2 and 5, which DateUtil.padTwoDigits turns into
                // "02:05".
                int second = (int) fileTimeSecond % 60;

                String fileTime = DateUtil.padTwoDigits(minute) + ":" + DateUtil.padTwoDigits(second);

                fileTimeText.setText(fileTime);
            }

            // The thumbnail path is resolved against AppUrls.currentDomain before loading.
            ImageLoader.getInstance().display(context,videoImage, ImageUrlUtil.getFullUrl(media.getFileImagePath(), AppUrls.currentDomain));

            // The listener captures this post and its first media item, so re-binding replaces it
            // with one for the new post.
            videoLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String videoPath;
                    // Priced post, getSeeMp4 above 0, not bought, and sent by someone other than
                    // the current account: the first media item's path is used.
                    if (info.getPrice() > 0 && info.getSeeMp4() > 0 && !info.isBuyFlag() && !(info.getSender().getAccountId() == AccountManager.getInstance().getAccountId())) {
                        videoPath = ImageUrlUtil.getFullUrl(media.getFilePath(), AppUrls.currentDomain);

                        SocialActivityLauncher.openSimpleShare(context, ImageUrlUtil.getFullUrl(videoPath, AppUrls.currentDomain), ImageUrlUtil.getFullUrl(media.getFileImagePath(), AppUrls.currentDomain), info.getTitle());
                    } else {
                        // In every other case a second media item's path is preferred when
                        // present, otherwise the first item's path is used.
                        if (info.getMediaList().size() > 1) {
                            videoPath = ImageUrlUtil.getFullUrl(info.getMediaList().get(1).getFilePath(), AppUrls.currentDomain);
                        } else {
                            videoPath = ImageUrlUtil.getFullUrl(media.getFilePath(), AppUrls.currentDomain);

                        }
                        SocialActivityLauncher.openSimpleShare(context, ImageUrlUtil.getFullUrl(videoPath, AppUrls.currentDomain), ImageUrlUtil.getFullUrl(media.getFileImagePath(), AppUrls.currentDomain), info.getTitle());
                    }
                }
            });
        } else {
            this.videoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Replaces the post and re-binds immediately. A null post leaves the views as they were.
     */
    public void setData(VirtualHomePostInfo mData) {
        this.postInfo = mData;
        bindPost();
    }

    public CusImageCircleFriendPerson.OnImageClickListener getOnImageClickListener() {
        return null;
    }

    public void setOnImageClickListener(CusImageCircleFriendPerson.OnImageClickListener onImageClickListener) {
    }

    public interface OnImageClickListener {
    }
}
