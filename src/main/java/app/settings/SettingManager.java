/*
 * Keeps one user's string settings in a static map and saves it in the background. loadForUser
 * must run first to set the current user and map. The getters read that shared map and parse its
 * values, falling back to defaults. putString changes the map under the class lock and then calls
 * save. save posts a task to TaskQueue under key 100, and that task writes a clone of the map to a
 * file in the user's directory. The file name includes a version built from AppUrls.env.
 */
package app.settings;

import android.content.Context;
import android.text.TextUtils;

import app.constants.AppUrls;

import com.calnonia.util.FileUtils;

import java.text.NumberFormat;
import java.util.HashMap;

public class SettingManager {
    private static long currentUserId;
    private static HashMap settings;
    private static SettingManager instance = new SettingManager();
    /**
     * For example, an env value of 2 gives version 2001 and the cache file name
     * "settingManager_2001", so each env value reads and writes its own file.
     */
    private static final int version = AppUrls.env * 1000 + 1;
    private static final String cacheName = "settingManager_" + version;

    private SettingManager() {
    }

    public static SettingManager loadForUser(Context context, long userId) {
        // User id 0 always gets a new empty map and never reads a file.
        if (userId == 0) {
            currentUserId = 0;
            settings = new HashMap();
        } else {
            String path = "";
            // The file is read only when the user id changes. Repeat calls for the same user keep
            // the in-memory map and create an empty one only if it is null.
            if (currentUserId != userId) {
                currentUserId = userId;
                path = FileUtils.getUserDir(context, userId);
                HashMap cache = (HashMap) FileUtils.readObject(path + cacheName);
                // When readObject returns null, the user starts with an empty map.
                if (cache != null) {
                    settings = cache;
                } else {
                    settings = new HashMap();
                }
            } else {
                if (settings == null) {
                    settings = new HashMap();
                }
            }
        }
        return instance;


    }

    private static synchronized HashMap getSettings() {
        return settings;
    }

    private static synchronized HashMap copySettings(HashMap map) {
        return (HashMap) map.clone();
    }

    private static void save(Context context) {
        // The user id and map reference are captured now, so a later switch of user does not
        // redirect this write. The clone is made only when the task runs on the queue thread, so
        // it includes puts made after this call.
        final long copyCurrentUserId = currentUserId;
        final HashMap userSettings = getSettings();
        Runnable run = new Runnable() {

            @Override
            public void run() {
                FileUtils.saveObject(context, cacheName, copyCurrentUserId, copySettings(userSettings));
            }
        };
        // TaskQueue may drop this post when saves under key 100 are already waiting. The waiting
        // task holds the same map and clones it when it runs, so a dropped put is still written
        // for the same user.
        TaskQueue.getInstance().post(100, run);

    }

    public boolean getBoolean(String name, boolean defaultValue) {
        boolean sValue = defaultValue;
        String s = (String) getSettings().get(name);
        // Only the exact string "true" changes the result. A missing key or any other stored
        // value, "false" included, returns defaultValue.
        if ("true".equals(s))
            sValue = true;
        return sValue;
    }

    public long getLong(String name, long def) {
        String s = (String) getSettings().get(name);
        long v = def;
        try {
            // Long.parseLong throws on null or non-numeric text, so a missing or malformed value
            // returns def.
            v = Long.parseLong(s);
        } catch (Exception e) {
        }
        return v;
    }


    public Number getNumber(String name, Class cls, Number defaultValue) {
        String s = (String) getSettings().get(name);
        if (TextUtils.isEmpty(s)) {
            return defaultValue;
        }
        try {
            // NumberFormat follows the default locale and parses from the start of the text. For
            // example, "3.7" requested as Integer becomes 3 through intValue.
            Number numv = NumberFormat.getInstance().parse(s);
            Number result = null;
            // Only the boxed Integer, Short, Byte, Float and Double classes are matched by name.
            // Any other class, such as Long, gets the parsed Number back unchanged.
            if (cls.getName().equals(Integer.class.getName())) {
                result = new Integer(numv.intValue());
            } else if (cls.getName().equals(Short.class.getName())) {
                result = new Short(numv.shortValue());
            } else if (cls.getName().equals(Byte.class.getName())) {
                result = new Byte(numv.byteValue());
            } else if (cls.getName().equals(Float.class.getName())) {
                result = new Float(numv.floatValue());
            } else if (cls.getName().equals(Double.class.getName())) {
                result = new Double(numv.doubleValue());
            } else {
                result = numv;
            }
            return result;
        } catch (Exception ex) {
            return defaultValue;
        }

    }

    public String getString(String name) {
        return getStringOrDefault(name, "");
    }

    public String getStringOrDefault(String name, String defaultValue) {
        String s = (String) getSettings().get(name);
        if (s == null) {
            return defaultValue;
        }
        return s;
    }

    public void putNumber(Context context, String name, Number value) {
        // Values are stored as text, so a null value is stored as "null".
        putString(context, name, "" + value);
    }

    public void putString(Context context, String name, String value) {
        // This block locks the same class monitor that the static synchronized getSettings and
        // copySettings use, so the background clone never runs while a put is in progress.
        synchronized (SettingManager.class) {
            getSettings().put(name, value);
        }
        save(context);
    }

}
