/*
 * Holds one comment record parsed from a server JSON object, and also serves as a row in list
 * views through the SearchLineItem contract. The JSON constructor copies the scalar fields and
 * builds nested Article, CloudContact and Comment objects when their keys are present. It also
 * recurses into the reply list. State that is not in the JSON, such as search mode, date parts,
 * specialMark and the display lists, is set afterwards through setters. getItemType combines that
 * state with id to choose the row type, so those setters must run before an adapter asks for the
 * type. EnumScoreFlag maps rating codes to their Chinese labels.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.NullSafeJsonObject;
import com.calnonia.core.model.SearchLineItem;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价
 */
public class Comment extends BaseBean implements java.io.Serializable, SearchLineItem {
    private static final long serialVersionUID = 0L;
    /**
     * Starts at 2; this class only stores the value and hands it back through its getter and
     * setter.
     */
    private int iconDashStyleMode = 2;//头像的连线的类型
    /**
     * Starts at 1, which is not ITEM_TYPE_NORMAL_FOR_QUOTE, so a plain comment reports
     * ITEM_TYPE_NORMAL_FOR_REPLY_QUOTE from getItemType until setSpecialMark changes it.
     */
    private int specialMark = 1;//不同类型对应不同的页面，储存类型标志
    public static final int ITEM_TYPE_NORMAL_FOR_QUOTE = 0;//类型为正常显示（评论区，用于引用风格的recycleViewAdapter的constructor中）
    public static final int ITEM_TYPE_NORMAL_FOR_REPLY_QUOTE = 1;//类型为正常显示（回复面板，用于引用风格的recycleViewAdapter的constructor中）
    public static final int ITEM_TYPE_DATE_HEADER = 99;//类型为时间标题


    /**
     * While true, getItemType returns searchType ahead of every other rule. setSearchType also
     * turns this on.
     */
    private boolean isSearchNode = false;
    /**
     * Only read by getItemType while isSearchNode is true; it stays 0 until setSearchType is
     * called.
     */
    private int searchType;
    private int saveFlag;
    // id 为0且年月日不全为0时，该项作为时间标题显示
    private int year;
    private int month;
    private int day;

    /**
     * getItemType returns this value for a row whose id is -1, whatever specialMark holds.
     */
    public static final int ITEM_TYPE_LAST_READ = 100;//类型为新消息分割线标题
    public static final int ITEM_TYPE_AGREE_DISAGREE = 100;//类型点赞踩的表格
    public static final int ITEM_TYPE_SUB_CHAIN_INCLUDE_COMMENTER = 5;//类型为评论链（评论者和回复评论者的关系，包括评论者自己）
    public static final int ITEM_TYPE_SUB_CHAIN_NO_INCLUDE_COMMENTER = 6;//类型为评论链（回复评论者之间的关系，不包括评论者自己）
    public static final int ITEM_TYPE_SUB_CHAIN_NUM = 7;//类型为评论链的数量标题

    public static final int ITEM_TYPE_SYS_RECOMMEND_USER = 2;//类型为 系统推荐人列表
    public static final int ITEM_TYPE_SYS_RECOMMEND_USER_TITLE = 3;//类型为 系统推荐人列表的标题

    public static final int ITEM_TYPE_SUB_CHAIN_SYTLE = 4;

    /**
     * status is read with optInt, so a JSON object without a status key yields 0, which equals
     * STATUS_NORMAL.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETE = -1;


    /**
     * Only setSlipList fills this; neither constructor touches it, so it is null until that setter
     * runs.
     */
    private List<Comment> slipList;

    private int replyNum;//评论数

    /**
     * 系统推荐人列表
     */
    private List<Comment> sysRecommendUserCommentList;

    private boolean isQuote;

    /**
     * sonCommentFlag 的取值
     */
    public static final int SONCOMMENTFLAG_0 = 0;
    public static final int SONCOMMENTFLAG_1 = 1;

