/*
 * Shows a contact's name in one row with an optional head text, a tail text, a relation-degree
 * badge, an intimacy view and a styled label to the right of the degree. Binding goes through a
 * chain of public setters that ends in setContactWithLayoutOptions and then bindContact.
 * bindContact needs the view's measured width (contentWidth) to share out space, so it defers
 * itself through pendingLayout until onMeasure records that width and runs the bind again. The
 * requestLayout override clears contentWidth, so each forced relayout measures the width anew. In
 * the requesting modes the bind can also ask AccountManager.bindNameView for fresher data.
 */
package com.calnonia.core.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import account.AccountManager;
import app.resources.ColorRes;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.ViewIds;
import app.transfer.ContactCache;
import com.calnonia.core.model.CloudContact;
import com.calnonia.util.DensityUtil;

public class CusAutoSizeNameAndRelationDegreeView extends RelativeLayout {

    private CusIntimacyView intimacyView;

    public CusAutoSizeNameAndRelationDegreeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public CusAutoSizeNameAndRelationDegreeView(Context context) {
        super(context);
        initViews();
    }

    public CusAutoSizeNameAndRelationDegreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private View nameAndRelationFrame;
    private TextView nameView;
    /**
     * The largest name size in px, read from the layout in initViews or set by setTextSizes, and
     * used as the upper bound for autoFitText.
     */
    private float nameTextSize = 0f;
    /**
     * 名字自适应最小文本字体大小
     */
    private int minNameTextSize = 0;
    private TextView degreeView;
    private View degreeFrame;
    private TextView headView;
    private TextView tailView;
    private TextView rightOfDegreeView; // 用于显示属性标签，显示在关系度右侧
    private CloudContact contact; // 联系人
    private long homeId; // 主页id
    private Mode mode;
    /**
     * Set when bindContact could not finish; onMeasure then repeats the bind once contentWidth is
     * known.
     */
    private boolean pendingLayout = false;
    private boolean showExtras = true; // 是否显示关系度和缘分分值
    private boolean clickToPersonalPage = true; // 点击跳转到个人页面
    private boolean contactBookMode = false; // 通讯录模式，影响关系度的取值
    private CharSequence tailText = "";
    private int tailTextSize;
    private int tailTextColor;
    /**
     * Horizontal padding in dp, applied to the tail text only when it has text.
     */
    private int tailPaddingDp = 5;
    private int tailBgResId = 0;
    private String extraText = "";

    // 使用自适应在某个最大宽度内居中会无法居中，增加此包装特殊处理
    // name_and_relation_frame 非自适应宽度,cus_name_root 是对应外面一层自适应宽度的控件
    // 切换时，这两个的宽度同时要改到 wrap_content
    private boolean wrapContentMode = false;
    /**
     * When positive, this replaces the computed name width budget in bindContact.
     */
    private int maxNameWidth = 0;

    // 带关系度的view长度的最大值
    private int widgetMaxWidth = 0;
    private boolean degreeClickable = false;// 关系度是否可点击
    private boolean degreeSmall = false;// 关系度更小的模式
    private boolean intimacyVisible = true;// 是否显示亲密度

