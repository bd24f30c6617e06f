/*
 * Binds appointment records to list rows. Each row gets the sender's avatar, name and creation
 * time, then one of two layouts chosen by the mode field. Mode 2 shows a greeting row with only
 * the first reply and a status badge. Any other mode shows invite wording, appointment type,
 * latest reply, meeting time and place, an extra note, and a badge whose wording and style depend
 * on the viewed flag, the status code, the meeting time and whether the current account sent it.
 * isExpired, isSentByMe and applyStatusStyle serve convert, and rows use ItemViewHolder so
 * dragging can recolour them.
 */
package com.calnonia.socialconnect.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnonia.core.widget.view.CusPersonLogoView;
import com.calnonia.core.widget.view.image.CircularImage;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.application.GroupApplication;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.socialconnect.model.TimeAddress;
import com.calnonia.util.DateUtil;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ToastUtil;

import touch.ItemTouchViewHolder;

import java.util.Date;
import java.util.List;

public class EngagementMessageAdapter extends BaseQuickAdapter<Appointment, EngagementMessageAdapter.ItemViewHolder> {
    private Context context;
    /**
     * Only the value 2 changes rendering by selecting the greeting layout in convert; 0 and every
     * other value give the appointment layout.
     */
    private int mode = 0;

    public EngagementMessageAdapter(Context context, List<Appointment> list) {
        super(R.layout.item_engagement_message, list);
        this.context = context;
    }

    /**
     * The test is <=, so a meeting time equal to the current millisecond already counts as
     * expired.
     */
    private boolean isExpired(Appointment appointment) {
        return appointment.getMeetTime() <= System.currentTimeMillis();
    }

    /**
     * Compares the sender's account id with the logged-in account id held by the application
     * singleton, so the sender must be non-null.
     */
    private boolean isSentByMe(Appointment appointment) {
        return appointment.getSender().getAccountId() == GroupApplication.getInstance().getAccountId();
    }

    /**
     * A gravity of Gravity.CENTER_VERTICAL gives the grey boxed status look. Any other value gives
     * grey plain text with no padding on a transparent background, top-aligned with Gravity.TOP.
     */
    private void applyStatusStyle(LinearLayout linearLayout, TextView textView, int gravity) {
        if (gravity == Gravity.CENTER_VERTICAL) {
            textView.setTextColor(ContextCompat.getColor(this.context, R.color.public_txt_color_555555));
            textView.setBackgroundResource(R.drawable.bgd_group_search);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            // Padding is zeroed only in this branch; the boxed branch keeps whatever padding the
            // view already had.
            textView.setPadding(0, 0, 0, 0);
            textView.setTextColor(ContextCompat.getColor(this.context, R.color.public_txt_color_999999));
            textView.setBackgroundResource(R.color.transparent);
            linearLayout.setGravity(Gravity.TOP);
        }
    }

