/*
 * Stand-in server handlers (NOT part of the app) for the requests of the ME area (my page, my
 * profile, cards, AI persona, tags, settings, privacy, certification, reports): what the app sends about the
 * signed-in user is kept on the caller's account record and read back from there. Nothing is
 * canned: every answer comes from what the app sent before. StandInServer.start calls install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MeFamily {

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        // the signed-in user's own contact (EditDesActivity): kept on the account as account/update* keeps it
        StandInServer.register("contact/updateContact", (path, p, s) -> s.dispatch("account/updateContact", p));
        StandInServer.register("account/requestSetSocialId", MeFamily::setSocialId);
        StandInServer.register("paywallet/activateCard", MeFamily::card);
        StandInServer.register("paywallet/updateCard", MeFamily::card);
        // who can add me (SettingPrivacyAct): the check before adding, and the code asked for then
        StandInServer.register("home/setCheckFromHome", (path, p, s) -> keep(s, p, "checkFromHome", "type"));
        StandInServer.register("invite/setAddFriendCode", (path, p, s) -> keep(s, p, "addFriendCode", "code"));
        StandInServer.register("account/checkPassword", MeFamily::checkPassword);
        StandInServer.register("account/cancelAccount", MeFamily::cancelAccount);
        StandInServer.register("contact/getPopularityRecords", MeFamily::popularity);
        StandInServer.register("robot/", MeFamily::robot);
        StandInServer.register("interest/", MeFamily::interest);
        StandInServer.register("account/editIdentity", MeFamily::identity);
        StandInServer.register("invite/verifyEnterpriseCode", MeFamily::enterpriseCode);
        StandInServer.register("contact/updateEnterpriseAuth", MeFamily::enterpriseAuth);
        // 缘份 tags (SearchIndustryAct, SearchTowneeAct): pick lists from the back office's reference store
        StandInServer.register("region/getIndustryList", (path, p, s) -> children(s, "industry", p.get("cityCode")));
        StandInServer.register("region/searchIndustry", (path, p, s) -> search(s, "industry", p.get("searchKey")));
        StandInServer.register("region/getChildRegions", (path, p, s) -> children(s, "region", p.get("code")));
        StandInServer.register("region/search", (path, p, s) -> search(s, "region", p.get("codes")));
        StandInServer.register("home/createIndustryCircle", MeFamily::industryTag);
        StandInServer.register("region/saveTowneeArea", MeFamily::towneeTag);
        StandInServer.register("region/querySchools", MeFamily::schools);
        StandInServer.register("region/addSchoolInfo", MeFamily::schoolTag);
    }

    /**
     * The entries of one kind ("industry", "region" or "school") in the back office's reference
     * store ("reference", from backoffice.json), each under its parentCode ("" at the top; for a
     * school, the region it is in).
     */
    private static List<JSONObject> entries(StandInServer s, String kind) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject r : s.snapshot("reference")) if (kind.equals(r.optString("kind"))) l.add(r);
        return l;
    }

    private static JSONObject entry(StandInServer s, String kind, String code) {
        for (JSONObject r : entries(s, kind)) if (r.optString("code").equals(code)) return r;
        return null;
    }

    /** An entry as the pick lists read it (GroupCity): code, name and how many entries are under it. */
    private static JSONObject item(StandInServer s, JSONObject r) throws Exception {
        int under = 0;
        for (JSONObject o : entries(s, r.optString("kind"))) if (o.optString("parentCode").equals(r.optString("code"))) under++;
        return new JSONObject().put("code", r.optString("code")).put("name", r.optString("name")).put("subListSize", under);
    }

    /** The entry with the entries above it, from the top down to itself (allParents, industryParents). */
    private static JSONArray chain(StandInServer s, JSONObject r) throws Exception {
        List<JSONObject> up = new ArrayList<>();
        for (JSONObject at = r; at != null && !up.contains(at); at = entry(s, r.optString("kind"), at.optString("parentCode"))) up.add(0, at);
        JSONArray a = new JSONArray();
        for (JSONObject o : up) a.put(new JSONObject().put("code", o.optString("code")).put("name", o.optString("name")));
        return a;
    }

    /** The entries directly under parentCode (the top ones for an empty code). */
    private static String children(StandInServer s, String kind, String parentCode) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject r : entries(s, kind)) {
            if (r.optString("parentCode").equals(parentCode == null ? "" : parentCode)) list.put(item(s, r));
        }
        return s.ok(new JSONObject().put("list", list));
    }

    /** The entries whose name holds the key, each with its chain from the top (allParents). */
    private static String search(StandInServer s, String kind, String key) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject r : entries(s, kind)) {
            if (key != null && !key.isEmpty() && r.optString("name").contains(key)) list.put(item(s, r).put("allParents", chain(s, r)));
        }
        return s.ok(new JSONObject().put("list", list));
    }

    /**
     * My industry (SettingIndustryAct): the picked industry's code (c) is kept on the account as
     * the contact reads it ("industryTagJson": industryCode, industryName, industryParents).
     */
    private static String industryTag(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject r = entry(s, "industry", p.getOrDefault("c", ""));
        if (r == null) return s.fail(-1, "no such industry");
        me.put("industryTagJson", new JSONObject().put("industryCode", r.optString("code")).put("industryName", r.optString("name"))
                .put("industryParents", chain(s, r)));
        return s.ok(new JSONObject(me.getJSONObject("industryTagJson").toString()));
    }

    /** The schools whose name holds key (SearchSchoolAct): id, name, areaCode and address, the names of its region from the top. */
    private static String schools(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONArray list = new JSONArray();
        String key = p.getOrDefault("key", "");
        for (JSONObject r : entries(s, "school")) {
            if (key.isEmpty() || !r.optString("name").contains(key)) continue;
            StringBuilder address = new StringBuilder();
            JSONObject region = entry(s, "region", r.optString("parentCode"));
            JSONArray up = region == null ? new JSONArray() : chain(s, region);
            for (int i = 0; i < up.length(); i++) address.append(i == 0 ? "" : "-").append(up.getJSONObject(i).optString("name"));
            list.put(new JSONObject().put("id", StandInServer.num(r.optString("code"))).put("name", r.optString("name"))
                    .put("areaCode", r.optString("parentCode")).put("address", address.toString()));
        }
        return s.ok(new JSONObject().put("list", list));
    }

    /**
     * One of my schools (CreateSchoolInfoAct), added to the list the contact reads ("schoolTagJson":
     * list of schoolId, schoolName, department, joinYear and inFlag, whether I study there now).
     */
    private static String schoolTag(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject school = entry(s, "school", p.getOrDefault("schoolId", ""));
        if (school == null) return s.fail(-1, "no such school");
        JSONObject tag = me.optJSONObject("schoolTagJson");
        if (tag == null) me.put("schoolTagJson", tag = new JSONObject().put("list", new JSONArray()));
        JSONObject mine = new JSONObject().put("id", s.newId()).put("schoolId", StandInServer.num(school.optString("code")))
                .put("schoolName", school.optString("name")).put("department", p.getOrDefault("major", ""))
                .put("joinYear", StandInServer.num(p.get("enrollSchoolYear"))).put("inFlag", StandInServer.num(p.get("atSchool")));
        tag.getJSONArray("list").put(mine);
        return s.ok(new JSONObject(mine.toString()));
    }

    /**
     * My hometown (born) and where I live (dest) (SettingTowneeAct), kept on the account as the
     * contact reads them ("areaTagJson": bornArea*, liveArea* with their chains from the top).
     */
    private static String towneeTag(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject born = entry(s, "region", p.getOrDefault("born", ""));
        JSONObject live = entry(s, "region", p.getOrDefault("dest", ""));
        if (born == null || live == null) return s.fail(-1, "no such region");
        JSONObject t = new JSONObject().put("bornAreaCode", born.optString("code")).put("bornAreaName", born.optString("name"))
                .put("bornAreaParents", chain(s, born)).put("liveAreaCode", live.optString("code"))
                .put("liveAreaName", live.optString("name")).put("liveAreaParents", chain(s, live));
        me.put("areaTagJson", t);
        return s.ok(new JSONObject(t.toString()));
    }

    /**
     * Enterprise certification by code (SettingBindListAct): the back office issues the codes, kept
     * in "enterpriseCode" (code, name, des, logo). An issued code puts its enterprise on the caller's
     * account as "enterpriseJson", the name the contact reads it by; any other code is refused.
     */
    private static String enterpriseCode(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject issued = s.find("enterpriseCode", "code", p.getOrDefault("code", ""));
        if (issued == null) return s.fail(-1, "no such enterprise code");
        me.put("enterpriseJson", new JSONObject(issued.toString()));
        return s.ok(enterprise(s, me));
    }

    /** Removes my enterprise certification (EnterpriseInfoAct sends an empty value); any other value is a code, as above. */
    private static String enterpriseAuth(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        if (!p.getOrDefault("value", "").isEmpty()) {
            p.put("code", p.get("value"));
            return enterpriseCode(path, p, s);
        }
        me.remove("enterpriseJson");
        return s.ok(new JSONObject());
    }

    /** The account's enterprise with the number of accounts now certified by its code (accountNum). */
    private static JSONObject enterprise(StandInServer s, JSONObject account) throws Exception {
        JSONObject e = new JSONObject(account.getJSONObject("enterpriseJson").toString());
        int n = 0;
        for (JSONObject a : s.snapshot("account")) {
            JSONObject other = a.optJSONObject("enterpriseJson");
            if (other != null && other.optString("code").equals(e.optString("code"))) n++;
        }
        return e.put("accountNum", n);
    }

    /**
     * My hobbies (SettingInterestAct), sent Base64-encoded ("h") and kept on the account as the
     * contact reads them ("hobbyTagJson": hobbyTagDes, the space-joined encoded hobbies, and
     * list); getHobbyList answers every hobby some account has, in the order they were first had.
     */
    private static String interest(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        String action = path.substring(path.lastIndexOf('/') + 1);
        if (action.equals("getHobbyList")) {
            List<String> all = new ArrayList<>();
            for (JSONObject a : s.snapshot("account")) {
                for (String h : hobbies(a)) if (!all.contains(h)) all.add(h);
            }
            JSONArray list = new JSONArray();
            for (String h : all) list.put(new JSONObject().put("hobby", h));
            return s.ok(new JSONObject().put("list", list));
        }
        String h = new String(java.util.Base64.getMimeDecoder().decode(p.getOrDefault("h", "")),
                java.nio.charset.StandardCharsets.UTF_8).trim();
        if (h.isEmpty()) return s.fail(-2, "empty hobby");
        List<String> mine = hobbies(me);
        if (action.equals("addHobby")) {
            if (!mine.contains(h)) mine.add(h);
        } else if (action.equals("removeHobby")) {
            mine.remove(h);
        } else {
            return s.fail(-1, "unknown action");
        }
        StringBuilder des = new StringBuilder();
        JSONArray list = new JSONArray();
        for (String one : mine) {
            String token = java.util.Base64.getEncoder().encodeToString(one.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            des.append(des.length() == 0 ? "" : " ").append(token);
            list.put(new JSONObject().put("hobby", one));
        }
        JSONObject json = new JSONObject().put("hobbyTagDes", des.toString()).put("list", list);
        me.put("hobbyTagJson", json);
        return s.ok(new JSONObject(json.toString()));
    }

    private static List<String> hobbies(JSONObject account) {
        List<String> l = new ArrayList<>();
        JSONObject json = account.optJSONObject("hobbyTagJson");
        JSONArray list = json == null ? null : json.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) l.add(list.optJSONObject(i).optString("hobby"));
        return l;
    }

    /**
     * My AI persona (MyAIRobotAct, AIRobotFloatWindow), kept in the card record: create, update
     * and save set the persona's description (serviceDes; "value" when created) and status (type:
     * 1 on, 0 off) with the card fields sent; fetch answers it as "personRobot".
     */
    private static String robot(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        String action = path.substring(path.lastIndexOf('/') + 1);
        if (action.equals("fetchAIRobotInfo")) {
            JSONObject who = p.containsKey("showAccountId") ? s.find("account", "aid", p.get("showAccountId")) : me;
            if (who == null) return s.fail(-7, "no such account");
            return s.ok(new JSONObject().put("personRobot", robot(who)));
        }
        if (!action.equals("createAIRobot") && !action.equals("updateAIRobot") && !action.equals("saveAIRobotInfo")) {
            return s.fail(-1, "unknown action");
        }
        JSONObject r = robot(me);
        if (p.get("industry") == null || p.get("industry").isEmpty() || p.get("serviceArea") == null
                || p.get("serviceArea").isEmpty()) {
            return s.fail(-2, "industry and service area are required");
        }
        for (String k : CARD_FIELDS) r.put(k, p.getOrDefault(k, ""));
        r.put("serviceDes", action.equals("createAIRobot") ? p.getOrDefault("value", "") : p.getOrDefault("serviceDes", ""));
        r.put("status", StandInServer.num(p.get("type")));
        return s.ok(new JSONObject(r.toString()));
    }

    /** Fields of a follow or friend record that name the person it is about. */
    private static final String[] PERSON_FIELDS = {"showAccountId", "friendId", "toAccountId", "personId", "targetId"};

    /**
     * The events that made the account popular (PopularityRecord), newest first: each stored
     * friend (type 1) or follow (type 2) record another account made about it, one point each.
     */
    static List<JSONObject> popularityEvents(StandInServer s, JSONObject account) throws Exception {
        List<JSONObject> events = new ArrayList<>();
        String aid = account.optString("aid");
        String[][] kinds = {{"friend", "1"}, {"follow", "2"}};
        for (String[] kind : kinds) {
            for (JSONObject r : s.snapshot(kind[0])) {
                boolean aboutMe = false;
                for (String f : PERSON_FIELDS) aboutMe |= aid.equals(r.optString(f));
                if (!aboutMe || aid.equals(r.optString("ownerId"))) continue;
                JSONObject opp = s.find("account", "aid", r.optString("ownerId"));
                JSONObject person = new JSONObject();
                if (opp != null) {
                    for (String k : new String[]{"aid", "name", "logo", "gender"}) person.put(k, opp.opt(k));
                }
                events.add(new JSONObject().put("id", r.optLong("id")).put("type", Integer.parseInt(kind[1]))
                        .put("score", 1).put("createTime", r.optLong("createTime")).put("aid", account.optLong("aid"))
                        .put("oppAid", r.optLong("ownerId")).put("oppPerson", person));
            }
        }
        events.sort((a, b) -> Long.compare(b.optLong("createTime"), a.optLong("createTime")));
        return events;
    }

    /** My popularity records, pageSize at a time after the ids already shown (lastId, comma-joined). */
    private static String popularity(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        String shown = "," + p.getOrDefault("lastId", "") + ",";
        long size = StandInServer.num(p.get("pageSize"));
        JSONArray list = new JSONArray();
        for (JSONObject e : popularityEvents(s, me)) {
            if (shown.contains("," + e.optLong("id") + ",")) continue;
            if (size > 0 && list.length() >= size) break;
            list.put(e);
        }
        return s.ok(new JSONObject().put("list", list));
    }

    /**
     * First step of a password change (SettingChangePwd): the old password, signed as the app signs
     * it (Md5Util.signString), must be the account's; the answer carries a safe code for the second step.
     */
    private static String checkPassword(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        String sent = p.get("password");
        if (sent == null || !sent.equals(com.calnonia.util.Md5Util.signString(me.optString("password")))) {
            return s.fail(-1, "wrong password");
        }
        String code = Long.toHexString(s.newId() * 7919 + System.nanoTime());
        return s.ok(new JSONObject().put("safeCode", code));
    }

    /** Deletes the caller's account (SettingBindListAct): it can no longer sign in. */
    private static String cancelAccount(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        s.records("account").remove(me);
        return s.ok(new JSONObject());
    }

    /**
     * A certification request (LPCertificationEditorAct): the option, industry, field and the
     * uploaded proof pictures are kept on the caller's account as "identityApply", awaiting review.
     */
    private static String identity(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject apply = new JSONObject();
        for (String k : new String[]{"authOptionIndex", "industry", "skilledField", "imgResult"}) {
            apply.put(k, p.getOrDefault(k, ""));
        }
        me.put("identityApply", apply);
        return s.ok(new JSONObject(apply.toString()));
    }

    /** Keeps one field the caller sends on the caller's account under the name it is read back by. */
    private static String keep(StandInServer s, Map<String, String> p, String field, String param) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        me.put(field, p.containsKey(param) ? p.get(param) : "");
        return s.ok(new JSONObject().put(field, me.get(field)));
    }

    /** Fields of a person that the contact readers take from the top of the answer (CloudContact.toCloudContact). */
    static void contactFields(StandInServer s, JSONObject account, JSONObject data) throws Exception {
        data.put("personRobot", robot(account));
        int score = 0;
        for (JSONObject e : popularityEvents(s, account)) score += e.optInt("score");
        data.put("interactScore", score);
        for (String k : new String[]{"socialId", "updateSocialIdTime", "checkFromHome"}) {
            if (account.has(k)) data.put(k, account.get(k));
        }
        if (account.optJSONObject("enterpriseJson") != null) data.put("enterpriseJson", enterprise(s, account));
    }

    /** The account's social card and AI persona (personRobot); cardStatus 0 until the card is opened. */
    private static JSONObject robot(JSONObject account) throws Exception {
        JSONObject r = account.optJSONObject("personRobot");
        if (r == null) {
            account.put("personRobot", r = new JSONObject().put("id", account.optLong("aid")).put("cardStatus", 0).put("status", 0));
        }
        return r;
    }

    private static final String[] CARD_FIELDS = {"industry", "serviceArea", "serviceDes", "school", "company", "duty",
            "city", "provideArea"};

    /** Opens (activateCard) or updates (updateCard) my social card; status is the AI clone switch. */
    private static String card(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject r = robot(me);
        boolean open = path.endsWith("activateCard");
        if (open && r.optInt("cardStatus") != 0) return s.fail(-1, "card already opened");
        if (!open && r.optInt("cardStatus") == 0) return s.fail(-1, "card not opened");
        if (p.get("industry") == null || p.get("industry").isEmpty() || p.get("serviceArea") == null
                || p.get("serviceArea").isEmpty()) {
            return s.fail(-2, "industry and service area are required");
        }
        for (String k : CARD_FIELDS) r.put(k, p.getOrDefault(k, ""));
        r.put("status", StandInServer.num(p.get("status")));
        r.put("cardStatus", 1);
        return s.ok(new JSONObject(r.toString()));
    }

    /** My friend ID (GroupSetFriendIdAct): one account per ID; the time it was set is kept with it. */
    private static String setSocialId(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        String id = p.get("newId");
        if (id == null || id.isEmpty()) return s.fail(-1, "empty id");
        JSONObject owner = s.find("account", "socialId", id);
        if (owner != null && owner != me) return s.fail(-2, "id already taken");
        long now = System.currentTimeMillis();
        me.put("socialId", id);
        me.put("socialUpdateTime", now);
        me.put("updateSocialIdTime", now);
        return s.ok(new JSONObject().put("socialId", id));
    }
}
