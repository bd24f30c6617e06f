/*
 * Opens a saved collection record according to its type, and builds the chat message that
 * represents a set of collected media. For type 5, buildRecordIM converts the record into an IM
 * whose ext JSON is staged with MessageSummaryHelper before RecordSetListAct opens. Type 6 stages
 * JSON decoded from the first media item's content, type 7 opens a location view, and every other
 * type goes to the collection detail screen. buildRecordIM packs each media item into a JSON list,
 * compresses it and attaches it to a new IM as clientJson.
 */
package com.calnonia.socialconnect.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.calnonia.core.model.MediaResource;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImConversationHelper;
import com.calnonia.socialconnect.activity.RecordSetListAct;
import com.calnonia.socialconnect.helper.SocialActivityLauncher;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.StringUtil;
import logging.Logger;
import app.chat.media.ExtJsonCodec;
import account.AccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RecordCollectHelper {

    public static void openRecord(Context context, MyRecord record) {
        if (record.getType() == 5) {
            // Only the built message's ext JSON is used here, to fill the list screen.
            String recordList = buildRecordIM(context, record.getCreateTime(),
                    record.getMediaList()).getExtJson();

            try {
                JSONObject obj = new JSONObject(recordList);
                // The JSON is staged before the activity starts; "from" 10 and the collect id go
                // along as extras.
                MessageSummaryHelper.setPendingJson(obj);

                Intent it = new Intent(context, RecordSetListAct.class);
                it.putExtra("from", 10);
                it.putExtra("collectId", record.getId());
                ActivityLauncher.startActivityFromContext(context, it);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }else if (record.getType() == 6) {
            try {
                // Only the first media item is read; an empty media list throws here and is caught
                // below, so nothing opens.
                MediaResource mediaResource = record.getMediaList().get(0);
                String content = mediaResource.getContent();
                JSONObject json = new JSONObject(ExtJsonCodec.buildClientJson(content));
                MessageSummaryHelper.setPendingJson(json);
                Intent it = new Intent(context, RecordSetListAct.class);
                it.putExtra("from", 10);
                it.putExtra("collectId", record.getId());
                ActivityLauncher.startActivityFromContext(context, it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else if (record.getType() == 7) {
            try {
                MediaResource mediaResource = record.getMediaList().get(0);
                String content = mediaResource.getContent();
                JSONObject json = new JSONObject(content);
                // optDouble yields NaN when "lat" or "lng" is missing, and optString yields an
                // empty string for a missing location.
                double lat = json.optDouble("lat");
                double lng = json.optDouble("lng");
                String location = json.optString("location");
                SocialActivityLauncher.checkLocationSupport(context, location, lat, lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            SocialActivityLauncher.openCollectDetail(context, record.getId(),
                    1000);
        }
    }


    /**
     * Returns null when the wrapping JSON cannot be built or compression yields nothing; a media
     * item that fails is skipped without stopping the rest.
     */
    public static IM buildRecordIM(Context context, long createTime,
                                   ArrayList mediaResources) {
        JSONObject json = new JSONObject();
        JSONArray jr = new JSONArray();
        for (int index = 0; index < mediaResources.size(); index++) {
            MediaResource res = (MediaResource) mediaResources.get(index);
            try {
                JSONObject mediaJson = new JSONObject();
                // sLogo is the current user's logo for every item, while sAid and sName come from
                // the resource's original sender.
                mediaJson.put("sLogo", AccountManager.getInstance().getLogo());
                mediaJson.put("fileTime", res.getFileTime());
                mediaJson.put("fileSize", res.getFileSize());
                mediaJson.put("sAid", res.getFromPersonAid());
                mediaJson.put("sName", res.getFromPersonName());
                mediaJson.put("createTime", createTime);
                mediaJson.put("fileImagePath", res.getFileImagePath());
                mediaJson.put("filePath", res.getFilePath());

                // Resource file types 1, 2, 3 and 4 become message file types 0, 1, 3 and 5; any
                // other value leaves fileType out of that item.
                switch (res.getFileType()) {
                    case 1:
                        mediaJson.put("fileType", 0);
                        break;
                    case 2:
                        mediaJson.put("fileType", 1);
                        break;
                    case 3:
                        mediaJson.put("fileType", 3);
                        break;
                    case 4:
                        mediaJson.put("fileType", 5);
                        break;
                }
                mediaJson.put("msg", res.getContent());
                jr.put(mediaJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            json.put("recordList", jr);
            json.put("title", "我的收藏");
            json.put("recordType", 1);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        IM im = new IM();
        // The message is flagged to be sent with ext JSON and nothing to upload, and carries
        // fileType 15 with an empty msg.
        im.setSendToNet(true);
        im.setNeedToUpload(false);
        im.setSendExtJson(true);
        im.setAccountId(AccountManager.getInstance().getAccountId());
        im.setFromAccount(AccountManager.getInstance().getAccountId());
        im.setRoomType(0);
        im.setFileType(15);
        im.setMsg("");
        im.setDate(System.currentTimeMillis());
        try {
            JSONObject obj = new JSONObject();
            String b = StringUtil.compress(json.toString());
            if (TextUtils.isEmpty(b)) {
                Logger.debug("IM转发", "IM转发 - 压缩错误");
                return null;
            }
            // "/" and "+" in the compressed text are swapped for "_" and "-", so "a/b+c" becomes
            // "a_b-c".
            b = b.replaceAll("/", "_").replaceAll("\\+", "-");
            obj.put("recordSet", b);
            im.addExtJsonNode("clientJson", obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        im.setStatus(0);
        // The group id is resolved from the finished IM through ImConversationHelper, after all
        // other fields are set.
        im.setGroupId(ImConversationHelper.getOrCreateThreadId(context, im, 0));
        return im;
    }

}
