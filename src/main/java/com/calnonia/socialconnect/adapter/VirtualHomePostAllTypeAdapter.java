/*
 * Changes how a post row is laid out by overriding hideExtraViews from the best-IM-post adapter.
 * Posts with an mtype other than 4 show the user head, hide the source frame and then use the
 * parent's handling. Type-4 posts are shown as coming from a home. They get the home name, the
 * home logo in place of the user head, fallback text, an embedded IM post built from the first
 * media item, and a stack of source logos.
 */
package com.calnonia.socialconnect.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.MediaResource;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.VirtualHomePostInfo;
import com.calnonia.socialconnect.view.IMPost;
import com.calnonia.socialconnect.view.StackLogosView;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ImageLoader;

import org.json.JSONObject;

public class VirtualHomePostAllTypeAdapter extends VirtualHomeBestImPostAdapter {

    /**
     * Either view may be null, because not every row layout contains every id.
     */
    private void showFirstHideSecond(View first, View second) {
        if (first != null) {
            first.setVisibility(View.VISIBLE);
        }
        if (second != null) {
            second.setVisibility(View.GONE);
        }
    }

    @Override
    protected void hideExtraViews(VirtualHomePostInfo item, BaseViewHolder holder, View... views) {
        // The views array is read by position: index 0 must be the name TextView and index 2 the
        // content TextView, so type-4 rows need at least three views.
        if (item.getMtype() != 4) {
            showFirstHideSecond(holder.getView(R.id.user_head), holder.getView(R.id.quan_logo));
            showFirstHideSecond(null, holder.getView(R.id.come_from_frame));
            super.hideExtraViews(item, holder, views);
        } else {
            ((TextView) views[0]).setText(item.getHomeInfo().getNameAddSuffix());
            TextView textContentView = ((TextView) views[2]);

            // Six lines is the limit for text-only posts; it drops to two below when media is
            // present.
            textContentView.setMaxLines(6);

            // Fall back to the first text IM content when no content is shown
            boolean contentNull = textContentView.getVisibility() != View.VISIBLE
                    || TextUtils.isEmpty(textContentView.getText().toString());
            // Content counts as missing when the view is hidden or its text is empty, and only
            // then is the first text IM content used.
            if (contentNull && !TextUtils.isEmpty(item.getFirstTextImContent())) {
                textContentView.setVisibility(View.VISIBLE);
                textContentView.setText(item.getFirstTextImContent());
            }
            if (item.getMediaList() != null && !item.getMediaList().isEmpty()) {
              ((TextView) views[2]).setMaxLines(2);
                MediaResource mediaResource = item.getMediaList().get(0);
                // Only media of file type 10 carries an embedded post, parsed from its extJson1
                // JSON into a VirtualHomePostInfo and shown in post_im_view. Other types leave
                // that view's visibility untouched.
                if (mediaResource.getFileType() == 10) {
                    try {
                        IMPost postImView = holder.getView(R.id.post_im_view);
                        if (postImView != null) {
                            postImView.setVisibility(View.VISIBLE);
                            String extJson1 = mediaResource.getExtJson1();
                            JSONObject jsonObject = new JSONObject(extJson1);
                            VirtualHomePostInfo vPostInfo = new VirtualHomePostInfo(jsonObject);
                            postImView.bindPost(vPostInfo, null, null);
                        }
                    } catch (Exception e) {
                        // Any parse or bind failure hides the embedded post view instead of
                        // leaving a half-bound one visible.
                        e.printStackTrace();
                        View postImView = holder.getView(R.id.post_im_view);
                        if (postImView != null) {
                            postImView.setVisibility(View.GONE);
                        }
                    }
                }
            }
            StackLogosView logosView = holder.getView(R.id.come_from_logos);
            if (logosView != null) {
                logosView.setData(item.getComeFromLogoList());
            }
            // Type-4 rows show the home logo and hide the user head, the reverse of other types.
            showFirstHideSecond(holder.getView(R.id.quan_logo), holder.getView(R.id.user_head));
            ImageView quanLogo = holder.getView(R.id.quan_logo);
            if (quanLogo != null) {
                // A non-blank logo path is loaded as a full URL; otherwise the home's default logo
                // resource is shown.
                if (StringUtil.isNotBlank(item.getHomeInfo().getLogo())) {
                    ImageLoader.getInstance().display(context, quanLogo,
                            ImageUrlUtil.getFullUrl(item.getHomeInfo().getLogo()));
                } else {
                    ImageLoader.getInstance().showResource(context, quanLogo, item.getHomeInfo().getLogoDefaultResId());
                }
            }
            // The source label is shown for every type-4 row that has it.
            View bestComeFrom = holder.getView(R.id.best_im_come_from);
            if (bestComeFrom != null) {
                bestComeFrom.setVisibility(View.VISIBLE);
            }
        }
    }


}
