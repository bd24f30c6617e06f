/*
 * A no-argument callback, so the firing picker must be queried for the value.
 */
package pickercallback;

/**
 * 时间选择器确定时的回调（选中的时间由选择器自己读取）
 */
public interface OnTimeSelectListener2 {

    void onTimeSelect();
}
