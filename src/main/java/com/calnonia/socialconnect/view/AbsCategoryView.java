/*
 * Base for refreshable category views; each subclass supplies initCategories to build its
 * categories.
 */
package com.calnonia.socialconnect.view;

import android.content.Context;

import com.canyinghao.canrefresh.CusCanRefreshLayout;

public abstract class AbsCategoryView extends CusCanRefreshLayout {
    public AbsCategoryView(Context context) {
        super(context);
    }

    public abstract void initCategories();
}
