/*
 * Lets the user pick a location and returns it to the caller as result extras: name, address,
 * city, latitude and longitude. Map and search events feed one pipeline: a finished map drag or a
 * device fix is reverse geocoded, and each successful result starts a nearby POI search around
 * that point. Typing a keyword starts a POI search within a city instead. Every POI result is
 * turned into PositionInfo rows and posted to the handler, which replaces or extends positionList,
 * puts the current city at its head and refreshes the adapter. The fields searching, isPaging,
 * lat, lng, address, searchName and cityName are shared across these callbacks, so the order in
 * which they are written decides what the injected rows contain.
 */
package com.calnonia.plugin.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.calnonia.core.widget.activity.BaseActivity;
import com.calnonia.core.widget.view.LXDialog_Deprecated;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.pulltorefresh.library.PullToRefreshListView;
import com.calnonia.util.PermissionPageUtils;
import com.calnonia.util.StringUtil;

import account.AccountManager;
import geocache.LocationStore;
import locate.LocationHelper;
import com.calnonia.socialconnect.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Setup runs in the overridden initViews(View); getLayoutId2 supplies the layout that holds the
 * map, the search box and the pull-to-refresh result list.
 */
public class SearchAddressListAct extends BaseActivity {
    private View mapImgView;
    private MapView mapView;
    private BaiduMap baiduMap;

    private EditText searchEdit;
    private RelativeLayout searchLayout, searchWrapper;
    private ImageView searchImage;
    private Button locateButton;

    private InputMethodManager inputMethodManager;

    private LocationHelper locator;
    /**
     * The row the confirm button and the back paths return; null means nothing is chosen, and
     * returnResult then finishes without setting a result.
     */
    private PositionInfo selectedInfo;
    /**
     * Keyword of the most recent fresh search, written by onKeywordChanged and searchAround.
     */
    private String lastKeyword;

    //baidu api
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;

    /**
     * City constraint for keyword searches; readIntentExtras overwrites it and falls back to the
     * literal default when the intent gives none.
     */
    private String city = "北京";
    /**
     * Keyword for nearby searches, first read from LocationStore's stored name, then replaced by
     * the intent extra and by every successful reverse geocode.
     */
    private String searchName = LocationStore.getLastSearchName(AccountManager.getInstance().getApplicationContext());
    private PullToRefreshListView resultList;
    private SearchResultAdapter adapter;
    /**
     * Raw list of PositionInfo rows shown by the adapter; MSG_LOAD_DATA either replaces it or
     * appends to it.
     */
    private ArrayList positionList;

    private ImageView rightCheckImg, searchIcon;
    private Topbar topbar;
    private TextView searchText;

    /**
     * City name used for the row forced to the top of every result set; it starts from
     * LocationStore and is updated by each reverse geocode.
     */
    private String cityName = LocationStore.getLastCity(AccountManager.getInstance().getApplicationContext());
    /**
     * Placeholder row chosen when the list header is tapped; its coordinates are -180 on both axes
     * rather than a real point.
     */
    private PositionInfo defaultInfo;
    private com.baidu.mapapi.map.Marker marker;
    private ImageView centerImg;

    private String defaultKeyword = "";
    private String address;
    /**
     * Intent flag; when true, startInitialSearch skips device location and searches around the
     * lat/lng passed in.
     */
    private boolean hasInitData = false;
    /**
     * Guards startLocating against starting a second request; it is cleared when a fix arrives or
     * locating fails.
     */
    private boolean locating = false;
    /**
     * Starts in map mode (11); tapping the search widgets switches it to 12, and only map mode
     * prepends the reverse-geocoded point to POI results.
     */
    private int searchMode = 11;
    private static final int SEARCH_MODE_MAP = 11;
    private static final int SEARCH_MODE_SEARCH = 12;
    /**
     * When true, incoming results are appended to positionList instead of replacing it; each fresh
     * search resets it to false.
     */
    private boolean isPaging = false;
    private int pageNum = 0;
    private LatLng lastLocation;

    /**
     * Centre coordinates from the intent, then from every successful reverse geocode; the handler
     * and onGetPoiResult copy them into the rows they inject.
     */
    private double lat, lng;

    /**
     * searching is true while a map drag, geocode or POI request is outstanding, and the
     * search-box click handlers do nothing while it is set.
     */
    private boolean loading = false, searching = false;

    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_FAIL = 2;
    private static final int MSG_LOCATION = 3;

