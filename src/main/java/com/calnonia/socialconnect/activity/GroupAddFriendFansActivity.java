/*
 * Builds the add-friend screen, which offers matching invitation routes for ordinary friends and
 * for fans: SMS, WeChat share and QR scanning, along with contacts, search, face-to-face group
 * creation and an entry to GroupMyQRCodeAct. initViews wires every click listener, fills in the ID
 * text, runs the QR and search helpers, and ends by setting up the top bar. The two WeChat
 * handlers share one ShareContent field and overwrite its fields on each click before sharing. The
 * URLs they attach come from buildInviteFriendsUrl and buildInviteFansUrl, which differ only in
 * page name and inviteType.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.qrcode.CaptureActivityDeprecated;
import com.calnonia.plugin.share.myShare.ShareContent;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ContactsAuthHelper;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import app.constants.AppUrls;
import app.share.ShareHelper;
import account.AccountManager;
import install.AppInstallChecker;
import analytics.Analytics;

//朋友页添加好友粉丝的页面
public class GroupAddFriendFansActivity extends AbsBaseActivity {


    /**
     * A single instance is reused by both WeChat buttons. Each click resets title, content,
     * picture, URL and type before sharing, so values from the other button never carry over.
     */
    private ShareContent shareContent = new ShareContent();
    private ContactsAuthHelper contactPermission;
    private Topbar topbar;
    private ImageView qrCodeImg;
    private TextView myId;
    private ImageView myQrCode;

    private TextView myIdFans;
    private ImageView myQrCodeFans;

    private void showQrCode() {
        long userId = AccountManager.getInstance().getAccountId();
        // Encodes the current account id. The size is 200 dp converted to pixels for the screen
        // density through DensityUtil.dip2px.
        CaptureActivityDeprecated.createQrCode(userId, DensityUtil.dip2px(activity, 200.0F), false);
    }

    /**
     * 生成带邀请码的好友邀请链接
     */
    private String buildInviteFriendsUrl() {
        // Reads the stored registration code under key REG_CODE in store REG_CODE_NAME. When
        // nothing is stored, the regCode parameter ends up with no value.
        String inviteCode = SharedPrefsUtil.getString(activity, "REG_CODE_NAME", "REG_CODE", "");
        // Example: account id 1001 and code AB give the query
        // showAccountId=1001&resetQRCodeTime=0&inviteType=1&regCode=AB after the friends page
        // path. The parts are appended exactly as read.
        String inviteUrl = AppUrls.WEB_HOST_BASE + "/fanrenlian/invite-friends/friends.html?showAccountId=" + AccountManager.getInstance().getAccountId() + "&resetQRCodeTime=0&inviteType=1&regCode=" + inviteCode;
        return inviteUrl;
    }


    /**
     * 生成带邀请码的粉丝邀请链接
     */
    private String buildInviteFansUrl() {
        String inviteCode = SharedPrefsUtil.getString(activity, "REG_CODE_NAME", "REG_CODE", "");
        // Same construction as buildInviteFriendsUrl, but it targets fans.html with inviteType=2.
        // Only the fans WeChat button uses it.
        String inviteUrl = AppUrls.WEB_HOST_BASE + "/fanrenlian/invite-friends/fans.html?showAccountId=" + AccountManager.getInstance().getAccountId() + "&resetQRCodeTime=0&inviteType=2&regCode=" + inviteCode;
        return inviteUrl;
    }


    /**
     * 搜索框
     */
    private void setupSearchEntry() {
        // The view with id editText acts only as a tap target here. Tapping it opens
        // SearchFriendFansActivity through the animated launcher.
        TextView tvSearch = (TextView) findView(R.id.editText);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity,SearchFriendFansActivity.class);
                ActivityLauncher.startActivityWithAnim(activity, it);
            }
        });
    }

    @Override
    protected int getLayoutId2(){
        return R.layout.act_calendar_add_friend_fans;
    }

    @Override
    protected void initViews(View view) {
        // Created before any listener because the local-contacts click handler below calls
        // showAuthDialog on it.
        contactPermission = new ContactsAuthHelper(activity);
        // Together these three calls make the root hold focus when the screen opens, so no child
        // view such as the search entry starts out focused.
        view.setFocusable(true);//设置Activity界面获取焦点
        view.setFocusableInTouchMode(true);//设置rootView可获取焦点
        view.requestFocus();//请求rootView获得焦点
        findView(R.id.select_local_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both outcomes of the permission dialog open GroupLocalContactActivity, so the
                // screen is reached whether access is granted or refused.
                contactPermission.showAuthDialog(new ContactsAuthHelper.AuthCallback() {
                    @Override
                    public void onAllow() {
                        ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, GroupLocalContactActivity.class));
                    }

                    @Override
                    public void onDeny() {
                        ActivityLauncher.startActivityWithAnim(activity, new Intent(activity, GroupLocalContactActivity.class));
                    }
                });
            }

        });

        findView(R.id.rl_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // smsto: with no number opens the SMS composer without a recipient; the user picks
                // one, and sms_body prefills a fixed friend invitation.
                Uri uri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", "【友接接】你的好友想邀请你加入友接接，点击“invite.example”可加入成为好友，一起玩转友接接。");
                startActivity(intent);
            }
        });

        findView(R.id.rl_note_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                // The fan invitation embeds the user name and numeric account id, then appends the
                // invite_friend_note_content string resource.
                String txt = "【友接接】"+AccountManager.getInstance().getUserName() + "正在使用友接接，邀请你成为粉丝好友，搜索我的粉丝好友ID："+AccountManager.getInstance().getAccountId()+"就可以找到我。";
                txt += activity.getString(R.string.invite_friend_note_content);
                intent.putExtra("sms_body", txt);
                startActivity(intent);
            }
        });

        // 通讯录
        View selectLocalContact = findViewById(R.id.select_local_contact_new);
        selectLocalContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike select_local_contact above, this entry skips the permission dialog and
                // goes straight to SocialActivityLauncher.openInviteLocalContacts.
                SocialActivityLauncher.openInviteLocalContacts(activity);
            }
        });

        // The friend and fan QR entries, and the my-ID QR image further down, all open the same
        // scanner through WidgetUtil.openQrScanner.
        findView(R.id.qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtil.openQrScanner(activity);
            }
        });
        findView(R.id.qrcode_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetUtil.openQrScanner(activity);
            }
        });
        // 面对面建群
        View faceToFaceCreateGroupFrame = findViewById(R.id.face_to_face_create_group_frame);
        faceToFaceCreateGroupFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(activity, FaceToFaceCreateGroupAct.class);
                ActivityLauncher.startActivityWithAnim(activity, it);
            }
        });

        // WX邀请
        View faceToFaceCreateGroupFrameWx = findViewById(R.id.face_to_face_create_group_frame_wx);
        faceToFaceCreateGroupFrameWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills every share field for a friend invite. Type 82 is also used by the fans
                // button.
                shareContent.setTitle(AccountManager.getInstance().getUserName()+"邀请你成为好友");
                shareContent.setContent("我正在使用友接接，搜索我的友接接号，加我为好友");
                shareContent.setPicUrl(AccountManager.getInstance().getLogo());
                shareContent.setWxUrl(buildInviteFriendsUrl());
                shareContent.setType(82);
                // The platform is set, and the share made, only when WeChat is installed.
                // Otherwise a toast asks the user to install it.
                if (AppInstallChecker.isWechatInstalled(activity)) {
                    shareContent.setPlatform("Wechat");
                    // The same analytics event name is logged for both the friend share and the
                    // fan share.
                    Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChat");
                    if (shareContent != null && StringUtil.isNotEmpty(shareContent.getPlatform())) {
                        ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);
                    }
                } else {
                    Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // WX粉丝邀请
        View faceToFaceCreateGroupFrameFWx = findViewById(R.id.face_to_face_create_group_frame_wx_fans);
        faceToFaceCreateGroupFrameFWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the friend share handler and differs only in title, content and the fans
                // invite URL.
                shareContent.setTitle(AccountManager.getInstance().getUserName()+"邀请你成为粉丝好友");
                shareContent.setContent("我正在使用友接接，搜索我的粉丝好友id，加我为粉丝好友");
                shareContent.setPicUrl(AccountManager.getInstance().getLogo());
                shareContent.setWxUrl(buildInviteFansUrl());
                shareContent.setType(82);
                if (AppInstallChecker.isWechatInstalled(activity)) {
                    shareContent.setPlatform("Wechat");
                    Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChat");
                    if (shareContent != null && StringUtil.isNotEmpty(shareContent.getPlatform())) {
                        ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);
                    }
                } else {
                    Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                }
            }
        });

        qrCodeImg = (ImageView) findView(R.id.qrcode_img);
        myId = (TextView) findView(R.id.my_id);
        myQrCode = (ImageView) findView(R.id.iv_my_qrcode);

        myIdFans = (TextView) findView(R.id.my_id_fans);
        myQrCodeFans = (ImageView) findView(R.id.iv_my_qrcode_fans);


        String userId = AccountManager.getInstance().getAccountId() + "";
        StringUtil.isNotEmpty("" + userId);
        StringUtil.isNotEmpty(AccountManager.getInstance().getCurrentContact().getSocialId());
        // The displayed ID is the social id of getCurrentContact, not the numeric account id used
        // in the invite URLs and the fan SMS.
        myId.setText("我的友接接号：" + AccountManager.getInstance().getCurrentContact().getSocialId());

        myQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WidgetUtil.openQrScanner(activity);
            }
        });

        // The fan QR image opens GroupMyQRCodeAct with extra from=2, while the friend QR image
        // above opens the scanner instead.
        myQrCodeFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GroupAddFriendFansActivity.this, GroupMyQRCodeAct.class);
                i.putExtra("from", 2);
                startActivity(i);
            }
        });

        showQrCode();
        setupSearchEntry();

        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitleAndVisibility("添加好友", true, false, false);
        // Back is the only top bar action with an effect, and it simply closes this screen.
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onRightClick(View view) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

}
