/*
 * Header indicator for SpringView; the default constructor uses fixed Chinese refresh prompts, and
 * the other constructor takes the pull, release and loading texts from the caller.
 */
package com.calnonia.plugin.pulltorefresh.library.recyclerview;

import android.content.Context;

/** SpringView 顶部的下拉刷新提示 */
public class SpringHeader extends SpringView.Indicator {

    public SpringHeader(Context context) {
        super(context, "下拉刷新", "释放立即刷新", "正在刷新...");
    }

    /** 使用调用方给出的三段提示文字 */
    public SpringHeader(Context context, String pullText, String releaseText, String loadingText) {
        super(context, pullText, releaseText, loadingText);
    }
}
