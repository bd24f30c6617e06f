/*
 * Rebuilds a horizontal row of appointment-type icons, one per appointment, each optionally
 * followed by its success count in small grey text.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.model.Appointment;
import com.calnonia.util.DensityUtil;

import java.util.ArrayList;

/**
 * 显示约会类型图标，可附带成功次数
 */
public class CusEngagementTypeView extends LinearLayout {

    /**
     * Container from the inflated layout that receives the generated icons and counts.
     */
    private LinearLayout typeContainer;
    private Context context;

    public CusEngagementTypeView(Context context) {
        super(context);
        initView(context);
    }

    public CusEngagementTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CusEngagementTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_engagement_type, this);
        typeContainer = findViewById(R.id.ll_ll);
    }

    /**
     * 赋值
     */
    public void showAppointments(ArrayList appointmentList, boolean isNeedShowNum) {
        // Existing children are removed first, so repeated calls replace the row instead of
        // appending to it. The list is raw, and each element is cast to Appointment.
        typeContainer.removeAllViews();
        typeContainer.setGravity(Gravity.CENTER_VERTICAL);
        for (int i = 0; i < appointmentList.size(); i++) {
            Appointment appointment = (Appointment) appointmentList.get(i);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each icon is a 13 dp square, but the 10 px side margins are raw pixels and so vary
            // with screen density.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 13.0F), DensityUtil.dpToPx(context, 13.0F));
            layoutParams.setMargins(10, 0, 10, 0);
            imageView.setLayoutParams(layoutParams);
            // The drawable is looked up by a name built from the appointment's type; for type 3
            // the name is icon_appointtype_3.
            int res = this.getResources().getIdentifier("icon_appointtype_" + appointment.getType(), "drawable", context.getPackageName());
            imageView.setImageResource(res);
            typeContainer.addView(imageView);
            if (isNeedShowNum) {
                TextView textView = new TextView(context);
                // Appending an empty string turns the numeric count into text.
                textView.setText(appointment.getSuccessCount() + "");
                textView.setTextColor(ContextCompat.getColor(this.context,R.color.public_txt_color_999999));
                textView.setTextSize(10);
                typeContainer.addView(textView);
            }
        }
    }
}
