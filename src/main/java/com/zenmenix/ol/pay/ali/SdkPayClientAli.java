/*
 * Runs a payment on a background thread with PayTask and posts the raw result string to a Handler.
 * The Handler from getHandler parses that string with Result and calls the SdkPayedCallback for
 * success, cancel or failure. Pass that Handler to doAliPay so the message code and payload type
 * match.
 */
package com.zenmenix.ol.pay.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.zenmenix.ol.pay.SdkPayedCallback;
import com.sellalin.mylibrary.common.log.LogUtils;

public abstract class SdkPayClientAli {
	public static final int RQF_PAY = 1;

    private static final String TAG = "SdkPayClientAli";

    public static void doAliPay(final Activity context, final String orderPay, final Handler handler) {
        // A null or empty order string returns at once, so no callback ever fires.
        if ((orderPay == null) || (TextUtils.isEmpty(orderPay))) {
            return;
        }

        // The payment call runs on a new thread so the caller does not wait for it.
        Thread payThread = new Thread() {
            @Override
            public void run() {
                PayTask aliPay = new PayTask(context);
                String payInfo = "";
                try {
                    payInfo = aliPay.pay(orderPay,true);
                } catch(Exception e) {
                    LogUtils.e(TAG, "Exception e =" + e);
                    // After an exception no message is sent, so the callback stays silent.
                    return;
                }
                Message msg = new Message();
                msg.what = RQF_PAY;
                msg.obj = payInfo;
                handler.sendMessage(msg);
            }
        };
        payThread.start();
    }

    public static Handler getHandler(final SdkPayedCallback cb) {
        // The no-argument Handler binds to the calling thread's Looper, so getHandler must run on
        // a thread that has one.
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.obj == null) {
                    return;
                }

                Result result = new Result((String) msg.obj);
                result.parseResult();
                if (msg.what == RQF_PAY) {
                    if (result.isPayOk()) {
                        cb.onSuccess();
                    } else {
                        // Results that are not OK are either a cancel or a failure, and a failure
                        // passes on the parsed result string.
                        if (result.isCancel()) {
                            cb.onCanceled();
                        } else {
                            cb.onFailed(result.getResult());
                        }
                    }
                }
            }
        };
    }

}
