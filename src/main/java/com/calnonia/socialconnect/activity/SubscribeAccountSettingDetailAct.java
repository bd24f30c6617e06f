/*
 * Shows and edits the settings of one publishing account whose id comes from the launching intent.
 * Each resume fetches the model again from EntityCacheController, binds the views and setting
 * bars, and then asks for the linked WeChat official account. Switches and rows call
 * ContactHelper, and only a successful reply changes the cached model, schedules a cache save and
 * adjusts a bar's tail text. The sticky-on-top switch writes the local conversation row instead.
 * The description editor hands its text back through onActivityResult, which sends the full home
 * info to the server.
 */
package com.calnonia.socialconnect.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.Analytics;
import logging.Logger;

import com.calnonia.core.model.AbsModel;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.im.ConversationUris;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.socialconnect.util.parsehtml.website.WeChatOfficialAccount;
import com.calnonia.socialconnect.view.CusSubscribeAccountLogoCover;
import com.calnonia.socialconnect.view.InputTextDialog;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 类名：SubscribeAccountSettingDetailAct
 * 描述：发布号设置
 */
public class SubscribeAccountSettingDetailAct extends AbsBaseActivity implements View.OnClickListener, CusSettingBar.CheckChangeListener {
    /**
     * Set from the intent extras; it is the key for the cache fetch and for several ContactHelper
     * calls and child screens.
     */
    private long homeId;
    /**
     * Null until the first onModel callback arrives; the click handlers and check listeners that
     * read it need that fetch to have completed.
     */
    private VirtualHomeInfo homeInfo;
    private TextView subscriberNumText;
    private TextView subscribeGroupText;
    private TextView descText;
    private CusSettingBar stickyOnTopBar;// 置顶聊天
    private CusSettingBar avoidDisturbBar;// 避免打扰
    private CusSettingBar notInSearchBar;// 不在列表搜索中
    private CusSettingBar passwordBar;// 使用口令获取
    private CusSettingBar wechatBindBar;// 公众号绑定
    private CusSettingBar fansGroupBar;// 激活粉丝群
    /**
     * Stays null until loadWeChatAccount succeeds, which is why the bind-row click checks for null
     * before reading it.
     */
    private WeChatOfficialAccount officialAccount;

    /**
     * Binds the bars that depend on account flags. A recommend flag of -1 (hidden from search)
     * shows the private badge and checks the not-in-search switch. The password bar's tail text
     * shows only whether a keyword exists, and a chat flag of 1 checks the fans-group switch.
     */
    private void initSettingBars() {
        ImageView privatePic = (ImageView) findViewById(R.id.privateSubscribeAccount);
        notInSearchBar = (CusSettingBar) findViewById(R.id.notShowInSearchList);
        notInSearchBar.setCheckBoxStateChangeListener(this);
        if (homeInfo.getRecommendFlag() == -1) {
            privatePic.setVisibility(View.VISIBLE);
            notInSearchBar.setCheckBoxState(true);
        } else {
            privatePic.setVisibility(View.GONE);
            notInSearchBar.setCheckBoxState(false);
        }

        passwordBar = (CusSettingBar) findViewById(R.id.privatePassword);
        passwordBar.setOnClickListener(this);
        if (StringUtil.isNotEmpty(homeInfo.getKeywords())) {
            passwordBar.setTailText("已设置");
        } else {
            passwordBar.setTailText("未设置");
        }

        wechatBindBar = (CusSettingBar) findViewById(R.id.bindWeChatOA);
        wechatBindBar.setOnClickListener(this);
        // A placeholder that stays until loadWeChatAccount replaces it.
        wechatBindBar.setTailText("加载中...");

        fansGroupBar = (CusSettingBar) findViewById(R.id.activateFansGroup);
        fansGroupBar.setCheckBoxState(homeInfo.getChatFlag() == 1);
        fansGroupBar.setCheckBoxStateChangeListener(this);
    }

    /**
     * Runs on every resume, so edits made in child screens show up when the user comes back. Only
     * onModel acts, replacing homeInfo and rebinding everything; the other callbacks do nothing.
     */
    private void loadHomeInfo() {
        EntityCacheController.getInstance().fetchModel(VirtualHomeInfo.class, homeId, true, new EntityCacheController.EntityCallback() {

            @Override
            public void onModelUpdated(AbsModel homeInfo) {

            }

            @Override
            public void onModel(AbsModel homeinfo, boolean isFromCache, JSONObject obj) {
                SubscribeAccountSettingDetailAct.this.homeInfo = (VirtualHomeInfo) homeinfo;
                bindHomeInfoViews();
                // the official account's tail text lives in the setting bars bound just above
                loadWeChatAccount();
            }

            @Override
            public void onError(String errormsg) {

            }

            @Override
            public void onEmpty() {

            }
        });
    }

