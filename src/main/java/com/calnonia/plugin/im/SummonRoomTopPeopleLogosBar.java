/*
 * Custom LinearLayout that inflates a bar showing a room creator's logo and name beside a
 * TwoLinesLogoView of online people's logos. setCreatorData hides the creator frame and lets the
 * logo view center its children when the member is null. Otherwise it shows the creator's name and
 * logo and turns centering off. setOnlinePeopleLogos passes the URL list to the logo view together
 * with CircularImage.class.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.TwoLinesLogoView;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.util.ImageLoader;

import java.util.ArrayList;

import app.ids.LayoutIds;
import app.ids.ViewIds;

public class SummonRoomTopPeopleLogosBar extends LinearLayout {

    private CircularImage creatorLogo;
    private TextView creatorName;
    private TwoLinesLogoView onlineLogos;
    private View creatorFrame;

    private Context context;

    /**
     * Only a Context constructor exists, so the bar must be created in code; inflating it from XML
     * would need a constructor that also takes an AttributeSet.
     */
    public SummonRoomTopPeopleLogosBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflating with this bar as the root attaches the children to it, which is why the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(LayoutIds.layout_summon_room_top_people_logos_bar, this);
        creatorName = findViewById(ViewIds.creator_name);
        creatorLogo = findViewById(ViewIds.creator_logo);
        onlineLogos = findViewById(ViewIds.summon_logos);
        // The logo view is set up as display only: it takes no clicks and has no right button.
        onlineLogos.setAllowClick(false);
        onlineLogos.setIsRightButtonAlwaysShow(false);
        onlineLogos.setNeedRightButton(false);
        creatorFrame = findViewById(ViewIds.creator_frame);
    }

    public void setCreatorData(GroupMember member){
        if(member == null){
            creatorFrame.setVisibility(GONE);
            onlineLogos.setAutoCenterChildren(true);
        } else {
            creatorFrame.setVisibility(VISIBLE);
            onlineLogos.setAutoCenterChildren(false);
            creatorName.setText(member.getName());
            ImageLoader.getInstance().display(context,creatorLogo,member.getLogo());
        }

    }

    public void setOnlinePeopleLogos(ArrayList<String> logoUrls){
        onlineLogos.setData(logoUrls,null, CircularImage.class,null,null);
    }
}
