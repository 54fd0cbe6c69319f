/*
 * Gives list adapters a row-recycling base. getView inflates a row from getItemResource() only
 * when no recycled row is passed in and tags it with a new ViewHolder; otherwise it reuses the
 * holder stored in the recycled row's tag. Subclasses fill the row in getItemView through
 * holder.getView(id), which caches each child lookup per row.
 */
package com.belvodex.app;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose rows are inflated from getItemResource() and filled by getItemView().
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    private Context context;
    protected List<T> datas;

    public MyBaseAdapter(Context context) {
        // Starts with an empty ArrayList, so getCount returns 0 until datas is filled.
        this(context, new ArrayList<T>());
    }

    public MyBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    public abstract int getItemResource();

    public abstract View getItemView(int position, View convertView, ViewHolder holder);

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the parent's layout params without
            // adding the row; the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(getItemResource(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return getItemView(position, convertView, holder);
    }

    public static class ViewHolder {
        private SparseArray<View> views = new SparseArray<View>();
        private View convertView;

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View view = views.get(id);
            if (view == null) {
                // findViewById runs once per id per row; a missing id stores null and is looked up
                // again on the next call.
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
