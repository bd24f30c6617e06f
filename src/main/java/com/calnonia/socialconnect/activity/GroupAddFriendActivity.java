/*
 * Screen for adding friends to the current account. initViews connects each entry to its target:
 * invite-code list, account search, local contacts behind an access dialog, the QR scanner,
 * face-to-face group creation, SMS and WeChat invitations, and GroupMyQRCodeAct from the QR image.
 * Where an id is shown or sent as text, the social id is used when it is not blank and the numeric
 * account id is the fallback. The rendered QR code and the WeChat link always use the account id.
 * The top bar is set up last.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import account.AccountManager;
import analytics.Analytics;
import app.share.ShareHelper;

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
import com.calnonia.util.StringUtil;

import install.AppInstallChecker;

public class GroupAddFriendActivity extends AbsBaseActivity {


    private Topbar topbar;
    private ImageView qrCodeImage;
    private ContactsAuthHelper contactHelper;
    private TextView myIdText;
    /**
     * A single instance is reused by every WeChat click, and each click overwrites all the fields
     * it uses before sharing.
     */
    private ShareContent shareContent = new ShareContent();

    private TextView desText1;
    private TextView desText2;
    private ImageView myQrCodeImage;//我的二维码


    @Override
    protected int getLayoutId2() {
        return R.layout.act_calendar_add_friend;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 显示二维码
     */
    private void showQrCode() {
        // Encodes the numeric account id even when a social id exists, at 200 dp converted to
        // pixels.
        Bitmap qrCode = CaptureActivityDeprecated.createQrCode(AccountManager.getInstance().getAccountId(), DensityUtil.dpToPx(activity, 200), false);
        qrCodeImage.setImageBitmap(qrCode);
    }

    private void initSearchEntry() {
        // Only a click listener is added here; the view's text comes from the layout.
        View entryTxt = findView(R.id.editText);
        entryTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchAccountActivity.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
    }

    @Override
    protected void initViews(View savedInstanceState) {
        contactHelper = new ContactsAuthHelper(activity);
        // The parameter is a View here; making it focusable in touch mode and requesting focus
        // gives it the initial focus.
        savedInstanceState.setFocusable(true);
        savedInstanceState.setFocusableInTouchMode(true);
        savedInstanceState.requestFocus();
        findViewById(R.id.invite_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SocialActivityLauncher.openInviteCodeList(activity);
            }
        });
        findView(R.id.select_local_contact).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Allow and deny both open GroupLocalContactActivity, so the user's answer does
                // not change which screen opens.
                contactHelper.showAuthDialog(new ContactsAuthHelper.AuthCallback() {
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

        findView(R.id.qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the scanner through WidgetUtil; no analytics event is sent from this
                // click.
                WidgetUtil.openQrScanner(activity);
            }
        });
        findViewById(R.id.face_to_face_create_group_frame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FaceToFaceCreateGroupAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        findViewById(R.id.face_to_face_create_group_frame_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent.setTitle(AccountManager.getInstance().getUserName() + "邀请你成为好友");
                shareContent.setContent("我正在使用友接接，搜索我的好友id，加我为好友");
                shareContent.setPicUrl(AccountManager.getInstance().getLogo());
                // The link always carries the numeric account id, e.g. account 42 gives
                // "...friends.html?showAccountId=42", even when a social id exists.
                shareContent.setWxUrl("http://share.example/invite-friends/friends.html" + "?showAccountId=" + AccountManager.getInstance().getAccountId());
                shareContent.setType(82);
                // Without WeChat installed nothing is shared and only a toast is shown.
                if (AppInstallChecker.isWechatInstalled(activity)) {
                    shareContent.setPlatform("Wechat");
                    Analytics.getInstance().onEvent_Deprecated("clk_mine_QRCode_shareWeChat");
                    if (shareContent != null
                            && StringUtil.isNotBlank(shareContent.getPlatform())) {
                        ShareHelper.share(activity, shareContent.getPlatform(), false, shareContent);

                    }
                } else {
                    Toast.makeText(activity, "请先安装微信~", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findView(R.id.rl_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri smsToUri = Uri.parse("smsto:");
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                // The social id is read from getCurrentUser. A social id "abc" yields
                // "...好友ID：abc就可以找到我。", and a blank one puts the account id in its place.
                String socialId = AccountManager.getInstance().getCurrentUser().getSocialId();
                String smsContent = "【友接接】" + AccountManager.getInstance().getUserName()
                        + "正在使用友接接，邀请你成为好友，搜索我的好友ID："
                        + (StringUtil.isNotBlank(socialId) ? socialId : AccountManager.getInstance().getAccountId()) + "就可以找到我。";
                mIntent.putExtra("sms_body", smsContent + activity.getString(R.string.invite_friend_note_content));
                startActivity(mIntent);
            }
        });

        qrCodeImage = (ImageView) findView(R.id.qrcode_img);
        myIdText = (TextView) findView(R.id.my_id);
        myQrCodeImage = (ImageView) findView(R.id.iv_my_qrcode);

        desText1 = (TextView) findView(R.id.tv_add_friend_or_fans_des1);
        desText2 = (TextView) findView(R.id.tv_add_friend_or_fans_des2);
        desText1.setText("邀请微信好友成为好友");
        desText2.setText("邀请微信中的朋友成为好友");
        // The label reads the social id from getCurrentContact, while the SMS reads it from
        // getCurrentUser. Each falls back to the account id when blank, and the label prefix
        // switches between friend ID and social ID to match.
        if(StringUtil.isNotBlank(AccountManager.getInstance().getCurrentContact().getSocialId())) {
            myIdText.setText("我的好友ID：" + AccountManager.getInstance().getCurrentContact().getSocialId());
        }else {
            myIdText.setText("我的社交ID：" + AccountManager.getInstance().getAccountId());
        }
        myQrCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without a "from" extra, unlike the fans screen, which passes 2.
                startActivity(new Intent(activity, GroupMyQRCodeAct.class));
            }
        });
        // Runs after qrCodeImage is looked up above, because showQrCode writes into it.
        showQrCode();
        initSearchEntry();
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitleAndVisibility("添加好友", true, false, false);
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }

}
