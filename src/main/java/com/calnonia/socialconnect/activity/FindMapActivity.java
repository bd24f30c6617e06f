/*
 * Shows posts near a location on a Baidu map with three lists: a horizontal top list of mtype 3
 * posts, a vertical middle list of the other posts with the map as its header, and a horizontal
 * bottom card list of all posts shown in full-screen map mode. A location fix, a finished map
 * move, pull-to-refresh or load-more calls requestPosts with the current center and a radius from
 * calcDistanceKm. On success the posts go into mapList and are split into typeThreeList and
 * otherPostList, then refreshViews rebuilds the adapters and the markers. A 10 ms background timer
 * sends tick messages to MapHandler, which counts them to repeat a reload once the map has rested.
 * ignoreCallback marks code-driven map moves and requests, so they neither clear the lists nor
 * trigger a reload.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnonia.core.controller.IPermissionEnum;
import com.calnonia.core.widget.activity.BaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.ResolveHorizontalTouchConflictRecyclerView;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringFooter;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringHeader;
import com.calnonia.plugin.pulltorefresh.library.recyclerview.SpringView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.adapter.FindMapAdapter;
import com.calnonia.socialconnect.adapter.FindMapShortAdapter;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.helper.RequestHelper;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.util.AppointmentMsgCache;
import com.calnonia.socialconnect.util.ConcernMsgCache;
import com.calnonia.socialconnect.util.BitmapUtil;
import com.calnonia.socialconnect.view.PublishTypeDialog;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;
import com.calnonia.util.ToastUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 找地图
 */
public class FindMapActivity extends BaseActivity implements View.OnClickListener, FindMapAdapter.MapItemActionListener, FindMapShortAdapter.MapShortItemActionListener {

	/**
	 * Pull-to-refresh wrapper: refresh recenters on the user's own position, and load-more sends
	 * the ids already shown.
	 */
	private SpringView springView;
	private RecyclerView middleRecycler, bottomRecycler;
	private ResolveHorizontalTouchConflictRecyclerView topRecycler;
	/**
	 * middleAdapter is built over otherPostList, bottomAdapter over mapList and topAdapter over
	 * typeThreeList (see initData and initHeader), so clearing a list and notifying its adapter
	 * empties that view.
	 */
	private FindMapAdapter middleAdapter;
	private FindMapShortAdapter bottomAdapter, topAdapter;

	/**
	 * Posts whose mtype is 3; otherPostList holds every other post. Both are filled from the same
	 * response as mapList.
	 */
	private List typeThreeList;
	private List otherPostList;
	private RelativeLayout noShortLayout;
	private TextView noLongText;

	private locate.LocationHelper locationHelper;
	/**
	 * True from startLocation until the first location callback; while it is true, a finished map
	 * move does not arm the reload debounce.
	 */
	private boolean locating;
	/**
	 * Set by startLocation and cleared by the next finished map move, which then uses a
	 * refreshDelay of 0.
	 */
	private boolean firstLocate;

	private RelativeLayout topBar, mapContainer;
	private ImageView backButton, locateButton, engagementButton, publicButton, rightButton;
	private CircularImage newMessageLogo;
	private TextureMapView mapView;
	private BaiduMap baiduMap;

	private GroupReportModel reportModel;
	/**
	 * All posts of the current result in server order. A post's index here equals its
	 * currentPosition and its marker's "position" extra.
	 */
	private List mapList;
	/**
	 * Map center sent to the server; overwritten by location fixes and by syncCenterFromTarget.
	 */
	private double centerLat = 39.963175, centerLng = 116.400244;
	/**
	 * 0/0 means no fix yet; only the first fix writes these, and later fixes move only the center.
	 */
	private double myLat = 0, myLng = 0;
	private int pageIndex = 1;
	private int pageSize = 98;
	private int filterType = 0;
	private LatLng mapCenter;
	/**
	 * Search radius in km from calcDistanceKm, or -1 before the map has reported a center.
	 */
	private double lastDistance;
	private float zoomLevel = 16;
	/**
	 * Comma-separated ids of posts already shown, sent by load-more; null or empty means a fresh
	 * query.
	 */
	private String loadedIds;

	/**
	 * When true, onSuccess replaces the lists even for code-driven requests, and later loads
	 * rebuild all views.
	 */
	private static boolean forceReload;
	/**
	 * True after pull-to-refresh: initHeader zooms to 16, and the "no more data" toast is not
	 * shown.
	 */
	private boolean refreshMode;
	private LinearLayout.LayoutParams mapLayoutParams;
	private LinearLayout messageView;
	private TextView messageCount;
	private int messageType = 0;

	/**
	 * Index into mapList of the last tapped marker, used when full-screen mode opens.
	 */
	private int currentMarkerIndex;
	/**
	 * Last selection passed to highlightMarkers; -1 until the first highlight.
	 */
	private int selectedMarkerIndex = -1;
	private Marker selectedMarker = null, focusedMarker = null;
	/**
	 * listExpanded is full-screen map mode with bottom cards; ignoreCallback skips the next
	 * map-move reload; loadedOnce makes the first response rebuild all views.
	 */
	private boolean listExpanded = false, ignoreCallback = false, loadedOnce = false;

	private ScheduledExecutorService scheduler;
	private MapHandler handler;

	/**
	 * Tick counters in milliseconds: each tick message adds 10, matching the 10 ms timer period.
	 */
	private static long pendingRefreshTicks;
	private static long idleTicks;
	private static long lastClickTime;
	/**
	 * Milliseconds the map must rest before a reload. With 1500, idleTicks first exceeds it at
	 * 1510, the 151st tick, about 1.5 s.
	 */
	private static int refreshDelay = 1500;

	private boolean listChanged = false;
	/**
	 * listChanged and mapChanged are flags the timer checks; when both are false the timer sends
	 * nothing.
	 */
	private boolean mapChanged = false;
	/**
	 * Direction of the latest bottom-list scroll, used only when mapList holds two posts.
	 */
	private boolean scrolledRight = false;

	@Override
	protected int getLayoutId2() {
		return R.layout.act_find_map;
	}

	@Override
	protected void initStatusBar() {
		ui.statusbar.StatusBarHelper.setTranslucentForView(this, 0, topBar);
		ui.statusbar.StatusBarHelper.setLightMode(this);
	}

