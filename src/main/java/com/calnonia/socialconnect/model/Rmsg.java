/*
 * Models one relationship-circle post parsed from a server JSON object, and tells list adapters
 * which row layout to use for it. The JSON constructor reads the scalar fields and the ext
 * payload, which is read both as a string through JsonReflector and as a nested object. It also
 * reads the home and contact lists, and builds nested posts for forwarded, source and target
 * entries by calling itself recursively. getItemType combines id, templateId, lookMode, category
 * and the IM-details flag into a view type, checked against the static supported-type tables. The
 * remaining methods build display text such as quote lines and the "from" label, or expose fields
 * through getters and setters that hand out lists by reference.
 */
package com.calnonia.socialconnect.model;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.ListItem;
import com.calnonia.core.model.MediaResource;
import com.calnonia.core.model.NullSafeJsonObject;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.plugin.im.IMQuoteLayout;
import com.calnonia.socialconnect.R;
import com.calnonia.socialconnect.util.ViewCountReporter;
import com.calnonia.socialconnect.util.parsehtml.website.WeChatOfficialAccount;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.KeyboardUtil2;
import app.chat.media.ImagePreview;
import account.AccountManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName Rmsg 关系圈
 */
public class Rmsg extends BaseBean implements ListItem, SearchLineItem, Serializable {

    /**
     * Explicit serialization version id, compared when a serialized instance is read back, so
     * changing it makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 0L;

    /**
     * Values of category; CATEGORY_SHARE_ACCOUNT steers getItemType toward the share-account row
     * type 1150.
     */
    public static final int CATEGORY_CHANNEL = 1;
    public static final int CATEGORY_SHARE_ACCOUNT = 2;

    /**
     * Values for type; within this class only TYPE_ORGANIZATION changes behaviour, through the
     * literal 2 checked in getChannelNameInAdapter.
     */
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_ORGANIZATION = 2;
    public static final int TYPE_CHAT_ROOM = 3;
    public static final int TYPE_SUBSCRIBE_ACCOUNT = 4;

    /**
     * Template ids; getItemType adds 1000 to templateId, so TEMPLATE_PIC_AND_TEXT becomes base row
     * type 1001 and TEMPLATE_VOTE 1003. TEMPLATE_VOTE also decides whether the constructor builds
     * a Vote.
     */
    public static final int TEMPLATE_PIC_AND_TEXT = 1;
    public static final int TEMPLATE_SHARE_URL = 2;
    public static final int TEMPLATE_VOTE = 3;
    public static final int TEMPLATE_FORWARD = 4;
    public static final int TEMPLATE_QUESTION_ANSWER = 5;
    /**
     * Through the +1000 rule this template maps to base row type 1101.
     */
    public static final int TEMPLATE_REWARD_HELP = 101;

    /**
     * Has the same value 101 as TEMPLATE_REWARD_HELP, so both land on base row type 1101.
     */
    public static final int TEMPLATE_SB_JOIN_RELATION_CIRCLE = 101;
    /**
     * Maps to base row type 1105 through the +1000 rule.
     */
    public static final int TEMPLATE_OFFICIAL_CALL = 105;

    public static final long CHANNEL_9000 = 9000;
    /**
     * Templates 9001 to 9003 become base row types 10001 to 10003, which SUPPORT_TYPE_ARR lists
     * only without a look-mode offset, that is for lookMode 0.
     */
    public static final long CHANNEL_9000_TEMPLATE_9001 = 9001;
    public static final long CHANNEL_9000_TEMPLATE_9002 = 9002;
    public static final long CHANNEL_9000_TEMPLATE_9003 = 9003;

    /**
     * Negative ids mark placeholder rows built locally rather than parsed posts. getItemType maps
     * each of these four ids to its own row type, and any other negative id to 1199.
     */
    public static final long LOCAL_ID_LAST_READ_TIPS = -1;
    public static final long LOCAL_ID_NO_RELATION_TIPS = -2;
    public static final long LOCAL_ID_NO_RELATION_RMSG_TIPS = -3;
    public static final long LOCAL_ID_RMSG_READ_OVER_TIPS = -4;

    private long id;
    private long aid;
    private long channelId;
    private long templateId;
    /**
     * This initializer lasts only for the no-argument constructor; the JSON constructor overwrites
     * it with optInt of the type key.
     */
    private int type = 1;
    private int subType;
    private String title;
    private String content;
    private int tagFlag;
    private String tag;
    private String sysTag;
    private double lat;
    private double lng;
    private String address;
    private String areacode;
    private long createTime;
    private int status;
    private int privacy;
    private int spreadDepth;
    private String whiteAids;
    private String blackAids;
    private String atAids;
    private int auditStatus;
    private int commentCount;
    private int forwardCount;
    private int firstCommentCount;
    private int canReadFirstCommentCount;
    private int likeCount;
    private int duiCount;
    private int friendCommentCount;
    private int friendLikeCount;
    private boolean likeFlag;
    private boolean duiFlag;
    private long saveTime;
    private int saveFlag;

    private int relationLikeCount;
    private int relationDuiCount;
    private int relationCommentPersonNum;
    private int relationCommentCount;

    private int helpCount;
    private int friendHelpCount;
    private int helpFlag;
    private String helpAids;

    /**
     * Raw ext text as returned by optString. The constructor also reads the same key as a nested
     * object for the comment, share and link-count values.
     */
    private String ext;

    private int sameCloudTagCount;
    private int sameSchoolFlag;
    private int sameAreaFlag;
    private int sameIndustryFlag;
    private int sameHobbyFlag;
    private int sameGenderFlag;
    private int sameGroupFlag;
    private boolean rankFlag;
    private int rankCount;
    private long sourceClassId;
    private long realClassId;
    private String rankTypes;
    private long rankTime;

    private long wxgzhTopicId; // 公众号主题id(话题门户微信公众号)
    private long fatherHomeId; // 父圈话题id
    private long sonHomeId; // 子圈话题id
    private int rewardType; // 求助悬赏类型
    private String call; // 求助悬赏的称呼
    private Article extArticle;// 扩展信息中增加外链说明

    private String reason;

    private long homeId;// 分享到圈id

