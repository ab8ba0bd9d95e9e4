/*
 * Holds one video entry's label; the empty constructor leaves it null.
 */
package com.Alveza.no.last.seen.whatsmessenger.model;

public class VideoItem {

    private String label;

    public VideoItem(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public VideoItem() {
    }
}
