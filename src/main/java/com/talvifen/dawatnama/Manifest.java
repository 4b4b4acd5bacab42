/*
 * Holds the string name of the app's own C2D_MESSAGE permission.
 */
package com.talvifen.dawatnama;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.talvifen.dawatnama.permission.C2D_MESSAGE";
    }
}
