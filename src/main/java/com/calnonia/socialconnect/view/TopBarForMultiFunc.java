/*
 * Builds a configurable top bar: a left area (logo, back arrow, text or one TopBarButton), a
 * middle row of tab titles with a sliding indicator that a marquee, search bar or custom view can
 * replace, and a right row of TopBarButton instances. setTitleList builds one TextView per title
 * and a width table. selectTab then restyles the tabs, highlights one and slides the indicator to
 * the offset that tabOffset derives from that table. Clicks on the fixed views, the tabs and the
 * buttons reach one TopBarListener, either as named callbacks or as onAction with a numeric id.
 * Several style setters only store values that the next build or restyle reads.
 */
package com.calnonia.socialconnect.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.roundRelativeLayou.RCRelativeLayout;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.FixedMarqueeView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;

import account.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as the click listener for the logo, mood frame, back arrow, left text and second right
 * logo frame, which initViews registers. Tabs and TopBarButtons attach their own anonymous
 * listeners, and those forward to the same TopBarListener field.
 */
public class TopBarForMultiFunc extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    private boolean relayoutPending;
    //文本绘制
    private TextPaint textPaint = new TextPaint();
    /**
     * tab的样式
     * 若tabStyle==0或1，选中的tab文字放大
     * 若tabStyle==1，隐藏下划线并使背景透明
     * 若tabStyle==2，选中的tab文字不放大，不显示下划线
     **/
    private int tabStyle = 0;
    //根元素
    private View rootView;
    /**
     * Frame holding the marquee. showMarquee and resetMarquee toggle it against scrollView, so
     * apart from cross-fades only one of the two is meant to be showing.
     */
    private View marqueeFrame;
    private FixedMarqueeView marquee;
    /**
     * Image inside moodFrame. resetMarquee sets it to the heart icon and showMarquee switches it
     * to feeling_wen_icon, so the icon follows the marquee state.
     */
    private ImageView moodView;
    private View moodFrame;
    private ImageView backArrow;
    //左侧logo按钮，可显示图片资源或网络头像
    private ImageView logoView;
    //logo按钮的红点
    private CusRedPointView leftLogoRedPoint;
    //第一个logo按钮的圆角矩形
    private RCRelativeLayout logoFrame;
    //左侧区域的父布局
    private ViewGroup leftFrame;
    //右侧第二个logo按钮的布局
    private View rightButton2Frame;
    //人物头像
    private CusPersonLogoView personLogo;
    //底部的横线
    private View underlineView;
    //第二个logo按钮
    private ImageView logoRight2;
    //第二个logo按钮的小红点
    private CusRedPointView rightLogoRedPoint;
    //左侧文字按钮
    private TextView leftButtonText;
    //滑动的下划线
    private View indicatorView;
    /**
     * Parallel lists: titles, tabViews (TextView), tabLayouts (wrapping RelativeLayout) and
     * tabBadges (CusRedPointView) hold one entry per title in the same order. setTitleList clears
     * and refills all four together, so index i means the same tab in each.
     */
    private ArrayList titles = new ArrayList();
    private ArrayList tabViews = new ArrayList();
    private ArrayList tabLayouts = new ArrayList();
    private ArrayList tabBadges = new ArrayList();
    /**
     * Buttons currently placed in the right and left frames. They are kept so that setListener,
     * setRightButtonEnabled and setButtonBadge can reach them after they were added.
     */
    private ArrayList rightButtons = new ArrayList();
    private ArrayList leftButtons = new ArrayList();
    /**
     * The row that holds the tabs. Marquee, search bar and middle-view modes hide it, and the fit
     * methods resize it.
     */
    private HorizontalScrollView scrollView;
    //记录当前选中标签的下标
    private int selectedTab = -1;
    //标签（如果有）之间的间隔
    private int tabSpacing;
    /**
     * Pixel width of each tab TextView, taken from measureTabWidth in setTitleList. tabOffset sums
     * these with tabSpacing. The field is null until the first setTitleList, and in that case
     * tabOffset assumes 40dp per tab.
     */
    private int[] tabWidths;
    /**
     * Zero means unset. getFontSizeDp then returns 16, so callers read the size through that
     * method rather than through this field.
     */
    private int fontSizeDp = 0;
    /**
     * Color resource ids, not color ints. They are resolved with getColor each time a tab is
     * styled, and default to blackzi and main_blue.
     */
    private int textColor, selectedTextColor;
    /**
     * Drawable resource ids, where 0 means no background is applied. restyleTabs and multi-title
     * builds put selectedTabBackgroundRes on the plain tabs, and highlightTab puts
     * tabBackgroundRes on the chosen tab when there is more than one tab.
     */
    private int tabBackgroundRes, selectedTabBackgroundRes;
    /**
     * Padding in px, in the order left, top, right, bottom. It is applied together with a tab
     * background, and in tabStyle 2 its left and right values are added to the measured tab width.
     */
    private int[] tabPadding;
    private TopBarListener listener;
    private View.OnLongClickListener longClickListener;
    /**
     * Created with the looper of the constructing thread. It is used only to clear clickLocked
     * 500ms after a mood click.
     */
    private Handler handler;
    /**
     * Set by a mood-frame click and cleared by the delayed runnable, so further mood clicks inside
     * that 500ms window are dropped.
     */
    private boolean clickLocked;
    /**
     * Handles to the four running cross-fades. They are kept so that resetMarquee and showMarquee
     * can stop any fade still running before they change visibility or start new fades.
     */
    private YoYo.YoYoString marqueeShowAnimation;
    private YoYo.YoYoString marqueeHideAnimation;
    private YoYo.YoYoString scrollShowAnimation;
    private YoYo.YoYoString scrollHideAnimation;
    /**
     * Handle to the indicator slide. selectTab stops it before starting the next slide, so that
     * two slides never animate translationX at once.
     */
    private YoYo.YoYoString tabAnimation;
    /**
     * Last text passed to the marquee by the forced branch of showMarquee.
     */
    private String marqueeText;
    /**
     * Master switch ANDed with each scale call's own flag. When false, tabs jump to their scale
     * instead of animating.
     */
    private boolean animationEnabled = true;

    /**
     * All three constructors set the same defaults and then call initViews, so every public method
     * can rely on the view fields being bound.
     */
    public TopBarForMultiFunc(Context context) {
        super(context);
        this.textColor = R.color.blackzi;
        this.selectedTextColor = R.color.main_blue;
        this.tabPadding = new int[4];
        // tabSpacing is stored in px. At density 3, 34dp becomes 102px, and tabOffset,
        // setTitleList margins and setTabSpacing all use this px value.
        this.tabSpacing = DensityUtil.dpToPx(this.getContext(), 34.0F);
        this.handler = new Handler();
        this.clickLocked = false;
        this.relayoutPending = false;
        this.initViews();
    }

    /**
     * Same defaults as the one-argument constructor. attrs only reach the superclass and are not
     * read here.
     */
    public TopBarForMultiFunc(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textColor = R.color.blackzi;
        this.selectedTextColor = R.color.main_blue;
        this.tabPadding = new int[4];
        this.tabSpacing = DensityUtil.dpToPx(this.getContext(), 34.0F);
        this.handler = new Handler();
        this.clickLocked = false;
        this.relayoutPending = false;
        this.initViews();
    }

    /**
     * Same defaults again, with defStyleAttr also passed only to the superclass.
     */
    public TopBarForMultiFunc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.textColor = R.color.blackzi;
        this.selectedTextColor = R.color.main_blue;
        this.tabPadding = new int[4];
        this.tabSpacing = DensityUtil.dpToPx(this.getContext(), 34.0F);
        this.handler = new Handler();
        this.clickLocked = false;
        this.relayoutPending = false;
        this.initViews();
    }

    /**
     * Returns the middle area to tab mode: it hides the marquee, shows the tab row, resets the
     * marquee, restores the heart mood icon and stops all four fades.
     */
    private void resetMarquee() {
        this.marqueeFrame.setVisibility(View.GONE);
        this.scrollView.setVisibility(View.VISIBLE);
        this.marquee.reset();
        this.moodView.setImageResource(R.drawable.icon_person_heart_small_0);
        if (this.marqueeShowAnimation != null) {
            this.marqueeShowAnimation.stop();
        }

        if (this.marqueeHideAnimation != null) {
            this.marqueeHideAnimation.stop();
        }

        if (this.scrollShowAnimation != null) {
            this.scrollShowAnimation.stop();
        }

        if (this.scrollHideAnimation != null) {
            this.scrollHideAnimation.stop();
        }

        // A fade stopped partway can leave the tab row partly transparent. Forcing alpha back to 1
        // makes the tab row fully visible again after a reset.
        this.scrollView.setAlpha(1.0F);
    }

    /**
     * Returns the indicator's translationX for a tab: the widths and gaps of all earlier tabs,
     * plus half of how much this tab is wider than a 40dp slot. At density 1 with widths [60, 80]
     * and spacing 34, tab 1 gives 60+34 + (80-40)/2 = 114, and tab 0 gives (60-40)/2 = 10.
     */
    private int tabOffset(int tab) {
        if (this.tabWidths != null) {
            int sum = 0;

            for(int i = 0; i < tab; ++i) {
                sum += this.tabWidths[i] + this.tabSpacing;
            }

            return sum + (this.tabWidths[tab] - DensityUtil.dpToPx(this.getContext(), 40.0F)) / 2;
        } else {
            // Used before any titles were set: every tab counts as 40dp wide. At density 1 with
            // spacing 34, tab 2 gives 2*(40+34) = 148.
            return tab * (DensityUtil.dpToPx(this.getContext(), 40.0F) + this.tabSpacing);
        }
    }

    /**
     * Width for a tab TextView, based on textPaint, which setTitleList sizes from getFontSizeDp
     * just before calling this. Style 2 adds the left and right tabPadding to the text width.
     * Other styles widen the text by 1.2 plus 2px. A text of 50px gives 62 in other styles, and 70
     * in style 2 with 10px padding on each side.
     */
    private int measureTabWidth(String str) {
        float width;
        if (tabStyle == 2) {
            width = textPaint.measureText(str) + tabPadding[0] + tabPadding[2];
        } else {
            // The 1.2 factor matches the 1.2x scale that scaleToEnlarged applies to the selected
            // tab in styles 0 and 1, so the enlarged text still fits the width laid out for it.
            width = textPaint.measureText(str) * 1.2F + 2.0F;
        }
        return (int) width;
    }

    /**
     * Inflates the layout with this view as the parent, so the inflated children become its own,
     * then caches the child views. Every other method dereferences these fields, which is why each
     * constructor calls this.
     */
    private void initViews() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.layout_topbar_for_multi_func, this);
        this.rootView = this.findViewById(R.id.multi_func_topbar_root);
        this.scrollView = (HorizontalScrollView) this.findViewById(R.id.horizontal_scrollview);
        this.logoView = (ImageView) this.findViewById(R.id.logo);
        this.leftLogoRedPoint = (CusRedPointView) this.findViewById(R.id.left_logo_red_point);
        this.leftRedPoint = (CusRedPointView) this.findViewById(R.id.left_red_point);
        this.moodView = (ImageView) this.findViewById(R.id.mood);
        this.indicatorView = this.findViewById(R.id.index_animation_frame);
        this.marqueeFrame = this.findViewById(R.id.marquee_frame);
        this.marquee = (FixedMarqueeView) this.findViewById(R.id.marquee_content);
        this.moodFrame = this.findViewById(R.id.mood_frame);
        this.backArrow = (ImageView) this.findViewById(R.id.arrow_back);
        this.logoFrame = (RCRelativeLayout) this.findViewById(R.id.rc_layout);
        this.leftFrame = (ViewGroup) this.findViewById(R.id.left_frame);
        this.underlineView = this.findViewById(R.id.topbar_underline);
        // The bottom line starts hidden, and showUnderline makes it visible.
        this.underlineView.setVisibility(View.GONE);
        this.rightButton2Frame = this.findViewById(R.id.rc_layout_right_2_frame);
        this.logoRight2 = (ImageView) this.findViewById(R.id.logo_right_2);
        this.rightLogoRedPoint = (CusRedPointView) this.findViewById(R.id.left_logo_red_point_right_2);
        this.leftButtonText = (TextView) this.findViewById(R.id.left_button_text);
        this.personLogo = (CusPersonLogoView) this.findViewById(R.id.person_logo);
        // These five views report to onClick. setLogoResource and setLogoUrl with a listener later
        // replace logoView's listener, after which onLogoClick no longer fires for it.
        this.logoView.setOnClickListener(this);
        this.moodFrame.setOnClickListener(this);
        this.backArrow.setOnClickListener(this);
        this.leftButtonText.setOnClickListener(this);
        this.rightButton2Frame.setOnClickListener(this);

    }

    /**
     * True when the new titles match the stored ones in count and, in order, by equals.
     * setTitleList uses this to skip a rebuild, which also leaves the current selection untouched.
     */
    private boolean isSameTitles(String... titles) {
        if (titles.length != this.titles.size()) {
            return false;
        } else {
            for (int i = 0; i < this.titles.size(); ++i) {
                if (!((String) this.titles.get(i)).equals(titles[i])) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Animates from the view's current scaleX to 1 over 300ms, so an interrupted enlarge continues
     * from wherever it stopped. Both flags must be true to animate; otherwise scale is set at
     * once.
     */
    private void scaleToNormal(View view, boolean animation) {
        if (animation & this.animationEnabled) {
            YoYo.with(new ScaleAnimator(view.getScaleX(), 1.0F)).duration(300L).playOn(view);
        } else {
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
        }

    }

    /**
     * Same as scaleToNormal but with a target of 1.2, the enlargement used for the selected tab in
     * styles 0 and 1.
     */
    private void scaleToEnlarged(View view, boolean animation) {
        if (animation & this.animationEnabled) {
            YoYo.with(new ScaleAnimator(view.getScaleX(), 1.2F)).duration(300L).playOn(view);
        } else {
            view.setScaleX(1.2F);
            view.setScaleY(1.2F);
        }

    }

    /**
     * Turns each int into a button through createById and hands the array to setRightButtons. A
     * null array becomes an empty array, which clears the right frame.
     */
    private void setRightButtonsByIds(final int[] ids, int... buttons) {
        if (buttons == null) {
            this.setRightButtons(new TopBarButton[0]);
        } else {
            TopBarButton[] btns = new TopBarButton[buttons.length];
            for (int i = 0; i < buttons.length; ++i) {
                final int id = buttons[i];
                btns[i] = TopBarButton.createById(getContext(), id);
            }
            this.setRightButtons(btns);
        }
    }

    /**
     * Falls back to 16 when no size was set. Tab text, textPaint measuring and the auto-fit size
     * all read the size through this method.
     */
    private int getFontSizeDp() {
        return this.fontSizeDp == 0 ? 16 : this.fontSizeDp;
    }

    /**
     * Stores the size only. It takes effect at the next setTitleList, restyleTabs or selectTab.
     */
    public void setFontSizeDp(int fontSizeDp) {
        this.fontSizeDp = fontSizeDp;
    }

    /**
     * Animated form of selectTab.
     */
    public void setTabIndex(int tabIndex) {
        this.selectTab(tabIndex, true);
    }

    /**
     * Resets every tab to its plain look, enlarges and colors the chosen one, then slides the
     * indicator if the index changed. The animation flag controls only the scaling; the indicator
     * slide always plays for 300ms.
     */
    public void selectTab(final int tabIndex, boolean animation) {
        this.restyleTabs(animation);
        highlightTab(tabIndex, animation);
        if (this.selectedTab != tabIndex) {
            if (this.tabStyle != 2) {
                // A selectedTab of -1, meaning nothing selected, is clamped to 0, so the first
                // selection slides from tab 0's offset.
                final int from = this.tabOffset(Math.max(0, this.selectedTab));
                final int to = this.tabOffset(tabIndex);
                if (this.tabAnimation != null) {
                    this.tabAnimation.stop();
                }

                // The slide sets translationX from offset to offset, measured from the indicator's
                // leftMargin that setTitleList sets.
                this.tabAnimation = YoYo.with(new TranslationAnimator(from, to)).duration(300).onStart(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                    }
                }).playOn(this.indicatorView);
            } else {
                // Style 2 has no indicator, so it is hidden here instead of being moved.
                this.indicatorView.setVisibility(View.GONE);
            }

            // The index is recorded only when it changed. Selecting the current tab again restyles
            // it but does not move the indicator.
            this.selectedTab = tabIndex;
        }

    }

    /**
     * Switches tabStyle. Style 1 also hides the indicator and makes the root transparent. The
     * current selection is then reapplied without scale animation so the new style shows at once.
     */
    public void setMode(int styleIndex) {
        this.tabStyle = styleIndex;
        if (styleIndex == 1) {
            this.indicatorView.setVisibility(View.GONE);
            this.setTransparentBackground();
        }

        // When nothing is selected (-1), restyleTabs still runs, but highlightTab skips the
        // negative index and the indicator does not move.
        this.selectTab(this.selectedTab, false);
    }

    /**
     * The first argument is the selected color. Both values are only stored and show at the next
     * selectTab or setTitleList.
     */
    public void setTitleColors(int _selectedTextColor, int _textColor) {
        this.textColor = _textColor;
        this.selectedTextColor = _selectedTextColor;
    }

    /**
     * Stores the plain color and immediately recolors every tab, including the selected one, until
     * the next highlight restores its color.
     */
    public void setTitleTextColor(int textColorResourceId) {
        this.textColor = textColorResourceId;
        if (this.tabViews != null) {
            for (int i = 0; i < this.tabViews.size(); ++i) {
                ((TextView) this.tabViews.get(i)).setTextColor(ContextCompat.getColor(this.getContext(), textColorResourceId));
            }
        }
    }

    /**
     * Forwards to the badge of that tab. An index with no tab throws inside the try, and the
     * exception is printed and otherwise ignored.
     */
    public void setTabBadge(int tabIndex, int number, int backgroundColor) {
        try {
            ((CusRedPointView) this.tabBadges.get(tabIndex)).updateCount(number, backgroundColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores backgrounds and padding. setTitleList, restyleTabs and highlightTab read them,
     * so call this before setting titles for them to apply to new tabs.
     */
    public void setTabStyle(int _tabBackgroundRes, int _selectedTabBackgroundRes, int _paddingLeft, int _paddingTop, int _paddingRight, int _paddingBottom) {
        this.selectedTabBackgroundRes = _selectedTabBackgroundRes;
        this.tabBackgroundRes = _tabBackgroundRes;
        this.tabPadding[0] = _paddingLeft;
        this.tabPadding[1] = _paddingTop;
        this.tabPadding[2] = _paddingRight;
        this.tabPadding[3] = _paddingBottom;
    }

    /**
     * Updates the stored spacing and the right margin of every tab except the last, matching how
     * setTitleList lays out tabs. tabOffset uses the new value on the next selection.
     */
    public void setTabSpacing(int spacing) {
        tabSpacing = spacing;
        for (int i = 0; i < this.tabViews.size() - 1; ++i) {
            View tab = (View) this.tabViews.get(i);
            ((MarginLayoutParams) tab.getLayoutParams()).rightMargin = spacing;
            tab.requestLayout();
        }
    }

    /**
     * Puts a drawable, or with 0 none, at the right end of a tab and keeps the tab's fixed width
     * in step. The width grows only when adding to a tab that had none, and shrinks only when
     * removing one. Replacing an existing drawable keeps the width. Failures, such as a bad index,
     * are printed and swallowed.
     */
    public void setTabDrawable(int tabIndex, int drawableRes) {
        try {
            TextView tab = (TextView) this.tabViews.get(tabIndex);
            Drawable oldDrawable = tab.getCompoundDrawables()[2];
            int addDrawableMask = 0;
            int removeDrawableMask = 0;
            // Exactly one mask is set in the add or remove case. Both stay 0 when replacing a
            // drawable or when clearing a tab that has none.
            if (oldDrawable == null && drawableRes != 0) {
                addDrawableMask = 1;
            } else if (oldDrawable != null && drawableRes == 0) {
                removeDrawableMask = 1;
            }

            // The gap between text and drawable is 2dp, which is the same value added to or
            // removed from the width below.
            int padding = DensityUtil.dpToPx(this.getContext(), 2.0F);
            Drawable newDrawable = null;
            if (drawableRes != 0) {
                newDrawable = ContextCompat.getDrawable(this.getContext(), drawableRes);
                newDrawable.setBounds(0, 0, newDrawable.getIntrinsicWidth(), newDrawable.getIntrinsicHeight());
            }

            tab.setCompoundDrawablePadding(padding);
            tab.setCompoundDrawables((Drawable) null, (Drawable) null, newDrawable, (Drawable) null);
            if (addDrawableMask != 0) {
                // At density 3, a 36px-wide drawable plus 6px of padding widens the tab by 42px.
                tab.getLayoutParams().width += newDrawable.getIntrinsicWidth() + padding;
            } else if (removeDrawableMask != 0) {
                tab.getLayoutParams().width -= oldDrawable.getIntrinsicWidth() + padding;
            }

            tab.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the logo area with a transparent background and a local image centered inside. The
     * given listener replaces this bar's own, so onLogoClick stops firing for the logo.
     */
    public void setLogoResource(int logoImageResourceId, OnClickListener listener) {
        this.logoFrame.setVisibility(View.VISIBLE);
        this.logoFrame.setBackgroundResource(R.color.transparent);
        this.logoView.setVisibility(View.VISIBLE);
        this.logoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.logoView.setImageResource(logoImageResourceId);
        this.logoView.setOnClickListener(listener);
    }

    /**
     * Like setLogoResource, but the image comes from the URL through ImageUrlUtil and ImageLoader,
     * and the scale type is left as it was.
     */
    public void setLogoUrl(String url, OnClickListener listener) {
        this.logoFrame.setVisibility(View.VISIBLE);
        this.logoFrame.setBackgroundResource(R.color.transparent);
        this.logoView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().display(this.getContext(), this.logoView, ImageUrlUtil.getUrl(url));
        this.logoView.setOnClickListener(listener);
    }

    /**
     * Centres the tab row in the whole bar, then, after layout, caps its width so it stays clear
     * of a right frame mirrored on both sides. The cap uses the screen width, not this view's
     * width. A single oversized title is also ellipsized and auto-fitted.
     */
    public void fitTitleToRight() {
        // A lone title whose row has not been measured yet is hidden, so it does not flash at the
        // wrong width. The posted runnable makes the row visible again.
        if (this.scrollView.getWidth() == 0 && this.tabViews.size() == 1) {
            this.scrollView.setVisibility(View.INVISIBLE);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.scrollView.getLayoutParams();
        params.leftMargin = DensityUtil.dpToPx(this.getContext(), 0.0F);
        params.rightMargin = DensityUtil.dpToPx(this.getContext(), 0.0F);
        // LEFT_OF and RIGHT_OF are cleared, and the row is centred in the parent.
        params.addRule(RelativeLayout.LEFT_OF, 0);
        params.addRule(RelativeLayout.RIGHT_OF, 0);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.width = LayoutParams.WRAP_CONTENT;
        this.scrollView.requestLayout();
        this.relayoutPending = true;
        // Runs after the layout that requestLayout triggered, so the widths read inside are
        // measured values rather than 0.
        this.scrollView.post(new Runnable() {
            public void run() {
                TopBarForMultiFunc.this.scrollView.setVisibility(View.VISIBLE);
                ViewGroup rightFrame = (ViewGroup) TopBarForMultiFunc.this.findViewById(R.id.right_button_frame);
                int _rightWidth = rightFrame.getWidth();
                int _centerWidth = TopBarForMultiFunc.this.scrollView.getWidth();
                int _padding = DensityUtil.dpToPx(TopBarForMultiFunc.this.getContext(), 10.0F);
                // Room is the screen minus the right frame counted twice and 10dp on each side.
                // With a 1080px screen, a 180px right frame and 30px of padding that is 600, so a
                // 550px row stays as it is and a 700px row is capped at 600.
                if (_centerWidth < KeyboardUtil2.getScreenWidth(TopBarForMultiFunc.this.getContext()) - 2 * _rightWidth - 2 * _padding) {
                    return;
                } else {
                    int avaliableCenterWidth = KeyboardUtil2.getScreenWidth(TopBarForMultiFunc.this.getContext()) - 2 * _rightWidth - 2 * _padding;
                    RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) TopBarForMultiFunc.this.scrollView.getLayoutParams();
                    centerParams.width = avaliableCenterWidth;
                    TopBarForMultiFunc.this.scrollView.requestLayout();
                    // With one title, that title and the inner frame are set to the capped width
                    // too, and the text is limited to one ellipsized line.
                    if (TopBarForMultiFunc.this.tabViews.size() == 1) {
                        ((TextView) TopBarForMultiFunc.this.tabViews.get(0)).setSingleLine(true);
                        ((TextView) TopBarForMultiFunc.this.tabViews.get(0)).setEllipsize(TextUtils.TruncateAt.END);
                        ((TextView) TopBarForMultiFunc.this.tabViews.get(0)).setMaxLines(1);
                        ((TextView) TopBarForMultiFunc.this.tabViews.get(0)).getLayoutParams().width = avaliableCenterWidth;
                        ((TextView) TopBarForMultiFunc.this.tabViews.get(0)).requestLayout();
                        // Passes the capped width, the current font size in px and 11dp in px to
                        // AccountManager.autoFitText.
                        AccountManager.getInstance().autoFitText((TextView) TopBarForMultiFunc.this.tabViews.get(0),
                                avaliableCenterWidth,
                                DensityUtil.dpToPx(TopBarForMultiFunc.this.getContext(), (float) TopBarForMultiFunc.this.getFontSizeDp()),
                                DensityUtil.dpToPx(TopBarForMultiFunc.this.getContext(), 11.0F), 2);
                        // The inner frame, which holds the tabs and indicator, gets the same width
                        // so the title is not laid out wider than the capped row.
                        RelativeLayout innerFrame = (RelativeLayout) TopBarForMultiFunc.this.findViewById(R.id.inner_frame);
                        innerFrame.getLayoutParams().width = avaliableCenterWidth;
                        innerFrame.requestLayout();
                    }
                }

            }
        });
    }

    /**
     * Places the row between the left and right frames, then, after layout, left-aligns each title
     * and caps the row width by the room between the two frames. A single oversized title is
     * ellipsized and auto-fitted as in fitTitleToRight.
     */
    public void fitTitleToCenter() {
        // Must come first: the runnable reads widths from the layout that layoutTitleFullWidth
        // requests.
        this.layoutTitleFullWidth();
        // A 0ms delay still queues the runnable behind pending layout work on the view's handler,
        // so getWidth is read after layout.
        this.scrollView.postDelayed(new Runnable() {
            public void run() {
                RelativeLayout.LayoutParams params;
                for (int i = 0; i < TopBarForMultiFunc.this.tabViews.size(); ++i) {
                    params = (RelativeLayout.LayoutParams) ((TextView) TopBarForMultiFunc.this.tabViews.get(i)).getLayoutParams();
                    // CENTER_IN_PARENT is swapped for ALIGN_PARENT_LEFT plus CENTER_VERTICAL, and
                    // gravity is LEFT. The titles start at the left edge of the row, and the
                    // selected title's 1.2x enlargement grows from that edge (pivot 0), so its
                    // first characters are not pushed out of the row.
                    params.removeRule(RelativeLayout.CENTER_IN_PARENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    params.addRule(RelativeLayout.CENTER_VERTICAL);
                    params.width = LayoutParams.WRAP_CONTENT;
                    ((TextView) TopBarForMultiFunc.this.tabViews.get(i)).requestLayout();
                    ((TextView) TopBarForMultiFunc.this.tabViews.get(i)).setGravity(Gravity.LEFT);
                    ((TextView) TopBarForMultiFunc.this.tabViews.get(i)).setPivotX(0.0F);
                }

                TopBarForMultiFunc.this.scrollView.setVisibility(View.VISIBLE);
                ViewGroup rightFrame = (ViewGroup) TopBarForMultiFunc.this.findViewById(R.id.right_button_frame);
                ViewGroup leftFrame = (ViewGroup) TopBarForMultiFunc.this.findViewById(R.id.left_frame);
                int _rightWidth = rightFrame.getWidth();
                int _leftWidth = leftFrame.getWidth();
                int _centerWidth = TopBarForMultiFunc.this.scrollView.getWidth();
                // Room is the screen minus both frames and 15dp on each side. With 1080px, a 150px
                // left frame, a 180px right frame and 45px of padding, both the threshold and the
                // cap are 660px.
                int _padding = DensityUtil.dpToPx(TopBarForMultiFunc.this.getContext(), 15.0F);
                int _max_padding = KeyboardUtil2.getScreenWidth(TopBarForMultiFunc.this.getContext()) - _leftWidth - _rightWidth;
                if (_centerWidth < _max_padding - 2 * _padding) {
                    return;
                } else {
                    int avaliableCenterWidth = KeyboardUtil2.getScreenWidth(TopBarForMultiFunc.this.getContext()) - _rightWidth - _leftWidth - 2 * _padding;
                    RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) TopBarForMultiFunc.this.scrollView.getLayoutParams();
                    centerParams.width = avaliableCenterWidth;
                    TopBarForMultiFunc.this.scrollView.requestLayout();
                    if (TopBarForMultiFunc.this.tabViews.size() == 1) {
                        ((TextView) TopBarForMultiFunc.this.tabViews.get(0)).setSingleLine(true);
                        ((TextView) TopBarForMultiFunc.this.tabViews.get(0)).setEllipsize(TextUtils.TruncateAt.END);
                        ((TextView) TopBarForMultiFunc.this.tabViews.get(0)).setMaxLines(1);
                        ((TextView) TopBarForMultiFunc.this.tabViews.get(0)).getLayoutParams().width = avaliableCenterWidth;
                        ((TextView) TopBarForMultiFunc.this.tabViews.get(0)).requestLayout();
                        AccountManager.getInstance().autoFitText((TextView) TopBarForMultiFunc.this.tabViews.get(0),
                                avaliableCenterWidth,
                                DensityUtil.dpToPx(TopBarForMultiFunc.this.getContext(), (float) TopBarForMultiFunc.this.getFontSizeDp()),
                                DensityUtil.dpToPx(TopBarForMultiFunc.this.getContext(), 11.0F), 2);
                        RelativeLayout innerFrame = (RelativeLayout) TopBarForMultiFunc.this.findViewById(R.id.inner_frame);
                        innerFrame.getLayoutParams().width = avaliableCenterWidth;
                        innerFrame.requestLayout();
                    }
                }

            }
        }, 0L);
    }

    /**
     * Anchors the row between left_frame and right_button_frame at full available width, with a
     * 7dp right margin and 5dp side padding.
     */
    public void layoutTitleFullWidth() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.scrollView.getLayoutParams();
        params.rightMargin = DensityUtil.dpToPx(this.getContext(), 7.0F);
        // The row is placed between the left frame and the right button frame.
        params.addRule(RelativeLayout.LEFT_OF, R.id.right_button_frame);
        params.addRule(RelativeLayout.RIGHT_OF, R.id.left_frame);
        params.width = LayoutParams.MATCH_PARENT;
        this.scrollView.requestLayout();
        this.scrollView.setPadding(DensityUtil.dpToPx(this.getContext(), 5.0F), 0, DensityUtil.dpToPx(this.getContext(), 5.0F), 0);
        this.relayoutPending = true;
    }

    /**
     * Puts every tab back into its unselected look for the current tabStyle. Styles 0 and 1 are
     * identical here: default typeface, current font size, plain color and a scale back to 1.
     * Other style values leave the tabs untouched.
     */
    public void restyleTabs(boolean animation) {
        for (int i = 0; i < this.tabViews.size(); ++i) {
            TextView tabView = (TextView) this.tabViews.get(i);
            if (this.tabStyle == 0) {
                tabView.setTypeface(Typeface.DEFAULT);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) this.getFontSizeDp());
                tabView.setTextColor(this.getContext().getResources().getColor(this.textColor));
                this.scaleToNormal(tabView, animation);
            } else if (this.tabStyle == 1) {
                tabView.setTypeface(Typeface.DEFAULT);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) this.getFontSizeDp());
                tabView.setTextColor(this.getContext().getResources().getColor(this.textColor));
                this.scaleToNormal(tabView, animation);
            } else if (this.tabStyle == 2) {
                tabView.setTypeface(Typeface.DEFAULT);
                tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) this.getFontSizeDp());
                tabView.setTextColor(this.getContext().getResources().getColor(this.textColor));
                // Style 2 does not scale. Instead each tab gets selectedTabBackgroundRes with
                // tabPadding when that resource is set.
                if (this.selectedTabBackgroundRes != 0) {
                    tabView.setBackgroundResource(this.selectedTabBackgroundRes);
                    tabView.setPadding(this.tabPadding[0], this.tabPadding[1], this.tabPadding[2], this.tabPadding[3]);
                }
            }
        }

    }

    /**
     * Marks one tab as selected after restyleTabs. A negative index is ignored. Styles 0 and 1
     * enlarge it to 1.2, and its color and background then depend on whether it is the only tab.
     */
    public void highlightTab(int tabIndex, boolean aniamtion) {
        if (tabIndex >= 0) {
            if (this.tabStyle == 0) {
                this.scaleToEnlarged((View) this.tabViews.get(tabIndex), aniamtion);
            } else if (this.tabStyle == 1) {
                this.scaleToEnlarged((View) this.tabViews.get(tabIndex), aniamtion);
            }

            ((TextView) this.tabViews.get(tabIndex)).requestLayout();
            // A lone title keeps the plain color and selectedTabBackgroundRes. With several tabs,
            // the chosen one gets selectedTextColor and tabBackgroundRes.
            if (this.tabViews.size() == 1) {
                ((TextView) this.tabViews.get(tabIndex)).setTextColor(this.getContext().getResources().getColor(this.textColor));
                if (this.selectedTabBackgroundRes != 0) {
                    ((TextView) this.tabViews.get(tabIndex)).setBackgroundResource(this.selectedTabBackgroundRes);
                    ((TextView) this.tabViews.get(tabIndex)).setPadding(this.tabPadding[0], this.tabPadding[1], this.tabPadding[2], this.tabPadding[3]);
                }
            } else {
                ((TextView) this.tabViews.get(tabIndex)).setTextColor(this.getContext().getResources().getColor(this.selectedTextColor));
                if (this.tabBackgroundRes != 0) {
                    ((TextView) this.tabViews.get(tabIndex)).setBackgroundResource(this.tabBackgroundRes);
                    ((TextView) this.tabViews.get(tabIndex)).setPadding(this.tabPadding[0], this.tabPadding[1], this.tabPadding[2], this.tabPadding[3]);
                }
            }

        }
    }

    /**
     * Stores the listener and attaches it to every button already added. Buttons added later get
     * it from setRightButtons and setLeftButton, so the two calls may come in either order.
     */
    public void setListener(TopBarListener listener) {
        this.listener = listener;

        int i;
        for (i = 0; i < this.rightButtons.size(); ++i) {
            ((TopBarButton) this.rightButtons.get(i)).setTopBarListener(listener);
        }

        for (i = 0; i < this.leftButtons.size(); ++i) {
            ((TopBarButton) this.leftButtons.get(i)).setTopBarListener(listener);
        }

    }

    /**
     * Only stores the listener. onLongClick reads it.
     */
    public void setLongClickListener(OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * A null contact is handled here, before the contact's logo is read.
     */
    public void setContact(CloudContact contact, OnClickListener listener) {
        this.setLogoUrl(contact == null ? "" : contact.getLogo(), listener);
    }

    /**
     * Replaces the logo and mood icons with the given arrow drawable on a transparent background.
     * A click reports onAction(99).
     */
    public void showLeftArrow(int arrowDrawableRes) {
        this.backArrow.setVisibility(View.VISIBLE);
        this.backArrow.setImageResource(arrowDrawableRes);
        this.logoView.setVisibility(View.GONE);
        this.moodFrame.setVisibility(View.GONE);
        this.logoFrame.setVisibility(View.VISIBLE);
        this.logoFrame.setBackgroundResource(R.color.transparent);
    }

    /**
     * Reveals the bottom line that initViews hides.
     */
    public void showUnderline() {
        this.underlineView.setVisibility(View.VISIBLE);
    }

    /**
     * Passes 15dp converted to px, and setLogoSize doubles it. At density 3, 45px becomes a 90px,
     * 30dp square.
     */
    public void setLogo(int logoDrawableRes) {
        this.setLogoSize(logoDrawableRes, DensityUtil.dpToPx(this.getContext(), 15.0F));
    }

    /**
     * Sets the logo to a square of twice the given value, crops it to fill, and loads the resource
     * through ImageLoader.
     */
    public void setLogoSize(int logoDrawableRes, int sizeDp) {
        this.logoView.getLayoutParams().width = sizeDp * 2;
        this.logoView.getLayoutParams().height = sizeDp * 2;
        this.logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.logoView.requestLayout();
        ImageLoader.getInstance().showResource(this.getContext(), this.logoView, logoDrawableRes);
    }

    /**
     * Same 15dp-in-px base as setLogo, so a URL logo is also a 30dp square.
     */
    public void setLogoUrl(String logoHeadImgUrl) {
        this.setLogoUrlSize(logoHeadImgUrl, DensityUtil.dpToPx(this.getContext(), 15.0F));
    }

    /**
     * URL form of setLogoSize: the same doubled square and crop, with the image loaded from the
     * resolved URL.
     */
    public void setLogoUrlSize(String logoHeadImgUrl, int sizeDp) {
        this.logoView.getLayoutParams().width = sizeDp * 2;
        this.logoView.getLayoutParams().height = sizeDp * 2;
        this.logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        this.logoView.requestLayout();
        ImageLoader.getInstance().display(this.getContext(), this.logoView, ImageUrlUtil.getUrl(logoHeadImgUrl));
    }

    /**
     * Chooses one of three branches. Text that has not expired and no force only resets to tabs
     * while showing the marquee's mood icon. Forced, non-empty, unexpired text starts the marquee
     * cycle. Empty or expired text resets fully. With endDate exactly equal to the current time
     * and no force, the second branch runs.
     */
    public void showMarquee(String text, final long endDate, boolean forceUpdate) {
        if (!TextUtils.isEmpty(text) && endDate > System.currentTimeMillis() && !forceUpdate) {
            // resetMarquee first sets the heart icon, and the next line overrides it, so this case
            // shows tabs with the marquee's mood icon.
            this.resetMarquee();
            this.moodView.setImageResource(R.drawable.feeling_wen_icon);
        } else if (!TextUtils.isEmpty(text) && endDate >= System.currentTimeMillis()) {
            this.moodView.setImageResource(R.drawable.feeling_wen_icon);
            this.scrollView.setVisibility(View.GONE);
            this.marqueeText = text;
            this.marqueeFrame.setVisibility(View.VISIBLE);
            this.marqueeFrame.setAlpha(1.0F);
            // Leftover fades from an earlier cycle are stopped, so they cannot change alpha after
            // the visibility set just above.
            if (this.marqueeShowAnimation != null) {
                this.marqueeShowAnimation.stop();
            }

            if (this.marqueeHideAnimation != null) {
                this.marqueeHideAnimation.stop();
            }

            if (this.scrollShowAnimation != null) {
                this.scrollShowAnimation.stop();
            }

            if (this.scrollHideAnimation != null) {
                this.scrollHideAnimation.stop();
            }

            // Text color and size are fixed here, whatever the tab font settings are.
            this.marquee.setTextColor(this.getContext().getResources().getColor(R.color.blackzi));
            this.marquee.setTextSize(19);
            this.marquee.setRepeatIntervalTime(60000L);
            this.marquee.setRepeatPrepareTime(58500L);
            // The callbacks drive a loop. When scrolling starts the marquee is shown and the tabs
            // hidden. When content is shown, the tabs fade back in. While idle, the marquee fades
            // in and the tabs fade out again until endDate passes.
            this.marquee.setOnStateChangeListener(new FixedMarqueeView.OnStateChangeListener() {
                @Override
                public void onContentShown(String content) {
                    // The cross-fade back to tabs runs only while the tab row is not already fully
                    // visible, so repeated callbacks do not restart the fades.
                    if (TopBarForMultiFunc.this.scrollView.getAlpha() != 1.0F || TopBarForMultiFunc.this.scrollView.getVisibility() != View.VISIBLE) {
                        TopBarForMultiFunc.this.marqueeHideAnimation = YoYo.with(Techniques.FadeOut).duration(1500L).playOn(TopBarForMultiFunc.this.marqueeFrame);
                        TopBarForMultiFunc.this.scrollView.setVisibility(View.VISIBLE);
                        TopBarForMultiFunc.this.scrollShowAnimation = YoYo.with(Techniques.FadeIn).duration(1500L).playOn(TopBarForMultiFunc.this.scrollView);
                    }

                }

                // Shows the marquee alone with no fade.
                @Override
                public void onScrollStart(String content) {
                    TopBarForMultiFunc.this.marqueeFrame.setVisibility(View.VISIBLE);
                    TopBarForMultiFunc.this.scrollView.setVisibility(View.GONE);
                }

                // endDate is the value captured when showMarquee was called. Once it has passed,
                // this idle callback resets to tab mode and the loop ends.
                @Override
                public void onScrollIdle(String content) {
                    if (System.currentTimeMillis() > endDate) {
                        TopBarForMultiFunc.this.resetMarquee();
                    } else {
                        TopBarForMultiFunc.this.marqueeFrame.setVisibility(View.VISIBLE);
                        TopBarForMultiFunc.this.marqueeShowAnimation = YoYo.with(Techniques.FadeIn).duration(1500L).playOn(TopBarForMultiFunc.this.marqueeFrame);
                        TopBarForMultiFunc.this.scrollView.setVisibility(View.VISIBLE);
                        TopBarForMultiFunc.this.scrollHideAnimation = YoYo.with(Techniques.FadeOut).duration(1500L).playOn(TopBarForMultiFunc.this.scrollView);
                    }

                }
            });
            // The content is set after the listener, so any callback that setContent triggers
            // already reaches the handlers above.
            this.marquee.setContent(text);
        } else {
            // Empty text or an endDate already passed returns straight to tab mode.
            this.resetMarquee();
        }

    }

    /**
     * Gives callers the mood image so they can change it. The marquee methods here overwrite it on
     * each state change.
     */
    public ImageView getMoodView() {
        return this.moodView;
    }

    /**
     * Clears the root background and makes the root not clickable. setMode(1) calls this as well.
     */
    public void setTransparentBackground() {
        this.rootView.setBackgroundResource(R.color.transparent);
        this.rootView.setClickable(false);
    }

    /**
     * Mode 0 shows the logo with its frame clipped to a circle. Any other mode hides only the logo
     * image, and the frame's visibility is left as it was.
     */
    public void showAvatar(int mode) {
        if (mode == 0) {
            this.logoFrame.setVisibility(View.VISIBLE);
            this.logoView.setVisibility(View.VISIBLE);
            this.logoFrame.setClipBackground(true);
            this.logoFrame.setRoundAsCircle(true);
        } else {
            this.logoView.setVisibility(View.GONE);
        }

    }

    /**
     * A left arrow using the close drawable. A click reports onAction(99), the same as back.
     */
    public void showCloseIcon() {
        this.showLeftArrow(R.drawable.public_icon_circle_close);
    }

    /**
     * Shows a text button in the left area in place of the logo and arrow. A click reports
     * onAction(99).
     */
    public void showLeftText(String text) {
        this.logoFrame.setVisibility(View.VISIBLE);
        this.logoView.setVisibility(View.GONE);
        this.backArrow.setVisibility(View.GONE);
        this.leftButtonText.setVisibility(View.VISIBLE);
        this.leftButtonText.setText(text);
    }

    /**
     * Same as showLeftArrow, except that the arrow keeps the image it already has.
     */
    public void showBackArrow() {
        this.backArrow.setVisibility(View.VISIBLE);
        this.logoView.setVisibility(View.GONE);
        this.moodFrame.setVisibility(View.GONE);
        this.logoFrame.setVisibility(View.VISIBLE);
        this.logoFrame.setBackgroundResource(R.color.transparent);
    }

    /**
     * Shows the second right logo frame. A click on it reports onAction(100).
     */
    public void showRightButton2(int resId) {
        this.rightButton2Frame.setVisibility(View.VISIBLE);
        this.logoRight2.setImageResource(resId);
    }

    /**
     * Nothing is reported while no listener is set. The back arrow and the left text both map to
     * action 99, and the second right logo to 100, which is outside the 0 to 35 range of button
     * ids.
     */
    @Override
    public void onClick(View v) {
        if (this.listener == null) {
            return;
        }

        if (v == this.logoView) {
            this.listener.onLogoClick();
        }

        // A click inside 500ms of the last accepted mood click is dropped. The unlock runs on the
        // handler, so it happens on the thread that built the view.
        if (v == this.moodFrame) {
            //屏蔽短时间内的频繁点击
            if (this.clickLocked) {
                return;
            }

            this.clickLocked = true;
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    TopBarForMultiFunc.this.clickLocked = false;
                }
            }, 500L);
            this.listener.onMoodClick();
        }

        if (v == this.backArrow) {
            this.listener.onAction(99);
        }

        if (v == this.leftButtonText) {
            this.listener.onAction(99);
        }

        if (v == this.rightButton2Frame) {
            this.listener.onAction(100);
        }
    }

    /**
     * Returns true while no long-click listener is stored and false once one is stored. The stored
     * listener itself is not called here.
     */
    @Override
    public boolean onLongClick(View v) {
        return this.longClickListener == null;
    }

    /**
     * Implementers must supply onAction, which receives button ids from 0 to 35 and the 99 and 100
     * actions from onClick. The three callbacks can be overridden as needed.
     */
    public interface TopBarListener extends ActionListener {
        /** Screens without a logo, mood or title action leave these empty. */
        default void onLogoClick() {
        }

        default void onMoodClick() {
        }

        default void onTitleClick(int position) {
        }
    }

    /**
     * Single-method callback that receives numeric action ids from buttons and from the fixed left
     * and right views.
     */
    public interface ActionListener {
        void onAction(int action);
    }

    /**
     * Lets a separate object set up a bar passed to it.
     */
    public static interface TopBarInstaller {
        void attachTo(TopBarForMultiFunc topBar);
    }

    /**
     * Image button with id 35, built by createById(35). Like every image button, disabling it only
     * stops clicks and does not dim it.
     */
    public static class RecordButton extends ImageButton2 {
        public RecordButton(Context context) {
            super(context);
        }

        public static RecordButton create(Context context) {
            return new RecordButton(context);
        }

        @Override
        public int getButtonId() {
            return 35;
        }

        @Override
        int getIconRes() {
            return R.drawable.top_icon_record;
        }
    }

    /**
     * Image button with id 34 and the QR code icon.
     */
    public static class QrcodeButton extends ImageButton2 {
        public QrcodeButton(Context context) {
            super(context);
        }

        public static QrcodeButton create(Context context) {
            return new QrcodeButton(context);
        }

        @Override
        public int getButtonId() {
            return 34;
        }

        @Override
        int getIconRes() {
            return R.drawable.top_icon_swipe_qrcode;
        }
    }

    /**
     * Image button with id 33.
     */
    public static class ChatButton extends ImageButton2 {
        public ChatButton(Context context) {
            super(context);
        }

        public static ChatButton create(Context context) {
            return new ChatButton(context);
        }

        @Override
        public int getButtonId() {
            return 33;
        }

        @Override
        int getIconRes() {
            return R.drawable.topbar_icon_chat;
        }
    }

    /**
     * Image button with id 32, using the share icon.
     */
    public static class ShareButton extends ImageButton2 {
        public ShareButton(Context context) {
            super(context);
        }

        public static ShareButton create(Context context) {
            return new ShareButton(context);
        }

        @Override
        public int getButtonId() {
            return 32;
        }

        @Override
        int getIconRes() {
            return R.drawable.topbar_share;
        }
    }

    /**
     * Text button with id 31 on the notice background. It dims to 30% opacity when disabled.
     */
    public static class OfficialButton extends TextButton {
        public OfficialButton(Context context) {
            super(context);
        }

        public static OfficialButton create(Context context) {
            return new OfficialButton(context);
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            super.setButtonEnabled(enabled);
            // setButtonEnabled in the superclass sets clickable; this line adds the dimming on
            // top.
            this.rootView.setAlpha(enabled ? 1.0F : 0.3F);
        }

        @Override
        public int getButtonId() {
            return 31;
        }

        @Override
        int getBackgroundRes() {
            return R.drawable.bg_topbar_multi_func_right_button_notice;
        }

        @Override
        int getTextColor() {
            // Color.WHITE is 0xFFFFFFFF, the same int as the -1 that the other white text buttons
            // return.
            return Color.WHITE;
        }

        @Override
        String getText() {
            return "已官宣";
        }
    }

    /**
     * Text button with id 30 on the main blue background, with white text.
     */
    public static class OfficialBlueButton extends TextButton {
        public OfficialBlueButton(Context context) {
            super(context);
        }

        public static OfficialBlueButton create(Context context) {
            return new OfficialBlueButton(context);
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            super.setButtonEnabled(enabled);
            this.rootView.setAlpha(enabled ? 1.0F : 0.3F);
        }

        @Override
        public int getButtonId() {
            return 30;
        }

        @Override
        int getBackgroundRes() {
            return R.drawable.bg_topbar_multi_func_right_button_main_blue;
        }

        @Override
        int getTextColor() {
            return -1;
        }

        @Override
        String getText() {
            return "官宣";
        }
    }

    /**
     * Image button with id 29.
     */
    public static class PersonWheelButton extends ImageButton2 {
        public PersonWheelButton(Context context) {
            super(context);
        }

        public static PersonWheelButton create(Context context) {
            return new PersonWheelButton(context);
        }

        @Override
        public int getButtonId() {
            return 29;
        }

        @Override
        int getIconRes() {
            return R.drawable.public_person_wheel_icon;
        }
    }

    /**
     * Image button with id 28.
     */
    public static class MoreButton extends ImageButton2 {
        public MoreButton(Context context) {
            super(context);
        }

        public static MoreButton create(Context context) {
            return new MoreButton(context);
        }

        @Override
        public int getButtonId() {
            return 28;
        }

        @Override
        int getIconRes() {
            return R.drawable.public_more_icon;
        }
    }

    /**
     * Image button with id 27. needsLoginCheck returns false for this id, so its clicks skip the
     * login check.
     */
    public static class WheelButton extends ImageButton2 {
        public WheelButton(Context context) {
            super(context);
        }

        public static WheelButton create(Context context) {
            return new WheelButton(context);
        }

        @Override
        public int getButtonId() {
            return 27;
        }

        @Override
        int getIconRes() {
            return R.drawable.public_wheel_icon;
        }
    }

    /**
     * Image button with id 26.
     */
    public static class InviteCodeButton extends ImageButton2 {
        public InviteCodeButton(Context context) {
            super(context);
        }

        public static InviteCodeButton create(Context context) {
            return new InviteCodeButton(context);
        }

        @Override
        public int getButtonId() {
            return 26;
        }

        @Override
        int getIconRes() {
            return R.drawable.top_icon_invite_code;
        }
    }

    /**
     * Text button with id 25. Its id is excluded in needsLoginCheck, so a click goes straight to
     * onAction.
     */
    public static class SkipButton extends TextButton {
        public SkipButton(Context context) {
            super(context);
        }

        public static SkipButton create(Context context) {
            return new SkipButton(context);
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            super.setButtonEnabled(enabled);
            this.rootView.setAlpha(enabled ? 1.0F : 0.3F);
        }

        @Override
        public int getButtonId() {
            return 25;
        }

        @Override
        int getBackgroundRes() {
            return R.drawable.bg_topbar_multi_func_right_button_notice;
        }

        @Override
        int getTextColor() {
            return -1;
        }

        @Override
        String getText() {
            return "跳过";
        }
    }

    /**
     * Text button with id 24 on the gray background.
     */
    public static class CancelButton extends TextButton {
        public CancelButton(Context context) {
            super(context);
        }

        public static CancelButton create(Context context) {
            return new CancelButton(context);
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            super.setButtonEnabled(enabled);
            this.rootView.setAlpha(enabled ? 1.0F : 0.3F);
        }

        @Override
        public int getButtonId() {
            return 24;
        }

        @Override
        int getBackgroundRes() {
            return R.drawable.bg_topbar_multi_func_right_button_gray;
        }

        @Override
        int getTextColor() {
            return -1;
        }

        @Override
        String getText() {
            return "取消";
        }
    }

    /**
     * Text button with id 23 on the main blue background.
     */
    public static class SelectButton extends TextButton {
        public SelectButton(Context context) {
            super(context);
        }

        public static SelectButton create(Context context) {
            return new SelectButton(context);
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            super.setButtonEnabled(enabled);
            this.rootView.setAlpha(enabled ? 1.0F : 0.3F);
        }

        @Override
        public int getButtonId() {
            return 23;
        }

        @Override
        int getBackgroundRes() {
            return R.drawable.bg_topbar_multi_func_right_button_main_blue;
        }

        @Override
        int getTextColor() {
            return -1;
        }

        @Override
        String getText() {
            return "选择";
        }
    }

    /**
     * Image button with id 22 and the garbage icon. DeleteButton, id 21, is its text counterpart.
     */
    public static class TrashButton extends ImageButton2 {
        public TrashButton(Context context) {
            super(context);
        }

        public static TrashButton create(Context context) {
            return new TrashButton(context);
        }

        @Override
        public int getButtonId() {
            return 22;
        }

        @Override
        int getIconRes() {
            return R.drawable.public_garbage_icon;
        }
    }

    /**
     * Text button with id 21 on the notice background, dimming when disabled.
     */
    public static class DeleteButton extends TextButton {
        public DeleteButton(Context context) {
            super(context);
        }

        public static DeleteButton create(Context context) {
            return new DeleteButton(context);
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            super.setButtonEnabled(enabled);
            this.rootView.setAlpha(enabled ? 1.0F : 0.3F);
        }

        @Override
        public int getButtonId() {
            return 21;
        }

        @Override
        int getBackgroundRes() {
            return R.drawable.bg_topbar_multi_func_right_button_notice;
        }

        @Override
        int getTextColor() {
            return -1;
        }

        @Override
        String getText() {
            return "删除";
        }
    }

    /**
     * Image button with id 20.
     */
    public static class FilterButton extends ImageButton2 {
        public FilterButton(Context context) {
            super(context);
        }

        public static FilterButton create(Context context) {
            return new FilterButton(context);
        }

        @Override
        public int getButtonId() {
            return 20;
        }

        @Override
        int getIconRes() {
            return R.drawable.public_filter_icon;
        }
    }

    /**
     * Image button with id 19.
     */
    public static class ThreeLinesButton extends ImageButton2 {
        public ThreeLinesButton(Context context) {
            super(context);
        }

        public static ThreeLinesButton create(Context context) {
            return new ThreeLinesButton(context);
        }

        @Override
        public int getButtonId() {
            return 19;
        }

        @Override
        int getIconRes() {
            return R.drawable.public_three_lines_icon;
        }
    }

    /**
     * Transparent text button with id 18, with 12dp blackzi text, that skips the login check.
     */
    public static class RefreshButton extends TextButton {
        public RefreshButton(Context context) {
            super(context);
        }

        public static RefreshButton create(Context context) {
            return new RefreshButton(context);
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            super.setButtonEnabled(enabled);
            this.rootView.setAlpha(enabled ? 1.0F : 0.3F);
        }

        /**
         * Overrides the id-based rule so that clicks always go straight to onAction.
         */
        @Override
        public boolean needsLoginCheck() {
            return false;
        }

        @Override
        public int getButtonId() {
            return 18;
        }

        @Override
        int getBackgroundRes() {
            return R.color.transparent;
        }

        @Override
        int getTextColor() {
            // rootView is already assigned when bindViews calls this, because TopBarButton sets it
            // before binding.
            return ContextCompat.getColor(this.rootView.getContext(), R.color.blackzi);
        }

        /**
         * A positive value makes bindViews set this size in dip. The base class returns 0, which
         * keeps the layout's size.
         */
        @Override
        protected int getTextSize() {
            return 12;
        }

        @Override
        String getText() {
            return "刷新";
        }
    }

    /**
     * Image button with id 17.
     */
    public static class PublishButton extends ImageButton2 {
        public PublishButton(Context context) {
            super(context);
        }

        public static PublishButton create(Context context) {
            return new PublishButton(context);
        }

        @Override
        public int getButtonId() {
            return 17;
        }

        @Override
        int getIconRes() {
            return R.drawable.icon_publish_active;
        }
    }

    /**
     * Image button with id 16.
     */
    public static class AddFriendButton extends ImageButton2 {
        public AddFriendButton(Context context) {
            super(context);
        }

        public static AddFriendButton create(Context context) {
            return new AddFriendButton(context);
        }

        @Override
        public int getButtonId() {
            return 16;
        }

        @Override
        int getIconRes() {
            return R.drawable.topbar_add_friend;
        }
    }


    /**
     * Plays translationX from fromX to toX on the target through YoYo. selectTab uses it to slide
     * the indicator between tab offsets.
     */
    private class TranslationAnimator extends BaseViewAnimator {
        int fromX;
        int toX;

        public TranslationAnimator(int fromX, int toX) {
            this.fromX = fromX;
            this.toX = toX;
        }

        @Override
        protected void prepare(View target) {
            this.getAnimatorAgent().playTogether(new Animator[]{ObjectAnimator.ofFloat(target, "translationX", new float[]{(float) this.fromX, (float) this.toX})});
        }
    }

    /**
     * Plays scaleX and scaleY together over the same range, so the scaled tab keeps its
     * proportions.
     */
    private class ScaleAnimator extends BaseViewAnimator {
        float fromScale;
        float toScale;

        public ScaleAnimator(float fromScale, float toScale) {
            this.fromScale = fromScale;
            this.toScale = toScale;
        }

        @Override
        protected void prepare(View target) {
            this.getAnimatorAgent().playTogether(new Animator[]{ObjectAnimator.ofFloat(target, "scaleX", new float[]{this.fromScale, this.toScale}), ObjectAnimator.ofFloat(target, "scaleY", new float[]{this.fromScale, this.toScale})});
        }
    }

    /**
     * Base for buttons built from the single-text layout. Subclasses supply the text, color and
     * background, and may set a size or change the TextView in onBindText.
     */
    public abstract static class TextButton extends TopBarButton {
        /**
         * Assigned in bindViews, which runs from the superclass constructor. The declaration has
         * no initializer, so the value survives; adding "= null" here would reset it after
         * binding.
         */
        CusRedPointView badgeView;

        public TextButton(Context context) {
            super(context);
        }

        /**
         * Only toggles clickable. View.setOnClickListener makes a view clickable again, so
         * setTopBarListener (called by setListener or when adding a button) re-enables a button
         * disabled before it.
         */
        @Override
        public void setButtonEnabled(boolean enabled) {
            this.rootView.setClickable(enabled);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.layout_topbar_multi_func_right_button_single_text;
        }

        /**
         * Each call replaces the button's click listener. A null listener makes clicks do nothing.
         */
        @Override
        public void setTopBarListener(final TopBarListener listener) {
            this.rootView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        // When the login check applies and WidgetUtil.ensureLoggedIn returns true,
                        // the click stops here. The cast requires the button to have been created
                        // with an Activity context.
                        if (TextButton.this.needsLoginCheck() && WidgetUtil.ensureLoggedIn((Activity) TextButton.this.rootView.getContext())) {
                            return;
                        }

                        listener.onAction(TextButton.this.getButtonId());
                    }

                }
            });
        }

        @Override
        public void setBadgeCount(int count, int backgroundColor) {
            this.badgeView.updateCount(count, backgroundColor);
        }

        protected void onBindText(TextView textView) {
        }

        /**
         * 0 means keep the size from the layout.
         */
        protected int getTextSize() {
            return 0;
        }

        abstract String getText();

        abstract int getTextColor();

        abstract int getBackgroundRes();

        /**
         * Runs during construction, so overrides of getText, getTextColor and getBackgroundRes can
         * use only context and rootView, which are the fields already set by then.
         */
        @Override
        public void bindViews(View rootView) {
            TextView textView = (TextView) rootView.findViewById(R.id.multi_func_button_text);
            textView.setText(this.getText());
            textView.setTextColor(this.getTextColor());
            if (this.getTextSize() > 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) this.getTextSize());
            }

            textView.setBackgroundResource(this.getBackgroundRes());
            this.badgeView = (CusRedPointView) rootView.findViewById(R.id.multi_func_button_red_point);
            this.onBindText(textView);
        }
    }

    /**
     * Base for buttons built from the single-image layout. Subclasses supply just the icon, and
     * clicks work as in TextButton.
     */
    private static abstract class ImageButton2 extends TopBarButton {
        /**
         * Same rule as TextButton.badgeView: it is set during superclass construction and must
         * keep having no initializer.
         */
        CusRedPointView badgeView;

        public ImageButton2(Context context) {
            super(context);
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            this.rootView.setClickable(enabled);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.layout_topbar_multi_func_right_button_single_img;
        }

        @Override
        public void setTopBarListener(final TopBarListener listener) {
            this.rootView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (listener != null) {
                        // Same login gate as TextButton. A true result from ensureLoggedIn
                        // swallows the click.
                        if (ImageButton2.this.needsLoginCheck() && WidgetUtil.ensureLoggedIn((Activity) ImageButton2.this.rootView.getContext())) {
                            return;
                        }

                        listener.onAction(ImageButton2.this.getButtonId());
                    }

                }
            });
        }

        @Override
        public void setBadgeCount(int count, int backgroundColor) {
            this.badgeView.updateCount(count, backgroundColor);
        }

        abstract int getIconRes();

        /**
         * Sets the icon and finds the badge in the inflated layout.
         */
        @Override
        public void bindViews(View rootView) {
            ((ImageView) rootView.findViewById(R.id.multi_func_button_img)).setImageResource(this.getIconRes());
            this.badgeView = (CusRedPointView) rootView.findViewById(R.id.multi_func_button_red_point);
        }
    }

    /**
     * Text button with id 6 on the notice background. It has no disabled dimming.
     */
    public static class AnnouncementButton extends TextButton {
        public AnnouncementButton(Context context) {
            super(context);
        }

        public static AnnouncementButton create(Context context) {
            return new AnnouncementButton(context);
        }

        @Override
        public int getButtonId() {
            return 6;
        }

        @Override
        int getBackgroundRes() {
            return R.drawable.bg_topbar_multi_func_right_button_notice;
        }

        @Override
        int getTextColor() {
            return -1;
        }

        @Override
        String getText() {
            return "公告";
        }
    }

    /**
     * Uses the same icon as CommentCountButton, so the two differ only by id, 8 here and 10 there.
     */
    public static class CommentStatButton extends ImageButton2 {
        public CommentStatButton(Context context) {
            super(context);
        }

        public static CommentStatButton create(Context context) {
            return new CommentStatButton(context);
        }

        @Override
        public int getButtonId() {
            return 8;
        }

        @Override
        int getIconRes() {
            return R.drawable.icon_comment_stat;
        }
    }

    /**
     * Shares icon_comment_stat with CommentStatButton. Listeners tell them apart by action id 10.
     */
    public static class CommentCountButton extends ImageButton2 {
        public CommentCountButton(Context context) {
            super(context);
        }

        public static CommentCountButton create(Context context) {
            return new CommentCountButton(context);
        }

        @Override
        public int getButtonId() {
            return 10;
        }

        @Override
        int getIconRes() {
            return R.drawable.icon_comment_stat;
        }
    }

    /**
     * Image button with id 15.
     */
    public static class HotRecommendButton extends ImageButton2 {
        public HotRecommendButton(Context context) {
            super(context);
        }

        public static HotRecommendButton create(Context context) {
            return new HotRecommendButton(context);
        }

        @Override
        public int getButtonId() {
            return 15;
        }

        @Override
        int getIconRes() {
            return R.drawable.top_icon_hot_recommend;
        }
    }

    /**
     * Image button with id 14 that skips the login check.
     */
    public static class MoreMenuButton extends ImageButton2 {
        public MoreMenuButton(Context context) {
            super(context);
        }

        public static MoreMenuButton create(Context context) {
            return new MoreMenuButton(context);
        }

        @Override
        public boolean needsLoginCheck() {
            return false;
        }

        @Override
        public int getButtonId() {
            return 14;
        }

        @Override
        int getIconRes() {
            return R.drawable.top_point_menu_normal;
        }
    }

    /**
     * Transparent text button with id 13 and blackzi text, which dims when disabled.
     */
    public static class DoneButton extends TextButton {
        public DoneButton(Context context) {
            super(context);
        }

        public static DoneButton create(Context context) {
            return new DoneButton(context);
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            super.setButtonEnabled(enabled);
            this.rootView.setAlpha(enabled ? 1.0F : 0.3F);
        }

        @Override
        public int getButtonId() {
            return 13;
        }

        @Override
        int getBackgroundRes() {
            return R.color.transparent;
        }

        @Override
        int getTextColor() {
            // this.context is set before bindViews runs, so it is available when bindViews reads
            // this color during construction.
            return ContextCompat.getColor(this.context, R.color.blackzi);
        }

        @Override
        public String getText() {
            return "完成";
        }
    }

    /**
     * Text button with id 12 on the notice background, which dims when disabled.
     */
    public static class MultiSelectButton extends TextButton {
        public MultiSelectButton(Context context) {
            super(context);
        }

        public static MultiSelectButton create(Context context) {
            return new MultiSelectButton(context);
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            super.setButtonEnabled(enabled);
            this.rootView.setAlpha(enabled ? 1.0F : 0.3F);
        }

        @Override
        public int getButtonId() {
            return 12;
        }

        @Override
        int getBackgroundRes() {
            return R.drawable.bg_topbar_multi_func_right_button_notice;
        }

        @Override
        int getTextColor() {
            return -1;
        }

        @Override
        String getText() {
            return "多选";
        }
    }

    /**
     * Text button with id 11 and main_blue text. It does not override setButtonEnabled, so
     * disabling it only stops clicks.
     */
    public static class FollowButton extends TextButton {
        public FollowButton(Context context) {
            super(context);
        }

        public static FollowButton create(Context context) {
            return new FollowButton(context);
        }

        @Override
        public int getButtonId() {
            return 11;
        }

        @Override
        int getBackgroundRes() {
            return R.drawable.cus_follow_state_button_bg;
        }

        @Override
        int getTextColor() {
            return ContextCompat.getColor(this.context, R.color.main_blue);
        }

        @Override
        String getText() {
            return "+关注";
        }
    }

    /**
     * Text button with id 9 and 12dp blackzi text on the notice background.
     */
    public static class ParticipatedPostsButton extends TextButton {
        public ParticipatedPostsButton(Context context) {
            super(context);
        }

        public static ParticipatedPostsButton create(Context context) {
            return new ParticipatedPostsButton(context);
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            super.setButtonEnabled(enabled);
            this.rootView.setAlpha(enabled ? 1.0F : 0.3F);
        }

        @Override
        public int getButtonId() {
            return 9;
        }

        @Override
        int getBackgroundRes() {
            return R.drawable.bg_topbar_multi_func_right_button_notice;
        }

        @Override
        int getTextColor() {
            return ContextCompat.getColor(this.rootView.getContext(), R.color.blackzi);
        }

        @Override
        protected int getTextSize() {
            return 12;
        }

        @Override
        String getText() {
            return "参与的帖子";
        }
    }

    /**
     * Text button with id 7 on the notice background, which dims when disabled.
     */
    public static class SaveButton extends TextButton {
        public SaveButton(Context context) {
            super(context);
        }

        public static SaveButton create(Context context) {
            return new SaveButton(context);
        }

        @Override
        public void setButtonEnabled(boolean enabled) {
            super.setButtonEnabled(enabled);
            this.rootView.setAlpha(enabled ? 1.0F : 0.3F);
        }

        @Override
        public int getButtonId() {
            return 7;
        }

        @Override
        int getBackgroundRes() {
            return R.drawable.bg_topbar_multi_func_right_button_notice;
        }

        @Override
        int getTextColor() {
            return -1;
        }

        @Override
        String getText() {
            return "保存";
        }
    }

    /**
     * Image button with id 5.
     */
    public static class SettingButton extends ImageButton2 {
        public SettingButton(Context context) {
            super(context);
        }

        public static SettingButton create(Context context) {
            return new SettingButton(context);
        }

        @Override
        public int getButtonId() {
            return 5;
        }

        @Override
        int getIconRes() {
            return R.drawable.ic_edt_setting;
        }
    }

    /**
     * Image button with id 4.
     */
    public static class NotificationBrushButton extends ImageButton2 {
        public NotificationBrushButton(Context context) {
            super(context);
        }

        public static NotificationBrushButton create(Context context) {
            return new NotificationBrushButton(context);
        }

        @Override
        public int getButtonId() {
            return 4;
        }

        @Override
        int getIconRes() {
            return R.drawable.icon_notification_brush;
        }
    }

    /**
     * Image button with id 3. setTypeThreeBadge targets this id.
     */
    public static class MessageButton extends ImageButton2 {
        public MessageButton(Context context) {
            super(context);
        }

        public static MessageButton create(Context context) {
            return new MessageButton(context);
        }

        @Override
        public int getButtonId() {
            return 3;
        }

        @Override
        int getIconRes() {
            return R.drawable.topbar_icon_msg;
        }
    }

    /**
     * Image button with id 2. setTypeTwoBadge targets this id.
     */
    public static class RingButton extends ImageButton2 {
        public RingButton(Context context) {
            super(context);
        }

        public static RingButton create(Context context) {
            return new RingButton(context);
        }

        @Override
        public int getButtonId() {
            return 2;
        }

        @Override
        int getIconRes() {
            return R.drawable.topbar_icon_ring;
        }
    }

    /**
     * Image button with id 1.
     */
    public static class SearchButton extends ImageButton2 {
        public SearchButton(Context context) {
            super(context);
        }

        public static SearchButton create(Context context) {
            return new SearchButton(context);
        }

        @Override
        public int getButtonId() {
            return 1;
        }

        @Override
        int getIconRes() {
            return R.drawable.topbar_icon_search;
        }
    }

    /**
     * Image button with id 0.
     */
    public static class AddButton extends ImageButton2 {
        public AddButton(Context context) {
            super(context);
        }

        public static AddButton create(Context context) {
            return new AddButton(context);
        }

        @Override
        public int getButtonId() {
            return 0;
        }

        @Override
        int getIconRes() {
            return R.drawable.topbar_icon_add;
        }
    }

    /**
     * One action button: it owns its inflated view, a fixed numeric id and a badge. The
     * constructor inflates the subclass's layout and then binds it, so subclass hooks run before
     * subclass field initializers.
     */
    public abstract static class TopBarButton {
        protected Context context;
        View rootView;

        public TopBarButton(Context context) {
            this.context = context;
            // Inflating with a null parent drops the layout root's own layout params.
            // setRightButtons and setLeftButton supply params when they add the view.
            this.rootView = LayoutInflater.from(context).inflate(this.getLayoutRes(), (ViewGroup) null);
            this.bindViews(this.rootView);
        }

        /**
         * Maps each id from 0 to 35 to its button class. Each case matches the getButtonId value
         * of the class it builds, so new buttons need both a case and a matching id.
         */
        public static TopBarButton createById(Context context, int id) {
            switch (id) {
                case 0:
                    return AddButton.create(context);
                case 1:
                    return SearchButton.create(context);
                case 2:
                    return RingButton.create(context);
                case 3:
                    return MessageButton.create(context);
                case 4:
                    return NotificationBrushButton.create(context);
                case 5:
                    return SettingButton.create(context);
                case 6:
                    return AnnouncementButton.create(context);
                case 7:
                    return SaveButton.create(context);
                case 8:
                    return CommentStatButton.create(context);
                case 9:
                    return ParticipatedPostsButton.create(context);
                case 10:
                    return CommentCountButton.create(context);
                case 11:
                    return FollowButton.create(context);
                case 12:
                    return MultiSelectButton.create(context);
                case 13:
                    return DoneButton.create(context);
                case 14:
                    return MoreMenuButton.create(context);
                case 15:
                    return HotRecommendButton.create(context);
                case 16:
                    return AddFriendButton.create(context);
                case 17:
                    return PublishButton.create(context);
                case 18:
                    return RefreshButton.create(context);
                case 19:
                    return ThreeLinesButton.create(context);
                case 20:
                    return FilterButton.create(context);
                case 21:
                    return DeleteButton.create(context);
                case 22:
                    return TrashButton.create(context);
                case 23:
                    return SelectButton.create(context);
                case 24:
                    return CancelButton.create(context);
                case 25:
                    return SkipButton.create(context);
                case 26:
                    return InviteCodeButton.create(context);
                case 27:
                    return WheelButton.create(context);
                case 28:
                    return MoreButton.create(context);
                case 29:
                    return PersonWheelButton.create(context);
                case 30:
                    return OfficialBlueButton.create(context);
                case 31:
                    return OfficialButton.create(context);
                case 32:
                    return ShareButton.create(context);
                case 33:
                    return ChatButton.create(context);
                case 34:
                    return QrcodeButton.create(context);
                case 35:
                    return RecordButton.create(context);
            }
            // Any other id returns null.
            return null;
        }

        public boolean needsLoginCheck() {
            // The result depends on this instance's own getButtonId(), however the button was
            // built. MoreMenuButton and RefreshButton override this and return false.
            return this.getButtonId() != 25 && this.getButtonId() != 27;
        }

        /**
         * The inflated root that setRightButtons and setLeftButton add to a frame.
         */
        public View getView() {
            return this.rootView;
        }

        abstract void setButtonEnabled(boolean enabled);

        abstract int getLayoutRes();

        abstract int getButtonId();

        abstract void setTopBarListener(TopBarListener listener);

        abstract void setBadgeCount(int count, int backgroundColor);

        abstract void bindViews(View view);
    }

    /**
     * Hides the tab row and adds a freshly inflated search bar, filling the middle frame. Each
     * call adds another bar. An empty content shows the fixed search hint. The listener is set on
     * the whole bar.
     */
    public void showSearchBar(String content, OnClickListener listener) {
        this.findViewById(R.id.horizontal_scrollview).setVisibility(View.GONE);
        RelativeLayout middleFrame = (RelativeLayout) this.findViewById(R.id.middle_frame);
        View searchBar = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_main_tab_search_bar, (ViewGroup) null);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        searchBar.setLayoutParams(param);
        middleFrame.addView(searchBar);
        TextView textView = (TextView) searchBar.findViewById(R.id.EditText_Search);
        textView.setText(TextUtils.isEmpty(content) ? "搜索" : content);
        searchBar.setOnClickListener(listener);
    }

    /**
     * Hides the tab row, removes the middle frame's side margins and adds the view left-aligned at
     * full height. Earlier middle views stay in the frame.
     */
    public void setMiddleView(View view) {
        this.findViewById(R.id.horizontal_scrollview).setVisibility(View.GONE);
        RelativeLayout middleFrame = (RelativeLayout) this.findViewById(R.id.middle_frame);
        MarginLayoutParams middleFrameParams = (MarginLayoutParams) middleFrame.getLayoutParams();
        middleFrameParams.leftMargin = 0;
        middleFrameParams.rightMargin = 0;
        middleFrame.setLayoutParams(middleFrameParams);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        view.setLayoutParams(param);
        middleFrame.addView(view);
    }

    /**
     * Rebuilds the tabs only when the titles differ. It clears the four parallel lists, removes
     * every inner-frame child except the indicator, creates one wrapper, TextView and badge per
     * title, then selects tab 0 without scaling animation.
     */
    public void setTitleList(String... titles) {
        if (!this.isSameTitles(titles)) {
            this.indicatorView.setVisibility(View.GONE);
            this.titles.clear();
            this.titles.addAll(Arrays.asList(titles));
            this.tabViews.clear();
            this.tabLayouts.clear();
            this.tabBadges.clear();
            this.indicatorView.setTranslationX(0.0F);
            RelativeLayout innerFrame = (RelativeLayout) this.findViewById(R.id.inner_frame);

            int i;
            // Removing shifts later children down, so i steps back to recheck the same slot. The
            // indicator is kept and stays after the tabs.
            for (i = 0; i < innerFrame.getChildCount(); ++i) {
                if (innerFrame.getChildAt(i) != this.indicatorView) {
                    innerFrame.removeViewAt(i);
                    --i;
                }
            }

            // The 60dp and 40dp values written first are overwritten later in the same pass by
            // measureTabWidth.
            this.tabWidths = new int[this.titles.size()];

            for (i = 0; i < this.titles.size(); ++i) {
                String title = (String) this.titles.get(i);
                if (title.length() == 3) {
                    this.tabWidths[i] = DensityUtil.dpToPx(this.getContext(), 60.0F);
                } else {
                    this.tabWidths[i] = DensityUtil.dpToPx(this.getContext(), 40.0F);
                }

                LayoutParams params;

                RelativeLayout tabLay = new RelativeLayout(this.getContext());
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // Each wrapper sits to the right of the previous one. Ids come from resources
                // named topbar_ext_id_N, looked up by name, and getIdentifier returns 0 for a name
                // that does not exist.
                if (i > 0) {
                    params.addRule(RelativeLayout.RIGHT_OF, this.getContext().getResources().getIdentifier("topbar_ext_id_" + i, "id", this.getContext().getPackageName()));
                }

                tabLay.setLayoutParams(params);
                tabLay.setId(this.getContext().getResources().getIdentifier("topbar_ext_id_" + (i + 1), "id", this.getContext().getPackageName()));
                final int position = i;
                tabLay.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // A bar with one title reports clicks directly. With several titles,
                        // onTitleClick fires only when WidgetUtil.ensureLoggedIn returns false.
                        // The cast requires an Activity context.
                        if (TopBarForMultiFunc.this.titles == null || TopBarForMultiFunc.this.titles.size() <= 1 || !WidgetUtil.ensureLoggedIn((Activity) TopBarForMultiFunc.this.getContext())) {
                            if (TopBarForMultiFunc.this.listener != null) {
                                TopBarForMultiFunc.this.listener.onTitleClick(position);
                            }
                        }
                    }
                });
                TextView tv = new TextView(this.getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setId(this.getContext().getResources().getIdentifier("topbar_inner_ext_id_" + (i + 1), "id", this.getContext().getPackageName()));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
                tv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                tv.setTextColor(this.getContext().getResources().getColor(this.textColor));
                tv.setText(title);
                if (this.selectedTabBackgroundRes != 0) {
                    tv.setBackgroundResource(this.selectedTabBackgroundRes);
                    tv.setPadding(this.tabPadding[0], this.tabPadding[1], this.tabPadding[2], this.tabPadding[3]);
                }

                // textPaint must carry the current font size and typeface before measureTabWidth
                // reads it. Setting it here keeps the widths in step with setFontSizeDp.
                this.textPaint.setTextSize((float) DensityUtil.dpToPx(this.getContext(), (float) this.getFontSizeDp()));
                this.textPaint.setTypeface(Typeface.DEFAULT);
                this.tabWidths[i] = this.measureTabWidth(title);
                params = new LayoutParams(this.tabWidths[i], LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                // Each tab except the last gets tabSpacing as its right margin, the same gap that
                // tabOffset adds between tabs.
                if (i < this.titles.size() - 1) {
                    params.rightMargin = this.tabSpacing;
                }

                tv.setLayoutParams(params);
                // With several titles the indicator is shown, and tab 0 gets the selected color
                // and tabBackgroundRes in advance of selectTab(0).
                if (titles.length > 1) {
                    this.indicatorView.setVisibility(View.VISIBLE);
                    if (i == 0) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)getFontSizeDp());
                        tv.setTextColor(this.getResources().getColor(this.selectedTextColor));
                        if(tabBackgroundRes != 0) {
                            tv.setBackgroundResource(tabBackgroundRes);
                            tv.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
                        }
                        params.bottomMargin = DensityUtil.dpToPx(this.getContext(), 0.0F);
                        tv.setLayoutParams(params);
                        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) this.indicatorView.getLayoutParams();
                        // Starts the indicator at half the difference between 40dp and 15dp. At
                        // density 3 that is (120-45)/2 = 37px, and selectTab's translationX is
                        // added to this.
                        param.leftMargin = (DensityUtil.dpToPx(this.getContext(), 40.0F) - DensityUtil.dpToPx(this.getContext(), 15.0F)) / 2;
                        this.indicatorView.requestLayout();
                    }
                } else {
                    // A single title has no indicator, uses blackzi with no padding and is
                    // centered in its wrapper.
                    this.indicatorView.setVisibility(View.GONE);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)getFontSizeDp());
                    tv.setTextColor(this.getResources().getColor(R.color.blackzi));
                    tv.setPadding(0, 0, 0, 0);
                    params.bottomMargin = DensityUtil.dpToPx(this.getContext(), 0.0F);
                    // A lone title is centered in its container and shows no indicator.
                    params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    tv.setLayoutParams(params);
                }

                this.tabViews.add(tv);
                CusRedPointView badgeView = new CusRedPointView(this.getContext());
                LayoutParams badgeViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                badgeViewParams.topMargin = DensityUtil.dpToPx(this.getContext(), -8.0F);
                badgeViewParams.rightMargin = DensityUtil.dpToPx(this.getContext(), -8.0F);
                // The badge's right and top edges align with the tab text. The -8dp margins then
                // push it out past the corner.
                badgeViewParams.addRule(RelativeLayout.ALIGN_RIGHT, tv.getId());
                badgeViewParams.addRule(RelativeLayout.ALIGN_TOP, tv.getId());
                badgeView.setLayoutParams(badgeViewParams);
                this.tabBadges.add(badgeView);
                tabLay.addView(tv);
                tabLay.addView(badgeView);
                this.tabLayouts.add(tabLay);
                // Inserting at index i places each tab before the indicator, which stays last in
                // the inner frame.
                innerFrame.addView(tabLay, i);
            }

            // Clearing the selection first makes selectTab(0) treat tab 0 as a change, so it
            // records it and slides the indicator from offset 0 to tab 0.
            this.selectedTab = -1;
            this.selectTab(0, false);
        }
    }

    /**
     * Int form: the ids go through createById.
     */
    public void setRightButtons(int... buttons) {
        this.setRightButtonsById(null, buttons);
    }

    /**
     * Replaces the right buttons in the given order, each wrapped in content width and full frame
     * height. It attaches the current listener when one is set. With null, only the stored list is
     * cleared.
     */
    public void setRightButtons(TopBarButton... buttons) {
        this.rightButtons.clear();
        if (buttons != null) {
            ViewGroup rightFrame = (ViewGroup) this.findViewById(R.id.right_button_frame);
            rightFrame.removeAllViews();

            for (int i = 0; i < buttons.length; ++i) {
                this.rightButtons.add(buttons[i]);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rightFrame.addView(buttons[i].getView(), params);
                if (this.listener != null) {
                    buttons[i].setTopBarListener(this.listener);
                }
            }
        }

    }

    /**
     * Removes the right buttons both from the list and from the frame.
     */
    public void clearRightButtons() {
        this.rightButtons.clear();
        ((ViewGroup) this.findViewById(R.id.right_button_frame)).removeAllViews();
    }

    /**
     * Builds the button from its id with createById and shows it as the only left button.
     */
    public void setLeftButton(int buttonId) {
        this.setLeftButton(TopBarButton.createById(this.getContext(), buttonId));
    }

    /**
     * Keeps exactly one left button. The list is cleared and left_button_frame emptied before the
     * new view is added, and it receives the current listener if one exists.
     */
    public void setLeftButton(TopBarButton button) {
        this.leftButtons.clear();
        this.leftButtons.add(button);
        ViewGroup rightFrame = (ViewGroup) this.findViewById(R.id.left_button_frame);
        rightFrame.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightFrame.addView(button.getView(), params);
        if (this.listener != null) {
            button.setTopBarListener(this.listener);
        }

    }

    /**
     * Bound in initViews to left_red_point, which is a different view from leftLogoRedPoint.
     * setLeftLogoRedPoint writes here.
     */
    private CusRedPointView leftRedPoint;

    /**
     * Badge on the second right logo, the one shown by showRightButton2.
     */
    public void setRightLogoRedPoint(int number, int backgroundColor) {
        this.rightLogoRedPoint.updateCount(number, backgroundColor);
    }

    public void setLeftLogoRedPoint(int number, int backgroundColor) {
        this.leftRedPoint.updateCount(number, backgroundColor);
    }

    /**
     * The index is compared to button ids, not list positions. Every right button with that id
     * changes, and an id with no button does nothing.
     */
    public void setRightButtonEnabled(int index, boolean enable) {
        for (int i = 0; i < this.rightButtons.size(); ++i) {
            if (((TopBarButton) rightButtons.get(i)).getButtonId() == index) {
                ((TopBarButton) rightButtons.get(i)).setButtonEnabled(enable);
            }
        }

    }

    /**
     * Updates the badge of every right button whose id matches. Left buttons are not searched.
     */
    public void setButtonBadge(int buttonId, int number, int backgroundColor) {
        for (int i = 0; i < this.rightButtons.size(); ++i) {
            if (((TopBarButton) rightButtons.get(i)).getButtonId() == buttonId) {
                ((TopBarButton) rightButtons.get(i)).setBadgeCount(number, backgroundColor);
            }
        }

    }

    /**
     * Badge on the id 2 (RingButton) right button.
     */
    public void setTypeTwoBadge(int number, int backgroundColor) {
        this.setButtonBadge(2, number, backgroundColor);
    }

    /**
     * Badge on the id 3 (MessageButton) right button.
     */
    public void setTypeThreeBadge(int number, int backgroundColor) {
        this.setButtonBadge(3, number, backgroundColor);
    }

    /**
     * Public entry to setRightButtonsByIds. setRightButtons(int...) passes null as the first
     * argument.
     */
    public void setRightButtonsById(final int[] ids, int... buttons) {
        this.setRightButtonsByIds(ids, buttons);
    }
}
