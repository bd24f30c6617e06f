/*
 * Fills one list row that describes a find-map post: sender avatar and name, a time label, an
 * address with the city resolved from the post's coordinates, an optional delete button, and the
 * post's appointment types through CusEngagementTypeView. bindFindMap sets each part's visibility
 * and text from its flags. Both the delete button and the detail link report the post's id and
 * position to one ItemClickListener. setShowDel must be called before bindFindMap, because the
 * delete button is only configured during binding.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.FindMap;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import location.LocationHelper;

public class CusFindMapItemView extends RelativeLayout {

    private Context context;
    private TextView contentText;
    private TextView timeText;
    private TextView nameText;
    private CircularImage headImage;
    private TextView deleteText;
    private CusEngagementTypeView engagementTypeView;
    private TextView addressText;
    private TextView gotoDetailText;
    private TextView distanceText;
    private LinearLayout addressLayout;
    private View divider;
    private RelativeLayout contentLayout;
    /**
     * Read only in bindFindMap, so changing it has no effect until the next bind.
     */
    private boolean showDelete = false;
    /**
     * Shared by the delete button and the detail link, so the receiver cannot tell from the
     * arguments alone which one was tapped.
     */
    private ItemClickListener itemClickListener;
    private CusPersonLogoView personLogoView;

    public CusFindMapItemView(Context context) {
        super(context);
        initView(context);
    }

    public CusFindMapItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CusFindMapItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_find_map, this);

        contentLayout = findViewById(R.id.rl);
        headImage = findViewById(R.id.iv_head);
        nameText = findViewById(R.id.tv_name);
        timeText = findViewById(R.id.tv_time);
        contentText = findViewById(R.id.tv_content);
        engagementTypeView = findViewById(R.id.cus_engagement_type);
        addressText = findViewById(R.id.tv_address);
        distanceText = findViewById(R.id.tv_distance);
        gotoDetailText = findViewById(R.id.tv_goto_detail);
        addressLayout = findViewById(R.id.ll_address);
        divider = findViewById(R.id.line);
        deleteText = findViewById(R.id.tv_del);
        personLogoView = findViewById(R.id.cus_person_logo);

    }

    /**
     * 赋值
     *
     * @param findMap  findMap数据
     * @param isShowHead   是否显示头像
     * @param isShowName   是否显示名字
     * @param isGotoDetail 是否使用详情样式
     * @param isShowTime   是否显示时间
     * @param isShowAdress 是否显示地址
     */
    public void bindFindMap(final FindMap findMap, boolean isShowHead, boolean isShowName, boolean isGotoDetail,
                            boolean isShowTime, boolean isShowAdress, boolean isShowDivider, final int position) {

        // The background is reset on every bind, which matters when the row is reused for another
        // post.
        contentLayout.setBackgroundResource(R.color.white);
        // personLogoView is null-checked before use, and it shows the sender regardless of
        // isShowHead.
        if (findMap.getSender() != null && personLogoView != null) {
            //显示合并头像
            CloudContact createUser = findMap.getSender();
            personLogoView.showContact(createUser);
        }

        //头像
        if (isShowHead && findMap.getSender() != null) {
            headImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().display(context, headImage, findMap.getSender().getLogo());
        } else {
            headImage.setVisibility(View.GONE);
        }
        //名字
        if (isShowName && findMap.getSender() != null) {
            nameText.setVisibility(View.VISIBLE);
            nameText.setText(findMap.getSender().getName());
        } else {
            nameText.setVisibility(View.GONE);
        }
        //查看活动图标
        if (isGotoDetail) {
            // In detail style this block alone decides the time label, because the isShowTime
            // block below is skipped whenever isGotoDetail is true.
            gotoDetailText.setVisibility(View.VISIBLE);
            if (findMap.getMtype() == 2) {
                //地盘宣言没有时间
                timeText.setVisibility(View.GONE);
            } else {
                timeText.setVisibility(View.VISIBLE);
                if (findMap.getAppointmentList() != null && findMap.getAppointmentList().size() > 0) {
                    // Only the first appointment's end time is used.
                    long endTime = findMap.getAppointmentList().get(0).getEndTime();
                    long curTime = System.currentTimeMillis();
                    // An end time that has already passed shows as a yyyy-MM-dd date; a future one
                    // shows the remaining duration from DateUtil with 后 appended.
                    if (endTime <= curTime) {
                        timeText.setText(DateUtil.formatWithPattern(endTime,"yyyy-MM-dd"));
                    } else {
                        timeText.setText(DateUtil.formatDuration(endTime, curTime) + "后");
                    }
                } else {
                    timeText.setVisibility(View.GONE);
                }
            }
        } else {
            gotoDetailText.setVisibility(View.GONE);
        }
        //时间
        if (isShowTime && !isGotoDetail) {
            timeText.setVisibility(View.VISIBLE);
            if (DateUtil.isToday(findMap.getCtime())) {
                timeText.setText("今天");
            } else {
                timeText.setText(DateUtil.formatWithPattern(findMap.getCtime(),"yyyy-MM-dd"));
            }
        } else if (!isGotoDetail) {
            timeText.setVisibility(View.GONE);
        }

        //地址信息
        if (isShowAdress) {
            addressLayout.setVisibility(View.VISIBLE);
            addressText.setText(findMap.getAddress());
            // distanceText receives the city name looked up from the post's latitude and
            // longitude, prefixed with one space.
            String city = LocationHelper.getCityFromLatLng(context,findMap.getLat(),findMap.getLng());
            distanceText.setText(" "+city);
        } else {
            addressLayout.setVisibility(View.GONE);
        }
        if(showDelete){
            deleteText.setVisibility(View.VISIBLE);
            // A fresh listener is installed on each bind so that it captures this post's id and
            // position.
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(findMap.getId(),position);
                    }
                }
            });
        }else{
            deleteText.setVisibility(View.GONE);
        }
        //内容及约会类型
        if (findMap.getMtype() == 2) {
            //地盘宣言
            contentText.setText("地盘宣言：" + findMap.getContent());
            engagementTypeView.showAppointments(findMap.getAppointmentList(), true);
        } else {
            //造访本地
            contentText.setText("造访本地：" + findMap.getContent());
            engagementTypeView.showAppointments(findMap.getAppointmentList(), false);
        }
        //查看详情
        gotoDetailText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(findMap.getId(),position);
                }
            }
        });
    }

    /**
     * Takes an ItemClickListener, so it overloads View.setOnClickListener rather than replacing
     * it; taps on the row itself are not routed here.
     */
    public void setOnClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }


    public void setShowDel(boolean isShowDel){
        this.showDelete = isShowDel;
    }


    /**
     * Receives the post id and its list position.
     */
    public interface ItemClickListener{
        public void onItemClick(long mid, int position);

    }
}
