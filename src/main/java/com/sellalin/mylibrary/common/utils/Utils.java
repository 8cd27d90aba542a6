/*
 * Stateless static helpers used across screens: a short toast, discount text formatting,
 * dp-to-pixel conversion, an email check, coloring matched substrings and opening the dialer. The
 * methods do not call each other.
 */
package com.sellalin.mylibrary.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.widget.Toast;

import java.math.BigDecimal;

public class Utils {

    public static void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The discount is in tenths (8 means 8折); trailing zeros are dropped, "8.50" gives "8.5".
     */
    public static String getDiscount(String discount) {
        if (TextUtils.isEmpty(discount)) {
            return "";
        }
        // BigDecimal parses the text exactly, so "8.50" becomes "8.5". toPlainString keeps "10" as
        // "10" where toString would give "1E+1" after stripTrailingZeros. Text that is not a
        // number throws NumberFormatException.
        return new BigDecimal(discount).stripTrailingZeros().toPlainString();
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 2.75 is
        // 13.75, plus 0.5 is 14.25, giving 14 rather than 13.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Every occurrence of part within text is shown in color.
     */
    public static CharSequence setSpecifiedTextsColor(String text, String part, int color) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(part);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + part.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching from the end of the last match keeps matches from overlapping: part "aa"
            // in "aaaa" is colored at 0 and 2, not at 1.
            start = text.indexOf(part, start + part.length());
        }
        return spannable;
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void phoneCall(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK lets this start from a context that is not an Activity, such as the application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
