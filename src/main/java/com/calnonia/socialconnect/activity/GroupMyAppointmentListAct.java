/*
 * Shows a paged list of appointment records with pull-to-refresh and load-more from a SpringView.
 * Each request sends appType from the intent plus appointmentIds, a comma-joined list of the IDs
 * already received. Every item of a response goes into loadedAppointments. Only items whose find
 * map mtype equals the intent's mtype (default 2) also go into appointments, which is the list the
 * adapter shows. Refresh clears both lists and the ID string before loading, and load-more
 * rebuilds the ID string from loadedAppointments. Tapping a row opens a handling screen chosen by
 * the item's app type.
 */
package com.calnonia.socialconnect.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.EngagementMessageAdapter;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMyAppointmentListAct extends AbsBaseActivity {

	private SpringView springView;
	private Topbar topBar;
	private RecyclerView recyclerView;
	private EngagementMessageAdapter adapter;
	/**
	 * Filtered list that backs the adapter; clicks index into this list, not into
	 * loadedAppointments.
	 */
	private List<Appointment> appointments = new ArrayList();
	/**
	 * Every item received, whether filtered out or not, so that its ID still goes into the next
	 * request.
	 */
	private List<Appointment> loadedAppointments = new ArrayList();
	/**
	 * Empty on the first load and after a refresh; otherwise rebuilt by onLoadMore.
	 */
	private String appointmentIds = "";
	private int type = -1;
	private long appId = -1;
	private long appType = -1;
	private int mtype;

	private void loadAppointments() {
		ContactHelper.getAppointmentList(-1L, appType, -1, appointmentIds, new ImRequest.ImCallback() {
			@Override
			public void onFailure(Object tag, String errContent) {
				// Both callbacks end the spring animation and close the wait dialog before doing
				// anything else, so neither is left showing.
				springView.onFinishFreshAndLoad();
				dismissTipDialogSafely();
				showToast(errContent);
			}

			@Override
			public void onSuccess(Object tag, JSONObject jo) {
				springView.onFinishFreshAndLoad();
				dismissTipDialogSafely();
				JSONArray jsonArray;
				jsonArray = jo.optJSONArray("list");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						Appointment appointment = new Appointment(jsonArray.optJSONObject(i));
						loadedAppointments.add(appointment);
						// Only appointments whose find map mtype equals the one passed in are
						// shown; the rest of each page is only kept for the ID list.
						if (appointment.getFindMap().getMtype() == mtype) {
							appointments.add(appointment);
						}
					}
					// One notify per page, after all of the page's items have been added.
					adapter.notifyDataSetChanged();
				} else {
					// An empty page only shows the "no more" toast when something is already
					// shown; an empty first load just leaves the empty view.
					if (appointments.size() > 0) {
						showToast("没有更多了~");
					}
				}
			}
		});
	}

	private void bindViews() {
		topBar = ((Topbar) findView(R.id.topbar));
		springView = ((SpringView) findView(R.id.swipeRefreshLayout));
		recyclerView = ((RecyclerView) findView(R.id.recyclerView_publish));
	}

	private void initData() {
		type = getIntent().getIntExtra("type", -1);
		appId = getIntent().getLongExtra("appId", -1);
		appType = getIntent().getLongExtra("appType", -1);
		// When no mtype is passed, 2 is used as the filter value.
		mtype = getIntent().getIntExtra("mtype", 2);
		topBar.setTitle("相约记录");
		topBar.setVisibilities(true, false, false);
		springView.setFooter(new SpringFooter(activity));
		springView.setHeader(new SpringHeader(activity));
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		adapter = new EngagementMessageAdapter(activity, appointments);
		recyclerView.setAdapter(adapter);
		recyclerView.setPadding(0, DensityUtil.dpToPx(activity, 15.0F), 0, 0);
		springView.setListener(new SpringView.SpringListener() {
			@Override
			public void onRefresh() {
				// Both lists and the ID string are reset before loading, so a refresh starts again
				// from the first page.
				appointments.clear();
				loadedAppointments.clear();
				adapter.notifyDataSetChanged();
				appointmentIds = "";
				loadAppointments();
			}

			@Override
			public void onLoadMore() {
				// rebuild the id list of the already loaded items
				appointmentIds = "";
				for (Appointment appointment : loadedAppointments) {
					// Prepending reverses the order and leaves a trailing comma: IDs 5, 7 and 9
					// give "9,7,5,".
					appointmentIds = appointment.getId() + "," + appointmentIds;
				}
				// Removes that trailing comma, giving "9,7,5"; with nothing loaded the string
				// stays empty and the trim is skipped.
				if (StringUtil.isNotBlank(appointmentIds)) {
					appointmentIds = appointmentIds.substring(0, appointmentIds.length() - 1);
				}
				loadAppointments();
			}
		});
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (position >= 0 && position < appointments.size()) {
					Appointment appointment = appointments.get(position);
					// App type 10002 opens the handling screen with an extra argument of 1 and
					// 10003 opens the default one; rows of any other type ignore the tap.
					if (appointment.getAppType() == 10002) {
						SocialActivityLauncher.openGroupDealEngagement(activity, appointment.getId(), 1);
					} else if (appointment.getAppType() == 10003) {
						SocialActivityLauncher.openGroupDealEngagementDefault(activity, appointment.getId());
					}
				}
			}
		});
		adapter.setEmptyView(R.layout.view_empty_recycler, (ViewGroup) recyclerView.getParent());
		// The wait dialog is closed by whichever callback of the first load fires.
		showWaitDialog();
		loadAppointments();
	}

	@Override
	protected void initViews(View paramView) {
		bindViews();
		initData();
	}

	@Override
	protected int getLayoutId2() {
		return R.layout.act_my_publish;
	}
}
