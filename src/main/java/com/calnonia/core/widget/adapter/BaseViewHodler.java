/*
 * Gives list rows a single API for finding child views and setting them, in two modes. In list
 * mode, get inflates a row when there is no view to recycle and stores the holder as the view's
 * tag. On reuse it reads the holder back from that tag and changes only its position. In recycler
 * mode, getForRecycler wraps an existing RecyclerView.ViewHolder, and getView uses that holder's
 * own cache when it is a BaseCursorViewHolder or BaseViewHolder. Every setter goes through
 * getView, so the setters work the same in both modes.
 */
package com.calnonia.core.widget.adapter;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;

public class BaseViewHodler {
    private ViewGroup parent;
    private View convertView;
    private int position;
    private SparseArray<View> viewMap;
    /**
     * Swipe listener that is only stored and returned here.
     */
    private AbsViewHolderAdapter.MySwipeListener listener;
    private RecyclerView.ViewHolder baseCursorViewHolder;

    public static BaseViewHodler get(View convertView, ViewGroup parent,
                                     int layoutId, int position) {
        // A recycled convertView must have been created by this class, since its tag is cast back
        // to the holder. The position is overwritten because the same holder now shows another
        // row.
        if (convertView == null && parent != null) {
            return new BaseViewHodler(parent, layoutId, position);
        } else {
            BaseViewHodler holder = (BaseViewHodler) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    /**
     * Builds a fresh wrapper on each call, so its local view map starts empty and lookups normally
     * go through the wrapped holder's cache.
     */
    public static BaseViewHodler getForRecycler(RecyclerView.ViewHolder holder, int position) {
        return new BaseViewHodler(holder, position);
    }

    public BaseViewHolder getBaseViewHolder() {
        return (BaseViewHolder) baseCursorViewHolder;
    }


    /**
     * List-mode constructor: inflates the layout without attaching it to parent and tags the view
     * with this holder, so get can find the holder on reuse.
     */
    public BaseViewHodler(ViewGroup parent, int layoutId, int position) {
        this.parent = parent;
        this.position = position;
        this.convertView = View.inflate(parent.getContext(), layoutId, null);
        this.viewMap = new SparseArray<View>();
        this.convertView.setTag(this);
    }

    /**
     * A wrapped holder of either known type answers from its own cache; otherwise the id is
     * searched under convertView and the result cached locally.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        if (baseCursorViewHolder != null) {
            if (baseCursorViewHolder instanceof BaseCursorViewHolder) {
                return ((BaseCursorViewHolder) baseCursorViewHolder).getView(viewId);
            } else if (baseCursorViewHolder instanceof BaseViewHolder) {
                return ((BaseViewHolder) baseCursorViewHolder).getView(viewId);
            }
        }
        View view = viewMap.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            viewMap.put(viewId, view);
        }
        return (T) view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId, Class<T> t) {
        if (baseCursorViewHolder != null) {
            if (baseCursorViewHolder instanceof BaseCursorViewHolder) {
                return ((BaseCursorViewHolder) baseCursorViewHolder).getView(viewId);
            } else if (baseCursorViewHolder instanceof BaseViewHolder) {
                return ((BaseViewHolder) baseCursorViewHolder).getView(viewId);
            }
        }
        View view = viewMap.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            viewMap.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * The first registration wins: a later call for an id that is already mapped does not replace
     * the view.
     */
    public void putView(int id, View view) {
        if (viewMap.get(id) == null) {
            viewMap.put(id, view);
        }
    }

    /**
     * Reads only the local map and does no search, so it returns null for ids never put or cached
     * here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getOuterView(int viewId) {
        return (T) viewMap.get(viewId);
    }

    /**
     * In recycler mode the row view is the wrapped holder's itemView, since convertView stays null
     * there.
     */
    public View getConvertView() {
        if (baseCursorViewHolder != null) {
            return baseCursorViewHolder.itemView;
        } else {
            return convertView;
        }

    }

    public int getPosition() {
        return position;
    }

    public BaseViewHodler setText(int id, CharSequence text) {
        TextView tv = getView(id);
        tv.setText(text);
        return this;
    }

    public BaseViewHodler setImageResource(int id, int resId) {
        ImageView image = getView(id);
        image.setImageResource(resId);
        return this;
    }

    public BaseViewHodler setBackgroundColor(int id, int color) {
        ImageView image = getView(id);
        image.setBackgroundColor(color);
        return this;
    }

    public BaseViewHodler setOnclick(int id, View.OnClickListener listener) {
        View view = getView(id);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewGroup getParent() {
        return parent;
    }

    public BaseViewHodler setImageBitmap(int viewId, Bitmap bm) {
        ImageView imageView = getView(viewId);
        imageView.setImageBitmap(bm);
        return this;

    }

    public BaseViewHodler setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public AbsViewHolderAdapter.MySwipeListener getListener() {
        return listener;
    }

    public void setListener(AbsViewHolderAdapter.MySwipeListener listener) {
        this.listener = listener;
    }

    /**
     * Recycler-mode constructor: parent and convertView are left null, so getParent returns null
     * in this mode.
     */
    public BaseViewHodler(RecyclerView.ViewHolder baseCursorViewHolder, int position) {
        this.position = position;
        this.baseCursorViewHolder = baseCursorViewHolder;
        this.viewMap = new SparseArray<View>();
    }

}
