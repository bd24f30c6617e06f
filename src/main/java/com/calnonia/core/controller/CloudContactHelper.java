/*
 * Static helpers for the signed-in user's contact relations: request builders that post
 * RequestParams to relation and account endpoints through HttpClient, and accessors for contact
 * maps. For the signed-in account, the map getters return the ContactCache copy when it is
 * non-empty; otherwise they load a file stored per account id through FileUtils and put the result
 * back into the cache, while the save methods update both. queryMobilePerson also patches cached
 * friend entries from its response before handing the response on. The remaining helpers render a
 * contact name with the matched search text coloured and order contact lists for display.
 */
package com.calnonia.core.controller;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.constants.AppUrls;
import app.resources.ColorRes;
import app.transfer.ContactCache;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.AbsModel;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.core.sqlite.LocalContactLoader;
import com.calnonia.util.FileUtils;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.StringUtil;

import http.HttpCallback;
import http.HttpClient;
import http.JsonCallback;
import http.JsonResponseCallback;
import http.RequestParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import account.AccountManager;

public abstract class CloudContactHelper {

    public final static String SEARCH_ACCOUNT_URL = AppUrls.apiHostSlash + "relation/searchAccount.jsp";
    public final static String GET_FOLLOW_LIST_URL = AppUrls.apiHostSlash + "relation/getFollowList";
    public final static String GET_FRIEND_LIST_URL = AppUrls.apiHostSlash + "relation/getFriendList";
    public final static String GET_FANS_FRIEND_LIST_URL = AppUrls.apiHostSlash + "relation/getFansFriendList";
    public final static String GET_INVITE_LIST_URL = AppUrls.apiHostSlash + "relation/getInviteList";
    public final static String GET_CONTACT_LIST_URL = AppUrls.apiHostSlash + "relation/getContactList";
    public static String SET_OAUTH_MAP_URL = AppUrls.apiHostSlash + "oauth/setOauthMap";
    private static String GET_MOBILE_PERSON_URL = AppUrls.apiHostSlash + "account/getMobilePerson";
    private static String DELETE_CONTACT_URL = AppUrls.apiHostSlash + "relation/deleteContact";
    private static String DELETE_INVITE_URL = AppUrls.apiHostSlash + "relation/deleteInvite";
    private static String FOLLOW_PERSON_URL = AppUrls.apiHostSlash + "relation/followPerson";
    private static String UNFOLLOW_PERSON_URL = AppUrls.apiHostSlash + "relation/unfollowPerson";
    private static final String GET_RESET_QRCODE_TIME_URL = AppUrls.apiHostSlash + "account/getResetQRCodeTime";
    private static final String OAUTH_BY_QRCODE_URL = AppUrls.apiHostSlash + "account/oauthByQRCode";

    public CloudContactHelper() {
    }

    public static void deleteInvite(String showAccountIds, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("showAccountIds", showAccountIds);
        HttpClient.send(DELETE_INVITE_URL, params, callback);
    }

    public static void drawContactName(Context context, AbsModel baseContact, TextView showName, String searchKey) {
        drawContactNameWithFlag(context, baseContact, showName, searchKey, true);
    }

