/*
 * Exercises the WebViewClient, listeners and views that MainActivity sets up around its web view,
 * once setUp has loaded the home page. Links are fed straight to shouldOverrideUrlLoading and
 * errors to onReceivedError. Results are read from the shadow web view's last loaded address or
 * from the next started activity. The tests cover which links leave for a browser and which are
 * rewritten to amp pages, the no-connection screen, sharing, search, pull to refresh, the back
 * key, downloads and long presses on images. goOffline removes the active network, which makes
 * ConnectionActivity report no connection.
 */
package com.pelmelor.seputarforex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.Host;

public class WebPageTest extends AppTest {
    private MainActivity activity;
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() throws Exception {
        activity = Host.startMain(new Intent());
        web = activity.findViewById(R.id.clickable_webview);
        // This is the client MainActivity installed, so its methods can be called as the web view
        // would call them.
        client = shadowOf(web).getWebViewClient();
    }

    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void outsideLinksOpenInBrowser() {
        // Each of these is expected to leave the app: another host, a site page with pup=1, one
        // akun_demo page and an advertising path.
        String[] links = {"https://other.example/page", site.base() + "/amp/berita/x?pup=1",
                site.base() + "/amp/belajar/forex/akun_demo/panduan_xm.php", site.base() + "/advertising/client/banner"};
        for (String link : links) {
            // Returning true keeps the web view from loading the link, so the home page stays the
            // last loaded address.
            assertTrue(client.shouldOverrideUrlLoading(web, link));
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(link, browser.getDataString());
            assertEquals(site.base() + "/amp/apps/apps-home.php", loaded(activity));
        }
    }

    @Test
    public void siteLinksAreUnwrappedAndRewrittenIntoAmp() {
        // The q parameter of a redirect link is unwrapped; when it points at the site, it is also
        // rewritten to the amp path and the other parameters are dropped.
        client.shouldOverrideUrlLoading(web, "https://www.google.com/url?q=https://www.site-a.example/berita/x&sa=D");
        assertEquals(site.base() + "/amp/berita/x", loaded(activity));
        client.shouldOverrideUrlLoading(web, "https://www.google.com/url?q=https://other.example/page");
        // An unwrapped outside link is still loaded in the web view here, not sent to a browser.
        assertEquals("https://other.example/page", loaded(activity));
        client.shouldOverrideUrlLoading(web, "https://www.google.com/url?sa=D");
        // Without a q parameter, the redirect link is loaded unchanged.
        assertEquals("https://www.google.com/url?sa=D", loaded(activity));
        client.shouldOverrideUrlLoading(web, site.base() + "/analisa/forex/y");
        assertEquals(site.base() + "/amp/analisa/forex/y", loaded(activity));
        client.shouldOverrideUrlLoading(web, site.base() + "/amp/saham/z");
        assertEquals(site.base() + "/amp/saham/z", loaded(activity));
        // None of these links may start an outside activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void offlineLinkAndPageErrorShowNoConnectionWhoseButtonReopensThePage() throws Exception {
        // A failed host lookup is expected to bring the no-connection screen, whose button
        // restarts with the failing page's path, without the base address, as the link extra.
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "error", site.base() + "/amp/berita/y");
        activity.findViewById(R.id.button2).performClick();
        assertEquals("/amp/berita/y", shadowOf(activity).getNextStartedActivity().getStringExtra("link"));

