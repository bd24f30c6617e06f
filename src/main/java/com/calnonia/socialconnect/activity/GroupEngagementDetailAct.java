/*
 * Shows one posted territory (a FindMap) in detail: the poster, the declaration text, the address
 * with a static map image, and one row for each appointment slot, plus a greeting action and a
 * complaint menu. initViews binds the views, then initData reads the intent extras, styles the top
 * bar and calls loadDetail. loadDetail's callback stores the server copy, or keeps the intent copy
 * on failure, in the shared map field and calls refreshView to fill every view from it. A greeting
 * goes through an edit screen started for result 18, and onActivityResult hands the typed text to
 * sendHi.
 */
package com.calnonia.socialconnect.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.ListMenuDialog;
import com.calnonia.core.widget.view.Topbar;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.socialconnect.model.GroupReportModel;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.StringUtil;
import location.LocationHelper;
import ui.statusbar.StatusBarHelper;

import org.json.JSONObject;

public class GroupEngagementDetailAct extends AbsBaseActivity implements View.OnClickListener {
    private Topbar topbar;
    private RelativeLayout personLayout;
    private CircularImage headImage;
    private CusPersonLogoView personLogoView;
    private TextView nameText;
    private TextView timeText;
    private TextView contentText;
    private ImageView iconImage;
    private TextView hintText;
    private LinearLayout contentLayout;
    private TextView hiText;
    private ImageView hiIcon;
    private TextView hiCountText;
    private ImageView mapIcon;
    private TextView addressText;
    private ConstraintLayout hiLayout;
    private RelativeLayout emptyLayout;
    private NestedScrollView contentScroll;
    /**
     * Built fresh each time the complaint entry is chosen, from the territory id, the sender id
     * and reportType.
     */
    private GroupReportModel reportModel;
    /**
     * Set first from the intent "bean" extra, then replaced by the server result; the click
     * handlers, sendHi and refreshView all read it, so it stays null until one of those two
     * sources provides it.
     */
    private FindMap map;

    /**
     * Stays empty until refreshView builds it from the screen width, so staticMapUrl only yields a
     * full URL after refreshView has run.
     */
    private String mapUrlPrefix = "";

    private long engagementId;
    /**
     * Comes from the "mType" extra; only the value 2 selects the fixed-territory styling.
     */
    private int type;
    /**
     * 1 when type is 2, otherwise 2; it travels into GroupReportModel for the complaint screen.
     */
    private int reportType;
    /**
     * Running sum of vertical scroll deltas, used instead of reading the view's current scroll
     * position.
     */
    private int scrollOffset = 0;

    /**
     * The Baidu static image API takes longitude before latitude, so lng is written first in both
     * center and markers; lat 31.2 and lng 121.5 give "&center=121.5,31.2&markers=121.5,31.2"
     * followed by the marker style.
     */
    private String staticMapUrl(double latStr, double lngStr) {
        String loc = "&center=" + lngStr + "," + latStr +
                "&markers=" + lngStr + "," + latStr +
                "&markerStyles=m,A,0xFF0000";
        return mapUrlPrefix + loc;
    }

