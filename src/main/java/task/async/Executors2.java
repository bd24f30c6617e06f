/*
 * Singleton that holds one ThreadPoolExecutor; getExecutor and background both return that same
 * pool.
 */
package task.async;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Executors2 {

    private ThreadPoolExecutor executor;

    private Executors2() {
        super();
        // Core 5, maximum 50, 10 s idle time; with an unbounded LinkedBlockingDeque extra work is
        // queued, so the pool stays at 5 threads.
        this.executor = new ThreadPoolExecutor(5,50,10, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
    }

    private static Executors2 INSTANCE = new Executors2();

    public static Executors2 getInstance() {
        return INSTANCE;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public ThreadPoolExecutor background() {
        return executor;
    }
}
