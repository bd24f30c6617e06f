/*
 * Holds one article parsed from a server JSON object and serves it to list screens and search
 * results. The JSON constructor fills each counter, score and nested comment from named keys. It
 * reads image geometry from a nested extJson object and unpacks eleven per-attitude counters into
 * a fixed-order list. articleToJson writes back only a flat subset of those fields. Scores are
 * stored raw and rounded to one decimal only when read. getItemType combines the search flag, the
 * date fields and itemType to choose which row layout a list shows.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.NullSafeJsonObject;
import com.calnonia.core.model.SearchLineItem;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章类对象
 */
public class Article extends BaseBean implements Serializable, SearchLineItem {

    /**
     * Values for status. The constructor stores the incoming status as given, without checking it
     * against these.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_DELETE = -1;
    public static final int STATUS_NODISCUSS = 1;

    private static final long serialVersionUID = 0L;
    private String title;
    private String content;
    private int agreeNum;
    private int num;// 浏览量
    private double realScore;
    private String sourceIcon;
    private double score;// 最终加分
    private String relationJson;
    private int recommendFlag;
    private double realCommentScore;//最终评论加分
    /**
     * Starts as an empty string, and the constructor replaces it only when the JSON has a tag key,
     * so it stays empty when that key is absent.
     */
    private String tag = "";//标签
    private int attitudeFlag;//态度标记
    private int firstCommentId;//第一条评论编号
    private Comment firstComment;//第一条评论
    private int disAgreeNum;//反对数
    private String image;// 原图
    private String author;// 作者名称
    private int mainCommentId;//主评编号
    private CloudContact firstCommenter;//一条评论的用户信息
    private String md5url;//MD5的值
    private long senderAid;
    private CloudContact sender;//用户

    private long saveTime;
    private int saveFlag;
    private int viewNum;
    private int relationViewNum;

    private int allAgreeNum;
    private double allAgreeRate;
    private int allDisAgreeNum;
    private double allDisAgreRate;
    private int relationForwardNum;// 相关转发数
    private String url;
    private int commentNum;// 评论数
    private int forwardNum;// 转发数
    private long createTime;
    private int attitudeCount;//态度数量
    private int auditStatus;// 审核状态
    private String sourceWeb;
    private int status;// 状态
    private int neutralNum;// 中立数
    private int allNeutralNum;// 全部中立数
    private double allNeutralRate;// 全部中立占比
    private List<Comment> commentList;//评论

    // ==========================图片帖部分===============================
    // 切片列表
    private List<Comment> slipList;
    /**
     * These image fields come only from the nested extJson object, and articleToJson never writes
     * them back.
     */
    private int imageWidth;// 图片宽
    private int imageHeight;//图片高
    private int imageLength;// 图片长度
    private String lastImage;// 长图
    private String topicImage;// 秀圈图片
    /**
     * After JSON construction it holds exactly 11 counts: index 0 to 4 for attitudes -1 to -5,
     * index 5 for 0, and 6 to 10 for 1 to 5. The no-arg constructor leaves it empty.
     */
    private ArrayList<Integer> attitudeNumList = new ArrayList<Integer>();//态度数列表（-1，-2，-3，-4，-5，0，1，2，3，4，5）

    //    Sys recommed user:
    private boolean showRedirectLayout;

    /**
     * getItemType returns one of these when the article is not a search node. 99 is chosen from id
     * and the date fields, never from itemType.
     */
    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_SYS_RECOMMEND_USER = 1;
    public static final int ITEM_TYPE_DATE_HEADER = 99;

    private int itemType = ITEM_TYPE_NORMAL;

    // 供搜索用
    private boolean isSearchNode = false;
    /**
     * Only its getter and setter touch this value; no parsing or serialising here reads it.
     */
    private long fileLastModifyTime = 0;
    /**
     * Stays empty unless the two-argument constructor is asked to keep the raw JSON text.
     */
    private String bodyJsonStr = "";