    private void initData() {
        // Missing extras default to -1, and that id is what loadDetail then requests.
        engagementId = getIntent().getLongExtra("id", -1);
        type = getIntent().getIntExtra("mType", -1);
        if (getIntent().getSerializableExtra("bean") != null) {
            map = (FindMap) getIntent().getSerializableExtra("bean");
        }
        hiIcon.setOnClickListener(this);
        mapIcon.setOnClickListener(this);
        // Any other type, including the -1 default, gets the temporary-territory title, background
        // and report type 2.
        if (type == 2) {
            topbar.setTitle("固定地盘");
            personLayout.setBackgroundResource(R.drawable.bg_findmap_detail_long_top);
            reportType = 1;
        } else {
            topbar.setTitle("临时地盘");
            personLayout.setBackgroundResource(R.drawable.bg_findmap_detail_short_top);
            reportType = 2;
        }
        // Start state: a white back arrow and white title on a fully transparent bar over the
        // header picture; the scroll listener switches them later.
        topbar.setSlotIcon(R.drawable.bg_back_white_arrow, 1);
        topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.white));
        topbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        // Runs after the views are styled because both of its callbacks write to them.
        loadDetail();
        contentScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The fade spans the header height minus 65dp; the offset is a running total of
                // deltas, not the absolute scroll position.
                int maxScrollOffset = personLayout.getHeight() - DensityUtil.dip2px(activity, 65);
                scrollOffset += scrollY - oldScrollY;
                // Past the range, the bar and status bar are opaque white with the dark arrow and
                // title.
                if (scrollOffset > maxScrollOffset) {
                    topbar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    StatusBarHelper.setStatusBarColor(activity, Color.argb(255, 255, 255, 255), 0);
                    topbar.setSlotIcon(R.drawable.bg_back_black_arrow, 1);
                    topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));
                } else {
                    // Example: header 500px and 65dp = 130px at density 2 give a range of 370; an
                    // offset of 185 gives alpha 50 and a = 127, and since 50 > 40 the arrow and
                    // title already turn dark.
                    double alpha = scrollOffset * 100 / maxScrollOffset;
                    int a = (int) (255 * alpha / 100);
                    if (alpha > 40) {
                        topbar.setSlotIcon(R.drawable.bg_back_black_arrow, 1);
                        topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));
                    } else {
                        topbar.setSlotIcon(R.drawable.bg_back_white_arrow, 1);
                        topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.white));
                    }
                    topbar.setBackgroundColor(Color.argb(a, 255, 255, 255));
                    StatusBarHelper.setStatusBarColor(activity, Color.argb(a, 255, 255, 255), 0);
                }
            }
        });
    }

    /**
     * Posts the text as a comment on the current territory, so map must already be loaded. On
     * success the count shown is raised locally instead of reloading, and the sent text is shown;
     * on failure the server message is toasted. Both paths close the wait dialog.
     */
    private void sendHi(final String hiText) {
        showWaitDialog();
        ContactHelper.sendFindMapComment(-1L, -1L, map.getId(), hiText, "", -1L, 10003, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object sender, String msg) {
                dismissTipDialogSafely();
                showToast(msg);
            }

            @Override
            public void onSuccess(Object sender, JSONObject result) {
                result.optLong("id");
                hiCountText.setVisibility(View.VISIBLE);
                map.setCommentCount(map.getCommentCount() + 1);
                hiCountText.setText(map.getCommentCount() + "次");
                showToast("打招呼成功");
                // Qualified with the activity name because the parameter hiText hides the field of
                // the same name.
                GroupEngagementDetailAct.this.hiText.setText(hiText);
                dismissTipDialogSafely();
            }
        });
    }

    /**
     * On success, map is rebuilt from the returned JSON. On failure, the copy passed in the intent
     * is shown if there is one; otherwise the empty layout appears and the arrow and title turn
     * dark, since no header sits behind the bar.
     */
    private void loadDetail() {
        showWaitDialog();
        ContactHelper.requestFindMapDetail(engagementId, new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object sender, String msg) {
                dismissTipDialogSafely();
                if (map != null) {
                    refreshView();
                } else {
                    showToast("地盘不存在");
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentScroll.setVisibility(View.GONE);
                    topbar.setSlotIcon(R.drawable.bg_back_black_arrow, 1);
                    topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));
                }
            }

            @Override
            public void onSuccess(Object sender, JSONObject result) {
                dismissTipDialogSafely();
                map = new FindMap(result);
                refreshView();
            }
        });
    }

    /**
     * Builds a "start - end" label. Each end is prefixed with a today word, a tomorrow word, or
     * MM-dd. The end side drops its day part when that day already appears in the start text.
     * Example: start 05-03 10:00 and end 05-03 18:00, neither today nor tomorrow, give "05-03
     * 10:00 - 18:00".
     */
    private String formatTimeRange(long start, long end) {
        String timeStr = "";
        if (DateUtil.isToday(start)) {
            timeStr += "今天" + DateUtil.formatWithPattern(start, "HH:mm");
        } else if (DateUtil.isTomorrow(start)) {
            timeStr += "明天" + DateUtil.formatWithPattern(start, "HH:mm");
        } else {
            timeStr += DateUtil.formatWithPattern(start, "MM-dd HH:mm");
        }
        if (DateUtil.isToday(end)) {
            timeStr += " - " + DateUtil.formatWithPattern(end, "HH:mm");
        } else if (DateUtil.isTomorrow(end)) {
            if (timeStr.contains("明天")) {
                timeStr += " - " + DateUtil.formatWithPattern(end, "HH:mm");
            } else {
                timeStr += " - " + "明天" + DateUtil.formatWithPattern(end, "HH:mm");
            }
        } else {
            if (timeStr.contains(DateUtil.formatWithPattern(end, "MM-dd"))) {
                timeStr += " - " + DateUtil.formatWithPattern(end, "HH:mm");
            } else {
                timeStr += " - " + DateUtil.formatWithPattern(end, "MM-dd HH:mm");
            }
        }
        return timeStr;
    }

    /**
     * Returns an empty string for a null appointment. A blank rule is replaced by the weekday code
     * of the begin time and written back into the Appointment, so later reads see it. The result
     * is the repeat-days text, a space, then begin and end as HH:mm.
     */
    private String formatAppointment(Appointment a) {
        String timeStr = "";
        if (a != null) {
            String rRule = a.getrRule();
            if (StringUtil.isBlank(rRule)) {
                rRule = DateUtil.getWeekdayCode(a.getBeginTime());
                a.setrRule(rRule);
            }
            String beginTime = DateUtil.formatWithPattern(a.getBeginTime(), "HH:mm");
            String endTime = DateUtil.formatWithPattern(a.getEndTime(), "HH:mm");
            timeStr += DateUtil.formatRepeatDays(rRule) + " " + beginTime + " - " + endTime;
        }
        return timeStr;
    }

    /**
     * Also reached from loadDetail's failure path with the intent copy; a null map falls through
     * to the same empty state that a failed load shows.
     */
    private void refreshView() {
        if (map != null) {
            // The complaint menu exists only on other people's territories; its single entry opens
            // the report screen with code 3.
            if (map.getSender().getId() != GroupApplication.getInstance().getAccountId()) {
                topbar.setSlotIcon(R.drawable.top_point_menu_white, 4);
                topbar.setmListener(new Topbar.TopbarListener() {
                    @Override
                    public void onRightClick(View view) {
                        String[] modelsMenus = {"投诉"};
                        final ListMenuDialog menuDialog = new ListMenuDialog(activity, modelsMenus, false);
                        menuDialog.setListener(new ListMenuDialog.OnMenuItemSelectedListener() {
                            @Override
                            public void onItemSelected(BaseAdapter adapter, int position) {
                                long targetID = map.getId();
                                long sender = map.getSender().getId();
                                reportModel = new GroupReportModel(targetID, sender, reportType);
                                SocialActivityLauncher.openGroupReport(activity, 3, reportModel);
                            }
                        });
                        menuDialog.showAtBottom();
                    }

                    @Override
                    public void onBackClick(View view) {
                        finish();
                    }

                    @Override
                    public void onMiddleClick(View view) {
                    }
                });
            }
            // On your own territory the greeting icon is hidden.
            if (map.getSender().getId() == GroupApplication.getInstance().getAccountId()) {
                hiIcon.setVisibility(View.GONE);
            } else {
                hiIcon.setVisibility(View.VISIBLE);
            }
            if (map.getSender() != null) {
                if (personLogoView != null) {
                    CloudContact contact = map.getSender();
                    personLogoView.showContact(contact);
                }
            }
            CloudContact contact = map.getSender();
            nameText.setText(contact.getName());
            ImageLoader.getInstance().display(activity, headImage, contact.getLogo());
            String content = "";
            // mtype 2 picks the declaration prefix and every other value picks the visit prefix,
            // mirroring the type check in initData but using the loaded data.
            if (map.getMtype() == 2) {
                content = "地盘宣言：" + map.getContent();
            } else {
                content = "造访本地：" + map.getContent();
            }
            contentText.setText(content);
            String city = LocationHelper.getCityFromLatLng(activity, map.getLat(), map.getLng());
            // The city name, resolved from the coordinates, is appended straight after the
            // address.
            addressText.setText(map.getAddress() + city);
            // A zero count hides the badge; any other count is shown with a times suffix.
            if (map.getCommentCount() == 0) {
                hiCountText.setVisibility(View.GONE);
            } else {
                hiCountText.setVisibility(View.VISIBLE);
                hiCountText.setText(map.getCommentCount() + "次");
            }
            // Clearing first keeps the rows from doubling when refreshView runs again.
            contentLayout.removeAllViews();
            if (map.getAppointmentList() != null && map.getAppointmentList().size() > 0) {
                //是否可以被邀约
                long endTime = map.getAppointmentList().get(0).getEndTime();
                // Only the first appointment's times drive the header time and the hint text.
                long beginTime = map.getAppointmentList().get(0).getBeginTime();
                long nowTime = System.currentTimeMillis();

                // Fixed territories show no countdown, only a fixed hint.
                if (map.getMtype() == 2) {
                    timeText.setVisibility(View.GONE);
                    hintText.setText("可与我相约");
                } else {
                    // The border width is set here so that the border colours chosen below are
                    // visible.
                    headImage.setBorderWidth(headImage.getResources().getDimensionPixelSize(R.dimen.image_border_size));
                    // Now inside the first slot shows the time left until its end with a
                    // transparent border. Before the start, it shows start-end clock times with a
                    // yellow border. After the end, the time is hidden and the border colour is
                    // left unchanged.
                    if (nowTime >= beginTime && nowTime <= endTime) {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText(DateUtil.formatDuration(endTime, nowTime) + "后结束");
                        headImage.setBorderColor(this.getResources().getColor(R.color.transparent));
                    } else if (nowTime < beginTime) {
                        timeText.setVisibility(View.VISIBLE);
                        timeText.setText(DateUtil.formatWithPattern(beginTime, "HH:mm") + "-" + DateUtil.formatWithPattern(endTime, "HH:mm"));
                        headImage.setBorderColor(Color.parseColor("#f8ce47"));
                    } else {
                        timeText.setVisibility(View.GONE);
                    }
                    hintText.setText(formatTimeRange(beginTime, endTime) + "可与我相约：");
                }
                // Each appointment gets one inflated row; the local views hide the activity fields
                // of the same names, so only the row's own views are touched.
                for (int i = 0; i < map.getAppointmentList().size(); i++) {
                    Appointment a = map.getAppointmentList().get(i);
                    View v = View.inflate(activity, R.layout.item_engagement_detail, null);
                    ImageView iconImage = v.findViewById(R.id.iv_icon);
                    ImageView arrowImage = v.findViewById(R.id.iv_arrow);
                    TextView nameText = v.findViewById(R.id.tv_name);
                    TextView countText = v.findViewById(R.id.tv_count);
                    TextView timeText = v.findViewById(R.id.tv_time);
                    TextView contentText = v.findViewById(R.id.tv_content);
                    // The drawable is looked up by a name built from the type, so type 3 looks up
                    // icon_appointtype_big_3; getIdentifier returns 0 when no such drawable
                    // exists.
                    int iconId = getResources().getIdentifier("icon_appointtype_big_" + a.getType(), "drawable", activity.getPackageName());
                    iconImage.setImageResource(iconId);
                    nameText.setText(GroupApplication.getInstance().getAppointTypeName(a.getType()));
                    // Fixed-territory rows show the accepted count and the repeat schedule;
                    // temporary rows hide both.
                    if (map.getMtype() == 2) {
                        countText.setVisibility(View.VISIBLE);
                        timeText.setVisibility(View.VISIBLE);
                        countText.setText("应约" + a.getSuccessCount() + "次");
                        timeText.setText(formatAppointment(a));
                    } else {
                        countText.setVisibility(View.GONE);
                        timeText.setVisibility(View.GONE);
                    }
                    if (StringUtil.isNotBlank(a.getDes())) {
                        contentText.setText(a.getDes());
                        contentText.setVisibility(View.VISIBLE);
                    } else {
                        contentText.setVisibility(View.GONE);
                    }

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Visitors open the posting screen for this territory and slot; the
                            // owner opens their own appointment list for this type and territory.
                            if (map.getSender().getId() != GroupApplication.getInstance().getAccountId()) {
                                SocialActivityLauncher.openPostEngagement(activity, -1L, map, a);
                            } else {
                                SocialActivityLauncher.openMyAppointmentList(activity, a.getType(), map.getId(), 10003L);
                            }
                        }
                    });
                    contentLayout.addView(v);
                }

            } else {
                // With no appointments the hint is hidden and the row list stays empty.
                hintText.setVisibility(View.GONE);
            }
            // The image width is the screen width minus 10dp, capped at 1000px; the height is
            // 150dp and the zoom is 17. The prefix must be built here, before staticMapUrl uses
            // it.
            int maxWidth = DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 10);
            mapUrlPrefix = "http://api.map.baidu.com/staticimage?" +
                    "ak=YOUR_BAIDU_MAP_AK" +
                    "&width=" + (maxWidth > 1000 ? 1000 : maxWidth) +
                    "&height=" + DensityUtil.dip2px(activity, 150) +
                    "&zoom=17";
            ImageLoader.getInstance().display(activity, mapIcon, staticMapUrl(map.getLat(), map.getLng()));
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
            topbar.setSlotIcon(R.drawable.bg_back_black_arrow, 1);
            topbar.getTitleView().setTextColor(ContextCompat.getColor(activity, R.color.public_txt_color_222222));
        }
    }

    private void findViews() {
        topbar = (Topbar) findView(R.id.topbar);
        personLayout = (RelativeLayout) findView(R.id.rl_person);
        headImage = (CircularImage) findView(R.id.iv_head);
        personLogoView = (CusPersonLogoView) findView(R.id.cus_person_logo);
        nameText = (TextView) findView(R.id.tv_name);
        timeText = (TextView) findView(R.id.tv_time);
        contentText = (TextView) findView(R.id.tv_content);
        iconImage = (ImageView) findView(R.id.iv_icon);
        hintText = (TextView) findView(R.id.tv_hint);
        contentLayout = (LinearLayout) findView(R.id.ll_content);
        hiText = (TextView) findView(R.id.tv_hi);
        hiIcon = (ImageView) findView(R.id.iv_hi);
        hiCountText = (TextView) findView(R.id.tv_hi_count);
        mapIcon = (ImageView) findView(R.id.iv_map);
        addressText = (TextView) findView(R.id.tv_address);
        emptyLayout = (RelativeLayout) findView(R.id.rl_empty);
        contentScroll = (NestedScrollView) findView(R.id.sv_sv);
        hiLayout = (ConstraintLayout) findView(R.id.cl_hi);
    }

    @Override
    protected void setupStatusBar() {
        // The status bar starts transparent so the header shows through; the scroll listener
        // recolours it later.
        StatusBarHelper.setTransparentForView(this, 0, topbar);
        StatusBarHelper.setLightMode(this);
    }

    @Override
    protected void initViews(View root) {
        // findViews must run first because initData uses every bound field.
        findViews();
        initData();
    }

    @Override
    protected int getLayoutId2() {
        return R.layout.act_engagement_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 18, the greeting editor opened in onClick, is handled; a null data intent
        // sends nothing.
        if (data != null) {
            switch (requestCode) {
                case 18:
                    String text = data.getStringExtra("return_value");
                    sendHi(text);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The greeting icon opens the editor for result 18; the map icon passes the address and
        // coordinates on to checkLocationSupport.
        if (id == R.id.iv_hi) {
            //打招呼
            ActivityLauncher.startEditForResult(this, 18, 2, 200, "快来打个招呼吧", "打招呼", "");
        } else if (id == R.id.iv_map) {
            SocialActivityLauncher.checkLocationSupport(activity, map.getAddress(), map.getLat(), map.getLng());
        }
    }


}
