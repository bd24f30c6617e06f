/*
 * Handles Xiaomi push callbacks by logging each command result and message in detail and recording
 * the latest registration ID, alias, account, topic and accept-time window in instance fields.
 * Command results and message callbacks write the same fields, so a later callback overwrites what
 * an earlier one stored. Only a successful "register" result in onCommandResult forwards the
 * registration ID to AccountManager as the push token. onReceiveRegisterResult stores the ID
 * without forwarding it. Clicking a notification starts the launch activity that AccountManager
 * supplies.
 */
package com.calnonia.socialconnect.pushserver.mi;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import account.AccountManager;
import com.calnonia.util.StringUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import logging.Logger;

import java.util.List;
import java.util.Map;

/**
 * 接收小米推送的回调，记录注册ID、别名、账号、主题等信息。
 */
public class MiPushMessageReceiver extends PushMessageReceiver {
	private static final String PUSH_TAG = "IPC-"
			+ MiPushMessageReceiver.class.getSimpleName();

	/**
	 * Each field starts null and changes only when a matching callback succeeds or a message
	 * carries the value, so a failed command leaves the old value.
	 */
	private String mRegId;
	private String mAlias;
	private String mAccount;
	private String mStartTime;
	private String mEndTime;
	private String mTopic;
	/**
	 * Writes two log lines per command: the header fields, then the arguments with ";\t" before
	 * each, so ["id1","x"] logs ";\tid1;\tx".
	 */
	private void printMiPushCommandMessage(String address, MiPushCommandMessage message ) {
		Logger.logDetail(PUSH_TAG, "from:"+address+"------;\tCommand:" + message.getCommand() 
				+";\tresultCode:" + message.getResultCode() + ";\treason:" + message.getReason()
				+ ";\tCategory:" + message.getCategory());
		StringBuffer sb = new StringBuffer();
		// A null argument list is skipped here, matching the null-checked handling in
		// onCommandResult.
		if (message.getCommandArguments() != null) {
			for(String s : message.getCommandArguments()){
				sb.append(";\t"+s);
			}
		}
		Logger.logDetail(PUSH_TAG, "from:"+address+"------CommandArguments的内容：" + sb.toString());
	}
	/**
	 * Dumps the message fields, then each extra as ";\tkey:value", so extras {"k":"v"} log
	 * ";\tk:v".
	 */
	private void printMiPushMessage(String address, MiPushMessage message) {
		Logger.logDetail(PUSH_TAG, "from:"+address+"------;\t消息的idmessageid:"
				+ message.getMessageId() +";\tPassThrough:"+message.getPassThrough()
				+";\talias:"+message.getAlias()+";\ttopic:"+message.getTopic()
				+";\tuserAccount:"+message.getUserAccount()
				+";\t传输数据content:"+message.getContent()
				+";\t消息摘要Description:"+message.getDescription()
				+";\t推送标题Title:"+message.getTitle()
				+";\tisNotified:"+message.isNotified()
				+";\tnotifyId:"+message.getNotifyId()
				+";\tnotifyType:"+message.getNotifyType()
				+";\tcategory:"+message.getCategory()
				+";\tMessageType:"+message.getMessageType()
		);
		StringBuffer sb = new StringBuffer();
		for(Map.Entry<String, String> entry: message.getExtra().entrySet()){
			sb.append(";\t"+entry.getKey()+":"+entry.getValue());
		}
		Logger.logDetail(PUSH_TAG, "from:"+address+"------extra的内容："+sb.toString());
	}
	
	/**
	 * Expects a non-null array; the result starts with a space and each element is followed by
	 * one, so {"a","b"} becomes " a b ".
	 */
	public String arrayToString(String[] array){
		StringBuilder sb = new StringBuilder(" ");
		for(String a : array){
			sb.append(a+" " );
		}
		return sb.toString();
	}
	
	/**
	 * 接收命令执行结果，成功时记录对应的注册ID、别名、账号、主题或接收时间。<br>
	 * @param context 上下文语境
	 * @param message 消息对象
	 */
	@Override
	public void onCommandResult(final Context context,final MiPushCommandMessage message) {
		Logger.logTrace(PUSH_TAG, "onCommandResult is called. " + message.toString());
		printMiPushCommandMessage("onCommandResult",message);
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// The first and second command arguments, or null when the list is absent or too short.
		// For example, ["08:00","22:00"] gives "08:00" and "22:00", while ["id"] leaves cmdArg2
		// null.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		if ("register".equals(command)) {
			// Result code 0 means success; any other code leaves every stored field unchanged.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				Logger.logEvent(PUSH_TAG, "小米.onCommandResult.regid:" + mRegId);
				// A blank registration ID is still kept in mRegId but is not passed on as the push
				// token.
				if (StringUtil.isNotBlank(mRegId)){
					AccountManager.getInstance().updatePushToken(mRegId);
				}
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				// Set and unset both store the command's first argument, so after an unset the
				// field holds that argument, not null.
				mAlias = cmdArg1;
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				// The window is stored as the two raw argument strings, start then end.
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}
		} else {
			message.getReason();
		}
	}

	/**
	 * 通知消息到达时触发，记录消息的主题或别名。<br>
	 * 
	 * @param context 上下文语境
	 * @param message 消息对象
	 */
	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		Logger.logTrace(PUSH_TAG, "onNotificationMessageArrived is called. " + message.toString());
		printMiPushMessage("onNotificationMessageArrived",message);
		// Topic takes priority: when both are present only mTopic changes, and when neither is
		// present nothing changes.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	/**
	 * 用户点击通知后触发，打开应用页面并记录消息的主题或别名。<br>
	 * @param context 上下文语境
	 * @param message 消息对象
	 */
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		Logger.logTrace(PUSH_TAG, "onNotificationMessageClicked is called. " + message.toString());
		printMiPushMessage("onNotificationMessageClicked",message);
		Intent intent = new Intent(context,
				AccountManager.getInstance().getLaunchActivityClass());
		// Starting an activity from a non-Activity context needs NEW_TASK, and CLEAR_TASK drops
		// the existing task so the launch activity starts alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);

		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	/**
	 * 接收服务器透传消息，记录消息的主题或别名。<br>
	 * @param context 上下文语境
	 * @param message 消息对象
	 */
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		Logger.logTrace(PUSH_TAG, "onReceivePassThroughMessage is called. " + message.toString());
		printMiPushMessage("onReceivePassThroughMessage",message);

		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}
	
	/**
	 * 接收设备向服务器注册的结果，成功时记录注册ID。<br>
	 * @param context 上下文语境
	 * @param message 消息对象
	 */
	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		Logger.logTrace(PUSH_TAG, "onReceiveRegisterResult is called. " + message.toString());
		printMiPushCommandMessage("onReceiveRegisterResult",message);
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		// Unlike onCommandResult, this path stores the ID but does not update the push token.
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
			}
		} else {
			message.getReason();
		}
	}

	@Override
	public void onRequirePermissions(Context context, String[] permissions) {
		super.onRequirePermissions(context, permissions);
		Logger.logTrace(PUSH_TAG, "onRequirePermissions is called. need permission"+arrayToString(permissions));
		// The SDK-level check only adds a trace line; no permission is requested here.
		if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
			Logger.logTrace(PUSH_TAG, "onRequirePermissions.....");
		}
	}
}
