/*
 * Holds one member's counts for six reaction types, both received totals and remaining counts,
 * along with a URL and the member's group record. Callers pick a type by an int code from 0 to 5
 * (0 kiss, 1 love, 2 flower, 3 bomb, 4 egg, 5 shit), and every type-indexed method uses that same
 * mapping onto the per-field getters and setters. An instance is built either from a URL and group
 * member, with every count at zero, or from a JSON object that fills the counts and URL but leaves
 * the group member null.
 */
package com.calnonia.socialconnect.model;

import com.calnonia.plugin.im.GroupMember;

import java.io.Serializable;

import org.json.JSONObject;

public class ProvokeMemberInfo implements Serializable {
    private static final long serialVersionUID = 0L;
    private String url;
    /**
     * The received totals from here to egg are added to by setNumber and read by getTypeNumber.
     * The *Remain fields below are subtracted from by setTypeRemainNumber.
     */
    private long kiss;     //亲亲数
    private long shit;     //吐槽数
    private long flower;      //玫瑰数
    private long bomb;     //炸弹数
    private long love;      //爱心数
    private long egg;    //坏蛋数
    private long kissRemain;     //剩余亲亲数
    private long shitRemain;     //剩余吐槽数
    private long flowerRemain;      //剩余玫瑰数
    private long bombRemain;     //剩余炸弹数
    private long loveRemain;      //剩余爱心数
    private long eggRemain;    //剩余坏蛋数
    private GroupMember groupMember;

    /**
     * Every count starts at 0 here, to be filled through the setters or setNumber.
     */
    public ProvokeMemberInfo(String url, GroupMember groupMember) {
        this.url = url;
        this.groupMember = groupMember;
    }

    /**
     * Zeroes only the remaining count for the given type code and leaves the received total as it
     * is. A code outside 0–5 matches no case and changes nothing.
     */
    public void clearTypeRemainNumber(int type) {
        switch (type) {
            case 0:
                kissRemain = 0;
                break;
            case 1:
                loveRemain = 0;
                break;
            case 2:
                flowerRemain = 0;
                break;
            case 3:
                bombRemain = 0;
                break;
            case 4:
                eggRemain = 0;
                break;
            case 5:
                shitRemain = 0;
                break;
        }
    }

    public long getBomb() {
        return bomb;
    }

    public long getBombRemain() {
        return bombRemain;
    }

    public long getEgg() {
        return egg;
    }

    public long getEggRemain() {
        return eggRemain;
    }

    public long getFlower() {
        return flower;
    }

    public long getFlowerRemain() {
        return flowerRemain;
    }

    public GroupMember getGroupMember() {
        return groupMember;
    }

    public long getKiss() {
        return kiss;
    }

    public long getKissRemain() {
        return kissRemain;
    }

    public long getLove() {
        return love;
    }

    public long getLoveRemain() {
        return loveRemain;
    }

    public long getShit() {
        return shit;
    }

    public long getShitRemain() {
        return shitRemain;
    }

    /**
     * Maps the type code to its received total through the getters. Any code outside 0–5 returns
     * 0, so an unknown type reads the same as a type with no reactions.
     */
    public long getTypeNumber(int type) {
        switch (type) {
            case 0:
                return getKiss();
            case 1:
                return getLove();
            case 2:
                return getFlower();
            case 3:
                return getBomb();
            case 4:
                return getEgg();
            case 5:
                return getShit();
        }
        return 0;
    }

