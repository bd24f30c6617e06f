package com.calnonia.core.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnonia.socialconnect.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 标签布局：把一组文字标签按行排列，一行放不下就换行（可限制行数、每行个数、最大高度）。
 * 标签可点击选中（单选或多选），末尾可以显示一个"添加"标记，某个标签可以是可输入的编辑框。
 * 子类 CustomLabelLayoutUseCusView / CustomLabelLayoutUseCusViewHighPerformance 用自定义 View 代替文字标签，
 * 沿用这里的容器、间距、选中状态和点击处理。
 */
public class CustomLabelLayout extends FrameLayout {

    /** 单击标签的回调，回调时选中状态已经切换 */
    public interface OnBodyClickListener {
        void onBodyClick(LabelCell cell);
    }

    /** 标签选中状态或可输入标签的文字变化时回调 */
    public interface OnBodyStateChangeListener {
        void onStateChanged(LabelCell cell);
    }

    /** 一个标签 */
    public class LabelCell {
        public CharSequence text;
        public boolean selected;
        public boolean flag;
        public TextView textView;
        public boolean updated;
        /** 固定的标签（添加标记），不参与选中 */
        public boolean fixed;
        public View customView;

        public LabelCell(CharSequence text, boolean flag, TextView textView) {
            this(text, flag, textView, null);
        }

        public LabelCell(CharSequence text, boolean flag, TextView textView, AbsCustomView customView) {
            this.text = text;
            this.flag = flag;
            this.textView = textView;
            this.customView = customView;
            this.selected = text != null && selectedTexts.contains(text.toString());
        }

        public void refresh() {
            refreshItem(this);
        }

        /** 标签文字；可输入的标签返回输入框当前的内容 */
        public CharSequence getText() {
            if (textView instanceof EditText) {
                return textView.getText();
            }
            return text == null ? "" : text;
        }

        public CharSequence getBody() {
            return getText();
        }

        public CharSequence getBodyText() {
            return getText();
        }

        public View getBodyView() {
            return customView != null ? customView : textView;
        }

        public boolean isSelected() {
            return selected;
        }

        public boolean isBodySelected() {
            return selected;
        }

        public boolean isChecked() {
            return selected;
        }
    }

    protected Context context;
    /** 纵向排列各行 */
    protected LinearLayout container;
    private final LabelScrollView scroller;
    protected int containerWidth;
    protected boolean useFixedWidth;
    protected int fixedWidth;
    protected int gravity = -1;
    protected int maxLines;
    protected int maxHeight;
    /** 超过行数/高度限制后是否继续排（只是显示不全） */
    protected boolean truncate;
    /** 同一行标签之间的间距，dp */
    protected int itemSpacing = 10;
    /** 每行上下的外边距，dp */
    protected int verticalMargin = 5;
    protected int maxPerLine = Integer.MAX_VALUE;
    protected boolean unlimitedPerLine = true;
    protected boolean showFlag;
    protected TextView flagView;
    protected ArrayList<LabelCell> items = new ArrayList<>();
    /** 追加的标签是否直接选中 */
    protected boolean defaultChecked;
    /** 等容器有了宽度再执行的排版 */
    protected Runnable pendingLayout;

    private final List<CharSequence> bodies = new ArrayList<>();
    private final LinkedHashSet<String> selectedTexts = new LinkedHashSet<>();
    private String editableLabel;
    private boolean allowClick = true;
    private boolean touchEnable = true;
    private boolean singleSelection;
    private boolean canCancelSelection;
    private boolean listAdapterMode;
    private int maxSelectCount;
    private int bodyTextSizeSp = 14;
    private int cellExtWidthDp = 10;
    private int bodyPaddingTop;
    private int bodyPaddingBottom;
    private int standardWidgetWidth;
    private boolean needWrapContentWidth;
    private int selectedTextColor = 0xffffffff;
    private int normalTextColor = 0xff333333;
    private int selectedBgRes;
    private int normalBgRes;
    private OnClickListener addFlagClickListener;
    private OnBodyClickListener outerBodyClickListener;
    private OnBodyStateChangeListener outerBodyStateChangeListener;

