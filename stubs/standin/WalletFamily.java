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
 *   it); an empty day clears it. The price comes in beans (SetFansMoneyActivity sends -1, no fee)
 *   and is kept in cents, as the readers divide it by 100 (FriendDetailsActivity shows -1.00 as 0). contact/getFriendDetail answers the built-in profile with
 *   fansFriendPrice {"day":"","price":""} for an account that has set no fee.
 * - follow/applyFansFriend: paying the fee of the person asked (showAccountId, their fansFriendPrice
 *   price, in the balance's units) out of the caller's wallet balance into theirs (when they have
 *   opened one), each booked as a walletRecord (粉丝好友); refused without an opened wallet or with
 *   a balance short of the fee. The request itself is then kept as ContactsFamily keeps it
 *   (registered after it, so this handler answers the path).
 * - The paid consultation (一对一咨询) an account offers, kept as its "consult" record:
 *   contact/openConsult (name, type = the price per consultation in cents) opens it or opens it
 *   again with these values, updateConsult changes them, closeConsult closes it;
 *   contact/checkConsultStatus (showAccountId) and contact/getConsult (aid) answer that account's
 *   consult (status 1 open, 0 not; name, price, serveCount, serveAids, score) with
 *   appraiseTagList: one {"tag","count"} for each of the five appraisal tags
 *   (CusServiceScoreTagView.LABELS, tag 1 to 5), counted from the "consultAppraise" records kept
 *   for it (none kept: every count 0).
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
        StandInServer.register("follow/applyFansFriend", WalletFamily::payFansFriend);
        StandInServer.register("contact/openConsult", WalletFamily::keepConsult);
        StandInServer.register("contact/updateConsult", WalletFamily::keepConsult);
        StandInServer.register("contact/closeConsult", WalletFamily::keepConsult);
        StandInServer.register("contact/checkConsultStatus", WalletFamily::consult);
        StandInServer.register("contact/getConsult", WalletFamily::consult);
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
            String price = value.optString("price");
            if (!price.isEmpty()) value.put("price", new java.math.BigDecimal(price).movePointRight(2).toPlainString());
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

    private static String payFansFriend(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        JSONObject to = s.find("account", "aid", String.valueOf(StandInServer.num(p.get("showAccountId"))));
        if (me == null || to == null || to.optLong("aid") == me.optLong("aid")) return ContactsFamily.fansRequest(path, p, s);
        JSONObject fee = to.optJSONObject("fansFriendPrice");
        long price = fee == null ? 0 : StandInServer.num(fee.optString("price"));
        if (price > 0) {
            JSONObject mine = s.find("wallet", "ownerId", me.optString("aid"));
            if (mine == null) return s.fail(-1, "wallet not opened");
            synchronized (WalletFamily.class) {
                if (mine.optLong("balance") < price) return s.fail(-8, "balance too low");
                mine.put("balance", mine.optLong("balance") - price);
                JSONObject theirs = s.find("wallet", "ownerId", to.optString("aid"));
                if (theirs != null) theirs.put("balance", theirs.optLong("balance") + price);
                String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
                s.records("walletRecord").add(new JSONObject().put("id", s.newId()).put("ownerId", me.optLong("aid"))
                        .put("subject", "粉丝好友").put("amount", -price).put("unit", "友接接豆").put("createTime", now));
                if (theirs != null) {
                    s.records("walletRecord").add(new JSONObject().put("id", s.newId()).put("ownerId", to.optLong("aid"))
                            .put("subject", "粉丝好友").put("amount", price).put("unit", "友接接豆").put("createTime", now));
                }
            }
        }
        return ContactsFamily.fansRequest(path, p, s);
    }

    private static String keepConsult(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject c = s.find("consult", "ownerId", me.optString("aid"));
        if (path.endsWith("openConsult") && c == null) {
            c = new JSONObject().put("id", s.newId()).put("ownerId", me.optLong("aid"));
            s.records("consult").add(c);
        }
        if (c == null || path.endsWith("updateConsult") && c.optInt("status") != 1) return s.fail(-1, "consult not opened");
        if (path.endsWith("closeConsult")) {
            c.put("status", 0);
        } else {
            c.put("name", p.getOrDefault("name", "")).put("price", StandInServer.num(p.get("type"))).put("status", 1);
        }
        return s.ok(consultOf(s, me.optLong("aid")));
    }

    private static String consult(String path, Map<String, String> p, StandInServer s) throws Exception {
        if (s.caller(p) == null) return s.fail(-2004, "not logged in");
        return s.ok(consultOf(s, StandInServer.num(p.containsKey("aid") ? p.get("aid") : p.get("showAccountId"))));
    }

    private static JSONObject consultOf(StandInServer s, long aid) throws Exception {
        JSONObject kept = s.find("consult", "ownerId", String.valueOf(aid));
        JSONObject c = kept == null ? new JSONObject().put("ownerId", aid).put("status", 0) : new JSONObject(kept.toString());
        int[] counts = new int[5];
        for (JSONObject a : s.snapshot("consultAppraise")) {
            int tag = a.optInt("tag");
            if (a.optLong("ownerId") == aid && tag >= 1 && tag <= 5) counts[tag - 1]++;
        }
        JSONArray tags = new JSONArray();
        for (int i = 0; i < 5; i++) tags.put(new JSONObject().put("tag", i + 1).put("count", counts[i]));
        return c.put("serveCount", c.optLong("serveCount")).put("serveAids", c.optString("serveAids"))
                .put("score", c.optDouble("score", 0)).put("appraiseTagList", tags);
    }

    private WalletFamily() {
    }
}
