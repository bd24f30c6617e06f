/*
 * Holds one poll's title, the caller's chosen item, the end time, and index-aligned lists of
 * option texts and vote counts. The JSON constructor fills these from the body, its ext object and
 * voteStat. The time methods compare voteEndTime with the current clock on every call.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.util.DateUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class Vote implements Serializable {
    private static final long serialVersionUID = 0L;
    private ArrayList<String> voteContentList = new ArrayList<String>();
    private ArrayList<Integer> voteCountList = new ArrayList<Integer>();
    private String showTitle;
    private int curVoteItem;
    private long voteEndTime;
    private int voteItemNum;

    public Vote() {
    }

    public int getCurVoteItem() {
        return curVoteItem;
    }

    /**
     * A negative end time means no deadline and gives an empty string, and so does a deadline at
     * or before now. For example, with 90000 left, the method passes 90000 to
     * DateUtil.formatCountdown after the fixed prefix. A missing end time reads as 0, which is
     * already past.
     */
    public String getEndTimeString() {
        if (voteEndTime < 0) {
            return "";
        }
        long s = voteEndTime - System.currentTimeMillis();
        if (s <= 0) {
            return "";
        }
        return "·距离结束还有" + DateUtil.formatCountdown(s);
    }

    public String getShowTitle() {
        return showTitle;
    }

    public ArrayList<String> getVoteContentList() {
        return voteContentList;
    }

    public ArrayList<Integer> getVoteCountList() {
        return voteCountList;
    }

    public long getVoteEndTime() {
        return voteEndTime;
    }

    public int getVoteItemNum() {
        return voteItemNum;
    }

    /**
     * Adds up the counts of all options, so an empty list gives 0.
     */
    public int getVotedPersonCount() {
        int count = 0;
        for (int i = 0; i < voteCountList.size(); i++) {
            count += voteCountList.get(i);
        }
        return count;
    }

    /**
     * Uses the same tests as getEndTimeString: a negative end time never ends, and a deadline at
     * or before now is over, so an unset 0 counts as over.
     */
    public boolean isOver() {
        if (voteEndTime < 0) {
            return false;
        }
        long s = voteEndTime - System.currentTimeMillis();
        if (s <= 0) {
            return true;
        }
        return false;
    }

    public void setCurVoteItem(int curVoteItem) {
        this.curVoteItem = curVoteItem;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }

    public void setVoteContentList(ArrayList<String> voteContentList) {
        this.voteContentList = voteContentList;
    }

    public void setVoteCountList(ArrayList<Integer> voteCountList) {
        this.voteCountList = voteCountList;
    }

    public void setVoteEndTime(long voteEndTime) {
        this.voteEndTime = voteEndTime;
    }

    public void setVoteItemNum(int voteItemNum) {
        this.voteItemNum = voteItemNum;
    }

    public Vote(JSONObject body) {
        this.showTitle = body.optString("showTitle");
        this.curVoteItem = body.optInt("curVoteItem");
        JSONObject ext = body.optJSONObject("ext");
        JSONObject voteItems = null;
        if (ext != null) {
            if (ext.has("voteItems")) {
                voteItems = ext.optJSONObject("voteItems");
            }
            this.voteEndTime = ext.optLong("voteEndTime");
            this.voteItemNum = ext.optInt("voteItemNum");
        }
        if (body.has("voteStat")) {
            JSONObject voteStats = body.optJSONObject("voteStat");
            int voteItem = 1;
            try {
                // Options are keyed "1", "2" and so on, and the loop stops at the first key
                // missing from either object, which keeps both lists aligned. With items 1 to 3
                // but stats for 1 and 2 only, two entries are added; with no ext, none are.
                while (voteItems != null && voteItems.has("" + voteItem) && (voteStats.has("" + voteItem))) {
                    voteContentList.add(voteItems.optString("" + voteItem));
                    voteCountList.add(voteStats.optInt("" + voteItem));
                    voteItem++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
