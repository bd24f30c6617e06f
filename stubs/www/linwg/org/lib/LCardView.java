// Stand-in for LCardView (www.linwg.org.lib.LCardView), JitPack only: a FrameLayout card with rounded corners and a
// settable background colour.
package www.linwg.org.lib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Backs the card with one white GradientDrawable of 4 dp radius; both setters change it and
 * redraw.
 */
public class LCardView extends FrameLayout {
    private final GradientDrawable background = new GradientDrawable();

    public LCardView(Context context) {
        this(context, null);
    }

    public LCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        background.setColor(0xFFFFFFFF);
        setBackground(background);
    }

    public void setCardBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void setCornerRadius(int radius) {
        background.setCornerRadius(radius);
        invalidate();
    }
}
