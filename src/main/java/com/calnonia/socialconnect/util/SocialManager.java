/*
 * Holds one shared MediaPickHelper subclass, created on the first getInstance call and reused
 * after that.
 */
package com.calnonia.socialconnect.util;

import com.calnonia.util.MediaPickHelper;

public class SocialManager extends MediaPickHelper {

    private static SocialManager instance;

    private SocialManager() {

    }

    public static SocialManager getInstance() {
        if (instance == null) {
            instance = new SocialManager();
        }
        return instance;
    }
}
