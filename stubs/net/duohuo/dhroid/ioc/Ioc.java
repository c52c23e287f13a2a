package net.duohuo.dhroid.ioc;

import android.app.Application;

/**
 * Stand-in for the dhroid framework's Ioc: holds the running Application. The Application sets
 * itself with initApplication at the start of its onCreate.
 */
public class Ioc {

    private static Application application;

    public static void initApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
