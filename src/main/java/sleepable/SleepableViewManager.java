/*
 * Global registry of sleep/wake views, grouped by page name. Views are held as weak references and
 * deduplicated by identity. onPageHidden sends sleep to every live view, onPageShown sends wakeUp
 * right away or after each view's delay on the main looper, and onPageClosed drops the page. Each
 * pass first copies the live views under the lock and prunes collected ones, so the callbacks run
 * without holding the lock.
 */
package sleepable;

import android.os.Handler;
import android.os.Looper;

import com.calnonia.core.widget.view.FixedMarqueeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sleep.SleepWakeAware;

/**
 * 按页面管理可休眠的控件（动图、跑马灯）：页面被盖住时让它们休眠，重新显示时唤醒，页面关闭时移除。
 * 控件只被弱引用，不会因此不能回收。
 */
public class SleepableViewManager {

    private static final SleepableViewManager INSTANCE = new SleepableViewManager();

    /**
     * Maps a page name to weak references to its views; a null page name is stored under the empty
     * string.
     */
    private final Map<String, List<WeakReference<SleepWakeAware>>> pages = new HashMap<>();
    /** 跑马灯包装对象由这里持有到页面关闭，控件本身仍只被弱引用 */
    private final Map<String, List<SleepWakeAware>> marquees = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SleepableViewManager() {
    }

    public static SleepableViewManager getInstance() {
        return INSTANCE;
    }

    /**
     * Registering the same instance again for its page has no effect.
     */
    public synchronized void register(SleepWakeAware view) {
        String page = view.getActName();
        if (page == null) {
            page = "";
        }
        List<WeakReference<SleepWakeAware>> list = pages.get(page);
        if (list == null) {
            list = new ArrayList<>();
            pages.put(page, list);
        }
        for (WeakReference<SleepWakeAware> ref : list) {
            if (ref.get() == view) {
                return;
            }
        }
        list.add(new WeakReference<>(view));
    }

    /** 跑马灯：休眠时暂停滚动，唤醒时继续 */
    public void register(final FixedMarqueeView view) {
        final WeakReference<FixedMarqueeView> viewRef = new WeakReference<>(view);
        // The wrapper reaches the marquee only through a weak reference and answers 0 or null once
        // the marquee is collected, so holding the wrapper never keeps the view alive.
        SleepWakeAware aware = new SleepWakeAware() {
            @Override
            public void sleep() {
                FixedMarqueeView v = viewRef.get();
                if (v != null) {
                    v.pause();
                }
            }

            @Override
            public void wakeUp() {
                FixedMarqueeView v = viewRef.get();
                if (v != null) {
                    v.resume();
                }
            }

            @Override
            public long getDelayTime() {
                FixedMarqueeView v = viewRef.get();
                return v == null ? 0L : v.getDelayTime();
            }

            @Override
            public long getSleepAndWakeUpId() {
                FixedMarqueeView v = viewRef.get();
                return v == null ? 0L : v.getSleepAndWakeUpId();
            }

            @Override
            public String getActName() {
                FixedMarqueeView v = viewRef.get();
                return v == null ? null : v.getActName();
            }
        };
        String page = view.getActName();
        if (page == null) {
            page = "";
        }
        // The wrapper is kept strongly for each page, because pages holds it only weakly; without
        // this it could be collected and the marquee would stop getting callbacks.
        synchronized (this) {
            List<SleepWakeAware> held = marquees.get(page);
            if (held == null) {
                held = new ArrayList<>();
                marquees.put(page, held);
            }
            held.add(aware);
        }
        register(aware);
    }

    /** 页面被盖住：让它的控件休眠 */
    public void onPageHidden(String page) {
        for (SleepWakeAware view : viewsOf(page)) {
            view.sleep();
        }
    }

    /** 页面重新显示：按各控件的延迟唤醒 */
    public void onPageShown(String page) {
        for (final SleepWakeAware view : viewsOf(page)) {
            // A positive delay posts the wake-up to the main looper, and the posted task holds the
            // view strongly until it runs; a zero or negative delay wakes the view at once on the
            // calling thread.
            long delay = view.getDelayTime();
            if (delay > 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.wakeUp();
                    }
                }, delay);
            } else {
                view.wakeUp();
            }
        }
    }

    /** 页面关闭：不再管理它的控件 */
    public synchronized void onPageClosed(String page) {
        pages.remove(page);
        marquees.remove(page);
    }

    /**
     * Returns a copy, so callers can invoke view callbacks without the lock; an unknown page gives
     * an empty list.
     */
    private synchronized List<SleepWakeAware> viewsOf(String page) {
        List<SleepWakeAware> result = new ArrayList<>();
        List<WeakReference<SleepWakeAware>> list = pages.get(page);
        if (list == null) {
            return result;
        }
        Iterator<WeakReference<SleepWakeAware>> it = list.iterator();
        while (it.hasNext()) {
            SleepWakeAware view = it.next().get();
            if (view == null) {
                // Entries whose view has been collected are removed here.
                it.remove();
            } else {
                result.add(view);
            }
        }
        return result;
    }
}
