/*
 * Abstract serializable base for models, giving them shared sorting data, a type tag, a uid and an
 * update timestamp. Subclasses supply identity and display data through the abstract getters. The
 * base builds its sort key and index letter from getName through PinyinUtils. initSortIndexByName
 * fills both sort fields up front, and getTopChar fills them on demand when the index letter is
 * missing.
 */
package com.calnonia.core.model;

import com.calnonia.util.PinyinUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbsModel implements Serializable {
    private static final long serialVersionUID = 0L;
    public static final String MODE_USTR_PREFIX_CHANNEL = "channel_";
    public static final String MODE_USTR_PREFIX_COMMENT = "comment_";
    public static final String MODE_USTR_PREFIX_ARTICLE = "article_";
    public static final String MODE_USTR_PREFIX_HOME = "home_";
    public static final String MODE_USTR_PREFIX_DRAFT = "draft_";
    public static final String MODE_USTR_PREFIX_RMSG = "rmsg_";
    public static final String MODE_USTR_PREFIX_CLOUD_CONTACT = "person_";
    public static final String MODE_USTR_PREFIX_FUNCTION = "FUNCTION_";

    // common type
    public static final int TYPE_CLOUD_CONTACT = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_TALK_GROUP = 2;

    /**
     * Defaults to TYPE_CLOUD_CONTACT; setModelType stores any int, not only the three constants.
     */
    private int modelType = TYPE_CLOUD_CONTACT;// default mode type

    public abstract long getId();

    public abstract String getName();

    public abstract String getNameConcernAll();

    public abstract String getNameOnlyQuanNick();

    public abstract String getRealName();

    public abstract String getRemark();

    public abstract String getLogo();

    public abstract List<Reputation> getReputations();

    public String getModelUstr() {
        return "unknown";
    }

    /**
     * Protected so subclasses can read it; within this class only setNeedRemarkName changes it.
     */
    protected boolean isNeedRemarkName = true;

    /*- Begin = 排序 =-*/
    private String sort_key = "";// 排序用，存放拼音全拼
    private String fAlpha = "";// 首字母

    public String getSort_key() {
        return sort_key; // 拼音（全拼）
    }

    public void setSort_key(String sort_key) {
        this.sort_key = sort_key;
    }

    public String getfAlpha() {
        return fAlpha; // 首拼英文，全大写
    }

    public void setfAlpha(String fAlpha) {
        this.fAlpha = fAlpha;
    }

    /**
     * Returns the first letter of fAlpha, with anything outside A to Z mapped to '#'; for example,
     * fAlpha "ZHANG" gives 'Z' and "3D" gives '#'.
     */
    public char getTopChar() {
        try {
            char f = getfAlpha().charAt(0);
            if (f > 'Z' || f < 'A') {
                f = '#';
            }
            return f;
        } catch (Exception e) {
            setSort_key(PinyinUtils.toFullPinyin(getName()));
            try {
                setfAlpha(PinyinUtils.getFirstLetters(PinyinUtils.toFullPinyin(getName()).toUpperCase(Locale.getDefault())));
                char f = getfAlpha().charAt(0);
                if (f > 'Z' || f < 'A') {
                    f = '#';
                }
                return f;
            } catch (Exception ee) {
                return 'A';
            }
        }
    }

    public void initSortIndexByName() {
        setSort_key(PinyinUtils.toFullPinyin(getName()));
        setfAlpha(PinyinUtils.getFirstLetters(PinyinUtils.toFullPinyin(getName()).toUpperCase(Locale.getDefault())));
    }

    public String getAllPinYin() {
        // Reads the stored sort_key, so the result is empty until a sort key has been set, for
        // example by initSortIndexByName or the getTopChar fallback.
        return PinyinUtils.extractLetters(sort_key);
    }

    /*- End = 排序 =-*/

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public void setNeedRemarkName(boolean isNeedRemarkName) {
        this.isNeedRemarkName = isNeedRemarkName;
    }

    private String modelUid;

    public String getModelUid() {
        return modelUid;
    }

    public void setModelUid(String modelUid) {
        this.modelUid = modelUid;
    }

    private long updateDataTime = 0;

    public long getUpdateDataTime() {
        return updateDataTime;
    }

    public void setUpdateDataTime(long updateDataTime) {
        // 不接受比当前更早的更新时间
        if (this.updateDataTime > 0 && updateDataTime < this.updateDataTime) {
            return;
        }
        this.updateDataTime = updateDataTime;
    }

    public abstract int getPersonGender();

    /**
     * 获取多图logo
     */
    public String[] getMultiLogos() {
        // Defaults to an empty array, so callers get no logos unless a subclass overrides it.
        return new String[] {};
    }

    public ArrayList<String> getMultiLogos(int cnt) {
        return new ArrayList<String>();
    };
}
