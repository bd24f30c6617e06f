/*
 * Holds one record parsed from a JSON object and exposes it both as a plain bean and as a
 * search-list row through the SearchLineItem methods. The constructor reads every field once;
 * after that, values change only through the setters. The row methods keep per-item layout state,
 * the bottom-line flags and list position, which is not part of the JSON.
 */
package com.calnonia.core.model;

import org.json.JSONObject;

public class AIRobotInfo extends BaseBean implements SearchLineItem {
	private static final long serialVersionUID = 0L;
    private long id;
    private boolean matchFlag;
    private String serviceArea;
    private String city;
    private String industry;
    private int matchCount;
    private String matchAids;
    private String serviceDes;
    private int dayMatchCount;
    private String provideArea;
    private String school;
    private String duty;
    private String company;
    private int remainCount;
    private int cardStatus;
    private int status;
    /**
     * Stays null when the JSON has no sender key.
     */
    private CloudContact sender ;

    public AIRobotInfo(JSONObject jsonObj) {
        // The incoming object is replaced by the NullSafeJsonObject wrapper before any field is
        // read, so every opt call below goes through it.
        jsonObj = NullSafeJsonObject.wrap(jsonObj);
        // The org.json opt getters return a default instead of throwing when a key is absent, so a
        // missing field does not stop construction.
        this.id = jsonObj.optLong("id");
        this.matchFlag = jsonObj.optBoolean("matchFlag");
        this.serviceArea = jsonObj.optString("serviceArea");
        this.city = jsonObj.optString("city");
        this.industry = jsonObj.optString("industry");
        this.matchCount = jsonObj.optInt("matchCount");
        this.matchAids = jsonObj.optString("matchAids");
        this.serviceDes = jsonObj.optString("serviceDes");

        this.dayMatchCount = jsonObj.optInt("dayMatchCount");
        this.provideArea  = jsonObj.optString("provideArea");
        this.school = jsonObj.optString("school");
        this.duty = jsonObj.optString("duty");
        this.company = jsonObj.optString("company");
        this.remainCount = jsonObj.optInt("remainCount");
        this.cardStatus = jsonObj.optInt("cardStatus");
        this.status = jsonObj.optInt("status");

        // The has check leaves sender null when the key is absent instead of calling
        // toCloudContact. That call receives the whole object and the key name, not the nested
        // value.
        if(jsonObj.has("sender")){
            this.sender = CloudContact.toCloudContact(jsonObj,"sender");
        }
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public int getDayMatchCount() {
        return dayMatchCount;
    }

    public String getDuty() {
        return duty;
    }

    @Override
    public long getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }


    public String getMatchAids() {
        return matchAids;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public String getProvideArea() {
        return provideArea;
    }

    public int getRemainCount() {
        return remainCount;
    }

    public String getSchool() {
        return school;
    }

    public CloudContact getSender() {
        return sender;
    }

    public String getServiceArea() {
        return serviceArea;
    }

    public String getServiceDes() {
        return serviceDes;
    }

    public int getStatus() {
        return status;
    }

    public boolean isMatchFlag() {
        return matchFlag;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDayMatchCount(int dayMatchCount) {
        this.dayMatchCount = dayMatchCount;
    }

    public void setDuty(String duty) {
        this.duty = duty;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }



    public void setMatchAids(String matchAids) {
        this.matchAids = matchAids;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public void setMatchFlag(boolean matchFlag) {
        this.matchFlag = matchFlag;
    }

    public void setProvideArea(String provideArea) {
        this.provideArea = provideArea;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setSender(CloudContact sender) {
        this.sender = sender;
    }

    public void setServiceArea(String serviceArea) {
        this.serviceArea = serviceArea;
    }

    public void setServiceDes(String serviceDes) {
        this.serviceDes = serviceDes;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * hasThinBottomLine starts true and hasThickBottomLine false until the setters change them.
     */
    private boolean hasBottomLine = true;
    private boolean hasBottomThickLine = false;
    @Override
    public boolean hasThinBottomLine() {
        return hasBottomLine;
    }

    /**
     * List position defaults to 0 and is set only from outside through setItemPosition; the
     * constructor never touches it.
     */
    private int itemPosition = 0;
    @Override
    public int getItemPosition() {
        return itemPosition;
    }

    @Override
    public void setItemPosition(int position) {
        this.itemPosition = position;
    }

    @Override
    public boolean hasThickBottomLine() {
        return hasBottomThickLine;
    }

    /**
     * Sets only the thick flag; the thin flag is independent, so both can be true at once.
     */
    @Override
    public void setHasBottomThickLine(boolean bo) {
        hasBottomThickLine = bo;
    }

    @Override
    public void setHasBottomThinLine(boolean bo) {
        hasBottomLine = bo;
    }

    /**
     * Fixed for every instance, whatever the JSON held.
     */
    @Override
    public int getItemType() {
        return 1800;
    }

    /**
     * Also fixed; neither type value depends on the record's fields.
     */
    @Override
    public int getSearchType() {
        return 22;
    }
}
