/*
 * Stand-in for the app's back-end server, which cannot be had. It is NOT part of the app: a small
 * in-memory HTTP server (plain JDK com.sun.net.httpserver, bound to 127.0.0.1) for running the app's
 * network code off-device. Point the app at it with the Java system property
 * "socialconnect.server" = baseUrl() (read once by app.constants.AppUrls).
 *
 * Every answer uses the envelope the app parses:
 *   success  {"ok":true, "code":1,   "msg":"",      "data":{...}}
 *   failure  {"ok":false,"code":<n>, "msg":"<text>","data":{}}      (-2004 = not signed in)
 * Requests are "<base><family>/<action>" with form-urlencoded, query, JSON or multipart fields; the
 * caller is the account whose sign-in key equals the "apiCode" (or "userKey") field.
 *
 * Built in: account/* (SMS codes - readable through smsCode(mobile) -, registration, password
 * sign-in, password reset/change, binding a mobile, profile updates), the start ad stored under
 * "startAd" and the app release stored under "appVersion" (app/checkUpdate), invitation codes (each account
 * hands out childRegCode/childRegCodeToFans; invite/submitInviteCode binds the caller to one), profiles with follow/friend counts, the
 * wallet (paywallet/*: open, password, records; payment/* refused), file uploads (multipart; the
 * file is served back under files/). Everything else goes to a generic store: store verbs
 * (add/create/publish/send/follow/...) keep the fields sent as a record, read verbs return the
 * matching records as data.list, remove verbs delete them, update verbs change them; records of one
 * kind (follow, friend, like, comment, member, ...) share one store whatever path names them.
 * Nothing is canned: every answer is computed from what was sent before and from the back office's
 * own data the store starts with (backoffice.json, see keepBackOffice). Third-party sign-in and
 * pay (oauth, WeChat, Alipay, recharge, orders) are refused.
 *
 * Extension contract (used by other parts): register(pathPrefix, Handler) - the longest matching
 * prefix wins, before everything else; ok(data), fail(code,msg), records(family), find, snapshot,
 * caller, newId give the envelope and the store; builtIn(path, params) gives the built-in answer to a
 * handler that adds to it; a handler answering "files/<id>" of a stored file serves that file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {

    /** A handler for one path prefix; returns the whole response body (use ok()/fail()). */
    public interface Handler {
        String handle(String path, Map<String, String> params, StandInServer server) throws Exception;
    }

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();

    /** pathPrefix without leading slash, e.g. "im/" or "article/getArticle". */
    public static void register(String pathPrefix, Handler h) {
        handlers.put(strip(pathPrefix), h);
    }

    private HttpServer http;
    private final Map<String, List<JSONObject>> store = new ConcurrentHashMap<>();
    /** mobile -> last SMS code sent (readable by tests through smsCode). */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** path -> the fields of each request to it, oldest first (readable by tests through requests). */
    private final Map<String, List<Map<String, String>>> requestLog = new ConcurrentHashMap<>();
    /** file id -> uploaded bytes */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private long nextId = 10000;
    private final Random random = new Random();

    public static StandInServer start(int port) {
        ImFamily.install();
        MeFamily.install();
        FeedFamily.install();
        StartFamily.install();
        ContactsFamily.install();
        RoomsFamily.install();
        MomentsFamily.install();
        ShareFamily.install();
        OrgsFamily.install();
        WalletFamily.install();
        ArticleFamily.install();
        SearchFamily.install();
        PubacctFamily.install();
        ToolsFamily.install();
        MapFamily.install();
        ImSettingsFamily.install();
        LayoutsFamily.install();
        StandInServer s = new StandInServer();
        try {
            s.keepBackOffice();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        s.http.createContext("/", s::serve);
        s.http.start();
        PushFamily.install(s);
        return s;
    }

    /**
     * The back office's own data, which the operator keeps on a real back end and the app only reads
     * (wallet settings, kinds of appointment, the app's config, industries, regions, schools,
     * enterprise codes, the 求助悬赏 channel made by the service account 9527): stubs/standin/backoffice.json,
     * each family's records as the store keeps them.
     */
    private void keepBackOffice() throws Exception {
        JSONObject office = new JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/standin/backoffice.json")), StandardCharsets.UTF_8));
        for (Iterator<String> families = office.keys(); families.hasNext(); ) {
            String family = families.next();
            JSONArray list = office.optJSONArray(family);
            for (int i = 0; i < list.length(); i++) records(family).add(list.optJSONObject(i));
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---------------------------------------------------------------- envelope

    public String ok(Object data) {
        JSONObject o = new JSONObject();
        try {
            o.put("ok", true);
            o.put("code", 1);
            o.put("msg", "");
            o.put("data", data == null ? new JSONObject() : data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return o.toString();
    }

    public String fail(int code, String msg) {
        JSONObject o = new JSONObject();
        try {
            o.put("ok", false);
            o.put("code", code);
            o.put("msg", msg);
            o.put("data", new JSONObject());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return o.toString();
    }

    // ---------------------------------------------------------------- store

    /** The live list of records of one family (first path segment); synchronize on it to iterate. */
    public List<JSONObject> records(String family) {
        return store.computeIfAbsent(family, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    public synchronized long newId() {
        return ++nextId;
    }

    /** The fields of every request made to a path (e.g. "rmsg/requestRmsgList"), oldest first. */
    public List<Map<String, String>> requests(String path) {
        List<Map<String, String>> l = requestLog.get(strip(path));
        return l == null ? Collections.emptyList() : new ArrayList<>(l);
    }

    /** The bytes of a file uploaded here, by the url its upload answered, or null. */
    public byte[] file(String url) {
        return url.startsWith(baseUrl() + "files/") ? files.get(url.substring(baseUrl().length() + 6)) : null;
    }

    /** Last SMS code "sent" to a mobile number, or null. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The account record a request comes from (by userKey, else accountId), or null. */
    public JSONObject caller(Map<String, String> p) {
        for (String k : new String[]{"apiCode", "userKey"}) {
            String key = p.get(k);
            for (JSONObject a : snapshot("account")) {
                if (key != null && !key.isEmpty() && key.equals(a.optString("userKey"))) return a;
            }
        }
        long id = num(p.get("accountId"));
        return id == 0 ? null : find("account", "aid", String.valueOf(id));
    }

    public JSONObject find(String family, String field, String value) {
        for (JSONObject r : snapshot(family)) {
            if (value != null && value.equals(r.optString(field))) return r;
        }
        return null;
    }

    public List<JSONObject> snapshot(String family) {
        List<JSONObject> l = records(family);
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    // ---------------------------------------------------------------- serving

    private void serve(HttpExchange ex) throws IOException {
        String body;
        int status = 200;
        String path = strip(ex.getRequestURI().getPath());
        try {
            if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                byte[] b = files.get(path.substring(6));
                ex.sendResponseHeaders(200, b.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(b);
                }
                return;
            }
            Map<String, String> params = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] raw = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.startsWith("multipart/")) {
                parseMultipart(raw, ct, params);
            } else if (ct != null && ct.contains("json")) {
                JSONObject j = new JSONObject(new String(raw, StandardCharsets.UTF_8));
                for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                    String k = it.next();
                    params.put(k, j.optString(k));
                }
            } else {
                parseQuery(new String(raw, StandardCharsets.UTF_8), params);
            }
            requestLog.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(params);
            body = dispatch(path, params);
            byte[] file = body.startsWith("files/") ? files.get(body.substring(6)) : null;
            if (file != null) {
                // a handler answering with the path of a stored file serves that file (e.g. an image it drew)
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file);
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = fail(500, String.valueOf(e));
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Registered handler (longest prefix), else built-in account/sign-in/pay/upload, else the generic store. */
    public String dispatch(String path, Map<String, String> params) throws Exception {
        String best = null;
        for (String prefix : handlers.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) best = prefix;
        }
        if (best != null) return handlers.get(best).handle(path, params, this);
        return builtIn(path, params);
    }

    /** The answer of the built-in handling alone, for a registered handler that adds to it. */
    public String builtIn(String path, Map<String, String> params) throws Exception {
        String family = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        String action = path.contains("/") ? path.substring(path.lastIndexOf('/') + 1) : "";
        String lower = action.toLowerCase();
        if (lower.contains("oauth") || lower.contains("wx") || lower.contains("wechat") || lower.contains("alipay")
                || lower.contains("thirdpart") || lower.contains("thridpart") || lower.contains("recharge")
                || lower.contains("prepay") || lower.contains("order") && family.contains("pay")) {
            return fail(-1, "not available");
        }
        if (params.containsKey("__file")) {
            return upload(params);
        }
        if (family.equals("paywallet") || family.equals("payment")) {
            String r = wallet(lower, params);
            if (r != null) return r;
        }
        if (path.equals("contact/requestStartAd")) {
            return startAd();
        }
        if (family.equals("contact") && lower.contains("persontag")) {
            return personTags(lower, params);
        }
        if (path.equals("app/checkUpdate")) {
            return checkUpdate(params);
        }
        if (family.equals("invite") && lower.equals("submitinvitecode")) {
            return submitInviteCode(params);
        }
        if (PROFILE_ACTIONS.contains(lower)) {
            return profile(params);
        }
        if (family.equals("account") || family.equals("wallet") && lower.equals("login")) {
            String r = account(action, params);
            if (r != null) return r;
        }
        return generic(storeFamily(family, lower), action, params);
    }

    // ---------------------------------------------------------------- accounts and sign-in

    private String account(String action, Map<String, String> p) throws Exception {
        String mobile = first(p, "mobile", "mobileOrEmail", "passport");
        String lower = action.toLowerCase();
        if (lower.startsWith("send") && lower.contains("safecode")) {
            // the registration code screen (AuthCodeActivity) has four boxes
            String code = lower.equals("sendregistersafecode") ? String.valueOf(1000 + random.nextInt(9000))
                    : String.valueOf(100000 + random.nextInt(900000));
            if (mobile == null) {
                JSONObject me = caller(p);
                if (me == null) return fail(-2004, "not logged in");
                mobile = me.optString("mobile");
            }
            smsCodes.put(mobile, code);
            return ok(new JSONObject());
        }
        if (lower.equals("defendconfirm")) {
            // second step of a sign-in from a device the account has not used: the SMS code makes the device known
            JSONObject me = caller(p);
            if (me == null) return fail(-2004, "not logged in");
            String code = p.get("code");
            if (code == null || !code.equals(smsCodes.get(me.optString("mobile")))) return fail(-3, "wrong code");
            smsCodes.remove(me.optString("mobile"));
            devices(me, p).put(device(p));
            return ok(new JSONObject());
        }
        if (lower.equals("checkfollow") || lower.equals("checkfollowdo")) {
            // sign-in check by friends instead: the account's friends (whom it follows) are listed among as
            // many other people; picking three of them, and none else, makes the device known
            JSONObject a = find("account", "mobile", mobile);
            if (a == null) return fail(-1, "no such account");
            java.util.Set<Long> friends = circle(a);
            friends.remove(a.optLong("aid"));
            if (friends.size() < 3) return fail(-2, "not enough friends");
            if (lower.equals("checkfollow")) {
                JSONArray list = new JSONArray();
                int others = 0;
                for (JSONObject o : snapshot("account")) {
                    boolean friend = friends.contains(o.optLong("aid"));
                    if (o == a || !friend && others >= friends.size()) continue;
                    if (!friend) others++;
                    JSONObject v = new JSONObject();
                    for (String k : new String[]{"aid", "name", "logo"}) v.put(k, o.opt(k));
                    list.put(v);
                }
                return ok(new JSONObject().put("personList", list));
            }
            String[] picked = String.valueOf(p.get("accountIds")).split(",");
            for (String id : picked) {
                if (!friends.contains(num(id))) return fail(-1, "verification failed");
            }
            if (picked.length < 3) return fail(-2, "pick three friends");
            devices(a, p).put(device(p));
            return ok(new JSONObject());
        }
        if (lower.startsWith("confirm") && lower.contains("safecode") || lower.equals("defendconfirm")) {
            String code = first(p, "code", "safeCode");
            if (mobile == null) {
                JSONObject me = caller(p);
                mobile = me == null ? null : me.optString("mobile");
            }
            // the confirmed code is the safe code the next step (reset, bind) sends back
            return code != null && code.equals(smsCodes.get(mobile)) ? ok(new JSONObject().put("safeCode", code)) : fail(-3, "wrong code");
        }
        if (lower.equals("regmobile")) {
            String code = p.get("safeCode");
            if (code == null || !code.equals(smsCodes.get(mobile))) return fail(-3, "wrong code");
            if (find("account", "mobile", mobile) != null) return fail(-4, "mobile already registered");
            JSONObject a = new JSONObject();
            long id = newId();
            a.put("aid", id);
            a.put("accountId", id);
            a.put("id", id);
            a.put("mobile", mobile);
            a.put("password", p.get("password"));
            a.put("name", p.containsKey("name") ? p.get("name") : "");
            a.put("logo", p.containsKey("logo") ? p.get("logo") : "");
            a.put("gender", num(p.get("gender")));
            a.put("createTime", System.currentTimeMillis());
            // the invitation codes: the one registered with, and the two this account hands out
            a.put("regCode", p.containsKey("inviteCode") ? p.get("inviteCode") : "");
            a.put("childRegCode", newInviteCode());
            a.put("childRegCodeToFans", newInviteCode());
            a.put("mobileIds", new JSONArray().put(device(p)));
            records("account").add(a);
            smsCodes.remove(mobile);
            return ok(login(a));
        }
        if (lower.equals("login")) {
            JSONObject a = find("account", "mobile", mobile);
            String pwd = p.get("password");
            if (a == null || pwd == null) return fail(-1, "wrong account or password");
            String stored = a.optString("password");
            if (!pwd.equals(stored) && !pwd.equalsIgnoreCase(md5(stored))) return fail(-1, "wrong account or password");
            // a device the account has not used yet must be confirmed first (loginStatus 2: SMS code or friends)
            boolean known = devices(a, p).toString().contains(JSONObject.quote(device(p)));
            JSONObject d = login(a);
            if (!known) d.put("loginStatus", 2);
            return ok(d);
        }
        if (lower.equals("resetpassword")) {
            JSONObject a = find("account", "mobile", mobile);
            String code = p.get("safeCode");
            if (a == null || code == null || !code.equals(smsCodes.get(mobile))) return fail(-3, "wrong code");
            a.put("password", p.get("password"));
            smsCodes.remove(mobile);
            return ok(new JSONObject());
        }
        JSONObject me = caller(p);
        if (lower.equals("changepassword")) {
            if (me == null) return fail(-2004, "not logged in");
            String pw = p.get("password");
            if (pw == null || !pw.equals(p.get("confirmPwd"))) return fail(-5, "passwords differ");
            me.put("password", pw);
            return ok(new JSONObject());
        }
        if (lower.equals("bindaccount")) {
            // binds the confirmed mobile, with a new password, to the signed-in caller
            if (me == null) return fail(-2004, "not logged in");
            String code = p.get("safeCode");
            if (code == null || !code.equals(smsCodes.get(mobile))) return fail(-3, "wrong code");
            JSONObject other = find("account", "mobile", mobile);
            if (other != null && other != me) return fail(-4, "mobile already registered");
            String pw = p.get("password");
            if (pw == null || pw.isEmpty() || !pw.equals(p.get("confirmPwd"))) return fail(-5, "passwords differ");
            me.put("mobile", mobile);
            me.put("password", pw);
            smsCodes.remove(mobile);
            return ok(publicView(me));
        }
        if (lower.equals("logout")) {
            if (me != null) me.remove("userKey");
            return ok(new JSONObject());
        }
        if (lower.equals("modifymobilenum")) {
            if (me == null) return fail(-2004, "not logged in");
            if (!String.valueOf(p.get("code")).equals(smsCodes.get(mobile))) return fail(-3, "wrong code");
            me.put("mobile", mobile);
            return ok(new JSONObject());
        }
        if (lower.equals("setaccountconfig")) {
            if (me == null) return fail(-2004, "not logged in");
            JSONObject cfg = me.optJSONObject("configs");
            if (cfg == null) me.put("configs", cfg = new JSONObject());
            cfg.put(p.get("prefix") + "_" + me.optString("aid"), p.containsKey("value") ? p.get("value") : "");
            return ok(new JSONObject());
        }
        if (lower.equals("findbindview") || lower.equals("querybindinfo")) {
            // the account's binds: its mobile (A0001); third-party binds are refused here, so none is stored
            if (me == null) return fail(-2004, "not logged in");
            String m = me.optString("mobile");
            JSONObject phone = new JSONObject().put("bindType", "A0001").put("bindFlag", m.isEmpty() ? 0 : 1).put("nickName", m);
            return ok(new JSONObject().put("bindList", new JSONArray().put(phone)));
        }
        if (lower.equals("getaccountconfigs")) {
            if (me == null) return fail(-2004, "not logged in");
            JSONObject cfg = me.optJSONObject("configs");
            JSONObject d = new JSONObject();
            for (String prefix : String.valueOf(p.get("prefixs")).split(",")) {
                String k = prefix.trim() + "_" + me.optString("aid");
                if (cfg != null && cfg.has(k)) d.put(k, cfg.get(k));
            }
            return ok(d);
        }
        if (lower.startsWith("update") || lower.startsWith("set") || lower.startsWith("modify") || lower.equals("submitprofile")) {
            if (me == null) return fail(-2004, "not logged in");
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!isCommon(e.getKey()) && !e.getKey().equals("password") && !e.getKey().equals("mobile")) {
                    me.put(e.getKey(), e.getValue());
                }
            }
            return ok(publicView(me));
        }
        return null;
    }

    // ---------------------------------------------------------------- wallet

    /**
     * The caller's wallet: opened with a pay password, balance in the smallest unit. Nothing can be
     * paid in (charges are refused: no payment provider here), so the balance only moves by what
     * the app itself records.
     */
    private String wallet(String lower, Map<String, String> p) throws Exception {
        if (lower.equals("createcharge")) return fail(-1, "payment not available");
        if (lower.equals("querycharge")) {
            JSONObject d = new JSONObject();
            d.put("orderId", p.containsKey("orderId") ? p.get("orderId") : "");
            d.put("paid", false);
            return ok(d);
        }
        JSONObject me = caller(p);
        if (me == null) return fail(-2004, "not logged in");
        JSONObject w = find("wallet", "ownerId", me.optString("aid"));
        switch (lower) {
            case "getwallet": {
                if (w == null) return fail(-1, "wallet not opened");
                JSONObject d = new JSONObject();
                JSONObject view = new JSONObject(w.toString());
                view.remove("payPassword");
                d.put("wallet", view);
                return ok(d);
            }
            case "activewallet": {
                String pw = p.get("passWord");
                if (pw == null || pw.isEmpty() || !pw.equals(p.get("passConfirm"))) return fail(-5, "passwords differ");
                if (w != null) return fail(-6, "wallet already opened");
                w = new JSONObject();
                w.put("id", newId());
                w.put("ownerId", me.optLong("aid"));
                w.put("accountId", me.optLong("aid"));
                w.put("balance", 0);
                w.put("status", 1);
                w.put("payPassword", pw);
                w.put("createTime", System.currentTimeMillis());
                records("wallet").add(w);
                return ok(new JSONObject());
            }
            case "setpassword": {
                String pw = p.get("passWord");
                if (w == null) return fail(-1, "wallet not opened");
                if (pw == null || pw.isEmpty() || !pw.equals(p.get("passConfirm"))) return fail(-5, "passwords differ");
                w.put("payPassword", pw);
                return ok(new JSONObject());
            }
            case "getrecords": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject r : snapshot("walletRecord")) {
                    if (r.optLong("ownerId") == me.optLong("aid")) l.add(r);
                }
                return ok(list(l));
            }
            case "sendsmscode": {
                String code = String.valueOf(100000 + random.nextInt(900000));
                smsCodes.put(me.optString("mobile"), code);
                return ok(new JSONObject());
            }
            case "authsmscode":
                return String.valueOf(p.get("code")).equals(smsCodes.get(me.optString("mobile")))
                        ? ok(new JSONObject()) : fail(-3, "wrong code");
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- start ad and app versions

    /** The start ad last stored in "startAd" (img, url), or no image when none is stored. */
    private String startAd() throws Exception {
        List<JSONObject> ads = snapshot("startAd");
        return ok(ads.isEmpty() ? new JSONObject() : new JSONObject(ads.get(ads.size() - 1).toString()));
    }

    /**
     * The caller's person tags (contact/*PersonTag*): one record per owner with the tag names in the
     * order they were made and each person's tags as one space-separated string, as the app sends
     * them; requestPersonTags answers tagList (personTag, count, aids) and personToTag (aid -> tags).
     */
    private String personTags(String lower, Map<String, String> p) throws Exception {
        JSONObject me = caller(p);
        if (me == null) return fail(-2004, "not logged in");
        JSONObject r = find("personTags", "ownerId", me.optString("aid"));
        if (r == null) {
            r = new JSONObject().put("ownerId", me.optLong("aid")).put("tags", new JSONArray()).put("personToTag", new JSONObject());
            records("personTags").add(r);
        }
        synchronized (r) {
            List<String> names = new ArrayList<>();
            for (int i = 0; i < r.getJSONArray("tags").length(); i++) names.add(r.getJSONArray("tags").getString(i));
            JSONObject p2t = r.getJSONObject("personToTag");
            String tag = p.get("tag");
            if (lower.equals("addpersontag")) {
                if (tag == null || tag.trim().isEmpty()) return fail(-2, "empty tag");
                if (names.contains(tag)) return fail(-1, "tag already exists");
                names.add(tag);
                for (String aid : String.valueOf(p.get("aids")).split(",")) {
                    if (!aid.trim().isEmpty()) p2t.put(aid.trim(), (p2t.optString(aid.trim()) + " " + tag).trim());
                }
            } else if (lower.equals("deletepersontag") || lower.equals("renamepersontag")) {
                String old = lower.equals("deletepersontag") ? p.get("personTag") : p.get("oleTag");
                if (!names.contains(old)) return fail(-3, "no such tag");
                if (tag != null && !tag.equals(old) && names.contains(tag)) return fail(-1, "tag already exists");
                names.set(names.indexOf(old), lower.equals("deletepersontag") ? "" : tag);
                names.remove("");
                for (Iterator<String> it = p2t.keys(); it.hasNext(); ) {
                    String aid = it.next();
                    List<String> own = new ArrayList<>(java.util.Arrays.asList(p2t.getString(aid).split(" ")));
                    if (own.contains(old)) own.set(own.indexOf(old), lower.equals("deletepersontag") ? "" : tag);
                    p2t.put(aid, String.join(" ", own).replaceAll("\\s+", " ").trim());
                }
            } else if (lower.equals("updatepersontag")) {
                // the person's whole tag list; a tag not made yet is made by naming it here
                String aid = String.valueOf(num(p.get("aidTemp")));
                String own = String.valueOf(p.getOrDefault("personTag", "")).replaceAll("\\s+", " ").trim();
                p2t.put(aid, own);
                for (String t : own.split(" ")) if (!t.isEmpty() && !names.contains(t)) names.add(t);
            }
            r.put("tags", new JSONArray(names));
            JSONArray tagList = new JSONArray();
            for (String t : names) {
                List<String> aids = new ArrayList<>();
                for (Iterator<String> it = p2t.keys(); it.hasNext(); ) {
                    String aid = it.next();
                    if (java.util.Arrays.asList(p2t.getString(aid).split(" ")).contains(t)) aids.add(aid);
                }
                tagList.put(new JSONObject().put("personTag", t).put("count", aids.size()).put("aids", String.join(",", aids)));
            }
            return ok(new JSONObject().put("tagList", tagList).put("personToTag", new JSONObject(p2t.toString())));
        }
    }

    /** The newest release stored in "appVersion" when it is newer than nowVersionId, else refused. */
    private String checkUpdate(Map<String, String> p) throws Exception {
        JSONObject newest = null;
        for (JSONObject v : snapshot("appVersion")) {
            if (newest == null || v.optLong("latestVersionId") > newest.optLong("latestVersionId")) newest = v;
        }
        if (newest == null || newest.optLong("latestVersionId") <= num(p.get("nowVersionId"))) {
            return fail(-1, "already the latest version");
        }
        return ok(new JSONObject(newest.toString()));
    }

    private static final java.util.Set<String> PROFILE_ACTIONS = new java.util.HashSet<>(java.util.Arrays.asList(
            "requestprofile", "loadprofile", "requestaccountinfo", "getaccountinfo", "getinfo", "getfrienddetail",
            "loadcontactinfo", "getmobileperson"));

    /**
     * One person as the app reads a contact: "profile" (aid, name, logo, ...) plus counts and the
     * caller's relation to them, all counted from the stored follow and friend records. The person
     * is showAccountId (or accountId/aid sent as a field), else the caller.
     */
    private String profile(Map<String, String> p) throws Exception {
        JSONObject me = caller(p);
        String id = first(p, "showAccountId", "aid", "personId", "friendId");
        JSONObject a = id != null ? find("account", "aid", id) : me;
        if (a == null) return fail(-7, "no such account");
        String aid = a.optString("aid");
        String self = me == null ? "" : me.optString("aid");
        JSONObject d = new JSONObject();
        d.put("profile", publicView(a));
        d.put("aid", a.optLong("aid"));
        // my own mobile, read from the top as my account's (the sign-in answer carries it the same way)
        if (aid.equals(self)) d.put("mobile", a.optString("mobile"));
        d.put("followCount", countOwned("follow", aid));
        d.put("fansCount", countNaming("follow", aid));
        d.put("followFlag", relation("follow", self, aid) ? 1 : 0);
        boolean friends = relation("friend", self, aid) && relation("friend", aid, self);
        d.put("friendFlag", friends ? 1 : 0);
        ContactsFamily.relation(this, d, num(self), num(aid));
        ContactsFamily.followedHomes(this, p, d, num(aid));
        int friendCount = 0;
        for (JSONObject other : snapshot("account")) {
            String o = other.optString("aid");
            if (!o.equals(aid) && relation("friend", aid, o) && relation("friend", o, aid)) friendCount++;
        }
        d.put("friendCount", friendCount);
        MeFamily.contactFields(this, a, d);
        return ok(d);
    }

    private int countOwned(String family, String aid) {
        int n = 0;
        for (JSONObject r : snapshot(family)) if (r.optString("ownerId").equals(aid)) n++;
        return n;
    }

    private int countNaming(String family, String aid) throws Exception {
        int n = 0;
        JSONObject who = new JSONObject().put("aid", aid);
        for (JSONObject r : snapshot(family)) if (names(r, who)) n++;
        return n;
    }

    /** Whether a record of family owned by from names to. */
    private boolean relation(String family, String from, String to) throws Exception {
        if (from.isEmpty() || to.isEmpty()) return false;
        JSONObject who = new JSONObject().put("aid", to);
        for (JSONObject r : snapshot(family)) {
            if (r.optString("ownerId").equals(from) && names(r, who)) return true;
        }
        return false;
    }

    /** Six capitals or digits (the app picks codes out of text by that pattern), unused so far. */
    private synchronized String newInviteCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(chars.charAt(random.nextInt(chars.length())));
            String code = b.toString();
            if (find("account", "childRegCode", code) == null && find("account", "childRegCodeToFans", code) == null) {
                return code;
            }
        }
    }

    /** The caller binds to the owner of another account's invitation code; answers the caller's own codes. */
    private String submitInviteCode(Map<String, String> p) throws Exception {
        JSONObject me = caller(p);
        if (me == null) return fail(-2004, "not logged in");
        String code = p.get("inviteCode");
        JSONObject owner = code == null ? null : find("account", "childRegCode", code);
        if (owner == null && code != null) owner = find("account", "childRegCodeToFans", code);
        if (owner == null) return fail(-6, "no such invitation code");
        if (owner == me) return fail(-6, "own invitation code");
        me.put("regCode", code);
        JSONObject d = new JSONObject();
        d.put("regCode", code);
        d.put("childRegCode", me.optString("childRegCode"));
        d.put("childRegCodeToFans", me.optString("childRegCodeToFans"));
        return ok(d);
    }

    private JSONObject login(JSONObject a) throws Exception {
        String key = Long.toHexString(random.nextLong()) + Long.toHexString(System.nanoTime());
        a.put("userKey", key);
        a.put("apiCode", key);
        JSONObject d = publicView(a);
        d.put("userKey", key);
        d.put("apiCode", key);
        d.put("loginStatus", 1);
        d.put("imageServerUrl", baseUrl());
        d.put("audioServerUrl", baseUrl());
        d.put("videoServerUrl", baseUrl());
        d.put("fileServerUrl", baseUrl());
        d.put("followCount", count("follow", "accountId", a.optString("aid")));
        // the signed-in person, read as a contact from "profile"
        JSONObject profile = new JSONObject();
        for (String k : new String[]{"aid", "name", "logo", "gender", "mobile"}) {
            if (a.has(k)) profile.put(k, a.get(k));
        }
        d.put("profile", profile);
        return d;
    }

    /** The device a request comes from (its "mobileId"). */
    private static String device(Map<String, String> p) {
        return p.containsKey("mobileId") ? p.get("mobileId") : "";
    }

    /** The devices an account has signed in from; an account without any takes the requesting one as its first. */
    private static JSONArray devices(JSONObject a, Map<String, String> p) throws Exception {
        JSONArray l = a.optJSONArray("mobileIds");
        if (l == null) a.put("mobileIds", l = new JSONArray().put(device(p)));
        return l;
    }

    private JSONObject publicView(JSONObject a) throws Exception {
        JSONObject d = new JSONObject(a.toString());
        d.remove("password");
        d.remove("userKey");
        d.remove("apiCode");
        d.remove("configs");
        d.remove("mobileIds");
        return d;
    }

    // ---------------------------------------------------------------- uploads

    private String upload(Map<String, String> p) throws Exception {
        String id = newId() + "-" + p.getOrDefault("__filename", "file");
        files.put(id, p.get("__file").getBytes(StandardCharsets.ISO_8859_1));
        JSONObject d = new JSONObject();
        d.put("url", baseUrl() + "files/" + id);
        d.put("filePath", "files/" + id);
        d.put("size", files.get(id).length);
        return ok(d);
    }

    // ---------------------------------------------------------------- generic store

    private static final String[] STORE = {"add", "create", "publish", "send", "save", "apply", "post", "insert",
            "new", "reg", "submit", "join", "follow", "like", "praise", "collect", "invite", "accept", "agree",
            "bind", "report", "complain", "upload", "share", "reply", "comment", "enter", "subscribe", "black"};
    private static final String[] REMOVE = {"delete", "del", "remove", "cancel", "unfollow", "unlike", "quit",
            "exit", "leave", "unbind", "unsubscribe", "unblack", "clear", "dismiss", "reject", "refuse"};
    private static final String[] UPDATE = {"update", "set", "modify", "edit", "change", "mark", "read", "top",
            "reset", "move", "sort", "open", "close"};

    /**
     * family -> records. Store verbs add one record made of the non-common parameters plus id, the
     * caller's accountId and createTime; remove verbs drop the records matching the given fields;
     * update verbs set the fields on the records matching the id-like parameters; everything else
     * reads back: the records matching the given fields as data.list (and, when exactly one matches
     * an id, its fields at the top of data too).
     */
    /**
     * Records about one kind of thing are kept together whatever path family names them, so that
     * e.g. relation/getFollowList reads what follow/followPerson stored: the noun of NOUNS found
     * last in the action picks the store (like English compounds: getFriendFeed is about feeds);
     * "" means the path family itself.
     */
    private static String storeFamily(String family, String lowerAction) {
        String best = family;
        int bestEnd = -1;
        for (String[] n : NOUNS) {
            for (int i = 1; i < n.length; i++) {
                int at = lowerAction.lastIndexOf(n[i]);
                if (at >= 0 && at + n[i].length() > bestEnd) {
                    bestEnd = at + n[i].length();
                    best = n[0].isEmpty() ? family : n[0];
                }
            }
        }
        return best;
    }

    private static final String[][] NOUNS = {
            {"like", "like", "praise", "tread", "attitude", "likefeedperson"}, {"blacklist", "black"},
            {"collect", "collect", "savetobook", "book"}, {"comment", "comment", "reply"}, {"follow", "follow", "fans"},
            {"friend", "friend"}, {"member", "member", "guest", "join", "quit"}, {"admin", "admin", "manager", "monitor"},
            {"tag", "tag", "label"}, {"interest", "interest", "hobby"}, {"subscribe", "subscri"}, {"invite", "invit"},
            {"contact", "contact", "relation"}, {"", "feed", "post", "home", "rmsg", "channel", "note", "room", "moment",
            "dynamic", "group", "circle"}};

    private String generic(String family, String action, Map<String, String> p) throws Exception {
        String lower = action.toLowerCase();
        JSONObject me = caller(p);
        Map<String, String> fields = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!isCommon(e.getKey()) && !PAGING.contains(e.getKey())) fields.put(e.getKey(), e.getValue());
        }
        if (startsWithAny(lower, REMOVE)) {
            // the caller's own matching records when there are any (unfollow, delete my comment),
            // else all matching ones (an admin removing members)
            int n = 0;
            List<JSONObject> l = records(family);
            synchronized (l) {
                List<JSONObject> hit = new ArrayList<>();
                for (JSONObject r : l) {
                    if (matches(r, idFields(fields), me)) hit.add(r);
                }
                List<JSONObject> own = new ArrayList<>();
                for (JSONObject r : hit) {
                    if (me != null && me.optLong("aid") == r.optLong("ownerId")) own.add(r);
                }
                List<JSONObject> gone = own.isEmpty() ? hit : own;
                l.removeAll(gone);
                n = gone.size();
            }
            JSONObject d = new JSONObject();
            d.put("count", n);
            return ok(d);
        }
        if (startsWithAny(lower, UPDATE)) {
            Map<String, String> ids = idFields(fields);
            List<JSONObject> hit = new ArrayList<>();
            for (JSONObject r : snapshot(family)) {
                if (!ids.isEmpty() && matches(r, ids, null)) hit.add(r);
            }
            if (hit.isEmpty()) hit.add(store(family, fields, me));
            for (JSONObject r : hit) {
                for (Map.Entry<String, String> e : fields.entrySet()) r.put(e.getKey(), e.getValue());
                r.put("updateTime", System.currentTimeMillis());
            }
            return ok(hit.size() == 1 ? hit.get(0) : list(hit));
        }
        if (startsWithAny(lower, STORE)) {
            JSONObject r = store(family, fields, me);
            r.put("action", action);
            PushFamily.onStored(this, family, action, r, me);
            return ok(r);
        }
        // read back
        List<JSONObject> hit = new ArrayList<>();
        Map<String, String> filter = fields;
        java.util.Set<Long> circle = filter.isEmpty() ? circle(me) : null;
        for (JSONObject r : snapshot(family)) {
            boolean mine = circle != null && (circle.contains(r.optLong("ownerId")) || names(r, me));
            if (circle != null ? mine : matches(r, filter, me)) hit.add(0, withAccount(r, me));
        }
        if (family.equals("friend") || family.equals("follow") || family.equals("blacklist") || family.equals("contact")) {
            // one row per person, newest record first
            java.util.Set<String> seen = new java.util.HashSet<>();
            hit.removeIf(r -> !seen.add(r.optString("aid")));
        }
        String existIds = p.get("existIds");
        if (existIds != null && !existIds.isEmpty()) {
            hit.removeIf(r -> ("," + existIds + ",").contains("," + r.optString("id") + ","));
        }
        String kw = p.get("keyword");
        if (kw != null && !kw.isEmpty()) {
            hit.removeIf(r -> !r.toString().contains(kw));
        }
        int rows = (int) num(p.get("rows"));
        if (rows > 0 && hit.size() > rows) hit = new ArrayList<>(hit.subList(0, rows));
        JSONObject d = list(hit);
        if (hit.size() == 1 && !idFields(filter).isEmpty()) {
            JSONObject one = hit.get(0);
            for (Iterator<String> it = one.keys(); it.hasNext(); ) {
                String k = it.next();
                d.put(k, one.get(k));
            }
        }
        return ok(d);
    }

    private static final java.util.Set<String> PAGING = new java.util.HashSet<>(java.util.Arrays.asList("rows", "page",
            "pageNo", "pageSize", "start", "existIds", "keyword", "minCtime", "maxCtime", "lastId", "maxId", "minId",
            "offset", "limit"));

    /** The caller and every account the caller's follow/contact/friend records point at. */
    private java.util.Set<Long> circle(JSONObject me) {
        java.util.Set<Long> ids = new java.util.HashSet<>();
        if (me == null) return ids;
        long self = me.optLong("aid");
        ids.add(self);
        for (String fam : new String[]{"follow", "contact", "friend"}) {
            for (JSONObject r : snapshot(fam)) {
                if (r.optLong("ownerId") != self) continue;
                for (Iterator<String> it = r.keys(); it.hasNext(); ) {
                    String k = it.next();
                    if (k.endsWith("Id") && !k.equals("ownerId")) ids.add(r.optLong(k));
                }
            }
        }
        return ids;
    }

    private JSONObject store(String family, Map<String, String> fields, JSONObject me) throws Exception {
        JSONObject r = new JSONObject();
        for (Map.Entry<String, String> e : fields.entrySet()) r.put(e.getKey(), e.getValue());
        long id = newId();
        r.put("id", id);
        if (me != null && !r.has("accountId")) r.put("accountId", me.optLong("aid"));
        if (me != null) r.put("ownerId", me.optLong("aid"));
        r.put("createTime", System.currentTimeMillis());
        records(family).add(r);
        return r;
    }

    private static boolean isAccountField(String k) {
        String lk = k.toLowerCase();
        return !k.equals("ownerId") && !k.equals("accountId") && (lk.endsWith("accountid") || lk.endsWith("personid")
                || lk.endsWith("friendid") || lk.endsWith("userid") || lk.equals("aid") || lk.equals("aids")
                || lk.equals("targetid") || lk.equals("toid"));
    }

    /** Whether an account-like field of the record names the caller (e.g. a request sent to them). */
    private static boolean names(JSONObject r, JSONObject me) {
        if (me == null) return false;
        String aid = me.optString("aid");
        for (Iterator<String> it = r.keys(); it.hasNext(); ) {
            String k = it.next();
            if (isAccountField(k) && ("," + r.optString(k) + ",").contains("," + aid + ",")) return true;
        }
        return false;
    }

    /**
     * A copy of the record carrying the aid, name and logo of the account it is about, at the top
     * and as "profile", as list screens read them: the first account-like field naming a known
     * account other than the caller, else the owner when that is not the caller, else the caller.
     */
    private JSONObject withAccount(JSONObject r, JSONObject me) throws Exception {
        JSONObject c = new JSONObject(r.toString());
        String self = me == null ? "" : me.optString("aid");
        JSONObject a = null;
        for (Iterator<String> it = r.keys(); it.hasNext() && a == null; ) {
            String k = it.next();
            if (isAccountField(k) && !r.optString(k).equals(self)) {
                a = find("account", "aid", r.optString(k));
            }
        }
        if (a == null && !r.optString("ownerId").equals(self)) a = find("account", "aid", r.optString("ownerId"));
        if (a == null) a = find("account", "aid", self);
        if (a != null) {
            JSONObject profile = new JSONObject();
            for (String k : new String[]{"aid", "name", "logo", "gender"}) {
                if (a.has(k)) profile.put(k, a.get(k));
                if (!c.has(k) && a.has(k)) c.put(k, a.get(k));
            }
            // contact lists read the person from a nested "profile" object
            if (!c.has("profile")) c.put("profile", profile);
        }
        return c;
    }

    private JSONObject list(List<JSONObject> l) throws Exception {
        JSONObject d = new JSONObject();
        JSONArray a = new JSONArray();
        for (JSONObject r : l) a.put(r);
        d.put("list", a);
        d.put("total", l.size());
        d.put("size", l.size());
        return d;
    }

    /**
     * The given fields the record also has must be equal (a comma list matches any of its items);
     * a given showAccountId the record lacks must be its owner.
     * When the record has none of them, it matches if it belongs to the account an account-like
     * field names, else if it belongs to the caller.
     */
    private boolean matches(JSONObject r, Map<String, String> fields, JSONObject me) {
        boolean shared = false;
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String v = e.getValue();
            if (!r.has(e.getKey())) {
                // the person a page shows: a record without that field is theirs only if they own it
                if (e.getKey().equals("showAccountId") && r.has("ownerId") && !r.optString("ownerId").equals(v)) return false;
                continue;
            }
            shared = true;
            String have = r.optString(e.getKey());
            if (!have.equals(v) && !(v != null && ("," + v + ",").contains("," + have + ","))) return false;
        }
        if (shared) return true;
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String k = e.getKey().toLowerCase();
            if (k.contains("account") || k.contains("person") || k.contains("user") || k.equals("aid")) {
                return String.valueOf(r.optLong("ownerId")).equals(e.getValue());
            }
        }
        return me != null && me.optLong("aid") == r.optLong("ownerId");
    }

    private static Map<String, String> idFields(Map<String, String> fields) {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            String k = e.getKey();
            if (k.equals("id") || k.equals("ids") || k.endsWith("Id") || k.endsWith("_id") || k.endsWith("Ids")) {
                m.put(k.equals("ids") ? "id" : k, e.getValue());
            }
        }
        return m.isEmpty() ? fields : m;
    }

    private int count(String family, String field, String value) {
        int n = 0;
        for (JSONObject r : snapshot(family)) if (value.equals(r.optString(field))) n++;
        return n;
    }

    // ---------------------------------------------------------------- helpers

    /** Parameters every request carries (session and client data), not stored as record fields. */
    private static boolean isCommon(String k) {
        switch (k) {
            case "userKey": case "apiCode": case "isRelease": case "vn": case "clientVersion": case "clientType":
            case "mobileId": case "deviceName": case "channelId": case "batchId": case "tag": case "accountId":
                return true;
            default:
                return k.startsWith("__");
        }
    }

    private static boolean startsWithAny(String s, String[] prefixes) {
        for (String p : prefixes) if (s.startsWith(p)) return true;
        return false;
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
        return null;
    }

    public static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String strip(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        return path;
    }

    static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder b = new StringBuilder();
        for (byte x : d) b.append(String.format("%02x", x));
        return b.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> into) throws IOException {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** Text parts become parameters; the first file part goes to "__file" (bytes as ISO-8859-1) and "__filename". */
    private static void parseMultipart(byte[] raw, String ct, Map<String, String> into) {
        String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
        String all = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                if (!into.containsKey("__file")) {
                    into.put("__file", content);
                    into.put("__filename", file.group(1));
                }
            } else if (name.find()) {
                into.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
