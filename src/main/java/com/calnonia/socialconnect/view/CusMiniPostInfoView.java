/*
 * Renders a compact post card from a VirtualHomePostInfo. setData inflates four ViewStub sections
 * once, hides them, then shows a title, the body text, or media. Media goes first through
 * bindMediaList, which handles an image grid or a single image via bindSingleImage, and then
 * through bindVideo, which handles video and audio by the first media item's file type. The four
 * section views are cached in fields and shared by every bind method, each of which only toggles
 * their visibility. For priced posts the viewer has not bought and did not send, the grid's
 * visible count and the images that can be opened may be limited.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.model.ImageBean;
import com.calnonia.core.model.MediaResource;
import com.calnonia.plugin.widget.view.selectphoto.view.MyImageView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.TouchGalleryActivity;
import com.calnonia.socialconnect.adapter.PostGridShowAdapter;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import app.constants.AppUrls;
import account.AccountManager;
import com.calnonia.util.BitmapUtil;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片信息
 */

public class CusMiniPostInfoView extends RelativeLayout {
    /**
     * Section views inflated from ViewStubs on the first setData call and reused after that; all
     * are null until then.
     */
    private View singleView, recyclerContainer, rootView, audioView;

    public CusMiniPostInfoView(Context context) {
        super(context);
        this.inflateLayout();
    }

    private void inflateLayout() {
        // Inflates with this view as parent and attaches the children, so later findViewById calls
        // on this view find the layout's ids.
        LayoutInflater.from(getContext()).inflate(R.layout.cus_list_heart_point_active, this);

    }

    /**
     * Fills the image area from the post's media list. An empty or null list hides the single and
     * grid views. A first item of type 5 or 3 returns untouched for bindVideo. One item goes to
     * the single-image view, and two or more go to the grid.
     */
    private void bindMediaList(final VirtualHomePostInfo info, View singleView, View recyclerContainer, View rootView) {
        if (info.getMediaList() == null || info.getMediaList().size() <= 0) {
            if (singleView.getVisibility() == VISIBLE)
                singleView.setVisibility(GONE);
            if (recyclerContainer.getVisibility() == VISIBLE)
                recyclerContainer.setVisibility(GONE);
            return;
        }

        MediaResource mediaResource = info.getMediaList().get(0);
        if (mediaResource.getFileType() == 5 || mediaResource.getFileType() == 3) {//视频，音频在bindVideo中处理
            return;
        }
        if (info.getMediaList().size() == 1) {
            if (rootView.getVisibility() == VISIBLE)
                rootView.setVisibility(GONE);
            singleView.setVisibility(VISIBLE);
            // The GIF/long-image badge is reset to hidden here, and bindSingleImage decides
            // whether to show it.
            final ImageView gifTag = findViewById(R.id.iv_gif);
            final MyImageView myImageView = (MyImageView) findViewById(R.id.child_image);
            gifTag.setVisibility(View.GONE);
            bindSingleImage(info, myImageView, gifTag);
            if (recyclerContainer.getVisibility() == VISIBLE)
                recyclerContainer.setVisibility(GONE);

        } else {
            if (rootView.getVisibility() == VISIBLE)
                rootView.setVisibility(GONE);
            recyclerContainer.setVisibility(VISIBLE);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
            if (singleView.getVisibility() == VISIBLE)
                singleView.setVisibility(GONE);
            ArrayList<ImageBean> datas = new ArrayList<>();
            for (MediaResource source : info.getMediaList()) {
                // imageSize is expected as "width,height", so "800,600" gives 800x600. An empty
                // value or one without a comma falls back to 500x500, and both parts must parse as
                // integers.
                ImageBean imageBean = new ImageBean(ImageUrlUtil.getFullUrl(source.getFilePath(), AppUrls.currentDomain));
                if (!TextUtils.isEmpty(source.getImageSize())) {
                    String[] size = source.getImageSize().split(",");
                    if (size.length > 1) {
                        imageBean.setRealWidth(Integer.parseInt(size[0]));
                        imageBean.setRealHeight(Integer.parseInt(size[1]));
                    } else {
                        imageBean.setRealWidth(500);
                        imageBean.setRealHeight(500);
                    }
                } else {
                    imageBean.setRealWidth(500);
                    imageBean.setRealHeight(500);
                }
                datas.add(imageBean);
            }
            recyclerView.setHasFixedSize(true);
            // Column count uses the full list size: 2 or 4 items get two columns (four makes a 2x2
            // square), and every other count gets three.
            if (info.getMediaList().size() == 2 || info.getMediaList().size() == 4) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            }
            int newSize;
            // Visible count for the adapter. For a priced post the viewer has not bought and did
            // not send, it is seeImg when there are more images than that, else 0; otherwise it is
            // the full count. For example, 5 images with seeImg 2 give 2, and 3 images with seeImg
            // 3 give 0.
            if (info.getPrice() > 0 && !info.isBuyFlag() && info.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) {
                if (info.getMediaList().size() > info.getSeeImg()) {//多图只显示可见数量
                    newSize = info.getSeeImg();
                } else {
                    newSize = 0;
                }
            } else {
                newSize = info.getMediaList().size();
            }
            // 如果是2或者4，则设置较小的右边距
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            // Checks newSize rather than the list size, so a 5-image post that shows 2 also gets
            // the 140dp right margin instead of 160dp.
            if (newSize == 2 || newSize == 4) {
                layoutParams.setMargins(DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 140), 0);
            } else {
                layoutParams.setMargins(DensityUtil.dip2px(getContext(), 5), DensityUtil.dip2px(getContext(), 10), DensityUtil.dip2px(getContext(), 160), 0);
            }
            PostGridShowAdapter adapter;
            // The adapter is reused across binds by refreshing its data. The cast requires that
            // any adapter already set on this RecyclerView is a PostGridShowAdapter.
            if (recyclerView.getAdapter() == null) {
                adapter = new PostGridShowAdapter(getContext(), datas, newSize, true);
                recyclerView.setAdapter(adapter);
            } else {
                adapter = (PostGridShowAdapter) recyclerView.getAdapter();
                adapter.refreshData(datas, newSize);
            }

