/*
 * Stand-in server handlers (NOT part of the app) for the requests of the TOOLS area (collections,
 * 收藏); the real server cannot be had.
 * - collect/addCollect: keeps one collection of the caller: type (the collectType sent), ext (the
 *   collectJson sent: content, medialist, extJsonStr), the collectContent sent (its searchable
 *   text), and fromPerson, the account the item came from (roomId, else the caller) as
 *   {aid, name, logo}; answers the record with its id.
 * - collect/getCollectList?type=<rows>&type2=<kind, 0 all>&recordIds=<ids shown>&keyword=: the
 *   caller's collections newest first, without those already shown, as list.
 * - collect/searchCollections?type=<rows>&type2=<kind>&pageCursor=<ids shown>&keyword=: the same, of
 *   those whose text holds the keyword (what the collection shows: its text, who it came from, a
 *   link's title and text).
 * - collect/getCollectionDetail?collectId=: one of the caller's collections at the top of data.
 * - collect/deleteCollect?id=, collect/deleteCollection?contentId=: drop one of the caller's.
 * - appointment/requestSaveCalendarEvent: keeps (eventId 0) or changes (eventId of one of the
 *   caller's) a calendar event: summary, description (remark), startTime, endTime, alarmTime,
 *   rule (repeatRule), stoptime (repeatUntil), wholeday, calendarType; answers it with its eventid.
 * - appointment/requestCalendarList?pageSize=&dayStartMillis=&idList=&calendarType=<0 all>: the
 *   caller's events that end on or after that day's start, earliest first, without those listed.
 * Nothing is canned: every answer comes from what the app sent before. StandInServer.start calls
 * install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ToolsFamily {

    static final String COLLECT = "tools_collect";
    private static final String EVENT = "tools_calendar_event";
    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("collect/addCollect", ToolsFamily::add);
        StandInServer.register("collect/getCollectList", ToolsFamily::list);
        StandInServer.register("collect/searchCollections", ToolsFamily::list);
        StandInServer.register("collect/getCollectionDetail", ToolsFamily::detail);
        StandInServer.register("collect/deleteCollect", ToolsFamily::delete);
        StandInServer.register("collect/deleteCollection", ToolsFamily::delete);
        StandInServer.register("appointment/requestSaveCalendarEvent", ToolsFamily::saveEvent);
        StandInServer.register("appointment/requestCalendarList", ToolsFamily::events);
    }

    private static String add(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject from = s.find("account", "aid", String.valueOf(StandInServer.num(p.get("roomId"))));
        if (from == null) from = me;
        String json = p.getOrDefault("collectJson", "");
        JSONObject r = new JSONObject();
        r.put("id", s.newId());
        r.put("aid", me.optLong("aid"));
        r.put("type", (int) StandInServer.num(p.get("collectType")));
        r.put("createTime", System.currentTimeMillis());
        r.put("ext", json.isEmpty() ? new JSONObject() : new JSONObject(json));
        r.put("collectContent", p.getOrDefault("collectContent", ""));
        r.put("fromPerson", new JSONObject().put("aid", from.optLong("aid")).put("name", from.optString("name"))
                .put("logo", from.optString("logo")));
        s.records(COLLECT).add(r);
        return s.ok(r);
    }

    private static String list(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        int rows = (int) StandInServer.num(p.get("type"));
        int kind = (int) StandInServer.num(p.get("type2"));
        String shown = "," + p.getOrDefault("recordIds", p.getOrDefault("pageCursor", "")) + ",";
        String kw = p.getOrDefault("keyword", "");
        List<JSONObject> hit = new ArrayList<>();
        for (JSONObject r : s.snapshot(COLLECT)) {
            if (r.optLong("aid") != me.optLong("aid") || kind != 0 && r.optInt("type") != kind
                    || shown.contains("," + r.optLong("id") + ",")) continue;
            JSONObject link = r.getJSONObject("ext").optJSONObject("extJsonStr");
            link = link == null ? null : link.optJSONObject("clientJson");
            link = link == null ? null : link.optJSONObject("link");
            String text = r.optString("collectContent") + " " + r.getJSONObject("ext").optString("content")
                    + " " + r.getJSONObject("fromPerson").optString("name")
                    + (link == null ? "" : " " + link.optString("title") + " " + link.optString("content") + " " + link.optString("url"));
            if (!kw.isEmpty() && !text.contains(kw)) continue;
            hit.add(0, r);
        }
        if (rows > 0 && hit.size() > rows) hit = hit.subList(0, rows);
        return s.ok(new JSONObject().put("list", new JSONArray(hit)));
    }

    private static JSONObject own(StandInServer s, JSONObject me, long id) {
        for (JSONObject r : s.snapshot(COLLECT)) {
            if (r.optLong("id") == id && r.optLong("aid") == me.optLong("aid")) return r;
        }
        return null;
    }

    private static String detail(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject r = own(s, me, StandInServer.num(p.get("collectId")));
        return r == null ? s.fail(-6, "收藏不存在") : s.ok(r);
    }

    private static String delete(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject r = own(s, me, StandInServer.num(p.containsKey("id") ? p.get("id") : p.get("contentId")));
        if (r == null) return s.fail(-6, "收藏不存在");
        s.records(COLLECT).remove(r);
        return s.ok(new JSONObject().put("id", r.optLong("id")));
    }

    private static String saveEvent(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        long eventId = StandInServer.num(p.get("eventId"));
        JSONObject e = null;
        for (JSONObject r : s.snapshot(EVENT)) {
            if (eventId != 0 && r.optLong("eventid") == eventId && r.optLong("aid") == me.optLong("aid")) e = r;
        }
        if (e == null) {
            if (eventId != 0) return s.fail(-6, "日程不存在或已删除");
            e = new JSONObject();
            long id = s.newId();
            e.put("id", String.valueOf(id));
            e.put("eventid", id);
            e.put("aid", me.optLong("aid"));
            s.records(EVENT).add(e);
        }
        e.put("summary", p.getOrDefault("summary", ""));
        e.put("description", p.getOrDefault("remark", ""));
        e.put("location", p.getOrDefault("location", ""));
        e.put("startTime", StandInServer.num(p.get("startTime")));
        e.put("endTime", StandInServer.num(p.get("endTime")));
        e.put("alarmTime", StandInServer.num(p.get("alarmMillis")));
        e.put("rule", (int) StandInServer.num(p.get("repeatRule")));
        e.put("stoptime", StandInServer.num(p.get("repeatUntil")));
        e.put("wholeday", (int) StandInServer.num(p.get("wholeDayFlag")));
        e.put("calendarType", (int) StandInServer.num(p.get("calendarType")));
        return s.ok(e);
    }

    private static String events(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        int rows = (int) StandInServer.num(p.get("pageSize"));
        int kind = (int) StandInServer.num(p.get("calendarType"));
        long dayStart = StandInServer.num(p.get("dayStartMillis"));
        String shown = "," + p.getOrDefault("idList", "") + ",";
        List<JSONObject> hit = new ArrayList<>();
        for (JSONObject e : s.snapshot(EVENT)) {
            if (e.optLong("aid") != me.optLong("aid") || kind != 0 && e.optInt("calendarType") != kind
                    || e.optLong("endTime") < dayStart || shown.contains("," + e.optString("id") + ",")) continue;
            hit.add(e);
        }
        hit.sort((a, b) -> Long.compare(a.optLong("startTime"), b.optLong("startTime")));
        if (rows > 0 && hit.size() > rows) hit = hit.subList(0, rows);
        return s.ok(new JSONObject().put("list", new JSONArray(hit)));
    }
}
