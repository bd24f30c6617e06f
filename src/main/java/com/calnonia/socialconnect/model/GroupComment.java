/*
 * Parses a page of comments from a response's list array into GroupComment objects. For each
 * element, JsonReflector first fills the fields whose names match. The praise type and count are
 * then copied from the nested extJson object. Finally the source, target and reply profiles are
 * built from the sProfileSimple, tProfileSimple and rProfileSimple objects. The rest of the class
 * is plain accessors.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.util.JsonReflector;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupComment implements Serializable {
    private static final long serialVersionUID = 0L;
    private long id;//long	评论id
    private String content;//String	内容
    private long createTime;//long	评论添加时间
    private long lat;//long	评论时的地理位置纬度
    private long lng;//long	评论时的地理位置经度
    private long sAid;//long	来源动态id
    private long tAid;//long	目标动态id
    private long rAid;//long	回复拥有这条动态的用户aid
    private long appId;//long	来源appId
    private int appType;//int	来源appType
    private long extFileType;
    private String extFile;//String	图片或文件
    private String extFileName;//String	图片或文件名称
    private String bmiddle_pic;//String - 中画质图片 不包含baseUrl
    private String thumbnail_pic;//String> - 小画质图片 不包含baseUrl
    /**
     * Set from sProfileSimple only when that object is present and left null otherwise; tProfiles
     * follows the same rule.
     */
    private SimpleProfile sProfiles;
    private SimpleProfile tProfiles;//目标动态发布者
    private SimpleProfile rProfiles;
    /**
     * Read from the nested extJson after JsonReflector has run, so extJson values override earlier
     * ones. Without extJson, praisetype and num keep whatever was set before, which is 0 by
     * default.
     */
    private int praisetype;
    private int num;


    /**
     * A null argument or a missing list array gives an empty list. An exception on any element is
     * printed and ends the loop, so the returned list holds only the comments parsed before it. A
     * bad element is never skipped on its own.
     */
    public static ArrayList<GroupComment> newInstanceWithStr(JSONObject jsonObject) {
        ArrayList<GroupComment> profiles = new ArrayList<>();
        try {
            if (null != jsonObject) {
                JSONArray jsonArray1 = jsonObject.optJSONArray("list");
                if (jsonArray1 != null) {
                    JSONObject jObject = null;
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        GroupComment areaList = new GroupComment();
                        // A non-object element gives null here, and the optJSONObject call on it
                        // below then throws, which ends the loop.
                        jObject = jsonArray1.optJSONObject(i);
                        JsonReflector.populateFromJson(jObject, areaList);
                        JSONObject extJson = jObject.optJSONObject("extJson");
                        if(extJson!=null){
                            areaList.setPraisetype(extJson.optInt("praisetype"));
                            areaList.setNum(extJson.optInt("num"));
                        }
                        JSONObject rProfiles = jObject.optJSONObject("rProfileSimple");
                        JSONObject sProfiles = jObject.optJSONObject("sProfileSimple");
                        JSONObject tProfiles = jObject.optJSONObject("tProfileSimple");
                        // The reply profile is stored from whatever newInstanceWithStr returns,
                        // even when rProfileSimple is absent, unlike the two guarded profiles
                        // below.
                        areaList.setrProfiles(SimpleProfile.newInstanceWithStr(rProfiles));
                        if (sProfiles != null) {
                            areaList.setsProfiles(SimpleProfile.newInstanceWithStr(sProfiles));
                        }
                        if (tProfiles != null) {
                            areaList.settProfiles(SimpleProfile.newInstanceWithStr(tProfiles));
                        }
                        profiles.add(areaList);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return profiles;
    }


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLat() {
        return lat;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }

    public long getLng() {
        return lng;
    }

    public void setLng(long lng) {
        this.lng = lng;
    }

    public long getsAid() {
        return sAid;
    }

    public void setsAid(long sAid) {
        this.sAid = sAid;
    }

    public long gettAid() {
        return tAid;
    }

    public void settAid(long tAid) {
        this.tAid = tAid;
    }

    public long getrAid() {
        return rAid;
    }

    public void setrAid(long rAid) {
        this.rAid = rAid;
    }

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public long getExtFileType() {
        return extFileType;
    }

    public void setExtFileType(long extFileType) {
        this.extFileType = extFileType;
    }

    public String getExtFile() {
        return extFile;
    }

    public void setExtFile(String extFile) {
        this.extFile = extFile;
    }

    public String getExtFileName() {
        return extFileName;
    }

    public void setExtFileName(String extFileName) {
        this.extFileName = extFileName;
    }

    public String getBmiddle_pic() {
        return bmiddle_pic;
    }

    public void setBmiddle_pic(String bmiddle_pic) {
        this.bmiddle_pic = bmiddle_pic;
    }

    public String getThumbnail_pic() {
        return thumbnail_pic;
    }

    public void setThumbnail_pic(String thumbnail_pic) {
        this.thumbnail_pic = thumbnail_pic;
    }

    public SimpleProfile getsProfiles() {
        return sProfiles;
    }

    public void setsProfiles(SimpleProfile sProfiles) {
        this.sProfiles = sProfiles;
    }

    public SimpleProfile gettProfiles() {
        return tProfiles;
    }

    public void settProfiles(SimpleProfile tProfiles) {
        this.tProfiles = tProfiles;
    }

    public SimpleProfile getrProfiles() {
        return rProfiles;
    }

    public void setrProfiles(SimpleProfile rProfiles) {
        this.rProfiles = rProfiles;
    }

    public int getPraisetype() {
        return praisetype;
    }

    public void setPraisetype(int praisetype) {
        this.praisetype = praisetype;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