    /**
     * Puts nameView and degreeFrame in the order the mode needs: name first for LEFT and CENTER
     * modes, degree first for RIGHT modes. For example, in LEFT mode with nameIndex 2 and
     * degreeIndex 1, the name is reinserted at index 1 and pushes the degree frame to 2. The
     * degree's margin then moves to the side that faces the name, so the gap stays between the
     * two. A child that is not found leaves its index at 0.
     */
    private void reorderChildren() {
        int nameIndex = 0;
        int degreeIndex = 0;

        for (int i = 0; i < ((ViewGroup) nameAndRelationFrame).getChildCount(); i++) {
            View childAt = ((ViewGroup) nameAndRelationFrame).getChildAt(i);
            if (childAt == nameView) {
                nameIndex = i;
            } else if (childAt == degreeFrame) {
                degreeIndex = i;
            }
        }

        // LEFT,LEFT_AND_NO_REQUEST 靠近左侧时应是 名字在左，关系度在右:name -> degree
        // 顺序不对时把名字移到关系度前面
        if (mode == Mode.LEFT || mode == Mode.LEFT_AND_NO_REQUEST || mode == Mode.CENTER || mode == Mode.CENTER_AND_NO_REQUEST) {
            if (nameIndex > degreeIndex) {
                ((ViewGroup) nameAndRelationFrame).removeView(nameView);
                ((ViewGroup) nameAndRelationFrame).addView(nameView, degreeIndex);

                ((MarginLayoutParams) degreeView.getLayoutParams()).leftMargin = ((MarginLayoutParams) degreeView.getLayoutParams()).rightMargin;
                ((MarginLayoutParams) degreeView.getLayoutParams()).rightMargin = 0;
                degreeView.requestLayout();
            }
        }
        // RIGHT,RIGHT_AND_NO_REQUEST 靠近右侧时应是 关系度在左，名字在右：degree -< name,
        // 这时应先关系度，后名字
        else if (mode == Mode.RIGHT || mode == Mode.RIGHT_AND_NO_REQUEST) {
            if (nameIndex < degreeIndex) {
                ((ViewGroup) nameAndRelationFrame).removeView(degreeFrame);
                ((ViewGroup) nameAndRelationFrame).addView(degreeFrame, nameIndex);

                ((MarginLayoutParams) degreeView.getLayoutParams()).rightMargin = ((MarginLayoutParams) degreeView.getLayoutParams()).leftMargin;
                ((MarginLayoutParams) degreeView.getLayoutParams()).leftMargin = 0;
                degreeView.requestLayout();
            }
        }

    }

    /**
     * Maps each mode to its requesting form (X_AND_NO_REQUEST becomes X). A null mode gives LEFT.
     */
    private Mode normalizeMode() {
        if (mode == null)
            return Mode.LEFT;
        if (mode == Mode.LEFT || mode == Mode.LEFT_AND_NO_REQUEST)
            return Mode.LEFT;
        if (mode == Mode.RIGHT || mode == Mode.RIGHT_AND_NO_REQUEST)
            return Mode.RIGHT;
        if (mode == Mode.CENTER || mode == Mode.CENTER_AND_NO_REQUEST)
            return Mode.CENTER;
        return Mode.LEFT;
    }

    /**
     * Inflates into this view, then caches the children. Every setter and bindContact relies on
     * these references, so this must run in each constructor.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(LayoutIds.layout_auto_size_name_and_relation_degree, this);
        nameAndRelationFrame = findViewById(ViewIds.name_and_relation_frame);
        nameView = (TextView) findViewById(ViewIds.name_and_relation_name);
        degreeView = (TextView) findViewById(ViewIds.relation_degree_text);
        tailView = (TextView) findViewById(ViewIds.name_and_relation_tail_text);
        rightOfDegreeView = (TextView) findViewById(ViewIds.name_and_relation_tail_text_right_of_degree);
        headView = (TextView) findViewById(ViewIds.name_and_relation_head_text);
        degreeFrame = findViewById(ViewIds.name_and_relation_degree_frame);
        intimacyView = (CusIntimacyView) findViewById(ViewIds.name_and_relation_yuanfen);

        // Records the layout's name text size in px as the default upper bound for autoFitText.
        nameTextSize = nameView.getTextSize();
        minNameTextSize = DensityUtil.dpToPx(getContext(), 12);

    }

    /**
     * 模式
     * LEFT 这种模式表情名称靠左，关系度靠右，并且在关系度那里会请求，
     * LEFT_AND_NO_REQUEST 表情名称靠左，关系度靠右，在关系度那里不会请求
     * <p>
     * RIGHT 这种模式表情名称靠右，关系度靠左，并且在关系度那里会请求，越靠左文字越右对齐
     * RIGHT_AND_NO_REQUEST 这种模式表情名称靠右关系度靠左，在关系度那里不会请求 ，越靠左文字越右对齐
     * CENTER 在自身的wrapcontent中进行了居中对齐，并且在关系度那里会请求
     * CENTER_AND_NO_REQUEST 在自身的wrapcontent中进行了居中对齐，并且在关系度那里不会请求
     */
    public enum Mode {CENTER, CENTER_AND_NO_REQUEST, LEFT, LEFT_AND_NO_REQUEST, RIGHT, RIGHT_AND_NO_REQUEST}

