/*
 * Base for a row of child views anchored to the right edge, each shifted left by a fixed step,
 * with one view scaled up when its label equals highLightKey. Construction asks the subclass for
 * padding and child count, creates maxChildCount + 1 views with the last one transparent, fills
 * maxChildCount labels with the "[NULL]" placeholder, then attaches the views in list order.
 * updateHighLight maps a label index to a view index by the gap between maxChildCount and the
 * label count.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

public abstract class AbsLootPlayWidget extends FrameLayout {
    protected final int[] colors = new int[]{-13627648, -15793936, -15732736, -16773361, -16715536, -16715761, -16715536};
    protected ArrayList childViews = new ArrayList();
    protected ArrayList childLabels = new ArrayList();
    protected Context context;
    protected String highLightKey;
    protected final ArrayList recycledViews = new ArrayList();
    protected boolean enabled = true;
    protected final String nullLabel = "[NULL]";
    protected boolean disableAnim = false;

    public AbsLootPlayWidget(Context context) {
        super(context);
        init(context);
    }

    public AbsLootPlayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsLootPlayWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected abstract View createChild(int pos);

    protected abstract long getAnimationDuration();

    protected abstract int getEachChildDistance();

    protected abstract int getWidgetLeftPadding();

    protected abstract int getWidgetMaxChildCount();

    protected abstract int getWidgetRightPadding();

    /**
     * Runs inside the superclass constructor, so the subclass's abstract methods are called before
     * subclass fields are initialized and must not depend on them.
     */
    private void init(Context context) {
        this.context = context;
        this.setClipToPadding(false);
        this.setPadding(this.getWidgetLeftPadding(), 0, this.getWidgetRightPadding(), 0);
        int maxChildCount = this.getWidgetMaxChildCount();
        int i = 0;

        // One view more than there are labels; layoutChild makes the extra view at position
        // maxChildCount transparent.
        for (int viewCount = maxChildCount + 1; i < viewCount; ++i) {
            View view = this.createChild(i);
            this.childViews.add(view);
            this.layoutChild(i, view);
        }

        i = 0;

        for (int labelCount = maxChildCount; i < labelCount; ++i) {
            this.childLabels.add("[NULL]");
        }

        this.reorderChildren();
        if (!TextUtils.isEmpty(this.highLightKey)) {
            this.updateHighLight(false);
        }

    }

    /**
     * Views are first attached here, since removeView does nothing for a view not yet added;
     * re-adding in list order also draws later entries above earlier ones.
     */
    private void reorderChildren() {
        for (int i = 0; i < this.childViews.size(); ++i) {
            View view = (View) this.childViews.get(i);
            this.removeView(view);
            this.addView(view);
        }

    }

    /**
     * Resets every view to scale 1, skipping view 0 when ignoreFirst is set, then enlarges only
     * the view for the first label equal to highLightKey; a null key matches no label.
     */
    protected void updateHighLight(boolean ignoreFirst) {
        int i = 0;

        int size;
        for (size = this.childViews.size(); i < size; ++i) {
            if (!ignoreFirst || i != 0) {
                this.shrinkView((View) this.childViews.get(i));
            }
        }

        i = 0;

        for (size = this.childLabels.size(); i < size; ++i) {
            String str = (String) this.childLabels.get(i);
            if (str.equals(this.highLightKey)) {
                // Example: with maxChildCount 5 and 3 labels, a match at label 1 enlarges view 1 +
                // 2 = 3, or view 4 when ignoreFirst is true.
                i += this.getWidgetMaxChildCount() - this.childLabels.size();
                if (ignoreFirst) {
                    ++i;
                }

                this.enlargeView((View) this.childViews.get(i));
                break;
            }
        }

    }

    protected void enlargeView(View view) {
        view.setScaleX(1.3F);
        view.setScaleY(1.3F);
    }

    protected void shrinkView(View view) {
        view.setScaleX(1.0F);
        view.setScaleY(1.0F);
    }

    /**
     * Example: with a step of 40 px, position 0 stays at the right edge and position 2 sits 80 px
     * to its left.
     */
    protected void layoutChild(int pos, View child) {
        float translationXFrom = (float) (-pos) * (float) this.getEachChildDistance();
        child.setTranslationX(translationXFrom);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LayoutParams) {
            // right | center_vertical
            ((LayoutParams) lp).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }

        child.setLayoutParams(lp);
        // The extra view at position maxChildCount starts fully transparent.
        if (pos == this.getWidgetMaxChildCount()) {
            child.setAlpha(0.0F);
        }

    }

    public void setDisableAnim(boolean disableAnim) {
        this.disableAnim = disableAnim;
    }

    /**
     * Applies the new key at once, shrinking every view when the key matches no label.
     */
    public void setHighLightKey(String highLightKey) {
        this.highLightKey = highLightKey;
        this.updateHighLight(false);
    }
}
