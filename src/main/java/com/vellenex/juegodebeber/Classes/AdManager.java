/*
 * Keeps one process-wide instance that loads a banner ad and an interstitial ad and decides when
 * the interstitial may appear. Every public entry first checks PremiumUtils.isPremium, so premium
 * users get no ad requests and a hidden banner. The banner path needs setBannerView before
 * loadBanner or setBannerVisibility. The interstitial path needs requestInterstitial to create and
 * load the ad before showInterstitial, scheduleInterstitial or canShowInterstitial can succeed. A
 * static timestamp, updated when an interstitial closes, keeps a gap between shows.
 */
package com.vellenex.juegodebeber.Classes;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.vellenex.juegodebeber.R;
import com.vellenex.juegodebeber.Utilities.PremiumUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@SuppressWarnings("WeakerAccess")
public class AdManager {

    /**
     * Created on the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static AdManager instance = null;
    /**
     * 70000 ms, so at least 70 seconds must pass between one interstitial closing and the next
     * being shown.
     */
    private static final long cooldownMs = 60000 + 10000;
    /**
     * Zero makes the first cooldown check pass, because the current time minus 0 is far above
     * 70000. Being static, it is shared across the whole process.
     */
    private static long lastShownTime = 0L;
    private final boolean adsDisabled = false;
    private InterstitialAd interstitialAd;
    private AdView adView;
    private Context context;


    private AdManager(Context context) {

        this.context = context;
    }

    public static AdManager getInstance(Context context) {

        if (instance == null) instance = new AdManager(context);

        return instance;
    }

    private AdRequest.Builder prepareRequest(AdRequest.Builder request) {

        return request;

    }


    /**
     * Null-safe static form of the instance check at the bottom; a null manager gives false.
     */
    public static boolean canShowInterstitial(AdManager adManager) {

        //This respects the cooldown period between Ads

        return adManager != null && adManager.canShowInterstitial();

    }

    private boolean isInterstitialLoaded() {

        if (interstitialAd != null) {
            // Premium state is read again on each call, so an ad loaded before the user became
            // premium reports as not loaded.
            if (adsDisabled || PremiumUtils.isPremium(context)) return false;
            else{ return interstitialAd.isLoaded(); }

        }
        return false;
    }

    private boolean isCooldownElapsed() {

        return System.currentTimeMillis() - lastShownTime >= cooldownMs;
    }

    private void loadInterstitial() {
        AdRequest.Builder builder = new AdRequest.Builder();
        prepareRequest(builder);
        // Needs interstitialAd to exist, which only requestInterstitial creates; this is called
        // from there and from its close listener.
        interstitialAd.loadAd(builder.build());
    }

    public void loadBanner() {
        if (!PremiumUtils.isPremium(context)) {
        AdRequest.Builder request = new AdRequest.Builder();
        prepareRequest(request);
        // adView must have been set through setBannerView first.
        adView.loadAd(request.build());
        }
        else adView.setVisibility(View.GONE);
    }

    public void setBannerVisibility(int visibility) {

        if (adView != null) {

            if (!PremiumUtils.isPremium(context)) {
                // Only GONE and VISIBLE are acted on; any other value, such as INVISIBLE, leaves
                // the banner as it is. Pausing while hidden and resuming when shown keeps ad
                // refresh in step with visibility.
                if (visibility == View.GONE) {
                    adView.setVisibility(visibility);
                    adView.pause();
                } else if (visibility == View.VISIBLE) {
                    adView.setVisibility(visibility);
                    adView.resume();
                }
            } else adView.setVisibility(View.GONE);
        }
    }


    public void pauseAd() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void setBannerView(AdView view) {
        adView = view;
    }

    public void scheduleInterstitial(final int delayMs) {

        // doInBackground sleeps on the thread pool so the caller is not blocked. onPostExecute
        // then calls showInterstitial on the main thread, which repeats the premium, cooldown and
        // loaded checks, so the delay alone does not guarantee a show. An interrupted sleep still
        // leads to the show attempt.
        if (!PremiumUtils.isPremium(context)){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(delayMs);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                showInterstitial();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }}

    public boolean isBannerVisible(){
        return adView != null && adView.getVisibility() == View.VISIBLE;
    }

    public void requestInterstitial() {
        if (!PremiumUtils.isPremium(context)) {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(context.getResources().getString(R.string.interstitial_ad_unit_id));
        }

        // The listener is attached only while the ad is not loaded yet. On close it records the
        // time and starts loading the next ad, so the cooldown counts from the close.
        if (!interstitialAd.isLoaded()) {
            interstitialAd.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    lastShownTime = System.currentTimeMillis();
                    loadInterstitial();
                }
            });
            loadInterstitial();
        }
    }}

    public void showInterstitial() {

        if (!PremiumUtils.isPremium(context)  && interstitialAd != null) {
            if (isCooldownElapsed()) {
                // Does nothing if the ad is not loaded or the cooldown has not passed.
                if(interstitialAd.isLoaded()) interstitialAd.show();
            }
        }
    }

    public boolean canShowInterstitial() {
        return !PremiumUtils.isPremium(context) && !adsDisabled && isInterstitialLoaded() && isCooldownElapsed();
    }
}
