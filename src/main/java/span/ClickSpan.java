/*
 * Abstract clickable span that fixes only its look: subclasses provide onClick, while each draw
 * sets the text color and removes the underline.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** 指定颜色、不带下划线的可点击文字 */
public abstract class ClickSpan extends ClickableSpan {

    private final int textColor;

    public ClickSpan(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textColor);
        ds.setUnderlineText(false);
    }
}
