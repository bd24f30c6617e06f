/*
 * Base screen for a two-field login form: initViews binds the shared layout's views, lets the
 * subclass configure them through setupViews, then wires the submit button. A click runs the
 * subclass's validateInput, shows a wait dialog and hands a callback to performSubmit. That
 * callback closes the dialog and either toasts a network error or passes the raw response string
 * to onLoginSuccess.
 */
package app.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.login.LoginEditLayout;
import com.calnonia.socialconnect.login.LoginTopbar;
import http.ResponseCallback;
import logging.Logger;

public abstract class BaseLoginActivity extends AbsBaseActivity {
    /**
     * These are public so subclasses can configure them in setupViews, and they are only non-null
     * after initViews has run.
     */
    public View rootView;
    public Topbar topbar;
    public LoginTopbar loginTopbar;
    public LoginEditLayout firstInputLayout;
    public LoginEditLayout secondInputLayout;
    private TextView submitButton;
    private KenBurnsView backgroundView;

    abstract public void setupViews();

    abstract public void performSubmit(ResponseCallback cb);

    abstract public void onLoginSuccess(String result);

    @Override
    protected void setFullscreen(boolean systemWindowsFitSt) {
    }

    private void setupState() {
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.cus_act_login;
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
    }

    @Override
    protected void initViews(View rootView) {
        this.rootView = rootView;

        submitButton = (TextView) findView(R.id.btn_goon);

        firstInputLayout = (LoginEditLayout) findView(R.id.cvEditLayout_1);
        secondInputLayout = (LoginEditLayout) findView(R.id.cvEditLayout_2);

        topbar = (Topbar) findView(R.id.topbar);
        loginTopbar = (LoginTopbar) findView(R.id.cv_topbar);
        backgroundView = (KenBurnsView) findView(R.id.iv_main_bg);

        setupState();
        // Runs after every findView call, so subclass code here sees all the bound fields.
        setupViews();

        // 设置登录按钮事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When validation fails, nothing is sent and no dialog is shown.
                if (validateInput()) {
                    showWaitDialog();

                    performSubmit(new ResponseCallback() {

                        @Override
                        public void onFailure(Object errCode, HTTPException ex) {
                            // The dialog is closed on both outcomes before reporting, so the form
                            // is usable again after a failure.
                            dismissTipDialog();
                            Logger.toastNetworkError(activity);
                        }

                        @Override
                        public void onSuccess(Object arg0, String result) {
                            dismissTipDialog();
                            onLoginSuccess(result);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    abstract public boolean validateInput();

}
