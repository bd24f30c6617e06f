/*
 * Shows a round logo image with an optional ring drawn by a second ImageView. loadLogo and
 * loadLogoByPath hand the URL to ImageLoader for the CircularImage and then pick the ring drawable
 * from an int type, where type 4 or any unlisted value hides the ring. The getters and setters
 * swap the field references those loaders use.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

public class CircularLogoImage extends LinearLayout {
    private CircularImage logoImg;
    private ImageView edgeImg;

    public CircularLogoImage(Context context) {
        this(context, null);
    }

    public CircularLogoImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularLogoImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.view_circular_logo, this);
        logoImg = (CircularImage) v.findViewById(R.id.circularLogoImg);
        edgeImg = (ImageView) v.findViewById(R.id.edgeImg);
    }

    /**
     * 设置背景
     * 不设置背景时，设置为4
     */
    private void setImgBackgroundByType(int type) {
        // Made visible first so that a ring hidden by an earlier type 4 call reappears when a
        // drawing type follows.
        edgeImg.setVisibility(VISIBLE);
        switch (type) {
            // Types 0 to 3 and 5 to 9 each select a ring drawable; e.g. type 1 draws the yellow
            // circle, while type 12 falls to default and hides it.
            case 0:
                edgeImg.setBackgroundResource(R.drawable.colorful_circle_25dp);
                break;
            case 1:
                edgeImg.setBackgroundResource(R.drawable.color_yellow_circle_25dp);
                break;
            case 2:
                edgeImg.setBackgroundResource(R.drawable.logo_border_concern_person_said);
                break;
            case 3:
                edgeImg.setBackgroundResource(R.drawable.color_white_circle_25dp);
                break;
            case 4:
                edgeImg.setVisibility(GONE);
                break;
            case 5:
                edgeImg.setBackgroundResource(R.drawable.ic_item_map_yellow);
                break;
            case 6:
                edgeImg.setBackgroundResource(R.drawable.ic_item_map_red);
                break;
            case 7:
                edgeImg.setBackgroundResource(R.drawable.ic_item_map_green);
                break;
            case 8:
                edgeImg.setBackgroundResource(R.drawable.ic_item_map_blue);
                break;
            case 9:
                edgeImg.setBackgroundResource(R.drawable.ic_item_map_orange);
                break;
            default:
                edgeImg.setVisibility(GONE);
                break;
        }
        // Visibility may have switched between VISIBLE and GONE, which changes this view's
        // content, hence the relayout.
        requestLayout();
    }

    /**
     * 加载用户logo
     *
     * @param type    外边框类型
     *                多彩色边->0
     *                ...
     *                不设置边框背景->4
     */
    public void loadLogo(Activity activity, String logoUrl, int type) {
        // Returns without loading when the context is null or either view reference was cleared
        // through a setter.
        if (activity == null || logoImg == null || edgeImg == null) {
            return;
        }
        ImageLoader.getInstance().display(activity, logoImg, logoUrl);
        this.setImgBackgroundByType(type);
    }

    public void loadLogoByPath(Context mContext, String logoUrl, int type) {
        if (mContext == null || logoImg == null || edgeImg == null) {
            return;
        }
        // Unlike loadLogo, the path is first turned into a URL by ImageUrlUtil.buildUrl.
        ImageLoader.getInstance().display(mContext, logoImg, ImageUrlUtil.buildUrl(logoUrl));
        this.setImgBackgroundByType(type);
    }


    /**
     * Despite the name, returns the ring ImageView, not the logo.
     */
    public ImageView getmImg() {
        return edgeImg;
    }

    /**
     * Only replaces the field; the new view is not added to this layout, and later ring updates go
     * to it instead.
     */
    public void setmImg(ImageView mImg) {
        this.edgeImg = mImg;
    }

    public CircularImage getmLogoImg() {
        return logoImg;
    }

    public void setmLogoImg(CircularImage mLogoImg) {
        this.logoImg = mLogoImg;
    }

}
