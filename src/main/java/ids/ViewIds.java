/*
 * Re-exports four view IDs from the generated R class as constants, so other code can refer to
 * them without importing R.
 */
package ids;

import com.calnonia.socialconnect.R;

/**
 * View资源ID，取自 R
 */
public final class ViewIds {

    private ViewIds() {
    }

    public static final int image = R.id.image;
    public static final int logoFrame = R.id.logoFrame;
    public static final int name = R.id.name;
    public static final int triangle = R.id.triangle;
}