    public CustomLabelLayout(Context context) {
        this(context, null);
    }

    public CustomLabelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomLabelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        scroller = new LabelScrollView(context);
        scroller.setVerticalScrollBarEnabled(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        scroller.addView(container, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** 只有允许滚动时才处理滑动 */
    private class LabelScrollView extends ScrollView {
        boolean allowScroll;

        LabelScrollView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return allowScroll && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return allowScroll && super.onTouchEvent(ev);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- 尺寸与触摸

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int limit = mode == MeasureSpec.UNSPECIFIED ? maxHeight : Math.min(size, maxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, mode == MeasureSpec.EXACTLY ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int width = w - getPaddingLeft() - getPaddingRight();
        if (width > 0 && width != containerWidth) {
            containerWidth = width;
            post(new Runnable() {
                @Override
                public void run() {
                    if (pendingLayout != null) {
                        Runnable r = pendingLayout;
                        pendingLayout = null;
                        r.run();
                    } else if (!bodies.isEmpty()) {
                        layoutBodies();
                    }
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !touchEnable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnable && super.onTouchEvent(event);
    }

    // ---------------------------------------------------------------- 给子类用的排版钩子

    public void clearItems() {
        container.removeAllViews();
        items.clear();
    }

    /** 行高：第一个标签的高度 */
    protected int getItemHeight() {
        for (LabelCell cell : items) {
            View v = cell.getBodyView();
            if (v != null && v.getMeasuredHeight() > 0) {
                return v.getMeasuredHeight();
            }
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void updateItemState(LabelCell item, boolean selected) {
        if (item.fixed) {
            return;
        }
        item.selected = selected;
        String text = item.getText().toString();
        if (selected) {
            selectedTexts.add(text);
        } else {
            selectedTexts.remove(text);
        }
        refreshItem(item);
    }

    /** 按选中状态设置文字标签的颜色和背景 */
    protected void refreshItem(LabelCell item) {
        if (item.customView != null || item.fixed || item.textView == null || item.textView == flagView) {
            return;
        }
        item.textView.setTextColor(item.selected ? selectedTextColor : normalTextColor);
        int bg = item.selected ? selectedBgRes : normalBgRes;
        if (bg != 0) {
            item.textView.setBackgroundResource(bg);
        }
    }

    /** 给 layout 里的每个标签装上点击处理 */
    protected void setFocusableInternal(CustomLabelLayout layout) {
        for (final LabelCell cell : layout.items) {
            View v = cell.fixed && cell.textView != null ? cell.textView : cell.getBodyView();
            if (v == null || v instanceof EditText) {
                continue;
            }
            if (!allowClick) {
                v.setOnClickListener(null);
                v.setClickable(false);
                continue;
            }
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCellClick(cell, view);
                }
            });
        }
    }

    private void onCellClick(LabelCell cell, View view) {
        if (!allowClick) {
            return;
        }
        if (cell.fixed) {
            if (addFlagClickListener != null) {
                addFlagClickListener.onClick(view);
            }
            return;
        }
        if (!listAdapterMode) {
            select(cell, !cell.selected || (singleSelection && !canCancelSelection));
        }
        if (outerBodyClickListener != null) {
            outerBodyClickListener.onBodyClick(cell);
        }
    }

    /** 改变一个标签的选中状态（单选时取消其它的，多选时受最大选中数限制），状态有变化就通知 */
    private void select(LabelCell cell, boolean selected) {
        if (cell.selected == selected) {
            return;
        }
        if (selected) {
            if (singleSelection) {
                for (LabelCell other : items) {
                    if (other != cell && other.selected) {
                        updateItemState(other, false);
                        notifyStateChanged(other);
                    }
                }
            } else if (maxSelectCount > 0 && getCurrentSelection().size() >= maxSelectCount) {
                return;
            }
        }
        updateItemState(cell, selected);
        notifyStateChanged(cell);
    }

    private void notifyStateChanged(LabelCell cell) {
        if (outerBodyStateChangeListener != null) {
            outerBodyStateChangeListener.onStateChanged(cell);
        }
    }

    // ---------------------------------------------------------------- 文字标签的排版

    private void requestBodiesLayout() {
        pendingLayout = new Runnable() {
            @Override
            public void run() {
                layoutBodies();
            }
        };
        if (containerWidth > 0) {
            Runnable r = pendingLayout;
            pendingLayout = null;
            r.run();
        }
    }

    private TextView createBodyView(CharSequence text, boolean editable) {
        TextView tv = editable ? new EditText(context) : new TextView(context);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, bodyTextSizeSp);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setIncludeFontPadding(false);
        int horizontal = dp(cellExtWidthDp);
        tv.setPadding(horizontal, bodyPaddingTop, horizontal, bodyPaddingBottom);
        if (standardWidgetWidth > 0 && !needWrapContentWidth) {
            tv.setMinWidth(standardWidgetWidth);
        }
        if (editable) {
            tv.setHint(text);
        } else {
            tv.setText(text);
        }
        return tv;
    }

    private void layoutBodies() {
        clearItems();
        int width = useFixedWidth ? fixedWidth : containerWidth;
        if (width <= 0) {
            return;
        }
        container.setGravity(gravity >= 0 ? gravity : Gravity.LEFT);
        ArrayList<View> views = new ArrayList<>();
        for (CharSequence body : bodies) {
            boolean editable = editableLabel != null && editableLabel.contentEquals(body);
            final TextView tv = createBodyView(body, editable);
            final LabelCell cell = new LabelCell(editable ? "" : body, false, tv);
            if (editable) {
                tv.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    private String lastText = "";

                    @Override
                    public void afterTextChanged(Editable s) {
                        // 输入内容就选中这个标签，清空就取消选中
                        String current = s.toString();
                        if (cell.selected) {
                            selectedTexts.remove(lastText);
                            selectedTexts.add(current);
                        }
                        lastText = current;
                        if (s.length() > 0 && !cell.selected) {
                            select(cell, true);
                        } else if (s.length() == 0 && cell.selected) {
                            select(cell, false);
                        } else {
                            notifyStateChanged(cell);
                        }
                    }
                });
            }
            items.add(cell);
            refreshItem(cell);
            views.add(tv);
        }
        if (showFlag) {
            TextView flag = flagView;
            if (flag == null) {
                flag = createBodyView("+", false);
                flag.setBackgroundResource(R.drawable.public_custom_label_layout_body_add_flag);
            } else if (flag.getParent() != null) {
                ((ViewGroup) flag.getParent()).removeView(flag);
            }
            flag.setVisibility(VISIBLE);
            LabelCell cell = new LabelCell("", false, flag);
            cell.fixed = true;
            cell.selected = false;
            items.add(cell);
            views.add(flag);
        }

        int spacing = dp(itemSpacing);
        LinearLayout row = null;
        int lineWidth = 0;
        int lines = 0;
        int countInLine = 0;
        for (View v : views) {
            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = v.getMeasuredWidth();
            boolean full = !unlimitedPerLine && countInLine >= maxPerLine;
            if (row == null || lineWidth + spacing + w > width || full) {
                if (maxLines > 0 && lines >= maxLines) {
                    break;
                }
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                rowParams.topMargin = dp(verticalMargin);
                rowParams.bottomMargin = dp(verticalMargin);
                container.addView(row, rowParams);
                lines++;
                lineWidth = w;
                countInLine = 0;
            } else {
                lineWidth += spacing + w;
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = countInLine == 0 ? 0 : spacing;
            row.addView(v, params);
            countInLine++;
        }
        setFocusableInternal(this);
    }

    // ---------------------------------------------------------------- 数据

    public void setLabels(List labels) {
        bodies.clear();
        if (labels != null) {
            for (Object o : labels) {
                bodies.add(o instanceof CharSequence ? (CharSequence) o : String.valueOf(o));
            }
        }
        requestBodiesLayout();
    }

    public void setLabels(String... labels) {
        setLabels(Arrays.asList(labels));
    }

    public void setTexts(CharSequence... texts) {
        setLabels(Arrays.asList(texts));
    }

    public void setData(List texts) {
        setLabels(texts);
    }

    public void setItems(List<String> texts) {
        setLabels(texts);
    }

    public void setBodies(ArrayList texts) {
        setLabels(texts);
    }

    public void setBodyList(List texts) {
        setLabels(texts);
    }

    public void showLabels(ArrayList texts) {
        setLabels(texts);
    }

    /** 只显示一个标签，空字符串时不显示 */
    public void setSingleLabel(String label) {
        setLabels(TextUtils.isEmpty(label) ? new ArrayList<String>() : Arrays.asList(label));
    }

    public void setSingleBody(String body) {
        setSingleLabel(body);
    }

    /** 追加一个标签（已有的不重复加），setChangeToSelectedWhenAppend(true) 时追加的标签选中 */
    public void appendLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }
        boolean exists = false;
        for (CharSequence body : bodies) {
            if (label.contentEquals(body)) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            bodies.add(label);
        }
        if (defaultChecked) {
            if (singleSelection) {
                selectedTexts.clear();
            }
            selectedTexts.add(label);
        }
        requestBodiesLayout();
    }

    public void clearLabels() {
        bodies.clear();
        requestBodiesLayout();
    }

    /** 内容等于 label 的标签显示成输入框，label 作为提示文字 */
    public void setEditableLabel(String label) {
        this.editableLabel = label;
    }

    public List<LabelCell> getList() {
        return items;
    }

    /** 选中的标签文字，按标签顺序 */
    public ArrayList getCurrentSelection() {
        ArrayList<String> result = new ArrayList<>();
        for (LabelCell cell : items) {
            if (cell.selected && !cell.fixed) {
                result.add(cell.getText().toString());
            }
        }
        return result;
    }

    /** 只选中这些文字的标签 */
    public void setSelectedBodies(String... texts) {
        selectedTexts.clear();
        if (texts != null) {
            selectedTexts.addAll(Arrays.asList(texts));
        }
        for (LabelCell cell : new ArrayList<>(items)) {
            updateItemState(cell, selectedTexts.contains(cell.getText().toString()));
        }
    }

    public void clearSelection() {
        setSelectedBodies();
    }

    public void clearBodySelection() {
        clearSelection();
    }

    // ---------------------------------------------------------------- 行为

    public void setAllowClick(boolean allowClick) {
        this.allowClick = allowClick;
        requestBodiesLayout();
    }

    public void setAllowClickNotRebuildAll(boolean allowClick) {
        this.allowClick = allowClick;
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setIsAllowScroll(boolean allowScroll) {
        scroller.allowScroll = allowScroll;
    }

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public void setCanCancelSelection(boolean canCancelSelection) {
        this.canCancelSelection = canCancelSelection;
    }

    /** 为 true 时点击不改变选中状态，由外部根据数据调用 setSelectedBodies */
    public void setListAdapterMode(boolean listAdapterMode) {
        this.listAdapterMode = listAdapterMode;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public void setChangeToSelectedWhenAppend(boolean selected) {
        this.defaultChecked = selected;
    }

    public void setAddFlagNeedShown(boolean show) {
        this.showFlag = show;
    }

    public void setSpecifiedAddFlagView(TextView view) {
        this.flagView = view;
    }

    public void setAddFlagOnClickListener(OnClickListener listener) {
        this.addFlagClickListener = listener;
    }

    public void setOuterBodyClickListener(OnBodyClickListener listener) {
        this.outerBodyClickListener = listener;
    }

    public void setOuterBodyStateChangeListener(OnBodyStateChangeListener listener) {
        this.outerBodyStateChangeListener = listener;
    }

    // ---------------------------------------------------------------- 排版参数

    /** 高度上限（px），0 或负数不限 */
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setUnlimitCountPerLine(boolean unlimited) {
        this.unlimitedPerLine = unlimited;
    }

    public void setChildGravity(int gravity) {
        this.gravity = gravity;
        container.setGravity(gravity);
    }

    public void setSingleCellHorizontalSpacingDp(int dp) {
        this.itemSpacing = dp;
    }

    public void setLineVerticalSpacingDp(int dp) {
        this.verticalMargin = dp / 2;
    }

    /** 标签的左右间距和行距，dp */
    public void setCellSpacing(int horizontalDp, int verticalDp) {
        this.itemSpacing = horizontalDp;
        this.verticalMargin = verticalDp / 2;
    }

    public void setCellSpacingDp(int horizontalDp, int verticalDp) {
        setCellSpacing(horizontalDp, verticalDp);
    }

    /** 标签的左右间距和行距，px */
    public void setCellMargins(int horizontalPx, int verticalPx) {
        float density = getResources().getDisplayMetrics().density;
        setCellSpacing(Math.round(horizontalPx / density), Math.round(verticalPx / density));
    }

    /** 标签文字的上下内边距，px */
    public void setBodyVerticalPadding(int topPx, int bottomPx) {
        this.bodyPaddingTop = topPx;
        this.bodyPaddingBottom = bottomPx;
    }

    public void setCellPadding(int topPx, int bottomPx) {
        setBodyVerticalPadding(topPx, bottomPx);
    }

    public void setCellPaddingDp(int topDp, int bottomDp) {
        setBodyVerticalPadding(dp(topDp), dp(bottomDp));
    }

    /** 标签文字的左右内边距，dp */
    public void setCellExtWidthForPoint9Theme(int dp) {
        this.cellExtWidthDp = dp;
    }

    public void setBodyTextSizeSp(int sp) {
        this.bodyTextSizeSp = sp;
    }

    /** 标签的最小宽度，px；setNeedWrapContentWidth(true) 时不用 */
    public void setStandardWidgetWidth(int px) {
        this.standardWidgetWidth = px;
    }

    public void setNeedWrapContentWidth(boolean wrap) {
        this.needWrapContentWidth = wrap;
    }

    /**
     * 标签样式：选中/未选中的文字颜色和背景资源。颜色传 -1 表示不改。
     */
    public void setItemStyle(int selectedTextColor, int normalTextColor, int selectedBgRes, int normalBgRes) {
        if (selectedTextColor != -1) {
            this.selectedTextColor = selectedTextColor;
        }
        if (normalTextColor != -1) {
            this.normalTextColor = normalTextColor;
        }
        this.selectedBgRes = selectedBgRes;
        this.normalBgRes = normalBgRes;
        for (LabelCell cell : items) {
            refreshItem(cell);
        }
    }

    public void setBodyTheme(int selectedTextColor, int normalTextColor, int selectedBgRes, int normalBgRes) {
        setItemStyle(selectedTextColor, normalTextColor, selectedBgRes, normalBgRes);
    }

    public void setLabelStyle(int selectedTextColor, int normalTextColor, int selectedBgRes, int normalBgRes) {
        setItemStyle(selectedTextColor, normalTextColor, selectedBgRes, normalBgRes);
    }

    public void setCellStyle(int selectedTextColor, int normalTextColor, int selectedBgRes, int normalBgRes) {
        setItemStyle(selectedTextColor, normalTextColor, selectedBgRes, normalBgRes);
    }

    public void setCellColors(int selectedTextColor, int normalTextColor, int selectedBgRes, int normalBgRes) {
        setItemStyle(selectedTextColor, normalTextColor, selectedBgRes, normalBgRes);
    }

    public void setCellColorsAndBackgrounds(int selectedTextColor, int normalTextColor, int selectedBgRes, int normalBgRes) {
        setItemStyle(selectedTextColor, normalTextColor, selectedBgRes, normalBgRes);
    }

    public void setColorsAndBackgrounds(int selectedTextColor, int normalTextColor, int selectedBgRes, int normalBgRes) {
        setItemStyle(selectedTextColor, normalTextColor, selectedBgRes, normalBgRes);
    }

    public void setThemeColors(int selectedTextColor, int normalTextColor, int selectedBgRes, int normalBgRes) {
        setItemStyle(selectedTextColor, normalTextColor, selectedBgRes, normalBgRes);
    }
}
