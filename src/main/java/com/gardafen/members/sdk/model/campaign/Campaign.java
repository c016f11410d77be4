package com.gardafen.members.sdk.model.campaign;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Representation of a Campaign
 */
@Table(name = "campaigns")
public final class Campaign extends Model
{
    /**
     * The name of this campaign
     */
    @Column(name = "name") public String name = "";

    /**
     * Loads the geofences whose campaign column points at this row; this is separate from the
     * in-memory geofences list.
     */
    public List<Geofence> dbGeofences() {
        return getMany(Geofence.class, "campaign");
    }

    public List<CampaignNotification> dbNotifications() {
        return getMany(CampaignNotification.class, "campaign");
    }

    /**
     * Timestamp of when the campaign was last fetched from server
     */
    @Column(name = "last_fetched") public long lastFetchedDate;

    /**
     * Timestamp of when the campaign was last updated on the server
     */
    @Column(name = "updated") public long updatedDate;

    /**
     * Not a column, so it is not persisted with the campaign row.
     */
    public List<Geofence> geofences = new ArrayList<Geofence>();

    public List<CampaignNotification> notifications = new ArrayList<CampaignNotification>();

    /**
     * The radius for this campaign
     */
    @Column(name = "radius") public double radius;

    /**
     * Persisted bytes; the data map is a separate field and is not kept in sync with this column
     * by this class.
     */
    @Column(name = "data") public byte[] dbData;

    /**
     * Custom data not declared explicitly in the columns
     */
    private HashMap<String, Object> data = new HashMap<>();

    /**
     * Get custom data of object
     *
     * @return HashMap<String, Object> the data
     */
    public HashMap<String, Object> getData() {
        return data;
    }

    /**
     * Replaces the map reference; callers share the same map instance that getData returns.
     */
    public void setData(final HashMap<String, Object> data) {
        this.data = data;
    }
}