    private int agreeNum;//        agreeNum	int 赞成数量
    private int scoreFlag;//        scoreFlag	int 评级标记，见EnumScoreFlag
    private int contentFlag;//        contentFlag	int 标志
    private String parentIds;//        parentIds	String 一级评论id列表
    private String extJson;//        extJson	String 扩展信息
    private int targetAid;//        targetAid	int 被评价人
    private String atAids = "";

    /**
     * Both are built through the one-argument constructor, so nested comments never keep raw JSON
     * in bodyJsonStr. Each stays null when its key is absent.
     */
    private Comment targetComment = null;
    private Comment sourceComment = null;

    private String atNameJson;


    private int forwardFlag;//        forwardFlag	int 标志
    private String content;//        content	String 评论内容
    /**
     * Raw parsed score. getScore rounds it to one decimal, while getWholeScore and
     * getScoreDisplayString use it unrounded.
     */
    private double score;
    private int realDisAgreeNum;// realDisAgreeNum	int 真实反对数
    private int attitudeFlag;//        attitudeFlag	int 态度标识
    private int disAgreeNum;//        disAgreeNum	int 反对数量

    private int targetId;//        targetId	int 被评论的id
    private int level;//        level	int 评论级别
    private int realAgreeNum;// realAgreeNum	int 真实赞同数
    private int articleId;//        articleId	int 文章id
    private long senderAid;//        senderAid	long 评论人
    private int forwardNum;//        forwardNum	int 转播数量
    private long createTime;//        createTime	long 评论时间
    private int attitudeCount;//        attitudeCount	int 相关登录人的态度
    private int auditStatus;//        auditStatus	int 审核
    /**
     * Comment.STATUS_XXX
     */
    private int status;//        status	int 状态
    /**
     * 用户保存评级的最后时间
     */
    private long saveTime;

    private Article article;//        article	Article 文章
    private CloudContact sender;//        sender	CloudContact 评价人
    private CloudContact targeter;//        targeter	CloudContact 被评价人


    //以下属性源自于json的relationJson属性
    private int followFlag;

    /**
     * 下级评论（二级评论）
     */
    private List<Comment> sonCommentList;
    private int sonCommentFlag;
    private int moreSonCommentNum;
    private String moreSonCommentIds;

    /**
     * Stays empty unless the two-argument constructor runs with saveBodyJsonStr true. In that case
     * it holds the whole input object's toString(), taken before any field is read.
     */
    private String bodyJsonStr = "";

    public void setShowRedirectLayout(boolean showRedirectLayout) {
        this.showRedirectLayout = showRedirectLayout;
    }

    private boolean showRedirectLayout;
    /**
     * Separate from sonCommentList and filled only through its setter; the JSON constructor leaves
     * it null.
     */
    private List<Comment> showSonCommentList;
    private boolean hasBottomLine = false;
    private boolean hasBottomThickLine = false;
    /**
     * Kept for the SearchLineItem position getter and setter; 0 until setItemPosition is called.
     */
    private int itemPosition = 0;

    //状态枚举------------------------------------------------------------------------------------
    public enum EnumScoreFlag {
        NonEcho(-10086, "杠"),
        Nonsense(-5, "胡扯"),
        Doubt(-4, "怀疑"),
        Oppose(-3, "反对"),
        Dislike(-2, "厌烦"),
        Disagree(-1, "异议"),
        Neutral(0, "中立"),
        Agree(1, "同意"),
        Like(2, "喜欢"),
        Support(3, "支持"),
        Believe(4, "相信"),
        MakeSense(5, "有理"),
        Echo(10086, "抬");

        private int code;
        private String name;

        // 构造枚举项
        EnumScoreFlag(int code, String name) {
            this.code = code;
            this.name = name;
        }