    /**
     * Fills the header and the two switch bars from homeInfo, then calls initSettingBars, and
     * finally chooses between the owner area and the unsubscribe button.
     */
    private void bindHomeInfoViews() {
        CusSubscribeAccountLogoCover cover = (CusSubscribeAccountLogoCover) findViewById(R.id.subscribe_account_logo);
        cover.setDate(ImageUrlUtil.getCoverUrl(homeInfo.getLogo()));
        ((TextView) findViewById(R.id.orgName)).setText(homeInfo.getName());
        descText = (TextView) findViewById(R.id.desc);
        descText.setText(homeInfo.getDesDisplay());
        subscribeGroupText = (TextView) findViewById(R.id.subscribeGroup);
        subscribeGroupText.setText(String.format("(%d)", homeInfo.getBeSubscribedNum()));
        subscriberNumText = (TextView) findViewById(R.id.subscriberNum);
        // The shown count is one less than the guest count, floored at zero: a guest count of 5
        // shows "(4)", and 0 shows "(0)".
        subscriberNumText.setText(String.format("(%d)", homeInfo.getGuestNum() > 0 ? homeInfo.getGuestNum() - 1 : 0));
        stickyOnTopBar = (CusSettingBar) findViewById(R.id.stickyOnTop);
        if (homeInfo.getImTopFlag() == 0) {
            stickyOnTopBar.setCheckBoxState(false);
        } else {
            stickyOnTopBar.setCheckBoxState(true);
        }
        stickyOnTopBar.setCheckBoxStateChangeListener(this);

        avoidDisturbBar = (CusSettingBar) findViewById(R.id.msg_avoid_disturb);
        avoidDisturbBar.setCheckBoxState(homeInfo.isMute());
        avoidDisturbBar.setCheckBoxStateChangeListener(this);

        this.initSettingBars();

        View div = findViewById(R.id.rl_subscribe);
        View cancl = findViewById(R.id.rc_cancel_follow);
        // The creator sees the rl_subscribe area and never the unsubscribe button. Anyone else
        // gets the unsubscribe button, with its click listener, only while the join flag is 1.
        if (homeInfo.getCreator().getAccountId() == GroupApplication.getInstance().getAccountId()) {
            div.setVisibility(View.VISIBLE);
            cancl.setVisibility(View.GONE);
        } else {
            div.setVisibility(View.GONE);
            //非创建者且已订阅时显示取消订阅按钮
            if (homeInfo.getJoinFlag() == 1) {
                cancl.setVisibility(View.VISIBLE);
                cancl.setOnClickListener(this);
            } else {
                cancl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * An empty password clears the subscription keyword. Only on success does the bar text change,
     * the model keyword get replaced and a cache save get scheduled; failure just logs, leaving
     * the bar and model as they were.
     */
    private void updatePassword(final String password) {
        ContactHelper.setSubscribeKeywords(homeInfo.getId(), password, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object requestTag, String errMsg) {
                Logger.error(errMsg);
            }

            @Override
            public void onSuccess(Object requestTag, JSONObject response) {
                if (StringUtil.isNotEmpty(password)) {
                    ToastUtil.showShort("成功设置订阅口令！");
                    passwordBar.setTailText("已设置");
                } else {
                    ToastUtil.showShort("成功取消订阅口令！");
                    passwordBar.setTailText("未设置");
                }
                homeInfo.setKeywords(password);
                EntityCacheController.scheduleSave();
            }
        });
    }

    /**
     * An account counts as linked only when its id is above 0 and its WeChat id is non-empty.
     * Among linked accounts, bind status 1 shows an under-review label, status 2 shows the WeChat
     * name, and anything else shows blank text.
     */
    private void loadWeChatAccount() {
        ContactHelper.getWeChatOfficialAccount(homeId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object requestTag, String errMsg) {
                showError(errMsg);
            }

            @Override
            public void onSuccess(Object requestTag, JSONObject response) {
                officialAccount = (new WeChatOfficialAccount(response));
                if (officialAccount.getId() > 0 && StringUtil.isNotEmpty(officialAccount.getWxId())) {
                    if (officialAccount.getBindStatus() == 1) {
                        wechatBindBar.setTailText("审核中");
                    } else if (officialAccount.getBindStatus() == 2) {
                        wechatBindBar.setTailText(officialAccount.getWxName());
                    } else {
                        wechatBindBar.setTailText("");
                    }
                } else {
                    wechatBindBar.setTailText("");
                }
            }
        });
    }

    /**
     * On success it clears the join flag, schedules a cache save, and posts two Intent objects on
     * the EventBus default bus so listeners there can refresh, then closes this screen.
     */
    private void cancelFollow() {
        ContactHelper.cancelSubscribe(homeInfo.getId(), new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object requestTag, String errMsg) {
                Logger.error(errMsg);
            }

            @Override
            public void onSuccess(Object requestTag, JSONObject response) {
                homeInfo.setJoinFlag(0);
                EntityCacheController.scheduleSave();
                Logger.info("已取消订阅");
                EventBus.getDefault().post(new Intent("com.calnonia.help.action.INTENT_ACTION_UPDATE_MSG_WIDGET"));
                EventBus.getDefault().post(new Intent("GroupSubscribeAccountFragment_INTENT_ACTION_REFRESH_PAGE"));
                finish();
            }
        });
    }

    /**
     * @param recommendFlag 0 默认即可发布号出现在搜索结果中；-1：不出现在搜索结果中
     */
    private void updateRecommendFlag(final int recommendFlag) {
        // The model and cache are updated after any successful reply, but the confirmation toast
        // appears only when the account was hidden from search (-1).
        ContactHelper.setRecommendFlag(homeInfo.getId(), recommendFlag, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object requestTag, String errMsg) {
                Logger.error(errMsg);
            }

            @Override
            public void onSuccess(Object requestTag, JSONObject response) {
                homeInfo.setRecommendFlag(recommendFlag);
                EntityCacheController.scheduleSave();
                if (recommendFlag == -1) {
                    ToastUtil.showShort("设置成功！");
                }
            }
        });
    }

    /**
     * Registers clicks for the four always-present rows; the bars that depend on homeInfo are
     * wired later, in bindHomeInfoViews.
     */
    @Override
    protected void initViews(View view) {
        Topbar bar = (Topbar) findViewById(R.id.topbar);
        bar.setTitleAndRightListener("发布号详情页", 0, null);
        bar.setmListener(new Topbar.TopbarListener() {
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

        findViewById(R.id.rl_subscribeGroup).setOnClickListener(this);
        findViewById(R.id.rl_subscriberNum).setOnClickListener(this);
        findViewById(R.id.ll_info).setOnClickListener(this);
        findViewById(R.id.rl_intro).setOnClickListener(this);
    }

    /**
     * Changes no server state: it sets the "type" column to 1 or 0 on local conversation rows
     * matching the current account id and this account's id as imgroupid, with both passed as
     * strings. The analytics event fires only when pinning is turned on.
     */
    protected void updateStickyOnTop(boolean chatTopFlag) {
        if (chatTopFlag) {
            Analytics.getInstance().onEvent_Deprecated("clk_friend_settings_top");
        }
        String[] sa = new String[]{GroupApplication.getInstance().getAccountId() + "", homeInfo.getId() + ""};
        ContentValues values = new ContentValues();
        values.put("type", chatTopFlag ? 1 : 0);
        activity.getContentResolver().update(ConversationUris.getConversationUri(activity), values,
                "accountid =? and (imgroupid =? )", sa);
    }

    /**
     * Routes by which bar instance fired. Do-not-disturb sends message flag 3 when checked and 1
     * otherwise, and updates the widget flag only on success. Not-in-search reads the bar's own
     * state and maps checked to -1 and unchecked to 0. Fans-group sends chat flag 1 or 0 and
     * stores it only on success. Failures in these calls are ignored.
     */
    @Override
    public void onCheckChanged(CusSettingBar bar, SwitchButton switchButton, boolean isChecked) {
        if (bar == stickyOnTopBar) {
            updateStickyOnTop(isChecked);
        } else if (bar == avoidDisturbBar) {
            ContactHelper.setMessageFlag(homeInfo.getId(), isChecked ? 3 : 1, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object requestTag, String errMsg) {
                }

                @Override
                public void onSuccess(Object requestTag, JSONObject response) {
                    WidgetUtil.toggleHomeFlag(homeInfo, isChecked);
                }
            });
        } else if (bar == notInSearchBar) {
            updateRecommendFlag(notInSearchBar.getCheckBoxState() ? -1 : 0);
        } else if (bar == fansGroupBar) {
            ContactHelper.setChatFlag(homeId, isChecked ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onFailure(Object requestTag, String errMsg) {
                }

                @Override
                public void onSuccess(Object requestTag, JSONObject response) {
                    homeInfo.setChatFlag(isChecked ? 1 : 0);
                    EntityCacheController.scheduleSave();
                }
            });

        }
    }

    @Override
    /**
     * 读取跳转页面传递过来的值
     */
    protected void readIntentExtras(Bundle bundle) {
        super.readIntentExtras(bundle);
        if (bundle != null) {
            this.homeId = bundle.getLong("BUNDLE_KEY_ORGANIZATION_ID", 0);
            if (this.homeId == 0) {
                Logger.error("发布号加载失败");
                this.forceFinish();
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_subscribe_account_setting_detail;
    }

    /**
     * Request code 18 matches the one the description row uses to start its editor. The returned
     * "return_value" text goes into the model and the view at once. The whole home info, with the
     * new description, is then sent with a null callback, so the outcome is not observed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 18) {
            if (data != null) {
                String s = data.getStringExtra("return_value");
                homeInfo.setDes(s);
                descText.setText(s);
                ContactHelper.updateHomeInfo(homeInfo.getId(), homeInfo.getName(), homeInfo.getDes(), homeInfo.getKeywords(),
                        homeInfo.getType(), homeInfo.getLogo(), homeInfo.getColor(), homeInfo.getBackground(),
                        homeInfo.getSuffixType(), homeInfo.getPrivacy(), null);
            }
        }
    }

    /**
     * The group and member list rows pass homeId under BUNDLE_KEY_HOME_ID, while the info and
     * intro editors receive the homeInfo object itself; only the intro editor is started for a
     * result.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_subscribeGroup:
                intent = new Intent(activity, SubscribeAccountSettingSubGroupListAct.class);
                intent.putExtra("BUNDLE_KEY_HOME_ID", homeId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
                break;
            case R.id.rl_subscriberNum:
                intent = new Intent(activity,
                        SubscribeAccountSettingSubMemberListAct.class);
                intent.putExtra("BUNDLE_KEY_HOME_ID", homeId);
                ActivityLauncher.startActivityWithAnim(activity, intent);
                break;
            case R.id.ll_info:
                intent = new Intent(activity, SubscribeAccountOrGroupModifyInfo.class);
                intent.putExtra("INTENT_HOMEINFO_ID", homeInfo);
                intent.putExtra("INTENT_HOMEINFO_TYPE", 1);
                startActivity(intent);
                break;
            case R.id.rl_intro:
                intent = new Intent(activity, SubscribeAccountOrGroupEditDescAct.class);
                intent.putExtra("INTENT_HOMEINFO", homeInfo);
                intent.putExtra("INTENT_HOMEINFO_TYPE", 1);
                startActivityForResult(intent, 18);
                break;
            case R.id.bindWeChatOA:
                // This is the same linked-account test as in loadWeChatAccount: a linked account
                // opens the status screen with the account object, and anything else opens the
                // bind screen with only the id.
                if (officialAccount != null && officialAccount.getId() > 0 && StringUtil.isNotEmpty(officialAccount.getWxId())) {
                    intent = new Intent(activity, BindWeChatOfficialAccountStatusAct.class);
                    intent.putExtra("BUNDLE_KEY_HOMEID", homeId);
                    intent.putExtra("BUNDLE_KEY_WECHAT", officialAccount);
                } else {
                    intent = new Intent(activity, BindWeChatOfficialAccountAct.class);
                    intent.putExtra("BUNDLE_KEY_HOME_ID", homeId);
                }
                startActivity(intent);
                break;
            case R.id.privatePassword:
                // The dialog accepts only the listed letters and digits, and starts out with the
                // current keyword or with empty text.
                new InputTextDialog.InputTextDialogBuilder(this)
                        .setTitle("设置订阅口令")
                        .setCancelable(true)
                        .setHint("请输入申请口令")
                        .setText(StringUtil.isNotEmpty(homeInfo.getKeywords()) ? homeInfo.getKeywords() : "")
                        .setDigitsInput(true, "0123456789abcdefjhigklmnopqrstuvwxyzABCDEFJHIGKLMNOPQRSTUVWXYZ")
                        .setButton("完成", new InputTextDialog.InputTextDialogBuilder.InputTextConfirmListener() {
                            @Override
                            public void onConfirm(DialogInterface dialog, View which, EditText editText) {
                                String ar = editText.getText().toString();
                                // Confirming a non-empty value that differs from the current
                                // keyword sets it. Anything else clears it: with keyword "abc",
                                // confirming "abc" or an empty field both call updatePassword("").
                                if (StringUtil.isNotEmpty(ar) && !homeInfo.getKeywords().equals(ar)) {
                                    updatePassword(ar);
                                } else {
                                    updatePassword("");
                                }
                            }
                        })
                        .create()
                        .show();
                break;
            case R.id.rc_cancel_follow:
                cancelFollow();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded here rather than once at creation so returning from the info, description or
        // bind screens shows fresh data.
        this.loadHomeInfo();
    }
}
