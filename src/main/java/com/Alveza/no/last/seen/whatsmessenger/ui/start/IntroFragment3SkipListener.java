/*
 * Click handler for the third intro page's skip button, which asks the navigator held by
 * StartTabThreeFragment to end the intro.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import android.view.View;

final class IntroFragment3SkipListener implements View.OnClickListener {
    public static final IntroFragment3SkipListener INSTANCE = new IntroFragment3SkipListener();

    @Override
    public final void onClick(View view) {
        IntroNavigator navigator = StartTabThreeFragment.getListener();
        // A null navigator means none is registered yet, so the click is ignored.
        if(navigator != null) {
            navigator.onSkip();
        }
    }

}