        // 普通方法
        public static int getCodeByName(String name) {
            // Scans all constants in declaration order and returns the code of the first one whose
            // label equals name, e.g. "同意" gives 1. A null or unknown name matches nothing and
            // gives -9000, which no constant uses as a code.
            for (EnumScoreFlag c : EnumScoreFlag.values()) {
                if (c.getName().equals(name)) {
                    return c.code;
                }
            }
            return -9000;
        }

        // 普通方法
        public static String getNameByCode(int code) {
            // Returns the label for a matching code, e.g. 3 gives "支持". Any code no constant
            // carries gives null, so callers must check before using the string.
            for (EnumScoreFlag c : EnumScoreFlag.values()) {
                if (c.getCode() == code) {
                    return c.name;
                }
            }
            return null;
        }

        // get 方法
        public int getCode() {
            return code;
        }

        /**
         * Gives the same label as getName for every constant, because each constant's code has its
         * own case. No constant reaches the empty-string default.
         */
        public String getCodeStr() {
            String codeStr = "";
            switch (this.code) {
                case -10086:
                    codeStr = "杠";
                    break;
                case 10086:
                    codeStr = "抬";
                    break;
                case -5:
                    codeStr = "胡扯";
                    break;
                case -4:
                    codeStr = "怀疑";
                    break;
                case -3:
                    codeStr = "反对";
                    break;
                case -2:
                    codeStr = "厌烦";
                    break;
                case -1:
                    codeStr = "异议";
                    break;
                case 0:
                    codeStr = "中立";
                    break;
                case 1:
                    codeStr = "同意";
                    break;
                case 2:
                    codeStr = "喜欢";
                    break;
                case 3:
                    codeStr = "支持";
                    break;
                case 4:
                    codeStr = "相信";
                    break;
                case 5:
                    codeStr = "有理";
                    break;
                default:
                    codeStr = "";
            }
            return codeStr;
        }

        public String getName() {
            return name;
        }
    }


    //构造函数-------------------------------------------------------------------------------------
    public Comment() {
    }


    /**
     * Delegates with saveBodyJsonStr false, so bodyJsonStr stays empty. Every nested comment built
     * by the main constructor goes through this path.
     */
    public Comment(JSONObject json) {
        this(json, false);
    }

