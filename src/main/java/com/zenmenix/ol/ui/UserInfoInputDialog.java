/*
 * Shows a category filter as a drop-down popup: a four-column grid of categories supplied through
 * setData, plus a fixed "all" entry and a dismiss area. Choosing the fixed entry or any grid item
 * hands that CategoryInfo to the FilterTypeSelectorListener and then closes the popup. The
 * constructor builds the whole window once, so setData, show and dismiss can be called afterwards
 * in any order; show needs an anchor view that is attached to a window.
 */
package com.zenmenix.ol.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.FilterAdapter;
import com.zenmenix.ol.model.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class UserInfoInputDialog {

    private RecyclerView mRvContent;
    private FilterAdapter mFilterAdapter;
    private Context mContext;
    private List<CategoryInfo> mListData;
    private PopupWindow mPopWindow;
    private CategoryInfo allType;
    private FilterTypeSelectorListener mFilterTypeSelectorListener;
    private ArrayList<CheckBox> rbList;

    public UserInfoInputDialog(Context context, FilterTypeSelectorListener listener) {
        // Only the application context is kept, so the popup holds no reference to the context
        // passed in; the layout and grid are built with it.
        mContext = context.getApplicationContext();
        mFilterTypeSelectorListener = listener;
        // Builds the popup immediately, so mPopWindow and mFilterAdapter are set once the
        // constructor returns.
        initWindow();
    }

    private void initWindow() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View contentView = inflater.inflate(R.layout.dialog_trade_filtering, null);
        mRvContent = (RecyclerView) contentView.findViewById(R.id.rv_filter);
        // A synthetic entry outside the adapter's list, sent to the listener when tv_all is
        // clicked; its type is set to an empty string.
        allType = new CategoryInfo();
        allType.name="全部";
        allType.type="";
        contentView.findViewById(R.id.tv_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the click does nothing and the popup stays open; dismiss is
                // reached only after a listener has been told.
                if (mFilterTypeSelectorListener != null) {
                    mFilterTypeSelectorListener.onCategoryClick(allType);
                    dismiss();
                }
            }
        });
        contentView.findViewById(R.id.view_diss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view_diss area closes the popup whether or not a listener is set.
                dismiss();
            }
        });

        mPopWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(contentView);
        // A background drawable together with focusable and outside-touchable lets a touch outside
        // the popup dismiss it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        rbList = new ArrayList<>();
        mFilterAdapter = new FilterAdapter(mContext);
        mFilterAdapter.setItemClickListener(new FilterAdapter.FilterClickListener() {
            @Override
            public void onFilterClick(CategoryInfo bean) {
                if (mFilterTypeSelectorListener != null) {
                    mFilterTypeSelectorListener.onCategoryClick(bean);
                    dismiss();
                }
            }
        });
        // Four category items per row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        mRvContent.setLayoutManager(manager);
        mRvContent.setAdapter(mFilterAdapter);
    }

    public void setData(List<CategoryInfo> data) {
        // The list is stored as given and passed straight to the adapter, which renders the grid
        // from it.
        mListData = data;
        mFilterAdapter.setTermList(mListData);
    }

    public boolean isShowing() {
        return mPopWindow.isShowing();
    }

    public void show(View view) {
        // Calling show while already visible does nothing, so the anchor cannot change without
        // dismissing first; if showAsDropDown throws, the exception is swallowed and the popup
        // stays hidden.
        if (mPopWindow != null && !mPopWindow.isShowing()) {
            try {
                mPopWindow.showAsDropDown(view);
            } catch (RuntimeException e) {
                // the anchor may no longer be attached to a window
            }
        }
    }

    public void dismiss() {
        // The isShowing check means calling dismiss on a closed popup does nothing.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }

    }

    /**
     * Receives either the fixed "all" entry or the CategoryInfo of the clicked grid item.
     */
    public interface FilterTypeSelectorListener {
        void onCategoryClick(CategoryInfo type);
    }

}
