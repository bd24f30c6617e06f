/*
 * Reports whether a call comes within interval milliseconds of the previous call; every call,
 * whether true or false, restarts the timing.
 */
package app.throttle;

public class Throttle {

    private long lastTime = 0l;
    private int interval;

    public Throttle(int interval) {
        this.interval = interval;
    }

    public boolean isWithinInterval() {
        boolean flag = System.currentTimeMillis() - lastTime <= interval;
        lastTime = System.currentTimeMillis();
        return flag;
    }
}
