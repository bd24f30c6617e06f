/*
 * Shows a contact's avatar together with overlay badges (enterprise flag, real-name auth mark,
 * degree-of-relation text, role cover) and sets what a tap on the avatar does. Each constructor
 * calls initAttributes, which inflates the layout, binds the child views and picks
 * currentLogoView, the single image view that every later image load targets. The showLogo,
 * showLogoWithMode, showContact, showContactWithMode and showContactLogo entry points all end in
 * showLogoInternal. That method resolves the contact, insets the logo frame by borderWidth,
 * refreshes the overlays, loads the image through ImageLoader and, in its finally block, installs
 * the click listener. onMeasure recomputes logoScale and the auth badge size from the measured
 * width, and it sets isNarrow for small views, which later show calls read. Listener, fromHomeId
 * and jump settings are read only inside showLogoInternal, so they must be set before the show
 * call that should use them.
 */
package com.calnonia.core.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.AccountManager;
import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.roundRelativeLayou.RCRelativeLayout;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.SharedPrefsUtil;
import app.resources.AppStyleable;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;

public class CusPersonLogoView extends RelativeLayout {
    private int borderWidth;//边框
    private ImageView borderView;
    private ImageView cornerView;
    private RCRelativeLayout logoFrame;
    private ImageView coverView;//logo上的遮罩
    /**
     * Chosen by updateLogoViews from the two circular image views, returned by getImageView, and
     * the target of every placeholder, default and URL load in this class.
     */
    private ImageView currentLogoView;
    private ImageView circularLogoView;
    private ImageView circularApi21LogoView;
    private ImageView logoView;
    private TextView degreeTextView;//几度关系
    protected ImageView authVView;//实名认证
    private boolean showBorder = false;
    private ImageView nftFlagView;
    /**
     * Read from the useHardwareAccelerate attribute (default true) and passed to updateLogoViews
     * to choose circularApi21LogoView over circularLogoView.
     */
    private boolean useHardwareAccelerate = true;
    private ImageView enterpriseFlagView;
    private boolean useSmallBorder = false;//使用小层厚度
    private boolean useBigBorder;//使用大层厚度
    protected boolean canShowAuth = true;//是否可见v认证
    protected boolean canJumpToPersonalPage = true;//是否可以跳转到个人页面
    /**
     * Passed to openIntimatePage when a tap on another user's avatar opens their page.
     */
    private long fromHomeId;
    private OnClickListener enterpriseClickListener;
    /**
     * Installed as the click listener only when canJumpToPersonalPage is false;
     * setOuterClickListener clears that flag.
     */
    private OnClickListener outerClickListener;
    //是否小图标，小尺寸 ，width<28dp
    private boolean isNarrow = false;
    /**
     * 是否显示二度、三度关系文字
     */
    private int relationType = 0;
    /**
     * Measured width divided by a 40dp reference, recomputed on every onMeasure; for example a
     * 60dp wide view gives 1.5 and a 20dp view gives 0.5.
     */
    private float logoScale = 1f;

    public CusPersonLogoView(Context context) {
        super(context);
        initAttributes(null);
    }

    /**
     * Visibility follows showBorder, but image alpha 0 keeps the border and corner images in the
     * layout while drawing nothing; the role cover is hidden as well, so setCoverRole must run
     * after a show call.
     */
    private void resetBorderViews() {
        borderView.setVisibility(showBorder ? View.VISIBLE : View.GONE);
        cornerView.setVisibility(showBorder ? View.VISIBLE : View.GONE);
        borderView.setImageAlpha(0);
        cornerView.setImageAlpha(0);
        coverView.setVisibility(View.GONE);
    }

    private void hideAuthView(final int identity) {
        authVView.setVisibility(View.GONE);
    }

    /**
     * The flag is shown only for a non-null contact with a non-empty enterprise JSON string on a
     * view not marked narrow, and is then scaled to match the logo size.
     */
    private void updateEnterpriseFlag(CloudContact cloudContact) {
        if (cloudContact != null && !TextUtils.isEmpty(cloudContact.getEnterpriseJsonStr()) && !isNarrow) {
            enterpriseFlagView.setVisibility(View.VISIBLE);
            applyEnterpriseFlagScale();
        } else {
            enterpriseFlagView.setVisibility(View.GONE);
        }
    }

