/*
 * Extends the group member picker with an @all-members header row, shown only when the current
 * user's admin flag in the group is non-zero. The header first shows the group's cached remaining
 * @all count. It then replaces that with the count returned by ImRequest.queryAtAllRemain and
 * stores the new count in chatGroup. Tapping the header shows a tip when the count is 0; otherwise
 * it passes a placeholder GroupMember to onMemberClicked, the same handler a real member goes
 * through.
 */
package com.calnonia.socialconnect.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.GroupMember;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.util.JsonReflector;
import app.chat.media.AvatarLoader;
import logging.Logger;
import account.AccountManager;

import org.json.JSONObject;

public class GroupAtPersonListAct extends GroupMemberListAct {

    /**
     * False when the user's admin flag is 0, and true once the header is built.
     */
    private boolean hasAtAll =false;

    @Override
    protected void initSubViews() {
        super.initSubViews();
        // The header is added after the base setup.
        addAtAllHeader();
    }

    // 添加@全体成员入口，仅管理员可见
    private void addAtAllHeader() {

        // An admin flag of exactly 0 means no header; any other value lets the header through.
        if(chatGroup.getMemberAdminFlag(AccountManager.getInstance().getAccountId()) == 0){
            hasAtAll = false;
            return;
        }
        hasAtAll = true;

        View headerView = LayoutInflater.from(activity).inflate(R.layout.layout_at_person_header, null);
        final CircularImage cImg = (CircularImage) headerView.findViewById(R.id.logo);
        final TextView leftTimesText = (TextView)headerView.findViewById(R.id.left_times);

        AvatarLoader.setGroupIcon(this.activity,chatGroup.getLogo(),chatGroup.getPrivacy(),chatGroup.getRoomType(),cImg);
        // The cached count shows immediately, so the row has a value while the query runs.
        leftTimesText.setText("剩余"+chatGroup.getAtAllLeftTimes()+"次");

        // On failure nothing changes, and the cached count stays on screen.
        ImRequest.queryAtAllRemain(groupId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object relateObj, String reason) {

            }

            @Override
            public void onSuccess(Object relateObj, JSONObject response) {
                // The fresh count is written back to chatGroup, so the click check below uses it
                // instead of the cached value.
                int leftTimes = JsonReflector.getValue(response,"atallremain", Integer.class);
                chatGroup.setAtAllLeftTimes(leftTimes);
                leftTimesText.setText("剩余"+leftTimes+"次");
            }
        });
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a count of exactly 0 blocks the tap; for example, a refreshed count of 2
                // lets it through.
                if(chatGroup.getAtAllLeftTimes() == 0){
                    Logger.showTip(activity,"当天@全体成员的次数已用尽");
                } else {
                    GroupMember tempMember = new GroupMember();
                    // The placeholder carries account id -20 and the name 全体成员.
                    tempMember.setAccountId(-20L);
                    tempMember.setName("全体成员");
                    onMemberClicked(tempMember);
                }
            }
        });
        addHeaderView(headerView);
    }
}
