/*
 * Payment result screen: it sets the header title to the pay_result string and looks up the text
 * views for status, merchant name, amount, channel, time and order number in activity_pay_status,
 * and its click handler does nothing.
 */
package com.zenmenix.ol.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.zenmenix.ol.R;

/**
 * 支付结果页面
 */
public class PayStatusActivity extends BaseActivity {

    private ImageView mPayStatusIv;
    private TextView mPayStatusTv;
    private TextView mMerchantNameTv;
    private TextView mPayAmountTv;
    private TextView mPayChannelTv;
    private TextView mPayTimeTv;
    private TextView mPayOrderTv;

    @Override
    protected void initContentView() {
        super.initContentView();
        TextView mTitleTv = findById(R.id.tv_header_title);
        mTitleTv.setText(getString(R.string.pay_result));

        TextView payStatusView = findById(R.id.iv_pay_status);
        mPayStatusTv = findById(R.id.tv_pay_status);
        mMerchantNameTv = findById(R.id.tv_merchant_name);
        mPayAmountTv = findById(R.id.tv_pay_amount);
        mPayChannelTv = findById(R.id.tv_pay_channel);
        mPayTimeTv = findById(R.id.tv_pay_time);
        mPayOrderTv = findById(R.id.tv_pay_order);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_pay_status;
    }

    @Override
    public void onClick(int viewId) {

    }
}
