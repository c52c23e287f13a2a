package net.duohuo.dhroid.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the dhroid framework's EventBus. Listeners are registered by name (usually through
 * EventInjectUtil) and fireEvent calls each of them with the given arguments. The registry is
 * shared by every EventBus instance, so all of them reach the same listeners.
 */
public class EventBus {

    private static final String TAG = "EventBus";

    private static final Map<String, List<Listener>> listeners = new HashMap<String, List<Listener>>();

    private static Handler mainHandler;

    /**
     * One registered handler: a method of target for the event name.
     */
    static class Listener {
        final Object target;
        final Method method;
        final boolean onBefore;
        final boolean ui;

        Listener(Object target, Method method, boolean onBefore, boolean ui) {
            this.target = target;
            this.method = method;
            this.onBefore = onBefore;
            this.ui = ui;
        }
    }

    public EventBus() {
    }

    /**
     * Registers method of target for name. The same target and method are registered once.
     * Handlers marked onBefore are kept ahead of the others.
     */
    public void register(String name, Object target, Method method, boolean onBefore, boolean ui) {
        synchronized (listeners) {
            List<Listener> list = listeners.get(name);
            if (list == null) {
                list = new ArrayList<Listener>();
                listeners.put(name, list);
            }
            for (Listener l : list) {
                if (l.target == target && l.method.equals(method)) {
                    return;
                }
            }
            method.setAccessible(true);
            Listener listener = new Listener(target, method, onBefore, ui);
            if (onBefore) {
                int index = 0;
                while (index < list.size() && list.get(index).onBefore) {
                    index++;
                }
                list.add(index, listener);
            } else {
                list.add(listener);
            }
        }
    }

    /**
     * Removes every handler of target, for all event names.
     */
    public void unregister(Object target) {
        synchronized (listeners) {
            for (List<Listener> list : listeners.values()) {
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (list.get(i).target == target) {
                        list.remove(i);
                    }
                }
            }
        }
    }

    /**
     * Calls every handler registered for name. A handler gets as many of args as it has
     * parameters; missing ones are null. Handlers marked ui run on the main thread: directly when
     * fired there, otherwise posted to the main Looper. The others run on the calling thread.
     */
    public void fireEvent(String name, Object... args) {
        List<Listener> snapshot;
        synchronized (listeners) {
            List<Listener> list = listeners.get(name);
            if (list == null || list.isEmpty()) {
                return;
            }
            snapshot = new ArrayList<Listener>(list);
        }
        final Object[] params = args == null ? new Object[0] : args;
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final Listener listener : snapshot) {
            if (listener.ui && !onMain) {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        invoke(listener, params);
                    }
                });
            } else {
                invoke(listener, params);
            }
        }
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static void invoke(Listener listener, Object[] args) {
        Class<?>[] types = listener.method.getParameterTypes();
        Object[] callArgs = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            callArgs[i] = i < args.length ? args[i] : null;
        }
        try {
            listener.method.invoke(listener.target, callArgs);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "event arguments do not fit " + listener.method, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
