/*
 * Holds one score record parsed from JSON and shown as a list row. The constructor copies the id,
 * score, type and time fields. It keeps ext and relationJson as JSON text, using an empty string
 * when either is not an object, and parses the opposite person and an optional Rmsg. getTypeStr
 * maps the type code to a display label. The list-item methods return fixed values and their
 * setters do nothing, so every record renders with row type 0 and no divider lines.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ListItem;
import com.calnonia.core.model.NullSafeJsonObject;
import com.calnonia.core.model.SearchLineItem;

import java.io.Serializable;

import org.json.JSONObject;

public class RmsgScore extends BaseBean implements ListItem, SearchLineItem, Serializable {
    private long aid;
    private int score;
    private int type;
    private long createTime;
    private int oppAid;
    private String ext;
    private String relationJson;

    private CloudContact oppPerson;
    private Rmsg rmsg;

    public RmsgScore(JSONObject json) {
        // id is an inherited field, and the wrapped object serves every read below.
        json = NullSafeJsonObject.wrap(json);
        this.id = json.optLong("id");
        this.aid = json.optLong("aid");
        this.score = json.optInt("score");
        this.type = json.optInt("type");
        this.createTime = json.optLong("createTime");
        this.oppAid = json.optInt("oppAid");
        // ext and relationJson become "" rather than null when they are absent or not objects, so
        // callers can test for emptiness without checking for null.
        this.ext = json.optJSONObject("ext") == null ? "" : json.optJSONObject("ext").toString();
        this.relationJson = json.optJSONObject("relationJson") != null ? json.optJSONObject("relationJson").toString() : "";
        // oppPerson stays null when the key is absent; rmsg additionally requires the value to be
        // an object.
        if (json.has("oppPerson")) {
            this.oppPerson = CloudContact.toCloudContact(json, "oppPerson");
        }

        if (json.has("rmsg")) {
            JSONObject object = json.optJSONObject("rmsg");
            if (object != null) {
                this.rmsg = new Rmsg(object);
            }
        }
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getType() {
        return type;
    }

    /**
     * Labels exist only for codes 1 to 5 and 8. Codes 6, 7 and any other value return an empty
     * string; for example, type 3 gives the label for posting a comment.
     */
    public String getTypeStr() {
        if (type == 1) {
            return "首次发布内容";
        } else if (type == 2) {
            return "发布内容";
        } else if (type == 3) {
            return "发布评论";
        } else if (type == 4) {
            return "点赞";
        } else if (type == 5) {
            return "成功邀请1位好友";
        } else if (type == 8) {
            return "评价";
        } else {
            return "";
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getOppAid() {
        return oppAid;
    }

    public void setOppAid(int oppAid) {
        this.oppAid = oppAid;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getRelationJson() {
        return relationJson;
    }

    public void setRelationJson(String relationJson) {
        this.relationJson = relationJson;
    }

    public CloudContact getOppPerson() {
        return oppPerson;
    }

    public void setOppPerson(CloudContact oppPerson) {
        this.oppPerson = oppPerson;
    }

    public Rmsg getRmsg() {
        return rmsg;
    }

    public void setRmsg(Rmsg rmsg) {
        this.rmsg = rmsg;
    }

    /**
     * Row type, position and search type are fixed at 0 and both divider flags at false; the
     * matching setters below do nothing, so these values cannot change.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getItemPosition() {
        return 0;
    }

    @Override
    public boolean hasThinBottomLine() {
        return false;
    }

    @Override
    public boolean hasThickBottomLine() {
        return false;
    }

    @Override
    public int getSearchType() {
        return 0;
    }

    @Override
    public void setHasBottomThinLine(boolean hasBottomThinLine) {

    }

    @Override
    public void setHasBottomThickLine(boolean hasBottomThickLine) {

    }

    @Override
    public void setItemPosition(int position) {

    }
}
