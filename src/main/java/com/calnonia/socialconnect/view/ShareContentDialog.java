/*
 * Shows a share confirmation dialog that previews the shared object inside the layout provided by
 * RecommendDialog. The constructor stores the object and then builds the view. bindExtra clears
 * the extra area and fills in the recipient's name. It then picks a preview builder by the numeric
 * type, and each builder casts the item to the model that type expects. Each preview is made from
 * a list-item layout or card view, and its borders and clickable parts are removed so it reads as
 * a static preview.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BusinessCard;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.roundRelativeLayou.RCRelativeLayout;
import com.calnonia.plugin.im.CusIMCardView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.CommonRmsgAdapter;
import com.calnonia.socialconnect.adapter.DiscussFollowAndRecommendAdapter;
import com.calnonia.socialconnect.model.Article;
import com.calnonia.socialconnect.model.Comment;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.WidgetUtil;

public class ShareContentDialog extends RecommendDialog {

    private Object item;

    /**
     * initView runs only after item is stored, so the preview builders it reaches through
     * bindExtra can cast item.
     */
    public ShareContentDialog(Context _context, int _type, AbsModel model, Object item) {
        super(_context, _type, model, "", "");
        this.item = item;
        initView();
    }

    /**
     * Left empty so that the base class's init step does nothing for this dialog.
     */
    @Override
    protected void init() {
    }

    @Override
    protected void bindExtra(View rootView, LinearLayout layout) {
        layout.removeAllViews();
        TextView sendToWhom = rootView.findViewById(R.id.send_to_whom);
        sendToWhom.setText("发送给" + this.model.getName());
        // The item's runtime class must match the type: CloudContact for 6, Article for 29,
        // Comment for 30, and Rmsg for 33 and 34. Otherwise the cast in the chosen helper fails.
        // Any other type leaves the area empty.
        if (type == 6) {
            addContactCard(layout);
        }
        if (type == 29) {
            addArticleInfo(layout);
        }
        if (type == 30) {
            addCommentQuote(layout);
        }
        if (type == 33) {
            addRmsgItem(layout);
        }
        if (type == 34) {
            addRmsgItem(layout);
        }
    }

    private void addRmsgItem(ViewGroup layout) {
        Rmsg rmsg = (Rmsg) item;
        int layoutId;
        int rmsgItemType = rmsg.getItemType();
        // Picks the row layout from the message's item type. Any type not listed falls back to the
        // generic layout, so every message shows something.
        if (rmsgItemType == 1002) {
            layoutId = R.layout.item_rmsg_list_share_url;
        } else if (rmsgItemType == 1001) {
            layoutId = R.layout.item_rmsg_list_pic_and_text;
        } else if (rmsgItemType == 1003) {
            layoutId = R.layout.item_rmsg_list_vote;
        } else if (rmsgItemType == 1101) {
            layoutId = R.layout.item_rmsg_sb_join_relation_circle;
        } else {
            layoutId = R.layout.item_rmsg_list_unknown;
        }
        // Horizontal padding is removed so the preview fills the whole width of the extra area.
        layout.setPadding(0, layout.getPaddingTop(), 0, layout.getPaddingBottom());
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        layout.addView(view);
        View divider = view.findViewById(R.id.public_divider_line);
        if (null != divider) {
            divider.setVisibility(View.GONE);
        }
        RCRelativeLayout root = view.findViewById(R.id.root);
        root.setRadius(0);
        root.setPadding(0, 0, 0, 0);
        BaseViewHolder holder = new BaseViewHolder(view);
        CommonRmsgAdapter.RmsgDisplayState state = new CommonRmsgAdapter.RmsgDisplayState();
        state.setContext(context);
        // Rendered in a mode with all functions turned off, so the shared row shows the content
        // but not the list's interactive controls.
        state.setMode(CommonRmsgAdapter.Mode.ALL_FUNCTION_DISABLE);
        CommonRmsgAdapter.renderItem(holder, rmsg, state);
    }

    private void addArticleInfo(ViewGroup layout) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_article_base_info, null);
        layout.addView(view);
        BaseViewHolder baseViewHolder = new BaseViewHolder(view);
        DiscussFollowAndRecommendAdapter.bindArticleCard(context, baseViewHolder, null,
                (Article) item);
        WidgetUtil.setViewsNotClickable(view);
    }

    private void addCommentQuote(ViewGroup layout) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_discuss_for_reply_quote, null);
        layout.addView(view);
        BaseViewHolder baseViewHolder = new BaseViewHolder(view);
        DiscussFollowAndRecommendAdapter.bindItem(context, baseViewHolder, (Comment) item, null);
        // The stats board and the bottom line belong to the list row and are removed from the
        // quote. Each one is detached only if this layout contains it.
        View infoView = view.findViewById(R.id.comment_data_info_board);
        if (null != infoView) {
            ViewGroup parentView = (ViewGroup) infoView.getParent();
            parentView.removeView(infoView);
        }
        View bottomLineView = view.findViewById(R.id.bottom_line);
        if (null != bottomLineView) {
            ViewGroup parentView = (ViewGroup) bottomLineView.getParent();
            parentView.removeView(bottomLineView);
        }
        View gridLayout = view.findViewById(R.id.ll_ll);
        gridLayout.setPadding(0, 0, 0, 0);
        View root = view.findViewById(R.id.root_item_discuss_for_reply_quote);
        root.setBackgroundColor(Color.TRANSPARENT);
        WidgetUtil.setViewsNotClickable(view);
    }

    private void addContactCard(ViewGroup layout) {
        CusIMCardView view = new CusIMCardView(context);
        layout.addView(view);
        CloudContact contact = (CloudContact) item;
        view.setNameView(contact.getName());
        BusinessCard bus = contact.getBusinessCard();
        String cardIdInfo = "";
        // Builds the identity line from the field and the industry. Field "F" with industry "I"
        // gives "F领域 I". With neither set, the line is a single space.
        String field = bus.getAuthField();
        if (!TextUtils.isEmpty(field))
            cardIdInfo += field + "领域";
        String ind = bus.getAuthIndustry();
        cardIdInfo += " " + (TextUtils.isEmpty(ind) ? "" : ind);
        view.setIdView(cardIdInfo);
        view.setLogo(contact);
        String sign = contact.getSignature();
        view.setTitle(!TextUtils.isEmpty(sign) ? "简介：" + contact.getSignature() : "");
        view.onCardShown();
    }
}
