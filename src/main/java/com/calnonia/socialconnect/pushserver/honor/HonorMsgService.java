/*
 * Relays Honor push callbacks into the app: message payloads are only logged, while each new token
 * is logged and, if not blank, handed to AccountManager as the push token.
 */
package com.calnonia.socialconnect.pushserver.honor;

import account.AccountManager;
import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.calnonia.util.StringUtil;
import logging.Logger;

public class HonorMsgService extends HonorMessageService {
	private static final String logTag = "IPC-" + HonorMsgService.class.getSimpleName();

	/**
	 * 接收服务器发送的消息，消息内容不为空时记录日志。
	 *
	 * @param message 表示服务器发送的消息对象
	 */
	@Override
	public void onMessageReceived(HonorPushDataMsg message) {
		super.onMessageReceived(message);
		// An empty data string is not logged; the superclass still handles the message first.
		if (message.getData().length() > 0) {
			Logger.logEvent(logTag,"荣耀 Message data payload: " + message.getData());
		}
	}

	/**
	 * 获取应用注册的Push Token，非空时交给账号管理保存。
	 *
	 * @param token 表示应用注册的Push Token。
	 */
	@Override
	public void onNewToken(String token) {
		super.onNewToken(token);
		Logger.logEvent(logTag,"荣耀receive token:" + token);
		// A blank token is logged but not saved, so the push token stored earlier stays in place.
		if(StringUtil.isNotBlank(token)){
			AccountManager.getInstance().updatePushToken(token);
		}
	}
}
