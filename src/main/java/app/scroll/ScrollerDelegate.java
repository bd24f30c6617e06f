package app.scroll;

/**
 * 滚动计算的抽象，缩放图片等控件通过它做惯性滑动。
 */
public abstract class ScrollerDelegate {

    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
                               int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();
}
