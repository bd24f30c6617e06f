/*
 * Re-exports a styleable attribute array from the generated R class, together with one index into
 * that array.
 */
package ids;

import com.calnonia.socialconnect.R;

/**
 * 自定义属性（styleable）资源ID，取自 R
 */
public final class StyleableIds {

    private StyleableIds() {
    }

    public static final int[] IMQuoteLayout = R.styleable.IMQuoteLayout;
    public static final int IMQuoteLayout_quote_mode = R.styleable.IMQuoteLayout_quote_mode;
}
