/*
 * Shows a full-screen popup with a title and a vertical list of categories. Picking a row hands
 * its CategoryInfo to the listener and then closes the popup, while the back view and the backdrop
 * only close it. The constructor builds all views once. After that, setData and setTitle only
 * update the adapter and the title text, and show and dismiss toggle the window.
 */
package com.zenmenix.ol.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.ItemFilterAdapter;
import com.zenmenix.ol.model.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class ItemFilterDialog {

    private PopupWindow mPopWindow;
    private Context mContext;

    private List<CategoryInfo> mListData;
    private ItemFilterAdapter mFilterAdapter;

    private FilterTypeSelectorListener mFilterTypeSelectorListener;
    private RecyclerView mRvContent;
    private ArrayList<CheckBox> rbList;
    private CategoryInfo allType;

    private TextView mTvTitle;

    public ItemFilterDialog(Context context, FilterTypeSelectorListener listener) {
        mContext = context.getApplicationContext();
        mFilterTypeSelectorListener = listener;
        initWindow();
    }

    private void initWindow() {

        // Inflated with the application context stored by the constructor.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_item_filtering, null);
        mTvTitle = (TextView) contentView.findViewById(R.id.tv_header_title);
        mRvContent = (RecyclerView) contentView.findViewById(R.id.rv_filter);
        allType = new CategoryInfo();
        allType.name = "全部";
        allType.type = "0";
        contentView.findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentView.findViewById(R.id.view_diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Matches the parent in both directions, so the popup covers the whole window instead of
        // hanging below an anchor.
        mPopWindow = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopWindow.setContentView(contentView);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        rbList = new ArrayList<CheckBox>();
        mFilterAdapter = new ItemFilterAdapter(mContext);
        mFilterAdapter.setItemClickListener(new ItemFilterAdapter.FilterClickListener() {
            @Override
            public void onFilterClick(CategoryInfo info) {
                // Without a listener a row tap does nothing, and the popup stays open.
                if (mFilterTypeSelectorListener != null) {
                    mFilterTypeSelectorListener.onCategoryClick(info);
                    dismiss();
                }
            }
        });
        // Single vertical column, one category per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRvContent.setLayoutManager(layoutManager);
        mRvContent.setAdapter(mFilterAdapter);
    }

    public void setData(List<CategoryInfo> data) {
        // No null or empty check here: the list goes straight to the adapter.
        mListData = data;
        mFilterAdapter.setTermList(mListData);
    }

    public void setTitle(String title) {
        // mTvTitle is looked up once in initWindow, so this works at any time after construction.
        this.mTvTitle.setText(title);
    }

    public boolean isShowing() {
        return mPopWindow.isShowing();
    }

    public void show(View view) {
        if (mPopWindow != null && !mPopWindow.isShowing()) {
            // Gravity.TOP with zero offsets pins the popup to the top of the anchor's window. The
            // anchor only supplies the window, not the position.
            mPopWindow.showAtLocation(view, Gravity.TOP, 0, 0);
        }
    }

    public void dismiss() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    public interface FilterTypeSelectorListener {
        void onCategoryClick(CategoryInfo info);
    }

}
