/*
 * Constant aliases of two view ids copied from the generated R class.
 */
package resources;

import com.calnonia.socialconnect.R;

/**
 * View资源ID，取自 R
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int tv_calendar_item = R.id.tv_calendar_item;
    public static final int tv_calendar_item_gone = R.id.tv_calendar_item_gone;
}
