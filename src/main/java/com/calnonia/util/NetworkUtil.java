/*
 * Classifies the currently active network by its transport through ConnectivityManager
 * capabilities. It returns one of four fixed strings.
 */
package com.calnonia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * 当前网络类型
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    /**
     * "WIFI"、"MOBILE"、"OTHER"，没有网络时为 "NONE"
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "NONE";
        }
        // With no active network, getNetworkCapabilities gets null and returns null, which falls
        // into "NONE" below.
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (caps == null) {
            return "NONE";
        }
        // Wi-Fi is tested before cellular, so a network reporting both transports is "WIFI". Other
        // transports, such as Ethernet, give "OTHER".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "MOBILE";
        }
        return "OTHER";
    }
}
