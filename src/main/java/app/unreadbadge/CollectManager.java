/*
 * Sends favourite ("collect") requests to the server through ContactHelper and keeps a local index
 * of collected files in shared preferences. The index is one string of "path,id" entries joined by
 * "!@#%". collect and collectMessages build a JSON payload and pass it to requestCollect. A
 * successful type-4 request that has a file path appends an entry through updateLocalCollect.
 * cancelCollect reads the id back with findCollectId, deletes it on the server and then removes
 * the entry, while isCollected only reads the string.
 */
package app.unreadbadge;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.widget.activity.AbsBaseActivity;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.SharedPrefsUtil;
import com.calnonia.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectManager {
    /**
     * Created lazily by getInstance; the constructor is protected, so subclasses and code in this
     * package can still create other instances.
     */
    private static CollectManager instance;

    /* 建议使用getInstance */
    protected CollectManager(){}

    public static CollectManager getInstance(){
        if(instance==null) instance = new CollectManager();
        return instance;
    }

    /**
     * The tip dialog is dismissed on both outcomes, and the optional callback runs before the
     * toast. Only collectType 4 with a non-blank filePath is written to the local index, using the
     * "id" field of the reply (org.json's optLong gives 0 when it is absent).
     */
    private void requestCollect(final AbsBaseActivity activity,long roomId,final int collectType,final String collectJson,final String collectContent,
                                final String filePath,final CollectCallback callback){
        ContactHelper.addCollect(collectType, roomId,collectJson,collectContent,new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object sender, JSONObject result) {
                activity.dismissTipDialogSafely();
                long collectId = result.optLong("id");
                if (collectType == 4 && StringUtil.isNotBlank(filePath)) {
                    updateLocalCollect(activity,true,collectId+ "", filePath);
                }

                if(callback != null) callback.onSuccess();
                Toast.makeText(activity, "收藏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Object sender, String err) {
                activity.dismissTipDialogSafely();
                if(callback != null) callback.onFailure();
                Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only type 1 sends collectJson as plain content as well, and the local path is the first
     * resource's path. For example, type 4 with one resource at "/a/b.mp4" sends content "" and
     * filePath "/a/b.mp4", so success records "/a/b.mp4,<id>" locally. The list must hold
     * MediaResource objects because of the casts.
     */
    public void collect(final AbsBaseActivity activity,long roomId,int collectType, String collectJson,
                        ArrayList resourceList, final CollectCallback callback){
        String content = collectType == 1 ? collectJson : "";
        String fileUrl = resourceList != null && resourceList.size() > 0 ?
                ((MediaResource)resourceList.get(0)).getFilePath() : "";
        String json = buildCollectJson(collectType,collectJson,resourceList);
        requestCollect(activity, roomId,collectType, json,content,fileUrl,callback);
    }

    /**
     * 收藏会话
     */
    public void collectMessages(final AbsBaseActivity activity, long roomId, List<MediaResource> list,
                                final CollectCallback callback){
        // The summary text is built from each resource's raw content (type 1 only) followed by its
        // sender name, each preceded by a space. For example, "hi" from A and "ok" from B give "
        // hi A ok B", which is trimmed to "hi A ok B".
        String msgContent = "";
        for(MediaResource res : list){
            if(res.getFileType() == 1){
                msgContent += " " + res.getContent();
            }
            msgContent += " " + res.getFromPersonName();

            // If the content parses as a JSON object with a clientJson field, it is replaced by
            // that field's recordSet. Non-JSON text throws JSONException, which is caught, so the
            // text is kept. This changes the caller's MediaResource objects in place.
            try{
                String content = res.getContent();
                if(StringUtil.isNotBlank(content)){
                    JSONObject jo = new JSONObject(content);
                    if(jo.has("clientJson")){
                        JSONObject extJson = jo.optJSONObject("clientJson");
                        res.setContent(extJson.optString("recordSet"));
                    }
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(StringUtil.isNotBlank(msgContent)){
            msgContent = msgContent.substring(1);
        }

        // The list is serialised after the rewrite above and sent as type 5 with a null filePath,
        // so no local index entry is made. If building the JSON throws, no request is sent and the
        // callback is never called.
        String json = new Gson().toJson(list);
        try{
            JSONObject result = new JSONObject();
            result.put("medialist", new JSONArray(json));

            requestCollect(activity, roomId,5,result.toString(), msgContent,null,callback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 取消收藏
     */
    public void cancelCollect(final AbsBaseActivity activity,final String filePath,final CollectCallback callback){
        // With no local id, onFailure is called with no server call and no toast. The stored id
        // must parse as a long for the delete to run. Unlike requestCollect, neither branch
        // dismisses a tip dialog.
        final String collectId = findCollectId(activity,filePath);
        if (StringUtil.isBlank(collectId)) {
            if(callback != null){
                callback.onFailure();
            }
            return;
        }

        ContactHelper.deleteCollect(Long.parseLong(collectId),new ImRequest.ImCallback() {
            @Override
            public void onSuccess(Object sender, JSONObject result) {
                if (StringUtil.isNotBlank(filePath)) {
                    updateLocalCollect(activity,false,collectId, filePath);
                }

                if(callback != null) callback.onSuccess();
                Toast.makeText(activity, "取消收藏成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Object sender, String err) {
                if(callback != null) callback.onFailure();
                Toast.makeText(activity, err, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public boolean isCollected(Context context,String filePath) {
        String unCollectAll = SharedPrefsUtil.getStringPref(context,"collect", "addcollect");
        if (StringUtil.isBlank(unCollectAll)) {
            return false;
        } else {
            // Matches entry by entry, on the path before the entry's comma.
            String[] files = unCollectAll.split("!@#%");
            for (int i = 0; i < files.length; i++) {
                // The trailing comma stops a prefix from matching a longer path; "/a/b" does not
                // match the entry "/a/bc,12".
                if (files[i].startsWith(filePath + ",")) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns the second comma field of the first entry whose path matches, or "" when the store
     * is blank or nothing matches. For example, the store "/x.mp4,12!@#%/y.mp4,34" with "/y.mp4"
     * gives "34". A store without the separator holds one entry and is tested directly.
     */
    private String findCollectId(Context context,String filePath) {
        String collectAll = SharedPrefsUtil.getStringPref(context,
                "collect", "addcollect");
        if (StringUtil.isNotBlank(collectAll)) {
            if (collectAll.contains("!@#%")) {
                String[] files = collectAll.split("!@#%");
                for (int i = 0; i < files.length; i++) {
                    String item = files[i];
                    if (item.startsWith(filePath + ",")) {
                        String[] result = item.split(",");
                        return result[1];
                    }
                }
            } else if (collectAll.startsWith(filePath + ",")) {
                String[] result = collectAll.split(",");
                return result[1];
            }

        }
        return "";
    }

    /**
     * Synchronized on this instance so that two updates on the same manager do not interleave
     * their read-modify-write; the write itself is asynchronous. Adding appends with no duplicate
     * check.
     */
    public synchronized void updateLocalCollect(Context context,boolean collect,String collectId,String filePath){
        String collectAll = SharedPrefsUtil.getStringPref(context, "collect", "addcollect");
        if (collect) {
            String result;
            if(StringUtil.isBlank(collectAll)){
                result = filePath + "," + collectId;
            }else{
                result = collectAll + "!@#%" + filePath + "," + collectId;
            }

            SharedPrefsUtil.putStringAsync(context, "collect", "addcollect", result);
        }else {
            String result;
            // The removal keeps the separators consistent. A first entry goes with its trailing
            // separator, a later entry with its leading one, and a lone entry leaves "". For
            // example, removing "/y,34" from "/x,12!@#%/y,34" leaves "/x,12".
            if (collectAll.contains("!@#%")) {
                if (collectAll.startsWith(filePath + "," + collectId)) {
                    result = collectAll.replace(filePath + "," + collectId
                            + "!@#%", "");
                } else {
                    result = collectAll.replace("!@#%" + filePath + ","
                            + collectId, "");
                }
            } else {
                result = collectAll.replace(filePath + "," + collectId, "");
            }

            SharedPrefsUtil.putStringAsync(context, "collect", "addcollect", result);
        }
    }

    /**
     * Each resource is normalised before serialisation. For type 3, a fileTime above 1000 is
     * divided by 1000 (15000 becomes 15). clientJson content is replaced by its recordSet, as in
     * collectMessages.
     */
    private String buildCollectJson(int type,String content,ArrayList resList){
        String result = "";
        ArrayList<MediaResource> collectList = new ArrayList<>();
        if (resList != null && resList.size() > 0) {
            for (int i = 0; i < resList.size(); i++) {
                MediaResource resource = (MediaResource) resList.get(i);

                if (resource.getFileType() == 3&&resource.getFileTime()>1000) {
                    resource.setFileTime(resource.getFileTime() / 1000);
                }
                try{
                    String con = resource.getContent();
                    if(StringUtil.isNotBlank(con)){
                        JSONObject jo = new JSONObject(con);
                        if(jo.has("clientJson")){
                            JSONObject extJson = jo.optJSONObject("clientJson");
                            resource.setContent(extJson.optString("recordSet"));
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }

                collectList.add(resource);
            }
        }

        try {
            JSONObject json = new JSONObject();
            // Type 8 content must be a JSON object. It is nested as
            // {"extJsonStr":{"clientJson":{"link":<content>}}}, while other non-blank content goes
            // under "content". Any exception, such as type 8 content that is not an object, makes
            // the whole result "".
            if (type == 8 && StringUtil.isNotBlank(content)) {
                JSONObject extJson = new JSONObject();
                JSONObject clientJson = new JSONObject();
                clientJson.put("link",new JSONObject(content));
                extJson.put("clientJson",clientJson);

                json.put("extJsonStr", extJson);
            }else if (StringUtil.isNotBlank(content)) {
                json.put("content", content);
            }
            if (collectList.size() > 0) {
                String medias = new Gson().toJson(collectList);
                if(collectList.size() > 0){
                    json.put("medialist", new JSONArray(medias));
                }
            }

            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    /**
     * Reports the outcome of collect and cancel requests; cancelCollect also calls onFailure when
     * no local id exists.
     */
    public interface CollectCallback{
        void onSuccess();
        void onFailure();
    }
}
