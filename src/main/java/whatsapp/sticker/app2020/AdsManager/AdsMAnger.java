package whatsapp.sticker.app2020.AdsManager;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import whatsapp.sticker.app2020.R;

/**
 * Loads and shows the app's ads: one interstitial and one native ad, loaded once at start with
 * the ids in AdIds, and a banner for each banner row.
 */
public class AdsMAnger {
    /**
     * Null until the loader delivers an ad. Setting it to null turns off ad rows for the next
     * category tap.
     */
    public static UnifiedNativeAd nativeAd;
    private static InterstitialAd interstitialAd;

    /**
     * Called once by MainActivity at start.
     */
    public static void loadAds(Context context) {
        // The application context keeps the ad objects from holding the activity.
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(AdIds.Interstitial_Ads);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // the next interstitial is loaded as soon as one is closed
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        // This is the first load. Later loads come from onAdClosed.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Each delivered native ad replaces the previous one, so only the latest is kept.
        AdLoader adLoader = new AdLoader.Builder(context.getApplicationContext(), AdIds.Native_Ads_Id)
                .forUnifiedNativeAd(unifiedNativeAd -> nativeAd = unifiedNativeAd)
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Ad rows are shown once a native ad has loaded.
     */
    public static boolean shouldShowNativeAd() {
        return nativeAd != null;
    }

    /**
     * The layout must contain ad_headline, ad_body and ad_call_to_action. The asset views are
     * registered before setNativeAd, which comes last.
     */
    public static void populateUnifiedNativeAdView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        headline.setText(unifiedNativeAd.getHeadline());
        adView.setHeadlineView(headline);
        TextView body = adView.findViewById(R.id.ad_body);
        body.setText(unifiedNativeAd.getBody());
        adView.setBodyView(body);
        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
        callToAction.setText(unifiedNativeAd.getCallToAction());
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Each call sends a new request into the given view.
     */
    public static void LOadBannerAdd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * If nothing has loaded yet, nothing is shown and the call is not remembered for later.
     */
    public static void interstitialShow() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
