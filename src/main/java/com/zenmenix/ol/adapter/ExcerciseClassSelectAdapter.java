/*
 * Feeds a two-level expandable list from a list of ExerciseRes. Each top-level entry is a group
 * row showing its name, and the entries in its nodeList are child rows showing their names.
 * setData swaps in a new list and triggers a redraw. The list widget then asks getGroupCount and
 * getChildrenCount for sizes and getGroupView and getChildView for rows, reusing convertView when
 * it has one. A null list, null group or null nodeList counts as zero rows instead of failing.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.ExerciseRes;

import java.util.List;

public class ExcerciseClassSelectAdapter extends BaseExpandableListAdapter {

    private List<ExerciseRes> mData;
    private Context mContext;
    /**
     * Holds the child entry most recently bound in getChildView; every child bind overwrites it.
     */
    private ExerciseRes mExerciseRes;

    public ExcerciseClassSelectAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list reference as it is, so later changes to that list show up after the
     * next notifyDataSetChanged.
     */
    public void setData(List<ExerciseRes> data) {
        if (mData != null) {
            mData = null;
        }
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if (mData == null || mData.isEmpty()) {
            return 0;
        } else {
            return mData.size();
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Any missing level (no list, a null group or a null nodeList) or an empty nodeList gives
        // zero children, so such a group can still be drawn and expanded.
        if (mData == null || mData.get(groupPosition) == null || mData.get(groupPosition).nodeList == null || mData.get
                (groupPosition).nodeList.isEmpty()) return 0;
        else return mData.get(groupPosition).nodeList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (mData == null || mData.isEmpty()) {
            return 0;
        } else {
            return mData.get(groupPosition);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        if (mData == null || mData.isEmpty()) {
            return 0;
        } else {
            return mData.get(groupPosition).nodeList;
        }
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds returns false, so an id does not follow its
        // entry when the list is reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates the group layout only when no recycled row is passed in.
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_excercise_group_normal,
                            null);
        }

        TextView tvChapter = (TextView) convertView.findViewById(R.id.tv_chapter);
        ImageView ivExpend = (ImageView) convertView.findViewById(R.id.iv_expend);
        View viewDivider = convertView.findViewById(R.id.view_divider);
        // Expanded groups show the open arrow and hide the divider. Collapsed groups show the
        // closed arrow and the divider, so dividers appear only between collapsed groups.
        if (isExpanded) {
            ivExpend.setImageResource(R.drawable.icon_arrow_expend);
            viewDivider.setVisibility(View.GONE);
        } else {
            ivExpend.setImageResource(R.drawable.icon_arrow_close);
            viewDivider.setVisibility(View.VISIBLE);
        }
        if (mData == null || mData.get(groupPosition) == null) {
        } else {
            tvChapter.setText(mData.get(groupPosition).name);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        TextView tvNodeTitle = null;
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.item_excercise_child, null);
        }
        tvNodeTitle = (TextView) convertView.findViewById(R.id.tv_node_title);
        // The title is made visible on every bind, so a recycled row always shows it.
        tvNodeTitle.setVisibility(View.VISIBLE);
        if (mData == null || mData.get(groupPosition) == null || mData.get(groupPosition).nodeList == null || mData
                .get(groupPosition).nodeList.get
                        (childPosition) == null) {
        } else {
            mExerciseRes = mData.get(groupPosition).nodeList.get(childPosition);
            tvNodeTitle.setText(mExerciseRes.name);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child rows receive click events from the list.
        return true;
    }
}