    private String pubHomeIds;// 原发布到的圈Ids
    private String extHomeIds;// 扩展发布到的圈Ids
    private int pubFlag;
    private int topFlag; // 置顶标识
    private int allowCommentFlag; // 评论控制开关
    /**
     * Filled from the home, sonHome and fatherHome keys; getSonHomeInfo and getFatherHomeInfo pick
     * among the three by id.
     */
    private VirtualHomeInfo homeInfo;
    private VirtualHomeInfo sonHomeInfo;
    private VirtualHomeInfo fatherHomeInfo;
    private int depth1LinkCount;
    private int depth2LinkCount;
    private int depth3LinkCount;
    private int depth4LinkCount;
    private int depth5LinkCount;

    private int relationScore;

    /**
     * The initial 2 survives only when the JSON has no ext object; otherwise the constructor
     * replaces both values with optInt of noComment and noShare.
     */
    private int commentSign = 2;
    private int shareSign = 2;

    private int forwardRmsgCommentId;
    private int sourceRmsgId;
    private int targetRmsgId;
    private String forwardRmsgIds;

    /**
     * The default holds only for the no-argument constructor, because the JSON constructor assigns
     * category from optInt.
     */
    private int category = CATEGORY_CHANNEL;

    private Rmsg sourceRmsg;
    /**
     * This list and the contact lists below start empty so the constructor can append to them
     * directly; their setters replace the reference outright.
     */
    private ArrayList<MediaResource> mediaList = new ArrayList<>();

    private ArrayList<CloudContact> relationLikeList = new ArrayList<>(); //	好友点赞列表
    private ArrayList<CloudContact> likeList = new ArrayList<>(); //	点赞列表
    private ArrayList<CloudContact> relationCommentPersonList = new ArrayList<>();//好友参与评论
    private CloudContact sender;
    private CloudContact showPerson;
    private Channel channel;
    private Template template;
    private Article article;

    private Rmsg targetRmsg;
    private RmsgComment targetRmsgComment;
    /**
     * Filled from sameHomeList and spreadHomeList; getChannelNameInAdapter reads them for
     * organization posts.
     */
    private ArrayList<VirtualHomeInfo> sameHomeList = new ArrayList<>();
    private ArrayList<VirtualHomeInfo> spreadHomeList = new ArrayList<>();

    private boolean isSearchNode = false;

    /**
     * When true and no table type matches, getItemType picks a bubble type by comparing the sender
     * with the current account.
     */
    private boolean isIMListDetailsMode = false;
    // 原始 JSON 文本
    private String bodyJsonStr = "";

    /**
     * Each entry is a full post parsed recursively from the forwardRmsgList array.
     */
    private ArrayList<Rmsg> forwardRmsgList = new ArrayList<>();

    /**
     * Row types the adapter can render. The first group are raw base types, valid for lookMode 0;
     * the later groups are base types offset by look modes 1, 2, 5, 3 and 4. Example:
     * generateItemTypeByLookMode(1002, 2) contributes 20001002. Modes 3 and 4 cover fewer base
     * types, so a 1002 post in mode 3 yields 30001002, which is absent and falls through in
     * getItemType.
     */
    public static final int[] SUPPORT_TYPE_ARR = new int[]{1001, 1002, 1101, 1003, 1102, 1103, 10001, 10002, 10003, 1105, 1004, 1005,// 兼容默认展示模式的ITEM类型
            generateItemTypeByLookMode(1002, 1), generateItemTypeByLookMode(1001, 1),
            generateItemTypeByLookMode(1004, 1), generateItemTypeByLookMode(1003, 1),
            generateItemTypeByLookMode(1105, 1), generateItemTypeByLookMode(1101, 1),
            generateItemTypeByLookMode(1005, 1),

            generateItemTypeByLookMode(1002, 2), generateItemTypeByLookMode(1001, 2),
            generateItemTypeByLookMode(1004, 2), generateItemTypeByLookMode(1003, 2),
            generateItemTypeByLookMode(1005, 2), generateItemTypeByLookMode(1101, 2), generateItemTypeByLookMode(1105, 2),


            generateItemTypeByLookMode(1002, 5), generateItemTypeByLookMode(1001, 5),
            generateItemTypeByLookMode(1004, 5), generateItemTypeByLookMode(1003, 5),
            generateItemTypeByLookMode(1005, 5), generateItemTypeByLookMode(1101, 5), generateItemTypeByLookMode(1105, 5),

            generateItemTypeByLookMode(1001, 3), generateItemTypeByLookMode(1001, 4),

            generateItemTypeByLookMode(1002, 4),
            generateItemTypeByLookMode(1004, 4), generateItemTypeByLookMode(1005, 4), generateItemTypeByLookMode(1003, 4)};

    /**
     * The share-account category uses row 1150 for base type 1002, compared after the look-mode
     * offset is stripped.
     */
    public static final int[] SUPPORT_TYPE_FOR_SHARE_ACCOUNT_ARR = new int[]{1002};

    /**
     * 为这条圈子生成viewType
     */
    public static int generateItemTypeByLookMode(int itemType, int lookMode) {
        // Encodes the look mode as multiples of 10,000,000 above the base type; for example (1003,
        // 5) gives 50001003. Base types must stay below 10,000,000 for the offset to be separable,
        // and in int arithmetic a lookMode above 214 overflows.
        return itemType + lookMode * 10000000;
    }

    /**
     * 根据圈子viewType生成原始的type
     */
    public static int generateRealItemType(int generateItemType, int lookMode) {
        // Inverse of generateItemTypeByLookMode when given the same lookMode: 20001002 with mode 2
        // gives 1002.
        return generateItemType - lookMode * 10000000;
    }

    /**
     * Applies this post's lookMode to a base type. Types 1102 and 1103 get the offset removed
     * again, so they keep one row type in every mode.
     */
    private int dealLookModeItemType(long realItemType) {
        int generateYouHuiItemType = generateItemTypeByLookMode((int) realItemType, getLookMode());
        if (realItemType == 1102 || realItemType == 1103) {
            // Example: with lookMode 1, 1102 first becomes 10001102, then subtracting 10000000
            // restores 1102, which matches the raw 1102 entry in SUPPORT_TYPE_ARR.
            generateYouHuiItemType = generateYouHuiItemType - generateItemTypeByLookMode(0, getLookMode());
        }
        return generateYouHuiItemType;
    }

