/*
 * Shows a grid of channels as tiles, each with a logo and name, and lets each tile be opened or
 * dragged. A click opens the channel through WidgetUtil. A drag packs the adapter position, the
 * channel and adapterName into an intent ClipData, starts a global drag and shows the top and
 * bottom drop views. ACTION_DRAG_ENDED hides them again. Each bind also sets up whichever drop
 * views are non-null as DropHelper targets that accept intent clips, among other MIME types. Every
 * drop-view step is skipped while those views are null.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;
import androidx.core.view.DragStartHelper;
import androidx.draganddrop.DropHelper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.ImageLoader;

import logging.Logger;

public class WeChatMiniProgramGridDragAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {
    private Context context;
    private TextView topDropView;
    private TextView bottomDropView;
    private String adapterName;

    protected WeChatMiniProgramGridDragAdapter() {
        super(0);
    }

    @Override
    protected void convert(BaseViewHolder helper, Channel channel) {
        // The context is read from the item view on every bind, and the DropHelper calls below
        // cast it to Activity, so the grid must sit in an Activity.
        context = helper.itemView.getContext();
        View rootView = helper.getView(R.id.root_view);
        ImageView imageView = helper.getView(R.id.img);
        TextView textView = helper.getView(R.id.name);

        // An empty logo shows the default folder drawable; otherwise the full URL is loaded
        // through the cache.
        if (TextUtils.isEmpty(channel.getLogo())) {
            ImageLoader.getInstance().showResource(context, imageView, R.drawable.dir_default);
        } else {

            ImageLoader.getInstance().displayCached(context,
                    imageView,
                    ImageUrlUtil.getFullUrl(channel.getLogo()), true);
        }
        textView.setText(channel.getName());
        // attach registers the helper's long-click and touch listeners on the tile, so a drag
        // begins from a long press.
        new DragStartHelper(rootView, new DragStartHelper.OnDragStartListener() {
            @Override
            public boolean onDragStart(View view, DragStartHelper dragStartHelper) {
                Logger.e(TAG, "onDragStart-onDragStart: " + channel.getName() + ";\tlogo:" + channel.getLogo());
                Intent intent = new Intent();
                // The position is read when the drag starts rather than at bind time, so it
                // matches the holder's current place; it can be -1 if the holder is no longer
                // bound.
                intent.putExtra("position", helper.getAdapterPosition());
                intent.putExtra("item", channel);
                intent.putExtra("AdapterName", adapterName);
                // newIntent gives the clip the intent MIME type, which matches
                // ClipDescription.MIMETYPE_TEXT_INTENT in the drop targets' accepted types.
                ClipData clipData = ClipData.newIntent("Text", intent);
                // DRAG_FLAG_GLOBAL lets the drag cross window boundaries.
                view.startDragAndDrop(clipData, new View.DragShadowBuilder(view), null, View.DRAG_FLAG_GLOBAL);
                if (topDropView != null) {
                    topDropView.setVisibility(View.VISIBLE);
                }
                if (bottomDropView != null) {
                    bottomDropView.setVisibility(View.VISIBLE);
                }
                return true;
            }
        }).attach();
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WidgetUtil.openChannel(context, channel);
            }
        });
        rootView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent event) {
                // Android sends ACTION_DRAG_ENDED only to views that returned true for
                // ACTION_DRAG_STARTED, so this listener returns true for every event to make sure
                // the drop views get hidden.
                if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    if (topDropView != null) {
                        topDropView.setVisibility(View.GONE);
                    }
                    if (bottomDropView != null) {
                        bottomDropView.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
        if (topDropView != null) {
            // Both drop views accept the same MIME types. They differ only in highlight colour,
            // gray on top and red at the bottom, and neither has rounded corners.
            DropHelper.configureView((Activity) context,
                    topDropView,
                    new String[]{"text/plain", "image/*", "application/x-arc-uri-list", ClipDescription.MIMETYPE_TEXT_INTENT},
                    new DropHelper.Options.Builder()
                            .setHighlightColor(ContextCompat.getColor(context, R.color.gray3))
                            .setHighlightCornerRadiusPx(0)
                            .build(), new OnReceiveContentListener() {
                        @Override
                        public ContentInfoCompat onReceiveContent(View v, ContentInfoCompat payload) {
                            ClipData clipData = payload.getClip();
                            clipData.getItemAt(0).getIntent();
                            return payload;
                        }
                    });
        }
        if (bottomDropView != null) {
            DropHelper.configureView((Activity) context,
                    bottomDropView,
                    new String[]{"text/plain", "image/*", "application/x-arc-uri-list", ClipDescription.MIMETYPE_TEXT_INTENT},
                    new DropHelper.Options.Builder()
                            .setHighlightColor(ContextCompat.getColor(context, R.color.red))
                            .setHighlightCornerRadiusPx(0)
                            .build(), new OnReceiveContentListener() {
                        @Override
                        public ContentInfoCompat onReceiveContent(View v, ContentInfoCompat payload) {
                            ClipData clipData = payload.getClip();
                            clipData.getItemAt(0).getIntent();
                            return payload;
                        }
                    });
        }
    }

    public interface DragCallback {
    }
}
