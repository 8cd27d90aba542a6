/*
 * Shows the checkout screen for one course passed in the intent, works out the amount to pay,
 * collects the buyer's contact details and address, and hands a PayReq to PayTypeChooseActivity.
 * getIntentData reads the course and starts a user-detail request whose coin balance later lands
 * in mCoins. initData fills the course views and runs getPayPrice once without coin deduction.
 * getPayPrice is the only writer of mPayPrice and mDiscount and runs again on every toggle of the
 * coin checkbox, so pay() sends the amount from the latest computation. pay() checks the form
 * fields one by one and stops at the first empty or malformed one.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.zenmenix.ol.R;
import com.zenmenix.ol.model.CourseInfo;
import com.zenmenix.ol.model.UserDetailInfo;
import com.zenmenix.ol.model.req.MyLearningReq;
import com.zenmenix.ol.model.req.PayReq;
import com.sellalin.mylibrary.GlobalConstant;
import com.sellalin.mylibrary.address.PickerView;
import com.sellalin.mylibrary.address.domian.PickerData;
import com.sellalin.mylibrary.address.listener.OnPickerClickListener;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.sellalin.mylibrary.common.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.math.BigDecimal;

public class ConfirmOrderActivity extends BaseActivity {

    //商品详情
    private SimpleDraweeView mSdvCourse;
    private TextView mTvCourseName;
    private TextView mTvTotalHours;
    private TextView mTvValidity;
    //价格详情
    private TextView mTvCoursePrice;
    private TextView mTvDiscount;
    private TextView mTvGoldDeduct;
    private CheckBox mCbGoldDeduct;
    //协议
    private TextView mTvProtocol;
    private CheckBox mCbAgreen;
    private TextView mTvPay;
    private TextView mTvPayPrice;

    //详细地址
    private EditText mEtUserInfo;
    private EditText mEtTelephone;
    private EditText mEtEmail;
    private TextView mTvAddressInfo;
    private EditText mEtAddressDetail;

    /**
     * Course being bought, read from the "course_info" extra; when it is null, initData shows
     * nothing.
     */
    private CourseInfo mCourseInfo;
    /**
     * Coin balance from the user-detail response as a numeric string; it stays null until that
     * response arrives, and getPayPrice skips the deduction while it is null.
     */
    private String mCoins;
    /**
     * Final amount to pay with two decimals, written by getPayPrice and sent as payprice by pay().
     */
    private String mPayPrice;
    /**
     * Amount saved by the course discount (original price minus discounted price), with two
     * decimals.
     */
    private String mDiscount;

    //地址选择
    private PickerView mPickerView;

    @Override
    protected void initContentView() {
        super.initContentView();
        mSdvCourse = findById(R.id.sdv_course);
        mTvCourseName = findById(R.id.tv_course_name);
        mTvTotalHours = findById(R.id.tv_course_total_hours);
        mTvValidity = findById(R.id.tv_course_term_validity);
        mTvCoursePrice = findById(R.id.tv_course_price);
        mTvDiscount = findById(R.id.tv_discount);
        mTvGoldDeduct = findById(R.id.tv_gold_coin_deduction);
        mCbGoldDeduct = findById(R.id.cb_gold_coin_deduction);
        mTvPay = findById(R.id.tv_pay);
        mTvPayPrice = findById(R.id.tv_pay_price);

        mCbAgreen = findById(R.id.cb_agree);
        mTvProtocol = findById(R.id.tv_protocol);
        mTvAddressInfo = findById(R.id.tv_address_info);
        mEtAddressDetail = findById(R.id.et_address_info_detail);

        mEtTelephone = findById(R.id.et_telephone_num);
        mEtEmail = findById(R.id.et_email);
        mEtUserInfo = findById(R.id.et_user_info);

        // One picker instance is kept for the screen and reused by every address choice.
        mPickerView = new PickerView(this);

        setTitle("确认订单");
        setOnClickListener(mTvAddressInfo, mTvPay, mTvProtocol);

        mTvProtocol.setText(Html.fromHtml(getString(R.string.sdk_lushanghua_protocol)));

        // Each toggle recomputes from the original price with the current coin balance, so a
        // toggle made after the user-detail response subtracts the coins.
        mCbGoldDeduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPayPrice(mCourseInfo.price, mCourseInfo.discount, mCoins,isChecked);
            }
        });

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        mCourseInfo = (CourseInfo) getIntent().getSerializableExtra("course_info");
        // The coin balance is fetched asynchronously, so a price shown before it arrives cannot
        // include coins.
        getUserDetail();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initData() {
        super.initData();

        // Without a course there is nothing to show and no price for getPayPrice to parse.
        if (mCourseInfo == null){
            return;
        }

        //商品详情
        //没有本地图片时加载hotpic地址，否则拼接图片服务器地址
        if (TextUtils.isEmpty(mCourseInfo.pic)) {
            mSdvCourse.setImageURI(mCourseInfo.hotpic);
        }else{
            mSdvCourse.setImageURI(GlobalConstant.PIC_ADDRESS+mCourseInfo.pic);
        }
        mTvCourseName.setText(mCourseInfo.name);
        mTvTotalHours.setText("共" + mCourseInfo.period + "课时");
        mTvValidity.setText(mCourseInfo.validdays + "天有效期");
        mTvCoursePrice.setText(getString(R.string.sdk_metasymbol, mCourseInfo.price));
        // Passes false so the first price shown never subtracts coins.
        getPayPrice(mCourseInfo.price, mCourseInfo.discount, mCoins,false);
    }

    @Override
    public void onClick(int id) {
        if (id == R.id.tv_pay) {
            pay();
        } else if (id == R.id.tv_address_info) {
            chooseAddressInfo();
        } else if (id == R.id.tv_protocol){
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("load_url", "http://203.0.113.10:8083/portal/#/agreement/buy");
            intent.putExtra("load_title", "示例网校网课购买协议");
            intent.putExtra("hide_share",true);
            startActivity(intent);
        }
    }

    private void pay() {

        // Checks run in screen order and each failure shows a toast and returns, so only the first
        // problem is reported.
        if (TextUtils.isEmpty(mEtUserInfo.getText().toString().trim())) {
            Utils.showShortToast(mActivity, "请输入姓名");
            return;
        }

        String email = mEtEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email)){
            Utils.showShortToast(mActivity, "请输入邮箱");
            return;
        }

        if (!Utils.isEmail(email)){
            Utils.showShortToast(mActivity,"请输入正确的邮箱");
            return;
        }

        String telephone = mEtTelephone.getText().toString().trim();
        if (TextUtils.isEmpty(telephone)){
            Utils.showShortToast(mActivity, "请输入手机号码");
            return;
        }
        // A mobile number must start with 1 and be exactly 11 characters; a 10-character entry
        // fails the length test even if it starts with 1.
        if (!telephone.startsWith("1") || telephone.length() != 11){
            Utils.showShortToast(mActivity, "请输入正确的手机号码");
            return;
        }

        if (TextUtils.isEmpty(mTvAddressInfo.getText().toString().trim())){
            Utils.showShortToast(mActivity, "请选择所在地址");
            return;
        }

        if (TextUtils.isEmpty(mEtAddressDetail.getText().toString().trim())){
            Utils.showShortToast(mActivity, "请输入详细信息");
            return;
        }

        if (!mCbAgreen.isChecked()) {
            Utils.showShortToast(mActivity, "请同意协议");
            return;
        }

        //封装订单信息，交给支付方式选择页
        PayReq payReq = new PayReq();
        // Each order is for a quantity of one course.
        payReq.amount = "1";
        payReq.orginprice = mCourseInfo.price;//原价
        payReq.userid = OLSchoolConfig.getUserid();
        payReq.username = mEtUserInfo.getText().toString();
        payReq.mobile = mEtTelephone.getText().toString();
        // The address sent is the picker text and the typed detail joined by a comma.
        payReq.address = mTvAddressInfo.getText() + "," + mEtAddressDetail.getText().toString();
        // Falls back to id when the course object carries no courseid.
        payReq.courseid = mCourseInfo.courseid == null ? mCourseInfo.id : mCourseInfo.courseid;
        payReq.coin = mCoins;
        // An empty period is sent as one period.
        payReq.courseperiod = TextUtils.isEmpty(mCourseInfo.period) ? "1" : mCourseInfo.period;
        payReq.payprice = mPayPrice;
        payReq.coursename = TextUtils.isEmpty(mCourseInfo.courseName) ? mCourseInfo.name : mCourseInfo.courseName;

        Intent intent = new Intent(this, PayTypeChooseActivity.class);
        intent.putExtra("PayReq", payReq);
        // Opens the payment-type screen under request code 999.
        startActivityForResult(intent, 999);
    }

    /**
     * Starts from the original price, applies the discount value scaled by 0.1, then optionally
     * subtracts the coin balance, and writes mDiscount, mPayPrice and the price views. Example:
     * price "100", discount "8", coins "5", deduct on: the discounted price is 100*8*0.1 = 80,
     * mDiscount is 20.00, and the pay price is 80-5 = 75.00. Each string passed in must parse as a
     * BigDecimal.
     */
    private void getPayPrice(String price, String discount, String coins,boolean isDeduct) {
        BigDecimal bdPrice = new BigDecimal(price);
        // The original price is shown rounded half-up to two decimals.
        mTvCoursePrice.setText(getString(R.string.sdk_metasymbol, bdPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));

        if (discount != null) {
            BigDecimal bdDiscount = new BigDecimal(discount);
            BigDecimal discountResult = new BigDecimal("0.1");
            // discountResultPrice is the saving: the price minus the discounted price.
            BigDecimal discountResultPrice = bdPrice.subtract(bdPrice.multiply(bdDiscount.multiply(discountResult)));
            BigDecimal discountPrice = bdPrice.multiply(bdDiscount.multiply(discountResult));

            mDiscount = discountResultPrice.setScale(2,BigDecimal.ROUND_HALF_UP).toString();

            // Later steps work on the discounted price, not the original.
            bdPrice = discountPrice;
        }

        //使用了金币抵扣
        if (isDeduct && coins != null) {
            BigDecimal bdCoin = new BigDecimal(coins);
            // The coin balance is subtracted directly from the price, one currency unit per coin.
            BigDecimal goldCoinDeductPrice = bdPrice.subtract(bdCoin);
            bdPrice = goldCoinDeductPrice;
        }

        // Rounding happens once at the end, half-up to two decimals.
        mPayPrice = bdPrice.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        mTvDiscount.setText(getString(R.string.sdk_metasymbol_diacount, mDiscount));
        mTvPayPrice.setText(getString(R.string.sdk_metasymbol, mPayPrice));

    }

    /**
     * Tapping a picker item sets the address text and closes the picker; the confirm callback only
     * sets the text.
     */
    private void chooseAddressInfo() {
        //Picker
        mPickerView.show(mTvAddressInfo);
        mPickerView.setOnPickerClickListener(new OnPickerClickListener() {
            @Override
            public void OnPickerClick(PickerData data) {
                mTvAddressInfo.setText(data.getSelectText());
                mPickerView.dismiss();
            }

            @Override
            public void OnPickerConfirmClick(PickerData data) {
                mTvAddressInfo.setText(data.getSelectText());
            }
        });
    }

    /**
     * Requests the current user's details to read the coin balance; an error or a null body leaves
     * mCoins null.
     */
    private void getUserDetail() {
        MyLearningReq req = new MyLearningReq();
        req.userid = OLSchoolConfig.getUserid();
        NetWorkUtils.startRequest(mActivity, ApiConfig.User_Detail, req, new ResCallBack<UserDetailInfo>() {
            @Override
            public void onSuccess(UserDetailInfo data, boolean isCash) {
                dismissProgressDialog();
                if (data == null) {
                    return;
                }
                mCoins = data.coins;
                // The balance uses the same format string as the discount line.
                mTvGoldDeduct.setText(getString(R.string.sdk_metasymbol_diacount, mCoins));
            }

            @Override
            public void onError(RestRequestException ex) {
                dismissProgressDialog();
            }
        });
    }
}
