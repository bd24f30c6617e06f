/*
 * Groups, in nested holder classes, the styleable, layout and view ids that views in this package
 * use. Each constant is copied from the matching field of the imported R, so code here refers to
 * them through one place.
 */
package com.calnonia.core.widget.view;

import com.calnonia.socialconnect.R;

/** 本包 View 用到的资源 id */
final class R2 {

    /**
     * The private constructor keeps this holder from being instantiated.
     */
    private R2() {
    }

    static final class AppStyleable {
        static final int[] SquareRelativeLayoutRatio = R.styleable.SquareRelativeLayoutRatio;
        static final int SquareRelativeLayoutRatio_ratio = R.styleable.SquareRelativeLayoutRatio_ratio;
        static final int SquareRelativeLayoutRatio_isFitInside = R.styleable.SquareRelativeLayoutRatio_isFitInside;
    }

    static final class LayoutIds {
        static final int topbar_include_custom_selection_bar_layout = R.layout.topbar_include_custom_selection_bar_layout;
    }

    static final class ViewIds {
        static final int csb_topbar_title = R.id.csb_topbar_title;
        static final int right_layout = R.id.right_layout;
    }
}
