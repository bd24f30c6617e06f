/*
 * Holds one binding entry (a type, a nick name and a flag) and turns a response's bindList array
 * into a list of these entries.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.util.JsonReflector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBindInfo implements Serializable {
    private static final long serialVersionUID = 0L;

    private String bindType;
    private String nickName;
    private int bindFlag;

    /**
     * Copies each array element into a new instance through JsonReflector. A null argument gives
     * an empty list. Any exception is printed, and the entries built up to that point are returned
     * instead of the call failing.
     */
    public static List<GroupBindInfo> newInstanceWithStr(JSONObject jsonObject) {
        List<GroupBindInfo> groupList = new ArrayList<>();
        try {
            if (null != jsonObject) {
                // getJSONArray, unlike optJSONArray, throws when the key is absent or not an
                // array, and that lands in the catch below.
                JSONArray jsonArray = jsonObject.getJSONArray("bindList");
                JSONObject jObject = null;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jObject = jsonArray.optJSONObject(i);
                    GroupBindInfo category = new GroupBindInfo();
                    JsonReflector.populateFromJson(jObject, category);
                    groupList.add(category);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return groupList;
    }

    public int getBindFlag() {
        return bindFlag;
    }

    public String getBindType() {
        return bindType;
    }

    public String getNickName() {
        return nickName;
    }

    public void setBindFlag(int bindFlag) {
        this.bindFlag = bindFlag;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

}
