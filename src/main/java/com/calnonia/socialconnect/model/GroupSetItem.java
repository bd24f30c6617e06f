/*
 * Holds the display state of one settings-list row: its text, the right-side name or badge count,
 * optional bottom text, icon and image ids, check state, whether the divider and line are drawn,
 * and the click listener the row invokes. Values come from the constructors and setters and are
 * read back through the getters by whatever lists the row.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

/**
 * A row of a settings list (GroupSetAdapter). type: -3 divider (with optional title text), -1
 * cancel-account row, -2 own profile row, 0 plain, 1 switch (checked), 2 arrow, 3 right image shown
 * while checked. The right side shows newCount as a badge, else name.
 */
public class GroupSetItem implements Serializable {
    private static final long serialVersionUID = 0L;

    public interface ClickListener {
        void onClick();
    }

    /**
     * Declares nothing beyond ClickListener, so any ItemListener can be stored in listener and
     * called through onClick.
     */
    public interface ItemListener extends ClickListener {
    }

    private String text;
    private String name;
    private String bottomText;
    private int type;
    private int icon;
    private int rImage;
    private int newCount;
    private boolean checked;
    private boolean divide;
    /**
     * Both start true, so a new row draws its divider and line unless setShowLine turns the line
     * off; showDivide stays true for every row, since nothing in the class changes it.
     */
    private boolean showDivide = true;
    private boolean showLine = true;
    /**
     * Transient, so it is not written when the row is serialized and is null after
     * deserialization; the caller has to set it again.
     */
    public transient ClickListener listener;

    /**
     * A divider row.
     */
    public GroupSetItem(boolean isDivide) {
        // With false the row keeps type 0 and divide false, so it is treated as a plain row, not a
        // divider.
        this.divide = isDivide;
        if (isDivide) {
            this.type = -3;
        }
    }

    public GroupSetItem(String text, ClickListener listener) {
        this.text = text;
        this.listener = listener;
    }

    public ClickListener getListener() {
        return listener;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBottomText() {
        return bottomText;
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public int getrImage() {
        return rImage;
    }

    public void setrImage(int rImage) {
        this.rImage = rImage;
    }

    public int getNewCount() {
        return newCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDivide() {
        return divide;
    }

    public boolean isShowDivide() {
        return showDivide;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }
}
