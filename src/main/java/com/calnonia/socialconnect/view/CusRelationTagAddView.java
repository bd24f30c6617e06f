/*
 * A small add-tag button that lets the user attach a relationship tag to a contact. Tapping it
 * opens an input dialog. Confirming hides the keyboard and sends the text through
 * ContactHelper.addRelationTag. On success, the contact is reloaded through EntityCacheController
 * and its tags are rebound into the CusUserInfoBar. setContact must run before the button is
 * tapped, because the request and the reload both use contact and userInfoBar. A success also logs
 * an analytics event that tells tagging oneself apart from tagging a friend.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.AbsCustomView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.ToastUtil;
import analytics.Analytics;
import account.AccountManager;

import org.json.JSONObject;

/**
 * 设置人际关系标签的控件。
 *
 * <tip>使用前务必调用一次setContact。</tip>
 */
public class CusRelationTagAddView extends AbsCustomView {

    /**
     * The contact that receives the tag, and whose account id is reloaded after success; null
     * until setContact.
     */
    private CloudContact contact;
    /**
     * Used only by getContent and setContent; the tag dialog neither reads nor writes it.
     */
    private String content = "";

    /**
     * Receives the refreshed tags; set together with contact in setContact.
     */
    private CusUserInfoBar userInfoBar;

    public CusRelationTagAddView(Context context) {
        super(context);
        initView();
    }

    public CusRelationTagAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusRelationTagAddView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.cus_relation_tag_add, this);

        final View viewAddTag = findViewById(R.id.addTag);
        viewAddTag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                String title = "请输入标签";
                String hint = "人设标签";
                InputDialog dialog = new InputDialog.Builder(getContext())
                        .setTitle(title)
                        .setEditVisible(true)
                        .setHint(hint)
                        .setOkButton("确定", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(final DialogInterface dialogInterface, View view) {
                                InputDialog dialog = (InputDialog) dialogInterface;
                                // The text is read as typed, with no empty or trim check here, and
                                // is sent even when blank.
                                String strContent = dialog.getEditText().getEditableText().toString();
                                KeyboardUtil2.hideSoftInput(getContext(), dialog.getEditText());

                                ContactHelper.addRelationTag(strContent, contact, new ImRequest.ImCallback() {
                                    @Override
                                    public void onSuccess(Object imRequest, JSONObject resultDJO) {
                                        ToastUtil.showShort("设置成功，长按标签可删除！");

                                        // Reloads the contact so the info bar shows the tag that
                                        // was just added.
                                        getMobilePersonDate();

                                        // Comparing the contact's account id with the signed-in
                                        // account's id picks the self event or the friend event.
                                        if (contact.getAccountId() == AccountManager.getInstance().getCurrentAccountId()) {
                                            Analytics.getInstance().onEvent("evt_tag_add_toself");
                                        } else {
                                            Analytics.getInstance().onEvent("evt_tag_add_tofriend");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Object imRequest, String errMsg) {
                                        ToastUtil.showShort(errMsg);
                                    }
                                });
                            }
                        })
                        .setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
                            @Override
                            public void onClick4(DialogInterface dialogInterface, View view) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create();
                dialog.show();

            }
        });
    }

    /**
     * Loads the CloudContact for the stored contact's account id. Only onModel acts, and it
     * rebinds the tags; empty and error results are ignored. isServer and resultDJO are passed
     * along but not used.
     */
    private void getMobilePersonDate() {
        EntityCacheController.getInstance().loadModel(
                CloudContact.class, contact.getAccountId(),
                new EntityCacheController.EntityCallback() {

                    @Override
                    public void onEmpty() {
                    }

                    @Override
                    public void onModel(AbsModel entity, boolean isServer,
                                   JSONObject resultDJO) {
                        // This local variable shadows the field, so the field still holds the
                        // contact given to setContact.
                        CloudContact contact = (CloudContact) entity;
                        updateContactInfo(contact, isServer, resultDJO);
                    }

                    @Override
                    public void onError(final String errMsg) {
                    }

                    public void updateContactInfo(CloudContact contact,
                                           boolean isServer, JSONObject resultDJO) {
                        userInfoBar.bindRelationTags(contact);
                    }
                });
    }

    /**
     * Reports a fixed 28 by 80 dp size to AbsCustomView, converted to pixels for the current
     * screen density.
     */
    @Override
    public int getWidgetHeight() {
        return DensityUtil.dpToPx(getContext(), 28);
    }

    @Override
    public int getWidgetWidth() {
        return DensityUtil.dpToPx(getContext(), 80);
    }

    @Override
    public void updateSelectedState(boolean onlyRefreshGray) {

    }

    @Override
    public void bindData(Object previewer) {

    }

    public void setContact(CloudContact contact, CusUserInfoBar userInfoBar) {
        this.contact = contact;
        this.userInfoBar = userInfoBar;
    }

    @Override
    public CharSequence getContent() {
        return content;
    }

    @Override
    public void setContent(CharSequence content) {
        // toString throws NullPointerException when content is null.
        this.content = content.toString();
    }
}
