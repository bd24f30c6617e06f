/*
 * A post-detail header with a back button, author avatar, name, gender icon, follow button, share
 * area and an alternative title line, which reports taps to a TopBarListener as integer codes.
 * bindData sets the avatar, follow state and gender together, and setTitle switches the bar to
 * title mode by hiding the author header. Most setters skip their work when their view is missing.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.constants.AppUrls;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageUrlUtil;

public class PostDetailTopBar extends LinearLayout implements View.OnClickListener {

    private ImageView backIcon;
    private CircularLogoImage headImage;
    private TextView nameText;
    private ImageView genderIcon;
    private TextView followText;
    private TextView titleText;
    private boolean followed;
    private TopBarListener listener;
    private Context context;
    private LinearLayout shareLayout;

    public PostDetailTopBar(Context context) {
        this(context, null);
    }

    public PostDetailTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostDetailTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The constructor context is kept for image loading in setLogoImg and for the colour
        // lookup in setFollow.
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.layout_top_bar_post_detail, this);
        backIcon = (ImageView) view.findViewById(R.id.finshImg);
        headImage = (CircularLogoImage) view.findViewById(R.id.headImg);
        nameText = (TextView) view.findViewById(R.id.nameTxt);
        followText = (TextView) view.findViewById(R.id.followTxt);
        titleText = (TextView) view.findViewById(R.id.titleTxt);
        genderIcon = (ImageView) view.findViewById(R.id.genderImg);
        shareLayout = (LinearLayout) view.findViewById(R.id.shareLl);

        backIcon.setOnClickListener(this);
        headImage.setOnClickListener(this);
        followText.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }

    /**
     * Applies the avatar, follow state and gender. The name is set separately through setName.
     */
    public void bindData(String logo, String rankRemark, int isFollow, int gender) {
        setLogoImg(logo);
        setFollow(isFollow);
        setGenderImg(gender);
    }

    /**
     * The title argument is applied to titleText. The call also reveals the title view and
     * hides the author header.
     */
    public void setTitle(String title) {
        if (titleText == null) {
            return;
        }
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
        setHeaderVisible(false);
    }

    /**
     * Hiding also hides the follow button, but showing restores only the avatar, gender icon and
     * name, so the follow button stays hidden after a hide followed by a show.
     */
    public void setHeaderVisible(boolean isShow) {
        if (isShow) {
            headImage.setVisibility(View.VISIBLE);
            genderIcon.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
        } else {
            headImage.setVisibility(View.INVISIBLE);
            genderIcon.setVisibility(View.INVISIBLE);
            nameText.setVisibility(View.INVISIBLE);
            followText.setVisibility(INVISIBLE);
        }
    }

    public void setName(String name) {
        if (nameText == null) {
            return;
        }
        nameText.setText(name);
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    /**
     * The codes are 0 for avatar, 1 for share, 2 for follow and 3 for back. Taps are dropped when
     * no listener is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.headImg:
                if (this.listener != null) {
                    this.listener.onAction(0);
                }
                break;
            case R.id.followTxt:
                if (this.listener != null) {
                    this.listener.onAction(2);
                }
                break;
            case R.id.finshImg:
                if (this.listener != null) {
                    this.listener.onAction(3);
                }
                break;
            case R.id.shareLl:
                if (this.listener != null) {
                    this.listener.onAction(1);
                }
                break;
        }
    }

    public void setOnItemClickListener(TopBarListener listener) {
        this.listener = listener;
    }

    /**
     * ImageUrlUtil combines the given path with the current domain from AppUrls before the image
     * is loaded.
     */
    public void setLogoImg(String url) {
        if (headImage == null) {
            return;
        }
        headImage.loadLogoByPath(context, ImageUrlUtil.buildUrl(url, AppUrls.currentDomain), 4);
    }

    /**
     * The values 1 and 2 pick two gendered icons, and 0 or any other value falls back to the third
     * icon.
     */
    public void setGenderImg(int gender) {
        if (genderIcon == null) {
            return;
        }
        genderIcon.setImageResource(gender == 1 ? R.drawable.icon_public_gender_boy :
                (gender == 2 ? R.drawable.icon_public_gender_girl : R.drawable.icon_public_gender_boy_or_girl));
    }

    /**
     * Only 1 counts as followed, which gives the pressed background and grey text. Any other value
     * shows the unfollowed label, the normal background and black text.
     */
    public void setFollow(int isFollow) {
        if (followText == null) {
            return;
        }
        followText.setText(isFollow == 1 ? "已关注" : "关注");
        followText.setBackgroundResource(isFollow == 1 ?
                R.drawable.bg_txt_post_follow_pressed : R.drawable.bg_txt_post_follow_normal);
        followText.setTextColor(ContextCompat.getColor(context, isFollow == 1 ? R.color.public_txt_color_b5b5b5 : R.color.black));
    }

    public interface TopBarListener {
        void onAction(int type);
    }
}
