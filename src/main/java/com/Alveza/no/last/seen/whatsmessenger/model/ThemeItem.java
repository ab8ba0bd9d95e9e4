package com.Alveza.no.last.seen.whatsmessenger.model;

/**
 * One row of the themes list: the drawable id of the theme's preview.
 */
public class ThemeItem {

    private int image;

    /**
     * A drawable resource id, passed as R.drawable values by the themes screen.
     */
    public ThemeItem(int image) {
        this.image = image;
    }

    public int getImage() {
        return image;
    }
}
