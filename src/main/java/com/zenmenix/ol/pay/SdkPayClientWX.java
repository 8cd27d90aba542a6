/*
 * Registers the order's appid with WeChat, shows a toast and stops if the WeChat app is missing,
 * and otherwise copies the server's order fields into a WeChat pay request and sends it. The
 * method returns nothing, so it does not report the payment outcome.
 */
package com.zenmenix.ol.pay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenmenix.ol.model.OrderPayWX;

/**
 * Hands a WeChat pay order from the server to the WeChat app.
 */
public class SdkPayClientWX {

    public static void doWXPay(Activity activity, OrderPayWX orderPay) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, orderPay.appid);
        api.registerApp(orderPay.appid);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // This PayReq is the WeChat SDK class, not the app's model PayReq.
        PayReq req = new PayReq();
        req.appId = orderPay.appid;
        req.partnerId = orderPay.partnerid;
        req.prepayId = orderPay.prepayid;
        req.nonceStr = orderPay.noncestr;
        req.timeStamp = orderPay.timestamp;
        // WeChat's app payment always uses this package value.
        req.packageValue = "Sign=WXPay";
        req.sign = orderPay.sign;
        api.sendReq(req);
    }
}
