/*
 * Clickable span whose color is resolved from the main_blue resource once, at construction, and
 * drawn without underline; a click calls the listener, or does nothing when the listener is null.
 */
package spans;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calnonia.socialconnect.R;

/** @某人 这类可点击文字：主题蓝色、不带下划线，点击回调 {@link ClickListener} */
public class ClickSpan extends ClickableSpan {

    public interface ClickListener {
        void onClick();
    }

    private final int color;
    private final ClickListener listener;

    public ClickSpan(Context context, ClickListener listener) {
        this.color = ContextCompat.getColor(context, R.color.main_blue);
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
