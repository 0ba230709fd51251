/*
 * Backs an image gallery list from GalleryItem objects. Each row, inflated once from
 * gnwd_gallery_row and then reused, gets the item's image through AppController's shared Volley
 * ImageLoader and the item's description text.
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
import com.garrirex.talktalkhealing.model.GalleryItem;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<GalleryItem> items;
	/**
	 * Taken from AppController at construction, which needs the application's onCreate to have set
	 * its instance.
	 */
	ImageLoader imageLoader = AppController.getInstance()
			.getImageLoader();

	public GalleryAdapter(Activity activity, List<GalleryItem> galleryItems) {
		this.activity = activity;
		this.items = galleryItems;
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
		// The id is just the position, so it does not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			// Recycled rows skip inflation, which is why the image and text are rebound on every
			// call.
			convertView = inflater.inflate(R.layout.gnwd_gallery_row, null);
		}

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		NetworkImageView ivImage = (NetworkImageView) convertView.findViewById(R.id.ivImage);
		TextView textDesc = (TextView) convertView.findViewById(R.id.textPostDesc);

		GalleryItem item = items.get(position);

		// A new URL is set on each bind, so the image a recycled row showed before is replaced by
		// this item's image.
		ivImage.setImageUrl(item.getImageUrl(), imageLoader);
		textDesc.setText(item.getDescription());
		
		return convertView;
	}
}
