/*
 * Routes both fail and warn messages to the same short toast through ToastUtils, so they look
 * alike and must be called on the UI thread.
 */
package com.example.liansuocahsohi.uitls;

import android.content.Context;

/** Failure and warning messages, shown as plain toasts. */
public class IOSToast {
    public static void showFail(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    public static void showWarn(Context context, String text) {
        ToastUtils.showToast(context, text);
    }
}
