/*
 * Click handler for the first intro page's next button, which asks the navigator held statically
 * by StartTabOneFragment to advance.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import android.view.View;

final class IntroFragment1NextListener implements View.OnClickListener {
    public static final IntroFragment1NextListener INSTANCE = new IntroFragment1NextListener();

    @Override
    public final void onClick(View view) {
        IntroNavigator navigator = StartTabOneFragment.getListener();
        // A null navigator means none is registered yet, so the click is ignored.
        if(navigator != null) {
            navigator.onNext();
        }
    }
}
