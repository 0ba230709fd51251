/*
 * Turns a list of BookItem objects into list rows. getView inflates or reuses a gnwd_book_row
 * view, loads the item's image through the shared Volley ImageLoader from AppController, and fills
 * in the number, title, description and an optional extra line.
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
import com.garrirex.talktalkhealing.model.BookItem;

import java.util.List;

public class BookAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<BookItem> items;
	/**
	 * Fetched from the application singleton when the adapter is built, so AppController.onCreate
	 * must already have run.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();

	public BookAdapter(Activity activity, List<BookItem> bookItems) {
		this.activity = activity;
		// The list is kept by reference, so changes the caller later makes to it are what getCount
		// and getView see.
		this.items = bookItems;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			// Only a null convertView is inflated. A recycled row still holds the previous item's
			// contents, so every view below is set again on each call.
			convertView = inflater.inflate(R.layout.gnwd_book_row, null);
		}

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		NetworkImageView ivImage = (NetworkImageView) convertView.findViewById(R.id.ivImage);
		TextView textNo = (TextView) convertView.findViewById(R.id.textPostNo);
		TextView textTitle = (TextView) convertView.findViewById(R.id.textPostTitle);
		TextView textDesc = (TextView) convertView.findViewById(R.id.textPostDesc);
		TextView textEtc1 = (TextView) convertView.findViewById(R.id.textPostEtc1);
		
		BookItem item = items.get(position);

		ivImage.setImageUrl(item.getImageUrl(), imageLoader);
		
		textNo.setText(String.valueOf(item.getNo()));

		textTitle.setText(item.getTitle());

		textDesc.setText(item.getDescription());
		
		// An empty string or the literal text "null" hides the extra line. Both branches set
		// visibility because a recycled row may have been hidden for an earlier item.
		if (item.getEtc1().isEmpty() || item.getEtc1().equals("null")) {
			textEtc1.setVisibility(View.GONE);
		} else {
			textEtc1.setVisibility(View.VISIBLE);
		}
		textEtc1.setText(item.getEtc1());
		
		return convertView;
	}
}
