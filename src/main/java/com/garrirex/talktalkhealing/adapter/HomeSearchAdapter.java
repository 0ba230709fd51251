/*
 * Fills search result rows for HomeItem objects using gnwd_home_search_row. Each row may show an
 * image loaded via AppController's Volley ImageLoader, a title, a description and two extra lines.
 * Each part appears only when its value is neither empty nor the literal text "null", so results
 * display just the fields they carry.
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

public class HomeSearchAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<HomeItem> items;
	/**
	 * Fetched from the application singleton at construction, so AppController.onCreate has to
	 * have run before a search adapter is made.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	public HomeSearchAdapter(Activity activity, List<HomeItem> homesearchItems) {
		this.activity = activity;
		// Kept by reference, so replacing or editing the caller's list changes what the next
		// getCount and getView calls return.
		this.items = homesearchItems;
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
		// The id equals the position, so it names a place in the results, not a particular result.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			// Fresh rows are inflated only for a null convertView. Reused rows are fully rebound
			// below, because they still show an older result.
			convertView = inflater.inflate(R.layout.gnwd_home_search_row, null);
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

		// A URL that is empty or "null" hides the image without a load. Any other URL is made
		// visible and bound with the shared loader.
		if (item.getImageUrl().isEmpty() || item.getImageUrl().equals("") || item.getImageUrl().equals("null")) {
			ivImage.setVisibility(View.GONE);
		} else {
			ivImage.setVisibility(View.VISIBLE);
			ivImage.setImageUrl(item.getImageUrl(), imageLoader);
		}
		
		// Because visibility is set either way, a recycled row that hid its title for one result
		// shows it again for the next.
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
