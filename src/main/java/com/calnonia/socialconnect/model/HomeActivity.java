/*
 * Parses one home activity record from JSON into fields that are exposed only through getters.
 * Numeric keys are read with org.json opt readers, so a missing or mistyped key leaves 0. The ext
 * object supplies the join source code. The three person entries become CloudContact objects only
 * when their key exists; otherwise they stay null.
 */
package com.calnonia.socialconnect.model;

import android.text.TextUtils;

import com.calnonia.core.model.CloudContact;
import com.calnonia.util.JsonReflector;

import org.json.JSONObject;

public class HomeActivity {
    private long id;
    private long aid;
    private long homeId;
    private int type;
    private long createTime;
    private long atAid;
    private long oppAid;
    private int joinSource;
    private JSONObject ext;
    private CloudContact atPerson;
    private CloudContact oppPerson;
    private CloudContact curPerson;

    public HomeActivity(JSONObject activityJson) {
        this.id = activityJson.optLong("id");
        this.aid = activityJson.optLong("aid");
        this.homeId = activityJson.optLong("homeId");
        this.type = activityJson.optInt("type");
        this.createTime = activityJson.optLong("createTime");
        this.atAid = activityJson.optLong("atAid");
        this.oppAid = activityJson.optLong("oppAid");

        this.ext = activityJson.optJSONObject("ext");
        String joinSource = JsonReflector.extractValue(this.ext, "joinSource", String.class);
        // Only the text before the first colon is kept: "3:abc" splits to "3" and parses to 3. An
        // empty value leaves 0, and text that won't parse is caught, which also leaves 0.
        try {
            if (!TextUtils.isEmpty(joinSource)) {
                this.joinSource = Integer.parseInt(joinSource.split(":")[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each has() check keeps an absent person field null, so toCloudContact is not called for
        // it.
        if (activityJson.has("atPerson")) {
            atPerson = CloudContact.toCloudContact(activityJson.optJSONObject("atPerson"), "");
        }
        if (activityJson.has("oppPerson")) {
            oppPerson = CloudContact.toCloudContact(activityJson.optJSONObject("oppPerson"), "");
        }
        if (activityJson.has("curPerson")) {
            curPerson = CloudContact.toCloudContact(activityJson.optJSONObject("curPerson"), "");
        }
    }

    public long getAid() {
        return aid;
    }

    public CloudContact getAtPerson() {
        return atPerson;
    }

    public long getCreateTime() {
        return createTime;
    }

    public CloudContact getCurPerson() {
        return curPerson;
    }

    public JSONObject getExt() {
        return ext;
    }

    public long getHomeId() {
        return homeId;
    }

    public long getId() {
        return id;
    }

    public int getJoinSource() {
        return joinSource;
    }

    public CloudContact getOppPerson() {
        return oppPerson;
    }

    public int getType() {
        return type;
    }
}
