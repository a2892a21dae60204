/*
 * Runs the app once under Robolectric as a JUnit test driven from main, printing the launcher's
 * title and topic rows and saving a screenshot. The launch test reuses AppCase.start, then lays
 * the window out at a fixed 1080 by 1920 before reading views, so the rows and the drawing share
 * one size.
 */
package com.dalnovel.lanthierCore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalnovel.lanthierCore.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app under Robolectric, prints the screen and writes a screenshot.
 * Run with: mvn -q test-compile exec:java
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppCase {

    public static void main(String[] args) {
        // The exit code is 0 only when the launch test passed, so a script can check it.
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        MainActivity activity = start();
        View decor = activity.getWindow().getDecorView();
        // An exact measure and layout fixes the bounds that both the row listing and the bitmap
        // below rely on.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);

        System.out.println("Title: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (String row : rows((RecyclerView) activity.findViewById(R.id.rv_topics))) {
            System.out.println("  " + row);
        }

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The bitmap matches the laid-out size, so the whole decor view fits it; PNG is lossless,
        // so the quality of 100 has no effect.
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
