/*
 * Shows a title and a set of times taken from a JSONObject's values; keys are ignored, and the
 * values appear in the object's iteration order. setTime stores the object and displays its values
 * joined by "、". getCurrentTimeStr and getCurrentTimeArr rebuild the same values as a comma list
 * for callers. dayInt is stored and returned but not used for display.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnonia.socialconnect.R;
import com.calnonia.util.StringUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class HotChatTimeSetView extends RelativeLayout {
    private TextView titleView, timeView;
    private JSONObject timeJson;
    private int dayInt;

    public HotChatTimeSetView(Context context) {
        super(context);
        initView(context);
    }

    public HotChatTimeSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HotChatTimeSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(
                R.layout.layout_hot_chat_time_set, this);
        titleView = (TextView) findViewById(R.id.title_view);
        timeView = (TextView) findViewById(R.id.time_view);
    }

    /**
     * Null or empty input shows the "未设置" placeholder; otherwise each value is followed by a
     * separator, and the result is passed to removeTrailingSuffix with that separator.
     */
    private String formatTimes(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "未设置";
        }
        Iterator<String> it = jsonObject.keys();
        if (!it.hasNext()) {
            return "未设置";
        }
        String times = "";
        while (it.hasNext()) {// 遍历JSONObject
            String key = it.next();
            times += jsonObject.optString(key) + "、";
        }
        return StringUtil.removeTrailingSuffix(times, "、");
    }

    /**
     * Example: values "08:00" and "12:00" give "08:00,12:00" and then ["08:00", "12:00"]; a value
     * that itself contains a comma splits into extra elements. Returns null when nothing is set.
     */
    public String[] getCurrentTimeArr() {
        String result = getCurrentTimeStr();
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return result.split(",");
    }

    /**
     * Returns null rather than an empty string for a null or empty object, and getCurrentTimeArr
     * relies on that.
     */
    public String getCurrentTimeStr() {
        if (timeJson == null)
            return null;
        Iterator<String> it = timeJson.keys();
        if (!it.hasNext()) {
            return null;
        }
        String times = "";
        while (it.hasNext()) {// 遍历JSONObject
            String key = it.next();
            times += timeJson.optString(key) + ",";
        }
        return StringUtil.removeTrailingSuffix(times, ",");
    }

    public int getDayInt() {
        return dayInt;
    }

    public void setDayInt(int dayInt) {
        this.dayInt = dayInt;
    }

    public void setTime(JSONObject jsonObject) {
        this.timeJson = jsonObject;
        String text = formatTimes(jsonObject);
        timeView.setText(text);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
