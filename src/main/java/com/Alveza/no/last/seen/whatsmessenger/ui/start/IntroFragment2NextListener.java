/*
 * Click handler for the second intro page's next button, which asks the navigator held statically
 * by StartTabTwoFragment to advance.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import android.view.View;

final class IntroFragment2NextListener implements View.OnClickListener {
    public static final IntroFragment2NextListener INSTANCE = new IntroFragment2NextListener();

    @Override
    public final void onClick(View view) {
        IntroNavigator navigator = StartTabTwoFragment.getListener();
        // A null navigator means none is registered yet, so the click is ignored.
        if(navigator != null) {
            navigator.onNext();
        }
    }
}