    /**
     * Linear scan for an exact match, so the caller must already have applied the look-mode
     * offset.
     */
    public static boolean isSupportThisType(int itemType) {
        for (int i = 0; i < SUPPORT_TYPE_ARR.length; i++) {
            if (SUPPORT_TYPE_ARR[i] == itemType) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportThisTypeForShareAccount(int itemType) {
        // 去掉展示模式部分，只比较原始类型
        int realItemType = itemType % 10000000;
        // Example: 10001002 % 10000000 is 1002, which is in the table, so base type 1002 qualifies
        // under any look mode.
        for (int i = 0; i < SUPPORT_TYPE_FOR_SHARE_ACCOUNT_ARR.length; i++) {
            if (SUPPORT_TYPE_FOR_SHARE_ACCOUNT_ARR[i] == realItemType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Defaults to 0, which leaves item types unshifted. The JSON constructor never assigns it, so
     * callers set it through setLookMode before asking for getItemType.
     */
    private int lookMode = 0;

    public int getLookMode() {
        return lookMode;
    }

    /**
     * Changes what getItemType returns for the same post, so an adapter that caches view types
     * must set it first.
     */
    public void setLookMode(int lookMode) {
        this.lookMode = lookMode;
    }

    @Override
    public int getItemType() {
        // Placeholder rows are resolved first, before any template or category logic runs.
        if (id < 0) {
            if (id == LOCAL_ID_LAST_READ_TIPS) {
                return 1195;
            }
            if (id == LOCAL_ID_NO_RELATION_TIPS) {
                return 1196;
            }
            if (id == LOCAL_ID_NO_RELATION_RMSG_TIPS) {
                return 1197;
            }
            if (id == LOCAL_ID_RMSG_READ_OVER_TIPS) {
                return 1198;
            }
            return 1199;
        }
        // A parsed wxgzhTopic object wins over every template-based type.
        if (wxgzhTopic != null) {
            return 1151;
        }
        // The base type is templateId + 1000, then shifted by lookMode; templateId 2 with lookMode
        // 1 gives 10001002.
        int itemType = dealLookModeItemType(templateId + 1000);
        // Example: templateId 1 with lookMode 0 gives 1001, which fails this check but passes
        // isSupportThisType below, so a share-account post can still return 1001.
        if (category == CATEGORY_SHARE_ACCOUNT && isSupportThisTypeForShareAccount(itemType)) {
            return 1150;
        }
        if (isSupportThisType(itemType)) {
            return itemType;
        }
        // Share-account posts whose type is in neither table fall back to 1150 instead of the
        // generic 1199.
        if (category == CATEGORY_SHARE_ACCOUNT) {
            return 1150;
        }
        // Reached only when neither table matched. It returns 99991 when the sender's account id
        // equals the current account id, and 99990 otherwise. The JSON constructor assigns sender
        // unconditionally.
        if (isIMListDetailsMode) {
            // 区分自己发送的和别人发送的
            return sender.getAccountId() == AccountManager.getInstance().getCurrentAccountId() ? 99991 : 99990;
        }
        // Fallback for every non-placeholder post that no rule above claims.
        return 1199;
    }

    public boolean isIMListDetailsMode() {
        return isIMListDetailsMode;
    }

    public void setIMListDetailsMode(boolean IMListDetailsMode) {
        isIMListDetailsMode = IMListDetailsMode;
    }

    /**
     * Leaves every other field at its initializer, so the lists are empty, type is 1, commentSign
     * and shareSign are 2, and id is 0.
     */
    public Rmsg() {
        lookMode = 0;
    }

    /**
     * Parses one post from JSON. The input's toString() is saved before wrapping, so
     * getBodyJsonStr returns that text, and every later read goes through the wrapped object.
     */
    public Rmsg(JSONObject json) {
        // Records the time of this parse through the BaseBean setter.
        setUpdateDataTime(System.currentTimeMillis());
        bodyJsonStr = json.toString();
        JSONObject safe_json = NullSafeJsonObject.wrap(json);
        id = safe_json.optLong("id");
        // Only positive ids are reported as viewed, so placeholders and id 0 are skipped. The
        // nested posts built later in this constructor report their own ids too.
        if (id > 0) {
            ViewCountReporter.getInstance().markViewed(id);
        }
        aid = safe_json.optLong("aid");
        channelId = safe_json.optLong("channelId");
        templateId = safe_json.optLong("templateId");
        // Overwrites the field initializer, so a missing type key yields whatever optInt returns
        // rather than 1.
        type = safe_json.optInt("type");
        subType = safe_json.optInt("subType");
        title = safe_json.optString("title");
        content = safe_json.optString("content");
        tagFlag = safe_json.optInt("tagFlag");
        tag = safe_json.optString("tag");
        sysTag = safe_json.optString("sysTag");
        lat = safe_json.optDouble("lat");
        lng = safe_json.optDouble("lng");
        address = safe_json.optString("address");
        areacode = safe_json.optString("areacode");
        createTime = safe_json.optLong("createTime");
        status = safe_json.optInt("status");
        privacy = safe_json.optInt("privacy");
        spreadDepth = safe_json.optInt("spreadDepth");
        //公开白名单
        whiteAids = safe_json.optString("whiteAids");
        //公开黑名单
        blackAids = safe_json.optString("blackAids");
        atAids = safe_json.optString("atAids");
        auditStatus = safe_json.optInt("auditStatus");
        commentCount = safe_json.optInt("commentCount");
        forwardCount = safe_json.optInt("forwardCount");
        firstCommentCount = safe_json.optInt("firstCommentCount");
        canReadFirstCommentCount = safe_json.optInt("canReadFirstCommentCount");
        likeCount = safe_json.optInt("likeCount");
        duiCount = safe_json.optInt("duiCount");
        friendCommentCount = safe_json.optInt("friendCommentCount");
        friendLikeCount = safe_json.optInt("friendLikeCount");
        likeFlag = safe_json.optBoolean("likeFlag");
        duiFlag = safe_json.optBoolean("duiFlag");
        saveTime = safe_json.optLong("saveTime");
        saveFlag = safe_json.optInt("saveFlag");
        category = safe_json.optInt("category");
        relationLikeCount = safe_json.optInt("relationLikeCount");//觉得帮助的好友点赞数量
        relationDuiCount = safe_json.optInt("relationDuiCount");//觉得帮助的好友对赞数量
        relationCommentPersonNum = safe_json.optInt("relationCommentPersonNum");//参与的好友评论数量
        relationCommentCount = safe_json.optInt("relationCommentCount");//好友评论数量

        helpCount = safe_json.optInt("helpCount");//有用帮助数量
        friendHelpCount = safe_json.optInt("friendHelpCount");//好友有用帮助数量
        // The JSON carries a boolean, but the field stores it as an int: 1 for true, 0 otherwise.
        helpFlag = safe_json.optBoolean("helpFlag") ? 1 : 0;//有用帮助标示
        helpAids = safe_json.optString("helpAids");
        ext = safe_json.optString("ext"); // 字段有扩展字段

        sameCloudTagCount = safe_json.optInt("sameCloudTagCount");
        sameSchoolFlag = safe_json.optInt("sameSchoolFlag");
        sameAreaFlag = safe_json.optInt("sameAreaFlag");
        sameIndustryFlag = safe_json.optInt("sameIndustryFlag");
        sameHobbyFlag = safe_json.optInt("sameHobbyFlag");
        sameGenderFlag = safe_json.optInt("sameGenderFlag");
        // Read from the key sameHomeFlag, not from a key named after the field.
        sameGroupFlag = safe_json.optInt("sameHomeFlag");

        rankFlag = safe_json.optBoolean("rankFlag");
        rankCount = safe_json.optInt("rankCount");


        sourceClassId = safe_json.optLong("sourceClassId");
        realClassId = safe_json.optLong("realClassId");
        // rankDetail is read only when rankFlag is set; otherwise rankTypes stays null and
        // rankTime stays 0.
        if (rankFlag) {
            JSONObject rankJson = safe_json.optJSONObject("rankDetail");
            rankTypes = rankJson.optString("types");
            rankTime = rankJson.optLong("time");
        }

        // ext is read as a string, and each value is pulled out separately by
        // JsonReflector.parseField with its target class. When ext is empty this block is skipped:
        // the three ids and rewardType stay 0, and call, extArticle and reason stay null.
        if (!TextUtils.isEmpty(ext)) {
            wxgzhTopicId = JsonReflector.parseField(ext, "wxgzhTopicId", Long.class);
            fatherHomeId = JsonReflector.parseField(ext, "fatherHomeId", Long.class);
            sonHomeId = JsonReflector.parseField(ext, "sonHomeId", Long.class);
            rewardType = JsonReflector.parseField(ext, "rewardType", Integer.class);
            call = JsonReflector.parseField(ext, "call", String.class);
            JSONObject extArticleJson = JsonReflector.parseField(ext, "article", JSONObject.class);
            // Built with the extra constructor argument true, unlike the top-level article parsed
            // further down.
            if (extArticleJson != null) {
                extArticle = new Article(extArticleJson, true);
            }
            reason = JsonReflector.parseField(ext, "reason", String.class);
        }

        // Having this object present is what makes getItemType return 1151 for the post.
        if (safe_json.has("wxgzhTopic")) {
            wxgzhTopic = new WeChatOfficialAccount(safe_json.optJSONObject("wxgzhTopic"));;
        }


        //分享到圈id
        homeId = safe_json.optLong("homeId");
        //原发布到的圈Ids
        pubHomeIds = safe_json.optString("pubHomeIds");
        //扩展发布到的圈Ids
        extHomeIds = safe_json.optString("extHomeIds");
        // 公开标识
        pubFlag = safe_json.optInt("pubFlag");
        // 置顶标识
        topFlag = safe_json.optInt("topFlag");
        // 评论控制开关
        allowCommentFlag = safe_json.optInt("allowCommentFlag");

        // home, sonHome and fatherHome are stored separately; the getters pair them with
        // fatherHomeId and sonHomeId from ext.
        if (safe_json.has("home")) {
            homeInfo = new VirtualHomeInfo(safe_json.optJSONObject("home"));;
        }

        if (safe_json.has("sonHome")) {
            sonHomeInfo = new VirtualHomeInfo(safe_json.optJSONObject("sonHome"));;
        }
        if (safe_json.has("fatherHome")) {
            fatherHomeInfo = new VirtualHomeInfo(safe_json.optJSONObject("fatherHome"));;
        }
        // Elements that are not JSON objects are skipped, so the list keeps JSON order with those
        // gaps removed; spreadHomeList below follows the same rule.
        JSONArray sameArray = safe_json.optJSONArray("sameHomeList");
        if (sameArray != null) {
            for (int i = 0; i < sameArray.length(); i++) {
                if (sameArray.optJSONObject(i) != null) {
                    VirtualHomeInfo homeInfo = new VirtualHomeInfo(sameArray.optJSONObject(i));
                    sameHomeList.add(homeInfo);
                }
            }
        }
        JSONArray spreadArray = safe_json.optJSONArray("spreadHomeList");
        if (spreadArray != null) {
            for (int i = 0; i < spreadArray.length(); i++) {
                if (spreadArray.optJSONObject(i) != null) {
                    VirtualHomeInfo homeInfo = new VirtualHomeInfo(spreadArray.optJSONObject(i));
                    spreadHomeList.add(homeInfo);
                }
            }
        }

        // Second pass over ext, this time as a nested object. When ext is an object, the
        // string-based block above can also have run on its text. This is the only place
        // commentSign and shareSign lose their default 2.
        if (safe_json.optJSONObject("ext") != null) {
            JSONObject ext = safe_json.optJSONObject("ext");
            commentSign = ext.optInt("noComment");
            shareSign = ext.optInt("noShare");
            // Depth counts come from the keys "1" to "5" of relationLinkCount, and relationScore
            // comes from the same object.
            if (ext.has("relationLinkCount")) {
                JSONObject json2 = ext.optJSONObject("relationLinkCount");
                depth1LinkCount = json2.optInt("1");
                depth2LinkCount = json2.optInt("2");
                depth3LinkCount = json2.optInt("3");
                depth4LinkCount = json2.optInt("4");
                depth5LinkCount = json2.optInt("5");
                relationScore = json2.optInt("relationScore");
            }
            // These forward ids are read as ints from the ext object, separately from the
            // forwardRmsgList array parsed below.
            forwardRmsgCommentId = ext.optInt("forwardRmsgCommentId");
            sourceRmsgId = ext.optInt("sourceRmsgId");
            targetRmsgId = ext.optInt("targetRmsgId");
            forwardRmsgIds = ext.optString("forwardRmsgIds");
        }
        // The array key here is the lowercase medialist; non-object elements are skipped.
        JSONArray mediaArray = safe_json.optJSONArray("medialist");
        if (mediaArray != null) {
            for (int i = 0; i < mediaArray.length(); i++) {
                if (mediaArray.optJSONObject(i) != null) {
                    MediaResource mediaResource = MediaResource
                            .newInstanceWithStr(mediaArray.optJSONObject(i));
                    mediaList.add(mediaResource);
                }
            }
        }
        // Each element is converted in its own try block, so a malformed entry is logged and
        // dropped while the rest are kept.
        if (safe_json.has("relationLikeList")) {
            JSONArray relationLikeArray = safe_json.optJSONArray("relationLikeList");
            if (relationLikeArray != null) {
                for (int n = 0; n < relationLikeArray.length(); n++) {
                    try {
                        CloudContact likeMember = CloudContact.toCloudContact(
                                relationLikeArray.getJSONObject(n), "");
                        relationLikeList.add(likeMember);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Same per-element error handling as the friend like list: failures are printed and
        // skipped.
        if (safe_json.has("relationCommentPersonList")) {
            JSONArray relationCommentArray = safe_json.optJSONArray("relationCommentPersonList");
            if (relationCommentArray != null) {
                for (int n = 0; n < relationCommentArray.length(); n++) {
                    try {
                        CloudContact item = CloudContact.toCloudContact(
                                relationCommentArray.getJSONObject(n), "");
                        relationCommentPersonList.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Same per-element try/catch as the lists above, filling the full like list.
        if (safe_json.has("likeList")) {
            JSONArray likeArray = safe_json.optJSONArray("likeList");
            if (likeArray != null) {
                for (int n = 0; n < likeArray.length(); n++) {
                    try {
                        CloudContact likeMember = CloudContact.toCloudContact(
                                likeArray.getJSONObject(n), "");
                        likeList.add(likeMember);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Recursive: each forwarded entry is parsed by this same constructor, with its own nested
        // lists and view reporting; one failing entry is skipped without stopping the loop.
        if (safe_json.has("forwardRmsgList")) {
            JSONArray forwardArray = safe_json.optJSONArray("forwardRmsgList");
            if (forwardArray != null) {
                for (int n = 0; n < forwardArray.length(); n++) {
                    try {
                        JSONObject dynamicJosn = forwardArray.getJSONObject(n);
                        Rmsg dynamic = new Rmsg(dynamicJosn);
                        forwardRmsgList.add(dynamic);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Recursive parse of the source post; targetRmsg below is handled the same way.
        if (safe_json.has("sourceRmsg")) {
            JSONObject sourceJson = safe_json.optJSONObject("sourceRmsg");
            sourceRmsg = new Rmsg(sourceJson);
        }
        // Assigned without a has check, unlike showPerson, so the result depends on how
        // toCloudContact treats a missing sender key.
        sender = CloudContact
                .toCloudContact(safe_json, "sender");
        if (safe_json.has("showPerson")) {
            showPerson = CloudContact.toCloudContact(safe_json, "showPerson");
        }
        if (safe_json.has("channel")) {
            channel = new Channel(safe_json.optJSONObject("channel"));;
        }
        if (safe_json.has("template")) {
            template = new Template(safe_json.optJSONObject("template"));;
        }
        if (safe_json.has("article")) {
            article = new Article(safe_json.optJSONObject("article"));;
        }

        if (safe_json.has("targetRmsg")) {
            targetRmsg = new Rmsg(safe_json.optJSONObject("targetRmsg"));;
        }
        if (safe_json.has("targetRmsgComment")) {
            targetRmsgComment = new RmsgComment(safe_json.optJSONObject("targetRmsgComment"));;
        }
        // Vote data is built only for vote templates, and from the whole post object rather than a
        // sub-object.
        if (templateId == Rmsg.TEMPLATE_VOTE) {
            vote = new Vote(safe_json);
        }
        // bestAnswer is parsed as a comment only when the key is present; otherwise it stays null.
        if (safe_json.has("bestAnswer")) {
            bestAnswer = new RmsgComment(safe_json.optJSONObject("bestAnswer"));;
        }
    }

    @Override
    public String getModelUstr() {
        // Model key made of the rmsg_ prefix and the id; for example, id 42 gives rmsg_42.
        return "rmsg_" + getId();
    }

    @Override
    public int getSearchType() {
        return 28;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the constant 1 for every post.
     */
    public int getLikeType() {
        return 1;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTagFlag() {
        return tagFlag;
    }

    public void setTagFlag(int tagFlag) {
        this.tagFlag = tagFlag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getSysTag() {
        return sysTag;
    }

    public void setSysTag(String sysTag) {
        this.sysTag = sysTag;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getPrivacy() {
        return privacy;
    }

    public void setPrivacy(int privacy) {
        this.privacy = privacy;
    }

    public int getSpreadDepth() {
        return spreadDepth;
    }

    public void setSpreadDepth(int spreadDepth) {
        this.spreadDepth = spreadDepth;
    }

    public String getWhiteAids() {
        return whiteAids;
    }

    public void setWhiteAids(String whiteAids) {
        this.whiteAids = whiteAids;
    }

    public String getBlackAids() {
        return blackAids;
    }

    public void setBlackAids(String blackAids) {
        this.blackAids = blackAids;
    }

    public String getAtAids() {
        return atAids;
    }

    public void setAtAids(String atAids) {
        this.atAids = atAids;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getForwardCount() {
        return forwardCount;
    }

    public void setForwardCount(int forwardCount) {
        this.forwardCount = forwardCount;
    }

    public int getFirstCommentCount() {
        return firstCommentCount;
    }

    public void setFirstCommentCount(int firstCommentCount) {
        this.firstCommentCount = firstCommentCount;
    }

    public int getCanReadFirstCommentCount() {
        return canReadFirstCommentCount;
    }

    public void setCanReadFirstCommentCount(int canReadFirstCommentCount) {
        this.canReadFirstCommentCount = canReadFirstCommentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDuiCount() {
        return duiCount;
    }

    public void setDuiCount(int duiCount) {
        this.duiCount = duiCount;
    }

    public int getFriendCommentCount() {
        return friendCommentCount;
    }

    public void setFriendCommentCount(int friendCommentCount) {
        this.friendCommentCount = friendCommentCount;
    }

    public int getFriendLikeCount() {
        return friendLikeCount;
    }

    public void setFriendLikeCount(int friendLikeCount) {
        this.friendLikeCount = friendLikeCount;
    }

    public int getSaveFlag() {
        return saveFlag;
    }

    public void setSaveFlag(int saveFlag) {
        this.saveFlag = saveFlag;
    }

    public boolean isLikeFlag() {
        return likeFlag;
    }

    public void setLikeFlag(boolean likeFlag) {
        this.likeFlag = likeFlag;
    }

    public boolean isDuiFlag() {
        return duiFlag;
    }

    public void setDuiFlag(boolean duiFlag) {
        this.duiFlag = duiFlag;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public int getRelationLikeCount() {
        return relationLikeCount;
    }

    public void setRelationLikeCount(int relationLikeCount) {
        this.relationLikeCount = relationLikeCount;
    }

    public int getRelationDuiCount() {
        return relationDuiCount;
    }

    public void setRelationDuiCount(int relationDuiCount) {
        this.relationDuiCount = relationDuiCount;
    }

    public int getRelationCommentPersonNum() {
        return relationCommentPersonNum;
    }

    public void setRelationCommentPersonNum(int relationCommentPersonNum) {
        this.relationCommentPersonNum = relationCommentPersonNum;
    }

    public int getRelationCommentCount() {
        return relationCommentCount;
    }

    public void setRelationCommentCount(int relationCommentCount) {
        this.relationCommentCount = relationCommentCount;
    }

    public int getHelpCount() {
        return helpCount;
    }

    public void setHelpCount(int helpCount) {
        this.helpCount = helpCount;
    }

    public int getFriendHelpCount() {
        return friendHelpCount;
    }

    public void setFriendHelpCount(int friendHelpCount) {
        this.friendHelpCount = friendHelpCount;
    }

    public int getHelpFlag() {
        return helpFlag;
    }

    public void setHelpFlag(int helpFlag) {
        this.helpFlag = helpFlag;
    }

    public String getHelpAids() {
        return helpAids;
    }

    public void setHelpAids(String helpAids) {
        this.helpAids = helpAids;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public int getSameCloudTagCount() {
        return sameCloudTagCount;
    }

    public void setSameCloudTagCount(int sameCloudTagCount) {
        this.sameCloudTagCount = sameCloudTagCount;
    }

    public int getSameSchoolFlag() {
        return sameSchoolFlag;
    }

    public void setSameSchoolFlag(int sameSchoolFlag) {
        this.sameSchoolFlag = sameSchoolFlag;
    }

    public int getSameAreaFlag() {
        return sameAreaFlag;
    }

    public void setSameAreaFlag(int sameAreaFlag) {
        this.sameAreaFlag = sameAreaFlag;
    }

    public int getSameIndustryFlag() {
        return sameIndustryFlag;
    }

    public void setSameIndustryFlag(int sameIndustryFlag) {
        this.sameIndustryFlag = sameIndustryFlag;
    }

    public int getSameHobbyFlag() {
        return sameHobbyFlag;
    }

    public void setSameHobbyFlag(int sameHobbyFlag) {
        this.sameHobbyFlag = sameHobbyFlag;
    }

    public int getSameGenderFlag() {
        return sameGenderFlag;
    }

    public void setSameGenderFlag(int sameGenderFlag) {
        this.sameGenderFlag = sameGenderFlag;
    }

    public int getSameGroupFlag() {
        return sameGroupFlag;
    }

    public void setSameGroupFlag(int sameGroupFlag) {
        this.sameGroupFlag = sameGroupFlag;
    }

    public boolean isRankFlag() {
        return rankFlag;
    }

    public void setRankFlag(boolean rankFlag) {
        this.rankFlag = rankFlag;
    }

    public int getRankCount() {
        return rankCount;
    }

    public void setRankCount(int rankCount) {
        this.rankCount = rankCount;
    }

    public long getSourceClassId() {
        return sourceClassId;
    }

    public void setSourceClassId(long sourceClassId) {
        this.sourceClassId = sourceClassId;
    }

    public long getRealClassId() {
        return realClassId;
    }

    public void setRealClassId(long realClassId) {
        this.realClassId = realClassId;
    }

    public String getRankTypes() {
        return rankTypes;
    }

    public void setRankTypes(String rankTypes) {
        this.rankTypes = rankTypes;
    }

    public long getRankTime() {
        return rankTime;
    }

    public void setRankTime(long rankTime) {
        this.rankTime = rankTime;
    }

    public int getPubFlag() {
        return pubFlag;
    }

    public void setPubFlag(int pubFlag) {
        this.pubFlag = pubFlag;
    }

    public int getTopFlag() {
        return topFlag;
    }

    public void setTopFlag(int topFlag) {
        this.topFlag = topFlag;
    }

    public int getAllowCommentFlag() {
        return allowCommentFlag;
    }

    public void setAllowCommentFlag(int allowCommentFlag) {
        this.allowCommentFlag = allowCommentFlag;
    }

    public VirtualHomeInfo getSonHomeInfo() {
        // Returns whichever of sonHomeInfo or fatherHomeInfo carries sonHomeId, checked in that
        // order. Example: sonHomeId 7, with sonHomeInfo id 5 and fatherHomeInfo id 7, returns
        // fatherHomeInfo.
        if (sonHomeId != 0) {// 有子圈id的才显示
            if (sonHomeInfo != null && sonHomeInfo.getId() == sonHomeId) {
                return sonHomeInfo;
            } else if (fatherHomeInfo != null && fatherHomeInfo.getId() == sonHomeId) {
                return fatherHomeInfo;
            }
        }
        // Also reached when no object matches the id; it can be null if the JSON had no home key.
        return homeInfo;
    }

    public void setSonHomeInfo(VirtualHomeInfo sonHomeInfo) {
        this.sonHomeInfo = sonHomeInfo;
    }

    public VirtualHomeInfo getFatherHomeInfo() {
        // Mirrors getSonHomeInfo, keyed on fatherHomeId and checking fatherHomeInfo before
        // sonHomeInfo.
        if (fatherHomeId != 0) {// 有父圈id的才显示
            if (fatherHomeInfo != null && fatherHomeInfo.getId() == fatherHomeId) {
                return fatherHomeInfo;
            } else if (sonHomeInfo != null && sonHomeInfo.getId() == fatherHomeId) {
                return sonHomeInfo;
            }
        }
        return homeInfo;
    }

    public void setFatherHomeInfo(VirtualHomeInfo fatherHomeInfo) {
        this.fatherHomeInfo = fatherHomeInfo;
    }

    public int getDepth1LinkCount() {
        return depth1LinkCount;
    }

    public void setDepth1LinkCount(int depth1LinkCount) {
        this.depth1LinkCount = depth1LinkCount;
    }

    public int getDepth2LinkCount() {
        return depth2LinkCount;
    }

    public void setDepth2LinkCount(int depth2LinkCount) {
        this.depth2LinkCount = depth2LinkCount;
    }

    public int getDepth3LinkCount() {
        return depth3LinkCount;
    }

    public void setDepth3LinkCount(int depth3LinkCount) {
        this.depth3LinkCount = depth3LinkCount;
    }

    public int getDepth4LinkCount() {
        return depth4LinkCount;
    }

    public void setDepth4LinkCount(int depth4LinkCount) {
        this.depth4LinkCount = depth4LinkCount;
    }

    public int getDepth5LinkCount() {
        return depth5LinkCount;
    }

    public void setDepth5LinkCount(int depth5LinkCount) {
        this.depth5LinkCount = depth5LinkCount;
    }

    public int getCommentSign() {
        return commentSign;
    }

    public void setCommentSign(int commentSign) {
        this.commentSign = commentSign;
    }

    public int getShareSign() {
        return shareSign;
    }

    public void setShareSign(int shareSign) {
        this.shareSign = shareSign;
    }

    public int getForwardRmsgCommentId() {
        return forwardRmsgCommentId;
    }

    public void setForwardRmsgCommentId(int forwardRmsgCommentId) {
        this.forwardRmsgCommentId = forwardRmsgCommentId;
    }

    public int getSourceRmsgId() {
        return sourceRmsgId;
    }

    public void setSourceRmsgId(int sourceRmsgId) {
        this.sourceRmsgId = sourceRmsgId;
    }

    public int getTargetRmsgId() {
        return targetRmsgId;
    }

    public void setTargetRmsgId(int targetRmsgId) {
        this.targetRmsgId = targetRmsgId;
    }

    public String getForwardRmsgIds() {
        return forwardRmsgIds;
    }

    public void setForwardRmsgIds(String forwardRmsgIds) {
        this.forwardRmsgIds = forwardRmsgIds;
    }

    public ArrayList<Rmsg> getForwardRmsgList() {
        // Returns the live list, so caller edits change this post.
        return forwardRmsgList;
    }

    public void setForwardRmsgList(ArrayList<Rmsg> forwardRmsgList) {
        // Replaces the list reference, dropping the entries the constructor parsed.
        this.forwardRmsgList = forwardRmsgList;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public Rmsg getSourceRmsg() {
        return sourceRmsg;
    }

    public void setSourceRmsg(Rmsg sourceRmsg) {
        this.sourceRmsg = sourceRmsg;
    }

    public ArrayList<MediaResource> getMediaList() {
        // Hands out the live list rather than a copy; the other list getters behave the same way.
        return mediaList;
    }

    public void setMediaList(ArrayList<MediaResource> mediaList) {
        this.mediaList = mediaList;
    }

    public ArrayList<CloudContact> getRelationLikeList() {
        return relationLikeList;
    }

    public void setRelationLikeList(ArrayList<CloudContact> relationLikeList) {
        this.relationLikeList = relationLikeList;
    }

    public ArrayList<CloudContact> getLikeList() {
        return likeList;
    }

    public void setLikeList(ArrayList<CloudContact> likeList) {
        this.likeList = likeList;
    }

    public ArrayList<CloudContact> getRelationCommentPersonList() {
        return relationCommentPersonList;
    }

    public void setRelationCommentPersonList(ArrayList<CloudContact> relationCommentPersonList) {
        this.relationCommentPersonList = relationCommentPersonList;
    }

    public CloudContact getSender() {
        return sender;
    }

    public void setSender(CloudContact sender) {
        this.sender = sender;
    }

    public CloudContact getShowPerson() {
        return showPerson;
    }

    public void setShowPerson(CloudContact showPerson) {
        this.showPerson = showPerson;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getChannelDesc() {
        // Falls back to an empty string when no channel object was parsed; getChannelName below
        // does the same.
        return channel == null ? "" : channel.getDes();
    }

    public String getChannelName() {
        return channel == null ? "" : channel.getName();
    }

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public Rmsg getTargetRmsg() {
        return targetRmsg;
    }

    public void setTargetRmsg(Rmsg targetRmsg) {
        this.targetRmsg = targetRmsg;
    }

    public RmsgComment getTargetRmsgComment() {
        return targetRmsgComment;
    }

    public void setTargetRmsgComment(RmsgComment targetRmsgComment) {
        this.targetRmsgComment = targetRmsgComment;
    }

    public String getQuoteDisplayContent() {
        // Returns null, not an empty string, when there is no quoted comment; setQuoteFrameData
        // uses an empty string in that case.
        if (targetRmsgComment == null) {
            return null;
        }
        String name = targetRmsgComment.getSender().getName();
        String content = targetRmsgComment.getContent();
        // Only the first media item decides the label: file types 1 and 2 show [图片], type 5 shows
        // [视频], and any other type keeps the comment text.
        if (targetRmsgComment.getMediaList() != null && !targetRmsgComment.getMediaList().isEmpty()) {
            MediaResource resource = targetRmsgComment.getMediaList().get(0);
            if (resource.getFileType() == 1 || resource.getFileType() == 2) {
                content = "[图片]";
            }
            if (resource.getFileType() == 5) {
                content = "[视频]";
            }
        }
        // Joined with a full-width colon, so name A and text hi give A：hi.
        return name + "：" + content;
    }

    public void setQuoteFrameData(Context context, IMQuoteLayout quoteLayout) {
        // Builds the same name：content line as getQuoteDisplayContent, but here only image media
        // replaces the text; a video keeps the comment text.
        View.OnClickListener clickListener = null;
        String quoteContent;
        if (targetRmsgComment != null) {
            String name = targetRmsgComment.getSender().getName();
            String content = targetRmsgComment.getContent();
            if (targetRmsgComment.getMediaList() != null && !targetRmsgComment.getMediaList().isEmpty()) {
                MediaResource resource = targetRmsgComment.getMediaList().get(0);
                if (resource.getFileType() == 1 || resource.getFileType() == 2) {
                    // The size is read before the path check and captured, with the resource, by
                    // the click listener.
                    int width = resource.getImageSizeArr()[0];
                    int height = resource.getImageSizeArr()[1];
                    // Without a file path the quote still shows [图片] but has no click listener.
                    if (!TextUtils.isEmpty(resource.getFilePath())) {
                        // 点击引用的图片时打开大图预览
                        clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // context is cast to Activity when the click happens, so the
                                // caller must pass an Activity for the preview to open.
                                ImagePreview.show((Activity) context, resource.getFilePath(),
                                        resource.getFileImagePath(), width, height, quoteLayout, 0,
                                        KeyboardUtil2.getScreenInfo(context));
                            }
                        };
                    }
                    content = "[图片]";
                }
            }
            quoteContent = name + "：" + content;
        } else {
            quoteContent = "";
        }
        // With no target comment the layout receives an empty string and a null listener.
        quoteLayout.setQuote(quoteContent, clickListener);
    }

    public ArrayList<VirtualHomeInfo> getSameHomeList() {
        return sameHomeList;
    }

    public void setSameHomeList(ArrayList<VirtualHomeInfo> sameHomeList) {
        this.sameHomeList = sameHomeList;
    }

    public ArrayList<VirtualHomeInfo> getSpreadHomeList() {
        return spreadHomeList;
    }

    public void setSpreadHomeList(ArrayList<VirtualHomeInfo> spreadHomeList) {
        this.spreadHomeList = spreadHomeList;
    }

    // 投票数据
    private Vote vote;

    public Vote getVote() {
        return vote;
    }

    public void setVote(Vote vote) {
        this.vote = vote;
    }

    // 提问最适回复
    private RmsgComment bestAnswer;

    public RmsgComment getBestAnswer() {
        return bestAnswer;
    }

    public void setBestAnswer(RmsgComment bestAnswer) {
        this.bestAnswer = bestAnswer;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getPubHomeIds() {
        return pubHomeIds;
    }

    public void setPubHomeIds(String pubHomeIds) {
        this.pubHomeIds = pubHomeIds;
    }

    public String getExtHomeIds() {
        return extHomeIds;
    }

    public void setExtHomeIds(String extHomeIds) {
        this.extHomeIds = extHomeIds;
    }

    public VirtualHomeInfo getHomeInfo() {
        return homeInfo;
    }

    public void setHomeInfo(VirtualHomeInfo homeInfo) {
        this.homeInfo = homeInfo;
    }

    public String getCall() {
        return call;
    }

    public void setCall(String call) {
        this.call = call;
    }

    public Article getExtArticle() {
        return extArticle;
    }

    public void setExtArticle(Article extArticle) {
        this.extArticle = extArticle;
    }

    public int getRelationScore() {
        return relationScore;
    }

    public void setRelationScore(int relationScore) {
        this.relationScore = relationScore;
    }

    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Holds the JSON text captured at parse time; for the no-argument constructor it stays an
     * empty string.
     */
    public String getBodyJsonStr() {
        return bodyJsonStr;
    }

    /**
     * Position stored for the ListItem contract, 0 until the list sets it.
     */
    private int itemPosition = 0;

    @Override
    public int getItemPosition() {
        return itemPosition;
    }

    @Override
    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    /**
     * By default a post has no thin divider and does show a thick one.
     */
    private boolean hasBottomLine = false;
    private boolean hasBottomThickLine = true;

    @Override
    public boolean hasThinBottomLine() {
        return hasBottomLine;
    }

    @Override
    public boolean hasThickBottomLine() {
        return hasBottomThickLine;
    }

    @Override
    public void setHasBottomThinLine(boolean isHasBottomLine) {
        this.hasBottomLine = isHasBottomLine;
    }

    @Override
    public void setHasBottomThickLine(boolean hasBottomThickLine) {
        this.hasBottomThickLine = hasBottomThickLine;
    }

    public long getWxgzhTopicId() {
        return wxgzhTopicId;
    }

    /**
     * Assigned only by the JSON constructor when the wxgzhTopic key is present. This class has no
     * setter for it, so it stays null for posts built with the no-argument constructor.
     */
    private WeChatOfficialAccount wxgzhTopic;

    public WeChatOfficialAccount getWxgzhTopic() {
        return wxgzhTopic;
    }

    public CharSequence getChannelNameInAdapter() {
        // Defaults to the same-home variant, not the spread chain.
        return getChannelNameInAdapter(false);
    }

    public CharSequence getChannelNameInAdapter(boolean isShowSpread) {
        // Organization posts use the home lists instead of the channel, and every path in this
        // block returns before the channel text below.
        if (type == 2) {
            if (isShowSpread) {
                // Names are joined with gray arrows; for example, homes A, B, C give 订阅关系：A → B →
                // C, with no arrow after the last name.
                if (!spreadHomeList.isEmpty()) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder();
                    ssb.append("订阅关系：");
                    for (int i = 0; i < spreadHomeList.size(); i++) {
                        ssb.append(spreadHomeList.get(i).getName());
                        if (i < spreadHomeList.size() - 1) {
                            // Only the arrow carries the gray color span; the names keep the
                            // default color.
                            ssb.append(" → ",
                                    new ForegroundColorSpan(ContextCompat.getColor(AccountManager.getInstance(), R.color.gray)),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                    }
                    return ssb;
                }
            } else {
                if (!sameHomeList.isEmpty()) {
                    String  channelName ;
                    // One home gives 来自：A组织, while three homes starting with A give 来自：A 等3个组织.
                    if (sameHomeList.size() == 1) {
                        channelName = "来自：" + sameHomeList.get(0).getName() + "组织";
                    } else {
                        channelName = "来自：" + sameHomeList.get(0).getName() + " 等" + sameHomeList.size() + "个组织";
                    }
                    return channelName;
                }
            }
            // Returned when the chosen list is empty; the spread view does not fall back to
            // sameHomeList.
            return "";

        }

        if (channel == null)
            return "";
        // As long as a channel object was parsed, channel 9999 gets this fixed label before
        // platformFlag is consulted.
        if (channelId == 9999L) {
            // 朋友问答频道
            return "来自：朋友问答";
        }
        String channelName = "来自";
        // platformFlag 1 gives 官方 and any other value gives 自建; for example, flag 1 with name N
        // yields 来自官方分类：N.
        if (this.channel.getPlatformFlag() == 1) {
            channelName += "官方";
        } else {
            channelName += "自建";
        }
        channelName += "分类：";

        channelName += channel.getName();
        return channelName;
    }

}
