/*
 * A share card for one comment. setData wraps this view in a BaseViewHolder and lets
 * DiscussFollowAndRecommendAdapter.bindItem fill it as it would fill a list item. It then
 * collapses the content to five lines and draws a QR code for the comment's link. Finally it
 * removes the stats board and bottom divider, clears padding and background, and passes the
 * content root to WidgetUtil.setViewsNotClickable. The layout has to contain the ids the adapter
 * expects as well as the ones used here.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.constants.AppUrls;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.zxing.WriterException;
import com.calnonia.core.widget.view.CusExpandTextView;
import com.calnonia.plugin.qrcode.CaptureActivityDeprecated;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.DiscussFollowAndRecommendAdapter;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;

public class CusCommentShareInfoView extends LinearLayout {
    public CusCommentShareInfoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The inflated layout supplies every id that setData and the adapter's bindItem look up.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_comment_share_info, this);
    }

    public void setData(Comment comment) {
        // The holder finds views by id inside this view, so the adapter's list-item binding code
        // can fill the card.
        BaseViewHolder baseViewHolder = new BaseViewHolder(this);
        CusDiscussUserAvatarView cusPersonLogoView = (CusDiscussUserAvatarView) baseViewHolder.getView(R.id.cus_person_logo2);
        // Turned off before bindItem runs, so the card's avatar does not open a personal page.
        cusPersonLogoView.setCanJumpToPersonalPage(false);

        DiscussFollowAndRecommendAdapter.bindItem(getContext(), baseViewHolder, comment, null);

        CusExpandTextView cusExpandTextView = (CusExpandTextView) findViewById(R.id.content_expandable);
        cusExpandTextView.setOnlyEllipsis(true);
        // The available width is the screen width minus 50dp, and the text is cut to five lines
        // with only an ellipsis.
        cusExpandTextView.renderCollapsed(comment.getContent(),
                KeyboardUtil2.getScreenWidth(getContext()) - DensityUtil.dpToPx(getContext(), 50.0F), 5, 0);
        ImageView imageView = (ImageView) findViewById(R.id.qr_code);

        // The link format takes the article id first and then the comment id, so the comment must
        // have an article.
        String url = String.format(AppUrls.commentUrl, comment.getArticle().getId(), comment.getId());
        Bitmap qrBitmap = null;
        try {
            // The QR code is a 70dp square. On WriterException the trace is printed, the image
            // stays unset, and the rest of the setup still runs.
            qrBitmap = CaptureActivityDeprecated.createQRCode(url, DensityUtil.dpToPx(getContext(), 70.0F), DensityUtil.dpToPx(getContext(), 70.0F));
            imageView.setImageBitmap(qrBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        View dataBoardView = findViewById(R.id.comment_data_info_board);
        //去掉整段底部评论数据统计
        if (dataBoardView != null) {
            ViewGroup dataBoardViewParent = (ViewGroup) dataBoardView.getParent();
            dataBoardViewParent.removeView(dataBoardView);
        }
        View bottomLineView = findViewById(R.id.bottom_line);
        //去掉整段底部分割线
        if (bottomLineView != null) {
            ViewGroup dataBoardViewParent = (ViewGroup) bottomLineView.getParent();
            dataBoardViewParent.removeView(bottomLineView);
        }

        findViewById(R.id.ll_ll).setPadding(0, 0, 0, 0);

        findViewById(R.id.root_item_discuss_for_reply_quote).setBackgroundColor(Color.TRANSPARENT);

        // Runs last, after bindItem and every removal, so it reaches the views left in the final
        // card.
        WidgetUtil.setViewsNotClickable(findViewById(R.id.content_root));
    }

    public CusCommentShareInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusCommentShareInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
