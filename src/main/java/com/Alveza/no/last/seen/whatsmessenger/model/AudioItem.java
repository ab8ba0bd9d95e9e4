/*
 * Holds one audio entry's name; the empty constructor leaves it null.
 */
package com.Alveza.no.last.seen.whatsmessenger.model;

public class AudioItem {

    private String name;

    public AudioItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AudioItem() {
    }
}
