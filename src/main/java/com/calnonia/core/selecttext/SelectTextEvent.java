/*
 * Serializable event that holds one type string, set in the constructor and read through getType.
 */
package com.calnonia.core.selecttext;

import java.io.Serializable;

public class SelectTextEvent implements Serializable{
    public String getType() {
        return type;
    }

    private String type;

    public SelectTextEvent(String type) {
        this.type = type;
    }

}
