/*
 * Holds nine private profile fields in a Serializable type that declares no constructor or
 * methods, so only deserialization or reflection sets them.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

public class GroupProfile implements Serializable {

    private static final long serialVersionUID = 0L;
    private String areacode;
    private String content;
    private long fkid; //本地项目的群id
    private String intersect;
    private long lng;
    private long modifytime;
    private int seetype;
    private int type;
    private String whiteaids;
}
