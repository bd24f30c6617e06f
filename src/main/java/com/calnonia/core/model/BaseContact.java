/*
 * Models a contact: identity, profile fields, a relationship state in contactType, a block state
 * in blackFlag and an often-used marker. Getters shape their output: names pass through
 * StringUtil.removeNewlines, the logo drops AppUrls.webHost, and getStatusStrForNewFriend turns
 * contactType into a status label for a new-friend entry. getTopChar derives an index letter for
 * alphabetical grouping. When the cached letter cannot be read, it computes and caches pinyin sort
 * data through inherited setters.
 */
package com.calnonia.core.model;

import android.text.TextUtils;

import app.constants.AppUrls;
import com.calnonia.util.PinyinUtils;
import com.calnonia.util.StringUtil;

import java.util.List;
import java.util.Locale;

/**
 * 联系人基类
 */
public class BaseContact extends BaseBean {
    private static final long serialVersionUID = 0l;
    /**
     * 本地联系人
     */
    public static final int TYPE_CONTACT_LOCAL = 0;
    /**
     * 非好友联系人
     */
    public static final int TYPE_CONTACT_NOT_FRIEND = 1;
    /**
     * 单向联系人我单向好友对方
     */
    public static final int TYPE_CONTACT_ONLY_I_LIKE = 2;
    /**
     * 单向联系人，对方是我的好友我不是对方好友
     */
    public static final int TYPE_CONTACT_ONLY_LIKE_ME = 3;
    /**
     * 双向好友
     */
    public static final int TYPE_CONTACT_LIKE_EACH_OTHER = 4;

    // 手机号
    private String mobile = "";
    /**
     * 通讯录关系标志位
     * <pre>
     * 1、一般联系人（未添加为好友联系人）contactType=1
     * 2、单向好友（我主动请求添加好友对方未同意好友邀请）contactType=2
     * 3、单向好友（对方申述添加我为好友我未同意好友邀请）contactType=3
     * 4、双向好友（双方互为好友）contactType=4
     * </pre>
     */
    private int contactType = TYPE_CONTACT_NOT_FRIEND;

    public final static int TYPE_LOCAL = 0, TYPE_CLOUD = 1, TYPE_DUPLI = 2, TYPE_STRANGE = -1;

    /**
     * Shadows the public BaseBean.id. getId and setId below read and write this private field, so
     * BaseBean.id keeps its own value and the two can differ.
     */
    private long id;
    private String nickname;
    private String name;
    private int age;
    private long type;
    private int gender;
    private String birthday;
    private String address;
    private String logo;

    private boolean isOften;//是否常用联系人

    protected int blackFlag; // 0:有效链接	1:黑名单（我把人放黑名单）	2:被拉黑（我被人拉入黑名单）

    private int friendFlag;//好友标志

    /**
     * Any contactType outside 0–4 falls through the switch to the fallback label "无效"; for
     * example, a value of 5 returns it.
     */
    public String getStatusStrForNewFriend() {
        switch (getContactType()) {
            case BaseContact.TYPE_CONTACT_NOT_FRIEND://一般联系人（未添加为好友联系人）
                return "添加";
            case BaseContact.TYPE_CONTACT_ONLY_I_LIKE://单向好友（我主动请求添加好友对方未同意好友邀请）
                return "等待验证";
            case BaseContact.TYPE_CONTACT_ONLY_LIKE_ME://单向好友（对方申述添加我为好友我未同意好友邀请）
                return "接受";
            case BaseContact.TYPE_CONTACT_LIKE_EACH_OTHER://双向好友（双方互为好友）
                return "已添加";
            case BaseContact.TYPE_CONTACT_LOCAL://本地联系人
                return "邀请";
        }
        return "无效";
    }

    @Override
    public String getNameOnlyQuanNick() {
        return getName();
    }

    @Override
    public String getNameConcernAll() {
        return getName();
    }

    public long getAccountId() {
        return getId();
    }

    public String getAddress() {
        return address;
    }

    public int getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getBlackFlag() {
        return blackFlag;
    }

    public int getContactType() {
        return contactType;
    }

    public int getFriendFlag() {
        return friendFlag;
    }

    public int getGender() {
        return gender;
    }

    @Override
    public long getId() {
        return this.id;
    }

    /**
     * Builds the decimal text of id; for example, id 1024 gives "1024".
     */
    public String getIdStr() {
        return "" + this.id;
    }

    /**
     * A null or empty logo returns "", never null. Otherwise every occurrence of AppUrls.webHost
     * is removed and the shortened value is written back to the field, so later calls and
     * serialization see only the remainder. For example, logo webHost + "/a.png" becomes "/a.png".
     */
    @Override
    public String getLogo() {
        if (TextUtils.isEmpty(logo)) {
            return "";
        }
        if (logo.startsWith(AppUrls.webHost)) {
            logo = logo.replace(AppUrls.webHost, "");
        }

        return logo;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * getRemark, getNameOnlyQuanNick and getNameConcernAll all route through here, so each returns
     * the name after StringUtil.removeNewlines.
     */
    @Override
    public String getName() {
        return StringUtil.removeNewlines(name);
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public int getPersonGender() {
        return getGender();
    }

    @Override
    public String getRealName() {
        return StringUtil.removeNewlines(name);
    }

    @Override
    public String getRemark() {
        return getName();
    }

    /**
     * Takes the first char of the cached fAlpha and maps anything outside 'A' to 'Z' to '#':
     * "ZHANG" gives 'Z', while "3X" and lowercase "zhang" give '#'. If reading it throws, for
     * example when fAlpha is empty, the name's full pinyin is stored as the sort key. Its first
     * letters, upper-cased in the default locale, are stored as fAlpha, and the same check runs
     * again; a second failure returns 'A'.
     */
    @Override
    public char getTopChar() {
        try {
            char fAlpha = getfAlpha().charAt(0);
            if (fAlpha > 'Z' || fAlpha < 'A')
                fAlpha = '#';
            return fAlpha;
        } catch (Exception ex) {
            setSort_key(PinyinUtils.toFullPinyin(getName()));
            try {
                setfAlpha(PinyinUtils.getFirstLetters(PinyinUtils.toFullPinyin(getName()).toUpperCase(
                        Locale.getDefault())));
                char fAlpha = getfAlpha().charAt(0);
                if (fAlpha > 'Z' || fAlpha < 'A')
                    fAlpha = '#';
                return fAlpha;
            } catch (Exception exception) {
                return 'A';
            }
        }
    }

    public long getType() {
        return type;
    }

    /**
     * Only blackFlag 1 passes here and only 2 passes isOthersBlack; 0 or any other value makes
     * both false.
     */
    public boolean isBlack() {
        return blackFlag == 1;
    }

    public boolean isOften() {
        return isOften;
    }

    public boolean isOthersBlack() {
        return blackFlag == 2;
    }

    /**
     * Delegates to setId, so the account id and the contact id are one value.
     */
    public void setAccountId(long aid) {
        this.setId(aid);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBlackFlag(int blackFlag) {
        this.blackFlag = blackFlag;
    }

    public void setContactType(int contactType) {
        this.contactType = contactType;
    }

    public void setFriendFlag(int friendFlag) {
        this.friendFlag = friendFlag;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public void setIsOften(boolean isOften) {
        this.isOften = isOften;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setType(long type) {
        this.type = type;
    }

    /**
     * Returns null, like BaseBean, not an empty list.
     */
    @Override
    public List<Reputation> getReputations() {
        return null;
    }
}
