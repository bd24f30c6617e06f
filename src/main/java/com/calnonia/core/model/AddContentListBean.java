/*
 * Turns a JSON array of {aid, content} objects into a list of beans, one bean per array index.
 */
package com.calnonia.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddContentListBean implements Serializable {
    private long aid;
    private String content;

    /**
     * A null object leaves aid at 0 and content null; with a non-null object, a missing content
     * key gives "" and a missing aid gives 0.
     */
    public AddContentListBean(JSONObject jsonObject) {
        if (jsonObject != null){
            this. aid = jsonObject.optLong("aid");
            this. content = jsonObject.optString("content");
        }
    }

    /**
     * A null array yields an empty list, never null. Entries that are not JSON objects still add a
     * bean holding the default values.
     */
    public static List<AddContentListBean> getAddContentListBean(JSONArray jsonArray){
        List<AddContentListBean> addContentListBeans = new ArrayList<>();
        if (jsonArray != null) {
            for (int idx = 0; idx < jsonArray.length(); ++idx) {
                JSONObject object = jsonArray.optJSONObject(idx);
                addContentListBeans.add(new AddContentListBean(object));
            }
        }
        return addContentListBeans;
    }


    public long getAid() {
        return aid;
    }

    public String getContent() {
        return content;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
