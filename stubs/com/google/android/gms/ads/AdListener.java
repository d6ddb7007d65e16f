package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's listener (no vendor library here): the callbacks a banner may
 * override, each doing nothing.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdLeftApplication() {
	}

	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}
}
