/*
 * A generic ListView adapter that keeps its rows in its own ArrayList and leaves the layout and
 * the binding to subclasses. getView inflates the layout from getLayoutId only when no recycled
 * view is passed in. It then asks createViewHolder for a holder and stores it as the view's tag.
 * Recycled views reuse that tag instead, and bindViewHolder runs for every row. Each method that
 * changes the list calls notifyDataSetChanged so the list redraws.
 */
package com.ma.movie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<T>();
        inflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutId();
    public abstract Object createViewHolder(int position, View convertView);
    public abstract void bindViewHolder(int position, View convertView, Object viewHolder);

    public void removeItem(T t) {
        // Removes only the first equal element, and still notifies when nothing matched.
        items.remove(t);
        notifyDataSetChanged();
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not seen; null just empties the adapter.
     */
    public void setItems(List<T> items) {
        if (items == null) {
            this.items.clear();
            notifyDataSetChanged();
        } else {
            this.items.clear();
            for (T t : items) {
                this.items.add(t);
            }
            notifyDataSetChanged();
        }
    }

    protected View inflateView(int layoutId) {
        // Inflating with a null parent means layout_ attributes on the layout's root view are
        // ignored.
        return inflater.inflate(layoutId, null);
    }

    public List<T> getItems() {
        // Returns the live list, so direct edits are not shown until notifyDataSetChanged is
        // called.
        return items;
    }

    public void addItems(List<T> items) {
        if (items == null) return;
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object viewHolder = null;
        if (convertView == null) {
            convertView = inflateView(getLayoutId());
            viewHolder = createViewHolder(position, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = convertView.getTag();
        }
        bindViewHolder(position, convertView, viewHolder);
        return convertView;
    }
}
