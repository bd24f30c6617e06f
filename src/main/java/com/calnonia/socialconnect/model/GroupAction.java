/*
 * Turns a group-activity list response into GroupAction objects, one per array slot, through the
 * static getActionListFromJson. Each item supplies id, aid, type, addtime and an optional owner
 * profile. The item's ext.actionjson object supplies the acting aid, action type, owner aid, room
 * list and actor profile. Profiles are built by CloudContact.toCloudContact from a parent object
 * and a key name, and rooms by RoomInfo.getRoomInfoList.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.CloudContact;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupAction implements Serializable {

    private static final long serialVersionUID = 0L;
    /**
     * Read from ext.actionjson, not from the item's top level the way aid is.
     */
    private long actionaid;
    private int actiontype;// 进入/退出 3 离开 1/2 加组 4 踢人 5
    private long addtime;
    private long aid;
    //私信数组里面 组名（公开、私密）
    private String content;//私信消息体里面 群聊 解散/创建
    private long id;
    /**
     * Also read from ext.actionjson, and it stays 0 when that object is absent.
     */
    private long owneraid;
    private int type;//4 进群（申请理由、拒绝、同意）  1/2 加组（被邀、邀请）  5 管理员离组（被踢 ）/ 解散 3创建或离开
    private CloudContact ownProfile;
    private CloudContact actionProfile;
    private List<RoomInfo> roomInfos;//要加入的群


    /**
     * object must hold a "data" object. If it doesn't, optJSONObject returns null and the chained
     * optJSONArray call throws a NullPointerException. When data has no "list" array, the method
     * returns an empty list.
     */
    public static List<GroupAction> getActionListFromJson(JSONObject object) {
        List<GroupAction> list = new ArrayList<>();
        JSONArray jsonArray = object.optJSONObject("data").optJSONArray("list");
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // An entry is created and added for every slot, even a slot that is not an object,
                // so the result is always as long as the array. For example, [ {...}, 5 ] gives
                // two entries, and the second keeps all its defaults of 0 and null.
                GroupAction groupAction = new GroupAction();
                JSONObject itemJson = jsonArray.optJSONObject(i);
                if (itemJson != null) {
                    groupAction.setId(itemJson.optLong("id"));
                    groupAction.setAid(itemJson.optLong("aid"));
                    groupAction.setType(itemJson.optInt("type"));
                    groupAction.setAddtime(itemJson.optLong("addtime"));
                    if (itemJson.optJSONObject("ownerprofile") != null) {
                        // toCloudContact is given the whole item plus the key, not the nested
                        // object. The check only skips the call when the key is absent or not an
                        // object, which leaves ownProfile null.
                        groupAction.setOwnProfile(CloudContact.toCloudContact(itemJson, "ownerprofile"));
                    }
                }
                // This sits outside the null check above. A non-object array slot makes itemJson
                // null, and extJson is then left null.
                JSONObject extJson = itemJson != null ? itemJson.optJSONObject("ext") : null;
                if (extJson != null) {
                    // Without ext.actionjson, actionaid, actiontype and owneraid stay 0, and
                    // roomInfos and actionProfile stay null.
                    JSONObject actionJsonobj = extJson.optJSONObject("actionjson");
                    if (actionJsonobj != null) {
                        groupAction.setActionaid(actionJsonobj.optLong("actionaid"));
                        groupAction.setActiontype(actionJsonobj.optInt("actiontype"));
                        groupAction.setOwneraid(actionJsonobj.optLong("owneraid"));
                        // roomInfos is set whenever actionjson exists, even if roomlist is absent.
                        // In that case getRoomInfoList receives null and its result is stored as
                        // returned.
                        groupAction.setRoomInfos(RoomInfo.getRoomInfoList(actionJsonobj.optJSONArray("roomlist")));
                        if (actionJsonobj.optJSONObject("actionaidprofile") != null) {
                            // Like the owner profile, this passes the parent object and the key,
                            // here actionjson and "actionaidprofile".
                            groupAction.setActionProfile(CloudContact.toCloudContact(actionJsonobj, "actionaidprofile"));
                        }
                    }
                }
                list.add(groupAction);
            }
        }
        return list;
    }

    public CloudContact getActionProfile() {
        return actionProfile;
    }

    public long getActionaid() {
        return actionaid;
    }

    public int getActiontype() {
        return actiontype;
    }

    public long getAddtime() {
        return addtime;
    }

    public long getAid() {
        return aid;
    }

    public String getContent() {
        return content;
    }

    public long getId() {
        return id;
    }

    public CloudContact getOwnProfile() {
        return ownProfile;
    }

    public long getOwneraid() {
        return owneraid;
    }

    public List<RoomInfo> getRoomInfos() {
        return roomInfos;
    }

    public int getType() {
        return type;
    }

    public void setActionProfile(CloudContact actionProfile) {
        this.actionProfile = actionProfile;
    }

    public void setActionaid(long actionaid) {
        this.actionaid = actionaid;
    }

    public void setActiontype(int actiontype) {
        this.actiontype = actiontype;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOwnProfile(CloudContact ownProfile) {
        this.ownProfile = ownProfile;
    }

    public void setOwneraid(long owneraid) {
        this.owneraid = owneraid;
    }

    public void setRoomInfos(List<RoomInfo> roomInfos) {
        this.roomInfos = roomInfos;
    }

    public void setType(int type) {
        this.type = type;
    }

}
