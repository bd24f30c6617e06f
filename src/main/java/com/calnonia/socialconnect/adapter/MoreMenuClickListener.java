/*
 * Opens a bottom menu for a message after a login check, picking both the labels and the matching
 * selection handler. A type 2 message gets a top option only when the display state both allows
 * and enables it; other types get fixed lists. Ownership of the message decides between delete and
 * report. The menu for someone else's message adds options to see less and to hide the sender.
 * Label order must stay in step with the position checks in each handler.
 */
package com.calnonia.socialconnect.adapter;

import android.app.Activity;
import android.view.View;

import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.socialconnect.model.Rmsg;
import com.calnonia.socialconnect.util.WidgetUtil;

import account.AccountManager;

class MoreMenuClickListener implements View.OnClickListener {
    final CommonRmsgAdapter.RmsgDisplayState state;
    final Rmsg rmsg;
    final View anchor;

    MoreMenuClickListener(CommonRmsgAdapter.RmsgDisplayState state, Rmsg rmsg, View anchor) {
        this.state = state;
        this.rmsg = rmsg;
        this.anchor = anchor;
    }

    @Override
    public void onClick(View view) {
        //是否登录
        if (WidgetUtil.ensureLoggedIn((Activity) state.context)) return;
        // The message counts as the user's own when its aid equals the current account id.
        boolean self = rmsg.getAid() == AccountManager.getInstance().getAccountId();
        int saveFlag = rmsg.getSaveFlag();
        int topFlag = rmsg.getTopFlag();
        //类型2的消息可带置顶选项
        if (rmsg.getType() == 2) {
            if (state.canSetTop() && state.isTopEnabled()) {//有置顶功能的
                String[] menuItems;
                if (self) {
                    // A flag of 0 gives the "set" label and any other value the cancel label, e.g.
                    // topFlag 1 shows 取消置顶.
                    menuItems = new String[]{topFlag == 0 ? "置顶" : "取消置顶", saveFlag == 0 ? "收藏" : "取消收藏", "删除"};
                } else {
                    menuItems = new String[]{topFlag == 0 ? "置顶" : "取消置顶", saveFlag == 0 ? "收藏" : "取消收藏", "举报"};
                }
                ListMenuDialog menuDialog = new ListMenuDialog(anchor.getContext(), menuItems);
                menuDialog.setListener(new MenuWithTopListener(this, self));
                menuDialog.showAtBottom();
            } else { //没置顶功能的
                String[] menuItems;
                if (self) {
                    menuItems = new String[]{saveFlag == 0 ? "收藏" : "取消收藏", "删除"};
                } else {
                    menuItems = new String[]{saveFlag == 0 ? "收藏" : "取消收藏", "举报"};
                }
                ListMenuDialog menuDialog = new ListMenuDialog(anchor.getContext(), menuItems);
                menuDialog.setListener(new MenuNoTopListener(this, self));
                menuDialog.showAtBottom();
            }
        } else {
            if (self) {
                // Own messages of other types get favorite and delete only, handled by
                // SelfMenuListener.
                ListMenuDialog menuDialog = new ListMenuDialog(anchor.getContext(), saveFlag == 0 ? new String[]{"收藏", "删除"} : new String[]{"取消收藏", "删除"});
                menuDialog.setListener(new SelfMenuListener(this));
                menuDialog.showAtBottom();
            } else {
                // Four items whose positions 0 to 3 are read by OtherMenuListener.
                ListMenuDialog menuDialog = new ListMenuDialog(anchor.getContext(), saveFlag == 0 ? new String[]{"收藏", "减少这类信息", "屏蔽此人内容", "举报"}
                        : new String[]{"取消收藏", "减少这类信息", "屏蔽此人内容", "举报"});
                menuDialog.setListener(new OtherMenuListener(this));
                menuDialog.showAtBottom();
            }
        }

    }
}
