/*
 * Draws a four-tab bottom bar from the view_tab_bar layout and reports taps on its tabs. A tap
 * maps the tapped container's view id to a HomePageTabConstant position. If that position differs
 * from the stored index, it is passed to the registered listener; the tap itself repaints nothing.
 * Only setCheckedItem stores the index and highlights a tab, so the bar's look and getCheckedIndex
 * change only when the owner calls it.
 */
package com.zenmenix.ol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.sellalin.mylibrary.GlobalConstant.HomePageTabConstant;

public class TabView extends LinearLayout implements View.OnClickListener {


    /**
     * Kept only to look up the colour resources in setCheckedItem.
     */
    private Context mContext;
    private LinearLayout mHomeLl;
    private LinearLayout mFindLl;
    private final LinearLayout mLearnLl;
    private LinearLayout mMineLl;
    private ImageView mHomeImg;
    private ImageView mFindIv;
    private final ImageView mLearnIv;
    private ImageView mMineIv;
    private final TextView mHomeTv;
    private final TextView mFindTv;
    private final TextView mLearnTv;
    private final TextView mMineTv;
    private ImageView mDotMineImg;
    /**
     * Holds the position last given to setCheckedItem and keeps the int default until that first
     * call; onClick compares each tap against it.
     */
    private int mCurrentIndex;
    /**
     * May stay null, in which case taps are ignored.
     */
    private OnCheckedChangeListener mChangeListener;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Inflates the bar's children straight into this LinearLayout, so the findViewById calls
        // below search that inflated tree.
        inflate(context, R.layout.view_tab_bar, this);

        mHomeLl = (LinearLayout) findViewById(R.id.layout_home);
        mFindLl = (LinearLayout) findViewById(R.id.layout_find);
        mLearnLl = (LinearLayout) findViewById(R.id.layout_learn);
        mMineLl = (LinearLayout) findViewById(R.id.layout_mine);

        // All four containers share this view's onClick, which tells them apart by view id.
        mHomeLl.setOnClickListener(this);
        mFindLl.setOnClickListener(this);
        mLearnLl.setOnClickListener(this);
        mMineLl.setOnClickListener(this);

        mHomeImg = (ImageView) findViewById(R.id.iv_home);
        mFindIv = (ImageView) findViewById(R.id.iv_find);
        mLearnIv = (ImageView) findViewById(R.id.iv_learn);
        mMineIv = (ImageView) findViewById(R.id.iv_mine);

        mHomeTv = (TextView) findViewById(R.id.tv_tab_home);
        mFindTv = (TextView) findViewById(R.id.tv_tab_find);
        mLearnTv = (TextView) findViewById(R.id.tv_tab_learn);
        mMineTv = (TextView) findViewById(R.id.tv_tab_mine);

    }

    /**
     * Every tab is first reset to its plain icon and dark text, then only the matching tab gets
     * its _select icon and blue text. A position that matches no tab constant is still stored but
     * leaves every tab unhighlighted.
     */
    public void setCheckedItem(int position) {
        mCurrentIndex = position;
        mHomeImg.setImageResource(R.drawable.icon_tab_home);
        mFindIv.setImageResource(R.drawable.icon_tab_find);
        mLearnIv.setImageResource(R.drawable.icon_tab_learn);
        mMineIv.setImageResource(R.drawable.icon_tab_mine);
        mHomeTv.setTextColor(mContext.getResources().getColor(R.color
                .black_333333));
        mFindTv.setTextColor(mContext.getResources().getColor(R.color
                .black_333333));
        mLearnTv.setTextColor(mContext.getResources().getColor(R.color
                .black_333333));
        mMineTv.setTextColor(mContext.getResources().getColor(R.color
                .black_333333));

        switch (position) {
            case HomePageTabConstant.TAB_HOME:
                mHomeTv.setTextColor(mContext.getResources().getColor(R.color
                        .blue));
                mHomeImg.setImageResource(R.drawable.icon_tab_home_select);
                break;
            case HomePageTabConstant.TAB_FIND:
                mFindTv.setTextColor(mContext.getResources().getColor(R.color
                        .blue));
                mFindIv.setImageResource(R.drawable.icon_tab_find_select);
                break;
            case HomePageTabConstant.TAB_LEARN:
                mLearnTv.setTextColor(mContext.getResources().getColor(R.color
                        .blue));
                mLearnIv.setImageResource(R.drawable.icon_tab_learn_select);
                break;
            case HomePageTabConstant.TAB_MINE:
                mMineTv.setTextColor(mContext.getResources().getColor(R.color
                        .blue));
                mMineIv.setImageResource(R.drawable.icon_tab_mine_select);
                break;
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * Returns the last value given to setCheckedItem, not the last tapped tab.
     */
    public int getCheckedIndex() {
        return mCurrentIndex;
    }

    @Override
    public void onClick(View v) {
        // Starts at TAB_HOME, so a click from the home container, or from any id not listed below,
        // maps to the home tab.
        int position = HomePageTabConstant.TAB_HOME;
        switch (v.getId()) {
            case R.id.layout_find:
                position = HomePageTabConstant.TAB_FIND;
                break;
            case R.id.layout_learn:
                position = HomePageTabConstant.TAB_LEARN;
                break;
            case R.id.layout_mine:
                position = HomePageTabConstant.TAB_MINE;
                break;
        }

        // Tapping the tab that is already checked does nothing, so the listener only hears about
        // changes.
        if (position == mCurrentIndex) {
            return;
        }
        // The index is not updated here: tapping the find tab twice before setCheckedItem runs
        // fires the callback with TAB_FIND both times.
        if (mChangeListener != null) {
            mChangeListener.onCheckedChanged(position);
        }
    }

    /**
     * Receives the HomePageTabConstant value of a tapped tab that differs from the current one.
     */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(int position);
    }

}
