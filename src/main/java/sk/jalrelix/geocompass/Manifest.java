/*
 * Holds the package's maps-receive permission name as a string constant.
 */
package sk.jalrelix.geocompass;

public final class Manifest {

    public static final class permission {
        public static final String MAPS_RECEIVE="sk.jalrelix.geocompass.permission.MAPS_RECEIVE";
    }
}
