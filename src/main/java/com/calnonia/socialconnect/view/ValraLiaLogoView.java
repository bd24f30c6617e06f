/*
 * An OddShapeLogo subclass that adds a centre-cropped image child sized by the caller and loads a
 * URL into it through ImageLoader. addLogoImage creates that child and must run before loadLogo,
 * which loads into the same child.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnonia.core.widget.view.OddShapeLogo;
import com.calnonia.util.ImageLoader;

public class ValraLiaLogoView extends OddShapeLogo {

    public ValraLiaLogoView(Context context) {
        super(context);
        initView();
    }

    public ValraLiaLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ValraLiaLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
    }

    private ImageView logoView;

    /**
     * Each call adds a new ImageView and the field points to the newest one; earlier ones remain
     * as children. Width and height are layout sizes in pixels.
     */
    public void addLogoImage(int width, int height, String imgUrl) {
        logoView = new ImageView(getContext());
        logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        logoView.setLayoutParams(params);
        addView(logoView);
        ImageLoader.getInstance().display(getContext(), logoView, imgUrl);

    }

    /**
     * logoView is null until addLogoImage has run.
     */
    public void loadLogo(String url) {

        ImageLoader.getInstance().display(getContext(), logoView, url);
    }
}
