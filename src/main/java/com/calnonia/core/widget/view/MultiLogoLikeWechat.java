/*
 * Shows a rounded group avatar that joins several image URLs into one image, arranged by
 * WechatLayoutManager. Loading needs the view's width, so URLs given before the first measure are
 * stored, and onMeasure replays them once a nonzero width is known. Later calls skip loading when
 * the URLs equal those last loaded. A separate flag image stays hidden until
 * setValraLiaFlag(true).
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import cn.mtjsoft.groupavatarslib.layout.WechatLayoutManager;

import com.calnonia.core.widget.roundRelativeLayou.RCRelativeLayout;
import com.calnonia.util.DensityUtil;

import java.util.Arrays;

import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class MultiLogoLikeWechat extends RCRelativeLayout {

    private ImageView singleImage;
    private ImageView valraLiaFlag;
    private String[] currentUrls;
    private int measuredWidth = 0;

    private int gapColorResId;

    public MultiLogoLikeWechat(Context context) {
        super(context);
        initView();
    }

    public MultiLogoLikeWechat(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MultiLogoLikeWechat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The corner radius is 5dp, converted to pixels.
        setRadius(DensityUtil.dpToPx(getContext(), 5.0F));
        setClipBackground(true);
        LayoutInflater.from(getContext()).inflate(LayoutIds.layout_multi_logo_like_wechat, this);
        singleImage = (ImageView) findViewById(ViewIds.single_img);
        valraLiaFlag = (ImageView) findViewById(ViewIds.watch_room_flag);
        valraLiaFlag.setVisibility(GONE);
    }

    private boolean isSameUrls(String[] newUrls) {
        // Null or empty arrays never count as a match, so they are never skipped as repeats.
        if (newUrls == null || currentUrls == null || newUrls.length == 0 || currentUrls.length == 0)
            return false;
        if (newUrls.length != currentUrls.length) return false;

        for (int i = 0; i < currentUrls.length; i++) {
            if (!currentUrls[i].equals(newUrls[i])) return false;
        }

        return true;
    }

    private void loadImages(String[] urls, boolean hasMeasureFromRecyclerView) {
        // 尚未测量出宽度时先保存，等 onMeasure 后再加载
        if (measuredWidth == 0) {
            // The array is stored even when it is null, so a null given here replaces any URLs
            // still waiting, and onMeasure then loads nothing.
            this.currentUrls = urls;
            return;
        }

        // The replay from onMeasure passes true to skip this check, because its URLs are the
        // stored ones and would otherwise always match and be skipped.
        if (!hasMeasureFromRecyclerView && isSameUrls(urls)) return;

        // urls 为空时不加载
        if (urls == null) return;

        currentUrls = urls;

        // A gapColorResId of 0 means unset and falls back to the default gap colour resource.
        DialogFactory.create(getContext())
                .setImageWidth(DensityUtil.pxToDp(getContext(), measuredWidth))
                .setLayoutManager(new WechatLayoutManager())
                .setRoundedRadius(0)
                .setBorderWidth(0)
                .setGap(2)
                .setBackgroundColor(gapColorResId == 0 ? ColorRes.public_bg_color_999999 : gapColorResId)
                .setPlaceholder(DrawableIds.app_default_search_logo_false_new)
                .setDatas(Arrays.asList(urls))
                .setImageView(singleImage)
                .load();
    }

    public void setImages(String[] urls, int i){
        loadImages(urls, false);
    }

    public void setValraLiaFlag(boolean flag){
        valraLiaFlag.setVisibility(flag ? VISIBLE : GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // alreadyHasW is taken before measuredWidth is updated, so the replay happens only on the
        // first measure with a nonzero width. A measure that yields zero leaves the URLs waiting
        // for the next pass.
        boolean alreadyHasW = measuredWidth != 0;
        measuredWidth = getMeasuredWidth();
        if (!alreadyHasW && currentUrls != null){
            loadImages(currentUrls, true);
        }
    }

    /**
     * The new colour is used from the next load on; images already shown keep the old gap colour.
     */
    public void setGapColorResId(int gapColorResId){
        this.gapColorResId = gapColorResId;
    }

    public void setImage(String[] images){
        loadImages(images, false);
    }
}
