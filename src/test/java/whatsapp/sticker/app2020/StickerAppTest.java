/*
 * Drives the app through what a user does under Robolectric: the category grid, a first open of
 * each category with download and unzip, reuse of the unpacked folder, missing and cut zips, short
 * packs, packs without a native ad, the offline dialog, and SecondActivity's own download.
 * startApp writes one 21-sticker zip per storage object and points FirebaseStorage.DIR_PROPERTY at
 * the temporary folder before MainActivity starts, so every category download finds its zip.
 * Helpers tap grid rows, idle the main looper so transactions and download listeners finish, and
 * check that exactly the ad rows span both grid columns.
 */
package whatsapp.sticker.app2020;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.FirebaseStorage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import whatsapp.sticker.app2020.Activities.MainActivity;
import whatsapp.sticker.app2020.Activities.SecondActivity;
import whatsapp.sticker.app2020.Adapters.recyclerAdapter;
import whatsapp.sticker.app2020.AdsManager.AdsMAnger;
import whatsapp.sticker.app2020.Fragments.Cartoons;
import whatsapp.sticker.app2020.Fragments.CelebritiesFragment;
import whatsapp.sticker.app2020.Fragments.ChritmasFragment;
import whatsapp.sticker.app2020.Fragments.ComisFragment;
import whatsapp.sticker.app2020.Fragments.EmojiFragment;
import whatsapp.sticker.app2020.Fragments.FlagFragment;
import whatsapp.sticker.app2020.Fragments.FunnyFragment;
import whatsapp.sticker.app2020.Fragments.HorrorFragment;
import whatsapp.sticker.app2020.Fragments.LoveFragment;
import whatsapp.sticker.app2020.Fragments.pubgFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs, each from MainActivity's start, with the storage stand-in reading zips that the
 * test makes in a temporary folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerAppTest {
    /**
     * The grid's labels in row order.
     */
    private static final String[] TITLES = {"Cartoons", "Celebrities", "Christmas", "Comis", "Emoji",
            "Flags", "Funny", "Horror", "Love", "New Year"};
    /**
     * The storage object for each row; these match TITLES except row 9, labelled New Year, whose
     * zip is pubg.zip.
     */
    private static final String[] OBJECTS = {"Cartoons", "Celebrities", "Christmas", "Comis", "Emoji",
            "Flags", "Funny", "Horror", "Love", "pubg"};
    /**
     * The fragment class each row opens, in the same order as MainActivity.onItemClick.
     */
    private static final Class<?>[] FRAGMENTS = {Cartoons.class, CelebritiesFragment.class,
            ChritmasFragment.class, ComisFragment.class, EmojiFragment.class, FlagFragment.class,
            FunnyFragment.class, HorrorFragment.class, LoveFragment.class, pubgFragment.class};
    /**
     * Stickers per zip written by startApp; with 21 the tests expect ad rows among them.
     */
    private static final int STICKERS = 21;

    /**
     * A new empty folder for each test, so each starts with only the zips startApp writes.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private MainActivity activity;

    @Before
    public void startApp() throws IOException {
        // Set before the activity starts, so the storage reads this test's folder.
        System.setProperty(FirebaseStorage.DIR_PROPERTY, storage.getRoot().getPath());
        for (String name : OBJECTS) {
            writeZip(name, STICKERS);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsTheTenCategoriesInTheirOwnColours() {
        RecyclerView grid = activity.findViewById(R.id.recyclerMain);
        assertEquals(10, grid.getAdapter().getItemCount());
        for (int i = 0; i < TITLES.length; i++) {
            TextView name = row(grid, i).findViewById(R.id.textView);
            assertEquals(TITLES[i], name.getText().toString());
            // Only neighbouring rows are compared, so a colour may repeat further down the grid.
            if (i > 0) {
                TextView previous = row(grid, i - 1).findViewById(R.id.textView);
                assertFalse(previous.getCurrentTextColor() == name.getCurrentTextColor());
            }
        }
    }

    @Test
    public void aTapOnARowShowsThatCategoryAndBackReturnsToTheGrid() {
        RecyclerView grid = activity.findViewById(R.id.recyclerMain);
        for (int i = 0; i < TITLES.length; i++) {
            Fragment fragment = openCategory(i);
            assertEquals(FRAGMENTS[i], fragment.getClass());
            assertEquals(TITLES[i], ((TextView) fragment.getView().findViewById(R.id.TextView)).getText().toString());
            // The grid stays GONE while a category fragment is on the back stack.
            assertEquals(View.GONE, grid.getVisibility());
            activity.onBackPressed();
            // Idling lets the pop run and the back-stack listener show the grid again.
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, grid.getVisibility());
        }
    }

    @Test
    public void firstOpenDownloadsUnpacksAndShowsTheStickersWithWideAdRows() {
        for (int i = 0; i < OBJECTS.length; i++) {
            Fragment fragment = openCategory(i);
            File folder = new File(activity.getCacheDir(), OBJECTS[i]);
            // A first open leaves one cached file per zip entry, 21 here, and deletes the
            // downloaded zip from the cache.
            assertEquals(OBJECTS[i], STICKERS, folder.list().length);
            assertFalse(new File(activity.getCacheDir(), OBJECTS[i] + ".zip").exists());
            assertEquals(View.GONE, fragment.getView().findViewById(R.id.progressBar).getVisibility());
            RecyclerView stickers = fragment.getView().findViewById(R.id.recycler);
            assertEquals(View.VISIBLE, stickers.getVisibility());
            int ads = assertWideCellsAreTheAdRows(OBJECTS[i], stickers);
            // The item count is stickers plus ad rows; for 21 stickers the later test expects 4 ad
            // rows, so 25 items.
            assertEquals(OBJECTS[i], STICKERS + ads, stickers.getAdapter().getItemCount());
            assertTrue(OBJECTS[i], ads > 0);
            // Back and idle so the grid is visible and tappable for the next category.
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void laterOpenShowsTheUnpackedFolderWithoutADownload() {
        openCategory(1);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Without the storage zip any download fails, so the second open can only succeed from the
        // cached folder.
        assertTrue(new File(storage.getRoot(), "Celebrities.zip").delete());

        // Opening through onItemClick and executePendingTransactions, with no idling, shows the
        // sticker grid is visible before any posted download work has run.
        activity.onItemClick(1);
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView stickers = fragment.getView().findViewById(R.id.recycler);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        ShadowLooper.idleMainLooper();
        // 21 stickers plus 4 ad rows gives 25 items.
        assertEquals(STICKERS + 4, stickers.getAdapter().getItemCount());
        assertEquals(4, assertWideCellsAreTheAdRows("Celebrities", stickers));
    }

    @Test
    public void aFailedDownloadOrUnzipIsReportedAndTheNextOpenFetchesAgain() throws IOException {
        // Counts toasts over the whole loop: each of the two failed opens per category adds one,
        // reaching 20 after ten categories.
        int toasts = 0;
        for (int i = 0; i < OBJECTS.length; i++) {
            File folder = new File(activity.getCacheDir(), OBJECTS[i]);
            // First a zip missing from storage, then a zip cut inside its first entry.
            for (boolean missing : new boolean[]{true, false}) {
                if (missing) {
                    assertTrue(new File(storage.getRoot(), OBJECTS[i] + ".zip").delete());
                } else {
                    writeCutZip(OBJECTS[i]);
                }
                Fragment fragment = openCategory(i);
                assertEquals(OBJECTS[i], View.GONE, fragment.getView().findViewById(R.id.progressBar).getVisibility());
                assertEquals(++toasts, ShadowToast.shownToastCount());
                assertEquals("Sticker pack unavailable", ShadowToast.getTextOfLatestToast());
                // No folder is left behind, so the next open downloads again instead of using the
                // cache.
                assertFalse(OBJECTS[i], folder.exists());
                activity.onBackPressed();
                ShadowLooper.idleMainLooper();
            }
            // A good zip again; the retry now unpacks all 21 stickers.
            writeZip(OBJECTS[i], STICKERS);
            openCategory(i);
            assertEquals(OBJECTS[i], STICKERS, folder.list().length);
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aShortPackOnlyGetsTheAdRowsItReaches() throws IOException {
        for (int i = 0; i < OBJECTS.length; i++) {
            // Replaces the startApp zip with a 3-sticker one before that category's first open.
            writeZip(OBJECTS[i], 3);
            RecyclerView stickers = openCategory(i).getView().findViewById(R.id.recycler);
            assertEquals(OBJECTS[i], 3, stickers.getAdapter().getItemCount());
            // Three stickers reach no ad row, so no cell spans both columns.
            assertEquals(0, assertWideCellsAreTheAdRows(OBJECTS[i], stickers));
            activity.onBackPressed();
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void withoutAnAdTheGridHoldsOnlyStickers() {
        // Clearing the native ad before the tap makes onItemClick set shouldShowAd to false.
        AdsMAnger.nativeAd = null;
        RecyclerView stickers = openCategory(7).getView().findViewById(R.id.recycler);
        assertEquals(STICKERS, stickers.getAdapter().getItemCount());
        assertEquals(0, assertWideCellsAreTheAdRows("Horror", stickers));
    }

    @Test
    public void offlineShowsTheErrorDialogWithSettingsAndOk() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        openCategory(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals("Please Check Your Internet Connection", shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // OK closes the dialog and keeps the activity, and nothing is unpacked into the cache.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(new File(activity.getCacheDir(), "Cartoons").exists());

        // Back pops the fragment; openCategory's row lookup idles the looper before the next tap.
        activity.onBackPressed();
        openCategory(0);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("SETTINGS", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // SETTINGS finishes the activity and starts the Wi-Fi settings screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void aStickerTapOpensItsPackByNameWithoutTheExtension() {
        RecyclerView stickers = openCategory(0).getView().findViewById(R.id.recycler);
        RecyclerView.ViewHolder first = stickers.findViewHolderForAdapterPosition(0);
        // Position 0 is a sticker cell; the tap is sent to its image view.
        first.itemView.findViewById(R.id.imageView).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), intent.getComponent().getClassName());
        String fileName = new File(activity.getCacheDir(), "Cartoons").list()[0];
        // The extra is the file name with ".png" cut off, so a file named cartoons0.png gives
        // cartoons0.
        assertEquals(fileName.substring(0, fileName.length() - ".png".length()), intent.getStringExtra("name"));
    }

    @Test
    public void secondActivityShowsThePackAndUpGoesBack() throws IOException {
        // A 3-sticker pack named cat in storage, opened directly rather than from a category.
        writeZip("cat", 3);
        ActivityController<SecondActivity> controller = Robolectric.buildActivity(SecondActivity.class,
                new Intent(activity, SecondActivity.class).putExtra("name", "cat")).setup();
        SecondActivity second = controller.get();
        // Idling lets the download listener unzip the pack and fill the grid.
        ShadowLooper.idleMainLooper();
        assertEquals("cat", second.getTitle().toString());
        assertEquals(3, ((RecyclerView) second.findViewById(R.id.recyclerImages)).getAdapter().getItemCount());
        assertEquals(3, new File(second.getCacheDir(), "cat").list().length);
        assertFalse(new File(second.getCacheDir(), "cat.zip").exists());

        assertTrue(second.onSupportNavigateUp());
        assertTrue(second.isFinishing());

        // a later open uses the unpacked folder
        assertTrue(new File(storage.getRoot(), "cat.zip").delete());
        // With the storage zip gone, a new activity still lists the 3 stickers from the cached
        // folder.
        SecondActivity again = Robolectric.buildActivity(SecondActivity.class,
                new Intent(activity, SecondActivity.class).putExtra("name", "cat")).setup().get();
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.recyclerImages)).getAdapter().getItemCount());
    }

    @Test
    public void aPackThatCannotBeFetchedIsReportedInTheMessageDialog() {
        // Storage holds no missing.zip, so the download fails.
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class,
                new Intent(activity, SecondActivity.class).putExtra("name", "missing")).setup().get();
        ShadowLooper.idleMainLooper();

        DialogFragment message = (DialogFragment) second.getSupportFragmentManager().findFragmentByTag("message");
        assertNotNull(message);
        assertTrue(message.getDialog().isShowing());
        // The dialog's "message" argument names the zip that could not be fetched.
        assertTrue(message.requireArguments().getString("message").contains("missing.zip"));
        // showImages never ran, so the grid has no adapter.
        assertNull(((RecyclerView) second.findViewById(R.id.recyclerImages)).getAdapter());
    }

    @Test
    public void aPackThatCannotBeUnzippedIsReportedAndLeavesNoFolder() throws IOException {
        // A pack whose zip is cut short, so the download succeeds but the unzip fails.
        writeCutZip("cut");
        SecondActivity second = Robolectric.buildActivity(SecondActivity.class,
                new Intent(activity, SecondActivity.class).putExtra("name", "cut")).setup().get();
        ShadowLooper.idleMainLooper();

        DialogFragment message = (DialogFragment) second.getSupportFragmentManager().findFragmentByTag("message");
        assertTrue(message.getDialog().isShowing());
        // The partly unpacked folder is removed after the failed unzip.
        assertFalse(new File(second.getCacheDir(), "cut").exists());
    }

    /** Taps row i of the category grid, as a person would, and lets the download run. */
    private Fragment openCategory(int i) {
        RecyclerView grid = activity.findViewById(R.id.recyclerMain);
        row(grid, i).performClick();
        // Idling runs the transaction, lets the back-stack listener hide the grid and lets the
        // download listeners finish before the fragment is looked up.
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View row(RecyclerView grid, int i) {
        // Scrolling and then idling lays row i out, so its view holder exists even for rows that
        // began off screen.
        grid.scrollToPosition(i);
        ShadowLooper.idleMainLooper();
        return grid.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Checks that a cell takes both columns exactly when it is an ad row; returns the ad rows. */
    private static int assertWideCellsAreTheAdRows(String name, RecyclerView stickers) {
        // The span lookup comes from the sticker grid's GridLayoutManager.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) stickers.getLayoutManager()).getSpanSizeLookup();
        int ads = 0;
        for (int p = 0; p < stickers.getAdapter().getItemCount(); p++) {
            // Every view type other than Images counts as an ad row.
            boolean ad = stickers.getAdapter().getItemViewType(p) != recyclerAdapter.Images;
            // Ad rows take 2 spans and stickers 1; a failure message names the pack and the
            // position.
            assertEquals(name + " at " + p, ad ? 2 : 1, spans.getSpanSize(p));
            ads += ad ? 1 : 0;
        }
        return ads;
    }

    /** A zip cut short inside its first entry, as a broken upload leaves it. */
    private void writeCutZip(String name) throws IOException {
        writeZip(name, 1);
        try (RandomAccessFile zip = new RandomAccessFile(new File(storage.getRoot(), name + ".zip"), "rw")) {
            // the local header (30 bytes and the entry name), then two bytes of the data
            zip.setLength(32 + (name + "/" + name.toLowerCase() + "0.png").length());
        }
    }

    /** A zip of small PNGs under one top folder, as the storage holds them. */
    private void writeZip(String name, int images) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(storage.getRoot(), name + ".zip")))) {
            for (int i = 0; i < images; i++) {
                // Entries sit under a top folder named after the zip, each named by the
                // lower-cased name plus its index, such as Cartoons/cartoons0.png.
                zip.putNextEntry(new ZipEntry(name + "/" + name.toLowerCase() + i + ".png"));
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                // Each image gets a different top-left pixel, so no two files in a pack have the
                // same bytes.
                image.setRGB(0, 0, 0xFF0000 + i);
                // ImageIO.write leaves the stream open, so the next entry can follow in the same
                // zip.
                ImageIO.write(image, "png", zip);
            }
        }
    }
}
