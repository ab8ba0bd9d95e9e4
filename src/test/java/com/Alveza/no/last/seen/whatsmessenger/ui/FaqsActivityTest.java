package com.Alveza.no.last.seen.whatsmessenger.ui;

import static org.junit.Assert.assertTrue;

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
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
