/*
 * Binds the same MyImage data as GridViewAdapter, but inflates R.layout.nh_item for each cell. It
 * reuses the parent's ViewHolder and reads the list through getImageList(). Apart from the layout,
 * the binding steps match the parent's.
 */
package com.evretor.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evretor.photo.R;
import com.evretor.photo.image.AsyncImageView;
import com.evretor.photo.util.ConfigUtils;

public class NHViewAdapter extends GridViewAdapter {

	/**
	 * Kept as its own copy because the parent's context field is private.
	 */
	private Context context;

	public NHViewAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.nh_item, null);
			holder = new ViewHolder();
			holder.imageView = (AsyncImageView) convertView.findViewById(R.id.qd_list_item_image);
			holder.textView = (TextView) convertView.findViewById(R.id.qd_list_item_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.imageView.setCachePath(ConfigUtils.SMALL_CACHE);
		// The list is read through the parent's getter, since the field itself is private there.
		holder.imageView.setUrl(getImageList().get(position).getSrc());
		holder.imageView.setDefaultImageResource(R.drawable.empty_photo);
		holder.textView.setText(getImageList().get(position).getTitle());
		return convertView;
	}
}
