/*
 * Runs a QQ login by starting a callback activity and waiting on the EventBus for its result. The
 * constructor registers the object, and startLogin launches the activity with action-type and
 * response-action extras. onEvent then receives an Intent carrying that response action, saves the
 * token and user data, and notifies the listener with type 2. stopLogin unregisters, so a stopped
 * instance gets no more results.
 */
package app.login;

import android.content.Context;
import android.content.Intent;

import com.calnonia.plugin.activity.QQCallBackAct;
import com.calnonia.util.StringUtil;

import auth.BaseLogin;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QqLogin extends BaseLogin {

    public QqLogin(Context context, LoginListener listener) {
        super(context, listener);
        registerBus();
    }

    private void registerBus() {
        // The isRegistered check avoids the error EventBus raises when the same object is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void startLogin() {
        // 实现跳转回调的流程
        Intent intent = new Intent(context,
                QQCallBackAct.class);
        intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_ACT_TYPE", 2);
        intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE",
                "com.calnonia.plugin.login.thirdLogin_QQLogin");
        context.startActivity(intent);
    }

    @Override
    public void stopLogin() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Intents with any other action are ignored here, while a null Intent counts as a
            // failure.
            if ("com.calnonia.plugin.login.thirdLogin_QQLogin".equals(action)) {
                // 授权回调结果
                String openId = intent
                        .getStringExtra("com.calnonia.plugin.activity.QQCALLBACKACT_RESPONSE_OPENID");
                String data = intent
                        .getStringExtra("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_DATA");
                String accessToken = intent
                        .getStringExtra("com.calnonia.plugin.activity.QQCALLBACKACT_RESPONSE_ACCESSTOKEN");
                // Success needs a non-blank open ID and user data; the access token is not checked
                // and is saved as received.
                if(StringUtil.isNotBlank(openId) && StringUtil.isNotBlank(data)) {
                    saveAccessToken(openId, accessToken, 2);
                    saveUserInfo(openId, data, 2);
                    listener.onLoginSuccess(openId, 2);
                }else {
                    listener.onLoginFailed(2);
                }
            }
        }else {
            listener.onLoginFailed(2);
        }
    }
}
