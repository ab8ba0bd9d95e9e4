/*
 * Shows the first intro page, and wires its next and skip buttons to shared singleton click
 * listeners. Those listeners hold no reference to the host; they read the navigator from this
 * class's static field, which the host sets through the companion before the pager is built. Apart
 * from that field, the fragment keeps only an optional view map, which is cleared when its view is
 * destroyed.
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

public final class StartTabOneFragment extends Fragment {
    /**
     * Optional map of looked-up views; it stays null unless something fills it, and clearViewCache
     * handles that case.
     */
    private HashMap viewCache;
    /**
     * Static, so every instance of this fragment and both of its listeners share one navigator,
     * which stays set until it is replaced.
     */
    private static IntroNavigator listener;

    public static final void setListener(IntroNavigator introNavigator) {
        listener = introNavigator;
    }

    public static final IntroNavigator getListener() {
        return listener;
    }

    /**
     * Singleton entry point the host uses to register itself as the navigator.
     */
    public static final IntroFragment1Companion companion = new IntroFragment1Companion();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.introfrag1, container, false);
        // Both listeners are stateless singletons, so the same instances serve every inflated
        // view.
        view.findViewById(ResourceIds.next_btn).setOnClickListener(IntroFragment1NextListener.INSTANCE);
        view.findViewById(ResourceIds.skip_btn).setOnClickListener(IntroFragment1SkipListener.INSTANCE);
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

    public static final class IntroFragment1Companion {
        private IntroFragment1Companion() { }

        public final void setListener(IntroNavigator navigator) {
            StartTabOneFragment.setListener(navigator);
        }

    }
}
