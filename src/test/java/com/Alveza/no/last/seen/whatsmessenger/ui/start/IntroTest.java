/*
 * Tests for codo_howtoUse, an intro of four pages in a ViewPager2, with next and skip buttons
 * inside each page's fragment. button() lets the pager settle and then looks up the view inside
 * the fragment on show, so each click acts on the current page. Opened with a plain intent, the
 * intro ends by starting MainActivity. Opened with "Type" set to 1, skip only finishes it.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.Alveza.no.last.seen.whatsmessenger.MainActivity;
import com.Alveza.no.last.seen.whatsmessenger.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    private static codo_howtoUse open(Intent intent) {
        return Robolectric.buildActivity(codo_howtoUse.class, intent).setup().get();
    }

    /** A button of the page on show. */
    private static View button(codo_howtoUse activity, int id) {
        // Idling for a second lets page changes and fragment creation finish before the current
        // item is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int page = ((ViewPager2) activity.findViewById(ResourceIds.pager2)).getCurrentItem();
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id, which for a
        // plain adapter is the position.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + page).requireView().findViewById(id);
    }

    @Test
    public void nextGoesPageByPageAndTheLastPageOpensMain() {
        codo_howtoUse activity = open(new Intent(RuntimeEnvironment.getApplication(), codo_howtoUse.class));
        ViewPager2 pager = activity.findViewById(ResourceIds.pager2);
        // Three taps of next move from page 0 through page 2 to page 3, the last.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            button(activity, ResourceIds.next_btn).performClick();
        }
        assertEquals(3, pager.getCurrentItem());
        // The last page has no skip button, so the lookup returns null there.
        assertNull(button(activity, ResourceIds.skip_btn));
        button(activity, ResourceIds.next_btn).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipOpensMainOnTheFirstRunAndOnlyClosesFromTheDrawer() {
        codo_howtoUse first = open(new Intent(RuntimeEnvironment.getApplication(), codo_howtoUse.class));
        button(first, ResourceIds.skip_btn).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        codo_howtoUse fromDrawer = open(new Intent(RuntimeEnvironment.getApplication(), codo_howtoUse.class)
                .putExtra("Type", 1));
        // With Type 1, skip starts nothing and only finishes the intro.
        button(fromDrawer, ResourceIds.skip_btn).performClick();
        assertNull(shadowOf(fromDrawer).getNextStartedActivity());
        assertTrue(fromDrawer.isFinishing());
    }
}
