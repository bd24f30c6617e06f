package app.res;

import com.calnonia.socialconnect.R;

/**
 * 自定义属性（styleable）资源ID，取自 R
 */
public final class StyleableAttrs {

    private StyleableAttrs() {
    }

    public static final int[] filterView = R.styleable.filterView;
    public static final int[] FunItemView = R.styleable.FunItemView;
    public static final int[] LabelView = R.styleable.LabelView;
    public static final int[] line_attr = R.styleable.line_attr;
    public static final int[] PersonView = R.styleable.PersonView;
    public static final int[] PraiseListView = R.styleable.PraiseListView;
    public static final int[] SimpleViewBehavior = R.styleable.SimpleViewBehavior;
    public static final int[] StackLogosView = R.styleable.StackLogosView;
    public static final int[] TriangleView = R.styleable.TriangleView;
    public static final int[] vote = R.styleable.vote;
}
