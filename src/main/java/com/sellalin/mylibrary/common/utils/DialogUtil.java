/*
 * Shows short or long toasts from a string or a string resource id.
 */
package com.sellalin.mylibrary.common.utils;

import android.content.Context;
import android.widget.Toast;

public class DialogUtil {

    /**
     * Resolves the id through the context, then shows it like a plain string.
     */
    public static void showShortPromptToast(Context context, int messageId) {
        showShortPromptToast(context, context.getString(messageId));
    }

    public static void showShortPromptToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLongPromptToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
