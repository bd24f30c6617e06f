/*
 * ThreadFactory that creates threads through a delegate factory and then applies optional
 * settings: a numbered name from a format pattern, an uncaught-exception handler, a priority and a
 * daemon flag. ThreadFactoryBuilder gathers these settings; build copies them into a new factory
 * and then clears the builder, so each build starts from empty settings. A setting left null
 * leaves the delegate's choice in place. The builder offers setters only for daemon and name
 * pattern, so priority, handler and delegate stay unset there, and the delegate falls back to
 * Executors.defaultThreadFactory().
 */
package task.async;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 统一命名规则
 */
public class ThreadFactories implements ThreadFactory {
    public static class ThreadFactoryBuilder {
        private ThreadFactory delegateFactory;
        /**
         * Boxed types so null can mean "not set", as opposed to an explicit false or value.
         */
        private java.lang.Boolean daemon;
        private java.lang.String namePattern;
        private java.lang.Integer priority;
        private java.lang.Thread.UncaughtExceptionHandler uncaughtHandler;

        /**
         * 创建一个ThreadFactory，之后清空配置数据，回到初始状态
         */
        public ThreadFactories build() {
            // The constructor copies every field first, so the reset that follows leaves the
            // returned factory unchanged.
            ThreadFactories factory = new ThreadFactories(this);
            reset();
            return factory;
        }

        public ThreadFactories.ThreadFactoryBuilder setDaemon(boolean daemon) {
            this.daemon = (daemon);
            return this;
        }

        public ThreadFactories.ThreadFactoryBuilder setNamePattern(java.lang.String namePattern) {
            // Null is rejected here, when the builder is set up, rather than later when a thread
            // is made.
            if(namePattern==null) {
                throw new NullPointerException("Naming pattern must not be null!");
            }
            this.namePattern = (namePattern);
            return this;
        }

        /**
         * Clearing to null makes the next build use the delegate's defaults for every setting.
         */
        public void reset() {
            this.delegateFactory = (null);
            this.uncaughtHandler = (null);
            this.namePattern = (null);
            this.priority = (null);
            this.daemon = (null);
        }
    }

    private final java.lang.Boolean daemon;
    private final ThreadFactory delegateFactory;
    private final java.lang.String namePattern;
    private final java.lang.Integer priority;
    private final java.lang.Thread.UncaughtExceptionHandler uncaughtHandler;
    /**
     * Per-factory counter; incrementAndGet gives unique numbers starting at 1 even when newThread
     * is called from several threads.
     */
    private final AtomicLong counter;

    private ThreadFactories(ThreadFactories.ThreadFactoryBuilder builder) {
        super();
        // With no delegate given, threads come from Executors.defaultThreadFactory().
        if(builder.delegateFactory==null) {
            this.delegateFactory = Executors.defaultThreadFactory();
        }else {
            this.delegateFactory = builder.delegateFactory;
        }

        this.namePattern = builder.namePattern;
        this.priority = builder.priority;
        this.daemon = builder.daemon;
        this.uncaughtHandler = builder.uncaughtHandler;
        this.counter = new AtomicLong();
    }

    private void configure(Thread thread) {
        if(this.getNamePattern()!=null) {
            java.lang.Object[] nameArgs = new java.lang.Object[1];
            // The number is passed as a Long, so a %d pattern fits: "io-%d" names the first thread
            // io-1 and the next io-2. The counter moves only when a pattern is set, and a pattern
            // whose specifiers do not match a Long makes String.format throw here.
            nameArgs[0] = Long.valueOf(this.counter.incrementAndGet());
            thread.setName(String.format(this.getNamePattern(), nameArgs));
        }

        if(this.getUncaughtExceptionHandler()!=null) {
            thread.setUncaughtExceptionHandler(this.getUncaughtExceptionHandler());
        }

        if(this.getPriority()!=null) {
            // Thread.setPriority throws IllegalArgumentException for values outside MIN_PRIORITY
            // to MAX_PRIORITY.
            thread.setPriority(this.getPriority().intValue());
        }

        if(this.getDaemon()!=null) {
            // Applied before the thread is returned and started, as Thread.setDaemon requires.
            thread.setDaemon(this.getDaemon().booleanValue());
        }
    }

    public final java.lang.Boolean getDaemon() {
        return this.daemon;
    }

    public final java.lang.String getNamePattern() {
        return this.namePattern;
    }

    public final java.lang.Integer getPriority() {
        return this.priority;
    }

    public final java.lang.Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
        return this.uncaughtHandler;
    }

    public final ThreadFactory getDelegateFactory() {
        return this.delegateFactory;
    }

    public Thread newThread(Runnable run) {
        // Creation goes to the delegate; configure then changes only the settings that are
        // non-null.
        Thread thread = this.getDelegateFactory().newThread(run);
        this.configure(thread);
        return thread;
    }
}
