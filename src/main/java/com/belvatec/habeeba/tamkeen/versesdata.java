/*
 * Holds one verse as read from the database: its id, chapter id, a URL string, its number as text
 * and its image bytes, all reached through plain getters and setters.
 */
package com.belvatec.habeeba.tamkeen;

import java.io.Serializable;

/**
 * Serializable so VersesActivity can put a whole list of these into its saved state bundle.
 */
public class versesdata implements Serializable {
    private int id;
    private int  sorahID;
    private String verseurl;
    private String versesNumbers;
    private byte[] image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSorahID() {
        return sorahID;
    }

    public void setSorahID(int sorahID) {
        this.sorahID = sorahID;
    }

    public String getVerseurl() {
        return verseurl;
    }

    public void setVerseurl(String verseurl) {
        this.verseurl = verseurl;
    }

    public String getVersesNumbers() {
        return versesNumbers;
    }

    public void setVersesNumbers(String versesNumbers) {
        this.versesNumbers = versesNumbers;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
