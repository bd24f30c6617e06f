package com.calnonia.plugin.pulltorefresh.library.recyclerview;

import android.content.Context;

/** SpringView 顶部的下拉刷新提示 */
public class SpringHeader extends SpringView.Indicator {

    public SpringHeader(Context context) {
        super(context, "下拉刷新", "释放立即刷新", "正在刷新...");
    }
}
