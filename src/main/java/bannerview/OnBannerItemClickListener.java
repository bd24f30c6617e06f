/*
 * Called when a banner item is clicked, with its view and position.
 */
package bannerview;

import android.view.View;

/**
 * 轮播条目点击
 */
public interface OnBannerItemClickListener {

    void onItemClick(View view, int position);
}
