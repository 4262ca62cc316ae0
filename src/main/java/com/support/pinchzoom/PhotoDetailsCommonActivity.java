/*
 * Shows a swipeable full-screen gallery of image paths taken from the launching intent, with
 * previous/next arrows, a floating action menu, a banner ad and an interstitial ad. onCreate must
 * call readIntentExtras, initViews and setupAds in that order. The pager and arrows need
 * imagePaths and position, and setupAds ends in showInterstitialAd, which uses the progress dialog
 * made in initViews. Each page is a PhotoFragment that looks up its path in this activity's
 * imagePaths by the index in its arguments. Every page change updates the arrows, closes the menu
 * and steps the interstitial counter, and save and share first need the write-storage permission
 * from EasyPermissions.
 */
package com.support.pinchzoom;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.hd.fancy.designer.kurti.neck.R;
import com.support.image.ImageDecoder;
import com.support.image.ImageLoader;
import com.support.photo.BasePhotoActivity;
import com.support.photo.util.AdCounter;
import com.support.photo.util.LogUtil;
import com.support.photo.util.PhotoActions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class PhotoDetailsCommonActivity extends BasePhotoActivity implements EasyPermissions.PermissionCallbacks {
	/**
	 * Indexes match pager positions. With no "img_path" extra the list stays empty and the pager
	 * has zero pages.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	private ViewPager viewPager;
	private AdView adView;
	private FloatingActionMenu menu;
	private FloatingActionButton rateButton, shareButton, moreButton, setAsButton, setWallButton, saveButton, shareLinkButton;
	private ProgressDialog progressDialog;
	ImageView previousButton, nextButton;
	private String className = getClass().getSimpleName();

	private InterstitialAd interstitialAd;

	/**
	 * finish() only schedules the close, so after the early return onCreate still goes on to
	 * initViews and setupAds with the default empty list and position 0.
	 */
	private void readIntentExtras() {
		try {
			if (getIntent().getExtras() == null) {
				finish();
				return;
			}
			if (getIntent().getExtras().containsKey("img_path")) {
				imagePaths = new ArrayList<String>(Arrays.asList(getIntent().getStringArrayExtra("img_path")));
			}
			if (getIntent().getExtras().containsKey("position")) {
				position = getIntent().getIntExtra("position", 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is the starting page from the "position" extra, and 0 when the extra is absent. Only
	 * initViews reads it, to choose the pager's first item.
	 */
	int position = 0;

	private void initViews() {
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Please wait...");
		progressDialog.setTitle("Loading Ad");
		// This second setMessage replaces the one set just above, so the dialog shows the advert
		// text.
		progressDialog.setMessage("Please wait while loading advt.");
		nextButton = (ImageView) findViewById(R.id.img_next);
		previousButton = (ImageView) findViewById(R.id.img_pre);
		nextButton.setOnClickListener(clickListener);
		previousButton.setOnClickListener(clickListener);
		PhotoPagerAdapter adapter = new PhotoPagerAdapter(getSupportFragmentManager());
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		// ViewPager clamps an index that is too large to the last page, so a starting position
		// beyond the list still shows a valid page.
		viewPager.setCurrentItem(position);
		saveButton = (FloatingActionButton) findViewById(R.id.fab_save);
		setAsButton = (FloatingActionButton) findViewById(R.id.fab_setas);
		setWallButton = (FloatingActionButton) findViewById(R.id.fab_setwall);
		shareButton = (FloatingActionButton) findViewById(R.id.fab_share);
		moreButton = (FloatingActionButton) findViewById(R.id.fab_more);
		rateButton = (FloatingActionButton) findViewById(R.id.fab_rate);
		shareLinkButton = (FloatingActionButton) findViewById(R.id.fab_share_link);

		saveButton.setOnClickListener(clickListener);
		shareLinkButton.setOnClickListener(clickListener);
		setAsButton.setOnClickListener(clickListener);
		setWallButton.setOnClickListener(clickListener);
		shareButton.setOnClickListener(clickListener);
		moreButton.setOnClickListener(clickListener);
		rateButton.setOnClickListener(clickListener);
		menu = (FloatingActionMenu) findViewById(R.id.menuButton);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// This runs for arrow taps and swipes alike, so every page change goes through the
				// same three steps.
				updatePageButtons();
				collapseMenu();
				showInterstitialAd();
			}
		});
		// The listener was added after setCurrentItem, so the starting page never reaches
		// onPageSelected, and the arrows are set here instead.
		updatePageButtons();
	}

	/**
	 * AdCounter.count is static, so the count carries across instances of this activity. It
	 * advances only when the interstitial is loaded. Otherwise any open dialog is dismissed and a
	 * load is requested.
	 */
	private void showInterstitialAd() {
		LogUtil.debug("5 time show", "Current=" + AdCounter.count);
		try {


			// Example: count is 9 and an ad is loaded, so the count becomes 10 and 10 % 5 == 0
			// shows the dialog. If no ad is loaded, the count stays the same and only a load is
			// started.
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				AdCounter.count = AdCounter.count + 1;
				// the interstitial is shown on every fifth page change
				if (AdCounter.count % 5 == 0) {
					progressDialog.show();
					// The dialog stays up for 600 ms before the interstitial appears. If the
					// activity is finishing by then, neither the dismiss nor the show happens.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isFinishing()) {
								return;
							}
							progressDialog.dismiss();
							interstitialAd.show();
						}
					}, 600);
				}
			} else {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				loadInterstitialAd();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example with 5 images: page 0 hides previous, page 4 hides next, and pages 1 to 3 show both.
	 * A single image hides both.
	 */
	private void updatePageButtons() {
		if (viewPager.getCurrentItem() <= 0) {
			previousButton.setVisibility(View.GONE);
		} else if (viewPager.getCurrentItem() >= imagePaths.size() - 1) {
			previousButton.setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
			return;
		} else {
			previousButton.setVisibility(View.VISIBLE);
		}
		// The last-page branch returns early because it has already hidden next. The first and
		// middle branches fall through here, and the same last-page test decides next.
		nextButton.setVisibility(viewPager.getCurrentItem() >= imagePaths.size() - 1 ? View.GONE : View.VISIBLE);
	}

	private void collapseMenu() {
		try {
			if (menu.isOpened()) {
				menu.close(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every tap closes the floating menu first, including taps on the arrows.
			collapseMenu();
			int totalOffline = 30;
			switch (v.getId()) {
				case R.id.img_next:
					// Offline, next still moves forward while the current index is at most 30.
					// Example: on index 30 it moves to 31, and a tap on 31 shows the connection
					// message. The previous arrow has no such check.
					if (PhotoActions.isOnline(getActivity()) || viewPager.getCurrentItem() <= totalOffline) {//condition for check internet
						viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

					} else {
						PhotoActions.showMessage(getActivity(), getString(R.string.connection_required_for_more));
					}
					break;
				case R.id.img_pre:
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
					break;


				case R.id.fab_share_link:
					PhotoActions.shareAppLink(getActivity(),
							getPackageName());
					break;
				case R.id.fab_save:
					try {
						// Save and share decode the current page's image only when write
						// permission is held, and otherwise they only request it.
						// onPermissionsGranted only logs, so after a grant the user must tap
						// again.
						if (EasyPermissions.hasPermissions(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
							Bitmap imageBitmap = ImageDecoder
									.loadBitmap(getActivity(),
											imagePaths.get(viewPager
													.getCurrentItem()));
							// A null bitmap from the decoder skips the action with no message.
							if (imageBitmap != null) {
								PhotoActions.saveImage(getActivity(), imageBitmap);
							}
						} else {
							requestWritePermission();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.fab_share:
					try {
						if (EasyPermissions.hasPermissions(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
							Bitmap imageBitmap = ImageDecoder
									.loadBitmap(getActivity(),
											imagePaths.get(viewPager
													.getCurrentItem()));
							if (imageBitmap != null) {
								PhotoActions.shareImage(getActivity(),
										imageBitmap);
							}
						} else {
							requestWritePermission();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.fab_setas:
					// Set-as and wallpaper decode and act on the current image without the
					// permission check used by save and share.
					Bitmap imageBitmap = ImageDecoder
							.loadBitmap(getActivity(),
									imagePaths.get(viewPager.getCurrentItem()));
					if (imageBitmap != null) {
						PhotoActions.setAsImage(getActivity(),
								imageBitmap);
					}
					break;
				case R.id.fab_setwall:
					imageBitmap = ImageDecoder.loadBitmap(getActivity(),
							imagePaths.get(viewPager.getCurrentItem()));
					if (imageBitmap != null) {
						PhotoActions.setWallpaper(getActivity(),
								imageBitmap);

					}
					break;
				case R.id.fab_rate:
					PhotoActions
							.rateApp(getActivity(), getPackageName());
					break;
				case R.id.fab_more:
					PhotoActions.moreApps(getActivity());
					break;
			}
		}
	};

	@Override
	public void onPause() {
		try {
			if (adView != null) {
				// The banner is paused before super.onPause and resumed after super.onResume, so
				// it runs only while the activity is in the foreground.
				adView.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (adView != null) {
				adView.resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (adView != null) {
				// The banner is destroyed before super.onDestroy so that its resources are
				// released together with the activity.
				adView.destroy();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * FragmentStatePagerAdapter creates pages on demand and drops their fragments when they move
	 * away from the current page. The page count follows imagePaths, and each page gets only its
	 * index.
	 */
	public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Fragment getItem(int position) {
			// newInstance is an instance method, so a throwaway PhotoFragment is built just to
			// call it, and the returned fragment is a different object.
			return new PhotoFragment()
					.newInstance(position);
		}

	}

	/**
	 * The fragment keeps only its index and reads the path from the host activity. The cast means
	 * it works only when hosted by PhotoDetailsCommonActivity and the index is still inside
	 * imagePaths.
	 */
	public static class PhotoFragment extends Fragment {
		private String className = getClass().getSimpleName();

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			ImageLoader imageLoader;
			imageLoader = new ImageLoader(getActivity());
			// With a null root, the layout parameters of the inflated layout's top element are
			// ignored.
			View view = inflater.inflate(
					R.layout.item_full_mage_view,null);
			TouchImageView imageView = (TouchImageView) view
					.findViewById(R.id.img_full_photo);
			imageLoader.displayImage(
					((PhotoDetailsCommonActivity) getActivity()).imagePaths
							.get(getArguments().getInt("position")), imageView);
			return view;
		}



		@Override
		public void onCreate(Bundle args) {
			super.onCreate(args);
		}

		public PhotoFragment newInstance(int position) {
			PhotoFragment f = new PhotoFragment();
			Bundle args = new Bundle();
			args.putInt("position", position);
			f.setArguments(args);
			return f;
		}

	}


	private void requestWritePermission() {
		try {
			if (!EasyPermissions.hasPermissions(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
				// Request code 1010 comes back through onRequestPermissionsResult, and
				// EasyPermissions then calls onPermissionsGranted or onPermissionsDenied.
				EasyPermissions.requestPermissions(getActivity(),
						getString(R.string.permission_write),
						1010,
						"android.permission.WRITE_EXTERNAL_STORAGE");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupAds() {
		try {
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout);

			// A new smart banner is built and starts loading at once, then it is added to the
			// layout container.
			adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

			adView.setAdSize(AdSize.SMART_BANNER);
			adView.loadAd(buildAdRequest(getActivity()));
			layout.addView(adView);

			// Offline, the banner container starts hidden. onAdLoaded() makes it visible
			// again.
			if (!PhotoActions.isOnline(getActivity())) {
				layout.setVisibility(View.GONE);
			}
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					layout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
				}

				@Override
				public void onAdOpened() {
				}

				@Override
				public void onAdClosed() {
				}
			});
			try {
				// The interstitial object is created only once and kept for the activity's
				// lifetime.
				if (interstitialAd == null) {
					interstitialAd = new InterstitialAd(getActivity());
					interstitialAd.setAdUnitId(getActivity().getResources().getString(R.string.int_ad_unit_id));
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When an interstitial is closed, the next one is loaded straight away, so it may be
			// ready when the counter reaches its next multiple of five.
			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdClosed() {
					loadInterstitialAd();
				}


			});
			// No interstitial is loaded yet at this point, so this call takes the else branch and
			// starts the first load.
			showInterstitialAd();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}


	private void loadInterstitialAd() {
		try {
			// The guard avoids a second request while one is still loading or while a loaded ad is
			// waiting to be shown. This method is called on each page change without a loaded ad
			// and after each close.
			if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
				interstitialAd.loadAd(buildAdRequest(getActivity()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {
		LogUtil.info("EasyPermissions", "onPermissionsGranted:" + requestCode
				+ ":" + list.size());
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> list) {
		LogUtil.info("EasyPermissions", "onPermissionsDenied:" + requestCode
				+ ":" + list.size());

		// A permanently denied permission no longer shows the system prompt, so the user is sent
		// to the app settings screen instead.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
			new AppSettingsDialog.Builder(this).build().show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_full_photo);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		readIntentExtras();
		initViews();
		setupAds();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,
				grantResults);
		// Forwards the result to EasyPermissions, which matches the request code and calls this
		// activity's PermissionCallbacks methods.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
	}

}
