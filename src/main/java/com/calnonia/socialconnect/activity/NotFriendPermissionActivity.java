/*
 * Lets the user toggle four visibility flags for the account id passed in the launching Intent.
 * loadSettings reads the flags and shows each as a checkbox, checked when the flag is non-zero.
 * Each row tap flips its flag and checkbox at once, then sends the new value through
 * ContactHelper. A failed call rolls the change back unless a later tap has already changed it.
 * The topbar back button posts PersonTagStateController's update event before finishing.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PersonTagStateController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ToastUtil;

import org.json.JSONObject;

public class NotFriendPermissionActivity extends AbsBaseActivity
		implements  View.OnClickListener {

	private long accountId;
	/**
	 * Any non-zero value from the intent counts as set; a tap turns any non-zero value into 0 and
	 * 0 into 1.
	 */
	private int moodFlag, cardFlag, feedFlag, nearFeedFlag;
	private CheckBox moodCheckBox,cardCheckBox,friendCircleCheckBox,diskCheckBox;

	@Override
	protected void initViews(View view) {
		Topbar topbar = (Topbar) findViewById(R.id.act_friendpermission_topbar);
		topbar.setTitleAndVisibility("设置朋友权限", true, false, false);
		topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onBackClick(View v) {
				// Posts the tag-state update event before the activity finishes.
				PersonTagStateController.getInstance().postUpdateEvent();
				finish();
			}

			@Override
			public void onMiddleClick(View v) {

			}

			@Override
			public void onRightClick(View view) {

			}
		});
		loadSettings();
	}

	/**
	 * Missing extras default to 0, so an absent flag shows unchecked and an absent accountId is
	 * sent as 0 by every later toggle.
	 */
	public void loadSettings() {
		Intent intent = getIntent();
		accountId = intent.getLongExtra("accountId", 0);
		moodFlag = intent.getIntExtra("disShowMoodFlag", 0);
		cardFlag = intent.getIntExtra("disShowCardFlag", 0);
		feedFlag = intent.getIntExtra("disShowFeedFlag", 0);
		nearFeedFlag = intent.getIntExtra("disShowNearFeedFlag", 0);

		RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.act_friendpermission_rl1);
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.act_friendpermission_rl2);
		RelativeLayout rl3 = (RelativeLayout) findViewById(R.id.act_friendpermission_rl3);
		RelativeLayout rl4 = (RelativeLayout) findViewById(R.id.act_friendpermission_rl4);
		moodCheckBox = (CheckBox) findViewById(R.id.act_friendpermission_checkBox1);
		cardCheckBox = (CheckBox) findViewById(R.id.act_friendpermission_checkBox2);
		friendCircleCheckBox = (CheckBox) findViewById(R.id.act_friendpermission_checkBox3);
		diskCheckBox = (CheckBox) findViewById(R.id.act_friendpermission_checkBox4);

		rl1.setOnClickListener(this);
		rl2.setOnClickListener(this);
		rl3.setOnClickListener(this);
		rl4.setOnClickListener(this);
		
		if (moodFlag == 0) {
			moodCheckBox.setChecked(false);
		} else {
			moodCheckBox.setChecked(true);
		}

		if (cardFlag == 0) {
			cardCheckBox.setChecked(false);
		} else {
			cardCheckBox.setChecked(true);
		}

		if (feedFlag == 0) {
			friendCircleCheckBox.setChecked(false);
		} else {
			friendCircleCheckBox.setChecked(true);	
		}

		if (nearFeedFlag == 0) {
			diskCheckBox.setChecked(false);		
		} else {
			diskCheckBox.setChecked(true);
		}
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.activity_notfriendpermission;
	}

	@Override
	public void onClick(View v) {
		// All four cases follow one pattern: flip locally first, capture the value sent, then
		// reconcile in the callback.
		switch (v.getId()) {
		case R.id.act_friendpermission_rl1:	
			if (moodFlag == 0) {
				moodCheckBox.setChecked(true);
				moodFlag = 1;
			} else {
				moodCheckBox.setChecked(false);
				moodFlag = 0;
			}
			
			// On failure the checkbox and flag are rolled back unless a later tap has changed them.
			final int sentMood = moodFlag;
			// Example: the flag is 0 and a tap sends 1; a second tap before the reply sends 0; if
			// the first call then fails, moodFlag is 0, not 1, so it is left alone and the later
			// request decides.
			ContactHelper.setDisShowMoodFlag(accountId, moodFlag, new ImRequest.ImCallback() {
				@Override
				public void onFailure(Object result, String error) {
					if (moodFlag == sentMood) {
						moodFlag = sentMood == 0 ? 1 : 0;
						moodCheckBox.setChecked(moodFlag != 0);
					}
					ToastUtil.showShort("设置失败");
				}

				@Override
				public void onSuccess(Object result, JSONObject data) {
					// The toast reports the value this request sent.
					if (sentMood != 0) {
						ToastUtil.showShort("禁止他看我的心情设置成功");
					} else {
						ToastUtil.showShort("允许他看我的心情");
					}
				}
			});
			break;
		case R.id.act_friendpermission_rl2:
			if (cardFlag == 0) {
				cardCheckBox.setChecked(true);
				cardFlag = 1;
			} else {
				cardCheckBox.setChecked(false);
				cardFlag = 0;
			}
			
			// Captured as final so the callback can compare it with cardFlag, which may change
			// again before the reply; same rollback rule as the mood row.
			final int sentCard = cardFlag;
			ContactHelper.setDisShowCardFlag(accountId, cardFlag, new ImRequest.ImCallback() {
				@Override
				public void onFailure(Object result, String error) {
					if (cardFlag == sentCard) {
						cardFlag = sentCard == 0 ? 1 : 0;
						cardCheckBox.setChecked(cardFlag != 0);
					}
					ToastUtil.showShort("设置失败");
				}

				@Override
				public void onSuccess(Object result, JSONObject data) {
					if (sentCard != 0) {
						ToastUtil.showShort("禁止他看我的名片设置成功");
					} else {	
						ToastUtil.showShort("允许他看我的名片");
					}
				}
			});
			break;
		case R.id.act_friendpermission_rl3:
			if (feedFlag == 0) {
				friendCircleCheckBox.setChecked(true);
				feedFlag = 1;
			} else {

				friendCircleCheckBox.setChecked(false);
				feedFlag = 0;
			}
			
			// Same optimistic toggle and guarded rollback, applied to feedFlag and its checkbox.
			final int sentFeed = feedFlag;
			ContactHelper.setDisShowFeedFlag(accountId, feedFlag, new ImRequest.ImCallback() {
				@Override
				public void onFailure(Object result, String error) {
					if (feedFlag == sentFeed) {
						feedFlag = sentFeed == 0 ? 1 : 0;
						friendCircleCheckBox.setChecked(feedFlag != 0);
					}
					ToastUtil.showShort("设置失败");
				}

				@Override
				public void onSuccess(Object result, JSONObject data) {
					if (sentFeed != 0) {
						ToastUtil.showShort("禁止他看我的朋友圈设置成功");
					} else {		
						ToastUtil.showShort("允许他看我的朋友圈");
					}
				}
			});
			break;
		case R.id.act_friendpermission_rl4:
			if (nearFeedFlag == 0) {
				diskCheckBox.setChecked(true);
				nearFeedFlag = 1;
			} else {
				diskCheckBox.setChecked(false);
				nearFeedFlag = 0;
			}

			// Same pattern for nearFeedFlag and the fourth checkbox.
			final int sentNearFeed = nearFeedFlag;
			ContactHelper.setDisShowNearFeedFlag(accountId, nearFeedFlag, new ImRequest.ImCallback() {
				@Override
				public void onFailure(Object result, String error) {
					if (nearFeedFlag == sentNearFeed) {
						nearFeedFlag = sentNearFeed == 0 ? 1 : 0;
						diskCheckBox.setChecked(nearFeedFlag != 0);
					}
					ToastUtil.showShort("设置失败");
				}

				@Override
				public void onSuccess(Object result, JSONObject data) {
					if (sentNearFeed != 0) {
						ToastUtil.showShort("禁止他看我的地盘设置成功");
					} else {			
						ToastUtil.showShort("允许他看我的地盘");
					}
				}
			});
			break;
		}
	}

	/**
	 * Adds nothing to the base onResume; the settings are read only once, in initViews.
	 */
	protected void onResume() {
		super.onResume();
	}

}
