package expandable;

/**
 * 展开/收起动画的各个阶段
 */
public interface ExpandableListener {

    void onStart();

    void onAnimationEnd();

    void onPreOpen();

    void onPreClose();

    void onOpened();

    void onClosed();
}
