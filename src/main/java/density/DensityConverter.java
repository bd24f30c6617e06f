package density;

/**
 * 不带 Context 的 dp 换算：先用 setDensity 设置屏幕密度（DisplayMetrics.density）
 */
public final class DensityConverter {

    private static float density = 1f;

    private DensityConverter() {
    }

    public static void setDensity(float value) {
        density = value;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
