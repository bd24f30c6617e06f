/*
 * Drives an SMS-verified mobile registration screen: the user enters a phone number, requests an
 * SMS code, types a password and optionally an invitation code, and must tick the agreement box
 * before submitting. The SMS steps run through overrides of BaseSmsAuthActivity hooks: requestSms
 * and performLogin send requests via LoginHandler, onSmsSent starts the resend countdown, and
 * onLoginResult takes the returned safeCode and calls doRegister. handleRegisterResult parses that
 * reply and, on ok, opens RegQC3InfoActivity with the stored mobile and password. Alongside, a
 * paged list of invitation codes sorted by use count fills the invitation field when tapped.
 */
package com.calnonia.socialconnect.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.InvitationCodeListAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.InvitationCode;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import app.account.BaseSmsAuthActivity;
import app.account.LoginHandler;
import analytics.Analytics;
import logging.Logger;
import app.constants.AppInfo;
import http.ResponseCallback;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷注册
 */
public class RegQC3 extends BaseSmsAuthActivity {
    private Topbar topBar;

    private Button regButton;

    /**
     * 手机号
     */
    private LoginEditLayout mobileLayout;

    /**
     * 验证码
     */
    private LoginEditLayout authCodeLayout;

    /**
     * 密码
     */
    private LoginEditLayout pwdLayout;

    /**
     * 邀请码
     */
    private LoginEditLayout invitationLayout;

    private RecyclerView recyclerView;

    private SpringView springView;

    /**
     * Backing list for the invitation adapter, handed to it in initViews. Loads append to it,
     * sortAndIndexCodes reorders it in place and a pull-to-refresh clears it, so each change must
     * be followed by notifyDataSetChanged.
     */
    private List<InvitationCode> invitationCodes;
    private TextView agreeText;
    private TextView privacyAgreeText;

    private CheckBox agreeCheckBox;

    private TextView loginLink;

    private InvitationCodeListAdapter invitationAdapter;

    /**
     * Page number sent with each invitation request; starts at 1, is bumped on load-more and reset
     * to 1 on refresh.
     */
    private int pageIndex8 = 1;

    /**
     * Page size sent with each invitation request; refresh sets it back to 50.
     */
    private int pageSize = 50;

    /**
     * Comma-joined ids of the codes held so far, rebuilt on each load-more and emptied on refresh.
     */
    private String codeIds = "";

    /**
     * Filled from the input fields in onLoginResult before registering, so handleRegisterResult
     * can pass them on to the info screen.
     */
    private String mobile = "";
    private String password = "";

    /**
     * The safeCode read from the data object of an ok onLoginResult reply, then passed to
     * doRegister.
     */
    private String safeCode;

    /**
     * 请求 邀请码列表
     */
    private void loadInvitationCodes() {
        // The loading view is hidden before the request; the callbacks below only dismiss the tip
        // dialog.
        this.hideLoading();
        // Fetches the current page. Results are appended to the list, not swapped in, so a refresh
        // must clear the list first.
        ContactHelper.getInvitationCodeList(pageIndex8, pageSize, new ImRequest.ImCallback() {

            @Override
            public void onSuccess(Object tag, JSONObject info) {
                dismissTipDialog();

                // A missing or empty list array adds nothing, yet the list is still re-sorted and
                // the adapter notified.
                JSONArray ja = JsonReflector.getValue(info, "list", JSONArray.class);
                if (ja != null && ja.length() > 0) {
                    for (int i = 0; i < ja.length(); i++) {
                        InvitationCode invitationCode = new InvitationCode(ja.optJSONObject(i));
                        invitationCodes.add(invitationCode);
                    }
                }
                // Re-sorting the whole list after each append merges a new page into the existing
                // descending order and renumbers every item.
                sortAndIndexCodes();
                invitationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object tag, String errMsg) {
                // On failure the list is left as it was and no message is shown.
                dismissTipDialog();
            }
        });
    }


