package animation;

import android.view.View;

import app.animation.ViewAnimatorProxy;

/**
 * Provide workaround functionality for {@link android.view.View#getTranslationX} and
 * {@link android.view.View#setTranslationX} if {@link android.view.View} does not provide
 * the methods itself to do so.
 *
 */
public abstract class TranslationHelper {

    /**
     * Every accessor picks the proxy when ViewAnimatorProxy.isLegacyDevice is set and otherwise calls
     * the View methods directly, so getters and setters always take the same path.
     */
    public static float getTranslationX(View view) {
        if (ViewAnimatorProxy.isLegacyDevice) {
            return ViewAnimatorProxy.of(view).getTranslationX();
        } else {
            return LegacyTranslation.getTranslationX(view);
        }
    }

    public static float getTranslationY(View view) {
        if (ViewAnimatorProxy.isLegacyDevice) {
            return ViewAnimatorProxy.of(view).getTranslationY();
        } else {
            return LegacyTranslation.getTranslationY(view);
        }
    }

    public static void setTranslationX(View view, float translationX) {
        if (ViewAnimatorProxy.isLegacyDevice) {
            ViewAnimatorProxy.of(view).setTranslationX(translationX);
        } else {
            LegacyTranslation.setTranslationX(view, translationX);
        }
    }

    public static void setTranslationY(View view, float translationY) {
        if (ViewAnimatorProxy.isLegacyDevice) {
            ViewAnimatorProxy.of(view).setTranslationY(translationY);
        } else {
            LegacyTranslation.setTranslationY(view, translationY);
        }
    }

    /**
     * Direct calls to the View's own translation methods, used when no proxy is needed.
     */
    private abstract static class LegacyTranslation {
        static float getTranslationX(View view) {
            return view.getTranslationX();
        }

        static float getTranslationY(View view) {
            return view.getTranslationY();
        }

        static void setTranslationX(View view, float translationX) {
            view.setTranslationX(translationX);
        }

        static void setTranslationY(View view, float translationY) {
            view.setTranslationY(translationY);
        }
    }
}
