/*
 * Subclasses supply name and, if wanted, unread; getView inflates or reuses a list_item row and
 * sets both its views. The list is held as passed, so edits to it show after notifyDataSetChanged.
 */
package com.edu.nbl.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** A list whose rows (R.layout.list_item) show one name each, and optionally an unread mark. */
public abstract class NameListAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<T> list;

    public NameListAdapter(Context context, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row keeps its old text and mark, which is why both are set below on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item, parent, false);
        }
        T item = getItem(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(name(item));
        convertView.findViewById(R.id.item_unread).setVisibility(unread(item) ? View.VISIBLE : View.GONE);
        return convertView;
    }

    protected abstract String name(T item);

    protected boolean unread(T item) {
        return false;
    }
}
