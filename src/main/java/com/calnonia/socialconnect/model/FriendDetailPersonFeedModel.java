/*
 * Takes the first entry of a feed item's medialist array and keeps its file path, image path and
 * logo; any later entries are ignored. The fields are set only in the constructor and are read
 * through getters.
 */
package com.calnonia.socialconnect.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendDetailPersonFeedModel implements Serializable {
    private String filePath;
    private String fileImagePath;
    private String logo;


    public FriendDetailPersonFeedModel(JSONObject josnObj) {
        // If medialist is not an array or is empty, subobj is null. The fields then stay
        // null.
        if(josnObj.has("medialist")) {
            JSONArray medialist = josnObj.optJSONArray("medialist");
            // Only index 0 is read, so in a two-item list the second item's paths are never used.
            JSONObject subobj = medialist == null ? null : medialist.optJSONObject(0);
            if (subobj != null) {
             this.filePath=subobj.optString("filePath");
             this.fileImagePath=subobj.optString("fileImagePath");
             this.logo=subobj.optString("logo");
            }
        }
    }
    public String getFileImagePath() {
        return fileImagePath;
    }

    public String getFilePath() {
        return filePath;
    }


    public String getLogo() {
        return logo;
    }


}
