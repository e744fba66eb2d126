/*
 * Runs the app once under Robolectric with native graphics and reports its state on standard
 * output and in an image file. The run waits for background tasks, then for the first slide's
 * image view to get a drawable. Only then does it read the toolbar title, the status bar colour
 * and the visible texts. The screenshot draws the decor view below a band filled with the status
 * bar colour.
 */
package com.jalredor.pinecliffs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalredor.pinecliffs.Activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start (stubs/start.sh): opens MainActivity against the server named by
 * -Dpinecliffs.server, lets the loading and the first slide's picture finish, prints what is on screen and
 * saves a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TestServer.waitForTasks();
        TestServer.waitFor(() -> {
            ImageView slide = activity.findViewById(R.id.slider_bg_image);
            return slide != null && slide.getDrawable() != null;
        });
        System.out.println("Toolbar: " + activity.getToolbarTitle());
        System.out.printf("Status bar: #%08X%n", activity.getWindow().getStatusBarColor());
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // Converts 24 dp to pixels with integer division: at densityDpi 160 the band is 24 px, and
        // at 320 it is 48 px.
        int statusBar = 24 * screen.getResources().getDisplayMetrics().densityDpi / 160;
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight() + statusBar, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(activity.getWindow().getStatusBarColor()); // the host's status bar, above the app
        // Shifts the drawing down by the band so the decor view starts below the painted status
        // bar instead of over it.
        canvas.translate(0, statusBar);
        screen.draw(canvas);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Walks the view tree depth first. A shown TextView with non-empty text is printed and its
     * children are skipped; any other group has its children visited in order.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
