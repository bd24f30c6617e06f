/*
 * Models a poll result from JSON: the totals, whether the caller voted, a count map per option,
 * the list of voters, and a nested VoteDetail that describes the poll. The JSON constructor fills
 * these in four steps, and each private helper creates a new collection before filling it. The
 * count map is built by splitting the result object's serialized text instead of iterating its
 * keys. VoteDetail likewise splits its option list out of one comma-separated string.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteOld implements Serializable {
    private ArrayList<VotedPerson> personList;
    private HashMap<String, Integer> result;
    private int allCount;
    private int hasVote;
    private VoteDetail voteDetail;

    public VoteOld() {
    }

    /**
     * The list is created before the null check, so a null array leaves it empty rather than null.
     * An entry whose get throws JSONException is skipped, and the rest are still read.
     */
    private void getPersonList(JSONArray array) {
        personList = new ArrayList<VotedPerson>();
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                VotedPerson person = new VotedPerson((JSONObject) array.get(i));
                personList.add(person);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works on the object's text: {"A":3,"B":5} loses its braces and splits at commas into "A":3
     * and "B":5. Each piece keeps the text between its quotes as the key and parses what follows
     * the colon, giving A=3 and B=5.
     */
    private void getVoteCount(JSONObject body) {
        result = new HashMap<String, Integer>();
        if (body == null) {
            return;
        }
        String pair = body.toString();
        if (StringUtil.isNotBlank(pair)) {
            // Expects a flat object whose keys contain no comma or colon and whose values are
            // plain integers; otherwise the split pieces are misaligned or parseInt throws. For {}
            // the inner text is empty, and split gives one empty piece, which goes to the
            // isNotBlank check.
            String[] keyValues = pair.substring(1, pair.length() - 1).split(",");
            for (String keyValue : keyValues) {
                if (StringUtil.isNotBlank(keyValue)) {
                    int splitIndex = keyValue.indexOf(":");
                    result.put(keyValue.substring(1, splitIndex - 1).toString().trim(), Integer.parseInt(keyValue.substring(splitIndex + 1, keyValue.length())));
                }
            }
        }
    }

    public int getAllCount() {
        return allCount;
    }

    public int getHasVote() {
        return hasVote;
    }

    public HashMap<String, Integer> getResult() {
        return result;
    }

    public VoteDetail getVoteDetail() {
        return voteDetail;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setHasVote(int hasVote) {
        this.hasVote = hasVote;
    }

    public void setPersonList(ArrayList<VotedPerson> personList) {
        this.personList = personList;
    }

    public void setResult(HashMap<String, Integer> result) {
        this.result = result;
    }

    public void setVoteDetail(VoteDetail voteDetail) {
        this.voteDetail = voteDetail;
    }

    /**
     * Dereferences personList and voteDetail, so both must be set, as the JSON constructor does. A
     * VoteOld made with the no-argument constructor has neither until the setters run.
     */
    @Override
    public String toString() {
        return "allCount = " + allCount + " ,hasVote = " + hasVote + " ,personList.size() = " + personList.size()
                + "vote detail :vote anonymous = " + voteDetail.getAnonymous() + "vote creatorId = "
                + voteDetail.getCreatorId() + "vote endTime = " + voteDetail.getEndTime() + "vote options = "
                + voteDetail.getOptions() + "vote id = " + voteDetail.getId() + "vote roomId = "
                + voteDetail.getRoomId() + "vote title = " + voteDetail.getTitle() + "vote type = "
                + voteDetail.getType() + "vote valide = " + voteDetail.getValide();
    }

    /**
     * This is a non-static inner class, so each instance is tied to an enclosing VoteOld.
     */
    public class VoteDetail implements Serializable {
        private int anonymous;
        private long creatorId;
        private long startTime;
        private long endTime;
        private long id;
        private int maxChoose;
        private ArrayList<String> options;
        private long roomId;
        private String title;
        private int type;
        private int valide;

        /**
         * The JSON keys start, end and valid land in startTime, endTime and valide. detailJson
         * must not be null, because it is read directly.
         */
        public VoteDetail(JSONObject detailJson) {
            this.anonymous = detailJson.optInt("anonymous");
            this.creatorId = detailJson.optLong("creatorId");
            this.startTime = detailJson.optLong("start");
            this.endTime = detailJson.optLong("end");
            this.id = detailJson.optLong("id");
            this.maxChoose = detailJson.optInt("maxChoose");
            formOptions(detailJson.optString("options"));
            this.roomId = detailJson.optLong("roomId");
            this.title = detailJson.optString("title");
            this.type = detailJson.optInt("type");
            this.valide = detailJson.optInt("valid");
        }

        /**
         * Splits on commas without trimming, so "A,B,C" becomes A, B and C, and " A" keeps its
         * leading space. When the isNotBlank check fails, the list stays empty.
         */
        private void formOptions(String optionStr) {
            options = new ArrayList<String>();
            if (StringUtil.isNotBlank(optionStr)) {
                String[] vList = optionStr.split(",");
                for (String option : vList) {
                    options.add(option);
                }
            }
        }

        public int getAnonymous() {
            return anonymous;
        }

        public long getCreatorId() {
            return creatorId;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getId() {
            return id;
        }

        public int getMaxChoose() {
            return maxChoose;
        }

        public ArrayList<String> getOptions() {
            return options;
        }

        public long getRoomId() {
            return roomId;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public int getValide() {
            return valide;
        }

        public void setAnonymous(int anonymous) {
            this.anonymous = anonymous;
        }

        public void setCreatorId(long creatorId) {
            this.creatorId = creatorId;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setMaxChoose(int maxChoose) {
            this.maxChoose = maxChoose;
        }

        public void setOptions(ArrayList options) {
            this.options = options;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setValide(int valide) {
            this.valide = valide;
        }

        /**
         * Unlike the outer toString, this leaves out options, startTime and maxChoose.
         */
        @Override
        public String toString() {
            // Reads this instance's fields.
            return "vote detail :"
                    + "vote anonymous = " + getAnonymous()
                    + "vote creatorId = " + getCreatorId()
                    + "vote endTime = " + getEndTime()
                    + "vote id = " + getId()
                    + "vote roomId = " + getRoomId()
                    + "vote title = " + getTitle()
                    + "vote type = " + getType()
                    + "vote valide = " + getValide();
        }
    }

    /**
     * The body must contain a vote object, because optJSONObject gives null otherwise and
     * VoteDetail reads from it directly. A missing result or personList only leaves an empty map
     * or list.
     */
    public VoteOld(JSONObject body) {
        this.allCount = body.optInt("allCount");//总投票数
        this.hasVote = body.optInt("hasVote");
        getVoteCount(body.optJSONObject("result"));
        getPersonList(body.optJSONArray("personList"));
        voteDetail = new VoteDetail(body.optJSONObject("vote"));
    }

    public ArrayList<VotedPerson> getPersonList() {
        return personList;
    }
}