	@Override
	protected void initViews(View view) {
		bindViews();
		initData();
		initHeader();
	}

	/**
	 * Runs UI work on the thread that created it. The weak reference lets a destroyed activity be
	 * collected while delayed messages are still queued. 998/999 take a snapshot, 3 opens a
	 * list-changed window, and 2 is a timer tick.
	 */
	private class MapHandler extends Handler {

		private final WeakReference activityRef;

		private MapHandler(FindMapActivity activity) {
			activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			FindMapActivity activity = (FindMapActivity) activityRef.get();
			if (activity != null) {
				switch (msg.what) {
					case 998:
					case 999:
						activity.takeSnapshot();
						break;
					case 3:
						// Each marker redraw restarts a 2000 ms window in which ticks keep
						// flowing; after about 200 ticks listChanged is cleared.
						pendingRefreshTicks = 0;
						activity.setListChanged(true);
						break;
					case 2:
						if (activity.isListChanged()) {
							pendingRefreshTicks = pendingRefreshTicks + 10;
							if (pendingRefreshTicks > 2000) {
								activity.setListChanged(false);
							}
						}
						// Debounce: after a map move, ticks accumulate until they pass
						// refreshDelay, then the list is reloaded once around the new target. With
						// refreshDelay 0 the first tick (10 > 0) reloads.
						if (activity.isMapChanged()) {
							idleTicks = idleTicks + 10;
							if (idleTicks > refreshDelay) {
								activity.showLoading();
								activity.setMapChanged(false);
								activity.syncCenterFromTarget();
								activity.requestPosts();
								forceReload = true;
							}
						}
						break;
					default:
						break;
				}
			}

		}
	}

	/**
	 * The null check keeps one scheduler per activity. The task runs on a daemon pool thread and
	 * only posts messages, so handler work stays on the handler's thread.
	 */
	private void startTimer() {
		if (this.scheduler != null)
			return;
		TimerTask task = new TimerTask() {
			public void run() {
				if (isMapChanged() || isListChanged()) {
					handler.sendEmptyMessage(2);
				}
			}
		};
		this.scheduler = new ScheduledThreadPoolExecutor(1,
				new task.async.ThreadFactories.ThreadFactoryBuilder().setNamePattern("post-pool-%d").setDaemon(true).build());
		synchronized (this.scheduler) {
			// Fixed 10 ms period with no initial delay; the handler must already exist when this
			// starts.
			this.scheduler.scheduleAtFixedRate(task, 0, 10, TimeUnit.MILLISECONDS);
		}
	}

	public boolean isListChanged() {
		return this.listChanged;
	}

	private void setListChanged(boolean flag) {
		this.listChanged = flag;
	}

	public boolean isMapChanged() {
		return this.mapChanged;
	}

	private void setMapChanged(boolean flag) {
		this.mapChanged = flag;
	}

	/**
	 * Copies the last target reported by the map into the request center. Before any map status
	 * change mapCenter is null and the current center stays.
	 */
	private void syncCenterFromTarget() {
		LatLng target = this.mapCenter;
		if (target != null) {
			centerLat = target.latitude;
			centerLng = target.longitude;
		}
	}

	/**
	 * Finds the markers inside the visible map area and matches them to posts by currentPosition.
	 * The selected post is drawn large (style 0). The focus post, the previous selection, is drawn
	 * small (style 1) only when the selection index changes, so it shrinks back.
	 */
	private void highlightMarkers(int selectIndex, int focusIndex) {
		if (baiduMap != null) {
			// Corners of the visible map: top-right just below an 80 dp top band, and bottom-left
			// at the screen's bottom edge.
			Point ltPoint = new Point(DensityUtil.getScreenWidth(mContext), DensityUtil.dip2px(mContext, 80));
			Point rbPoint = new Point(0, DensityUtil.getScreenHeight(mContext));

			// Projection is null until the map is ready; nothing can be matched without it.
			if (baiduMap.getProjection() == null)
				return;

			LatLng ltLL = baiduMap.getProjection().fromScreenLocation(ltPoint);
			LatLng rbLL = baiduMap.getProjection().fromScreenLocation(rbPoint);

			LatLngBounds bounds = new LatLngBounds.Builder()
					.include(ltLL)
					.include(rbLL)
					.build();

			List<Marker> markerList = baiduMap.getMarkersInBounds(bounds);

			FindMap selectFind = null, focusFind = null;

			// Out-of-range indexes, such as -1 or the own-location marker's size + 1, leave the
			// post null, so that role is skipped.
			if (selectIndex > -1 && selectIndex < mapList.size()) {
				selectFind = (FindMap) mapList.get(selectIndex);
			}

			if (focusIndex > -1 && focusIndex < mapList.size()) {
				focusFind = (FindMap) mapList.get(focusIndex);
			}

			if (markerList != null && markerList.size() != 0) {
				for (int i = 0; i < markerList.size(); i++) {
					Marker marker = markerList.get(i);
					Bundle bunlde = marker.getExtraInfo();
					Serializable seri = bunlde.getSerializable("postInfo");
					// The own-location marker holds a MyRecord, so this check leaves it out.
					if (seri instanceof FindMap) {
						FindMap find = (FindMap) seri;
						if (selectFind != null && selectFind.getCurrentPosition() == find.getCurrentPosition()) {
							selectedMarker = marker;
						}
						if (focusFind != null && focusFind.getCurrentPosition() == find.getCurrentPosition()) {
							focusedMarker = marker;
						}
					}
				}
				if (selectedMarkerIndex != selectIndex) {
					if (focusFind != null) {
						showOverlay(focusFind, focusedMarker, 1);
					}
					selectedMarkerIndex = selectIndex;
				}
				if (selectFind != null) {
					showOverlay(selectFind, selectedMarker, 0);
				}
			}
		}
	}

