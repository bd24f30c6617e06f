/*
 * Holds one post placed on a map. Its constructor reads ids, coordinates, distance, the owner
 * profile and the first media item directly from a JSON object. The marker fields and dyList are
 * not read from JSON: they start as not-a-marker, repeat count 1 and null, and change only through
 * setters, with dyList holding other GroupMapAction instances. toString prints every field,
 * including the nested dyList.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.MediaResource;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMapAction implements Serializable {

    private static final long serialVersionUID = 0L;
    private long fkid;
    private long id;
    private long aid;
    private double lat;
    private double lng;
    private double distance;
    /**
     * Starts false, and markerRepeatNum starts at 1; the constructor leaves both unchanged.
     */
    private boolean isMarker = false;//是marker
    private int markerRepeatNum = 1;
    private ArrayList<GroupMapAction> dyList;
    private SimpleProfile profile;
    private MediaResource mediaResource;

    /**
     * optLong gives 0 for a missing id, and optDouble gives NaN for a missing lat, lng or
     * distance, so absent coordinates show up as NaN rather than 0.
     */
    public GroupMapAction(JSONObject o) {
        this.fkid = o.optLong("fkid");
        this.id = o.optLong("id");
        this.aid = o.optLong("aid");
        this.lat = o.optDouble("lat");
        this.lng = o.optDouble("lng");
        this.distance = o.optDouble("distance");
        JSONObject profileJson = o.optJSONObject("ownerprofile");
        if (profileJson != null) {
            this.profile = new SimpleProfile(profileJson);
        }
        // Only the first medialist entry is kept. An empty or absent array leaves mediaResource
        // null, just as a missing ownerprofile leaves profile null.
        JSONArray jsonArray = o.optJSONArray("medialist");
        if (jsonArray != null && jsonArray.length() > 0) {
            this.mediaResource = MediaResource.newInstanceWithStr(jsonArray.optJSONObject(0));
        }
    }


    public long getAid() {
        return aid;
    }

    public double getDistance() {
        return distance;
    }

    public ArrayList<GroupMapAction> getDyList() {
        return dyList;
    }

    public long getFkid() {
        return fkid;
    }

    public long getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getMarkerRepeatNum() {
        return markerRepeatNum;
    }

    public MediaResource getMediaResource() {
        return mediaResource;
    }

    public SimpleProfile getProfile() {
        return profile;
    }

    public boolean isMarker() {
        return isMarker;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDyList(ArrayList<GroupMapAction> dyList) {
        this.dyList = dyList;
    }

    public void setFkid(long fkid) {
        this.fkid = fkid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMarker(boolean marker) {
        isMarker = marker;
    }

    public void setMarkerRepeatNum(int markerRepeatNum) {
        this.markerRepeatNum = markerRepeatNum;
    }

    public void setMediaResource(MediaResource mediaResource) {
        this.mediaResource = mediaResource;
    }

    public void setProfile(SimpleProfile profile) {
        this.profile = profile;
    }

    @Override
    public String toString() {
        return "GroupMapAction{" +
                "fkid=" + fkid +
                ", id=" + id +
                ", aid=" + aid +
                ", lat=" + lat +
                ", lng=" + lng +
                ", distance=" + distance +
                ", isMarker=" + isMarker +
                ", markerRepeatNum=" + markerRepeatNum +
                ", dyList=" + dyList +
                ", profile=" + profile +
                ", mediaResource=" + mediaResource +
                '}';
    }

    /**
     * An int or long argument resolves to this overload rather than the double one, and the value
     * is widened to double when stored.
     */
    public void setLng(long lng) {
        this.lng = lng;
    }
}
