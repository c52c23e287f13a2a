package net.duohuo.dhroid.ioc;

import net.duohuo.dhroid.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the dhroid framework's IocContainer: one instance per type. The container always
 * holds an EventBus; the app binds the rest (IDialog, DhDB, CacheManager) at its start.
 */
public class IocContainer {

    private static IocContainer share = new IocContainer();

    private final Map<Class<?>, Object> instances = new HashMap<Class<?>, Object>();

    private IocContainer() {
        instances.put(EventBus.class, new EventBus());
    }

    public static IocContainer getShare() {
        return share;
    }

    /**
     * Registers instance as the one returned for type, replacing any earlier one.
     */
    public synchronized <T> void bind(Class<T> type, T instance) {
        instances.put(type, instance);
    }

    /**
     * The instance registered for type, or null when none is.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Class<T> type) {
        return (T) instances.get(type);
    }
}
