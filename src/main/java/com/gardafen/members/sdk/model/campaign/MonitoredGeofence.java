/*
 * Stores as a row the request ID of each geofence currently being monitored.
 */
package com.gardafen.members.sdk.model.campaign;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * Representation of a Geofence that is currently being monitored
 */
@Table(name = "monitored_geofences")
public final class MonitoredGeofence extends Model
{

    /**
     * Only column; identifies the monitored geofence request.
     */
    @Column(name = "request_id") public String requestId;

    public MonitoredGeofence() {

    }

    public MonitoredGeofence(final String requestId) {
        this.requestId = requestId;
    }
}
