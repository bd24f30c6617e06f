/*
 * Builds the view for one banner item from its position and data.
 */
package bannerview;

import android.content.Context;
import android.view.View;

/**
 * 生成轮播里每一项的视图
 */
public interface BannerViewFactory {

    View createView(Context context, int position, Object data);
}
