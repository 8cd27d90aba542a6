/*
 * Draws a single header row with two tabs and marks the selected one with a blue status bar. The
 * selection lives in mQuestionTypeSelected, which starts false so the first tab is marked. A tab
 * tap tells TypeTitleSelectListener which tab was chosen, updates the flag and rebinds the row to
 * repaint both bars.
 */
package com.zenmenix.ol.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.zenmenix.ol.R;

public class TypeTitleAdapter extends DelegateAdapter.Adapter<TypeTitleAdapter.ViewHolder> {
    private Context mContext;
    private LayoutHelper helper;
    private TypeTitleSelectListener mSelectListener;
    /**
     * True when the second tab is selected; only the click handlers change it, and only
     * onBindViewHolder reads it.
     */
    private boolean mQuestionTypeSelected;

    public TypeTitleAdapter(Context context, LayoutHelper layoutHelper, TypeTitleSelectListener listener) {
        this.mContext = context;
        this.helper = layoutHelper;
        this.mSelectListener = listener;
    }

    public LayoutHelper onCreateLayoutHelper() {
        return helper;
    }

    @Override
    public TypeTitleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(mContext, R.layout.item_floor_type_title, null));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The handlers are set again on each bind, so they always use the adapter's current
        // listener and flag.
        holder.rlClassType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, a tap does nothing at all, not even the highlight change.
                if (mSelectListener == null) {
                    return;
                }
                // The flag is read only in onBindViewHolder, so the row is bound again to change
                // the status colors.
                mSelectListener.onTypeTitleChange(true);

                mQuestionTypeSelected = false;
                notifyDataSetChanged();

            }
        });
        holder.rlQuestionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSelectListener == null) {
                    return;
                }
                // The listener is told before the flag changes and the row is rebound; true means
                // the first tab, false the second.
                mSelectListener.onTypeTitleChange(false);

                mQuestionTypeSelected = true;
                notifyDataSetChanged();
            }
        });

        // Both bars are painted grey first and then the selected one blue, so exactly one bar is
        // blue after each bind.
        holder.viewClassTypeStatus.setBackgroundColor(mContext.getResources().getColor(R.color.app_default_grey));
        holder.viewQuestionTypeStatus.setBackgroundColor(mContext.getResources().getColor(R.color.app_default_grey));


        if (mQuestionTypeSelected) {
            holder.viewQuestionTypeStatus.setBackgroundColor(mContext.getResources().getColor(R.color.app_default_blue));
        } else {
            holder.viewClassTypeStatus.setBackgroundColor(mContext.getResources().getColor(R.color.app_default_blue));
        }
    }

    @Override
    public int getItemCount() {
        // Always one row, whatever the selection.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlClassType;
        RelativeLayout rlQuestionType;

        TextView tvClassType;
        View viewClassTypeStatus;

        TextView tvQuestionType;
        View viewQuestionTypeStatus;

        public ViewHolder(View view) {
            super(view);
            rlClassType = (RelativeLayout) view.findViewById(R.id.rl_class_type);
            rlQuestionType = (RelativeLayout) view.findViewById(R.id.rl_question_bank);

            tvClassType = (TextView) view.findViewById(R.id.tv_type_first);
            viewClassTypeStatus = view.findViewById(R.id.iv_type_first_status);

            tvQuestionType = (TextView) view.findViewById(R.id.tv_type_second);
            viewQuestionTypeStatus = view.findViewById(R.id.iv_type_second_status);
        }
    }

    public interface TypeTitleSelectListener {
        void onTypeTitleChange(boolean classTypeSelected);
    }

}
