/*
 * Shows a map with a fixed pin at its centre and keeps an address for whatever point sits under
 * that pin. It starts either at coordinates passed in intent extras or at a fresh device fix.
 * Every time the map stops moving, the new centre is reverse-geocoded, and the result rewrites the
 * shared latitude, longitude, address, street and city fields. Location callbacks reach a Handler
 * as message 3 (fix) or 2 (failure) before the map is moved. The navigation icon reads those same
 * shared fields and passes them to an installed map app.
 */
package com.calnonia.plugin.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.calnonia.core.widget.activity.BaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.StringUtil;

import locate.LocationHelper;
import navi.MapNavigator;
import res.Colors;
import res.Drawables;
import res.Ids;
import res.Layouts;

import ui.statusbar.StatusBarHelper;

/**
 * 地图页
 *
 */
public class MapViewAct extends BaseActivity {
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 地区
     */
    private String area = "北京";
    /**
     * 街道
     */
    private String street = geocache.LocationStore.getStreet(account.AccountManager.getInstance().getApplicationContext());
    /**
     * 城市
     */
    private String city = geocache.LocationStore.getCity(account.AccountManager.getInstance().getApplicationContext());
    /**
     * 地址
     */
    private String address;
    /**
     * 搜索关键字
     */
    private String searchKeyword = "";
    /**
     * 是否正在定位
     */
    private boolean locating = false;
    /**
     * 当前地图层级
     */
    private int zoomLevel = 11;
    /**
     * POI地理是否加载完成
     */
    private boolean isPoiLoaded = false;
    /**
     * 当前选中POI索引
     */
    private int selectedPoiIndex = 0;


    private MapView mapView;
    private BaiduMap baiduMap;
    private ImageView centerImage;
    private Button locateButton;
    private Topbar topbar;
    private TextView addressView;
    private ImageView navImage;
    /**
     * Assigned only inside startLocation, so it stays null when the activity opens at coordinates
     * from the extras; onDestroy's null check covers that case.
     */
    private LocationHelper locationHelper;
    private GeoCoder geoCoder;
    private MyLocationData locationData;
    private Marker marker;
    private String lastAddress;
    /**
     * The last point handed to setTargetLocation, which is the geocoded centre or the starting
     * coordinates.
     */
    private LatLng targetPoint;
    private InputMethodManager inputMethodManager;
    private boolean mapReady = false;
    private boolean isReverseGeocoding = false;
    private boolean isFirstLocate = true;

