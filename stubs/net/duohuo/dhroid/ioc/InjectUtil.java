package net.duohuo.dhroid.ioc;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Stand-in for the dhroid framework's InjectUtil. inject fills the @Inject fields of an object
 * from the IocContainer and its @InjectView fields with views found by id in the object's own
 * layout (an Activity, a Fragment's view, a Dialog or a View). unInjectView clears the views.
 */
public class InjectUtil {

    public static void inject(Object obj) {
        Class<?> cls = obj.getClass();
        while (cls != null && cls != Object.class && !isFrameworkClass(cls)) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                if (field.isAnnotationPresent(Inject.class)) {
                    Object instance = IocContainer.getShare().get(field.getType());
                    if (instance != null) {
                        setField(field, obj, instance);
                    }
                }
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (injectView != null) {
                    View view = findView(obj, injectView.id());
                    if (view != null) {
                        setField(field, obj, view);
                        if (injectView.click().length() > 0) {
                            view.setOnClickListener(new ClickHandler(obj, injectView.click()));
                        }
                    }
                }
            }
            cls = cls.getSuperclass();
        }
    }

    /**
     * Drops the click handlers set by inject and sets the @InjectView fields back to null.
     */
    public static void unInjectView(Object obj) {
        Class<?> cls = obj.getClass();
        while (cls != null && cls != Object.class && !isFrameworkClass(cls)) {
            for (Field field : cls.getDeclaredFields()) {
                InjectView injectView = field.getAnnotation(InjectView.class);
                if (injectView == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    if (value instanceof View && injectView.click().length() > 0) {
                        ((View) value).setOnClickListener(null);
                    }
                    field.set(obj, null);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            cls = cls.getSuperclass();
        }
    }

    private static View findView(Object obj, int id) {
        if (obj instanceof Activity) {
            return ((Activity) obj).findViewById(id);
        } else if (obj instanceof android.support.v4.app.Fragment) {
            View root = ((android.support.v4.app.Fragment) obj).getView();
            return root == null ? null : root.findViewById(id);
        } else if (obj instanceof android.app.Fragment) {
            View root = ((android.app.Fragment) obj).getView();
            return root == null ? null : root.findViewById(id);
        } else if (obj instanceof Dialog) {
            return ((Dialog) obj).findViewById(id);
        } else if (obj instanceof View) {
            return ((View) obj).findViewById(id);
        }
        return null;
    }

    private static void setField(Field field, Object obj, Object value) {
        try {
            field.setAccessible(true);
            field.set(obj, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isFrameworkClass(Class<?> cls) {
        String name = cls.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    /**
     * Calls the named method of the owner on click: methodName(View) if declared, else
     * methodName().
     */
    static class ClickHandler implements View.OnClickListener {
        private final Object owner;
        private final String methodName;

        ClickHandler(Object owner, String methodName) {
            this.owner = owner;
            this.methodName = methodName;
        }

        @Override
        public void onClick(View v) {
            Method method = findMethod(owner.getClass(), methodName, View.class);
            Object[] args = new Object[] { v };
            if (method == null) {
                method = findMethod(owner.getClass(), methodName);
                args = new Object[0];
            }
            if (method == null) {
                throw new RuntimeException("no click method " + methodName + " in " + owner.getClass().getName());
            }
            try {
                method.setAccessible(true);
                method.invoke(owner, args);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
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

        private static Method findMethod(Class<?> cls, String name, Class<?>... types) {
            while (cls != null && cls != Object.class) {
                try {
                    return cls.getDeclaredMethod(name, types);
                } catch (NoSuchMethodException e) {
                    cls = cls.getSuperclass();
                }
            }
            return null;
        }
    }
}
