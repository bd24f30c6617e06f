/*
 * Stand-in server handlers (NOT part of the app) for the requests of the MAP area (territories 地盘
 * on the map); the real server cannot be had.
 * - appointment/publishEngagement: the caller publishes a territory at latitude/longitude/address:
 *   kept under "findMap" as {id, sender, content, type, mtype (type2: 3 temporary, else fixed), lat,
 *   lng, address, privacy, whiteAids, blackAids, ctime, ext (the "value" JSON: appointmentList, and
 *   beginTime/endTime of a temporary one)}; it replaces the caller's earlier territory of the same
 *   mtype. Answers {id}.
 * - findMap/getList: the territories within "distance" km of lat/lng (10 km, the screen's own
 *   default, when it sends none), nearest first, leaving out the ids in existIds, temporary ones past their endTime, and
 *   those the caller may not see (privacy 1: the caller is in blackAids; else: only the sender and
 *   whiteAids see it); at most "rows". Answers list.
 * - findMap/getMyFindMapList?type=&lastIds=: the caller's own territories (type 0: all, else that
 *   mtype), newest first, leaving out lastIds. Answers list.
 * - appointment/getAppointmentList with no fields: the kinds of appointment (相约类型) the server
 *   offers, kept under "appointmentType" ({type, name, des}); with fields (id, appType, type,
 *   appointmentIds) the appointments the caller sent or received, with its territory under
 *   feedJson, newest first, of territory id, appType and kind type where each is above 0,
 *   leaving out appointmentIds.
 * - findMap/requestFindMapDetail?engagementId=: that territory as findMap/getList gives it; fails
 *   when there is none.
 * - appointment/postAppointment: the caller asks account "id" for an appointment of kind "type" on
 *   territory "sourceId" (appType "appointType"): kept under "askedAppointment" as {id, sender, receiver,
 *   type, appType, sourceId, meetTime (appointTime), meetAddress (locationName), status 1 (the
 *   sender agrees), timeFlag 1, addressFlag 1, version 1, ext {lastAid}, timeJar, addressJar,
 *   replyJar (the "hi" sayHi text), addJar ("value")}. Answers {id}; refused, with data {existId},
 *   while an appointment of the same kind from the caller to that account is neither agreed nor
 *   cancelled and its time is still to come.
 * - appointment/getAppointmentDetail?appointmentId=: that appointment, to its sender or receiver,
 *   with its territory as it is now under feedJson.
 * - appointment/respondAppointment?appointmentId=&opt=&version=: opt 1 agrees (the sender: 2 ->
 *   3, else 1; the receiver: 1 -> 3, else 2; agreed by both, time and address are agreed too),
 *   -1 cancels (-1 by the sender, -2 by the receiver); refused when version is not the kept one,
 *   which goes up by one. Answers the appointment.
 * Nothing is canned: every answer comes from what the app sent before. StandInServer.start calls
 * install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MapFamily {

    public static final String FIND_MAP = "findMap";
    /** The kinds of appointment the server offers. */
    public static final String APPOINTMENT_TYPE = "appointmentType";
    /** The appointments asked for on territories (apart from the generic "appointment" records). */
    public static final String APPOINTMENT = "askedAppointment";

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("appointment/publishEngagement", MapFamily::publish);
        StandInServer.register("findMap/getList", MapFamily::list);
        StandInServer.register("findMap/getMyFindMapList", MapFamily::mine);
        StandInServer.register("appointment/getAppointmentList", MapFamily::appointmentTypes);
        StandInServer.register("findMap/requestFindMapDetail", MapFamily::detail);
        StandInServer.register("appointment/postAppointment", MapFamily::postAppointment);
        StandInServer.register("appointment/getAppointmentDetail", MapFamily::appointmentDetail);
        StandInServer.register("appointment/respondAppointment", MapFamily::respond);
    }

    private static String publish(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long aid = me.optLong("aid");
        int mtype = (int) StandInServer.num(p.get("type2"));
        List<JSONObject> maps = s.records(FIND_MAP);
        synchronized (maps) {
            maps.removeIf(m -> m.optJSONObject("sender").optLong("aid") == aid && (m.optInt("mtype") == 3) == (mtype == 3));
        }
        JSONObject m = new JSONObject();
        long id = s.newId();
        m.put("id", id);
        m.put("sender", ImFamily.profile(s, aid));
        m.put("content", p.getOrDefault("content", ""));
        m.put("type", StandInServer.num(p.get("type")));
        m.put("mtype", mtype);
        m.put("lat", Double.parseDouble(p.getOrDefault("latitude", "0")));
        m.put("lng", Double.parseDouble(p.getOrDefault("longitude", "0")));
        m.put("address", p.getOrDefault("address", ""));
        m.put("privacy", StandInServer.num(p.get("privacy")));
        m.put("whiteAids", p.getOrDefault("whiteAids", ""));
        m.put("blackAids", p.getOrDefault("blackAids", ""));
        m.put("ctime", System.currentTimeMillis());
        String value = p.getOrDefault("value", "");
        m.put("ext", value.isEmpty() ? new JSONObject() : new JSONObject(value));
        maps.add(m);
        return s.ok(new JSONObject().put("id", id));
    }

    private static String list(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long aid = me.optLong("aid");
        double lat = Double.parseDouble(p.getOrDefault("lat", "0"));
        double lng = Double.parseDouble(p.getOrDefault("lng", "0"));
        double distance = Double.parseDouble(p.getOrDefault("distance", "-1"));
        if (distance <= 0) distance = 10;
        List<String> exist = Arrays.asList(p.getOrDefault("existIds", "").split(","));
        long rows = StandInServer.num(p.get("rows"));
        long now = System.currentTimeMillis();
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : s.snapshot(FIND_MAP)) {
            if (exist.contains(String.valueOf(m.optLong("id")))) continue;
            if (m.optInt("mtype") == 3 && m.getJSONObject("ext").optLong("endTime") < now) continue;
            if (!visible(m, aid)) continue;
            if (km(lat, lng, m.getDouble("lat"), m.getDouble("lng")) > distance) continue;
            found.add(m);
        }
        found.sort(Comparator.comparingDouble(m -> km(lat, lng, m.optDouble("lat"), m.optDouble("lng"))));
        JSONArray list = new JSONArray();
        for (JSONObject m : found) {
            if (rows > 0 && list.length() >= rows) break;
            list.put(m);
        }
        return s.ok(new JSONObject().put("list", list).put("total", found.size()));
    }

    private static String mine(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long type = StandInServer.num(p.get("type"));
        List<String> last = Arrays.asList(p.getOrDefault("lastIds", "").split(","));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject m : s.snapshot(FIND_MAP)) {
            if (m.optJSONObject("sender").optLong("aid") != me.optLong("aid")) continue;
            if (type != 0 && m.optInt("mtype") != type) continue;
            if (last.contains(String.valueOf(m.optLong("id")))) continue;
            found.add(0, m);
        }
        return s.ok(new JSONObject().put("list", new JSONArray(found)).put("total", found.size()));
    }

    private static String appointmentTypes(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        if (p.containsKey("id") || p.containsKey("type")) return appointments(p, me, s);
        List<JSONObject> kinds = s.snapshot(APPOINTMENT_TYPE);
        return s.ok(new JSONObject().put("list", new JSONArray(kinds)).put("total", kinds.size()));
    }

    private static String detail(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject m = s.find(FIND_MAP, "id", p.getOrDefault("engagementId", ""));
        if (m == null || !visible(m, me.optLong("aid"))) return s.fail(-1, "地盘不存在");
        return s.ok(m);
    }

    private static String postAppointment(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long aid = me.optLong("aid");
        long receiver = StandInServer.num(p.get("id"));
        if (s.find("account", "aid", String.valueOf(receiver)) == null) return s.fail(-1, "no such account");
        long now = System.currentTimeMillis();
        for (JSONObject open : s.snapshot(APPOINTMENT)) {
            if (open.getJSONObject("sender").optLong("aid") == aid && open.getJSONObject("receiver").optLong("aid") == receiver
                    && open.optLong("type") == StandInServer.num(p.get("type")) && (open.optInt("status") == 1 || open.optInt("status") == 2)
                    && open.optLong("meetTime") > now) {
                return new JSONObject().put("ok", false).put("code", -1).put("msg", "有同类的相约未完成")
                        .put("data", new JSONObject().put("existId", open.getLong("id"))).toString();
            }
        }
        JSONObject a = new JSONObject();
        long id = s.newId();
        a.put("id", id);
        a.put("sender", ImFamily.profile(s, aid));
        a.put("receiver", ImFamily.profile(s, receiver));
        a.put("type", StandInServer.num(p.get("type")));
        a.put("appType", StandInServer.num(p.get("appointType")));
        a.put("sourceId", StandInServer.num(p.get("sourceId")));
        a.put("meetTime", StandInServer.num(p.get("appointTime")));
        a.put("meetAddress", p.getOrDefault("locationName", ""));
        a.put("status", 1);
        a.put("timeFlag", 1);
        a.put("addressFlag", 1);
        a.put("version", 1);
        a.put("createTime", now);
        a.put("updateTime", now);
        a.put("ext", new JSONObject().put("lastAid", aid));
        a.put("timeJar", new JSONArray().put(new JSONObject().put("aid", aid).put("time", a.getLong("meetTime"))));
        JSONArray addresses = new JSONArray();
        if (!a.getString("meetAddress").isEmpty()) addresses.put(new JSONObject().put("aid", aid).put("msg", a.getString("meetAddress")).put("time", now));
        a.put("addressJar", addresses);
        String hi = p.getOrDefault("hi", "");
        JSONArray replies = new JSONArray();
        if (!hi.isEmpty()) replies.put(new JSONObject().put("aid", aid).put("msg", new JSONObject(hi).optString("sayHi")).put("time", now));
        a.put("replyJar", replies);
        JSONArray more = new JSONArray();
        if (!p.getOrDefault("value", "").isEmpty()) more.put(new JSONObject().put("aid", aid).put("msg", p.get("value")).put("time", now));
        a.put("addJar", more);
        s.records(APPOINTMENT).add(a);
        return s.ok(new JSONObject().put("id", id));
    }

    private static String appointments(Map<String, String> p, JSONObject me, StandInServer s) throws Exception {
        long aid = me.optLong("aid");
        List<String> loaded = Arrays.asList(p.getOrDefault("appointmentIds", "").split(","));
        JSONArray list = new JSONArray();
        List<JSONObject> all = s.snapshot(APPOINTMENT);
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject a = all.get(i);
            if (a.getJSONObject("sender").optLong("aid") != aid && a.getJSONObject("receiver").optLong("aid") != aid) continue;
            if (StandInServer.num(p.get("id")) > 0 && a.optLong("sourceId") != StandInServer.num(p.get("id"))) continue;
            if (StandInServer.num(p.get("appType")) > 0 && a.optLong("appType") != StandInServer.num(p.get("appType"))) continue;
            if (StandInServer.num(p.get("type")) > 0 && a.optLong("type") != StandInServer.num(p.get("type"))) continue;
            if (loaded.contains(String.valueOf(a.optLong("id")))) continue;
            list.put(withTerritory(a, s));
        }
        return s.ok(new JSONObject().put("list", list).put("total", list.length()));
    }

    /** The appointment of the request's appointmentId as its sender or receiver sees it, or null. */
    private static JSONObject appointment(Map<String, String> p, JSONObject me, StandInServer s) throws Exception {
        JSONObject a = s.find(APPOINTMENT, "id", p.getOrDefault("appointmentId", ""));
        if (a == null) return null;
        long aid = me.optLong("aid");
        if (a.getJSONObject("sender").optLong("aid") != aid && a.getJSONObject("receiver").optLong("aid") != aid) return null;
        return a;
    }

    private static JSONObject withTerritory(JSONObject a, StandInServer s) throws Exception {
        JSONObject out = new JSONObject(a.toString());
        JSONObject m = s.find(FIND_MAP, "id", String.valueOf(a.optLong("sourceId")));
        if (m != null) out.put("feedJson", m);
        return out;
    }

    private static String appointmentDetail(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject a = appointment(p, me, s);
        if (a == null) return s.fail(-1, "相约不存在");
        return s.ok(withTerritory(a, s));
    }

    private static String respond(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject a = appointment(p, me, s);
        if (a == null) return s.fail(-1, "相约不存在");
        synchronized (a) {
            if (StandInServer.num(p.get("version")) != a.getInt("version")) return s.fail(-1, "相约已被修改，请刷新");
            boolean sender = a.getJSONObject("sender").optLong("aid") == me.optLong("aid");
            int status = a.getInt("status");
            if (StandInServer.num(p.get("opt")) == -1) {
                status = sender ? -1 : -2;
            } else if (sender) {
                status = status == 2 ? 3 : 1;
            } else {
                status = status == 1 ? 3 : 2;
            }
            a.put("status", status);
            if (status == 3) {
                a.put("timeFlag", 3);
                a.put("addressFlag", 3);
            }
            a.put("version", a.getInt("version") + 1);
            a.put("updateTime", System.currentTimeMillis());
            a.getJSONObject("ext").put("lastAid", me.optLong("aid"));
        }
        return s.ok(withTerritory(a, s));
    }

    /** Who may see a territory: privacy 1 hides it from blackAids, any other shows it only to whiteAids. */
    static boolean visible(JSONObject m, long aid) {
        if (m.optJSONObject("sender").optLong("aid") == aid) return true;
        String ids = m.optInt("privacy") == 1 ? m.optString("blackAids") : m.optString("whiteAids");
        boolean listed = Arrays.asList(ids.split(",")).contains(String.valueOf(aid));
        return m.optInt("privacy") == 1 ? !listed : listed;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180;
        double a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
                + Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    private MapFamily() {
    }
}
