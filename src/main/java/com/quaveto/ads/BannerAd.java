/*
 * Wraps one Google Mobile Ads AdView as a banner that BannerManager can rotate. init builds the
 * view, adds it hidden to the manager's banner layout and makes this object the view's ad
 * listener. load requests an ad, and the listener callbacks report the outcome through
 * reportState. hide and show toggle visibility, and onDestroy destroys and drops the view, after
 * which load, hide and show do nothing.
 */
package com.quaveto.ads;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenneTia.appframe.AppFrame;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quaveto.R;

public class BannerAd extends AdBannerBase {
    private AdView adView;

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onAdClosed() {
    }

    /**
     * Failure codes map to manager state codes: no fill 1, network error 2, invalid request 4,
     * internal error 5. Any other code reports nothing.
     */
    @Override
    public void onAdFailedToLoad(int errorCode) {
        // every failure code makes the manager move on to the next banner
        switch (errorCode) {
            case AdRequest.ERROR_CODE_NO_FILL: {
                reportState(1);
                break;
            }
            case AdRequest.ERROR_CODE_NETWORK_ERROR: {
                reportState(2);
                break;
            }
            case AdRequest.ERROR_CODE_INTERNAL_ERROR: {
                reportState(5);
                break;
            }
            case AdRequest.ERROR_CODE_INVALID_REQUEST: {
                reportState(4);
                break;
            }
        }
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
        // State 0 makes the manager reset its idle timer and post the show action.
        reportState(0);
    }

    @Override
    public void onAdOpened() {
    }

    public BannerAd() {
        state = 1;
    }

    /**
     * Suspending only hides the view and leaves any ad request alone.
     */
    @Override
    public void suspend() {
        if (adView != null) {
            hide();
        }
    }


    @Override
    public void onPause(Activity activity) {
        adView.pause();
    }

    @Override
    public void onResume(Activity activity) {
        adView.resume();
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }


    /**
     * Any exception during setup is swallowed and makes init return false; this includes the
     * NullPointerException from a null banner layout on the manager. On success the view starts
     * hidden until the manager shows it.
     */
    public boolean init(BannerManager manager, Activity activity) {
        try {
            this.m_oManager = manager;

            // Create an ad.
            adView = new AdView(activity);
            adView.setAdUnitId(getAdUnitId());
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(this);

            // Add the AdView to the view hierarchy.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // marginLeft is read only here, so setMarginLeft affects only banners initialised
            // after it.
            params.setMargins(BannerManager.marginLeft, 0, 0, 0);
            adView.setLayoutParams(params);
            this.m_oManager.bannerLayout.addView(adView);

            hide();

            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public String getAdUnitId() {
        return AppFrame.getString(R.string.admob_id);
    }

    @Override
    public void load() {
        if (adView != null) {
            // Initiate a generic request to load it with an ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void hide() {
        if (adView != null)
            adView.setVisibility(View.GONE);
    }

    @Override
    public void show() {
        if (adView != null)
            adView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy(Activity activity) {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

}
