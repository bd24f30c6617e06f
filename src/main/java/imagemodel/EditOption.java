/*
 * Immutable value holding one text entry and its color, built by ImageEditBaseActivity from the
 * dialog input and the checked color.
 */
package imagemodel;

/**
 * 图片编辑中加入的一段文字：内容和颜色。由编辑页交给编辑控件，画在图片中央。
 */
public class EditOption {

    private final String text;
    private final int color;

    public EditOption(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }
}
