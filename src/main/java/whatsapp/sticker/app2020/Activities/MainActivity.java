/*
 * Shows ten sticker categories in a two-column grid and opens the matching fragment when a row is
 * tapped. onCreate starts the ad loads, builds the category list and registers a back-stack
 * listener; onItemClick picks the fragment by position, records whether ad rows should appear, and
 * commits a replace onto the back stack. The grid's visibility is set only by that listener from
 * the back-stack count, so the grid hides once a category transaction has run and comes back when
 * Back pops the last entry.
 */
package whatsapp.sticker.app2020.Activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import whatsapp.sticker.app2020.Adapters.RecyclerMainAdapter;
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
import whatsapp.sticker.app2020.ModelClass.Emoji.GetDrawableImages;
import whatsapp.sticker.app2020.R;

/**
 * The launcher: a grid of the sticker categories. A tap shows that category's fragment in place
 * of the grid, and Back returns to the grid.
 */
public class MainActivity extends AppCompatActivity implements RecyclerMainAdapter.OnItemClick {

    /**
     * Whether the sticker grids hold ad rows. The category fragments read it in getData().
     */
    public static boolean shouldShowAd;
    /**
     * Kept as a field so the back-stack listener can show and hide the grid.
     */
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad loads start here, before any category can be tapped; shouldShowNativeAd only
        // turns true once the native ad has arrived.
        AdsMAnger.loadAds(this);

        // The list order is the position onItemClick switches on: row 0 is Cartoons and row 9,
        // labelled New Year, opens pubgFragment.
        ArrayList<GetDrawableImages> categories = new ArrayList<>();
        categories.add(new GetDrawableImages(R.drawable.cartoons, "Cartoons"));
        categories.add(new GetDrawableImages(R.drawable.celebrities, "Celebrities"));
        categories.add(new GetDrawableImages(R.drawable.christmas, "Christmas"));
        categories.add(new GetDrawableImages(R.drawable.comis, "Comis"));
        categories.add(new GetDrawableImages(R.drawable.emoji, "Emoji"));
        categories.add(new GetDrawableImages(R.drawable.flags, "Flags"));
        categories.add(new GetDrawableImages(R.drawable.funny, "Funny"));
        categories.add(new GetDrawableImages(R.drawable.horror, "Horror"));
        categories.add(new GetDrawableImages(R.drawable.love, "Love"));
        categories.add(new GetDrawableImages(R.drawable.new_year, "New Year"));

        recyclerView = findViewById(R.id.recyclerMain);
        // Two columns, so the ten categories fill five lines.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new RecyclerMainAdapter(this, categories, this));
        // The listener runs after a transaction executes, not at commit; with one category on the
        // stack the count is 1 and the grid is GONE, and Back brings it to 0 and VISIBLE.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> recyclerView.setVisibility(
                getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
    }

    @Override
    public void onItemClick(int position) {
        Fragment fragment;
        switch (position) {
            case 0: fragment = new Cartoons(); break;
            case 1: fragment = new CelebritiesFragment(); break;
            case 2: fragment = new ChritmasFragment(); break;
            case 3: fragment = new ComisFragment(); break;
            case 4: fragment = new EmojiFragment(); break;
            case 5: fragment = new FlagFragment(); break;
            case 6: fragment = new FunnyFragment(); break;
            case 7: fragment = new HorrorFragment(); break;
            case 8: fragment = new LoveFragment(); break;
            case 9: fragment = new pubgFragment(); break;
            // Positions outside 0 to 9 open nothing and leave shouldShowAd as it was.
            default: return;
        }
        // getData() reads the flag before the fragment's adapter sets it, so it is set here first
        shouldShowAd = AdsMAnger.shouldShowNativeAd();
        // replace swaps out whatever fragment the container holds, and addToBackStack makes Back
        // pop to the grid rather than finish the activity; commit is asynchronous, so the fragment
        // appears once the main looper runs.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
