/*
 * Stand-in (NOT part of the app) for the parts of the back end's sign-in that StandInServer's
 * built-in account handling leaves out; the real server cannot be had.
 * - account/login: the built-in password sign-in, guarded by an image code. Wrong passwords are
 *   counted per mobile; from the third on, a sign-in is answered -6 (the app asks for the image
 *   code) unless it carries in "random" the code last drawn for that mobile (-7 for another code).
 *   A sign-in that succeeds clears the count and tells the push server (PushFamily), which signs
 *   the account's session on another device out.
 * - account/getRandomImage?mobileOrEmail= (…ByAid: the caller's mobile): draws a new code for the
 *   mobile and answers a picture (PNG) of it in its place, the digits drawn plainly as blocks;
 *   the code stays in the store.
 * Kept in the store as "captcha" records {mobile, wrong, code, image (the picture's files/ path)}. StandInServer.start calls install().
 */
package standin;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

public class StartFamily {

    private static final String CAPTCHA = "captcha";
    /** Wrong passwords after which the image code is asked for. */
    private static final int WRONG_BEFORE_CODE = 3;

    /** The digits 0-9 in cells of 3 by 5, row by row from the top (bit set: filled), drawn without fonts. */
    public static final int[] DIGITS = {31599, 11415, 29671, 29647, 23497, 31183, 31215, 29257, 31727, 31695};

    private static final Random random = new Random();
    private static volatile boolean installed;

    public static synchronized void install() {
        if (installed) return;
        installed = true;
        StandInServer.register("account/login", StartFamily::login);
        StandInServer.register("account/getRandomImage", StartFamily::image);
    }

    private static String login(String path, Map<String, String> p, StandInServer s) throws Exception {
        String mobile = p.containsKey("mobileOrEmail") ? p.get("mobileOrEmail") : p.get("mobile");
        JSONObject c = mobile == null ? null : s.find(CAPTCHA, "mobile", mobile);
        if (c != null && c.optInt("wrong") >= WRONG_BEFORE_CODE) {
            String code = p.get("random");
            if (code == null || code.isEmpty()) return s.fail(-6, "image code needed");
            if (!code.equals(c.optString("code"))) return s.fail(-7, "wrong image code");
        }
        JSONObject answer = new JSONObject(s.builtIn(path, p));
        if (answer.optBoolean("ok")) {
            if (c != null) s.records(CAPTCHA).remove(c);
            PushFamily.signedIn(answer.getJSONObject("data").optLong("aid"), p.getOrDefault("mobileId", ""));
        } else if (mobile != null && s.find("account", "mobile", mobile) != null) {
            if (c == null) s.records(CAPTCHA).add(c = new JSONObject().put("mobile", mobile));
            c.put("wrong", c.optInt("wrong") + 1);
        }
        return answer.toString();
    }

    private static String image(String path, Map<String, String> p, StandInServer s) throws Exception {
        JSONObject me = s.caller(p);
        String mobile = p.containsKey("mobileOrEmail") || me == null ? p.get("mobileOrEmail") : me.optString("mobile");
        if (mobile == null || s.find("account", "mobile", mobile) == null) return s.fail(-1, "no such account");
        JSONObject c = s.find(CAPTCHA, "mobile", mobile);
        if (c == null) s.records(CAPTCHA).add(c = new JSONObject().put("mobile", mobile));
        c.put("code", String.valueOf(1000 + random.nextInt(9000)));
        BufferedImage picture = new BufferedImage(96, 36, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(new Color(0x3F7FBF));
        g.fillRect(0, 0, picture.getWidth(), picture.getHeight());
        // four digits of 12 by 20 pixels, 8 apart, in the middle
        g.setColor(Color.WHITE);
        String code = c.getString("code");
        for (int i = 0; i < code.length(); i++) {
            int glyph = DIGITS[code.charAt(i) - '0'];
            for (int cell = 0; cell < 15; cell++) {
                if ((glyph >> (14 - cell) & 1) == 1) g.fillRect(12 + i * 20 + cell % 3 * 4, 8 + cell / 3 * 4, 4, 4);
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        // kept as an upload is, and served as the answer
        Map<String, String> upload = new HashMap<>();
        upload.put("__file", new String(png.toByteArray(), StandardCharsets.ISO_8859_1));
        upload.put("__filename", "captcha.png");
        String file = new JSONObject(s.builtIn("upload/captcha", upload)).getJSONObject("data").getString("filePath");
        c.put("image", file);
        return file;
    }

    private StartFamily() {
    }
}
