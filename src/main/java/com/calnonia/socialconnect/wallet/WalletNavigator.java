/*
 * Collects static helpers that open each wallet screen from any caller holding a Context. Every
 * helper builds an explicit Intent for one activity class and starts it at once, without waiting
 * for a result. The helpers that take an int put it in the extra "type", which the target screen
 * reads. Nothing here keeps state, so the helpers can be called in any order.
 */
package com.calnonia.socialconnect.wallet;

import android.content.Context;
import android.content.Intent;

import com.calnonia.socialconnect.wallet.act.ForgetDealPwd;
import com.calnonia.socialconnect.wallet.act.GestureEditActivity;
import com.calnonia.socialconnect.wallet.act.GestureVerifyActivity;
import com.calnonia.socialconnect.wallet.act.SetPayPwdAct;
import com.calnonia.socialconnect.wallet.act.VerifyPayPwdAct;
import com.calnonia.socialconnect.wallet.act.WalletActiveSetPayPwdAct;
import com.calnonia.socialconnect.wallet.act.WalletFaqAct;
import com.calnonia.socialconnect.wallet.act.WalletFaqDetailAct;
import com.calnonia.socialconnect.wallet.act.WalletFindPasswordAct;
import com.calnonia.socialconnect.wallet.act.WalletHomeAct;
import com.calnonia.socialconnect.wallet.act.WalletModifyPaymentPwdAct;
import com.calnonia.socialconnect.wallet.act.WithdrawProgressAct;
import com.calnonia.util.ActivityLauncher;

public abstract class WalletNavigator extends ActivityLauncher {

    //页面导航
    // 钱包首页
    public static void startWalletHome(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is set here or in the other helpers, so the Context passed in
        // should be an Activity. Android refuses to start an activity from a plain application
        // context without that flag on most versions.
        context.startActivity(new Intent(context, WalletHomeAct.class));
    }

    public static void startWithdrawProgress(Context context) {
        context.startActivity(new Intent(context, WithdrawProgressAct.class));
    }

    public static void startActiveSetPayPwd(Context context) {
        context.startActivity(new Intent(context, WalletActiveSetPayPwdAct.class));
    }

    public static void startWalletFaq(Context context) {
        context.startActivity(new Intent(context, WalletFaqAct.class));
    }

    public static void startWalletFaqDetail(Context context, int type) {
        Intent intent = new Intent(context, WalletFaqDetailAct.class);
        // The key "type" is shared by every helper that takes an int, so each target activity must
        // read it under that exact key. The value is passed through unchecked.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    //设置交易密码
    public static void startSetPayPwd(Context context, int type) {
        Intent intent = new Intent(context, SetPayPwdAct.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * This starts the screen with startActivity rather than startActivityForResult, so the caller
     * gets no onActivityResult callback for the verification outcome.
     */
    public static void startVerifyPayPwd(Context context, int type) {
        Intent intent = new Intent(context, VerifyPayPwdAct.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    //忘记交易密码
    public static void startForgetDealPwd(Context context) {
        context.startActivity(new Intent(context, ForgetDealPwd.class));
    }

    public static void startModifyPaymentPwd(Context context) {
        context.startActivity(new Intent(context, WalletModifyPaymentPwdAct.class));
    }

    public static void startFindPassword(Context context) {
        context.startActivity(new Intent(context, WalletFindPasswordAct.class));
    }

    public static void startGestureEditActivity(Context context, int type) {
        Intent intent = new Intent(context, GestureEditActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void startGestureVerifyActivity(Context context, int type) {
        Intent intent = new Intent(context, GestureVerifyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
}
