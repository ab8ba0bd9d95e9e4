/*
 * Click handler for the second intro page's skip button, which asks the navigator held by
 * StartTabTwoFragment to end the intro.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import android.view.View;

final class IntroFragment2SkipListener implements View.OnClickListener {
    public static final IntroFragment2SkipListener INSTANCE = new IntroFragment2SkipListener();

    @Override
    public final void onClick(View view) {
        IntroNavigator navigator = StartTabTwoFragment.getListener();
        // A null navigator means none is registered yet, so the click is ignored.
        if(navigator != null) {
            navigator.onSkip();
        }
    }
}
