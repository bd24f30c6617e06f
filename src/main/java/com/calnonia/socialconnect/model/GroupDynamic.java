/*
 * Turns server JSON for group feed posts into GroupDynamic objects. The newInstanceWithStr
 * overloads find the post objects and pass each one to getListData with a room id. The post
 * objects come from data.list, else data.flist, else data.detail, or from a bare array.
 * getListData first fills scalar fields reflectively, then builds the owner profile, media,
 * per-room praise and comment counts and flags, the room list, the praise list and the comment
 * list, using getCpCount, getPraiseList and getComment. The room id, or the post's aid when the
 * room id is 0, picks which keyed entries the list lookups read.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.Reputation;
import com.calnonia.util.JsonReflector;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one feed post: scalar fields are filled reflectively, and the list, map, count and flag
 * fields are filled by explicit setter calls in getListData.
 */
public class GroupDynamic implements Serializable {
    private static final long serialVersionUID = 0L;
    /**
     * 用户资料
     */
    private SimpleProfile simpleProfile;
    private long id;
    private long addtime;
    private long modifytime;
    private long fkid;
    private int type;
    /**
     * 内容原型：{"expressiontype":"1" //情感分类ID,"color":"white","rangetype":"0","face":"","text":"心情内容"}
     */
    private String content;
    private long aid;
    private int seetype;
    /**
     * 时空坐标
     */
    private long lat;
    private long lng;
    private int fktype;
    private long areacode;
    private String location;
    private int alignPlace;
    /**
     * Taken from ownerprofile.reputation; stays null when the post has no ownerprofile object.
     */
    private List<Reputation> reputationList;
    private String syncrange;
    private String intersect;
    private String blackaids;
    private String whiteaids;
    private long noticeaids;
    private boolean topflag;// 话题置顶标识

    /*** 以下字段关于点赞和评论的 ***/
    private int commonPraiseCount;
    /**
     * True when the room-keyed _flag0 entry is nonzero; kissFlag, trampleFlag and commentFlag
     * follow the same rule with _flag1, _flag2 and _flag3.
     */
    private boolean praiseFlag;
    private int kissPraiseCount;
    private boolean kissFlag;
    private int trampleCount;
    private boolean trampleFlag;
    private boolean commentFlag;
    private int commentCount;
    private List<MediaResource> mediaList; // 资源文件列表
    /**
     * Null unless commentpraise carries pcomments_list or qcomments_list; otherwise the list from
     * getComment, which may be empty.
     */
    private List<GroupComment> comments;

    /* 获取评论 */
    public static ArrayList<GroupComment> getComment(JSONObject comments) {
        // Starts as an empty list, so a null argument (no entry for this post) yields an empty
        // list rather than null; otherwise the list comes from GroupComment.newInstanceWithStr.
        ArrayList<GroupComment> list = new ArrayList<GroupComment>();
        if (comments != null) {
            list = GroupComment.newInstanceWithStr(comments);
        }
        return list;
    }

    /**
     * Each of these four maps is built by getCpCount from the matching commentpraise key and stays
     * null when that key is absent.
     */
    private Map<String, String> friendPraiseCount;
    private Map<String, String> groupPraiseCount;
    private Map<String, String> groupCommentCount;
    private Map<String, String> friendCommentCount;

    /* 获取 好友赞评跟群赞评的数据 */
    public static Map<String, String> getCpCount(JSONObject commentPraise, String key) throws JSONException {
        // Null rather than an empty map when commentPraise has no object under key.
        Map<String, String> count = null;
        JSONObject iqCount = commentPraise.optJSONObject(key);
        if (iqCount != null) {
            count = new HashMap<String, String>();
            // Each key loses its first character and each value is stored via toString: an entry
            // "q754": 3 becomes "754" -> "3".
            Iterator<String> iterator = iqCount.keys();
            while (iterator.hasNext()) {
                String iqName = iterator.next();
                count.put(iqName.substring(1, iqName.length()), iqCount.get(iqName).toString());
            }
        }
        return count;
    }

