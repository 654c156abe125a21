/*
 * Shows a list of search-history strings, one TextView per row, reusing row views through a holder
 * stored as the view tag. setLabels replaces the whole list and asks the list view to redraw.
 */
package com.ma.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ma.movie.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	List<String> labels = new ArrayList<String>();

	/**
	 * Keeps the given list itself rather than copying it, and accepts null, which getCount treats
	 * as empty.
	 */
	public void setLabels(List<String> labels) {
		this.labels = labels;
		notifyDataSetChanged();
	}

	public SearchHistoryAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Null and empty both give 0, so the list view requests no rows and getView never reads a
		// null list.
		return labels != null && labels.size() != 0 ? labels.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// For a position past the end of a non-empty list, get throws IndexOutOfBoundsException.
		return labels != null && labels.size() != 0 ? labels.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LabelHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout params of the item layout's root are not
			// applied.
			convertView = inflater.inflate(R.layout.layout_history_search_list_item, null);
			holder = new LabelHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (LabelHolder) convertView.getTag();
		}
		holder.label.setText(labels.get(position));
		return convertView;
	}

	public class LabelHolder {

		TextView label;

		public LabelHolder(View view) {
			label = view.findViewById(R.id.tvLabel);
		}
	}

}
