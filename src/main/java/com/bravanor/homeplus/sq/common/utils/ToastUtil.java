/*
 * Shows short or long toasts, optionally centred, through one cached Toast per duration whose text
 * is swapped before each show, so repeated calls reuse the same object instead of creating a new
 * toast every time. Both durations share one cached application context.
 */
package com.bravanor.homeplus.sq.common.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    private static Toast ShortToast;
    private static Toast LongToast;
    private static Context context;

    public static void showLongToast(Context ctx, String str) {
        ctx = ctx.getApplicationContext();
        // The application context is kept, so no screen is held after it closes. Toasts are rebuilt
        // only when the context differs by hashCode. One context is shared by both toasts, so a
        // change rebuilds only the toast being shown.
        if (context != null && context.hashCode() == ctx.hashCode()) {
            if (LongToast == null) {
                LongToast = Toast.makeText(ctx, "Base Long Toast", Toast.LENGTH_LONG);
            }
        } else {
            context = ctx;
            LongToast = Toast.makeText(ctx, "Base Long Toast", Toast.LENGTH_LONG);
        }
        // The placeholder text given to makeText is replaced here before showing, so it never
        // appears.
        LongToast.setText(str);
        LongToast.show();
    }

    public static void showShortToast(Context ctx, String str) {
        ctx = ctx.getApplicationContext();
        // Same reuse rule as showLongToast, applied to ShortToast.
        if (context != null && context.hashCode() == ctx.hashCode()) {
            if (ShortToast == null) {
                ShortToast = Toast.makeText(ctx, "Base Short Toast", Toast.LENGTH_SHORT);
            }
        } else {
            context = ctx;
            ShortToast = Toast.makeText(ctx, "Base Short Toast", Toast.LENGTH_SHORT);
        }
        ShortToast.setText(str);
        ShortToast.show();
    }
    
    /**
     * Reuses LongToast under the same rule as showLongToast before centring it.
     */
    public static void showLongToastCenter(Context ctx, String str) {
        ctx = ctx.getApplicationContext();
        if (context != null && context.hashCode() == ctx.hashCode()) {
            if (LongToast == null) {
                LongToast = Toast.makeText(ctx, "Base Long Toast", Toast.LENGTH_LONG);
            }
        } else {
            context = ctx;
            LongToast = Toast.makeText(ctx, "Base Long Toast", Toast.LENGTH_LONG);
        }
        // Gravity is set on the shared LongToast and never reset, so a later showLongToast call on
        // the same cached toast also shows centred.
        LongToast.setGravity(Gravity.CENTER, 0, 0);
        LongToast.setText(str);
        LongToast.show();
    }

    public static void showShortToastCenter(Context ctx, String str) {
        ctx = ctx.getApplicationContext();
        if (context != null && context.hashCode() == ctx.hashCode()) {
            if (ShortToast == null) {
                ShortToast = Toast.makeText(ctx, "Base Short Toast", Toast.LENGTH_SHORT);
            }
        } else {
            context = ctx;
            ShortToast = Toast.makeText(ctx, "Base Short Toast", Toast.LENGTH_SHORT);
        }
        // As with the long variant, centring sticks to the shared ShortToast and carries over to
        // later showShortToast calls until that toast is rebuilt.
        ShortToast.setGravity(Gravity.CENTER, 0, 0);
        ShortToast.setText(str);
        ShortToast.show();
    }
}
