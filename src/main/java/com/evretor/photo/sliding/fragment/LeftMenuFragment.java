/*
 * Shows a list menu and passes the position of each tapped row to two registered listeners, the
 * adapter listener first and then the activity listener. Both listeners must be set before any row
 * is tapped, because neither is checked for null.
 */
package com.evretor.photo.sliding.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.evretor.photo.R;

public class LeftMenuFragment extends SherlockListFragment implements AdapterView.OnItemClickListener {

	private OnItemClickListener adpaterListener;
	private OnItemClickListener activityListener;

	public void setAdpaterListener(OnItemClickListener adpaterListener) {
		this.adpaterListener = adpaterListener;
	}

	public OnItemClickListener getAdpaterListener() {
		return adpaterListener;
	}

	public void setActivityListener(OnItemClickListener activityListener) {
		this.activityListener = activityListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("LeftMenuFragment", "+++++onCreateView++++++");
		return inflater.inflate(R.layout.left_fragment_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// This is set here rather than in onCreateView because the list view can only be looked up
		// once the inflated view exists.
		getListView().setOnItemClickListener(this);
		Log.e("LeftMenuFragment", "onViewCreated++++++++++");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The order is fixed: the adapter listener always runs before the activity listener for
		// the same position.
		adpaterListener.onItemClick(position);
		activityListener.onItemClick(position);
	}

	/**
	 * Passes only the zero-based row position, not the view or the row id.
	 */
	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

}
