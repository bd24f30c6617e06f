/*
 * Builds cache key strings by joining a bracketed prefix to the arguments with underscores, so
 * groupKey(5, "name") gives "[group]5_name". The methods with no arguments return fixed keys, so
 * every caller of one of them shares a single key.
 */
package app.settings;

public abstract class CacheKeys {

    public static String groupKey(long tagId, String property) {
        return "[group]" + tagId + "_" + property;
    }

    public static String groupWatchKey(long id, long tagId) {
        return "[group_watch]" + id + "_" + tagId;
    }

    public static String highLightKey(long id, long tagId, String type) {
        return "[high_light]" + id + "_" + tagId + "_" + type;
    }

    /**
     * 版本信息缓存key
     */
    public static String versionKey(String name) {
        return "[VERSION]" + name;
    }

    public static String atPersonInfoKey() {
        return "[at_person_info]";
    }

    /**
     * 免打扰
     */
    public static String avoidDisturbKey() {
        return "[avoid_disturb]";
    }
    /**
     * 只对粉丝开启免打扰
     */
    public static String avoidDisturbForFansKey() {
        return "[avoid_disturb_for_fans]";
    }

    /**
     * 是否显示群昵称
     */
    public static String showNickNameKey() {
        return "[show_nick_name]";
    }

}
