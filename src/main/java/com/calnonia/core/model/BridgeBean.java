/*
 * Models one bridge notification record built from a JSON object: the said, raid and dealId ids,
 * the nested knowWayJson, notifiJson and extJson objects kept as JSON text, and up to three
 * CloudContact profiles. The seven type codes in SUPPORT_TYPE_ARR decide what getItemType reports.
 * A stored itemType that is one of them is returned as is, and any other value falls back to
 * getSearchType. The SearchLineItem row methods hold no state.
 */
package com.calnonia.core.model;

import java.io.Serializable;

import org.json.JSONObject;

public class BridgeBean extends BaseBean implements SearchLineItem,Serializable {
    public static final int ITEM_TYPE_BRIDGE_ACCEPTOR_NOTIFY=2226;//待处理的桥信息（接桥人也就是自己）
    public static final int ITEM_TYPE_BRIDGE_ACCEPTOR_AGREE=2228;//待处理的同意点赞桥信息（接桥人也就是自己）
    public static final int ITEM_TYPE_BRIDGE_ACCEPTOR_DISAGREE=2227;//待处理的不同意点踩桥信息（接桥人也就是自己）
    public static final int ITEM_TYPE_BRIDGE_MIDDLE_RECOMMEND_NOTIFY=2223;//中间人已推荐信息（接桥人也就是自己）
    public static final int ITEM_TYPE_BRIDGE_MIDDLE_RECOMMEND_AGREE=2225;//中间人的桥邀请点赞通知信息（接桥人也就是自己）
    public static final int ITEM_TYPE_BRIDGE_MIDDLE_RECOMMEND_DISAGREE=2224;//中间人的桥邀请点踩通知信息（接桥人也就是自己）
    public static final int ITEM_TYPE_BRIDGE_SENDER=2222;//发送人点赞或点踩，（接桥人也就是自己）
    /**
     * The seven codes cover 2222 to 2228. isSupportThisType and getItemType check membership here,
     * so a new bridge type must be added to this array as well as declared as a constant, or
     * getItemType will not report it.
     */
    public final static int[] SUPPORT_TYPE_ARR = new int[]{ITEM_TYPE_BRIDGE_SENDER,ITEM_TYPE_BRIDGE_MIDDLE_RECOMMEND_NOTIFY,ITEM_TYPE_BRIDGE_MIDDLE_RECOMMEND_DISAGREE,ITEM_TYPE_BRIDGE_MIDDLE_RECOMMEND_AGREE,ITEM_TYPE_BRIDGE_ACCEPTOR_NOTIFY,ITEM_TYPE_BRIDGE_ACCEPTOR_DISAGREE,ITEM_TYPE_BRIDGE_ACCEPTOR_AGREE};
    /**
     * -1 is not in SUPPORT_TYPE_ARR, so until setItemType is called with a listed code,
     * getItemType falls back to getSearchType.
     */
    private int itemType=-1;
    private String pkey;
    private long said;
    private long raid;
    private long dealId;
    private String content;
    private String knowWayJson;
    private String notifiJson;
    private String agreeAids;
    private String joinAids;
    private int status;
    private long homeId;
    private long createTime;
    private String extJson;
    private String allBridgeAids;
    private int bridgeAid;
    private int bridgeJoinFlag;//接桥人是否已同意 0未同意，1已同意 -1已拒绝
    private CloudContact sProfileSimple;//发送人profileSimple
    private CloudContact rProfileSimple;//接收人profileSimple
    private CloudContact bProfileSimple;//中间人profileSimple

    public BridgeBean() {
    }

    /**
     * A null json leaves every field at its Java default and itemType at -1. For a present json,
     * missing string keys come back from optString as an empty string rather than null, and
     * missing numeric keys come back as 0.
     */
    public BridgeBean(JSONObject json) {
        if (null != json) {
          pkey=json.optString("pkey");
         // optLong reads these ids as long, so a value beyond the int range is read whole rather
         // than narrowed.
         said=json.optLong("said");
         raid=json.optLong("raid");
         dealId=json.optLong("dealId");
         content=json.optString("content");
         // The three nested objects are kept as their JSON text. If the key is absent or holds
         // something other than an object, the field is null, not an empty string.
         knowWayJson=json.optJSONObject("knowWayJson")!=null?json.optJSONObject("knowWayJson").toString():null;
        notifiJson=json.optJSONObject("notifiJson")!=null?json.optJSONObject("notifiJson").toString():null;
        agreeAids=json.optString("agreeAids");
        joinAids=json.optString("joinAids");
        status=json.optInt("status");
        homeId=json.optInt("homeId");
        createTime=json.optLong("createTime");
        extJson=json.optJSONObject("extJson")!=null?json.optJSONObject("extJson").toString():null;
        allBridgeAids=json.optString("allBridgeAids");
        bridgeAid=json.optInt("bridgeAid");
            bridgeJoinFlag=json.optInt("bridgeJoinFlag");
            // Each profile is built only when its key exists, so an absent key leaves that profile
            // null. A present key whose value is not an object still reaches toCloudContact, as
            // null from optJSONObject.
            if (json.has("sProfileSimple")){
                sProfileSimple=CloudContact.toCloudContact(json.optJSONObject("sProfileSimple"),"");
            }
            if (json.has("rProfileSimple")){
                rProfileSimple=CloudContact.toCloudContact(json.optJSONObject("rProfileSimple"),"");
            }
            if (json.has("bProfileSimple")){
                bProfileSimple=CloudContact.toCloudContact(json.optJSONObject("bProfileSimple"),"");
            }
        }
    }

