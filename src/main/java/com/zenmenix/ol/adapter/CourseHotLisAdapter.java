/*
 * Feeds a list of floors, one row per FindInfoList, each with a title, a more link and three
 * tappable slots that show a picture and a name from its rows. getView inflates a row's views on
 * first use and caches them in a ViewHolder, then wires four click listeners, then fills the title
 * and slots from the list. Taps go to the ItemClickListener: the more link passes the row
 * position, and a slot passes the jumpContentId that getJumpContentId looks up at tap time. Until
 * setTermList is called, the rows stay unfilled.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.FindInfo;
import com.zenmenix.ol.model.FindInfoList;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CourseHotLisAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * One entry per row; each entry's rows list supplies the row's three slots in order, and its
     * funcName supplies the title.
     */
    private List<FindInfoList> mTermList;

    /**
     * Optional; every click handler checks it for null at tap time, so it can be set before or
     * after rows are bound.
     */
    private ItemClickListener mItemClickListener;

    /**
     * Indexes into a row's rows list, passed to getJumpContentId by the first, second and third
     * slot; they match the indexes 0, 1 and 2 used when filling the slots in getView.
     */
    private int SELECT_FIRST = 0;
    private int SELECT_SECOND = 1;
    private int SELECT_THIRD = 2;


    public CourseHotLisAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the list as given and redraws; passing null brings back the three unfilled rows
     * that getCount reports.
     */
    public void setTermList(List<FindInfoList> list) {
        mTermList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // With no list, three rows are still reported so the placeholder layout shows; getView
        // gives each one listeners but no content.
        return mTermList == null ? 3 : mTermList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View rowView = convertView;
        // A new row inflates the layout and stores the holder as its tag, and a recycled row takes
        // the holder back from the tag, so the findViewById lookups run once per row view.
        if (rowView == null) {
            holder = new ViewHolder();
            rowView = View.inflate(mContext, R.layout.item_course_hot, null);
            rowView.setTag(holder);
            holder.tvDiscoverTitle = (TextView) rowView.findViewById(R.id.tv_floor_title);
            holder.tvDiscoverMore = (TextView) rowView.findViewById(R.id.tv_find_more);
            holder.rlDiscover1 = (RelativeLayout) rowView.findViewById(R.id.ll_discover_1);
            holder.rlDiscover2 = (RelativeLayout) rowView.findViewById(R.id.ll_discover_2);
            holder.rlDiscover3 = (RelativeLayout) rowView.findViewById(R.id.ll_discover_3);
            holder.tvDiscover1 = (TextView) rowView.findViewById(R.id.tv_discover_des_1);
            holder.tvDiscover2 = (TextView) rowView.findViewById(R.id.tv_discover_des_2);
            holder.tvDiscover3 = (TextView) rowView.findViewById(R.id.tv_discover_des_3);
            holder.sdvDiscover1 = (SimpleDraweeView) rowView.findViewById(R.id.sdv_discover_1);
            holder.sdvDiscover2 = (SimpleDraweeView) rowView.findViewById(R.id.sdv_discover_2);
            holder.sdvDiscover3 = (SimpleDraweeView) rowView.findViewById(R.id.sdv_discover_3);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // Listeners are set again on every bind, since a recycled row view would otherwise keep
        // the position captured for the row it showed before. The content id is looked up at tap
        // time, so a tap after setTermList resolves against the new list.
        holder.rlDiscover1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.businessSelect(getJumpContentId(position, SELECT_FIRST));
                }
            }
        });

        holder.rlDiscover2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemClickListener) {
                    mItemClickListener.businessSelect(getJumpContentId(position, SELECT_SECOND));
                }
            }
        });

        holder.rlDiscover3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.businessSelect(getJumpContentId(position, SELECT_THIRD));
                }
            }
        });
        holder.tvDiscoverMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.findAllBusiness(position);
                }
            }
        });

        // When the list is null or empty, a recycled row keeps its earlier title and slots; the
        // listeners above are already wired by this point.
        if(mTermList == null || mTermList.isEmpty()) {
            return rowView;
        }
        List<FindInfo> objects = mTermList.get(position).rows;
        int size = objects.size();
        holder.tvDiscoverTitle.setText(mTermList.get(position).funcName);
        // A slot is filled only when its entry exists; slots past the end of rows, or with null
        // entries, are emptied, as a recycled row may still show another floor's entry.
        if (size > 0 && objects.get(0) != null) {
            holder.sdvDiscover1.setImageURI(objects.get(0).picUrl);
            holder.tvDiscover1.setText(objects.get(0).name);
        } else {
            holder.sdvDiscover1.setImageURI((String) null);
            holder.tvDiscover1.setText("");
        }

        if (size > 1 && objects.get(1) != null) {
            holder.sdvDiscover2.setImageURI(objects.get(1).picUrl);
            holder.tvDiscover2.setText(objects.get(1).name);
        } else {
            holder.sdvDiscover2.setImageURI((String) null);
            holder.tvDiscover2.setText("");
        }

        if (size >= 3 && objects.get(2) != null) {
            holder.sdvDiscover3.setImageURI(objects.get(2).picUrl);
            holder.tvDiscover3.setText(objects.get(2).name);
        } else {
            holder.sdvDiscover3.setImageURI((String) null);
            holder.tvDiscover3.setText("");
        }
        return rowView;
    }


    public static class ViewHolder {
        TextView tvDiscoverTitle;
        TextView tvDiscoverMore;
        RelativeLayout rlDiscover1;
        RelativeLayout rlDiscover2;
        RelativeLayout rlDiscover3;
        TextView tvDiscover1;
        TextView tvDiscover2;
        TextView tvDiscover3;
        SimpleDraweeView sdvDiscover1;
        SimpleDraweeView sdvDiscover2;
        SimpleDraweeView sdvDiscover3;
    }

    public interface ItemClickListener {

        void findAllBusiness(int position);

        void businessSelect(String jumpContentId);
    }

    /**
     * Returns a row's title, or null when there is no list, the list is empty or the entry is
     * null; position must be within the list, as no bounds check is made here.
     */
    public String getFuncName(int position) {
        if (null == mTermList || mTermList.isEmpty() || mTermList.get(position) == null) {
            return null;
        }
        return mTermList.get(position).funcName;
    }

    /**
     * Returns null at any missing level: no list, position past the end, a null row, a null or
     * too short rows list, or a null entry. For example, a row with two entries and key
     * SELECT_THIRD (2) gives null.
     */
    public String getJumpContentId(int position, int key) {
        if (null == mTermList || mTermList.isEmpty() || mTermList.size() <= position
                || mTermList.get(position) == null) {
            return null;
        }
        List<FindInfo> objects = mTermList.get(position).rows;
        if (null == objects || objects.isEmpty() || objects.size() <= key) {
            return null;
        }
        return objects.get(key) == null ? null : objects.get(key).jumpContentId;
    }

}
