/*
 * Bottom action bar for a contact's personal page. bindContactWithTime decides whether the bar is
 * shown and fills the inner BottomBarForMultiFunc with follow, optional robot and friend buttons.
 * hide and show slide the bar by its own height while fading it, and they scale the duration by
 * how far it has already moved, so a call made mid-animation continues from the current position.
 * Both share the visible flag and the single animator field, and each stops the previous animation
 * before starting its own.
 */
package com.calnonia.socialconnect.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.daimajia.androidanimations.library.BaseViewAnimator;
import com.daimajia.androidanimations.library.YoYo;
import com.calnonia.core.model.AIRobotInfo;
import com.calnonia.core.model.CloudContact;
import com.calnonia.socialconnect.R;
import account.AccountManager;

public class CusBottomButtonsBarForPersonalPage extends FrameLayout {

	private BottomBarForMultiFunc bottomBar;
	/**
	 * Tracks animation state, not View visibility. It starts true while initView sets GONE, so
	 * show() does nothing until hide() has run once.
	 */
	private boolean visible = true;

	private YoYo.YoYoString animator;

	public CusBottomButtonsBarForPersonalPage(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.layout_personal_buttom_button, this);
		bottomBar = (BottomBarForMultiFunc) findViewById(R.id.bottom_bar);
		setVisibility(GONE);
	}

	/**
	 * True only when robots are enabled for the current account, the contact's robot card status
	 * is non-zero, and the comma-separated match-aid list contains the current account id as an
	 * exact decimal string. For example, "12,345" matches account 345 but " 345" does not. Any
	 * exception yields false.
	 */
	private boolean isAiRobotMatched(CloudContact contact) {
		try {
			AIRobotInfo aiRobotInfo = contact.getAiRobotInfo();
			if (AccountManager.getInstance().isAiRobotEnabled() && aiRobotInfo != null && aiRobotInfo.getCardStatus() != 0&&!TextUtils.isEmpty(aiRobotInfo.getMatchAids())) {
				String[] aids = aiRobotInfo.getMatchAids().split(",");
				for (int i = 0; i < aids.length; i++) {
					if(aids[i].equals(""+AccountManager.getInstance().getAccountId())){
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	public void hide() {
		if (!visible) {
			return;
		}
		visible = false;
		// Stopping the running animation first keeps two animators from driving alpha and
		// translation at once.
		if (animator != null) {
			animator.stop(false);
		}
		int h = getHeight();
		// s is the share of the bar still in place. With height 200 and translationY 50, s = 0.75,
		// so hide runs 225 ms and a matching show would run 75 ms. A fully shown bar hides in 300
		// ms.
		float s = 1f - Math.abs(getTranslationY()) / h;
		animator = YoYo.with(new HideAnimator()).duration((int) (300f * s)).playOn(this);
	}
	public void bindContact(CloudContact cloudContact, String source) {
		bindContactWithTime(cloudContact,source, 0);
	}
	public void bindContactWithTime(CloudContact cloudContact, String source,long homeId) {
		// The bar stays hidden on the logged-in account's own page and for account ids below
		// 10000.
		if (cloudContact.getAccountId() == AccountManager.getInstance().getAccountId() || cloudContact.getAccountId() < 10000) {
			setVisibility(GONE);
            bottomBar.setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
			bottomBar.setVisibility(VISIBLE);
			// The buttons handle their own clicks; the bar-level listener does nothing.
			bottomBar.setListener(new BottomBarForMultiFunc.ButtonListener() {
				@Override
				public void onButtonClick(int id) {
				}
			});

			BottomBarForMultiFunc.FollowButton followButton = new BottomBarForMultiFunc.FollowButton(getContext());
			followButton.bindFollow(cloudContact);
			BottomBarForMultiFunc.RobotButton robotButton=new BottomBarForMultiFunc.RobotButton(getContext());
			robotButton.bindRobot(cloudContact);
			BottomBarForMultiFunc.FriendButton friendButton = new BottomBarForMultiFunc.FriendButton(getContext());
			friendButton.bindContact(cloudContact);
			friendButton.setSource(source);
			friendButton.setHomeId(homeId);
			// Friends (flag 1) never get the robot button. Everyone else gets it only when
			// isAiRobotMatched passes.
			if(cloudContact.getFriendFlag()==1){
				bottomBar.setRightButtons(new BottomBarForMultiFunc.BottomButton[]{followButton, friendButton});
			}else {
				if(isAiRobotMatched(cloudContact)){
					bottomBar.setRightButtons(new BottomBarForMultiFunc.BottomButton[]{followButton,robotButton, friendButton});
				}else {
					bottomBar.setRightButtons(new BottomBarForMultiFunc.BottomButton[]{followButton, friendButton});
				}
			}

		}
	}

	public void show() {
		if (visible) {
			return;
		}
		visible = true;
		if (animator != null) {
			animator.stop(false);
		}
		int h = getHeight();
		float s = 1f - Math.abs(getTranslationY()) / h;
		animator = YoYo.with(new ShowAnimator()).duration((int) (300f * (1f - s))).playOn(this);
	}

	/**
	 * Binds with source "0" and home id 0.
	 */
	public void setData(CloudContact contact) {
		bindContact(contact,"0");
	}

	/**
	 * prepare recomputes s from the translation at animation start. It fades alpha from s to 1 and
	 * slides back to translationY 0 over 300*(1-s) ms, replacing the duration given in show().
	 */
	private class ShowAnimator extends BaseViewAnimator {
		@Override
		protected void prepare(View target) {
			int h = getHeight();
			float yF = getTranslationY();
			float s = 1f - Math.abs(getTranslationY()) / h;
			setDuration((int) (300f * (1f - s)));
			getAnimatorAgent().playTogether(
					ObjectAnimator.ofFloat(target, "alpha", s, 1f),
					ObjectAnimator.ofFloat(target, "translationY", yF, 0f)
					);
		}

		@Override
		public void reset(View target) {
		}
	}

	/**
	 * Mirror of ShowAnimator: it fades from s to 0 and slides down to the bar's full height over
	 * 300*s ms.
	 */
	private class HideAnimator extends BaseViewAnimator {
		@Override
		protected void prepare(View target) {
			int h = getHeight();
			float yF = getTranslationY();
			float s = 1f - Math.abs(getTranslationY()) / h;
			setDuration((int) (300f * s));
			getAnimatorAgent().playTogether(
					ObjectAnimator.ofFloat(target, "alpha", s, 0f),
					ObjectAnimator.ofFloat(target, "translationY", yF, h));
		}

		@Override
		public void reset(View target) {
		}
	}

	public CusBottomButtonsBarForPersonalPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CusBottomButtonsBarForPersonalPage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

}
