/*
 * Static helpers that read this app's version code, version name and a packed numeric version from
 * the package manager, and convert the distribution channel between an integer code and a name.
 * Each version reader looks up PackageInfo for the context returned by
 * AccountManager.getInstance() and falls back to 0 or an empty string when the lookup or parsing
 * throws. The channel code is the static AccountManager.channelCode. getChannelName turns a code
 * into a name through a fixed table, and parseChannelCode goes the other way by substring search,
 * so a code missing from the table gives null while an unrecognised name gives 2.
 */
package app.constants;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import account.AccountManager;

/**
 * Declared abstract with only static members, so it cannot be instantiated directly and every call
 * goes through the class.
 */
public abstract class AppInfo {

    /**
     * Returns the versionCode of this app's own package; a failed lookup, or a code of zero or
     * below, yields 0.
     */
    public static int getVersionCode() {
        int versionCode = 0;
        try {
            // The object returned by AccountManager.getInstance() is used as the Context whose own
            // package is looked up.
            Context context = AccountManager.getInstance();
            // Flag 0 requests no optional PackageInfo data; only the basic versionCode field is
            // read.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (versionCode <= 0) {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Packs a dotted versionName into one int as major*1000000 + minor*1000 + patch, so "1.2.3"
     * gives 1002003; results compare in version order only while minor and patch stay below 1000.
     */
    public static int getVersionNumber() {
        int versionNumber = 0;
        try {
            Context context = AccountManager.getInstance();
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Strips a "-debug" suffix so "1.2.3-debug" packs to the same 1002003 as the release
            // name.
            if (versionName.indexOf("-debug") >= 0) {
                versionName = versionName.replace("-debug", "");
            }
            String[] version = versionName.split("\\.");
            versionNumber = Integer.parseInt(version[0]) * 1000000 + Integer.parseInt(version[1]) * 1000 + Integer.parseInt(version[2]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionNumber;
    }

    /**
     * Returns the raw versionName, keeping any "-debug" suffix; a null or empty name and a failed
     * lookup both give the empty string.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            Context context = AccountManager.getInstance();
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * The instance returned by getInstance() is discarded; the call is simply made before the
     * static channelCode field is read.
     */
    public static int getChannelCode() {
        AccountManager.getInstance();
        return AccountManager.channelCode;
    }

    /**
     * Zero or negative codes, including the value from getDefaultCode(), return null, and so does
     * any positive code with no case, such as 2014 or 2021; for example, 2005 gives "mi".
     */
    public static String getChannelName() {
        int channelCode = getChannelCode();

        if (channelCode <= 0) {
            return null;
        }

        String name = null;
        switch (channelCode) {
            case 1:
                name = "Beta";
                break;
            case 2:
                name = "Tixa";
                break;
            case 2000:
                name = "Lenovo";
                break;
            case 2001:
                name = "Baidu";
                break;
            case 2002:
                name = "91Market";
                break;
            case 2003:
                name = "hiapk";
                break;
            case 2004:
                name = "360";
                break;
            case 2005:
                name = "mi";
                break;
            case 2006:
                name = "gfan";
                break;
            case 2007:
                name = "toutiao";
                break;
            case 2008:
                name = "wandoujia";
                break;
            case 2009:
                name = "163";
                break;
            case 2010:
                name = "kuchuan";
                break;
            case 2011:
                name = "189store";
                break;
            case 2012:
                name = "woStroe";
                break;
            case 2013:
                name = "mm10086";
                break;
            case 2015:
                name = "anzhi";
                break;
            case 2016:
                name = "mumayi";
                break;
            case 2017:
                name = "nduoa";
                break;
            case 2018:
                name = "appchina";
                break;
            case 2019:
                name = "eoemarket";
                break;
            case 2020:
                name = "sogou";
                break;
            case 2022:
                name = "sohu";
                break;
            case 2023:
                name = "sina";
                break;
            case 2024:
                name = "openqq";
                break;
            case 2030:
                name = "oppo";
                break;
            case 2031:
                name = "huawei";
                break;
            case 2032:
                name = "uc";
                break;
            case 2033:
                name = "mopostore";
                break;
            case 2034:
                name = "crossmo";
                break;
            case 2035:
                name = "kaiqi";
                break;
            case 2036:
                name = "baoruan";
                break;
            case 2037:
                name = "mogustore";
                break;
            case 2038:
                name = "gameContestMarket";
                break;
            case 2039:
                name = "baihe";
                break;
            case 2044:
                name = "budejie";
                break;
            case 2045:
                name = "vivo";
                break;
            case 2046:
                name = "meizu";
                break;
            case 2047:
                name = "smartisan";
                break;
            case 2048:
                name = "google";
                break;
        }
        // name stays null when no case matches, because the switch has no default branch.
        return name;
    }

    // The first matching substring wins; names that match nothing map to channel 2.
    public static int parseChannelCode(String channelName) {
        // Matching is case-sensitive and by substring, in the order of the checks, so any name
        // containing a listed token is accepted; for example, "channel_mi" returns 2005. A null
        // channelName throws NullPointerException here.
        if (channelName.indexOf("Beta") >= 0) {
            return 1;
        } else if (channelName.indexOf("Tixa") >= 0) {
            return 2;
        } else if (channelName.indexOf("Lenovo") >= 0) {
            return 2000;
        } else if (channelName.indexOf("Baidu") >= 0) {
            return 2001;
        } else if (channelName.indexOf("91Market") >= 0) {
            return 2002;
        } else if (channelName.indexOf("hiapk") >= 0) {
            return 2003;
        } else if (channelName.indexOf("360") >= 0) {
            return 2004;
        } else if (channelName.indexOf("mi") >= 0) {
            return 2005;
        } else if (channelName.indexOf("gfan") >= 0) {
            return 2006;
        } else if (channelName.indexOf("toutiao") >= 0) {
            return 2007;
        } else if (channelName.indexOf("wandoujia") >= 0) {
            return 2008;
        } else if (channelName.indexOf("163") >= 0) {
            return 2009;
        } else if (channelName.indexOf("kuchuan") >= 0) {
            return 2010;
        } else if (channelName.indexOf("189store") >= 0) {
            return 2011;
        } else if (channelName.indexOf("woStroe") >= 0) {
            return 2012;
        } else if (channelName.indexOf("mm10086") >= 0) {
            return 2013;
        } else if (channelName.indexOf("anzhi") >= 0) {
            return 2015;
        } else if (channelName.indexOf("mumayi") >= 0) {
            return 2016;
        } else if (channelName.indexOf("nduoa") >= 0) {
            return 2017;
        } else if (channelName.indexOf("appchina") >= 0) {
            return 2018;
        } else if (channelName.indexOf("eoemarket") >= 0) {
            return 2019;
        } else if (channelName.indexOf("sogou") >= 0) {
            return 2020;
        } else if (channelName.indexOf("sohu") >= 0) {
            return 2022;
        } else if (channelName.indexOf("sina") >= 0) {
            return 2023;
        } else if (channelName.indexOf("openqq") >= 0) {
            return 2024;
        } else if (channelName.indexOf("oppo") >= 0) {
            return 2030;
        } else if (channelName.indexOf("huawei") >= 0) {
            return 2031;
        } else if (channelName.indexOf("uc") >= 0) {
            return 2032;
        } else if (channelName.indexOf("mopostore") >= 0) {
            return 2033;
        } else if (channelName.indexOf("crossmo") >= 0) {
            return 2034;
        } else if (channelName.indexOf("kaiqi") >= 0) {
            return 2035;
        } else if (channelName.indexOf("baoruan") >= 0) {
            return 2036;
        } else if (channelName.indexOf("mogustore") >= 0) {
            return 2037;
        } else if (channelName.indexOf("gameContestMarket") >= 0) {
            return 2038;
        } else if (channelName.indexOf("baihe") >= 0) {
            return 2039;
        } else if (channelName.indexOf("budejie") >= 0) {
            return 2044;
        } else if (channelName.indexOf("vivo") >= 0) {
            return 2045;
        } else if (channelName.indexOf("meizu") >= 0) {
            return 2046;
        } else if (channelName.indexOf("smartisan") >= 0) {
            return 2047;
        } else if (channelName.indexOf("google") >= 0) {
            return 2048;
        }
        return 2;
    }

    /**
     * Always 0, which getChannelName treats as no channel and answers with null.
     */
    public static int getDefaultCode() {
        return 0;
    }
}
