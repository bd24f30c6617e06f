/*
 * Splash screen that waits at least 500 ms and then either goes straight on or asks for a
 * promotional image. If that image loads, it stays up for 3 s and can be skipped or tapped to
 * carry its link onward. Every path (timeout, skip, ad tap, request or image failure) ends in
 * proceed(), which runs only once and then calls decideNextPage. decideNextPage opens the main
 * screen for a logged-in or previously consenting user. Otherwise it shows the agreement dialog,
 * whose answers lead to the login screen, to a second confirmation dialog, or to ending the
 * process.
 */
package com.calnonia.socialconnect.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.activity.DisplayUserPrivacyAgreementsAct;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.view.PrivacyDialog;
import com.calnonia.util.FileUtils;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.SettingsHolder;
import com.calnonia.util.StringUtil;

import org.json.JSONObject;

import app.account.LoginHandler;

import account.AccountManager;

public class PreLogin extends Activity {

    private static PrivacyDialog agreementDialog;

    private TextView countDownText;
    private ImageView adImage;
    private Handler handler = new Handler();
    private long adShowTime;
    private long startTime;
    private View countDownFrame;
    private ImageView preLoginLayout;
    /**
     * Stays true until the first proceed() call and every later call returns at once, so the
     * timeout, skip frame, ad tap and failure callbacks can all call proceed() while only one
     * navigation is scheduled.
     */
    private boolean navigationPending = true;

