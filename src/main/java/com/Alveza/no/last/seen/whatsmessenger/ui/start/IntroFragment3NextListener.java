/*
 * Click handler for the third intro page's next button, which asks the navigator held statically
 * by StartTabThreeFragment to advance.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import android.view.View;

final class IntroFragment3NextListener implements View.OnClickListener {
    public static final IntroFragment3NextListener INSTANCE = new IntroFragment3NextListener();

    @Override
    public final void onClick(View view) {
        IntroNavigator navigator = StartTabThreeFragment.getListener();
        // A null navigator means none is registered yet, so the click is ignored.
        if(navigator != null) {
            navigator.onNext();
        }
    }
}
