/*
 * Shows a row of overlapping round avatars taken from contacts. setData and setLogos reduce the
 * contacts to at most max logo paths, and showLogos rebuilds the children from those paths using
 * the size from logoSizeDp. Subclasses therefore change the limit by calling setLogos and the size
 * by overriding logoSizeDp.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.image.CircleImg;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一排相互叠压的圆形头像（例如"等 N 个人脉朋友关注"前面的头像）。
 */
public class LinearMultiLogoView extends LinearLayout {
    /** setData 时最多显示的头像数 */
    protected static final int DEFAULT_MAX = 5;

    public LinearMultiLogoView(Context context) {
        super(context);
        init();
    }

    public LinearMultiLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    protected int dp(float value) {
        // Rounds to the nearest pixel: at density 1.5, 22 dp is 33 and 22.5 dp would become 34.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5F);
    }

    public void setData(ArrayList<CloudContact> contacts) {
        setLogos(contacts, DEFAULT_MAX);
    }

    public void setLogos(ArrayList<CloudContact> contacts, int max) {
        ArrayList<String> urls = new ArrayList<>();
        if (contacts != null) {
            // A null list yields no paths, which clears the row.
            for (int i = 0; i < contacts.size() && i < max; i++) {
                urls.add(contacts.get(i).getLogo());
            }
        }
        showLogos(urls);
    }

    /**
     * 头像尺寸（dp），子类可改。
     */
    protected int logoSizeDp() {
        return 22;
    }

    protected void showLogos(List<String> urls) {
        // Clears the old avatars so each call shows only the given paths.
        removeAllViews();
        // At density 2 the default 22 dp gives 44 px; each later avatar shifts left by 44 / 3 = 14
        // px, so five avatars span 220 - 56 = 164 px.
        int size = dp(logoSizeDp());
        for (int i = 0; i < urls.size(); i++) {
            CircleImg logo = new CircleImg(getContext());
            logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) {
                // 后一个压住前一个的三分之一
                lp.leftMargin = -size / 3;
            }
            addView(logo, lp);
            ImageLoader.getInstance().display(getContext(), logo, ImageUrlUtil.getAbsoluteUrl(urls.get(i)));
        }
    }
}
