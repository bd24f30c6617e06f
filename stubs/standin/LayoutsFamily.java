/*
 * Stand-in server handlers (NOT part of the app) for the requests of the screens the layouts work
 * reached; the real server cannot be had.
 * - rmsg/fetchCollectedRmsgs?keyword=&count=: the posts the caller kept (rmsg/saveRmsg, kept by
 *   FeedFamily), the last kept first, each as the feed stand-in's rmsg/fetchRmsg answers it to the
 *   caller (those the caller may no longer see left out); with a keyword only those whose text
 *   holds it; at most count.
 * - invite/getInviteCodeList: the caller's invitation codes (childRegCode, childRegCodeToFans, as the
 *   built-in sign-up hands them out), each as {id, aid, status 0} open to invite more, followed by
 *   {id, aid, status 1, usedAid} for each account that signed up with it.
 * Nothing is canned: every answer comes from what the app sent before. StandInServer.start calls
 * install().
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayoutsFamily {

    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("rmsg/fetchCollectedRmsgs", LayoutsFamily::collected);
        StandInServer.register("invite/getInviteCodeList", LayoutsFamily::inviteCodes);
    }

    private static String collected(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        String keyword = p.getOrDefault("keyword", "");
        long count = StandInServer.num(p.get("count"));
        JSONArray list = new JSONArray();
        List<JSONObject> kept = s.snapshot(FeedFamily.SAVE);
        for (int i = kept.size() - 1; i >= 0 && (count <= 0 || list.length() < count); i--) {
            if (kept.get(i).optLong("aid") != me.optLong("aid")) continue;
            Map<String, String> q = new HashMap<>(p);
            q.put("id", String.valueOf(kept.get(i).optLong("rmsgId")));
            JSONObject answer = new JSONObject(s.dispatch("rmsg/fetchRmsg", q));
            JSONObject post = answer.optJSONObject("data");
            if (!answer.optBoolean("ok") || post == null || !post.optString("content").contains(keyword)) continue;
            list.put(post);
        }
        return s.ok(new JSONObject().put("list", list));
    }

    private static String inviteCodes(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONArray list = new JSONArray();
        for (String key : new String[]{"childRegCode", "childRegCodeToFans"}) {
            String code = me.optString(key);
            if (code.isEmpty()) continue;
            list.put(new JSONObject().put("id", code).put("aid", me.optLong("aid")).put("status", 0));
            for (JSONObject a : s.snapshot("account")) {
                if (!code.equals(a.optString("regCode"))) continue;
                list.put(new JSONObject().put("id", code).put("aid", me.optLong("aid")).put("status", 1)
                        .put("usedAid", a.optLong("aid")));
            }
        }
        return s.ok(new JSONObject().put("list", list));
    }
}