    /**
     * Sets showName to matchName and colours the first part that matches searchKey, trying in turn
     * the uppercased name, the sortKey tokens and pyAlphaKey; it falls back to the plain name when
     * none match.
     */
    public static void drawContactNameBySearchKey(Context context, AbsModel baseContact, TextView showName, String searchKey, String matchName) {
        if(context == null | baseContact == null || showName == null) {
            Logger.error("contact", "drawContactNameBySearchKey args is invalid !!!");
            return;
        }
        baseContact.initSortIndexByName();
        String sortKey = baseContact.getSort_key();
        String pyAlphaKey = baseContact.getfAlpha();
        try {
            if(StringUtil.isBlank(searchKey)) {
                showName.setText(matchName);
            }
            else if(matchName.toUpperCase(Locale.getDefault()).contains(searchKey) && matchName.toUpperCase(Locale.getDefault()).indexOf(searchKey) + searchKey.length() <= matchName.length()){
                SpannableString spannableString = new SpannableString(matchName);
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.public_blue_6a70f8)), matchName.toUpperCase(Locale.getDefault()).indexOf(searchKey), matchName.toUpperCase(Locale.getDefault()).indexOf(searchKey)+searchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showName.setText(spannableString);
            }else if(sortKey.contains(searchKey)) {
                for (int i=0;i<sortKey.split(" ").length;i=i+2) {
                    if(sortKey.split(" ")[i].contains(searchKey) && (i+1)<sortKey.split(" ").length) {
                        String namePart = sortKey.split(" ")[i+1];
                        SpannableString spannableString = new SpannableString(matchName);
                        if(matchName.contains(namePart) && matchName.indexOf(namePart) + namePart.length() <= matchName.length()) {
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.public_blue_6a70f8)), matchName.indexOf(namePart), matchName.indexOf(namePart)+namePart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // Returns after the first matching pair even when namePart is not found in
                        // matchName, which leaves the text uncoloured.
                        showName.setText(spannableString);
                        return;
                    }
                }
                // Reached when no even token that has a following token contains searchKey.
                showName.setText(matchName);
            }else if(pyAlphaKey.contains(searchKey)){
                int indexSearchKey = pyAlphaKey.indexOf(searchKey);
                // The match position p in pyAlphaKey is mapped to sortKey token 2p+1, the second
                // token of pair p; example: p = 1 selects token 3.
                int indexMactchName = indexSearchKey*2+1;
                if(indexMactchName < sortKey.split(" ").length) {
                    String namePart = sortKey.split(" ")[indexMactchName];
                    if(matchName.contains(namePart) && matchName.indexOf(namePart) + searchKey.length() <= matchName.length()){
                        SpannableString spannableString = new SpannableString(matchName);
                        spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, ColorRes.public_blue_6a70f8)), matchName.indexOf(namePart),matchName.indexOf(namePart)+searchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        showName.setText(spannableString);
                    }else {
                        showName.setText(matchName);
                    }
                }else {
                    showName.setText(matchName);
                }
            }else {
                showName.setText(matchName);
            }
        }catch (Exception e) {
            e.printStackTrace();
            showName.setText(matchName);
        }

    }

    /**
     * With withFlag false the contact's own name is used. Otherwise a Contact that has both a
     * cloud contact and a non-empty local name is shown as name（local name）, so a search can match
     * either; all other models use getName().
     */
    public static void drawContactNameWithFlag(Context context, AbsModel baseContact, TextView showName, String searchKey, boolean withFlag) {
        if(!withFlag) {
            String matchName = baseContact.getName();
            CloudContactHelper.drawContactNameBySearchKey(context, baseContact, showName, searchKey, matchName);
            return;
        }
        String matchName;
        if(baseContact instanceof Contact) {
            Contact contact = (Contact) baseContact;
            String showName2  = (contact.getLocalContact() == null) ? null : contact.getLocalContact().getName();
            if(!TextUtils.isEmpty(showName2) && contact.getCloudContact() != null) {
                matchName = baseContact.getName() + "（" + showName2 + "）";
            }else {
                matchName = baseContact.getName();
            }
            CloudContactHelper.drawContactNameBySearchKey(context, baseContact, showName, searchKey, matchName);
        }else {
            CloudContactHelper.drawContactNameBySearchKey(context, baseContact, showName, searchKey, baseContact.getName());
        }
    }

    /**
     * fromCache selects the sources: 0 reads only the file cache, 1 only the network, 3 the cache
     * and then the network only when the cache is empty, and any other value the cache and then
     * the network. onCacheMiss fires when the cache is empty, even if a request follows.
     */
    public static void loadContactMap(final Context context, final long personId, int fromCache, final ContactLoadCallback callback) {
        if(fromCache != 1) {
            HashMap contactMap = getCloudContactMap(context, personId);
            if(contactMap != null && !contactMap.isEmpty()) {
                if(callback != null) {
                    callback.onCacheLoaded(contactMap);
                }

                if(fromCache == 3) {
                    return;
                }
            }else if(callback != null) {
                callback.onCacheMiss(null);
            }
        }

        if(fromCache == 0) {
            return;
        }

        requestFollowList(context, personId, new HttpCallback() {
            @Override
            public void onSuccess(Object tag, String response) {
                if(callback != null) {
                    // The raw response goes to onResult unparsed; saving it is left to the caller,
                    // for example through parseCloudContacts, which also writes the cache.
                    callback.onResult(response);
                }

            }

            public void onFailure(Object tag, HTTPException e) {
                if(callback != null) {
                    // The HTTPException is dropped, and onNetworkError receives an empty message.
                    callback.onNetworkError("");
                }
            }
        });
    }

    /**
     * An empty cached map counts as not loaded, so an empty result reads the file again on each
     * call. A missing file is replaced by a new empty map that is stored in the cache.
     */
    public static HashMap getCloudContactMap(Context context) {
        if(!ContactCache.getInstance().getFriends().isEmpty()) {
            return ContactCache.getInstance().getFriends();
        }
        HashMap map = (HashMap) FileUtils.loadObject(context, "group_cloudContact_7.tx", AccountManager.getInstance().getAccountId());
        if(map == null) {
            map = new HashMap();
        }
        ContactCache.getInstance().setFriends(map);
        return map;
    }
    /**
     * Uses the cache only for the signed-in account; other accounts are read from their own file
     * on every call.
     */
    public static HashMap getCloudContactMap(Context context, long showAccountId) {
        boolean self = showAccountId == AccountManager.getInstance().getAccountId();
        if(self && !ContactCache.getInstance().getFriends().isEmpty()) {
            return ContactCache.getInstance().getFriends();
        }
        // Only the current user's map uses the shared cache. Unlike the overload above, a missing
        // file stores null in the cache while still returning an empty map.
        HashMap map = (HashMap) FileUtils.loadObject(context, "group_cloudContact_7.tx", showAccountId);
        if(self) {
            ContactCache.getInstance().setFriends(map);
        }
        return map == null ? new HashMap() : map;
    }

    public static void requestFollowList(Context context, long personId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        // personId is sent as a decimal string here, while requestResetQRCodeTime puts the long
        // directly.
        params.put("personId", personId + "");
        HttpClient.send(GET_FOLLOW_LIST_URL, params, callback);
    }

    /**
     * Same cache-then-file pattern as getCloudContactMap, using the others slot of ContactCache
     * and a separate file.
     */
    public static HashMap getFansFriendMap(Context context) {
        if(!ContactCache.getInstance().getOthers().isEmpty()) {
            return ContactCache.getInstance().getOthers();
        }
        HashMap map = (HashMap) FileUtils.loadObject(context, "group_fans_friend_1.tx", AccountManager.getInstance().getAccountId());
        if(map == null) {
            map = new HashMap();
        }
        ContactCache.getInstance().setOthers(map);
        return map;
    }

    public static HashMap getFriendMap(Context context, long showAccountId) {
        return getFriendMap(context);
    }

    /**
     * Same pattern for the groups slot; isFriend and queryMobilePerson read through it.
     */
    public static HashMap getFriendMap(Context context) {
        if(!ContactCache.getInstance().getGroups().isEmpty()) {
            return ContactCache.getInstance().getGroups();
        }
        HashMap map = (HashMap) FileUtils.loadObject(context, "group_friend_2.tx", AccountManager.getInstance().getAccountId());
        if(map == null) {
            map = new HashMap();
        }
        ContactCache.getInstance().setGroups(map);
        return map;
    }

    public static void requestFriendList(HttpCallback callback) {
        RequestParams params = new RequestParams();
        AccountManager accountManager = AccountManager.getInstance();
        params.put("personId", accountManager.getAccountId());
        HttpClient.send(GET_FRIEND_LIST_URL, params, callback);
    }

    /**
     * Reads the file directly without the cache; unlike the map getters, it passes a null result
     * through.
     */
    public static ArrayList getLocalContactList(Context context) {
        return (ArrayList) FileUtils.loadObject(context, "group_LOCAL_CONTACT_IN_APP_LIST_NAME_2.tx", AccountManager.getInstance().getAccountId());
    }

    /**
     * 查询手机用户，成功失败都会触发回调
     * @param recordFlag
     * @param showAccountId
     * @param callback
     */
    public static void queryMobilePerson(int recordFlag, long showAccountId, HttpCallback callback) {
        // Wraps the caller's callback: onParse updates cached friend entries from the response and
        // then forwards the raw response as onSuccess. Failures are forwarded unchanged, and the
        // proxy's own onResult and onSuccess do nothing.
        JsonResponseCallback callbackProxy = new JsonResponseCallback() {
            @Override
            public Object onParse(Object tag, String response) {
                try {
                    // throws when authFlag is missing, skipping the cache update
                    JsonReflector.parseField(response, "authFlag", Integer.class).intValue();
                    long aid = JsonReflector.parseField(response, "aid", Long.class);
                    final JSONObject data = JsonReflector.parseField(response, "data", JSONObject.class);

                    CloudContact cContact = CloudContact.toCloudContact(data);
                    // A contact reported as a friend replaces the cached group entry only when
                    // that id is already cached, with fansFriendFlag cleared to 0.
                    if(cContact.getFriendFlag() == 1) {
                        CloudContact cachedFriend = (CloudContact)getFriendMap(AccountManager.getInstance()).get(aid);
                        if(cachedFriend != null)  {
                            cContact.setFansFriendFlag(0);
                            ContactCache.getInstance().putGroup(cContact);
                        }
                    }

                    // Parsed again instead of reusing cContact, whose fansFriendFlag was just set
                    // to 0; the others entry is likewise updated only when already cached, with
                    // friendFlag cleared.
                    CloudContact cContact2 = CloudContact.toCloudContact(data);
                    if(cContact2.getFansFriendFlag() == 1) {
                        CloudContact cachedFansFriend = (CloudContact)getFansFriendMap(AccountManager.getInstance()).get(aid);
                        if(cachedFansFriend != null) {
                            cContact2.setFriendFlag(0);
                            ContactCache.getInstance().putOther(cContact2);
                        }
                    }
                }catch (Exception e) {
                    // Any parse or cache error is printed, and the response is still forwarded
                    // below.
                    e.printStackTrace();
                }

                if(callback != null) {
                    // JSON callbacks get onSuccess on the thread running onParse; any other
                    // callback is posted to the AccountManager handler.
                    if(callback instanceof JsonResponseCallback || callback instanceof JsonCallback) {
                        callback.onSuccess(tag, response);
                    }else {
                        AccountManager.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(tag, response);
                            }
                        });


                    }
                }
                return null;
            }

            @Override
            public void onResult(Object tag, Object status) {

            }

            @Override
            public void onFailure(Object tag, HTTPException e) {
                if(callback != null) {
                    callback.onFailure(tag, e);
                }
            }

            @Override
            public void onSuccess(Object tag, String response) {
            }
        };
        RequestParams params = new RequestParams();
        params.put("clientType", 1);
        params.put("recordFlag", recordFlag);
        params.put("showAccountId", showAccountId);
        params.setMethod("getMobilePerson");
        HttpClient.send(GET_MOBILE_PERSON_URL, params, callbackProxy);
    }

    /**
     * @param personId 用户id
     */
    public static void requestResetQRCodeTime(long personId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("personId", personId);
        HttpClient.send(GET_RESET_QRCODE_TIME_URL, params, callback);
    }

    /**
     * Builds an id-to-contact map from the array, skipping ids of zero or below and the signed-in
     * account's own id; a later item with the same id replaces an earlier one. The map is saved
     * even when empty, replacing the stored file and, for the signed-in account, the cache.
     */
    public static HashMap parseCloudContacts(Context context, long personId, JSONArray jList) {
        HashMap map = new HashMap<>();
        if(jList != null && jList.length() > 0){
            for (int i = 0; i < jList.length(); i++) {
                BaseContact contact = CloudContact.toCloudContact(jList.optJSONObject(i));
                if (contact.getId() > 0 && contact.getId() != AccountManager.getInstance().getAccountId()) {
                    map.put(contact.getId(), contact);
                }
            }
        }
        // 保存contactMap
        saveCloudContactMap(context, personId, map);
        return map;
    }

    /**
     * Checks the signed-in account's follow map, the one getCloudContactMap loads; one's own id
     * always gives false.
     */
    public static boolean isFollowing(long showAccountId) {
        AccountManager accountManager = AccountManager.getInstance();
        if(showAccountId == accountManager.getAccountId()) {
            return false;
        }
        return getCloudContactMap(AccountManager.getInstance(), accountManager.getAccountId()).get(showAccountId) != null;
    }

    /**
     * Uses the map from getFriendMap; one's own id always gives false.
     */
    public static boolean isFriend(long showAccountId) {
        AccountManager accountManager = AccountManager.getInstance();
        if(showAccountId == accountManager.getAccountId()) {
            return false;
        }
        return getFriendMap(AccountManager.getInstance()).get(showAccountId) != null;
    }

    public static ArrayList getAllLocalContacts(Context context) {
        ArrayList allCon = new ArrayList();
        HashMap temp = LocalContactLoader.loadPhoneContacts(context);
        // Only the values are kept; the keys of the loaded map are discarded.
        allCon.addAll(temp.values());
        return allCon;
    }

    /**扫码授权*/
    public static void requestOauthByQRCode(String authId, HttpCallback callback) {
        RequestParams params = new RequestParams();
        params.put("pageId", authId);
        HttpClient.send(OAUTH_BY_QRCODE_URL, params, callback);
    }

    /**
     * Synchronized on the class, so the three save methods run one at a time, while the getters
     * are not synchronized. Only the signed-in account's map goes into the cache, but every map is
     * written to the file for personId.
     */
    public synchronized static void saveCloudContactMap(Context context, long personId, final HashMap contactMap) {
        if(personId == AccountManager.getInstance().getAccountId()) {
            ContactCache.getInstance().setFriends(contactMap);
        }
        FileUtils.saveObject(context, "group_cloudContact_7.tx", personId, contactMap);
    }

    /**
     * Always stores under the signed-in account, replacing both the cached groups and the file.
     */
    public synchronized static void saveFriendMap(final Context context, final HashMap friendMap) {
        ContactCache.getInstance().setGroups(friendMap);
        FileUtils.saveObject(context, "group_friend_2.tx", AccountManager.getInstance().getAccountId(), friendMap);
    }
    /**
     * Writes only the file; getLocalContactList reads it back for the signed-in account only.
     */
    public synchronized static void saveLocalContactList(Context context, long personId, ArrayList contactList) {
        FileUtils.saveObject(context, "group_LOCAL_CONTACT_IN_APP_LIST_NAME_2.tx", personId, contactList);
    }

    /**
     * Sorts the given list in place and returns it; a null list gives a new empty list. Order:
     * contacts marked as new friends, then isOften true, then contactType above 0 before 0, then
     * isBlack false before true, then higher contactType first, then topChar.
     */
    public static ArrayList sortContacts(ArrayList baseContacts) {
        if(baseContacts == null) {
            return new ArrayList();
        }
        try {
            // Requests the legacy merge sort; the comparator below is a consistent total order,
            // so either sort accepts it.
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(baseContacts, new Comparator<BaseContact>() {
                @Override
                public int compare(BaseContact contact1, BaseContact contact2) {
                    boolean new1 = contact1 instanceof CloudContact && ((CloudContact) contact1).isMarkAsNewFriend();
                    boolean new2 = contact2 instanceof CloudContact && ((CloudContact) contact2).isMarkAsNewFriend();
                    if(!new1 && new2) {
                        return 1;
                    }
                    if(new1 && !new2) {
                        return -1;
                    }
                    // True when exactly one of the two is often, and that one sorts first.
                    if(contact1.isOften() == !contact2.isOften()) {
                        return contact1.isOften() ? -1 : 1;
                    }
                    if(contact1.getContactType() > 0 && contact2.getContactType() == 0) {
                        return -1;
                    }
                    if(contact1.getContactType() == 0 && contact2.getContactType() > 0) {
                        return 1;
                    }
                    if(contact1.isBlack() && !contact2.isBlack()) {
                        return 1;
                    }
                    if(!contact1.isBlack() && contact2.isBlack()) {
                        return -1;
                    }
                    if(contact1.getContactType() < contact2.getContactType()) {
                        return 1;
                    }else if(contact1.getContactType() > contact2.getContactType()) {
                        return -1;
                    }
                    // Letters A to Z come before any other topChar; two letters, or two
                    // non-letters, sort by ascending char value. Example: 'B' against '#' returns
                    // -1, so 'B' comes first.
                    if(!((contact1.getTopChar()>='A'&&contact1.getTopChar()<='Z') ||( contact2.getTopChar()<'A'||contact2.getTopChar()>'Z'))) {
                        return 1;
                    }else if(!((contact1.getTopChar()<'A'||contact1.getTopChar()>'Z') ||(contact2.getTopChar()>='A'&&contact2.getTopChar()<='Z'))) {
                        return -1;
                    }else {
                        if (contact1.getTopChar() > contact2.getTopChar()) {
                            return 1;
                        } else if (contact1.getTopChar() < contact2.getTopChar()) {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
        }catch (Exception e) {
            // An exception from the sort, such as a ClassCastException from a non-BaseContact
            // element, is printed and the list is returned anyway.
            e.printStackTrace();
        }

        return baseContacts;
    }
}
