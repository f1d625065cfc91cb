/*
 * Stand-in for a device's WebView renderer, which Robolectric lacks (its WebView only records
 * loadUrl and reports progress 0): every loaded address goes into the history and through the
 * WebViewClient as on a device, onPageStarted and then onPageFinished, with the page's progress at
 * 100, and a long press reaches the view's listener. Renders nothing.
 */
package standin;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

@Implements(WebView.class)
public class RenderingWebView extends ShadowWebView {

    @Implementation
    protected void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        performSuccessfulPageLoadClientCallbacks();
    }

    @Implementation
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        pushEntryToHistory(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    @Implementation(methodName = "performLongClick")
    protected boolean performLongPress() {
        View.OnLongClickListener listener = getOnLongClickListener();
        return listener != null && listener.onLongClick(realView);
    }

    @Implementation
    protected int getProgress() {
        return 100;
    }
}
