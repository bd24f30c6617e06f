/*
 * Builds a room notification node from a push JSON whose "im" object carries the content, times,
 * sender, reviewer and room data, and copies them into NotificationNode fields at construction.
 * Type 210014 is handled differently: it never waits for a response, and it shows the "d" account
 * and profile instead of the "s" ones. The room accessors parse the stored JSON string again on
 * each call and return a new ChatGroup.
 */
package com.calnonia.socialconnect.room.notification;

import com.calnonia.plugin.im.ChatGroup;
import com.calnonia.util.JsonReflector;

import org.json.JSONObject;

public class NotificationAddFriendWithOtherGroupMemberNode extends NotificationNode {

    public NotificationAddFriendWithOtherGroupMemberNode(long notificationType, JSONObject msgJson) {
        // The superclass gets null for the JSON, so this constructor sets notificationType and
        // msgJsonStr itself.
        super(notificationType, null);
        this.notificationType = notificationType;
        this.msgJsonStr = msgJson.toString();
        JSONObject im = msgJson.optJSONObject("im");

        this.content = im.optString("content");
        this.date = im.optLong("createTime");
        expire = JsonReflector.extractValue(im, "expire", Long.class);
        canResponse = JsonReflector.extractValue(im, "canResponse", Integer.class);
        // Type 210014 forces canResponse to 0, so such nodes always end up in JUST_MSG. Any other
        // type with canResponse above 0 goes to WAIT.
        if (this.notificationType == 210014L) {
            canResponse = 0;
        }
        if (canResponse > 0) {
            this.state = NotificationConstants.State.WAIT;
        } else {
            this.state = NotificationConstants.State.JUST_MSG;
        }
        JSONObject extJson = im.optJSONObject("extJson");

        JSONObject toRoom = extJson.optJSONObject("toRoom");
        roomName = JsonReflector.extractValue(toRoom, "name", String.class);
        roomLogo = JsonReflector.extractValue(toRoom, "logo", String.class);
        // roomName and roomLogo come from "toRoom", while roomId comes from "sourceRoom".
        roomId = JsonReflector.extractValue(extJson.optJSONObject("sourceRoom"), "id", Long.class);

        //s发送者的profile
        JSONObject sProfile = JsonReflector.extractValue(im, "sProfileSimple", JSONObject.class);
        accountId = JsonReflector.extractValue(im, "sAid", Long.class);
        name = JsonReflector.extractValue(sProfile, "name", String.class);
        logo = JsonReflector.extractValue(sProfile, "logo", String.class);

        // For type 210014 the sender fields read just above are overwritten with the "d" account
        // ID, name and logo.
        if (notificationType == 210014L) {
            JSONObject dProfile = JsonReflector.extractValue(im, "dProfileSimple", JSONObject.class);
            accountId = JsonReflector.extractValue(im, "dAid", Long.class);
            name = JsonReflector.extractValue(dProfile, "name", String.class);
            logo = JsonReflector.extractValue(dProfile, "logo", String.class);
        }
        JSONObject rProfile = JsonReflector.extractValue(msgJson, "rProfileSimple", JSONObject.class);
        byWhoAccountId = JsonReflector.extractValue(im, "rAid", Long.class);
        byWhoName = JsonReflector.extractValue(rProfile, "name", String.class);
        byWhoLogo = JsonReflector.extractValue(rProfile, "logo", String.class);
        flag = JsonReflector.extractValue(extJson, "status", Integer.class);
        refuseReason = JsonReflector.extractValue(extJson, "des", String.class);
        // Runs only after every field is assigned, so anything it reads from this node sees the
        // final values.
        generateId();

    }

    @Override
    public ChatGroup getMyRoomObj() {

        JSONObject extJson = JsonReflector.parseField(msgJsonStr, "extJson", JSONObject.class);
        JSONObject toRoom = extJson.optJSONObject("toRoom");
        return new ChatGroup(toRoom);
    }

    @Override
    public ChatGroup getTargetRoomObj() {

        JSONObject extJson = JsonReflector.parseField(msgJsonStr, "extJson", JSONObject.class);
        JSONObject fromRoom = extJson.optJSONObject("fromRoom");
        return new ChatGroup(fromRoom);
    }
}
