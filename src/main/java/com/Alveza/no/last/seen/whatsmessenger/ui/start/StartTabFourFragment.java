/*
 * Shows the fourth and last intro page, and wires its only button, next, to a shared singleton
 * click listener. That listener does not hold the host; it reads the navigator from this class's
 * static field, which the host sets through the companion. Apart from that field, the fragment
 * keeps only an optional view map, which is cleared when its view is destroyed.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.ResourceIds;

import java.util.HashMap;

public final class StartTabFourFragment extends Fragment {
    /**
     * Optional map of looked-up views; it stays null unless something fills it, and clearViewCache
     * handles that case.
     */
    private HashMap viewCache;
    /**
     * Static, so every instance of this fragment and the click listener share one navigator, and
     * it stays set until it is replaced.
     */
    private static IntroNavigator listener;

    public static final void setListener(IntroNavigator introNavigator) {
        listener = introNavigator;
    }

    public static final IntroNavigator getListener() {
        return listener;
    }

    /**
     * Singleton entry point the host uses to register itself before the pager builds pages.
     */
    public static final IntroFragment4Companion companion = new IntroFragment4Companion();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introfrag4, container, false);
        // The listener is a stateless singleton, so one instance serves every inflated view.
        view.findViewById(ResourceIds.next_btn).setOnClickListener(IntroFragment4NextListener.INSTANCE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Clears the map only if it was ever created; a null map means there is nothing to release.
     */
    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }

    }

    public static final class IntroFragment4Companion {
        private IntroFragment4Companion() { }

        public final void setListener(IntroNavigator navigator) {
            StartTabFourFragment.setListener(navigator);
        }

    }
}
