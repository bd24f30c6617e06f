/*
 * Card for an AIRobotInfo. bind shows the sender's logo and name, plus three one-line fields
 * (industry, service area and provided area) with highlightText marked in each. Tapping the card
 * attaches the info to its sender and opens MineSocialCardAct with that sender under the extra key
 * "BUNDLE_CLOUDCONTACT". The fields are filled only by bind, and each call replaces the previous
 * click handler.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.HighLightKeyWordMultiLinesTextView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.MineSocialCardAct;
import com.calnonia.util.ActivityLauncher;

public class CusPersonRobotInfoView extends FrameLayout {

    /**
     * Constructor context, kept for building and launching the intent on tap.
     */
    private Context context;
    private CusPersonLogoView logoView;
    private CusAutoSizeNameAndRelationDegreeView nameView;
    private HighLightKeyWordMultiLinesTextView industryText;
    private HighLightKeyWordMultiLinesTextView serviceText;
    private HighLightKeyWordMultiLinesTextView resourceText;

    public CusPersonRobotInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CusPersonRobotInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public CusPersonRobotInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Inflates the simple-style layout into this view and caps each of the three keyword texts at
     * one line.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_person_robot_info_simple_style, this);
        logoView = findViewById(R.id.logo);
        nameView = findViewById(R.id.name);
        industryText = findViewById(R.id.tv_industry);
        industryText.setMaxLines(1);
        serviceText = findViewById(R.id.tv_service);
        serviceText.setMaxLines(1);
        resourceText = findViewById(R.id.tv_provide_resource);
        resourceText.setMaxLines(1);
    }

    /**
     * info must be non-null and have a sender, since both are read at once. The listener captures
     * this info, so a tap uses the info from the latest bind.
     */
    public void bind(final AIRobotInfo info, String highlightText) {
        logoView.showContact(info.getSender());
        nameView.setContactReadOnly(info.getSender(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);
        industryText.setKeyWordText(info.getIndustry(), highlightText);
        serviceText.setKeyWordText(info.getServiceArea(), highlightText);
        resourceText.setKeyWordText(info.getProvideArea(), highlightText);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, MineSocialCardAct.class);
                // Done at tap time so the sender passed on carries this robot info with it.
                info.getSender().setAiRobotInfo(info);
                i.putExtra("BUNDLE_CLOUDCONTACT", info.getSender());
                ActivityLauncher.startActivityFromContext(context, i);
            }
        });
    }
}