    /**
     * Linear scan over the seven codes: 2226 returns true, while 0 or the default -1 return false.
     */
    public static boolean isSupportThisType(int type) {
        for (int i = 0; i < SUPPORT_TYPE_ARR.length; i++) {
            if (SUPPORT_TYPE_ARR[i] == type) {
                return true;
            }
        }
        return false;
    }

    public String getAgreeAids() {
        return agreeAids;
    }

    public String getAllBridgeAids() {
        return allBridgeAids;
    }

    public int getBridgeAid() {
        return bridgeAid;
    }

    public int getBridgeJoinFlag() {
        return bridgeJoinFlag;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getDealId() {
        return dealId;
    }

    public String getExtJson() {
        return extJson;
    }

    public long getHomeId() {
        return homeId;
    }

    /**
     * Returns the stored itemType only if it is one of the bridge codes; otherwise it delegates to
     * getSearchType, which here returns 0. For example, setItemType(2228) gives 2228, while
     * setItemType(5), or no call at all, gives 0.
     */
    @Override
    public int getItemType() {
        if (isSupportThisType(itemType)){
            return  itemType;
        }else {
            return  getSearchType();
        }
    }

    public String getJoinAids() {
        return joinAids;
    }

    public String getKnowWayJson() {
        return knowWayJson;
    }

    public String getNotifiJson() {
        return notifiJson;
    }

    public String getPkey() {
        return pkey;
    }

    public long getRaid() {
        return raid;
    }

    public long getSaid() {
        return said;
    }

    public int getStatus() {
        return status;
    }

    public CloudContact getbProfileSimple() {
        return bProfileSimple;
    }

    public CloudContact getrProfileSimple() {
        return rProfileSimple;
    }

    public CloudContact getsProfileSimple() {
        return sProfileSimple;
    }

    public void setAgreeAids(String agreeAids) {
        this.agreeAids = agreeAids;
    }

    public void setAllBridgeAids(String allBridgeAids) {
        this.allBridgeAids = allBridgeAids;
    }

    public void setBridgeAid(int bridgeAid) {
        this.bridgeAid = bridgeAid;
    }

    public void setBridgeJoinFlag(int bridgeJoinFlag) {
        this.bridgeJoinFlag = bridgeJoinFlag;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDealId(long dealId) {
        this.dealId = dealId;
    }

    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setJoinAids(String joinAids) {
        this.joinAids = joinAids;
    }

    public void setKnowWayJson(String knowWayJson) {
        this.knowWayJson = knowWayJson;
    }

    public void setNotifiJson(String notifiJson) {
        this.notifiJson = notifiJson;
    }

    public void setPkey(String pkey) {
        this.pkey = pkey;
    }

    public void setRaid(long raid) {
        this.raid = raid;
    }

    public void setSaid(long said) {
        this.said = said;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setbProfileSimple(CloudContact bProfileSimple) {
        this.bProfileSimple = bProfileSimple;
    }

    public void setrProfileSimple(CloudContact rProfileSimple) {
        this.rProfileSimple = rProfileSimple;
    }

    public void setsProfileSimple(CloudContact sProfileSimple) {
        this.sProfileSimple = sProfileSimple;
    }

    /**
     * The SearchLineItem row methods keep no state. The setters discard their argument, so both
     * line checks stay false and the position stays 0 whatever is set.
     */
    @Override
    public void setHasBottomThickLine(boolean isShow) {

    }

    @Override
    public boolean hasThickBottomLine() {
        return false;
    }

    @Override
    public void setHasBottomThinLine(boolean isShow) {

    }

    @Override
    public boolean hasThinBottomLine() {
        return false;
    }

    @Override
    public int getItemPosition() {
        return 0;
    }

    @Override
    public void setItemPosition(int position) {

    }

    /**
     * This is also the fallback for getItemType, so changing this value changes the type reported
     * for beans whose itemType is not listed.
     */
    @Override
    public int getSearchType() {
        return 0;
    }
}
