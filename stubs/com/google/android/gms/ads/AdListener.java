// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): an ad's events.
package com.google.android.gms.ads;

public abstract class AdListener {
	/** Loaded. */
	public void a() {
	}

	/** Opened. */
	public void b() {
	}

	/** Closed. */
	public void c() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
