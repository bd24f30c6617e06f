/*
 * Shows why friend verification failed. It picks the message and the visibility of the
 * ll_other_style layout from the isFriendEnough flag sent by the verification screen.
 */
package com.calnonia.socialconnect.login;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

public class LoginVerificationFriendFailure extends AbsBaseActivity {
	private String mobile = "";
	/**
	 * Read from the bundle; true shows the friend-count message and hides the other layout.
	 */
	public boolean friendEnough = false;
	public Topbar topbar;
	public TextView reasonText;
	public LinearLayout otherStyleLayout;

	private void initExtra() {

	}

	private void updateViews() {
		this.topbar.setTitle("好友验证");
		this.topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onLeftClick(View v) {
			}

			@Override
			public void onBackClick(View v) {
				finish();
			}

			@Override
			public void onRightClick(View v) {
			}
		});

		// updateViews reads the flag, so it must already be set from the bundle when initViews
		// runs.
		if (this.friendEnough) {
			this.reasonText.setText("你的好友数量不足，无法进行好友验证");
			this.otherStyleLayout.setVisibility(View.GONE);
		} else {
			this.reasonText.setText("验证失败");
			this.otherStyleLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_login_verification_friend_failure;
	}

	@Override
	protected void initViews(View rootView) {
		this.topbar = (Topbar) findView(R.id.topbar);
		this.reasonText = (TextView) findView(R.id.tv_reason);
		this.otherStyleLayout = (LinearLayout) findView(R.id.ll_other_style);

		updateViews();
		initExtra();
	}

	@Override
	protected void readIntentExtras(Bundle savedInstanceState) {
		// Without a bundle the mobile stays empty, and the blank check below finishes the screen.
		if (savedInstanceState != null) {
			this.mobile = savedInstanceState.getString("mobile");
			this.friendEnough = savedInstanceState.getBoolean("isFriendEnough");
		}

		if (StringUtil.isBlank(this.mobile)) {
			this.showToast("参数异常");
			this.finish();
			return;
		}
	}
}
