/*
 * Stand-in for the app's push server (NOT part of the app), which cannot be had. It keeps the
 * notices that other accounts' actions produce (a follow, a reply or like on a post, a home notice)
 * and the chat messages they send, per receiving account, and hands them to the app's push service (PushMonitorImpl) over its TLS
 * socket protocol: each command is [int length][header JSON][int length][command JSON]; 1001
 * opens the session (61001), 1004 is the heartbeat (61004), 1009 asks for the offline flags
 * (61009 offlineMap), 1010 pulls the offline notices of a flag (61010 msgList), 1003 acknowledges
 * delivered ones (they leave the store), 1002 closes. A notice made while its receiver is
 * connected is pushed at once (61000). Open sessions are kept as "push_session" records; when the
 * account signs in on another device, its open session is told so (62000). The push hosts come
 * from push/getServerInfo.
 * The TLS key is made at start with the JDK's keytool and trusted as the process default.
 * StandInServer.start calls install(server).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

public class PushFamily {

    /** Notices not yet acknowledged: {"toAid", "msgId", "im"}. */
    private static final String NOTICE = "push_notice";
    /** Open sessions: {"aid", "device"} (the mobileId the account last signed in with before it opened). */
    private static final String SESSION = "push_session";
    /** Offline flag: device-kind prefix "1_" makes the app handle each message on its own. */
    private static final String FLAG = "1_notice";

    private static volatile StandInServer server;
    private static volatile int port;
    /** account id -> the open session of that account (the newest one). */
    private static final Map<Long, DataOutputStream> sessions = new ConcurrentHashMap<>();
    /** account id -> the device (mobileId) of its latest sign-in. */
    private static final Map<Long, String> signInDevice = new ConcurrentHashMap<>();

    public static synchronized void install(StandInServer s) {
        if (server != null) return;
        server = s;
        try {
            SSLServerSocket socket = (SSLServerSocket) serverContext().getServerSocketFactory()
                    .createServerSocket(0, 50, InetAddress.getLoopbackAddress());
            port = socket.getLocalPort();
            Thread t = new Thread(() -> accept(socket), "standin-push");
            t.setDaemon(true);
            t.start();
        } catch (Exception e) {
            // no push socket (e.g. no keytool): the app is told there is no push server
            e.printStackTrace();
        }
        StandInServer.register("push/getServerInfo", (path, p, srv) -> {
            if (port == 0) return srv.fail(-1, "no push server");
            JSONObject d = new JSONObject();
            d.put("sessionId", Long.toHexString(srv.newId()));
            d.put("hosts", new JSONArray().put(InetAddress.getLoopbackAddress().getHostAddress()));
            d.put("ports", new JSONArray().put(port));
            return srv.ok(d);
        });
        StandInServer.register("push/getSessionInfo", (path, p, srv) -> srv.ok(new JSONObject()));
        StandInServer.register("home/allowEnterHome", PushFamily::allowEnterHome);
    }

    // ================================================================ notices

    /**
     * Called after the generic store kept a record: a follow tells the followed account (210001),
     * a comment on a post tells the post's author (600001, with the post, the comment and its room).
     */
    static void onStored(StandInServer s, String family, String action, JSONObject r, JSONObject me) throws Exception {
        if (me == null) return;
        long self = me.optLong("aid");
        if (family.equals("follow") && action.toLowerCase().startsWith("follow")) {
            long to = StandInServer.num(r.optString("showAccountId"));
            if (to != 0 && to != self && s.find("account", "aid", String.valueOf(to)) != null) {
                notice(s, to, self, 210001, me.optString("name") + "关注了你", new JSONObject(), 0);
            }
        }
        if (family.equals("comment") && r.has("postId")) {
            JSONObject post = s.find("feed", "id", r.optString("postId"));
            if (post != null && post.optLong("ownerId") != self) {
                JSONObject feed = new JSONObject(post.toString());
                // a post in a room (a living room's 脸聊 video) is of kind 4, and the room's privacy
                // files the notice under its kind of room
                JSONObject home = s.find("im_group", "id", post.optString("homeId"));
                if (home != null) feed.put("home", home);
                feed.put("mtype", post.has("mtype") || home == null ? post.optInt("mtype") : 4);
                feed.put("home_id", StandInServer.num(post.optString("homeId")));
                feed.put("sender", ImFamily.profile(s, post.optLong("ownerId")));
                JSONObject comment = new JSONObject();
                comment.put("id", r.optLong("id"));
                comment.put("content", r.optString("content"));
                comment.put("sender", ImFamily.profile(s, self));
                JSONObject ext = new JSONObject();
                ext.put("feed", feed);
                ext.put("feedComment", comment);
                notice(s, post.optLong("ownerId"), self, 600001, r.optString("content"), ext, 0);
            }
        }
    }

    /**
     * home/allowEnterHome: the home's owner lets an applicant in; the record is kept and the
     * applicant is told (510040) with the home.
     */
    private static String allowEnterHome(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        if (me == null) return s.fail(-2004, "not logged in");
        JSONObject home = s.find("home", "id", p.get("homeId"));
        if (home == null) return s.fail(-7, "no such home");
        if (home.optLong("ownerId") != me.optLong("aid")) return s.fail(-8, "not the owner of the home");
        long to = StandInServer.num(p.get("targetAid"));
        if (s.find("account", "aid", String.valueOf(to)) == null) return s.fail(-7, "no such account");
        JSONObject r = new JSONObject();
        r.put("id", s.newId());
        r.put("homeId", home.optLong("id"));
        r.put("targetAid", to);
        r.put("ownerId", me.optLong("aid"));
        r.put("createTime", System.currentTimeMillis());
        s.records("home_allow").add(r);
        JSONObject h = new JSONObject(home.toString());
        h.put("name", home.optString("name", home.optString("roomName")));
        JSONObject ext = new JSONObject();
        ext.put("home", h);
        notice(s, to, me.optLong("aid"), 510040, "申请通过", ext, home.optLong("id"));
        return s.ok(r);
    }

    /** Keeps one notice for an account and pushes it when that account is connected. */
    public static void notice(StandInServer s, long toAid, long fromAid, int type, String content, JSONObject extJson,
                              long homeId) throws Exception {
        long id = s.newId();
        JSONObject im = new JSONObject();
        im.put("id", id);
        im.put("type", type);
        im.put("content", content);
        im.put("createTime", System.currentTimeMillis());
        im.put("sAid", fromAid);
        im.put("rAid", toAid);
        im.put("homeId", homeId);
        im.put("sProfileSimple", ImFamily.profile(s, fromAid));
        im.put("extJson", extJson);
        JSONObject n = new JSONObject();
        n.put("toAid", toAid);
        n.put("msgId", String.valueOf(id));
        n.put("im", im);
        s.records(NOTICE).add(n);
        DataOutputStream out = sessions.get(toAid);
        if (out != null) {
            try {
                write(out, 61000, message(n));
            } catch (IOException e) {
                sessions.remove(toAid, out);
            }
        }
    }

    /** Keeps a chat message for its receiver and pushes it when that account is connected (messageType 3). */
    public static void chat(StandInServer s, long toAid, JSONObject im) throws Exception {
        JSONObject n = new JSONObject();
        n.put("toAid", toAid);
        n.put("msgId", String.valueOf(s.newId()));
        n.put("messageType", 3);
        n.put("im", im);
        s.records(NOTICE).add(n);
        DataOutputStream out = sessions.get(toAid);
        if (out != null) {
            try {
                write(out, 61000, message(n));
            } catch (IOException e) {
                sessions.remove(toAid, out);
            }
        }
    }

    /**
     * The account signed in on a device (StartFamily): its open session on another device is told
     * that the account signed in elsewhere (62000) and is no longer the account's session.
     */
    static void signedIn(long aid, String device) {
        signInDevice.put(aid, device);
        JSONObject open = server.find(SESSION, "aid", String.valueOf(aid));
        DataOutputStream out = sessions.get(aid);
        if (open == null || out == null || open.optString("device").isEmpty() || open.optString("device").equals(device)
                || !sessions.remove(aid, out)) {
            return;
        }
        server.records(SESSION).remove(open);
        try {
            JSONObject command = new JSONObject();
            command.put("errorCode", 200);
            command.put("errorMsg", "login on other device");
            write(out, 62000, command);
        } catch (Exception e) {
            // the earlier device is gone already
        }
    }

    /** A notice as the app's push message: the "message" text holds {"messageType":1 (3 for chat),"im":{...}}. */
    private static JSONObject message(JSONObject n) throws Exception {
        JSONObject m = new JSONObject();
        m.put("messageType", n.optInt("messageType", 1));
        m.put("im", n.getJSONObject("im"));
        JSONObject c = new JSONObject();
        c.put("code", 0);
        c.put("errorCode", 200);
        c.put("report", true);
        c.put("msgId", n.optString("msgId"));
        c.put("message", m.toString());
        return c;
    }

    private static List<JSONObject> pending(long aid) {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject n : server.snapshot(NOTICE)) {
            if (n.optLong("toAid") == aid) l.add(n);
        }
        return l;
    }

    // ================================================================ the socket protocol

    private static void accept(SSLServerSocket socket) {
        while (true) {
            try {
                Socket c = socket.accept();
                Thread t = new Thread(() -> session(c), "standin-push-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void session(Socket c) {
        long aid = 0;
        DataOutputStream out = null;
        try (Socket socket = c) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            while (true) {
                JSONObject header = new JSONObject(frame(in));
                JSONObject command = new JSONObject(frame(in));
                int id = header.optInt("commandId");
                if (command.has("token")) aid = command.optLong("token");
                JSONObject answer = new JSONObject();
                answer.put("errorCode", 200);
                switch (id) {
                    case 1001:
                        sessions.put(aid, out);
                        closed(aid);
                        server.records(SESSION).add(new JSONObject().put("aid", aid).put("device", signInDevice.getOrDefault(aid, "")));
                        write(out, 61001, answer);
                        break;
                    case 1002:
                        if (sessions.remove(aid, out)) closed(aid);
                        write(out, 61002, answer);
                        return;
                    case 1003: {
                        JSONArray ids = command.optJSONArray("msgIds");
                        String all = "," + (ids == null ? "" : ids.join(",").replace("\"", "")) + ",";
                        List<JSONObject> l = server.records(NOTICE);
                        synchronized (l) {
                            l.removeIf(n -> all.contains("," + n.optString("msgId") + ","));
                        }
                        write(out, 61003, answer);
                        break;
                    }
                    case 1004:
                        write(out, 61004, answer);
                        break;
                    case 1005:
                        write(out, 61005, answer);
                        break;
                    case 1009: {
                        JSONObject flags = new JSONObject();
                        int n = pending(aid).size();
                        if (n > 0) flags.put(FLAG, n);
                        answer.put("offlineMap", flags);
                        write(out, 61009, answer);
                        break;
                    }
                    case 1010: {
                        JSONArray list = new JSONArray();
                        if (FLAG.equals(command.optString("flag"))) {
                            for (JSONObject n : pending(aid)) list.put(message(n));
                        }
                        answer.put("currNum", list.length());
                        answer.put("msgList", list);
                        write(out, 61010, answer);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            // the app closed the connection
        } finally {
            if (out != null && sessions.remove(aid, out)) closed(aid);
        }
    }

    private static void closed(long aid) {
        List<JSONObject> l = server.records(SESSION);
        synchronized (l) {
            l.removeIf(r -> r.optLong("aid") == aid);
        }
    }

    private static String frame(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void write(DataOutputStream out, int commandId, JSONObject command) throws Exception {
        JSONObject header = new JSONObject();
        header.put("commandId", commandId);
        header.put("version", "v1.0.0");
        byte[] h = header.toString().getBytes(StandardCharsets.UTF_8);
        byte[] c = command.toString().getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.writeInt(h.length);
            out.write(h);
            out.writeInt(c.length);
            out.write(c);
            out.flush();
        }
    }

    // ================================================================ TLS

    /**
     * A fresh key pair and certificate for the loopback host (JDK keytool), served by the push
     * socket and made the process's default trust, which the app's SslSocketFactory uses. Both
     * contexts come from the first TLS provider (under Robolectric, Conscrypt).
     */
    private static SSLContext serverContext() throws Exception {
        File dir = java.nio.file.Files.createTempDirectory("standin-push").toFile();
        File store = new File(dir, "push.p12");
        char[] pass = "standin".toCharArray();
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-alias", "push", "-keyalg", "EC", "-groupname", "secp256r1", "-dname", "CN=localhost",
                "-validity", "30", "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "standin",
                "-keypass", "standin").redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        store.delete();
        dir.delete();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, pass);
        SSLContext serverCtx = SSLContext.getInstance("TLS");
        serverCtx.init(kmf.getKeyManagers(), null, null);

        Certificate cert = keys.getCertificate("push");
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("standin-push", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trust);
        SSLContext clientCtx = SSLContext.getInstance("TLS");
        clientCtx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(clientCtx);
        return serverCtx;
    }

    private PushFamily() {
    }
}
