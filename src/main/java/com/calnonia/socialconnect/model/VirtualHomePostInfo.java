/*
 * Holds one feed post, built mainly from a server JSON object by the JSONObject constructor. That
 * constructor fills scalar fields, builds nested lists (media, chat IMs, source logos, nested feed
 * posts, likers, comments, old feeds, homes) and reads display flags from the "ext" object.
 * getItemType and getBestImItemType turn the post into a list row type using mtype, isSearch, the
 * first chat IM and the current account from AccountManager. Comments are kept twice: commentList
 * holds top-level entries only, while allCommentList flattens each entry with its replies;
 * appendToAllCommentList and getNewestPostCommentList work on that flattened list. toJson writes a
 * subset of the fields back under the same keys the constructor reads.
 */
package com.calnonia.socialconnect.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.calnonia.core.model.BaseUploadInBackgroundEntity;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.NullSafeJsonObject;
import com.calnonia.plugin.im.IM;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;
import com.calnonia.util.TimeFormatter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;

/**
 * A list entity for a multi-type adapter and an uploadable entity; the no-arg and (id, followFlag)
 * constructors leave every field at its declared default, while the JSON constructor overwrites
 * most of them.
 */
@SuppressWarnings("serial")
public class VirtualHomePostInfo extends BaseUploadInBackgroundEntity implements Serializable,MultiItemEntity, Cloneable {
    private long id;//主键
    private long aid;//发布人ID
    private long homeId;//圈子ID
    private String address;
    private String areacode;
    private long ctime;//创建时间
    private long utime;//更新时间
    private long createTime;
    private int type;//信息类型
    /**
     * Starts as an empty list so the JSON constructor and setMediaListByStr can append to it;
     * getMediaList returns this same object, not a copy.
     */
    private ArrayList<MediaResource> mediaList = new ArrayList<MediaResource>();//信息的多媒体内容
    private double lng;//定位经度
    private double lat;//定位纬度
    private int level;//信息等级
    private CloudContact sender;
    private VirtualHomeMember lookerMember;
    private int essenceStatus;//是否加精
    private long activeId;
    private long deleteTime;
    private long activeGZaID;
    private int mtype;//消息类型
    private int talkChannel;//聊天通道
    private int heightIndex;
    private int widthIndex;
    private int contentType;
    private long imId;
    private String content;
    private int isSearch;
    private String title;
    /**
     * Total like count; the per-type counts likeCount_1 to likeCount_7 are stored separately and
     * are not summed into it.
     */
    private int likeCount ;//默认点赞数量
    private boolean likeFlag;//是否已点赞
    private ArrayList<CloudContact> likePersonList=new ArrayList<>();//已点赞人列表
    private boolean duiFlag;
    private int duiCount;
    /**
     * Top-level comments only, read from commentList.list in the JSON.
     */
    private ArrayList<PostComment> commentList=new ArrayList<>();
    /**
     * Top-level comments each followed by their replies; filled by the JSON constructor and grown
     * by appendToAllCommentList.
     */
    private ArrayList<PostComment> allCommentList=new ArrayList<>();
    private VirtualHomeInfo homeInfo;
    private int padding;
    private int showFlagNew;//显示标识
    private boolean saveFlag;//是否收藏
    private boolean likeFlag_1;//是否已点赞　1
    private int likeCount_1 ;//默认点赞数量　1
    private boolean likeFlag_2;//是否已点赞　2
    private int likeCount_2 ;//默认点赞数量　2
    private boolean likeFlag_3;//是否已点赞　3
    private int likeCount_3 ;//默认点赞数量　3
    private boolean likeFlag_4;//是否已点赞　4
    private int likeCount_4 ;//默认点赞数量　4
    private boolean likeFlag_5;//是否已点赞　5
    private int likeCount_5 ;//默认点赞数量　5
    private boolean likeFlag_6;//是否已点赞　6
    private int likeCount_6 ;//默认点赞数量　6
    private boolean likeFlag_7;//是否已点赞　7
    private int likeCount_7 ;//默认点赞数量　7
    /**
     * Each entry is a full post parsed recursively from the "oldFeed" array.
     */
    private ArrayList<VirtualHomePostInfo> oldFeed = new ArrayList<>();
    /**
     * Raw text of the "ext" object; isUrlCardType and toJson parse it again, and it stays empty
     * when the JSON has no ext.
     */
    private String extJsonStr = "";
    private int saveCount;
    private boolean buyFlag;//是否需要付费查看
    private int followFlag;
    private double price;
    /**
     * The default 2 only survives for objects not built from JSON: the JSON constructor sets this
     * from "noComment" (0 when absent) and then again from ext.noComment when ext exists.
     */
    private int commentSign=2; //是否可以评论
    private int shareSign=2; //是否可以转发
    private int videoStatus;
    public static final int ASK = 1;
    public static final int IMG = 2;
    /**
     * Prefix of the key built by getBelongToStr when publishType is 0.
     */
    public static final String BELONG_PREFIX = "VirtualHomePostInfo_";
    /**
     * Values stored in likeType; the JSON constructor never assigns TYPE_LIKE_2, because flag 1
     * and flag 2 both map to TYPE_LIKE_1.
     */
    public static final int TYPE_LIKE_1 =1;
    public static final int TYPE_LIKE_2 =2;
    public static final int TYPE_LIKE_3 =3;
    public static final int TYPE_LIKE_4 =4;
    public static final int TYPE_LIKE_5 =5;
    public static final int TYPE_LIKE_6 =6;
    public static final int TYPE_LIKE_7 =7;
    private String feedIds;
    private int seeContent;
    private int seeImg;
    private double seeMp4;
    private double seeMp3;
    private String shenheFlag;//是否审核状态
    private int allCommentCount;
    private int publishType;
    private String pubHomeIds;
    private String feelingBgImgFlag;//心情发帖背景图标识
    private String feelingTextColor;//心情发帖文字颜色
    private String firstTextImContent;
    public String getFirstTextImContent() {
        return firstTextImContent;
    }

