package com.dortevo.suncabsdriversapp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevo.suncabsdriversapp.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start, as the host (here Robolectric) does it: launches the launcher activity, follows it to the first
 * screen that stays, prints that screen's visible texts and saves a picture of it as target/start.png.
 * Run alone with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestBackend.reset();
        Pushes.startProviders();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        while (true) {
            // idleFor moves the looper's clock forward by five seconds, so messages posted with a
            // delay of up to five seconds run. A screen that waits longer than that before moving
            // on is taken as the one that stays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            // getNextStartedActivity removes the intent it returns. A null result means the
            // current screen started nothing, which ends the loop.
            if ((next = shadowOf(activity).getNextStartedActivity()) == null) {
                break;
            }
            // The intent must name its component explicitly, because the next screen's class is
            // loaded by that name. asSubclass throws ClassCastException if that class is not an
            // Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // The new activity is built with the intent that started it, so it receives the extras
            // the previous screen put there.
            activity = Robolectric.buildActivity(screen, next).setup().get();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the size of the laid-out decor view. With NATIVE graphics mode, draw
        // renders real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory. FileOutputStream throws
        // FileNotFoundException if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(activity);
    }

    /**
     * Walks the tree depth-first and prints each text before the texts of its children. An
     * invisible or gone view returns before its children are visited, so a visible child of a
     * hidden parent is never printed. Empty texts are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
