/*
 * Binds a list of course groups into a vlayout DelegateAdapter section, where each row shows the
 * group's banner picture and up to three of its courses in fixed slots. setTermList swaps in the
 * list and refreshes. onBindViewHolder fills the header and the three slots from the group's datas
 * list. Taps go to the CourseInfoClickListener set through setItemClickListener: a header tap
 * passes the whole group, and a slot tap passes that slot's course. The LayoutHelper given to the
 * constructor is handed back unchanged to vlayout, which uses it to place the rows.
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
import com.zenmenix.ol.model.res.CurseHotInfo;
import com.sellalin.mylibrary.GlobalConstant;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RecommendAdapter extends DelegateAdapter.Adapter<RecommendAdapter.ViewHolder> {
    /**
     * Stored by reference rather than copied, so each bind reads whatever the caller's list holds
     * at that moment.
     */
    private List<CurseHotInfo> mTermList;
    private Context mContext;
    /**
     * May stay null; every click handler checks it before calling, so taps then do nothing.
     */
    private CourseInfoClickListener mItemClickListener;
    private LayoutHelper helper;

    public RecommendAdapter(Context context, LayoutHelper layoutHelper) {
        this.mContext = context;
        this.helper = layoutHelper;
    }

    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    /**
     * Replaces the whole list and rebinds every row; null or an empty list makes getItemCount
     * return 0.
     */
    public void setTermList(List<CurseHotInfo> list) {
        mTermList = list;
        notifyDataSetChanged();
    }

    public void setItemClickListener(CourseInfoClickListener listener) {
        this.mItemClickListener = listener;
    }

    @Override
    public RecommendAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_home_recommend, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // A guard only; getItemCount already returns 0 in these cases, so RecyclerView does not
        // bind rows then.
        if (mTermList == null || mTermList.isEmpty()) {
            return;
        }
        final CurseHotInfo info = mTermList.get(position);
        // A null group returns before anything is set, so the recycled holder keeps what it last
        // displayed.
        if (info == null) {
            return;
        }
        // The stored picture path is appended to the shared PIC_ADDRESS prefix to form the full
        // image URI.
        holder.sdvChannel.setImageURI(GlobalConstant.PIC_ADDRESS + info.apphotpic);


        final List<CourseInfo> datas = info.datas;
        // With no courses, all three slots are hidden. Return happens before the header click
        // listener is attached, so a recycled holder's listener is removed.
        if (datas == null || datas.isEmpty()) {
            holder.rlFirst.setVisibility(View.INVISIBLE);
            holder.rlSecond.setVisibility(View.INVISIBLE);
            holder.rlThird.setVisibility(View.INVISIBLE);
            holder.rlClassType.setOnClickListener(null);
            return;
        }


        // Attached anew on each bind so the header reports the group at this position, not one
        // from an earlier bind of a recycled holder.
        holder.rlClassType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mItemClickListener != null){
                    mItemClickListener.onCourseInfoMoreClick(info);
                }
            }
        });

        // datas is non-empty here, so index 0 exists; the element itself may still be null, which
        // hides the first slot.
        final CourseInfo bean1 = datas.get(0);
        if (bean1 != null) {
            holder.tvFirstName.setText(bean1.name);
            // The price text comes from getPrice and is placed into the sdk_metasymbol format
            // string.
            holder.tvFirstPrice.setText(mContext.getString(R.string.sdk_metasymbol, getPrice(bean1)));
            holder.tvFirstSell.setText(bean1.purchaseCount + "  人购买");

            holder.rlFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onCourseInfoClick(bean1);
                    }
                }
            });
            // Visibility is set on both branches because a recycled holder may have had this slot
            // hidden or shown by an earlier bind.
            holder.rlFirst.setVisibility(View.VISIBLE);
        }else{
            holder.rlFirst.setVisibility(View.INVISIBLE);
        }

        // The size is checked before get, so a group with one or two courses hides the remaining
        // slots instead of throwing IndexOutOfBoundsException; courses after the third are never
        // shown.
        if(datas.size() > 1 && datas.get(1) != null){
            final CourseInfo bean2 = datas.get(1);
            holder.tvSecondName.setText(bean2.name);
            holder.tvSecondPrice.setText(mContext.getString(R.string.sdk_metasymbol, getPrice(bean2)));
            holder.tvSecondSell.setText(bean2.purchaseCount + "  人购买");
            holder.rlSecond.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onCourseInfoClick(bean2);
                    }
                }
            });
            holder.rlSecond.setVisibility(View.VISIBLE);
        }else{
            holder.rlSecond.setVisibility(View.INVISIBLE);
        }

        if(datas.size() > 2 && datas.get(2) != null){
            final CourseInfo bean3 = datas.get(2);
            holder.tvThirdName.setText(bean3.name);
            holder.tvThirdPrice.setText(mContext.getString(R.string.sdk_metasymbol, getPrice(bean3)));
            holder.tvThirdSell.setText(bean3.purchaseCount + "  人购买");
            holder.rlThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onCourseInfoClick(bean3);
                    }
                }
            });
            holder.rlThird.setVisibility(View.VISIBLE);
        }else{
            holder.rlThird.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the discounted price rounded up to a whole number when both fields are set. For
     * example, price "99" and discount "8" give 99 * 8 / 10 = 79.2, which becomes "80"; a discount
     * of "10" leaves a whole price unchanged. If either field is empty, the raw price string is
     * returned as is, even when it is null or empty. Non-numeric text makes Double.valueOf throw
     * NumberFormatException.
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
        // Zero for a null or empty list; otherwise one row per group.
        return mTermList != null && !mTermList.isEmpty() ? mTermList.size() : 0;
    }

    /**
     * Holds the header, banner and three slot views, looked up once per inflated row so that
     * binding does no lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlClassType;
        SimpleDraweeView sdvChannel;
        TextView tvMore;

        RelativeLayout rlFirst;
        TextView tvFirstName;
        TextView tvFirstPrice;
        TextView tvFirstSell;

        RelativeLayout rlSecond;
        TextView tvSecondName;
        TextView tvSecondPrice;
        TextView tvSecondSell;

        RelativeLayout rlThird;
        TextView tvThirdName;
        TextView tvThirdPrice;
        TextView tvThirdSell;

        public ViewHolder(View view) {
            super(view);

            sdvChannel = (SimpleDraweeView) view.findViewById(R.id.sdv_live);
            tvMore = (TextView) view.findViewById(R.id.tv_more);
            rlClassType = (RelativeLayout)view.findViewById(R.id.rl_class_type);

            rlFirst = (RelativeLayout) view.findViewById(R.id.rl_recommend_class_first);
            tvFirstName = (TextView) view.findViewById(R.id.tv_first_class_name);
            tvFirstPrice = (TextView) view.findViewById(R.id.tv_first_price);
            tvFirstSell = (TextView) view.findViewById(R.id.tv_first_sell);

            rlSecond = (RelativeLayout) view.findViewById(R.id.rl_recommend_class_second);
            tvSecondName = (TextView) view.findViewById(R.id.tv_second_class_name);
            tvSecondPrice = (TextView) view.findViewById(R.id.tv_second_price);
            tvSecondSell = (TextView) view.findViewById(R.id.tv_second_sell);

            rlThird = (RelativeLayout) view.findViewById(R.id.rl_recommend_class_third);
            tvThirdName = (TextView) view.findViewById(R.id.tv_third_name);
            tvThirdPrice = (TextView) view.findViewById(R.id.tv_third_price);
            tvThirdSell = (TextView) view.findViewById(R.id.tv_third_sell);
        }
    }

    /**
     * Callbacks for the two kinds of tap, called from the view click handlers on the UI thread.
     */
    public interface CourseInfoClickListener {
        void onCourseInfoClick(CourseInfo bean);
        void onCourseInfoMoreClick(CurseHotInfo bean);
    }

}
