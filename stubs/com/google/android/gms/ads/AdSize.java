// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): banner sizes.
package com.google.android.gms.ads;

/**
 * This stub's SMART_BANNER carries no size, unlike Google Mobile Ads.
 */
public class AdSize {
	/** A full-width banner. */
	public static final AdSize SMART_BANNER = new AdSize();
}
