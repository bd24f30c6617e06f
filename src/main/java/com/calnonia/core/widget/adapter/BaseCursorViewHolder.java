/*
 * Caches the child views of one RecyclerView item by id and offers chainable setters that each
 * look up a child through getView and change one property on it. getView fills the SparseArray
 * cache on first use, so later setters for the same id reuse the view already found.
 * addOnClickListener, addOnLongClickListener and setNestView only record ids in sets that the
 * getters hand out directly; the holder attaches no listener for them itself. The protected
 * setAdapter overload must run before getClickPosition, which reads the adapter's header count.
 */
package com.calnonia.core.widget.adapter;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.LinkedHashSet;

public class BaseCursorViewHolder extends RecyclerView.ViewHolder {
    /**
     * Owning adapter, set through the protected setAdapter overload; getClickPosition reads its
     * header count.
     */
    private BaseCursorRecyclerViewAdapter adapter;
    /**
     * Caller-supplied payload with package visibility, so code in this package can read or set it
     * without the accessors.
     */
    Object associatedObject;
    /**
     * Child views keyed by view id; an entry is added the first time getView is asked for that id.
     */
    private final SparseArray<View> views;
    /**
     * Ids whose children should react to clicks; LinkedHashSet drops duplicates and keeps
     * registration order.
     */
    private final LinkedHashSet<Integer> childClickViewIds;
    private final LinkedHashSet<Integer> itemChildLongClickViewIds;
    /**
     * Ids marked by setNestView; each of them is also added to both click sets.
     */
    private final HashSet<Integer> nestViews;
    /**
     * Assigned the same view that is passed to super, so it starts out equal to itemView.
     */
    @Deprecated
    public View convertView;

    /**
     * Turns the layout position into a data index by skipping header rows: layout position 3 with
     * one header gives 2.
     */
    private int getClickPosition() {
        return this.getLayoutPosition() - this.adapter.getHeaderLayoutCount();
    }

    public BaseCursorViewHolder(View view) {
        super(view);
        this.views = new SparseArray<>();
        this.childClickViewIds = new LinkedHashSet<>();
        this.itemChildLongClickViewIds = new LinkedHashSet<>();
        this.nestViews = new HashSet<>();
        this.convertView = view;
    }

    /**
     * Records the id and looks the view up once so it is already cached, then returns this for
     * chaining; adding the same id twice keeps a single entry.
     */
    public BaseCursorViewHolder addOnClickListener(int viewId) {
        this.childClickViewIds.add(viewId);
        this.getView(viewId);
        return this;
    }

    public BaseCursorViewHolder addOnLongClickListener(int viewId) {
        this.itemChildLongClickViewIds.add(viewId);
        this.getView(viewId);
        return this;
    }

    public Object getAssociatedObject() {
        return this.associatedObject;
    }

    /**
     * Returns the field itself, not a copy, so changes made by the caller alter this holder's
     * registrations.
     */
    public HashSet<Integer> getChildClickViewIds() {
        return this.childClickViewIds;
    }

    @Deprecated
    public View getConvertView() {
        return this.convertView;
    }

    public HashSet<Integer> getItemChildLongClickViewIds() {
        return this.itemChildLongClickViewIds;
    }

    public HashSet<Integer> getNestViews() {
        return this.nestViews;
    }

    /**
     * Returns the cached child, or finds it under itemView and caches it. The cast is unchecked,
     * so asking for a type the view is not fails at the caller's assignment. A missing id stores
     * null, which SparseArray.get reports as absent, so the search repeats on later calls.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = this.views.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            this.views.put(viewId, view);
        }

        return (T) view;
    }

    public BaseCursorViewHolder linkify(int viewId) {
        TextView textView = this.getView(viewId);
        // The combined Linkify mask for web URLs, email addresses, phone numbers and map addresses.
        Linkify.addLinks(textView, Linkify.ALL);
        return this;
    }

    public BaseCursorViewHolder setAdapter(int viewId, Adapter adapter) {
        AdapterView adapterView = this.getView(viewId);
        adapterView.setAdapter(adapter);
        return this;
    }

    public BaseCursorViewHolder setAlpha(int viewId, float alpha) {
        this.getView(viewId).setAlpha(alpha);
        return this;
    }

    public void setAssociatedObject(Object associatedObject) {
        this.associatedObject = associatedObject;
    }

    public BaseCursorViewHolder setBackgroundColor(int viewId, int color) {
        this.getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseCursorViewHolder setBackgroundRes(int viewId, int backgroundRes) {
        this.getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * Views that are not Checkable are left unchanged and no error is raised.
     */
    public BaseCursorViewHolder setChecked(int viewId, boolean checked) {
        View view = this.getView(viewId);
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }

