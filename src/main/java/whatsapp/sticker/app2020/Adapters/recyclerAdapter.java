/*
 * Feeds a sticker list into a RecyclerView in which non-null GetImages entries become tappable
 * image cells and null entries are slots for ads. The constructor stores the static
 * MainActivity.shouldShowAd flag, which getItemViewType and onBindViewHolder both read later, and
 * adtype picks whether null slots hold banner or native ads. Tapping an image strips the file
 * extension from the entry's name and hands the rest to the onEmojiitemClick callback.
 */
package whatsapp.sticker.app2020.Adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

import whatsapp.sticker.app2020.Activities.MainActivity;
import whatsapp.sticker.app2020.AdsManager.AdsMAnger;
import whatsapp.sticker.app2020.ModelClass.Emoji.GetImages;
import whatsapp.sticker.app2020.R;

public class recyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  String name;
  LayoutInflater inflater;
  View view;
  private onEmojiitemClick onEmojiitemClick;

  /**
   * View type codes returned by getItemViewType and tested in onCreateViewHolder; any value other
   * than NATIVE_ADS and Banner_Ads falls through to the image card.
   */
  public static final int Images = 1;
  public static final int NATIVE_ADS = 2;
  public static final int Banner_Ads = 3;
  Context context;
  ArrayList<GetImages> arrayList;
  String adtype;

  public recyclerAdapter(Context context, ArrayList<GetImages> arrayList, recyclerAdapter.onEmojiitemClick onEmojiitemClick, String adtype) {
    this.context = context;
    this.arrayList = arrayList;
    this.onEmojiitemClick = onEmojiitemClick;
    // The flag is static, so a later adapter constructed elsewhere replaces the value this one
    // reads during layout.
    MainActivity.shouldShowAd = AdsMAnger.shouldShowNativeAd();
    this.adtype = adtype;

  }

  public interface onEmojiitemClick {
    void onitemClick(String name);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
    inflater = LayoutInflater.from(parent.getContext());

    if (viewType == NATIVE_ADS) {
      view = inflater.inflate(R.layout.custom, parent, false);
      return new nativAd(view);
    } else if (viewType == Banner_Ads) {
      view = inflater.inflate(R.layout.banner, parent, false);
      return new banner(view);
    }

    view = inflater.inflate(R.layout.cardview, parent, false);
    return new RecyclerAdapterViewHolder(view, onEmojiitemClick);


  }

  @Override
  public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

    // With ads off, every row is bound as an image, matching getItemViewType, which returns Images
    // for all positions in that case.
    if (MainActivity.shouldShowAd) {
      if (getItemViewType(position) == Images) {
        ((RecyclerAdapterViewHolder) holder).SetImages(arrayList.get(position).getUri());
      } else if (getItemViewType(position) == NATIVE_ADS) {
        // A fresh native ad view is inflated with no parent on each bind; the holder then places
        // it into its placeholder frame, replacing any earlier one.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater
            .from(context).inflate(R.layout.native_ads, null);
        ((nativAd) holder).showNativeAdd(AdsMAnger.nativeAd, adView);
      } else {
        // Any non-image type reaching this branch is treated as a banner, so with adtype "Banner"
        // a null entry at, say, position 4 gets an AdView inflated and loaded here.
        AdView adView = (AdView) LayoutInflater
            .from(context).inflate(R.layout.banner_inner, null);
        ((banner) holder).showBannerAds(adView);

      }

    } else {
      ((RecyclerAdapterViewHolder) holder).SetImages(arrayList.get(position).getUri());
    }

  }


  @Override
  public int getItemViewType(int position) {
    if (MainActivity.shouldShowAd) {
      // Only the exact string "Banner" selects banner slots; any other adtype turns null entries
      // into native ad slots, and non-null entries come out as Images in both cases.
      if (adtype.equals("Banner")) {
        if (arrayList.get(position) == null) {
          return Banner_Ads;
        }
        return Images;


      } else {
        if (arrayList.get(position) == null) {
          return NATIVE_ADS;
        }

      }


    }

    return Images;
  }

  @Override
  public int getItemCount() {
    return arrayList.size();
  }

  public class RecyclerAdapterViewHolder extends RecyclerView.ViewHolder {
    onEmojiitemClick onEmojiitemClick;
    ImageView imageView;


    public RecyclerAdapterViewHolder(View view, onEmojiitemClick onEmojiitemClick) {
      super(view);
      this.onEmojiitemClick = onEmojiitemClick;
      imageView = view.findViewById(R.id.imageView);

    }


    /**
     * Sets the image and installs a new click listener on every bind, replacing the previous one,
     * so a recycled holder never keeps a listener from an earlier row.
     */
    public void SetImages(Uri uri) {
      imageView.setImageURI(uri);
      imageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          int position = getAdapterPosition();
          // NO_POSITION while the adapter is updating: the tap is dropped rather than indexing -1.
          if (position == RecyclerView.NO_POSITION) {
            return;
          }
          name = arrayList.get(position).getName();
          // Drops everything from the last dot on, so "smile.webp" is reported as "smile" and
          // "a.b.png" as "a.b".
          name = name.substring(0, name.lastIndexOf("."));

          onEmojiitemClick.onitemClick(name);


        }
      });
    }
  }

  public class nativAd extends RecyclerView.ViewHolder {
    FrameLayout frameLayout;


    public nativAd(View view) {
      super(view);
      frameLayout = view.findViewById(R.id.fl_adplaceholder);


    }

    public void showNativeAdd(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
      // The ad content is filled in before the view is added, and the frame is emptied first so a
      // reused row shows only one ad.
      AdsMAnger.populateUnifiedNativeAdView(unifiedNativeAd, adView);
      frameLayout.removeAllViews();
      frameLayout.addView(adView);
    }


  }

  public class banner extends RecyclerView.ViewHolder {
    FrameLayout frameLayout;

    public banner(View view) {
      super(view);
      frameLayout = view.findViewById(R.id.frameAds);
    }

    public void showBannerAds(AdView adView) {
      AdsMAnger.LOadBannerAdd(adView);
      // The frame is cleared first so a recycled row holds only one AdView.
      frameLayout.removeAllViews();
      frameLayout.addView(adView);

    }
  }

}
