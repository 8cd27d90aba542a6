/*
 * Holds one inflated list-item view and caches its child views by id, so adapters can fill rows
 * without repeated lookups. get() either inflates a new row or recovers the holder stored in a
 * recycled view's tag and updates its position. The setters then fetch children through the cache
 * and return the holder for chaining.
 */
package com.prilafen.app.photoselect_library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    private final SparseArray<View> mViews;
    private int mPosition;
    private View mConvertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mPosition = position;
        this.mViews = new SparseArray<>();
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder as the tag is what lets get() recover it when the view comes back as
        // convertView.
        mConvertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            // The recycled view must have been created by this class, or the cast fails.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        //SparseArray<View>具有比HashMap更好的内存优化
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            // Later calls with the same id hit the cache; a null lookup result is searched for
            // again on the next call.
            mViews.put(id, view);
        }
        return (T) view;
    }

    public ViewHolder setText(int id, String text) {
        TextView view = getView(id);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int id, int drawableResId) {
        ImageView view = getView(id);
        view.setImageResource(drawableResId);
        return this;
    }

    public ViewHolder setImageBitmap(int id, Bitmap bm) {
        ImageView view = getView(id);
        view.setImageBitmap(bm);
        return this;
    }

    public int getPosition() {
        return mPosition;
    }
}
