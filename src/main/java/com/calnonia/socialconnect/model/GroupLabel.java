/*
 * Parses a label-list response into GroupLabel objects: each entry of the data.offical array is
 * copied by JsonReflector.populateFromJson into a new instance. The rest of the class is fields
 * with getters and setters.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.util.JsonReflector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupLabel implements Serializable {
    private static final long serialVersionUID = 0L;
    private long id;
    private String name;
    private int tag_type;
    private int room_type;
    private int gender_type; //性别
    private int source_type;
    private int count;
    private long _version_;


    /**
     * Any exception is printed and ends the loop, returning the labels built so far. This covers
     * malformed JSON, a missing offical array and a reflection failure. A missing data object
     * gives an empty list.
     */
    public static List<GroupLabel> newInstanceWithStr(String strNewList) {
        List<GroupLabel> list = new ArrayList<>();
        try {
            JSONObject js = new JSONObject(strNewList);
            JSONObject data = js.optJSONObject("data");
            if (data != null) {
                JSONArray array = data.optJSONArray("offical");
                // Each label is added only after it has been filled, so a failure on one element
                // leaves out that element and every later one.
                for (int i = 0; i < array.length(); i++) {
                    GroupLabel g = new GroupLabel();
                    JsonReflector.populateFromJson(array.optJSONObject(i), g);
                    list.add(g);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }
    public int getCount() {
        return count;
    }
    public int getGender_type() {
        return gender_type;
    }
    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public int getRoom_type() {
        return room_type;
    }
    public int getSource_type() {
        return source_type;
    }
    public int getTag_type() {
        return tag_type;
    }
    public long get_version_() {
        return _version_;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public void setGender_type(int gender_type) {
        this.gender_type = gender_type;
    }
    public void setId(long id) {
        this.id = id;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }
    public void setSource_type(int source_type) {
        this.source_type = source_type;
    }
    public void setTag_type(int tag_type) {
        this.tag_type = tag_type;
    }
    public void set_version_(long _version_) {
        this._version_ = _version_;
    }

}
