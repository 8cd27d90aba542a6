/*
 * Base list adapter that keeps a list of items and a fixed row layout, and leaves the filling of
 * each row to a subclass. getView gets a row holder from ViewHolder.get using the layout id and
 * position. It then passes that holder, the item and the current column count to convert, and
 * returns the holder's view. setDatas swaps the list and column count together, then asks the list
 * to redraw.
 */
package com.prilafen.app.photoselect_library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilafen.app.photoselect_library.utils.ViewHolder;

import java.util.List;

public abstract class CommonImageAdapter<T> extends BaseAdapter {

    protected List<T> mDatas;
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected final int mItemLayoutId;
    /**
     * Stays 0 until setDatas is called, because the constructor does not set it.
     */
    protected int mColumn;


    public CommonImageAdapter(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    public void setDatas(List<T> datas, int column) {
        mDatas = datas;
        this.mColumn = column;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are not reached for it.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = getViewHolder(position, convertView, parent);
        // Subclasses get the column value from the last setDatas call, not from the constructor.
        convert(viewHolder, getItem(position), mColumn);
        return viewHolder.getConvertView();
    }

    private ViewHolder getViewHolder(int position, View convertView, ViewGroup parent) {
        return ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
    }

    public abstract void convert(final ViewHolder holder, T item, int column);
}
