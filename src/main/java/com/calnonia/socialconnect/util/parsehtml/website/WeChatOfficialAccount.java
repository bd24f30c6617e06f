/*
 * Holds one WeChat official account as a search-list row: getters and setters over the account
 * fields, fixed item and search type codes, and thick and thin bottom-line flags exposed through
 * SearchLineItem. The JSON constructor fills the fields from a server object that either nests the
 * account under "wxgzh" or is the account itself, and builds an embedded Article when one is
 * present. The no-argument constructor leaves every field at its Java default apart from the three
 * initialized flags and position.
 */
package com.calnonia.socialconnect.util.parsehtml.website;

import com.calnonia.core.model.BaseBean;
import com.calnonia.core.model.NullSafeJsonObject;
import com.calnonia.core.model.SearchLineItem;
import com.calnonia.socialconnect.model.Article;

import java.io.Serializable;

import org.json.JSONObject;

public class WeChatOfficialAccount extends BaseBean implements Serializable, SearchLineItem {
    public static final int BINDSTATUS_1 = 1;
    public static final int BINDSTATUS_2 = 2;
    private boolean hasBottomLine = false;
    /**
     * A new item reports a thick bottom line and no thin one until the SearchLineItem setters
     * change them.
     */
    private boolean hasBottomThickLine = true;
    private int itemPosition = 0;
    private long id;
    private String wxId;
    private String wxName;
    private String wxAccount;
    private String wxLogo;
    private String wxDesc;
    private String wxDescUrl;
    private String wxBiz;
    private String beBindHomeIds;
    private String beApplyHomeIds;
    private long createTime;
    private String extJson;
    private int status;
    private int bindStatus;
    /**
     * Filled from the outer object's "id" while id comes from the account object, so with no
     * "wxgzh" wrapper both hold the same number; no getter returns it.
     */
    private long topicId;
    private Article article;

    public WeChatOfficialAccount() {}

    public Article getArticle() {
        return article;
    }

    public String getBeApplyHomeIds() {
        return beApplyHomeIds;
    }

    public String getBeBindHomeIds() {
        return beBindHomeIds;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getExtJson() {
        return extJson;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public int getItemPosition() {
        return itemPosition;
    }

    public int getStatus() {
        return status;
    }

    public String getWxAccount() {
        return wxAccount;
    }

    public String getWxBiz() {
        return wxBiz;
    }

    public String getWxDesc() {
        return wxDesc;
    }

    public String getWxDescUrl() {
        return wxDescUrl;
    }

    public String getWxId() {
        return wxId;
    }

    public String getWxLogo() {
        return wxLogo;
    }

    public String getWxName() {
        return wxName;
    }

    @Override
    public int getItemType() {
        return 1600;
    }

    @Override
    public int getSearchType() {
        return 998;
    }

    @Override
    public boolean hasThickBottomLine() {
        return hasBottomThickLine;
    }

    /**
     * Backed by the field hasBottomLine, which setHasBottomThinLine writes; the thick flag
     * likewise maps to hasBottomThickLine.
     */
    @Override
    public boolean hasThinBottomLine() {
        return hasBottomLine;
    }

    public void setBeApplyHomeIds(String beApplyHomeIds) {
        this.beApplyHomeIds = beApplyHomeIds;
    }

    public void setBeBindHomeIds(String beBindHomeIds) {
        this.beBindHomeIds = beBindHomeIds;
    }

    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    @Override
    public void setHasBottomThickLine(boolean hasThickBottomLine) {
        this.hasBottomThickLine = hasThickBottomLine;
    }

    @Override
    public void setHasBottomThinLine(boolean hasThinBottomLine) {
        this.hasBottomLine = hasThinBottomLine;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setWxAccount(String wxAccount) {
        this.wxAccount = wxAccount;
    }

    public void setWxBiz(String wxBiz) {
        this.wxBiz = wxBiz;
    }

    public void setWxDesc(String wxDesc) {
        this.wxDesc = wxDesc;
    }

    public void setWxDescUrl(String wxDescUrl) {
        this.wxDescUrl = wxDescUrl;
    }

    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    public void setWxLogo(String wxLogo) {
        this.wxLogo = wxLogo;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }

    public WeChatOfficialAccount(JSONObject object) {
        // The opt* reads below return defaults for absent keys: 0 for the numeric ones and an
        // empty string for the string ones.
        object = NullSafeJsonObject.wrap(object);
        // bindStatus is always read from the outer object, even when the account data sits under
        // "wxgzh".
        this.bindStatus = object.optInt("bindStatus");
        // Example: {"bindStatus":1,"id":7,"wxgzh":{"id":3}} gives id 3 and topicId 7, while
        // {"id":3} gives 3 for both.
        JSONObject accountObject = object.has("wxgzh") ? object.optJSONObject("wxgzh") : object;
        this.id = accountObject.optLong("id");
        this.wxId = accountObject.optString("wxId");
        this.wxName = accountObject.optString("wxName");
        this.wxAccount = accountObject.optString("wxAccount");
        // JSON keys differ from field names here: "logo" fills wxLogo and "des" fills wxDesc;
        // wxDescUrl is never set from JSON.
        this.wxLogo = accountObject.optString("logo");
        this.wxDesc = accountObject.optString("des");
        this.wxBiz = accountObject.optString("wxBiz");
        this.beBindHomeIds = accountObject.optString("beBindHomeIds");
        this.beApplyHomeIds = accountObject.optString("beApplyHomeIds");
        this.createTime = accountObject.optLong("createTime");
        this.extJson = accountObject.optString("extJson");
        this.status = accountObject.optInt("status");
        topicId = object.optLong("id");
        // article stays null when the key is absent, so getArticle can return null.
        if(object.has("article")) {
            this.article = new Article(object.optJSONObject("article"));
        }
    }
}
