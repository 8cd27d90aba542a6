/*
 * Shows a flat list of courses as cells in a vlayout section, each with a picture, a name and a
 * computed price, and reports a tapped course to RecommendCourseClickListener. getItemCount pads
 * the count up to an even number, and onBindViewHolder hides any position past the real list, so
 * the last pair of cells is always complete. getItemViewType gives every position its own view
 * type, which keeps RecyclerView from reusing one position's holder at another.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CourseInfo;
import com.sellalin.mylibrary.GlobalConstant;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RecommendFindAdapter extends DelegateAdapter.Adapter<RecommendFindAdapter.ViewHolder> {
    private List<CourseInfo> mTermList;
    private Context mContext;
    private RecommendCourseClickListener mItemClick;
    private LayoutHelper helper;

    public RecommendFindAdapter(Context context, LayoutHelper layoutHelper) {
        this.mContext = context;
        this.helper = layoutHelper;
    }

    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    /**
     * Null gives zero cells; the list is kept by reference, not copied.
     */
    public void setTermList(List<CourseInfo> list) {
        mTermList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(RecommendCourseClickListener listener) {
        this.mItemClick = listener;
    }

    @Override
    public RecommendFindAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_find_recommend, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // getItemCount returns 0 for a null list, so this branch is a guard.
        if (mTermList == null) {
            return;
        } else if(position > (mTermList.size() - 1)){
            // padding cell that fills up the last row
            holder.rlTerm.setVisibility(View.INVISIBLE);
            return;
        }
        // a longer list may put a course where the padding cell was
        holder.rlTerm.setVisibility(View.VISIBLE);
        final CourseInfo info = mTermList.get(position);
        // A null course returns after the cell was made visible, leaving the content and click
        // handler it last had.
        if (info == null) {
            return;
        }

        holder.tvDiscountClassName.setText(info.name);
        holder.tvDiscountPrice.setText(mContext.getString(R.string.sdk_metasymbol, getPrice(info)));

        holder.sdvDiscount.setImageURI(GlobalConstant.PIC_ADDRESS + info.pic);
        holder.rlTerm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClick != null) {
                    mItemClick.onRecommendCourseClick(info);
                }
            }
        });
    }

    /**
     * Uses the same rounding as RecommendAdapter. For example, price "50" and discount "7.5" give
     * ceil(50 * 7.5 / 10) = ceil(37.5) = "38"; if either field is empty, the price comes back
     * unchanged.
     */
    private String getPrice(CourseInfo bean) {
        if (!TextUtils.isEmpty(bean.price) && !TextUtils.isEmpty(bean.discount)) {
            double p = Double.valueOf(bean.price);
            double d = Double.valueOf(bean.discount);
            return (int) Math.ceil(p * d / 10) + "";
        }
        return bean.price;
    }

    @Override
    public int getItemCount() {
        // Rounds the course count up to the next even number: 5 courses give ceil(2.5) * 2 = 6
        // cells, 4 give 4, and 0 give 0. The extra cell is the padding one that onBindViewHolder
        // hides.
        return mTermList == null ? 0 : (int)Math.ceil(mTermList.size() / 2.0f) * 2;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so a holder is only ever rebound at its own index.
        return position;
    }

    /**
     * The views are looked up once per inflated cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlTerm;
        SimpleDraweeView sdvDiscount;
        TextView tvCountDown;
        TextView tvDiscountPrice;
        TextView tvDiscountClassName;

        public ViewHolder(View view) {
            super(view);
            rlTerm = (RelativeLayout) view.findViewById(R.id.rl_home_discount);
            sdvDiscount = (SimpleDraweeView) view.findViewById(R.id.sdv_discount_class);
            tvCountDown = (TextView) view.findViewById(R.id.tv_countdown);
            tvDiscountPrice = (TextView) view.findViewById(R.id.tv_discount_price);
            tvDiscountClassName = (TextView) view.findViewById(R.id.tv_discount_class_name);
        }
    }

    public interface RecommendCourseClickListener {
        void onRecommendCourseClick(CourseInfo bean);
    }

}
