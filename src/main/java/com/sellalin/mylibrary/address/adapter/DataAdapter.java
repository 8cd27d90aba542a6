/*
 * Grid adapter that shows a string array as one text cell per item and reports each tap by
 * position to an AddressSelectLister. The owner swaps the array through setList, and since the
 * owner resolves positions against its own array, both arrays must stay identical.
 */
package com.sellalin.mylibrary.address.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.sellalin.mylibrary.R;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder>{

    private String[] mDatas;
    private Context mContext;
    private LayoutHelper helper;
    private AddressSelectLister mAddressSelectLister;



    public DataAdapter(Context mContext, String[] mDatas, LayoutHelper helper,AddressSelectLister addressSelectLister) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.helper = helper;
        mAddressSelectLister = addressSelectLister;
    }

    @Override
    public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so layout params on the root of data_textview are not
        // applied.
        return new ViewHolder(View.inflate(mContext,R.layout.data_textview,null));
    }



    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The click handler captures the position from bind time. notifyDataSetChanged rebinds
        // every row, so handlers always match the current list.
        holder.textView.setText(mDatas[position]);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mAddressSelectLister == null){
                    return;
                }
                mAddressSelectLister.onAddressItemChise(position,false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.data_text);
        }
    }

    public interface AddressSelectLister{

        void onAddressItemChise(int position,boolean isXia);
    }

    public void setList(String[] list){
        // A null or empty list keeps the previous names but still notifies, so the grid redraws
        // with the old data.
        if(list!=null&&list.length>0) {
            this.mDatas = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so rows are not recycled between positions.
        return position;
    }
}
