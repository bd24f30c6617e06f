/*
 * Shows a compact header with a contact's avatar, name and popularity score. Construction inflates
 * the layout and caches the child views, or draws a gray placeholder in the layout editor. setData
 * then stores the contact, fills the views and registers this bar as the click listener for the
 * avatar, the score label and the five degree frames. onClick acts on avatar taps, opening a
 * full-size preview of the stored contact's logo.
 */
package com.calnonia.socialconnect.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.BusinessCard;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;

import java.util.ArrayList;

import app.chat.media.ImagePreview;

public class CusUserPopularityBar extends RelativeLayout implements View.OnClickListener {
    private CusPersonLogoView logoView;
    private TextView nameText;
    private View firstPart;
    private TextView popularityText;

    private ArrayList frameViews = new ArrayList();
    private ArrayList degreeTexts = new ArrayList();
    private Context context;
    private CloudContact contact;

    /**
     * Each constructor branches on isInEditMode: the editor gets the placeholder, and a running
     * app inflates the real layout once.
     */
    public CusUserPopularityBar(Context context) {
        super(context);
        if (isInEditMode()) {
            createEditPreview(context);
        } else {
            initViews(context);
        }
    }

    /**
     * Inflates into this view and caches its children; the five frames and their count labels are
     * kept in d1..d5 order.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_user_popularity_bar, this);
        this.logoView = (CusPersonLogoView) this.findViewById(R.id.user_info_logo);
        nameText = (TextView) this.findViewById(R.id.tv_name);
        firstPart = this.findViewById(R.id.part_1);
        popularityText = (TextView) findViewById(R.id.personal_hot_rate);

        frameViews.add(findViewById(R.id.d1_frame));
        frameViews.add(findViewById(R.id.d2_frame));
        frameViews.add(findViewById(R.id.d3_frame));
        frameViews.add(findViewById(R.id.d4_frame));
        frameViews.add(findViewById(R.id.d5_frame));

        degreeTexts.add(findViewById(R.id.d1));
        degreeTexts.add(findViewById(R.id.d2));
        degreeTexts.add(findViewById(R.id.d3));
        degreeTexts.add(findViewById(R.id.d4));
        degreeTexts.add(findViewById(R.id.d5));
    }

    /**
     * Design-time placeholder: a full-width, 100dp-tall gray bar labelled with the class name.
     */
    private void createEditPreview(Context context) {
        setGravity(Gravity.CENTER);
        TextView t = new TextView(context);
        t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 100.0F)));
        t.setGravity(Gravity.CENTER);

        t.setText(getClass().getSimpleName());
        t.setTextColor(Color.WHITE);
        t.setBackgroundColor(Color.GRAY);

        addView(t);
    }

    private void applyLayout() {

    }

    /**
     * contact is assigned by setData before this listener is wired, so it is set whenever an
     * avatar tap arrives. getContext must be an Activity for the preview cast.
     */
    @Override
    public void onClick(View v) {
        if (v == logoView) {
            ImagePreview.show((Activity) getContext(), ImageUrlUtil.toOriginalUrl(contact.getLogo())
                    , ImageUrlUtil.toThumbnailUrl(contact.getLogo()), 1, 1
                    , logoView.getImageView(), 0, KeyboardUtil2.getStatusBarHeight(getContext()));
        }
    }

    /**
     * contact is stored before the listeners are wired so onClick can read it.
     */
    public void setData(CloudContact contact) {
        this.contact = contact;
        logoView.setOnClickListener(this);
        applyLayout();

        logoView.showContact(contact);
        nameText.setText(contact.getName());
        BusinessCard businessCard = contact.getBusinessCard();
        if (businessCard != null && contact.getAuthFlag() == 1) {
            TextUtils.isEmpty(businessCard.getAuthField()); //认证领域
            TextUtils.isEmpty(businessCard.getAuthIndustry()); //认证行业
        }
        // Shows the raw interact score after the prefix, for example 350 gives "人气值：350", with no
        // formatting applied.
        popularityText.setText("人气值：" + contact.getInteractScore());
        popularityText.setOnClickListener(this);
        for (int i = 0; i < frameViews.size(); i++) {
            ((View) frameViews.get(i)).setOnClickListener(this);
        }
    }

    /**
     * Same edit-mode branch as the other constructors, used when the bar is inflated from XML.
     */
    public CusUserPopularityBar(Context context, AttributeSet set) {
        super(context, set);
        if (isInEditMode()) {
            createEditPreview(context);
        } else {
            initViews(context);
        }
    }

    public CusUserPopularityBar(Context context, AttributeSet set, int defStyleAttr) {
        super(context, set, defStyleAttr);
        if (isInEditMode()) {
            createEditPreview(context);
        } else {
            initViews(context);
        }
    }
}
