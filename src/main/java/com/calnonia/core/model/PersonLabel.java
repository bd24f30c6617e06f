/*
 * PersonLabel is a label with a name, a string type, a list of child label names and a selected
 * flag. clone(PersonLabel) copies another label into this one and gives it its own child list.
 * compareTo orders labels by the integer value of their type strings.
 */
package com.calnonia.core.model;

import com.calnonia.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class PersonLabel implements Serializable,Comparable<PersonLabel>, Cloneable {
    private static final long serialVersionUID = -6245673888494004185L;
    private String name;//标签中文的名字
    private String type;//标签的类型
    private ArrayList<String> sonLabelList = new ArrayList<String>();//其子标签
    private boolean isSelect = false;


    /*
    标签的深拷贝，注意增加变量后这里也要加上
     */
    public PersonLabel clone(PersonLabel personLabel) {
        // Copies into this instance and returns it, so the receiver is overwritten instead of a
        // new label being made.
        name = personLabel.name;
        type = personLabel.type;
        isSelect = personLabel.isSelect;
        // ArrayList.clone makes a new list holding the same String elements. Because strings are
        // immutable, later edits to either label's child list do not affect the other.
        sonLabelList = (ArrayList<String>) personLabel.sonLabelList.clone();
        return this;
    }


    public String getName() {
        return name;
    }

    public ArrayList<String> getSonLabelList() {
        return sonLabelList;
    }

    public String getType() {
        return type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSonLabelList(ArrayList<String> sonLabelList) {
        this.sonLabelList = sonLabelList;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 按标签类型的数值排序
     */
    @Override
    public int compareTo(PersonLabel other) {

        // Either type being blank counts as equal, giving 0. Otherwise both types must parse as
        // decimal ints, or Integer.valueOf throws NumberFormatException. For example, "3" against
        // "10" gives -7, so "3" sorts first, unlike in string order.
        if (StringUtil.isNotBlank(type) && StringUtil.isNotBlank(other.type)) {
            return Integer.valueOf(type) - Integer.valueOf(other.getType());
        } else {
            return 0;
        }
    }

}
