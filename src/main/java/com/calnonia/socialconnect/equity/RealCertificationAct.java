/*
 * Builds an identity-verification form with fields for a name and ID number, four image slots and
 * an audit-wait panel, all looked up by id in initViews. The top bar's back button closes the
 * screen. The submit text is the only view wired to this activity's onClick. That click runs
 * validateInput, which checks the two text fields in order and shows a toast for the first blank
 * one. Nothing else in the form is read here.
 */
package com.calnonia.socialconnect.equity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

/**
 * 认证页面
 */
public class RealCertificationAct extends AbsBaseActivity implements View.OnClickListener {

    //顶部
    private Topbar topbar;
    //滚动视图
    private ScrollView scrollView;
    //姓名
    private EditText nameInput;
    //身份证号
    private EditText numberInput;
    //身份证正面
    private ImageView frontImage;
    //身份证背面
    private ImageView backImage;
    //身份证手持
    private ImageView handImage;
    //签字样表
    private ImageView specimenImage;
    //提交
    private TextView submitText;
    //审核等待
    private LinearLayout auditWaitLayout;

    @Override
    protected int getLayoutId2() {
        return R.layout.equity_act_real_certification;
    }

    @Override
    protected void initViews(View mainView) {
        topbar = findView(R.id.topbar);
        scrollView = findView(R.id.sv_view);
        nameInput = findView(R.id.et_name);
        numberInput = findView(R.id.et_number);
        frontImage = findView(R.id.iv_front);
        backImage = findView(R.id.iv_back);
        handImage = findView(R.id.iv_hand);
        specimenImage = findView(R.id.iv_specimen_sheet);
        submitText = findView(R.id.tv_go);
        auditWaitLayout = findView(R.id.ll_audit_wait);

        // The activity itself is the click listener, so any further view registered this way must
        // also get its own case in the onClick switch.
        submitText.setOnClickListener(this);

        //设置顶部
        topbar.setTitle("身份认证");
        topbar.setTexts("", "", "");

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {

            }

            @Override
            public void onRightClick(View v) {

            }

            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
    }

    /**
     * 验证输入数据
     */
    private void validateInput() {
        // The name is checked before the ID number and each check returns early, so with both
        // fields blank only the name toast appears.
        if (StringUtil.isBlank(nameInput.getText().toString())) {
            showToast("请输入名字");
            return;
        }

        if (StringUtil.isBlank(numberInput.getText().toString())) {
            showToast("请输身份证号");
            return;
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and only tv_go has a case, so clicks from any other view fall
        // through and do nothing.
        switch (v.getId()) {
            case R.id.tv_go:
                validateInput();
                break;
        }
    }
}
