package net.duohuo.dhroid.eventbus;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.IocContainer;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the dhroid framework's EventInjectUtil. inject registers the @OnEvent methods of
 * an object (its class and superclasses) on the container's EventBus; unInject removes them.
 * Injecting the same object again registers nothing twice.
 */
public class EventInjectUtil {

    public static void inject(Object obj) {
        EventBus bus = IocContainer.getShare().get(EventBus.class);
        // An override and the method it overrides are registered once (dispatch reaches the
        // override either way).
        Set<String> seen = new HashSet<String>();
        Class<?> cls = obj.getClass();
        while (cls != null && cls != Object.class && !isFrameworkClass(cls)) {
            for (Method method : cls.getDeclaredMethods()) {
                OnEvent onEvent = method.getAnnotation(OnEvent.class);
                if (onEvent != null && seen.add(onEvent.name() + ":" + method.getName()
                        + Arrays.toString(method.getParameterTypes()))) {
                    bus.register(onEvent.name(), obj, method, onEvent.onBefore(), onEvent.ui());
                }
            }
            cls = cls.getSuperclass();
        }
    }

    public static void unInject(Object obj) {
        IocContainer.getShare().get(EventBus.class).unregister(obj);
    }

    static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
