// Stand-in for the Facebook Audience Network SDK (com.facebook.ads, 5.8 API): no ad is served here.
package com.facebook.ads;

/** An Audience Network ad, as handed to the listeners. */
public interface Ad {

    /** Nothing is held, so nothing is released. */
    default void destroy() {
    }
}
