/*
 * Constant aliases of two dimension resource ids, copied from the generated R class.
 */
package resources;

import com.calnonia.socialconnect.R;

/**
 * 尺寸资源ID，取自 R
 */
public final class DimenIds {

    private DimenIds() {
    }

    public static final int calendar_item_nonorder_day_size = R.dimen.calendar_item_nonorder_day_size;
    public static final int calendar_item_order_day_size = R.dimen.calendar_item_order_day_size;
}
