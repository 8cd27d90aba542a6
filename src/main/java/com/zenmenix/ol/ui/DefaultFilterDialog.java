/*
 * Builds a drop-down popup of category filters: a fixed "默认" entry plus a four-column grid of
 * categories supplied through setData. Tapping the fixed entry or a grid cell hands that
 * CategoryInfo to the listener and then closes the popup, while tapping the backdrop view only
 * closes it. The constructor builds the whole window once, so setData, show, isShowing and dismiss
 * all work on views that already exist. The grid stays hidden until setData receives a non-empty
 * list.
 */
package com.zenmenix.ol.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.DefaultFilterAdapter;
import com.zenmenix.ol.model.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部筛选弹窗
 */
public class DefaultFilterDialog {

    private PopupWindow mPopWindow;
    private Context mContext;

    private List<CategoryInfo> mListData;
    private DefaultFilterAdapter mFilterAdapter;

    private FilterTypeSelectorListener mFilterTypeSelectorListener;
    private RecyclerView mRvContent;
    private ArrayList<CheckBox> rbList;
    private CategoryInfo allType;

    public DefaultFilterDialog(Context context, FilterTypeSelectorListener listener) {
        // Only the application context is kept and used for inflation, so the popup holds no
        // reference to the calling Activity.
        mContext = context.getApplicationContext();
        mFilterTypeSelectorListener = listener;
        initWindow();
    }

    private void initWindow() {

        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_trade_filtering, null);
        mRvContent = (RecyclerView) contentView.findViewById(R.id.rv_filter);
        // Synthetic "default" choice: its empty type string is what the listener receives when the
        // user picks the fixed entry instead of a category.
        allType = new CategoryInfo();
        allType.name = "默认";
        allType.type = "";
        TextView all = (TextView) contentView.findViewById(R.id.tv_all);
        all.setText("默认");
        all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener a tap neither reports nor dismisses, so the popup stays open.
                if (mFilterTypeSelectorListener != null) {
                    mFilterTypeSelectorListener.onCategoryClick(allType);
                    dismiss();
                }
            }
        });
        contentView.findViewById(R.id.view_diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Full width, while the height wraps the content so the popup extends below the anchor
        // only as far as the entry and grid need.
        mPopWindow = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(contentView);
        // A background drawable together with focusable and outside-touchable lets the popup close
        // on a touch outside it or on the back key.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        rbList = new ArrayList<CheckBox>();
        mFilterAdapter = new DefaultFilterAdapter(mContext);
        mFilterAdapter.setItemClickListener(new DefaultFilterAdapter.FilterClickListener() {
            @Override
            public void onFilterClick(CategoryInfo info) {
                if (mFilterTypeSelectorListener != null) {
                    mFilterTypeSelectorListener.onCategoryClick(info);
                    dismiss();
                }
            }
        });
        // Four category cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 4);
        mRvContent.setLayoutManager(layoutManager);
        mRvContent.setAdapter(mFilterAdapter);
        // Starts hidden, so before any data arrives only the fixed entry is shown.
        mRvContent.setVisibility(View.GONE);
    }

    public void setData(List<CategoryInfo> data) {
        mListData = data;
        // On a null or empty list the grid is hidden and the adapter keeps whatever list it held
        // before.
        if (mListData == null || mListData.isEmpty()) {
            mRvContent.setVisibility(View.GONE);
            return;
        }
        mRvContent.setVisibility(View.VISIBLE);
        mFilterAdapter.setTermList(mListData);
    }

    public boolean isShowing() {
        // mPopWindow is created in the constructor and never reassigned, so this never meets null.
        return mPopWindow.isShowing();
    }

    public void show(View view) {
        // A second show while already visible is ignored, and showAsDropDown places the popup just
        // below the anchor view.
        if (mPopWindow != null && !mPopWindow.isShowing()) {
            try {
                mPopWindow.showAsDropDown(view);
            } catch (RuntimeException e) {
                // ignore failures when the popup cannot be shown at the anchor view
            }
        }
    }

    public void dismiss() {
        // Does nothing when already hidden, so the click handlers can call it without checking.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    public interface FilterTypeSelectorListener {
        void onCategoryClick(CategoryInfo info);
    }

}
