/*
 * Backs an expandable list of chapters, with one group per ExerciseRes in mData and its nodeList
 * entries as children. Group rows show the chapter name with an arrow and a divider that follow
 * the expanded state. Child rows switch between two text layouts according to the node's type.
 * setData supplies the list and triggers a redraw; null or empty input is ignored, so the previous
 * list stays shown.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.res.ExerciseRes;

import java.util.List;

public class CourseSelectAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    private List<ExerciseRes> mData;

    /**
     * Holds the child last bound by getChildView; each child bind overwrites it before reading it.
     */
    private ExerciseRes mExerciseRes;

    public CourseSelectAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<ExerciseRes> data) {
        if(data == null||data.isEmpty()){
            return;
        }
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if(mData == null || mData.isEmpty()){
            return 0;
        }
        return mData.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Any missing level (no list, a null group, a null or empty nodeList) yields zero
        // children, so such a group expands to nothing.
        if(mData == null ||mData.get(i)==null||mData.get(i).nodeList==null||mData.get(i).nodeList.isEmpty()){
            return 0;
        }
        return mData.get(i).nodeList.size();
    }

    @Override
    public Object getGroup(int i) {
        if(mData == null||mData.isEmpty()){
            return 0;
        }
        return mData.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        if(mData == null||mData.isEmpty()){
            return 0;
        }
        return mData.get(i).nodeList;
    }

    @Override
    public long getGroupId(int i) {
        // Group ids are the group index, and child ids are the child index alone, so children at
        // the same index in different groups share an id.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        View rowView = view;
        // Inflates the chapter layout only when no recycled view is given; no holder is kept, so
        // the three views are looked up again on every call.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_course_chapter, null);
        }
        TextView tvChapter = (TextView) rowView.findViewById(R.id.tv_chapter);
        ImageView ivExpend = (ImageView) rowView.findViewById(R.id.iv_expend);
        View dividerView = rowView.findViewById(R.id.view_divider);
        // Set before the null check below, so the arrow and divider follow the expanded flag even
        // when the group entry is null. Expanded gives the expand arrow with the divider hidden;
        // collapsed gives the close arrow with the divider shown.
        if (b) {
            ivExpend.setImageResource(R.drawable.icon_arrow_expend);
            dividerView.setVisibility(View.GONE);
        } else {
            ivExpend.setImageResource(R.drawable.icon_arrow_close);
            dividerView.setVisibility(View.VISIBLE);
        }
        if(mData == null|| mData.get(i)==null){
            return rowView;
        }
        tvChapter.setText(mData.get(i).name);
        return rowView;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        View rowView = view;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.item_course_node, null);
        }
        TextView tvNodeTitle = (TextView) rowView.findViewById(R.id.tv_node_title);
        TextView tvNodeNum = (TextView) rowView.findViewById(R.id.tv_node_num);
        TextView tvNode = (TextView) rowView.findViewById(R.id.tv_node);
        if(mData == null ||mData.get(i)==null||mData.get(i).nodeList==null||mData.get(i).nodeList.get(i1)==null){
            return rowView;
        }
        mExerciseRes = mData.get(i).nodeList.get(i1);
        // Type "2" shows the title and number views and hides the plain node text; any other type,
        // null included, does the reverse. Both branches set all three visibilities because a
        // recycled view may come from the other kind of node.
        if (TextUtils.equals(mExerciseRes.type, "2")) {
            tvNodeNum.setVisibility(View.VISIBLE);
            tvNodeTitle.setVisibility(View.VISIBLE);
            tvNode.setVisibility(View.GONE);
            tvNodeTitle.setText(mExerciseRes.name);
        } else {
            tvNodeNum.setVisibility(View.GONE);
            tvNodeTitle.setVisibility(View.GONE);
            tvNode.setVisibility(View.VISIBLE);
            tvNode.setText(mExerciseRes.name);
        }
        return rowView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
