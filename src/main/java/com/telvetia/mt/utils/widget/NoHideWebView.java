/*
 * Extends WebView so that WebView never sees its window as hidden. Any window visibility change
 * other than GONE is passed on as VISIBLE, and GONE is dropped.
 */
package com.telvetia.mt.utils.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

public class NoHideWebView extends WebView {
    public NoHideWebView(Context context) {
        super(context);
    }

    public NoHideWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoHideWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public NoHideWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NoHideWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Passing VISIBLE in place of INVISIBLE keeps WebView treating its window as shown, and
        // skipping super for GONE means WebView is never told of that change.
        if (visibility != View.GONE) {
            super.onWindowVisibilityChanged(View.VISIBLE);
        }
    }
}
