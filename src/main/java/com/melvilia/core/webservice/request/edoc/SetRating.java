/*
 * Carries a rating, a message id and an optional comment as a "SetRating" XML element via Simple
 * XML, filled through plain setters.
 */
package com.melvilia.core.webservice.request.edoc;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "SetRating")
public class SetRating {
    /**
     * As a primitive int the rating is never null, so an unset object writes 0 instead of omitting
     * the element.
     */
    @Element(name = "rating", required = false)
    private int rating;
    @Element(name = "msg_id", required = false)
    private String messageId;
    @Element(name = "comment", required = false)
    private String comment;

    public String getComment() {
        return comment;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getRating() {
        return rating;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
