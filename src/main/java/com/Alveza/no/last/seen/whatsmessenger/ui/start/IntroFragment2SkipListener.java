package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import android.view.View;

final class IntroFragment2SkipListener implements View.OnClickListener {
    public static final IntroFragment2SkipListener INSTANCE = new IntroFragment2SkipListener();

    @Override
    public final void onClick(View view) {
        // When no navigator has been set, the skip click is ignored without any error.
        IntroNavigator mInterface = StartTabTwoFragment.getListener();
        if(mInterface != null) {
            mInterface = StartTabTwoFragment.getListener();
            mInterface.onSkip();
        }
    }
}
