/* Stand-in for AndroidEventBus: synchronous, tag-based delivery to @Subscriber methods. */
package org.simple.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One default bus. post calls, on the calling thread and in registration order, every
 * registered method whose tag equals the given tag and whose parameter accepts the event.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<Subscription>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.target == subscriber) {
                return;
            }
        }
        // A method overridden in a subclass is taken once, from the most derived class.
        Set<String> seen = new HashSet<String>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber ann = m.getAnnotation(Subscriber.class);
                if (ann == null || m.getParameterTypes().length != 1) {
                    continue;
                }
                if (!seen.add(m.getName() + ":" + m.getParameterTypes()[0].getName())) {
                    continue;
                }
                m.setAccessible(true);
                subscriptions.add(new Subscription(subscriber, m, ann.tag()));
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            if (subscriptions.get(i).target == subscriber) {
                subscriptions.remove(i);
            }
        }
    }

    /**
     * Every matching method runs at once on the caller's thread, and an exception it throws
     * reaches the caller; AndroidEventBus instead delivers by each subscriber's thread mode, which
     * is the main thread by default, so callers here must not expect a switch to the UI thread.
     */
    public void post(Object event, String tag) {
        List<Subscription> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<Subscription>(subscriptions);
        }
        for (Subscription s : snapshot) {
            if (s.tag.equals(tag) && accepts(s.method.getParameterTypes()[0], event)) {
                try {
                    s.method.invoke(s.target, event);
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

    private static boolean accepts(Class<?> type, Object event) {
        if (event == null) {
            return !type.isPrimitive();
        }
        return box(type).isInstance(event);
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }

    private static class Subscription {
        final Object target;
        final Method method;
        final String tag;

        Subscription(Object target, Method method, String tag) {
            this.target = target;
            this.method = method;
            this.tag = tag;
        }
    }
}
