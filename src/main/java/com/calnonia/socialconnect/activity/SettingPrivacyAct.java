/*
 * Builds the privacy settings screen. It has a locally stored recommendation switch, a
 * check-from-home switch, a code row that is shown only while that switch is on, and rows that
 * open the limit-person screen or the blacklist screens. Switch changes arrive in onCheckChanged.
 * The recommendation switch is saved locally and announced as an intent on the event bus. The
 * check-from-home value is sent to the server, and only after the server succeeds is it saved
 * locally and redrawn. The code row's input dialog follows the same order: server first, then
 * local save, then a redraw through updateMobileText.
 */
package com.calnonia.socialconnect.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.calnonia.core.model.AccountInfo;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.InputDialog;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.EmojiFilter;
import com.calnonia.util.KeyboardUtil2;
import app.constants.NotificationSettings;
import logging.Logger;
import account.AccountManager;

import org.json.JSONObject;

public class SettingPrivacyAct extends AbsBaseActivity implements View.OnClickListener, CusSettingBar.CheckChangeListener {
    private AccountInfo accountInfo;
    private CusSettingBar wayOfAddingMeBar;//添加我的方式
    private CusSettingBar checkFromHomeBar;//需要验证你才能加我为好友
    private CusSettingBar dontSeeWhoBar;
    private CusSettingBar dontSeeWhosMoreBar;
    private CusSettingBar notAllowSeeMeBar;
    private CusSettingBar notAllowSeeMyMoreBar;
    private CusSettingBar dontLetMyMoreSeeWhoBar;
    private CusSettingBar dontLetMyMoreSeeWhosMoreBar;
    private CusSettingBar notAllowWhosMoreSeeMeBar;
    private CusSettingBar notAllowWhosMoreSeeMyMoreBar;
    private CusSettingBar blackListBar;
    private CusSettingBar recommendBar;
    private CusSettingBar channelBlackBar;
    private CusSettingBar shareBlackBar;

