/*
 * Converts degrees, minutes and seconds to decimal degrees: 10, 30, 0 gives 10.5.
 */
package sk.jalrelix.geocompass.helpers;

public class GPS {
    public static Double convertToDecimal(Double degrees, Double minute, Double second){
        return degrees +(minute/60.0) + (second/3600.0);
    }
}
