/*
 * Binds conversation search hits (IMConver) to rows showing a logo, a name, either the matching
 * message or a count of matches, and a date. Group conversations load their name and logos
 * asynchronously from PrivateQuanController, and the name view's tag is used to drop callbacks for
 * a row that has been rebound. Conversations with a positive rids look up a cloud contact and
 * redraw the list when it arrives. The remaining rows use the conversation's own name and logo.
 * The keyword from setKeyword drives highlighting of names and messages.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.view.LXContactLogo;
import com.calnonia.plugin.im.IMConver;
import com.calnonia.plugin.im.MultiLogoView;
import com.calnonia.plugin.im.CloudContactLoader;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.ChatSearchHelper;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.DateUtil;

import java.util.List;

import account.AccountManager;

/**
 * 全部搜索页面搜索的时候消息列表
 */
public class SearchIMCoverListAdapter extends BaseQuickAdapter<IMConver, BaseViewHolder> {
    private Context mContext;
    /**
     * Starts empty, so rows show plain text until setKeyword gives a non-blank value.
     */
    private String keyword = "";

    public SearchIMCoverListAdapter(Context context, List datas) {
        super(R.layout.item_search_global_for_imcover_list, datas);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IMConver item) {
        LXContactLogo logoView = helper.getView(R.id.logoView);
        MultiLogoView groupView = helper.getView(R.id.groupLogo);
        TextView nameView = helper.getView(R.id.nameView);
        TextView contentView = helper.getView(R.id.contentView);
        TextView dateView = helper.getView(R.id.dateView);
        View shadowView = helper.getView(R.id.im_conver_shadow);
        logoView.setVisibility(View.VISIBLE);
        logoView.setSourceType("3");
        logoView.setSrcRoomId(item.getFromGroupId());
        // Clearing the tag means a pending group callback from an earlier bind of this row fails
        // its tag check; a row bound to group 42 and then to a contact has tag null, so the late
        // result for 42 is ignored.
        nameView.setTag(null);
        long rids = item.getRids();
        // More than one unread entry shows a count such as "3条相关记录"; a count of one or less shows
        // the message text, highlighted when a keyword is set.
        if (item.getUnreadCount() > 1) {
            contentView.setText(item.getUnreadCount() + "条相关记录");
        } else {
            contentView.setText(StringUtil.isBlank(keyword)?item.getMsgMax100():ChatSearchHelper.highlightKeyword(mContext.getResources().getColor(R.color.public_txt_color_6a70f8), item.getMsgMax100(), keyword));
        }
        dateView.setText(DateUtil.formatSmartDateMillis(item.getDate()));
        if (item.getImgroupid() != 0) {
            logoView.setVisibility(View.GONE);
            groupView.setVisibility(View.VISIBLE);
            PrivateQuanController controller = PrivateQuanController.loadForAccount(AccountManager.getInstance().getAccountId());
            // The name and logos are set in a callback, which skips a row that has since been bound
            // to another item; on error the conversation's own name and logo are shown.
            final long groupId = item.getImgroupid();
            // The id is boxed as a Long so the equals checks in the callbacks compare values of
            // the same type.
            nameView.setTag(groupId);
            controller.getHomeOrFetch(item.getImgroupid(), new PrivateQuanController.HomeInfoCallback() {
                @Override
                public void onLoaded(VirtualHomeInfo homeInfo) {
                    if (!Long.valueOf(groupId).equals(nameView.getTag())) {
                        return;
                    }
                    String homeName = homeInfo.getName();
                    nameView.setText(StringUtil.isBlank(keyword)?homeName:ChatSearchHelper.highlightKeyword(mContext.getResources().getColor(R.color.public_txt_color_6a70f8), homeName, keyword));
                    groupView.setImages(homeInfo.getChatGroupLogos(), homeInfo.getGuestNumFirstCheckListSize());
                    nameView.requestLayout();
                }

                @Override
                public void onError() {
                    if (!Long.valueOf(groupId).equals(nameView.getTag())) {
                        return;
                    }
                    groupView.setVisibility(View.GONE);
                    logoView.setVisibility(View.VISIBLE);
                    bindContact(item, null, logoView, nameView);
                }
            });
        } else if (rids > 0) {
            logoView.setVisibility(View.VISIBLE);
            groupView.setVisibility(View.GONE);
            // Whatever the loader returns now is bound at once, with bindContact falling back when
            // it is null; when the contact loads later, notifyDataSetChanged rebinds every row.
            CloudContact contact = CloudContactLoader.getInstance().getCloudContact(rids, new CloudContactLoader.ContactCallback() {
                @Override
                public void onContactLoaded(CloudContact contact) {
                    notifyDataSetChanged();
                }
            });
            bindContact(item, contact, logoView, nameView);
        } else {
            groupView.setVisibility(View.GONE);
            bindContact(item, null, logoView, nameView);
        }
    }

    /**
     * When no contact is given, a Contact is built from the conversation's rids, name and small
     * logo so the row still has a name and logo. The logo is bound with the current account id as
     * its first argument, and the name is highlighted when the keyword is not blank.
     */
    private void bindContact(IMConver imConver, BaseContact contact, LXContactLogo logoView, final TextView nameView) {
        if (contact == null) {
            contact = new Contact();
            contact.setAccountId(imConver.getRids());
            contact.setName(imConver.getName());
            contact.setLogo(imConver.getSmallLogo());
        }
        logoView.bindLogo(AccountManager.getInstance().getAccountId(), contact.getId(), ImageUrlUtil.resolveLogoUrl(contact.getLogo()), true);
        nameView.setText(StringUtil.isBlank(keyword)?contact.getName():ChatSearchHelper.highlightKeyword(mContext.getResources().getColor(R.color.public_txt_color_6a70f8), contact.getName(), keyword));
    }

    /**
     * 设置搜索关键字
     *
     * @param keyword
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
