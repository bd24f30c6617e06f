/*
 * Reports whether a SIM is present and classifies its carrier from the subscriber id returned by
 * TelephonyManager.
 */
package com.calnonia.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public abstract class SimUtils {

    /**
     * 获取卡的运营商
     *
     * @param context 上下文对象
     * @return 空串:无卡 1:移动运营商 2:联通运营商 3:电信运营商
     */
    public static String getSimOperator(Context context) {
        TelephonyManager tManager = getTelephonyManager(context);

        if (!hasSim(context))
            return "";

        String type = tManager.getSubscriberId();
        if (type == null || type.length() < 5)
            return "";

        // Characters at indices 3 and 4 are matched against fixed codes: "03" or "05" give "3",
        // and "01" or "06" give "2". Any other pair gives "1", so an id like "12306…" yields "2".
        String m = type.substring(3, 5);
        if ("03".equals(m) || "05".equals(m)) {
            return "3";

        } else if ("01".equals(m) || "06".equals(m)) {
            return "2";

        } else {
            return "1";
        }
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 判断手机卡是否存在
     *
     * @param context 上下文对象
     * @return true 有卡 false 无卡
     */
    public static boolean hasSim(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        // Either a non-empty subscriber id or a ready SIM state counts as a card. getSimOperator
        // can therefore still return "" when the id is null or shorter than 5.
        return !TextUtils.isEmpty(tm.getSubscriberId()) || tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