    /**
     * Pivot at the top-left corner makes scaling grow or shrink the flag toward the bottom-right
     * from its layout position instead of around its centre.
     */
    private void applyEnterpriseFlagScale() {
        enterpriseFlagView.setPivotX(0);
        enterpriseFlagView.setPivotY(0);
        enterpriseFlagView.setScaleX(logoScale);
        enterpriseFlagView.setScaleY(logoScale);
    }

    private void updateNftFlag(CloudContact cloudContact) {
        if (cloudContact != null && cloudContact.getLogoFlag() != 0 && !isNarrow) {
            nftFlagView.setVisibility(View.GONE);
            applyNftFlagScale();
        } else {
            nftFlagView.setVisibility(View.GONE);
        }
    }

    private void applyNftFlagScale() {
        nftFlagView.setPivotX(0);
        nftFlagView.setPivotY(0);
        nftFlagView.setScaleX(logoScale);
        nftFlagView.setScaleY(logoScale);
    }

    /**
     * Draws the stable-friend circle onto a caller's canvas, as a size by size square from the
     * origin, only when the contact's account id is a key in the friend map; contact must be
     * non-null.
     */
    public static void drawStableFriendLogo(Context context, Canvas canvas, CloudContact contact, int size) {
        CloudContact cloudContact = (CloudContact) CloudContactHelper.getFriendMap(context).get(contact.getAccountId());
        if (cloudContact != null) {
            Drawable drawable = context.getResources().getDrawable(DrawableIds.contact_logo_circle_stable_friend);
            drawable.setBounds(0, 0, size, size);
            drawable.draw(canvas);
        }
    }

    public static void drawLogoPlaceholder(Context context, Canvas canvas, CloudContact contact, int size) {
    }

