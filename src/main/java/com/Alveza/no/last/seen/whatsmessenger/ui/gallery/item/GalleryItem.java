/*
 * Value object for one gallery image URL, compared and hashed by that URL alone, with null
 * allowed: two items with null URLs are equal and hash to 0. The companion builds transition names
 * by prefixing "item_", so "a.jpg" becomes "item_a.jpg".
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.gallery.item;

import java.util.Objects;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class GalleryItem {

    public static final Companion companion = new Companion(null);

    private final String fullURL;

    public GalleryItem(String fullURL) {
        this.fullURL = fullURL;
    }

    public final String getFullURL() {
        return this.fullURL;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof GalleryItem) && Objects.equals(this.fullURL, ((GalleryItem) obj).fullURL);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.fullURL;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "GalleryItem(fullURL=" + this.fullURL + ")";
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * PhotoPagerAdapter names its pages with this key, so any view meant to match a pager page
         * must use the same prefix.
         */
        public final String keyFor(String url) {
            return "item_" + url;
        }
    }
}
