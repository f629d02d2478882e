/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.renlara.earningapp;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.renlara.earningapp.permission.C2D_MESSAGE";
    }
}
