// Stand-in for Fresco (com.facebook.drawee.view.SimpleDraweeView): an ImageView holding a DraweeController; setImageURI loads
// the image through android's own ImageView.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;

public class SimpleDraweeView extends ImageView {
    private DraweeController controller;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DraweeController getController() {
        return controller;
    }

    /**
     * This stub only stores the controller; in the library, the controller supplies the image that
     * is shown.
     */
    public void setController(DraweeController controller) {
        this.controller = controller;
    }
}
