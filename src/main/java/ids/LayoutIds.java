/*
 * Re-exports one layout resource ID from the generated R class as a constant.
 */
package ids;

import com.calnonia.socialconnect.R;

/**
 * 布局资源ID，取自 R
 */
public final class LayoutIds {

    private LayoutIds() {
    }

    public static final int cus_select_contact_logo_tab = R.layout.cus_select_contact_logo_tab;
}
