package com.gardafen.members.sdk.model.campaign;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.HashMap;
import java.util.UUID;

/**
 * Representation of a Geofence that is part of a Campaign
 */
@Table(name = "geofences")
public final class Geofence extends Model implements Comparable
{
    @Column(name = "name") public String name;
    @Column(name = "geofence_id") public String id;

    /**
     * Not a column, so delay is not persisted.
     */
    public int delay;

    /**
     * The name of the notification of the geofence
     */
    @Column(name = "notification") public String notificationName;

    /**
     * The latitude of the Geofence
     */
    @Column(name = "latitude") public double latitude;

    /**
     * The longitude of the Geofence
     */
    @Column(name = "longitude") public double longitude;

    /**
     * The radius of the Geofence
     */
    @Column(name = "radius") public double radius;

    /**
     * Reference to the parent Campaign
     */
    @Column(name = "campaign") public Campaign campaign;

    /**
     * Not a column, so transitionType is not persisted.
     */
    public int transitionType;

    @Column(name = "data") public byte[] dbData;

    /**
     * Custom data not declared explicitly in the columns
     */
    private HashMap<String, Object> data = new HashMap<>();

    /**
     * The distance from user in miles
     */
    public float distMiles;

    public Geofence() {
        super();
    }

    /**
     * Each call generates a new random id, so two geofences with the same values still get
     * different ids.
     */
    public Geofence(final Campaign campaign, final String name, final double latitude,
                    final double longitude, final double radius) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.campaign = campaign;

        this.id = UUID.randomUUID().toString();
    }

    @Override
    public String toString() {
        return latitude + ":" + longitude;
    }

    /**
     * Orders by distMiles, nearest first. It never returns 0, even for equal distances, and throws
     * ClassCastException for a non-Geofence argument.
     */
    @Override
    public int compareTo(final Object another) {
        return (distMiles > ((Geofence) another).distMiles) ? 1 : -1;
    }

	/**
	 * Sets the map directly; it is the only setter for data in this class.
	 */
	public void setDataDirect(HashMap<String, Object> data) {
		this.data = data;
	}
}
