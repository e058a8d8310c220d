/*
 * Binds a list of MyImage to grid cells, each showing the image from getSrc() through the small
 * cache path above its title. Rows are recycled through a ViewHolder stored in each cell's tag.
 * NHViewAdapter extends this class, reusing the list and the holder and swapping only the cell
 * layout.
 */
package com.evretor.photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evretor.photo.R;
import com.evretor.photo.beans.MyImage;
import com.evretor.photo.image.AsyncImageView;
import com.evretor.photo.util.ConfigUtils;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	/**
	 * Package-visible so that the subclass NHViewAdapter can build and read the same holder.
	 */
	class ViewHolder {
		AsyncImageView imageView;
		TextView textView;
	}

	private Context context;
	private List<MyImage> imageList;

	public GridViewAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Stores the reference as given; a null list makes getCount return 0.
	 */
	public void setImageList(List<MyImage> imageList) {
		this.imageList = imageList;
	}

	public List<MyImage> getImageList() {
		return imageList;
	}

	@Override
	public int getCount() {
		return imageList == null ? 0 : imageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the MyImage at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.gird_item, null);
			holder = new ViewHolder();
			holder.imageView = (AsyncImageView) convertView.findViewById(R.id.qd_list_item_image);
			holder.textView = (TextView) convertView.findViewById(R.id.qd_list_item_textView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All three image settings are applied on every bind, because a recycled cell still
		// carries the previous item's URL.
		holder.imageView.setCachePath(ConfigUtils.SMALL_CACHE);
		holder.imageView.setUrl(imageList.get(position).getSrc());
		holder.imageView.setDefaultImageResource(R.drawable.empty_photo);
		holder.textView.setText(imageList.get(position).getTitle());
		return convertView;
	}
}
