/*
 * Shows a friend-request list: a header of search, invite, QR-code and recommendation entries sits
 * above a RecyclerView of QuanAssistantNode rows, which are read once from QuanAssistantController
 * in initViews. Each row's action button either sends a friend request or accepts one through
 * ContactHelper. A single requesting flag on the adapter lets only one such call run at a time.
 * The header's red point shows the controller's unread count for type 210002. It is set when the
 * views are built and refreshed when a type 101 TypedPayload arrives on the event bus registered
 * in initLayout.
 */
package com.calnonia.socialconnect.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.TypedPayload;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.BaseQuickAdapterWithSwipeLayout;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.CusRedPointView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.controller.QuanAssistantController;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.util.WidgetUtil;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DensityUtil;

import logging.Logger;
import location.LocationHelper;
import account.AccountManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NewFriendListAct extends AbsBaseActivity {
	/**
	 * Filled once in initViews from the controller's friend-request types and handed to the
	 * adapter as its data.
	 */
	private ArrayList nodes = new ArrayList();
	private SpringView springView;
	private RecyclerView recyclerView;
	private Topbar topbar;
	private View headerView;
	private TextView bottomTitle;
	private NewFriendListAdapter adapter;
	private CusRedPointView newFriendRedPoint;

	/**
	 * Only payloads of type 101 refresh the badge, and other types are ignored; the count comes
	 * from the controller instance for the current account id.
	 */
	@Override
	public void onEventMainThread(TypedPayload payload) {
		if (payload.getType() == 101) {
			newFriendRedPoint.setCurrentCount(
					QuanAssistantController.getInstanceForAccount(AccountManager.getInstance().getAccountId()).countUnreadByType(210002));
		}
	}

	private void initTopbar() {
		topbar = (Topbar) findViewById(R.id.topbar);
		topbar.setTitleAndVisibility("新的朋友", true, false, false);
		topbar.setmListener(new Topbar.TopbarListener() {
			@Override
			public void onBackClick(View v) {
				NewFriendListAct.this.finish();
			}

			@Override
			public void onMiddleClick(View v) {

			}

			@Override
			public void onRightClick(View view) {
				Intent intent = new Intent(activity, GroupAddFriendFansActivity.class);
				ActivityLauncher.startActivityWithAnim(activity, intent);
			}
		});
	}

	private void initSearchEntry() {
		headerView.findViewById(R.id.editText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, SearchAccountActivity.class);
				ActivityLauncher.startActivityWithAnim(activity, intent);
			}
		});
	}

	/**
	 * The header is fully wired (badge, search entry, click handlers) before the adapter is built
	 * and the header attached; the node list is read only here, so later changes reach the screen
	 * only through adapter edits and notifyDataSetChanged.
	 */
	@Override
	protected void initViews(View view) {
		initTopbar();
		springView = (SpringView) findViewById(R.id.swipeRefreshLayout);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

		// Inflated with no parent because the adapter attaches it as its header row.
		headerView = LayoutInflater.from(activity).inflate(R.layout.header_new_friend_list_act, null);
		((TextView) headerView.findViewById(R.id.editText)).setText("友接接号/手机号");
		newFriendRedPoint = headerView.findViewById(R.id.red_point_new_friend);
		bottomTitle = (TextView) headerView.findViewById(R.id.bottom_title);
		TextView tvShowTimeorBeLike = (TextView) headerView.findViewById(R.id.tv_show_timeorbelike);
		ImageView ivShowTimeOrBeLike = (ImageView) headerView.findViewById(R.id.iv_showtimeorbelike);
		// The shared header layout's time/like indicator is not used here, so both its text and
		// its icon are hidden.
		tvShowTimeorBeLike.setVisibility(View.GONE);
		ivShowTimeOrBeLike.setVisibility(View.GONE);
		newFriendRedPoint.setCurrentCount(
				QuanAssistantController.getInstanceForAccount(AccountManager.getInstance().getAccountId()).countUnreadByType(210002));
		initSearchEntry();
		headerView.findViewById(R.id.select_local_contact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SocialActivityLauncher.openInviteCodeList(activity);
			}
		});
		headerView.findViewById(R.id.my_qrcode_new_friend_frame).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, GroupMyQRCodeAct.class));
			}
		});
		headerView.findViewById(R.id.friend_recommend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, StableFriendRecommendActivity.class);
				ActivityLauncher.startActivityWithAnim(activity, intent);
			}
		});
		headerView.findViewById(R.id.sms_invite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The smsto: URI has no recipient, so the user picks one in the messaging app; the
				// body joins the account's user name and mobile number with a string resource.
				Uri smsToUri = Uri.parse("smsto:");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				String smsBody = "【友接接】"
						+ "我是" + AccountManager.getInstance().getUserName() + "正在使用友接接，邀请你成为好友，"
						+ "搜索我的" + "手机号：" + AccountManager.getInstance().getCurrentAccount().getMobile() + "就可以找到我。";
				smsBody += activity.getString(R.string.invite_friend_note_content);
				intent.putExtra("sms_body", smsBody);
				startActivity(intent);
			}
		});
		headerView.findViewById(R.id.swipe).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only asks for the permissions; the scanner opens later from
				// onRequestPermissionsResult2.
				requestPermissions(IPermissionEnum.PERMISSION.CAMERA, IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE);

			}
		});
		nodes.addAll(QuanAssistantController.getInstance().queryNodesByType(QuanAssistantController.friendRequestTypes));
		adapter = new NewFriendListAdapter(nodes, activity);
		adapter.addHeaderView(headerView);
		View emptyView = LayoutInflater.from(activity).inflate(R.layout.layout_public_empty_view, null);
		adapter.setEmptyView(emptyView);
		// Keeps the header row shown when the list is empty, so search and invite entries stay
		// reachable above the empty view.
		adapter.setHeaderAndEmpty(true);
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}
	/**
	 * Opens the QR scanner only when every result is granted and the first requested permission is
	 * CAMERA or WRITE_EXTERNAL_STORAGE, the pair the swipe entry asks for; the base class still
	 * receives the result and supplies the return value.
	 */
	@Override
	public boolean onRequestPermissionsResult2(int requestCode, IPermissionEnum.PERMISSION[] permissions, boolean[] grantResults) {
		if (allPermissionsGranted(grantResults)) {
			if (permissions[0] == IPermissionEnum.PERMISSION.CAMERA || permissions[0] == IPermissionEnum.PERMISSION.WRITE_EXTERNAL_STORAGE) {
				WidgetUtil.openQrScanner(activity);
			}
		}
		return super.onRequestPermissionsResult2(requestCode, permissions, grantResults);
	}

	/**
	 * Pairs with the registration in initLayout.
	 */
	@Override
	public void onReleased() {
		eventBus.unregister(this);
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_new_friend_list;
	}

	@Override
	protected void onDestroy() {
		// Marks the controller's friend requests read as the screen is destroyed, before the base
		// teardown runs.
		QuanAssistantController.getInstance().markFriendRequestsRead();
		super.onDestroy();
	}

	@Override
	public void onEventMainThread(Intent intent) {

	}

	@Override
	public void initLayout() {
		eventBus.register(this);
	}

	/**
	 * Binds QuanAssistantNode rows inside a swipe layout; requesting is shared by every row's
	 * listener, so while one send or accept call is pending, action taps on any row are ignored.
	 */
	public static class NewFriendListAdapter extends BaseQuickAdapterWithSwipeLayout<QuanAssistantController.QuanAssistantNode, BaseViewHolder> {
		Activity activity;

		public NewFriendListAdapter(List data, Activity activity) {
			super(R.layout.item_new_friend_list, data);
			this.activity = activity;

		}

		boolean requesting = false;

		/**
		 * Runs for each bound row, possibly on a recycled view, so each status branch below resets
		 * size, background, text colour and clickability instead of relying on what the view held
		 * before.
		 */
		@Override
		protected void convert(BaseViewHolder helper, QuanAssistantController.QuanAssistantNode node) {
			CloudContact contact = node.getSender();
			// Deleting a node goes through the controller, then the node is removed from this
			// adapter's data list and the list is refreshed.
			helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Deletes the node in the controller first, then drops it from the adapter's
					// data and rebinds the whole list.
					QuanAssistantController.getInstance().deleteNode(node);
					getData().remove(node);
					notifyDataSetChanged();
				}
			});
			CircularImage circularImage = ((CircularImage) helper.getView(R.id.logo));
			// The plain circular logo is hidden; the contact is drawn by CusPersonLogoView
			// instead.
			circularImage.setVisibility(View.GONE);
			CusPersonLogoView cusPersonLogoView = ((CusPersonLogoView) helper.getView(R.id.cus_person_logo));
			cusPersonLogoView.showContact(contact);
			((CusAutoSizeNameAndRelationDegreeView) helper.getView(R.id.name)).setContactNoRequest(contact, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);
			TextView descView = ((TextView) helper.getView(R.id.desc));
			descView.setVisibility(View.VISIBLE);
			// A 210002 node whose contact has a non-empty say-hello text shows that text;
			// otherwise the node content is shown, e.g. content "A" with an empty say-hello shows
			// "A".
			String desc = node.getContent();
			if (node.getNodeType() == 210002
					&& !TextUtils.isEmpty(contact.getSayHelloContent())) {
				desc = contact.getSayHelloContent();
			}
			descView.setText(desc);
			TextView statusView = (TextView) helper.getView(R.id.status);
			String status = node.getDealStatusForNewFriend();
			statusView.setText(status);
			// Only a status equal to "确认" becomes a 65x26 dp coloured button with the action
			// listener; any other status is plain grey wrap-content text.
			if (status.equals("确认")) {
				statusView.setBackgroundResource(R.drawable.cus_round_colorful_1000dp);
				statusView.getLayoutParams().width = DensityUtil.dpToPx(AccountManager.getInstance(), 65.0F);
				statusView.getLayoutParams().height = DensityUtil.dpToPx(AccountManager.getInstance(), 26.0F);
				statusView.requestLayout();
				statusView.setTextColor(Color.WHITE);
				statusView.setOnClickListener(new FriendActionClickListener(this, node, contact));
			} else {
				statusView.setClickable(false);
				statusView.setBackgroundResource(R.color.transparent);
				statusView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
				statusView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				statusView.requestLayout();
				statusView.setTextColor(AccountManager.getInstance().getResources().getColor(R.color.public_bg_color_999999));
			}

			helper.getView(R.id.content_parent).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SocialActivityLauncher.openUserHomeBySource(activity,
							contact.getAccountId(), 0L, "1");
				}
			});
		}

		/**
		 * Holds one row's adapter, node and contact so the callbacks can update that node and
		 * clear the adapter's requesting flag.
		 */
		static class FriendActionClickListener implements View.OnClickListener {
			final NewFriendListAdapter adapter;
			final QuanAssistantController.QuanAssistantNode node;
			final CloudContact contact;

			FriendActionClickListener(final NewFriendListAdapter adapter,
									  final QuanAssistantController.QuanAssistantNode node, final CloudContact contact) {
				this.adapter = adapter;
				this.node = node;
				this.contact = contact;

			}

			@Override
			public void onClick(View view) {
				// The flag stays set until one of the callbacks below runs, each of which clears
				// it on both success and failure.
				if (adapter.requesting) {
					return;
				}
				adapter.requesting = true;
				// Address-book contacts get a new friend request; other nodes accept the incoming one
				if (node.getNodeType() == 210009) {
					ContactHelper.sendFriendRequest(contact.getAccountId(), "" + contact.getMobile(), "",
							"", "9",
							LocationHelper.getMainMapLat(adapter.activity),
							LocationHelper.getMainMapLng(adapter.activity), new SendRequestCallback(this));
				} else {
					ContactHelper.acceptFriendRequest("" + contact.getAccountId(), 1, contact, new AcceptRequestCallback(this));
				}
			}

			/**
			 * On success the node's deal status becomes 1 in memory and in the controller's store
			 * (keyed by the notification id), then the list rebinds so convert reads the new
			 * status.
			 */
			static class AcceptRequestCallback extends ImRequest.ImCallback {
				final FriendActionClickListener listener;

				AcceptRequestCallback(final FriendActionClickListener listener) {
					this.listener = listener;
				}

				@Override
				public void onSuccess(Object request, JSONObject data) {
					listener.node.setDealStatus(1);
					QuanAssistantController.getInstance().updateDealStatusById(listener.node.getNewNotification().getNotificationId(),1);
					listener.adapter.requesting = false;
					listener.adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(Object request, String msg) {
					// Failure only logs and releases the flag; the row keeps its button, so the
					// user can tap again.
					Logger.show(msg);
					listener.adapter.requesting = false;
				}

			}

			/**
			 * A sent request leaves the node unchanged; an Intent with the update action is posted
			 * on the default EventBus instead.
			 */
			static class SendRequestCallback extends ImRequest.ImCallback {
				final FriendActionClickListener listener;

				SendRequestCallback(final FriendActionClickListener listener) {
					this.listener = listener;
				}

				@Override
				public void onSuccess(Object result, JSONObject data) {
					EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_NEW_FRIEND_LIST_NEED_UPDATE"));
					Logger.show("已发送好友申请");
					listener.adapter.requesting = false;
				}

				@Override
				public void onFailure(Object result, String error) {
					Logger.show(error);
					listener.adapter.requesting = false;
				}
			}
		}
	}
}
