/*
 * Keeps one active third-party login at a time: create stops the previous instance, then builds a
 * QQ login for type 2 or a WeChat login for type 11.
 */
package app.login;

import android.content.Context;

import auth.BaseLogin;

public abstract class LoginFactory {

    private static BaseLogin instance;

    /**
     * For any other type the result is the previous, already stopped instance, or null if there
     * was none.
     */
    public static BaseLogin create(Context context, int loginType, BaseLogin.LoginListener listener) {
        if (instance != null) {
            instance.stopLogin();
        }
        switch (loginType) {
            // QQ 登录
            case 2:
                instance = new QqLogin(context, listener);
                break;
            // 微信登录
            case 11:
                instance = new WxLogin(context, listener);
                break;
        }
        return instance;
    }
}
