package com.telvetia.mt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetia.mt.ui.main.IntroActivity;

import app.config2.ServerConfig;
import stubs.server.StandInServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as its host would run it (build/start.sh): starts the stand-in servers and points
 * the app's server settings at them, then Robolectric creates TMTApplication, launches IntroActivity,
 * follows the screens it starts, prints the views of the last one and saves a picture of it to
 * target/start-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver.startServers();
        System.out.println("stand-in servers: talk " + ServerConfig.getTalkPort() + ", push " + ServerConfig.getPushPort()
                + ", file " + ServerConfig.getFileUrl() + ", mqtt broker " + ServerConfig.getMqttUrl() + ", tds " + ServerConfig.getTdsPort());
        Activity activity = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent next;
        // getNextStartedActivity removes the intent it returns, so each hand-off is followed once;
        // the loop ends at the first screen that starts nothing.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("started: " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Runs the work the new screen posted, so a hand-off it makes from a posted task is
            // seen on the next check.
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // createBitmap refuses a zero width or height, so a root that was never given a size still
        // gets a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory; the target folder must already exist or
        // the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to target/start-screen.png");
        StandInServers.stop();
    }

    /**
     * Walks depth-first, indenting two more spaces per level; a view that is not VISIBLE is
     * skipped together with all its children.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only positive ids are looked up by resource name; NO_ID (-1) prints an empty name.
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + name + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
