/*
 * The six wheels share one horizontal container. The year list is built only in setDefaultDate, so
 * call setStartYear, setEndYear or setRangeDate first, then setDefaultDate before the picker is
 * shown. setDefaultDate, and later the year and month listeners, refill the month and day wheels
 * through fillMonths and fillDays before notifying. A listener reading getTimeString therefore
 * sees a month and day already fitted to the new year or month. The firstMonth and firstDay fields
 * turn wheel indexes back into real months and days.
 */
package pickerwheel;

import android.view.View;
import android.widget.LinearLayout;

import com.calnonia.plugin.pickerview.wheelview.view.WheelView;

import pickercallback.OnTimeSelectListener2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Date-time picker made of six wheels (year, month, day, hour, minute, second) laid side by side
 * in the given container. Only the columns flagged in type are shown. The month and day wheels
 * follow the year and month, and are cut to the range set by setRangeDate/setStartYear/setEndYear.
 * Every settled wheel calls the OnTimeSelectListener2; the time is read with getTimeString.
 */
public class WheelTimePicker {
    /**
     * Format of getTimeString.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * These default year bounds apply when none of the range setters is called.
     */
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final WheelView wvYear;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    private final WheelView wvHours;
    private final WheelView wvMinutes;
    private final WheelView wvSeconds;
    private final WheelView[] wheels;

    private int startYear = DEFAULT_START_YEAR;
    private int endYear = DEFAULT_END_YEAR;
    // 1-based month and day bounds that apply in startYear / endYear
    private int startMonth = 1;
    private int endMonth = 12;
    private int startDay = 1;
    private int endDay = 31;

    // value shown by item 0 of the month and day wheels
    private int firstMonth = 1;
    private int firstDay = 1;

    private OnTimeSelectListener2 timeSelectListener;

