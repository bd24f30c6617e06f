/*
 * Settings screen for one personal living room (客厅), whose data lives in homeInfo: it shows and
 * edits the logo, the introduction, the name, the mute and pin-to-top switches, and a
 * follow/unfollow button. It reuses the slot-indexed viewHolder and lifecycle hooks of
 * TalkGroupIMSettingAct. loadHomeInfo fetches homeInfo from HomeRefController by roomId. initViews
 * reads homeInfo, binds views and ends with refreshAllViews, which redraws every section from
 * homeInfo. Each edit sends a ContactHelper request; on success the callback updates homeInfo and
 * local caches and posts EventBus events so other screens refresh, and on failure it shows a toast
 * and restores the switch or logo. A new logo goes from a camera permission request or picker,
 * through onActivityResult and a MediaPickHelper upload, to updateHomeLogo.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.settings.CacheKeys;
import app.settings.SettingManager;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.HomeRefController;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.HomeInfoManager;
import com.calnonia.socialconnect.util.SocialManager;
import com.calnonia.socialconnect.view.ValraLiaLogoView;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.KeyboardUtil2;
import com.calnonia.util.MediaPickHelper;
import com.calnonia.util.PictureSelectorHelper;
import com.calnonia.util.StringUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import logging.Logger;
import app.chat.media.ImagePreview;
import account.AccountManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class ValraLiaPersonalTypeIMSettingAct extends TalkGroupIMSettingAct {
//    375dp 对应的像素宽度
    private static final int designWidthPx = DensityUtil.dpToPx(AccountManager.getInstance(),375);
    private NestedScrollView contentScrollView;
    /**
     * Hidden when joinFlag is 1; otherwise refreshQuitButton sets its text and click handler again
     * on every call, as follow or unfollow.
     */
    private TextView unfollowButton;
    /**
     * Its tail area holds logoView; refreshIntroduce sets its tail mode from the manager check.
     */
    private CusSettingBar logoBar;
    /**
     * Shows the picked gallery image at once, before the upload; if the upload or the server
     * update fails, it goes back to the thumbnail of homeInfo's current logo.
     */
    private ValraLiaLogoView logoView;
    /**
     * The introduction bar, its text and the frame around the text; refreshIntroduce hides the
     * frame when the description is empty.
     */
    protected CusSettingBar introduceBar;
    protected TextView introduceText;
    protected View introduceTextFrame;
    @Override
    protected int getLayoutId2() {
        return R.layout.act_watch_room_personal_type_setting;
    }

    /**
     * Joined with getGroupLabel in the "only the owner can edit" message shown by the introduction
     * bar.
     */
    protected String getRoomWord() {
        return "厅";
    }

    /**
     * Called from every refreshAllViews, so the switch state is reset from homeInfo.isMute() and
     * the listener is set again on each refresh.
     */
    private void refreshMuteState(){
        final CusSettingBar disturbFrame = (CusSettingBar) this.viewHolder.getView(7);
        disturbFrame.setCheckBoxState(this.homeInfo.isMute());
        disturbFrame.setCheckBoxStateChangeListener(new CusSettingBar.CheckChangeListener() {
            @Override
            public void onCheckChanged(CusSettingBar setBarObj, SwitchButton btnObj, final boolean isChecked) {
                // A checked switch sends flag 3 and an unchecked one sends 1; on success the same
                // value is written to homeInfo and HomeInfoManager.
                ContactHelper.setMessageFlag(homeInfo.getId(),isChecked?3:1, new ImRequest.ImCallback() {
                    @Override
                    public void onFailure(Object obj, String erroMsg) {
                        Logger.showToast(erroMsg);
                        // The request failed, so the switch is turned back to match the unchanged
                        // server state.
                        setBarObj.setCheckBoxState(!isChecked);
                    }

                    @Override
                    public void onSuccess(Object obj, JSONObject res) {
                        homeInfo.setMyMessageFlag(isChecked?3:1);
                        HomeInfoManager.getInstance().updateMyMessageFlag(homeInfo.getId(),isChecked?3:1);
                        // 同步本地保存的免打扰列表
                        SettingManager settings=SettingManager.loadForUser(activity,AccountManager.getInstance().getAccountId());
                        String key=CacheKeys.avoidDisturbKey();
                        String value = settings.getStringOrDefault(key, "");
                        // Trace with id 42: stored "" and checked gives ("" + "42").split(",") =
                        // ["42"]; stored "" and unchecked gives [""]; stored "5,42" gives
                        // ["5","42"] whatever the switch says.
                        List<String> ids= Arrays.asList(TextUtils.isEmpty(value)?(isChecked?value+homeInfo.getId():value).split(","): value.split(","));
                        // Arrays.asList returns a fixed-size list, so it is copied before any add
                        // or remove.
                        ArrayList<String> newIds=new ArrayList<>(ids);
                        // The id is removed only when it is present and the switch is off, and
                        // added only when it is absent and the switch is on, so it appears at most
                        // once. Example: "5,42" unchecked for 42 becomes "5".
                        if(newIds.contains(""+homeInfo.getId())&&!isChecked){
                            newIds.remove(""+homeInfo.getId());
                        }
                        if(!newIds.contains(""+homeInfo.getId())&&isChecked){
                            newIds.add(""+homeInfo.getId());
                        }
                        String newValue = StringUtil.joinWithComma(newIds);
                        settings.putString(activity, key, newValue);
                        // Posted only after the new list is saved, so subscribers read the updated
                        // value.
                        eventBus.post(new TypedPayload(9000000));
                        eventBus.post(new TypedPayload(128));
                    }
                });
            }
        });
    }

    /**
     * An empty description shows "未设置" and hides the text frame; otherwise the text is shown. The
     * tail modes set in these branches are then overwritten by the manager check, so the final
     * mode of both bars depends only on isAboveManager: 1 for managers, 0 otherwise.
     */
    private void refreshIntroduce() {
        String introduce=homeInfo.getDes();
        if(TextUtils.isEmpty(introduce)){
            introduceBar.setTailText("未设置");
            introduceTextFrame.setVisibility(View.GONE);
            introduceBar.setTailMode(1);
        }else{
            introduceBar.setTailText("");
            introduceBar.setTailMode(0);
            introduceTextFrame.setVisibility(View.VISIBLE);
            introduceText.setText(introduce);
        }
        introduceBar.attachViewToFrame(R.id.group_introduce_text_frame);
        if(homeInfo.isAboveManager()){
            introduceBar.setTailMode(1);
            logoBar.setTailMode(1);
        }else{
            introduceBar.setTailMode(0);
            logoBar.setTailMode(0);
        }
    }

    /**
     * Binds the views, sets up the logo and introduction click flows and registers the setting
     * bars in viewHolder slots, then calls refreshAllViews. It reads homeInfo right away for the
     * logo, so homeInfo must already be loaded.
     */
    @Override
    protected void initViews(View container) {
        contentScrollView=(NestedScrollView)findViewById(R.id.group_content_parent);
        unfollowButton=(TextView)findViewById(R.id.unfollow_home);
        logoBar=(CusSettingBar) findViewById(R.id.quan_logo_frame);
        logoView=new ValraLiaLogoView(activity);
        // A 40dp square showing the thumbnail form of the current logo URL.
        logoView.addLogoImage(DensityUtil.dpToPx(activity,40),DensityUtil.dpToPx(activity,40), ImageUrlUtil.toThumbnailUrl(homeInfo.getOnlyLogo()));
        logoBar.setTailAreaView(logoView);
        logoBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Managers get a menu with "take photo" and "choose from gallery"; everyone else
                // only gets a full-size preview of the logo.
                if(homeInfo.isAboveManager()){
                    String[] menuDisplayText = {"拍照","从本地相册选择"};
                    ListMenuDialog dialog = new ListMenuDialog(activity,menuDisplayText);
                    dialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                        @Override
                        public void onItemSelected(BaseAdapter adapter, int position) {
                            if (position == 0) {
                                // The camera permission result comes back with code 10021 in
                                // onRequestPermissionsResult2, which then opens the picker.
                                requestPermissionsWithCode(10021, IPermissionEnum.PERMISSION.CAMERA);
                            }
                            if (position == 1) {
                                // The chosen image comes back through onActivityResult, where it
                                // is read with PictureSelector.
                                PictureSelectorHelper.getInstance().openGallery2(activity,false);
                            }
                            if(position==2){
                                ImagePreview.show(activity,homeInfo.getOnlyLogo(),ImageUrlUtil.toOriginalUrl(homeInfo.getOnlyLogo()),1,1,logoView,0, KeyboardUtil2.getStatusBarHeight(activity));
                            }
                        }
                    });
                    dialog.showAtBottom();
                }else {
                    ImagePreview.show(activity,homeInfo.getOnlyLogo(),ImageUrlUtil.toOriginalUrl(homeInfo.getOnlyLogo()),1,1,logoView,0, KeyboardUtil2.getStatusBarHeight(activity));
                }
            }
        });
        introduceBar=(CusSettingBar)findViewById(R.id.group_introduce_frame);
        introduceBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog appears only when the description is empty and the user is not a
                // manager. In every other case the editor opens, including for non-managers when a
                // description exists.
                if(TextUtils.isEmpty(homeInfo.getDes())&&!homeInfo.isAboveManager()){
                    long creatorId=homeInfo.getCreatorAid();
                    String quanNick= PrivateQuanController.getInstance().getMemberAlias(homeInfo,creatorId);
                    TextUtils.isEmpty(quanNick);
                    // With getRoomWord "厅" and getGroupLabel "客厅" the message reads
                    // "只有厅主才能修改客厅介绍。".
                    new InputDialog.Builder(activity)
                            .setMessage("只有"+ getRoomWord()+"主才能修改"+getGroupLabel()+"介绍。")
                            .setCancelHidden(true)
                            .setOkButton("我知道了", null)
                            .create()
                            .show();
                }else{
                    Intent intent=new Intent(activity, GroupIntroduceEditAndPublishAct.class);
                    if(HomeRefController.getInstance().containsHome(homeInfo.getId())){
                        intent.putExtra("homeId",homeInfo.getId());
                    }else{
                        intent.putExtra("homeId",homeInfo.getId());
                    }
                    ActivityLauncher.startActivityWithAnim(activity,intent);
                }
            }
        });
        introduceText=(TextView)findViewById(R.id.group_introduce_text);
        introduceTextFrame=findViewById(R.id.group_introduce_text_frame);
        // 4：名称，7：免打扰，9：消息置顶，13：显示成员昵称
        this.viewHolder.setView(this.findView(R.id.quan_name_frame), 4);
        this.viewHolder.setView(this.findView(R.id.group_disturb_frame), 7);
        this.viewHolder.setView(this.findView(R.id.group_send_top_frame), 9);
        this.viewHolder.setView(this.findView(R.id.group_display_member_name_frame), 13);
        // Clicks on slots 4, 11 and 7 go to this activity; onClick ignores 4 and 7 and passes the
        // others to the parent.
        this.viewHolder.setClickListeners(this,4,11,7);
        CusSettingBar setBar = this.viewHolder.getTypedView(9, CusSettingBar.class);
        // Changes to the pin (9) and show-member-name (13) switches are reported to this activity
        // as the listener.
        setBar.setCheckBoxStateChangeListener(this);
        setBar = this.viewHolder.getTypedView(13, CusSettingBar.class);
        setBar.setCheckBoxStateChangeListener(this);
        // The topbar is registered before refreshAllViews runs.
        this.initTopbar();
        this.refreshAllViews();
    }

    /**
     * The parent handles the result first. For code 10021, grantResults[0] is the single camera
     * permission requested in the logo menu, and a grant opens the picker for one picture. The
     * method returns true for every request code.
     */
    @Override
    public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
        super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
        if(requestCode == 10021){
            if(grantResults[0]){
                SocialManager.getInstance().pickPictureList(activity,1,new ArrayList<>(),false,false,1);
            }
        }
        return true;
    }

    @Override
    protected void refreshQuitButton() {

        // A joinFlag of 1 hides the button; otherwise onlyFollow() decides whether it offers
        // unfollow or follow.
        if(homeInfo.getJoinFlag()==1){
            unfollowButton.setVisibility(View.GONE);
        }else{
            unfollowButton.setVisibility(View.VISIBLE);
            if(homeInfo.onlyFollow()){
                unfollowButton.setText("取消关注");
                unfollowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactHelper.unfollowHome(homeInfo.getId(), new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object obj, String erroMsg) {
                                Logger.showToast(erroMsg);
                            }
                            @Override
                            public void onSuccess(Object obj, JSONObject res) {
                                homeInfo.setFollowFlag(0);
                                // The follower count is lowered but never goes below zero: 0 stays
                                // 0 and 3 becomes 2.
                                homeInfo.setNewFollowerNum(Math.max(0,homeInfo.getNewFollowerNum()-1));
                                // The updated homeInfo is saved to the entity cache before the
                                // events go out, so listeners that reload see the new follow
                                // state.
                                EntityCacheController.getInstance().saveHome(homeInfo);
                                Intent intent = new Intent("TalkGroupIMSettingAct_INTENT_UNFOLLOW");
                                // The unfollow event carries homeId so receivers can tell which
                                // home was unfollowed.
                                intent.putExtra("homeId",homeInfo.getId());
                                eventBus.post(intent);
                                eventBus.post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                                eventBus.post(new Intent("com.calnonia.help.action.update.group.info"));
                                // The screen closes after an unfollow; after a follow it stays
                                // open and redraws.
                                finish();
                            }
                        });
                    }
                });
            }else{
                unfollowButton.setText("关注");
                unfollowButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactHelper.followHome(homeInfo.getId(), new ImRequest.ImCallback() {
                            @Override
                            public void onFailure(Object obj, String erroMsg) {
                                Logger.showToast(erroMsg);
                            }
                            @Override
                            public void onSuccess(Object obj, JSONObject res) {
                                homeInfo.setFollowFlag(1);
                                homeInfo.setNewFollowerNum(homeInfo.getNewFollowerNum()+1);
                                EntityCacheController.getInstance().saveHome(homeInfo);
                                EventBus.getDefault().post(new Intent("com.calnonia.help.action.update.group.info"));
                                EventBus.getDefault().post(new Intent("TalkGroupIMSettingAct_INTENT_UNFOLLOW"));
                                EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                                // This redraws every section, including this button through
                                // refreshQuitButton.
                                refreshAllViews();
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    protected void updateNickname(String nickName) {

    }

    @Override
    protected void refreshMsgTypeBar() {

        // The pin switch in slot 9 mirrors homeInfo.isTopMsgFlag().
        CusSettingBar setBar = this.viewHolder.getTypedView(9, CusSettingBar.class);
        if (this.homeInfo.isTopMsgFlag()) {
            setBar.setCheckBoxState(true);
        } else {
            setBar.setCheckBoxState(false);
        }

    }

    @Override
    protected void saveMsgType(boolean isTop) {
        // Both the pin and the unpin request share this callback. A failure resets the slot 9
        // switch to !isTop; a success stores the flag in homeInfo and HomeInfoManager and then
        // posts a reset event.
        ImRequest.ImCallback callback = new ImRequest.ImCallback() {
            public void onFailure(Object obj, String erroMsg) {
                CusSettingBar setBar = viewHolder.getTypedView(9, CusSettingBar.class);
                setBar.setCheckBoxState(!isTop);
                Logger.showToast(erroMsg);
            }

            public void onSuccess(Object obj, JSONObject res) {
                homeInfo.setTopMsgFlag(isTop==true);
                HomeInfoManager.getInstance().updateTopMsgFlag(homeInfo.getId(), isTop ==true);
                EventBus.getDefault().post(new Intent("ValraLiaFragment_INTENT_RESET_SOME_HOME_VALUE"));
            }
        };
        if (isTop) {
            ContactHelper.setTopMsg(2, this.homeInfo.getId(), callback);
        } else {
            ContactHelper.cancelTopMsg(2, this.homeInfo.getId(), callback);
        }
    }

    @Override
    protected void checkRealName() {
        // Falls back to "未命名" for an empty name. When the current account created the home, the
        // stored name is replaced completely, for example user name "abc" gives "abc的个人客厅".
        String name = homeInfo.getName();
        if (TextUtils.isEmpty(name)) {
            name = "未命名";
        }
        if (homeInfo.getCreatorAid() == AccountManager.getInstance().getAccountId()) {
            name = AccountManager.getInstance().getUserName() + "的个人客厅";
        }
        this.viewHolder.getTypedView(4, CusSettingBar.class).setTailText(name);
        this.viewHolder.getTypedView(4, CusSettingBar.class).setTailMode(0);

    }

    @Override
    protected void initTopbar() {
        // Sets the title, makes back finish the activity and shows the divider line under the bar;
        // the right and middle clicks do nothing.
        Topbar topbar = (Topbar) findView(R.id.topbar);
        // The topbar is registered under slot 1000 so code elsewhere can look it up through
        // viewHolder.
        this.viewHolder.setView(topbar, 1000);
        topbar.setTitleAndVisibility("个人的客厅信息", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View v) {
            }
            @Override
            public void onBackClick(View v) {
                finish();
            }
            @Override
            public void onMiddleClick(View v) {
            }
        });
        topbar.getLine().setVisibility(View.VISIBLE);
    }

    @Override
    protected void loadHomeInfo() {
        this.homeInfo = HomeRefController.getInstance().getHome(this.roomId);
        // A home missing from HomeRefController force-finishes the screen, and the return stops
        // any further setup in this method.
        if (this.homeInfo == null) {
            this.forceFinish();
            return;
        }
    }

    @Override
    protected String getRoomTitle() {
        return "邀请厅宾二维码名片";
    }

    @Override
    protected void refreshAllViews() {
        // Redraws every section from homeInfo. Slot 13 is always made visible, and
        // refreshMuteState sets its switch listener again.
        this.refreshMsgTypeBar();
        this.refreshShowNameBar();
        this.checkRealName();
        this.refreshQuitButton();
        CusSettingBar setBar = this.viewHolder.getTypedView(13, CusSettingBar.class);
        setBar.setVisibility(View.VISIBLE);
        refreshIntroduce();
        refreshMuteState();
    }

    @Override
    public void onClick(View v) {
        // Clicks on the name bar (4) and the mute bar (7) are swallowed here, since mute is
        // handled by its switch listener; other clicks go to the parent.
        if (v == viewHolder.getView(4)) {
            return;
        }
        if (v == viewHolder.getView(7)) {
            return;
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return early, and the parent's onActivityResult is skipped
        // for them as well.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 188:
                //相册返回逻辑
                List<LocalMedia> localHotMediaList = PictureSelector.obtainMultipleResult(data);
                String imagPath = null;
                if (localHotMediaList != null && localHotMediaList.get(0).getCutPath() != null) {
                    imagPath = localHotMediaList.get(0).getCutPath();
                } else {
                    imagPath = localHotMediaList.get(0).getPath();
                }
                // The local preview is rolled back if the upload or the server update fails.
                logoView.loadLogo(imagPath);
                // Only a non-blank path is uploaded, with a wait dialog shown until either
                // callback closes it.
                if (StringUtil.isNotBlank(imagPath)) {
                    showWaitDialog();
                    MediaPickHelper.getInstance().uploadFile(imagPath, new MediaPickHelper.UploadCallback() {
                        @Override
                        public void onFailure() {
                            Logger.showToast("头像上传异常");
                            // homeInfo still holds the old logo at this point, so reloading its
                            // thumbnail undoes the local preview.
                            logoView.loadLogo(ImageUrlUtil.toThumbnailUrl(homeInfo.getOnlyLogo()));
                            dismissTipDialogSafely();
                        }
                        @Override
                        public void onSuccess(String url) {
                            ContactHelper.updateHomeLogo(homeInfo.getId(),url,new ImRequest.ImCallback() {
                                @Override
                                public void onFailure(Object obj, String erroMsg) {
                                    Logger.showToast(erroMsg);
                                    logoView.loadLogo(ImageUrlUtil.toThumbnailUrl(homeInfo.getOnlyLogo()));
                                    dismissTipDialogSafely();
                                }
                                @Override
                                public void onSuccess(Object obj, JSONObject res) {
                                    // homeInfo takes the new URL only after the server confirms
                                    // the change.
                                    homeInfo.setLogo(url);
                                    eventBus.post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                                    Logger.showToast("客厅头像修改成功");
                                    dismissTipDialogSafely();
                                }
                            });
                        }
                    });
                }
                break;
            case 7015:
                //拍照返回，进入裁剪
                if (data != null) {
                    // The photo path is read from "back_with_photo", with "back_with_token_photo"
                    // as a fallback.
                    String takePhotoPath = data.getStringExtra("back_with_photo");
                    if (StringUtil.isBlank(takePhotoPath)) {
                        takePhotoPath = data.getStringExtra("back_with_token_photo");
                    }
                    if (StringUtil.isNotBlank(takePhotoPath)) {
                        // The photo is sent to cropping with code 7012, so the cropped result
                        // arrives in the 7011/7012 case below.
                        SocialManager.getInstance().clipImage(activity, null, takePhotoPath, 7012);
                    } else {
                        Logger.showToastWithContext(activity, "拍照错误，请重试");
                    }
                }
                break;
            case 7011:
            case 7012:
                //相机返回逻辑
                if (data != null) {
                    // The cropped file path arrives under "image-path". No preview is shown before
                    // the upload; logoView changes only after the server confirms, so a failure
                    // leaves nothing to undo.
                    String cut_filepath = data.getStringExtra("image-path");
                    if (StringUtil.isNotBlank(cut_filepath)) {
                        showWaitDialog();
                        MediaPickHelper.getInstance().uploadFile(cut_filepath, new MediaPickHelper.UploadCallback() {
                            @Override
                            public void onFailure() {
                                Logger.showToast("头像上传异常");
                                dismissTipDialogSafely();
                            }
                            @Override
                            public void onSuccess(String url) {
                                ContactHelper.updateHomeLogo(homeInfo.getId(),url,new ImRequest.ImCallback() {
                                    @Override
                                    public void onFailure(Object obj, String erroMsg) {
                                        Logger.showToast(erroMsg);
                                        dismissTipDialogSafely();
                                    }
                                    @Override
                                    public void onSuccess(Object obj, JSONObject res) {
                                        logoView.loadLogo(ImageUrlUtil.toThumbnailUrl(url));
                                        homeInfo.setLogo(url);
                                        eventBus.post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
                                        Logger.showToast("客厅头像修改成功");
                                        dismissTipDialogSafely();
                                    }
                                });
                            }
                        });
                    }
                }
                break;
        }
        // Runs after the local handling for every OK result, including request codes not handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onQuitFinished() {
        // Once the quit has finished, asks the fragment to reload its data.
        eventBus.post(new Intent("ValraLiaFragment_INTENT_REFRESH_DATA"));
    }

    /**
     * The room label used in the introduction message, for example "客厅" in "只有厅主才能修改客厅介绍。".
     */
    protected String getGroupLabel(){
        return "客厅";
    }
}
