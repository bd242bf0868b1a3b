/*
 * Holds one custom permission name as a compile-time string constant.
 */
package com.zenrano.radiodjtom2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.zenrano.radiodjtom2.permission.C2D_MESSAGE";
    }
}
