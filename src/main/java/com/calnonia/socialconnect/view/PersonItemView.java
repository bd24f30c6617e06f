/*
 * A settings-style row inflated into this LinearLayout, with a title, content texts, an icon, a
 * circular logo and a triangle marker. When built from XML, the three-argument constructor reads
 * four styled attributes and applies them through setTitle, setIconConfig, setTrangleConfig and
 * setMainBackground. When built with the one-argument constructor, those setters are not called
 * and the layout's defaults stay. Getters hand out the child views so callers can set text and
 * images directly, and setters can swap those references.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.widget.view.image.CircleImg;
import com.calnonia.socialconnect.R;

import app.res.StyleableAttrs;

public class PersonItemView extends LinearLayout {

    private TextView titleView;
    private TextView contentView;

    private ImageView iconView;

    private CircleImg logoView;

    private ImageView triangleView;

    private TextView leftContentView;

    private LinearLayout mainLayout;

    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * Used by initViews to inflate. Both constructors that call initViews assign it first, because
     * inflating needs a non-null context.
     */
    private Context context;

    public PersonItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PersonItemView(Context context, AttributeSet attrs) {
        // Passing 0 as defStyleAttr means no theme default style applies; only the XML attributes
        // and the view's own defaults count.
        this(context, attrs, 0);
    }

    public PersonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();

        // Styled attributes are read only in the three-argument constructor; the two-argument
        // constructor delegates here. Indices are 0 for the icon flag, 1 for
        // the background, 2 for the title and 3 for the triangle flag.
        TypedArray array = context.obtainStyledAttributes(attrs, StyleableAttrs.PersonView);

        // A missing title attribute gives null, which setTitle passes to the TextView, leaving the
        // title empty.
        String title = array.getString(2);
        int iconconfig = array.getInteger(0, 0);
        int triangleConfig = array.getInteger(3, 0);
        // Read as an integer defaulting to 0, which setMainBackground maps to the
        // ic_preference_one background.
        int mainBackground = array.getInteger(1, 0);

        setTitle(title);
        setIconConfig(iconconfig);
        setTrangleConfig(triangleConfig);
        setMainBackground(mainBackground);
        array.recycle();
    }

    /**
     * Inflating with this view as the root adds the layout's views to it, so the lookups on this
     * view find them.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_group_person, this);
        mainLayout = findViewById(R.id.ll_main);
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
        leftContentView = findViewById(R.id.tv_left_content);
        iconView = findViewById(R.id.iv_icon);
        logoView = findViewById(R.id.iv_logo);
        triangleView = findViewById(R.id.iv_trangle);
    }

    public ImageView getIv_icon() {
        return iconView;
    }

    public CircleImg getIv_logo() {
        return logoView;
    }

    public ImageView getIv_trangle() {
        return triangleView;
    }

    public LinearLayout getLl_main() {
        return mainLayout;
    }

    public CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }


    private interface OnMainClickListener {

    }

    public OnMainClickListener getOnMainClickListner() {
        return null;
    }

    public TextView getTv_content() {
        return contentView;
    }

    public TextView getTv_left_content() {
        return leftContentView;
    }

    public TextView getTv_title() {
        return titleView;
    }

    public void setContent(String str) {
        contentView.setText(str);
    }

    /**
     * Only 1 shows the icon. 0 and every other value hide it with GONE, so the row closes up its
     * space.
     */
    public void setIconConfig(int iconconfig) {
        if (iconconfig == 1) {
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }
    }

    /**
     * Replaces only the field reference. The view already in the layout stays in place, and later
     * calls such as setIconConfig act on the new reference.
     */
    public void setIv_icon(ImageView iv_icon) {
        this.iconView = iv_icon;
    }

    public void setIv_logo(CircleImg iv_logo) {
        this.logoView = iv_logo;
    }

    public void setIv_trangle(ImageView iv_trangle) {
        this.triangleView = iv_trangle;
    }

    public void setLl_main(LinearLayout ll_main) {
        this.mainLayout = ll_main;
    }

    /**
     * Maps 1, 2 and 3 to the first, middle and last row backgrounds. Any other value, including
     * the default 0, falls back to ic_preference_one. For example, three rows in a group would use
     * 1, 2 and 3.
     */
    public void setMainBackground(int mainBackground) {
        if (mainBackground == 1) {
            mainLayout.setBackgroundResource(R.drawable.ic_preference_first);
        } else if (mainBackground == 2) {
            mainLayout.setBackgroundResource(R.drawable.ic_preference_middle);
        } else if (mainBackground == 3) {
            mainLayout.setBackgroundResource(R.drawable.ic_preference_last);
        } else {
            mainLayout.setBackgroundResource(R.drawable.ic_preference_one);

        }
    }

    /**
     * Stores the listener for getOnCheckedChangeListener to return.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener;
    }

    public void setOnMainClickListner(OnMainClickListener onMainClickListner) {

    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Same rule as setIconConfig: only 1 shows the triangle, and any other value hides it with
     * GONE.
     */
    public void setTrangleConfig(int trangleConfig) {
        if (trangleConfig == 1) {
            triangleView.setVisibility(VISIBLE);
        } else {
            triangleView.setVisibility(GONE);

        }
    }

    /**
     * Like the other reference setters, this changes what setContent and getTv_content use, not
     * what the inflated layout contains.
     */
    public void setTv_content(TextView tv_content) {
        this.contentView = tv_content;
    }

    public void setTv_left_content(TextView tv_left_content) {
        this.leftContentView = tv_left_content;
    }

    public void setTv_title(TextView tv_title) {
        this.titleView = tv_title;
    }
}
