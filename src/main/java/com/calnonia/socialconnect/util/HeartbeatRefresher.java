/*
 * Periodically fetches an open-logo image reference through ContactHelper.requestOpenLogo,
 * downloads that image with ImageLoader and saves the local file path in account shared
 * preferences. A single eager instance is shared. A static Runnable calls fetchLogo and then
 * reposts itself on a static Handler every 300000 ms, so once posted the cycle keeps repeating.
 */
package com.calnonia.socialconnect.util;

import android.os.Handler;
import android.text.TextUtils;

import com.calnonia.core.controller.ActivityStack;
import com.calnonia.plugin.im.ImRequest;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.util.ImageLoader;
import com.calnonia.util.ImageUrlUtil;
import com.calnonia.util.JsonReflector;
import com.calnonia.util.SharedPrefsUtil;

import account.AccountManager;

import java.io.File;

import org.json.JSONObject;

public class HeartbeatRefresher {
    private static HeartbeatRefresher instance = new HeartbeatRefresher();
    private static Handler handler = new Handler();
    private static Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            HeartbeatRefresher.getInstance().fetchLogo();
            // The delay counts from when the request is sent, not from when the logo arrives,
            // because fetchLogo only starts an asynchronous request.
            HeartbeatRefresher.handler.postDelayed(this, 300000);
        }
    };

    private HeartbeatRefresher() {
    }

    public static HeartbeatRefresher getInstance() {
        return instance;
    }

    public void refresh() {
    }

    private void fetchLogo() {
        ContactHelper.requestOpenLogo(new ImRequest.ImCallback() {
            @Override
            public void onFailure(Object obj, String str) {
            }

            @Override
            public void onSuccess(Object obj, JSONObject jSONObject) {
                // A missing or empty "img" value ends the callback here, so any path saved by an
                // earlier fetch stays in place.
                final String str = JsonReflector.extractValue(jSONObject, "img", String.class);
                if (!TextUtils.isEmpty(str)) {
                    // onResourceReady casts the resource to File, so this load must deliver a
                    // downloaded file rather than a decoded bitmap.
                    ImageLoader.getInstance().loadInto(ActivityStack.getInstance().getTopActivity(), ImageUrlUtil.getFullUrl(str), new com.bumptech.glide.request.target.SimpleTarget() {
                        public void saveLogo(File file, com.bumptech.glide.request.transition.Transition dVar) {
                            // Readers of the saved logo must use the same preference file name and
                            // the key "logo".
                            SharedPrefsUtil.putString(AccountManager.getInstance(), "SP_DynamicOpenLogoController_7", "logo", file.getPath());
                        }

                        @Override
                        public void onResourceReady(Object obj, com.bumptech.glide.request.transition.Transition dVar) {
                            saveLogo((File) obj, dVar);
                        }
                    });
                }
            }
        });
    }
}
