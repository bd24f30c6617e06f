/*
 * Builds a room notification node from a push JSON, reading content, time, expiry, response state,
 * sender profile and room details from its "im" object. Room name and logo always come from
 * "myRoom". The room ID comes from "myRoom" for types 210021 and 210022 and from "targetRoom" for
 * all other types. The room and relation-type accessors parse the stored JSON string again on each
 * call.
 */
package com.calnonia.socialconnect.room.notification;

import com.calnonia.plugin.im.ChatGroup;
import com.calnonia.util.JsonReflector;

import org.json.JSONObject;

public class NotificationHugInfoNode extends NotificationNode {

    public NotificationHugInfoNode(long notificationType, JSONObject msgJson) {
        super(notificationType, null);
        this.notificationType = notificationType;
        this.msgJsonStr = msgJson.toString();

        JSONObject im = msgJson.optJSONObject("im");
        content = im.optString("content");
        date = im.optLong("createTime");
        expire = JsonReflector.extractValue(im, "expire", Long.class);
        canResponse = JsonReflector.extractValue(im, "canResponse", Integer.class);
        // A canResponse above 0 puts the node in WAIT; zero or below puts it in JUST_MSG.
        if (canResponse > 0) {
            state = NotificationConstants.State.WAIT;
        } else {
            state = NotificationConstants.State.JUST_MSG;
        }
        JSONObject extJson = im.optJSONObject("extJson");
        JSONObject myRoom = extJson.optJSONObject("myRoom");
        roomName = JsonReflector.extractValue(myRoom, "name", String.class);
        roomLogo = JsonReflector.extractValue(myRoom, "logo", String.class);

        JSONObject targetRoom = extJson.optJSONObject("targetRoom");
        if (notificationType == 210021L || notificationType == 210022L) {
            roomId = JsonReflector.extractValue(myRoom, "id", Long.class);
        } else {
            roomId = JsonReflector.extractValue(targetRoom, "id", Long.class);
        }
        JSONObject sProfile = JsonReflector.extractValue(im, "sProfileSimple", JSONObject.class);
        // The account ID is read from inside the sender profile, not from a top-level field of
        // "im".
        accountId = JsonReflector.extractValue(sProfile, "aid", Long.class);
        name = JsonReflector.extractValue(sProfile, "name", String.class);
        logo = JsonReflector.extractValue(sProfile, "logo", String.class);
        flag = JsonReflector.extractValue(extJson, "flag", Integer.class);
        generateId();

    }

    @Override
    public ChatGroup getMyRoomObj() {

        JSONObject extJson = JsonReflector.parseField(msgJsonStr, "extJson", JSONObject.class);
        JSONObject myRoom = extJson.optJSONObject("myRoom");
        return new ChatGroup(myRoom);
    }

    public int getRelationType(){
        JSONObject extJson = JsonReflector.parseField(msgJsonStr, "extJson", JSONObject.class);
        // Expects "relation_type" to be present, since the extracted Integer is unboxed into the
        // int return value.
        return JsonReflector.extractValue(extJson, "relation_type", Integer.class);
    }
    @Override
    public ChatGroup getTargetRoomObj() {


        JSONObject extJson = JsonReflector.parseField(msgJsonStr, "extJson", JSONObject.class);
        JSONObject targetRoom = extJson.optJSONObject("targetRoom");
        // Each call parses the JSON again and builds a new ChatGroup, so two calls never return
        // the same object.
        return new ChatGroup(targetRoom);
    }

}
