// Stand-in for GroupAvatarsLib (cn.mtjsoft.groupavatarslib.utils.DisplayUtils).
package cn.mtjsoft.groupavatarslib.utils;

import android.content.Context;

public class DisplayUtils {
    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
