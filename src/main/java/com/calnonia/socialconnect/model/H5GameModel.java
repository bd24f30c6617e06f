/*
 * Builds a post model from JSON by copying addtime, aid, areacode and content. The comma-separated
 * blackaids string is split into a list. A VoteOld is created from ext.vote only when an "ext"
 * object is present. qcomments and qpraises are never read from JSON and stay null until their
 * setters run. blackaids has no setter, so it is fixed by the constructor.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class H5GameModel implements Serializable {
    private long addTime;
    private long aid;
    private long areacode;

    //进行特殊处理 将string 转成一个数组
    private ArrayList<String> blackaids;
    private List<Long> qcomments;
    private List<Long> qpraises;
    private VoteOld vote;
    private String content;

    /**
     * The opt getters make missing numeric keys 0 and a missing content an empty string.
     */
    public H5GameModel(JSONObject json) {

        addTime = json.optLong("addtime");
        aid = json.optLong("aid");
        areacode = json.optLong("areacode");
        blackaids = turnStr2List(json.optString("blackaids"));
        content = json.optString("content");
        // The vote comes from the "ext" object; a post without one has no vote.
        JSONObject voteJson = json.optJSONObject("ext");

        if (voteJson != null) {
            // If "ext" exists but has no "vote" object, optJSONObject returns null and VoteOld is
            // constructed with null.
            vote = new VoteOld(voteJson.optJSONObject("vote"));
        }
    }

    /**
     * 黑名单是给逗号分隔的字符串，要转成数组
     */
    private ArrayList<String> turnStr2List(String str){
        // "12,34" gives ["12","34"], and a blank string gives an empty list, never null.
        // String.split drops trailing empty pieces, so "12,34," also gives two entries, while
        // ",12" keeps a leading empty string.
        ArrayList<String>  list = new ArrayList<>();

        if(StringUtil.isNotBlank(str)){
            String[] strList = str.split(",");

            if(strList != null && strList.length > 0){
                for(String s :strList){
                    list.add(s);
                }
            }

        }
        return list;
    }

    public long getAddTime() {
        return addTime;
    }

    public long getAid() {
        return aid;
    }

    public long getAreacode() {
        return areacode;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this model.
     */
    public ArrayList<String> getBlackaids() {
        return blackaids;
    }

    public String getContent() {
        return content;
    }

    public List<Long> getQcomments() {
        return qcomments;
    }

    public List<Long> getQpraises() {
        return qpraises;
    }

    public VoteOld getVote() {
        return vote;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setAreacode(long areacode) {
        this.areacode = areacode;
    }


    public void setContent(String content) {
        this.content = content;
    }


    public void setQcomments(List<Long> qcomments) {
        this.qcomments = qcomments;
    }

    public void setQpraises(List<Long> qpraises) {
        this.qpraises = qpraises;
    }

    public void setVote(VoteOld vote) {
        this.vote = vote;
    }
}
