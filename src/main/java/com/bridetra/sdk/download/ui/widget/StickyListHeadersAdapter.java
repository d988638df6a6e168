package com.bridetra.sdk.download.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * List adapter that also gives each item position a header view and header id for the
 * sticky-header list.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * @param position
	 *            position of item
	 * @param convertView
	 *            View to recycle, may be null
	 * @param parent
	 * @return header View
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);
	
	/**
	 * Returns the header id for the item at the given position.
	 * @param position the position to get header id for
	 * @return the header id
	 */
	public long getHeaderId(int position);
}
