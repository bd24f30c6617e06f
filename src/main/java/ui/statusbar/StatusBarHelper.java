/*
 * Static helpers that restyle an Activity's status bar in three ways. One makes the bar
 * transparent with a black overlay of a chosen alpha and pushes a given view down by the bar's
 * height. Another sets an opaque bar color darkened by an alpha. The third sets dark status bar
 * icons through the platform flag and through vendor window flags found by reflection. The overlay
 * is one view found by translucentViewId, so repeated calls reuse and recolor it, and the offset
 * view carries a tag so its margin grows only once. Most public methods just forward to
 * setTranslucentForImageView, setStatusBarColor2 or setStatusBarLightMode.
 */
package ui.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class StatusBarHelper {

    private static final int fakeStatusBarViewId = ViewIds.statusbarutil_fake_status_bar_view;
    /**
     * addTranslucentView looks up the overlay by this id, which is what keeps repeated calls from
     * stacking extra views.
     */
    private static final int translucentViewId = ViewIds.statusbarutil_translucent_view;

    /**
     * 修改状态栏为全透明
     */
    private static void setTransparentStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        // setSystemUiVisibility replaces the whole flag set, so this drops a light-bar flag set
        // earlier, and setStatusBarLightMode in turn drops LAYOUT_STABLE; the last call wins.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 透明状态栏并加一层半透明遮罩；needOffsetView 只会被加一次状态栏高度的上边距（用tag -123标记）
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTransparentStatusBar(activity);
        addTranslucentView(activity, statusBarAlpha);

        if (needOffsetView != null) {
            Object isAddedMarginTopViewTag = needOffsetView.getTag(-123);
            // A missing tag means the view has not been shifted yet.
            Boolean isAddedMarginTopView = isAddedMarginTopViewTag != null && (boolean) isAddedMarginTopViewTag;
            if (!isAddedMarginTopView) {
                // The view's layout params must be MarginLayoutParams or this cast throws; a top
                // margin of 16 px with a 72 px status bar becomes 88 px.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + getStatusBarHeight(activity), layoutParams.rightMargin, layoutParams.bottomMargin);
                needOffsetView.setTag(-123, true);
            }
        }
    }

    private static void addTranslucentView(Activity activity, int statusBarAlpha) {
        ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        View fakeTranslucentView = contentView.findViewById(translucentViewId);
        if (fakeTranslucentView != null) {
            // An overlay hidden with GONE is shown again; an INVISIBLE one is left as it is.
            if (fakeTranslucentView.getVisibility() == View.GONE) {
                fakeTranslucentView.setVisibility(View.VISIBLE);
            }
            fakeTranslucentView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        } else {
            // Added as the content view's last child, at full width and the status bar's height.
            contentView.addView(createTranslucentView(activity, statusBarAlpha));
        }
    }

    private static View createTranslucentView(Activity activity, int statusBarAlpha) {
        View statusView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusView.setLayoutParams(params);
        statusView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
        statusView.setId(translucentViewId);
        return statusView;
    }

    private static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when no such resource exists, and getDimensionPixelSize then
        // throws Resources.NotFoundException.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * 按透明度加深颜色后设置为状态栏颜色
     */
    public static void setStatusBarColor2(Activity activity, int color, int alpha) {
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared, hence both calls come first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        activity.getWindow().setStatusBarColor(calculateStatusBarColor(color, alpha));
    }

    /**
     * 根据透明度计算加深后的不透明颜色，透明度为0时返回原色
     */
    private static int calculateStatusBarColor(int color, int statusBarAlpha) {
        if (statusBarAlpha == 0) {
            return color;
        }
        // Each channel is scaled by 1 - alpha/255 and rounded: alpha 112 gives about 0.561, so red
        // 200 becomes (int)(112.16 + 0.5) = 112. Alpha 255 gives black.
        float alpha = 1 - statusBarAlpha / 255f;
        int red = (color >> 16) & 0xff;
        int green = (color >> 8) & 0xff;
        int blue = color & 0xff;
        red = (int) (red * alpha + 0.5);
        green = (int) (green * alpha + 0.5);
        blue = (int) (blue * alpha + 0.5);
        // The result is always fully opaque and the input color's own alpha byte is dropped,
        // except when statusBarAlpha is 0 and color is returned as given.
        return 0xff << 24 | (red << 16) | (green << 8) | blue;
    }

    /**
     * 设置浅色状态栏
     *
     * @param activity
     */
    public static void setStatusBarLightMode(Activity activity) {
        // Both vendor calls swallow every exception, so on devices without those flags they do
        // nothing and only the platform flag below applies.
        setMiuiStatusBarDarkMode(activity, true);
        setMeizuStatusBarDarkIcon(activity, true);
        // This replaces earlier system UI flags, keeping LAYOUT_FULLSCREEN but not LAYOUT_STABLE.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * MIUI设置状态栏字体颜色，通过反射调用setExtraFlags改变状态栏字体颜色
     *
     * @param activity
     */
    private static void setMiuiStatusBarDarkMode(Activity activity, boolean darkmode) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            int darkModeFlag = 0;
            // Any failure here, such as this class being absent, is swallowed by the empty catch.
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // The flag value doubles as the mask, so darkmode true sets that bit and false clears
            // it.
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {

        }
    }

    /**
     * MEIZU 设置状态栏字体颜色
     *
     * @param activity   需要设置的窗口
     * @param dark       是否把状态栏字体及图标颜色设置为深色
     */
    private static void setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // darkFlag is static, hence getInt(null). The bit is set or cleared in the window's
            // attributes, and setAttributes applies the change.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {

        }
    }

    /**
     * 设置状态栏颜色（按透明度加深），同 setStatusBarColor2
     */
    public static void setStatusBarColor(Activity activity, int color, int alpha) {
        setStatusBarColor2(activity, color, alpha);
    }

    public static void setColor(Activity activity, int color, int alpha) {
        setStatusBarColor2(activity, color, alpha);
    }

    /**
     * 透明状态栏，needOffsetView 下移状态栏高度，同 setTranslucentForImageView
     */
    public static void setTranslucentForView(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucentForImageView(activity, statusBarAlpha, needOffsetView);
    }

    public static void setTranslucent(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucentForImageView(activity, statusBarAlpha, needOffsetView);
    }

    public static void applyTranslucent(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucentForImageView(activity, statusBarAlpha, needOffsetView);
    }

    /**
     * Despite its name it takes the same overlay path, so a nonzero statusBarAlpha still darkens
     * the bar.
     */
    public static void setTransparentForView(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucentForImageView(activity, statusBarAlpha, needOffsetView);
    }

    public static void setTopbarStatusBar(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucentForImageView(activity, statusBarAlpha, needOffsetView);
    }

    public static void setStatusBar(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucentForImageView(activity, statusBarAlpha, needOffsetView);
    }

    public static void setStatusBarPadding(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucentForImageView(activity, statusBarAlpha, needOffsetView);
    }

    /**
     * Its second argument is an overlay alpha, not a color.
     */
    public static void setColorForTopView(Activity activity, int statusBarAlpha, View needOffsetView) {
        setTranslucentForImageView(activity, statusBarAlpha, needOffsetView);
    }

    /**
     * 浅色状态栏（深色字体图标），同 setStatusBarLightMode
     */
    public static void setLightMode(Activity activity) {
        setStatusBarLightMode(activity);
    }

    public static void setLightStatusBar(Activity activity) {
        setStatusBarLightMode(activity);
    }

    public static void applyStatusBarMode(Activity activity) {
        setStatusBarLightMode(activity);
    }

    public static void applyStyle(Activity activity) {
        setStatusBarLightMode(activity);
    }

    /**
     * init only applies the light status bar mode; it sets no color and adds no overlay.
     */
    public static void init(Activity activity) {
        setStatusBarLightMode(activity);
    }
}
