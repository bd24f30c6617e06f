package impl;

import android.content.Context;

import app.registry.ServiceRegistry;
import core.instance.Region2;

/**
 * The per-package registry created by ServiceRegistry.getOrCreate. No service configuration is
 * bundled with the app, so every key is unset and the region is UNKNOWN.
 */
public class ServiceRegistryImpl extends ServiceRegistry {
    private final Context context;
    private final String packageName;

    public ServiceRegistryImpl(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getString(String key) {
        return null;
    }

    @Override
    public String getAppId() {
        return getString("client/app_id");
    }

    @Override
    public Region2 getRegion() {
        return Region2.UNKNOWN;
    }
}
