/*
 * Screen for inviting people to become fans of the current account. initViews connects each entry
 * to its own target: the search label opens SearchAccountFansActivity, the scan entry opens the QR
 * scanner, the SMS row opens the messaging app with a prepared invitation, the WeChat row shares
 * an invitation link, and the QR image opens GroupMyQRCodeAct. The local-contact and face-to-face
 * entries get click handlers but are hidden. The screen also renders the account's QR code and id
 * line, and sets up the top bar last.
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
import com.calnonia.socialconnect.util.ContactSyncHelper;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ContactsAuthHelper;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;

import install.AppInstallChecker;

/**
 * 添加粉丝好友
 */
public class GroupAddFansActivity extends AbsBaseActivity {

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
        return R.layout.act_calendar_add_fans;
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
        // The QR code encodes the account id at a size of 200 dp, converted to pixels for the
        // current screen density.
        Bitmap qrCode = CaptureActivityDeprecated.createQrCode(AccountManager.getInstance().getAccountId(), DensityUtil.dpToPx(activity, 200), false);
        qrCodeImage.setImageBitmap(qrCode);
    }

    private void initSearchEntry() {
        TextView entryTxt = (TextView) findView(R.id.editText);
        // Shows a fixed label and serves as a tap target that opens the fans search screen.
        entryTxt.setText("社交ID");
        entryTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchAccountFansActivity.class);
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
        View localContactView = findView(R.id.select_local_contact);
        // Hidden on this screen, though the click handler below is still attached.
        localContactView.setVisibility(View.GONE);
        localContactView.setOnClickListener(new View.OnClickListener() {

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
                // The click is recorded for analytics before the scanner opens.
                Analytics.getInstance().onEvent(activity, "clk_qrcode_scanner");
                ContactSyncHelper.openQrScanner(activity);
            }
        });
        View face_to_face_create_group_frame = findViewById(R.id.face_to_face_create_group_frame);
        // Hidden like the local-contact entry, with its handler still attached.
        face_to_face_create_group_frame.setVisibility(View.GONE);
        face_to_face_create_group_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, FaceToFaceCreateGroupAct.class);
                ActivityLauncher.startActivityWithAnim(activity, intent);
            }
        });
        findView(R.id.rl_note_fans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An smsto: URI with no number opens the messaging app without a recipient, so the
                // user picks one there.
                Uri smsToUri = Uri.parse("smsto:");
                Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                // The body carries the user name and the numeric account id, and the
                // invite_friend_note_content string is appended after it.
                String smsContent = "【友接接】" + AccountManager.getInstance().getUserName()
                        + "正在使用友接接，邀请你成为粉丝好友，搜索我的粉丝好友ID："
                        + AccountManager.getInstance().getAccountId() + "就可以找到我。";
                mIntent.putExtra("sms_body", smsContent + activity.getString(R.string.invite_friend_note_content));
                startActivity(mIntent);
            }
        });
        findViewById(R.id.face_to_face_create_group_frame_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent.setTitle(AccountManager.getInstance().getUserName() + "邀请你成为粉丝好友");
                shareContent.setContent("我正在使用友接接，搜索我的粉丝好友id，加我为粉丝好友");
                shareContent.setPicUrl(AccountManager.getInstance().getLogo());
                // The link is the fixed page URL with the account id as the showAccountId query
                // parameter, so account 42 gives "...fans.html?showAccountId=42".
                shareContent.setWxUrl("http://share.example/invite-friends/fans.html" + "?showAccountId=" + AccountManager.getInstance().getAccountId());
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
        qrCodeImage = (ImageView) findView(R.id.qrcode_img);
        myIdText = (TextView) findView(R.id.my_id);
        myQrCodeImage = (ImageView) findView(R.id.iv_my_qrcode);

        desText1=(TextView)findView(R.id.tv_add_friend_or_fans_des1);
        desText2=(TextView)findView(R.id.tv_add_friend_or_fans_des2);
        desText1.setText("邀请微信好友成为粉丝好友");
        desText2.setText("邀请微信中的朋友成为粉丝好友");
        // The check uses the current contact's account id, while the text shows AccountManager's
        // account id. When the check fails, the view keeps its layout text.
        if (AccountManager.getInstance().getCurrentContact().getAccountId()!=0) {
            myIdText.setText("我的社交ID：" + AccountManager.getInstance().getAccountId());
        }

        myQrCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GroupAddFansActivity.this, GroupMyQRCodeAct.class);
                // GroupMyQRCodeAct gets the "from" extra of 2 here; the add-friend screen opens it
                // without this extra.
                intent.putExtra("from", 2);
                startActivity(intent);
            }
        });
        // Runs after qrCodeImage is looked up above, because showQrCode writes into it.
        showQrCode();
        initSearchEntry();
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitleAndVisibility("添加粉丝好友", true, false, false);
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
