/*
 * Identity-verification form with name and ID-number fields and image slots for the front and back
 * of the ID, a handheld photo and a sample sheet. Only the tv_go view is routed to onClick, which
 * runs submitCertification. That method checks the two text fields in order and stops at the first
 * blank one with a toast.
 */
package com.calnonia.socialconnect.wallet.act;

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
 * 实名认证
 */
public class RealCertificationAct extends AbsBaseActivity implements View.OnClickListener {
    private Topbar topbar;
    private ScrollView scrollView;
    private EditText nameEdit;
    private EditText numberEdit;
    private ImageView frontImage;
    private ImageView backImage;
    private ImageView handImage;
    private ImageView specimenImage;
    private TextView goButton;
    private LinearLayout waitLayout;


    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_real_certification;
    }


    @Override
    protected void initViews(View view) {
        topbar = (Topbar) findView(R.id.topbar);
        scrollView = (ScrollView) findView(R.id.sv_view);
        nameEdit = (EditText) findView(R.id.et_name);
        numberEdit = (EditText) findView(R.id.et_number);
        frontImage = (ImageView) findView(R.id.iv_front);
        backImage = (ImageView) findView(R.id.iv_back);
        handImage = (ImageView) findView(R.id.iv_hand);
        specimenImage = (ImageView) findView(R.id.iv_specimen_sheet);
        goButton = (TextView) findView(R.id.tv_go);
        waitLayout = (LinearLayout) findView(R.id.ll_audit_wait);

        // The activity itself is the click listener, and onClick dispatches on the view id.
        goButton.setOnClickListener(this);
        topbar.setTitle("身份认证");
        // setIcons is not called here, unlike the other wallet screens, so the topbar keeps its
        // layout icons.
        topbar.setTexts("", "", "");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onLeftClick(View view) {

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
    public void onClick(View view) {
        // Only tv_go is handled. Clicks from any other id fall through the switch with no effect.
        switch (view.getId()) {
            case R.id.tv_go:
                submitCertification();
                break;
        }
    }

    //校验输入
    private void submitCertification(){
        // The name is checked before the number, so when both are blank only the name toast
        // appears.
        String name = nameEdit.getText().toString();
        if(StringUtil.isBlank(name)){
            showToast("请输入名字");
            return;
        }
        String number = numberEdit.getText().toString();
        // StringUtil.isBlank decides emptiness for both fields, so the check depends on how it
        // treats whitespace.
        if(StringUtil.isBlank(number)){
            showToast("请输身份证号");
            return;
        }
    }
}
