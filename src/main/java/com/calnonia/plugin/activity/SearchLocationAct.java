/*
 * Lets the user pick a place on a map and sends it back to the calling screen as result extras.
 * The screen starts from coordinates passed in the intent, or from a fresh location fix, and
 * reverse-geocodes that point. It then runs a 2000 m nearby POI search around the point and lists
 * the results, with the geocoded spot pinned first. Each time the map stops moving, the
 * reverse-geocode and nearby search run again for the new centre; typing in the search box
 * switches to keyword mode and searches within the area instead. SDK callbacks pass their results
 * through a Handler, and a shared busy flag makes the search box ignore taps while a request or
 * map move is in progress.
 */
package com.calnonia.plugin.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.calnonia.core.widget.activity.BaseActivity;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.plugin.pulltorefresh.library.PullToRefreshListView;
import com.calnonia.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import account.AccountManager;
import com.calnonia.socialconnect.R;
import locate.LocationHelper;
import geocache.LocationStore;

/**
 * Mode 11 is address mode: the map image shows and the list holds nearby results plus a pinned
 * geocoded row. Mode 12 is keyword mode: the map image is hidden and the list holds results of a
 * search within the area.
 */
public class SearchLocationAct extends BaseActivity {

    private RelativeLayout searchBar;
    private InputMethodManager inputMethodManager;
    private RelativeLayout searchWrapper;
    private TextView searchText;
    private EditText searchEdit;
    private ImageView searchImage;
    private View mapImgView;
    private Button currentLocationButton;
    private PullToRefreshListView resultList;
    private Topbar topbar;
    private PoiAdapter adapter;
    /**
     * Raw list of PositionInfo. The handler swaps it for a new list on a first page, and the
     * adapter always reads this field rather than its own copy.
     */
    private ArrayList poiList;
    private MapView mapView;
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;
    /**
     * Read from LocationStore when the activity object is built. A successful reverse-geocode
     * replaces it with that result's city.
     */
    private String city = LocationStore.getCity(AccountManager.getInstance().getApplicationContext());

    private MyLocationData curLocation;
    /**
     * Centre of the last known point. It starts from the intent extras and is then overwritten by
     * each successful reverse-geocode; hideSearchBox searches around it again.
     */
    private double lat;
    private double lng;

    private ImageView centerImg;
    /**
     * Keyword for nearby searches. readIntentExtras overwrites this initial value with the intent
     * extra, even when that extra is absent.
     */
    private String searchName = LocationStore.getLocationName(AccountManager.getInstance().getApplicationContext());
    /**
     * The row whose data the confirm button returns. It is cleared on every mode switch, so after
     * a switch a row must be tapped, or a new first page loaded in address mode, before the
     * confirm button can return anything.
     */
    private PositionInfo selectedPosition;
    /**
     * The row built from the reverse-geocode. The adapter compares by identity, so the tip shows
     * only when this exact object sits at row 0.
     */
    private PositionInfo pinnedPosition;
    private boolean needRightButton = true;
    private String placeholder = "";
    /**
     * Area used by keyword search. readIntentExtras resets it to this same default when the intent
     * gives none.
     */
    private String area = "北京";
    private String address;
    private Marker marker;
    private boolean hasInitData = false;
    private boolean isLocating = false;
    private String lastKeyword;
    private LatLng lastLatLng;
    /**
     * Current mode; see the class comment for what 11 and 12 mean.
     */
    private int mode = 11;
    /**
     * When true, the handler appends incoming results instead of replacing the list. The nearby
     * pin is also added only when this is false.
     */
    private boolean isLoadMore = false;
    private int pageNum = 0;
    private boolean hasSearched = false;
    private LocationHelper locator;
    private String district;
    /**
     * Set when a search, a reverse-geocode or a map drag starts. Cleared only when POI results
     * arrive, a POI callback comes back null, or a reverse-geocode fails.
     */
    private boolean busy = false;
    private BaiduMap baiduMap;

