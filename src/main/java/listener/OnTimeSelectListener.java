/*
 * Receives the chosen Date together with a View from the time picker.
 */
package listener;

import android.view.View;

import java.util.Date;

/**
 * 时间选择器选定时间的回调
 */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View view);
}
