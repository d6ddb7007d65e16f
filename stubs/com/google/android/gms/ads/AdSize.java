package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner size (no vendor library here): only the standard banner.
 */
public final class AdSize {

	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
