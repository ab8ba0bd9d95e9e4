/*
 * Callbacks that intro pages use to move ahead one page or to leave the intro.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.start;

public interface IntroNavigator {
    void onSkip();
    void onNext();
}
