/*
 * Computes the great-circle distance between two latitude and longitude points in degrees, using
 * the spherical law of cosines.
 */
package app.support.helpers;

public class DistanceCalculator {
    /*
     * Great-circle distance in miles between two points given in degrees
     * */
    public static double distanceMiles(double lat1, double lng1, double lat2, double lng2) {
        // Identical points return 0 without reaching acos, which gives NaN if rounding pushes its
        // argument past 1.
        if ((lat1 == lat2) && (lng1 == lng2)) {
            return 0;
        }
        else {
            double theta = lng1 - lng2;
            double dist = Math.sin(Math.toRadians(lat1)) * Math.sin(Math.toRadians(lat2)) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(theta));
            dist = Math.acos(dist);
            dist = Math.toDegrees(dist);
            dist = dist * 60 * 1.1515;
            return (dist);
        }
    }

}
