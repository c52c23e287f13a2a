/*
 * Holds the platform permission name INTERACT_ACROSS_USERS_FULL as a string constant.
 */
package com.bellator.order;

public final class Manifest {
    public static final class permission {
        public static final String INTERACT_ACROSS_USERS_FULL="android.permission.INTERACT_ACROSS_USERS_FULL";
    }
}
