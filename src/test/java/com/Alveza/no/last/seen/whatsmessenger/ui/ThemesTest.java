/*
 * Robolectric tests that open ThemesActovtiy the way the main screen does and check its list of 11
 * theme rows in three states: nothing bought, the product bought, and the trial flag set through
 * setIfadsclose. Each test writes AppPreferences before open(), so the activity builds its rows
 * from those values. The test then asserts row visibility or alpha, and what a tap writes to the
 * theme preference and which activity it starts. The tall screen qualifier keeps rows up to
 * position 10 laid out, so row() can reach any of them.
 */
package com.Alveza.no.last.seen.whatsmessenger.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.Alveza.no.last.seen.whatsmessenger.MainActivity;
import com.Alveza.no.last.seen.whatsmessenger.R;
import com.Alveza.no.last.seen.whatsmessenger.db.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ThemesTest {
    /**
     * Built on the same application context the activity uses, so values written here are the ones
     * the activity reads, and a tap's write can be read back here.
     */
    private final AppPreferences prefs = new AppPreferences(RuntimeEnvironment.getApplication());

    /** Opened as the main screen's time-over dialog opens it. */
    private ThemesActovtiy open() {
        ThemesActovtiy activity = Robolectric.buildActivity(ThemesActovtiy.class,
                new Intent(RuntimeEnvironment.getApplication(), ThemesActovtiy.class).putExtra("frommain", 1))
                .setup().get();
        // Idling the main looper runs work the activity posted, so the list is bound before any
        // row is read.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static View row(ThemesActovtiy activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.recycler_view_themes);
        // Every lookup first checks that the adapter holds 11 rows, so valid positions are 0 to
        // 10.
        assertEquals(11, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and this
        // line would then throw.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void withoutThePurchaseThemesAreLockedAndOpenRemoveAds() {
        ThemesActovtiy activity = open();
        assertEquals(View.VISIBLE, row(activity, 0, R.id.main_theme2).getVisibility());
        assertEquals(View.GONE, row(activity, 0, R.id.main_theme).getVisibility());
        // Rows 2 through 10 show the locked overlay main_themex. Row 1 is not checked.
        for (int position = 2; position < 11; position++) {
            assertEquals(View.VISIBLE, row(activity, position, R.id.main_themex).getVisibility());
            assertEquals(View.GONE, row(activity, position, R.id.main_theme).getVisibility());
        }
        row(activity, 5, R.id.main_themex).performClick();
        assertEquals(codo_RemoveAdsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Nothing was stored in this test, so "Minee" is the value read back untouched: a locked
        // tap writes no theme.
        assertEquals("Minee", prefs.getThemesValue());

        // A locked row's holder recycled for the first row shows no locked image there.
        RecyclerView list = activity.findViewById(R.id.recycler_view_themes);
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(5));
        // Binding position 5 first leaves the locked overlay showing on this holder. Binding 0
        // afterwards must hide it again rather than rely on a fresh holder.
        adapter.bindViewHolder(holder, 5);
        adapter.bindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.main_themex).getVisibility());
    }

    @Test
    public void withThePurchaseATapStoresTheThemeAndRestartsMain() {
        prefs.setProductBought(true);
        prefs.setThemesValue("Orange");
        ThemesActovtiy activity = open();
        // With the product bought and "Orange" stored, row 2 is drawn at full alpha while row 3 is
        // dimmed to 0.3 and its card_pro badge is hidden.
        assertEquals(1f, row(activity, 2, R.id.main_theme).getAlpha(), 0f);
        assertEquals(0.3f, row(activity, 3, R.id.main_theme).getAlpha(), 0f);
        assertEquals(View.GONE, row(activity, 3, R.id.card_pro).getVisibility());

        // A tap on row 10 is what writes "Blue". It then toasts and starts MainActivity.
        row(activity, 10, R.id.main_theme).performClick();
        assertEquals("Blue", prefs.getThemesValue());
        assertEquals("Theme Selected", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTrialUnlocksThemesWithoutThePurchase() {
        // The trial flag alone, with no purchase, makes row 4 show main_theme and accept the tap,
        // which stores "Grey".
        prefs.setIfadsclose(1);
        ThemesActovtiy activity = open();
        assertEquals(View.VISIBLE, row(activity, 4, R.id.main_theme).getVisibility());
        row(activity, 4, R.id.main_theme).performClick();
        assertEquals("Grey", prefs.getThemesValue());
    }
}