    public String getPubHomeIds() {
        return pubHomeIds;
    }

    public void setPubHomeIds(String pubHomeIds) {
        this.pubHomeIds = pubHomeIds;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public int getSaveCount() {
        return saveCount;
    }

    public void setSaveCount(int saveCount) {
        this.saveCount = saveCount;
    }
    /**
     * Fixed at 0, so serialized forms of this class are matched no matter how the fields change.
     */
    private static final long serialVersionUID = 0;

    /**
     * Key by publishType: 0 gives the prefix, singleChatId and homeId joined by "_" (singleChatId
     * 12, homeId 34 gives "VirtualHomePostInfo_12_34"), 1 gives "active", and any other value
     * gives an empty string.
     */
    @Override
    public String getBelongToStr() {
        if(publishType==0){
            return BELONG_PREFIX+singleChatId+"_"+homeId;
        }else if(publishType==1){
            return "active";
        }
        return "";
    }

    /**
     * The mtype checks run before isSearch, so a post with mtype 5 and isSearch 3 becomes
     * BEST_IM_SET, not SENDER_TYPE_SYS. When no case matches, the row type depends on whether aid
     * equals the current account id.
     */
    @Override
    public int getItemType() {
        if(mtype==1){//活动(直播)
            return BEST_IM_FOR_ACTIVE;
        }else if(mtype==7){//Face Chat
            return  BEST_IM_SET_FOR_FACE_CHAT;
        }else  if(mtype==6){//chatImList
            return  getBestImItemType();
        } else if(mtype==5) {
            return BEST_IM_SET;
        }else  if(isSearch==3){//系统信息
            return  SENDER_TYPE_SYS;
        }
        return aid==AccountManager.getInstance().getAccountId()?SENDER_TYPE_ME:SENDER_TYPE_OTHER;
    }

    /**
     * Reads only the first chat IM. Messages from the current account get fileType plus 1000, so
     * fileType 2 gives 1002 for the user's own message and 2 for anyone else's; an empty
     * chatImList gives ITEM_TYPE_UNKNOWN (999).
     */
    public int getBestImItemType(){
        if (chatImList.isEmpty()) {
            return ITEM_TYPE_UNKNOWN;
        }
        IM im = chatImList.get(0);
        if(im.getFromAccount()==AccountManager.getInstance().getAccountId()) {
            return im.getFileType() + 1000;
        }
        return im.getFileType();
    }
    /**
     * Row type codes 990 to 999 returned by getItemType and getBestImItemType beside the IM file
     * types.
     */
    public final static int BEST_IM_SET = 993;
    public final static int BEST_IM_SET_FOR_FACE_CHAT = 994;//Face Chat
    public final static int BEST_IM_FOR_ACTIVE = 995;//活动(直播)
    public final static int SENDER_TYPE_ME = 990;
    public final static int SENDER_TYPE_OTHER = 991;
    public final static int SENDER_TYPE_SYS = 992;//系统信息
    /**
     * 无法匹配内容的数据类型定义
     */
    public final static int ITEM_TYPE_UNKNOWN = 999;//未知内容
    /**
     * Filled from the "chatList" array; its first element decides getBestImItemType.
     */
    private ArrayList<IM> chatImList= new ArrayList<IM>();

    /**
     * Non-empty "logo" values taken from each chatPersonList object, in array order.
     */
    private ArrayList<String> comeFromLogoList= new ArrayList<String>();

    /**
     * Posts parsed recursively from "feedList", each with its own nested lists.
     */
    private ArrayList<VirtualHomePostInfo> bestImFeedList= new ArrayList<VirtualHomePostInfo>();

    /**
     * Not set by any constructor; it only holds what setCurrentPosition stores.
     */
    private  int currentPosition = 0;

    public static final int PUBLISH_TYPE_FACE_CHAT = 0;
    public static final int PUBLISH_TYPE_ACTIVE = 1;
    /**
     * Set only through setCollected and kept apart from saveFlag, which the JSON constructor
     * reads.
     */
    private boolean isCollected = false;//处理收藏

    public boolean isCollected() {
        return isCollected;
    }

    public void setCollected(boolean collected) {
        isCollected = collected;
    }

    public VirtualHomePostInfo(){

    }

    public ActiveAboutHome getActiveAboutHome() {
        return activeAboutHome;
    }

    public void setActiveAboutHome(ActiveAboutHome activeAboutHome) {
        this.activeAboutHome = activeAboutHome;
    }

    private ActiveAboutHome activeAboutHome;
    private long singleChatId;

    /**
     * Sets only id and followFlag; every list is still empty and sender stays null, so
     * getTalkChannel and getDisplayInFaceChatCoverList rely on other setters before use.
     */
    public VirtualHomePostInfo(long id, int followFlag){
        this.id=id;
        this.followFlag=followFlag;
    }

    public String getWholeBodyJsonStr() {
        return wholeBodyJsonStr;
    }

    public void setWholeBodyJsonStr(String wholeBodyJsonStr) {
        this.wholeBodyJsonStr = wholeBodyJsonStr;
    }

    /**
     * The JSON constructor does not fill this; it holds only what setWholeBodyJsonStr stores.
     */
    private String wholeBodyJsonStr = "";
    /**
     * Wraps the input in NullSafeJsonObject and then reads each key with opt calls, so absent keys
     * give 0, false or the stated default rather than throwing. lat and lng default to -180 when
     * absent.
     */
    public VirtualHomePostInfo(JSONObject jsonObj){
        jsonObj = NullSafeJsonObject.wrap(jsonObj);
        id = jsonObj.optLong("id");
        feedIds = jsonObj.optString("feedIds");
        activeId = jsonObj.optLong("activeId");
        aid = jsonObj.optLong("aid");
        type = jsonObj.optInt("type");
        mtype = jsonObj.optInt("mtype");
        title = jsonObj.optString("title");
        content = jsonObj.optString("content");
        homeId = jsonObj.optLong("home_id");
        lat = jsonObj.optDouble("lat",-180);
        lng = jsonObj.optDouble("lng",-180);
        address = jsonObj.optString("address");
        areacode = jsonObj.optString("areacode");
        ctime = jsonObj.optLong("ctime");
        utime = jsonObj.optLong("utime");
        createTime  = jsonObj.optLong("createTime");
        videoStatus = jsonObj.optInt("videoStatus");
        isSearch = jsonObj.optInt("isSearch");
        talkChannel = jsonObj.optInt("talkChannel");
        // getPrice divides this raw value by 10 when it is positive.
        price = jsonObj.optDouble("price");
        seeContent=jsonObj.optInt("countC");
        seeImg=jsonObj.optInt("countP");
        // Both view counts are doubles but are read with optInt, so they hold whole numbers only.
        seeMp4=jsonObj.optInt("countV");
        seeMp3=jsonObj.optInt("countA");
        saveCount = jsonObj.optInt("saveCount");
        level=jsonObj.optInt("level");
        buyFlag = jsonObj.optBoolean("buyFlag");
        shenheFlag = jsonObj.optString("shenheFlag");
        saveFlag = jsonObj.optBoolean("saveFlag");
        followFlag = jsonObj.optInt("followFlag");
        // These two reads replace the field default of 2 with 0 whenever the keys are absent; the
        // ext block below can overwrite them again.
        commentSign = jsonObj.optInt("noComment");
        shareSign = jsonObj.optInt("noShare");
        commentsNum = jsonObj.optInt("commentCount");
        allCommentCount = jsonObj.optInt("allCommentCount");
        essenceStatus = jsonObj.optInt("essenceStatus");
        // If optLong throws, the string form is parsed with Long.parseLong, which throws
        // NumberFormatException for non-numeric text and so ends construction.
        try {
            deleteTime = jsonObj.optLong("deleteTime");
        }catch (Exception e){
            deleteTime = Long.parseLong(jsonObj.optString("deleteTime"));
        }
        homePrivacy = jsonObj.optInt("privacy");
        // Any exception while reading the sender falls back to an empty CloudContact, so the
        // relationJson step below has an object to write to.
        try {
            sender =  CloudContact.toCloudContact(jsonObj,"sender");
        }catch (Exception e){
            sender =  new CloudContact();
        }
        // Copies relationFlag and friendFlag onto the sender; getTalkChannel reads both when
        // showFlagNew is negative.
        if(jsonObj.has("relationJson")){
            JSONObject obj = jsonObj.optJSONObject("relationJson");
            sender.setRelationFlag(obj.optInt("relationFlag"));
            sender.setFriendFlag(obj.optInt("friendFlag"));
        }
        // lookerMember stays null when curHomePerson is absent or is not an object.
        if(jsonObj.optJSONObject("curHomePerson")!=null){
            lookerMember = VirtualHomeMember.homePersonJson(jsonObj.optJSONObject("curHomePerson"));//看帖人身份
        }
        // Non-object array entries are skipped, so mediaList can be shorter than the JSON array.
        JSONArray ja_medialist = jsonObj.optJSONArray("medialist");
        if(ja_medialist!=null) {
            for (int i = 0; i < ja_medialist.length(); i++) {
                if (ja_medialist.optJSONObject(i) != null) {
                    MediaResource mediaResource=MediaResource.newInstanceWithStr(ja_medialist.optJSONObject(i));
                    mediaList.add(mediaResource);
                }
            }
        }
        // Each object entry becomes an IM in array order; index 0 is the message used by
        // getBestImItemType.
        JSONArray ja_ChatList = jsonObj.optJSONArray("chatList");
        if(ja_ChatList!=null) {
            for (int i = 0; i < ja_ChatList.length(); i++) {
                if (ja_ChatList.optJSONObject(i) != null) {
                    chatImList.add(new IM(ja_ChatList.optJSONObject(i)));
                }
            }
            if(!chatImList.isEmpty()){
            }
        }

        // Entries that are not objects, or whose logo is empty or null, add nothing to
        // comeFromLogoList.
        JSONArray ja_chatPersonList = jsonObj.optJSONArray("chatPersonList");
        if(ja_chatPersonList!=null) {
            for (int i = 0; i < ja_chatPersonList.length(); i++) {
                JSONObject obj = ja_chatPersonList.optJSONObject(i);
                if(obj==null) continue;
                String logo = JsonReflector.extractValue(obj, "logo", String.class);
                if(!TextUtils.isEmpty(logo)){
                    comeFromLogoList.add(logo);
                }
            }
        }

        // Each nested object is parsed with this same constructor, so nested feeds may hold nested
        // feeds of their own.
        JSONArray ja_feedList = jsonObj.optJSONArray("feedList");
        if(ja_feedList!=null) {
            for (int i = 0; i < ja_feedList.length(); i++) {
                JSONObject obj = ja_feedList.optJSONObject(i);
                if (obj == null)
                    continue;
                VirtualHomePostInfo vhpf = new VirtualHomePostInfo(obj);
                bestImFeedList.add(vhpf);
            }
        }
        likeCount = jsonObj.optInt("likeCount");
        likeCount_1 = jsonObj.optInt("likeCount_1");
        likeCount_2 = jsonObj.optInt("likeCount_2");
        likeCount_3 = jsonObj.optInt("likeCount_3");
        likeCount_4 = jsonObj.optInt("likeCount_4");
        likeCount_5 = jsonObj.optInt("likeCount_5");
        likeCount_6 = jsonObj.optInt("likeCount_6");
        likeCount_7 = jsonObj.optInt("likeCount_7");
        duiCount = jsonObj.optInt("duiCount");
        // hasPraise reports true once this list has any entry, whatever likeCount says.
        JSONArray ja5 = jsonObj.optJSONArray("likePersonList");
        if(ja5!=null){
            for(int k = 0;k< ja5.length();k++) {
                if(ja5.optJSONObject(k)!=null){
                    CloudContact cc = CloudContact.toCloudContact(ja5.optJSONObject(k),"");
                    likePersonList.add(cc);
                }
            }
        }
        // Each later true flag overwrites likeType, so the highest-numbered true flag wins: flags
        // 2 and 5 both true give TYPE_LIKE_5, flag 2 alone gives TYPE_LIKE_1, and no true flag
        // leaves likeType at 0.
        likeFlag = jsonObj.optBoolean("likeFlag");
        likeFlag_1 = jsonObj.optBoolean("likeFlag_1");
        likeFlag_2 = jsonObj.optBoolean("likeFlag_2");
        if(likeFlag_1||likeFlag_2){
            likeType=TYPE_LIKE_1;
        }
        likeFlag_3 = jsonObj.optBoolean("likeFlag_3");
        if(likeFlag_3){
            likeType=TYPE_LIKE_3;
        }
        likeFlag_4 = jsonObj.optBoolean("likeFlag_4");
        if(likeFlag_4){
            likeType=TYPE_LIKE_4;
        }
        likeFlag_5 = jsonObj.optBoolean("likeFlag_5");
        if(likeFlag_5){
            likeType=TYPE_LIKE_5;
        }
        likeFlag_6 = jsonObj.optBoolean("likeFlag_6");
        if(likeFlag_6){
            likeType=TYPE_LIKE_6;
        }
        likeFlag_7 = jsonObj.optBoolean("likeFlag_7");
        if(likeFlag_7){
            likeType=TYPE_LIKE_7;
        }
        duiFlag = jsonObj.optBoolean("duiFlag");
        // Comments sit under commentList.list; every element, object or not, is passed to
        // PostComment.
        if(jsonObj.optJSONObject("commentList")!=null){
            JSONArray ja7 = jsonObj.optJSONObject("commentList").optJSONArray("list");
            if(ja7!=null&&ja7.length()>0){
                for(int j = 0;j<ja7.length();j++){
                    PostComment pc = new PostComment(ja7.optJSONObject(j));
                    commentList.add(pc);
                }
            }
        }
        // Flattening keeps each parent before its replies and links each reply back with
        // setTargetComment. Parent A with replies a1 and a2, then parent B with none, gives [A,
        // a1, a2, B].
        if(commentList!=null&&!commentList.isEmpty()){
            for(int i = 0;i<commentList.size();i++){
                PostComment pc = commentList.get(i);
                allCommentList.add(pc);
                for(int j = 0;j<pc.getComments().size();j++){
                    PostComment pc1 = pc.getComments().get(j);
                    pc1.setTargetComment(pc);
                    allCommentList.add(pc1);
                }
            }
        }
        // Each element is parsed recursively as a full post.
        if(jsonObj.optJSONArray("oldFeed")!=null){
            JSONArray ja = jsonObj.optJSONArray("oldFeed");
            for(int i = 0;i<ja.length();i++){
                VirtualHomePostInfo vhpi = new VirtualHomePostInfo(ja.optJSONObject(i));
                oldFeed.add(vhpi);
            }
        }
        if(jsonObj.optJSONObject("home")!=null){
            JSONObject hj = jsonObj.optJSONObject("home");
            homeInfo = new VirtualHomeInfo(hj);
        }
        // When the viewer is the sender, every listed home is kept; otherwise only homes with
        // privacy 0 are kept. A viewer who is not the sender therefore loses a privacy-1 home. The
        // privacy check runs before the account comparison.
        if(jsonObj.optJSONArray("allHomeJson")!=null){
            JSONArray ja9 = jsonObj.optJSONArray("allHomeJson");
                for(int i = 0;i<ja9.length();i++) {
                    if(ja9.optJSONObject(i)!=null){
                        VirtualHomeInfo virtualHomeInfo = new VirtualHomeInfo(ja9.optJSONObject(i));
                        if((virtualHomeInfo.getPrivacy() == 0&&sender!=null&&AccountManager.getInstance().getAccountId() != sender.getAccountId())||(AccountManager.getInstance().getAccountId() == sender.getAccountId())) {
                            homeList.add(virtualHomeInfo);
                        }
                    }
                }
        }
        // Without ext, showFlagNew stays at its field default of 0, so getTalkChannel returns 0;
        // with ext but no showFlagNew key it becomes -1 and the sender flags decide.
        if(jsonObj.optJSONObject("ext")!=null){
            extJsonStr = jsonObj.optJSONObject("ext").toString();
            showFlagNew = jsonObj.optJSONObject("ext").optInt("showFlagNew",-1/*没有这个参数的时候,当做是-1*/);
            // These ext values overwrite the top-level noComment/noShare reads, and an ext without
            // these keys sets both to 0.
            commentSign = jsonObj.optJSONObject("ext").optInt("noComment"); //是否可以评论
            shareSign = jsonObj.optJSONObject("ext").optInt("noShare"); //是否可以转发
            feelingBgImgFlag = jsonObj.optJSONObject("ext").optString("feelingBgImgFlag");
            feelingTextColor = jsonObj.optJSONObject("ext").optString("feelingTextColor");
            // pageStr becomes "" when ext lacks "page" and stays null when there is no ext at all.
            pageStr = jsonObj.optJSONObject("ext").optString("page","");
        }
    }

    //追加新加入的评论到全部列表中
    public void appendToAllCommentList(ArrayList<PostComment> list) {
        // A null list is ignored. Each comment is added only if no entry in allCommentList has the
        // same id, and the list grows as it goes, so a repeated id inside the argument is added
        // once. Replies are not expanded and target comments are not set here.
        if(list==null) return;
        for(int i=0;i<list.size();i++){
            PostComment crtPc = list.get(i);
            boolean ifExist = false;
            for(int j=0;j<allCommentList.size();j++){
                PostComment c = allCommentList.get(j);
                if(c.getId()==crtPc.getId()){
                    ifExist =true;
                    break;
                }
            }
            if(!ifExist){
                allCommentList.add(crtPc);
            }
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to the superclass clone with no extra copying of the list fields.
        return super.clone();
    }

    public long getId() {
        return id;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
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

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public long getCtime() {
        return ctime;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getUtime() {
        return utime;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public int getType() {
       return type;
    }

    public int getInfoType() {
        // The second clause is true for every int, so only the range decides: type 0 to 6 gives 1,
        // and anything else (7, -1) gives 2.
        return getType()>=0&&getType()<=6&&(getType()<8||getType()>5)?1:2;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getImId() {
        return imId;
    }

    public void setImId(long imId) {
        this.imId = imId;
    }

    public  ArrayList<MediaResource> getMediaList() {
        return mediaList;
    }

    public void setMediaList( ArrayList<MediaResource> mediaList) {
        this.mediaList = mediaList;
    }

    /**
     * Clears the current list in place first, so anyone holding the list from getMediaList sees
     * the change. Malformed JSON leaves the list empty and only prints the stack trace.
     */
    public void setMediaListByStr(String mediaList) {
        try {
            this.mediaList.clear();
            JSONArray ja_medialist = new JSONArray(mediaList);
            for (int i = 0; i < ja_medialist.length(); i++) {
                if (ja_medialist.optJSONObject(i) != null) {
                    MediaResource mediaResource=MediaResource.newInstanceWithStr(ja_medialist.optJSONObject(i));
                    this.mediaList.add(mediaResource);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public CloudContact getSender() {
        return sender;
    }

    public void setSender(CloudContact sender) {
        this.sender = sender;
    }

    public VirtualHomeMember getLookerMember() {
        return lookerMember;
    }

    public void setLookerMember(VirtualHomeMember lookerMember) {
        this.lookerMember = lookerMember;
    }

    public long getActiveId() {
        return activeId;
    }

    public void setActiveId(long activeId) {
        this.activeId = activeId;
    }

    public int getEssenceStatus() {
        return essenceStatus;
    }

    public void setEssenceStatus(int essenceStatus) {
        this.essenceStatus = essenceStatus;
    }

    public int getMtype() {
        return mtype;
    }

    public void setMtype(int mtype) {
        this.mtype = mtype;
    }


    public long getActiveGZaID() {
        return activeGZaID;
    }

    public void setActiveGZaID(long activeGZaID) {
        this.activeGZaID = activeGZaID;
    }

    public long getSingleChatId() {
        return singleChatId;
    }

    public void setSingleChatId(long singleChatId) {
        this.singleChatId = singleChatId;
    }

    /**
     * The stored talkChannel field is not read here. A showFlagNew of 0 or more is returned as is;
     * otherwise friendFlag 1 gives 1, relationFlag 3 gives 0 and anything else gives 1, so sender
     * must be non-null in that branch.
     */
    public int getTalkChannel() {
        if(getShowFlagNew()>=0){
            return getShowFlagNew();
        }
        if(sender.getFriendFlag() == 1){
            return 1;
        }else if(sender.getRelationFlag() == 3){
            return 0;
        }
        return 1;
    }

    public void setTalkChannel(int talkChannel) {
        this.talkChannel = talkChannel;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public int getWidthIndex() {
        return widthIndex;
    }

    public void setWidthIndex(int widthIndex) {
        this.widthIndex = widthIndex;
    }

    public int getHeightIndex() {
        return heightIndex;
    }

    public void setHeightIndex(int heightIndex) {
        this.heightIndex = heightIndex;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getIsSearch() {
        return isSearch;
    }

    public void setIsSearch(int isSearch) {
        this.isSearch = isSearch;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLikeFlag() {
        return likeFlag;
    }

    /**
     * Setting false clears all seven per-type flags as well; setting true leaves them as they
     * were, and likeType is never changed here.
     */
    public void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
        if(!likeFlag){
            setLikeFlag_1(false);
            setLikeFlag_2(false);
            setLikeFlag_3(false);
            setLikeFlag_4(false);
            setLikeFlag_5(false);
            setLikeFlag_6(false);
            setLikeFlag_7(false);
        }
    }

    public ArrayList<CloudContact> getLikePersonList() {
        return likePersonList;
    }

    public void setLikePersonList(ArrayList<CloudContact> likePersonList) {
        this.likePersonList = likePersonList;
    }

    public boolean isDuiFlag() {
        return duiFlag;
    }

    public void setDuiFlag(boolean duiFlag) {
        this.duiFlag = duiFlag;
    }

    public int getDuiCount() {
        return duiCount;
    }

    public void setDuiCount(int duiCount) {
        this.duiCount = duiCount;
    }

    public ArrayList<PostComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(ArrayList<PostComment> commentList) {
        this.commentList = commentList;
    }

    public ArrayList<PostComment> getAllCommentList() {
        return allCommentList;
    }

    public void setAllCommentList(ArrayList<PostComment> allCommentList) {
        this.allCommentList = allCommentList;
    }

    public VirtualHomeInfo getHomeInfo() {
        return homeInfo;
    }

    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
    }

    public ArrayList<VirtualHomeInfo> getHomeList() {
        return homeList;
    }

    public void setHomeList(ArrayList<VirtualHomeInfo> homeList) {
        this.homeList = homeList;
    }

    /**
     * Homes that passed the privacy filter on allHomeJson in the JSON constructor.
     */
    private ArrayList<VirtualHomeInfo> homeList = new ArrayList<>();
    /**
     * Only the ext block of the JSON constructor sets this, and there is no setter.
     */
    private String pageStr;
    /**
     * Read from "commentCount"; it is kept apart from allCommentCount and from the list sizes.
     */
    private int commentsNum;//评论数量
    /**
     * Read from "privacy" and written back under the same key by toJson.
     */
    private int homePrivacy;//圈子的权限
    public int getCommentSign() {
        return commentSign;
    }
    public Topic getTopic() {
        return topic;
    }

    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    /**
     * Always starts as a fresh Topic; the JSON constructor does not fill it.
     */
    private Topic topic = new Topic();

    public void setCommentSign(int commentSign) {
        this.commentSign = commentSign;
    }
    public int getShareSign() {
        return shareSign;
    }

    public void setShareSign(int shareSign) {
        this.shareSign = shareSign;
    }

    public int getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(int commentsNum) {
        this.commentsNum = commentsNum;
    }
    public int getAllCommentCount() {
        return allCommentCount;
    }

    public void setAllCommentCount(int allCommentCount) {
        this.allCommentCount = allCommentCount;
    }

    public int getHomePrivacy() {
        return homePrivacy;
    }

    public void setHomePrivacy(int homePrivacy) {
        this.homePrivacy = homePrivacy;
    }

    public int getPadding() {
        return padding;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    public int getShowFlagNew() {
        return showFlagNew;
    }

    public void setShowFlagNew(int showFlagNew) {
        this.showFlagNew = showFlagNew;
    }

    public boolean isSaveFlag() {
        return saveFlag;
    }

    public void setSaveFlag(boolean saveFlag) {
        this.saveFlag = saveFlag;
    }

    public int getSeeContent() {
        return seeContent;
    }

    public void setSeeContent(int seeContent) {
        this.seeContent = seeContent;
    }

    public int getSeeImg() {
        return seeImg;
    }

    public void setSeeImg(int seeImg) {
        this.seeImg = seeImg;
    }

    public double getSeeMp4() {
        return seeMp4;
    }

    public void setSeeMp4(double seeMp4) {
        this.seeMp4 = seeMp4;
    }

    public double getSeeMp3() {
        return seeMp3;
    }

    public void setSeeMp3(double seeMp3) {
        this.seeMp3 = seeMp3;
    }

    public ArrayList<IM> getChatImList() {
        return chatImList;
    }

    public ArrayList<String> getComeFromLogoList() {
        return comeFromLogoList;
    }
    public ArrayList<VirtualHomePostInfo> getBestImFeedList() {
        return bestImFeedList;
    }

    public void setBestImFeedList(ArrayList<VirtualHomePostInfo> bestImFeedList) {
        this.bestImFeedList = bestImFeedList;
    }

    /**
     * The duration comes from the first media item; an empty list or a formatting failure is
     * swallowed and leaves it empty. With sender null, homeId 0 or the current user as sender, the
     * result is "[脸聊<duration>]" plus "：" and the content when that is not empty. Otherwise the
     * sender's name for this home is put in front.
     */
    public String getDisplayInFaceChatCoverList() {
        String personName="";
        String content = getContent();
        String duration = "";
        try {
            duration = TimeFormatter.formatVoiceDuration(getMediaList().get(0).getFileTime());
        } catch (Exception e) {
        }
        if(sender==null||homeId==0){
            return String.format("[脸聊%s]",duration)+(!TextUtils.isEmpty(content)?"："+content:"");
        }
        if(sender.getAccountId()== AccountManager.getInstance().getAccountId()) {
            return String.format("[脸聊%s]",duration)+(!TextUtils.isEmpty(content)?"："+content:"");
        }
        personName = sender.getNameConcernBackupConcernQuanNick(homeId);
        return personName+String.format("[脸聊%s]",duration)+(!TextUtils.isEmpty(content)?"："+content:"");
    }

    public String getFeedIds() {
        return feedIds;
    }

    public void setFeedIds(String feedIds) {
        this.feedIds = feedIds;
    }

    public int getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    public double getPrice() {
        // A stored 25 comes back as 2.5, so a positive setPrice value does not round-trip. Zero,
        // negatives and NaN fail the test and are returned unchanged.
        if(price > 0){
            return price/10;
        }
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getExtJsonStr() {
        return extJsonStr;
    }

    public void setExtJsonStr(String extJsonStr) {
        this.extJsonStr = extJsonStr;
    }

    public ArrayList<VirtualHomePostInfo> getOldFeed() {
        return oldFeed;
    }

    public void setOldFeed(ArrayList<VirtualHomePostInfo> oldFeed) {
        this.oldFeed = oldFeed;
    }

    public boolean isLikeFlag_1() {
        return likeFlag_1;
    }

    public void setLikeFlag_1(boolean likeFlag_1) {
        this.likeFlag_1 = likeFlag_1;
    }

    public int getLikeCount_1() {
        return likeCount_1;
    }

    public void setLikeCount_1(int likeCount_1) {
        this.likeCount_1 = likeCount_1;
    }

    public boolean isLikeFlag_2() {
        return likeFlag_2;
    }

    public void setLikeFlag_2(boolean likeFlag_2) {
        this.likeFlag_2 = likeFlag_2;
    }

    public int getLikeCount_2() {
        return likeCount_2;
    }

    public void setLikeCount_2(int likeCount_2) {
        this.likeCount_2 = likeCount_2;
    }

    public boolean isLikeFlag_3() {
        return likeFlag_3;
    }

    public void setLikeFlag_3(boolean likeFlag_3) {
        this.likeFlag_3 = likeFlag_3;
    }

    public int getLikeCount_3() {
        return likeCount_3;
    }

    public void setLikeCount_3(int likeCount_3) {
        this.likeCount_3 = likeCount_3;
    }

    public boolean isLikeFlag_4() {
        return likeFlag_4;
    }

    public void setLikeFlag_4(boolean likeFlag_4) {
        this.likeFlag_4 = likeFlag_4;
    }

    public int getLikeCount_4() {
        return likeCount_4;
    }

    public void setLikeCount_4(int likeCount_4) {
        this.likeCount_4 = likeCount_4;
    }

    public boolean isLikeFlag_5() {
        return likeFlag_5;
    }

    public void setLikeFlag_5(boolean likeFlag_5) {
        this.likeFlag_5 = likeFlag_5;
    }

    public int getLikeCount_5() {
        return likeCount_5;
    }

    public void setLikeCount_5(int likeCount_5) {
        this.likeCount_5 = likeCount_5;
    }

    public boolean isLikeFlag_6() {
        return likeFlag_6;
    }

    public void setLikeFlag_6(boolean likeFlag_6) {
        this.likeFlag_6 = likeFlag_6;
    }

    public int getLikeCount_6() {
        return likeCount_6;
    }

    public void setLikeCount_6(int likeCount_6) {
        this.likeCount_6 = likeCount_6;
    }

    public boolean isLikeFlag_7() {
        return likeFlag_7;
    }

    public void setLikeFlag_7(boolean likeFlag_7) {
        this.likeFlag_7 = likeFlag_7;
    }

    public int getLikeCount_7() {
        return likeCount_7;
    }

    public void setLikeCount_7(int likeCount_7) {
        this.likeCount_7 = likeCount_7;
    }

    public String getPageStr() {
        return pageStr;
    }

    public boolean isBuyFlag() {
        return buyFlag;
    }

    public void setBuyFlag(boolean buyFlag) {
        this.buyFlag = buyFlag;
    }

    public String getShenheFlag() {
        return shenheFlag;
    }

    public void setShenheFlag(String shenheFlag) {
        this.shenheFlag = shenheFlag;
    }


    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    /**
     * Set by the JSON constructor from the per-type like flags, or by setLikeType; 0 when no flag
     * was true.
     */
    private int likeType;

    /**
     * Not filled by the JSON constructor; only setPostSources replaces it.
     */
    private List<VirtualHomeInfo> postSources = new ArrayList<>();

    public List<VirtualHomeInfo> getPostSources() {
        return postSources;
    }

    public void setPostSources(List<VirtualHomeInfo> postSources) {
        this.postSources = postSources;
    }

    public boolean hasPraise() {
        // Reads the liker list, not likeCount, so a post with a count but no loaded likers reports
        // false.
        if(likePersonList!=null&&likePersonList.size()>0){
            return true;
        }
        return false;
    }

    public boolean hasComment() {
        // Counts top-level comments only; hasCommentAllType below also counts flattened replies.
        if(commentList!=null&&commentList.size()>0){
            return true;
        }
        return false;
    }
    public boolean hasCommentAllType() {
        if(allCommentList!=null&&allCommentList.size()>0){
            return true;
        }
        return false;
    }
    /**
     * Returns a new list sorted by ctime, newest first. Nested replies of entries in
     * allCommentList are added when not already listed. Entries with equal ctime keep their
     * relative order, since Collections.sort is stable. allCommentList itself is not changed.
     */
    public ArrayList<PostComment> getNewestPostCommentList(){
        ArrayList<PostComment> totalList = new ArrayList<PostComment>();
        // Copies allCommentList first, so sorting and adding replies never touch the field. The
        // contains check uses PostComment.equals to skip replies that are already present.
        totalList.addAll(allCommentList);
        for(int i = 0;i< allCommentList.size();i++){
            if(allCommentList.get(i).getComments().isEmpty()){

            }else{
                for(Object reply : allCommentList.get(i).getComments()){
                    if(!totalList.contains(reply)){
                        totalList.add((PostComment) reply);
                    }
                }
            }
        }
        Collections.sort(totalList,new Comparator(){
            @Override
            public int compare(Object arg0, Object arg1) {
                return compareByCtimeDesc((PostComment)arg0,(PostComment)arg1);
            }
            // Explicit comparisons avoid narrowing a long ctime difference to an int, which could
            // flip the sign for far-apart times.
            private int compareByCtimeDesc(PostComment arg0,PostComment arg1){
                if(arg0.getCtime()>arg1.getCtime()){
                    return -1;
                }else if(arg0.getCtime()<arg1.getCtime()){
                    return 1;
                }else{
                    return 0;
                }
            }
        });
        return totalList;
    }
    public boolean isFeelings(){
        // Both the background image flag and the text color must be non-blank; one alone does not
        // count.
        return StringUtil.isNotBlank(feelingBgImgFlag) && StringUtil.isNotBlank(feelingTextColor);
    }
    public String getFeelingBgImgFlag() {
        return feelingBgImgFlag;
    }

    public void setFeelingBgImgFlag(String feelingBgImgFlag) {
        this.feelingBgImgFlag = feelingBgImgFlag;
    }

    public String getFeelingTextColor() {
        return feelingTextColor;
    }

    public void setFeelingTextColor(String feelingTextColor) {
        this.feelingTextColor = feelingTextColor;
    }

    /**
     * 是否是链接卡片类型
     * @return
     */
    public boolean isUrlCardType(){
        //根据Type和extJsonStr是否有link以及link里面是否有url参数，判断是不是卡片类型
        if (type==7) return true;
        // The ext text is parsed again on each call, and true comes only from a "link" object
        // holding a "url" key. Any exception while parsing ext or reading link is caught, and the
        // method returns false.
        if (!TextUtils.isEmpty(this.getExtJsonStr())){
            try {
                JSONObject jsonObject=new JSONObject(this.getExtJsonStr());
                JSONObject link = JsonReflector.extractValue(jsonObject, "link", JSONObject.class);
                if (link.has("url")) return true;
            }catch (Exception e){
            }
        }
        return false;
    }

    /**
     * Writes only these keys, named as the JSON constructor reads them. A null argument serializes
     * the post's own mediaList through Gson, and ext is added only when extJsonStr is non-empty.
     * Any exception, such as extJsonStr not being a JSON object, makes the method return null
     * instead of a partial object.
     */
    public JSONObject toJson(ArrayList<MediaResource> list) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("id", id);
            jsonObj.put("aid", aid);
            jsonObj.put("home_id", homeId);
            jsonObj.put("privacy", homePrivacy);
            Gson gson = new Gson();
            String mediaJson = list == null ? gson.toJson(mediaList) : gson.toJson(list);
            jsonObj.put("medialist", new JSONArray(mediaJson));
            jsonObj.put("lat", lat);
            jsonObj.put("lng", lng);
            jsonObj.put("areacode", areacode);
            jsonObj.put("address", address);
            jsonObj.put("type", type);
            if (!TextUtils.isEmpty(extJsonStr)) {
                jsonObj.put("ext", new JSONObject(extJsonStr));
            }
            return jsonObj;
        } catch (Exception e) {
            return null;
        }
    }
}
