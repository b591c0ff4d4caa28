package com.zallevan.vcall.start;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The host's part for support-v4's local broadcasts: on a device the manager is one per process;
 * Robolectric keeps the classes, and so the static manager, from one test's application to the
 * next. This keeps one manager per application (each test's "process"), as the device would, so
 * that objects left by an earlier test's application keep broadcasting among themselves.
 */
@Implements(LocalBroadcastManager.class)
public class ShadowLocalBroadcastManager {
    /**
     * Keyed by application context; one manager per test's application.
     */
    private static final Map<Context, LocalBroadcastManager> MANAGERS = new WeakHashMap<>();

    @Implementation
    protected static LocalBroadcastManager getInstance(Context context) {
        // Activities and services of one application share its application context, so they share
        // one manager.
        Context app = context.getApplicationContext();
        // Guarded because getInstance may be called from any thread.
        synchronized (MANAGERS) {
            LocalBroadcastManager manager = MANAGERS.get(app);
            if (manager == null) {
                // The constructor is private, so it is called by reflection.
                manager = ReflectionHelpers.callConstructor(LocalBroadcastManager.class,
                        ClassParameter.from(Context.class, app));
                MANAGERS.put(app, manager);
            }
            return manager;
        }
    }
}
