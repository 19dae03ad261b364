/*
 * Holds the permission name string as a single constant.
 */
package com.belvolio.billingup.client;

public final class Manifest {
    public static final class permission {
        public static final String START_ACTIVITY="billingup.permission.START_ACTIVITY";
    }
}
