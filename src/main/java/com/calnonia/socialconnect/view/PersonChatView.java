/*
 * A 25dp by 25dp item view that shows a contact's logo, a role cover on it and an optional
 * face-to-face icon. bindData stores the CloudContact. setContent later parses a comma-separated
 * string and passes the stored contact to the logo view, so bindData is expected to run first;
 * otherwise the logo gets account id 0 and a null contact. getContent returns the last string
 * given to setContent, or an empty string before any call.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.AbsCustomView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.DensityUtil;

public class PersonChatView extends AbsCustomView {

    private CusPersonLogoView logoView;
    private ImageView faceIcon;
    private CloudContact contact;
    private String content = "";

    public PersonChatView(Context context) {
        super(context);
        initViews();
    }

    public PersonChatView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public PersonChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_last_chat_person_list_item_view, this);

        logoView = (CusPersonLogoView) findViewById(R.id.cus_person_logo_small);
        faceIcon = (ImageView) findViewById(R.id.chat_person_face_chat_icon);
    }

    @Override
    public void bindData(Object tag) {
        // Cast without a check, so the tag must be a CloudContact or null.
        this.contact = (CloudContact) tag;
    }

    @Override
    public void updateSelectedState(boolean show) {

    }

    @Override
    public CharSequence getContent() {
        return content;
    }

    @Override
    public int getWidgetHeight() {
        // The value is converted from dp, so the pixel size grows with screen density; at a
        // density of 3 it is 75px.
        return DensityUtil.dpToPx(getContext(), 25);
    }

    @Override
    public int getWidgetWidth() {
        return DensityUtil.dpToPx(getContext(), 25);
    }

    @Override
    public void setContent(CharSequence content) {
        // comma-separated: logo, face-to-face flag, optional verify state, optional active type
        this.content = content.toString();

        // The first two fields are required. With fewer than two, the index 1 lookup throws, and a
        // non-numeric second field throws NumberFormatException.
        String logo = content.toString().split(",")[0];
        int isFaceToFace = Integer.parseInt(content.toString().split(",")[1]);
        // The default of 3 matches neither 1 nor 2 below, so no cover role is set when this field
        // is missing.
        int isVerify = 3;
        if (this.content.split(",").length > 2) {
            isVerify = Integer.parseInt(this.content.split(",")[2]);
        }
        int activeType = 0;
        if (this.content.split(",").length > 3) {
            activeType = Integer.parseInt(this.content.split(",")[3]);
        }

        if (isFaceToFace == 2)
            faceIcon.setVisibility(View.VISIBLE);
        else
            faceIcon.setVisibility(View.GONE);

        logoView.showLogo(contact == null ? 0L : contact.getAccountId(), contact, logo);
        // Worked examples: "u,2,1,0" shows the face icon and sets cover role 2; "u,1,1,5" hides
        // the icon and sets role 1; "u,1,2" sets role 3; "u,1" sets no role.
        if (isVerify == 2)
            logoView.setCoverRole(3);
        else if(isVerify == 1) {
            if(activeType == 0)
                logoView.setCoverRole(2);
            else
                logoView.setCoverRole(1);
        }
    }
}
