/*
 * Represents a first-level area with its second-level children, loaded either from a server JSON
 * object or from a database row. The children are kept both as parsed SecondLevelCityInfo objects
 * and as raw JSON text in children. toDB stores that text, and getArrayList re-parses it through
 * makeSecondAreaList whenever the parsed list is empty, which is how a row-built instance gets its
 * children. The JSON constructor also builds the chain of parent areas recursively from
 * allParents.
 */
package com.calnonia.socialconnect.model;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupCity implements Serializable {
    private static final long serialVersionUID = 0L;
    private String sortLetters; //显示数据拼音的首字母
    private ArrayList<SecondLevelCityInfo> arrayList;
    private String children;//存入数据库用
    private int id;
    private String code;
    private String name;
    private int subListSize;

    public ArrayList<GroupCity> getAllParentsList() {
        return allParentsList;
    }

    public void setAllParentsList(ArrayList<GroupCity> allParentsList) {
        this.allParentsList = allParentsList;
    }

    /**
     * Created empty by every constructor; it gets entries only when the JSON carried allParents.
     */
    private ArrayList<GroupCity> allParentsList;
    private GroupCity searchFirstCity;
    private SecondLevelCityInfo searchSecondCity;
    private boolean isSearchMode = false;
    public GroupCity() {
        allParentsList = new ArrayList<>();
    }

    /**
     * Parses children again each time the list is null or empty. If there is still nothing to
     * parse, a fresh empty list is returned without being stored, so items a caller adds to it do
     * not reach this object.
     */
    public ArrayList<SecondLevelCityInfo> getArrayList() {
        if (arrayList == null || arrayList.isEmpty()) {
            makeSecondAreaList();
        }
        return arrayList == null ? new ArrayList<SecondLevelCityInfo>() : arrayList;
    }

    public String getCode() {
        return code;
    }

    /**
     * The int id is widened to long here.
     */
    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public GroupCity getSearchFirstCity() {
        return searchFirstCity;
    }

    public SecondLevelCityInfo getSearchSecondCity() {
        return searchSecondCity;
    }

    public String getSortLetters() {
        return sortLetters == null ? "" : sortLetters;
    }

    public int getSubListSize() {
        return subListSize;
    }

    public boolean isSearchMode() {
        return isSearchMode;
    }

    /**
     * Replaces arrayList only when children has text. A parse error is printed and can leave the
     * list holding only the items read before the error.
     */
    public void makeSecondAreaList() {
        try {
            if (!TextUtils.isEmpty(children)) {
                JSONArray jsonArray1 = new JSONArray(children);
                arrayList = new ArrayList<>();
                JSONObject jObject = null;
                for (int i = 0; i < jsonArray1.length(); i++) {
                    jObject = jsonArray1.optJSONObject(i);
                    SecondLevelCityInfo areaList = new SecondLevelCityInfo(jObject);
                    arrayList.add(areaList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setArrayList(ArrayList<SecondLevelCityInfo> arrayList) {
        this.arrayList = arrayList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSearchFirstCity(GroupCity searchFirstCity) {
        this.searchFirstCity = searchFirstCity;
    }

    public void setSearchMode(boolean searchMode) {
        isSearchMode = searchMode;
    }

    public void setSearchSecondCity(SecondLevelCityInfo searchSecondCity) {
        this.searchSecondCity = searchSecondCity;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public void setSubListSize(int subListSize) {
        this.subListSize = subListSize;
    }

    /**
     * Writes name, code, subListSize and the raw children JSON. The children text goes under the
     * sortLetters key, and id is not written.
     */
    public ContentValues toDB() {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("code", code);
        values.put("subListSize", subListSize);
        values.put("sortLetters", children);
        return values;
    }

    /**
     * Reads "children" twice: as parsed objects and as raw text, so makeSecondAreaList can rebuild
     * the list later. A "children" key whose value is not an array is skipped.
     */
    public GroupCity(JSONObject jsonObject) {
        allParentsList = new ArrayList<>();
        name = jsonObject.optString("name");
        code = jsonObject.optString("code");
        subListSize = jsonObject.optInt("subListSize");
        JSONArray jsonArray1 = jsonObject.optJSONArray("children");
        if (jsonArray1 != null) {

            arrayList = new ArrayList<>();
            JSONObject jObject = null;
            for (int i = 0; i < jsonArray1.length(); i++) {
                jObject = jsonArray1.optJSONObject(i);
                SecondLevelCityInfo areaList = new SecondLevelCityInfo(jObject);
                arrayList.add(areaList);
            }
            children = jsonArray1.toString();
        }
        // Each parent is parsed with this same constructor, so a parent can carry its own children
        // and its own parents in turn.
        if (jsonObject.has("allParents")) {
            JSONArray jsonArray2 = jsonObject.optJSONArray("allParents");
            JSONObject jObject = null;
            for (int i = 0; i < jsonArray2.length(); i++) {
                jObject = jsonArray2.optJSONObject(i);
                GroupCity areaList = new GroupCity(jObject);
                allParentsList.add(areaList);
            }
        }
    }

    /**
     * Used for stored rows. arrayList starts null, so the first getArrayList call builds it from
     * the children text.
     */
    public GroupCity(int id, String name, String code, int subListSize, String children) {
        allParentsList = new ArrayList<>();
        this.id = id;
        this.name = name;
        this.code = code;
        this.subListSize = subListSize;
        this.children = children;
    }
}
