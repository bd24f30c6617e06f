/*
 * Shows up to five contact logos and a group button from one inflated layout. init inflates the
 * layout, collects the five logo views in order and attaches a click handler to the button.
 * setLogos then shows one logo per contact and hides the remaining slots.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.calnonia.core.model.BaseContact;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;

import java.util.ArrayList;

public class TransGroupInfoView extends RelativeLayout {
    /**
     * Filled in order logo_1 to logo_5 by init, so contact i maps to slot i; stays empty in edit
     * mode.
     */
    private ArrayList logoViews = new ArrayList();
    private Context context;

    public TransGroupInfoView(Context context) {
        super(context);
        init(context);
    }

    public TransGroupInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TransGroupInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // In the layout editor nothing is inflated, so logoViews stays empty and setLogos loops
        // zero times.
        if (isInEditMode()) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.cus_trans_group_info_layout, this);
        logoViews.add(findViewById(R.id.logo_1));
        logoViews.add(findViewById(R.id.logo_2));
        logoViews.add(findViewById(R.id.logo_3));
        logoViews.add(findViewById(R.id.logo_4));
        logoViews.add(findViewById(R.id.logo_5));
        groupButton = findViewById(R.id.btn_trans_group);
        groupButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }


    /**
     * Walks the five slots, not the contacts: with 3 contacts, slots 0 to 2 load a logo and slots
     * 3 and 4 are hidden, and contacts past the fifth are ignored. Each slot is cast to
     * CircularImage.
     */
    public void setLogos(ArrayList<? extends BaseContact> contacts) {
        for (int i = 0; i < logoViews.size(); i++) {
            CircularImage logoView = (CircularImage) logoViews.get(i);
            if (i >= contacts.size()) {
                logoView.setVisibility(GONE);
            } else {
                logoView.setVisibility(VISIBLE);
                ImageLoader.getInstance().display(context, logoView, contacts.get(i).getLogo());
            }
        }
    }

    private View groupButton;

    public interface OnViewClickListener {

    }

    public void setOnViewClickListener(TransGroupInfoView.OnViewClickListener l) {

    }
}
