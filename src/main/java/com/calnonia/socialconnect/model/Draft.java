/*
 * Represents one saved draft: its type string, the time it was saved, the Comment being drafted,
 * the selected circle ids and the invited contacts. It takes part in search result lists through
 * SearchLineItem, but the item methods return fixed values and the position and bottom-line
 * setters ignore their arguments, so no display state is kept on the draft. getModelUstr builds
 * its key from saveTime and the id of the comment's article.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.SearchLineItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 草稿的实体类
 */
public class Draft extends BaseBean implements Serializable, SearchLineItem{

    private static final long serialVersionUID = 0L;

    public static final int ITEM_TYPE_NORMAL = 1;

    /**
     * Values for the type field, though setType accepts any string.
     */
    public static final String TYPE_ARTICLE_PUBLISH = "article_publish";
    public static final String TYPE_ARTICLE_DISCUSS = "article_discuss";

    private String type;                            //草稿类型

    /**
     * Set to the current time in milliseconds when the object is created; setSaveTime replaces it,
     * for example when a stored draft is restored.
     */
    private long saveTime = System.currentTimeMillis();  //保存时间

    private Comment comment;                        //话题／Feed评论

    private ArrayList<Long> selectedCircleIdList;   //所选的圈

    private ArrayList<CloudContact> inviteList;    //邀请的联系人

    @Override
    public int getItemType() {
        // The same value for every draft, so a list shows all drafts with one item layout.
        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getSearchType() {
        return 0;
    }

    @Override
    public String getModelUstr() {
        // Needs comment and its article to be non-null, or this throws a NullPointerException.
        // With saveTime 1700000000000 and article id 42 the key is "draft_1700000000000_42".
        return "draft_" + saveTime + "_" + comment.getArticle().getId();
    }

    @Override
    public int getItemPosition() {
        return 0;
    }

    @Override
    public void setItemPosition(int itemPosition) {

    }

    @Override
    public void setHasBottomThinLine(boolean b) {

    }

    @Override
    public void setHasBottomThickLine(boolean b) {

    }

    @Override
    public boolean hasThinBottomLine() {
        return false;
    }

    @Override
    public boolean hasThickBottomLine() {
        return false;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public Comment getComment() {
        return comment;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public ArrayList<Long> getSelectedCircleIdList() {
        return selectedCircleIdList;
    }

    public void setSelectedCircleIdList(ArrayList<Long> selectedCircleIdList) {
        this.selectedCircleIdList = selectedCircleIdList;
    }

    public ArrayList<CloudContact> getInviteList() {
        return inviteList;
    }

    public void setInviteList(ArrayList<CloudContact> inviteList) {
        this.inviteList = inviteList;
    }
}
