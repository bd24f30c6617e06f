/*
 * Holds a group category's name and id, filled directly or from a JSON object, and maps the id to
 * a local drawable resource. The mapping looks up a field named "icon_find_classify_<id>" on
 * DrawableIds by reflection and falls back to R.drawable.icon_find_classify_1. The icon field is
 * separate and is changed only through setIcon.
 */
package com.calnonia.socialconnect.model;

import app.res.DrawableIds;

import com.calnonia.socialconnect.R;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupType implements Serializable {
    private String name;
    private int icon;
    private int id;
    public static final int GROUP_PRIVICE_TYPE =5;

    public GroupType() {}

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    /**
     * Reads the DrawableIds field named imageName as an int. A blank name, or any exception such
     * as a missing field, returns icon_find_classify_1.
     */
    public int getImage(String imageName) {
        if (imageName == null || imageName.trim().equals("")) {
            return R.drawable.icon_find_classify_1;
        } else {
            try {
                Field field = DrawableIds.class.getDeclaredField(imageName);
                return field.getInt(imageName);
            } catch (Exception e) {
                return R.drawable.icon_find_classify_1;
            }
        }
    }

    /**
     * With id 3 this resolves icon_find_classify_3, and an unknown id falls back to the default
     * drawable; the stored icon value is not consulted.
     */
    public int getLocalIcon() {
        return getImage("icon_find_classify_" + id);
    }

    public String getName() {
        return name;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GroupType(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public int getLocalIcon(long id) {
        return getImage("icon_find_classify_" + id);
    }

    /**
     * The opt getters turn a missing "name" into an empty string and a missing "id" into 0, rather
     * than throwing.
     */
    public GroupType(JSONObject json) throws JSONException {
        name = json.optString("name");
        id = json.optInt("id");
    }
}
