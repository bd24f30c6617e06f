/*
 * Real-name verification form. initViews looks up the name and ID-number fields, the two square
 * photo areas, the confirm button and the scroll view, then sets the title. It routes clicks from
 * the two photo areas and the confirm button to onClick. Each handled click only shows a short
 * toast naming the front photo, the back photo or the submit action.
 */
package com.calnonia.socialconnect.wallet.act;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.SquareRelativeLayout;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ToastUtil;

//实名认证
public class WalletRealNameAuthenticationAct extends AbsBaseActivity implements View.OnClickListener {

    /**
     * Held as fields after the lookup in initViews, but only the top bar, the two photo areas and
     * the confirm button are used afterwards.
     */
    private Topbar topBar;
    private EditText nameInput;
    private EditText numberInput;
    private SquareRelativeLayout frontLayout;
    private SquareRelativeLayout backLayout;
    private TextView confirmView;
    private ScrollView contentScroll;

    @Override
    protected void initViews(View view) {
        topBar = (Topbar) findView(R.id.topbar);
        nameInput = (EditText) findView(R.id.et_name);
        numberInput = (EditText) findView(R.id.et_number);
        frontLayout = (SquareRelativeLayout) findView(R.id.srl_front);
        backLayout = (SquareRelativeLayout) findView(R.id.srl_back);
        confirmView = (TextView) findView(R.id.tv_confirm);
        contentScroll = (ScrollView) findView(R.id.sv_view);

        topBar.setTitle("实名认证");

        // Only these three views get this activity as click listener; the inputs and the scroll
        // view get none.
        frontLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /* ========================================================= 初始化Activity ======================================================== */
    @Override
    protected int getLayoutId2() {
        return R.layout.act_wallet_realname_authentication;
    }

    @Override
    public void onClick(View view) {
        // Dispatch by view id. The name and number inputs are not read here, so confirming sends
        // nothing anywhere.
        switch (view.getId()) {
            case R.id.srl_front:
                ToastUtil.showShort("正面照片");
                break;
            case R.id.srl_back:
                ToastUtil.showShort("背面照片");
                break;
            case R.id.tv_confirm:
                ToastUtil.showShort("提交");
                break;
        }
    }
}
