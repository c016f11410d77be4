/*
 * Converts between latitude/longitude and x/y on a square Mercator world of side worldSize: x
 * grows linearly with longitude and y follows the Mercator log formula, growing southward, with
 * (0, 0) mapping to the centre (worldSize/2, worldSize/2).
 */
package geo.projection;

import com.google.android.gms.maps.model.LatLng;

import com.google.maps.android.geometry.Point;

public class SphericalMercator {

    final double worldSize;

    public SphericalMercator(double worldSize) {
        this.worldSize = worldSize;
    }

    public LatLng toLatLng(Point pt) {
        return new LatLng(
                90 - Math.toDegrees(Math.atan(Math.exp(-(0.5 - (pt.y / worldSize)) * 2 * Math.PI)) * 2),
                (pt.x / worldSize - 0.5) * 360
        );
    }

    /**
     * Returns the projection Point type, while toLatLng takes the geometry Point type.
     */
    public com.google.maps.android.projection.Point toPoint(LatLng latLng) {
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        return new com.google.maps.android.projection.Point(
                worldSize * (0.5 + latLng.longitude / 360),
                worldSize * ((0.5 + Math.log((1 + siny) / (1 - siny)) * 0.5 / -(2 * Math.PI)))
        );
    }

}
