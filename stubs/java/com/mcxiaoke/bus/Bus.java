// Stand-in for the xBus event bus library (com.mcxiaoke.bus): posts an event to every public
// @BusReceiver method of the registered objects whose single parameter accepts it, on the main thread.
package com.mcxiaoke.bus;

import android.os.Handler;
import android.os.Looper;

import com.mcxiaoke.bus.annotation.BusReceiver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bus {

    private static final Bus DEFAULT = new Bus();

    private final List<Object> targets = new ArrayList<Object>();
    private final Map<Class<?>, List<Method>> receivers = new HashMap<Class<?>, List<Method>>();

    public static Bus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object target) {
        if (indexOf(target) < 0) {
            targets.add(target);
        }
    }

    /** 未注册或重复注销都无影响 */
    public synchronized void unregister(Object target) {
        int index = indexOf(target);
        if (index >= 0) {
            targets.remove(index);
        }
    }

    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(Object event) {
        Object[] snapshot;
        synchronized (this) {
            snapshot = targets.toArray();
        }
        for (Object target : snapshot) {
            // 分发途中被注销的对象不再接收
            synchronized (this) {
                if (indexOf(target) < 0) {
                    continue;
                }
            }
            for (Method method : receiversOf(target.getClass())) {
                if (method.getParameterTypes()[0].isInstance(event)) {
                    invoke(method, target, event);
                }
            }
        }
    }

    private static void invoke(Method method, Object target, Object event) {
        try {
            method.invoke(target, event);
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

    private synchronized List<Method> receiversOf(Class<?> type) {
        List<Method> methods = receivers.get(type);
        if (methods == null) {
            methods = new ArrayList<Method>();
            for (Method method : type.getMethods()) {
                if (method.isAnnotationPresent(BusReceiver.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
            receivers.put(type, methods);
        }
        return methods;
    }

    private int indexOf(Object target) {
        for (int i = 0; i < targets.size(); i++) {
            if (targets.get(i) == target) {
                return i;
            }
        }
        return -1;
    }
}
