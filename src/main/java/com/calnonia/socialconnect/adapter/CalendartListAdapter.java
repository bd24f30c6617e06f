/*
 * Binds calendar entries into list rows, each showing a time header, a month/day/hour/minute box,
 * a status label, planned start and end times and a nested list. For an entry that has not
 * started, the box counts down from now to its posted time. Later rows instead show the gap from
 * the previous entry's end to this entry's start, or dashes when the two overlap. The first row
 * gets a live per-second timer, stored as a tag on the seconds view so the next bind of the same
 * holder can cancel it. convert finds neighbouring entries by indexing beans with the row position
 * minus any header rows, so positions must line up with that list.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.CalendarListBean;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;

import java.util.List;

public class CalendartListAdapter extends BaseQuickAdapter<CalendarListBean, BaseViewHolder> {
    /**
     * The same list handed to the base adapter; convert indexes it by row position to compare each
     * entry with the one before it.
     */
    private List<CalendarListBean> beans;
    /**
     * Shared by every row's nested adapter; on the first row its size decides whether the nested
     * list replaces the circle and title.
     */
    private List itemList;
    /**
     * Reassigned on every bind, so it refers only to the nested adapter of the row bound most
     * recently.
     */
    private CalendarListItemAdapter listItemAdapter;
    private Context context;
    private int spacingOne = 23;
    private int spacingTwo = 11;
    private int spacingThree = 56;
    private int spacingFour = 32;

    public CalendartListAdapter(Context context, List beans, List itemList) {
        // item_calendarlist is inflated for each row, and the base class keeps beans as its data
        // list.
        super(R.layout.item_calendarlist, beans);
        this.context = context;
        this.beans = beans;
        this.itemList = itemList;
    }

    /**
     * Decodes the dashed-line drawable and tiles it vertically, so the image view is filled along
     * its whole height however tall the row turns out to be.
     */
    private void applyBrokenLineBackground(int lineHeight, ImageView imageView) {
        // 加载背景图，纵向平铺
        Bitmap bgBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_broken_short_line);
        // Passing the resources lets the drawable take its density from the display, so the tile
        // is drawn at its intended size.
        Drawable bgDrawable = new BitmapDrawable(mContext.getResources(), bgBitmap);
        ((BitmapDrawable) bgDrawable).setTileModeY(Shader.TileMode.REPEAT);

        imageView.setBackground(bgDrawable);

    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CalendarListBean bean) {
        // Layout position also counts header views; subtracting them gives the index into beans,
        // with 0 meaning the first entry.
        int adapterPosition = baseViewHolder.getLayoutPosition() - getHeaderLayoutCount();
        LinearLayout time_box = baseViewHolder.getView(R.id.item_appointmentlist_week);
        TextView tv_time = baseViewHolder.getView(R.id.item_appointmentlist_week_text);
        RelativeLayout relative_destance = baseViewHolder.getView(R.id.item_appointmentlist_relative_bg);
        TextView tv_destance = baseViewHolder.getView(R.id.item_appointmentlist_destance);
        LinearLayout times_box = baseViewHolder.getView(R.id.item_appointmentlist_times);
        TextView tv_month = baseViewHolder.getView(R.id.tv_month);
        TextView tv_month_text = baseViewHolder.getView(R.id.item_appointmentlist_times_month_text);
        TextView tv_day = baseViewHolder.getView(R.id.tv_day);
        TextView tv_day_text = baseViewHolder.getView(R.id.item_appointmentlist_times_day_text);
        TextView tv_hour = baseViewHolder.getView(R.id.tv_hour);
        TextView tv_hour_text = baseViewHolder.getView(R.id.item_appointmentlist_times_hour_text);
        TextView tv_minute = baseViewHolder.getView(R.id.tv_minute);
        TextView tv_minute_text = baseViewHolder.getView(R.id.item_appointmentlist_times_minute_text);
        TextView tv_second_text = baseViewHolder.getView(R.id.item_appointmentlist_times_second_text);
        LinearLayout second_bg = baseViewHolder.getView(R.id.ll_second_bg);
        TextView tv_second = baseViewHolder.getView(R.id.tv_second);
        LinearLayout specific_box = baseViewHolder.getView(R.id.item_appointmentlist_specific);
        TextView tv_starttime = baseViewHolder.getView(R.id.tv_starttime);
        TextView tv_stoptime = baseViewHolder.getView(R.id.tv_stoptime);
        LinearLayout ll_time_bg = baseViewHolder.getView(R.id.ll_time_bg);
        ImageView iv_img = baseViewHolder.getView(R.id.iv_img);
        LinearLayout cicle_bg = baseViewHolder.getView(R.id.item_appointmentlist_cicle_bg);
        LinearLayout specificTitleBg = baseViewHolder.getView(R.id.ll_title_bg);
        TextView tv_title = baseViewHolder.getView(R.id.item_appointmentlist_specific_title);
        // The nested list gets a fresh vertical LinearLayoutManager on each bind, before its
        // adapter is attached at the end of convert.
        RecyclerView item_appointmentlist_recycler = baseViewHolder.getView(R.id.item_appointmentlist_recycler);
        //设置RecyclerView管理器
        item_appointmentlist_recycler.setLayoutManager(new LinearLayoutManager(context));

        LinearLayout timeBg = baseViewHolder.getView(R.id.item_appointmentlist_timebg);
        TextView tv_starttime_text = baseViewHolder.getView(R.id.item_appointmentlist_time);
        ImageView item_appointmentlist_logo = baseViewHolder.getView(R.id.item_appointmentlist_logo);
        TextView item_appointmentlist_content = baseViewHolder.getView(R.id.item_appointmentlist_content);
        LinearLayout itemTitleBg = baseViewHolder.getView(R.id.item_appointmentlist_titleBg);
        TextView item_appointmentlist_state = baseViewHolder.getView(R.id.item_appointmentlist_state);

        if (bean != null) {
            // 在View布局完成后设置虚线背景
            ll_time_bg.post(new Runnable() {
                @Override
                public void run() {
                    // The box height is only known after layout, which is why this runs in a
                    // posted Runnable; e.g. a 250 px box at 2x density gives (250 - 100) / 2 = 75.
                    int lineHeight = (ll_time_bg.getHeight() - DensityUtil.dpToPx(mContext, 50.0F)) / 2; // 计算需要被遮挡的竖线高度
                    applyBrokenLineBackground(lineHeight, iv_img);
                }
            });


            // Only a value of 0 lets the first row start its live timer.
            int wholeday = bean.getWholeday();
            long time = bean.getTime(); //日历发言时间
            long startTime = bean.getStartTime();//日历开始时间
            long endTime = bean.getEndTime(); //日历结束时间

            // Read once, so every comparison and difference in this bind uses the same instant.
            long currentTimeStamp = System.currentTimeMillis();

            // Not started yet: the box counts down from now to the posted time, not to startTime.
            if (startTime > currentTimeStamp) {
                itemTitleBg.setVisibility(View.GONE);
                timeBg.setVisibility(View.GONE);
                time_box.setVisibility(View.VISIBLE);
                relative_destance.setVisibility(View.VISIBLE);
                int minutesBetween = Integer.parseInt(DateUtil.minutesPart(currentTimeStamp, time));//获取其中小时的分
                tv_time.setText(DateUtil.formatWithPattern(time, "HH:mm"));
                tv_month_text.setText(DateUtil.monthsElapsed(currentTimeStamp, time));
                int monthsBetween = Integer.parseInt(DateUtil.monthsElapsed(currentTimeStamp, time));//获取其中天数 月
                String daysBetween = DateUtil.daysBetween(currentTimeStamp, time);
                int daysBetween2 = Integer.parseInt(daysBetween);//获取其中天数 天
                // Above 30 days, 30 days per counted month are taken off, so the day box shows
                // only the remainder; e.g. 75 days with 2 months shows 75 - 60 = 15.
                if (daysBetween2 > 30) {
                    tv_day_text.setText(daysBetween2 - (monthsBetween * 30) + "");
                } else {
                    tv_day_text.setText(daysBetween);
                }

                tv_hour_text.setText(DateUtil.hoursPart(currentTimeStamp, time));//获取其中小时
                tv_minute_text.setText(DateUtil.minutesPart(currentTimeStamp, time));//获取其中小时的分

                // The check compares the displayed text, so any text other than exactly "0" gets
                // the unit's own background and the dark colour; the same rule holds for the day,
                // hour and minute boxes below.
                if (tv_month_text.getText().toString().equals("0")) {
                    tv_month.setBackgroundResource(R.drawable.bg_calendarlist_zero);
                    tv_month_text.setTextColor(context.getResources().getColor(R.color.public_txt_color_33999999));
                } else {
                    tv_month.setBackgroundResource(R.drawable.bg_calendarlist_month);
                    tv_month_text.setTextColor(context.getResources().getColor(R.color.public_txt_color_222222));
                }
                if (tv_day_text.getText().toString().equals("0")) {
                    tv_day.setBackgroundResource(R.drawable.bg_calendarlist_zero);
                    tv_day_text.setTextColor(context.getResources().getColor(R.color.public_txt_color_33999999));
                } else {
                    tv_day.setBackgroundResource(R.drawable.bg_calendarlist_day);
                    tv_day_text.setTextColor(context.getResources().getColor(R.color.public_txt_color_222222));

                }
                if (tv_hour_text.getText().toString().equals("0")) {
                    tv_hour.setBackgroundResource(R.drawable.bg_calendarlist_zero);
                    tv_hour_text.setTextColor(context.getResources().getColor(R.color.public_txt_color_33999999));
                } else {
                    tv_hour.setBackgroundResource(R.drawable.bg_calendarlist_hour);
                    tv_hour_text.setTextColor(context.getResources().getColor(R.color.public_txt_color_222222));

                }
                if (tv_minute_text.getText().toString().equals("0")) {
                    tv_minute.setBackgroundResource(R.drawable.bg_calendarlist_zero);
                    tv_minute_text.setTextColor(context.getResources().getColor(R.color.public_txt_color_33999999));
                } else {
                    tv_minute.setBackgroundResource(R.drawable.bg_calendarlist_minute);
                    tv_minute_text.setTextColor(context.getResources().getColor(R.color.public_txt_color_222222));

                }

            } else if (startTime <= currentTimeStamp) {
                // Already started: the countdown box and distance label are hidden and the title
                // strip is shown instead.
                time_box.setVisibility(View.GONE);
                relative_destance.setVisibility(View.GONE);
                itemTitleBg.setVisibility(View.VISIBLE);
            }

            // Holders are reused, and a timer from an earlier bind would keep writing into these
            // views, so it is cancelled and its tag cleared before anything new starts.
            Object oldTimer = tv_second_text.getTag(R.id.item_appointmentlist_times_second_text);
            if (oldTimer instanceof CountDownTimer) {
                ((CountDownTimer) oldTimer).cancel();
                tv_second_text.setTag(R.id.item_appointmentlist_times_second_text, null);
            }
            // Only the first entry shows the seconds box and always shows its time header,
            // whatever day it falls on.
            if (adapterPosition == 0) {
                timeBg.setVisibility(View.VISIBLE);
                tv_time.setVisibility(View.VISIBLE);
                second_bg.setVisibility(View.VISIBLE);
                tv_destance.setText("距离开始倒计时");

                if (wholeday == 0) {
                    // Ticks once per second for the time left until the posted time. The timer is
                    // kept on the row's views and cancelled when the holder is bound again, and a
                    // negative duration just finishes.
                    CountDownTimer countDownTimer = new CountDownTimer(time - currentTimeStamp, 1000) {
                        // Splits the remaining milliseconds into whole days, hours, minutes and
                        // seconds; the value named second holds minutes and mi holds seconds. E.g.
                        // 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second.
                        public void onTick(long millisUntilFinished) {
                            int day = (int) (millisUntilFinished / (1000 * 60 * 60 * 24));
                            // The long literal keeps the day product in long arithmetic; what
                            // remains is under one day, so the int casts that follow cannot
                            // overflow.
                            long hm = millisUntilFinished - day * (1000L * 60 * 60 * 24);
                            int hour = (int) hm / (1000 * 60 * 60);
                            long ms = hm - hour * (1000 * 60 * 60);
                            int second = (int) ms / (1000 * 60);
                            int mi = (int) (ms - second * (1000 * 60)) / 1000;
                            tv_day_text.setText(day + "");
                            tv_hour_text.setText(hour + "");
                            tv_minute_text.setText(second + "");
                            tv_second_text.setText(mi + "");
                        }

                        // Nothing is reset on finish, so the boxes keep the values from the last
                        // tick.
                        public void onFinish() {
                        }
                    };
                    // Tagged under the seconds view's own id, so the cancel step at the start of
                    // the next bind of this holder can find it.
                    tv_second_text.setTag(R.id.item_appointmentlist_times_second_text, countDownTimer);
                    countDownTimer.start();

                }

                // With nested items and a future start, the nested list replaces the circle and
                // title; otherwise all three are shown.
                if (itemList.size() > 0 && startTime > currentTimeStamp) {
                    specificTitleBg.setVisibility(View.GONE);
                    cicle_bg.setVisibility(View.GONE);
                    item_appointmentlist_recycler.setVisibility(View.VISIBLE);
                } else {
                    cicle_bg.setVisibility(View.VISIBLE);
                    specificTitleBg.setVisibility(View.VISIBLE);
                    item_appointmentlist_recycler.setVisibility(View.VISIBLE);
                }


            } else {
                // Rows after the first have no seconds box and no live timer.
                second_bg.setVisibility(View.GONE);
                if (adapterPosition <= beans.size()) {
                    // The time header appears only on the first entry of each calendar day,
                    // compared by posted time with the entry just before.
                    boolean sameDay = DateUtil.isSameDay(beans.get(adapterPosition - 1).getTime(), beans.get(adapterPosition).getTime());
                    if (sameDay) {
                        timeBg.setVisibility(View.GONE);
                        tv_time.setVisibility(View.GONE);
                    } else {
                        timeBg.setVisibility(View.VISIBLE);
                        tv_time.setVisibility(View.VISIBLE);
                    }

                    //第一个表示  下一个item的开始时间  第二个是上一个item的结束时间
                    //第一个时间大于上一个表示 没有重合
                    //第一个时间小于上一个表示 有重合
                    long current_startTime = beans.get(adapterPosition).getStartTime();
                    beans.get(adapterPosition).getEndTime();

                    long last_startTime = beans.get(adapterPosition - 1).getStartTime();
                    long last_endTime = beans.get(adapterPosition - 1).getEndTime();

                    // Overlap: the previous entry ends after this one starts and both start in the
                    // future, so dashes in the faded style replace the countdown numbers.
                    if (last_endTime > current_startTime && (last_startTime > currentTimeStamp && current_startTime > currentTimeStamp)) {
                        tv_month_text.setText("-");
                        tv_month.setBackgroundResource(R.drawable.bg_calendarlist_zero);
                        tv_month_text.setTextColor(context.getResources().getColor(R.color.public_txt_color_33999999));
                        tv_day_text.setText("-");
                        tv_day.setBackgroundResource(R.drawable.bg_calendarlist_zero);
                        tv_day_text.setTextColor(context.getResources().getColor(R.color.public_txt_color_33999999));
                        tv_hour_text.setText("-");
                        tv_hour.setBackgroundResource(R.drawable.bg_calendarlist_zero);
                        tv_hour_text.setTextColor(context.getResources().getColor(R.color.public_txt_color_33999999));
                        tv_minute_text.setText("-");
                        tv_minute.setBackgroundResource(R.drawable.bg_calendarlist_zero);
                        tv_minute_text.setTextColor(context.getResources().getColor(R.color.public_txt_color_33999999));
                    }
                    // Gap: the box shows the time from the previous end to this start, overwriting
                    // the countdown, with the same month and day folding as above. When the
                    // previous end equals this start, neither block runs and the countdown values
                    // stay.
                    if (last_endTime < current_startTime) {
                        tv_month_text.setText(DateUtil.monthsElapsed(last_endTime, current_startTime));
                        int monthsBetween = Integer.parseInt(DateUtil.monthsElapsed(last_endTime, current_startTime));//获取其中天数 月
                        String daysBetween = DateUtil.daysBetween(last_endTime, current_startTime);
                        int daysBetween2 = Integer.parseInt(daysBetween);//获取其中天数 天
                        if (daysBetween2 > 30) {
                            tv_day_text.setText(daysBetween2 - (monthsBetween * 30) + "");
                        } else {
                            tv_day_text.setText(daysBetween);
                        }
                        tv_hour_text.setText(DateUtil.hoursPart(last_endTime, current_startTime));//获取其中天数 小时
                        tv_minute_text.setText(DateUtil.minutesPart(last_endTime, current_startTime));//获取其中天数 分
                    }
                    // An entry with exactly the same start and end as the previous one, both in
                    // the future, is shown as the same slot: the distance box, circle and title
                    // are hidden and the nested list is shown.
                    if (beans.get(adapterPosition).getStartTime() == beans.get(adapterPosition - 1).getStartTime() && beans.get(adapterPosition).getEndTime() == beans.get(adapterPosition - 1).getEndTime() && beans.get(adapterPosition).getStartTime() > currentTimeStamp && beans.get(adapterPosition - 1).getStartTime() > currentTimeStamp) {
                        tv_destance.setText("距离开始倒计时");
                        relative_destance.setVisibility(View.GONE);
                        cicle_bg.setVisibility(View.GONE);
                        specificTitleBg.setVisibility(View.GONE);
                        item_appointmentlist_recycler.setVisibility(View.VISIBLE);
                    } else {
                        // Otherwise the box is labelled as the interval since the previous entry
                        // ended, and the nested list is hidden.
                        tv_destance.setText("距前序结束间隔");
                        relative_destance.setVisibility(View.VISIBLE);
                        cicle_bg.setVisibility(View.VISIBLE);
                        specificTitleBg.setVisibility(View.VISIBLE);
                        item_appointmentlist_recycler.setVisibility(View.GONE);
                    }

                }
            }
            // The status comes from comparing now with the planned start and end; when now exactly
            // equals either one, no branch matches and the label keeps its earlier text.
            if (currentTimeStamp > endTime) {
                item_appointmentlist_state.setText("完成");
                item_appointmentlist_state.setTextColor(context.getResources().getColor(R.color.public_txt_color_bbbbbb));
            } else if (currentTimeStamp > startTime && currentTimeStamp < endTime) {
                item_appointmentlist_state.setText("进行中");
                item_appointmentlist_state.setTextColor(context.getResources().getColor(R.color.public_txt_color_8BC34A));

            } else if (currentTimeStamp < startTime) {
                item_appointmentlist_state.setText("未进行");
                item_appointmentlist_state.setTextColor(context.getResources().getColor(R.color.public_txt_color_8BC34A));
                // This runs after the position checks, so a not-started entry ends with its time
                // background hidden even on the first row.
                timeBg.setVisibility(View.GONE);
            }

            // The header time is the posted time, while the two lines below show the planned start
            // and end.
            tv_starttime_text.setText(DateUtil.formatWithPattern(time, "HH:mm"));//发表时间
            tv_starttime.setText(DateUtil.formatMonthDayTime(startTime));//计划开始时间
            tv_stoptime.setText(DateUtil.formatMonthDayTime(endTime));//计划结束时间

            // The summary goes into both the content and title views; which of them is visible
            // depends on the branches above.
            String summary = bean.getSummary();
            item_appointmentlist_content.setText(summary);
            tv_title.setText(summary);


            // A new nested adapter over the same shared itemList is built on each bind, so every
            // row's nested list shows the same items.
            listItemAdapter = new CalendarListItemAdapter(context, itemList);
            item_appointmentlist_recycler.setAdapter(listItemAdapter);
        }


    }
}
