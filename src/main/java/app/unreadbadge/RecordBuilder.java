/*
 * Builds MyRecord posts from text or media file paths, adds location and related person ids, and
 * stores them through RecordHelper. buildMediaList turns paths into MediaResource objects. For
 * media it measures duration with getVideoDurationSeconds, and for type 4 it also writes a jpg
 * thumbnail beside each file. publishRecord and buildRecordWithRelations set the activity field
 * before buildMediaList runs, because thumbnail creation needs it. buildRecordJson serialises
 * content and media into the JSON kept by setTransmitContent.
 */
package app.unreadbadge;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.socialconnect.helper.RecordHelper;
import com.calnonia.socialconnect.model.MyRecord;
import com.calnonia.socialconnect.model.VirtualHomeInfo;
import com.calnonia.socialconnect.model.VirtualHomeMember;
import com.calnonia.socialconnect.util.EntityCacheController;
import com.calnonia.socialconnect.util.MediaUploader;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;

import account.AccountManager;
import location.LocationHelper;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class RecordBuilder {
    private static RecordBuilder instance;
    /**
     * The last activity passed to a build call. buildMediaList uses it for thumbnails, and it is
     * still held after the call returns.
     */
    private AbsBaseActivity activity;
    /** 要转发的记录内容（buildRecordJson 的结果），由 setTransmitContent 设置 */
    private String transmitContent;

    /* 建议使用getInstance() */
    protected RecordBuilder(){}

    public static RecordBuilder getInstance(){
        if(instance==null) instance = new RecordBuilder();
        return instance;
    }

    /**
     * Returns null for a null or empty path list, so the record then has no media. A type other
     * than 2, 3 or 4 yields MediaResource objects with nothing set.
     */
    private ArrayList buildMediaList(int type,ArrayList path){//构建媒体列表
        ArrayList<MediaResource> result = new ArrayList<>();
        if (path != null && path.size() > 0) {
            for (int i = 0; i < path.size(); i++) {
                MediaResource media = new MediaResource();
                String file = (String) path.get(i);
                if (type == 2) {
                    media.setImageSize("0,0");
                    media.setFilePath(file);
                } else if (type == 3) {
                    media.setFilePath(file);
                    long time = getVideoDurationSeconds(file);
                    media.setFileTime(time);
                } else if (type == 4) {
                    media.setFilePath(file);
                    long time = getVideoDurationSeconds(file);
                    media.setFileTime(time);

                    // The thumbnail goes beside the file with the extension swapped: "/v/clip.mp4"
                    // becomes "/v/clip.jpg". A path with no dot makes substring throw.
                    String imagePath = file.substring(0, file.lastIndexOf("."));
                    imagePath += ".jpg";
                    Bitmap thumbBitmap = MediaUploader.createThumbnail(activity,file, 150);
                    MediaUploader.saveBitmap(imagePath, thumbBitmap);
                    media.setFileImagePath(imagePath);
                }

                result.add(media);
            }
            return result;
        }
        return null;
    }

    /**
     * 发动态
     *
     * @param content   要发布的内容
     * @param path      要发布的文件路径
     */
    public void publishRecord(AbsBaseActivity activity, int type, String content, ArrayList path, long toAccountId, int msgtype){
        // The id and the creation time are read from separate currentTimeMillis calls. Only type 1
        // (content) and type 3 (media) fill the body.
        this.activity = activity;
        MyRecord record = new MyRecord();
        record.setId(System.currentTimeMillis());
        record.setType(type);
        record.setCreateTime(System.currentTimeMillis());
        if (type == 1) {
            record.setContent(content);
        }else if(type == 3){
            record.setMediaList(buildMediaList(type,path));
        }
        RecordHelper.getInstance().insertTaggedRecord(activity,record,toAccountId,msgtype);
    }

    public MyRecord buildRecord(AbsBaseActivity activity,int type,String content,ArrayList path){
       return buildRecordWithRelations(activity,type,content,path,0,0);
    }

    public MyRecord buildRecordWithRelations(AbsBaseActivity activity,int type,String content,ArrayList path,long toAccountId,long toHomeKey){
        // buildRecord passes 0 and 0 here, so it never sets relation ids.
        MyRecord record = null;
        //传进来的toAccountId如果实际等于登录人自己，则置0
        if(toAccountId==AccountManager.getInstance().getAccountId()) toAccountId=0;
        this.activity = activity;
        record = new MyRecord();
        record.setId(System.currentTimeMillis());
        record.setType(type);
        record.setCreateTime(System.currentTimeMillis());
        // Types 2 and 4 also carry the source label and the main map location.
        if (type == 1) {
            record.setContent(content);
        }else if(type == 2) {
            record.setFromType("来源：捕捉世界");
            record.setAddress(LocationHelper.getMainMapAddrName(activity));
            record.setLng(LocationHelper.getMainMapLng(activity));
            record.setLat(LocationHelper.getMainMapLat(activity));
            record.setMediaList(buildMediaList(type,path));
        }else if(type == 3){
            record.setMediaList(buildMediaList(type,path));
        } else if(type == 4){
            record.setFromType("来源：捕捉世界");
            record.setAddress(LocationHelper.getMainMapAddrName(activity));
            record.setLng(LocationHelper.getMainMapLng(activity));
            record.setLat(LocationHelper.getMainMapLat(activity));
            record.setMediaList(buildMediaList(type,path));
        }

        // A non-zero account id takes precedence over the home key. A home key is used only when
        // it is positive and its info is cached with members; otherwise no relation ids are set.
        if(toAccountId!=0){
            record.setRelationPersonIds(MyRecord.genRelationPersonIds(toAccountId));
        }else if(toHomeKey>0){
            ArrayList<VirtualHomeMember> memberList;
            VirtualHomeInfo homeInfo = EntityCacheController.getInstance().getCachedModel(VirtualHomeInfo.class,toHomeKey);
            if(homeInfo!=null){
                memberList = homeInfo.getMemberList();
            }else{
                memberList = null;
            }
            if(memberList!=null&&memberList.size()>0){
                long accountIds[] = new long[memberList.size()];
                for(int i=0;i<memberList.size();i++){
                    accountIds[i] = memberList.get(i).getAccountId();
                }
                String idsContent = MyRecord.genRelationPersonIds(accountIds);
                idsContent = idsContent.replace(","+ AccountManager.getInstance().getAccountId() +",",",");//替换登陆账户ID
                record.setRelationPersonIds(idsContent.equals(",") ? "" : idsContent);//确保0个relation的时候为空字符串。
            }

        }

        // The record is stored under the logged-in account. Types 2 and 4 also post an Intent
        // carrying the action string as an EventBus event.
        RecordHelper.getInstance().insertRecord(activity, record, AccountManager.getInstance().getAccountId());
        if(type == 2||type==4){
            EventBus.getDefault().post(new Intent("com.calnonia.action.ACTION_ADD_ONE_MY_RECORD"));
        }
        return record;
    }

    /**
     * Rounds milliseconds to the nearest second, with halves rounded up, and caps the result at
     * 600. For example, 12499 gives 12, 12500 gives 13, and 725000 gives 600. Missing metadata
     * gives 0. An exception from setDataSource propagates, but the retriever is still released in
     * finally.
     */
    public long getVideoDurationSeconds(String path){
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration)) {
                long time = Long.parseLong(duration);
                if (time % 1000 < 500) {
                    time = time / 1000;
                } else {
                    time = time / 1000 + 1;
                }

                if (time > 600L) {
                    time = 600L;
                }

                return time;
            }else{
                return 0;
            }
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list is serialised before the null check, but medialist is added only for a non-empty
     * list, and content only when it is not blank. Any exception gives "".
     */
    public String buildRecordJson(String content,ArrayList collectList){
        String result = "";
        try {
            String medias = new Gson().toJson(collectList);
            JSONObject json = new JSONObject();
            if (StringUtil.isNotBlank(content)) {
                json.put("content", content);
            }
            if (collectList != null && collectList.size() > 0) {
                json.put("medialist", new JSONArray(medias));
            }

            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * 记下要转发的记录内容：文字记录传 content，媒体记录传媒体列表
     */
    public void setTransmitContent(String content, ArrayList mediaList) {
        transmitContent = buildRecordJson(content, mediaList);
    }
}