    /**
     * 启动完善个人信息
     *
     * @param mobile 手机号
     * @param pwd    密码
     */
    private void startInfoActivity(String mobile, String pwd) {
        // Hands the registered mobile and password to the profile screen as extras under these two
        // keys; finish() removes this screen, so back does not return to it.
        Intent intent = new Intent(activity, RegQC3InfoActivity.class);
        intent.putExtra("intent_arg_reg_mobile", mobile);
        intent.putExtra("intent_arg_reg_password", pwd);
        startActivity(intent);
        finish();
    }

    /**
     * 处理 注册成功与否的返回结果
     *
     * @param rtnString 结果
     */
    private void handleRegisterResult(String rtnString) {
        // Only an ok reply returns early. A false ok (after msg is shown) and an unparsable reply
        // both fall through to LoginHandler.openRegMobile below.
        try {
            JSONObject jsonObject = new JSONObject(rtnString);
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (ok) {
                startInfoActivity(mobile, password);
                return;
            } else {
                Logger.showMessage(activity, msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.showMessage(activity, "注册失败 服务器返回格式有误");
        }
        LoginHandler.openRegMobile(activity);
    }


    /**
     * 显示用户协议
     */
    private void showUserAgreement() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // Uses the asset text as the dialog message; if reading fails, readAssetText yields an
        // empty string and an empty dialog appears. The OK listener is empty, so the button only
        // closes the dialog.
        builder.setMessage(readAssetText("terms_of_service.txt"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }


    /**
     * 显示 隐私协议
     */
    private void showPrivacyPolicy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // Same as showUserAgreement, but with the privacy-policy asset.
        builder.setMessage(readAssetText("terms_of_service_privacy.txt"));
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * 进行列表顺序数值调整
     */
    private Comparator codeComparator;

    /**
     * 对邀请码进行排序
     */
    private void sortAndIndexCodes() {
        // 按使用次数降序
        if (codeComparator == null) {
            // Orders by getUsedNum descending and is created once, then reused. Example: used
            // counts 3, 7, 7 sort to 7, 7, 3; Collections.sort is stable, so the two 7s keep their
            // arrival order.
            codeComparator = new Comparator<InvitationCode>() {
                @Override
                public int compare(InvitationCode contactInfo1, InvitationCode contactInfo2) {
                    if (contactInfo1.getUsedNum() < contactInfo2.getUsedNum()) {
                        return 1;
                    } else if (contactInfo1.getUsedNum() > contactInfo2.getUsedNum()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            };
        }
        Collections.sort(invitationCodes, codeComparator);
        // index always equals i, so after sorting each item gets its 0-based position: in the
        // example above, 0, 1 and 2.
        int index = 0;
        for (int i = 0; i < invitationCodes.size(); i++, index++) {
            InvitationCode info = invitationCodes.get(i);
            info.setInviteCodeIndex(index);
        }
    }

    /**
     * 执行注册
     *
     * @param mobile         手机号
     * @param pwd            密码
     * @param safeCode       安全码
     * @param invitationCode 邀请码
     */
    private void doRegister(final String mobile, final String pwd, String safeCode, final String invitationCode) {

        // The wait dialog is dismissed in both callbacks.
        showWaitDialog();
        // The mobile is passed again in a later argument, followed by 0, three empty strings and
        // the app version number.
        LoginHandler.regMobileWithRegCode(mobile, pwd, safeCode, invitationCode,
                mobile, 0, "", "", "",
                AppInfo.getVersionNumber(), new ResponseCallback() {
                    @Override
                    public void onFailure(Object tag, HTTPException e) {
                        dismissTipDialog();
                        // 网络不给力
                        Logger.showNetworkError(activity);
                    }

                    @Override
                    public void onSuccess(Object tag, String result) {
                        dismissTipDialog();
                        // The invited event is logged after handleRegisterResult whenever an
                        // invitation code was entered, whether or not the reply was ok.
                        handleRegisterResult(result);
                        if (StringUtil.isNotBlank(invitationCode)) {
                            Analytics.getInstance().onEvent("evt_reg_invited");
                        }
                    }
                });
    }

    @Override
    public boolean checkPasswordValid(EditText editText) {
        // A blank password shows a toast and focuses the password field. A non-blank one must
        // still pass LoginHandler.isValidStrongPassword, which only shows a toast and does not
        // move focus.
        String pwd = editText.getText().toString();
        if (StringUtil.isBlank(pwd)) {
            ToastUtil.show("密码不能为空");
            pwdLayout.getEditText().requestFocus();
            return false;
        }
        if (!LoginHandler.isValidStrongPassword(pwd)) {
            ToastUtil.show("密码格式不正确");
            return false;
        }
        return true;
    }

    @Override
    protected void initViews(View view) {
        // Every view must be looked up before the calls below, because setupViews and
        // bindListeners use these fields.
        topBar = (Topbar) findView(R.id.topbar);
        regButton = (Button) findView(R.id.regGoon);
        mobileLayout = (LoginEditLayout) findView(R.id.cv_single_mobile);
        authCodeLayout = (LoginEditLayout) findView(R.id.cv_single_authcode);
        pwdLayout = (LoginEditLayout) findView(R.id.cv_single_pwd);
        invitationLayout = (LoginEditLayout) findView(R.id.cv_single_attention);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        springView = (SpringView) findView(R.id.springView);
        agreeText = (TextView) findView(R.id.tv_agree);//同意 用户协议
        privacyAgreeText = (TextView) findView(R.id.tv_agree_privacy);
        agreeCheckBox = (CheckBox) findView(R.id.cb_agree);//同意 协议复选框
        loginLink = (TextView) findView(R.id.tv_login);

        // The list must exist before loadInvitationCodes runs, so its callback can append to it.
        invitationCodes = new ArrayList<>();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        // The success callback of this request notifies invitationAdapter, which is created
        // further down in this method.
        loadInvitationCodes();
        setupViews();
        bindListeners();

        springView.setFooter(new SpringHeader(activity));
        springView.setHeader(new SpringFooter(activity));

        springView.setListener(new SpringView.SpringListener() {
            @Override
            public void onRefresh() {
                // A refresh empties the list and resets paging to page 1 of size 50 before
                // refetching. onFinishFreshAndLoad is called right after the request is sent, not
                // when its reply arrives.
                invitationCodes.clear();
                invitationAdapter.notifyDataSetChanged();
                codeIds = "";
                pageIndex8 = 1;
                pageSize = 50;
                loadInvitationCodes();
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void onLoadMore() {
                // Builds codeIds by prepending each id and a comma: ids A, B, C give "A," then
                // "B,A," then "C,B,A," before removeTrailingComma runs.
                if (invitationCodes != null && invitationCodes.size() > 0) {
                    codeIds = "";
                    for (int i = 0; i < invitationCodes.size(); i++) {
                        codeIds = invitationCodes.get(i).getId() + "," + codeIds;
                    }
                    codeIds = StringUtil.removeTrailingComma(codeIds);
                }
                // Only the page number grows on every load more; the page size stays at 50.
                pageIndex8++;
                loadInvitationCodes();
                springView.onFinishFreshAndLoad();
            }
        });

        // The adapter is given invitationCodes, the same list that the loaders, the sort and the
        // refresh mutate.
        invitationAdapter = new InvitationCodeListAdapter(activity, invitationCodes);
        recyclerView.setAdapter(invitationAdapter);
        invitationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The chosen item's getId value is what goes into the invitation field, while the
                // toast shows its getName value.
                String invitationCode = invitationCodes.get(position).getId();
                invitationLayout.getEditText().setText(invitationCode);
                ToastUtil.show("你已选择了" + invitationCodes.get(position).getName() +
                        "的粉丝好友邀请码，注册成功后，可成为对方的粉丝");
            }
        });

    }

    /**
     * 读取 assets 中的协议文本
     *
     * @param assetName 协议
     */
    public String readAssetText(String assetName) {
        // Returns an empty string if opening, reading or decoding throws.
        String str = "";
        try {
            InputStream is = getResources().getAssets().open(assetName);
            // The buffer is sized from available() and filled by a single read, then the bytes are
            // decoded as UTF-8.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            str = new String(buffer, "UTF-8");
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public void setupAgreementLink(@ColorRes int colorResId) {
        // The span below runs from the title's index to that index plus 13, the length of the
        // bracketed title. With the two-character prefix, it covers characters 2 to 15, which is
        // the whole title.
        String useAgreeStr = "同意" + "《友接接平台用户使用协议》" + "";
        try {
            SpannableString ss = new SpannableString(useAgreeStr);
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showUserAgreement();
                }

                @Override
                public void updateDrawState(TextPaint ds) {//重写此方法，将字体的颜色重置或去掉下划线
                    super.updateDrawState(ds);
                    // Colors the link with whichever resource the caller passes: setupViews and a
                    // ticked box pass 6a70f8, and a submit with the box unticked passes ffef6f63.
                    ds.setColor(getResources().getColor(colorResId));
                    ds.setUnderlineText(false);//去掉下划线
                }
            }, useAgreeStr.indexOf("《友接接平台用户使用协议》"), useAgreeStr.indexOf("《友接接平台用户使用协议》") + 13
                    , SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The transparent highlight hides the tap flash, and LinkMovementMethod is what lets a
            // ClickableSpan respond to taps.
            agreeText.setHighlightColor(getResources().getColor(R.color.transparent));
            agreeText.setMovementMethod(LinkMovementMethod.getInstance());
            agreeText.setText(ss);
        } catch (Exception e) {
            e.printStackTrace();
            agreeText.setText(useAgreeStr);
        }
    }

    public void setupPrivacyLink(@ColorRes int colorResId) {
        // The empty strings leave just the 9-character "、《用户隐私协议》", so the span below runs from 0
        // to 9 and covers the whole text, separator included.
        String userPrivacyStr = "" + "、" + "《用户隐私协议》" + "";
        try {
            SpannableString pp = new SpannableString(userPrivacyStr);
            pp.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    showPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {//重写此方法，将字体的颜色重置或去掉下划线
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(colorResId));
                    ds.setUnderlineText(false);//去掉下划线
                }
            }, userPrivacyStr.indexOf("、《用户隐私协议》"), userPrivacyStr.indexOf("、《用户隐私协议》") + 9,
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyAgreeText.setHighlightColor(getResources().getColor(R.color.transparent));
            privacyAgreeText.setMovementMethod(LinkMovementMethod.getInstance());
            privacyAgreeText.setText(pp);
        } catch (Exception e) {
            e.printStackTrace();
            privacyAgreeText.setText(userPrivacyStr);
        }
    }

    public void bindListeners() {
        // Only the back action does anything: it finishes the screen, as onBackPressed does.
        topBar.setTitle("注册");
        topBar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onRightClick(View view) {

            }

            @Override
            public void onBackClick(View view) {
                finish();
            }

            @Override
            public void onMiddleClick(View view) {
            }
        });
        loginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to LoginDlg and finishes this screen.
                Intent intent = new Intent(activity, LoginDlg.class);
                startActivity(intent);
                finish();
            }
        });
        regButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement rule is enforced here. When the box is unticked, both links are
                // recolored with ffef6f63 as a prompt, and they keep that color until the box is
                // ticked.
                if (agreeCheckBox.isChecked()) {
                    submitRegistration(mobileLayout.getEditText(), authCodeLayout.getEditText(),
                            pwdLayout.getEditText(), invitationLayout.getEditText());
                } else {
                    ToastUtil.show("请仔细阅读并同意《友接接平台服务使用协议》、《用户隐私协议》");
                    setupAgreementLink(R.color.public_txt_color_ffef6f63);
                    setupPrivacyLink(R.color.public_txt_color_ffef6f63);
                }
            }
        });
        authCodeLayout.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // smsRequested is set before the code is requested; onLoginResult clears it when
                // the code is rejected.
                smsRequested = true;

                // 发送验证短信
                requestSmsCode(mobileLayout.getEditText());
            }
        });
    }

    public void setupViews() {
        //验证码
        authCodeLayout.setIcon(R.drawable.login_icon_code);
        //手机号
        mobileLayout.setIcon(R.drawable.login_icon_phone);
        // Caps the mobile field at 11 characters; checkMobile still validates the content.
        mobileLayout.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        //密码
        pwdLayout.setIcon(R.drawable.login_icon_password);
        pwdLayout.setPasswordMode();
        //邀请码
        invitationLayout.setIcon(R.drawable.login_icon_invitation);
        invitationLayout.setNumberInputType();

        authCodeLayout.getEditText().setHint("请输入验证码");
        mobileLayout.getEditText().setHint(R.string.input_mobile);
        pwdLayout.getEditText().setHint("密码8~20位");
        invitationLayout.getEditText().setHint("可选择输入下方的邀请码");

        authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
        authCodeLayout.setRightText("获取验证码");

        // The links start in the 6a70f8 color, the same one that ticking the box restores.
        setupAgreementLink(R.color.public_txt_color_6a70f8);
        setupPrivacyLink(R.color.public_txt_color_6a70f8);

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Both branches leave the button enabled and only change its background, so an
                    // unticked submit is blocked only by the click handler in bindListeners.
                    regButton.setEnabled(true);
                    regButton.setBackgroundResource(R.drawable.btn_login_reg_bgd);
                    setupAgreementLink(R.color.public_txt_color_6a70f8);
                    setupPrivacyLink(R.color.public_txt_color_6a70f8);
                } else {
                    regButton.setEnabled(true);
                    regButton.setBackgroundResource(R.drawable.btn_group_black_un_click_bgd);
                }
            }
        });


    }

    @Override
    public boolean checkPasswordFilled(EditText editText) {
        // Checks whichever field it is given, but the toast refers to the invitation code and
        // focus moves to the invitation field.
        if (StringUtil.isBlank(editText.getText().toString())) {
            ToastUtil.show("邀请码不能为空");
            invitationLayout.getEditText().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public boolean isFinishEnabled() {
        return false;
    }

    @Override
    public void onLoginResult(String rtnString) {
        // Mobile and password are captured from the fields first, so they are stored even if the
        // reply is rejected or malformed.
        dismissTipDialog();
        mobile = mobileLayout.getEditText().getText().toString();
        password = pwdLayout.getEditText().getText().toString();
        try {
            JSONObject jsonObject = new JSONObject(rtnString);
            boolean ok = jsonObject.optBoolean("ok");
            String msg = jsonObject.optString("msg");
            if (ok) {
                // On ok the resend countdown is stopped, and the safeCode under data is used at
                // once to register, along with the current invitation field text, which may be
                // empty.
                stopCountdown();
                JSONObject json = jsonObject.optJSONObject("data");
                safeCode = json.optString("safeCode");
                doRegister(mobile, password, safeCode
                        , invitationLayout.getEditText().getText().toString());
            } else {
                showToast(msg);
                // A rejected code clears the code field and resets smsRequested so another code
                // can be requested.
                authCodeLayout.getEditText().setText("");
                smsRequested = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed reply only shows reg_info_error; smsRequested and the countdown are left
            // as they were.
            showToast(R.string.reg_info_error);
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_login_reg_qc_3;
    }

    @Override
    public void onSmsCodeReceived(String code) {
        authCodeLayout.getEditText().setText(code);
        // Places the cursor after the filled code.
        authCodeLayout.getEditText().setSelection(code.length());
        // A received code is filled in and, once the agreement box is checked, submitted straight
        // away, without pressing the button.
        if (agreeCheckBox.isChecked())
            loginBySmsCode(mobileLayout.getEditText(), authCodeLayout.getEditText());
    }

    @Override
    public void onSmsSent(String rtnString) {
        // On ok, focus moves to the code field and the countdown starts. A false ok or an
        // unparsable reply stops any countdown instead.
        dismissTipDialog();
        try {
            String mobile = mobileLayout.getEditText().getText().toString();
            JSONObject jsonObject = new JSONObject(rtnString);
            boolean ok = jsonObject.optBoolean("ok");
            long code = jsonObject.optLong("code");
            String msg = jsonObject.optString("msg");
            if (ok) {
                authCodeLayout.getEditText().requestFocus();
                startCountdown();
                showToast(R.string.authcode_sended);
            } else {
                showToast(msg);
                stopCountdown();
            }
        } catch (JSONException e) {
            showToast(R.string.reg_info_error);
            stopCountdown();
        }
    }

    @Override
    public void onCountdownStart() {
    }

    @Override
    public void showCountdown(int remainSecond) {
        // Each tick disables the resend text and shows the remaining seconds through the
        // resend_authcode_not_line format, with the again background and the 666666 color.
        authCodeLayout.getRightText().setEnabled(false);
        authCodeLayout.setRightText(String.format(getString(R.string.resend_authcode_not_line), remainSecond));
        authCodeLayout.setRightImg(R.drawable.bg_login_get_code_again_bg);
        authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_666666));
    }

    @Override
    public void onCountdownFinished() {
        // Re-enables the resend text and restores the image and color set in setupViews. The label
        // becomes 发送验证码 rather than the initial 获取验证码.
        authCodeLayout.setRightText("发送验证码");
        authCodeLayout.getRightText().setEnabled(true);
        authCodeLayout.setRightImg(R.drawable.bg_login_get_code_bg);
        authCodeLayout.getRightText().setTextColor(getResources().getColor(R.color.public_txt_color_6a70f8));
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean checkAuthCode(EditText editText) {
        // A blank code shows the authritycode_cant_empty toast and moves focus to the code field.
        if (StringUtil.isBlank(editText.getText().toString())) {
            showToast(R.string.authritycode_cant_empty);
            authCodeLayout.getEditText().requestFocus();
            return false;
        }
        return true;
    }

    @Override
    public boolean checkMobile(EditText editText) {
        // Blank input shows the input_mobile toast and focuses the mobile field. Non-blank input
        // that fails LoginHandler.isValidMobile shows moible_noncompliant and does not move focus.
        String mobile = editText.getText().toString();
        if (StringUtil.isBlank(mobile)) {
            showToast(R.string.input_mobile);
            mobileLayout.getEditText().requestFocus();
            return false;
        }
        if (!LoginHandler.isValidMobile(mobile)) {
            showToast(R.string.moible_noncompliant);
            return false;
        }
        return true;
    }

    @Override
    public void performLogin(ResponseCallback callback) {
        // Sends the current mobile and the typed code to confirmRegisterSafeCode with the caller's
        // callback; the field text is read at call time.
        String phoneNum = mobileLayout.getEditText().getText().toString();
        String phoneSafeCode = authCodeLayout.getEditText().getText().toString();
        LoginHandler.confirmRegisterSafeCode(activity, phoneNum, phoneSafeCode, callback);
    }

    @Override
    public void requestSms(ResponseCallback callback) {
        // Requests a registration code for whatever the mobile field holds at call time.
        LoginHandler.sendRegisterSafeCode(mobileLayout.getEditText().getText().toString(), callback);
    }

}
