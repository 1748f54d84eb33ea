/* Stand-in for xUtils: view injection (@ViewInject fields, @OnClick methods) by reflection. */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills @ViewInject fields and binds @OnClick methods of a handler. Fields and methods are
 * taken from the handler's class and its superclasses, stopping at android.* and java.* classes.
 */
public class ViewUtils {

    private interface Finder {
        View find(int id);
    }

    public static void inject(final Activity activity) {
        injectInto(activity, new Finder() {
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    public static void inject(Object handler, final View view) {
        injectInto(handler, new Finder() {
            public View find(int id) {
                return view.findViewById(id);
            }
        });
    }

    private static void injectInto(Object handler, Finder finder) {
        for (Class<?> c = handler.getClass(); c != null && !isFramework(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject vi = field.getAnnotation(ViewInject.class);
                if (vi == null) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    field.set(handler, finder.find(vi.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                OnClick oc = method.getAnnotation(OnClick.class);
                if (oc == null) {
                    continue;
                }
                method.setAccessible(true);
                for (int id : oc.value()) {
                    View v = finder.find(id);
                    if (v != null) {
                        v.setOnClickListener(new MethodClick(handler, method));
                    }
                }
            }
        }
    }

    private static boolean isFramework(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }

    /** Calls handler.method(view) on click; the method's own exception is rethrown as is. */
    private static class MethodClick implements View.OnClickListener {
        private final Object handler;
        private final Method method;

        MethodClick(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
        }

        @Override
        public void onClick(View v) {
            try {
                method.invoke(handler, v);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
