/*
 * Holds the two resource ids of the immersion status-bar and navigation-bar views.
 */
package com.gyf.immersionbar;

abstract class d_2 {
    static final int a = R.id.immersion_status_bar_view;
    static final int b = R.id.immersion_navigation_bar_view;
}
