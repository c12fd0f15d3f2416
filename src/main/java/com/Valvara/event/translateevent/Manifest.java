/*
 * Groups custom permission name strings as compile-time constants under a nested permission class.
 */
package com.Valvara.event.translateevent;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.Valvara.event.translateevent.permission.C2D_MESSAGE";
        public static final String PLAYER = "com.permission.marykay.PLAYER";
    }
}
