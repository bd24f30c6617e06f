/*
 * Lays out a row of overlapping circular logos whose number depends on the view's width, and can
 * turn the last visible slot into a "+N" counter for logos that do not fit. layoutItems builds one
 * RelativeLayout per possible slot on first use, each holding a CircularImage and a hidden count
 * TextView, then attaches as many slots as fit. refreshItems fills the slots from imageUrls and
 * totalCount. Layout needs a measured width, so a zero width makes layoutItems re-post itself a
 * few times. A LogoListener receives slot clicks, "more" clicks and a fits-or-not check that can
 * veto a layout pass.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.res.StyleableAttrs;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;

public class StackLogosView extends RelativeLayout {

    /**
     * Upper bound on visible slots, and also the number of slots created, because layoutItems
     * builds exactly this many on first use.
     */
    private int maxItemCount = 10;
    private int itemWidth = 60;
    /**
     * Pixels by which each slot overlaps the previous one; with the defaults every slot starts 54
     * px after the previous one (60 - 6).
     */
    private int itemStack = 6;
    private boolean moreEnabled = false;

    private ArrayList<View> logoViews = new ArrayList<View>();
    private ArrayList<View> itemLayouts = new ArrayList<View>();
    private ArrayList<TextView> countViews = new ArrayList<>();
    private LogoListener listener;
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private Context context;
    /**
     * Caps how many times a zero-width layout pass re-posts itself before it goes ahead with width
     * 0; setDataWithCount resets retryCount to start a new round.
     */
    private final int retryLimit = 3;
    private int retryCount = 0;
    /**
     * Number of logos the data represents, which can exceed imageUrls.size(); snapshotCount is a
     * copy taken in refreshItems, so the "+N" text and the click check use the value from the last
     * refresh.
     */
    private int totalCount;
    /**
     * Slots attached by the last completed layout pass; it is 0 until then, which disables the
     * "more" slot.
     */
    private int visibleCount;
    private int snapshotCount;

    protected int getMaxItemCount() {
        return maxItemCount;
    }

    protected int getItemWidth() {
        return itemWidth;
    }

    protected int getItemStack() {
        return itemStack;
    }

    /**
     * Returns true only when a listener exists and its onAllShownCheck returns true. The flag
     * passed says whether every logo fits in showCount slots, e.g. totalCount 4 with showCount 5
     * passes true. A true result makes an unforced layoutItems stop before attaching slots.
     */
    private boolean canShowMore(int showCount) {
        if (listener != null) {
            if (listener.onAllShownCheck(totalCount <= showCount))
                return true;
        }
        return false;
    }

    private void onItemClicked(int index) {
        // The last visible slot, when it is not the first and logos remain beyond it, acts as the
        // "more" slot, matching the condition refreshItems uses to draw the counter; any other
        // slot reports its index only when that index is within imageUrls.
        if (visibleCount != 0 && moreEnabled && index == visibleCount - 1 && index > 0 && index + 1 < snapshotCount) {
            if (snapshotCount >= visibleCount + 1) {
                if (listener != null)
                    listener.onMoreClicked();
                return;
            }
        }
        if (index < imageUrls.size() && listener != null)
            listener.onItemClicked(index);
    }

    public interface LogoListener {
        void onItemClicked(int index);

        void onMoreClicked();

        boolean onAllShownCheck(boolean shown);
    }

    private void init(Context context, AttributeSet attrs) {

        this.context = context;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // Styleable entries are read by position; unset attributes keep the field defaults,
            // and dimension values arrive in pixels.
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableAttrs.StackLogosView);
            itemWidth = ta.getDimensionPixelSize(1, itemWidth);
            itemStack = ta.getDimensionPixelSize(0, itemStack);
            maxItemCount = ta.getInt(2, maxItemCount);
            moreEnabled = ta.getBoolean(4, false);
            ta.recycle();
        }
        // At construction the view has no width yet, so this normally starts the post-and-retry
        // path in layoutItems.
        relayout();
    }

    private void refreshItems() {
        snapshotCount = totalCount;
        // Walks every created slot, attached or not; slots past the end of imageUrls get a null
        // URL and have their image cleared unless they are the "more" slot.
        for (int i = 0; i < logoViews.size(); i++) {
            String url = null;
            if (i < imageUrls.size())
                url = imageUrls.get(i);
            logoViews.get(i).setVisibility(View.VISIBLE);
            countViews.get(i).setVisibility(View.GONE);
            if (TextUtils.isEmpty(url) && !(visibleCount != 0 && moreEnabled && i == visibleCount - 1 && i > 0 && i + 1 < snapshotCount))
                ((CircularImage) logoViews.get(i)).setImageDrawable(null);
            else {
                // the last visible slot shows how many logos are hidden
                if (visibleCount != 0 && moreEnabled && i == visibleCount - 1 && i > 0 && i + 1 < snapshotCount) {
                    if (snapshotCount >= visibleCount + 1) {
                        logoViews.get(i).setVisibility(View.INVISIBLE);
                        countViews.get(i).setVisibility(View.VISIBLE);
                        // One logo slot is replaced by the counter, so the hidden count is total
                        // minus the visibleCount - 1 logos drawn: visibleCount 5 and total 12 give
                        // "+8". Values above 99 show as "+99", and two-digit values use the
                        // smaller text size.
                        int temp = snapshotCount - visibleCount + 1;
                        if (temp > 99)
                            temp = 99;
                        if (temp >= 10) {
                            countViews.get(i)
                                    .setTextSize(12);
                        } else {
                            countViews.get(i)
                                    .setTextSize(15);
                        }
                        countViews.get(i).setText("+" + temp);
                        continue;
                    }
                }
                ImageLoader.getInstance().display(context, (ImageView) logoViews.get(i), ImageUrlUtil.getImageUrl(url));
            }
        }
    }

    public void relayout() {
        layoutItems(false);
    }

    public void layoutItems(boolean force) {
        // Once slots are attached, an unforced call does nothing, so a listener set later gets no
        // click handlers unless layoutItems(true) runs.
        if (getChildCount() > 0 && !force) {
            return;
        }
        int itemNum = getMaxItemCount();
        int width = getWidth();
        // Slots are built once and reused; removeAllViews below only detaches them.
        if (logoViews.isEmpty()) {
            for (int i = 0; i < itemNum; i++) {
                RelativeLayout item = new RelativeLayout(context);
                LayoutParams lp = new LayoutParams(getItemWidth(),
                        getItemWidth());
                lp.leftMargin = (getItemWidth() - getItemStack()) * i;
                item.setLayoutParams(lp);
                itemLayouts.add(item);

                CircularImage logo = new CircularImage(context);
                logo.setLayoutParams(new LayoutParams(getItemWidth(),
                        getItemWidth()));
                logo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                logoViews.add(logo);
                item.addView(logo);

                TextView countView = new TextView(context);
                countView.setLayoutParams(new LayoutParams(getItemWidth(),
                        getItemWidth()));
                countView.setTextSize(9);
                countView.setTextColor(context.getResources().getColor(R.color.public_bg_color_999999));
                countView.setBackgroundResource(R.drawable.show_more_number_bg);
                countView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
                countView.setVisibility(View.GONE);
                countViews.add(countView);
                item.addView(countView);
            }
        }
        for (int i = 0; i < itemLayouts.size(); i++) {
            View itemLayout = itemLayouts.get(i);
            // Each click handler captures its slot index; without a listener the slot is made
            // non-clickable.
            if (listener != null) {
                final int index = i;
                itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClicked(index);
                    }
                });
            } else
                itemLayout.setClickable(false);
        }
        // A zero width means the view has not been measured yet, so the pass is retried on the
        // view's message queue up to retryLimit times; after that it continues with width 0, which
        // yields zero slots.
        if (width == 0 && retryCount < retryLimit) {
            retryCount++;
            post(new Runnable() {
                @Override
                public void run() {
                    relayout();
                }
            });
            return;
        }

        // One slot fits per (itemWidth - itemStack) pixels, capped at maxItemCount: width 300 with
        // the defaults gives 300 / 54 = 5 slots.
        int showCount = Math.min((width / (getItemWidth() - getItemStack())), getMaxItemCount());
        // A forced pass ignores the listener's veto.
        if (!force && canShowMore(showCount)) {
            return;
        }

        visibleCount = showCount;
        removeAllViews();
        for (int i = 0; i < showCount; i++) {
            addView(itemLayouts.get(i));
        }
        // Before any data arrives refreshItems is skipped, leaving new slots empty.
        if (!imageUrls.isEmpty()) {
            refreshItems();
        }
    }


    public void setDataWithCount(ArrayList<String> arrayList, int count) {
        imageUrls.clear();
        imageUrls.addAll(arrayList);
        // A count of 0 means the list itself is the whole set; 3 URLs with count 20 instead make
        // the "more" slot count against 20.
        if (count == 0)
            totalCount = arrayList.size();
        else
            totalCount = count;
        // Slots are filled right away using the last layout's visibleCount, which is still 0 if no
        // layout pass has completed.
        refreshItems();

        // If the retries ran out while still unmeasured, the counter is reset and a new round of
        // layout attempts starts; with a width, the listener is asked again whether everything
        // fits, and its answer is not used here.
        if (getWidth() == 0 && retryCount >= retryLimit) {
            retryCount = 0;
            relayout();
        } else if (getWidth() > 0) {
            canShowMore(visibleCount);
        }
    }

    public void setData(ArrayList<String> arrayList) {
        setDataWithCount(arrayList, 0);
    }

    public void setOnItemClickAndLayoutOkListener(LogoListener listener) {
        this.listener = listener;
    }

    public StackLogosView(Context context) {
        super(context);
        init(context, null);
    }

    public StackLogosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public StackLogosView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
}
