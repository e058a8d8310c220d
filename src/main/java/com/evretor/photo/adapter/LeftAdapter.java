/*
 * Feeds the left menu rows from the R.array.left_menu strings and highlights the row stored in
 * oldPosition. It also acts as a LeftMenuFragment listener: onItemClick records the new row and
 * calls notifyDataSetChanged, so the highlight moves. IndexActivity reads getItemText to set its
 * title, so the order of the array ties menu rows to content views.
 */
package com.evretor.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evretor.photo.R;
import com.evretor.photo.sliding.fragment.LeftMenuFragment.OnItemClickListener;

public class LeftAdapter extends BaseAdapter implements OnItemClickListener {

	private Context context;
	/**
	 * Starts at 0 to match the first row, which IndexActivity opens by default.
	 */
	private int oldPosition = 0;
	private String[] texts;

	public LeftAdapter(Context context) {
		super();
		this.context = context;
		texts = context.getResources().getStringArray(R.array.left_menu);
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public String getItemText(int position) {
		return texts[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.left_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView.findViewById(R.id.qd_list_item_textView);
			viewHolder.layout=(RelativeLayout) convertView.findViewById(R.id.qd_list_item_relative);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both branches set a background, because a recycled row may still show the highlight it
		// had at another position.
		if (position == oldPosition) {
			viewHolder.layout.setBackgroundResource(R.drawable.listpage_pressed);
		} else {
			viewHolder.layout.setBackgroundResource(R.drawable.listpage_normal_night);
		}
		viewHolder.textView.setText(texts[position]);
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		RelativeLayout layout;
	}

	@Override
	public void onItemClick(int position) {
		// Rebinding the list through notifyDataSetChanged clears the old highlight and draws the
		// new one.
		oldPosition = position;
		this.notifyDataSetChanged();
	}

}
