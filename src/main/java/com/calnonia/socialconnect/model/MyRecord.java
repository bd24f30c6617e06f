/*
 * Holds one record, either built empty and filled through setters or parsed from a server JSON
 * object, with its text, media list, sender, location and a speech-to-text result. The
 * voice-translation methods work together: canTranslate decides whether a voice record still lacks
 * usable text, getLocalVoiceFilePath supplies the audio file from the first media entry, and
 * dealTranslateResult stores the recognised text in audioText and posts an Intent on the default
 * EventBus so screens can refresh. A fixed placeholder string stands for an empty recognition
 * result. canTranslate treats that placeholder the same as no text, so such records can be
 * translated again.
 */
package com.calnonia.socialconnect.model;

import android.content.Intent;
import android.text.TextUtils;

import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.VoiceTranslatable;
import com.calnonia.socialconnect.util.FileWithBackupStrategyManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyRecord implements VoiceTranslatable, Serializable,FileWithBackupStrategyManager.ReadStateCallback {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_VOICE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_URL = 8;
    public static final int TYPE_FILE = 9;

    private static final long serialVersionUID = 0L;

    /**
     * Kept apart from id; it is read and written only through getMainKey and setMainKey, and the
     * JSON constructor never sets it.
     */
    private long _id;
    private long id;
    private long aid;
    /**
     * Compared against the TYPE_ constants; canTranslate only acts on TYPE_VOICE.
     */
    private int type;
    private long createTime;
    private String content;
    private String extJsonStr;
    private ArrayList<MediaResource> mediaList = new ArrayList<MediaResource>();
    private CloudContact fromPerson;
    private String forwardPath;
    private String address;
    private double lng;
    private double lat;
    private long loginId;
    /**
     * Zero sends dealTranslateResult's refresh to the my-record action, and any other value sends
     * it to the friend-record action.
     */
    private int tagFriend;
    private String relationPersonIds;    // 记录关联人的id

    private String audioText;            // 录音转换的文字
    private boolean isAudioTextEdited = false;    // 录音转换的文字是否已经被编辑过
    private boolean isOpen;      // 公开状态
    private boolean isRead = false;




    private String fromType = "来源：捕捉世界";    // 来源

    /**
     * Puts a comma before each id and one after the last, so every id is wrapped in commas: 3 and
     * 7 give ",3,7,", and a single 3 gives ",3,". Null or no ids give an empty string.
     */
    public static String genRelationPersonIds(long... ids) {
        String relationPersonIds = "";
        if (ids != null && ids.length != 0) {
            for (int i = 0; i < ids.length; i++) {
                relationPersonIds += "," + ids[i] ;
            }
            relationPersonIds += ",";
        }
        return relationPersonIds;
    }

    public MyRecord() {
    }

    /**
     * Missing numeric keys leave 0 through optLong and optInt. Text and media come only from the
     * nested "ext" object; without it content and extJsonStr stay null and mediaList stays empty.
     */
    public MyRecord(JSONObject json) {

        id = json.optLong("id");
        aid = json.optLong("aid");
        type = json.optInt("type");
        createTime = json.optLong("createTime");
        JSONObject jsonObj = json.optJSONObject("ext");
        if (jsonObj != null) {
            content = jsonObj.optString("content");
            extJsonStr = jsonObj.optString("extJsonStr");
            // The key here is lower-case "medialist"; each array element is parsed by
            // MediaResource.newInstanceWithStr and appended in array order.
            JSONArray jsonArr = jsonObj.optJSONArray("medialist");
            if (jsonArr != null && jsonArr.length() > 0) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    MediaResource mediaResource = MediaResource
                            .newInstanceWithStr(jsonArr.optJSONObject(i));
                    mediaList.add(mediaResource);
                }
            }
        }

        if(json.has("fromPerson")){
            // The whole object and the key name are passed, so toCloudContact looks up the nested
            // sender itself.
            fromPerson = CloudContact.toCloudContact(json,"fromPerson");
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public int getType() {
        return type;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtJsonStr() {
        return extJsonStr;
    }

    public void setExtJsonStr(String extJsonStr) {
        this.extJsonStr = extJsonStr;
    }

    public ArrayList<MediaResource> getMediaList() {
        return mediaList;
    }

    public void setMediaList(ArrayList<MediaResource> mediaList) {
        this.mediaList = mediaList;
    }

    public CloudContact getFromPerson() {
        return fromPerson;
    }

    public void setFromPerson(CloudContact fromPerson) {
        this.fromPerson = fromPerson;
    }

    public String getForwardPath() {
        return forwardPath;
    }

    public void setForwardPath(String forwardPath) {
        this.forwardPath = forwardPath;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public long getLoginId() {
        return loginId;
    }

    public void setLoginId(long loginId) {
        this.loginId = loginId;
    }

    public long getMainKey() {
        return _id;
    }

    public void setMainKey(long mainKey) {
        this._id = mainKey;
    }

    public int getTagFriend() {
        return tagFriend;
    }

    public void setTagFriend(int tagFriend) {
        this.tagFriend = tagFriend;
    }

    public String getRelationPersonIds() {
        return relationPersonIds;
    }

    public void setRelationPersonIds(String relationPersonIds) {
        this.relationPersonIds = relationPersonIds;
    }

    public String getAudioText() {
        return audioText;
    }

    public void setAudioText(String audioText) {
        this.audioText = audioText;
    }

    public boolean isAudioTextEdited() {
        return isAudioTextEdited;
    }

    public void setAudioTextEdited(boolean audioTextEdited) {
        isAudioTextEdited = audioTextEdited;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    @Override
    public boolean isRead() {
        return false;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    // 语音转译

    @Override
    public boolean canTranslate() {
        // A voice record with no media has nothing to translate, so this returns false before the
        // text is checked.
        if (getType() == TYPE_VOICE && mediaList.size() != 0) {
            // Both empty text and the no-result placeholder count as untranslated, so a
            // recognition that found nothing can be tried again.
            return TextUtils.isEmpty(getAudioText()) || getAudioText().equals("[什么都没有听到]");
        }
        return false;
    }

    @Override
    public boolean checkSameModel(VoiceTranslatable voiceTranslatable) {
        if (!(voiceTranslatable instanceof MyRecord)) {
            return false;
        }

        MyRecord cp = (MyRecord) voiceTranslatable;
        // An id of 0 never matches, even when both records have 0, so only records with a set id
        // count as the same.
        return getId()!= 0 && getId()==  cp.getId();
    }

    @Override
    public void dealTranslateResult(boolean hasResult, String str) {
        // An empty or null result is replaced by the placeholder, which canTranslate still treats
        // as untranslated.
        if (TextUtils.isEmpty(str)) {
            str = "[什么都没有听到]";
        }

        setAudioText(str);
        // 通知界面刷新该记录
        if (tagFriend == 0) {
            // Both branches post the same extras and differ only in the action string;
            // isAudioTextEdited is false because this text came from recognition, not from
            // editing.
            Intent intent = new Intent("com.calnonia.action.ACTION_MODIFY_ONE_MY_RECORD");
            intent.putExtra("content", str);
            intent.putExtra("isAudioTextEdited", false);
            EventBus.getDefault().post(intent);
        } else {
            Intent intent = new Intent("com.calnonia.action.ACTION_MODIFY_ONE_FRIEND_RECORD");
            intent.putExtra("content", str);
            intent.putExtra("isAudioTextEdited", false);
            EventBus.getDefault().post(intent);
        }
    }

    @Override
    public String getLocalVoiceFilePath() {
        // Expects at least one media entry, since ArrayList.get throws IndexOutOfBoundsException
        // on an empty list; canTranslate returns false for an empty list, so a record it accepts
        // has an entry here.
        return mediaList.get(0).getFileLocalPath();
    }

    @Override
    public String getTempVoiceTranslateText() {
        // Shares the audioText field with getAudioText, so a temporary result and the final one
        // overwrite each other.
        return audioText;
    }

    @Override
    public void setTempVoiceTranslateText(String tempVoiceTranslateText) {
        setAudioText(tempVoiceTranslateText);
    }
}
