/*
 * Builds a social notice from JSON by copying its scalar fields and then decoding optional parts
 * of the extJson object into an IM message, home and post info, and a topic. Each optional part is
 * parsed in its own try block, so a failure in one part leaves that field null and the other parts
 * intact. The getters turn the numeric subType and noScoreReason codes into display text. The
 * answer-invite checks compare the topic's aid with an aid the caller passes in.
 */
package com.calnonia.socialconnect.model;

import android.text.TextUtils;

import com.calnonia.plugin.im.IM;

import org.json.JSONObject;

public class SocialNotice {
    private double score;
    private long createTime;
    private JSONObject extJson;
    private int subType;
    private long id;
    private long homeId;
    private IM im;
    private VirtualHomeInfo homeInfo;
    private String homeName;
    private VirtualHomePostInfo postInfo;
    private Topic topic;
    private int noScoreReason;
    private int type;
    private String imContent;

    public SocialNotice(JSONObject jsonObject) {
        score = jsonObject.optDouble("score");
        createTime = jsonObject.optLong("createTime");
        extJson = jsonObject.optJSONObject("extJson");
        subType = jsonObject.optInt("subType");
        type = jsonObject.optInt("type");
        id = jsonObject.optLong("id");
        homeId = jsonObject.optLong("homeId");
        noScoreReason = jsonObject.optInt("noScoreReason");
        // The input must carry an extJson object, because it is dereferenced here outside any try
        // block; the later reads are inside catch blocks.
        imContent = extJson.optString("imContent");

        try {
            if (extJson.has("chatRecord")) {
                JSONObject __ = extJson.optJSONObject("chatRecord");
                im = new IM(__);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (extJson.has("home")) {
                JSONObject __ = extJson.optJSONObject("home");
                homeInfo = new VirtualHomeInfo(__);
                homeName = homeInfo.getNameAddSuffix();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This block runs after the home block, so when both keys exist, the home info and name
        // from the feed replace those set from home.
        try {
            if (extJson.has("feed")) {
                JSONObject __ = extJson.optJSONObject("feed");
                postInfo = new VirtualHomePostInfo(__);
                homeInfo = postInfo.getHomeInfo();
                homeName = homeInfo.getNameAddSuffix();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (extJson.has("topic")) {
                JSONObject __ = extJson.optJSONObject("topic");
                topic = new Topic(__);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This must come after the chatRecord block: the commentContent text becomes a bare IM
        // only when no chat record produced one.
        try {
            if (im == null && extJson.has("commentContent")) {
                String msg = extJson.optString("commentContent");
                im = new IM();
                im.setMsg(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public IM getIm() {
        return im;
    }

    public long getCreateTime() {
        return createTime;
    }

    public VirtualHomePostInfo getPostInfo() {
        return postInfo;
    }

    public VirtualHomeInfo getHomeInfo() {
        return homeInfo;
    }

    /**
     * An empty or missing home name falls back to a fixed default label.
     */
    public String getHomeName() {
        if (TextUtils.isEmpty(homeName)) {
            return "圈子";
        }
        return homeName;
    }

    public long getId() {
        return id;
    }

    /**
     * Codes 1 and 2 give the same limit message, while 0 and any other code give an empty string.
     */
    public String getNoScoreReasonText() {
        if (noScoreReason == 0) {
            return "";
        } else if (noScoreReason == 1) {
            return "当日分值已达上限";
        } else if (noScoreReason == 2) {
            return "当日分值已达上限";
        }
        return "";
    }

    public double getScore() {
        return score;
    }

    public int getSubType() {
        return subType;
    }

    /**
     * A subType code not listed here gives an empty string. For 401 the topic must be set: if its
     * aid equals the caller's aid, the invite-success text is returned; otherwise the method
     * returns the same reply text as 301.
     */
    public String getActionText(long aid) {
        String actionText = "";
        switch (subType) {
            case 301:
                actionText = "回复了";
                break;
            case 101:
            case 201:
                actionText = "赞了";
                break;
            case 501:
                actionText = "与对方的私信沟通";
                break;
            case 601:
                actionText = "关注了对方";
                break;
            case 801:
                actionText = "取消关注";
                break;
            case 701:
                actionText = "加对方好友";
                break;
            case 901:
                actionText = "解除好友关系";
                break;
            case 9801:
                actionText = "与对方7天无互动";
                break;
            case 9901:
                actionText = "与对方35天无互动";
                break;
            case 401:
                if (topic.getAid() == aid) {
                    actionText = "成功邀请对方参与问答";
                } else {
                    actionText = "回复了";
                }
                break;
            case 1001:
                actionText = "取消对方发言点赞";
                break;
            case 1101:
                actionText = "取消对方帖子点赞";
                break;
        }
        return actionText;
    }

    public Topic getTopic() {
        return topic;
    }

    /**
     * The && short-circuits, so the topic is read only when subType is 401; for example, subType
     * 301 always returns true.
     */
    public boolean isNotAnsweringInvite(long aid) {
        return !(subType == 401 && topic.getAid() == aid);
    }
}
