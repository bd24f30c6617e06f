/*
 * Extends NormalPersonAdapter for a list of recommended contacts. On top of the base binding,
 * convert adds a styled action button, a yellow background for contacts marked as new friends,
 * click handling that depends on select mode and on whether the contact has a cloud account, and a
 * second line of text. Clicks go through ContactClickCallback. The action-button binding can be
 * taken over by a FillInterceptor set as the base listener. The selectMode and checkBoxVisible
 * flags are read at bind time, so changing them affects rows bound afterwards.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.adapter.NormalPersonAdapter;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;

import account.AccountManager;

/**
 * 群推荐好友列表的适配器
 */
public class GroupRecommendPersonAdapter<T extends BaseContact> extends NormalPersonAdapter<T> {

    private boolean selectMode = false; // 选择模式下条目点击交由回调处理
    private boolean checkBoxVisible = true; // 为false时部分联系人不显示选择框，且不响应点击


    public GroupRecommendPersonAdapter(Context context, ArrayList data) {
        this(context, R.layout.item_recommend_friend_list, data);
    }

    public GroupRecommendPersonAdapter(Context context, int layoutResId, ArrayList data) {
        super(context, layoutResId, data);
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Always true here and public, so a subclass can override it; when it returns false, the
     * content line is left as it was.
     */
    public boolean shouldShowContent() {
        return true;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setCheckBoxVisible(boolean checkBoxVisible) {
        this.checkBoxVisible = checkBoxVisible;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseContact item) {
        // The unchecked cast to T is needed only to call the generic base convert; the steps below
        // work on BaseContact.
        super.convert(helper, (T) item);
        // bindAddButton accepts a null button, so layouts without btn_add still bind.
        bindAddButton(helper, item, (TextView) helper.getView(R.id.btn_add));
        //设置标记的背景
        applyNewFriendBackground(helper, item);
        // 选择模式
        View frameLayout = helper.getView(R.id.content_frame);
        // Only Contact items get click handling here; other BaseContact types keep whatever
        // listener content_frame already had.
        if (item instanceof Contact) {
            final Contact contact = (Contact) item;
            CloudContact cc = contact.getCloudContact();
            // A contact without a cloud account, or any contact in select mode, gets the plain
            // background. In select mode the click goes to interceptContactClick; otherwise the
            // row listener is cleared.
            if (cc == null || selectMode) {
                frameLayout.setBackgroundResource(R.drawable.public_full_divider_blank_normal);
                if (selectMode) {
                    frameLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 若是隐藏了选择框，则具备条件的联系人不再响应点击事件
                            if (!checkBoxVisible && (contact.getCloudContact() == null
                                    || contact.getCloudContact().getFriendFlag() == 1))
                                return;
                            if (clickCallback != null)
                                clickCallback.interceptContactClick(contact);
                        }
                    });
                } else {
                    frameLayout.setOnClickListener(null);
                }
            } else {
                // A cloud contact outside select mode gets the selector background. A click first
                // asks the callback to intercept, and opens the user's home by account id only
                // when there is no callback or it returns false.
                frameLayout.setBackgroundResource(R.drawable.public_full_divider_blank_selector);
                frameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallback == null || !clickCallback.interceptContactClick(contact))
                            SocialActivityLauncher.openUserHomeById(context, contact.getCloudContact().getAccountId());
                    }
                });
            }
            // Mirrors the click guard above: contacts that ignore clicks while check boxes are
            // hidden also have their check box hidden.
            if (!checkBoxVisible && (cc == null || cc.getFriendFlag() == 1)) {
                // 隐藏选择框时，满足条件的联系人不显示CheckBox
                helper.getView(R.id.check_box).setVisibility(View.GONE);
            }
        }
        // 下面一行内容
        TextView content = helper.getView(R.id.contentView);
        // The second line shows the cloud name when both cloud and local contacts exist, and the
        // mobile number when only the local one exists. It is hidden for every other case and for
        // non-Contact items.
        if (shouldShowContent()) {
            if (item instanceof Contact) {
                content.setVisibility(View.VISIBLE);
                final Contact contact = (Contact) item;
                if (contact.getCloudContact() != null && contact.getLocalContact() != null) {
                    content.setText("友接接：" + contact.getCloudContact().getName());
                } else if (contact.getLocalContact() != null) {
                    content.setText("手机号：" + item.getMobile());
                } else {
                    content.setVisibility(View.GONE);
                }
            } else
                content.setVisibility(View.GONE);
        }
    }


    /**
     * The base listener must implement FillInterceptor, or this cast throws ClassCastException.
     * Returning true from interceptFill skips all default styling and click binding for the
     * button.
     */
    protected void bindAddButton(BaseViewHolder helper, BaseContact contact, TextView addBtn) {
        if (listener != null)
            if (((FillInterceptor) listener).interceptFill(helper, contact, addBtn)) {
                return; // 拦截
            }
        if (addBtn != null) {
            bindContactTypeButton(addBtn, contact);
            // In select mode the button gets no new click listener; only its text and style are
            // updated.
            if (!selectMode) {
                addBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onContactClicked(contact);
                    }
                });
            }
        }
    }

    /**
     * Forwards the add-button click to the callback and does nothing when no callback is set.
     */
    protected void onContactClicked(BaseContact contact) {
        if (clickCallback != null) {
            clickCallback.onContactClick(contact);
        }
    }

    /**
     * Only a CloudContact marked as new gets the yellow selector. In every other case resource 0
     * removes the background, which clears any yellow left on a recycled row.
     */
    protected void applyNewFriendBackground(BaseViewHolder helper, BaseContact item) {
        View rootView = helper.getView(R.id.root);
        if (item instanceof CloudContact) {
            if (((CloudContact) item).isMarkAsNewFriend()) {
                rootView.setBackgroundResource(R.drawable.list_selector_yellow);
                return;
            }
        }
        rootView.setBackgroundResource(0);
    }


    /**
     * 绑定联系人右侧列表的按钮 重载可控制按钮样式
     */
    protected void bindContactTypeButton(TextView contactTypeBtn, BaseContact contact) {
        // Every contact passed here must be a Contact; any other BaseContact type throws
        // ClassCastException.
        Contact con = (Contact) contact;
        String btnText = con.getContactTypeStrForLocalList();
        DensityUtil.dpToPx(context, 13.0F);
        contactTypeBtn.setText(btnText);
        // There are three styles. A cloud contact whose text is "添加" gets a colourful 65x26dp pill
        // with white text. A cloud contact with any other text gets a transparent, wrap-content
        // button in gray. A contact with no cloud account gets a light-gray 65x26dp pill with
        // darker gray text.
        if (con.getCloudContact() != null) {
            if (btnText.equals("添加")) {
                contactTypeBtn.setBackgroundResource(R.drawable.cus_round_colorful_1000dp);
                contactTypeBtn.getLayoutParams().width= DensityUtil.dpToPx(AccountManager.getAppContext(),65.0F);
                contactTypeBtn.getLayoutParams().height= DensityUtil.dpToPx(AccountManager.getAppContext(),26.0F);
                // The LayoutParams fields are changed in place, which does not trigger a layout
                // pass by itself, so requestLayout is needed for the new size to apply.
                contactTypeBtn.requestLayout();
                contactTypeBtn.setTextColor(Color.WHITE);
            } else {
                contactTypeBtn.setBackgroundResource(R.color.transparent);
                contactTypeBtn.getLayoutParams().width= ViewGroup.LayoutParams.WRAP_CONTENT;
                contactTypeBtn.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;
                contactTypeBtn.requestLayout();
                contactTypeBtn.setTextColor(AccountManager.getAppContext().getResources().getColor(R.color.public_bg_color_999999));
            }
        } else {
            contactTypeBtn.setBackgroundResource(R.drawable.cus_gray_f4f4f4_radius_1000dp);
            contactTypeBtn.getLayoutParams().width=DensityUtil.dpToPx(AccountManager.getAppContext(),65.0F);
            contactTypeBtn.getLayoutParams().height=DensityUtil.dpToPx(AccountManager.getAppContext(),26.0F);
            contactTypeBtn.requestLayout();
            contactTypeBtn.setTextColor(context.getResources().getColor(R.color.public_txt_color_555555));
        }
    }

    /**
     * Optional, and null until setClickCallback is called; every use checks for null first.
     */
    protected ContactClickCallback clickCallback;

    public void setClickCallback(ContactClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    /**
     * onContactClick receives add-button clicks. interceptContactClick receives row clicks, and
     * its return value decides whether the default profile navigation runs.
     */
    public interface ContactClickCallback {

        void onContactClick(BaseContact contact);

        /**
         * 拦截默认点击操作
         *
         * @return 返回true表示拦截成功
         */
        boolean interceptContactClick(BaseContact contact);
    }

    /**
     * Implemented by the object set as the base adapter's listener, to take over binding of the
     * add button row by row.
     */
    public interface FillInterceptor {
        boolean interceptFill(BaseViewHolder helper, BaseContact contact, TextView addBtn);
    }
}
