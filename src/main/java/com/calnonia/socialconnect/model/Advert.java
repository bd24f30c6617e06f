/*
 * Holds an advertisement's id, owning merchant id, name and image path, filled from a JSON object
 * or through the setters.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Advert implements Serializable {

    private static final long serialVersionUID = 0;
    /**
     * 广告id
     */
    private long id;

    /**
     * 广告所属商户id
     */
    private long enterpriseID;

    /**
     * 广告名称
     */
    private String name;

    /**
     * 广告图片地址
     */
    private String imgPath;

    public Advert() {
        super();
    }

    /**
     * Reads the name from the "adName" key rather than "name". Missing keys leave the opt
     * defaults, 0 for both ids. The object passed must not be null, since it is read directly.
     */
    public Advert(JSONObject json) {
        super();
        id = json.optLong("id");
        enterpriseID = json.optLong("enterpriseID");
        name = json.optString("adName");
        imgPath = json.optString("imgPath");
    }

    public long getEnterpriseID() {
        return enterpriseID;
    }

    public long getId() {
        return id;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getName() {
        return name;
    }

    public void setEnterpriseID(long enterpriseID) {
        this.enterpriseID = enterpriseID;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setName(String name) {
        this.name = name;
    }

}
