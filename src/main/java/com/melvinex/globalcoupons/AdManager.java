/*
 * Shows a banner ad in a given container and manages one shared interstitial ad whose display is
 * throttled. initInterstitialAd creates the interstitial, starts a 60-second Counter and loads an
 * ad. displayInterstitialAd shows the ad only when it is loaded and not yet shown, then restarts
 * the Counter, whose finish starts the next load. The flag, ad and timer are static and shared by
 * all callers, and cleanUp resets them, so initInterstitialAd must run again before anything can
 * be displayed.
 */
package com.melvinex.globalcoupons;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdManager {
	
   private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-0000000000000000/1111111111";
    
    private static InterstitialAd sInterstitialAd;
    
    private static boolean sIsInterstitialAdDisplayed;
    
    private static Counter sTimer;

    
    /**
     * Adds the banner to the container and requests an ad, then returns the view so the caller can
     * keep it.
     */
    public static AdView initAd(Activity context, ViewGroup container){
        // Create an ad.
    	AdView adView = new AdView(context);
    	adView.setAdSize(AdSize.BANNER);
    	adView.setAdUnitId(AD_UNIT_ID);
    	container.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        return adView;
    }   
       
    public static void initInterstitialAd(Activity activity){
    	sIsInterstitialAdDisplayed = false;
    	 sInterstitialAd = new InterstitialAd(activity);
         sInterstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);
         // The timer runs for 60000 ms with 1000 ms ticks. The first load below starts at once,
         // and the end of this run requests a second load.
         sTimer = new Counter(60000, 1000);
         sTimer.start();
         sInterstitialAd.setAdListener(new AdListener() {
           @Override
           public void onAdLoaded() {
             // Ad successfully loaded.
               sIsInterstitialAdDisplayed = false;
           }

           @Override
           public void onAdFailedToLoad(int errorCode) {
             String errorReason = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
           }
         });
         loadInterstitialAd();
    }
    
    private static void loadInterstitialAd(){
    	// Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load the interstitial ad.
        sInterstitialAd.loadAd(adRequest);
    }
    
    /**
     * Maps the four AdRequest error codes to readable text, and any other code returns the initial
     * value unchanged.
     */
    private static String getErrorReason(int errorCode) {
        String errorReason = "";
        switch(errorCode) {
          case AdRequest.ERROR_CODE_INTERNAL_ERROR:
            errorReason = "Internal error";
            break;
          case AdRequest.ERROR_CODE_INVALID_REQUEST:
            errorReason = "Invalid request";
            break;
          case AdRequest.ERROR_CODE_NETWORK_ERROR:
            errorReason = "Network Error";
            break;
          case AdRequest.ERROR_CODE_NO_FILL:
            errorReason = "No fill";
            break;
        }
        return errorReason;
      }
    
    public static void displayInterstitialAd(){
    	if(!sIsInterstitialAdDisplayed){
    		if (sInterstitialAd != null && sInterstitialAd.isLoaded()) {
                sInterstitialAd.show();
                // No second show happens until the timer finishes, the reload completes and
                // onAdLoaded clears the flag, which takes at least 60 seconds.
                sIsInterstitialAdDisplayed = true;
                sTimer.start();
            }
    	}
    }
    
    public static class Counter extends CountDownTimer {
		public Counter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * The reload started when the timer runs out ends in onAdLoaded, which re-enables display.
         */
        @Override
        public void onFinish() {
            cancel();
            // Reload the interstitial ad once the timer runs out.
            loadInterstitialAd();
            System.out.println("Timer Completed." );
        }

        @Override
        public void onTick(long millisUntilFinished) {}
	}
    
    /**
     * The timer is cancelled before it is dropped, so no pending onFinish calls loadInterstitialAd
     * on the nulled ad.
     */
    public static void cleanUp(){
    	sIsInterstitialAdDisplayed = false;
    	sInterstitialAd = null;
    	if(sTimer != null){
    		sTimer.cancel();
    	}
    	sTimer = null;
    }
}
