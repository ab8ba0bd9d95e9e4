/*
 * Walks the app screen by screen under Robolectric, starting at the manifest's launcher activity.
 * Each screen is built through its lifecycle and its main looper is drained. Its visible texts are
 * then printed and its window saved as a PNG. The screen it went on to start becomes the next one.
 * The walk ends when a screen starts nothing, when ten screens are done, or when the next activity
 * class cannot be loaded.
 */
package com.Alveza.no.last.seen.whatsmessenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.Alveza.no.last.seen.whatsmessenger.ui.PlayBillingHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: Robolectric is the host. Starts the app as the system does, from the manifest's
 * launcher activity; whenever a screen starts another activity, starts that one too. For each
 * screen it prints the texts that show and writes a PNG of the window into target/start/.
 * It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Called before any activity is built, so whatever it sets up is in place for the first
        // screen.
        PlayBillingHost.register();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // With no launcher activity in the manifest, get(0) below throws; with several, the first
        // one returned is used.
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        // Makes the intent explicit, so getComponent() in the loop names the class to load.
        intent.setClassName(intent.getPackage(), launchers.get(0).activityInfo.name);
        File out = new File("target/start");
        out.mkdirs();
        // The cap of ten ends a walk whose screens keep starting one another.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> type;
            try {
                // asSubclass throws ClassCastException if the named class is not an Activity.
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("Could not start " + intent.getComponent().getClassName()
                        + ": it is not compiled yet");
                return;
            }
            // setup() takes the activity through create, start, resume and visible, so the decor
            // view is attached and laid out; getIntent() returns this intent with its extras.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs tasks posted to the main looper, such as the ad stubs' posted load failures, so
            // their effects show in the texts and the picture.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            System.out.println("== Screen " + screen + ": " + type.getName());
            printTexts(root);
            // The size comes from layout under the w360dp-h640dp qualifier; createBitmap throws if
            // either side is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(out, screen + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream stream = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("   window: " + png.getPath());
            // Takes the earliest activity this screen started and follows only that one; null,
            // when nothing was started, ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    /**
     * Walks the tree depth first, parents before children; an INVISIBLE or GONE view is skipped
     * with its whole subtree, and TextViews with empty text print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
