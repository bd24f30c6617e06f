package stroke;

/**
 * Lets a view's stroke colour be set.
 */
public interface StrokeStyle {

    /**
     * 设置描边颜色
     * @param color     颜色
     */
    void setStrokeColor(int color);
                    }
