package app.constants;

import android.app.Notification;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import org.json.JSONObject;

import java.util.Calendar;

import app.account.SoundNames;

/**
 * The user's message and display settings, kept on the device in one preferences file, and the
 * sound/vibration that follows them when a message arrives.
 */
public abstract class NotificationSettings {

    private static final String PREFS = "notification_settings";

    /** Do-not-disturb: 0 off, 1 always, 2 at night (22:00 to 8:00). */
    public static final int NO_INTERRUPT_OFF = 0;
    public static final int NO_INTERRUPT_ALWAYS = 1;
    public static final int NO_INTERRUPT_NIGHT = 2;

    /** Bits of getNotifyMode. */
    public static final int MODE_SOUND = 1;
    public static final int MODE_VIBRATE = 2;

    /** Shortest gap between two alerts, so a burst of messages rings once. */
    private static final long ALERT_GAP_MS = 2000;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean getBool(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    private static void putBool(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    // ---------------------------------------------------------------- message alerts

    public static boolean isNeedNotificationBar(Context context) {
        return getBool(context, "notificationBar", true);
    }

    public static void setNeedNotificationBar(Context context, boolean value) {
        putBool(context, "notificationBar", value);
    }

    public static boolean isShowDetail(Context context) {
        return getBool(context, "showDetail", true);
    }

    public static void setShowDetail(Context context, boolean value) {
        putBool(context, "showDetail", value);
    }

    public static boolean isSoundEnabled(Context context) {
        return getBool(context, "sound", true);
    }

    public static void setSound(Context context, boolean value) {
        putBool(context, "sound", value);
    }

    public static boolean isVerbalEnabled(Context context) {
        return getBool(context, "vibrate", true);
    }

    public static void setVerbal(Context context, boolean value) {
        putBool(context, "vibrate", value);
    }

    /** The message sound shown to the user ("系统声音", "狗", ...). */
    public static String getMsgVoice(Context context) {
        return prefs(context).getString("msgVoice", "系统声音");
    }

    public static void setMsgVoice(Context context, String voice) {
        prefs(context).edit().putString("msgVoice", voice).apply();
    }

    /** Same as setMsgVoice; used when the server's copy of the setting arrives. */
    public static void setMessageSound(Context context, String voice) {
        setMsgVoice(context, voice);
    }

    public static int getNoInterrupt(Context context) {
        return prefs(context).getInt("noInterrupt", NO_INTERRUPT_OFF);
    }

    public static void setNoInterrupt(Context context, int mode) {
        prefs(context).edit().putInt("noInterrupt", mode).apply();
    }

    /** Whether new-follower messages are kept quiet. */
    public static boolean isFollowDisturb(Context context) {
        return getBool(context, "followDisturb", false);
    }

    /** True while do-not-disturb is in force now. */
    public static boolean isNotificationOff(Context context) {
        int mode = getNoInterrupt(context);
        if (mode == NO_INTERRUPT_ALWAYS) {
            return true;
        }
        if (mode == NO_INTERRUPT_NIGHT) {
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            return hour >= 22 || hour < 8;
        }
        return false;
    }

    /** MODE_SOUND and/or MODE_VIBRATE as set, or 0 while do-not-disturb is in force. */
    public static int getNotifyMode(Context context) {
        if (isNotificationOff(context)) {
            return 0;
        }
        int mode = 0;
        if (isSoundEnabled(context)) {
            mode |= MODE_SOUND;
        }
        if (isVerbalEnabled(context)) {
            mode |= MODE_VIBRATE;
        }
        return mode;
    }

    /**
     * Records an arrival at time (count messages) and rings/vibrates per mode, unless the last
     * alert was less than ALERT_GAP_MS before.
     */
    public static void recordNotification(Context context, long time, int count, int mode) {
        long last = prefs(context).getLong("lastAlert", 0);
        prefs(context).edit().putLong("lastAlert", time).putInt("lastAlertCount", count).apply();
        if (count <= 0 || time - last < ALERT_GAP_MS) {
            return;
        }
        if ((mode & MODE_SOUND) != 0) {
            playVoice(context, getMsgVoice(context));
        }
        if ((mode & MODE_VIBRATE) != 0) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(300);
            }
        }
    }

    /**
     * Alerts for a notification-bar message: withBar 1 when the bar is shown. privacy is the
     * navigation privacy of the message; a private one (set and not "0") rings without vibration.
     */
    public static void notifyUser(Context context, long time, int withBar, String privacy) {
        int mode = getNotifyMode(context);
        if (privacy != null && privacy.length() > 0 && !"0".equals(privacy)) {
            mode &= ~MODE_VIBRATE;
        }
        recordNotification(context, time, withBar, mode);
    }

    /** Sets the notification's sound and vibration from the settings; returns it. */
    public static Notification applyNotificationSettings(Context context, long time, Notification notification, int count) {
        int mode = getNotifyMode(context);
        if ((mode & MODE_SOUND) != 0) {
            notification.defaults |= Notification.DEFAULT_SOUND;
        }
        if ((mode & MODE_VIBRATE) != 0) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
        return notification;
    }

    /**
     * Plays a message sound by its shown name: the raw resource named after its file when the
     * package has one, else the system notification sound. "无" plays nothing.
     */
    public static void playVoice(Context context, String voice) {
        if ("无".equals(voice)) {
            return;
        }
        String file = SoundNames.soundNameToFile(voice == null ? "" : voice);
        int dot = file.lastIndexOf('.');
        String name = dot > 0 ? file.substring(0, dot) : file;
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        try {
            if (resId != 0) {
                MediaPlayer player = MediaPlayer.create(context, resId);
                if (player != null) {
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    player.start();
                    return;
                }
            }
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Settings the server keeps for the account, from the login answer. */
    public static void applySettingsFromJson(Context context, JSONObject data) {
        if (data == null) {
            return;
        }
        String msgSound = data.optString("msgSound");
        if (msgSound.length() > 0) {
            setMsgVoice(context, SoundNames.fileToSoundName(msgSound));
        }
    }

    // ---------------------------------------------------------------- display and privacy

    /** Voice messages through the earpiece (true) or the speaker. */
    public static boolean isPublicReceiver(Context context) {
        return getBool(context, "earpiece", false);
    }

    public static void setPublicReceiver(Context context, boolean value) {
        putBool(context, "earpiece", value);
    }

    /** Picture mode name as the picture setting screen stores it. */
    public static String getPublicPicture(Context context) {
        return prefs(context).getString("pictureMode", "");
    }

    public static void setPublicPicture(Context context, String mode) {
        prefs(context).edit().putString("pictureMode", mode).apply();
    }

    /** Load pictures automatically on a mobile network. */
    public static boolean isPublicNetwork(Context context) {
        return getBool(context, "pictureAuto", true);
    }

    public static void setPublicNetwork(Context context, boolean value) {
        putBool(context, "pictureAuto", value);
    }

    public static boolean isRecommendContentBar(Context context) {
        return getBool(context, "recommendContent", true);
    }

    public static void setRecommendContentBar(Context context, boolean value) {
        putBool(context, "recommendContent", value);
    }

    /** Whether recommended content is shown; same setting as isRecommendContentBar. */
    public static boolean isEnabled(Context context) {
        return isRecommendContentBar(context);
    }

    /** Login protection (check by SMS on a new device). */
    public static boolean isSeeInformationEnabled(Context context) {
        return getBool(context, "defend", false);
    }

    public static void setSeeInformation(Context context, boolean value) {
        putBool(context, "defend", value);
    }
}
