/*
 * Public string constants holding the ad unit ids; the class has no other state or logic.
 */
package whatsapp.sticker.app2020.AdsManager;

public class AdIds {
    public static final String Interstitial_Ads = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static final String Native_Ads_Id = "YOUR_NATIVE_AD_UNIT_ID";

    public static final String Interstitial_Ads1 = "YOUR_INTERSTITIAL_AD_UNIT_ID_1";

}
