/*
 * Binds the caller's list of OndayPost to recycled row views, one row per element. getCount and
 * getView read that list live, so changes to it show on the next redraw. A row's id is just its
 * position.
 */
package com.garrirex.talktalkhealing.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrirex.talktalkhealing.R;
import com.garrirex.talktalkhealing.model.OndayPost;

import java.util.List;

/**
 * Text rows of the warm day list: number, title and text. It keeps the caller's list by reference.
 */
public class OndayAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<OndayPost> items;

	public OndayAdapter(Activity activity, List<OndayPost> ondayItems) {
		this.activity = activity;
		this.items = ondayItems;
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
		// Ids equal positions, so they do not stay with a post if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The inflater is fetched on the first row and reused for every later row.
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			// A recycled row is reused when one is given. A new one is inflated without a parent,
			// so its root's layout params are not applied against the list.
			convertView = inflater.inflate(R.layout.gnwd_onday_row, null);
		}

		TextView textNo = (TextView) convertView.findViewById(R.id.textPostNo);
		TextView textTitle = (TextView) convertView.findViewById(R.id.textPostTitle);
		TextView textDesc = (TextView) convertView.findViewById(R.id.textPostDesc);

		OndayPost item = items.get(position);

		// The number column shows the post id, not the row position.
		textNo.setText(String.valueOf(item.getPostId()));

		textTitle.setText(item.getTitle());

		textDesc.setText(item.getDescription());

		return convertView;
	}
}
