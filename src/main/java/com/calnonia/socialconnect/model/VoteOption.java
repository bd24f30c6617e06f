/*
 * One vote option being drafted: the position given at construction and the text typed for it,
 * which starts as an empty string instead of null.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

/**
 * 发起投票时的一个选项：序号（从 1 起）和填写的内容
 */
public class VoteOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private int index;
    private String content = "";

    public VoteOption() {
    }

    public VoteOption(int index) {
        this.index = index;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
