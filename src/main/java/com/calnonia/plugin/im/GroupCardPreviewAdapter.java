/*
 * RecyclerView adapter that previews group card templates read-only. Each row shows the template
 * description, or the prompt "请输入" when it is blank, on a background chosen by template type.
 * Holders are made by inflating one layout and caching its text view. Binding attaches a click
 * handler that passes the holder's current position to an optional ItemClickListener. setTemplates
 * swaps the list without notifying the RecyclerView, so callers must call a notify method
 * themselves.
 */
package com.calnonia.plugin.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.DrawableIds;
import app.ids.LayoutIds;
import app.ids.ViewIds;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

public class GroupCardPreviewAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    private ArrayList templates;
    public static class PreviewViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set in onCreateViewHolder, not in the constructor, so a holder built any other way has a
         * null contentView and binding it throws.
         */
        TextView contentView;
        public PreviewViewHolder(View itemView) {
            super(itemView);
        }
    }

    public GroupCardPreviewAdapter(Context context, ArrayList templates) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.templates = templates;
    }

    public void bindPreview(final PreviewViewHolder holder, final int position) {
        // Type 1 gets the custom background. Any other type, including 0, falls to the default
        // case and gets the fixed background.
        holder.contentView.setText(StringUtil.isNotBlank(((GroupCardTemplate) templates.get(position)).getDesc()) ? ((GroupCardTemplate) templates.get(position)).getDesc() : "请输入");
        switch (((GroupCardTemplate) templates.get(position)).getType()) {
            case 1: // 自定义
                holder.contentView.setBackgroundResource(DrawableIds.template_custom_bg);
                break;
            default: // 固定
                holder.contentView.setBackgroundResource(DrawableIds.template_fixed_bg);
                break;
        }
        // The click handler is attached on every bind and reads the listener at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's current adapter position rather than the bind-time one.
                int adapterPosition = holder.getAdapterPosition();
                // NO_POSITION is returned when the item has been removed or the layout is not yet
                // updated, and such clicks are dropped.
                if (null != itemClickListener && adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(holder.itemView, adapterPosition);
                }
            }
        });
    }

    @Override
    public PreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PreviewViewHolder holder = null;
        View view = null;
        view = inflater.inflate(LayoutIds.item_card_template_preview, parent, false);
        holder = new PreviewViewHolder(view);
        holder.contentView = (TextView) view.findViewById(ViewIds.tv_content);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPreview((PreviewViewHolder) holder, position);
    }
    public void setTemplates(ArrayList templates) {
        this.templates = templates;
    }

    @Override
    public int getItemCount() {
        // The list must not be null: both the constructor and setTemplates accept null, and this
        // call would then throw.
        return templates.size();
    }

    private GroupCardPreviewAdapter.ItemClickListener itemClickListener;
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
    public void setItemClickListener(GroupCardPreviewAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
