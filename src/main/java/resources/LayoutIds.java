/*
 * Constant alias of one layout resource id from the generated R class.
 */
package resources;

import com.calnonia.socialconnect.R;

/**
 * 布局资源ID，取自 R
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int calendar_item = R.layout.calendar_item;
}
