/*
 * Lets the user choose who can see a post and returns that choice to the caller. The three preset
 * rows set privacy to 1, 2 or 3 and clear both contact lists. The partly-visible and hidden-from
 * rows clear the opposite list and open OrganizeSelectUserSubscribe for a result, with request
 * codes 1001 and 1002. onActivityResult stores the returned contacts in whiteList or blackList,
 * sets privacy, and redraws that row's names, avatars and count. The Done button returns privacy,
 * whiteList and blackList with RESULT_OK, while back only finishes.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;

public class PublishWhoCanSeeAct extends AbsBaseActivity implements View.OnClickListener {

	private ImageView donotWhoSeeArrow;
	private TextView donotWhoSeeName;
	private TextView donotWhoSeeTitle;
	private CircularImage donotWhoSeeLogo1;
	private CircularImage donotWhoSeeLogo2;
	private CircularImage donotWhoSeeLogo3;
	private CircularImage donotWhoSeeLogo1Bg;
	private CircularImage donotWhoSeeLogo2Bg;
	private CircularImage donotWhoSeeLogo3Bg;
	private ImageView partlyVisibleArrow;
	private TextView partlyVisibleName;
	private TextView partlyVisibleTitle;
	private CircularImage partlyVisibleLogo1;
	private CircularImage partlyVisibleLogo2;
	private CircularImage partlyVisibleLogo3;
	private CircularImage partlyVisibleLogo1Bg;
	private CircularImage partlyVisibleLogo2Bg;
	private CircularImage partlyVisibleLogo3Bg;
	private ImageView privacyOpenImage;
	private ImageView privacyPrivateImage;
	private ImageView privacyDuImage;
	/**
	 * Contacts shown in the partly-visible row; cleared whenever a preset or the hidden-from row
	 * is chosen.
	 */
	private ArrayList whiteList=new ArrayList();
	/**
	 * Contacts shown in the hidden-from row; cleared whenever a preset or the partly-visible row
	 * is chosen.
	 */
	private ArrayList blackList=new ArrayList();
	/**
	 * 1, 2 or 3 for the open, private and du rows. Picking contacts also sets it: 2 for whiteList
	 * and 1 for blackList.
	 */
	private int privacy=1;

	private void resetSelections() {
		clearWhiteList();
		clearBlackList();
	}

	/**
	 * The name text and arrow are reset here because refreshWhiteListView leaves both untouched
	 * when the list is empty.
	 */
	private void clearWhiteList() {
		this.whiteList.clear();
		partlyVisibleName.setText("");
		partlyVisibleArrow.setImageResource(R.drawable.bg_right_arrow);
		refreshWhiteListView();
	}

	private void clearBlackList() {
		this.blackList.clear();
		donotWhoSeeName.setText("");
		donotWhoSeeArrow.setImageResource(R.drawable.bg_right_arrow);
		refreshBlackListView();
	}

	/**
	 * Writes names from list index 0 up to curIndex, or to the end of the list if it is shorter,
	 * into nameText. Each name is cut by a limit that depends on curIndex: 8 characters for 0, 4
	 * for 1 and 3 for 2. Names are joined with "、", and "..." follows any name that was cut. For
	 * example, [Alexander, Bo, Cy] with curIndex 1 gives "Alex...、Bo". Any other curIndex appends
	 * names unchanged and without separators. A non-null arrowImg is switched to the check icon.
	 */
	public static void setNameLabel(TextView nameText, ArrayList list, int curIndex, ImageView arrowImg) {
		StringBuffer buffer = new StringBuffer();
		int maxCount = curIndex;

		for (int i = 0; i < list.size(); i++) {
			String strName = ((CloudContact) list.get(i)).getName();
			if (curIndex == 0) {
				if (strName.length() > 8) {
					strName = strName.substring(0, 8) + "...";
				}
			} else if (curIndex == 1) {
				if (strName.length() > 4) {
					strName = strName.substring(0, 4) + (i == maxCount ? "..." : "...、");
				} else {
					strName = strName + (i == maxCount ? "" : "、");
				}
			} else if (curIndex == 2) {
				if (strName.length() > 3) {
					strName = strName.substring(0, 3) + (i == maxCount ? "..." : "...、");
				} else {
					strName = strName + (i == maxCount ? "" : "、");
				}
			}

			buffer.append(strName);
			// curIndex is the last index included, so curIndex 2 writes three names.
			if (i == maxCount) {
				break;
			}
		}

		nameText.setText(buffer.toString());
		if (arrowImg != null) {
			arrowImg.setImageResource(R.drawable.icon_duihao);
		}

	}

	private void bindDonotWhoSeeViews(View root) {
		root.findViewById(R.id.rl_donotWhoSee).setOnClickListener(this);

		donotWhoSeeName = (TextView) root.findViewById(R.id.donotWhoSee_name);
		donotWhoSeeArrow = (ImageView) root.findViewById(R.id.donotWhoSee_tail_right_img);
		donotWhoSeeLogo1 = (CircularImage) root.findViewById(R.id.donotWhoSee_logo_1);
		donotWhoSeeLogo2 = (CircularImage) root.findViewById(R.id.donotWhoSee_logo_2);
		donotWhoSeeLogo3 = (CircularImage) root.findViewById(R.id.donotWhoSee_logo_3);
		donotWhoSeeLogo1Bg = (CircularImage) root.findViewById(R.id.donotWhoSee_logo_1_bg);
		donotWhoSeeLogo2Bg = (CircularImage) root.findViewById(R.id.donotWhoSee_logo_2_bg);
		donotWhoSeeLogo3Bg = (CircularImage) root.findViewById(R.id.donotWhoSee_logo_3_bg);
		donotWhoSeeTitle = (TextView) root.findViewById(R.id.donotWhoSee_title);
	}

	private void bindPartlyVisibleViews(View root) {
		root.findViewById(R.id.rl_partlyVisible).setOnClickListener(this);

		partlyVisibleName = (TextView) root.findViewById(R.id.partlyVisible_name);
		partlyVisibleArrow = (ImageView) root.findViewById(R.id.partlyVisible_tail_right_img);
		partlyVisibleLogo1 = (CircularImage) root.findViewById(R.id.partlyVisible_logo_1);
		partlyVisibleLogo2 = (CircularImage) root.findViewById(R.id.partlyVisible_logo_2);
		partlyVisibleLogo3 = (CircularImage) root.findViewById(R.id.partlyVisible_logo_3);

		partlyVisibleLogo1Bg = (CircularImage) root.findViewById(R.id.partlyVisible_logo_1_bg);
		partlyVisibleLogo2Bg = (CircularImage) root.findViewById(R.id.partlyVisible_logo_2_bg);
		partlyVisibleLogo3Bg = (CircularImage) root.findViewById(R.id.partlyVisible_logo_3_bg);

		partlyVisibleTitle = (TextView) root.findViewById(R.id.partlyVisible_title);
	}

	private void bindPrivacyViews(View root) {
		root.findViewById(R.id.rl_privacy_open).setOnClickListener(this);
		root.findViewById(R.id.rl_privacy_private).setOnClickListener(this);
		root.findViewById(R.id.rl_privacy_du).setOnClickListener(this);

		privacyOpenImage = (ImageView) root.findViewById(R.id.img_privacy_open);
		privacyPrivateImage = (ImageView) root.findViewById(R.id.img_privacy_private);
		privacyDuImage = (ImageView) root.findViewById(R.id.img_privacy_du);
	}

	/**
	 * Replaces the contents of slot 4 with a rounded "完成" TextView, 52x25 dp, centered, with a 15
	 * dp right margin. The listener below handles right clicks.
	 */
	private void initTopbar(View root) {
		Topbar topbar = root.findViewById(R.id.topbar);
		topbar.setVisibilities(true, false, false);
		topbar.setTitle("谁可以看");
		topbar.setSlotText("完成", 4);

		ViewGroup rightBtnParent = topbar.getSlot(4);
		rightBtnParent.removeAllViews();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		TextView tv = new TextView(this);
		tv.setText("完成");
		tv.setTextColor(activity.getResources().getColor(R.color.white));
		tv.setBackgroundResource(R.drawable.cus_rect_1da7ac_radius25_right_area);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tv.setHeight(DensityUtil.dp2px(this, 25));
		tv.setWidth(DensityUtil.dp2px(this, 52));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		params.setMargins(0, 0, DensityUtil.dp2px(this, 15), 0);
		tv.setLayoutParams(params);

		rightBtnParent.addView(tv);

		topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onRightClick(View v) {
				// The lists go back as Serializable extras under the same keys that
				// readIntentExtras reads from a saved bundle.
				Intent resultIntent = new Intent();
				resultIntent.putExtra("privacy", privacy);
				resultIntent.putExtra("whiteList", whiteList);
				resultIntent.putExtra("blackList", blackList);
				setResult(RESULT_OK, resultIntent);
				finish();
			}

			@Override
			public void onBackClick(View v) {
				finish();
			}

			@Override
			public void onMiddleClick(View v) {

			}
		});
	}

	/**
	 * Hides every check mark, so that afterwards at most one preset shows as chosen; after a list
	 * row is tapped, none is shown.
	 */
	private void hidePrivacyImages() {
			privacyOpenImage.setVisibility(View.GONE);
			privacyPrivateImage.setVisibility(View.GONE);
			privacyDuImage.setVisibility(View.GONE);
	}

	/**
	 * All three avatar pairs are hidden first, then one pair is shown for each contact, up to
	 * three. setNameLabel runs once per shown avatar and the last call wins: 2 contacts give the
	 * curIndex 1 text, and 3 or more give the curIndex 2 text with the first three names.
	 */
	private void refreshBlackListView() {
		donotWhoSeeLogo1.setVisibility(View.GONE);
		donotWhoSeeLogo2.setVisibility(View.GONE);
		donotWhoSeeLogo3.setVisibility(View.GONE);
		donotWhoSeeLogo1Bg.setVisibility(View.GONE);
		donotWhoSeeLogo2Bg.setVisibility(View.GONE);
		donotWhoSeeLogo3Bg.setVisibility(View.GONE);
		if (blackList.size() > 0) {
			setNameLabel(donotWhoSeeName, blackList, 0, donotWhoSeeArrow);
			donotWhoSeeLogo1Bg.setVisibility(View.VISIBLE);
			donotWhoSeeLogo1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().display(activity, donotWhoSeeLogo1, ImageUrlUtil.buildUrl(((CloudContact) blackList.get(0)).getLogo()));
		}

		if (blackList.size() > 1) {
			setNameLabel(donotWhoSeeName, blackList, 1, donotWhoSeeArrow);
			donotWhoSeeLogo2Bg.setVisibility(View.VISIBLE);
			donotWhoSeeLogo2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().display(activity, donotWhoSeeLogo2, ImageUrlUtil.buildUrl(((CloudContact) blackList.get(1)).getLogo()));
		}

		if (blackList.size() > 2) {
			setNameLabel(donotWhoSeeName, blackList, 2, donotWhoSeeArrow);
			donotWhoSeeLogo3Bg.setVisibility(View.VISIBLE);
			donotWhoSeeLogo3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().display(activity, donotWhoSeeLogo3, ImageUrlUtil.buildUrl(((CloudContact) blackList.get(2)).getLogo()));
		}
		if (blackList != null && !blackList.isEmpty()) {
			// For example, five contacts give the title with "(5)"; an empty list shows the plain
			// title.
			donotWhoSeeTitle.setText(String.format("不给谁看(%d)", new Object[]{Integer.valueOf(blackList.size())}));
		} else {
			donotWhoSeeTitle.setText("不给谁看");
		}
	}

	/**
	 * Same steps as refreshBlackListView, applied to the partly-visible row and whiteList.
	 */
	private void refreshWhiteListView() {
		partlyVisibleLogo1.setVisibility(View.GONE);
		partlyVisibleLogo2.setVisibility(View.GONE);
		partlyVisibleLogo3.setVisibility(View.GONE);
		partlyVisibleLogo1Bg.setVisibility(View.GONE);
		partlyVisibleLogo2Bg.setVisibility(View.GONE);
		partlyVisibleLogo3Bg.setVisibility(View.GONE);
		if (whiteList.size() > 0) {
			setNameLabel(partlyVisibleName, whiteList, 0, partlyVisibleArrow);
			partlyVisibleLogo1Bg.setVisibility(View.VISIBLE);
			partlyVisibleLogo1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().display(activity, partlyVisibleLogo1, ImageUrlUtil.buildUrl(((CloudContact) whiteList.get(0)).getLogo()));
		}

		if (whiteList.size() > 1) {
			setNameLabel(partlyVisibleName, whiteList, 1, partlyVisibleArrow);
			partlyVisibleLogo2Bg.setVisibility(View.VISIBLE);
			partlyVisibleLogo2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().display(activity, partlyVisibleLogo2, ImageUrlUtil.buildUrl(((CloudContact) whiteList.get(1)).getLogo()));
		}

		if (whiteList.size() > 2) {
			setNameLabel(partlyVisibleName, whiteList, 2, partlyVisibleArrow);
			partlyVisibleLogo3Bg.setVisibility(View.VISIBLE);
			partlyVisibleLogo3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().display(activity, partlyVisibleLogo3, ImageUrlUtil.buildUrl(((CloudContact) whiteList.get(2)).getLogo()));
		}

		if (whiteList != null && !whiteList.isEmpty()) {
			partlyVisibleTitle.setText(
					String.format("部分可见(%d)", new Object[]{Integer.valueOf(whiteList.size())}));
		} else {
			partlyVisibleTitle.setText("部分可见");
		}
	}

	@Override
	protected void initViews(View root) {
		initTopbar(root);
		bindPrivacyViews(root);
		bindPartlyVisibleViews(root);
		bindDonotWhoSeeViews(root);

		hidePrivacyImages();
		// A preset check mark is shown only when no contacts are chosen; a non-empty list is shown
		// by its own row instead.
		if (whiteList.isEmpty() && blackList.isEmpty()) {
			if (privacy == 1) {
				privacyOpenImage.setVisibility(View.VISIBLE);
			} else if (privacy == 2) {
				privacyPrivateImage.setVisibility(View.VISIBLE);
			} else if (privacy == 3) {
				privacyDuImage.setVisibility(View.VISIBLE);
			}
		}

		// Refreshing both rows draws any lists restored from a saved bundle.
		refreshWhiteListView();
		refreshBlackListView();
	}

	@Override
	protected void readIntentExtras(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			whiteList = (ArrayList) savedInstanceState.getSerializable("whiteList");
			blackList = (ArrayList) savedInstanceState.getSerializable("blackList");
			privacy = savedInstanceState.getInt("privacy");
		}
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_publish_who_can_see;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the state as onClick set it: the other list already cleared
		// and no preset check mark shown.
		if (Activity.RESULT_OK != resultCode) {
			return;
		}
		// 1001: partly visible list, 1002: hidden-from list
		else if (requestCode == 1001) {
			// The picked contacts replace whiteList and privacy becomes 2; only this row is
			// redrawn, since blackList was already cleared in onClick.
			whiteList = (ArrayList) data.getSerializableExtra("RETURN_KEY_SELECTED");
			privacy = 2;
			refreshWhiteListView();
		}
		else if (requestCode == 1002) {
			// The picked contacts replace blackList and privacy becomes 1.
			blackList = (ArrayList) data.getSerializableExtra("RETURN_KEY_SELECTED");
			privacy = 1;
			refreshBlackListView();
		}

	}

	@Override
	public void onClick(View v) {
		// Both list rows launch the same picker; only the request code tells onActivityResult
		// which list to fill.
		Intent intent = new Intent(activity, OrganizeSelectUserSubscribe.class);
		intent.putExtra("INTENT_TOPBAR_TITLE", "添加成员");
		// Every tap hides all check marks first; the preset cases then show only their own.
		hidePrivacyImages();
		switch (v.getId()) {
			case R.id.rl_donotWhoSee: {
				clearWhiteList();
				ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1002);
				break;
			}
			case R.id.rl_partlyVisible: {
				clearBlackList();
				ActivityLauncher.startActivityForResultWithAnim(activity, intent, 1001);
				break;
			}
			case R.id.rl_privacy_open: {
				// Choosing a preset clears both lists and redraws their rows before setting
				// privacy.
				resetSelections();
				privacyOpenImage.setVisibility(View.VISIBLE);
				privacy = 1;
				break;
			}
			case R.id.rl_privacy_private: {
				resetSelections();
				privacyPrivateImage.setVisibility(View.VISIBLE);
				privacy = 2;
				break;
			}
			case R.id.rl_privacy_du: {
				resetSelections();
				privacyDuImage.setVisibility(View.VISIBLE);
				privacy = 3;
				break;
			}
		}
	}
}
