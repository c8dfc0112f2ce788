/*
 * String constants for the superuser permission group and permission names, one nested class per
 * kind, so code can refer to them without repeating the strings.
 */
package com.example.neevee_sample;

public final class Manifest {
    public static final class permission_group {
        public static final java.lang.String SUPERUSER="android.permission-group.SUPERUSER";
    }
    public static final class permission {
        public static final java.lang.String ACCESS_SUPERUSER="android.permission.ACCESS_SUPERUSER";

        public static final java.lang.String REPORT_SUPERUSER="android.permission.REPORT_SUPERUSER";

        public static final java.lang.String REQUEST_SUPERUSER="android.permission.REQUEST_SUPERUSER";
    }
}
