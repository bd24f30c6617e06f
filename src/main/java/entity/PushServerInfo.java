package entity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push servers' addresses and the session id, parsed from the server's answer
 * ({"sessionId": "...", "hosts": ["..."], "ports": [..]}, inside the answer's "data" when it has
 * one); hosts[i] goes with ports[i].
 * Unparsable text leaves hosts null.
 */
public class PushServerInfo {
    private String sessionId;
    private String[] hosts;
    private int[] ports;

    public PushServerInfo(String json) {
        try {
            JSONObject jo = new JSONObject(json);
            if (jo.optJSONObject("data") != null) {
                jo = jo.optJSONObject("data");
            }
            sessionId = jo.optString("sessionId");
            JSONArray hostArr = jo.optJSONArray("hosts");
            JSONArray portArr = jo.optJSONArray("ports");
            if (hostArr == null || portArr == null) {
                return;
            }
            int n = Math.min(hostArr.length(), portArr.length());
            hosts = new String[n];
            ports = new int[n];
            for (int i = 0; i < n; i++) {
                hosts[i] = hostArr.optString(i);
                ports[i] = portArr.optInt(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String[] getHosts() {
        return hosts;
    }

    public int[] getPorts() {
        return ports;
    }
}
