/*
 * A summary card for a consulting person's profile: setData fills the avatar, name with relation
 * degree, rating bar, three text fields, score and price from a PersonConsult. Each empty text
 * field shows a grey "[未填写]" placeholder. The layout's own text colour, captured once in init, is
 * put back when a field has real content. The constructors store the Context that the placeholder
 * colour lookups need.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.core.model.PersonConsult;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

//人物小传：概要信息
public class CusCharactersBriefView extends FrameLayout {

    /**
     * Needed by ContextCompat.getColor for the grey placeholder colour.
     */
    private Context context;
    private CusPersonLogoView logoView;
    private CusAutoSizeNameAndRelationDegreeView nameView;
    private RatingBar ratingBar;
    private TextView
            industryView,
            serviceView,
            provideResourceView,
            scoreView,
            priceView;
    /**
     * The industry view's original colours, reused for all three text fields, so they are assumed
     * to share one style in the layout.
     */
    private ColorStateList textColors;

    public CusCharactersBriefView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Runs once per construction, so textColors is taken before any placeholder grey has been
     * applied.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_characters_brief_view, this);
        logoView = findViewById(R.id.logo);
        nameView = findViewById(R.id.name);
        ratingBar = (RatingBar) findViewById(R.id.ratingbar);
        industryView = (TextView) findViewById(R.id.tv_industry);
        serviceView = (TextView) findViewById(R.id.tv_service);
        provideResourceView = (TextView) findViewById(R.id.tv_provide_resource);
        scoreView = (TextView) findViewById(R.id.tv_score);
        priceView = (TextView) findViewById(R.id.tv_price);
        textColors = industryView.getTextColors();
    }

    /**
     * The sender is read from personConsult without a check, so it must be present for the avatar
     * and name.
     */
    public void setData(PersonConsult personConsult) {
        logoView.showContact(personConsult.getSender());
        nameView.setDegreeViewClickable(true);
        // A large width limit, so in practice the name is not cut short by this widget.
        nameView.setWidgetMaxWidthAndWrapContentMode(1000);
        nameView.setContactNoRequest(personConsult.getSender(), CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);
        // The rating bar takes a float, so the score is cast; the text score below is formatted
        // separately.
        ratingBar.setRating((float) personConsult.getScore());
        // Empty fields get a grey "[未填写]" placeholder. The filled branch restores the layout's
        // original text colour, so a reused view drops the grey when it later gets real text.
        if (StringUtil.isNotEmpty(personConsult.getIndustry())) {
            industryView.setTextColor(textColors);
            industryView.setText(personConsult.getIndustry());
        } else {
            industryView.setTextColor(ContextCompat.getColor(context, R.color.public_bg_color_999999));
            industryView.setText("[未填写]");
        }

        if (StringUtil.isNotEmpty(personConsult.getServiceArea())) {
            serviceView.setTextColor(textColors);
            serviceView.setText(personConsult.getServiceArea());
        } else {
            serviceView.setTextColor(ContextCompat.getColor(context, R.color.public_bg_color_999999));
            serviceView.setText("[未填写]");
        }

        if (StringUtil.isNotEmpty(personConsult.getProvideArea())) {
            provideResourceView.setTextColor(textColors);
            provideResourceView.setText(personConsult.getProvideArea());
        } else {
            provideResourceView.setTextColor(ContextCompat.getColor(context, R.color.public_bg_color_999999));
            provideResourceView.setText("[未填写]");
        }

        // Zero and negative scores both show "0"; a positive score shows its own string form.
        if (personConsult.getScore() > 0) {
            scoreView.setText(String.valueOf(personConsult.getScore()));
        } else {
            scoreView.setText("0");
        }
        // The price is appended to a fixed unit suffix with a space before it, with no formatting.
        priceView.setText(personConsult.getPrice() + " 友币/次");
    }

    public CusCharactersBriefView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CusCharactersBriefView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
}
