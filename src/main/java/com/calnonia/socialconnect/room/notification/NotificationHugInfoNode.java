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
        expire = (Long) JsonReflector.extractValue(im, "expire", Long.class);
        canResponse = (Integer) JsonReflector.extractValue(im, "canResponse", Integer.class);
        // canResponse must be present; a null value throws on unboxing.
        if (canResponse > 0) {
            state = NotificationConstants.State.WAIT;
        } else {
            state = NotificationConstants.State.JUST_MSG;
        }
        JSONObject extJson = im.optJSONObject("extJson");
        JSONObject myRoom = extJson.optJSONObject("myRoom");
        roomName = (String) JsonReflector.extractValue(myRoom, "name", String.class);
        roomLogo = (String) JsonReflector.extractValue(myRoom, "logo", String.class);

        JSONObject targetRoom = extJson.optJSONObject("targetRoom");
        // For 210021 and 210022 the room id comes from myRoom; every other type uses targetRoom.
        if (notificationType == 210021L || notificationType == 210022L) {
            roomId = (Long) JsonReflector.extractValue(myRoom, "id", Long.class);
        } else {
            roomId = (Long) JsonReflector.extractValue(targetRoom, "id", Long.class);
        }
        JSONObject sProfile = (JSONObject) JsonReflector.extractValue(im, "sProfileSimple", JSONObject.class);
        // Here the account id comes from the sender profile's aid, not from an sAid field on im.
        accountId = (Long) JsonReflector.extractValue(sProfile, "aid", Long.class);
        name = (String) JsonReflector.extractValue(sProfile, "name", String.class);
        logo = (String) JsonReflector.extractValue(sProfile, "logo", String.class);
        flag = (Integer) JsonReflector.extractValue(extJson, "flag", Integer.class);
        generateId();

    }

    @Override
    public ChatGroup getMyRoomObj() {

        JSONObject extJson = (JSONObject) JsonReflector.parseField(msgJsonStr, "extJson", JSONObject.class);
        JSONObject myRoom = extJson.optJSONObject("myRoom");
        return new ChatGroup(myRoom);
    }

    public int getRelationType(){
        JSONObject extJson = (JSONObject) JsonReflector.parseField(msgJsonStr, "extJson", JSONObject.class);
        // Unboxing fails if relation_type is absent from extJson.
        return (Integer) JsonReflector.extractValue(extJson, "relation_type", Integer.class);
    }
    @Override
    public ChatGroup getTargetRoomObj() {


        JSONObject extJson = (JSONObject) JsonReflector.parseField(msgJsonStr, "extJson", JSONObject.class);
        JSONObject targetRoom = extJson.optJSONObject("targetRoom");
        return new ChatGroup(targetRoom);
    }

}