    private void animateBounce(View view) {
        // Animates from the current offset up to an absolute -30 px and back. For example, from 0
        // it goes 0 → -30 → 0 over 400 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), -30, view.getTranslationY());
        animator.setDuration(400);
        animator.start();
    }

    private void returnResult(PositionInfo position) {//选择位置返回点击的那个item
        // With no selection the activity finishes without calling setResult, so the caller sees
        // the default result code and no extras.
        if (position == null) {
            finish();
            return;
        }
        // Packs name, address, city, coordinates and district under the keys the caller reads
        // back.
        Intent intent = new Intent();
        intent.putExtra("key_return_title1", position.getName());
        intent.putExtra("key_return_title2", position.getAddress());
        intent.putExtra("key_return_position_city", position.getCity());
        intent.putExtra("key_return_position_lat", position.getLat());
        intent.putExtra("key_return_position_lng", position.getLng());
        intent.putExtra("key_return_position_district", position.getDistrict());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private boolean hideSearchBox() {
        // The edit box being visible means keyword mode. Leaving it resets the selection and
        // restores nearby results around the last centre.
        if (searchEdit.getVisibility() == View.VISIBLE) {
            searchEdit.setVisibility(View.INVISIBLE);
            mode = 11;
            selectedPosition = null;
            switchMode(mode);

            searchNearby(new LatLng(lat, lng), searchName);
            // True tells the back handlers that this press has been used up, so the activity stays
            // open.
            return true;
        }

        return false;
    }

    private void readIntentExtras() {
        hasInitData = getIntent().getBooleanExtra("key_intent_has_init_data", false);
        // -180.0 marks a missing coordinate. Only when both are missing is there no initial data;
        // for example, lat 39.9 with lng -180.0 still counts as present.
        lat = getIntent().getDoubleExtra("key_intent_lat", -180.0);
        lng = getIntent().getDoubleExtra("key_intent_lng", -180.0);

        if (lat == -180.0 && lng == -180.0) {
            hasInitData = false;
        }else {
            hasInitData = true;
        }
        area = getIntent().getStringExtra("key_intent_area");
        address = getIntent().getStringExtra("key_intent_address");
        searchName = getIntent().getStringExtra("key_intent_searchname");
        needRightButton = getIntent().getBooleanExtra("key_need_right_button", true);

        // A missing area extra would make searchInCity skip every request, so a default is put
        // back.
        if (StringUtil.isEmpty(area)) {
            area = "北京";
        }
    }

    private String firstPoiName(ReverseGeoCodeResult result) { //获取周边最近的一个兴趣点作为搜索条件
        // Returns the name of the first non-null POI. It returns null when the list is absent or
        // every entry is null, and the caller then falls back to the street.
        if (result.getPoiList() != null) {
            for (int i = 0; i < result.getPoiList().size(); i++) {
                PoiInfo info = result.getPoiList().get(i);
                if ((info != null)) {
                    return info.name;
                }
            }
        }
        return null;
    }

    private void reverseGeoCode(LatLng pin) { //地理逆编码 获取地址
        // busy stays set until the geocoder listener either starts a nearby search (which clears
        // it when results arrive) or fails.
        busy = true;
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(pin));
    }

    private String getTitleText() {
        return "位置";
    }

    private void initLocation() { //刷新我的定位地址
        // Without intent coordinates the device is located first. Otherwise the map centres on the
        // given point and searches around it at once, with no reverse-geocode.
        if (!hasInitData) {
            startLocate();
        } else {
            moveToLocation(lat, lng);
            searchNearby(new LatLng(lat, lng), searchName); //搜索周边地址
        }
    }

    private void createAdapter() {
        adapter = new PoiAdapter();
    }