    /**
     * Leaves every field at its default, including an empty attitudeNumList, for callers that fill
     * the article through setters.
     */
    public Article() {
    }

    /**
     * Parses without keeping the raw JSON text.
     */
    public Article(JSONObject json) {
        this(json, false);
    }

    /**
     * Reads each field by key. Nested objects become Comment and CloudContact instances, and the
     * attitude counters are unpacked last.
     */
    public Article(JSONObject json, boolean saveBodyJsonStr) {
        if (saveBodyJsonStr) {
            // Captured before wrapping, so the stored text is the JSON exactly as received.
            bodyJsonStr = json.toString();
        }
        // Every later read goes through the wrapped object, not the argument as passed.
        json = NullSafeJsonObject.wrap(json);
        // id is the inherited identifier that getModelUstr and getItemType also depend on.
        id = json.optLong("id");
        title = json.optString("title");
        content = json.optString("content");
        agreeNum = json.optInt("agreeNum");
        num = json.optInt("num");
        realScore = json.optDouble("realScore");
        sourceIcon = json.optString("sourceIcon");
        score = json.optDouble("score");
        relationJson = json.optString("relationJson");
        recommendFlag = json.optInt("recommendFlag");
        realCommentScore = json.optDouble("realCommentScore");
        if (json.has("tag"))
            tag = json.optString("tag");
        attitudeFlag = json.optInt("attitudeFlag");
        firstCommentId = json.optInt("firstCommentId");
        disAgreeNum = json.optInt("disAgreeNum");
        image = json.optString("image");
        author = json.optString("author");
        mainCommentId = json.optInt("mainCommentId");
        md5url = json.optString("md5url");
        senderAid = json.optLong("senderAid");
        saveTime = json.optLong("saveTime");
        saveFlag = json.optInt("saveFlag");
        viewNum = json.optInt("viewNum");
        relationViewNum = json.optInt("relationViewNum");

        // firstComment, firstCommenter and sender stay null unless their keys are present.
        if (json.has("firstComment")) {
            JSONObject jso = json.optJSONObject("firstComment");
            firstComment = new Comment(jso);
        }
        if (json.has("firstCommenter")) {
            firstCommenter = CloudContact.toCloudContact(json.optJSONObject("firstCommenter"), "");
        }
        if (json.has("sender")) {
            sender = CloudContact.toCloudContact(json.optJSONObject("sender"), "");
        }
        allAgreeNum = json.optInt("allAgreeNum");
        allAgreeRate = json.optDouble("allAgreeRate");
        allDisAgreeNum = json.optInt("allDisAgreeNum");
        allDisAgreRate = json.optDouble("allDisAgreRate");
        relationForwardNum = json.optInt("relationForwardNum");
        url = json.optString("url");
        commentNum = json.optInt("commentNum");
        forwardNum = json.optInt("forwardNum");
        createTime = json.optLong("createTime");
        attitudeCount = json.optInt("attitudeCount");
        auditStatus = json.optInt("auditStatus");
        sourceWeb = json.optString("sourceWeb");
        status = json.optInt("status");
        neutralNum = json.optInt("neutralNum");
        allNeutralNum = json.optInt("allNeutralNum");
        allNeutralRate = json.optDouble("allNeutralRate");
        // The list is created whenever the key exists. An absent key therefore leaves commentList
        // null, while a null or empty array gives an empty list.
        if (json.has("commentList")) {
            JSONArray jsses = json.optJSONArray("commentList");
            commentList = new ArrayList<Comment>();
            if (jsses != null && jsses.length() > 0) {
                for (int i = 0; i < jsses.length(); i++) {
                    // Each element is parsed in its own try. An element that is not an object or
                    // fails to parse is logged and skipped while the rest still load, so an array
                    // of 5 with one bad entry yields 4 comments.
                    try {
                        JSONObject jso = jsses.getJSONObject(i);
                        Comment comm = new Comment(jso);
                        commentList.add(comm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The image fields stay at 0 or null when extJson is absent or is not an object.
        JSONObject jty = json.optJSONObject("extJson");
        if (jty != null) {
            imageWidth = jty.optInt("imageWidth");
            imageHeight = jty.optInt("imageHeight");
            imageLength = jty.optInt("imageLength");
            lastImage = jty.optString("lastImage");
            topicImage = jty.optString("topicImage");
        }
        //处理态度人数（-1，-2，-3，-4，-5，0，1，2，3，4，5）组
        dealAttitudePersonNum(json);
    }

    /**
     * Appends eleven zeros, then overwrites each slot whose attitudeNum_ key is present, so
     * missing keys count as 0. Slots follow attitudeNumColumn, not numeric order:
     * {"attitudeNum_-3":7,"attitudeNum_2":4} gives [0,0,7,0,0,0,0,4,0,0,0].
     */
    private void dealAttitudePersonNum(JSONObject jx) {
        // addAll appends to the field, so this expects the list to be empty on entry. The
        // constructor calls it once, which leaves exactly 11 entries.
        attitudeNumList.addAll(Arrays.asList(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        String[] attitudeNumColumn = {"-1", "-2", "-3", "-4", "-5", "0", "1", "2", "3", "4", "5"};
        String publicStr = "attitudeNum_";
        for (int i = 0; i < attitudeNumColumn.length; i++) {
            String attitudeNumColumnKey = publicStr + attitudeNumColumn[i];
            if (jx.has(attitudeNumColumnKey)) {
                // set only works because the eleven slots were added first. On an empty list it
                // would throw IndexOutOfBoundsException.
                attitudeNumList.set(i, jx.optInt(attitudeNumColumnKey));
            }
        }
    }
    /**
     *
     * @return article转JSON
     */
    public JSONObject articleToJson() {

        // Writes a flat subset of the fields. tag, the nested comment and contacts, commentList,
        // the extJson image fields and the attitude counters are left out, so parsing this output
        // with the JSON constructor loses them.
        JSONObject j = new JSONObject();
        // A JSONException stops the remaining puts, and the partly filled object is still
        // returned. With org.json, a null string value removes its key instead of storing null,
        // and a NaN or infinite double throws.
        try {
            j.put("id", id);
            j.put("title", title);
            j.put("content", content);
            j.put("image", image);
            j.put("url", url);
            j.put("sourceWeb", sourceWeb);
            j.put("sourceIcon", sourceIcon);
            j.put("author", author);
            j.put("agreeNum", agreeNum);
            j.put("num", num);
            j.put("realScore", realScore);
            j.put("score", score);
            j.put("relationJson", relationJson);
            j.put("recommendFlag", recommendFlag);
            j.put("realCommentScore", realCommentScore);
            j.put("attitudeFlag", attitudeFlag);
            j.put("firstCommentId", firstCommentId);
            j.put("disAgreeNum", disAgreeNum);
            j.put("mainCommentId", mainCommentId);
            j.put("md5url", md5url);
            j.put("senderAid", senderAid);
            j.put("saveTime", saveTime);
            j.put("saveFlag", saveFlag);
            j.put("viewNum", viewNum);
            j.put("relationViewNum", relationViewNum);
            j.put("allAgreeNum", allAgreeNum);
            j.put("allAgreeRate", allAgreeRate);
            j.put("allDisAgreeNum", allDisAgreeNum);
            j.put("allDisAgreRate", allDisAgreRate);
            j.put("relationForwardNum", relationForwardNum);
            j.put("commentNum", commentNum);
            j.put("forwardNum", forwardNum);
            j.put("createTime", createTime);
            j.put("attitudeCount", attitudeCount);
            j.put("auditStatus", auditStatus);
            j.put("status", status);
            j.put("neutralNum", neutralNum);
            j.put("allNeutralNum", allNeutralNum);
            j.put("allNeutralRate", allNeutralRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j;
    }

    /**
     * 获取：赞成数
     */
    public int getAgreeNum() {
        return agreeNum;
    }

    /**
     * 获取：全部赞成数
     */
    public int getAllAgreeNum() {
        return allAgreeNum;
    }

    /**
     * 获取：全部赞成占比
     */
    public double getAllAgreeRate() {
        return allAgreeRate;
    }

    /**
     * 获取：全部反对占比
     */
    public double getAllDisAgreRate() {
        return allDisAgreRate;
    }

    /**
     * 获取：反对数
     */
    public int getAllDisAgreeNum() {
        return allDisAgreeNum;
    }

    /**
     * 获取：中立数
     */
    public int getAllNeutralNum() {
        return allNeutralNum;
    }

    /**
     * 获取：全部中立占比
     */
    public double getAllNeutralRate() {
        return allNeutralRate;
    }

    /**
     * 获取：态度数量
     */
    public int getAttitudeCount() {
        return attitudeCount;
    }

    /**
     * 获取：态度标记
     */
    public int getAttitudeFlag() {
        return attitudeFlag;
    }

    /**
     * 获取：态度数列表
     */
    public ArrayList<Integer> getAttitudeNumList() {
        // Returns the live list, so a caller's changes alter this article's counts.
        return attitudeNumList;
    }

    /**
     * 获取：审核状态
     */
    public int getAuditStatus() {
        return auditStatus;
    }

    /**
     * 获取：作者名称
     */
    public String getAuthor() {
        return author;
    }

    /**
     * 获取：bodyJson
     */
    public String getBodyJsonStr() {
        return bodyJsonStr;
    }

    /**
     * 获取：评论列表
     */
    public List<Comment> getCommentList() {
        // Null, a list built by the JSON constructor, or the list passed to setCommentList,
        // returned without copying.
        return commentList;
    }

    /**
     * 获取：评论数
     */
    public int getCommentNum() {
        return commentNum;
    }

    /**
     * 获取：内容
     */
    public String getContent() {
        return content;
    }

    /**
     * 获取：创建时间
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * 获取：Day
     */
    public int getDay() {
        return day;
    }

    /**
     * 获取：反对数
     */
    public int getDisAgreeNum() {
        return disAgreeNum;
    }

    /**
     * 获取：文件最后修改时间
     */
    public long getFileLastModifyTime() {
        return fileLastModifyTime;
    }

    /**
     * 获取：第一个评论
     */
    public Comment getFirstComment() {
        return firstComment;
    }

    /**
     * 获取：firstCommentId
     */
    public int getFirstCommentId() {
        return firstCommentId;
    }

    /**
     * 获取：首位评论者
     */
    public CloudContact getFirstCommenter() {
        return firstCommenter;
    }

    /**
     * 获取：转发数
     */
    public int getForwardNum() {
        return forwardNum;
    }

    /**
     * 获取：原图
     */
    public String getImage() {
        return image;
    }

    /**
     * 获取：图片高
     */
    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * 获取：图片长度
     */
    public int getImageLength() {
        return imageLength;
    }

    /**
     * 获取：图片宽
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * 获取：ItemPosition
     */
    @Override
    public int getItemPosition() {
        return itemPosition;
    }

    /**
     * 获取：ItemType
     */
    @Override
    public int getItemType() {
        // Search nodes report getSearchType, which is 4. Otherwise id 0 with any nonzero year,
        // month or day makes a date header: id 0 and month 3 gives 99 even if itemType is 1. Only
        // after that does itemType 1 give 1. Every other stored value, including 99 set through
        // setItemType, gives 0.
        return isSearchNode ? getSearchType() :
                (id == 0L && (year != 0 || month != 0 || day != 0)
                        ? ITEM_TYPE_DATE_HEADER : (itemType == ITEM_TYPE_SYS_RECOMMEND_USER
                        ? ITEM_TYPE_SYS_RECOMMEND_USER : ITEM_TYPE_NORMAL));
    }

    /**
     * 获取：长图
     */
    public String getLastImage() {
        return lastImage;
    }

    /**
     * 获取：主评编号
     */
    public int getMainCommentId() {
        return mainCommentId;
    }

    /**
     * 获取：MD5的值
     */
    public String getMd5url() {
        return md5url;
    }

    /**
     * 获取：模型唯一标识
     */
    @Override
    public String getModelUstr() {
        // Prefixes the inherited id, so article 42 yields article_42.
        return "article_" + id;
    }

    /**
     * 获取：Month
     */
    public int getMonth() {
        return month;
    }

    /**
     * 获取：中立数
     */
    public int getNeutralNum() {
        return neutralNum;
    }

    /**
     * 获取：浏览量
     */
    public int getNum() {
        return num;
    }

    /**
     * 获取：最终评论加分
     */
    public double getRealCommentScore() {
        return realCommentScore;
    }

    /**
     * 获取：实际得分
     */
    public double getRealScore() {
        // Goes through String.valueOf, so rounding uses the shortest decimal text of the double.
        // 0.15 rounds half up to 0.2, whereas its exact binary value would round to 0.1. A NaN or
        // infinite realScore makes the BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(String.valueOf(realScore)).setScale(1,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * The sign test uses the raw value but the number printed is the rounded one, so 0.04 shows as
     * +0.0, -1.26 as -1.3, and 0 as 0.0.
     */
    public String getRealScoreDisplayString() {
        return (realScore > 0 ? "+" : "") + getRealScore();
    }

    /**
     * 获取：推荐标志
     */
    public int getRecommendFlag() {
        return recommendFlag;
    }

    /**
     * 获取：相关评论数
     */
    public int getRelationCommentNum() {
        return relationCommentNum;
    }

    /**
     * 获取：相关转发数
     */
    public int getRelationForwardNum() {
        return relationForwardNum;
    }

    /**
     * 获取：相关内容JSON
     */
    public String getRelationJson() {
        return relationJson;
    }

    /**
     * 获取：相关浏览量
     */
    public int getRelationViewNum() {
        return relationViewNum;
    }

    /**
     * 获取：保存标记
     */
    public int getSaveFlag() {
        return saveFlag;
    }

    /**
     * 获取：保存时间
     */
    public long getSaveTime() {
        return saveTime;
    }

    /**
     * 获取：总加分
     */
    public double getScore() {
        // Rounded the same way as getRealScore, with the same need for a finite value.
        // getWholeScore returns the raw value.
        return new BigDecimal(String.valueOf(score)).setScale(1,
                BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 获取：发信帐号
     */
    public CloudContact getSender() {
        return sender;
    }

    /**
     * 获取：senderAid
     */
    public long getSenderAid() {
        return senderAid;
    }

    /**
     * 获取：切片列表
     */
    public List<Comment> getSlipList() {
        // Never filled by the JSON constructor, so it is null until setSlipList is called.
        return slipList;
    }

    /**
     * 获取：来源图标
     */
    public String getSourceIcon() {
        return sourceIcon;
    }

    /**
     * 获取：来源网站
     */
    public String getSourceWeb() {
        return sourceWeb;
    }

    /**
     * 获取：状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 获取：标签
     */
    public String getTag() {
        return tag;
    }

    /**
     * 获取：标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取：秀圈图片
     */
    public String getTopicImage() {
        return topicImage;
    }

    /**
     * 获取：文章链接
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取：文章的浏览量
     */
    public int getViewNum() {
        return viewNum;
    }

    /**
     * 获取：总得分
     */
    public double getWholeScore() {
        // Unrounded, so 3.14 stays 3.14 here while getScore gives 3.1.
        return score;
    }

    /**
     * 获取：Year
     */
    public int getYear() {
        return year;
    }

    /**
     * 获取：是否有厚底线
     */
    @Override
    public boolean hasThickBottomLine() {
        return hasBottomThickLine;
    }

    /**
     * 获取：是否有薄底线
     */
    @Override
    public boolean hasThinBottomLine() {
        // Backed by hasBottomLine, the same field that setHasBottomThinLine writes.
        return hasBottomLine;
    }

    /**
     * 获取：是否显示跳转布局
     */
    public boolean isShowRedirectLayout() {
        return showRedirectLayout;
    }

    /**
     * 设置：赞成数
     */
    public void setAgreeNum(int agreeNum) {
        this.agreeNum = agreeNum;
    }

    /**
     * 设置：全部赞成数
     */
    public void setAllAgreeNum(int allAgreeNum) {
        this.allAgreeNum = allAgreeNum;
    }

    /**
     * 设置：全部赞成占比
     */
    public void setAllAgreeRate(double allAgreeRate) {
        this.allAgreeRate = allAgreeRate;
    }

    /**
     * 设置：全部反对占比
     */
    public void setAllDisAgreRate(double allDisAgreRate) {
        this.allDisAgreRate = allDisAgreRate;
    }

    /**
     * 设置：全部反对数
     */
    public void setAllDisAgreeNum(int allDisAgreeNum) {
        this.allDisAgreeNum = allDisAgreeNum;
    }

    /**
     * 设置：全部中立数
     */
    public void setAllNeutralNum(int allNeutralNum) {
        this.allNeutralNum = allNeutralNum;
    }

    /**
     * 设置：全部中立占比
     */
    public void setAllNeutralRate(double allNeutralRate) {
        this.allNeutralRate = allNeutralRate;
    }

    /**
     * 设置：态度统计数
     */
    public void setAttitudeCount(int attitudeCount) {
        this.attitudeCount = attitudeCount;
    }

    /**
     * 设置：态度标记
     */
    public void setAttitudeFlag(int attitudeFlag) {
        this.attitudeFlag = attitudeFlag;
    }

    /**
     * 设置：AuditStatus
     */
    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * 设置：作者名称
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * 设置：评论列表
     */
    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    /**
     * 设置：评论数
     */
    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * 设置：内容
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * 设置：创建时间
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * 设置：Day
     */
    public void setDay(int day) {
        this.day = day;
    }

    /**
     * 设置：反对数
     */
    public void setDisAgreeNum(int disAgreeNum) {
        this.disAgreeNum = disAgreeNum;
    }

    /**
     * 设置：文件最后修改时间
     */
    public void setFileLastModifyTime(long fileLastModifyTime) {
        this.fileLastModifyTime = fileLastModifyTime;
    }

    /**
     * 设置：FirstComment
     */
    public void setFirstComment(Comment firstComment) {
        this.firstComment = firstComment;
    }

    /**
     * 设置：firstCommentId
     */
    public void setFirstCommentId(int firstCommentId) {
        this.firstCommentId = firstCommentId;
    }

    /**
     * 设置：首位评论者
     */
    public void setFirstCommenter(CloudContact firstCommenter) {
        this.firstCommenter = firstCommenter;
    }

    /**
     * 设置：转发数
     */
    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    /**
     * 设置：是否有厚底线
     */
    @Override
    public void setHasBottomThickLine(boolean hasBottomThickLine) {
        this.hasBottomThickLine = hasBottomThickLine;
    }

    /**
     * 设置：是否有薄底线
     */
    @Override
    public void setHasBottomThinLine(boolean hasBottomThinLine) {
        this.hasBottomLine = hasBottomThinLine;
    }

    /**
     * 设置：原图
     */
    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 设置：图片高
     */
    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * 设置：图片长度
     */
    public void setImageLength(int imageLength) {
        this.imageLength = imageLength;
    }

    /**
     * 设置：图片宽
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * 设置：ItemPosition
     */
    @Override
    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    /**
     * 设置：ItemType
     */
    public void setItemType(int itemType) {
        // Changes getItemType only for value 1, and only when the article is neither a search node
        // nor a date header.
        this.itemType = itemType;
    }

    /**
     * 设置：长图
     */
    public void setLastImage(String lastImage) {
        this.lastImage = lastImage;
    }

    /**
     * 设置：主评编号
     */
    public void setMainCommentId(int mainCommentId) {
        this.mainCommentId = mainCommentId;
    }

    /**
     * 设置：MD5的值
     */
    public void setMd5url(String md5url) {
        this.md5url = md5url;
    }

    /**
     * 设置：Month
     */
    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * 设置：中立数
     */
    public void setNeutralNum(int neutralNum) {
        this.neutralNum = neutralNum;
    }

    /**
     * 设置：浏览量
     */
    public void setNum(int num) {
        this.num = num;
    }

    /**
     * 设置：最终评论加分
     */
    public void setRealCommentScore(double realCommentScore) {
        this.realCommentScore = realCommentScore;
    }

    /**
     * 设置：实际得分
     */
    public void setRealScore(double realScore) {
        this.realScore = realScore;
    }

    /**
     * 设置：推荐标志
     */
    public void setRecommendFlag(int recommendFlag) {
        this.recommendFlag = recommendFlag;
    }

    /**
     * 设置：相关评论数
     */
    public void setRelationCommentNum(int relationCommentNum) {
        this.relationCommentNum = relationCommentNum;
    }

    /**
     * 设置：相关转发数
     */
    public void setRelationForwardNum(int relationForwardNum) {
        this.relationForwardNum = relationForwardNum;
    }

    /**
     * 设置：相关内容JSON
     */
    public void setRelationJson(String relationJson) {
        this.relationJson = relationJson;
    }

    /**
     * 设置：相关浏览量
     */
    public void setRelationViewNum(int relationViewNum) {
        this.relationViewNum = relationViewNum;
    }

    /**
     * 设置：保存标记
     */
    public void setSaveFlag(int saveFlag) {
        this.saveFlag = saveFlag;
    }

    /**
     * 设置：保存时间
     */
    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    /**
     * 设置：总加分
     */
    public void setScore(double score) {
        this.score = score;
    }

    /**
     * 设置：是否是search树节点
     */
    public void setSearchNode(boolean searchNode) {
        // When true, getItemType reports the search type and ignores id, the date fields and
        // itemType.
        isSearchNode = searchNode;
    }

    /**
     * 设置：发信帐号
     */
    public void setSender(CloudContact sender) {
        this.sender = sender;
    }

    /**
     * 设置：senderAid
     */
    public void setSenderAid(long senderAid) {
        this.senderAid = senderAid;
    }

    /**
     * 设置：是否显示跳转布局
     */
    public void setShowRedirectLayout(boolean showRedirectLayout) {
        this.showRedirectLayout = showRedirectLayout;
    }

    /**
     * 设置：切片列表
     */
    public void setSlipList(List<Comment> slipList) {
        this.slipList = slipList;
    }

    /**
     * 设置：来源图标
     */
    public void setSourceIcon(String sourceIcon) {
        this.sourceIcon = sourceIcon;
    }

    /**
     * 设置：来源网站
     */
    public void setSourceWeb(String sourceWeb) {
        this.sourceWeb = sourceWeb;
    }

    /**
     * 设置：状态
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 设置：标签
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 设置：标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置：秀圈图片
     */
    public void setTopicImage(String topicImage) {
        this.topicImage = topicImage;
    }

    /**
     * 设置：文章链接
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置：文章的浏览量
     */
    public void setViewNum(int viewNum) {
        this.viewNum = viewNum;
    }

    /**
     * 设置：Year
     */
    public void setYear(int year) {
        // Year, month and day, together with id 0, decide whether the article is reported as a
        // date header.
        this.year = year;
    }

    /**
     * 获取：搜索类型
     */
    @Override
    public int getSearchType() {
        // Constant 4, which getItemType also returns for search nodes.
        return 4;
    }

    /**
     * Filled only through setRelationCommentNum. The JSON constructor and articleToJson neither
     * read nor write it.
     */
    private int relationCommentNum;// 相关评论数

    // 以下字段供Search使用
    private boolean hasBottomLine;
    private boolean hasBottomThickLine;
    private int itemPosition;// 新闻处在列表中的位置
    /**
     * Zero unless set through setters, since they are never read from JSON. They mark date header
     * rows in getItemType.
     */
    private int day;
    private int month;
    private int year;
}
