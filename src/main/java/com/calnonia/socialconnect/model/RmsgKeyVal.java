/*
 * Immutable pair of a relation-degree key and the number of people at that degree, set in the
 * constructor and only read afterwards.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

/**
 * 动态社交值里的一项：关系度数（键）和人数（值）
 */
public class RmsgKeyVal implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String key;
    private final int val;

    public RmsgKeyVal(String key, int val) {
        this.key = key;
        this.val = val;
    }

    public String getKey() {
        return key;
    }

    public int getVal() {
        return val;
    }
}
