package app.account;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;

import com.calnonia.core.http.HTTPException;
import com.calnonia.core.protocol.pushserver.PushMonitor;
import com.calnonia.core.service.RemoteCoreService;
import com.calnonia.plugin.im.IM;
import com.calnonia.plugin.im.ImSendHandler;
import com.calnonia.socialconnect.helper.ContactHelper;
import com.calnonia.socialconnect.StartSupport;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import http.HttpCallback;
import http.ResponseCallback;
import push.PushCallback;

/** Test support: waits for one request of the app's helpers, and signs up the way the app does. */
public final class ServerCalls {
    private ServerCalls() {
    }

    /** Runs one request and returns the parsed body; a transport failure fails the test. */
    public static JSONObject call(Consumer<HttpCallback> request) throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new ResponseCallback() {
            @Override
            public void onSuccess(Object tag, String content) {
                result.set(content);
            }

            @Override
            public void onFailure(Object tag, HTTPException cause) {
                result.set(cause);
            }
        });
        long end = System.currentTimeMillis() + 10_000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Object r = result.get();
        if (r == null) {
            throw new AssertionError("no answer within 10 s");
        }
        if (r instanceof Exception) {
            throw new AssertionError("request failed", (Exception) r);
        }
        return new JSONObject((String) r);
    }

    /** Sends the SMS code, registers with it, logs in and saves the account as the login pages do. */
    public static long signUp(String mobile, String password, String name) throws Exception {
        prepareDevice();
        check(call(cb -> LoginHandler.sendRegisterSafeCode(mobile, cb)));
        String code = StartSupport.server().smsCode(mobile);
        JSONObject reg = call(cb -> LoginHandler.regMobileWithSafeCode(mobile, password, name, 1, "1990", "0101", "",
                "", code, false, (ResponseCallback) cb));
        check(reg);
        JSONObject login = check(call(cb -> LoginHandler.loginWithPassword(mobile, password, cb)));
        Context app = RuntimeEnvironment.getApplication();
        LoginHandler.saveAccount(app, mobile, password, login, 0);
        return login.getJSONObject("data").getLong("aid");
    }

    /** What a device has and Robolectric lacks: an Android ID, and the bind to the app's push service. */
    public static void prepareDevice() {
        // a real device has an Android ID; Robolectric leaves it blank (see KeyboardUtil2.getUniqueId)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
        // Robolectric binds services to a null binder; the push service of the app's own
        // RemoteCoreService answers the bind instead, as on a device
        Application application = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(application, RemoteCoreService.class).setAction(PushMonitor.class.getName());
        IBinder binder = Robolectric.buildService(RemoteCoreService.class, bind).get().onBind(bind);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, RemoteCoreService.class), binder);
    }

    /**
     * Logs in again as an account signed up before, as the login page does. The push service the
     * sign-in binds is created as on a device, so its connection to the stand-in's push server
     * starts; returns once it has delivered (and acknowledged) what the account was sent meanwhile.
     */
    public static long logIn(String mobile, String password) throws Exception {
        JSONObject login = check(call(cb -> LoginHandler.loginWithPassword(mobile, password, cb)));
        Application application = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(application, RemoteCoreService.class).setAction(PushMonitor.class.getName());
        ServiceController<RemoteCoreService> service = Robolectric.buildService(RemoteCoreService.class, bind);
        Shadows.shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(application, RemoteCoreService.class), service.get().onBind(bind));
        LoginHandler.saveAccount(application, mobile, password, login, 0);
        ShadowLooper.idleMainLooper();
        service.create();
        long aid = login.getJSONObject("data").getLong("aid");
        StartSupport.until(() -> StartSupport.server().snapshot("push_notice").stream()
                .noneMatch(n -> n.optLong("toAid") == aid));
        return aid;
    }

    /** Signs in as the account again and saves it, as the login page does. */
    public static void signIn(String mobile, String password) throws Exception {
        JSONObject login = check(call(cb -> LoginHandler.loginWithPassword(mobile, password, cb)));
        LoginHandler.saveAccount(RuntimeEnvironment.getApplication(), mobile, password, login, 0);
    }

    /** A text post with these tags, open to all, as the publish screen sends it; its id. */
    public static long publish(String text, String tags) throws Exception {
        return check(call(cb -> ContactHelper.publishDynamic("", text, tags, 0, 1, -180, -180, "", "",
                "[]", 0, 0, 1, 0, "", "", "", "", 0, 0, cb))).getJSONObject("data").getLong("id");
    }

    /** The signed-in account sends text to another through the stand-in; returns the stored message. */
    public static JSONObject send(long to, String text) throws Exception {
        return send(to, 0, text);
    }

    /** The same into a group's chat (group 0: the chat with to). */
    public static JSONObject send(long to, long group, String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IM im = new IM();
        im.setToAccount(to);
        im.setImGroupId(group);
        im.setMsg(text);
        im.setExtJson("{}");
        return check(call(cb -> new ImSendHandler(app, im).sendToServer(app, im, cb))).getJSONObject("data");
    }

    /** What the push service hands the main process for a personal chat message (messageType 3). */
    public static void push(JSONObject message) throws Exception {
        String body = new JSONObject().put("code", 0)
                .put("message", new JSONObject().put("messageType", 3).put("im", message).toString()).toString();
        new PushCallback(RuntimeEnvironment.getApplication()).onReceiveNotice("{\"commandId\":61000}", body);
    }

    public static JSONObject check(JSONObject answer) {
        if (!answer.optBoolean("ok")) {
            throw new AssertionError("refused: " + answer);
        }
        return answer;
    }
}
