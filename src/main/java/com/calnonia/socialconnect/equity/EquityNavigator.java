/*
 * Static launchers for the equity screens: each builds an explicit Intent for one activity class
 * and starts it from the given context. The launchers that take an int put it under the extra key
 * "type". SetPayPwdAct and VerifyPayPwdAct read that key back with extras.getInt("type") to pick
 * their titles, their prompts and the screen that comes next.
 */
package com.calnonia.socialconnect.equity;

import android.content.Context;
import android.content.Intent;

import com.calnonia.util.ActivityLauncher;

public abstract class EquityNavigator extends ActivityLauncher {

	/**
	 * The context should be an Activity: starting an activity from any other context needs
	 * FLAG_ACTIVITY_NEW_TASK, and none of these intents set it.
	 */
	public static void openHome(Context context) {
		context.startActivity(new Intent(context, EquityHomeAct.class));
	}

	public static void openActivate(Context context) {
		context.startActivity(new Intent(context, EquityActivateAct.class));
	}

	public static void openExportKeys(Context context) {
		context.startActivity(new Intent(context, EquityExportKeysAct.class));
	}

	public static void openShowKeys(Context context) {
		context.startActivity(new Intent(context, EquityShowKeysAct.class));
	}

	public static void openRewards(Context context) {
		context.startActivity(new Intent(context, EquityRewardsAct.class));
	}

	public static void openModifyPassword(Context context) {
		context.startActivity(new Intent(context, EquityModifyPasswordAct.class));
	}

	public static void openHelpCenter(Context context) {
		context.startActivity(new Intent(context, EquityHelpCenterAct.class));
	}

	public static void openBillList(Context context) {
		context.startActivity(new Intent(context, BillListAct.class));
	}

	/**
	 * The type passed here decides what VerifyPayPwdAct opens after a correct password; for
	 * example 1 leads to openSetPayPwd(…, 1) and 4 leads to openGestureVerify(…, 4).
	 */
	public static void openVerifyPayPwd(Context context, int type) {
		Intent intent = new Intent(context, VerifyPayPwdAct.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public static void openSetPayPwd(Context context, int type) {
		Intent intent = new Intent(context, SetPayPwdAct.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public static void openGestureVerify(Context context, int type) {
		Intent intent = new Intent(context, GestureVerifyActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	/**
	 * @param type 3开启手势密码；5忘记手势密码
	 */
	public static void openGestureEdit(Context context, int type) {
		Intent intent = new Intent(context, GestureEditActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public static void openForgetDealPwd(Context context) {
		Intent intent = new Intent(context, ForgetDealPwd.class);
		context.startActivity(intent);
	}

}
