/*
 * Produces line-style rows for HomeItem objects using gnwd_home_row_line. Each row can show an
 * image from AppController's shared Volley ImageLoader, a title, a description and two extra
 * lines. Each part is shown only when its value is non-empty and not the literal text "null", so
 * rows vary in height with the data.
 */
package com.garrirex.talktalkhealing.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.garrirex.talktalkhealing.R;
import com.garrirex.talktalkhealing.app.AppController;
import com.garrirex.talktalkhealing.model.HomeItem;

import java.util.List;

public class HomeLineAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<HomeItem> items;
	/**
	 * Taken from AppController at construction time, so the application's onCreate must already
	 * have set the singleton.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	public HomeLineAdapter(Activity activity, List<HomeItem> homelineItems) {
		this.activity = activity;
		// No copy is made, and the adapter reflects the caller's list as it stands whenever the
		// list view asks for rows.
		this.items = homelineItems;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int location) {
		return items.get(location);
	}

	@Override
	public long getItemId(int position) {
		// The position stands in for an id, so it is not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			// Inflation is skipped for recycled rows. Their old contents are overwritten field by
			// field below, including their visibility.
			convertView = inflater.inflate(R.layout.gnwd_home_row_line, null);
		}

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		
		NetworkImageView ivImage = (NetworkImageView) convertView
				.findViewById(R.id.ivImage);
		
		TextView textTitle = (TextView) convertView
				.findViewById(R.id.textPostTitle);
		TextView textDesc = (TextView) convertView
				.findViewById(R.id.textPostDesc);
		TextView textEtc1 = (TextView) convertView
				.findViewById(R.id.textPostEtc1);
		TextView textEtc2 = (TextView) convertView
				.findViewById(R.id.textPostEtc2);

		HomeItem item = items.get(position);

		// An empty URL or "null" hides the image and binds nothing. Otherwise the view becomes
		// visible and gets the URL together with the shared loader.
		if (item.getImageUrl().isEmpty() || item.getImageUrl().equals("") || item.getImageUrl().equals("null")) {
			ivImage.setVisibility(View.GONE);
		} else {
			ivImage.setVisibility(View.VISIBLE);
			ivImage.setImageUrl(item.getImageUrl(), imageLoader);
		}
		
		// Both branches set visibility so a row reused from an item without a title can show one
		// again.
		if (item.getTitle().isEmpty() || item.getTitle().equals("") || item.getTitle().equals("null")) {
			textTitle.setVisibility(View.GONE);
		} else {
			textTitle.setVisibility(View.VISIBLE);
			textTitle.setText(item.getTitle());
		}
		
		if (item.getDescription().isEmpty() || item.getDescription().equals("") || item.getDescription().equals("null")) {
			textDesc.setVisibility(View.GONE);
		} else {
			textDesc.setVisibility(View.VISIBLE);
			textDesc.setText(item.getDescription());
		}
		
		if (item.getEtc1().isEmpty() || item.getEtc1().equals("") || item.getEtc1().equals("null")) {
			textEtc1.setVisibility(View.GONE);
		} else {
			textEtc1.setVisibility(View.VISIBLE);
			textEtc1.setText(item.getEtc1());
		}
		
		if (item.getEtc2().isEmpty() || item.getEtc2().equals("") || item.getEtc2().equals("null")) {
			textEtc2.setVisibility(View.GONE);
		} else {
			textEtc2.setVisibility(View.VISIBLE);
			textEtc2.setText(item.getEtc2());
		}

		return convertView;
	}
}
