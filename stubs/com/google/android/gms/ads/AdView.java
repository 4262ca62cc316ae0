// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): a banner with no ad content and
// no height. A load answers on the main looper's next turn: loaded when the device is online.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	AdListener listener = new AdListener() {
	};
	boolean loading, loaded, paused, destroyed, unanswered;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * The unit id is ignored here; real Google Mobile Ads needs one set before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Always zero height here, while a real banner measures to its ad's size.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 0);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loading = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo();
				loading = false;
				loaded = network != null && network.isConnected();
				unanswered = true;
				answer();
			}
		});
	}

	/** Tells the listener how the last load ended, unless paused or destroyed. */
	private void answer() {
		if (unanswered && !paused && !destroyed) {
			unanswered = false;
			if (loaded) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(2);
			}
		}
	}

	/** A held answer is given now. */
	public void resume() {
		paused = false;
		answer();
	}

	public void pause() {
		paused = true;
	}

	public void destroy() {
		destroyed = true;
	}
}
