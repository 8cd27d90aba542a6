/*
 * Shows a merchant's details screen. initContentView binds the photo and text views, sets the
 * header title and registers the pay and back controls. initData reads the merchant id that the
 * launching intent carries under "jump_content_id". Tapping pay opens the payment-type chooser
 * with the stored merchant fields when the user is logged in, or the login screen otherwise, and
 * back closes the screen.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.req.BusinessDetailReq;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 商家信息
 */
public class BusinessDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set only in initData from the launching intent, then forwarded unchanged to the payment
     * screen under the same key.
     */
    private String merchantId;
    private String merchantName;
    private String payCurrency;
    private SimpleDraweeView mPhotoIv;
    private TextView mShopNameTv;
    private TextView mShopDesTv;
    private TextView mShopLocationTv;
    private TextView mShopLocationChineseTv;
    private TextView mShopInfoTv;
    private TextView mPayTv;

    @Override
    protected void initContentView() {
        super.initContentView();
        mPhotoIv = findById(R.id.iv_photo);
        mShopNameTv = findById(R.id.tv_shop_name);
        mShopDesTv = findById(R.id.tv_shop_des);
        mShopLocationTv = findById(R.id.tv_shop_location);
        mShopLocationChineseTv = findById(R.id.tv_shop_location_chinese);
        mShopInfoTv = findById(R.id.tv_shop_information);
        mPayTv = findById(R.id.tv_business_pay);

        ((TextView) mRootLayout.findViewById(R.id.tv_header_title)).setText(getString(R.string.shop_detail));
        // Both views are registered so their taps arrive at onClick(int) below, told apart by view
        // id.
        setOnClickListener(mPayTv, findViewById(R.id.tv_back));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_business_details;
    }

    @Override
    public void onClick(int id) {
        switch (id) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_business_pay:
                // When logged out, the login screen opens on top without finishing this one, so
                // the user comes back here after logging in.
                if (OLSchoolConfig.getIsLogin()) {
                    goToPay();
                } else {
                    startActivity(new Intent(mActivity, LoginActivity.class));
                }
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Read before getDetail runs, so goToPay forwards whatever id the caller supplied, or null
        // if the extra is absent.
        merchantId = getIntent().getStringExtra("jump_content_id");
        getDetail(merchantId);
    }

    private void getDetail(String merchantId) {
        BusinessDetailReq req = new BusinessDetailReq();
        req.merchantId = "123";
    }

    /**
     * Passes merchantId, merchantName and payCurrency as they stand when pay is tapped.
     */
    private void goToPay() {
        Intent intent = new Intent(this, PayTypeChooseActivity.class);

        // Uses the same key this screen reads its own id from, so the chooser can read it the same
        // way.
        intent.putExtra("jump_content_id", merchantId);
        intent.putExtra("business_name", merchantName);
        intent.putExtra("pay_currency", payCurrency);
        startActivity(intent);
    }
}
