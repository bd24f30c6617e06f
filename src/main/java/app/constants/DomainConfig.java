/*
 * Four server domains that start from AppUrls.currentDomain when the class loads. saveDomains
 * replaces each one only when the new value is non-empty, and a new image domain also overwrites
 * the three domain fields in AppUrls.
 */
package app.constants;

import android.text.TextUtils;

/**
 * File server domains sent by the server at login. A blank value keeps the earlier one.
 */
public abstract class DomainConfig {
    /**
     * Copies the value AppUrls holds at the moment this class is first loaded.
     */
    public static String imageServerUrl = AppUrls.currentDomain;
    public static String audioServerUrl = AppUrls.currentDomain;
    public static String videoServerUrl = AppUrls.currentDomain;
    public static String fileServerUrl = AppUrls.currentDomain;

    public static void saveDomains(String image, String audio, String video, String file) {
        // The image domain also becomes AppUrls' current domain.
        if (!TextUtils.isEmpty(image)) {
            imageServerUrl = image;
            AppUrls.currentDomain = image;
            AppUrls.CURRENT_DOMAIN = image;
            AppUrls.IMAGE_SERVER = image;
        }
        if (!TextUtils.isEmpty(audio)) audioServerUrl = audio;
        if (!TextUtils.isEmpty(video)) videoServerUrl = video;
        if (!TextUtils.isEmpty(file)) fileServerUrl = file;
    }
}
