package listener;

/**
 * 字母索引条（SideBar）的回调
 */
public interface OnLetterChangedListener {

    /**
     * 手指滑到的字母改变
     *
     * @param letter 当前字母
     * @param index  字母在索引条中的位置
     * @param y      手指在索引条上的纵坐标
     */
    void onLetterChanged(String letter, int index, float y);

    /**
     * 按下/抬起索引条，用来显示或隐藏当前字母的提示
     */
    void onLetterTouchChanged(String letter, boolean touching);
}
