package com.gardafen.members.sdk.model.campaign;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.gardafen.members.sdk.model.FieldAction;

import java.util.HashMap;

/**
 * Representation of a Notification that is part of a Campaign
 */
@Table(name = "notifications")
public final class CampaignNotification extends Model
{
    /**
     * Key identifying triggered notifications
     */
    public static final String TRIGGERED_NOTIFICATIONS = "triggered_notifications";

    /**
     * The name of the notification
     */
    @Column(name = "name") public String name = "";

    /**
     * The title of the notification
     */
    @Column(name = "title") public String title = "";

    /**
     * Whether the title is dynamic or static
     */
    @Column(name = "title_dynamic") public String titleDynamic = "";

    /**
     * The body of the notification
     */
    @Column(name = "message") public String message = "";

    /**
     * Whether the body is dynamic or static
     */
    @Column(name = "message_dynamic") public String messageDynamic = "";

    /**
     * What type of topic this campaign notification is for
     */
    @Column(name = "type") public String type = "";

    /**
     * How long to delay firing this notification once triggered
     */
    @Column(name = "delay") public int delay = 0;

    /**
     * How many times we're allowed to show this campaign's notifications in one week
     */
    @Column(name = "week_limit") public int weekLimit = 0;

    /**
     * How long we have to wait between showing the same notification repeatedly
     */
    @Column(name = "min_repeat_delay") public int minimumRepeatDelay = 0;

    /**
     * The action for this notification
     */
    @Column(name = "action") public FieldAction action;

    /**
     * Reference to the campaign this notification belongs to
     */
    @Column(name = "campaign") public Campaign campaign;

    /**
     * Persisted bytes; the data map below is a separate field and is not kept in sync with this
     * column by this class.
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
     * Replaces the map reference, so later changes through getData affect the map passed in here.
     */
    public void setData(final HashMap<String, Object> data) {
        this.data = data;
    }

    /**
     * Empty no-argument constructor, kept for the ORM.
     */
    public CampaignNotification() {

    }

    /**
     * Does not set action or data; action stays null and data stays an empty map.
     */
    public CampaignNotification(final Campaign campaign, final String name, final String title, final String message,
                                final String type, final int delay, final int weekLimit, final int minimumRepeatDelay, final String titleDynamic,
                                final String messageDynamic) {
        super();
        this.name = name;
        this.title = title;
        this.message = message;
        this.type = type;
        this.delay = delay;
        this.campaign = campaign;
        this.weekLimit = weekLimit;
        this.minimumRepeatDelay = minimumRepeatDelay;
        this.titleDynamic = titleDynamic;
        this.messageDynamic = messageDynamic;
    }
}
