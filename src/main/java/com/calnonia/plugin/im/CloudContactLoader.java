/*
 * Resolves a contact for an account id from ContactCache, checking friends, then others, then the
 * general cache, and asks the server only when all three miss. A cache hit is returned directly.
 * On a miss the method returns null at once and later delivers the parsed contact through the
 * callback, storing it with putCached so the next call finds it in the third cache. When no one is
 * logged in, it returns null and makes no request.
 */
package com.calnonia.plugin.im;

import android.content.Context;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.CloudContact;
import com.calnonia.util.JsonReflector;

import org.json.JSONObject;

import account.AccountManager;
import http.HttpCallback;
import app.transfer.ContactCache;

/**
 * 云端通讯录加载器，用于加载在云端但不在本地的联系人
 */
public class CloudContactLoader {
    private static CloudContactLoader instance;

    private Context context;

    private CloudContactLoader(Context context) {
        this.context = context;
    }

    /**
     * The instance is created on the first call, with the account manager as its context.
     */
    public static CloudContactLoader getInstance() {
        if (instance == null) {
            instance = new CloudContactLoader(AccountManager.getInstance());
        }
        return instance;
    }

    public interface ContactCallback {

        void onContactLoaded(CloudContact cloudContact);
    }

    public CloudContact getCloudContact(final long accountId, final ContactCallback callback) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return null;
        }

        CloudContact cc = ContactCache.getInstance().getFriend(accountId);
        if (cc != null) {
            return cc;
        }

        cc = ContactCache.getInstance().getOther(accountId);
        if (cc != null) {
            return cc;
        }

        cc = ContactCache.getInstance().getCached(accountId);
        if (cc != null) {
            return cc;
        }

        // The callback runs before putCached. A null callback throws inside the try, the exception
        // is caught and printed, and the contact is then never cached.
        CloudContactHelper.queryMobilePerson(0, accountId, new HttpCallback() {
            @Override
            public void onSuccess(Object tag, String date) {
                try {
                    JSONObject data = JsonReflector.getValue(date, "data", JSONObject.class);
                    CloudContact cloudContact = CloudContact.toCloudContact(data);
                    callback.onContactLoaded(cloudContact);
                    ContactCache.getInstance().putCached(cloudContact);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object tag, HTTPException e) {

            }
        });

        // Every cache lookup missed, so this is null and the contact arrives only through the
        // callback.
        return cc;
    }

    /**
     * Gives the same result and callback behaviour as getCloudContact for the same account id.
     */
    public CloudContact getCloudContactSimple(final long accountId, long groupId, final ContactCallback callback) {
        return getCloudContact(accountId, callback);
    }
}
