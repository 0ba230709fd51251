/*
 * Adapts a list of GoodItem objects into text-only rows from gnwd_good_row, showing number, title,
 * description and an extra line that is hidden when it has no usable value. The layout inflater is
 * fetched lazily on the first getView and reused after that.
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
import com.garrirex.talktalkhealing.app.AppController;
import com.garrirex.talktalkhealing.model.GoodItem;

import java.util.List;

public class GoodAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<GoodItem> items;

	public GoodAdapter(Activity activity, List<GoodItem> goodItems) {
		// makes sure the shared image loader exists; this adapter shows no images itself
		AppController.getInstance().getImageLoader();
		this.activity = activity;
		// The caller's list is stored as-is, so later edits to it show up through getCount and
		// getView.
		this.items = goodItems;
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
		// Positions serve as ids, so an id identifies a slot rather than a specific item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		if (convertView == null) {
			// Inflation happens only when no recycled row is offered. Reused rows carry old
			// values, so each view is rewritten below.
			convertView = inflater.inflate(R.layout.gnwd_good_row, null);
		}

		TextView textNo = (TextView) convertView.findViewById(R.id.textPostNo);
		TextView textTitle = (TextView) convertView.findViewById(R.id.textPostTitle);
		TextView textDesc = (TextView) convertView.findViewById(R.id.textPostDesc);
		TextView textEtc1 = (TextView) convertView.findViewById(R.id.textPostEtc1);
		
		GoodItem item = items.get(position);

		// The number is an int converted to text, because setText with a bare int would be read as
		// a string resource id.
		textNo.setText(String.valueOf(item.getNo()));

		textTitle.setText(item.getTitle());

		textDesc.setText(item.getDescription());
		
		// Empty or the literal text "null" counts as absent. Visibility is set in both branches so
		// a row hidden for one item shows again for the next.
		if (item.getEtc1().isEmpty() || item.getEtc1().equals("null")) {
			textEtc1.setVisibility(View.GONE);
		} else {
			textEtc1.setVisibility(View.VISIBLE);
		}
		textEtc1.setText(item.getEtc1());
		
		return convertView;
	}
}
