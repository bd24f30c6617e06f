/*
 * Shows either a swipeable image banner or a single video player with a duration label, never both
 * at once. setImageMediaResourceList hides the video frame and feeds the banner, while setVideo
 * hides the banner and sets up the player. The banner's adapter and this view share one mediaList,
 * so new images reach onBindView by refilling that list and calling setDatas. The hosting Context
 * must be a LifecycleOwner, because initView casts it when it registers the banner's lifecycle
 * observer.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import app.constants.AppUrls;

import com.calnonia.core.model.MediaResource;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.MediaImageBinder;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.video.JZVideo.JzvdStdVolumeAfterFullscreen;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;

public class CusPicAndVideoBrowserView extends FrameLayout {
    private MediaImageBinder mediaLoader;
    private Banner banner;
    private BannerImageAdapter adapter;
    /**
     * Raw list shared with the adapter built in initView. It is cleared and refilled in place
     * rather than replaced, so the adapter keeps seeing the same instance.
     */
    private ArrayList mediaList = new ArrayList<>();
	private View videoFrame;

    public CusPicAndVideoBrowserView(Context context) {
        super(context);
        initView();
    }

    public CusPicAndVideoBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusPicAndVideoBrowserView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_pic_and_video_browser, this);
        mediaLoader = new MediaImageBinder();

        banner = (Banner) findViewById(R.id.banner);
        adapter = new BannerImageAdapter<MediaResource>(mediaList) {
            @Override
            public void onBindView(BannerImageHolder holder, MediaResource mediaResource, int position, int size) {
                // With one image or none, the binder gets only the current item. With several, it
                // also gets the whole list as an array, so three images pass a three-element array
                // alongside the current one.
                if (size <= 1) {

                    mediaLoader.bindMedia(getContext(), mediaResource,
                            holder.imageView);
                } else {
                    mediaLoader.bindMedia(getContext(), mediaResource,
                            holder.imageView,
                            (MediaResource[]) mediaList.toArray(new MediaResource[0]));
                }
            }
        };
        // The LifecycleOwner cast below throws ClassCastException when the view is inflated from a
        // context that is not a LifecycleOwner.
        banner.isAutoLoop(false)//自动轮播
                .setAdapter(adapter, false)
                .addBannerLifecycleObserver((LifecycleOwner) getContext())
				.setIndicator(new CircleIndicator(getContext()),true);

		videoFrame = findViewById(R.id.video_frame);
		// Starts hidden, so a freshly inflated view shows only the banner until setVideo is
		// called.
		videoFrame.setVisibility(GONE);
    }

    /**
     * Passes bottomBound to the binder's setDisplayWidth; onBindView uses the same binder for
     * every image.
     */
    public void setBottomBound(int bottomBound) {
        mediaLoader.setDisplayWidth(bottomBound);
    }

    public void setImageMediaResourceList(ArrayList<MediaResource> mmlist) {
		videoFrame.setVisibility(GONE);
		banner.setVisibility(VISIBLE);
        // Copies into the shared list before setDatas, so the adapter and the array built in
        // onBindView both see the new items. mmlist must not be null, because addAll would throw.
        mediaList.clear();
        mediaList.addAll(mmlist);
        banner.setDatas(mediaList);
    }

    public void setTopBound(int imageSourceType) {
        mediaLoader.setSourceType(imageSourceType);
    }

    public void setVideo(MediaResource mediaResource) {
		banner.setVisibility(GONE);
		videoFrame.setVisibility(VISIBLE);
        // The player sits inside video_frame. It is set to start only in full-screen, given the
        // file path joined to AppUrls.currentDomain, and then reset after setUp.
        JzvdStdVolumeAfterFullscreen jc = findViewById(R.id.my_watch_video);
        jc.setOnlyFullScreenModeWhenStart(true);
        jc.setUp(ImageUrlUtil.buildUrl(mediaResource.getFilePath(),
                AppUrls.currentDomain), "", 0, mediaResource.getImageSize());
        jc.reset();
        final TextView duration = findViewById(R.id.file_time);
        duration.setVisibility(View.VISIBLE);
        // The label is shown first and hidden only when there is no positive duration. Seconds
        // become minutes and seconds, each passed through DateUtil.padTwoDigits, so 125 gives min
        // 2 and sec 5. The int cast truncates values beyond int range.
        long time = mediaResource.getFileTime();
        if (time <= 0) {
            duration.setVisibility(View.GONE);
        } else {
            int timeS = (int) time;
            int min = timeS / 60;
            int sec = timeS % 60;
            duration.setText(DateUtil.padTwoDigits(min) + ":" + DateUtil.padTwoDigits(sec));
        }

        jc.posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().loadImage(getContext(),
                jc.posterImageView, ImageUrlUtil.buildImageUrl(mediaResource.getFileImagePath()));

        // The duration label hides while playing and comes back on completion if it has a duration.
        jc.setOnVideoStateChangeListener(new JzvdStdVolumeAfterFullscreen.OnVideoStateChangeListener() {
            @Override
            public void onStart() {
                duration.setVisibility(View.GONE);
            }

            @Override
            public void onComplete() {
                duration.setVisibility(time > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }
}
