package app.registry;

import android.content.Context;

import impl.ServiceRegistryImpl;
import core.instance.InstanceOptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Service Registry 抽象类，按应用包名缓存服务容器实例。
 */
public abstract class ServiceRegistry  implements InstanceOptions {

    /**
     * 存储不同包名对应的 ServiceRegistry 实例。
     * Key 为包名，Value 为对应的 ServiceRegistry 实例。
     */
    private static final Map<String, ServiceRegistry> instances = new HashMap<>();

    /**
     * 锁对象，用于确保线程安全。
     */
    private static final Object lock = new Object();

    /**
     * 获取当前应用的服务容器实例。
     * <p>
     * 优先使用 ApplicationContext，并返回其包名对应的服务容器。
     *
     * @param context 应用上下文
     * @return 服务容器实例
     */
    public static ServiceRegistry getInstance(Context context) {
        // Prefers the application context so the cached instance is created with a long-lived
        // context; falls back to the given one if null.
        Context app = context.getApplicationContext();
        if (app != null) {
            context = app;
        }
        return ServiceRegistry.getOrCreate(context, context.getPackageName());
    }

    /**
     * 获取或创建
     * <p>
     * 如果指定包名的服务容器已存在，则直接返回；否则创建新的实例并缓存。
     *
     * @param context     应用上下文
     * @param packageName 应用包名
     * @return 服务容器实例
     */
    public static ServiceRegistry getOrCreate(Context context, String packageName) {
        ServiceRegistry value;
        // Lookup and insert share one lock so two threads cannot create two instances for the same
        // package; entries are never removed.
        synchronized (lock) {
            value = instances.get(packageName);
            if (value == null) {
                // The context is used only on the first call per package; later calls get the
                // cached instance whatever context they pass.
                value = new ServiceRegistryImpl(context, packageName);
                instances.put(packageName, value);
            }
        }
        return value;
    }

}
