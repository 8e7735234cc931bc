/*
 * Resolves this app's launcher activity through the package manager, starts it through its whole
 * lifecycle, then walks the window's view tree to print what is shown before drawing the decor
 * view into a bitmap. Printing reads view state only, so it can come before the forced measure and
 * layout that drawing needs.
 */
package com.example.dipali.hdcallerscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: launches the manifest's launcher activity under Robolectric as the system does,
 * prints the texts on its screen and writes target/start-screen.png. Run by its own command
 * (mvn test -Dtest=StartApp), not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app, so another installed launcher can't be picked.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        // An explicit component makes the intent match the class that buildActivity starts.
        launch.setClassName(launcher.packageName, launcher.name);
        Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.name), launch).setup().get();
        System.out.println("Started " + launcher.name);
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // EXACTLY forces the decor view to 1080 by 1920 whatever its content asks for, matching
        // the bitmap so the drawing fills it.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
    }

    private static void print(View view) {
        // Returning here skips a GONE or INVISIBLE view together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Tested before TextView because a CompoundButton is also a TextView; a checked switch
        // labelled Vibrate prints "Vibrate: on".
        if (view instanceof CompoundButton) {
            System.out.println(((TextView) view).getText() + ": " + (((CompoundButton) view).isChecked() ? "on" : "off"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // Children are visited depth first in index order, so the output follows the layout's
        // order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
