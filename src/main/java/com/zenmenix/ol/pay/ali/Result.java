/*
 * Splits Alipay's raw answer on ";" and keeps the braced values of the resultStatus and result
 * parts, ignoring memo. parseResult must run first, or else isPayOk and isCancel give false and
 * getResult gives null.
 */
package com.zenmenix.ol.pay.ali;

import android.text.TextUtils;

/**
 * Alipay's answer, "resultStatus={9000};memo={...};result={...}". Status 9000 means paid, 6001
 * means the user cancelled.
 */
public class Result {
    private String mRaw;
    private String mResultStatus;
    private String mResult;

    public Result(String raw) {
        mRaw = raw;
    }

    public void parseResult() {
        for (String part : mRaw.split(";")) {
            if (part.startsWith("resultStatus=")) {
                mResultStatus = getValue(part);
            } else if (part.startsWith("result=")) {
                mResult = getValue(part);
            }
        }
    }

    /**
     * The text between the first "{" and the last "}".
     */
    private String getValue(String part) {
        int start = part.indexOf('{');
        int end = part.lastIndexOf('}');
        // For "resultStatus={9000}" start is 13 and end is 18, giving "9000"; "{}", a part with no
        // braces, or a "}" before the "{" gives "".
        return start < 0 || end <= start ? "" : part.substring(start + 1, end);
    }

    public boolean isPayOk() {
        return TextUtils.equals(mResultStatus, "9000");
    }

    public boolean isCancel() {
        return TextUtils.equals(mResultStatus, "6001");
    }

    public String getResult() {
        return mResult;
    }
}