    /**
     * Receives location results as messages so the map and toast work runs on the thread that
     * created the activity; message 3 carries a BDLocation in obj, and message 2 signals failure
     * with no payload.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 3:

                        // Cleared before the null check, so even a null fix lets the locate button
                        // start a new request.
                        locating = false;
                        BDLocation bdLocation = (BDLocation) msg.obj;
                        // A null fix leaves the map and address untouched; a real fix centres the
                        // map with its accuracy radius and then asks for that point's address.
                        if (bdLocation != null) {
                            //定位成功
                            updateLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), bdLocation.getRadius());
                            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                            reverseGeocode(latLng);

                        }
                        break;

                    case 2:
                        locating = false;
                        Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
                        break;

                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Must run before initMap, because initMap reads mapView, which is looked up here.
     */
    private void initViews() {
        locateButton = (Button) this.findViewById(Ids.current_location);
        mapView = (MapView) this.findViewById(Ids.map_baidu);
        centerImage = (ImageView) this.findViewById(Ids.center_img);
        navImage = (ImageView) this.findViewById(Ids.iv_nav_adress);
        addressView = (TextView) this.findViewById(Ids.tv_address);
        addressView.setText(address);

        navImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the latest reverse-geocoded coordinates and address, so navigation goes to
                // the point under the pin rather than to the device position; the first app found
                // wins, and if neither is installed only a toast is shown.
                if (MapNavigator.isBaiduMapInstalled()) {
                    MapNavigator.navigateByBaidu(mContext,latitude,longitude,address);
                } else if (MapNavigator.isGaodeMapInstalled()) {
                    MapNavigator.navigateByGaode(mContext, latitude, longitude, address);
                } else {
                    showToast("请安装百度地图或者高德地图来导航！");
                }
            }
        });

        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocation();
            }
        });
    }


    /**
     * 启动定位
     */
    private void startLocation() {
        // Only one request runs at a time. The flag is cleared when message 3 or 2 arrives.
        if (locating) {
            return; // 避免频繁请求
        }
        locating = true;
        // Each new request first clears any marker still on the map.
        removeMarker();
        baiduMap.setMyLocationEnabled(true);// 启用定位图层
        locationHelper = LocationHelper.getInstance();
        // LocationHelper is a shared instance, so it is initialised only the first time any caller
        // uses it.
        if (!locationHelper.isInitialized()) {
            locationHelper.init(mContext);
        }
        locationHelper.setListener(new LocationHelper.LocationCallback() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                handler.obtainMessage(3, location).sendToTarget();
            }

            @Override
            public void onLocateFailed(Location location, String message) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onAddress(String addrsss) {
                // This address is replaced again as soon as a reverse-geocode result arrives for
                // the same point.
                address = addrsss;
                addressView.setText(address);
            }
        });
        locationHelper.start(this);
    }

    /**
     * 移动到指定位置
     */
    private void moveToLocation(double lat, double lng) {
        // No fix radius is known for coordinates passed in, so the accuracy is 0.
        updateLocation(lat, lng, 0.0f);
    }

    /**
     * 更新位置信息
     */
    private void updateLocation(double lat, double lng, float accuracy) {

        // 更新定位图层
        locationData = new MyLocationData.Builder()
                .accuracy(accuracy)
                .latitude(lat)
                .longitude(lng)
                .build();

        // 移动地图中心到定位点
        MapStatusUpdate center = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
        // The location layer is updated first, then the camera animates to the same point, so the
        // blue dot and the centre pin line up.
        baiduMap.setMyLocationData(locationData);
        if (null != center) {
            baiduMap.animateMapStatus(center);
        }
    }

    /**
     * 移除之前的标记
     */
    private void removeMarker() {
        // Nulling the field makes a second call a no-op.
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    /**
     * 设置目标位置
     */
    private void setTargetLocation(LatLng location, String address) {
        prepareGeocode(location, address, 0);
        // A new target resets the POI selection to the first entry and marks POIs as not yet
        // loaded.
        selectedPoiIndex = 0;
        isPoiLoaded = false;
        lastAddress = address;
        targetPoint = location;
    }

    /**
     * 准备进行地理编码
     */
    private void prepareGeocode(LatLng location, String address, int delay) {
        try {
            isReverseGeocoding = true;
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 地图中心动画
     */
    private void bounceView(final View view) {

        // Moves the view 30 pixels up from its current offset and back to that offset within 400
        // ms, so the pin hops once when the map settles.
        ObjectAnimator bounceAnimation = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), -30f, view.getTranslationY());
        bounceAnimation.setDuration(400);
        bounceAnimation.start();
    }

    /**
     * Returns the name of the first non-null POI, or null when the list is null, empty or holds
     * only nulls; for example, a list of [null, a POI named "Gate 2"] gives "Gate 2".
     */
    private String getFirstPoiName(ReverseGeoCodeResult result) {
        if (result.getPoiList() == null)
            return null;
        for (int j = 0; j < result.getPoiList().size(); j++) {
            PoiInfo poiInfo = result.getPoiList().get(j);
            if (poiInfo != null) {
                return poiInfo.name;
            }
        }
        return null;
    }

    /**
     * 反向编码地址
     */
    private void reverseGeocode(LatLng location) {
        // The lookup is asynchronous; its answer arrives in the listener set in initGeoCoder, so
        // geoCoder must already exist when this is called.
        isReverseGeocoding = true;
        ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(location);
        geoCoder.reverseGeoCode(option);
    }

    private void initLocation() {
        // An extra that is missing reads as 0.0, which fails this test and starts a device fix
        // instead; for example, latitude 39.9 and longitude 116.4 skip locating. A coordinate that
        // is zero or negative also takes the device-fix path.
        if (latitude > 0 && longitude > 0) {
            moveToLocation(latitude, longitude);
            // Labels the starting point with the street cached in LocationStore, because no
            // geocode result exists yet.
            setTargetLocation(new LatLng(latitude, longitude), street);
        } else {
            startLocation();

        }
    }

    private void initGeoCoder() {
        // 初始化地理编码搜索
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            /**
             * 反向地理编码
             */
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Only a successful result changes state; the shared fields are rewritten
                // together, so the navigation click sees a consistent point and address.
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    latitude = result.getLocation().latitude;
                    longitude = result.getLocation().longitude;
                    address = result.getAddress();
                    addressView.setText(address);
                    // A nearby POI name is preferred over the street name. For example, a POI
                    // named "Gate 2" gives street = "Gate 2", while an empty POI list falls back
                    // to the street from the address detail.
                    street = (StringUtil.isEmpty(getFirstPoiName(result))) ? result.getAddressDetail().street : getFirstPoiName(result);
                    city = result.getAddressDetail().city;
                    setTargetLocation(result.getLocation(), street);
                } else {
                    // A failed or null result keeps the previous address and coordinates, and only
                    // clears the flag.
                    isReverseGeocoding = false;
                }

            }
        });
    }

    private void initMap() {
        baiduMap = mapView.getMap();
        mapView.showZoomControls(true);
        // Opens at zoom level 15, whatever value the zoomLevel field holds.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(15);
        // 设置地图缩放级别
        baiduMap.animateMapStatus(mapStatusUpdate);
        // 地图状态监听
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus status, int reason) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus status) {
            }


            @Override
            public void onMapStatusChange(MapStatus status) {
                isReverseGeocoding = true;
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // Called once per pan or zoom when the map comes to rest, so the address follows
                // the centre pin rather than every intermediate frame.
                reverseGeocode(status.target);
                bounceView(centerImage);
            }

        });

    }

    private void initTopbar() {
        topbar = (Topbar) findView(Ids.topbar);
        topbar.setBackgroundColor(mContext.getResources().getColor(Colors.transparent));
        // Replaces the contents of slot 1 with a back icon, centred with a 10 dp left margin
        // converted to pixels.
        RelativeLayout layoutLeft = this.topbar.getSlot(1);
        layoutLeft.removeAllViews();
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutLeft.setBackgroundColor(Color.TRANSPARENT);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(Drawables.icon_map_back);
        rparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rparams.setMargins(DensityUtil.dip2px(this, 10.0F), 0, 0, 0);//设置margin
        imageView.setLayoutParams(rparams);
        layoutLeft.addView(imageView);

        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View view) {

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

    @Override
    protected void initStatusBar() {
        // Makes the status bar translucent, using the topbar found in initTopbar, and switches it
        // to light mode.
        StatusBarHelper.setTranslucentForView(this, 0, topbar);//设置一个状态栏
        StatusBarHelper.setLightMode(this);
    }

    @Override
    protected void readIntentExtras(Bundle bundle) {

        // The values are read from the activity's intent, and the bundle only decides whether they
        // are read at all; an empty area falls back to the default city name.
        if (bundle != null) {
            latitude = this.getIntent().getDoubleExtra("key_intent_lat", 0.0);
            longitude = this.getIntent().getDoubleExtra("key_intent_lng", 0.0);
            area = this.getIntent().getStringExtra("key_intent_area");
            address = this.getIntent().getStringExtra("key_intent_address");
            if (StringUtil.isEmpty(area)) {
                area = "北京";
            }
        }
    }

    @Override
    protected int getLayoutId2() {
        return Layouts.act_map_view;
    }

    /**
     * The order of the init calls matters: the geocoder must exist before any reverse geocode, the
     * views before the map, and the map before initLocation moves or locates on it.
     */
    @Override
    protected void initViews(View view) {
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // 初始化Topbar
        initTopbar();
        // 初始化地理编码搜索
        initGeoCoder();
        // 初始化UI组件
        initViews();
        // 初始化地图
        initMap();
        // 初始化位置
        initLocation();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Drops queued location messages so that a late fix cannot touch the destroyed map.
        handler.removeCallbacksAndMessages(null);
        if (mapView != null) mapView.onDestroy();
        if (geoCoder != null) geoCoder.destroy();
        // The helper is a shared instance, so detaching the listener stops it from holding on to
        // this activity after it is gone.
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