    /**
     * Fallback posted for 3000 ms by loadAd() and removed once an ad bitmap is shown, so a slow or
     * silent ad request still ends the splash.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            proceed();
        }
    };

    /**
     * Polls every 50 ms after an ad is shown and calls proceed() once 3000 ms have passed since
     * adShowTime; e.g. shown at t=10000, it proceeds at the first poll at or after t=13000.
     */
    private Runnable skipCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            long current = System.currentTimeMillis();
            if ((current - adShowTime) >= 3000) {
                countDownText.setText("跳过");
                proceed();
            } else {
                countDownText.setText("跳过");
                handler.postDelayed(this, 50);
            }
        }

    };

    /**
     * Passes the intent, which may carry the ad_url extra, to LoginHandler.enterMainAct and
     * finishes this screen so back does not return to the splash.
     */
    private void startMain(Intent intent) {
        LoginHandler.enterMainAct(this, intent);
        finish();
    }

    private void decideNextPage(Intent intent) {
        String testString = readString(this,
                "FIRST_INSTALL", "FIRST_INSTALL_KEY", "");
        // Skips the agreement when a stored account id is above zero or when the FIRST_INSTALL
        // preference holds the value written by an agree button; the empty default fails this
        // check, so a fresh install gets the dialog.
        if (AccountManager.getInstance().getAccountId() > 0 || (StringUtil.isNotBlank(testString) && testString.equals("FIRST_INSTALL"))) {
            startMain(intent);
        } else {
            showAgreementDialog(intent);
        }
    }

    private void proceed() {
        if (!navigationPending) {
            return;
        }
        navigationPending = false;
        long current = System.currentTimeMillis();
        // Keeps the splash up at least 500 ms from onCreate: called at 200 ms it waits 300 ms
        // more; called at 3600 ms the delay is -3100 and the handler runs the task without
        // waiting.
        long delay = 500 - (current - startTime);
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // getIntent() is read when the task runs, so an ad_url extra
                                    // added by the ad tap is forwarded.
                                    decideNextPage(getIntent());
                                }
                            },
                delay);
    }

    private void loadAd() {
        // Armed before the request, so neither a hanging request nor a slow image download can
        // hold the splash much beyond 3 s.
        handler.postDelayed(timeoutRunnable, 3000);
        ContactHelper.requestStartAd(new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object tag, JSONObject data) {
                String img = data.optString("img");

                final String url = data.optString("url");

                // An empty img field means there is no ad to show, so navigation continues at
                // once.
                if (TextUtils.isEmpty(img)) {
                    proceed();
                    return;
                }

                ImageLoader.getInstance().preload(PreLogin.this, img, Integer.MIN_VALUE, Integer.MIN_VALUE, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        return showAd(resource, model, target, dataSource, isFirstResource);
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        proceed();
                        return false;
                    }

                    public boolean showAd(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Marks when the ad became visible; skipCountdownRunnable measures its
                        // 3000 ms display time from here, not from the request.
                        adShowTime = System.currentTimeMillis();
                        // The ad now controls timing, so the fallback is cancelled to stop it from
                        // cutting the ad short.
                        handler.removeCallbacks(timeoutRunnable);
                        handler.postDelayed(skipCountdownRunnable, 50);
                        adImage.setImageBitmap(resource);
                        countDownFrame.setVisibility(View.VISIBLE);
                        adImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores the ad link on the activity's own intent before
                                // proceed(), so decideNextPage later hands it to the main screen.
                                getIntent().putExtra("ad_url", url);
                                proceed();
                            }
                        });
                        // Returning false lets Glide go on with its normal handling of the loaded
                        // resource.
                        return false;
                    }
                });

            }

            @Override
            public void onFailure(Object tag, String info) {
                proceed();
            }
        });
    }

    /**
     * Writes synchronously with commit() and returns whether the write succeeded; the callers
     * ignore the result.
     */
    private boolean saveString(Context activity, String shareName, String key, String value) {
        SharedPreferences sp = activity.getSharedPreferences(shareName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Second dialog shown after the agreement is declined; its body comes from an asset text file
     * and is coloured over its whole length.
     */
    private void showCancelDialog(final Intent intent) {
        String text = FileUtils.readAssetAsString(this, "t_cancel_agreement.txt");
        SpannableStringBuilder title = new SpannableStringBuilder(text);
        ForegroundColorSpan titleFontColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.blackzi));
        title.setSpan(titleFontColorSpan, 0, text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder okStr = new SpannableStringBuilder("不同意");
        ForegroundColorSpan okColor = new ForegroundColorSpan(getResources().getColor(R.color.white));
        // Offsets 0 to 3 cover the whole three-character decline label.
        okStr.setSpan(okColor, 0, 3,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        final PrivacyDialog dialog = new PrivacyDialog(this, "温馨提示", title, "同意", okStr);

        dialog.show();
        // Not cancelable, so back or an outside tap cannot dismiss it without a choice.
        dialog.setCancelable(false);
        dialog.setActionListener(new PrivacyDialog.PrivacyActionListener() {
            @Override
            public void onDecline() {
                dialog.dismiss();
                // Declining the agreement terminates the app
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }

            @Override
            public void onAgree() {
                dialog.dismiss();
                // Stores the same flag as the first dialog, so later launches skip both dialogs;
                // this path then goes straight to the main screen rather than the login screen.
                saveString(PreLogin.this,
                        "FIRST_INSTALL", "FIRST_INSTALL_KEY", "FIRST_INSTALL");
                startMain(intent);
            }
        });
    }

    private void showAgreementDialog(final Intent intent) {

        final String tittle = "欢迎来到友接接！\n友接接重视与保障您的个人隐私。 \n您可以查看完整版《用户协议》和《隐私政策》\n以便了解我们收集、使用、共享 、存储信息的情况，以及对信息的保护措施，特向您说明如下：\n1、为了帮助您发现更多有趣的内容，会根据您的使用习惯推荐更好的内容。\n2、我们可能会申请位置权限，用于您发布信息时的位置显示。\n3、为了更好体验部分功能，您可以自行选择开启所需的权限。\n4、您可以灵活设置发布的可见范围和互动权限\n5、我们可能会申请相册（存储）权限，以实现设置、更换头像、完成应用升级、实现相关图片和小说的下载功能。\n6、未经您的同意，我们不会从第三方获取、共享或向其提供您的信息。\n7、为实现信息分享等目的所必需，我们可能会调用剪切板并使用与功能相关的最小必要信息（口令、链接、统计参数等）。\n\n您可以查询、更正、删除您的个人信息，我们也提供账号注销的渠道。\n如果您同意请点击下面按钮以接受我们的服务";

        // Locates the two bracketed titles in the body; each gets a colour span and a click span
        // over the same range, opening DisplayUserPrivacyAgreementsAct with PRIVACY_USER or
        // PRIVACY_PRI as the INTENT_PRIVACY_PARAMS extra.
        int startIndex = tittle.indexOf("《用户协议》");
        SpannableStringBuilder builder = new SpannableStringBuilder(tittle);
        ForegroundColorSpan color1 = new ForegroundColorSpan(getResources().getColor(R.color.public_txt_color_ec344d));

        builder.setSpan(color1,
                startIndex,
                //改颜色的最后一个index
                startIndex + ("《用户协议》").length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ClickableSpan onClic1Click = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(PreLogin.this, DisplayUserPrivacyAgreementsAct.class);
                i.putExtra("INTENT_PRIVACY_PARAMS", "PRIVACY_USER");
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super drops the default link styling, so the visible
                // colour comes only from the separate ForegroundColorSpan.
                ds.setUnderlineText(false);    //去除超链接的下划线
            }
        };

        builder.setSpan(onClic1Click,
                startIndex,
                //改颜色的最后一个index
                startIndex + ("《用户协议》").length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        int startIndex2 = tittle.indexOf("《隐私政策》");
        ForegroundColorSpan colorPol = new ForegroundColorSpan(getResources().getColor(R.color.public_txt_color_ec344d));

        builder.setSpan(colorPol,
                startIndex2,
                //改颜色的最后一个index
                startIndex2 + ("《隐私政策》").length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        ClickableSpan onPolClick = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(PreLogin.this, DisplayUserPrivacyAgreementsAct.class);
                i.putExtra("INTENT_PRIVACY_PARAMS", "PRIVACY_PRI");
                startActivity(i);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);    //去除超链接的下划线
            }
        };

        builder.setSpan(onPolClick,
                startIndex2,
                //改颜色的最后一个index
                startIndex2 + ("《隐私政策》").length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);


        SpannableStringBuilder okStr = new SpannableStringBuilder("不同意");
        ForegroundColorSpan okColor = new ForegroundColorSpan(getResources().getColor(R.color.white));
        okStr.setSpan(okColor, 0, 3,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // The dialog is static and is released when this activity is destroyed; it is only
        // created and shown while null, and the listener is rebound on every call so it
        // captures the current intent.
        if (agreementDialog == null) {
            agreementDialog = new PrivacyDialog(this, "用户协议和隐私条款提示", builder, "同意", okStr);
            agreementDialog.show();
        }
        agreementDialog.setCancelable(false);
        agreementDialog.setActionListener(new PrivacyDialog.PrivacyActionListener() {
            @Override
            public void onDecline() {
                agreementDialog.dismiss();
                // Passes the same intent on, so agreeing in the second dialog still reaches the
                // main screen.
                showCancelDialog(intent);
            }

            @Override
            public void onAgree() {
                agreementDialog.dismiss();
                saveString(PreLogin.this,
                        "FIRST_INSTALL", "FIRST_INSTALL_KEY", "FIRST_INSTALL");

                // Cleared on confirm, so the next call after acceptance builds a fresh
                // dialog.
                agreementDialog = null;
                // Agreeing in this first dialog opens the login screen, whereas agreeing in the
                // cancel dialog opens the main screen.
                WidgetUtil.openLogin(PreLogin.this);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and before any view is inflated.
        SettingsHolder.getInstance().setMode(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_pre_login);
        adImage = findViewById(R.id.ad_img);
        countDownFrame = findViewById(R.id.count_down_frame);
        countDownText = findViewById(R.id.count_down_text);
        // The frame is made visible in showAd; tapping it cancels both pending timers and proceeds
        // at once.
        countDownFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(skipCountdownRunnable);
                handler.removeCallbacks(timeoutRunnable);
                proceed();
            }
        });
        preLoginLayout = findViewById(R.id.ll_pre_login);

        // Reference point for the 500 ms minimum enforced in proceed().
        startTime = System.currentTimeMillis();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the first 500 ms, either goes straight on when ads are off or starts the
                // ad request.
                if (!AccountManager.getInstance().isShowAd()) {
                    proceed();
                } else {
                    loadAd();
                }
            }
        }, 500);

    }

    @Override
    protected void onDestroy() {
        // Dismissing and nulling the static dialog keeps the next showAgreementDialog call from
        // reusing a dialog tied to a destroyed activity.
        if (agreementDialog != null) {
            agreementDialog.dismiss();
            agreementDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Returns deValue when the key is absent from the named private preferences file.
     */
    public String readString(Context context, String share_name,
                             String key_name, String deValue) {
        SharedPreferences share = context.getSharedPreferences(share_name,
                Context.MODE_PRIVATE);
        return share.getString(key_name, deValue);
    }
}
