/*
 * Popup that takes a PayReq from the "PayReq" extra, shows its payprice and lets the user pay with
 * Alipay or WeChat. Alipay posts the request with paytype "3" and passes the returned string, with
 * a handler built for this activity, to SdkPayClientAli.doAliPay. WeChat posts it with paytype "6"
 * and passes the returned OrderPayWX to SdkPayClientWX.doWXPay. Outcomes come back through the
 * SdkPayedCallback methods at the end of the class. Showing the price relies on getIntentData
 * having set mPayReq.
 */
package com.zenmenix.ol.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenmenix.ol.HomeActivity;
import com.zenmenix.ol.R;
import com.zenmenix.ol.model.OrderPayWX;
import com.zenmenix.ol.model.req.PayReq;
import com.zenmenix.ol.pay.SdkPayClientWX;
import com.zenmenix.ol.pay.SdkPayedCallback;
import com.zenmenix.ol.pay.ali.SdkPayClientAli;
import com.sellalin.mylibrary.common.constant.ApiConfig;
import com.sellalin.mylibrary.common.event.CourseBuySuccessEvent;
import com.sellalin.mylibrary.common.net.client.ResCallBack;
import com.sellalin.mylibrary.common.net.exception.RestRequestException;
import com.sellalin.mylibrary.common.utils.NetWorkUtils;
import com.sellalin.mylibrary.common.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class PayTypeChooseActivity extends BasePopupActivity implements View.OnClickListener, SdkPayedCallback {

    private ImageView mIvClose;
    private TextView mTvPrice;
    private RelativeLayout mRlAli, mRlWechat;

    /**
     * Request loaded from the intent; both pay methods change its paytype before sending it.
     */
    private PayReq mPayReq;
    private String merchantId;
    /**
     * Handler built by SdkPayClientAli.getHandler with this activity and passed to each Alipay
     * call.
     */
    private Handler mAliPayHandler;

    @Override
    protected void initContentView() {
        super.initContentView();
        mIvClose = findById(R.id.iv_close);
        mTvPrice = findById(R.id.tv_real_pay_price);
        mRlAli = findById(R.id.rl_ali_pay);
        mRlWechat = findById(R.id.rl_micro_pay);

        setOnClickListener(mRlAli, mRlWechat, mIvClose, mIvClose);

        mAliPayHandler = SdkPayClientAli.getHandler(this);

        if (mPayReq != null) {
            // The formatted price string is parsed as HTML before it is shown.
            mTvPrice.setText(Html.fromHtml(getString(R.string.business_currency_converter, mPayReq.payprice)));
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        mPayReq = (PayReq) getIntent().getSerializableExtra("PayReq");
        if (mPayReq == null) {
            // finish() does not end this method, so initContentView can still run with a null
            // mPayReq; its null check is what skips the price line.
            finish();
        }
    }

    @Override
    public void onClick(int viewId) {
        switch (viewId) {
            case R.id.rl_ali_pay:
                payAli();
                break;
            case R.id.rl_micro_pay:
                payWx();
                break;
            case R.id.iv_close:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_pay_type_choose;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    private void payAli() {
        // paytype is written into the shared mPayReq, so a later WeChat attempt overwrites it with
        // "6".
        mPayReq.paytype = "3";
        showProgressDialog();
        //提交
        NetWorkUtils.startRequest(this, ApiConfig.Ali_Pay, mPayReq, new ResCallBack<String>() {

            @Override
            public void onSuccess(String res, boolean isCache) {
                dismissProgressDialog();
                // A null response just closes the progress dialog and starts no payment.
                if (res == null) return;
                SdkPayClientAli.doAliPay(mActivity, res, mAliPayHandler);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
                Utils.showShortToast(mActivity, e.getErrorMsg());
            }
        });
    }

    private void payWx() {
        mPayReq.paytype = "6";
        showProgressDialog();
        //提交
        NetWorkUtils.startRequest(this, ApiConfig.WX_Pay, mPayReq, new ResCallBack<OrderPayWX>() {

            @Override
            public void onSuccess(OrderPayWX res, boolean isCache) {
                dismissProgressDialog();
                if (res == null) return;
                // Starts the WeChat payment with the order data the server returned.
                SdkPayClientWX.doWXPay(mActivity, res);
            }

            @Override
            public void onError(RestRequestException e) {
                dismissProgressDialog();
                Utils.showShortToast(mActivity, e.getErrorMsg());
            }
        });
    }

    @Override
    public void onSuccess() {
        // Success shows a toast, posts a CourseBuySuccessEvent, then opens HomeActivity with
        // jump_order set, in that order.
        Toast.makeText(mActivity, "支付成功", Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new CourseBuySuccessEvent(true));
        Intent intent = new Intent(mActivity, HomeActivity.class);
        intent.putExtra("jump_order", true);
        startActivity(intent);
    }

    @Override
    public void onFailed(String msg) {
        // The failure message passed in is ignored; a fixed toast is shown instead.
        Toast.makeText(mActivity, "支付失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCanceled() {
        Toast.makeText(mActivity, "支付取消", Toast.LENGTH_SHORT).show();
    }
}
