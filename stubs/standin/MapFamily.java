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
 *   offers, kept under "appointmentType" ({type, name, des}); with fields it goes to the generic store.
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

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("appointment/publishEngagement", MapFamily::publish);
        StandInServer.register("findMap/getList", MapFamily::list);
        StandInServer.register("findMap/getMyFindMapList", MapFamily::mine);
        StandInServer.register("appointment/getAppointmentList", MapFamily::appointmentTypes);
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
        if (p.containsKey("id") || p.containsKey("type")) return s.builtIn(path, p);
        if (s.caller(p) == null) return s.fail(-2004, "not logged in");
        List<JSONObject> kinds = s.snapshot(APPOINTMENT_TYPE);
        return s.ok(new JSONObject().put("list", new JSONArray(kinds)).put("total", kinds.size()));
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
