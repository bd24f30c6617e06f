/*
 * Card inside an IM message that shows an appointment. setData reads the "appointment" object from
 * the message's ext JSON and converts it to an Appointment. It then fills the type icon, the type
 * description, the message text and the formatted meet time. When the status is neither -1 nor -2
 * and the meet time has passed, the message text is replaced with "已过期".
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnonia.plugin.im.IM;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.util.DateUtil;
import com.calnonia.util.JsonReflector;

import org.json.JSONObject;

public class CusAppointmentCardInIM extends LinearLayout {
    private TextView timeView, titleView, contentView;
    private ImageView iconView;
    private Appointment appointment;

    public CusAppointmentCardInIM(Context context) {
        super(context);

        initView();

    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_cus_appointment_card_in_im, this);
        timeView = (TextView) findViewById(R.id.time);
        titleView = (TextView) findViewById(R.id.title);
        contentView = (TextView) findViewById(R.id.content);
        iconView = (ImageView) findViewById(R.id.icon);
    }

    private boolean isExpired(Appointment appointment) {
        // Compares the meet time in milliseconds with the current time; a meet time equal to now
        // already counts as expired.
        return appointment.getMeetTime() <= System.currentTimeMillis();
    }

    public void setData(IM item) {
        String extJson = item.getExtJson();
        // An empty ext JSON or a missing appointment field returns early and leaves the card's
        // previous content in place.
        if (TextUtils.isEmpty(extJson)) return;
        JSONObject obj = JsonReflector.parseField(extJson, "appointment", JSONObject.class);
        if (obj == null) return;
        appointment = Appointment.toAppointment(obj);
        // The drawable is looked up by a name built from the type; for example, type 3 looks for
        // icon_appointtype_small_3 in this package.
        int resId = getResources().getIdentifier("icon_appointtype_small_" + appointment.getType(), "drawable", getContext().getPackageName());
        iconView.setImageResource(resId);
        titleView.setText(appointment.getTypeDes());
        contentView.setText(item.getMsg());
        // Shows the date, short weekday and 24-hour time, for example 2020-01-06 Mon 14:30, in the
        // default locale.
        timeView.setText(DateUtil.formatWithPattern(appointment.getMeetTime(), "yyyy-MM-dd EE HH:mm"));
        // Statuses -1 and -2 keep the original message text even after the meet time has passed.
        if (appointment.getStatus() != -1 && appointment.getStatus() != -2 && isExpired(appointment)) {
            contentView.setText("已过期");
        }
    }

    public CusAppointmentCardInIM(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CusAppointmentCardInIM(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

}
