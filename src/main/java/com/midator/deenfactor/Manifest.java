/*
 * Constant naming the app's cloud-to-device push message permission.
 */
package com.midator.deenfactor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.midator.deenfactor.permission.C2D_MESSAGE";
    }
}