    @Override
    protected void convert(ItemViewHolder baseViewHolder, Appointment appointment) {
        // Holders are reused across rows, so each branch below sets or hides the views it relies
        // on.
        CircularImage headView = baseViewHolder.getView(R.id.iv_head);
        TextView nameView = baseViewHolder.getView(R.id.tv_name);
        LinearLayout contentLayout = baseViewHolder.getView(R.id.ll_content);
        TextView inviteView = baseViewHolder.getView(R.id.tv_content_type);
        ImageView appointTypeIcon = baseViewHolder.getView(R.id.iv_content_type);
        TextView appointTypeNameView = baseViewHolder.getView(R.id.tv_content);
        TextView greetingView = baseViewHolder.getView(R.id.tv_findmap_hi);
        LinearLayout replyLayout = baseViewHolder.getView(R.id.ll_hi);
        TextView replyLabelView = baseViewHolder.getView(R.id.tv_hi_text);
        TextView replyView = baseViewHolder.getView(R.id.tv_hi);
        TextView meetTimeView = baseViewHolder.getView(R.id.tv_meettime);
        TextView meetAddressView = baseViewHolder.getView(R.id.tv_meetaddress);
        TextView descView = baseViewHolder.getView(R.id.tv_des);
        TextView timeView = baseViewHolder.getView(R.id.tv_time);
        TextView createTimeView = baseViewHolder.getView(R.id.tv_time_left);
        LinearLayout statusLayout = baseViewHolder.getView(R.id.ll_type);
        TextView statusView = baseViewHolder.getView(R.id.tv_type);
        ImageLoader.getInstance().display(this.context, headView, appointment.getSender().getLogo());
        nameView.setText(appointment.getSender().getName());
        createTimeView.setVisibility(View.VISIBLE);
        // Shown as month-day hour:minute with no year, for example 05-03 14:00.
        createTimeView.setText(DateUtil.formatWithPattern(appointment.getCreateTime(), "MM-dd HH:mm"));
        CusPersonLogoView cusPersonLogoView = (CusPersonLogoView) baseViewHolder.getView(R.id.cus_person_logo);
        // The contact badge view may be absent from the layout, so both it and the sender are
        // checked before use.
        if (appointment.getSender() != null && cusPersonLogoView != null) {
            cusPersonLogoView.showContact(appointment.getSender());
        }
        // In greeting mode the first reply is shown, or only the label when the reply list is
        // empty or null. The other content views are hidden so they do not
        // show stale values from a recycled row.
        if (getMode() == 2) {
            greetingView.setVisibility(View.VISIBLE);
            greetingView.setText("打招呼：" + (appointment.getReplyJarList() != null && !appointment.getReplyJarList().isEmpty() ? appointment.getReplyJarList().get(0).getMsg() : ""));
            contentLayout.setVisibility(View.GONE);
            replyLayout.setVisibility(View.GONE);
            meetTimeView.setVisibility(View.GONE);
            meetAddressView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            statusLayout.setGravity(Gravity.CENTER_VERTICAL);
            // A greeting that has been viewed gets the grey boxed style and returns; an unviewed
            // one falls through to the white-on-badge button below.
            if (appointment.isLook()) {
                applyStatusStyle(statusLayout, statusView, Gravity.CENTER_VERTICAL);
                return;
            }
            statusView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
            statusView.setBackgroundResource(R.drawable.bg_circle_of_friend_message);
            statusLayout.setGravity(Gravity.CENTER_VERTICAL);
            statusView.setText("查看");
            statusView.setPadding(20, 5, 20, 5);
            return;
        }
        // The invite names the sender when the first time entry or the first address entry has an
        // aid other than the sender's account id. For example, a first time entry with aid 7
        // against sender id 5 gives the named form, while entries made only by the sender give the
        // generic form.
        if ((appointment.getTimeJarList().size() > 0 && appointment.getTimeJarList().get(0).getAid() != appointment.getSender().getAccountId()) || (appointment.getAddressJarList().size() > 0 && appointment.getAddressJarList().get(0).getAid() != appointment.getSender().getAccountId())) {
            inviteView.setText("约" + appointment.getSender().getName());
        } else {
            inviteView.setText("约你");
        }
        // Type 0 is treated as bad data: the row falls back to type 1's icon and name and shows a
        // short toast each time such a row is bound.
        if (appointment.getType() != 0) {
            appointTypeNameView.setText(GroupApplication.getInstance().getAppointTypeName(appointment.getType()));
            // The drawable is looked up by a name built from the type, so type 3 needs a drawable
            // named icon_appointtype_small_3; getIdentifier returns 0 when none exists.
            appointTypeIcon.setImageResource(this.context.getResources().getIdentifier("icon_appointtype_small_" + appointment.getType(), "drawable", this.context.getPackageName()));
        } else {
            appointTypeIcon.setImageResource(this.context.getResources().getIdentifier("icon_appointtype_small_1", "drawable", this.context.getPackageName()));
            appointTypeNameView.setText(GroupApplication.getInstance().getAppointTypeName(1));
            ToastUtil.showShort("数据异常！");
        }
        if (appointment.getReplyJarList() == null || appointment.getReplyJarList().size() <= 0) {
            replyLayout.setVisibility(View.GONE);
        } else {
            replyLayout.setVisibility(View.VISIBLE);
            // The newest reply is taken to be the last entry. With three replies, index 2 is shown
            // and the label appears; with one reply, the label is hidden.
            TimeAddress timeAddress = appointment.getReplyJarList().get(appointment.getReplyJarList().size() - 1);
            if (appointment.getReplyJarList().size() > 1) {
                replyLabelView.setVisibility(View.VISIBLE);
                replyView.setText(timeAddress.getMsg());
            } else {
                replyLabelView.setVisibility(View.GONE);
                replyView.setText(timeAddress.getMsg());
            }
        }
        // More than one time entry marks the time as changed. The weekday is inserted at the space
        // in the pattern, so "05-03 14:00" becomes "05-03 <weekday> 14:00". If the list is empty,
        // the text is cleared.
        if (appointment.getTimeJarList() != null && appointment.getTimeJarList().size() != 0) {
            String formatWithPattern = DateUtil.formatWithPattern(appointment.getTimeJarList().get(0).getTime(), "MM-dd HH:mm");
            if (appointment.getTimeJarList().size() > 1) {
                meetTimeView.setText("修改时间：" + formatWithPattern.replace(" ", " " + DateUtil.getWeekdayName(new Date(appointment.getTimeJarList().get(0).getTime())) + " "));
            } else {
                meetTimeView.setText("时间：" + formatWithPattern.replace(" ", " " + DateUtil.getWeekdayName(new Date(appointment.getTimeJarList().get(0).getTime())) + " "));
            }
        } else {
            meetTimeView.setText("");
        }
        // As with the time, more than one address entry gives the changed-place prefix, and only
        // entry 0 is displayed.
        if (appointment.getAddressJarList() != null && appointment.getAddressJarList().size() != 0) {
            if (appointment.getAddressJarList().size() > 1) {
                meetAddressView.setText("修改地点：" + appointment.getAddressJarList().get(0).getMsg());
            } else {
                meetAddressView.setText("地点：" + appointment.getAddressJarList().get(0).getMsg());
            }
        }
        // Only the first extra-note entry is shown, and the view is hidden when that list is
        // empty.
        if (appointment.getAddJarList().size() > 0) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(appointment.getAddJarList().get(0).getMsg());
        } else {
            descView.setVisibility(View.GONE);
        }
        // timeView is hidden in both layouts of this adapter.
        timeView.setVisibility(View.GONE);
        // Unviewed rows get the button style at the end. Viewed rows map codes: -1 and -2 show
        // cancelled, 3 shows met or expired by meeting time, and 1 and 2 show viewed, which may
        // then become expired or waiting. Any other code returns without touching the badge.
        if (appointment.isLook()) {
            if (appointment.getStatus() != -1 && appointment.getStatus() != -2) {
                if (appointment.getStatus() == 3) {
                    if (appointment.getMeetTime() <= System.currentTimeMillis()) {
                        statusView.setText("已过期");
                    } else {
                        statusView.setText("已相约");
                    }
                    applyStatusStyle(statusLayout, statusView, Gravity.TOP);
                    return;
                }
                if (appointment.getStatus() == 1) {
                    statusView.setText("已查看");
                    applyStatusStyle(statusLayout, statusView, Gravity.CENTER_VERTICAL);
                    // For status 1 the waiting text shows only to the sender, so the recipient
                    // keeps the boxed viewed label.
                    if (isExpired(appointment)) {
                        statusView.setText("已过期");
                        applyStatusStyle(statusLayout, statusView, Gravity.TOP);
                        return;
                    } else {
                        if (isSentByMe(appointment)) {
                            statusView.setText("等待相约");
                            applyStatusStyle(statusLayout, statusView, Gravity.TOP);
                            return;
                        }
                        return;
                    }
                }
                if (appointment.getStatus() == 2) {
                    statusView.setText("已查看");
                    applyStatusStyle(statusLayout, statusView, Gravity.CENTER_VERTICAL);
                    if (isExpired(appointment)) {
                        statusView.setText("已过期");
                        applyStatusStyle(statusLayout, statusView, Gravity.TOP);
                        return;
                    } else {
                        // This is the mirror of status 1: here the sender keeps the viewed box,
                        // and only the other party sees the waiting text.
                        if (isSentByMe(appointment)) {
                            return;
                        }
                        statusView.setText("等待相约");
                        applyStatusStyle(statusLayout, statusView, Gravity.TOP);
                        return;
                    }
                }
                return;
            }
            statusView.setText("已取消");
            applyStatusStyle(statusLayout, statusView, Gravity.TOP);
            return;
        }
        // Reached only for unviewed rows: white text on the badge drawable, with explicit padding
        // of 20 horizontally and 5 vertically.
        statusView.setTextColor(ContextCompat.getColor(this.context, R.color.white));
        statusView.setBackgroundResource(R.drawable.bg_circle_of_friend_message);
        statusLayout.setGravity(Gravity.CENTER_VERTICAL);
        statusView.setText("查看");
        statusView.setPadding(20, 5, 20, 5);
    }

    /**
     * Returning the subclass makes every row holder an ItemTouchViewHolder, so drag selection and
     * release can recolour the row.
     */
    @Override
    protected ItemViewHolder createBaseViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Only sets the field; rows already bound keep their layout until they are bound again.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Holder that tints the row light grey while it is being dragged, and restores white when
     * released.
     */
    public static class ItemViewHolder extends BaseViewHolder implements ItemTouchViewHolder {
        public ItemViewHolder(View view) {
            super(view);
        }

        @Override
        public void onItemClear() {
            this.itemView.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onItemSelected() {
            this.itemView.setBackgroundColor(Color.LTGRAY);
        }
    }
}