        return this;
    }

    public BaseCursorViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView imageView = this.getView(viewId);
        imageView.setImageBitmap(bitmap);
        return this;
    }

    public BaseCursorViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView imageView = this.getView(viewId);
        imageView.setImageDrawable(drawable);
        return this;
    }

    public BaseCursorViewHolder setImageResource(int viewId, int imageResId) {
        ImageView imageView = this.getView(viewId);
        imageView.setImageResource(imageResId);
        return this;
    }

    public BaseCursorViewHolder setMax(int viewId, int max) {
        ProgressBar progressBar = this.getView(viewId);
        progressBar.setMax(max);
        return this;
    }

    /**
     * Registers the id for click and long click, then marks it as nested; getView runs twice for
     * it but searches only once.
     */
    public BaseCursorViewHolder setNestView(int viewId) {
        this.addOnClickListener(viewId);
        this.addOnLongClickListener(viewId);
        this.nestViews.add(viewId);
        return this;
    }

    public BaseCursorViewHolder setOnCheckedChangeListener(int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton button = this.getView(viewId);
        button.setOnCheckedChangeListener(listener);
        return this;
    }

    @Deprecated
    public BaseCursorViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        this.getView(viewId).setOnClickListener(listener);
        return this;
    }

    @Deprecated
    public BaseCursorViewHolder setOnItemClickListener(int viewId, AdapterView.OnItemClickListener listener) {
        AdapterView adapterView = this.getView(viewId);
        adapterView.setOnItemClickListener(listener);
        return this;
    }

    public BaseCursorViewHolder setOnItemLongClickListener(int viewId, AdapterView.OnItemLongClickListener listener) {
        AdapterView adapterView = this.getView(viewId);
        adapterView.setOnItemLongClickListener(listener);
        return this;
    }

    public BaseCursorViewHolder setOnItemSelectedClickListener(int viewId, AdapterView.OnItemSelectedListener listener) {
        AdapterView adapterView = this.getView(viewId);
        adapterView.setOnItemSelectedListener(listener);
        return this;
    }

    @Deprecated
    public BaseCursorViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        this.getView(viewId).setOnLongClickListener(listener);
        return this;
    }

    @Deprecated
    public BaseCursorViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        this.getView(viewId).setOnTouchListener(listener);
        return this;
    }

    public BaseCursorViewHolder setProgress(int viewId, int progress) {
        ProgressBar progressBar = this.getView(viewId);
        progressBar.setProgress(progress);
        return this;
    }

    /**
     * The max is set before the progress because ProgressBar clamps progress to the current max.
     * With max 100, setting progress 150 first would store 100, and raising the max to 200
     * afterwards would leave it at 100.
     */
    public BaseCursorViewHolder setProgress(int viewId, int progress, int max) {
        ProgressBar progressBar = this.getView(viewId);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
        return this;
    }

    public BaseCursorViewHolder setRating(int viewId, float rating) {
        RatingBar ratingBar = this.getView(viewId);
        ratingBar.setRating(rating);
        return this;
    }

    /**
     * Sets the max before the rating, in the same order as setProgress with a max, so the rating
     * is applied under the new max.
     */
    public BaseCursorViewHolder setRating(int viewId, float rating, int max) {
        RatingBar ratingBar = this.getView(viewId);
        ratingBar.setMax(max);
        ratingBar.setRating(rating);
        return this;
    }

    public BaseCursorViewHolder setTag(int viewId, Object tag) {
        this.getView(viewId).setTag(tag);
        return this;
    }

    public BaseCursorViewHolder setTag(int viewId, int key, Object tag) {
        this.getView(viewId).setTag(key, tag);
        return this;
    }

    public BaseCursorViewHolder setText(int viewId, CharSequence text) {
        TextView textView = this.getView(viewId);
        textView.setText(text);
        return this;
    }

    public BaseCursorViewHolder setText(int viewId, int textResId) {
        TextView textView = this.getView(viewId);
        textView.setText(textResId);
        return this;
    }

    public BaseCursorViewHolder setTextColor(int viewId, int textColor) {
        TextView textView = this.getView(viewId);
        textView.setTextColor(textColor);
        return this;
    }

    /**
     * OR-ing in SUBPIXEL_TEXT_FLAG turns on subpixel text positioning and keeps any paint flags
     * already set, such as underline.
     */
    public BaseCursorViewHolder setTypeface(int viewId, Typeface typeface) {
        TextView textView = this.getView(viewId);
        textView.setTypeface(typeface);
        int flags = textView.getPaintFlags();
        textView.setPaintFlags(flags | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    /**
     * Applies the same typeface and flag to each listed id in order; an empty id list changes
     * nothing.
     */
    public BaseCursorViewHolder setTypeface(Typeface typeface, int... viewIds) {
        int[] ids = viewIds;
        int count = viewIds.length;

        for (int index = 0; index < count; ++index) {
            int viewId = ids[index];
            TextView textView = this.getView(viewId);
            textView.setTypeface(typeface);
            int flags = textView.getPaintFlags();
            textView.setPaintFlags(flags | Paint.SUBPIXEL_TEXT_FLAG);
        }

        return this;
    }

    public BaseCursorViewHolder setVisible(int viewId, boolean visible) {
        View view = this.getView(viewId);
        int visibility;
        if (visible) {
            // A hidden view is GONE, so it also gives up its layout space.
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }

        view.setVisibility(visibility);
        return this;
    }

    /**
     * Protected overload that stores the owning adapter; it is separate from the public
     * setAdapter(int, Adapter), which sets an AdapterView's adapter.
     */
    protected BaseCursorViewHolder setAdapter(BaseCursorRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        return this;
    }
}