        // A fresh activity is needed because the first one has left for the no-connection screen.
        activity = Host.startMain(new Intent());
        web = activity.findViewById(R.id.clickable_webview);
        // Offline, a link click is expected to lead to the no-connection screen instead of a load.
        goOffline();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site.base() + "/amp/artikel/z");
        activity.findViewById(R.id.button2).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("/amp/artikel/z", again.getStringExtra("link"));
    }

    @Test
    public void finishedPageSharesItsLinkWithoutAmpExceptOnAppPages() {
        View fab = activity.findViewById(R.id.fab);
        // The share button is hidden on the home page.
        assertEquals(View.GONE, fab.getVisibility());
        client.shouldOverrideUrlLoading(web, site.base() + "/amp/berita/x");
        // Loading an ordinary page shows the loading screen; idling in loaded() lets the page
        // finish, which hides it and shows the share button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadimg).getVisibility());
        loaded(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.loadimg).getVisibility());
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the page address with /amp removed from its path.
        assertEquals(site.base() + "/berita/x", share.getStringExtra(Intent.EXTRA_TEXT));
        // These app pages hide the share button again.
        for (String page : new String[]{"/amp/apps/apps-cari.php?q=a", "/amp/apps/apps-bookmark.php", "/amp/apps/apps-notifikasi.php"}) {
            activity.openurl(site.base() + page);
            loaded(activity);
            assertEquals(View.GONE, fab.getVisibility());
        }
    }

    @Test
    public void searchLoadsResultsAndLogoHidesWhileSearchingAndGoesHome() {
        SearchView search = activity.findViewById(R.id.searchView);
        View logo = activity.findViewById(R.id.img_logo);
        search.findViewById(androidx.appcompat.R.id.search_button).performClick();
        assertEquals(View.GONE, logo.getVisibility());
        search.setQuery("harga emas", true);
        // The query is expected as the q parameter with spaces form-encoded as plus, followed by
        // further parameters.
        assertTrue(loaded(activity).startsWith(site.base() + "/amp/apps/apps-cari.php?q=harga+emas&"));
        // The query is emptied first, because SearchView's close button clears a non-empty query
        // instead of closing the field.
        search.setQuery("", false);
        search.findViewById(androidx.appcompat.R.id.search_close_btn).performClick();
        assertEquals(View.VISIBLE, logo.getVisibility());
        // The logo is expected to take the web view back to the home page.
        logo.performClick();
        assertEquals(site.base() + "/amp/apps/apps-home.php", loaded(activity));
    }

    @Test
    public void pullToRefreshReloads() {
        View swipe = activity.findViewById(R.id.swipeContainer);
        long t = SystemClock.uptimeMillis();
        // A downward drag from y 20 to 600 in 20-pixel steps, all stamped with the same time, is
        // expected to be long enough to trigger a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 600, 0));
        // Frames are drawn so the pull's animation can complete before reloads are counted.
        Host.frames(activity);
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    private void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling runs any work the key handling posted, such as showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backGoesBackInHistoryElseAsksToLeave() {
        activity.openurl(site.base() + "/amp/berita/x");
        loaded(activity);
        // With history after opening a page, back is expected to go back once in the web view.
        pressBack();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // The second press finds no history, so it asks before leaving and does not finish yet.
        pressBack();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Keluar Dari Aplikasi?", shadowOf(dialog).getMessage().toString());
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineBackStartsAgain() {
        // Offline, back is expected to restart MainActivity instead of navigating.
        goOffline();
        pressBack();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downloadIsEnqueuedIntoDownloads() {
        shadowOf(web).getDownloadListener().onDownloadStart(site.base() + "/files/report", "UA",
                "attachment; filename=\"laporan.pdf\"", "application/pdf", 100);
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        String destination = shadowOf(shadowOf(dm).getRequest(0)).getDestination().toString();
        // The destination doubles as the failure message.
        assertTrue(destination, destination.endsWith("/Download/laporan.pdf"));
        assertEquals("Starting Download......", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longPressOnChartOpensImageViewerThatShowsIt() throws Exception {
        // A long press on an image outside /sf2016materi/ must not open the viewer.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, site.base() + "/img/logo.png"));
        web.performLongClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        String chart = site.base() + "/sf2016materi/chart.png";
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, chart));
        web.performLongClick();
        // A chart image opens ImageActivity with its address in link_img.
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(chart, viewer.getStringExtra("link_img"));
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, viewer).setup().get();
        // ImageActivity's content is the single ImageView it sets, so that view is the content
        // frame's first child.
        ImageView shown = (ImageView) ((android.view.ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0);
        // Picasso loads on another thread through the provider Host.start set up, so the test
        // waits for the drawable.
        Host.waitFor(() -> shown.getDrawable() != null);
    }
}
