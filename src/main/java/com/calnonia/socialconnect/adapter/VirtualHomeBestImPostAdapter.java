/*
 * Specialises the post adapter for best IM posts by overriding hideExtraViews. Each row first gets
 * a pale highlight or a white background by comparing its active id with highlightThreshold. Posts
 * whose mtype is not 4 then go to the parent's handling. Posts with mtype 4 fill the text view
 * from the first text IM, embed a nested post parsed from the first media item's JSON, show the
 * come-from logos and hide two further views.
 */
package com.calnonia.socialconnect.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.IMPost;
import com.calnonia.socialconnect.view.StackLogosView;

import org.json.JSONObject;

public class VirtualHomeBestImPostAdapter extends VirtualHomePostAdapter {
    /**
     * A value of 0 or below turns highlighting off; e.g. with 100, a post whose active id is 150
     * is highlighted and one with 100 is not.
     */
    private long highlightThreshold;

    @Override
    protected void hideExtraViews(VirtualHomePostInfo virtualHomePostInfo, BaseViewHolder helper, View... views) {
        RelativeLayout llRoot = helper.getView(R.id.ll_root);
        if (getHighlightThreshold() > 0 && virtualHomePostInfo.getActiveGZaID() > getHighlightThreshold()) {
            llRoot.setBackgroundColor(context.getResources().getColor(R.color.public_txt_color_FFF9DC));
        } else {
            llRoot.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        if (virtualHomePostInfo.getMtype() != 4) {
            super.hideExtraViews(virtualHomePostInfo, helper, views);
        } else {
            // Relies on the caller's order of views: index 2 is the text view, and indexes 3 and 4
            // are hidden at the end.
            TextView tvTxt = (TextView) views[2];
            tvTxt.setMaxLines(6);
            // Text is filled from the first text IM only when the view is hidden or empty, so text
            // already set is kept.
            if (tvTxt.getVisibility() != View.VISIBLE || TextUtils.isEmpty(tvTxt.getText().toString())) {
                if (!TextUtils.isEmpty(virtualHomePostInfo.getFirstTextImContent())) {
                    tvTxt.setVisibility(View.VISIBLE);
                    tvTxt.setText(virtualHomePostInfo.getFirstTextImContent());
                }
            }
            if (virtualHomePostInfo.getMediaList() != null && virtualHomePostInfo.getMediaList().size() > 0) {
                // With media present the text is cut to 2 lines to leave room for it.
                tvTxt.setMaxLines(2);
                MediaResource mediaResource = virtualHomePostInfo.getMediaList().get(0);
                IMPost imPost = helper.getView(R.id.post_im_view);
                // Hidden first so a recycled row without type 10 media does not keep a nested post
                // from an earlier bind.
                if (imPost != null) {
                    imPost.setVisibility(View.GONE);
                }
                if (mediaResource.getFileType() == 10 && imPost != null) {
                    try {
                        imPost.setVisibility(View.VISIBLE);
                        // extJson1 holds a JSON post that is parsed into its own
                        // VirtualHomePostInfo; a parse error is printed and the nested bind
                        // skipped.
                        String fomat = mediaResource.getExtJson1();
                        JSONObject jsonObject = new JSONObject(fomat);
                        VirtualHomePostInfo postInfo = new VirtualHomePostInfo(jsonObject);
                        imPost.bindPost(postInfo, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            //来源病毒传播圈列表
            StackLogosView comeFromLogos = helper.getView(R.id.come_from_logos);
            comeFromLogos.setData(virtualHomePostInfo.getComeFromLogoList());
            helper.getView(R.id.best_im_come_from);
            views[3].setVisibility(View.GONE);
            views[4].setVisibility(View.GONE);
        }
    }

    public long getHighlightThreshold() {
        return highlightThreshold;
    }

}
