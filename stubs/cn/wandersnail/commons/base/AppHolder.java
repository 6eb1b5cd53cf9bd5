// Stand-in for cn.wandersnail.commons.base.AppHolder (the maker's commons library, served by no registry):
// holds the application context and the activities that are alive, looked up by class name.
package cn.wandersnail.commons.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class AppHolder {
    /** Same object as getInstance(), for Kotlin callers that write AppHolder.instance. */
    public static final AppHolder instance = new AppHolder();

    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    private AppHolder() {
    }

    public static AppHolder getInstance() {
        return instance;
    }

    /**
     * Called from Application.onCreate, so every activity created afterwards is tracked. A new
     * Application (Robolectric makes one per test in the same process) replaces the old one and its
     * activities.
     */
    public static void initialize(Application application) {
        instance.attach(application);
    }

    private synchronized void attach(Application app) {
        if (application == app) {
            return;
        }
        // A new application (a new process) starts with no activities.
        activities.clear();
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (AppHolder.this) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                synchronized (AppHolder.this) {
                    activities.remove(activity);
                }
            }
        });
    }

    /**
     * The application context. If initialize was never called, the current application is
     * looked up once (activities created before that are not tracked).
     */
    public synchronized Context getContext() {
        if (application == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                if (app instanceof Application) {
                    attach((Application) app);
                }
            } catch (Exception ignored) {
            }
        }
        return application;
    }

    /**
     * The newest live activity whose class has this full name, or null.
     */
    public synchronized Activity getActivity(String className) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass().getName().equals(className)) {
                return activity;
            }
        }
        return null;
    }
}
