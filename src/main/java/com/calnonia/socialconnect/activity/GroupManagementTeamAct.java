/*
 * Lists the managers of one home, identified by homeId, and lets the user add or remove
 * administrators. loadAdminList fetches members, keeps those above manager level, updates the
 * count label and redraws. It runs on start, on pull-to-refresh, after admins are added, and when
 * the update-UI Intent arrives on the event bus. Adding goes through GroupAddAdminAct with request
 * code 10000 and sends the returned ids as one comma-joined string. Removal happens inside
 * MyAdapter, which posts that same Intent on success; the activity registers on eventBus in
 * initLayout and unregisters in onReleased.
 */
package com.calnonia.socialconnect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.adapter.BaseQuickAdapterWithSwipeLayout;
import com.calnonia.core.widget.view.CusAutoSizeNameAndRelationDegreeView;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupManagementTeamAct extends AbsBaseActivity implements View.OnClickListener {

	private RecyclerView recyclerView;
	private SpringView springView;

	/**
	 * Shared with MyAdapter by reference; loadAdminList clears and refills it in place so
	 * notifyDataSetChanged picks up the change.
	 */
	private ArrayList members = new ArrayList<VirtualHomeMember>();//当前管理员的列表
	private MyAdapter adapter;
	private long homeId;
	

	@Override
	protected int getLayoutId2() {
		return R.layout.act_group_management_team;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void initLayout() {
		eventBus.register(this);
	}

	@Override
	protected void readIntentExtras(Bundle extras) {
		super.readIntentExtras(extras);
		if (extras != null) {
			// A missing key reads as 0, and a zero id ends the screen, since every request here is
			// keyed on it.
			homeId = extras.getLong("homeId");
			if (homeId == 0) {
				forceFinish();
			}
		}
	}

	@Override
	protected void initViews(View view) {
		setupViews();
		
	}

	private void setupViews() {
		Topbar topbar = (Topbar) findViewById(R.id.topbar);
		topbar.setTitleAndRightListener("管理团队",0,null);
		
		findViewById(R.id.addAdmin).setOnClickListener(this);
		springView = (SpringView) findViewById(R.id.swipeRefreshLayout);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setHasFixedSize(true);
		springView.setType(SpringView.Type.FOLLOW);
		springView.setGive(SpringView.Give.TOP);
		((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		springView.setHeader(new SpringHeader(activity));
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		// The adapter keeps its own copy of homeId as it stands at this moment.
		adapter = new MyAdapter(activity, members,homeId);
		recyclerView.setAdapter(adapter);
		springView.setListener(new SpringView.SpringListener() {
			@Override
			public void onRefresh() {
				loadAdminList();
			}

			@Override
			public void onLoadMore() {
			}
		});
		loadAdminList();
	}

	private void loadAdminList() {
		// On failure only the refresh animation stops, and the previous list stays on screen.
		ContactHelper.getHomeMembers(homeId, -1, 0, 200, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object context, String errorStr) {
				springView.onFinishFreshAndLoad();
			}

			@Override
			public void onSuccess(Object context, JSONObject result) {
				// Replaces the list completely on each success.
				if (members.size() > 0) {
					members.clear();
				}
				JSONArray memberArray = result.optJSONArray("list");
				if (memberArray != null && memberArray.length() > 0) {
					for (int i = 0; i < memberArray.length(); i++) {
						JSONObject member = memberArray.optJSONObject(i);
						VirtualHomeMember m = new VirtualHomeMember(member);
						// Only members above manager level are kept, so ordinary members never
						// reach the adapter.
						if (m.isAboveManager()) {
							members.add(m);
						}
					}
				}
				updateAdminCount();
				adapter
						.notifyDataSetChanged();
				springView.onFinishFreshAndLoad();
			}
		});
	}
	
	private void updateAdminCount() {
		TextView adminNum = (TextView) findViewById(R.id.adminNum);
		// For example, a creator and two admins show a count of 3.
		adminNum.setText(String.format("当前管理员(%d)",members.size()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == 10000) {
			// Builds the ids with no trailing comma, so three picks give "1,2,3"; an empty
			// selection yields an empty string and no request is sent.
			ArrayList<CloudContact> selected = (ArrayList) data.getSerializableExtra("RETURN_KEY_SELECTED");
			String members = "";
			for (int i=0;i<selected.size();i++) {
				 members += selected.get(i).getId()+(i==selected.size()-1?"":",");
			}
			if (StringUtil.isNotEmpty(members)) {
				ContactHelper.addHomeAdmins(homeId, members, new ImRequest.ImCallback() {
					@Override
					public void onFailure(Object context, String errorStr) {
						Toast.makeText(activity, errorStr, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(Object context, JSONObject result) {
						// Reloads from the server rather than adding the picks locally.
						loadAdminList();
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.addAdmin) {
			Intent intent = new Intent(activity, GroupAddAdminAct.class);
			intent.putExtra("homeId", homeId);
			ActivityLauncher.startActivityForResultWithAnim(activity, intent, 10000);
		}
	}
	
	@Override
	public void onEventMainThread(Intent intent) {
		if (intent == null) {
			return;
		}
		if ("com.calnonia.action.ACTION_AFTER_ADD_ADMIN_UPDATE_UI".equals(intent.getAction())) {
			loadAdminList();
		}
	}

	@Override
	public void onReleased() {
		eventBus.unregister(GroupManagementTeamAct.this);
	}

	/**
	 * Binds one row per member. Title 1 shows the creator label and hides the remove button; title
	 * 2 shows the admin label with the button visible; any other title hides the label.
	 */
	public static class MyAdapter extends BaseQuickAdapterWithSwipeLayout<VirtualHomeMember, BaseViewHolder> {
		private Context context;
		private long homeId;

		public MyAdapter(Context context, List<VirtualHomeMember> data,long homeId) {
			super(R.layout.item_management_member, data);
			this.context = context;
			this.homeId = homeId;
		}

		@Override
		protected void convert(BaseViewHolder helper, final VirtualHomeMember member) {
			final TextView removeAdmin = (TextView) helper.getView(R.id.removeAdmin);
			ImageView logo = (ImageView) helper.getView(R.id.logo);
			ImageLoader.getInstance().displayImage(context, logo, member.getLogo());
			TextView mgrName = (TextView) helper.getView(R.id.mgrName);
			if (member.getRealTitle() == 1) {
				mgrName.setText("创建者");
				removeAdmin.setVisibility(View.GONE);
				mgrName.setBackgroundColor(context.getResources().getColor(R.color.blue1));
			} else if (member.getRealTitle() == 2) {
				mgrName.setText("管理员");
				removeAdmin.setVisibility(View.VISIBLE);
				mgrName.setBackgroundColor(context.getResources().getColor(R.color.main_yellow));
			} else {
				mgrName.setVisibility(View.GONE);
			}
			CusAutoSizeNameAndRelationDegreeView name = (CusAutoSizeNameAndRelationDegreeView) helper.getView(R.id.name);
			name.setContactNoRequest(member, CusAutoSizeNameAndRelationDegreeView.Mode.LEFT);

			removeAdmin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The removal is not applied to the list locally; on success the same
					// update-UI Intent that onEventMainThread reloads on is posted to the default
					// bus.
					ContactHelper.removeHomeAdmin(homeId, member.getId(), new ImRequest.ImCallback() {
						@Override
						public void onFailure(Object context, String errorStr) {
							// The adapter's context is named explicitly because the callback's own
							// context parameter shadows it.
							Toast.makeText(MyAdapter.this.context, errorStr, Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(Object context, JSONObject result) {
							EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_AFTER_ADD_ADMIN_UPDATE_UI"));
						}
					});

				}
			});
		}

	}

}