    @Override
    protected void initViews(View view) {
        accountInfo = AccountManager.getInstance().getAccountInfo();
        Topbar topbar = (Topbar) findView(R.id.topbar);
        topbar.setTitleAndRightListener("隐私", 0, null);

        blackListBar = (CusSettingBar) findViewById(R.id.black_list);
        // This row gets its own anonymous listener and opens the blacklist screen without any
        // extras.
        blackListBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(activity, GroupBlackList.class);
                startActivity(in);
            }
        });
        recommendBar = (CusSettingBar) findViewById(R.id.recommendBar);
        // The switch is set to the stored value before the listener is attached, so loading the
        // state does not trigger onCheckChanged.
        recommendBar.setCheckBoxState(NotificationSettings.isRecommendContentBar(activity));
        recommendBar.setCheckBoxStateChangeListener(this);


        wayOfAddingMeBar = (CusSettingBar) findViewById(R.id.wayOfAddingMeBar);
        checkFromHomeBar = (CusSettingBar) findViewById(R.id.checkFromHomeBar);
        dontSeeWhoBar = (CusSettingBar) findViewById(R.id.dontSeeWhoBar);
        dontSeeWhosMoreBar = (CusSettingBar) findViewById(R.id.dontSeeWhosMoreBar);
        notAllowSeeMeBar = (CusSettingBar) findViewById(R.id.notAllowSeeMeBar);
        notAllowSeeMyMoreBar = (CusSettingBar) findViewById(R.id.notAllowSeeMyMoreBar);
        dontLetMyMoreSeeWhoBar = (CusSettingBar) findViewById(R.id.dontLetMyMoreSeeWhoBar);
        dontLetMyMoreSeeWhosMoreBar = (CusSettingBar) findViewById(R.id.dontLetMyMoreSeeWhosMoreBar);
        notAllowWhosMoreSeeMeBar = (CusSettingBar) findViewById(R.id.notAllowWhosMoreSeeMeBar);
        notAllowWhosMoreSeeMyMoreBar = (CusSettingBar) findViewById(R.id.notAllowWhosMoreSeeMyMoreBar);
        channelBlackBar = (CusSettingBar) findViewById(R.id.channelBlackBar);
        shareBlackBar = (CusSettingBar) findViewById(R.id.shareBlackBar);

        // Both switches use this activity as their change listener, and every other row uses it as
        // its click listener; the handlers tell them apart by reference.
        wayOfAddingMeBar.setOnClickListener(this);
        dontSeeWhoBar.setOnClickListener(this);
        dontSeeWhosMoreBar.setOnClickListener(this);
        notAllowSeeMeBar.setOnClickListener(this);
        notAllowSeeMyMoreBar.setOnClickListener(this);
        dontLetMyMoreSeeWhoBar.setOnClickListener(this);
        dontLetMyMoreSeeWhosMoreBar.setOnClickListener(this);
        notAllowWhosMoreSeeMeBar.setOnClickListener(this);
        notAllowWhosMoreSeeMyMoreBar.setOnClickListener(this);
        channelBlackBar.setOnClickListener(this);
        shareBlackBar.setOnClickListener(this);
        // This switch's state is loaded by updateCheckFromHomeState after the listener is
        // attached, whereas recommendBar has its state set before its listener.
        checkFromHomeBar.setCheckBoxStateChangeListener(this);

        // Both the code row's text and its visibility come from locally stored values, not from a
        // server call.
        updateMobileText();
        updateCheckFromHomeState();
    }

    @Override
    public void
    onCheckChanged(CusSettingBar cusSettingBar, SwitchButton switchButton, final boolean checked) {
        if (cusSettingBar == recommendBar) {
            // The setting is saved before the intent is posted, so a receiver that reads the
            // setting sees the new value; the extra carries the same boolean.
            NotificationSettings.setRecommendContentBar(activity, checked);
            Intent in = new Intent("com.calnonia.action.ACTION_MAIN_RMSG_LIST_DATA_REFRESH_BASEON_RECOMMENDSWITCH");
            in.putExtra("INTENT_ACTION_RECOMMEND_CONTENT", checked);
            eventBus.post(in);
        }

        if (cusSettingBar == checkFromHomeBar) {
            // The switch is sent as 1 or 0. On failure only the error message is shown, and the
            // stored flag keeps its previous value.
            ContactHelper.setCheckFromHome(checked ? 1 : 0, new ImRequest.ImCallback() {
                @Override
                public void onSuccess(Object UserData, JSONObject jContent) {
                    WidgetUtil.saveCheckFromHomeFlag(activity, checked ? 1 : 0);
                    // Redraws from the stored flag: a flag of 1 turns the switch on and shows the
                    // code row, while 0 turns it off and hides the row.
                    updateCheckFromHomeState();
                }

                @Override
                public void onFailure(Object UserData, String errMsg) {
                    Logger.show(errMsg);
                }
            });
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_setting_privacy;
    }

    @Override
    public void onClick(View v) {
        if (v == wayOfAddingMeBar) {
            final InputDialog dialog = new InputDialog.Builder(activity)
                    .setEditVisible(true)
                    .setMessage("设置添加我为好友时的验证码").setOkButton(new InputDialog.Builder.OnButtonClickListener() {
                        @Override
                        public void onClick4(DialogInterface dialog, View input) {
                            //输入验证码
                            KeyboardUtil2.hideSoftInput(activity, ((InputDialog) dialog).getEditText());
                            final String code = ((InputDialog) dialog).getEditText().getText().toString().trim();
                            // An empty code passes this check and is sent as it is. A non-empty
                            // code needs at least 4 characters: "123" is rejected with a hint and
                            // nothing is sent. The upper limit of 11 comes from the length filter
                            // added after create().
                            if (!TextUtils.isEmpty(code) && code.length() < 4) {
                                Logger.showHint("验证码不能小于4位数字");
                                return;
                            }
                            ContactHelper.setAddFriendCode(code, new ImRequest.ImCallback() {
                                @Override
                                public void onSuccess(Object UserData, JSONObject jContent) {
                                    // The code is stored locally only after the server accepts it,
                                    // and the row's tail text is then refreshed from that stored
                                    // value.
                                    WidgetUtil.saveCheckCode(activity, code);
                                    updateMobileText();
                                }

                                @Override
                                public void onFailure(Object UserData, String errMsg) {
                                    Logger.show(errMsg);
                                }
                            });
                        }
                    }).create();

            // These filters are attached to the created dialog before show(). They cap input at 11
            // characters and pass it through EmojiFilter.
            dialog.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11), new EmojiFilter()});
            dialog.getEditText().setHint("请输入4-11位数字");
            // Brings up the numeric keypad.
            dialog.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            dialog.show();
        }
        if (v == dontSeeWhoBar) {
            // Each limit row sends its own mode value, 0 through 7, to the same screen under
            // BUNDLE_KEY_MODE.
            openAddLimitPerson(0);
        }
        if (v == dontSeeWhosMoreBar) {
            openAddLimitPerson(1);
        }
        if (v == notAllowSeeMeBar) {
            openAddLimitPerson(2);
        }
        if (v == notAllowSeeMyMoreBar) {
            openAddLimitPerson(3);
        }
        if (v == dontLetMyMoreSeeWhoBar) {
            openAddLimitPerson(4);
        }
        if (v == dontLetMyMoreSeeWhosMoreBar) {
            openAddLimitPerson(5);
        }
        if (v == notAllowWhosMoreSeeMeBar) {
            openAddLimitPerson(6);
        }
        if (v == notAllowWhosMoreSeeMyMoreBar) {
            openAddLimitPerson(7);
        }
        if (v == channelBlackBar) {
            Intent in = new Intent(activity, ChannelBlackList.class);
            // Both blacklist rows open the same ChannelBlackList screen, and only BUNDLE_CATEGORY
            // differs: 1 here and 2 for the share row.
            in.putExtra("BUNDLE_CATEGORY", 1);
            ActivityLauncher.startActivityWithAnim(activity, in);
        }
        if (v == shareBlackBar) {
            Intent in = new Intent(activity, ChannelBlackList.class);
            in.putExtra("BUNDLE_CATEGORY", 2);
            ActivityLauncher.startActivityWithAnim(activity, in);
        }
    }


    private void updateMobileText() {
        String defaultcontent = WidgetUtil.getStoredCheckCode(activity);
        // When no code is stored, the tail text falls back to the current contact's mobile number,
        // so an empty stored code shows the mobile instead.
        if (TextUtils.isEmpty(defaultcontent)) {
            defaultcontent = AccountManager.getInstance().getCurrentContact().getMobile();
        }
        wayOfAddingMeBar.setTailText(defaultcontent);
    }
    private void updateCheckFromHomeState() {
        // Only a stored value of 1 counts as on; any other value turns the switch off and hides
        // the code row.
        int state = WidgetUtil.getCheckFromHomeFlag(activity);
        checkFromHomeBar.setCheckBoxState(state == 1);
        wayOfAddingMeBar.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
    }

    private void openAddLimitPerson(int typeAddLimitPerson) {
        Intent in = new Intent(activity, SettingPrivacyAddLimitPersonAct.class);
        in.putExtra("BUNDLE_KEY_MODE", typeAddLimitPerson);//添加限制人员的操作类型
        ActivityLauncher.startActivityWithAnim(activity, in);
    }

}
