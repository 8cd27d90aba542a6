/*
 * Shows the order confirmation layout, binding its five text views and registering the start view
 * for clicks.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.widget.TextView;

import com.zenmenix.ol.R;

/**
 * 确认订单
 *
 */
public class StartAnswerActivity extends BaseActivity {
    private TextView mTvAbout, mTvType, mTvNum, mTvTime, mTvStart;

    @Override
    protected void initContentView() {
        super.initContentView();
        mTvAbout = findById(R.id.tv_about);
        mTvType = findById(R.id.tv_type);
        mTvNum = findById(R.id.tv_num);
        mTvTime = findById(R.id.tv_time);
        mTvStart = findById(R.id.tv_start);
        setOnClickListener(mTvStart);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_confirm_order;
    }

    @Override
    public void onClick(int viewId) {

    }

    private void showPayType() {

    }

    private void pay() {
        Intent intent = new Intent(this, PayTypeChooseActivity.class);
        // The chosen payment type comes back through onActivityResult under request code 999.
        startActivityForResult(intent, 999);
    }
}
