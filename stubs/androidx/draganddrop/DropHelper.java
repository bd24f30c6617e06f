// Stand-in for androidx.draganddrop.DropHelper (not on Maven Central): makes a view a drop target for the given
// MIME types, tints it while a matching drag is over it, and hands a drop to an OnReceiveContentListener.
package androidx.draganddrop;

import android.app.Activity;
import android.content.ClipDescription;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.DragEvent;
import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentListener;

public final class DropHelper {
    private DropHelper() {
    }

    public static void configureView(Activity activity, final View dropTarget, final String[] mimeTypes,
                                     final Options options, final OnReceiveContentListener onReceiveContentListener) {
        final GradientDrawable highlight = new GradientDrawable();
        highlight.setColor(Color.TRANSPARENT);
        highlight.setStroke(Math.round(3 * activity.getResources().getDisplayMetrics().density), options.highlightColor);
        highlight.setCornerRadius(options.highlightCornerRadiusPx);
        dropTarget.setOnDragListener(new View.OnDragListener() {
            private Drawable foreground;

            @Override
            public boolean onDrag(View v, DragEvent event) {
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        return matches(event.getClipDescription(), mimeTypes);
                    case DragEvent.ACTION_DRAG_ENTERED:
                        foreground = v.getForeground();
                        v.setForeground(highlight);
                        return true;
                    case DragEvent.ACTION_DRAG_EXITED:
                    case DragEvent.ACTION_DRAG_ENDED:
                        v.setForeground(foreground);
                        return true;
                    case DragEvent.ACTION_DROP:
                        // On a drop this stub builds the payload from the clip data and calls the
                        // listener, but it does not ask the activity for drag-and-drop
                        // permissions. The library's DropHelper requests those permissions itself,
                        // so content URIs from other apps can be read.
                        v.setForeground(foreground);
                        if (event.getClipData() == null) return false;
                        ContentInfoCompat payload = new ContentInfoCompat.Builder(event.getClipData(),
                                ContentInfoCompat.SOURCE_DRAG_AND_DROP).build();
                        onReceiveContentListener.onReceiveContent(v, payload);
                        return true;
                    default:
                        return true;
                }
            }
        });
    }

    private static boolean matches(ClipDescription description, String[] mimeTypes) {
        if (description == null) return false;
        for (String type : mimeTypes) {
            if (description.hasMimeType(type)) return true;
        }
        return false;
    }

    public static final class Options {
        final int highlightColor;
        final int highlightCornerRadiusPx;

        Options(int highlightColor, int highlightCornerRadiusPx) {
            this.highlightColor = highlightColor;
            this.highlightCornerRadiusPx = highlightCornerRadiusPx;
        }

        public static final class Builder {
            private int highlightColor = Color.GRAY;
            private int highlightCornerRadiusPx = 0;

            public Builder setHighlightColor(int color) {
                highlightColor = color;
                return this;
            }

            public Builder setHighlightCornerRadiusPx(int radius) {
                highlightCornerRadiusPx = radius;
                return this;
            }

            public Options build() {
                return new Options(highlightColor, highlightCornerRadiusPx);
            }
        }
    }
}
