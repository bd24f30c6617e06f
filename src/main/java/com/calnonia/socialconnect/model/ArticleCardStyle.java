/*
 * Groups several articles into one card. Its itemType, reported through the multi-item adapter
 * interface, picks one of six layouts and defaults to the four-text layout.
 */
package com.calnonia.socialconnect.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calnonia.core.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻卡片样式
 */

public class ArticleCardStyle extends BaseBean implements MultiItemEntity {
    private static final long serialVersionUID = 0L;

    public static final int ITEM_TYPE_ONE_BIGPIC = 0;
    public static final int ITEM_TYPE_TWO_HALFPIC_FULLSCREEN = 1;
    public static final int ITEM_TYPE_HALFPIC_ONEFOURTHPIC = 2;
    public static final int ITEM_TYPE_HALFPIC_TWOTEXT = 3;
    public static final int ITEM_TYPE_ONEFOURTHPIC_TWOTEXT = 4;
    public static final int ITEM_TYPE_FOURTEXT = 5;

    private String title;
    private int itemType = ITEM_TYPE_FOURTEXT;
    private List<Article> articleList;

    public ArticleCardStyle() {
    }

    /**
     * Always copies the elements into a new list, so later changes to the caller's list do not
     * reach this card. A null list throws NullPointerException, and title stays null.
     */
    public ArticleCardStyle(int itemType, List<Article> articleList) {
        this.itemType = itemType;
        if(this.articleList == null){
            this.articleList = new ArrayList<>();
        }
        for(int i=0;i<articleList.size();i++){
            this.articleList.add(articleList.get(i));
        }
    }

    public List<Article> getArticleList() {
        return articleList;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Stores the given list itself, unlike the constructor, which copies it.
     */
    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
