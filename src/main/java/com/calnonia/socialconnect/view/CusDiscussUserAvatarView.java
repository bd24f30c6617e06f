/*
 * Avatar view for a comment's sender. bindComment shows the sender's avatar and makes this view,
 * plus an optional second view, open that sender's home page by account id.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Comment;

public class CusDiscussUserAvatarView extends CusPersonLogoView {

    private Context context;
    private Comment comment;


    public CusDiscussUserAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public CusDiscussUserAvatarView(Context context) {
        super(context);
        this.context = context;
    }

    public CusDiscussUserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void bindComment(Comment item,View view) {
        // A comment without a sender is not bound: no avatar is shown, no listeners are set, and
        // any listener and comment from an earlier bind stay in place.
        if (item.getSender() == null) {
            return;
        }
        this.comment = item;
        //绑定用户头像
        this.showContact(item.getSender());
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The account id is read from the captured item when the tap happens, not when
                // binding.
                SocialActivityLauncher.openUserHomeById(context,item.getSender().getAccountId());
            }
        });
        // A null extra view is allowed; then only the avatar becomes clickable.
        if(view!=null){
            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    SocialActivityLauncher.openUserHomeById(context,item.getSender().getAccountId());
                }
            });
        }

    }
}
