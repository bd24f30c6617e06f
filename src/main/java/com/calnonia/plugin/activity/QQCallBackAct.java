/*
 * Runs one QQ share or QQ login through the Tencent SDK on an empty, transparent screen and
 * reports the outcome by posting an Intent on the default EventBus, using the action the caller
 * passed in. onCreate reads the mode: type 1 shares, to QQ when the share type is 0 and otherwise
 * to QZone; any other type starts a login when no session is valid. The SDK hands its results back
 * through onActivityResult, which routes them to shareListener or loginListener by the same
 * actType. A completed login stores the token and openid, then requests user info whose result
 * also goes to shareListener, so both flows post the same kind of Intent. The activity finishes
 * after each outcome and logs out of the session when destroyed.
 */
package com.calnonia.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import ids.AnimIds;
import app.ids.ColorRes;
import app.ids.LayoutIds;
import logging.Logger;
import app.share.ShareNotifier;
import ui.statusbar.StatusBarHelper;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QQCallBackAct extends AbsBaseActivity{

	private Activity mActivity;
	/**
	 * Set from the intent in onCreate; besides choosing the flow, it decides which listener
	 * onActivityResult feeds the SDK result to.
	 */
	private int actType = 1;		//默认是分享；1-分享；其他-登录
	private Tencent mTencent;
	/**
	 * Action of every Intent posted to EventBus; null when the caller passed no such extra.
	 */
	private String responseAction;
	/**
	 * Created during construction on the main thread, so the share calls posted to it run on a
	 * later turn of the main loop, after onCreate has returned.
	 */
	private Handler handler2 =new Handler();
	
	@Override
	protected int getLayoutId2() {
		return LayoutIds.act_empty;
	}

	@Override
	protected void setupStatusBar() {
		super.setupStatusBar();
		// 设置透明状态栏
		StatusBarHelper.setStatusBarColor(this,getResources().getColor(ColorRes.transparent), 0);
	}
	
	@Override
	protected void addColorOverlay() {
		// Overrides the base step only to turn off the swipe-back gesture; no color overlay is
		// added.
		getSwipeBackLayout().setEnableGesture(false);
	}
	
	@Override
	protected void initViews(View rootView) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(actType == 1) {
			Tencent.onActivityResultData(requestCode,resultCode,data,shareListener);
		}else{
			Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mActivity = this;
		super.onCreate(savedInstanceState);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// Marks permission as granted in the SDK before any share or login call below is made.
		Tencent.setIsPermissionGranted(true);
		Intent intent = getIntent();
		actType = intent.getIntExtra("com.calnonia.plugin.activity.QQCallBackAct_ACT_TYPE", 1);
		responseAction = intent.getStringExtra("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_TYPE");
		if(actType == 1){						//分享
			int shareType = intent.getIntExtra("com.calnonia.plugin.activity.QQCallBackAct_share_type", 0);
			Bundle shareData = intent.getBundleExtra("com.calnonia.plugin.activity.QQCallBackAct_share_data");
			if(shareType == 0){					//分享到QQ
				shareToQQ(shareData);
			}else{								//分享到QZone
				// Example: req_type 1 uses shareToQzone, and any other value such as 3 uses
				// publishToQzone. shareData must be non-null here or getInt throws.
				int reqType = shareData.getInt("req_type");
				if(reqType == 1){
					shareToQzone(shareData);
				}else{
					publishToQzone(shareData);
				}
			}
		}else{									//登录
			// With an already valid session no login is started.
			if (!mTencent.isSessionValid()){
				mTencent.login(mActivity, "all", loginListener);
			}
		}
	}
	
    private void shareToQzone (final Bundle data) {
        handler2.post(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQzone(mActivity, data, shareListener);
			}
		});
    }

    private void publishToQzone(final Bundle data) {
		handler2.post(new Runnable() {
			@Override
			public void run() {
				mTencent.publishToQzone(mActivity, data, shareListener);
			}
		});
    }
	
    private void shareToQQ (final Bundle data) {
		handler2.post(new Runnable() {
			@Override
			public void run() {
				mTencent.shareToQQ(mActivity, data, shareListener);
			}
		});
    }
	
	IUiListener loginListener = new IUiListener() {
		@Override
		public void onCancel() {
			Toast.makeText(mActivity, "取消登录", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onComplete(Object response) {
			if (null == response) {
				Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			JSONObject jsonResponse = (JSONObject) response;
			// An empty JSON object counts as a failure, the same as a null response.
			if (null != jsonResponse && jsonResponse.length() == 0) {
				Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
			parseLoginResult(jsonResponse);
		}

		// The user-info request reports to shareListener, so its onComplete posts the user-info
		// JSON along with the openid and token saved here.
		protected void parseLoginResult(JSONObject object) {
			saveLoginInfo(object);
			requestUserInfo();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onWarning(int code) {
		}
	};

	//请求QQ用户基本信息
	private void requestUserInfo(){
		// Only runs once saveLoginInfo has put a valid token into the session; otherwise nothing
		// is requested.
		if(mTencent != null && mTencent.isSessionValid()){
			UserInfo info = new UserInfo(mActivity, mTencent.getQQToken());
			info.getUserInfo(shareListener);
		}
	}

	IUiListener shareListener = new IUiListener() {
		@Override
		public void onComplete(Object response) {
			Intent intent = new Intent(responseAction);
			intent.putExtra("com.calnonia.plugin.activity.QQCallBackAct_RESPONSE_DATA", ((JSONObject)response).toString());
			intent.putExtra("com.calnonia.plugin.activity.QQCALLBACKACT_RESPONSE_OPENID", mTencent.getOpenId());
			intent.putExtra("com.calnonia.plugin.activity.QQCALLBACKACT_RESPONSE_ACCESSTOKEN", mTencent.getAccessToken());
			EventBus.getDefault().post(intent);
			Logger.log("shareSucGuide", "shareSucGuide");
			// The share-success notice is sent only in share mode, not after a login's user-info
			// result.
			if(actType == 1) {
				ShareNotifier.notifyShareSuccess(getApplicationContext());
			}
			// Finishing is delayed by 1000 ms and then plays the fade-out animation.
			handler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
					mActivity.overridePendingTransition(0, AnimIds.anim_guide_alpha_out);
				}
			},1000);
		}

		@Override
		public void onCancel() {
			// Cancel and error post an Intent that has the action but no extras, so receivers can
			// tell failure apart by the missing data.
			Intent intent = new Intent(responseAction);
			EventBus.getDefault().post(intent);
			finish();
		}

		@Override
		public void onWarning(int status) {

		}

		@Override
		public void onError(UiError e) {
			Intent intent = new Intent(responseAction);
			EventBus.getDefault().post(intent);
			finish();
		}
	};

	//登录成功保存相关参数
	public void saveLoginInfo(JSONObject jsonObject) {
		try {
			// getString throws when a key is absent; the catch then finishes the activity. The
			// token and openid are stored only when all three values are non-empty.
			String accessToken = jsonObject.getString("access_token");
			String expiresIn = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			if (!(TextUtils.isEmpty(accessToken) ||
					TextUtils.isEmpty(expiresIn) ||
					TextUtils.isEmpty(openId))) {
				mTencent.setAccessToken(accessToken, expiresIn);
				mTencent.setOpenId(openId);
			}
		} catch(Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mTencent != null){
			mTencent.logout(this);
		}
	}
}
