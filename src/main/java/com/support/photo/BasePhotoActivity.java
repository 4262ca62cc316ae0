/*
 * Base activity for the photo screens. It returns itself wherever an Activity is asked for, and
 * builds a new AdRequest with no options on every call.
 */
package com.support.photo;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;

/**
 * Base of the photo screens: the activity as a Context, and the request that the ads load.
 */
public class BasePhotoActivity extends FragmentActivity {
	public Activity getActivity() {
		return this;
	}

	public AdRequest buildAdRequest(Context context) {
		return new AdRequest();
	}
}
