/*
 * Detail screen for one channel whose id arrives as the "shareaccount_id" intent extra. On each
 * onResume three requests reload data: the Channel through EntityCacheController, which feeds
 * bindChannelInfo; the fans, which fill the grid and the fan count; and the managers, which feed a
 * horizontal RecyclerView. The switch bars send top and blacklist requests, and the follow row
 * toggles following. Clicks open the fan, info, manager and description screens. Results from the
 * description editor (request 18) and the manager screen (request 199) come back through
 * onActivityResult, which updates channel and managerList.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ContactItemAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusSettingBar;
import com.calnonia.core.widget.view.SwitchButton;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.Channel;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class RmsgShareAccountDetailAct extends AbsBaseActivity implements CusSettingBar.CheckChangeListener,
		View.OnClickListener {
	private static final String TAG = "RmsgShareAccountDetailAct";
	/**
	 * Stays 0 when the intent has no extras. Every request on this screen is keyed by it.
	 */
	private long shareAccountId;
	private ContactItemAdapter fanAdapter;
	/**
	 * Reused across reloads: loadFans clears it, refills it and hands it to fanAdapter.
	 */
	private List fanContacts=new ArrayList<>();
	private ManagerListAdapter managerAdapter;
	/**
	 * Declared as ArrayList because it is put as a serializable extra for the manager screen.
	 * ManagerListAdapter shows it directly.
	 */
	private ArrayList managerList = new ArrayList();

	/**
	 * Null until loadChannel delivers a model. The follow click checks for null.
	 */
	private Channel channel;

	private CusSettingBar stickyOnTopBar;
	private CusSettingBar addBlackListBar;
	private CusSettingBar reportBar;

	private LinearLayout fanListLayout;
	private TextView descriptionText;

	private LinearLayout cancelFollowLayout;
	private TextView cancelFollowText;

	private void refreshFollowState() {
		// Flags are compared with 1 exactly, so any other value counts as not set.
		if(channel.getSelfFlag()!=1&&channel.getAdminFlag()!=1){
			//自己或自己管理的频道不显示关注按钮
			cancelFollowLayout.setVisibility(View.VISIBLE);
		}else{
			cancelFollowLayout.setVisibility(View.GONE);
		}

		// The button text follows followFlag alone, so callers set the flag first and then call
		// this.
		if (channel.getFollowFlag()==1) {
			cancelFollowText.setText("取消关注");
		} else {
			cancelFollowText.setText("关注");
		}
	}

	private void bindChannelInfo() {
		View mgrRightArrow = findViewById(R.id.ll_manager);
		// The manager row is hidden unless the sender's account id equals the one held by
		// GroupApplication. The click listener is attached either way.
		if (channel.getSender().getAccountId() != GroupApplication.getInstance().getAccountId()) {
			mgrRightArrow.setVisibility(View.GONE);
		}
		mgrRightArrow.setOnClickListener(this);

		ImageView logo = (ImageView) findViewById(R.id.channelLogo);
		ImageLoader.getInstance().loadImage(activity, logo, ImageUrlUtil.getImageUrl(channel.getLogo()));

		TextView name = (TextView) findViewById(R.id.channelName);
		name.setText(channel.getName());

		CusPersonLogoView ivLogo = (CusPersonLogoView) findViewById(R.id.userLogo);
		ivLogo.showContact(channel.getSender());

		TextView tvName = (TextView) findViewById(R.id.userName);
		tvName.setText(channel.getSender().getName());

		descriptionText = (TextView) findViewById(R.id.channelDescription);
		descriptionText.setText(channel.getDes());


		LinearLayout infoRightArrow = (LinearLayout) findViewById(R.id.ll_info_right_arrow);
		LinearLayout introRightArrow = (LinearLayout) findViewById(R.id.ll_intro_right_arrow);

		// The switch states come from the cached flags, and any non-zero flag counts as checked.
		if(channel.getTopFlag()==0){
			stickyOnTopBar.setCheckBoxState(false);
		}else{
			stickyOnTopBar.setCheckBoxState(true);
		}

		if(channel.getBlackFlag()==0){
			addBlackListBar.setCheckBoxState(false);
		}else{
			addBlackListBar.setCheckBoxState(true);
		}

		// The info and intro rows get arrows and click handling only when selfFlag is 1. Otherwise
		// their listeners are set to null, so taps on them do nothing.
		if(channel.getSelfFlag()==1){
			infoRightArrow.setVisibility(View.VISIBLE);
			introRightArrow.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_info).setOnClickListener(this);
			findViewById(R.id.rl_intro).setOnClickListener(this);

		}else{
			infoRightArrow.setVisibility(View.GONE);
			introRightArrow.setVisibility(View.GONE);
			findViewById(R.id.ll_info).setOnClickListener(null);
			findViewById(R.id.rl_intro).setOnClickListener(null);
		}

		// Runs last so the follow row reflects the same channel object just bound.
		refreshFollowState();

	}

	@Override
	protected void initViews(View contentView) {
		Topbar topbar = (Topbar) findViewById(R.id.topbar);
		topbar.setTitleAndRightListener("详细页", 0, null);
		topbar.setmListener(new Topbar.TopbarListener() {

			@Override
			public void onRightClick(View m) {

			}

			@Override
			public void onBackClick(View m) {
				finish();
			}

			@Override
			public void onMiddleClick(View m) {

			}
		});
		// These rows, and the ones registered further down, all route to this activity's onClick
		// switch.
		findViewById(R.id.ll_fansNum).setOnClickListener(this);
		findViewById(R.id.rl_invit_fan).setOnClickListener(this);

		GridView lv = (GridView) findViewById(R.id.fanList);
		fanAdapter = new ContactItemAdapter(activity);
		lv.setAdapter(fanAdapter);

		stickyOnTopBar = (CusSettingBar) findViewById(R.id.stickyOnTop);
		stickyOnTopBar.setCheckBoxStateChangeListener(this);
		addBlackListBar = (CusSettingBar) findViewById(R.id.addBlackList);
		addBlackListBar.setCheckBoxStateChangeListener(this);
		reportBar = (CusSettingBar) findViewById(R.id.report);
		reportBar.setCheckBoxStateChangeListener(this);

		fanListLayout = (LinearLayout) findViewById(R.id.ll_fanList);
		// Hidden until showFanCount sees a positive count.
		fanListLayout.setVisibility(View.GONE);

		RecyclerView mgrRecyclerView = (RecyclerView) findViewById(R.id.mgrRecyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		mgrRecyclerView.setLayoutManager(layoutManager);
		managerAdapter = new ManagerListAdapter(managerList);
		mgrRecyclerView.setAdapter(managerAdapter);

		cancelFollowLayout=(LinearLayout)findViewById(R.id.ll_cancel_follow);
		cancelFollowLayout.setOnClickListener(this);
		cancelFollowText=(TextView)findViewById(R.id.tv_cancel_follow);
	}

	@Override
	public void onCheckChanged(final CusSettingBar v, SwitchButton button, boolean isChecked) {
		// The server call is chosen from isChecked. Neither success handler updates topFlag or
		// blackFlag, so they stay as loaded until the next onResume reload.
		if (v == stickyOnTopBar) {
			if (isChecked) {
				stickChannel();
			} else {
				unstickChannel();
			}
		} else if (v == addBlackListBar) {
			if (isChecked) {
				addToBlackList();
			} else {
				removeFromBlackList();
			}
		}
	}

	@Override
	protected void readIntentExtras(Bundle b) {
		super.readIntentExtras(b);
		// Without a bundle, shareAccountId keeps its default of 0.
		if (b != null) {
			shareAccountId = b.getLong("shareaccount_id");
		}
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_rmsg_share_account_detail;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes match the ones used in onClick. resultCode is not checked: only a
		// non-null data intent drives the updates.
		switch (requestCode) {
			case 18:
				if (data != null) {
					String result = data.getStringExtra("return_value");
					// The edited text is stored on the cached channel first, so the view and the
					// shared update both see it.
					channel.setDes(result);
					descriptionText.setText(channel.getDes());
					//同步更新频道信息
					RmsgModifyChannelInfo.updateChannel(channel);
				}
				break;

			case 199:
				if (data == null) return;

				ArrayList tmpList = (ArrayList) data.getSerializableExtra("RETURN_SELECTED_LIST");

				// The local list is replaced before the server confirms. A failed request reloads
				// the managers from the server; the adapter is only notified on success.
				managerList.clear();
				managerList.addAll(tmpList);

				String accountIds = "";
				String names = "";
				// With an empty selection nothing is sent to the server, and the local list stays
				// empty until the next loadManagers.
				if (managerList.size() > 0) {
					Logger.e(TAG, "添加的管理员:tmpList: "+tmpList.size()+";mManagerList:"+managerList.size());
					for (int i = 0; i < managerList.size(); i++) {
						// Builds comma-separated strings with no trailing comma, so ids 3 and 7
						// give "3,7".
						accountIds = accountIds + ((CloudContact) managerList.get(i)).getAccountId() + (i == managerList.size() - 1 ? "" : ",");

						names = names + ((CloudContact) managerList.get(i)).getName() + (i == managerList.size() - 1 ? "" : ",");
					}

					Logger.e(TAG, "添加的管理员: " + accountIds + ";name:" + names);

					//发送服务器
					ContactHelper.requestSetChannelManagers(shareAccountId, accountIds, new ImRequest.ImCallback() {
						@Override
						public void onFailure(Object reqResponse, String error) {
							Logger.showToast(error);
							loadManagers();
						}

						@Override
						public void onSuccess(Object obj, JSONObject response) {
							managerAdapter.notifyDataSetChanged();
						}
					});
				}

				break;
		}
	}

	/**
	 * Draws each manager as a CusPersonLogoView logo. Items are CloudContact objects from
	 * loadManagers or from the picker result.
	 */
	private class ManagerListAdapter extends BaseQuickAdapter {

		public ManagerListAdapter(List data) {
			super(R.layout.item_shareaccount_manager, data);
		}

		protected void bindManagerItem(BaseViewHolder holder, final CloudContact item) {
			CusPersonLogoView logo = (CusPersonLogoView) holder.getView(R.id.logo);
			logo.showContact(item);
		}

		@Override
		protected void convert(BaseViewHolder viewHolder, Object item) {
			bindManagerItem(viewHolder, (CloudContact) item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_fansNum:
				Intent intent = new Intent(activity, ChannelFanListAct.class);
				intent.putExtra("BUNDLE_KEY_CHANNEL_ID", shareAccountId);
				ActivityLauncher.startActivityWithAnim(activity, intent);
				break;

			case R.id.ll_info:
				Intent modifyInfoIntent = new Intent(activity, RmsgModifyChannelInfo.class);
				Bundle b = new Bundle();
				// The info editor gets the id of the loaded channel, not shareAccountId. This row
				// has a listener only after a channel with selfFlag 1 is bound.
				b.putLong("channelid", channel.getId());
				modifyInfoIntent.putExtras(b);
				startActivity(modifyInfoIntent);
				break;

			case R.id.ll_manager:
				Intent gotoShowAct = new Intent(activity, ShareAccountShowManagerAct.class);
				gotoShowAct.putExtra("SHAREACCOUNT_ID", shareAccountId);
				// The current managers are passed only when there are some, so with an empty list
				// the manager screen gets no list extra.
				if (managerList.size() > 0) {
					gotoShowAct.putExtra("SHOW_MANAGER_LIST", managerList);
				}

				// Request code 199 routes the returned selection into onActivityResult.
				ActivityLauncher.startActivityForResultWithAnim(activity, gotoShowAct, 199);
				break;

			case R.id.rl_intro:
				Intent modifyDesAct = new Intent(activity, RmsgChannelEditDesAct.class);
				// The whole Channel is passed. The editor sends back the new text under
				// "return_value", handled as request 18.
				modifyDesAct.putExtra("channel", channel);
				startActivityForResult(modifyDesAct, 18);
				break;

			case R.id.ll_cancel_follow:
				// channel loads asynchronously, so a tap before loadChannel returns is ignored.
				if (channel == null) {
					break;
				}
				// A followFlag of 1 means followed, so the tap unfollows. Any other value follows.
				if(channel.getFollowFlag()==1){
					unfollowChannel();
				}else{
					followChannel();
				}
				break;

		}
	}

	@Override
	protected void onResume() {
		// Reloading here makes returning from the info, fan or manager screens show fresh data.
		// The three requests are separate calls, and their callbacks may arrive in any order.
		super.onResume();
		loadChannel();
		loadFans();
		loadManagers();
	}

	// 关注频道
	private void followChannel() {
		ContactHelper.requestFollowChannel(shareAccountId, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object obj, String error) {
				Logger.showToast(error);
			}

			@Override
			public void onSuccess(Object obj, JSONObject response) {
				// bindChannelInfo then reruns refreshFollowState, which sets the button text from
				// the updated flag.
				channel.setFollowFlag(1);
				cancelFollowText.setText("已关注");
				Logger.showToast("已关注");
				bindChannelInfo();
			}
		});
	}

	//取关频道
	private void unfollowChannel() {
		ContactHelper.requestUnfollowChannel(shareAccountId, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object obj, String error) {
				Logger.showToast(error);
			}
			@Override
			public void onSuccess(Object obj, JSONObject response) {
				// The flag is cleared before rebinding, so refreshFollowState shows the follow
				// text.
				channel.setFollowFlag(0);
				cancelFollowText.setText("关注");
				Logger.showToast("已取消关注");
				bindChannelInfo();
			}
		});
	}

	// 加入黑名单
	private void addToBlackList() {
		// A failure is reported and the channel is reloaded so the switch shows the server state;
		// the cached blackFlag is not changed on success.
		ContactHelper.requestAddToBlackList(shareAccountId, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object obj, String error) {
				Logger.showToast(error);
				loadChannel();
			}

			@Override
			public void onSuccess(Object obj, JSONObject response) {
			}
		});
	}

	// 移出黑名单
	private void removeFromBlackList() {
		// Works like addToBlackList: on failure the channel is reloaded and the switch is rebound
		// from it.
		ContactHelper.requestRemoveFromBlackList(shareAccountId, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object obj, String error) {
				Logger.showToast(error);
				loadChannel();
			}

			@Override
			public void onSuccess(Object obj, JSONObject response) {
			}
		});
	}

	// 置顶频道
	private void stickChannel() {
		// A failure only shows the error, so the switch keeps the user's choice until the next
		// reload rebinds it.
		ContactHelper.requestTopChannel(shareAccountId, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object obj, String error) {
				Logger.showToast(error);
			}
			@Override
			public void onSuccess(Object obj, JSONObject response) {
				Logger.e(TAG, "toServerTopChannel---onSucceed: " + response.toString());
			}
		});
	}

	// 取消置顶
	private void unstickChannel() {
		ContactHelper.requestUntopChannel(shareAccountId, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object obj, String error) {
				Logger.showToast(error);
			}

			@Override
			public void onSuccess(Object obj, JSONObject response) {
				Logger.e(TAG, "toServerUnTopChannel---onSucceed: " + response.toString());
			}
		});
	}


	private void loadChannel() {
		EntityCacheController.getInstance().fetchModel(
				Channel.class, shareAccountId, true,
				new EntityCacheController.EntityCallback() {
					@Override
					public void onError(String errorMsg) {
						Logger.showErrorToast("分类加载失败");
					}

					public void onChannelLoaded(Channel channel, boolean nocache, JSONObject result) {
						// The parameter hides the field, so the field is assigned by its qualified
						// name before bindChannelInfo reads it.
						RmsgShareAccountDetailAct.this.channel=channel;
						bindChannelInfo();
					}

					// An empty result leaves channel unchanged, so it stays null if nothing was
					// loaded before.
					@Override
					public void onEmpty() {

					}

					@Override
					public void onModel(AbsModel absModel, boolean nocache, JSONObject result) {
						// Every model from this fetch is cast to Channel and handled by
						// onChannelLoaded.
						onChannelLoaded((Channel)absModel,nocache,result);
					}
				});
	}

	private void loadManagers() {
		ContactHelper.requestChannelManagers(shareAccountId, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object obj, String error) {
				Logger.showToast(error);
			}

			@Override
			public void onSuccess(Object obj, JSONObject response) {
				JSONArray list = response.optJSONArray("list");
				ArrayList tmpList = new ArrayList();
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						try {
							tmpList.add(CloudContact.toCloudContact(list.getJSONObject(i), ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Managers are replaced with the response, even when it is empty.
				managerList.clear();
				managerList.addAll(tmpList);
				managerAdapter.notifyDataSetChanged();
			}
		});
	}

	private void loadFans() {
		ContactHelper.requestChannelFans(shareAccountId, 15, "", 0, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object obj, String error) {
				Logger.showToast(error);
			}

			@Override
			public void onSuccess(Object obj, JSONObject paramJSONObject) {
				// Old fans are cleared first. When the new list is empty, fanAdapter is neither
				// given the list again nor notified, and what shows then depends on showFanCount.
				if(fanContacts.size()>0){
					fanContacts.clear();
				}

				JSONArray list = paramJSONObject.optJSONArray("list");
				ArrayList tmpList = new ArrayList();
				if (list != null && list.length() > 0) {
					for (int i = 0; i < list.length(); i++) {
						try {
							// Entries that fail to parse are skipped, and the rest are kept.
							tmpList.add(CloudContact.toCloudContact(list.getJSONObject(i), ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					fanContacts.addAll(tmpList);
					fanAdapter.setData(fanContacts);
					fanAdapter.notifyDataSetChanged();
				}

				// The displayed count comes from n in the response, not from the size of the list.
				int n = paramJSONObject.optInt("n");
				showFanCount(n);
			}
		});
	}


	private void showFanCount(int n) {
		TextView tv_fansNum = (TextView) findViewById(R.id.fansNum);
		// Adds a suffix to the count, so n = 12 shows "12人". A missing n reads as 0 through optInt
		// and hides the fan list.
		tv_fansNum.setText(String.format("%d人", n));

		if (n > 0) {
			fanListLayout.setVisibility(View.VISIBLE);
		} else {
			fanListLayout.setVisibility(View.GONE);
		}
	}


}
