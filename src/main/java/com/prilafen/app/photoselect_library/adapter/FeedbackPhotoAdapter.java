/*
 * Grid adapter for the feedback screen that shows the chosen photos followed by one extra cell.
 * The count is always the list size plus one. The last cell shows an add icon while the count is
 * at most MAX_SIZE, and is hidden once the photo count reaches MAX_SIZE. Photo cells show a close
 * button that removes that photo from the list in place and redraws. Taps on the add cell and on
 * photos are passed to the listener as choose and preview requests.
 */
package com.prilafen.app.photoselect_library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prilafen.app.photoselect_library.R;
import com.prilafen.app.photoselect_library.view.LoanImageView;

import java.util.List;

public class FeedbackPhotoAdapter extends BaseAdapter {
    /**
     * Public and mutable, so changing it moves the point where the add cell disappears, for every
     * instance.
     */
    public static int MAX_SIZE = 5;

    public interface ChoosePhotoListener {
        void onChoosePhoto();
        void onPreviewPhoto();
    }

    private class ViewHolder {
        private LoanImageView mPhotoView;
        private View mCloseView;
    }

    private Context mContext;
    private List<String> mPhotoList;

    private ChoosePhotoListener mListener;

    public FeedbackPhotoAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> photoList) {
        this.mPhotoList = photoList;
        // Nulls are removed from the same list just stored; there is no notifyDataSetChanged call,
        // so a redraw is left to the caller.
        removeNull(photoList);
    }

    public void setListener(ChoosePhotoListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null list still yields one cell, the add cell.
        return mPhotoList == null ? 1 : mPhotoList.size() + 1;
    }

    @Override
    public String getItem(int position) {
        // The last position is the trailing extra cell, which has no photo, so it returns null.
        if (position < 0 || position >= getCount() - 1) {
            return null;
        }
        return mPhotoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_feedback_photo, null);
            holder = new ViewHolder();
            holder.mPhotoView = (LoanImageView) convertView.findViewById(R.id.sdv_photo);
            holder.mCloseView = convertView.findViewById(R.id.iv_close);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For example, with 3 photos the count is 4 and position 3 is the add cell; with 5 photos
        // the count is 6, which is above MAX_SIZE 5, so position 5 falls to the hidden branch.
        if (position == getCount() - 1 & getCount() <= MAX_SIZE) {
            holder.mPhotoView.setImageResId(R.drawable.icon_add_photo);
            holder.mPhotoView.setVisibility(View.VISIBLE);
            holder.mCloseView.setVisibility(View.GONE);
            holder.mPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onChoosePhoto();
                    }
                }
            });
        } else if (position < getCount() - 1) {
            // Each thumbnail is loaded from its local path at 200 by 200.
            holder. mPhotoView.setLocalImageURL(mPhotoList.get(position), 200, 200);
            holder.mPhotoView.setVisibility(View.VISIBLE);
            holder.mCloseView.setVisibility(View.VISIBLE);
            holder.mPhotoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onPreviewPhoto();
                    }

                }
            });
            holder.mCloseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPhotoList != null && position < mPhotoList.size()) {
                        // Removes by the position captured when the row was bound;
                        // notifyDataSetChanged then rebinds the rows, so the remaining photos get
                        // new positions.
                        mPhotoList.remove(position);
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            // Last cell once the limit is reached: both views are hidden and no listener is set.
            holder.mCloseView.setVisibility(View.GONE);
            holder.mPhotoView.setVisibility(View.GONE);
        }


        return convertView;
    }

    public <T> List<T> removeNull(List<T> oldList) {
        if (oldList == null) {
            return oldList;
        }
        // Walking backward means a removal only shifts items already checked; for example, [a,
        // null, null] removes index 2, then index 1, leaving [a].
        for (int i = oldList.size() - 1; i >= 0; i--) {
            if (oldList.get(i) == null) {
                oldList.remove(i);
            }
        }
        return oldList;
    }
}