    /**
     * With saveBodyJsonStr true, a null json throws at json.toString() before any field is set.
     */
    public Comment(JSONObject json, boolean saveBodyJsonStr) {
        JSONArray jsonArr = null;
        if (saveBodyJsonStr) {//为某些操作提供原始json
            bodyJsonStr = json.toString();
        }

        // Every read below goes through this wrapper, so missing keys give optXxx defaults: 0 for
        // numbers and "" for strings. Score passes an explicit 0 default, because optDouble alone
        // returns NaN for a missing key.
        JSONObject jJC = NullSafeJsonObject.wrap(json);

        this.id = jJC.optInt("id");
        this.agreeNum = jJC.optInt("agreeNum");
        this.scoreFlag = jJC.optInt("scoreFlag");
        this.contentFlag = jJC.optInt("contentFlag");
        this.parentIds = jJC.optString("parentIds");
        this.extJson = jJC.optString("extJson");
        this.targetAid = jJC.optInt("targetAid");
        // The has check keeps the field's "" initializer when the key is missing, instead of
        // relying on what optString returns.
        if (jJC.has("atAids")) {
            this.atAids = jJC.optString("atAids");
        }
        this.forwardFlag = jJC.optInt("forwardFlag");
        this.content = jJC.optString("content");
        this.score = jJC.optDouble("score", 0);
        this.realDisAgreeNum = jJC.optInt("realDisAgreeNum");
        this.attitudeFlag = jJC.optInt("attitudeFlag");
        this.replyNum = jJC.optInt("replyNum");
        this.disAgreeNum = jJC.optInt("disAgreeNum");
        this.targetId = jJC.optInt("targetId");
        this.level = jJC.optInt("level");
        this.realAgreeNum = jJC.optInt("realAgreeNum");
        this.articleId = jJC.optInt("articleId");
        this.senderAid = jJC.optLong("senderAid");
        this.forwardNum = jJC.optInt("forwardNum");
        this.createTime = jJC.optLong("createTime");
        this.attitudeCount = jJC.optInt("attitudeCount");
        this.auditStatus = jJC.optInt("auditStatus");
        this.status = jJC.optInt("status");
        this.saveTime = jJC.optLong("saveTime");

        // Each nested object is created only when its key exists; otherwise the field keeps its
        // earlier value, which is null for all of these. CloudContact.toCloudContact receives an
        // empty string as its second argument.
        if (jJC.has("article")) {
            article = new Article(jJC.optJSONObject("article"));
        }
        if (jJC.has("sender")) {
            sender = CloudContact.toCloudContact(jJC.optJSONObject("sender"), "");
        }
        if (jJC.has("targeter")) {
            targeter = CloudContact.toCloudContact(jJC.optJSONObject("targeter"), "");
        }
        if(jJC.has("targetComment")){
            // This parse is recursive, so a chain of targetComment or sourceComment objects is
            // built as deep as the JSON nests them.
            targetComment = new Comment(jJC.optJSONObject("targetComment"));
        }
        if(jJC.has("sourceComment")){
            sourceComment = new Comment(jJC.optJSONObject("sourceComment"));
        }
        // Of the three values read from relationJson, only relationFlag is stored, and it goes
        // into followFlag.
        if (jJC.has("relationJson")) {
            JSONObject jo = jJC.optJSONObject("relationJson");
            this.followFlag = jo.optInt("relationFlag");
            jo.optInt("selfFlag");
            jo.optInt("friendFlag");
        }

        // sonCommentList stays null when the key is absent. When the key is present with a null or
        // empty array, it becomes an empty list, so callers must handle both null and empty.
        if (jJC.has("sonCommentList")) {
            jsonArr = jJC.optJSONArray("sonCommentList");

            this.sonCommentList = new ArrayList<Comment>();
            List<Comment> tempSonCommentList = new ArrayList<Comment>();
            if (null != jsonArr && jsonArr.length() > 0) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    // An element that is not an object, or whose nested parse throws, is logged
                    // and skipped, so the list can be shorter than the array. For example, three
                    // entries with a string in the middle give two replies, in their original
                    // order.
                    try {
                        JSONObject objInner = jsonArr.getJSONObject(i);
                        tempSonCommentList.add(new Comment(objInner));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                sonCommentList.addAll(tempSonCommentList);
            }
        }
        // These three are read outside the sonCommentList block, so they get their values whether
        // or not a reply list was sent.
        this.sonCommentFlag = jJC.optInt("sonCommentFlag");
        this.moreSonCommentNum = jJC.optInt("moreSonCommentNum");
        this.moreSonCommentIds = jJC.optString("moreSonCommentIds");
    }

    @Override
    public String getModelUstr() {
        // Builds the key from the id, e.g. id 42 gives "comment_42". Date-header rows all have id
        // 0, so they share "comment_0".
        return "comment_" + id;
    }

    public void setParentIds(String parentIds) {
        this.parentIds = parentIds;
    }

