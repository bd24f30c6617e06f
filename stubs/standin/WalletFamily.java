/*
 * Stand-in (NOT part of the app) for the wallet parts of the back end that StandInServer's built-in
 * paywallet handling leaves out; the real server cannot be had.
 * - paywallet/getWallet: the built-in wallet with its pay password (the Md5Util digest the app
 *   sent) as passWord, which WalletModifyPaymentPwdAct checks the entered password against.
 * - paywallet/activeWallet: the built-in opening, answered with the opened wallet (data.wallet,
 *   without its pay password), as WalletActiveSetPayPwdAct reads it.
 * - paywallet/getConfiguration: the operator's wallet settings (data.config: balanceToPeny, the
 *   top-up gears androidChargeGears, limits, names), kept as the last "walletConfig" record put in
 *   the store; refused while none is kept.
 * - paywallet/getRecords: the caller's "walletRecord" records of the currencyType asked for (a
 *   record without one is of type 0), newest first, cut to page pageNum of pageSize, as
 *   data.records. Records are what the back end booked (subject, amount, unit, createTime).
 * - follow/setFansAddConfig?value={"day","price"}: the fee for adding the caller as a fan friend,
 *   kept on the caller's account as fansFriendPrice (so profiles carry it, as CloudContact reads
 *   it); an empty day clears it. contact/getFriendDetail answers the built-in profile with
 *   fansFriendPrice {"day":"","price":""} for an account that has set no fee.
 * Top-ups through a payment provider (payment/*) stay refused by the built-in handling: nothing is
 * ever paid in here. StandInServer.start calls install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public class WalletFamily {

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("paywallet/getWallet", WalletFamily::wallet);
        StandInServer.register("paywallet/activeWallet", WalletFamily::activeWallet);
        StandInServer.register("paywallet/getConfiguration", WalletFamily::configuration);
        StandInServer.register("paywallet/getRecords", WalletFamily::records);
        StandInServer.register("follow/setFansAddConfig", WalletFamily::fansAddConfig);
        StandInServer.register("contact/getFriendDetail", WalletFamily::friendDetail);
    }

    private static String wallet(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject answer = new JSONObject(s.builtIn(path, p));
        if (!answer.optBoolean("ok")) return answer.toString();
        JSONObject kept = s.find("wallet", "ownerId", s.caller(p).optString("aid"));
        answer.getJSONObject("data").getJSONObject("wallet").put("passWord", kept.optString("payPassword"));
        return answer.toString();
    }

    private static String activeWallet(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject answer = new JSONObject(s.builtIn(path, p));
        if (!answer.optBoolean("ok")) return answer.toString();
        JSONObject wallet = new JSONObject(s.find("wallet", "ownerId", s.caller(p).optString("aid")).toString());
        wallet.remove("payPassword");
        return s.ok(new JSONObject().put("wallet", wallet));
    }

    private static String configuration(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (s.caller(p) == null) return s.fail(-2004, "not logged in");
        List<JSONObject> configs = s.snapshot("walletConfig");
        if (configs.isEmpty()) return s.fail(-1, "no wallet configuration");
        return s.ok(new JSONObject().put("config", new JSONObject(configs.get(configs.size() - 1).toString())));
    }

    private static String records(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject answer = new JSONObject(s.builtIn(path, p));
        if (!answer.optBoolean("ok")) return answer.toString();
        JSONArray all = answer.getJSONObject("data").getJSONArray("list");
        long type = StandInServer.num(p.get("currencyType"));
        long size = StandInServer.num(p.get("pageSize"));
        long skip = (Math.max(1, StandInServer.num(p.get("pageNum"))) - 1) * size;
        JSONArray page = new JSONArray();
        int seen = 0;
        for (int i = all.length() - 1; i >= 0 && page.length() < size; i--) {
            JSONObject r = all.getJSONObject(i);
            if (r.optLong("currencyType") == type && seen++ >= skip) page.put(r);
        }
        JSONObject d = new JSONObject();
        for (String k : new String[]{"currencyType", "showType", "pageSize", "pageNum"}) {
            d.put(k, StandInServer.num(p.get(k)));
        }
        return s.ok(d.put("records", page));
    }

    private static String fansAddConfig(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject value = new JSONObject(p.getOrDefault("value", "{}"));
        if (value.optString("day").isEmpty()) {
            me.remove("fansFriendPrice");
        } else {
            me.put("fansFriendPrice", value);
        }
        return s.ok(new JSONObject());
    }

    private static String friendDetail(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject answer = new JSONObject(s.builtIn(path, p));
        JSONObject data = answer.optJSONObject("data");
        if (answer.optBoolean("ok") && data != null && !data.has("fansFriendPrice")) {
            data.put("fansFriendPrice", new JSONObject().put("day", "").put("price", ""));
        }
        return answer.toString();
    }

    private WalletFamily() {
    }
}
