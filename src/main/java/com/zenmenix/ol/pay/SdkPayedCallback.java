package com.zenmenix.ol.pay;

/**
 * Outcome of a payment through a pay SDK.
 */
public interface SdkPayedCallback {

    void onSuccess();

    void onFailed(String msg);

    void onCanceled();
}
