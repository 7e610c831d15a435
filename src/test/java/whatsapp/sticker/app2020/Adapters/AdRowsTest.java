/*
 * Checks recyclerAdapter's two kinds of ad row against a two-entry list: a GetImages at position 0
 * and a null at position 1. The fourth constructor argument picks the ad kind; each test creates a
 * holder for position 1, binds it twice the way a recycled row is bound, and checks that the frame
 * holds exactly one ad view. MainActivity is started before each test so its ad loads have run.
 */
package whatsapp.sticker.app2020.Adapters;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import whatsapp.sticker.app2020.Activities.MainActivity;
import whatsapp.sticker.app2020.ModelClass.Emoji.GetImages;
import whatsapp.sticker.app2020.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * recyclerAdapter's ad rows: a null entry is a banner or a native ad row, filled through
 * AdsMAnger, while the app's start has loaded the native ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRowsTest {
    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so every test gets its own fresh two-entry list.
     */
    private final ArrayList<GetImages> rows = new ArrayList<>(Arrays.asList(new GetImages(), null));

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void aReboundBannerRowHoldsOneBannerAd() {
        // The click listener ignores the name it receives; only view types and binding are
        // checked.
        recyclerAdapter adapter = new recyclerAdapter(activity, rows, name -> { }, "Banner");
        assertEquals(recyclerAdapter.Images, adapter.getItemViewType(0));
        assertEquals(recyclerAdapter.Banner_Ads, adapter.getItemViewType(1));

        // Two binds into one holder must still leave a single child, so binding again may not add
        // a second AdView.
        FrameLayout frame = adRowBoundTwice(adapter).findViewById(R.id.frameAds);
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof AdView);
    }

    @Test
    public void aNativeRowShowsTheLoadedNativeAd() {
        recyclerAdapter adapter = new recyclerAdapter(activity, rows, name -> { }, "Native");
        assertEquals(recyclerAdapter.NATIVE_ADS, adapter.getItemViewType(1));

        FrameLayout frame = adRowBoundTwice(adapter).findViewById(R.id.fl_adplaceholder);
        assertEquals(1, frame.getChildCount());
        // The headline comes from the native ad loaded at start, set through
        // populateUnifiedNativeAdView.
        assertEquals("Native ad", ((TextView) frame.findViewById(R.id.ad_headline)).getText().toString());
    }

    /** The ad row at position 1, bound twice into one holder as a recycled row is. */
    private View adRowBoundTwice(recyclerAdapter adapter) {
        // A bare FrameLayout is the parent the row is created against; the holder is never
        // attached to a RecyclerView.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(1));
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 1);
        return holder.itemView;
    }
}