    /**
     * Uses the same mapping as getTypeNumber, but reads the remaining counts, and also returns 0
     * for an unknown code.
     */
    public long getTypeRemainNumber(int type) {
        switch (type) {
            case 0:
                return getKissRemain();
            case 1:
                return getLoveRemain();
            case 2:
                return getFlowerRemain();
            case 3:
                return getBombRemain();
            case 4:
                return getEggRemain();
            case 5:
                return getShitRemain();
        }
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public void setBomb(long bomb) {
        this.bomb = bomb;
    }

    public void setBombRemain(long bombRemain) {
        this.bombRemain = bombRemain;
    }

    public void setEgg(long egg) {
        this.egg = egg;
    }

    public void setEggRemain(long eggRemain) {
        this.eggRemain = eggRemain;
    }

    public void setFlower(long flower) {
        this.flower = flower;
    }

    public void setFlowerRemain(long flowerRemain) {
        this.flowerRemain = flowerRemain;
    }

    public void setGroupMember(GroupMember groupMember) {
        this.groupMember = groupMember;
    }

    public void setKiss(long kiss) {
        this.kiss = kiss;
    }

    public void setKissRemain(long kissRemain) {
        this.kissRemain = kissRemain;
    }

    public void setLove(long love) {
        this.love = love;
    }

    public void setLoveRemain(long loveRemain) {
        this.loveRemain = loveRemain;
    }

    /**
     * Despite its name, this adds number to the type's received total instead of replacing it. For
     * example, kiss 3 followed by setNumber(0, 2) gives 5. An unknown code is ignored.
     */
    public void setNumber(int type, long number) {
        switch (type) {
            case 0:
                kiss += number;
                break;
            case 1:
                love += number;
                break;
            case 2:
                flower += number;
                break;
            case 3:
                bomb += number;
                break;
            case 4:
                egg += number;
                break;
            case 5:
                shit += number;
                break;
        }
    }

    public void setShit(long shit) {
        this.shit = shit;
    }

    public void setShitRemain(long shitRemain) {
        this.shitRemain = shitRemain;
    }

    /**
     * Subtracts number from the type's remaining count. For example, flowerRemain 10 followed by
     * setTypeRemainNumber(2, 3) leaves 7. The result is not clamped, so it can go below zero, and
     * an unknown code is ignored.
     */
    public void setTypeRemainNumber(int type, long number) {
        switch (type) {
            case 0:
                kissRemain -= number;
                break;
            case 1:
                loveRemain -= number;
                break;
            case 2:
                flowerRemain -= number;
                break;
            case 3:
                bombRemain -= number;
                break;
            case 4:
                eggRemain -= number;
                break;
            case 5:
                shitRemain -= number;
                break;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * String concatenation prints a null url or groupMember as "null" rather than throwing.
     */
    @Override
    public String toString() {
        return "ProvokeMemberInfo{" +
                "url='" + url + '\'' +
                ", kiss=" + kiss +
                ", shit=" + shit +
                ", flower=" + flower +
                ", bomb=" + bomb +
                ", love=" + love +
                ", egg=" + egg +
                ", kissRemain=" + kissRemain +
                ", shitRemain=" + shitRemain +
                ", flowerRemain=" + flowerRemain +
                ", bombRemain=" + bombRemain +
                ", loveRemain=" + loveRemain +
                ", eggRemain=" + eggRemain +
                ", groupMember=" + groupMember +
                '}';
    }

    public ProvokeMemberInfo(JSONObject jsonObject) {
        // The URL and received totals are read only when "facedata" is present and contains
        // "path". Otherwise the totals stay 0 and url stays null, while the remaining counts below
        // are read in either case.
        if (jsonObject.has("facedata")) {
            JSONObject data = jsonObject.optJSONObject("facedata");
            if (data.has("path")) {
                url = data.optString("path");
                // optLong gives 0 for a key that is absent or cannot be read as a number, so a
                // missing reaction type simply counts as zero.
                kiss = data.optLong("kiss");
                shit = data.optLong("shit");
                flower = data.optLong("flower");
                bomb = data.optLong("bomb");
                love = data.optLong("love");
                egg = data.optLong("egg");
            }
        }
        // The remaining counts come from top-level keys through optInt, so they are limited to int
        // range before being widened to long, and an absent key gives 0.
        kissRemain = jsonObject.optInt("kiss_remain");
        shitRemain = jsonObject.optInt("shit_remain");
        flowerRemain = jsonObject.optInt("flower_remain");
        bombRemain = jsonObject.optInt("bomb_remain");
        loveRemain = jsonObject.optInt("love_remain");
        eggRemain = jsonObject.optInt("egg_remain");
    }
}
