/*
 * Provides two account actions: opening the QR scanner screen with the launcher's animation, and
 * pulling the current account's follow list from the server to store it locally. The sync parses
 * the response's "list" array into CloudContact objects keyed by account id. It hands that map to
 * CloudContactHelper on a new thread, so the callback returns without waiting for storage.
 */
package com.calnonia.socialconnect.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calnonia.core.controller.CloudContactHelper;
import com.calnonia.core.http.HTTPException;
import com.calnonia.core.model.BaseContact;
import com.calnonia.core.model.CloudContact;
import com.calnonia.core.model.Contact;
import com.calnonia.plugin.qrcode.CaptureActivityDeprecated;
import com.calnonia.util.ActivityLauncher;
import com.calnonia.util.JsonReflector;
import http.HttpCallback;
import account.AccountManager;

import java.util.HashMap;

import org.json.JSONArray;

public abstract class ContactSyncHelper {
    public static void openQrScanner(Activity activity){
        Intent it = new Intent(activity, CaptureActivityDeprecated.class);
        ActivityLauncher.startActivityWithAnim(activity, it);
    }

    public static  void syncContacts(final Context context) {
        CloudContactHelper.requestFollowList(context, AccountManager.getInstance().getAccountId(), new HttpCallback() {
            @Override
            public void onSuccess(Object object, String result) {
                try {
                    HashMap cMap = new HashMap();
                    final HashMap ccMap = new HashMap();
                    // Each array entry becomes both a CloudContact and a Contact; an entry whose
                    // account id is already present replaces the earlier one in both maps.
                    JSONArray jsonArray = JsonReflector.getValue(result,"list",JSONArray.class);
                    if(jsonArray!=null&&jsonArray.length()>=0){

                        for(int i=0;i<jsonArray.length();i++){
                            CloudContact cloudContact = CloudContact.toCloudContact(jsonArray.optJSONObject(i));
                            BaseContact ccontact = new Contact(cloudContact, null);
                            cMap.put(ccontact.getAccountId(), ccontact);
                            ccMap.put(ccontact.getAccountId(), cloudContact);
                        }
                    }
                    // Saving runs off the callback's thread; ccMap is final so that the thread can
                    // capture it.
                    new Thread() {
                        @Override
                        public void run() {
                            CloudContactHelper.saveCloudContactMap(context, AccountManager.getInstance().getAccountId(), ccMap);
                        }
                    }.start();

                } catch (Exception e) {
                    // A parsing error is printed, and no save is started.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object object, HTTPException e) {

            }
        });
    }

}
