package net.duohuo.dhroid.activity;

import android.app.Activity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the dhroid framework's ActivityTack: the stack of open activities. BaseActivity
 * adds itself in onCreate and removes itself in finish().
 */
public class ActivityTack {

    private static ActivityTack tack = new ActivityTack();

    /** Two back presses within this many milliseconds leave the app. */
    private static final long EXIT_INTERVAL = 2000;

    private List<Activity> activityList = new ArrayList<Activity>();

    private long lastBackTime = 0;

    private ActivityTack() {
    }

    public static ActivityTack getInstanse() {
        return tack;
    }

    public void addActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * The most recently added open activity of exactly that class, or null.
     */
    public Activity getActivityByClass(Class<?> cs) {
        for (int i = activityList.size() - 1; i >= 0; i--) {
            Activity activity = activityList.get(i);
            if (activity.getClass().equals(cs)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes every tracked activity, newest first, and empties the stack.
     */
    public void clear() {
        List<Activity> copy = new ArrayList<Activity>(activityList);
        for (int i = copy.size() - 1; i >= 0; i--) {
            Activity activity = copy.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    /**
     * "Press back again to exit": the first press shows a toast, a second press within two
     * seconds finishes every tracked activity.
     */
    public void exitToast(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - lastBackTime > EXIT_INTERVAL) {
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackTime = now;
        } else {
            lastBackTime = 0;
            clear();
        }
    }
}