    public String getParentIds() {
        return parentIds;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public CloudContact getSender() {
        return sender;
    }

    public void setSender(CloudContact sender) {
        this.sender = sender;
    }

    public CloudContact getTargeter() {
        return targeter;
    }

    public void setTargeter(CloudContact targeter) {
        this.targeter = targeter;
    }

    public int getAgreeNum() {
        return agreeNum;
    }

    public void setAgreeNum(int agreeNum) {
        this.agreeNum = agreeNum;
    }

    public int getDisAgreeNum() {
        return disAgreeNum;
    }

    public void setDisAgreeNum(int disAgreeNum) {
        this.disAgreeNum = disAgreeNum;
    }

    /**
     * Returns the score without rounding, e.g. 2.4567 stays 2.4567 while getScore gives 2.5.
     */
    public double getWholeScore() {
        return score;
    }

    /**
     * Rounds half-up to one decimal, e.g. 2.45 gives 2.5 and -2.45 gives -2.5. Going through
     * String.valueOf avoids binary expansion errors from new BigDecimal(double). A NaN score set
     * through setScore makes the BigDecimal constructor throw NumberFormatException.
     */
    public double getScore() {
        BigDecimal bg = new BigDecimal(String.valueOf(score));
        return bg.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getScoreDisplayString() {
        String scoreDisplayString = "";
        // Only values above zero get a plus sign, and nothing is rounded, unlike getScore. For
        // example, 1.5 gives "+1.5", 0 gives "0.0" and -2.0 gives "-2.0".
        if (score > 0) {
            scoreDisplayString += "+";
        }
        scoreDisplayString += score;
        return scoreDisplayString;
    }


    public void setAttitudeFlag(int attitudeFlag) {
        this.attitudeFlag = attitudeFlag;
    }

    public int getAttitudeFlag() {
        return attitudeFlag;
    }


    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getReplyNum() {
        return replyNum;
    }


    public void setArticle(Article article) {
        this.article = article;
    }

    public Article getArticle() {
        return article;
    }

    public boolean isQuote() {
        return isQuote;
    }

    public void setQuote(boolean quote) {
        isQuote = quote;
    }

    public Comment getTargetComment() {
        return targetComment;
    }

    public void setTargetComment(Comment targetComment) {
        this.targetComment = targetComment;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getContentFlag() {
        return contentFlag;
    }

    public void setContentFlag(int contentFlag) {
        this.contentFlag = contentFlag;
    }

    public int getScoreFlag() {
        return scoreFlag;
    }

    public void setScoreFlag(int scoreFlag) {
        this.scoreFlag = scoreFlag;
    }

    public int getRealAgreeNum() {
        return realAgreeNum;
    }

    public void setRealAgreeNum(int realAgreeNum) {
        this.realAgreeNum = realAgreeNum;
    }

    public int getRealDisAgreeNum() {
        return realDisAgreeNum;
    }

    public void setRealDisAgreeNum(int realDisAgreeNum) {
        this.realDisAgreeNum = realDisAgreeNum;
    }

    public int getAttitudeCount() {
        return attitudeCount;
    }

    public void setAttitudeCount(int attitudeCount) {
        this.attitudeCount = attitudeCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    public int getForwardFlag() {
        return forwardFlag;
    }

    public void setForwardFlag(int forwardFlag) {
        this.forwardFlag = forwardFlag;
    }

    public String getExtJson() {
        return extJson;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getSenderAid() {
        return senderAid;
    }

    public void setSenderAid(long senderAid) {
        this.senderAid = senderAid;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(int followFlag) {
        this.followFlag = followFlag;
    }

    public List<Comment> getSonCommentList() {
        return sonCommentList;
    }

    public void setSonCommentList(List<Comment> sonCommentList) {
        this.sonCommentList = sonCommentList;
    }

    public int getSonCommentFlag() {
        return sonCommentFlag;
    }

    public void setSonCommentFlag(int sonCommentFlag) {
        this.sonCommentFlag = sonCommentFlag;
    }

    public int getMoreSonCommentNum() {
        return moreSonCommentNum;
    }

    public void setMoreSonCommentNum(int moreSonCommentNum) {
        this.moreSonCommentNum = moreSonCommentNum;
    }

    public String getMoreSonCommentIds() {
        return moreSonCommentIds;
    }

    public void setMoreSonCommentIds(String moreSonCommentIds) {
        this.moreSonCommentIds = moreSonCommentIds;
    }

    public List<Comment> getSysRecommendUserCommentList() {
        return sysRecommendUserCommentList;
    }

    public void setSysRecommendUserCommentList(List<Comment> sysRecommendUserCommentList) {
        this.sysRecommendUserCommentList = sysRecommendUserCommentList;
    }

    public List<Comment> getShowSonCommentList() {
        return showSonCommentList;
    }

    public void setShowSonCommentList(List<Comment> showSonCommentList) {
        this.showSonCommentList = showSonCommentList;
    }


    public boolean isShowRedirectLayout() {
        return showRedirectLayout;
    }

    public void setSlipList(List<Comment> commentList) {
        this.slipList = commentList;
    }

    public List<Comment> getSlipList() {
        return slipList;
    }

    public Comment getSourceComment() {
        return sourceComment;
    }

    public void setSourceComment(Comment sourceComment) {
        this.sourceComment = sourceComment;
    }

    @Override
    public boolean hasThickBottomLine() {
        return this.hasBottomThickLine;
    }

    @Override
    public boolean hasThinBottomLine() {
        return this.hasBottomLine;
    }

    /**
     * Writes hasBottomLine, which is the field hasThinBottomLine returns.
     */
    @Override
    public void setHasBottomThinLine(boolean hasBottomThinLine) {
        {
            this.hasBottomLine = hasBottomThinLine;
        }
    }

    @Override
    public void setHasBottomThickLine(boolean hasBottomThickLine) {
        {
            this.hasBottomThickLine = hasBottomThickLine;
        }
    }

    @Override
    public int getItemType() {
        // Search mode wins over every later rule, even for rows with id 0 or -1.
        if (isSearchNode()) {
            return getSearchType();
        }
        // A date-header row needs id 0 and at least one non-zero date part. For example, id 0 with
        // only day set gives 99, while id 0 with all three parts zero falls through to
        // specialMark.
        if (this.id == 0 && (this.getYear() != 0 || this.getMonth() != 0 || this.getDay() != 0)) {
            return ITEM_TYPE_DATE_HEADER;
        }
        // Checked after the date rule, but the two cannot overlap because that rule requires id 0.
        if (this.id == -1) {
            return ITEM_TYPE_LAST_READ;
        } else {
            // A specialMark of 0 is reported as 1; any other value, e.g. 5, is returned unchanged.
            return specialMark == Comment.ITEM_TYPE_NORMAL_FOR_QUOTE ? Comment.ITEM_TYPE_NORMAL_FOR_REPLY_QUOTE : specialMark;
        }
    }

    @Override
    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    @Override
    public int getItemPosition() {
        return itemPosition;
    }

    public String getBodyJsonStr() {
        return bodyJsonStr;
    }

    public int getSaveFlag() {
        return saveFlag;
    }

    public void setSaveFlag(int saveFlag) {
        this.saveFlag = saveFlag;
    }

    public boolean isSearchNode() {
        return isSearchNode;
    }

    public void setSearchNode(boolean searchNode) {
        isSearchNode = searchNode;
    }

    /**
     * Also switches the row into search mode, so getItemType returns this value from then on.
     * Calling setSearchNode(false) afterwards turns search mode off but keeps the stored value.
     */
    public void setSearchType(int searchType) {
        isSearchNode = true;
        this.searchType = searchType;
    }

    @Override
    public int getSearchType() {
        return searchType;
    }

    public String getAtAids() {
        return atAids;
    }

    public void setAtAids(String atAids) {
        this.atAids = atAids;
    }

    public String getAtNameJson() {
        return atNameJson;
    }

    public void setAtNameJson(String atNameJson) {
        this.atNameJson = atNameJson;
    }

    public int getTargetAid() {
        return targetAid;
    }

    public void setTargetAid(int targetAid) {
        this.targetAid = targetAid;
    }

    public int getSpecialMark() {
        return specialMark;
    }

    /**
     * Affects getItemType only when the row is not in search mode, is not a date header and does
     * not have id -1.
     */
    public void setSpecialMark(int specialMark) {
        this.specialMark = specialMark;
    }

    public int getIconDashStyleMode() {
        return iconDashStyleMode;
    }

    public void setIconDashStyleMode(int iconDashStyleMode) {
        this.iconDashStyleMode = iconDashStyleMode;
    }

}