    public interface TailStyle {
        int getBackgroundRes();

        int getPaddingHorizontal();

        int getPaddingVertical();

        int getTextColor();

        int getTextSizeSp();

        String getText();

        int getLeftMargin();

        Drawable getEndDrawable();

        int getDrawablePadding();

        OnClickListener getClickListener();
    }

    /**
     * The larger of the cached group count and the current user's friend count; bindContact uses
     * it to hide deep relation degrees for users with few friends.
     */
    public static int getMyFriendCount() {
        return Math.max(ContactCache.getInstance().getGroups().size(), AccountManager.getInstance().getCurrentUser().getFriendCount());
    }

    /**
     * Central bind. It stores the contact, mode and tail styles, and returns early with
     * pendingLayout set while contentWidth is 0 or a relayout is forced. Otherwise it aligns the
     * frame, orders the children, sets the degree text, gives each extra its width, fits the name
     * into what is left, ellipsizes the tail into the remainder, and in requesting modes may call
     * bindNameView.
     */
    private void bindContact(final CloudContact contact, Mode mode,
                             boolean changeStatus, final TailStyle... tail) {
        this.tailStyles = tail;
        this.contact = contact;
        this.mode = mode;
        // 还没拿到 contentWidth 或需要强制刷新时，先标记 pendingLayout，
        // 等 onMeasure 拿到 contentWidth 后再绑定
        if (contentWidth == 0 || changeStatus) {
            // requestLayout also clears contentWidth through the override below, so onMeasure will
            // take a fresh width before the bind is repeated.
            if (changeStatus)
                requestLayout();
            pendingLayout = true;
            return;
        }
        pendingLayout = false;
        // 是否显示关系度和缘分
        showExtras = false;

        // CENTER centres a wrap_content frame in the parent. LEFT and RIGHT pin the frame to one
        // side and set gravity on the frame's LinearLayout, so the frame must be a LinearLayout.
        if (mode == Mode.CENTER || mode == Mode.CENTER_AND_NO_REQUEST) {
            ((LayoutParams) nameAndRelationFrame.getLayoutParams())
                    .addRule(RelativeLayout.CENTER_IN_PARENT);
            (findViewById(ViewIds.name_and_relation_frame)
                    .getLayoutParams()).width = LayoutParams.WRAP_CONTENT;
            findViewById(ViewIds.name_and_relation_frame).requestLayout();
        } else if (mode == Mode.LEFT || mode == Mode.LEFT_AND_NO_REQUEST) {
            ((LayoutParams) nameAndRelationFrame.getLayoutParams())
                    .addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ((LinearLayout) nameAndRelationFrame).setGravity(Gravity.LEFT
                    | Gravity.CENTER_VERTICAL);
        } else if (mode == Mode.RIGHT || mode == Mode.RIGHT_AND_NO_REQUEST) {
            ((LayoutParams) nameAndRelationFrame.getLayoutParams())
                    .addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ((LinearLayout) nameAndRelationFrame).setGravity(Gravity.RIGHT
                    | Gravity.CENTER_VERTICAL);
        }

        reorderChildren();

        // contactBookMode picks argument 1 instead of 0 for both the minimum depth and the degree
        // text.
        final int minDepth = contact.getMinDepth(contactBookMode ? 1 : 0);
        degreeView.setText(contact
                .getCurDepthRelationStr(contactBookMode ? 1 : 0));
        // With fewer than 6 friends, a minimum depth of 2 or more is shown as "?度" in place of the
        // real degree text.
        if (getMyFriendCount() < 6) {
            if (minDepth >= 2)
                degreeView.setText("?度");
        }

        float width = 0;
        width = degreeFrame.getMeasuredWidth();

        width = DensityUtil.dpToPx(getContext(), 38f);

        if (degreeSmall) {
            width = DensityUtil.dpToPx(getContext(), 25f);
        }

        // Width the right-of-degree label needs: its measured text, horizontal padding and left
        // margin, plus the end drawable and its padding when one is set.
        float rightOfDegreeViewWidth = rightOfDegreeView.getPaint().measureText(
                rightOfDegreeView.getText().toString())
                + rightOfDegreeView.getPaddingLeft()
                + rightOfDegreeView.getPaddingRight()
                + ((MarginLayoutParams) rightOfDegreeView.getLayoutParams()).leftMargin;
        if (rightOfDegreeView.getCompoundDrawables()[2] != null) {
            rightOfDegreeViewWidth += rightOfDegreeView.getCompoundDrawablePadding()
                    + rightOfDegreeView.getCompoundDrawables()[2].copyBounds().width();
        }
        float tailWidth = tailView.getPaint().measureText(
                tailView.getText().toString())
                + tailView.getPaddingLeft()
                + tailView.getPaddingRight();
        float headWidth = headView.getPaint().measureText(
                headView.getText().toString());
        if (contact.getAccountId() == AccountManager.getInstance().getCurrentAccountId() || !showExtras
                || minDepth == 0 && contact.getStrangeFlag() == 0) {
            if (contact.getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {// 如果点击自身，不能显示关系和缘分
                showExtras = false;
            }
            if (!showExtras) {
                width = 0;
            }
            degreeFrame.setVisibility(GONE);
        } else {
            if (contact.getAccountId() > 0) {
                degreeFrame.setVisibility(VISIBLE);
            } else {
                degreeFrame.setVisibility(GONE);
            }
        }
        // The click handler casts the context to Activity, so the view must be built with an
        // Activity context when degrees are clickable.
        if (degreeClickable) {
            degreeFrame.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    AccountManager.getInstance().openContactDetail((Activity) getContext(),
                            contact, minDepth, true);
                }
            });
        }

        // The intimacy view is given a fixed 44dp. Its width drops to 0 when intimacy is hidden,
        // including when the contact is the current account.
        float yuanfenWidth = DensityUtil.dpToPx(getContext(), 44f);
        if (contact.getAccountId() == AccountManager.getInstance().getCurrentAccountId()
                || !intimacyVisible) {
            if (contact.getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {// 如果点击自身，不能显示关系和缘分
                intimacyVisible = false;
            }
            if (!intimacyVisible) {
                yuanfenWidth = 0;
            }
            intimacyView.setVisibility(GONE);
        } else {
            if (contact.getAccountId() > 0) {
                intimacyView.setVisibility(VISIBLE);
            } else {
                intimacyView.setVisibility(GONE);
            }
        }

        // The contact's model string becomes the view tag only for contacts with a nonzero account
        // id and a non-empty value.
        String usterid = "";
        if (contact.getAccountId() == 0)
            usterid = "";
        else
            usterid = contact.getModelUstr();
        if (!TextUtils.isEmpty(usterid))
            setTag(usterid);
        // 如果有设置了最大宽度，就以这个最大宽度为基准
        if (widgetMaxWidth > 0)
            contentWidth = widgetMaxWidth;
        // 显示的名字最大宽度
        float contentWidthTemp = contentWidth - width - yuanfenWidth - rightOfDegreeViewWidth - headWidth
                - DensityUtil.dpToPx(getContext(), 5);
        if (maxNameWidth > 0)
            contentWidthTemp = maxNameWidth;
        // The outer root and the frame both have to become wrap_content together; changing only
        // one would break centring inside the maximum width.
        if (wrapContentMode) {
            findViewById(ViewIds.cus_name_root).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            findViewById(ViewIds.cus_name_root).requestLayout();
            findViewById(ViewIds.name_and_relation_frame).getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            findViewById(ViewIds.name_and_relation_frame).requestLayout();
        }
        if (intimacyVisible)
            intimacyView.setData(contact);
        // With a homeId set, the home-specific name is used; an empty result falls back to the
        // plain name.
        String mName = homeId > 0 ? contact.getFinalName(homeId) : contact.getName();
        if (TextUtils.isEmpty(mName))
            mName = contact.getName();
        // Keeps the part around extraText visible and colours it with the given ARGB value.
        CharSequence nameStr = AccountManager.getInstance().ellipsizeAroundKeyword(mName, extraText, 0xFFFC962C);
        nameView.setText(nameStr);
        // Passes the name budget and the size range from nameTextSize down to minNameTextSize,
        // with 2 as the last argument.
        AccountManager.getInstance().autoFitText(nameView, (int) contentWidthTemp,
                nameTextSize, minNameTextSize, 2);
        // The measured name width is capped at the budget, so the tail gets only the space
        // actually left over.
        float nameWidth = nameView.getPaint().measureText(nameView.getText(), 0, nameView
                .getText().length());
        // 如果名字的真实宽度过长（TextView中只显示一行），以名字的最大宽度为准
        if (contentWidthTemp < nameWidth) {
            nameWidth = contentWidthTemp;
        }
        // Whatever remains after the name and the other parts goes to the tail text, which is cut
        // with an end ellipsis to fit.
        float tailTextWidth = contentWidth - nameWidth - width - yuanfenWidth - rightOfDegreeViewWidth
                - headWidth - DensityUtil.dpToPx(getContext(), 5);
        if (!TextUtils.isEmpty(tailText)) {
            CharSequence tailTextStr = TextUtils.ellipsize(tailText,
                    tailView.getPaint(), tailTextWidth, TextUtils.TruncateAt.END);
            tailView.setText(tailTextStr);
        }
        refreshClickState();
        // 优化-->如果没有显示关系
        // 不能请求关系度缘分信息(主要针对于
        // 1.自己，2.陌生人)
        if ((showExtras && minDepth == 0 && contact.getStrangeFlag() != 1 || intimacyVisible
                && contact.needForceUpdateFromNet())
                && mode != Mode.LEFT_AND_NO_REQUEST
                && mode != Mode.RIGHT_AND_NO_REQUEST
                && mode != Mode.CENTER_AND_NO_REQUEST)
            AccountManager.getInstance().bindNameView(this, contact.getAccountId(), tail);
    }


    private void refreshClickState() {
    }

    /**
     * Maps the current mode to its NO_REQUEST form, for example RIGHT to RIGHT_AND_NO_REQUEST. A
     * null mode gives LEFT_AND_NO_REQUEST.
     */
    public Mode getNoRequestMode() {
        if (mode == null)
            return Mode.LEFT_AND_NO_REQUEST;
        if (mode == Mode.RIGHT || mode == Mode.RIGHT_AND_NO_REQUEST)
            return Mode.RIGHT_AND_NO_REQUEST;
        if (mode == Mode.LEFT || mode == Mode.LEFT_AND_NO_REQUEST)
            return Mode.LEFT_AND_NO_REQUEST;
        if (mode == Mode.CENTER || mode == Mode.CENTER_AND_NO_REQUEST)
            return Mode.CENTER_AND_NO_REQUEST;
        return Mode.LEFT_AND_NO_REQUEST;
    }

    /**
     * Stores the keyword to highlight in the name and, if a contact is already bound, forces a
     * full rebind with the current mode and showExtras.
     */
    public void setExtraText(String extraText) {
        this.extraText = extraText;
        if (contact != null)
            setContactWithRequest(contact, mode, showExtras);
    }

    /**
     * Sets the end drawable next to the name, with each side capped at 20dp. setCompoundDrawables
     * does not size drawables itself, so setBounds must come first.
     */
    public void setNameIcon(int resId) {
        Drawable drawable = getContext().getResources().getDrawable(resId);
        int wh = DensityUtil.dpToPx(getContext(), 20);
        drawable.setBounds(0, 0, Math.min(wh, drawable.getIntrinsicWidth()), Math.min(wh, drawable.getIntrinsicHeight()));
        nameView.setCompoundDrawables(null, null, drawable, null);
        nameView.setCompoundDrawablePadding(DensityUtil.dpToPx(getContext(), 5));
    }


    /**
     * Rebinds with forced relayout in the no-request form of the current mode, reusing the tail
     * styles from the last bind.
     */
    public void bindContactWithDefaultMode(CloudContact contact) {
        bindContact(contact, getNoRequestMode(), true, this.tailStyles);
    }

    /**
     * 绑定数据，不显示亲密度
     *
     * @param contact 绑定数据
     */
    public void setContactReadOnly(final CloudContact contact, Mode mode, final TailStyle... tail) {
        setContactWithLayoutOptions(contact, mode, true, false, "", "", 15, Color.BLACK, true, tail);
    }

    public CusPersonLogoView getBindCusPersonLogoView() {
        return personLogoView;
    }

    public Mode getMode() {
        return mode;
    }

    private CusPersonLogoView personLogoView;

    private TailStyle[] tailStyles;

    public View getNameFrame() {
        return nameView;
    }

    public TextView getTailView() {
        return tailView;
    }

    /**
     * Same as setContactWithLayoutOptions with intimacy shown.
     */
    public void setContactWithTail(final CloudContact contact, Mode mode, boolean showExtras, String headText,
                                   CharSequence tail, int tailTextSize, int tailTextColor, boolean changeStatus, final TailStyle... tailStyles) {
        setContactWithLayoutOptions(contact, mode, showExtras, true, headText,
                tail, tailTextSize, tailTextColor, changeStatus, tailStyles);
    }

    /**
     * 绑定数据
     *
     * @param contact        联系人
     * @param mode           位置模式
     * @param showExtras     是否显示关系度和缘分
     * @param showIntimacy   是否显示亲密度
     * @param headText       左侧辅助信息
     * @param tail           右侧辅助信息
     * @param tailTextSize   右侧辅助信息字号
     * @param tailTextColor  右侧辅助信息色值
     * @param changeStatus   是否强制重新布局后再绑定
     * @param tailStyles     其他辅助信息
     */
    public void setContactWithLayoutOptions(final CloudContact contact, Mode mode, boolean showExtras, boolean showIntimacy, String headText,
                                            CharSequence tail, int tailTextSize, int tailTextColor, boolean changeStatus, final TailStyle... tailStyles) {
        this.showExtras = showExtras;
        this.tailText = tail;
        this.tailTextSize = tailTextSize;
        this.tailTextColor = tailTextColor;
        this.intimacyVisible = showIntimacy;
        setTailRightOfDegree(tailStyles);
        updateTextStyles(headText, tailText, tailTextSize, tailTextColor);
        bindContact(contact, mode, changeStatus, tailStyles);
    }


    /**
     * The click flag is passed on as showExtras, with empty head and tail texts at 15dp in black.
     */
    public void setContactWithClick(CloudContact contact, Mode mode, boolean click, boolean changeStatus, TailStyle... tailStyles) {
        setContactWithTail(contact, mode, click, "", "", 15, Color.BLACK, changeStatus, tailStyles);
    }

    /**
     * Always forces a relayout, so the bind finishes in onMeasure.
     */
    public void setContactWithRequest(CloudContact contact, Mode mode, boolean click, TailStyle... tailStyles) {
        setContactWithClick(contact, mode, click, true, tailStyles);
    }

    public void setContactNoRequest(final CloudContact contact, Mode mode, final TailStyle... tailStyles) {
        setContactWithRequest(contact, mode, true, tailStyles);
    }

    /**
     * Binds in the requesting form of the current mode, or LEFT when no mode is set yet.
     */
    public void setContactAutoMode(final CloudContact contact, TailStyle... tailStyles) {
        setContactNoRequest(contact, normalizeMode(), tailStyles);
    }

    /**
     * Binds a bare CloudContact that has only a name, in LEFT mode.
     */
    public void setNameOnly(String name, boolean button, TailStyle... tailStyles) {
        CloudContact contact = new CloudContact();
        contact.setName(name);
        setContactWithRequest(contact, Mode.LEFT, button, tailStyles);
    }

    public void setNameOnlyDefault(String name, TailStyle... tailStyles) {
        setNameOnly(name, true);
    }

    /**
     * 该控件可以设置为WRAP_CONTENT，这里要的是获得刚好容下控件的宽度
     */
    private int contentWidth;

    /**
     * The width is taken only on the first measure after a requestLayout; while contentWidth is
     * positive, later measures keep the cached value.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentWidth > 0)
            return;
        contentWidth = getMeasuredWidth();
        // Finishes a bind deferred by bindContact; the head text is cleared here. The bind sets
        // the texts after the children were measured, so they are measured again with them.
        if (pendingLayout) {
            setContactWithLayoutOptions(contact, mode, showExtras, intimacyVisible, "", tailText, tailTextSize, tailTextColor, false, tailStyles);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Clearing contentWidth after the superclass call makes the next onMeasure take a fresh width
     * and run any pending bind.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        contentWidth = 0;
    }

    public void setBindCusPersonLogoView(CusPersonLogoView personLogoView) {
        this.personLogoView = personLogoView;
    }

    public void setClickToPersonalPage(boolean click) {
        this.clickToPersonalPage = click;
        refreshClickState();
    }

    public void setContactBookMode(boolean contactBookMode) {
        this.contactBookMode = contactBookMode;
    }

    public void setDegreeViewClickable(boolean b) {
        degreeClickable = b;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public void setMaxNameAndWrapContentMode(int maxNameWidth) {
        wrapContentMode = true;
        this.maxNameWidth = maxNameWidth;
    }

    public void setMaxNameWidth(int maxNameWidth) {
        this.maxNameWidth = maxNameWidth;
    }

    public void setNameTextColor(int color) {
        nameView.setTextColor(color);
    }

    /**
     * Only the first style is used. No styles clears the label's margin, text, padding and
     * background, so its measured width in bindContact becomes about 0.
     */
    public void setTailRightOfDegree(TailStyle... tailStyles) {
        if (tailStyles == null || tailStyles.length == 0) {
            ((MarginLayoutParams) rightOfDegreeView.getLayoutParams()).leftMargin = 0;
            rightOfDegreeView.setText("");
            rightOfDegreeView.setPadding(0, 0, 0, 0);
            rightOfDegreeView.setBackgroundResource(0);
        } else {
            ((MarginLayoutParams) rightOfDegreeView.getLayoutParams()).leftMargin = tailStyles[0].getLeftMargin();
            rightOfDegreeView.setText(tailStyles[0].getText());
            rightOfDegreeView.setPadding(tailStyles[0].getPaddingHorizontal(), tailStyles[0].getPaddingVertical(), tailStyles[0].getPaddingHorizontal(), tailStyles[0].getPaddingVertical());
            rightOfDegreeView.setBackgroundResource(tailStyles[0].getBackgroundRes());
            rightOfDegreeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tailStyles[0].getTextSizeSp());
            rightOfDegreeView.setTextColor(tailStyles[0].getTextColor());
            rightOfDegreeView.setCompoundDrawablePadding(tailStyles[0].getDrawablePadding());
            rightOfDegreeView.setCompoundDrawables(null, null, tailStyles[0].getEndDrawable(), null);
            rightOfDegreeView.setOnClickListener(tailStyles[0].getClickListener());
            // Setting a non-null listener makes the view clickable, and a null listener does not
            // undo that, so clickability is turned off explicitly.
            if (tailStyles[0].getClickListener() == null)
                rightOfDegreeView.setClickable(false);
        }
    }

    public void setTailTextBgResId(int resId) {
        tailBgResId = resId;
    }

    public void setTextSizeInDp(int nameSize) {
        setTextSizes(nameSize, 15, 15);
    }

    /**
     * The name size is given in dp and stored in px. If it falls below minNameTextSize, the
     * minimum becomes the name size minus 2px so the fit range stays valid. A bound contact is
     * rebound with forced relayout.
     */
    public void setTextSizes(int nameTextSize, int headExtraTextSize, int tailExtraTextSize) {
        this.nameTextSize = DensityUtil.dpToPx(getContext(), nameTextSize);
        if (this.nameTextSize < minNameTextSize) {
            minNameTextSize = (int) (this.nameTextSize - 2);
        }
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.nameTextSize);
        headView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, headExtraTextSize);
        tailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, tailExtraTextSize);

        // 更变改变后刷新下
        if (contact != null)
            bindContact(contact, mode, true);
    }

    /**
     * tailText must be non-null because toString is called on it. Padding and the tailBgResId
     * background are applied only for a non-empty tail, so setTailTextBgResId has to be called
     * before this to take effect.
     */
    public void updateTextStyles(String headText, CharSequence tailText, int extraTextSize, int extraTextColor) {
        tailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, extraTextSize);
        tailView.setTextColor(extraTextColor);
        if (tailText.toString().isEmpty()) {
            tailView.setPadding(0, 0, 0, 0);
            tailView.setBackgroundResource(0);
        } else {
            tailView.setPadding(DensityUtil.dpToPx(getContext(), tailPaddingDp), DensityUtil.dpToPx(getContext(), 2), DensityUtil.dpToPx(getContext(), tailPaddingDp), DensityUtil.dpToPx(getContext(), 2));
            tailView.setBackgroundResource(tailBgResId);
        }
        tailView.setText(tailText);
        headView.setText(headText);
        headView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, extraTextSize);
        headView.setTextColor(extraTextColor);
    }

    public void setWidgetMaxWidth(int widgetMaxWidth) {
        this.widgetMaxWidth = widgetMaxWidth;
    }

    public void setWidgetMaxWidthAndWrapContentMode(int widgetMaxWidth) {
        wrapContentMode = true;
        this.widgetMaxWidth = widgetMaxWidth;
    }

    /**
     * Shrinks the degree text to 9dp in a 22x12dp box with a 3dp left margin, and sets the
     * degreeSmall flag that bindContact reads.
     */
    public void shrinkDegreeView() {
        degreeSmall = true;
        degreeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        ((MarginLayoutParams) degreeView.getLayoutParams()).leftMargin = DensityUtil.dpToPx(getContext(), 3);
        degreeView.getLayoutParams().width = DensityUtil.dpToPx(getContext(), 22);
        degreeView.getLayoutParams().height = DensityUtil.dpToPx(getContext(), 12);
        degreeView.requestLayout();
    }

    /**
     * Fixed label style for the right-of-degree slot. Padding is in raw px, the left margin is
     * converted from 5dp, and there is no end drawable or click listener.
     */
    public static class DefaultTailStyle implements TailStyle {

        private Context context;

        public DefaultTailStyle(Context context) {
            this.context = context;
        }

        @Override
        public int getBackgroundRes() {
            return DrawableIds.round_rect_gray8_r_5dp;
        }

        @Override
        public int getPaddingHorizontal() {
            return 10;
        }

        @Override
        public int getPaddingVertical() {
            return 3;
        }

        @Override
        public int getTextColor() {
            return ContextCompat.getColor(context, ColorRes.main_blue);
        }

        @Override
        public int getTextSizeSp() {
            return 12;
        }

        @Override
        public String getText() {
            return "已承接";
        }

        @Override
        public int getLeftMargin() {
            return DensityUtil.dpToPx(context, 5);
        }

        @Override
        public Drawable getEndDrawable() {
            return null;
        }

        @Override
        public int getDrawablePadding() {
            return 0;
        }

        @Override
        public OnClickListener getClickListener() {
            return null;
        }
    }
}