            // Registered again on every bind, so the click handler captures the current info and
            // not an earlier post's.
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The locked case also needs seeImg > 0. When there are more images than
                    // seeImg, only the first seeImg go to the gallery and taps beyond them are
                    // ignored. For example, with 5 images and seeImg 2, positions 0 and 1 open a
                    // 2-item gallery and position 3 does nothing.
                    if (info.getPrice() > 0 && info.getSeeImg() > 0 && !info.isBuyFlag() && info.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) {
                        List<MediaResource> list = new ArrayList<>();
                        if (info.getMediaList().size() > info.getSeeImg()) {
                            for (int i = 0; i < info.getSeeImg(); i++) {
                                list.add(info.getMediaList().get(i));
                            }
                            if (position > info.getSeeImg() - 1)//如果是不能点击的图片，直接return
                                return;
                            SocialActivityLauncher.openTouchGalleryDefault(getContext(), list, position, TouchGalleryActivity.TYPE_PREVIEW);
                        } else {
                            // When seeImg covers every image, the full list opens, as for an
                            // unlocked post.
                            SocialActivityLauncher.openTouchGalleryDefault(getContext(), info.getMediaList(), position, TouchGalleryActivity.TYPE_PREVIEW);
                        }
                    } else
                        SocialActivityLauncher.openTouchGalleryDefault(getContext(), info.getMediaList(), position, TouchGalleryActivity.TYPE_PREVIEW);
                }
            });

        }
    }

    /**
     * Sizes and loads the first media item into the single-image view and marks it with a GIF or
     * long-image badge. The caller has already checked that the list is non-empty.
     */
    private void bindSingleImage(final VirtualHomePostInfo info, final MyImageView myImageView, ImageView gifTag) {
        myImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final List<MediaResource> mediaList = info.getMediaList();
        boolean isGif = false;
        String imageUrl;
        boolean loadBigImage = false;
        // File type 2 shows the GIF badge and skips the long-image check entirely.
        if (mediaList.get(0).getFileType() == 2) {//gif
            isGif = true;
            gifTag.setImageResource(R.drawable.icon_image_gif);
            gifTag.setVisibility(View.VISIBLE);
        } else {
            gifTag.setVisibility(View.GONE);
            //根据长图 首页显示长图标志
            String imageSize = mediaList.get(0).getImageSize();
            if (StringUtil.isNotEmpty(imageSize)) {
                String[] size = imageSize.split(",");
                // Only an exact "width,height" pair is checked. If BitmapUtil.getLongImageType
                // returns above 0, the long-image badge is shown and the fixed long-image box
                // below is used.
                if (size.length == 2) {
                    int width = Integer.valueOf(size[0]);
                    int height = Integer.valueOf(size[1]);
                    if (BitmapUtil.getLongImageType(getContext(), width, height) > 0) {
                        gifTag.setVisibility(View.VISIBLE);
                        gifTag.setImageResource(R.drawable.icon_image_long);
                        loadBigImage = true;
                    } else {
                        gifTag.setVisibility(View.GONE);
                    }
                }
            }
        }
        imageUrl = ImageUrlUtil.getFullUrl(mediaList.get(0).getFilePath(), AppUrls.currentDomain);


        myImageView.setRealMovieWidth(0);
        myImageView.setRealMovieHeight(0);

        // Pixel bounds: height at most 200dp, long-image width 120dp, and available width equal to
        // the screen width less 102dp.
        int defaultMaxHeight = DensityUtil.dip2px(getContext(), 200);
        int minHeight = DensityUtil.dip2px(getContext(), 120);
        int itemWidth = KeyboardUtil2.getScreenWidth(getContext()) - DensityUtil.dip2px(getContext(), 102);
        // GIFs keep the full-file URL, while other images load the thumbnail URL.
        if (!isGif) {
            imageUrl = ImageUrlUtil.getThumbnailUrl(imageUrl);
        }
        // Any failure here (missing size, no comma, a non-numeric part) falls back to a 200dp
        // square. Otherwise the real size is multiplied by BitmapUtil.getScaleRatio's result; a
        // ratio of 0.5 turns 800x400 into 400x200.
        try {
            String s = mediaList.get(0).getImageSize();
            int imageRealWidth = (int) (Integer.parseInt(s.split(",")[0]) * 1.0f);
            int imageRealHeight = (int) (Integer.parseInt(s.split(",")[1]) * 1.0f);
            float size = BitmapUtil.getScaleRatio(itemWidth, defaultMaxHeight, imageRealWidth, imageRealHeight);
            // Long images get a fixed box, 120dp wide and 200dp tall and cropped from the center,
            // whatever their real size.
            if (loadBigImage) {
                myImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                myImageView.setRealMovieWidth(minHeight);
                myImageView.setRealMovieHeight(defaultMaxHeight);
            } else {
                myImageView.setRealMovieWidth((int) (imageRealWidth * size));
                myImageView.setRealMovieHeight((int) (imageRealHeight * size));
            }
        } catch (Exception e) {
            myImageView.setRealMovieWidth(DensityUtil.dip2px(getContext(), 200));
            myImageView.setRealMovieHeight(DensityUtil.dip2px(getContext(), 200));
        }
        myImageView.requestLayout();

        // Loads at the size MyImageView reports after the dimensions set above.
        ImageLoader.getInstance().loadImageWithSize(getContext(),
                myImageView, imageUrl, myImageView.getWidgetWidth(), myImageView.getWidgetHeight());
        myImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaList.get(0).getFileType() != 5) { //处理视频位置的图片往图片预览
                    SocialActivityLauncher.openTouchGalleryDefault(getContext(), info.getMediaList(), 0, TouchGalleryActivity.TYPE_PREVIEW);
                }
            }
        });
    }

    /**
     * Shows the video section when the first media item is type 5 or 4, or the audio section for
     * type 3. An empty list or any other type hides both and leaves whatever bindMediaList set.
     */
    private void bindVideo(final VirtualHomePostInfo info, View singleView, View recyclerContainer, View rootView, View audioView) {
        if (info.getMediaList() == null || info.getMediaList().size() <= 0) {
            if (rootView.getVisibility() == VISIBLE)
                rootView.setVisibility(GONE);
            if (audioView.getVisibility() == VISIBLE)
                audioView.setVisibility(GONE);
        } else {
            final MediaResource ms = info.getMediaList().get(0);
            // The grid and single-image views are hidden here, so for these types bindVideo
            // overrides what bindMediaList showed just before.
            if (ms.getFileType() == 5 || ms.getFileType() == 4) {//视频
                if (audioView.getVisibility() == VISIBLE)
                    audioView.setVisibility(GONE);
                if (singleView.getVisibility() == VISIBLE)
                    singleView.setVisibility(GONE);
                if (recyclerContainer.getVisibility() == VISIBLE)
                    recyclerContainer.setVisibility(GONE);

                rootView.setVisibility(VISIBLE);
                FrameLayout root = findViewById(R.id.fl_root);
                root.setVisibility(View.VISIBLE);
                TextView fileTime = findViewById(R.id.file_time);
                fileTime.setVisibility(View.VISIBLE);
                long time = ms.getFileTime();
                // A non-positive duration hides the label. Otherwise time/60 and time%60 form the
                // two fields, each passed through DateUtil.padTwoDigits; 125 gives 2 and 5.
                if (time <= 0) {
                    fileTime.setVisibility(View.GONE);
                } else {
                    int hour = (int) time / 60;
                    int minute = (int) time % 60;
                    fileTime.setText(DateUtil.padTwoDigits(hour) + ":" + DateUtil.padTwoDigits(minute));
                }
                ImageView videoImageView = findViewById(R.id.iv_video);
                ImageLoader.getInstance().loadImage(getContext(), videoImageView
                        , ImageUrlUtil.getFullUrl(ms.getFileImagePath(), AppUrls.currentDomain));
                // A click opens the video through openSimpleShare, with the first item's cover
                // image and the post title.
                root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String video;
                        // For a priced post that is not bought and not the viewer's own, with
                        // seeMp4 > 0, the first item's file is used. Otherwise a second media
                        // item, if present, supplies the video path, else the first item's path is
                        // used.
                        if (info.getPrice() > 0 && info.getSeeMp4() > 0 && !info.isBuyFlag() && info.getSender().getAccountId() != AccountManager.getInstance().getAccountId()) {
                            video = ImageUrlUtil.getFullUrl(ms.getFilePath(), AppUrls.currentDomain);
                            SocialActivityLauncher.openSimpleShare(getContext(),
                                    ImageUrlUtil.getFullUrl(video, AppUrls.currentDomain)
                                    , ImageUrlUtil.getFullUrl(ms.getFileImagePath(), AppUrls.currentDomain), info.getTitle());
                        } else {
                            if (info.getMediaList().size() > 1) {
                                video = ImageUrlUtil.getFullUrl(info.getMediaList().get(1).getFilePath(), AppUrls.currentDomain);
                            } else {
                                video = ImageUrlUtil.getFullUrl(ms.getFilePath(), AppUrls.currentDomain);
                            }
                            SocialActivityLauncher.openSimpleShare(getContext(),
                                    ImageUrlUtil.getFullUrl(video, AppUrls.currentDomain)
                                    , ImageUrlUtil.getFullUrl(ms.getFileImagePath(), AppUrls.currentDomain), info.getTitle());
                        }
                    }
                });

            } else if (ms.getFileType() == 3) {
                // Audio leaves only the audio section visible; the video, single-image and grid
                // sections are hidden.
                if (rootView.getVisibility() == VISIBLE)
                    rootView.setVisibility(GONE);
                if (singleView.getVisibility() == VISIBLE)
                    singleView.setVisibility(GONE);
                if (recyclerContainer.getVisibility() == VISIBLE)
                    recyclerContainer.setVisibility(GONE);
                audioView.setVisibility(VISIBLE);
                SeekBar progress = findViewById(R.id.progress);
                TextView total = findViewById(R.id.total);
            } else {
                if (rootView.getVisibility() == VISIBLE)
                    rootView.setVisibility(GONE);
                if (audioView.getVisibility() == VISIBLE)
                    audioView.setVisibility(GONE);
            }
        }
    }

    /**
     * Binds one post into the card; null hides the whole card.
     */
    public void setData(VirtualHomePostInfo info) {
        if (info == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        ViewStub singleStub = (ViewStub) findViewById(R.id.singleViewStub);
        ViewStub recyclerStub = (ViewStub) findViewById(R.id.recyclerViewStub);
        ViewStub rootStub = (ViewStub) findViewById(R.id.rootViewStub);
        ViewStub audioStub = (ViewStub) findViewById(R.id.audioViewStub);
        ViewStub topicStub = (ViewStub) findViewById(R.id.topicViewStub);
        // ViewStub.inflate removes the stub from the layout, so findViewById returns null for it
        // after the first call. The null checks on the cached fields keep each stub from being
        // inflated twice.
        if (null == singleView) singleView = singleStub.inflate();
        if (null == recyclerContainer) recyclerContainer = recyclerStub.inflate();
        if (null == rootView) rootView = rootStub.inflate();
        if (null == audioView) audioView = audioStub.inflate();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_feed);
        View space = findViewById(R.id.cardViewGl);
        // Copies the left margin to the right so the card's horizontal margins match.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) space.getLayoutParams();
        int margin = layoutParams.leftMargin;
        layoutParams.rightMargin = margin;
        space.requestLayout();
        TextView titleTxt = findViewById(R.id.titleTxt);
        TextView contentTxt = findViewById(R.id.tv_content);

        // Everything starts hidden, so a reused card keeps nothing from the previous post.
        singleView.setVisibility(View.GONE);
        recyclerContainer.setVisibility(View.GONE);
        rootView.setVisibility(View.GONE);
        audioView.setVisibility(View.GONE);
        titleTxt.setVisibility(View.GONE);
        contentTxt.setVisibility(View.GONE);

        // Only one kind of content is shown. A non-empty title returns before the body, and a
        // non-empty body returns before media binding, so media is bound only when both are empty.
        String title = info.getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleTxt.setVisibility(VISIBLE);
            titleTxt.setText(title);
            return;
        }

        String content = info.getContent();
        if (!TextUtils.isEmpty(content)) {
            contentTxt.setVisibility(VISIBLE);
            contentTxt.setText(content);
            return;
        }


        // Order matters: bindVideo runs last and can replace what bindMediaList showed.
        bindMediaList(info, singleView, recyclerContainer, rootView);
        bindVideo(info, singleView, recyclerContainer, rootView, audioView);
    }

    /**
     * Every constructor inflates the layout, so setData can follow any of them.
     */
    public CusMiniPostInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateLayout();
    }

    public CusMiniPostInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.inflateLayout();
    }
}
