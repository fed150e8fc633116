/*
 * Bean for one contact in a list: image reference, name, number, user id, share status, free text
 * and a selection flag. Each field has a plain getter and setter.
 */
package com.dortevo.suncabsdriversapp.Model;

public class ContactVO {
    private String ContactImage;
    private String ContactName;
    private String ContactNumber;
    private String UserId;
    /**
     * Boxed, so it stays null until it is set; unboxing a null value into an int throws
     * NullPointerException.
     */
    private Integer ShareStatus;

    public String getText() {
        return text;
    }

    public Integer getShareStatus() {
        return ShareStatus;
    }

    public void setShareStatus(Integer shareStatus) {
        ShareStatus = shareStatus;
    }

    public void setText(String text) {
        this.text = text;
    }

    private String text;
    /**
     * Starts unselected, so a new contact counts as not chosen until setSelected(true) is called.
     */
    private boolean isSelected = false;

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getContactImage() {
        return ContactImage;
    }

    public void setContactImage(String contactImage) {
        ContactImage = contactImage;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String contactNumber) {
        ContactNumber = contactNumber;
    }
}