    /**
     * 群动态
     *
     * @param roomId 群ID
     */
    public static GroupDynamic getListData(JSONObject js, long roomId) {
        // Stays null only when js is null; otherwise an object is returned even if a JSONException
        // stops filling it partway.
        GroupDynamic data = null;
        if (js != null) {
            data = new GroupDynamic();
            try {
                // 赋值除了array和jsonobjec之外的值
                JsonReflector.populateFromJson(js, data);

                // 动态联系人
                JSONObject profile = js.optJSONObject("ownerprofile");
                // Reputation and the simple profile both come from the same ownerprofile object.
                if (profile != null) {
                    data.setReputationList(Reputation.getReputationList(profile.optJSONArray("reputation")));
                    data.setSimpleProfile(SimpleProfile.newInstanceWithStr(profile));
                }
                // Non-object entries in medialist are skipped, so the media list can be shorter
                // than the array; mediaList stays null when the key is missing.
                JSONArray mediaList = js.optJSONArray("medialist");
                if (mediaList != null) {
                    ArrayList<MediaResource> list = new ArrayList<MediaResource>();
                    for (int j = 0; j < mediaList.length(); j++) {
                        if (null != mediaList.optJSONObject(j)) {
                            list.add(MediaResource.newInstanceWithStr(mediaList.optJSONObject(j)));
                        }
                    }
                    data.setMediaList(list);
                }


                /* 评论点赞 */
                JSONObject commentPraise = js.optJSONObject("commentpraise");
                // Everything below happens only when commentpraise is present, including the
                // dynamicroomslist step, although that array is read from js itself.
                if (commentPraise != null) {
                    /* 普通赞 */
                    JSONObject qp0 = commentPraise.optJSONObject("qpraise0_count");
                    // Count and flag keys are built from roomId: for roomId 754 the count key is
                    // "q754" and the flag key is "q754_flag0". optInt gives 0 for a missing key,
                    // so the count becomes 0 and the flag false. Unlike the list lookups below,
                    // roomId 0 is not replaced by aid here, so the keys become "q0" and
                    // "q0_flag0".
                    if (qp0 != null) {
                        data.setCommonPraiseCount(qp0.optInt("q" + roomId));
                        data.setPraiseFlag(qp0.optInt("q" + roomId + "_flag0") == 0 ? false : true);
                    }
                    /* 亲吻赞 */
                    JSONObject qp1 = commentPraise.optJSONObject("qpraise1_count");
                    if (qp1 != null) {
                        data.setKissPraiseCount(qp1.optInt("q" + roomId));
                        data.setKissFlag(qp1.optInt("q" + roomId + "_flag1") == 0 ? false : true);
                    }
                    /* 踩 */
                    JSONObject qp2 = commentPraise.optJSONObject("qpraise2_count");
                    if (qp2 != null) {
                        data.setTrampleCount(qp2.optInt("q" + roomId));
                        data.setTrampleFlag(qp2.optInt("q" + roomId + "_flag2") == 0 ? false : true);
                    }
                    /* 评论数跟标识 */
                    JSONObject qc = commentPraise.optJSONObject("qcomments_count");
                    // qcomments_count feeds both this room-specific count and, a few lines below,
                    // the whole groupCommentCount map.
                    if (qc != null) {
                        data.setCommentCount(qc.optInt("q" + roomId));
                        data.setCommentFlag(qc.optInt("q" + roomId + "_flag3") == 0 ? false : true);
                    }

                    /* Map结构 {q:''} */
                    data.setFriendPraiseCount(getCpCount(commentPraise, "ppraise_count"));
                    data.setGroupPraiseCount(getCpCount(commentPraise, "qpraise_count"));
                    data.setGroupCommentCount(getCpCount(commentPraise, "qcomments_count"));
                    data.setFriendCommentCount(getCpCount(commentPraise, "pcomments_count"));

                    // For each room object, its id goes into dynamicIds in array order, id ->
                    // roomname into groupRoom, and a GroupModel into groupList; a repeated id
                    // appears twice in both lists but once in the map, with the last name.
                    JSONArray dynamicroomslist = js.optJSONArray("dynamicroomslist");
                    if (dynamicroomslist != null) {
                        List<GroupModel> groupList = new ArrayList<GroupModel>();
                        Map<String, String> groupRoom = new HashMap<String, String>();
                        List<String> dynamicIds = new ArrayList<String>();
                        for (int i = 0; i < dynamicroomslist.length(); i++) {
                            /*{"roomlogourl":"","authstatus":"1","roomtype":"2","id":"754","roomname":"审美大防御编程编程编程风格"}*/
                            JSONObject groupObj = dynamicroomslist.optJSONObject(i);
                            dynamicIds.add(groupObj.optString("id"));
                            groupRoom.put(groupObj.optString("id"), groupObj.optString("roomname"));
                            GroupModel g = new GroupModel();
                            g.setName(groupObj.optString("roomname"));
                            g.setLogo(groupObj.optString("roomlogourl"));
                            // The id is read as a long for GroupModel but as a string for
                            // dynamicIds and groupRoom.
                            g.setId(groupObj.optLong("id"));
                            g.setType_b(groupObj.optString("type_b"));
                            groupList.add(g);
                        }
                        data.setGroupList(groupList);
                        data.setGroupRoom(groupRoom);
                        data.setDynamicIds(dynamicIds);
                    }
                    /* 普通赞跟   亲吻赞列表  */
                    JSONObject ppraiseList = commentPraise.optJSONObject("ppraise_list");//好友
                    JSONObject qpraiseList = commentPraise.optJSONObject("qpraise_list");//群
                    // The friend list takes precedence: when ppraise_list exists, qpraise_list is
                    // not consulted even if the friend list lacks this post's key, and praiseList
                    // then stays null.
                    if (ppraiseList != null) {
                        // The key is "p" plus roomId, or plus the post's aid when roomId is 0: aid
                        // 1001 with roomId 0 gives "p1001". getAid() is read after the reflective
                        // fill at the top of the method, so that fill has to run first.
                        JSONObject praiseListObj = ppraiseList.optJSONObject("p" + (roomId == 0 ? data.getAid() : roomId));
                        if (praiseListObj != null) {
                            ArrayList<SimpleProfile> praiseList = GroupDynamic.getPraiseList(praiseListObj);
                            data.setPraiseList(praiseList);
                        }
                    } else if (qpraiseList != null) {
                        JSONObject praiseListObj = qpraiseList.optJSONObject("q" + (roomId == 0 ? data.getAid() : roomId));
                        if (praiseListObj != null) {
                            ArrayList<SimpleProfile> praiseList = GroupDynamic.getPraiseList(praiseListObj);
                            data.setPraiseList(praiseList);
                        }
                    }

                    /* 评论列表 */
                    JSONObject PjsonQlist = commentPraise.optJSONObject("pcomments_list");//好友
                    JSONObject QjsonQlist = commentPraise.optJSONObject("qcomments_list");//群
                    // Same precedence as the praise lists. A missing per-post entry here still
                    // sets comments to an empty list, because getComment turns null into an empty
                    // list.
                    if (PjsonQlist != null) {
                        JSONObject cmList = PjsonQlist.optJSONObject("p" + (roomId == 0 ? data.getAid() : roomId));
                        ArrayList<GroupComment> comments = GroupDynamic.getComment(cmList);
                        data.setComments(comments);
                    } else if (QjsonQlist != null) {
                        JSONObject cmList = QjsonQlist.optJSONObject("q" + (roomId == 0 ? data.getAid() : roomId));
                        ArrayList<GroupComment> comments = GroupDynamic.getComment(cmList);
                        data.setComments(comments);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * dynamicIds, groupList and groupRoom are filled together from dynamicroomslist and stay null
     * when that array is absent.
     */
    private List<String> dynamicIds;
    /* 根据群ID 转换群头像   */
    private List<GroupModel> groupList;
    /* 群ID groupRoom.put("753", "哒哒哒");  */
    private Map<String, String> groupRoom;
    private String dynamicroomlist;
    /**
     * Null unless a matching praise-list entry was found; otherwise holds the profiles built by
     * getPraiseList.
     */
    private List<SimpleProfile> praiseList;

    /**
     * 获取赞列表
     */
    public static ArrayList<SimpleProfile> getPraiseList(JSONObject praiseListObj) {
        // Each item of praiseListObj's "list" array contributes one profile, built from its
        // profileSimple object and tagged with that item's praiseAid. A missing array gives an
        // empty result, and praiseListObj itself must not be null.
        ArrayList<SimpleProfile> result = new ArrayList<SimpleProfile>();
        JSONArray praiseList = praiseListObj.optJSONArray("list");
        if (praiseList != null) {
            for (int i = 0; i < praiseList.length(); i++) {
                SimpleProfile simpleProfile = new SimpleProfile();
                JSONObject profileObj = praiseList.optJSONObject(i);
                simpleProfile = SimpleProfile.newInstanceWithStr(profileObj.optJSONObject("profileSimple"));
                simpleProfile.setPraiseAid(profileObj.optLong("praiseAid"));
                result.add(simpleProfile);
            }
        }
        return result;
    }

    public static List<GroupDynamic> newInstanceWithStr(String strNewList) {
        // Passes roomId 0, so each post's praise and comment lists are looked up by that post's
        // own aid.
        return newInstanceWithStr(strNewList, 0);
    }

    public static ArrayList<GroupDynamic> newInstanceWithStr(String str, long roomId) {
        ArrayList<GroupDynamic> list = new ArrayList<>();
        try {
            // Only one source is used: data.list if present, else data.flist, else the single
            // data.detail object, which is added only if it has at least one key.
            JSONObject js = new JSONObject(str);
            JSONObject data = js.optJSONObject("data");
            if (data != null) {
                JSONArray listArray = data.optJSONArray("list");
                JSONArray flistArray = data.optJSONArray("flist");
                if (listArray != null) {
                    for (int i = 0; i < listArray.length(); i++) {
                        JSONObject o = listArray.optJSONObject(i);
                        // Non-object entries are skipped, so the result can be shorter than the
                        // array.
                        if (o != null)
                            list.add(GroupDynamic.getListData(o, roomId));
                    }
                } else if (flistArray != null) {
                    for (int i = 0; i < flistArray.length(); i++) {
                        JSONObject o = flistArray.optJSONObject(i);
                        if (o != null)
                            list.add(GroupDynamic.getListData(o, roomId));
                    }
                } else {
                    JSONObject detail = data.optJSONObject("detail");
                    if (detail != null && detail.keys().hasNext()) {
                        list.add(GroupDynamic.getListData(detail, roomId));
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed string or any other JSONException ends parsing and only prints the
            // trace. The posts collected before that point are returned, so a string that cannot
            // be parsed at all yields an empty list.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * getAddTime and getAddtime, with their matching setters, are two spellings over the single
     * addtime field; the modify-time pairs share modifytime in the same way.
     */
    public long getAddTime() {
        return addtime;
    }

    public long getAddtime() {
        return addtime;
    }

    public long getAid() {
        return aid;
    }

    public int getAlignPlace() {
        return alignPlace;
    }

    public long getAreacode() {
        return areacode;
    }

    public String getBlackaids() {
        return blackaids;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<GroupComment> getComments() {
        return comments;
    }

    public int getCommonPraiseCount() {
        return commonPraiseCount;
    }

    public String getContent() {
        return content;
    }

    public List<String> getDynamicIds() {
        return dynamicIds;
    }

    public String getDynamicroomlist() {
        return dynamicroomlist;
    }

    public long getFkid() {
        return fkid;
    }

    public int getFktype() {
        return fktype;
    }

    public Map<String, String> getFriendCommentCount() {
        return friendCommentCount;
    }

    public Map<String, String> getFriendPraiseCount() {
        return friendPraiseCount;
    }

    public Map<String, String> getGroupCommentCount() {
        return groupCommentCount;
    }

    public List<GroupModel> getGroupList() {
        return groupList;
    }

    public Map<String, String> getGroupPraiseCount() {
        return groupPraiseCount;
    }

    public Map<String, String> getGroupRoom() {
        return groupRoom;
    }

    public long getId() {
        return id;
    }

    public String getIntersect() {
        return intersect;
    }

    public int getKissPraiseCount() {
        return kissPraiseCount;
    }

    public long getLat() {
        return lat;
    }

    public long getLng() {
        return lng;
    }

    public String getLocation() {
        return location;
    }

    public List<MediaResource> getMediaList() {
        return mediaList;
    }

    public long getModifyTime() {
        return modifytime;
    }

    public long getModifytime() {
        return modifytime;
    }

    public long getNoticeaids() {
        return noticeaids;
    }

    public List<Reputation> getReputationList() {
        return reputationList;
    }

    public int getSeetype() {
        return seetype;
    }

    public SimpleProfile getSimpleProfile() {
        return simpleProfile;
    }

    public String getSyncrange() {
        return syncrange;
    }

    public int getTrampleCount() {
        return trampleCount;
    }

    public int getType() {
        return type;
    }

    public String getWhiteaids() {
        return whiteaids;
    }

    public boolean isCommentFlag() {
        return commentFlag;
    }

    public boolean isKissFlag() {
        return kissFlag;
    }

    public boolean isPraiseFlag() {
        return praiseFlag;
    }

    public boolean isTopflag() {
        return topflag;
    }

    public boolean isTrampleFlag() {
        return trampleFlag;
    }

    public void setAddTime(long addTime) {
        this.addtime = addTime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public void setAlignPlace(int alignPlace) {
        this.alignPlace = alignPlace;
    }

    public void setAreacode(long areacode) {
        this.areacode = areacode;
    }

    public void setBlackaids(String blackaids) {
        this.blackaids = blackaids;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentFlag(boolean commentFlag) {
        this.commentFlag = commentFlag;
    }

    public void setComments(List<GroupComment> comments) {
        this.comments = comments;
    }

    public void setCommonPraiseCount(int commonPraiseCount) {
        this.commonPraiseCount = commonPraiseCount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDynamicIds(List<String> dynamicIds) {
        this.dynamicIds = dynamicIds;
    }

    public void setDynamicroomlist(String dynamicroomlist) {
        this.dynamicroomlist = dynamicroomlist;
    }

    public void setFkid(long fkid) {
        this.fkid = fkid;
    }

    public void setFktype(int fktype) {
        this.fktype = fktype;
    }

    public void setFriendCommentCount(Map<String, String> friendCommentCount) {
        this.friendCommentCount = friendCommentCount;
    }

    public void setFriendPraiseCount(Map<String, String> friendPraiseCount) {
        this.friendPraiseCount = friendPraiseCount;
    }

    public void setGroupCommentCount(Map<String, String> groupCommentCount) {
        this.groupCommentCount = groupCommentCount;
    }

    public void setGroupList(List<GroupModel> groupList) {
        this.groupList = groupList;
    }

    public void setGroupPraiseCount(Map<String, String> groupPraiseCount) {
        this.groupPraiseCount = groupPraiseCount;
    }

    public void setGroupRoom(Map<String, String> groupRoom) {
        this.groupRoom = groupRoom;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntersect(String intersect) {
        this.intersect = intersect;
    }

    public void setKissFlag(boolean kissFlag) {
        this.kissFlag = kissFlag;
    }

    public void setKissPraiseCount(int kissPraiseCount) {
        this.kissPraiseCount = kissPraiseCount;
    }

    public void setLat(long lat) {
        this.lat = lat;
    }

    public void setLng(long lng) {
        this.lng = lng;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * An ArrayList argument binds to this overload and a List-typed argument to the List overload
     * further down; both store into the same field.
     */
    public void setMediaList(ArrayList<MediaResource> mediaList) {
        this.mediaList = mediaList;
    }

    public void setModifyTime(long modifyTime) {
        this.modifytime = modifyTime;
    }

    public void setModifytime(long modifytime) {
        this.modifytime = modifytime;
    }

    public void setNoticeaids(long noticeaids) {
        this.noticeaids = noticeaids;
    }

    public void setPraiseFlag(boolean praiseFlag) {
        this.praiseFlag = praiseFlag;
    }

    /**
     * Same pairing as setMediaList: ArrayList arguments land here and List-typed ones in the List
     * overload, and both write praiseList.
     */
    public void setPraiseList(ArrayList<SimpleProfile> praiseList) {
        this.praiseList = praiseList;
    }

    public void setReputationList(List<Reputation> reputationList) {
        this.reputationList = reputationList;
    }

    public void setSeetype(int seetype) {
        this.seetype = seetype;
    }

    public void setSimpleProfile(SimpleProfile simpleProfile) {
        this.simpleProfile = simpleProfile;
    }

    public void setSyncrange(String syncrange) {
        this.syncrange = syncrange;
    }

    public void setTopflag(boolean topflag) {
        this.topflag = topflag;
    }

    public void setTrampleCount(int trampleCount) {
        this.trampleCount = trampleCount;
    }

    public void setTrampleFlag(boolean trampleFlag) {
        this.trampleFlag = trampleFlag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setWhiteaids(String whiteaids) {
        this.whiteaids = whiteaids;
    }
    public static List<GroupDynamic> newInstanceWithStr(JSONArray array) {
        // Defaults roomId to 0, like the single-argument String overload.
        return newInstanceWithStr(array,0);
    }

    public void setMediaList(List<MediaResource> mediaList) {
        this.mediaList = mediaList;
    }

    public void setPraiseList(List<SimpleProfile> praiseList) {
        this.praiseList = praiseList;
    }

    public static List<GroupDynamic> newInstanceWithStr(JSONArray str, long roomId) {
        List<GroupDynamic> list = new ArrayList<GroupDynamic>();
        // A null array gives an empty list; non-object items are skipped and each object goes
        // through getListData with the given roomId.
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                JSONObject o = str.optJSONObject(i);
                if (o != null) {
                    list.add(GroupDynamic.getListData(o, roomId));
                }
            }
        }
        return list;
    }

    public List<SimpleProfile> getPraiseList() {
        return praiseList;
    }

}
