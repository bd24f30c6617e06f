/*
 * Binds virtual home posts into feed tiles that show the cover of the first media item and, when
 * the item has a positive length, that length as mm:ss. Rows whose adapter context, item or media
 * list is missing or empty are skipped.
 */
package com.calnonia.socialconnect.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.AppUrls;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.List;

public class FriendDetailsPersonFeedAdapter extends BaseQuickAdapter<VirtualHomePostInfo, BaseViewHolder> {

    public FriendDetailsPersonFeedAdapter(List<VirtualHomePostInfo> data) {
        super(R.layout.item_frienddetail_personfeed, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VirtualHomePostInfo item) {
        // Returns before touching any view, so a skipped recycled holder keeps the previous post's
        // image and label.
        if (mContext == null || item == null || item.getMediaList() == null || item.getMediaList().size() <= 0)
            return;
        MediaResource file = item.getMediaList().get(0);
        TextView file_time = helper.getView(R.id.file_time);
        ImageView iv_video = helper.getView(R.id.iv_video);
        // A zero or negative time hides the label. A positive time makes the label visible again,
        // so a recycled view shows it.
        long showTime = file.getFileTime();
        if (showTime <= 0)
            file_time.setVisibility(View.GONE);
        else {
            file_time.setVisibility(View.VISIBLE);
            // The time is read as seconds: 125 gives min 2 and sec 5, shown as 02:05. Minutes are
            // not capped, so 3700 shows 61:40.
            int duration = (int) showTime;
            int min = duration / 60;
            int sec = duration % 60;
            file_time.setText(DateUtil.padTwoDigits(min) + ":" + DateUtil.padTwoDigits(sec));
        }
        // The cover path is combined with the current domain before loading.
        ImageLoader.getInstance().display(mContext, iv_video, ImageUrlUtil.buildImageUrl(file.getFileImagePath(), AppUrls.currentDomain));
    }
}
