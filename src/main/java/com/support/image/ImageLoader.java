/*
 * Decodes each requested image on a pool of three background threads shared by all loaders, then
 * posts the result back to the main thread. A per-loader weak map from view to its latest path
 * drops answers for views that were asked for another image since.
 */
package com.support.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images in ImageViews, decoding them off the main thread.
 */
public class ImageLoader {
	/**
	 * Static, so at most three decodes run at once across every ImageLoader.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());
	// The path each view was last asked for, so a recycled row gets only its newest image.
	private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();
	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void displayImage(final String path, final ImageView view) {
		requests.put(view, path);
		// Clears the old picture at once, so a reused view shows nothing rather than its previous
		// image while this one loads.
		view.setImageDrawable(null);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageDecoder.loadBitmap(context, path);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Only the view's newest path is shown; e.g. a view asked for a.png and
						// then b.png ignores a.png's late answer. A failed decode leaves the view
						// empty.
						if (bitmap != null && path.equals(requests.get(view))) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
