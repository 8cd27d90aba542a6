/*
 * Shows a drop-down popup of category filters, four per row, and reports the chosen category to a
 * listener. The constructor calls initWindow, which builds the popup and its adapter once. After
 * that, setData decides whether the grid or a blank bottom view is visible, and setSelectId passes
 * a highlight id to the adapter. Choosing a grid item or the all option calls the listener and
 * closes the popup, while the dismiss area only closes it.
 */
package com.zenmenix.ol.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.zenmenix.ol.R;
import com.zenmenix.ol.adapter.FilterAdapter;
import com.zenmenix.ol.model.CategoryInfo;

import java.util.ArrayList;
import java.util.List;

public class TradeFilterDialog {

    private PopupWindow mPopWindow;
    private RecyclerView mRvContent;
    private FilterTypeSelectorListener mFilterTypeSelectorListener;
    private Context mContext;
    private List<CategoryInfo> mListData;
    private FilterAdapter mFilterAdapter;
    private ArrayList<CheckBox> rbList;
    private View mViewBottom;
    private CategoryInfo allType;//全部类型

    public TradeFilterDialog(Context context, FilterTypeSelectorListener
            selectorListener) {
        // Only the application context is kept; it is used for inflation and for the adapter.
        mContext = context.getApplicationContext();
        mFilterTypeSelectorListener = selectorListener;
        initWindow();
    }

    private void initWindow() {
        View view = LayoutInflater.from(mContext).inflate(R.layout
                .dialog_trade_filtering, null);
        mRvContent = (RecyclerView) view.findViewById(R.id.rv_filter);
        mViewBottom = view.findViewById(R.id.bottom_white_view);
        // Built once and reused as the category reported when the all option is tapped.
        allType = new CategoryInfo();
        allType.name = "全部";
        allType.type = "";
        view.findViewById(R.id.tv_all).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener the tap does nothing, not even closing the popup. Otherwise the
                // adapter's selection is cleared and redrawn before the popup closes.
                if (mFilterTypeSelectorListener != null) {
                    mFilterTypeSelectorListener.onCategoryClick(allType);
                    mFilterAdapter.setSelectId("");
                    mFilterAdapter.notifyDataSetChanged();
                    dismiss();
                }
            }
        });

        view.findViewById(R.id.view_diss).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Spans the full width; the height follows the content.
        mPopWindow = new PopupWindow(WindowManager.LayoutParams
                .MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopWindow.setContentView(view);
        // A background combined with focusable and outside-touchable lets touches outside the
        // popup dismiss it.
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        rbList = new ArrayList<>();


        mFilterAdapter = new FilterAdapter(mContext);
        mFilterAdapter.setItemClickListener(new FilterAdapter.FilterClickListener() {
            @Override
            public void onFilterClick(CategoryInfo categoryInfo) {
                // As with the all option, an item tap only closes the popup when a listener is
                // set.
                if (null != mFilterTypeSelectorListener) {
                    mFilterTypeSelectorListener.onCategoryClick(categoryInfo);
                    dismiss();
                }
            }
        });
      // Lays out four category cells per row.
      GridLayoutManager manager = new GridLayoutManager(mContext, 4);
        mRvContent.setLayoutManager(manager);
        mRvContent.setAdapter(mFilterAdapter);
        // Until setData gets a non-empty list, the grid stays hidden and the bottom view takes its
        // place.
        mRvContent.setVisibility(View.GONE);
        mViewBottom.setVisibility(View.VISIBLE);
    }

    public void setData(List<CategoryInfo> listData) {
        mListData = listData;
        // A null or empty list only swaps visibility; the adapter keeps whatever list it was given
        // earlier.
        if (listData == null || listData.isEmpty()) {
            mRvContent.setVisibility(View.GONE);
            mViewBottom.setVisibility(View.VISIBLE);
        } else {
            mViewBottom.setVisibility(View.GONE);
            mRvContent.setVisibility(View.VISIBLE);
            mFilterAdapter.setTermList(mListData);
        }
    }

    public void setSelectId(String id) {
        mFilterAdapter.setSelectId(id);
    }

    public boolean isShowing() {
        return mPopWindow.isShowing();
    }

    public void show(View view) {
        // A popup that is already visible is not shown again, so repeated calls do not reopen it;
        // when shown, it drops down below the anchor view.
        if (mPopWindow != null && !mPopWindow.isShowing()) {
            try {
                mPopWindow.showAsDropDown(view);
            } catch (RuntimeException ex) {
                // failures while showing the popup are ignored
            }
        }
    }

    /**
     * Does nothing when the popup is already closed, which lets every click handler call it
     * unconditionally.
     */
    public void dismiss() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }
    /**
     * Gets either a category from the adapter or the shared all category.
     */
    public interface FilterTypeSelectorListener {
        void onCategoryClick(CategoryInfo categoryInfo);
    }
}
