/*
 * Lets a Talk-room member pick one person, or optionally everyone, to mention, and returns the
 * pick as RETURN_KEY_SELECTED_NAME and RETURN_KEY_SELECTED_ID. readIntentExtras loads the cached
 * VirtualHomeInfo for the home id and decides whether the all-members header is shown.
 * loadContacts fills the list from that home's members, fetching them first if the cached list is
 * empty. Picking a row or the header sets RESULT_OK and finishes with an exit animation.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.PrivateQuanController;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.JsonReflector;
import logging.Logger;
import account.AccountManager;

import org.json.JSONObject;

/**
 * Talk室 选择@成员列表Act,可以选择其中一个人
 */
public class SelectAtPersonListAct extends SelectContactListPublicAct {

	/*
	 * 是否显示@全体成员
	 */
	private boolean showAtAllHeader = false;

	/**
	 * 家Id
	 */
	private long homeId;

	private VirtualHomeInfo homeInfo;

	/**
	 * 是否私聊组成员
	 */
	private boolean privateTalkGroup = true;

	/**
	 * With needRefresh true and no cached members, it fetches them and re-enters with false on
	 * both success and error. So at most one fetch happens per call, and the list is always built
	 * afterwards, possibly empty.
	 */
	private void loadMembers(final boolean needRefresh) {
		if (needRefresh && homeInfo.getMemberList().isEmpty()) {
			PrivateQuanController.getInstance().refreshMembers(homeInfo, new PrivateQuanController.HomeInfoCallback() {

				@Override
				public void onLoaded(VirtualHomeInfo vgi) {
					loadMembers(false);
				}

				@Override
				public void onError() {
					loadMembers(false);
				}
			});
			return;
		}

		contacts.clear();
		contacts.addAll(homeInfo.getMemberList());

		// Drops the signed-in account's own entry; the loop stops at the first match, so only one
		// entry is removed.
		for (int i = 0; i < contacts.size(); i++) {
			if (((CloudContact) contacts.get(i)).getAccountId() == AccountManager.getInstance().getAccountId()) {
				contacts.remove(i);
				break;
			}
		}

		refreshList();
	}

	@Override
	protected void initSearchViews() {
		if (!showAtAllHeader)
			return;

		View atallHeader = LayoutInflater.from(activity).inflate(R.layout.layout_at_person_header, null);
		atallHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A stored count of 0 blocks the pick with a toast. -1 (no limit) and any positive
				// count let it through.
				if (homeInfo.getAtAllLeftTimes() == 0) {
					Logger.showToast(activity, "当天@全体成员的次数已用尽");
					return;
				}

				Intent data = new Intent();
				data.putExtra("RETURN_KEY_SELECTED_NAME", "全体成员");
				// -20 is the id the caller receives for the all-members choice, in place of an
				// account id.
				data.putExtra("RETURN_KEY_SELECTED_ID", -20L);
				setResult(RESULT_OK, data);

				finish();
			}
		});
		TextView leftTimesView = (TextView) atallHeader.findViewById(R.id.left_times);
		int leftTimes = homeInfo.getAtAllLeftTimes();
		leftTimesView.setText("剩余" + leftTimes + "次");

		if (leftTimes == -1) {
			// 不限制
			leftTimesView.setVisibility(View.GONE);
		} else {
			leftTimesView.setVisibility(View.VISIBLE);
		}
		// The header first shows the cached count. This request then replaces the text and
		// visibility with the server's atallremain value and stores it on homeInfo. On error the
		// cached count stays.
		ImRequest.getAtAllRemain(homeInfo.getId(), new ImRequest.ImCallback() {

			@Override
			public void parseResponse(Object tag, JSONObject json) {
				int remainTimes = JsonReflector.extractValue(json, "atallremain", Integer.class);

				homeInfo.setAtAllLeftTimes(remainTimes);

				if (remainTimes == -1) {
					leftTimesView.setVisibility(View.GONE);
				} else {
					leftTimesView.setVisibility(View.VISIBLE);
				}

				leftTimesView.setText("剩余" + remainTimes + "次");
			}

			@Override
			public void onError(Object tag, String reason) {

			}
		});
		adapter.addHeaderView(atallHeader);
		updateEmptyView();
	}

	@Override
	protected String getTitleText() {
		return "选择@的人";
	}

	@Override
	protected void loadContacts() {
		loadMembers(true);
	}

	@Override
	public boolean fillCheckBox(BaseViewHolder holder, CloudContact contact, CheckBox cb) {
		// Each bound row switches the adapter to single selection; no checkbox state is set here.
		adapter.setSingleSelection(true);
		return false;
	}

	@Override
	protected void onContactPicked(CloudContact contact) {
		String name = contact.getRealName();
		// A non-empty in-group nickname takes precedence over the real name as the returned name.
		String quanNick = contact.getNameOnlyQuanNick();
		if (!TextUtils.isEmpty(quanNick)) {
			name = quanNick;
		}
		long id = contact.getAccountId();
		Intent data = new Intent();
		data.putExtra("RETURN_KEY_SELECTED_NAME", name);
		data.putExtra("RETURN_KEY_SELECTED_ID", id);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// The exit animation is set after super.finish(), which is when Android applies a pending
		// transition override.
		overridePendingTransition(0, R.anim.anim_at_act_exit);
	}

	@Override
	public boolean isFinishEnabled() {
		return false;
	}

	@Override
	protected void readIntentExtras(Bundle intentExtras) {
		super.readIntentExtras(intentExtras);
		if (intentExtras != null) {
			// homeId falls back to 0 when the extra is absent.
			homeId = intentExtras.getLong("SelectAtPersonListAct_BUNDLE_KEY_HOME_ID", 0L);
			privateTalkGroup = intentExtras.getBoolean("SelectAtPersonListAct_BUNDLE_KEY_IS_PRIVATE_TALK_GROUP", true);
			
			Object item = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class, homeId);
			// Without a cached VirtualHomeInfo the screen force-finishes at once, and homeInfo
			// stays null.
			if (item == null) {
				forceFinish();
				return;
			}
			
			homeInfo = (VirtualHomeInfo) item;
			
			// Only when isAboveManager() is true is the all-members header shown.
			showAtAllHeader = homeInfo.isAboveManager();
		}
	}

	@Override
	protected void onItemClick2(AbsModel item) {
		// A row tap returns that contact immediately instead of toggling a selection.
		onContactPicked((CloudContact) item);
	}

	@Override
	public boolean onFillingLeftCheckBox(BaseViewHolder holder, Object item, CheckBox leftCheckBox) {
		return fillCheckBox(holder, (CloudContact) item, leftCheckBox);
	}
}