	/**
	 * Builds a fresh overlay view, sizes it by style (0: 100x105 dp frame with a 50 dp avatar; 1:
	 * 80x85 dp with 40 dp), and replaces the marker icon once the avatar load ends. fromView
	 * captures the view at that moment, so the icon is made only after the image is set.
	 */
	private void showOverlay(FindMap find, Marker marker, int position) {
		View markerView = LayoutInflater.from(mContext).inflate(R.layout.layout_map_overlay, null);
		RelativeLayout rl_overlay = (RelativeLayout) markerView.findViewById(R.id.rl_overlay);
		CircularImage circle_img = (CircularImage) markerView.findViewById(R.id.circle_img);
		ImageView iv_side = (ImageView) markerView.findViewById(R.id.iv_side);
		if (find.getSender().getId() == GroupApplication.getInstance().getAccountId()) {
			iv_side.setBackgroundResource(R.drawable.bg_map_post_myself);
		} else {
			iv_side.setBackgroundResource(R.drawable.bg_map_post_other);
		}
		CusPersonLogoView cus_person_logo = (CusPersonLogoView) markerView.findViewById(R.id.cus_person_logo);
		if (cus_person_logo != null && find.getSender() != null) {
			cus_person_logo.showContact(find.getSender());
		}
		if (position == 0) {
			RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 50),
					DensityUtil.dip2px(mContext, 50));
			parmas.setMargins(DensityUtil.dip2px(mContext, 25),
					DensityUtil.dip2px(mContext, 23), 0, 0);
			circle_img.setLayoutParams(parmas);
			cus_person_logo.setLayoutParams(parmas);

			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 100),
					DensityUtil.dip2px(mContext, 100));
			p2.setMargins(0, DensityUtil.dip2px(mContext, 5), 0, 0);
			iv_side.setLayoutParams(p2);

			RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 100),
					DensityUtil.dip2px(mContext, 105));
			rl_overlay.setLayoutParams(p3);
		} else {
			RelativeLayout.LayoutParams parmas = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 40),
					DensityUtil.dip2px(mContext, 40));
			parmas.setMargins(DensityUtil.dip2px(mContext, 20),
					DensityUtil.dip2px(mContext, 18), 0, 0);
			circle_img.setLayoutParams(parmas);
			cus_person_logo.setLayoutParams(parmas);

			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 80),
					DensityUtil.dip2px(mContext, 80));
			p2.setMargins(0, DensityUtil.dip2px(mContext, 5), 0, 0);
			iv_side.setLayoutParams(p2);

			RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(mContext, 80),
					DensityUtil.dip2px(mContext, 85));
			rl_overlay.setLayoutParams(p3);
		}

		// Only the large selected marker is raised above the others.
		if (position == 0) {
			if (marker != null) {
				marker.setToTop();
			}
		}

		// Both outcomes render the view; returning false leaves Glide's normal handling in place.
		// On failure a default avatar is drawn instead.
		ImageLoader.getInstance().loadWithListener(mContext, circle_img, find.getSender().getLogo(),
				new RequestListener() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
						circle_img.setImageResource(R.drawable.app_default_search_logo_false);
						BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
						if (bitmapDescriptor != null) {
							if (marker != null) {
								marker.setIcon(bitmapDescriptor);
							}
						}
						return false;
					}

					@Override
					public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
						if (resource != null && resource instanceof Drawable) {
							circle_img.setImageDrawable((Drawable) resource);
						}
						BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
						if (bitmapDescriptor != null) {
							if (marker != null) {
								marker.setIcon(bitmapDescriptor);
							}
						}
						return false;
					}
				});
	}

	/**
	 * Clears every overlay and redraws the own-location marker and one marker per post. Example
	 * with 3 posts: own location gets zIndex and "position" 4, and posts get zIndex 2, 1 and 0.
	 * Post markers appear only as their avatar loads finish.
	 */
	private void redrawMarkers() {
		this.baiduMap.clear();
		int size = this.mapList.size();
		// Opens the list-changed window so the timer runs while markers are rebuilt.
		handler.sendEmptyMessage(3);
		BitmapDescriptor myLocationDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.icon_current_location);
		OverlayOptions myLocationOptions = new MarkerOptions().position(new LatLng(myLat, myLng))
				.icon(myLocationDescriptor)
				.zIndex(size + 1)
				.animateType(MarkerOptions.MarkerAnimateType.grow);
		Marker myLocationMarker = (Marker) this.baiduMap.addOverlay(myLocationOptions);
		Bundle myLocationBundle = new Bundle();
		myLocationBundle.putInt("position", size + 1);
		myLocationBundle.putSerializable("postInfo", new MyRecord());
		myLocationMarker.setExtraInfo(myLocationBundle);
		myLocationMarker.setToTop();

		// Posts are added from last to first.
		for (int i = size - 1; i > -1; i--) {
			addPostMarker((FindMap) this.mapList.get(i), i);
		}
	}

	/**
	 * Captures the map from (0,0) to the map view's right and bottom edges, saves the bitmap, and
	 * sends its path as a broadcast and as an EventBus event. It is called 1 s after the map
	 * loads, 1.5 s after each successful request and after each finished map move.
	 */
	private void takeSnapshot() {
		final Intent action = new Intent("com.calnonia.action.ACTION_LOCATION_UPDATA_BITMAP");
		baiduMap.snapshotScope(new Rect(0, 0, mapView.getRight(), mapView.getBottom()),
				new BaiduMap.SnapshotReadyCallback() {
					@Override
					public void onSnapshotReady(Bitmap snapshot) {
						SharedPrefsUtil.putLong(mContext, "findMap", "screenshottime", 0l);
						String path = BitmapUtil.saveBitmap(mContext, snapshot);
						action.putExtra("imgPath", path);
						sendBroadcast(action);
						EventBus.getDefault().post(action);
					}
				});
	}

	/**
	 * Inflates the map header and adds it as the header of the middle list, so the map scrolls
	 * away with the long list. It then sets the initial camera and the new-message banner, binds
	 * listeners and draws the first markers.
	 */
	private void initHeader() {
		View headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_findmap_header, null);
		this.mapView = (TextureMapView) headerView.findViewById(R.id.mapView);
		mapContainer = (RelativeLayout) headerView.findViewById(R.id.rl_map);
		this.locateButton = (ImageView) headerView.findViewById(R.id.iv_location);
		this.engagementButton = (ImageView) headerView.findViewById(R.id.iv_engagement);
		this.messageView = (LinearLayout) headerView.findViewById(R.id.view_message);
		this.newMessageLogo = (CircularImage) headerView.findViewById(R.id.iv_new_message_logo);
		this.messageCount = (TextView) headerView.findViewById(R.id.tv_message_num);
		this.noShortLayout = (RelativeLayout) headerView.findViewById(R.id.cv_no_short);
		this.topRecycler = (ResolveHorizontalTouchConflictRecyclerView) headerView.findViewById(R.id.recycle_view_top);
		TextView tv_longView = (TextView) headerView.findViewById(R.id.tv_long_time);
		this.noLongText = (TextView) headerView.findViewById(R.id.tv_no_long);
		this.baiduMap = this.mapView.getMap();
		this.baiduMap.setMyLocationEnabled(true);
		this.mapView.showZoomControls(false);
		this.mapView.showScaleControl(false);

		this.topAdapter = new FindMapShortAdapter(mContext, this.typeThreeList);
		// Keeps horizontal swipes on the top list from starting the swipe-back gesture.
		getSwipeBackLayout().addInterceptBlocker(this.topRecycler);
		this.topRecycler.setLayoutManager(new LinearLayoutManager(mContext, 0, false));
		this.topRecycler.setNestedScrollingEnabled(false);
		this.topRecycler.setFocusableInTouchMode(false);
		this.topRecycler.setAdapter(this.topAdapter);
		this.topAdapter.setShowType(3);
		// Snaps the top list to one card per fling.
		new PagerSnapHelper().attachToRecyclerView(this.topRecycler);
		this.topAdapter.notifyDataSetChanged();

		// On first entry loadedIds is still null, so the middle adapter is attached here.
		if (StringUtil.isNotEmpty(loadedIds)) {
			this.middleAdapter.notifyDataSetChanged();
		} else {
			this.middleRecycler.setAdapter(this.middleAdapter);
		}

		if (this.middleAdapter != null) {
			this.middleAdapter.addHeaderView(headerView);
		}

		this.locateButton.setOnClickListener(
				this);
		this.engagementButton.setOnClickListener(
				this);
		this.messageView.setOnClickListener(
				this);

		if (this.typeThreeList.size() == 0) {
			this.noShortLayout.setVisibility(View.VISIBLE);
		} else {
			this.noShortLayout.setVisibility(View.GONE);
		}

		if (this.otherPostList.size() == 0) {
			this.noLongText.setVisibility(View.VISIBLE);
		} else {
			this.noLongText.setVisibility(View.GONE);
		}

		// Both branches center on the current center; pull-to-refresh mode uses zoom 16, otherwise
		// the last zoom level.
		if (this.refreshMode) {
			LatLng ll = new LatLng(centerLat, centerLng);
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(ll).zoom(16.0f);
			if (this.baiduMap != null)
				this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		} else {
			LatLng ll = new LatLng(centerLat, centerLng);
			MapStatus.Builder builder = new MapStatus.Builder();
			builder.target(ll).zoom(zoomLevel);
			if (this.baiduMap != null)
				this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
		}

		ArrayList commentList = AppointmentMsgCache.getInstance().getUnread();
		ArrayList cAnnounceList = ConcernMsgCache.getInstance().getAppointments();
		int commentListSize = commentList.size();
		int cAnnounceListSize = cAnnounceList.size();
		Appointment commentAppointment = null;
		Appointment cAnnounceAppointment = null;

		// The banner shows the newer of the first unread comment and the first concern
		// appointment, ties going to the comment. messageType 0 opens comments and 1 opens
		// greetings. The count sums both lists, e.g. 2 + 3 gives 5.
		if (commentListSize <= 0 && cAnnounceListSize <= 0) {
			this.messageView.setVisibility(View.GONE);
		} else {
			this.messageView.setVisibility(View.VISIBLE);
			if (commentListSize > 0) {
				commentAppointment = (Appointment) commentList.get(0);
			}
			if (cAnnounceListSize > 0) {
				cAnnounceAppointment = (Appointment) cAnnounceList.get(0);
			}
			if (commentAppointment == null || cAnnounceAppointment == null) {
				if (commentAppointment != null) {
					this.messageType = 0;
					ImageLoader.getInstance().load(mContext, this.newMessageLogo, commentAppointment.getSender().getLogo());
				} else if (cAnnounceAppointment != null) {
					this.messageType = 1;
					ImageLoader.getInstance().load(mContext, this.newMessageLogo, cAnnounceAppointment.getSender().getLogo());
				}
			} else if (commentAppointment.getCreateTime() >= cAnnounceAppointment.getCreateTime()) {
				this.messageType = 0;
				ImageLoader.getInstance().load(mContext, this.newMessageLogo, commentAppointment.getSender().getLogo());
			} else {
				this.messageType = 1;
				ImageLoader.getInstance().load(mContext, this.newMessageLogo, cAnnounceAppointment.getSender().getLogo());
			}
			this.messageCount.setText((commentListSize + cAnnounceListSize) + "条新消息");
		}
		// Listeners need the bottom and top adapters, so they are bound after initData and the top
		// adapter setup.
		bindListeners();
		redrawMarkers();
	}

	/**
	 * Adds a post's marker only when its avatar load ends, on success or failure, so markers
	 * appear one by one. The marker's extras store the post and its mapList index, which marker
	 * clicks and highlightMarkers read back.
	 */
	private void addPostMarker(FindMap post, int index) {
		final View markerView = LayoutInflater.from(mContext).inflate(R.layout.layout_map_overlay, null);
		RelativeLayout rl_overlay = (RelativeLayout) markerView.findViewById(R.id.rl_overlay);
		final CircularImage circle_img = (CircularImage) markerView.findViewById(R.id.circle_img);
		ImageView iv_side = (ImageView) markerView.findViewById(R.id.iv_side);
		CusPersonLogoView cus_person_logo = (CusPersonLogoView) markerView.findViewById(R.id.cus_person_logo);
		if (cus_person_logo != null && post.getSender() != null) {
			cus_person_logo.showContact(post.getSender());
		}
		// Small default marker size, 52x67 dp, before any highlight enlarges it.
		rl_overlay.setLayoutParams(new ViewGroup.LayoutParams(DensityUtil.dip2px(mContext, 52), DensityUtil.dip2px(mContext, 67)));
		if (post.getSender().getId() == GroupApplication.getInstance().getAccountId()) {
			iv_side.setBackgroundResource(R.drawable.bg_map_post_myself);
		} else {
			iv_side.setBackgroundResource(R.drawable.bg_map_post_other);
		}
		ImageLoader.getInstance().loadWithListener(mContext,
				circle_img, post.getSender().getLogo(),
				new RequestListener() {
					@Override
					public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
						circle_img.setImageResource(R.drawable.app_default_search_logo_false);
						BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
						LatLng latLng = new LatLng(post.getLat(), post.getLng());
						OverlayOptions options = new MarkerOptions()
								.position(latLng)
								.icon(bitmapDescriptor)
								.zIndex(index)
								.animateType(MarkerOptions.MarkerAnimateType.grow);
						Marker marker = (Marker) baiduMap.addOverlay(options);
						Bundle bundle = new Bundle();
						bundle.putInt("position", index);
						bundle.putSerializable("postInfo", post);
						marker.setExtraInfo(bundle);
						marker.setToTop();
						return false;
					}

					@Override
					public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
						if (resource != null && resource instanceof Drawable) {
							circle_img.setImageDrawable((Drawable) resource);
						}
						BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerView);
						LatLng latLng = new LatLng(post.getLat(), post.getLng());
						OverlayOptions option = new MarkerOptions()
								.position(latLng)
								.icon(bitmapDescriptor)
								.zIndex(index)
								.animateType(MarkerOptions.MarkerAnimateType.grow);
						Marker marker = (Marker) baiduMap.addOverlay(option);
						Bundle bundle = new Bundle();
						bundle.putInt("position", index);
						bundle.putSerializable("postInfo", post);
						marker.setExtraInfo(bundle);
						marker.setToTop();
						return false;
					}
				});
	}

	private void bindViews() {
		this.topBar = (RelativeLayout) findView(R.id.rl_top);
		this.backButton = (ImageView) findView(R.id.iv_back);
		this.publicButton = (ImageView) findView(R.id.iv_public);
		this.rightButton = (ImageView) findView(R.id.iv_right);
		this.springView = (SpringView) findView(R.id.swipeRefreshLayout);
		this.middleRecycler = (RecyclerView) findView(R.id.recycle_view_middle);
		this.bottomRecycler = (RecyclerView) findView(R.id.recycle_view_bottom);
	}

	/**
	 * Static, so shared by every instance. Returns true when less than 1000 ms passed since the
	 * previous call, which also counts. Example: calls at 0, 500 and 1700 ms give false, true,
	 * false.
	 */
	public static boolean isDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		boolean isDouble = false;
		if (timeD < 1000) {
			isDouble = true;
		}
		lastClickTime = time;
		return isDouble;
	}

	private void bindListeners() {
		if (this.baiduMap != null) {
			this.baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
				@Override
				public void onMapLoaded() {
					// Snapshot one second after the map has loaded.
					handler.sendEmptyMessageDelayed(998, 1000);
				}
			});

			this.baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					// Marker taps act only in full-screen mode: they highlight the tapped post and
					// scroll the card list to it. Returning false lets the map's default marker
					// handling run.
					if (listExpanded) {
						Bundle bundle = marker.getExtraInfo();
						if (bundle != null) {
							currentMarkerIndex = bundle.getInt("position");
							highlightMarkers(currentMarkerIndex, selectedMarkerIndex);
							if (bottomRecycler.getVisibility() != View.VISIBLE) {
								bottomRecycler.setVisibility(View.VISIBLE);
							}
							bottomAdapter.notifyDataSetChanged();
							bottomRecycler.scrollToPosition(currentMarkerIndex);
						}
					}
					return false;
				}
			});

			this.baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng latLng) {

				}

				@Override
				public void onMapPoiClick(MapPoi mapPoi) {
				}
			});

			this.baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
				public void onMapStatusChange(MapStatus mapStatus) {
					// Code-driven moves are ignored, so they neither record a target nor end
					// pull-to-refresh mode.
					if (ignoreCallback) {
						return;
					}
					refreshMode = false;
					mapCenter = mapStatus.target;
					zoomLevel = mapStatus.zoom;
				}

				// A user move clears all lists and ids, requests posts around the new target at
				// once, and arms the debounce so the request repeats after refreshDelay. A
				// code-driven move only consumes the ignore flag.
				public void onMapStatusChangeFinish(MapStatus mapStatus) {
					if (ignoreCallback) {
						ignoreCallback = false;
						return;
					}
					needReload = true;
					mapList.clear();
					otherPostList.clear();
					typeThreeList.clear();
					middleAdapter.notifyDataSetChanged();
					topAdapter.notifyDataSetChanged();
					bottomAdapter.notifyDataSetChanged();
					loadedIds = "";
					mapCenter = mapStatus.target;
					zoomLevel = mapStatus.zoom;
					refreshMode = false;

					if (listExpanded) {
						bottomRecycler.setVisibility(View.VISIBLE);
					} else {
						bottomRecycler.setVisibility(View.GONE);
					}
					// The first move after a location request reloads on the first tick; later
					// moves wait 1500 ms.
					if (firstLocate) {
						refreshDelay = 0;
					} else {
						refreshDelay = 1500;
					}
					if (!locating) {
						setMapChanged(true);
						idleTicks = 0;
					}
					syncCenterFromTarget();
					requestPosts();
					forceReload = true;
					firstLocate = false;
					takeSnapshot();
				}

				public void onMapStatusChangeStart(MapStatus mapStatus) {
					showLoading();
				}

				@Override
				public void onMapStatusChangeStart(MapStatus status, int reason) {
					if (ignoreCallback) {
						return;
					}
					setListChanged(false);
					setMapChanged(false);
					hideLoading();
				}
			});
		}

		this.bottomRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// The card to center is taken as last visible - 1, the middle of three visible
				// cards. For example, cards 4, 5 and 6 visible give 5.
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
					if (layoutManager instanceof LinearLayoutManager) {
						LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
						int firstVisibleIndex = linearManager.findFirstVisibleItemPosition();
						int centerPosition = linearManager.findLastVisibleItemPosition() - 1;
						// With two posts, last visible - 1 is not a middle card, so the scroll
						// direction picks the card instead.
						if (mapList.size() == 2) {
							if (scrolledRight) {
								centerPosition = 1;
							} else {
								centerPosition = 0;
							}
						} else {
							// Near the end fewer cards follow, so the last post is chosen.
							// Example: 5 posts with card 3 first visible gives 4.
							if (firstVisibleIndex == mapList.size() - 2) {
								centerPosition = mapList.size() - 1;
							}
						}
						if (centerPosition > -1 && centerPosition < mapList.size()) {
							FindMap find = (FindMap) mapList.get(centerPosition);
							// The map move below is code-driven; the flag keeps its finish
							// callback from clearing and reloading the list.
							ignoreCallback = true;
							MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(find.getLat(), find.getLng()));
							//更新地图
							baiduMap.setMapStatus(mapStatusUpdate);
							//高亮
							highlightMarkers(centerPosition, selectedMarkerIndex);
						}
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (dx > 0) {    //向右
					scrolledRight = true;
				} else {
					scrolledRight = false;
				}
			}
		});

		// Each click handler opens the detail screen for the post at that position in its own
		// list, after a bounds check.
		this.bottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (position >= 0 && position < mapList.size()) {
					SocialActivityLauncher.openEngagementDetail(mContext, ((FindMap) mapList.get(position)).getId(), ((FindMap) mapList.get(position)).getMtype(),
							((FindMap) mapList.get(position)));
				}
			}
		});

		this.topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (position >= 0 && position < typeThreeList.size()) {
					SocialActivityLauncher.openEngagementDetail(mContext, ((FindMap) typeThreeList.get(position)).getId(), ((FindMap) typeThreeList.get(position)).getMtype(),
							((FindMap) typeThreeList.get(position)));
				}
			}
		});

		this.middleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (position >= 0 && position < otherPostList.size()) {
					SocialActivityLauncher.openEngagementDetail(mContext, ((FindMap) otherPostList.get(position)).getId(), ((FindMap) otherPostList.get(position)).getMtype(),
							((FindMap) otherPostList.get(position)));
				}
			}
		});

		// Report taps from all three lists end in onReportClick.
		this.middleAdapter.setOnReportClickListener(this);
		this.topAdapter.setOnReportClickListener(this);
		this.bottomAdapter.setOnReportClickListener(this);
	}

	private boolean needReload = false;

	/**
	 * Builds the lists and adapters, the pull-to-refresh handlers, the handler and timer, and
	 * starts location and profile loading. The handler is created before startTimer because the
	 * timer posts to it right away.
	 */
	private void initData() {
		this.backButton.setOnClickListener(this);

		this.publicButton.setOnClickListener(this);

		this.rightButton.setOnClickListener(this);

		this.mapList = new ArrayList();
		this.typeThreeList = new ArrayList();
		this.otherPostList = new ArrayList();

		// Orientation 1 is vertical; the bottom list below uses 0, horizontal.
		this.middleRecycler.setLayoutManager(new LinearLayoutManager(mContext, 1, false));
		this.middleRecycler.setNestedScrollingEnabled(false);
		this.middleRecycler.setFocusableInTouchMode(false);
		this.middleAdapter = new FindMapAdapter(mContext, this.otherPostList);
		this.middleAdapter.setShowType(2);

		this.bottomRecycler.setLayoutManager(new LinearLayoutManager(mContext, 0, false));
		this.bottomRecycler.setNestedScrollingEnabled(false);
		this.bottomRecycler.setFocusableInTouchMode(false);
		this.bottomAdapter = new FindMapShortAdapter(mContext, this.mapList);
		this.bottomAdapter.setShowType(1);
		new PagerSnapHelper().attachToRecyclerView(bottomRecycler);
		this.bottomRecycler.setAdapter(this.bottomAdapter);

		this.springView.setFooter(new SpringFooter(mContext));
		this.springView.setHeader(new SpringHeader(mContext));
		this.handler = new MapHandler(this);
		startLocation();
		startTimer();
		loadSelfInfo();
		this.springView.setListener(new SpringView.SpringListener() {
			@Override
			public void onRefresh() {
				ignoreCallback = true;
				centerLat = myLat;
				centerLng = myLng;
				loadedIds = "";
				loadedOnce = false;
				typeThreeList.clear();
				otherPostList.clear();
				mapList.clear();
				refreshMode = true;
				requestPosts();
			}

			@Override
			public void onLoadMore() {
				ignoreCallback = true;
				loadedIds = "";
				for (int i = 0; i < mapList.size(); i++) {
					loadedIds += ((FindMap) mapList.get(i)).getId() + (i == mapList.size() - 1 ? "" : ",");
				}
				Log.d("test", "onLoadmore: ----->" + loadedIds);
				refreshMode = false;
				requestPosts();
				springView.setEnable(false);
			}
		});
	}

	/**
	 * Distance in km from the map center to the screen's top-left corner, used as the search
	 * radius. Example: 2500 m gives 2.5. Returns -1 before any map center and 10 when the
	 * projection is unavailable.
	 */
	private double calcDistanceKm() {
		if (mapCenter == null)
			return -1;
		if (baiduMap != null && baiduMap.getProjection() != null) {
			Point point = new Point();
			point.x = 0;
			point.y = 0;
			// 屏幕左上角的点对应的地理坐标
			LatLng leftTopLatLng = baiduMap.getProjection().fromScreenLocation(point);
			double distance = DistanceUtil.getDistance(mapCenter, leftTopLatLng);
			return distance / 1000;
		}
		return 10;
	}

	/**
	 * Each request uses page 1 and page size 98; the radius is computed again from the current
	 * view.
	 */
	private void requestPosts() {
		lastDistance = calcDistanceKm();
		RequestHelper.getFindMapList(pageIndex, pageSize, loadedIds, centerLat, centerLng, lastDistance, filterType, -1L,
				new ImRequest.ImCallback() {
					// On failure the flags and pull-to-refresh are reset so the user can try
					// again.
					public void onFailure(Object tag, String errorMsg) {
						ignoreCallback = false;
						hideLoading();
						springView.onFinishFreshAndLoad();
						springView.setEnable(true);
						showToast(errorMsg);
					}

					public void onSuccess(Object tag, JSONObject json) {
						if (needReload) {
							needReload = false;
						}
						JSONArray jsonArray = json.optJSONArray("list");
						// Lists are replaced on a forced reload or a request not marked
						// code-driven; otherwise new posts are appended after the existing ones.
						if (forceReload || !ignoreCallback) {
							mapList.clear();
							typeThreeList.clear();
							otherPostList.clear();
						}
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								FindMap find = new FindMap(jsonArray.optJSONObject(i));
								// currentPosition is the post's index in mapList.
								// highlightMarkers matches markers to posts by this value.
								find.setCurrentPosition(mapList.size());
								mapList.add(find);
								if (find.getMtype() == 3) {
									typeThreeList.add(find);
								} else {
									otherPostList.add(find);
								}
							}
						}

						// Full-screen mode and the first response rebuild everything. Later
						// responses with posts only notify the lists, unless forceReload asks for
						// a full rebuild with markers. An empty load-more shows "no more data"
						// once, then refreshMode silences it.
						if (listExpanded) {
							bottomRecycler.setVisibility(View.VISIBLE);
							refreshViews();
						} else {
							if (!loadedOnce) {
								refreshViews();
								loadedOnce = true;
							} else {
								if (jsonArray != null && jsonArray.length() != 0) {
									if (topAdapter != null) {
										topAdapter.notifyDataSetChanged();
									}
									if (middleAdapter != null) {
										middleAdapter.notifyDataSetChanged();
									}
								} else if (loadedOnce && !forceReload && !refreshMode) {
									ToastUtil.show("没有更多数据");
									refreshMode = true;
								}
								if (forceReload && jsonArray != null && jsonArray.length() != 0) {
									refreshViews();
								}
							}
						}
						// The flags are reset for the next request, and a snapshot is taken 1.5 s
						// later.
						forceReload = false;
						ignoreCallback = false;
						hideLoading();
						springView.onFinishFreshAndLoad();
						springView.setEnable(true);
						handler.sendEmptyMessageDelayed(999, 1500);
					}
				});
	}

	/**
	 * Notifies all three lists, shows an empty placeholder for each list that has no posts, and
	 * redraws the markers.
	 */
	private void refreshViews() {
		if (topAdapter != null)
			topAdapter.notifyDataSetChanged();
		if (middleAdapter != null)
			middleAdapter.notifyDataSetChanged();
		if (bottomAdapter != null)
			bottomAdapter.notifyDataSetChanged();
		if (typeThreeList.size() == 0) {
			noShortLayout.setVisibility(View.VISIBLE);
		} else {
			noShortLayout.setVisibility(View.GONE);
		}
		if (otherPostList.size() == 0) {
			noLongText.setVisibility(View.VISIBLE);
		} else {
			noLongText.setVisibility(View.GONE);
		}
		redrawMarkers();
	}

	private void startLocation() {
		// A location request still in progress is not started again.
		if (this.locating) {
			return;
		}
		firstLocate = true;
		this.locating = true;
		this.locationHelper = locate.LocationHelper.getInstance();
		if (!locationHelper.isInitialized()) {
			this.locationHelper.init(this.mContext);
		}
		this.locationHelper.setListener(new locate.LocationHelper.LocationCallback() {

			@Override
			public void onLocationChanged(Location location) {

			}

			@Override
			public void onReceiveLocation(BDLocation address) {
				try {
					// Cleared first, so the map move below also arms the reload debounce in the
					// move-finish callback.
					locating = false;
					if (address != null) {
						if (myLat == 0 && myLng == 0) {
							myLat = address.getLatitude();
							myLng = address.getLongitude();
						}
						centerLat = address.getLatitude();
						centerLng = address.getLongitude();
						LatLng point = new LatLng(centerLat, centerLng);
						MapStatus.Builder builder = new MapStatus.Builder();
						// Moves the camera to the fix at zoom 14 and saves the address to the
						// location store.
						builder.target(point).zoom(14.0f);
						if (baiduMap != null) {
							baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
						}
						String addrStr = address.getAddrStr();
						String provinceLL = address.getProvince();
						String cityLL = address.getCity();
						String countryLL = address.getDistrict();
						String streetLL = address.getStreet();
						String streetNumber = address.getStreetNumber();
						geocache.LocationStore.save(mContext, centerLat, centerLng, addrStr, provinceLL,
								cityLL, countryLL, streetLL, streetNumber);
					}
				} catch (Exception e) {
					e.printStackTrace();
					hideLoading();
				}
				// The code treats a -180/-180 center as a fix without location permission and
				// shows a permission hint.
				if (centerLat == -180 && centerLng == -180) {
					locating = false;
					showToast("未获取定位权限，通过设置-应用权限可开启位置定位");
				}
				// Posts are requested whether or not the fix succeeded, using whatever center is
				// set.
				showLoading();
				requestPosts();
			}

			@Override
			public void onLocateFailed(Location l, String s) {
				hideLoading();
			}

			@Override
			public void onAddress(String s) {
			}
		});
		this.locationHelper.start(this);
	}

	@Override
	public boolean onRequestPermissionsResult2(int i, IPermissionEnum.PERMISSION[] permissions, boolean[] isGranted) {
		// Shows a hint if not all requested permissions were granted, then leaves the result to
		// the base class.
		if (!allPermissionsGranted(isGranted)) {
			showToast("需要定位权限");
		}
		return super.onRequestPermissionsResult2(i, permissions, isGranted);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (this.mapView != null && this.mapView.getParent() != null) {
			// In full-screen mode, or for touches in the top 275 dp (the collapsed map height),
			// the map's parent is asked not to intercept, so drags pan the map instead of
			// scrolling the list.
			if (this.listExpanded || ev.getY() < DensityUtil.dip2px(this.mContext, 275)) {
				if (this.mapView.getParent() != null) {
					this.mapView.getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 is the request code passed to openPublish.
		if (resultCode == RESULT_OK && requestCode == 1001 && data != null) {
			listExpanded = false;
			bottomRecycler.setVisibility(View.GONE);
			FindMap find = (FindMap) data.getSerializableExtra("findMap");
			if (find.getMtype() == 3) {
				removeSelfPost(typeThreeList);
				typeThreeList.add(0, find);
			} else {
				removeSelfPost(otherPostList);
				otherPostList.add(0, find);
			}
			removeSelfPost(mapList);
			mapList.add(0, find);
			refreshViews();
		}
	}

	/**
	 * Removes at most one post by the current account; the break stops iteration right after the
	 * list is changed.
	 */
	private void removeSelfPost(List paramList) {
		Iterator iterator = paramList.iterator();
		while (iterator.hasNext()) {
			FindMap post = (FindMap) iterator.next();
			if (post.getSender().getId() == GroupApplication.getInstance().getAccountId()) {
				paramList.remove(post);
				break;
			}
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Closes with a slide-down animation.
		this.overridePendingTransition(0, R.anim.slide_out_to_bottom);
	}

	/**
	 * Stores the current account's profile JSON in the application object.
	 */
	private void loadSelfInfo() {
		RequestHelper.getSelfInfo(new ImRequest.ImCallback() {
			public void onFailure(Object tag, String errorMsg) {
				showToast(errorMsg);
			}

			public void onSuccess(Object tag, JSONObject json) {
				GroupApplication.getInstance().saveSelfInfo(json.toString());
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.iv_engagement:
				this.messageView.setVisibility(View.GONE);
				SocialActivityLauncher.openEngagementMessage(this.mContext, 1);
				break;
			case R.id.iv_right:
				// Taps within one second of the previous tap are ignored.
				if (isDoubleClick()) {
					ToastUtil.show("点的太快了，稍微休息一下吧");
					return;
				}
				if (listExpanded) {
					listExpanded = false;
					bottomRecycler.setVisibility(View.GONE);
					if (locateButton != null) {
						locateButton.setVisibility(View.GONE);
					}
					// Collapsing puts the map back to its 275 dp header height and hides the
					// cards.
					this.mapLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.mContext, 275));
					mapContainer.setLayoutParams(this.mapLayoutParams);
				} else {
					listExpanded = true;
					middleRecycler.scrollToPosition(0);
					if (locateButton != null) {
						locateButton.setVisibility(View.VISIBLE);
					}
					// Expanding gives the map the full screen height, highlights the last tapped
					// post and shows the cards from the first one.
					this.mapLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.getScreenHeight(this.mContext));
					if (listExpanded) {
						if (this.currentMarkerIndex == 0) {
							highlightMarkers(0, selectedMarkerIndex);
						} else {
							highlightMarkers(currentMarkerIndex, selectedMarkerIndex);
						}
						bottomRecycler.setVisibility(View.VISIBLE);
						bottomAdapter.notifyDataSetChanged();
						bottomRecycler.scrollToPosition(0);
					}
					mapContainer.setLayoutParams(this.mapLayoutParams);
				}
				break;
			case R.id.iv_back:
				// Back leaves full-screen mode first and closes the screen only from the collapsed
				// view.
				if (this.listExpanded) {
					this.listExpanded = false;
					bottomRecycler.setVisibility(View.GONE);
					if (this.locateButton != null) {
						this.locateButton.setVisibility(View.GONE);
					}
					this.mapLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.mContext, 275));
					mapContainer.setLayoutParams(this.mapLayoutParams);
				} else {
					finish();
				}
				break;
			case R.id.iv_location:
				// Moves back to the user's own position; the finished move reloads posts there.
				LatLng point = new LatLng(myLat, myLng);
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(point).zoom(14.0f);
				if (this.baiduMap != null) {
					this.baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
				}
				break;
			case R.id.view_message:
				this.messageView.setVisibility(View.GONE);
				// messageType was chosen in initHeader from the newer pending message.
				if (this.messageType == 0) {
					SocialActivityLauncher.openEngagementMessage(this.mContext, 0);
				} else {
					SocialActivityLauncher.openEngagementHi(this.mContext);
				}
				break;
			case R.id.iv_public:
				// Stops here when the account check reports that a login is needed.
				if (account.AccountManager.getInstance().checkNeedLogin(mContext)) {
					return;
				}
				final PublishTypeDialog dialog = new PublishTypeDialog(mContext);
				dialog.setOnTypeSelectListener(new PublishTypeDialog.OnTypeSelectListener() {
					@Override
					public void onShortSelected() {
						// 3 creates a short post and 2 a long one; the 1001 request code is
						// matched in onActivityResult.
						SocialActivityLauncher.openCreateEngagement(mContext, 3, 1001);
					}

					@Override
					public void onLongSelected() {
						SocialActivityLauncher.openCreateEngagement(mContext, 2, 1001);
					}
				});
				dialog.show();
			default:
		}
	}

	@Override
	public void onReportClick(long postId, long sender, int mtype) {
		String[] strings = {"投诉"};
		ListMenuDialog popupWindow = new ListMenuDialog(this.mContext, strings, false);
		popupWindow.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
			@Override
			public void onItemSelected(BaseAdapter baseAdapter, int i) {
				//投诉
				reportModel = new GroupReportModel(postId, sender, mtype);
				SocialActivityLauncher.openGroupReport(mContext, 3, reportModel);
			}
		});
		popupWindow.showAtBottom();
	}

	@Override
	public void onDestroy() {
		// Stops the map, the location callbacks, the timer and every queued message, so no delayed
		// snapshot runs afterwards. An exception skips the remaining steps, but super.onDestroy
		// still runs.
		try {
			if (this.mapView != null) {
				this.mapView.onDestroy();
			}
			this.locationHelper.setListener(null);
			this.baiduMap.setMyLocationEnabled(false);
			if (this.scheduler != null) {
				this.scheduler.shutdownNow();
			}
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key in full-screen mode collapses the map and is consumed.
		if (this.listExpanded) {
			this.listExpanded = false;
			this.bottomRecycler.setVisibility(View.GONE);
			if (this.locateButton != null) {
				this.locateButton.setVisibility(View.GONE);
			}
			this.mapLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.mContext, 275));
			mapContainer.setLayoutParams(this.mapLayoutParams);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onPause() {
		// Map view lifecycle follows the activity's pause and resume.
		if (this.mapView != null) {
			this.mapView.onPause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if (this.mapView != null) {
			this.mapView.onResume();
		}
		super.onResume();
	}
}
