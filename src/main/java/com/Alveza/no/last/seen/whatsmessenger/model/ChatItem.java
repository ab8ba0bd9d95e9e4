/*
 * Holds one message row in memory: text, sender number and name, date and time strings, read and
 * delete flags, icon bytes, a colour string and an app-type int. The three constructors fill
 * different subsets, and any field a constructor skips keeps Java's default of null, 0 or false.
 */
package com.Alveza.no.last.seen.whatsmessenger.model;

public class ChatItem {

    public String sendingText;
    public String sendingNumber;
    /**
     * No constructor sets it, so it stays 0 until assigned directly.
     */
    public long messageId;
    public boolean read;
    public String sendingName;
    public String sendingTime;
    public int deleteFlag;
    public String sendingDate;
    public byte[] icon;
    public String userColor;
    public int appType;


    /**
     * The only constructor that sets sendingTime from a parameter; icon stays null.
     */
    public ChatItem(String sendingText, String sendingNumber, String sendingDate, String sendingTime, String sendingName, int deleteFlag, boolean read, int appType, String userColor) {
        this.sendingText = sendingText;
        this.sendingNumber = sendingNumber;
        this.sendingDate = sendingDate;
        this.sendingTime = sendingTime;
        this.sendingName = sendingName;
        this.deleteFlag = deleteFlag;
        this.read = read;
        this.appType = appType;
        this.userColor = userColor;
    }

    /**
     * read stays false and sendingTime null; the argument order puts userColor before appType,
     * unlike the first constructor.
     */
    public ChatItem(String sendingText, String sendingNumber, String sendingDate, String sendingName, int deleteFlag, String userColor, int appType, byte[] icon) {
        this.sendingText = sendingText;
        this.sendingNumber = sendingNumber;
        this.sendingDate = sendingDate;
        // sendingTime is not a parameter here, so the field keeps its own value
        this.sendingTime = sendingTime;
        this.sendingName = sendingName;
        this.deleteFlag = deleteFlag;
        this.userColor = userColor;
        this.appType = appType;
        this.icon = icon;
    }

    /**
     * Same as the previous constructor plus a read argument before userColor; sendingTime stays
     * null.
     */
    public ChatItem(String sendingText, String sendingNumber, String sendingDate, String sendingName, int deleteFlag, boolean read, String userColor, int appType, byte[] icon) {
        this.sendingText = sendingText;
        this.sendingNumber = sendingNumber;
        this.sendingDate = sendingDate;
        this.sendingName = sendingName;
        this.deleteFlag = deleteFlag;
        this.read = read;
        this.userColor = userColor;
        this.appType = appType;
        this.icon = icon;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public String getSendingDate() {
        return sendingDate;
    }

    public String getSendingName() {
        return sendingName;
    }

    public String getSendingNumber() {
        return sendingNumber;
    }

    public String getSendingText() {
        return sendingText;
    }


    public String getUserColor() {
        return userColor;
    }

    /**
     * Returns the stored array itself, so changes made to it alter this item.
     */
    public byte[] getIcon() {
        return icon;
    }

    public boolean isRead() {
        return read;
    }

    public int getAppType() {
        return appType;
    }
}