    private void switchMode(int mode) { //切换模式 11 是地址 12 是搜索框
        // Mode 11 also hides the edit box and closes the keyboard. Mode 12 only hides the map
        // image, and callers show the edit box themselves.
        switch (mode) {
            case 11:
                mapImgView.setVisibility(View.VISIBLE);
                searchText.setVisibility(View.VISIBLE);
                searchEdit.setVisibility(View.GONE);
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                break;
            case 12:
                mapImgView.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // Both modes start from an empty list, so results from the other mode never mix in.
        poiList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Only reverse results are used; the forward geocode callback does nothing.
     */
    private void initGeoCoder() { //地理位置编码,获取经纬度
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) { //获取周边的
                if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The district, coordinates, address, name and city are stored before the
                    // search. The POI callback uses them to build the pinned row and to fill in
                    // district for each result.
                    district = result.getAddressDetail().district;
                    lat = result.getLocation().latitude;
                    lng = result.getLocation().longitude;
                    address = result.getAddress();
                    // firstPoiName runs twice. When it yields an empty name, the street from the
                    // address detail becomes the keyword.
                    searchName = StringUtil.isEmpty(firstPoiName(result)) ? result.getAddressDetail().street : firstPoiName(result);
                    city = result.getAddressDetail().city;
                    searchNearby(result.getLocation(), searchName);
                } else {
                    // On failure no search follows, so busy is cleared here or the search box
                    // would stay locked.
                    busy = false;
                }
            }

        });
    }

    private void initPoiSearch() {
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiResult(PoiResult result) {
                // Entries without a location are dropped. District comes from the last
                // reverse-geocode, not from the POI itself.
                if (result != null) {

                    ArrayList localPoiList = new ArrayList();
                    if (result.getAllPoi() != null) {
                        List<PoiInfo> all = result.getAllPoi();
                        for (PoiInfo info : all) {
                            if (info != null && info.location != null) {
                                LatLng loc = info.location;
                                PositionInfo position = new PositionInfo(info.name, info.address, loc.latitude, loc.longitude, info.city, district);
                                localPoiList.add(position);
                            }
                        }
                    }
                    // In address mode, on a first page only, the reverse-geocoded spot is pinned
                    // at index 0, checked, and made the selection. It is only pinned when both
                    // address and searchName are non-empty. The adapter shows the tip view only
                    // for this pinned row.
                    if (mode == 11 && !isLoadMore && StringUtil.isNotEmpty(address) && StringUtil.isNotEmpty(searchName)) {
                        PositionInfo position = new PositionInfo();
                        position.setAddress(address);
                        position.setName(searchName);
                        position.setIsCheck(true);
                        position.setLat(lat);
                        position.setLng(lng);
                        position.setDistrict(district);
                        position.setCity(city);
                        selectedPosition = position;
                        pinnedPosition = position;
                        localPoiList.add(0, position);
                    }
                    // The list goes to the handler as message 1, which merges it into poiList and
                    // refreshes the adapter.
                    Message m = handler.obtainMessage();
                    m.what = 1;
                    m.obj = localPoiList;
                    handler.sendMessage(m);
                } else {
                    // A null result still has to unlock the UI and stop the pull-to-refresh
                    // spinner, so that work is posted to the handler.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            busy = false;
                            resultList.onRefreshComplete();
                        }
                    });
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult result) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult result) {

            }

        });
    }

    private void initMap() {
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // Starts at zoom level 15, with the zoom buttons hidden.
        MapStatusUpdate status = MapStatusUpdateFactory.zoomTo(15);
        baiduMap.animateMapStatus(status);
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                // busy is set while the map moves, so search-box taps during a drag are ignored.
                busy = true;
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                // Every time the map settles, the new centre is geocoded, which leads to a fresh
                // nearby search. The centre image bounces to show that the pin moved.
                reverseGeoCode(mapStatus.target);
                animateBounce(centerImg);
            }
        });
    }

    private void initTopbar() {
        topbar = findViewById(R.id.topbar);
        // needRightButton was read from the intent beforehand, so readIntentExtras must run before
        // this method.
        topbar.setTitleAndVisibility(getTitleText(), true, false, needRightButton);
        if(needRightButton) {
            topbar.setTexts("", "", "确定");
        }
        topbar.setmListener(new Topbar.TopbarListener() {

            @Override
            public void onRightClick(View v) {
                // The confirm button needs a selection; with none it shows a toast and stays.
                if (selectedPosition == null) {
                    Toast.makeText(mContext, "请选择位置", Toast.LENGTH_SHORT).show();
                    return;
                }
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                returnResult(selectedPosition);
            }

            @Override
            public void onBackClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                // Back first leaves keyword mode if it is active, and only closes the screen when
                // already in address mode.
                if(hideSearchBox()) {
                    return;
                }
                finish();
            }

            @Override
            public void onMiddleClick(View v) {

            }
        });
    }

    private void initViews() {
        searchWrapper = findViewById(R.id.search_wrapper);
        searchEdit = findViewById(R.id.EditText_Search);
        searchText = findViewById(R.id.Text_Search);
        // searchBar and searchWrapper point to the same view, so the wrapper listener set later
        // replaces the bar's listener.
        searchBar = findViewById(R.id.search_wrapper);
        searchImage = findViewById(R.id.search_image);
        mapImgView = findViewById(R.id.map_img_view);
        currentLocationButton = findViewById(R.id.current_location);
        mapView = findViewById(R.id.map_baidu);
        resultList = findViewById(R.id.search_result_list);
        centerImg = findViewById(R.id.center_img);


        currentLocationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startLocate();
            }
        });
        searchImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        searchBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored while busy, so the list is not cleared while a search or map move is
                // running.
                if(busy) {
                    return;
                }

                searchEdit.setVisibility(View.VISIBLE);
                mode = 12;
                selectedPosition = null;
                switchMode(mode);
                inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            }
        });

        searchEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(busy) {
                    return;
                }

                searchEdit.setVisibility(View.VISIBLE);
                mode = 12;
                selectedPosition = null;
                switchMode(mode);
                inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            }
        });

        searchWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(busy) {
                    return;
                }
                // The hint text is hidden and the edit box focused with its cursor at the start
                // before switching to keyword mode.
                searchText.setVisibility(View.GONE);
                searchEdit.setSelection(0);
                searchEdit.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                searchEdit.setCursorVisible(true);
                searchEdit.setSelection(0);
                searchEdit.setCursorVisible(true);
                mode = 12;
                selectedPosition = null;
                switchMode(mode);
                inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each non-empty edit starts a new search within the area at page 0. Clearing the
                // text starts no search.
                String str = searchEdit.getText().toString();
                if (StringUtil.isNotEmpty(str)) {
                    Log.v("TAG", "str === " + str);
                    onKeywordChanged(str);
                }

            }
        });


        // The adapter is created once. Later list swaps happen through the poiList field, which
        // the adapter reads directly.
        if (poiList == null) {
            poiList = new ArrayList();
            createAdapter();
            resultList.setAdapter(adapter);
        }

        View v = LayoutInflater.from(mContext).inflate(R.layout.layout_public_empty_view, null);
        TextView tv = v.findViewById(R.id.tv_tip);
        tv.setText("当前没有搜索到内容哦~");
        resultList.setEmptyView(v);

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView parent, View view, int index,
                                    long id) {
                // 位置减去列表的头部数
                index -= resultList.getRefreshableView().getHeaderViewsCount();
                // Header rows are subtracted first, so the index matches poiList. Taps on headers
                // or past the end are ignored.
                if (index < 0 || index >= poiList.size()) {
                    return;
                }
                PositionInfo position = (PositionInfo) poiList.get(index);
                // Keeps exactly one row checked: the tapped row becomes the selection and every
                // other row is unchecked. Tapping a row that is already checked changes nothing.
                if (!position.isCheck()) {
                    selectedPosition = position;
                    position.setIsCheck(true);
                    for (int i = 0; i < poiList.size(); i++) {
                        if (i != index) {
                            ((PositionInfo) poiList.get(i)).setIsCheck(false);
                        }
                    }
                }
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        });
    }

    private void startLocate() { //定位
        // Needs baiduMap, so initMap must run before any call here.
        isLocating = true;
        clearMarker();

        baiduMap.setMyLocationEnabled(true);

        locator = LocationHelper.getInstance();
        locator.init(mContext);
        locator.setListener(new LocationHelper.LocationCallback() {

            @Override
            public void onReceiveLocation(BDLocation location) { //baidu定位service-------位置改变的方法
                // Location callbacks only post messages: a fix becomes message 3 and a failure
                // becomes message 2, and the handler updates the map.
                Message msg = handler.obtainMessage(3, location);
                msg.sendToTarget();
            }

            @Override
            public void onLocateFailed(Location location, String error) {
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onAddress(String str) {
                // The address from the location helper is stored directly, with no handler hop.
                address = str;
            }

            @Override
            public void onLocationChanged(Location location) {
            }
        });
        // The listener is detached again in onStop.
        locator.start(this);
    }

    private void moveToLocation(double lat, double lng) {
        // Accuracy 0 draws no error circle; used for points taken from the intent.
        showMyLocation(lat, lng, 0);
    }

    private void showMyLocation(double lat, double lng, float accuracy) {//将自己的位置显示到地图上，并根据location的accuracy设置定位时蓝色圈的大小。
        //accuracy是定位误差 这里直接把这个值赋值蓝图点圆圈的大小
        curLocation = new MyLocationData.Builder().accuracy(accuracy).latitude(lat).longitude(lng).build();

        MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng));
        baiduMap.setMyLocationData(curLocation);
        if (status != null) {
            baiduMap.animateMapStatus(status);
        }
    }

    private void clearMarker() {
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }

    // 关键字变了
    private void onKeywordChanged(String keyword) {
        // The request is for page 0 of the keyword. Paging state is reset and the keyword recorded
        // as the latest.
        searchInCity(keyword, 0);
        isLoadMore = false;
        pageNum = 0;
        lastKeyword = keyword;
    }

    private void searchInCity(String keyword, int pageNum) {
        // With an empty keyword or area no request is made and busy is left unchanged.
        if (StringUtil.isNotEmpty(keyword) && StringUtil.isNotEmpty(area)) {
            busy = true;
            poiSearch.searchInCity(
                    new PoiCitySearchOption().city(area)
                            .keyword(keyword)
                            .pageCapacity(20)//设置每页容量
                            .pageNum(pageNum));
        }
    }

    private void searchNearby(LatLng center, String keyword) {
        searchNearbyPage(center, keyword, 0);
        // Resets paging so the results replace the list, and records the centre and keyword as the
        // latest query.
        pageNum = 0;
        isLoadMore = false;
        lastKeyword = keyword;
        lastLatLng = center;
    }

    private void searchNearbyPage(LatLng center, String keyword, int pageNum) {
        try {
            busy = true;
            // Up to 20 results per page, within 2000 m of the centre. Any exception thrown while
            // sending is printed and dropped.
            poiSearch.searchNearby(
                    new PoiNearbySearchOption().location(center)
                            .pageCapacity(20)//设置每页容量
                            .pageNum(pageNum)
                            .radius(2000)//指单位米
                            .keyword(keyword));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_search_location;
    }

    @Override
    protected void initViews(View contentView) {
        // The order matters. Extras come before the topbar that reads needRightButton, the search
        // and geocoder objects come before anything that sends requests, and the map must exist
        // before initLocation, which may start locating.
        inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        readIntentExtras();
        initTopbar();
        initPoiSearch();
        initGeoCoder();
        initViews();
        initMap();
        initLocation();//刷新我的定位地址
    }

    @Override
    protected void onStop() {
        // Stopping the locator and removing its listener keeps location messages from arriving
        // after the screen has stopped.
        if (locator != null) {
            locator.stop();
            locator.setListener(null);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Frees the map view, geocoder and POI search objects when the activity is destroyed.
        if (mapView != null) mapView.onDestroy();
        if (geoCoder != null) geoCoder.destroy();
        if (poiSearch != null) poiSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Passes this activity to LocationStore each time fragments resume.
        LocationStore.onActivityResumed(this);
    }

    /**
     * Message codes: 1 is POI results, 2 is locate failure, 3 is a location fix.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:
                        // Results replace poiList on a first page and are appended when isLoadMore
                        // is true. A null list leaves the old rows in place.
                        busy = false;
                        ArrayList po = (ArrayList) msg.obj;
                        if (po != null) {
                            if (isLoadMore) {
                                poiList.addAll(po);
                            } else {
                                poiList = po;
                            }
                        }
                        if (adapter == null) {
                            createAdapter();
                            resultList.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                        // Always stops the pull-to-refresh spinner, even when the list did not
                        // change.
                        resultList.onRefreshComplete();
                        break;
                    case 2:
                        isLocating = false;
                        Toast.makeText(mContext, "定位失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        // A fix moves the map there, then reverse-geocodes it, which leads to a
                        // nearby search and a new list.
                        isLocating = false;
                        BDLocation location = (BDLocation) msg.obj;
                        if (location != null) {
                            showMyLocation(location.getLatitude(), location.getLongitude(), location.getRadius());
                            LatLng lpin = new LatLng(location.getLatitude(), location.getLongitude());

                            reverseGeoCode(lpin);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void complete(View v) {
        // Returns the current selection; with none selected the screen closes without a result.
        returnResult(selectedPosition);
    }

    /**
     * Caches the four row views so getView does not look them up again for recycled rows.
     */
    class ViewHolder {
        TextView addressText;
        TextView nameText;
        ImageView checkImage;
        TextView tipsText;
    }

    private class PoiAdapter extends BaseAdapter {
        /**
         * A single holder shared by the adapter, reassigned on each getView call from the row's
         * tag or a new inflate.
         */
        ViewHolder holder;

        @Override
        public int getCount() {
            return poiList.size();
        }

        @Override
        public Object getItem(int position) {
            return poiList.get(position);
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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_location, null);
                holder = new ViewHolder();
                holder.addressText = convertView.findViewById(R.id.item_address);
                holder.nameText = convertView.findViewById(R.id.item_name);
                holder.checkImage = convertView.findViewById(R.id.item_check);
                holder.tipsText = convertView.findViewById(R.id.item_name_tips);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The tip shows only on row 0 in address mode, and only when that row is the pinned
            // geocoded spot.
            if (position ==0 && mode == 11 && poiList.get(0) == pinnedPosition) {
                holder.tipsText.setVisibility(View.VISIBLE);
            } else {
                holder.tipsText.setVisibility(View.GONE);
            }
            holder.addressText.setText(((PositionInfo) poiList.get(position)).getAddress());
            holder.nameText.setText(((PositionInfo) poiList.get(position)).getName());
            // The check icon reflects isCheck, which the item click handler keeps unique across
            // the list.
            holder.checkImage.setImageResource(((PositionInfo) poiList.get(position)).isCheck() ?
                    R.drawable.icon_location_checked : R.drawable.icon_location_unckeced);
            return convertView;
        }
    }

    @Override
    public void onBackPressed() {
        // Same back behaviour as the topbar: keyword mode is left first, and the activity closes
        // only on a second press.
        if(hideSearchBox()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * One place in the list: name, address, coordinates, city, district, and whether it is the
     * checked row.
     */
    public class PositionInfo implements Serializable {
        private static final long serialVersionUID = 0L;
        private String name;
        private String address;
        private double lat;
        private double lng;
        private String city;
        private String district;
        private boolean isCheck;

        public PositionInfo() {
        }

        /**
         * isCheck starts false; only the pinned row and tapped rows set it.
         */
        public PositionInfo(String name, String address, double lat, double lng, String city, String district) {
            this.name = name;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
            this.city = city;
            this.district = district;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setIsCheck(boolean isCheck) {
            this.isCheck = isCheck;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }


    }
}
