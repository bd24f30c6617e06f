/*
 * PersonConsult is a serializable model for one person's consult card, built from JSON into text,
 * number and tag fields. It links to the sender's contact and to the latest PersonAction, which
 * can in turn carry another PersonConsult. getSender falls back to the signed-in account's contact
 * when no sender was parsed and this card's id is that account's id. The card reports its own list
 * item type, 10001, while its other list-item methods return constants.
 */
package com.calnonia.core.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;

public class PersonConsult extends BaseBean implements SearchLineItem, Serializable {

    /**
     * Returned by getItemType, so an adapter that keys layouts by item type can tell these rows
     * apart from the other beans here, which return 0 or their own type.
     */
    public static final int ITEM_TYPE_NORMAL_CHARACTER = 10001;
    private String name;
    private int price;
    private String industry;
    private String serviceArea;
    private String serviceDes;
    private String school;
    private String company;
    private String city;
    private String provideArea;
    private int status;
    private long serveCount;
    private String serveAids;
    /**
     * Read with optDouble, so a missing or non-numeric score is NaN, not 0. Comparisons with it
     * are always false.
     */
    private double score;
    /**
     * Starts empty and only grows during JSON parsing. setAppraiseTagList replaces the list
     * object, so callers holding the old reference stop seeing updates.
     */
    private ArrayList<AppraiseTag> appraiseTagList = new ArrayList<AppraiseTag>();
    private long lastActionId;
    private long lastActionTime;
    private String extJsonStr;
    private int cardStatus;

    private CloudContact sender;
    private PersonAction lastAction;

    public ArrayList<AppraiseTag> getAppraiseTagList() {
        return appraiseTagList;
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

    public String getExtJsonStr() {
        return extJsonStr;
    }

    public String getIndustry() {
        return industry;
    }

    public PersonAction getLastAction() {
        return lastAction;
    }

    public long getLastActionId() {
        return lastActionId;
    }

    public long getLastActionTime() {
        return lastActionTime;
    }

    @Override
    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getProvideArea() {
        return provideArea;
    }

    public String getSchool() {
        return school;
    }

    public double getScore() {
        return score;
    }

    /**
     * The fallback is looked up on each call, so it follows whichever account is current at that
     * moment. If a card with id 42 was parsed without a sender while account 42 is signed in, the
     * current contact is returned. Any other id gives the stored value, which may be null.
     */
    public CloudContact getSender() {
        if (sender == null && this.id == AccountManager.getInstance().getAccountId()) {
            return AccountManager.getInstance().getCurrentContact();
        }
        return sender;
    }

    public String getServeAids() {
        return serveAids;
    }

    public long getServeCount() {
        return serveCount;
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

    public void setAppraiseTagList(ArrayList<AppraiseTag> appraiseTagList) {
        this.appraiseTagList = appraiseTagList;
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

    public void setExtJsonStr(String extJsonStr) {
        this.extJsonStr = extJsonStr;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setLastAction(PersonAction lastAction) {
        this.lastAction = lastAction;
    }

    public void setLastActionId(long lastActionId) {
        this.lastActionId = lastActionId;
    }

    public void setLastActionTime(long lastActionTime) {
        this.lastActionTime = lastActionTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProvideArea(String provideArea) {
        this.provideArea = provideArea;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public void setSender(CloudContact sender) {
        this.sender = sender;
    }

    public void setServeAids(String serveAids) {
        this.serveAids = serveAids;
    }

    public void setServeCount(long serveCount) {
        this.serveCount = serveCount;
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
     * Only getItemType carries a real value; the other list-item methods return 0 or false, and
     * the setters keep nothing.
     */
    @Override
    public int getSearchType() {
        return 0;
    }

    @Override
    public void setHasBottomThickLine(boolean hasThickBottomLine) {
    }

    @Override
    public void setHasBottomThinLine(boolean hasThinBottomLine) {
    }

    @Override
    public boolean hasThickBottomLine() {
        return false;
    }

    @Override
    public boolean hasThinBottomLine() {
        return false;
    }

    @Override
    public void setItemPosition(int position) {


    }

    @Override
    public int getItemPosition() {
        return 0;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_NORMAL_CHARACTER;
    }

    public PersonConsult() {
    }



    public PersonConsult(JSONObject json) {
        // From here on, every read goes through the wrapped object. optString gives an empty
        // string, and optInt or optLong give 0, for absent keys.
        json = NullSafeJsonObject.wrap(json);
        this.id = json.optLong("id");
        this.name = json.optString("name");
        this.price = json.optInt("price");
        this.cardStatus = json.optInt("cardStatus");
        this.industry = json.optString("industry");
        this.serviceArea = json.optString("serviceArea");
        this.serviceDes = json.optString("serviceDes");
        this.school = json.optString("school");
        this.company = json.optString("company");
        this.city = json.optString("city");
        this.provideArea = json.optString("provideArea");
        this.status = json.optInt("status");
        this.serveCount = json.optLong("serveCount");
        this.serveAids = json.optString("serveAids");
        // If score is missing from the JSON, optDouble stores NaN; see the field note.
        this.score = json.optDouble("score");

        this.lastActionId = json.optLong("lastActionId");
        this.lastActionTime = json.optLong("lastActionTime");
        // A present but non-object extJson leaves extJsonStr null, as in PersonAction.
        if (json.has("extJson")) {
            JSONObject extJson = json.optJSONObject("extJson");
            if (extJson != null) {
                setExtJsonStr(extJson.toString());
            }

        }

        // An absent key, a non-array value or an empty array adds nothing and leaves the list
        // empty.
        if (json.has("appraiseTagList")) {
            AppraiseTag item;
            JSONArray appraiseTagListJsonArr = json.optJSONArray("appraiseTagList");
            if (appraiseTagListJsonArr != null && appraiseTagListJsonArr.length() > 0) {
                // The try wraps the whole loop, so the first entry that is not an object makes
                // getJSONObject throw and ends parsing. Tags already added are kept. For example,
                // [{tag:1}, 5, {tag:2}] leaves one tag.
                try {
                    for (int i = 0; i < appraiseTagListJsonArr.length(); i++) {
                        JSONObject itemJson = appraiseTagListJsonArr.getJSONObject(i);
                        item = new AppraiseTag(itemJson);
                        appraiseTagList.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The object test uses "sender", but the call passes the outer json plus that key rather
        // than the inner object, unlike PersonAction.
        if (json.optJSONObject("sender") != null) {
            sender = CloudContact.toCloudContact(json, "sender");

        }
        // The nested action may itself hold a senderConsult and so build another PersonConsult.
        // The depth is limited only by how deep the JSON nests.
        if (json.optJSONObject("lastAction") != null) {
            setLastAction(new PersonAction(json.optJSONObject("lastAction")));

        }
    }

    /**
     * AppraiseTag is a non-static inner class, so each tag keeps a reference to its enclosing
     * PersonConsult. Serializing a tag also serializes that card.
     */
    public class AppraiseTag implements Serializable {
        private int tagIndex;
        private int count;

        /**
         * The JSON key "tag" feeds tagIndex. A missing key or count gives 0.
         */
        public AppraiseTag(JSONObject json) {
            this.tagIndex = json.optInt("tag");
            this.count = json.optInt("count");
        }

        public int getCount() {
            return count;
        }

        public int getTagIndex() {
            return tagIndex;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setTagIndex(int tagIndex) {
            this.tagIndex = tagIndex;
        }


    }
}
