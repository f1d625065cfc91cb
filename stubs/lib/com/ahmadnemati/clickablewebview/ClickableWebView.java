/*
 * Stand-in for com.ahmadnemati.clickablewebview.ClickableWebView, which no registry here serves:
 * a WebView that a layout can hold. The app calls only WebView's own members on it.
 */
package com.ahmadnemati.clickablewebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ClickableWebView extends WebView {

    public ClickableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
