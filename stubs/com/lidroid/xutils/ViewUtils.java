/*
 * REPLACEMENT: the xUtils 2 view injection (the library is not served by any registry). A small
 * working stand-in: sets each @ViewInject field to findViewById(id) and wires the views named by
 * the event annotations (@OnClick, @OnCompoundButtonCheckedChange, @OnRadioGroupCheckedChange,
 * @OnTouch) to the annotated methods, private ones included, by reflection. Fields and methods of
 * the handler's superclasses are handled too. A view that is not found leaves the field null.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnRadioGroupCheckedChange;
import com.lidroid.xutils.view.annotation.event.OnTouch;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {
    private static final String TAG = "ViewUtils";

    private ViewUtils() {
    }

    /** Injects the views of an activity's content view into the activity. */
    public static void inject(final Activity activity) {
        injectObject(activity, new ViewFinder() {
            @Override
            public View findViewById(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /** Injects the views under {@code view} into {@code handler} (fragments, view holders...). */
    public static void inject(Object handler, final View view) {
        injectObject(handler, new ViewFinder() {
            @Override
            public View findViewById(int id) {
                return view.findViewById(id);
            }
        });
    }

    private interface ViewFinder {
        View findViewById(int id);
    }

    private static void injectObject(Object handler, ViewFinder finder) {
        for (Class<?> c = handler.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject != null) {
                    injectField(handler, field, finder.findViewById(viewInject.value()));
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                injectEvents(handler, method, finder);
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return c == Object.class || name.startsWith("android.") || name.startsWith("java.")
                || name.startsWith("javax.");
    }

    private static void injectField(Object handler, Field field, View view) {
        if (view == null) {
            return;
        }
        try {
            field.setAccessible(true);
            field.set(handler, view);
        } catch (Exception e) {
            Log.e(TAG, "cannot inject " + field, e);
        }
    }

    private static void injectEvents(final Object handler, final Method method, ViewFinder finder) {
        OnClick onClick = method.getAnnotation(OnClick.class);
        if (onClick != null) {
            for (int id : onClick.value()) {
                View view = finder.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            invoke(handler, method, v);
                        }
                    });
                }
            }
        }
        OnCompoundButtonCheckedChange onChecked = method.getAnnotation(OnCompoundButtonCheckedChange.class);
        if (onChecked != null) {
            for (int id : onChecked.value()) {
                View view = finder.findViewById(id);
                if (view instanceof CompoundButton) {
                    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            invoke(handler, method, buttonView, isChecked);
                        }
                    });
                }
            }
        }
        OnRadioGroupCheckedChange onGroupChecked = method.getAnnotation(OnRadioGroupCheckedChange.class);
        if (onGroupChecked != null) {
            for (int id : onGroupChecked.value()) {
                View view = finder.findViewById(id);
                if (view instanceof RadioGroup) {
                    ((RadioGroup) view).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            invoke(handler, method, group, checkedId);
                        }
                    });
                }
            }
        }
        OnTouch onTouch = method.getAnnotation(OnTouch.class);
        if (onTouch != null) {
            for (int id : onTouch.value()) {
                View view = finder.findViewById(id);
                if (view != null) {
                    view.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            Object result = invoke(handler, method, v, event);
                            // A handler that returns void or any non-Boolean value counts as false
                            // here, whereas xUtils 2 returns the method's own result through its
                            // listener proxy, so an OnTouch method there has to return a boolean.
                            return result instanceof Boolean && (Boolean) result;
                        }
                    });
                }
            }
        }
    }

    /** Calls the handler's method with as many of the listener's arguments as it takes. */
    private static Object invoke(Object handler, Method method, Object... args) {
        Object[] callArgs = args;
        int count = method.getParameterTypes().length;
        // Trailing listener arguments are dropped to fit the method, so a handler may declare
        // fewer parameters; xUtils 2 passes every listener argument, so its handler methods need
        // the listener's full parameter list.
        if (count < args.length) {
            callArgs = new Object[count];
            System.arraycopy(args, 0, callArgs, 0, count);
        }
        try {
            method.setAccessible(true);
            return method.invoke(handler, callArgs);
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
