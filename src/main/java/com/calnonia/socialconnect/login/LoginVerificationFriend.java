/*
 * Runs a friend-verification step during login. It fetches a list of people for the mobile number
 * from the bundle and shows them in a grid. The user ticks up to three, and the screen submits
 * exactly three ids. Grid clicks update the adapter's checked map, and the selected list and the
 * row of logos are rebuilt from that map. A successful submit saves the account from the stored
 * mobile, password and JSON and opens the main screen. Server failure codes hand off to
 * LoginVerificationFriendFailure.
 */
package com.calnonia.socialconnect.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.NoScrollGridView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.contact.LogoTab;
import com.calnonia.socialconnect.R;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.StringUtil;

import app.account.LoginHandler;
import app.account.VerifyFriendAdapter;
import app.constants.AppUrls;
import http.ResponseCallback;
import logging.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginVerificationFriend extends AbsBaseActivity {
	/**
	 * Full person list from the server; its indexes are the grid positions used as keys in the
	 * adapter's checked map.
	 */
	protected ArrayList contacts;
	private VerifyFriendAdapter adapter;
	/**
	 * Snapshot of the checked contacts, rebuilt after each grid click and read by the continue
	 * button's check.
	 */
	protected ArrayList selectedContacts;
	private String mobile = "";
	private String password = "";
	/**
	 * Login response text from the bundle, parsed only on a successful submit to save the account.
	 */
	private String json = "";
	private View rootView;
	public Topbar topbar;
	public Button goonButton;
	public NoScrollGridView gridView;
	public LinearLayout selectLayout;
	public LinearLayout selectViewLayout;

	/**
	 * Asks the server for the people tied to this mobile; both outcomes close the tip dialog
	 * before anything else is handled.
	 */
	private void loadPersonList() {
		LoginHandler.checkFollow(this.mobile, new ResponseCallback() {
			@Override
			public void onFailure(Object tag, HTTPException e) {
				dismissTipDialog();
				Logger.logError(activity);
			}

			@Override
			public void onSuccess(Object tag, String response) {
				dismissTipDialog();
				handlePersonList(response);
			}
		});
	}

	/**
	 * Joins the ids of the selected contacts, each prefixed with a comma, then passes the string
	 * to removeLeadingComma; ids 5, 8 and 9 first build ",5,8,9". Returns an empty string when
	 * nothing is selected.
	 */
	private String selectedIds() {
		if (this.selectedContacts == null || this.selectedContacts.size() == 0) {
			return "";
		}
		String ids = "";
		for (int i = 0; i < this.selectedContacts.size(); i++) {
			CloudContact c = (CloudContact) selectedContacts.get(i);
			ids += ("," + c.getId());
		}
		return StringUtil.removeLeadingComma(ids);
	}

	/**
	 * Shows the wait dialog, which both callbacks dismiss, and posts the mobile with the joined
	 * ids.
	 */
	private void submitSelected() {
		this.showWaitDialog();
		LoginHandler.checkFollowDo(this.activity, this.mobile, this.selectedIds(), new ResponseCallback() {
			@Override
			public void onFailure(Object tag, HTTPException e) {
				dismissTipDialog();
				Logger.logError(activity);
			}

			@Override
			public void onSuccess(Object tag, String response) {
				dismissTipDialog();
				handleSubmitResponse(response);
			}
		});
	}

	/**
	 * Walks contacts by index and keeps those whose position maps to true in the adapter's checked
	 * map; a missing key counts as unchecked. Returns a new list each call, empty when there are
	 * no contacts.
	 */
	public ArrayList getSelectedContacts() {
		ArrayList result = new ArrayList();

		if (this.contacts == null || contacts.size() == 0) {
			return result;
		}

		for (int i = 0; i < this.contacts.size(); i++) {
			if (this.adapter.getCheckedMap().containsKey(i) && (Boolean) this.adapter.getCheckedMap().get(i)) {
				result.add((CloudContact) this.contacts.get(i));
			}
		}

		return result;
	}

	/**
	 * The adapter is created and set on the grid only once; later calls just swap the data and
	 * notify, so the grid keeps the same adapter instance.
	 */
	private void refreshAdapter() {
		if (this.adapter == null) {
			this.adapter = new VerifyFriendAdapter(this.activity);
			this.adapter.setData(this.contacts);
			gridView.setAdapter(this.adapter);
		} else {
			this.adapter.setData(this.contacts);
			this.adapter.notifyDataSetChanged();
		}
	}

	private void bindListeners() {
		this.goonButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clicks on unchecked items stop at three, so this lets a submit through only with
				// exactly three picks.
				if (selectedContacts != null && selectedContacts.size() >= 3) {
					submitSelected();
				} else {
					showToast("选择好友数不足");
				}
			}
		});

		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View arg1, int position, long id) {
				ArrayList list = adapter.getData();
				// An item that is already checked gets unchecked; otherwise it gets checked unless
				// three are already selected.
				if (adapter.getCheckedMap().containsKey(position) && (Boolean) adapter.getCheckedMap().get(position)) {
					// 有
					adapter.setChecked(position, false);
				} else {
					// 无
					if (selectedContacts != null && selectedContacts.size() > 2) {
						// With three selected (size 3 > 2), a fourth pick returns before
						// setChecked, so clicks here never check a fourth item.
						showToast("最多选择三个");
						return;
					}
					adapter.setChecked(position, true);
				}
				// The snapshot is recomputed from the checked map rather than edited in place, so
				// it matches the adapter after every click.
				selectedContacts = getSelectedContacts();
				refreshSelectedView();
			}
		});
	}

	private void initTopbar() {
		this.topbar.setTitle("好友验证");
		this.topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onLeftClick(View view) {
			}

			@Override
			public void onBackClick(View view) {
				finish();
			}

			@Override
			public void onRightClick(View view) {
			}
		});
	}

	/**
	 * Wraps the CloudContact in a Contact (second argument null) and builds a logo tab at a fixed
	 * 44 by 44 size.
	 */
	private LogoTab createLogoView(CloudContact p) {
		Contact contact = new Contact(p, null);
		return new LogoTab(activity, contact, 44, 44);
	}
	/**
	 * Parses the person list response. When ok is false, code -1 opens the failure page with the
	 * flag false and code -2 opens it with the flag true. Any other code shows msg, and in each of
	 * these cases this screen finishes. Each person's aid, name, logo (resolved against the
	 * current domain) and remark fill a CloudContact. Any parsing error, including a missing data
	 * object, is caught and shown as a toast.
	 */
	public void handlePersonList(String s) {
		try {
			JSONObject obj = new JSONObject(s);
			long code = obj.optLong("code");
			boolean ok = obj.optBoolean("ok");
			String msg = obj.optString("msg");

			// The list is replaced on each response, never appended to.
			this.contacts = new ArrayList();

			if (!ok) {
				if (code == -1l) {
					gotoFailurePage(false);
				} else if (code == -2l) {
					gotoFailurePage(true);
				} else {
					showToast(msg);
				}
				this.finish();
				return;
			}

			JSONObject data = obj.optJSONObject("data");
			JSONArray personList = data.optJSONArray("personList");

			if (personList != null && personList.length() >= 0) {
				for (int i = 0; i < personList.length(); i++) {
					JSONObject o = personList.getJSONObject(i);
					CloudContact p = new CloudContact();
					p.setId(o.optLong("aid"));
					p.setName(o.optString("name"));
					p.setLogo(ImageUrlUtil.resolveUrl(o.optString("logo"), AppUrls.currentDomain));
					p.setRemark(o.optString("remark"));
					this.contacts.add(p);
				}
			}
			refreshAdapter();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("数据异常");
		}
	}

	/**
	 * On success the account is saved from the stored mobile, password and JSON, and the main
	 * screen opens. A JSONException from the stored JSON is only printed, so navigation still
	 * happens. Code -1 opens the failure page with the flag false and closes this screen. Other
	 * codes show msg and leave the selection in place for another try.
	 */
	public void handleSubmitResponse(String s) {
		try {
			JSONObject obj = new JSONObject(s);
			long code = obj.optLong("code");
			boolean ok = obj.optBoolean("ok");
			String msg = obj.optString("msg");
			if (ok) {
				try {
					LoginHandler.saveAccount(activity, mobile, password, new JSONObject(json), 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LoginHandler.goToMainAct(activity);
				this.finish();
			} else {
				if (code == -1l) {
					gotoFailurePage(false);
					this.finish();
				} else if (code == -2l) {
					showToast(msg);
				} else {
					showToast(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast("数据异常");
		}
	}

	/**
	 * Passes the mobile and the flag under the keys the failure screen reads back.
	 */
	private void gotoFailurePage(boolean friendEnough) {
		Intent i = new Intent(activity, LoginVerificationFriendFailure.class);
		i.putExtra("mobile", this.mobile);
		i.putExtra("isFriendEnough", friendEnough);
		this.startActivity(i);
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_login_verification_friend;
	}

	@Override
	protected void initViews(View rootView) {
		this.rootView = rootView;
		this.topbar = (Topbar) findView(R.id.topbar);
		this.selectLayout = (LinearLayout) findView(R.id.ll_select);
		this.selectViewLayout = (LinearLayout) findView(R.id.selectView_layout);
		this.goonButton = (Button) findView(R.id.btn_goon);
		this.gridView = (NoScrollGridView) findView(R.id.gridView);

		// An empty list and adapter are installed before the request, so the grid already has an
		// adapter when the response arrives and when the click listener is bound.
		this.contacts = new ArrayList();
		this.refreshAdapter();
		this.loadPersonList();
		this.initTopbar();
		this.bindListeners();
	}

	@Override
	protected void readIntentExtras(Bundle savedInstanceState) {
		// Values come from the given bundle; without one the fields keep their empty defaults.
		if (savedInstanceState != null) {
			this.mobile = savedInstanceState.getString("mobile");
			this.password = savedInstanceState.getString("password");
			this.json = savedInstanceState.getString("json");
		}

		// A blank mobile ends the screen, since both requests are keyed on it.
		if (StringUtil.isBlank(this.mobile)) {
			this.showToast("参数异常");
			this.finish();
			return;
		}
	}
	/**
	 * Clears the logo row and adds one tab per selected contact, skipping null entries, so the row
	 * is rebuilt from the checked map on every call.
	 */
	protected void refreshSelectedView() {
		ArrayList selectedContacts = getSelectedContacts();
		this.selectViewLayout.removeAllViews();
		for (int i = 0; i < selectedContacts.size(); i++) {
			final CloudContact contact = (CloudContact) selectedContacts.get(i);
			if (contact == null) {
				continue;
			}
			LogoTab logoView = createLogoView(contact);

			// 点选中的人
			logoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			selectViewLayout.addView(logoView);
		}
	}
}
