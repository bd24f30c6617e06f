/*
 * Describes one row item: a title, content, icon, id, logo, optional Intent, and display flags
 * such as checked, enabled and divider visibility. Each constructor fills a different subset of
 * fields. The rest keep their Java defaults, except isShowDivide, which starts true.
 */
package com.calnonia.socialconnect.model;

import android.content.Intent;

import java.io.Serializable;

public class GroupPersonItem implements Serializable {
    /**
     * The type field starts at 0, which matches none of these constants, until setType is called.
     */
    public static final int TYPE_CUSTOM = -1;
    public static final int TYPE_CUSTOM_PERSON = -2;
    public static final int TYPE_NORMAL = 1;

    private static final long serialVersionUID = 0L;
    /**
     * Only the title-content-listener constructor assigns this, pointing it at the same instance;
     * otherwise it stays null.
     */
    private GroupPersonItem self;
    private String title;
    private String content;
    private int type;
    private long id;
    private String flag;
    private boolean isChecked;
    private String editText;
    private int icon;
    private Intent intent;
    /**
     * Public field written by the constructors that take an ItemListener.
     */
    public ItemListener listener;
    private String logo;
    /**
     * Defaults to false, so isEnabled reports false unless setEnabled(true) is called.
     */
    private boolean enabled;
    private boolean isDivide;
    /**
     * The only field with a non-default starting value; every constructor leaves it true.
     */
    private boolean isShowDivide = true;
    private boolean isShowTrangle;

    /**
     * Declares no methods, so implementations take on no callback contract from this interface.
     */
    public interface ItemListener {

    }

    public GroupPersonItem() {
        super();
    }

    public GroupPersonItem(String title, String content, int icon) {
        super();
        this.icon = icon;
        this.content = content;
        this.title = title;
    }

    public GroupPersonItem(String title, String content) {
        super();
        this.title = title;
        this.content = content;
    }

    /**
     * Leaves content null, unlike the other title constructors.
     */
    public GroupPersonItem(String title, ItemListener listener) {
        super();
        this.title = title;
        this.listener = listener;
    }

    public GroupPersonItem(String title, String content, ItemListener listener) {
        super();
        this.title = title;
        this.content = content;
        this.listener = listener;
        self = this;
    }

    /**
     * Sets only isDivide; title, content and every other field keep their defaults.
     */
    public GroupPersonItem(boolean isDivide) {
        this.isDivide = isDivide;
    }

    public String getContent() {
        return content;
    }

    public String getEditText() {
        return editText;
    }

    public String getFlag() {
        return flag;
    }

    public int getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public Intent getIntent() {
        return intent;
    }

    public ItemListener getListener() {
        return null;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isDivide() {
        return isDivide;
    }

    /**
     * 获取是否可点击状态
     *
     * @return 可点击
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isShowDivide() {
        return isShowDivide;
    }

    public boolean isShowTrangle() {
        return isShowTrangle;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEditText(String editText) {
        this.editText = editText;
    }

    /**
     * 设置点击状态
     *
     * @param enabled true-可点击;false-不可点击;
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setIsDivide(boolean isDivide) {
        this.isDivide = isDivide;
    }

    public void setIsShowTrangle(boolean isShowTrangle) {
        this.isShowTrangle = isShowTrangle;
    }

    public void setListener(ItemListener listener) {
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setShowDivide(boolean isShowDivide) {
        this.isShowDivide = isShowDivide;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
