/*
 * Footer indicator for SpringView with fixed Chinese prompts for the pull, release and loading
 * phases.
 */
package com.calnonia.plugin.pulltorefresh.library.recyclerview;

import android.content.Context;

/** SpringView 底部的上拉加载提示 */
public class SpringFooter extends SpringView.Indicator {

    public SpringFooter(Context context) {
        super(context, "上拉加载更多", "释放立即加载", "正在加载...");
    }
}
