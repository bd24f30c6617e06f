// Stand-in for GroupAvatarsLib (cn.mtjsoft.groupavatarslib.utils.thread.ThreadPoolUtils): background threads for combining avatars.
package cn.mtjsoft.groupavatarslib.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final ExecutorService POOL = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