    /**
     * Built with no Looper argument, so it runs on the thread that constructs the activity; every
     * change to positionList and every adapter refresh from search results goes through here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case MSG_LOAD_DATA:
                        searching = false;
                        // msg.obj is the list built in onGetPoiResult, which may already start
                        // with the reverse-geocoded row.
                        ArrayList infos = (ArrayList) msg.obj;
                        if (infos != null) {
                            if (isPaging) {
                                positionList.addAll(infos);
                            } else {
                                positionList = infos;
                            }
                            // the current city is always offered as the first entry
                            PositionInfo info = new PositionInfo();
                            info.address = cityName;
                            info.name = cityName;
                            info.city = cityName;
                            info.lat = lat;
                            info.lng = lng;
                            positionList.add(0, info);
                            // Making the city row the selection means confirming without tapping a
                            // row returns the city name with the coordinates held at this moment.
                            selectedInfo = info;

                        }
                        // The adapter reads positionList on every call, so after the list is
                        // replaced a notify is enough for it to show the new one.
                        if (adapter == null) {
                            createAdapter();
                            resultList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Ends the pull-to-refresh indicator whether or not any data came back.
                        resultList.onRefreshComplete();
                        break;
                    // Sent only from onLocateFailed when fine-location permission is granted; it
                    // closes the dialog opened in initPoiSearch.
                    case MSG_LOAD_FAIL:
                        dismissTipDialog();
                        Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
                        break;
                    // A fix centres the map with its accuracy radius and is then reverse geocoded,
                    // which in turn starts the nearby search.
                    case MSG_LOCATION:
                        locating = false;
                        BDLocation location = (BDLocation) msg.obj;
                        if (location != null) {
                            updateMyLocation(location.getLatitude(), location.getLongitude(), location.getRadius());
                            LatLng pt = new LatLng(location.getLatitude(), location.getLongitude());
                            reverseGeocode(pt);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Dragging sets searching so the search box cannot be opened mid-move; when the move ends, the
     * new centre is reverse geocoded and the centre pin bounces.
     */
    BaiduMap.OnMapStatusChangeListener statusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            searching = true;

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus middleStatus) {
            reverseGeocode(middleStatus.target);
            bounceView(centerImg);

        }
    };

    /**
     * Animates translationY from its current value to -30 px and back over 400 ms; -30 is an
     * absolute offset, not one added to the current value.
     */
    private void bounceView(View v) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(v, "translationY",
                v.getTranslationY(), -30, v.getTranslationY());
        objectAnimator.setDuration(400);
        objectAnimator.start();
    }

    /**
     * Null finishes with no setResult call, so the caller sees the default cancelled result;
     * otherwise the five extras carry the row's fields under fixed keys.
     */
    private void returnResult(PositionInfo value) {
        if (value == null) {
            finish();
            return;
        }
        Intent data = new Intent();
        data.putExtra("key_return_title1", value.getName());
        data.putExtra("key_return_title2", value.getAddress());
        data.putExtra("key_return_position_city", value.getCity());
        data.putExtra("key_return_position_lat", value.getLat());
        data.putExtra("key_return_position_lng", value.getLng());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Missing doubles default to 0; a missing string extra reads as null, so searchName loses its
     * LocationStore value unless the caller passes one.
     */
    private void readIntentExtras() {
        hasInitData = getIntent().getBooleanExtra("key_intent_has_init_data", false);
        lat = getIntent().getDoubleExtra("key_intent_lat", 0);
        lng = getIntent().getDoubleExtra("key_intent_lng", 0);
        city = getIntent().getStringExtra("key_intent_area");
        address = getIntent().getStringExtra("key_intent_address");
        searchName = getIntent().getStringExtra("key_intent_searchname");

        if (StringUtil.isEmpty(city)) {
            city = "北京";
        }

    }

    /**
     * Returns the name of the first non-null POI, or null when the list is absent or holds only
     * nulls.
     */
    private String getFirstPoiName(ReverseGeoCodeResult reverseRsult) {
        if (reverseRsult.getPoiList() != null) {
            for (int i = 0; i < reverseRsult.getPoiList().size(); i++) {
                PoiInfo poiInfo = reverseRsult.getPoiList().get(i);
                if (poiInfo != null) {
                    return poiInfo.name;
                }
            }

        }
        return null;
    }

    /**
     * Asynchronous; the answer arrives in the listener set by initGeoCoder.
     */
    private void reverseGeocode(LatLng p) {
        searching = true;
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(p));
    }

    private String getDefaultTitle() {
        return "所在位置";
    }

    /**
     * Without initial data the device is located first; with it the map is centred on the given
     * point and a nearby search uses the given name.
     */
    private void startInitialSearch() {
        if (!hasInitData) {
            startLocating();
        } else {
            moveToLocation(lat, lng);
            searchAround(new LatLng(lat, lng), searchName);
        }
    }

    private void createAdapter() {
        adapter = new SearchResultAdapter();
    }

    /**
     * Map mode restores the hint text and icon and hides the keyboard; search mode hides only the
     * map image, since the callers reveal the edit box themselves. Both modes empty the list.
     */
    private void switchMode(int searchMode) {
        switch (searchMode) {
            case SEARCH_MODE_MAP:
                mapImgView.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                searchEdit.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                break;

            case SEARCH_MODE_SEARCH:
                mapImgView.setVisibility(View.GONE);

                break;
        }
        positionList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * A failed or null reverse geocode only clears searching, so the list keeps its old rows.
     */
    private void initGeoCoder() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // On success the location, address, display name and city are stored before
                // searchAround, because onGetPoiResult and the handler read these fields to build
                // the injected rows.
                if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    searching = false;
                } else {
                    lat = reverseGeoCodeResult.getLocation().latitude;
                    lng = reverseGeoCodeResult.getLocation().longitude;
                    address = reverseGeoCodeResult.getAddress();
                    // When no POI has a name, the street from the address detail is used instead;
                    // an empty POI list, for example, leads to the street.
                    searchName = StringUtil.isEmpty(getFirstPoiName(reverseGeoCodeResult)) ? reverseGeoCodeResult.getAddressDetail().street : getFirstPoiName(reverseGeoCodeResult);
                    cityName = reverseGeoCodeResult.getAddressDetail().city;
                    searchAround(reverseGeoCodeResult.getLocation(), searchName);
                }
            }
        });
    }

    /**
     * The tip dialog opens here and is closed by the first POI result or by a locate failure.
     */
    private void initPoiSearch() {
        poiSearch = PoiSearch.newInstance();
        showTipDialog("定位中...");

        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                dismissTipDialog();
                if (poiResult != null) {
                    ArrayList infos = new ArrayList();
                    if (poiResult.getAllPoi() != null && poiResult.getAllPoi() != null) {
                        for (PoiInfo p : poiResult.getAllPoi()) {
                            // POIs without a location are skipped, since every row needs
                            // coordinates to be returned.
                            if (p != null && p.location != null) {
                                double pLat = p.location.latitude;
                                double pLng = p.location.longitude;
                                infos.add(new PositionInfo(p.name, p.address, pLat, pLng, p.city));
                            }
                        }
                    }
                    // On a fresh map-mode search with both address and name known, the
                    // reverse-geocoded point is prepended so the exact map centre can be picked.
                    if (searchMode == SEARCH_MODE_MAP && !isPaging && StringUtil.isNotEmpty(address) && StringUtil.isNotEmpty(searchName)) {
                        PositionInfo positionInfo = new PositionInfo();
                        positionInfo.address = address;
                        positionInfo.name = searchName;

                        positionInfo.lat = lat;
                        positionInfo.lng = lng;
                        positionInfo.city = cityName;
                        infos.add(0, positionInfo);
                    }

                    // Hands the rows to the handler, so list changes and adapter refreshes run
                    // there rather than in this callback.
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_LOAD_DATA;
                    msg.obj = infos;
                    handler.sendMessage(msg);
                } else {//搜索不到结果
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            searching = false;
                            resultList.onRefreshComplete();

                        }
                    });
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailResult) {
            }
        });
    }

    /**
     * Zoom level 15 is animated in, the built-in zoom controls are hidden, and drag-end handling
     * is attached through statusChangeListener.
     */
    private void initMap() {
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(15);
        baiduMap.animateMapStatus(update);
        baiduMap.setOnMapStatusChangeListener(statusChangeListener);
    }

    /**
     * The right button returns the selection only when one exists; back hides the keyboard and
     * returns whatever is selected, which may be null.
     */
    private void initTopbar() {
        topbar = (Topbar) findViewById(R.id.topbar);
        topbar.setTitle(getDefaultTitle());
        topbar.setTexts("", "", "确定");
        topbar.setmListener(new Topbar.TopbarListener() {
            @Override
            public void onMiddleClick(View v) {
            }

            @Override
            public void onRightClick(View v) {
                if (selectedInfo == null) {
                    Toast.makeText(mContext, "请选择位置", Toast.LENGTH_SHORT).show();
                } else {
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    returnResult(selectedInfo);
                }


            }

            @Override
            public void onBackClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                returnResult(selectedInfo);
                finish();
            }
        });
    }

    private void initViews() {
        searchWrapper = (RelativeLayout) findViewById(R.id.search_wrapper);
        searchEdit = (EditText) findViewById(R.id.EditText_Search);
        searchText = (TextView) findViewById(R.id.Text_Search);
        searchIcon = (ImageView) findViewById(R.id.searchImg);
        searchLayout = (RelativeLayout) findViewById(R.id.search_wrapper);
        searchImage = (ImageView) findViewById(R.id.search_image);
        mapImgView = findViewById(R.id.map_img_view);
        locateButton = (Button) findViewById(R.id.current_location);

        mapView = (MapView) findViewById(R.id.map_baidu);
        mapView.setVisibility(View.GONE);
        resultList = (PullToRefreshListView) findViewById(R.id.search_result_list);

        // The inflated header sits above the result rows, so list positions are offset by the
        // header count when rows are tapped.
        View header = View.inflate(mContext, R.layout.header_map_search, null);
        resultList.getRefreshableView().addHeaderView(header);

        centerImg = (ImageView) findViewById(R.id.center_img);
        rightCheckImg = (ImageView) header.findViewById(R.id.rightCheck);

        // Tapping the header unchecks every row, shows the header's own check and selects
        // defaultInfo.
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightCheckImg.setVisibility(View.VISIBLE);
                for (int i = 0; i < positionList.size(); i++) {
                    PositionInfo p = (PositionInfo) positionList.get(i);
                    p.setIsCheck(false);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                selectedInfo = defaultInfo;
            }
        });
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLocating();
            }
        });
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searching) {
                    searchEdit.setVisibility(View.VISIBLE);
                    searchMode = SEARCH_MODE_SEARCH;
                    selectedInfo = null;
                    rightCheckImg.setVisibility(View.GONE);
                    switchMode(searchMode);
                    inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                }

            }
        });
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searching) {
                    searchEdit.setVisibility(View.VISIBLE);
                    searchMode = SEARCH_MODE_SEARCH;
                    selectedInfo = null;
                    rightCheckImg.setVisibility(View.GONE);
                    switchMode(searchMode);
                    inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                }

            }
        });
        searchWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!searching) {
                    searchText.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.GONE);
                    searchEdit.setSelection(0);
                    searchEdit.setVisibility(View.VISIBLE);
                    searchEdit.requestFocus();
                    searchEdit.setCursorVisible(true);
                    // 将光标定位到指定位置
                    searchEdit.setSelection(0);
                    searchEdit.setCursorVisible(true);
                    searchMode = SEARCH_MODE_SEARCH;
                    selectedInfo = null;
                    rightCheckImg.setVisibility(View.GONE);
                    switchMode(searchMode);
                    inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
                }

            }
        });


        // Every non-empty edit starts a fresh city search; clearing the box starts nothing, so the
        // last results stay on screen.
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String str = searchEdit.getText().toString();
                if (StringUtil.isNotEmpty(str)) {
                    Log.v("TAG", "str === " + str);
                    onKeywordChanged(str);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // The list and adapter are created here, before startInitialSearch sends any request, so
        // the handler and switchMode find a non-null list.
        if (positionList == null) {
            positionList = new ArrayList();
            createAdapter();
            resultList.setAdapter(adapter);
        }
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {

                // Converts the list position to a positionList index; with one header, a tap at
                // position 3 maps to index 2.
                int pos = position - resultList.getRefreshableView().getHeaderViewsCount();
                rightCheckImg.setVisibility(View.GONE);
                if (pos >= 0 && pos < positionList.size()) {
                    PositionInfo p = (PositionInfo) positionList.get(pos);
                    // Rows are single-select: tapping a row that is already checked changes
                    // nothing, and tapping any other row checks it and unchecks the rest.
                    if (!p.isCheck()) {
                        selectedInfo = p;
                        p.setIsCheck(true);
                        for (int i = 0; i < positionList.size(); i++) {
                            if (i != pos) {
                                PositionInfo position2 = (PositionInfo) positionList.get(i);
                                position2.setIsCheck(false);
                            }
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });


    }

    /**
     * Returns at once while a request is pending; otherwise it enables the my-location layer,
     * initialises the LocationHelper singleton on first use and routes fixes to the handler.
     */
    private void startLocating() {
        if (locating) {
            return;
        }
        locating = true;
        removeMarker();
        baiduMap.setMyLocationEnabled(true);
        locator = LocationHelper.getInstance();
        if (!locator.isInitialized())
            locator.init(mContext);
        locator.setListener(new LocationHelper.LocationCallback() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {// 定位成功回调信息，设置相关消息
                handler.obtainMessage(MSG_LOCATION, bdLocation).sendToTarget();
            }

            @Override
            public void onLocateFailed(Location location, String message) {
                locating = false;
                // Permission is checked against a fixed package name: if it is granted, a plain
                // failure toast is shown; if not, a dialog offers to open a permission settings
                // page.
                if (getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, "com.calnonia.socialconnect") == PackageManager.PERMISSION_GRANTED) {
                    handler.sendEmptyMessage(MSG_LOAD_FAIL);
                } else {
                    dismissTipDialog();
                    LXDialog_Deprecated dialog = new LXDialog_Deprecated(mContext, "", "定位获取失败，请在手机设置中开启定位服务！");
                    dialog.setNegativeText("取消");
                    dialog.setPositiveText("开启定位");
                    dialog.setListener(new LXDialog_Deprecated.DialogButtonListener() {
                        @Override
                        public void onNegativeClick() {

                        }


                        @Override
                        public void onPositiveClick() {
                            // Opens a permission page chosen by the device manufacturer string and
                            // falls back to the app's details screen for any other value.
                            String manufacturer = android.os.Build.MANUFACTURER;
                            if ("HUAWEI".equals(manufacturer)) {
                                PermissionPageUtils.gotoHuaweiPermission(mContext);
                            } else if ("vivo".equals(manufacturer)) {
                                PermissionPageUtils.gotoVivoPermission(mContext);
                            } else if ("OPPO".equals(manufacturer)) {
                                PermissionPageUtils.gotoOppoPermission(mContext);
                            } else if ("Coolpad".equals(manufacturer)) {
                                PermissionPageUtils.gotoCoolpadPermission(mContext);
                            } else if ("Meizu".equals(manufacturer)) {
                                PermissionPageUtils.gotoMeizuPermission(mContext);
                            } else if ("Xiaomi".equals(manufacturer)) {
                                PermissionPageUtils.gotoXiaomiPermission(mContext);
                            } else if ("samsung".equals(manufacturer)) {
                                PermissionPageUtils.gotoSamsungPermission(mContext);
                            } else {
                                PermissionPageUtils.gotoAppDetailSettings(mContext);
                            }
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onLocationChanged(Location location) {
            }

            @Override
            public void onAddress(String address) {
                SearchAddressListAct.this.address = address;

            }
        });
        locator.start(this);
    }

    /**
     * Centres the map on a point with a zero accuracy radius.
     */
    private void moveToLocation(double lat, double lng) {
        updateMyLocation(lat, lng, 0);
    }

    private com.baidu.mapapi.map.MyLocationData myLocationData;

    /**
     * Sets the my-location marker data and animates the map centre to the same point.
     */
    private void updateMyLocation(double latitude, double longitude, float radius) {
        myLocationData = new com.baidu.mapapi.map.MyLocationData.Builder()
                .accuracy(radius) // 设置定位数据的精度信息，单位：米
                .latitude(latitude) // 设置定位数据的纬度
                .longitude(longitude) // 设置定位数据的经度
                .build();
        MapStatusUpdate update = MapStatusUpdateFactory
                .newLatLng(new LatLng(latitude, longitude));
        baiduMap.setMyLocationData(myLocationData);
        if (update != null) {
            baiduMap.animateMapStatus(update);
        }
    }

    private void removeMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    /**
     * Always asks for page 0 and resets the paging state, so the results replace the list.
     */
    private void onKeywordChanged(String keyword) {
        searchInCity(keyword, 0);
        isPaging = false;
        pageNum = 0;
        lastKeyword = keyword;
    }

    /**
     * The parameter is sent as the keyword and the field city as the city; nothing is sent when
     * either is empty, and each page holds up to 50 results.
     */
    private void searchInCity(String cityName, int pageIndex) {
        if (StringUtil.isNotEmpty(cityName) && StringUtil.isNotEmpty(city)) {
            searching = true;
            poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(cityName).pageCapacity(50).pageNum(pageIndex));
        }
    }

    private void searchAround(LatLng location, String keyword) {
        searchNearbyPage(location, keyword, 0);
        pageNum = 0;
        isPaging = false;
        lastKeyword = keyword;
        lastLocation = location;
    }

    /**
     * Searches within 10000 metres of the point, 50 results per page; an exception thrown here is
     * printed and searching stays set.
     */
    private void searchNearbyPage(LatLng location, String keyword, int pageIndex) {
        try {
            searching = true;

            poiSearch.searchNearby(new PoiNearbySearchOption().location(location).pageCapacity(50).pageNum(pageIndex).radius(10000).keyword(keyword));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters: the search clients must exist before startInitialSearch, initMap needs the
     * mapView found by initViews(), and the input manager must be ready before any click handler
     * uses it.
     */
    @Override
    protected void initViews(View view) {
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        defaultInfo = new PositionInfo("所在位置", "", -180.0, -180.0, "火星");

        readIntentExtras();
        initTopbar();
        initPoiSearch();
        initGeoCoder();
        initViews();
        initMap();
        startInitialSearch();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_address_list;
    }

    /**
     * Returns the current selection, the same way the back paths do.
     */
    public void complete(View view) {
        returnResult(selectedInfo);
    }

    @Override
    public void onBackPressed() {
        returnResult(selectedInfo);
        super.onBackPressed();
    }

    /**
     * Releases the map and both search clients, then stops the locator and detaches its listener
     * so no later callback reaches this activity.
     */
    @Override
    protected void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        if (locator != null) {
            locator.stop();
            locator.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reports the resume to LocationStore each time fragments resume.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        LocationStore.onActivityResume(SearchAddressListAct.this);
    }

    /**
     * Reads the positionList field on every call rather than keeping its own copy, so a list
     * swapped in by the handler is picked up.
     */
    private class SearchResultAdapter extends BaseAdapter {
        LocationViewHolder holder;

        @Override
        public int getCount() {
            return positionList.size();
        }

        @Override
        public Object getItem(int position) {
            return positionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Each new row view is set up once: the left check and the tips text are hidden,
                // the right check is visible, and the holder is stored as the view's tag.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_location, null);
                holder = new LocationViewHolder();
                holder.addressView = (TextView) convertView.findViewById(R.id.item_address);
                holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
                holder.checkView = (ImageView) convertView.findViewById(R.id.item_check);
                holder.rightCheckView = (ImageView) convertView.findViewById(R.id.item_right_check);
                holder.rightCheckView.setVisibility(View.VISIBLE);
                holder.nameTipsView = (TextView) convertView.findViewById(R.id.item_name_tips);

                holder.checkView.setVisibility(View.GONE);
                holder.nameTipsView.setVisibility(View.GONE);


                convertView.setTag(holder);
            } else {
                holder = (LocationViewHolder) convertView.getTag();
            }

            PositionInfo address = (PositionInfo) positionList.get(position);
            if (address != null) {

                holder.nameView.setText(address.getName());
                // The address line is shown only when the row has a name; rows without a name show
                // the name view alone.
                if (StringUtil.isNotEmpty(address.getName())) {
                    holder.addressView.setVisibility(View.VISIBLE);
                    holder.addressView.setText(address.getAddress());
                } else
                    holder.addressView.setVisibility(View.GONE);
                // A checked row shows the chosen icon; resource 0 clears the image for unchecked
                // rows.
                holder.rightCheckView.setImageResource(address.isCheck() ? R.drawable.icon_set_category_chosen : 0);
            }

            return convertView;
        }
    }

    class LocationViewHolder {
        TextView nameView;
        TextView addressView;
        ImageView checkView;
        ImageView rightCheckView;
        TextView nameTipsView;
    }

    /**
     * Row data plus the isCheck flag that drives the check icon; defined as an inner class, so
     * each instance belongs to this activity.
     */
    public class PositionInfo implements Serializable {
        private static final long serialVersionUID = 0l;
        private String name;
        private String address;
        private double lat;
        private double lng;
        private boolean isCheck;
        private String city;

        public PositionInfo() {
            super();
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }


        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getName() {
            return name;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setCity(String city) {
            this.city = city;
        }


        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * isCheck starts false; the handler and onGetPoiResult use the no-argument constructor and
         * set the fields directly.
         */
        public PositionInfo(String name, String address, double lat, double lng, String city) {
            super();
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
            this.city = city;

        }


    }
}
