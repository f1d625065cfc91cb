/*
 * Covers what happens as MainActivity starts: the loading screen and first page, the no-connection
 * screen when there is no network or the config cannot be read, links handed in through the
 * intent, the update offer based on the store version, and the storage permission request. Most
 * tests build the activity with Robolectric directly rather than with Host.startMain. That is
 * because they check states before the first page loads, or screens that have no web view.
 */
package com.pelmelor.seputarforex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;

public class StartTest extends AppTest {

    @Test
    public void startLoadsHomeAndShowsLoadingScreenUntilPageFinishes() throws Exception {
        // Only create runs here, so the loading screen and the empty cookie store can be checked
        // before start and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadimg).getVisibility());
        assertTrue(CookieManager.getInstance().getCookie(site.base()) == null);
        controller.start().resume().visible();
        WebView web = activity.findViewById(R.id.clickable_webview);
        assertNotNull(shadowOf(web).getJavascriptInterface("Android"));
        assertNotNull(shadowOf(web).getWebViewClient());
        assertNotNull(activity.getSupportActionBar());
        ExpandableListView menu = activity.findViewById(R.id.expandable_navigation);
        // Sixteen groups, with Keluar last at index 15 and an icon on its left.
        assertEquals(16, menu.getExpandableListAdapter().getGroupCount());
        TextView keluar = (TextView) menu.getExpandableListAdapter().getGroupView(15, false, null, menu);
        assertEquals("Keluar", keluar.getText().toString());
        assertNotNull(keluar.getCompoundDrawables()[0]);
        // The web view is expected to become visible only once the first page has finished
        // loading.
        Host.waitFor(() -> web.getVisibility() == View.VISIBLE);
        assertEquals(site.base() + "/amp/apps/apps-home.php", loaded(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.loadimg).getVisibility());
        // The first load is expected to set the onf cookie to 0.
        assertTrue(CookieManager.getInstance().getCookie(site.base()).contains("onf=0"));
    }

    @Test
    public void offlineStartShowsNoConnectionAndButtonStartsAgain() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, ConnectionActivity.checkInternetConnection returns false, so the
        // activity should show the no-connection screen with no web view.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.clickable_webview));
        activity.findViewById(R.id.button2).performClick();
        // On this screen, button2 is expected to finish this activity and start a new
        // MainActivity; the back key does the same.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedOrMalformedConfigShowsNoConnectionAndButtonStartsAgain() throws Exception {
        for (String config : new String[]{"/demo/missing.png", "/demo/page"}) {
            // One path gives no file and the other gives a file that is not valid config;
            // Host.start resets config.url before the next test.
            System.setProperty("config.url", site.base() + config);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The config arrives on another thread, so the test waits for the no-connection button
            // to appear.
            Host.waitFor(() -> activity.findViewById(R.id.button2) != null);
            assertNull(activity.findViewById(R.id.clickable_webview));
            activity.findViewById(R.id.button2).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void givenLinkOpensItsPage() throws Exception {
        Intent link = new Intent().putExtra("link", "/amp/berita/forex/1");
        // A relative link is appended to the site's base address.
        assertEquals(site.base() + "/amp/berita/forex/1", loaded(Host.startMain(link)));
        Intent outside = new Intent().putExtra("link", "https://other.example/x");
        // A link to another host is ignored, and the home page opens instead.
        assertEquals(site.base() + "/amp/apps/apps-home.php", loaded(Host.startMain(outside)));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.site-a.example/analisa/forex?x=1"));
        // A view intent for the site's own non-amp address is rewritten to its /amp path, with the
        // query kept.
        assertEquals(site.base() + "/amp/analisa/forex?x=1", loaded(Host.startMain(web)));
    }

    @Test
    public void newerStoreVersionOffersUpdate() throws Exception {
        // Host.start sets the store version to 1.0 before each test; 1.1 is expected to count as
        // newer.
        site.setStoreVersion("1.1");
        MainActivity activity = Host.startMain(new Intent());
        Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Versi 1.1 Tersedia Di Play Store", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button is expected to open the app's store page through a view intent.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelmelor.seputarforex", store.getDataString());
    }

    @Test
    public void sameOlderOrUnreadableStoreVersionShowsNothing() throws Exception {
        for (String version : new String[]{"1.0", "0.11", "Varies with device"}) {
            site.setStoreVersion(version);
            Host.startMain(new Intent());
            // Draining makes sure this start's store answer has been handled before the test
            // checks that no dialog appeared.
            Host.drain();
            // The version doubles as the failure message, so a failing case names itself.
            assertNull(version, ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void startAsksForStoragePermissionOnlyWhenNotGranted() {
        // AppTest grants this permission, so it is denied here to make the activity ask.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }
}
