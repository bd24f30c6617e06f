/*
 * Builds a group's appraisal snapshot from a server response: the member profiles, the group's own
 * profile and its reputation entries, two tallies of impressions mapped to vote counts, and the
 * value of canVoteFlag. All parsing happens in the constructor, which reads everything under the
 * data object. The tallies are recovered by splitting each vote object's text rather than by
 * walking its keys. The other methods flatten the two tallies into display strings, either as one
 * list or as comma-split arrays that mark good votes with + and bad votes with -.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.Reputation;
import com.calnonia.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子评价关系缓存
 *
 */
public class GroupAppraise implements Serializable {
    private static final long serialVersionUID = 0L;
    private List<SimpleProfile> profileList;//圈子成员
    private SimpleProfile simpleProfile;//群圈
    private List<Reputation> reputationList;//群圈行業
    /**
     * Impression text mapped to the number of votes it got; filled by getAppraiseData and read by
     * every getVoteList variant, together with badVote.
     */
    private HashMap<String, Integer> goodVote;//点赞得到的印象
    private HashMap<String, Integer> badVote;//点差得到的印象
    private int canVoteFlag;

    /**
     * Reads everything from the data object. A persons entry without a profileSimple object is
     * skipped, so profileList can be shorter than the persons array.
     */
    public GroupAppraise(JSONObject jsonObject) {
        JSONObject data = jsonObject.optJSONObject("data");
        JSONArray jsonArray1 = data.optJSONArray("persons");
        profileList = new ArrayList<>();
        if (jsonArray1 != null) {
            JSONObject jObject = null;
            for (int i = 0; i < jsonArray1.length(); i++) {
                jObject = jsonArray1.optJSONObject(i);
                JSONObject profileSimple = jObject.optJSONObject("profileSimple");
                if (profileSimple != null) {
                    profileList.add(SimpleProfile.newInstanceWithStr(profileSimple));
                }
            }
        }
        JSONObject profileSimple = data.optJSONObject("profileSimple");
        simpleProfile = SimpleProfile.newInstanceWithStr(profileSimple);
        // The reputation entries come from the group's own profileSimple, not from any member.
        reputationList = Reputation.getReputationList(profileSimple.optJSONArray("reputation"));
        JSONObject goodVoteJson = data.optJSONObject("goodVote");
        JSONObject badVoteJson = data.optJSONObject("badVote");
        goodVote = getAppraiseData(goodVoteJson, true);
        badVote = getAppraiseData(badVoteJson, false);
        canVoteFlag = data.optInt("canVoteFlag");
    }

    /**
     * Turns a flat JSON object of name to integer into a map by splitting its text. Example:
     * {"kind":3,"calm":1} becomes "kind":3,"calm":1 once the braces are cut off, then splits on
     * commas into two items. Each item splits on the colon, the key loses its quotes and the value
     * is parsed, giving kind=3 and calm=1. An empty object leaves one blank item, which is
     * skipped, so the map is empty. Only items that split into exactly two parts are kept, and
     * Integer.parseInt throws on a non-integer value.
     */
    private HashMap<String, Integer> getAppraiseData(JSONObject allData, boolean isGoodVote) {
        HashMap<String, Integer> voteMap = new HashMap<>();
        String strAll = allData.toString();
        if (StringUtil.isNotBlank(strAll)) {
            strAll = strAll.substring(1, strAll.length() - 1);
            String[] strArray = strAll.split(",");
            for (String temp : strArray) {
                if (StringUtil.isNotBlank(temp)) {
                    String[] itemsStrArray = temp.split(":");
                    if (itemsStrArray.length == 2) {
                        String keyStr = itemsStrArray[0].substring(1, itemsStrArray[0].length() - 1);
                        voteMap.put(keyStr, Integer.parseInt(itemsStrArray[1]));
                    }

                }
            }
        }
        return voteMap;
    }

    public HashMap<String, Integer> getBadVote() {
        return badVote;
    }

    public int getCanVoteFlag() {
        return canVoteFlag;
    }

    public HashMap<String, Integer> getGoodVote() {
        return goodVote;
    }

    public List<SimpleProfile> getProfileList() {
        return profileList;
    }

    public List<Reputation> getReputationList() {
        return reputationList;
    }

    public SimpleProfile getSimpleProfile() {
        return simpleProfile;
    }

