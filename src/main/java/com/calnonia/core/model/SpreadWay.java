/*
 * Models one promotion way taken from a contact's spreadWayList. The static parser turns a
 * JSONArray into a list of these objects, whatever mix of objects and plain values it holds.
 */
package com.calnonia.core.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 推广方式（联系人资料里的 spreadWayList）
 */
public class SpreadWay implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;

    public SpreadWay(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * 解析 spreadWayList：元素是对象时取其 name，是字符串时直接作为名称；没有时返回空列表
     */
    public static List<SpreadWay> getSpreadWayList(JSONArray array) {
        List<SpreadWay> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        // Example: [{"name":"A"}, "B", null, 3] gives A, B and "3".
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            if (item instanceof JSONObject) {
                // An object without "name" gives "" rather than being skipped.
                list.add(new SpreadWay(((JSONObject) item).optString("name")));
            } else if (item != null && item != JSONObject.NULL) {
                list.add(new SpreadWay(item.toString()));
            }
        }
        return list;
    }
}
