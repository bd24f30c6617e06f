/*
 * Shows a contact avatar with an optional corner image and opens a detail screen when tapped. The
 * constructor inflates the layout into this view and looks up both images. Every bind call ends in
 * bindLogoFull, which loads the avatar URL or a default, picks the corner colour from extField,
 * installs click handlers when asked and can resize the avatar, the corner and the whole view.
 * roomId, srcRoomId and sourceType are read when the tap happens, not at bind time, so their
 * setters may be called before or after binding.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.util.AppRouter;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class LXContactLogo extends RelativeLayout {

    protected CircularImage logoImage;
    protected CircularImage cornerImage;

    public Context context;
    private RelativeLayout rootView;

    public LXContactLogo(Context context) {
        this(context, null);
    }

    public LXContactLogo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LXContactLogo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(LayoutIds.cus_contact_logo, this);
        // rootView is this view itself, so applyLogoSize sets the size of the whole component
        // inside its own parent.
        this.rootView = this;

        this.logoImage = (CircularImage) this
                .findViewById(ViewIds.img_contact_logo);
        cornerImage = (CircularImage) this
                .findViewById(ViewIds.img_contact_corner);
    }

    /**
     * @param isHasCorner 是否需要男女生角标显示，true=需要显示
     */
    public void bindLogo(final long targeExpertId, final long targetId,
                         String headImg, boolean isHasCorner) {
        // The defaults here are logoSizeDp 0, which keeps the layout's size, needOnClick true, and
        // extField 0, which gives the white corner.
        bindLogoFull(targeExpertId, targetId, headImg, isHasCorner, 0, true, 0);
    }

    public void bindLogoClickable(final long targeExpertId, final long targetId,
                                  String headImg, boolean isHasCorner, boolean needOnClick) {
        bindLogoFull(targeExpertId, targetId, headImg, isHasCorner, 0, needOnClick, 0);
    }

    /**
     * 完整绑定方法：支持自定义尺寸和扩展字段
     *
     * @param targeExpertId 未使用
     * @param targetId 目标ID
     * @param headImg 头像URL
     * @param isHasCorner 是否显示角标
     * @param logoSizeDp logo尺寸（dp），0表示使用默认尺寸
     * @param needOnClick 是否设置点击事件
     * @param extField 扩展字段，用于区分角标：1=男生角标，2=女生角标，其他=白色
     */
    public void bindLogoFull(final long targeExpertId, final long targetId,
                             String headImg, boolean isHasCorner, int logoSizeDp, boolean needOnClick, int extField) {
        // A blank headImg shows the default avatar drawable and skips the network load.
        if (StringUtil.isNotBlank(headImg)) {
            ImageLoader.getInstance().display(context, logoImage,
                    ImageUrlUtil.toImageUrl(headImg));
        } else {
            logoImage.setImageResource(DrawableIds.default_boy);
        }

        // 根据 extField 显示不同的角标
        if (isHasCorner) {
            // The corner colour only matters when isHasCorner is true. Any extField other than 1
            // or 2, including 0, gives white.
            if (extField == 1) { // 男生
                cornerImage.setImageResource(ColorRes.public_sex_corner_boy);
            } else if (extField == 2) { // 女生
                cornerImage.setImageResource(ColorRes.public_sex_corner_girl);
            } else { // 默认白色
                cornerImage.setImageResource(ColorRes.white);
            }
            cornerImage.setVisibility(View.VISIBLE);
        } else {
            cornerImage.setVisibility(View.GONE);
        }
        if (needOnClick) {
            // The detail-opening click is only installed for a positive targetId.
            if (targetId > 0) {
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            getmClickListener();
                            // A nonzero roomId opens the group-member detail. Otherwise the
                            // room-account detail opens with srcRoomId and sourceType, which
                            // defaults to "4". Any exception thrown while navigating is caught and
                            // printed, not passed on.
                            if (roomId != 0) {
                                AppRouter.openGroupMemberDetail(context, roomId, targetId);
                            } else {
                                AppRouter.openRoomAccountDetail(context, srcRoomId, targetId, sourceType);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


            // For a targetId of zero or below, the long press returns true and so consumes the
            // gesture, which stops a click from also firing after it.
            if (targetId <= 0) {
                this.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        getmLongClickListener();
                        return true;
                    }
                });

                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getmClickListener();
                    }
                });
            }
        }

        // 处理自定义尺寸
        if (logoSizeDp > 0) {
            // The resize runs only for a positive logoSizeDp, so 0 keeps the sizes set in the
            // inflated layout.
            applyLogoSize(logoSizeDp, logoSizeDp);
        }
    }

    /**
     * 动态设置 Logo 尺寸，并相应调整角标和外框
     */
    private void applyLogoSize(int widthDp, int heightDp) {
        // 内部 Logo 尺寸
        int logoWidthPx = DensityUtil.dpToPx(context, widthDp);
        int logoHeightPx = DensityUtil.dpToPx(context, heightDp);

        // 角标尺寸：比 Logo 大 4dp
        int cornerWidthPx = DensityUtil.dpToPx(context, widthDp + 4);
        int cornerHeightPx = DensityUtil.dpToPx(context, heightDp + 4);

        // 外框尺寸：比角标再大 4dp
        int outerWidthPx = DensityUtil.dpToPx(context, widthDp + 4 + 4);
        int outerHeightPx = DensityUtil.dpToPx(context, heightDp + 4 + 4);

        // 修改 logoImage 布局参数（居中）
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(logoWidthPx, logoHeightPx);
        // Only the logo gets CENTER gravity; the corner params keep their default gravity.
        logoParams.gravity = android.view.Gravity.CENTER;
        logoImage.setLayoutParams(logoParams);

        // 修改 cornerImage 布局参数
        FrameLayout.LayoutParams cornerParams = new FrameLayout.LayoutParams(cornerWidthPx, cornerHeightPx);
        cornerImage.setLayoutParams(cornerParams);

        // 修改 rootView 布局参数
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(outerWidthPx, outerHeightPx);
        // These new RelativeLayout params replace the params this view had in its parent, margins
        // and rules included.
        rootView.setLayoutParams(rootParams);
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * This is the source type passed to the room-account detail until setSourceType changes it.
     */
    private String sourceType = "4";

    public long getSrcRoomId() {
        return srcRoomId;
    }

    public void setSrcRoomId(long srcRoomId) {
        this.srcRoomId = srcRoomId;
    }

    private long srcRoomId;

    public void setRoomId(long roomId) {

        this.roomId = roomId;
    }

    /**
     * A value of 0 routes taps to the room-account detail rather than the group-member detail.
     */
    private long roomId;

    public ClickListener getmClickListener() {
        return null;
    }

    public void setmClickListener(ClickListener listener) {
    }

    public LongClickListener getmLongClickListener() {
        return null;
    }

    public void setmLongClickListener(LongClickListener listener) {
    }

    public interface LongClickListener {

    }

    public interface ClickListener {

    }
}
