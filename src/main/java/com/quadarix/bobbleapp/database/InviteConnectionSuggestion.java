/*
 * Holds one invite suggestion row, stored through InviteConnectionSuggestionDao with the string id
 * as its primary key. Two fields each have a second pair of accessors. getInviteId and setInviteId
 * read and write id, and getConnectionType and setConnectionType read and write source, so both
 * names always show the same value.
 */
package com.quadarix.bobbleapp.database;

/** A friend suggested for an invite; its key is the invite id the server gives. */
public class InviteConnectionSuggestion {

    /**
     * Supplied by the caller rather than generated by the database, and also reached through
     * getInviteId and setInviteId.
     */
    private String id;
    private String name;
    private String number;
    /**
     * Shared with the connection-type accessors and stored in the TYPE column. For example,
     * setConnectionType(2) makes getSource() return 2 and the row hold 2 in TYPE.
     */
    private Integer source;
    private String imageUrl;
    private String connectionName;
    private Integer status;
    /**
     * Boxed like status and timestamp, so an unset value is stored as SQL NULL rather than 0.
     */
    private Integer sortOrder;
    private String otfJson;
    private String additionalDetails;
    private String buttonText;
    private String titleText;
    private String inviteVia;
    private Long timestamp;

    public InviteConnectionSuggestion() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Integer getSource() {
        return source;
    }

    public void setSource(Integer source) {
        this.source = source;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getOtfJson() {
        return otfJson;
    }

    public void setOtfJson(String otfJson) {
        this.otfJson = otfJson;
    }

    public String getAdditionalDetails() {
        return additionalDetails;
    }

    public void setAdditionalDetails(String additionalDetails) {
        this.additionalDetails = additionalDetails;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getInviteVia() {
        return inviteVia;
    }

    public void setInviteVia(String inviteVia) {
        this.inviteVia = inviteVia;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /** The invite's id, which is the row's key. */
    public String getInviteId() {
        return id;
    }

    /**
     * Writes the same field as setId, so whichever of the two is called last wins.
     */
    public void setInviteId(String inviteId) {
        this.id = inviteId;
    }

    /** The kind of contact (an AppConstants2.ContactType ordinal), kept as the source. */
    public Integer getConnectionType() {
        return source;
    }

    public void setConnectionType(Integer connectionType) {
        this.source = connectionType;
    }
}
