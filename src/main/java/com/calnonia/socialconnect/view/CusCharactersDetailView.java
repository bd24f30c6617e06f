/*
 * A profile card for a contact's AI robot information. bindData fills the avatar and the name with
 * relation degree from the contact, then eight text fields from its AiRobotInfo, and finally shows
 * or hides a second section. Each empty field shows a grey "[未填写]" placeholder, and a filled field
 * gets back the colour captured from the industry view in init. setData is the shortcut that
 * always shows the second section.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

//人物小传：资料信息
public class CusCharactersDetailView extends FrameLayout {

    /**
     * Stored by every constructor before init, because the placeholder colour lookups in bindData
     * need it.
     */
    private Context context;
    private CusPersonLogoView logoView;
    private CusAutoSizeNameAndRelationDegreeView nameView;
    private TextView
            industryView,
            serviceView,
            provideResourceView,
            profileView,
            cityView,
            companyNameView,
            companyDutyView,
            schoolView;
    /**
     * The industry view's starting colours, reused for all eight fields, so a filled field shows
     * in that one style whatever the layout gave it.
     */
    private ColorStateList textColors;

    public CusCharactersDetailView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Inflates the layout and caches each field view. Later binds only change text and colour, so
     * the cached references stay valid.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_characters_detail_view, this);
        logoView = findViewById(R.id.logo);
        nameView = findViewById(R.id.name);
        industryView = (TextView) findViewById(R.id.tv_industry);
        serviceView = (TextView) findViewById(R.id.tv_service);
        provideResourceView = (TextView) findViewById(R.id.tv_provide_resource);
        profileView = (TextView) findViewById(R.id.tv_profile);
        cityView = (TextView) findViewById(R.id.tv_city);
        companyNameView = (TextView) findViewById(R.id.tv_company_name);
        companyDutyView = (TextView) findViewById(R.id.tv_company_duty);
        schoolView = (TextView) findViewById(R.id.tv_school);
        textColors = industryView.getTextColors();
    }

    /**
     * The same view can be bound again with new data: every field sets both its text and its
     * colour in each branch, so nothing from an earlier contact remains.
     */
    public void bindData(CloudContact cloudContact, boolean hidePersonSubValue) {
        // The robot info is dereferenced on every field without a null check, so the contact must
        // carry one.
        AIRobotInfo aiRobotInfo = cloudContact.getAiRobotInfo();
        logoView.showContact(cloudContact);
        nameView.setDegreeViewClickable(true);
        // The name uses the left mode and skips any request, working only with the contact passed
        // in.
        nameView.setContactNoRequest(cloudContact, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);

        // Each empty field gets a grey "[未填写]" placeholder. A field with a value gets the layout's
        // colour back, so a reused view drops the grey.
        if (StringUtil.isNotEmpty(aiRobotInfo.getIndustry())) {
            industryView.setTextColor(textColors);
            industryView.setText(aiRobotInfo.getIndustry());
        } else {
            industryView.setTextColor(ContextCompat.getColor(context, R.color.public_bg_color_999999));
            industryView.setText("[未填写]");
        }

        if (StringUtil.isNotEmpty(aiRobotInfo.getServiceArea())) {
            serviceView.setTextColor(textColors);
            serviceView.setText(aiRobotInfo.getServiceArea());
        } else {
            serviceView.setTextColor(ContextCompat.getColor(context, R.color.public_bg_color_999999));
            serviceView.setText("[未填写]");
        }

        if (StringUtil.isNotEmpty(aiRobotInfo.getProvideArea())) {
            provideResourceView.setTextColor(textColors);
            provideResourceView.setText(aiRobotInfo.getProvideArea());
        } else {
            provideResourceView.setTextColor(ContextCompat.getColor(context, R.color.public_bg_color_999999));
            provideResourceView.setText("[未填写]");
        }

        // The profile row shows the service description.
        if (StringUtil.isNotEmpty(aiRobotInfo.getServiceDes())) {
            profileView.setTextColor(textColors);
            profileView.setText(aiRobotInfo.getServiceDes());
        } else {
            profileView.setTextColor(ContextCompat.getColor(context, R.color.public_bg_color_999999));
            profileView.setText("[未填写]");
        }

        // City, company, duty and school follow the same rule as the fields above.
        if (StringUtil.isNotEmpty(aiRobotInfo.getCity())) {
            cityView.setTextColor(textColors);
            cityView.setText(aiRobotInfo.getCity());
        } else {
            cityView.setTextColor(ContextCompat.getColor(context, R.color.public_bg_color_999999));
            cityView.setText("[未填写]");
        }

        if (StringUtil.isNotEmpty(aiRobotInfo.getCompany())) {
            companyNameView.setTextColor(textColors);
            companyNameView.setText(aiRobotInfo.getCompany());
        } else {
            companyNameView.setTextColor(ContextCompat.getColor(context, R.color.public_bg_color_999999));
            companyNameView.setText("[未填写]");
        }

        if (StringUtil.isNotEmpty(aiRobotInfo.getDuty())) {
            companyDutyView.setTextColor(textColors);
            companyDutyView.setText(aiRobotInfo.getDuty());
        } else {
            companyDutyView.setTextColor(ContextCompat.getColor(context, R.color.public_bg_color_999999));
            companyDutyView.setText("[未填写]");
        }

        if (StringUtil.isNotEmpty(aiRobotInfo.getSchool())) {
            schoolView.setTextColor(textColors);
            schoolView.setText(aiRobotInfo.getSchool());
        } else {
            schoolView.setTextColor(ContextCompat.getColor(context, R.color.public_bg_color_999999));
            schoolView.setText("[未填写]");
        }

        // Hides the second section when requested and shows it again otherwise.
        findViewById(R.id.characters_part_2).setVisibility(hidePersonSubValue ? GONE : VISIBLE);
    }

    /**
     * Always passes false, so the second section is shown.
     */
    public void setData(CloudContact cloudContact) {
        bindData(cloudContact, false);
    }

    public CusCharactersDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CusCharactersDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
}
