/*
 * Holds, as a string constant, the app-scoped permission name ending in C2D_MESSAGE.
 */
package com.allalin.inka.asalgujarativangi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.allalin.inka.asalgujarativangi.permission.C2D_MESSAGE";
    }
}
