/*
 * Click handler for the first intro page's skip button, which asks the navigator held by
 * StartTabOneFragment to end the intro.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import android.view.View;

final class IntroFragment1SkipListener implements View.OnClickListener {
    public static final IntroFragment1SkipListener INSTANCE = new IntroFragment1SkipListener();

    @Override
    public final void onClick(View view) {
        IntroNavigator navigator = StartTabOneFragment.getListener();
        // A null navigator means none is registered yet, so the click is ignored.
        if(navigator != null) {
            navigator.onSkip();
        }
    }
}
