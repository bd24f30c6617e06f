/*
 * Re-exports two attribute resource IDs from the generated R class as constants, so callers need
 * not import R.
 */
package ids;

import com.calnonia.socialconnect.R;

/**
 * 属性（attr）资源ID，取自 R
 */
public final class AttrIds {

    private AttrIds() {
    }

    public static final int image_gallery_select_shade = R.attr.image_gallery_select_shade;
    public static final int image_gallery_span_count = R.attr.image_gallery_span_count;
}
