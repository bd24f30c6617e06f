package com.calnonia.socialconnect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The start command (README): starts the stand-in server, lets Robolectric create GroupApplication
 * from the manifest, launches the launcher activity, then optionally the activity named by
 * -Dstart.activity (with -Dstart.extras=key=value,...), and for each screen prints the texts shown
 * (dialogs included) and writes a PNG under target/screens/.
 * Run: mvn -B -ntp test -Dtest=StartApp [-Dstart.activity=CLASS] [-Dstart.extras=k=v,...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static final StandInServer SERVER = StartSupport.server();

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends Activity> cls = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(cls, main).setup().get();
        settle();
        show("start", first);

        String next = System.getProperty("start.activity", "");
        if (!next.isEmpty()) {
            Intent intent = new Intent(first, Class.forName(next));
            for (String kv : System.getProperty("start.extras", "").split(",")) {
                int eq = kv.indexOf('=');
                if (eq > 0) {
                    intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
                }
            }
            Activity opened = Robolectric.buildActivity(Class.forName(next).asSubclass(Activity.class), intent).setup().get();
            settle();
            show(next.substring(next.lastIndexOf('.') + 1), opened);
        }
    }

    /**
     * Runs the main looper through six seconds of app time in small steps, giving the stand-in
     * server's answers real time to arrive, so delayed starts and network results show.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Prints the texts of every window on screen and writes them, stacked, into one PNG. */
    static void show(String name, Activity activity) throws Exception {
        List<View> roots = StartSupport.windowRoots();
        System.out.println("=== screen " + name + " (" + activity.getClass().getName() + "), "
                + roots.size() + " window(s)");
        View decor = activity.getWindow().getDecorView();
        int w = Math.max(1, decor.getWidth()), h = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View root : roots) {
            List<String> texts = new ArrayList<>();
            StartSupport.texts(root, texts);
            System.out.println("--- window " + root.getClass().getSimpleName() + ": " + texts);
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(root == decor ? 0 : (w - root.getWidth()) / 2f, root == decor ? 0 : (h - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- picture: " + png.getAbsolutePath());
    }
}
