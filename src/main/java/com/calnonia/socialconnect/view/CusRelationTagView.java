/*
 * A small chip that shows one relation tag's keyword and like count, with a praise icon and, for
 * some tags, a long-press delete dialog. Each constructor runs initViews to find the child views.
 * bind() must run before the host measures the view, because it picks the background and
 * long-press listener from the tag type and account ids and computes the width that getWidgetWidth
 * returns. Tapping the icon sends a like, unlike, praise or unpraise request through
 * ContactHelper, and deleting goes through a confirmation dialog. Every successful request ends in
 * getMobilePersonDate, which reloads the contact and hands it to the info bar given to bind.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.RelationTag;
import com.calnonia.core.widget.view.AbsCustomView;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ToastUtil;

import account.AccountManager;
import analytics.Analytics;

import org.json.JSONObject;

public class CusRelationTagView extends AbsCustomView {

    /**
     * Tag currently shown; it is set by bind or bindData and read by the tap, long-press and
     * dialog handlers.
     */
    private RelationTag tag;
    /**
     * Only the setContent/getContent pair uses this text; nothing in this view displays it.
     */
    private String content = "";
    private TextView tagText;
    private View layoutTag;
    private ImageView praiseIcon;
    private TextView praiseNumText;
    /**
     * Receives the reloaded contact in getMobilePersonDate; it is null until bind runs.
     */
    private CusUserInfoBar userInfoBar;
    /**
     * Profile being shown. Its account id decides who may delete tags and is the target of every
     * like and praise request.
     */
    private CloudContact contact;

    /**
     * Width in px computed by bind from the text measurements; it stays 0 until the first bind.
     */
    private int widthPx;

    /**
     * Background by tag origin: self for types 0 and 2, friend for a type 1 tag whose author is
     * the current account, other for any remaining type 1 tag.
     */
    public final int bgSelfResId = R.drawable.cus_rect_81a0d0_radius25_right_area;
    public final int bgFriendResId = R.drawable.cus_rect_83bad7_radius25_right_area;
    public final int bgOtherResId = R.drawable.cus_rect_d7ad87_radius25_right_area;

    public CusRelationTagView(Context context) {
        super(context);
        initViews();
    }

    public CusRelationTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CusRelationTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * A reused view depends on each type branch setting both the background and the long-press
     * listener. A type other than 0, 1 or 2 keeps the previous background and listener.
     */
    public void bind(RelationTag tag, CloudContact contact, CusUserInfoBar userInfoBar){
        this.userInfoBar = userInfoBar;
        this.contact = contact;
        // 标签文字与赞数之外的固定宽度
        int paddingLeftAndRight = DensityUtil.dpToPx(getContext(), 41.0F);

        this.tag = tag;
        // Type 0 always uses the self background; long-press delete is enabled only when the
        // profile belongs to the current account.
        if (this.tag.getType()==0){
            layoutTag.setBackgroundResource(bgSelfResId);
            if (contact.getAccountId() == AccountManager.getInstance().getAccountId()){
                layoutTag.setOnLongClickListener(createLongClickListener());
            }else {
                layoutTag.setOnLongClickListener(null);
            }

        }else if (this.tag.getType()==1){
            // 如果是好友的标签
            if (this.tag.getAid()==AccountManager.getInstance().getAccountId()){
                layoutTag.setBackgroundResource(bgFriendResId);
                layoutTag.setOnLongClickListener(createLongClickListener());
            }else {
                // 如果是其他人的标签
                layoutTag.setBackgroundResource(bgOtherResId);
                if (contact.getAccountId() == AccountManager.getInstance().getAccountId()){
                    layoutTag.setOnLongClickListener(createLongClickListener());
                }else {
                    layoutTag.setOnLongClickListener(null);
                }
            }
        }else if (this.tag.getType()==2){
            // Type 2 clears any long-click listener left by an earlier bind of a reused view.
            layoutTag.setBackgroundResource(bgSelfResId);
            layoutTag.setOnLongClickListener(null);
        }
        tagText.setText(this.tag.getKeyword());

        // 设置赞数
        praiseNumText.setText(String.valueOf(this.tag.getLikeCount()));

        // 重新计算View的总宽
        Paint paint = tagText.getPaint();
        String text = tagText.getText().toString();
        // Adding 1 before the int cast keeps the result at least the measured width, e.g. 57.4 px
        // becomes 58.
        int tagTextWidth = (int) (paint.measureText(text)+1);

        paint = praiseNumText.getPaint();
        text = praiseNumText.getText().toString();
        int praiseTextWidth = (int) (paint.measureText(text)+1);

        // Example: if 41 dp converts to 82 px and the two texts measure 58 and 14 px, the widget
        // reports 154 px.
        widthPx = paddingLeftAndRight+tagTextWidth+praiseTextWidth;

        // 设置点赞图标
        if (this.tag.getLikeFlag()==1){
            praiseIcon.setImageResource(R.drawable.icon_praise_1_small);
        }else {
            praiseIcon.setImageResource(R.drawable.icon_active_praise_normal);
        }

        // The listener is replaced on every bind, so the lambda always holds the contact from the
        // latest bind.
        praiseIcon.setOnClickListener(v -> onPraiseClick(contact, v));
    }

    /*
    * 获取个人资料
    * */
    final void getMobilePersonDate() {
        // Loads the contact by account id through the entity cache and passes the model to the
        // info bar. Empty and error results leave the displayed tags unchanged.
        EntityCacheController.getInstance().loadModel(CloudContact.class, contact.getAccountId(), new EntityCacheController.EntityCallback() {

            @Override
            public void onEmpty() {
            }

            @Override
            public void onModel(AbsModel absModel, boolean isDirty, JSONObject jo) {
                // The model is cast because CloudContact.class was requested; isDirty and the JSON
                // are ignored.
                handleContact((CloudContact) absModel, isDirty, jo);
            }

            @Override
            public void onError(String output) {
            }

            public void handleContact(CloudContact obj, boolean isDirty, JSONObject jsonObject) {
                userInfoBar.bindRelationTags(obj);
            }
        });

    }

    /**
     * 点赞
     **/
    private void onPraiseClick(CloudContact contact, View v) {
        // Types 0 and 1 are tag likes keyed by profile account and keyword. Type 2 is a user
        // praise keyed by the tag id. Other types do nothing.
        if (tag.getType() == 0 || tag.getType() == 1){
            // 标签的点赞
            int tagType = 2;
            if (tag.getType()==0){
                tagType = 1;
            }else if (tag.getType()==1){
                tagType = 2;
            }
            // The tag's like flag is not changed locally; success only starts the contact reload.
            if (tag.getLikeFlag() == 1){
                ContactHelper.cancelTagLike(contact.getAccountId(), tag.getKeyword(), tagType, new CancelTagLikeCallback(this));
            }else {
                ContactHelper.likeTag(contact.getAccountId(), tag.getKeyword(), tagType, new TagLikeCallback(this));
                // Analytics events are recorded only for new tag likes, never for cancellations or
                // type 2 praises.
                if (tag.getType() == 0){
                    Analytics.getInstance().onEvent("evt_tag_prise_toself");
                }else if (tag.getType() == 1){
                    Analytics.getInstance().onEvent("evt_tag_prise_tofriend");
                }
            }
        }else if (tag.getType() == 2){
            // 用户的点赞
            if (tag.getLikeFlag()==1){
                ContactHelper.cancelUserPraise(contact.getAccountId(), tag.getId() , new CancelPraiseCallback(this));
            }else {
                ContactHelper.praiseUser(contact.getAccountId(), tag.getId(), new PraiseCallback(this));
            }
        }
    }

    /**
     *长按删除标签
     **/
    private boolean onTagLongClick(View v) {
        // The profile owner gets the own-tag dialog. Anyone else can reach this only through a
        // type 1 tag they wrote, and gets the contact-tag dialog.
        if (contact.getAccountId() == AccountManager.getInstance().getAccountId()) {
            showDeleteSelfTagDialog();
        } else {
            showDeleteOtherTagDialog();
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    // 长按事件的处理
    private View.OnLongClickListener createLongClickListener() {
        return (v) -> onTagLongClick(v);
    }
    /**
     * 删除自己资料上标签的对话框
     **/
    private void showDeleteSelfTagDialog() {
        // Deletes the tag from the current account's own profile by keyword and mapped type; on
        // success it shows a toast and reloads the contact.
        new InputDialog.Builder(getContext()).setMessage("要删除该人设标签吗?")
                .setEditVisible(false)
                .setOkButton("删除", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View layout) {
                        // Uses the same mapping as onPraiseClick: type 0 sends 1, type 1 sends 2.
                        int tagType = 2;
                        if(tag.getType() == 0){
                            tagType = 1;
                        }
                        ContactHelper.deleteMyTag(tag.getKeyword(), tagType, new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object obj, String error) {
                                ToastUtil.show("删除标签失败！");
                            }

                            @Override
                            public void onSuccess(Object obj, JSONObject jo) {
                                ToastUtil.show("删除标签成功！");
                                getMobilePersonDate();
                            }
                        });
                    }
                })
                .setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View layout) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    /**
     * 删除他人标签的对话框
     **/
    private void showDeleteOtherTagDialog() {
        // Removes the tag from another account's profile, identified only by that account id and
        // the keyword, with no type.
        new InputDialog.Builder(getContext()).setMessage("要删除该人设标签吗?")
                .setEditVisible(false)
                .setOkButton("删除", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View layout) {
                        ContactHelper.deleteContactTag(contact.getAccountId(), tag.getKeyword(), new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object obj, String error) {
                                ToastUtil.show("删除标签失败！");
                            }

                            @Override
                            public void onSuccess(Object obj, JSONObject jo) {
                                ToastUtil.show("删除标签成功！");
                                getMobilePersonDate();
                            }
                        });
                    }
                })
                .setCancelButton("取消", new InputDialog.Builder.OnButtonClickListener() {
                    @Override
                    public void onClick4(DialogInterface dialog, View layout) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void initViews() {
        // Inflates into this view itself, so the children looked up next exist before any bind.
        LayoutInflater.from(getContext()).inflate(R.layout.cus_relation_tag_normal, this);
        layoutTag = findViewById(R.id.layout_tag);
        tagText = findViewById(R.id.tag);
        praiseIcon = findViewById(R.id.praise);
        praiseNumText = findViewById(R.id.praiseNum);
    }

    @Override
    public void setContent(CharSequence content) {
        this.content = content.toString();
    }

    @Override
    public CharSequence getContent() {
        return content;
    }

    @Override
    public int getWidgetWidth() {
        // Valid only after bind; the value is not recomputed when bindData swaps the tag.
        return widthPx;
    }

    @Override
    public int getWidgetHeight() {
        // Fixed 28 dp height, regardless of the text.
        return DensityUtil.dpToPx(getContext(), 28.0F);
    }

    @Override
    public void bindData(Object data) {
        // Replaces only the tag; the texts, icon, background, width and listeners keep the values
        // from the last bind.
        this.tag = (RelationTag) data;
    }

    @Override
    public void updateSelectedState(boolean selected) {

    }
}
