/*
 * Shows a short toast for a string resource, using the application instance as the context so
 * callers need none of their own.
 */
package com.quavidex.cshine.utils;

import android.widget.Toast;

import com.quavidex.cshine.SLSApplication;

public class ToastUI {

    public static void showShort(int resId) {
        Toast.makeText(SLSApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }
}
