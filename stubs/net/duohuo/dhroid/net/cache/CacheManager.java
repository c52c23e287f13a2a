package net.duohuo.dhroid.net.cache;

import android.content.Context;

/**
 * Stand-in for the dhroid framework's CacheManager. The app creates one at its start and binds it
 * in the IocContainer, where BaseEvent.useCache looks it up; no request in the app reads from or
 * writes to the cache (every request uses CachePolicy.POLICY_NOCACHE).
 */
public class CacheManager {

    private final Context context;

    public CacheManager(Context context) {
        this.context = context.getApplicationContext();
    }
}
