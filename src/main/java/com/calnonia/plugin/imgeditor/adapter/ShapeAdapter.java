/*
 * Shows one square ImageView per drawable id in a RecyclerView and reports icon clicks to an
 * ItemActionListener. Each icon's side is an eighth of the screen width passed to the constructor,
 * and the row whose position equals selectedPosition is bound in its selected state. The tag sent
 * on a click is tagBase plus the holder's position; ColorAdapter sets tagBase to 10.
 */
package com.calnonia.plugin.imgeditor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import callback.ItemActionListener;

/**
 * Row of the image editor's drawing tools: one square icon (width / 8) per drawable, the selected
 * one drawn in its selected state. A click reports the item's position as the action tag.
 */
public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.IconHolder> {

    protected final Context context;
    protected final List<Integer> drawableIds;
    protected final int itemSize;
    /** Added to the position to make the tag passed to the listener. */
    protected int tagBase = 0;
    /**
     * Starts at 0, so the first icon is selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    private ItemActionListener listener;

    public ShapeAdapter(Context context, List<Integer> drawableIds, int screenWidth) {
        this.context = context;
        this.drawableIds = drawableIds;
        // Integer division drops the remainder, e.g. 1080 px gives 135 px icons.
        this.itemSize = screenWidth / 8;
    }

    /** -1 selects nothing. */
    public void setSelectedPosition(int position) {
        // Only stores the value; rows already bound keep their old selected state until they are
        // bound again, e.g. after notifyDataSetChanged.
        selectedPosition = position;
    }

    public void setOnItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public IconHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return new IconHolder(icon);
    }

    @Override
    public void onBindViewHolder(@NonNull final IconHolder holder, int position) {
        holder.icon.setImageResource(drawableIds.get(position));
        holder.icon.setSelected(position == selectedPosition);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, clicks are ignored.
                if (listener != null) {
                    // The position is read at click time, not captured at bind time, so the tag
                    // follows the item if rows move; a holder being removed reports
                    // RecyclerView.NO_POSITION (-1), giving tagBase - 1.
                    listener.onAction(v, tagBase + holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads from it.
        return drawableIds == null ? 0 : drawableIds.size();
    }

    static class IconHolder extends RecyclerView.ViewHolder {
        final ImageView icon;

        IconHolder(ImageView icon) {
            super(icon);
            this.icon = icon;
        }
    }
}
