/*
 * Binds each FriendTimeLineModel into one row of a vertical timeline. A row shows a year header, a
 * day or "today"/"yesterday" label, the time, the name, the avatar, a gender icon and dashed
 * connector lines above and below. For each row, convert works out the item's index in the data
 * list and compares its createTime (epoch milliseconds held as a string) with the previous item's.
 * That comparison decides whether the year header, the date block and the bottom line appear. When
 * the row belongs to selfAid, a CountDownTimer briefly highlights it. That timer is kept in the
 * row view's tag, so a recycled row cancels it before it is bound again.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.FriendTimeLineModel;
import com.calnonia.util.DateUtil;
import com.calnonia.util.DensityUtil;

import java.util.List;

public class FriendTimeLineAdapter extends BaseQuickAdapter<FriendTimeLineModel, BaseViewHolder> {

    private Context context;

    /**
     * Read by index in convert for the same-day check, alongside the adapter's mData.
     */
    private List models;

    /**
     * Account id of the current user; the row whose friendAid equals it gets the timed highlight.
     */
    private long selfAid;

    private int mode;

    public FriendTimeLineAdapter(Context context, List models, long selfAid, int mode) {
        super(R.layout.item_friendtimeline, models);
        this.context = context;
        this.models = models;
        this.selfAid = selfAid;
        this.mode = mode;
    }

    /**
     * 为时间线设置纵向平铺的虚线背景
     */
    private void applyTiledBackground(int leftHei, ImageView iv) {
        // Decodes the dashed-line bitmap and tiles it along Y only, so the dash pattern repeats to
        // fill whatever height the ImageView is laid out with.
        Resources resources = mContext.getResources();
        Bitmap bmp = BitmapFactory.decodeResource(resources, R.drawable.bg_broken_short_line);
        BitmapDrawable bd = new BitmapDrawable(resources, bmp);
        bd.setTileModeY(Shader.TileMode.REPEAT);
        iv.setBackground(bd);
    }

    @Override
    protected void convert(BaseViewHolder helper, FriendTimeLineModel item) {
        // The layout position counts header rows, so the header count is subtracted to index the
        // data list. For example, with one header, layout position 3 gives pos 2, and the previous
        // item is index 1.
        int pos = helper.getLayoutPosition() - getHeaderLayoutCount();
        LinearLayout yearLayout = helper.getView(R.id.friend_item_year_ll);
        LinearLayout leftLayout = helper.getView(R.id.friend_item_left);
        TextView tvYear = helper.getView(R.id.friend_item_tv_year);
        TextView tvTime = helper.getView(R.id.friend_item_tv_time);
        LinearLayout linDate = helper.getView(R.id.friend_item_same_ll);
        ImageView imgGender = helper.getView(R.id.friend_item_gender);
        TextView tvDate = helper.getView(R.id.friend_item_same_day);
        TextView tvMonth = helper.getView(R.id.friend_item_save_month);
        ImageView imgTop = helper.getView(R.id.friend_item_img_top);
        ImageView imgBottom = helper.getView(R.id.friend_item_img_bottom);
        CusPersonLogoView imgHead = helper.getView(R.id.friend_item_img_head);
        TextView tvName = helper.getView(R.id.friend_item_tv_name);
        TextView tvType = helper.getView(R.id.friend_item_tv_signature);
        // parseLong throws NumberFormatException if createTime is null or not numeric, so every
        // item must carry a numeric millisecond string.
        Long currTime = Long.parseLong(item.getCreateTime());
        LinearLayout my = helper.getView(R.id.ll_bg_my);
        TextView tvTimeText = helper.getView(R.id.tv_time);
        LinearLayout sayllTime = helper.getView(R.id.ll_time_bg);
        // Year views are reset to visible first, because a recycled holder may still have them
        // GONE from an earlier binding.
        tvYear.setVisibility(View.VISIBLE);
        yearLayout.setVisibility(View.VISIBLE);

        // Posted so it runs after layout, when getHeight returns the measured height rather than 0
        // on a first bind.
        leftLayout.post(new Runnable() {
            @Override
            public void run() {
                int leftHeight = leftLayout.getHeight();
                int halfHeight = DensityUtil.dpToPx(mContext, 50.0F);
                // Worked example: a left column 200px tall, with 50dp = 150px at density 3, gives
                // (200 - 150) / 2 = 25.
                int leftHei = (leftHeight - halfHeight) / 2;
                applyTiledBackground(leftHei, imgTop);
                applyTiledBackground(leftHei, imgBottom);
            }
        });
        // True when this item falls on the same calendar day as the previous one; the date block
        // is then hidden, so only the first item of a day shows its date.
        boolean flag;
        // The first item shows a year only when it is not in the current year.
        if (pos == 0) {
            //时间线上边年份的展示
            if (DateUtil.isSameYear(currTime, System.currentTimeMillis())) {
                tvYear.setVisibility(View.GONE);
            } else {
                tvYear.setText(DateUtil.formatWithPattern(currTime, "yyyy") + "年");
            }

            // With a single item there is nothing below, so the bottom connector is hidden but
            // still keeps its space (INVISIBLE).
            if (mData.size() == 1) {
                imgBottom.setVisibility(View.INVISIBLE);

            } else {
                imgBottom.setVisibility(View.VISIBLE);

            }
            flag = false;

        } else {
            //时间线上边年份的展示
            if (DateUtil.isSameYear(Long.parseLong(mData.get(pos - 1).getCreateTime()), currTime)) {
                yearLayout.setVisibility(View.GONE);
            } else {
                tvYear.setText(DateUtil.formatWithPattern(currTime, "yyyy") + "年");
            }
            //判断当前实体类与上一个实体类的时间是否相同,如果相同则不显示日期信息(linLayout,monthlayout)
            flag = DateUtil.isSameDay(Long.parseLong(((FriendTimeLineModel) models.get(pos - 1)).getCreateTime()),
                    Long.parseLong(((FriendTimeLineModel) models.get(pos)).getCreateTime()));


            // Middle items show the bottom line only when they share a year with the previous
            // item; the last item never shows it.
            if (pos < mData.size() - 1) {
                //判断当前实体类与上一个实体类年份不同时,隐藏下边的线条
                if (DateUtil.isSameYear(Long.parseLong(mData.get(pos - 1).getCreateTime()), currTime)) {
                    imgBottom.setVisibility(View.VISIBLE);
                } else {
                    imgBottom.setVisibility(View.INVISIBLE);
                }
            } else {
                imgBottom.setVisibility(View.INVISIBLE);
            }

        }


        // Items from today or yesterday get a word label with no month. Older items show a
        // two-digit day plus the month, e.g. "05" and "3月".
        if (DateUtil.dayDistanceFromToday(currTime) == 0) {
            tvDate.setText("今天");
            linDate.setVisibility(View.VISIBLE);
            tvMonth.setVisibility(View.GONE);
            if (flag) {
                linDate.setVisibility(View.GONE);
            } else {
                linDate.setVisibility(View.VISIBLE);

            }
        } else if (DateUtil.dayDistanceFromToday(currTime) == 1) {
            tvDate.setText("昨天");
            linDate.setVisibility(View.VISIBLE);
            tvMonth.setVisibility(View.GONE);
            if (flag) {
                linDate.setVisibility(View.GONE);
            } else {
                linDate.setVisibility(View.VISIBLE);

            }
        } else {
            if (flag) {
                linDate.setVisibility(View.GONE);
            } else {
                linDate.setVisibility(View.VISIBLE);

            }

            tvDate.setText(DateUtil.formatWithPattern(currTime, "dd"));
            tvMonth.setVisibility(View.VISIBLE);
            tvMonth.setText(DateUtil.formatWithPattern(currTime, "M") + "月");
        }

        tvTime.setText(DateUtil.formatWithPattern(Long.parseLong(item.getCreateTime()), "HH:mm"));
        tvName.setText(item.getName());
        imgHead.showLogoWithMode(item.getFriendAid(), null, item.getLogo(), 1);


        Long friendId = item.getFriendAid();
        // The timer is cached on the view under the ll_bg_my id. Cancelling it here stops a timer
        // from an earlier binding from recolouring a row that now shows another friend.
        Object previousTimer = my.getTag(R.id.ll_bg_my);
        if (previousTimer instanceof CountDownTimer) {
            ((CountDownTimer) previousTimer).cancel();
        }
        my.setTag(R.id.ll_bg_my, null);
        // White is restored before the self check, so rows that are not the user's lose any
        // leftover highlight.
        int color = context.getResources().getColor(R.color.white);
        my.setBackgroundColor(color);

        // friendId is a Long unboxed for the comparison with the primitive selfAid, so a null
        // friendAid throws NullPointerException.
        if (friendId == selfAid) {

            // A 3000 ms timer with 1000 ms ticks: each tick reapplies the highlight drawable, and
            // onFinish returns to white, so the highlight lasts about three seconds. Every rebind
            // of the self row restarts it.
            my.setTag(R.id.ll_bg_my, new CountDownTimer(3 * 1000, 1 * 1000) {
                // 倒计时期间高亮显示，结束后恢复白色背景
                @Override
                public void onFinish() {//计时完毕，执行该方法
                    my.setBackgroundColor(context.getResources().getColor(R.color.white));

                }

                @Override
                public void onTick(long millisUntilFinished) {//每隔countDownInterval毫秒会回调一次onTick()方法
                    my.setBackgroundResource(R.drawable.bg_friend_time);

                }
            }.start());
        }
        int gender = item.getGender();

        // Gender 1 and 2 pick the two icons; any other value hides the icon.
        if (gender == 1) {
            imgGender.setVisibility(View.VISIBLE);
            imgGender.setImageResource(R.drawable.icon_friendtime_gender_boy);
        } else if (gender == 2) {
            imgGender.setVisibility(View.VISIBLE);
            imgGender.setImageResource(R.drawable.icon_friendtime_gender_girl);
        } else {
            imgGender.setVisibility(View.GONE);
        }


        sayllTime.setOnClickListener(new View.OnClickListener() {//这是时间点击
            @Override
            public void onClick(View v) {
                // friendType 1 opens the profile with arguments "0" and 2; every other type uses
                // "1" and 1.
                if (item.getFriendType() == 1) {
                    SocialActivityLauncher.openUserHomeLegacy(context, friendId, 0L, "0", 2);
                } else {
                    SocialActivityLauncher.openUserHomeLegacy(context, friendId, 0L, "1", 1);
                }
            }


        });


    }


}
