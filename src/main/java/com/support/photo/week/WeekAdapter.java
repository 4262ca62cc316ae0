/*
 * Shows a list of week entries, with each row displaying the image at its entry's imagePath
 * through ImageLoader. Callers replace the whole data set with setItems, which also refreshes the
 * list. getView reuses rows through a ViewHolder stored as the view's tag, so the two ImageView
 * lookups run only once for each inflated row.
 */
package com.support.photo.week;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hd.fancy.designer.kurti.neck.R;
import com.support.image.ImageLoader;

import java.util.ArrayList;

public class WeekAdapter extends BaseAdapter {
	ImageLoader imageLoader;
	private LayoutInflater inflater;
	private Activity activity;
	/**
	 * The adapter owns this list, and setItems refills it, so later changes to the caller's list
	 * are not seen until setItems is called again.
	 */
	private ArrayList<WeekItem> items = new ArrayList<WeekItem>();

	public WeekAdapter(Activity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity);
	}


	public WeekItem getEntry(int position) {
		return items.get(position);
	}

	/**
	 * If weekItems is null, addAll throws after clear has already run. The exception is caught and
	 * the list stays empty, and notifyDataSetChanged runs in every case.
	 */
	public void setItems(ArrayList<WeekItem> weekItems) {
		try {
			items.clear();
			this.items.addAll(weekItems);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return getEntry(position);
	}

	/**
	 * The ID is only the position, so IDs do not stay with an entry when setItems replaces the
	 * data.
	 */
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		ImageView originalImage, maskImage;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.list_week, null);
			holder = new ViewHolder();
			holder.maskImage = (ImageView) convertView.findViewById(R.id.image_mask);
			holder.originalImage = (ImageView) convertView.findViewById(R.id.image_original);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A failure to load one row's image is caught, so that row is still returned without its
		// image.
		try {
			imageLoader.displayImage(items.get(position).imagePath,
					holder.maskImage);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
