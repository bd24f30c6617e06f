/*
 * Displays a header list of Rmsg items in a RecyclerView through a multi-type adapter. Type 1001
 * renders a picture-and-text card, and type 1002 renders a shared-link bar. The view and the
 * adapter share one ArrayList: setData replaces its contents in place, sets the list orientation
 * from the first item's templateId, and then notifies the adapter.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.MediaImageBinder;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.video.JZVideo.JzvdStdVolumeAfterFullscreen;

import java.util.ArrayList;
import java.util.List;

import app.constants.AppUrls;

public class CusTopicHeadMultiStyleView extends LinearLayout {

    private MultiStyleAdpter adapter;
    /**
     * The same list instance is given to the adapter, so setData can mutate it in place without
     * creating a new adapter.
     */
    private ArrayList data = new ArrayList();
    private Context context;
    /**
     * Kept so that updateOrientation can change the orientation of the manager currently in use.
     */
    private LinearLayoutManager layoutManager;

    public CusTopicHeadMultiStyleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CusTopicHeadMultiStyleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * A templateId of 1 gives a horizontal list and 2 gives a vertical one. Any other value keeps
     * the previous orientation, and an empty list returns early.
     */
    private void updateOrientation() {
        if (data.isEmpty()) {
            return;
        }
        if (((Rmsg) data.get(0)).getTemplateId() == 1) {
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        } else if (((Rmsg) data.get(0)).getTemplateId() == 2) {
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        }
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.layout_topic_head_multi_style, this);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // This manager replaces the one set two lines above and is the one that updateOrientation
        // later changes.
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiStyleAdpter(context, data);
        recyclerView.setAdapter(adapter);
    }

    /**
     * rmsgs must be non-null for addAll. Orientation is set before notifying so that the refreshed
     * items are laid out in the new direction.
     */
    public void setData(ArrayList<Rmsg> rmsgs) {
        data.clear();
        data.addAll(rmsgs);
        updateOrientation();
        adapter.notifyDataSetChanged();
    }

    public class MultiStyleAdpter extends BaseMultiItemQuickAdapter<Rmsg, BaseViewHolder> {

        private Context context;

        public MultiStyleAdpter(Context context, List<Rmsg> data) {
            super(data);
            this.context = context;
            // Each Rmsg's getItemType must return one of these two codes to get a layout.
            addItemType(1001, R.layout.item_topic_head_rmsg_pic_and_text);
            addItemType(1002, R.layout.item_topic_head_rmsg_share_url);
        }

        @Override
        protected void convert(BaseViewHolder helper, Rmsg item) {
            if (item.getItemType() == 1001) {
                ImageView logo = helper.getView(R.id.logo);
                ImageView mImageViewPlay = helper.getView(R.id.play_icon);
                // Holders are recycled, so the play icon, click listener and drawable are reset
                // before binding. This stops a previous item's image or video handler from
                // remaining.
                mImageViewPlay.setVisibility(View.GONE);
                logo.setOnClickListener(null);
                logo.setImageDrawable(null);
                CusPersonLogoView cus_person_logo = helper.getView(R.id.authorLogo);
                cus_person_logo.showContact(item.getSender());
                ((TextView) helper.getView(R.id.authorName)).setText(item.getSender().getName());
                // The media list must be non-null, and only its first entry is shown. An empty
                // list leaves the logo blank and not clickable.
                if (item.getMediaList().size() > 0) {
                    final MediaResource mediaResource = item.getMediaList().get(0);
                    // File types 4 and 5 are treated as video: the thumbnail comes from
                    // fileImagePath, and a tap opens fullscreen playback of filePath prefixed with
                    // the current domain.
                    if (mediaResource.getFileType() == 5 || mediaResource.getFileType() == 4) {
                        mImageViewPlay.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().display(context, logo, ImageUrlUtil.resolveImageUrl(mediaResource.getFileImagePath()));
                        logo.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JzvdStdVolumeAfterFullscreen.startFullscreen(context, JzvdStdVolumeAfterFullscreen.class, ImageUrlUtil.withDomain(mediaResource.getFilePath(), AppUrls.currentDomain), "", null);

                            }
                        });
                    } else {
                        // All other file types are delegated to MediaImageBinder to load into the
                        // logo view.
                        MediaImageBinder mediaImageBinder = new MediaImageBinder();
                        mediaImageBinder.bindMedia(context, mediaResource, logo);
                    }
                }

            } else if (item.getItemType() == 1002) {
                CusRmsgSimpleModeSingleLineBar singleLineBar = helper.getView(R.id.cus_single_line_bar);
                singleLineBar.setData(item);
            }

        }
    }
}
