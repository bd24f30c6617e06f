/*
 * Mutable settings holder for a wheel-based time or option picker. The constructor fills in
 * display defaults and picker code reads the public fields directly. The constructor's type
 * argument only chooses the layout resource. Colors are packed ARGB ints, all of the constructor
 * defaults being fully opaque.
 */
package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.calnonia.plugin.pickerview.wheelview.view.WheelView;

import listener.OnTimeSelectListener;

import java.util.Calendar;

import app.resources.LayoutIds;

public class PickerConfig {
        public int layoutRes;
        public ViewGroup contentContainer;
        public OnTimeSelectListener timeSelectListener;
        public View.OnClickListener cancelListener;

        // Type
        public boolean[] visibleTypes = new boolean[]{true, true, true, false, false, false};
        public boolean isCyclicEnabled = false;

        /**
         * The constructor does not set the year range or dates, so they stay 0 or null until
         * assigned.
         */
        public int startYear;
        public int endYear;
        public Calendar selectedDate;
        public Calendar startDate;
        public Calendar endDate;

        public WheelView.DividerType dividerType;
        public int gravity;
        public Context context;
        public String textYear, textMonth, textDay, textHours, textMinutes, textSeconds;
        public boolean showLabels = false;
        public boolean showTime = false;
        public boolean isCenterLabel = false;
        public int textSizeCenter;
        public int textSizeOut;
        public int textSizeLabel;
        public int textColorCenter;
        public int textColorOut;
        public boolean isDialog;
        public int dividerColor;
        public int backgroundColor;
        public int dividerShadowColor;
        public int textColorDisabled;
        public int textColorSelected;
        public int textColorNormal;
        public int contentBackgroundColor;
        public int itemsVisible;
        public float lineSpacingMultiplier;
        public boolean showDividers;
        public boolean isDecorated = false;
        public boolean focusable = false;
        public boolean optionEnabled;
        public String labelMonth;
        public String labelDay;
        public String labelYear;
        public int dividerWidth;
        public Typeface typeface;
        public int xOffset;
        public int yOffset;
        public int lineWidth;
        public int lineHeight;
        // Horizontal text offset in px of each wheel column, year through seconds.
        public int yearOffset, monthOffset, dayOffset, hourOffset, minuteOffset, secondOffset;

        /**
         * Sets the visual defaults; fields it leaves untouched, such as itemsVisible, the labels
         * and listeners, keep Java defaults of 0, false or null.
         */
        public PickerConfig(int type) {
            gravity = Gravity.CENTER;
            textColorCenter = 0xff057dff;
            textColorOut = 0xff057dff;
            dividerColor = Color.BLACK;
            backgroundColor = Color.WHITE;
            dividerShadowColor = 0xfff5f5f5;
            textSizeCenter = 17;
            textSizeOut = 18;
            textSizeLabel = 18;
            textColorDisabled = 0xffa8a8a8;
            textColorSelected = 0xff2a2a2a;
            textColorNormal = 0xffd5d5d5;
            contentBackgroundColor = Color.WHITE;
            lineSpacingMultiplier = 1.5f;
            showDividers = true;
            isCyclicEnabled = false;
            isDialog = false;
            focusable = false;
            optionEnabled = false;
            typeface = Typeface.MONOSPACE; // 等寬字型
            dividerType = WheelView.DividerType.FILL;

            // Only 1 selects the options layout; any other value, including 0, selects the time
            // layout.
            if (type == 1) {
                layoutRes = LayoutIds.pickerview_options;
            } else {
                layoutRes = LayoutIds.pickerview_time;
            }
        }
    }
