/*
 * Click handler for the fourth page's next button, which calls onSkip rather than onNext on the
 * navigator held statically by StartTabFourFragment.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import android.view.View;

final class IntroFragment4NextListener implements View.OnClickListener {
    public static final IntroFragment4NextListener INSTANCE = new IntroFragment4NextListener();

    // The last page's button finishes the intro.
    @Override
    public final void onClick(View view) {
        IntroNavigator navigator = StartTabFourFragment.getListener();
        // If no navigator is registered, the click does nothing.
        if (navigator != null) {
            navigator.onSkip();
        }
    }
}
