package hu.sydator.commons.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

/**
 * Application base that keeps the application context in a static field and reports when the
 * application comes to the foreground ({@link #onStart()}) and goes to the background
 * ({@link #onStop(long)}), judged by its started activities. An activity recreated for a
 * configuration change does not count as leaving.
 */
public class VdkApplication extends Application {

    private static Context context;

    private int startedActivities;
    private long foregroundSince;
    private boolean changingConfigurations;

    public VdkApplication() {
        super();
    }

    /**
     * @return the application context; set before onCreate runs
     */
    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0 && !changingConfigurations) {
                    foregroundSince = SystemClock.elapsedRealtime();
                    onStart();
                }
                changingConfigurations = false;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // An activity recreated for a configuration change starts again at once.
                changingConfigurations = activity.isChangingConfigurations();
                if (--startedActivities == 0 && !changingConfigurations) {
                    onStop(SystemClock.elapsedRealtime() - foregroundSince);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * The application came to the foreground.
     */
    protected void onStart() {
    }

    /**
     * The application went to the background.
     *
     * @param foregroundMillis time spent in the foreground, in ms
     */
    protected void onStop(long foregroundMillis) {
    }
}