    /**
     * Each entry becomes "name count", good votes first and then bad ones. Within each group the
     * order is the HashMap's, which is unspecified, and the text does not show which group an
     * entry came from.
     */
    public List<String> getVoteList() {
        List<String> list = new ArrayList<>();
        if (goodVote != null) {
            for (Map.Entry<String, Integer> entry : goodVote.entrySet()) {
                String str = entry.getKey() + " " + entry.getValue();
                list.add(str);
            }
        }
        if (badVote != null) {
            for (Map.Entry<String, Integer> entry : badVote.entrySet()) {
                String str = entry.getKey() + " " + entry.getValue();
                list.add(str);
            }
        }
        return list;
    }

    /**
     * Joins entries as "name count" with commas and drops the final comma, so {kind=3, calm=1}
     * gives "kind 3,calm 1" in map order. A null or empty map gives the empty string.
     */
    public String getVoteList(HashMap<String, Integer> vote) {
        StringBuilder sb = new StringBuilder();
        if (vote != null) {
            for (Map.Entry<String, Integer> entry : vote.entrySet()) {
                String str = entry.getKey() + " " + entry.getValue();
                sb.append(str);
                sb.append(",");
            }
            String listStr = sb.toString();
            if (StringUtil.isNotBlank(listStr)) {
                return listStr.substring(0, listStr.length() - 1);
            }
        }
        return sb.toString();
    }

    /**
     * Writes each good vote as name+count and each bad vote as name-count, joins them with commas,
     * trims the last comma and splits again into an array. Returns null, not an empty array, when
     * both maps are null or empty.
     */
    public String[] getVoteList2() {
        StringBuilder sb = new StringBuilder();
        if (getGoodVote() != null) {
            for (Map.Entry<String, Integer> entry : getGoodVote().entrySet()) {
                String str = entry.getKey() + "+" + entry.getValue();
                sb.append(str);
                sb.append(",");
            }
        }
        if (getBadVote() != null) {
            for (Map.Entry<String, Integer> entry : getBadVote().entrySet()) {
                String str = entry.getKey() + "-" + entry.getValue();
                sb.append(str);
                sb.append(",");
            }
        }
        String listStr = sb.toString();
        if (StringUtil.isNotBlank(listStr)) {
            return listStr.substring(0, listStr.length() - 1).split(",");
        }
        return null;
    }
    /**
     * Same format as getVoteList2 but limited to good votes, so {kind=3} gives ["kind+3"]. Returns
     * null when there are none.
     */
    public String[] getVoteList2ForGoodVote() {
        StringBuilder sb = new StringBuilder();
        if (getGoodVote() != null) {
            for (Map.Entry<String, Integer> entry : getGoodVote().entrySet()) {
                String str = entry.getKey() + "+" + entry.getValue();
                sb.append(str);
                sb.append(",");
            }
        }
        String listStr = sb.toString();
        if (StringUtil.isNotBlank(listStr)) {
            return listStr.substring(0, listStr.length() - 1).split(",");
        }
        return null;
    }
    /**
     * Bad votes only, written as name-count, so {rude=2} gives ["rude-2"]. Returns null when the
     * map is null or empty.
     */
    public String[] getVoteList2ForBadVote() {
        StringBuilder sb = new StringBuilder();
        if (getBadVote() != null) {
            for (Map.Entry<String, Integer> entry : getBadVote().entrySet()) {
                String str = entry.getKey() + "-" + entry.getValue();
                sb.append(str);
                sb.append(",");
            }
        }
        String listStr = sb.toString();
        if (StringUtil.isNotBlank(listStr)) {
            return listStr.substring(0, listStr.length() - 1).split(",");
        }
        return null;
    }
    public void setBadVote(HashMap<String, Integer> badVote) {
        this.badVote = badVote;
    }

    public void setCanVoteFlag(int canVoteFlag) {
        this.canVoteFlag = canVoteFlag;
    }

    public void setGoodVote(HashMap<String, Integer> goodVote) {
        this.goodVote = goodVote;
    }

    public void setProfileList(List<SimpleProfile> profileList) {
        this.profileList = profileList;
    }

    public void setReputationList(List<Reputation> reputationList) {
        this.reputationList = reputationList;
    }

    public void setSimpleProfile(SimpleProfile simpleProfile) {
        this.simpleProfile = simpleProfile;
    }
}
