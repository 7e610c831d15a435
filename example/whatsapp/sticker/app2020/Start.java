/*
 * Runs the app under Robolectric from a plain main and captures up to three screens: the category
 * grid, then the category whose label matches a system property, then one sticker's pack. main
 * hands the single test to JUnitCore, start() drives the activities step by step, and show() idles
 * the main looper, draws the window into a PNG and prints its path and the visible texts through
 * printTexts. Each later step runs only if its property is set and non-empty, so an empty property
 * ends the run after the previous capture.
 */
package whatsapp.sticker.app2020;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import whatsapp.sticker.app2020.Activities.MainActivity;
import whatsapp.sticker.app2020.Activities.SecondActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host that runs the app here. It launches MainActivity, with the
 * storage stand-in reading the folder in -Dfirebase.storage.dir; then, when asked, taps the
 * category row named in -Dcategory and the sticker at adapter position -Dsticker. After each step
 * it saves a PNG of the screen in target/ and prints its path and the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // runClasses runs the one @Test under the Robolectric runner named on the class, so the
        // app can be driven from a main method as well as from a test task.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when every test passed; the stack traces of any failures were
        // printed to stderr first.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        // setup() takes the activity through create, start and resume, so the grid's adapter is in
        // place before the first capture.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(main, "main");

        String category = System.getProperty("category", "");
        // An unset or empty property ends the run after the "main" capture.
        if (category.isEmpty()) {
            return;
        }
        RecyclerView grid = main.findViewById(R.id.recyclerMain);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            // A row has a view holder only once it is laid out; scrolling to row i and idling the
            // looper lays it out, so the lookup below finds rows that began off screen.
            grid.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            View row = grid.findViewHolderForAdapterPosition(i).itemView;
            // contentEquals compares the property with the row's text exactly, case included; if
            // no row matches, nothing is clicked and the "category" capture still shows the grid.
            if (category.contentEquals(((TextView) row.findViewById(R.id.textView)).getText())) {
                row.performClick();
                break;
            }
        }
        show(main, "category");

        String sticker = System.getProperty("sticker", "");
        if (sticker.isEmpty()) {
            return;
        }
        RecyclerView stickers = main.findViewById(R.id.recycler);
        // The position counts adapter rows, ad rows included, and the row must already be laid
        // out, since no scroll happens here; the click starts SecondActivity.
        stickers.findViewHolderForAdapterPosition(Integer.parseInt(sticker))
                .itemView.findViewById(R.id.imageView).performClick();
        // Robolectric records a started activity instead of running it, so the recorded intent is
        // used to build and set up SecondActivity here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        show(Robolectric.buildActivity(SecondActivity.class, intent).setup().get(), "sticker");
    }

    private static void show(Activity activity, String step) throws IOException {
        // Idling first lets posted work, such as fragment transactions and download listeners,
        // finish before the screen is drawn.
        ShadowLooper.idleMainLooper();
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; with the NATIVE graphics mode the draw
        // renders real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target", "start-" + step + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(step + ": " + png.getAbsolutePath());
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree, such
        // as the grid under an open category, is skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons are TextViews as well, so their labels print too; empty texts are left out, and
        // the texts come depth-first in child order.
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
