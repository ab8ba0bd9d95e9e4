/*
 * Opens FaqsActivity and collects the text of every TextView under the content root with a
 * recursive walk. It checks that two known FAQ phrases appear in that text, then checks that the
 * back button finishes the screen.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Alveza.no.last.seen.whatsmessenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaqsActivityTest {

    @Test
    public void showsTheFaqAndBackCloses() {
        FaqsActivity activity = Robolectric.buildActivity(FaqsActivity.class).setup().get();
        // android.R.id.content is the root that holds the inflated layout, so the walk covers
        // every view the screen added.
        String text = texts(activity.findViewById(android.R.id.content));
        assertTrue(text, text.contains("How does the app read my messages?"));
        assertTrue(text, text.contains("notification access"));
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Depth-first: a view's own text comes before its children's, each followed by a newline. A
     * view that is neither a TextView nor a ViewGroup adds an empty string.
     */
    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