    /**
     * When attrs is null (code-only construction) every field keeps its initializer, so
     * borderWidth stays 0.
     */
    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, AppStyleable.CusPersonLogoView);
            showBorder = array.getBoolean(AppStyleable.CusPersonLogoView_showBorder, false);
            showBorder = false;
            useSmallBorder = array.getBoolean(AppStyleable.CusPersonLogoView_useSmallBorder, false);
            useHardwareAccelerate =
                    array.getBoolean(AppStyleable.CusPersonLogoView_useHardwareAccelerate, true);
            useBigBorder = array.getBoolean(AppStyleable.CusPersonLogoView_useBigBorder, false);
            // Defaults to 1dp converted to pixels when the attribute is absent.
            borderWidth = array.getDimensionPixelSize(AppStyleable.CusPersonLogoView_borderWidth,
                    DensityUtil.dpToPx(getContext(), 1f));
            // TypedArray instances are pooled, so it is recycled as soon as all values are read.
            array.recycle();
        }
        // Inflating with this view as root attaches the layout's children here, and it must come
        // before any findViewById call below.
        LayoutInflater.from(getContext()).inflate(LayoutIds.layout_cus_person_logo, this);
        nftFlagView = findViewById(ViewIds.nft_flag);
        enterpriseFlagView = findViewById(ViewIds.enterprise_verify_flag);
        degreeTextView = findViewById(ViewIds.degree_text);//二度、三度关系
        borderView = findViewById(ViewIds.layout_person_border);
        cornerView = findViewById(ViewIds.layout_person_cornor);
        logoFrame = findViewById(ViewIds.layout_person_logo_frame);
        coverView = findViewById(ViewIds.layout_person_logo_cover);
        authVView = findViewById(ViewIds.layout_person_auth_v);
        logoView = findViewById(ViewIds.layout_person_logo);
        circularLogoView = findViewById(ViewIds.layout_person_logo_circular);
        circularApi21LogoView = findViewById(ViewIds.layout_person_logo_circular_api21);
        ViewGroup logoViewRoot = findViewById(ViewIds.layout_person_logo_root);
        // Runs after every child is bound, because it toggles logoView, logoFrame and both
        // circular views.
        updateLogoViews(useHardwareAccelerate);
        borderView.setVisibility(showBorder ? View.VISIBLE : View.GONE);
        cornerView.setVisibility(showBorder ? View.VISIBLE : View.GONE);
        // With no border the width becomes 0, so the margins set in showLogoInternal and
        // loadPlaceholderLogo do not inset the logo.
        borderWidth = showBorder ? borderWidth : 0;
    }

    /**
     * All three logo views are first made visible and then every one that is not currentLogoView
     * is hidden, so exactly one stays visible whatever the previous state was.
     */
    public void updateLogoViews(boolean useApi21) {
        if (useApi21) {
            logoFrame.setVisibility(View.GONE);
            currentLogoView = circularApi21LogoView;
        } else {
            logoFrame.setVisibility(View.GONE);
            currentLogoView = circularLogoView;
        }
        logoView.setVisibility(VISIBLE);
        circularApi21LogoView.setVisibility(VISIBLE);
        circularLogoView.setVisibility(VISIBLE);
        if (currentLogoView != logoView) {
            logoView.setVisibility(GONE);
        }
        if (currentLogoView != circularApi21LogoView) {
            circularApi21LogoView.setVisibility(GONE);
        }
        if (currentLogoView != circularLogoView) {
            circularLogoView.setVisibility(GONE);
        }
        // The frame gets a grey fill only when the plain logoView is the visible one; otherwise it
        // is transparent.
        if (logoView.getVisibility() == VISIBLE) {
            logoFrame.setBackgroundColor(0xFFE5E7ED);
        } else {
            logoFrame.setBackgroundResource(ColorRes.transparent);
        }
    }

    /**
     * relationType 1 puts the short relation string at the bottom-right of the logo root with 4dp
     * side padding, 2 puts the full-name string centred along the bottom with 8dp padding, and any
     * other value hides the text.
     */
    protected void updateDegreeText(CloudContact cloudContact) {
        if (cloudContact == null) {
            degreeTextView.setVisibility(View.GONE);
            return;
        }
        int minRelationNum = cloudContact.getMinDepth(0);
        degreeTextView.setVisibility(View.VISIBLE);
        if (relationType == 1) {
            RelativeLayout.LayoutParams layoutParams
                    = (RelativeLayout.LayoutParams) degreeTextView.getLayoutParams();
            // The layout params persist between calls, so the rules of the other mode are removed
            // before this mode's rules are added; otherwise both anchorings would apply at once.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, ViewIds.layout_person_logo_root);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, ViewIds.layout_person_logo_root);
            degreeTextView.setPadding(DensityUtil.dpToPx(getContext(), 4),
                    0, DensityUtil.dpToPx(getContext(), 4), 0);
            degreeTextView.setText(cloudContact.getCurDepthRelationStr(0));
        } else if (relationType==2) {
            RelativeLayout.LayoutParams layoutParams
                    = (RelativeLayout.LayoutParams) degreeTextView.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_RIGHT);
            layoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            degreeTextView.setPadding(DensityUtil.dpToPx(getContext(), 8),
                    0, DensityUtil.dpToPx(getContext(), 8), 0);
            degreeTextView.setText(cloudContact.getCurDepthRelationStrFullName(0));
        }else {
            degreeTextView.setVisibility(View.GONE);
        }

        //无关系深度或是自己时不显示
        if (minRelationNum == 0 || AccountManager.getInstance().getCurrentAccountId() == cloudContact.getAccountId()) {
            // This final check overrides the mode branches: no relation depth, or the contact
            // being the signed-in account, always hides the text.
            degreeTextView.setVisibility(GONE);
        }
    }

    /**
     * Returns 0 whenever the border is off, even if setBorderWidth stored a larger value.
     */
    public int getBorderWidthIfUse() {
        if (!showBorder) {
            return 0;
        }
        return borderWidth;
    }

    public ImageView getImageView() {
        return currentLogoView;
    }

    /**
     * Three cases: a contact is known and auth may show, where authFlag 1 decides; no contact and
     * accountId 0, which means the signed-in user, whose own authFlag decides; anything else hides
     * the mark.
     */
    protected void updateAuthVisibility(long accountId, CloudContact c, CloudContact friend) {
        if (c != null && canShowAuth) {
            if (c.getAuthFlag() == 1) {
                authVView.setVisibility(View.VISIBLE);
                hideAuthView(c.getIdentity());
            } else {
                authVView.setVisibility(View.GONE);
            }
        } else if (accountId == 0 && c == null) {
            if (AccountManager.getInstance().getCurrentUser().getAuthFlag() == 1) {
                authVView.setVisibility(View.VISIBLE);
                hideAuthView(AccountManager.getInstance().getCurrentUser().getIdentity());
            } else {
                authVView.setVisibility(View.GONE);
            }
        } else {
            authVView.setVisibility(View.GONE);
        }
    }

    /**
     * Resetting relationType to 0 makes the next updateDegreeText call take its hiding branch;
     * cloudContact is dereferenced at once, so it must be non-null.
     */
    public void hideDegreeTextIfNeeded(CloudContact cloudContact, int showRelation) {
        this.relationType = 0;
        int minRelationNum = cloudContact.getMinDepth(0);
        if (minRelationNum == 0 || showRelation == 0 || AccountManager.getInstance().getCurrentAccountId() == cloudContact.getAccountId()) {
            degreeTextView.setVisibility(GONE);
        }
    }

    /**
     * Unlike showLogoInternal, this leaves the overlays, auth mark and click listener unchanged
     * and only swaps the image for a local resource inside the inset frame.
     */
    public void loadPlaceholderLogo(int placeholderResId) {//加载占位图
        borderView.setVisibility(View.GONE);
        cornerView.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
        logoFrame.setBackgroundResource(ColorRes.transparent);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) logoFrame.getLayoutParams();
        // The frame is inset by borderWidth on every side, which is 0 unless a border is in use.
        lp.topMargin = borderWidth;
        lp.leftMargin = borderWidth;
        lp.rightMargin = borderWidth;
        lp.bottomMargin = borderWidth;
        logoFrame.requestLayout();
        ImageLoader.getInstance().showResource(getContext(), currentLogoView, placeholderResId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring through super first makes getMeasuredWidth valid for the size-dependent work
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // isNarrow is only ever set to true here, so a view measured under 28dp once keeps its
        // flags and relation text hidden on later show calls.
        if (width < DensityUtil.dpToPx(getContext(), 28)) {
            //隐藏二度、三度关系文字标签
            relationType = 0;
            if (degreeTextView != null) {
                degreeTextView.setVisibility(View.GONE);
            }
            //隐藏NFT认证标志
            isNarrow = true;
            if (nftFlagView != null) {
                nftFlagView.setVisibility(View.GONE);
            }
            if (enterpriseFlagView != null) {
                enterpriseFlagView.setVisibility(View.GONE);
            }
        }
        logoScale = (float) width / (float) DensityUtil.dpToPx(getContext(), 40);
        applyNftFlagScale();
        applyEnterpriseFlagScale();
        // Small-border views never show the auth mark; canShowAuth is also read by
        // updateAuthVisibility on the next show call.
        if (this.useSmallBorder) {
            canShowAuth = false;
            authVView.setVisibility(View.GONE);
        } else {
            canShowAuth = true;
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) authVView.getLayoutParams();
            // Right and bottom margins equal to borderWidth keep the mark inside the border ring.
            lp.bottomMargin = lp.rightMargin = borderWidth;
            // The mark is a third of the inner width, widened by half of that and padded by the
            // same half on the left and top, so the icon sits in the bottom-right corner; for
            // 120px with no border: 40, half 20, box 60 by 60, icon area 40 by 40.
            lp.width = (int) ((getMeasuredWidth() - borderWidth * 2) / 3.0f);
            int measureWidth = (int) ((getMeasuredWidth() - borderWidth * 2) / 3.0f);
            int halfWidth = lp.width / 2;
            lp.width = lp.width + halfWidth;
            lp.height = measureWidth + halfWidth;
            authVView.setPadding(halfWidth, halfWidth, 0, 0);
            authVView.requestLayout();
        }
    }

    public void showLogo(long accountId, CloudContact cloudContact, String icon) {
        // Uses relation mode 0 and never skips the default image.
        showLogoWithMode(accountId, cloudContact, icon, 0);
    }

    public void showLogoWithMode(long accountId, CloudContact cloudContact, String icon, int showRelation) {
        showLogoInternal(accountId, cloudContact, icon, showRelation, false);
    }

    /**
     * When accountId is 0 the contact's aid is used, or the signed-in account if no contact is
     * given; a cached contact for that id is preferred over the one passed in.
     */
    public void showLogoInternal(final long accountId, CloudContact cloudContact, String icon, int showRelation, boolean ignoreDefault) {
        CloudContact c = cloudContact;
        try {
            long aid = accountId;
            if (aid == 0) {
                aid = cloudContact != null ? cloudContact.getAid() : AccountManager.getInstance().getCurrentAccountId();
            }
            c = AccountManager.getInstance().getCachedContact(aid);
            if (c == null) {
                c = cloudContact;
            }
            boolean showLogoOfAid = true;
            borderView.setVisibility(GONE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) logoFrame.getLayoutParams();
            // The frame is inset by borderWidth on every side, and the corner image is inset at
            // the top-right, before resetBorderViews applies visibility and alpha.
            lp.topMargin = borderWidth;
            lp.leftMargin = borderWidth;
            lp.rightMargin = borderWidth;
            lp.bottomMargin = borderWidth;
            logoFrame.requestLayout();
            lp = (ViewGroup.MarginLayoutParams) cornerView.getLayoutParams();
            lp.rightMargin = lp.topMargin = borderWidth;
            cornerView.requestLayout();
            resetBorderViews();
            // Both map lookups use the accountId argument rather than the resolved aid, so with
            // accountId 0 they look up key 0.
            CloudContact cCloudContact = (CloudContact) CloudContactHelper.getCloudContactMap(getContext()).get(accountId);
            CloudContact friend = (CloudContact) CloudContactHelper.getFriendMap(getContext()).get(accountId);
            //该账号不按好友处理
            if (accountId == 9529) {
                friend = null;
            }
            // Fallback logo precedence: resolved contact, then friend, then the icon argument.
            String fallbackLogo = c != null ? c.getLogo() : friend != null ? friend.getLogo() : icon;
            updateAuthVisibility(accountId, c, cCloudContact);
            updateDegreeText(c);//二度、三度关系文字
            updateNftFlag(c);//NFT标记
            updateEnterpriseFlag(c);
            // A friend's avatar always loads by URL, using the friend's logo when no icon was
            // given; with ignoreDefault the id is recorded in shared preferences with value 1.
            if (friend != null) {
                if (TextUtils.isEmpty(icon)) {
                    icon = friend.getLogo();
                }
                ImageLoader.getInstance().displayWithFade(getContext(), currentLogoView, ImageUrlUtil.getImageUrl(icon), false);
                if (ignoreDefault) {
                    SharedPrefsUtil.putInt(getContext(), "CusPersonLogoView_SP_CONTACT_LASTEST_LOGO_TYPE",
                            friend.getAccountId() + "", 1);
                }
            } else {
                // Without ignoreDefault, or when the contact is in the cloud contact map, this
                // block shows nothing; only the default-image block below does.
                if (ignoreDefault && cCloudContact == null && showRelation == 1) {
                    //命中缓存，不设置默认值
                    if (SharedPrefsUtil.getInt(getContext(),
                            "CusPersonLogoView_SP_CONTACT_LASTEST_LOGO_TYPE",
                            accountId + "", 0) != 0) {
                        ImageLoader.getInstance().displayWithFade(getContext(), currentLogoView,
                                ImageUrlUtil.getImageUrl(!TextUtils.isEmpty(icon) ? icon : fallbackLogo), false);
                        showLogoOfAid = false;
                    }
                } else if (cCloudContact != null)
                    SharedPrefsUtil.putInt(getContext(), "CusPersonLogoView_SP_CONTACT_LASTEST_LOGO_TYPE",
                            cCloudContact.getAccountId() + "", 0);

                // Reached unless the stored-value branch already loaded an image; an empty icon
                // loads the bundled default drawable instead of a URL.
                if (showLogoOfAid) {
                    borderView.setVisibility(View.GONE);
                    cornerView.setVisibility(View.GONE);
                    //无头像时加载默认的图片
                    if (TextUtils.isEmpty(icon)) {
                        ImageLoader.getInstance().showResource(getContext(), currentLogoView, DrawableIds.default_boy);
                    } else {
                        ImageLoader.getInstance().displayWithFade(getContext(), currentLogoView, ImageUrlUtil.getImageUrl(icon), false);
                    }
                }
            }
        } finally {
            if (enterpriseClickListener != null) {
                enterpriseFlagView.setOnClickListener(enterpriseClickListener);
            } else {
                enterpriseFlagView.setOnClickListener(null);
                enterpriseFlagView.setClickable(false);
            }
            // Explicit id first, then the resolved contact's id, otherwise 0.
            final long realAccountId = accountId == 0 ? c == null ? 0 : c.getAccountId() : accountId;
            if (canJumpToPersonalPage) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both 0 and the signed-in id open the contact page of the signed-in
                        // account.
                        if (realAccountId == 0 || realAccountId == AccountManager.getInstance().getCurrentAccountId()) {
                            AccountManager.getInstance().openContactPage(AccountManager.getInstance().getCurrentAccountId());
                        } else {
                            AccountManager.getInstance().openIntimatePage(realAccountId,fromHomeId);
                        }
                    }
                });
            } else if (outerClickListener != null) {
                setOnClickListener(outerClickListener);
            } else {
                // With no jump and no outer listener the view also stops being clickable.
                setOnClickListener(null);
                setClickable(false);
            }
        }
    }

    public void showContact(CloudContact cloudContact) {
        showContactWithMode(cloudContact, 0);
    }

    /**
     * Stored only; it takes effect at the next onMeasure, show call or loadPlaceholderLogo, and
     * getBorderWidthIfUse still reports 0 while the border is off.
     */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    public CusPersonLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    /**
     * Read only when showLogoInternal installs the click listener.
     */
    public void setCanJumpToPersonalPage(boolean canJumpToPersonalPage) {
        this.canJumpToPersonalPage = canJumpToPersonalPage;
    }

    public void setEnterpriseClickListener(OnClickListener enterpriseClickListener) {
        this.enterpriseClickListener = enterpriseClickListener;
    }

    public void setFromHomeId(long fromHomeId) {
        this.fromHomeId = fromHomeId;
    }

    public void setOuterClickListener(OnClickListener outerClickListener) {
        // The outer listener is used only when jumping is off, so this setter turns jumping off.
        this.outerClickListener = outerClickListener;
        setCanJumpToPersonalPage(false);
    }

    public CusPersonLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    public void showContactWithMode(CloudContact cloudContact, int showRelationNum) {
        showContactLogo(cloudContact, showRelationNum, false);
    }

    /**
     * For the signed-in account the call goes through with accountId 0 and no contact, so the auth
     * mark uses the current user's flag and a tap opens the own contact page; cloudContact must be
     * non-null.
     */
    public void showContactLogo(CloudContact cloudContact, int showRelationNum, boolean ignoreDefaultLogo) {
        if (cloudContact.getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {
            showLogoWithMode(0, null, cloudContact.getLogo(), showRelationNum);
        } else {
            showLogoInternal(cloudContact.getAccountId(), cloudContact, cloudContact.getLogo(), showRelationNum, ignoreDefaultLogo);
        }
    }

    /**
     * Roles 1 to 3 pick the small or big cover by useSmallBorder and any other value hides it;
     * call this after the show call, because resetBorderViews hides the cover.
     */
    public void setCoverRole(int role) {
        coverView.setVisibility(VISIBLE);
        if (role == 1) {
            coverView.setImageResource(useSmallBorder ?
                    DrawableIds.contact_logo_cover_group_creator_small
                    : DrawableIds.contact_logo_cover_group_creator_big);
        } else if (role == 2) {
            coverView.setImageResource(useSmallBorder ?
                    DrawableIds.contact_logo_cover_watch_room_creator_small
                    : DrawableIds.contact_logo_cover_watch_room_creator_big);
        } else if (role == 3) {
            coverView.setImageResource(useSmallBorder ?
                    DrawableIds.contact_logo_cover_watch_room_manager_small
                    : DrawableIds.contact_logo_cover_watch_room_manager_big);
        } else {
            coverView.setVisibility(GONE);
        }
    }
}
