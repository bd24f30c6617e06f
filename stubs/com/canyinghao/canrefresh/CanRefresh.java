// Stand-in for the CanRefresh library (com.canyinghao.canrefresh.CanRefresh): what a refresh header or footer view
// is told by CanRefreshLayout while the user pulls and while a refresh runs.
package com.canyinghao.canrefresh;

public interface CanRefresh {
    void onReset();

    void onPrepare();

    void onComplete();

    void onRelease();

    void onPositionChange(float currentPercent);

    void setIsHeaderOrFooter(boolean isHeader);
}