    public WheelTimePicker(LinearLayout container, boolean[] type, int gravity, int textSize) {
        container.setOrientation(LinearLayout.HORIZONTAL);
        wvYear = new WheelView(container.getContext());
        wvMonth = new WheelView(container.getContext());
        wvDay = new WheelView(container.getContext());
        wvHours = new WheelView(container.getContext());
        wvMinutes = new WheelView(container.getContext());
        wvSeconds = new WheelView(container.getContext());
        wheels = new WheelView[]{wvYear, wvMonth, wvDay, wvHours, wvMinutes, wvSeconds};
        for (int i = 0; i < wheels.length; i++) {
            WheelView wheel = wheels[i];
            wheel.setGravity(gravity);
            wheel.setTextSize(textSize);
            // A null type shows all six columns. An array shorter than six leaves the columns it
            // does not reach visible, so {true, true, false} hides only the day wheel.
            boolean visible = type == null || i >= type.length || type[i];
            wheel.setVisibility(visible ? View.VISIBLE : View.GONE);
            // Equal weights share the width among the visible wheels, because GONE wheels take no
            // space.
            container.addView(wheel, new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
        }
        // These wheels list values from 0 upward, so their index equals their value, which
        // getTimeString relies on.
        wvHours.setItems(numbers(0, 23));
        wvMinutes.setItems(numbers(0, 59));
        wvSeconds.setItems(numbers(0, 59));

        wvYear.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The month and day are read before refilling, because fillMonths and fillDays
                // reset firstMonth and firstDay, after which the old indexes would map to
                // different values.
                int month = getMonth();
                int day = getDay();
                fillMonths(startYear + index, month);
                // getMonth is read again after fillMonths to get the month as clamped. With a
                // range starting 2020-03-15, moving from February 2021, day 10, to 2020 gives
                // March and then day 15.
                fillDays(startYear + index, getMonth(), day);
                notifySelected();
            }
        });
        wvMonth.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The month just chosen is firstMonth plus index. The day is kept where it fits,
                // so 31 becomes 29 when February of a leap year is chosen.
                fillDays(getYear(), firstMonth + index, getDay());
                notifySelected();
            }
        });
        // Day and time wheels affect no other wheel, so they only report.
        WheelView.OnItemSelectedListener plain = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                notifySelected();
            }
        };
        wvDay.setOnItemSelectedListener(plain);
        wvHours.setOnItemSelectedListener(plain);
        wvMinutes.setOnItemSelectedListener(plain);
        wvSeconds.setOnItemSelectedListener(plain);
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // Pads to two digits, so 7 becomes "07". Years have four digits and are unaffected.
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }

    private void notifySelected() {
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect();
        }
    }

    public void setOnTimeSelectListener(OnTimeSelectListener2 listener) {
        this.timeSelectListener = listener;
    }

    // ---- current values ----

    private int getYear() {
        // This offset holds only while the year list was built from the same startYear, which
        // happens in setDefaultDate.
        return startYear + wvYear.getCurrentItem();
    }

    /**
     * 1-based month.
     */
    private int getMonth() {
        return firstMonth + wvMonth.getCurrentItem();
    }

    private int getDay() {
        return firstDay + wvDay.getCurrentItem();
    }

    /**
     * The shown time as "yyyy-MM-dd HH:mm:ss" (see DATE_FORMAT); hidden columns keep their value.
     */
    public String getTimeString() {
        // The hour, minute and second indexes are used directly as values. Locale.US keeps the
        // digits ASCII, giving for example "2024-02-09 07:05:00".
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", getYear(), getMonth(), getDay(),
                wvHours.getCurrentItem(), wvMinutes.getCurrentItem(), wvSeconds.getCurrentItem());
    }

    // ---- range ----

    public void setStartYear(int startYear) {
        // The year list is not rebuilt until setDefaultDate runs.
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    /**
     * A null bound leaves that side as it was.
     */
    public void setRangeDate(Calendar startDate, Calendar endDate) {
        if (startDate != null) {
            startYear = startDate.get(Calendar.YEAR);
            // Calendar.MONTH is 0-based, so 1 is added to match the 1-based bounds.
            startMonth = startDate.get(Calendar.MONTH) + 1;
            startDay = startDate.get(Calendar.DAY_OF_MONTH);
        }
        if (endDate != null) {
            endYear = endDate.get(Calendar.YEAR);
            endMonth = endDate.get(Calendar.MONTH) + 1;
            endDay = endDate.get(Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Shows the given time; month is 0-based as in Calendar.MONTH. Values outside the range are
     * moved to its nearest end.
     */
    public void setDefaultDate(int year, int month, int day, int hour, int minute, int second) {
        // A date before the range start moves to the start date. For example, with a start of
        // 2020-03-15, a request for 2020 month 2 (March), day 10, gives 2020-03-15.
        if (year < startYear || year == startYear && (month + 1 < startMonth
                || month + 1 == startMonth && day < startDay)) {
            year = startYear;
            month = startMonth - 1;
            day = startDay;
        } else if (year > endYear || year == endYear && (month + 1 > endMonth
                || month + 1 == endMonth && day > endDay)) {
            // A date after the range end moves to the end date in the same way.
            year = endYear;
            month = endMonth - 1;
            day = endDay;
        }
        // Keeps year inside the list of years built on the next line.
        year = Math.max(startYear, Math.min(endYear, year));
        wvYear.setItems(numbers(startYear, endYear));
        wvYear.setCurrentItem(year - startYear);
        // Months are filled first, because fillDays needs the month as clamped, which it reads
        // through getMonth.
        fillMonths(year, month + 1);
        fillDays(year, getMonth(), day);
        // Each value is used as the wheel index directly, with no range check here.
        wvHours.setCurrentItem(hour);
        wvMinutes.setCurrentItem(minute);
        wvSeconds.setCurrentItem(second);
    }

    private void fillMonths(int year, int wantedMonth) {
        // The first year starts its list at startMonth and the last year ends at endMonth; other
        // years list 1 to 12. When startYear equals endYear, both cuts apply.
        firstMonth = year == startYear ? startMonth : 1;
        int lastMonth = year == endYear ? endMonth : 12;
        // A start month later than the end month in a shared year collapses the list to the single
        // start month instead of leaving it empty.
        if (lastMonth < firstMonth) {
            lastMonth = firstMonth;
        }
        List<String> months = new ArrayList<>();
        for (int m = firstMonth; m <= lastMonth; m++) {
            months.add(String.valueOf(m));
        }
        wvMonth.setItems(months);
        // The wanted month is clamped into the list and turned into an index; for example, a list
        // of months 3..12 and a wanted month of 1 give index 0, which is March.
        wvMonth.setCurrentItem(Math.max(firstMonth, Math.min(lastMonth, wantedMonth)) - firstMonth);
    }

    private void fillDays(int year, int month, int wantedDay) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, and setting day 1 lets any month be set without
        // rolling over, so the maximum depends only on the year and month.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // This is the month's length, for example 28 or 29 for February and 30 for April.
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        firstDay = 1;
        if (year == startYear && month == startMonth) {
            firstDay = Math.min(startDay, lastDay);
        }
        if (year == endYear && month == endMonth) {
            // max keeps at least one day in the list when the start and end fall in the same
            // month.
            lastDay = Math.max(firstDay, Math.min(endDay, lastDay));
        }
        List<String> days = new ArrayList<>();
        for (int d = firstDay; d <= lastDay; d++) {
            days.add(String.valueOf(d));
        }
        wvDay.setItems(days);
        // The wanted day is clamped into the list; for example, a list of days 15..31 and a wanted
        // day of 10 select day 15.
        wvDay.setCurrentItem(Math.max(firstDay, Math.min(lastDay, wantedDay)) - firstDay);
    }

    // ---- look ----

    public void setLabels(String year, String month, String day, String hours, String minutes, String seconds) {
        wvYear.setLabel(year);
        wvMonth.setLabel(month);
        wvDay.setLabel(day);
        wvHours.setLabel(hours);
        wvMinutes.setLabel(minutes);
        wvSeconds.setLabel(seconds);
    }

    /**
     * Horizontal text offsets in px, one per column.
     */
    public void setOffsets(int year, int month, int day, int hours, int minutes, int seconds) {
        wvYear.setTextXOffset(year);
        wvMonth.setTextXOffset(month);
        wvDay.setTextXOffset(day);
        wvHours.setTextXOffset(hours);
        wvMinutes.setTextXOffset(minutes);
        wvSeconds.setTextXOffset(seconds);
    }

    /**
     * This applies to every wheel, including year, month and day.
     */
    public void setCyclic(boolean cyclic) {
        for (WheelView wheel : wheels) {
            wheel.setCyclic(cyclic);
        }
    }

    public void setCenterLabel(boolean centerLabel) {
        for (WheelView wheel : wheels) {
            wheel.setCenterLabel(centerLabel);
        }
    }

    /**
     * Colour of the unit labels beside the selected row.
     */
    public void setTextColorCenter(int color) {
        for (WheelView wheel : wheels) {
            wheel.setLabelColor(color);
        }
    }

    /**
     * Colour of the selected row's text.
     */
    public void setTextColorSelected(int color) {
        for (WheelView wheel : wheels) {
            wheel.setTextColorCenter(color);
        }
    }

    /**
     * Colour of the rows above and below the selection.
     */
    public void setTextColorDisabled(int color) {
        for (WheelView wheel : wheels) {
            wheel.setTextColorOut(color);
        }
    }

    public void setDividerType(WheelView.DividerType dividerType) {
        for (WheelView wheel : wheels) {
            wheel.setDividerType(dividerType);
        }
    }

    public void setLineSpacingMultiplier(float multiplier) {
        for (WheelView wheel : wheels) {
            wheel.setLineSpacingMultiplier(multiplier);
        }
    }

    /**
     * Decorated wheels shade the band of the selected row.
     */
    public void setDecorated(boolean decorated) {
        for (WheelView wheel : wheels) {
            // The value is an ARGB colour: a low alpha byte gives a faint dark tint, and 0 is
            // fully transparent, which removes the shading.
            wheel.setCenterBandColor(decorated ? 0x0f000000 : 0);
        }
    }

    public void setFocusable(boolean focusable) {
        for (WheelView wheel : wheels) {
            // Applied to all six wheels, including hidden ones.
            wheel.setFocusable(focusable);
        }
    }
}
