/*
 * Tests the object MainActivity gives page scripts as "Android", together with what the activity
 * keeps in cookies, files and OneSignal tags. The tests cover bookmarks and ratings stored in
 * files, notification tags synced with cookies, opening a notification, and dark mode set by night
 * mode, a cookie or the switch. Cookies are read for the site's base address, and tags are read
 * back through OneSignal.getTags. setUp deletes every tag first, so tags left by one test cannot
 * show up in another.
 */
package com.pelmelor.seputarforex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Switch;

import androidx.webkit.WebSettingsCompat;

import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Iterator;

import standin.Host;

public class PageInterfaceTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        OneSignal.getTags(tags -> {
            for (Iterator<String> keys = tags.keys(); keys.hasNext(); ) {
                OneSignal.deleteTag(keys.next());
            }
        });
    }

    private static MainActivity.WebAppInterface android(MainActivity activity) {
        WebView web = activity.findViewById(R.id.clickable_webview);
        // Fetches the object the activity registered as the web view's JavaScript interface, so
        // tests can call its methods directly, as a page script would.
        return (MainActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
    }

    private String cookies() {
        return CookieManager.getInstance().getCookie(site.base());
    }

    private static JSONObject tags() {
        JSONObject[] tags = new JSONObject[1];
        // The tags are read only if getTags calls back before it returns; otherwise the result is
        // null.
        OneSignal.getTags(t -> tags[0] = t);
        return tags[0];
    }

    @Test
    public void bookmarksAndRatingsAreKeptInFilesAndBookmarksComeBackAtNextStart() throws Exception {
        // A bookmark cookie present at start is expected to be written unchanged to bookmark.txt.
        CookieManager.getInstance().setCookie(site.base(), "bookapps=[7]");
        MainActivity activity = Host.startMain(new Intent());
        assertTrue(cookies().contains("bookapps=[7]"));
        assertEquals("[7]", new String(java.nio.file.Files.readAllBytes(app.getFileStreamPath("bookmark.txt").toPath())));
        CookieManager.getInstance().setCookie(site.base(), "bookapps=[12,34]");
        CookieManager.getInstance().setCookie(site.base(), "rated=5");
        // writemark and copop are expected to copy the current bookapps and rated cookies into
        // bookmark.txt and rated.txt.
        android(activity).writemark();
        android(activity).copop();
        assertEquals("5", new String(java.nio.file.Files.readAllBytes(app.getFileStreamPath("rated.txt").toPath())));
        // With every cookie gone, the next start can get the bookmarks back only from
        // bookmark.txt.
        CookieManager.getInstance().removeAllCookie();
        Host.startMain(new Intent());
        assertTrue(cookies().contains("bookapps=[12,34]"));
    }

    @Test
    public void firstPageLoadSetsTagCookiesAndDefaultTags() throws Exception {
        // This tests both directions of the first-load sync: the tag with no cookie should become
        // a cookie, and the lone jenis_analisa cookie, which has no tag, should be dropped.
        OneSignal.sendTag("jenis_berita", "berita");
        CookieManager.getInstance().setCookie(site.base(), "jenis_analisa=analisa");
        Host.startMain(new Intent());
        String cookies = cookies();
        assertTrue(cookies.contains("jenis_berita=berita"));
        assertFalse(cookies.contains("jenis_analisa"));
        assertTrue(cookies.contains("jenis_kalender=kalender") && cookies.contains("jenis=all"));
        // The expected text fixes the key order as well as the values.
        assertEquals("{\"jenis_berita\":\"berita\",\"asal\":\"apps\",\"jenis\":\"all\",\"jenis_kalender\":\"kalender\"}", tags().toString());
    }

    @Test
    public void disabledNotificationsGetNoDefaultTags() throws Exception {
        // The disable_notif cookie is expected to stop both the default tags and the jenis cookie.
        CookieManager.getInstance().setCookie(site.base(), "disable_notif=all");
        Host.startMain(new Intent());
        assertEquals(0, tags().length());
        assertFalse(cookies().contains("jenis="));
    }

    @Test
    public void updateNotifSendsTagsWithCookiesAndDeletesTheOthers() throws Exception {
        MainActivity activity = Host.startMain(new Intent());
        CookieManager.getInstance().setCookie(site.base(), "jenis_analisa=analisa");
        // A past expiry date deletes the jenis cookie in Host's cookie store, so update_notif must
        // drop the jenis tag set at start.
        CookieManager.getInstance().setCookie(site.base(), "jenis=;Expires=Sun, 31 Dec 2015 00:00:00 UTC;");
        android(activity).update_notif();
        JSONObject tags = tags();
        assertEquals("analisa", tags.getString("jenis_analisa"));
        assertEquals("kalender", tags.getString("jenis_kalender"));
        assertFalse(tags.has("jenis"));
        assertFalse(tags.has("jenis_berita"));
    }

    @Test
    public void openedNotificationOpensItsArticleAfterDelay() throws Exception {
        Host.startMain(new Intent());
        // Clears the activities the start itself launched, so the next started activity is the
        // notification's.
        shadowOf(app).clearNextStartedActivities();
        OneSignal.openNotification(new JSONObject().put("id_artikel", "123").put("user_tag", "forex"));
        // The article must not open within 1200 ms but must open by 1300 ms, which pins the delay
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent open = shadowOf(app).getNextStartedActivity();
        // The link is built from the notification's id_artikel and user_tag fields as the id and
        // user_tag query parameters.
        assertEquals("/amp/apps/apps-open-notifikasi.php?id=123&user_tag=forex", open.getStringExtra("link"));
    }

    private static void assertDark(MainActivity activity, boolean dark) {
        WebView web = activity.findViewById(R.id.clickable_webview);
        // Dark mode must switch both the web view's forced-dark setting and the tint of the drawer
        // button and the share button.
        assertEquals(dark ? WebSettingsCompat.FORCE_DARK_ON : WebSettingsCompat.FORCE_DARK_OFF, WebSettingsCompat.getForceDark(web.getSettings()));
        int color = Color.parseColor(dark ? "#ffc300" : "#333333");
        assertEquals(color, activity.findViewById(R.id.drawer_bawah).getBackgroundTintList().getDefaultColor());
        assertEquals(color, activity.findViewById(R.id.fab).getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void nightModeTurnsDarkModeOnAndSwitchTurnsItOffAndOn() throws Exception {
        // The night qualifier alone, with no darkmode cookie, is expected to check the switch.
        RuntimeEnvironment.setQualifiers("+night");
        MainActivity activity = Host.startMain(new Intent());
        Switch dark = activity.findViewById(R.id.switch1);
        assertTrue(dark.isChecked());
        assertDark(activity, true);
        activity.openurl(site.base() + "/amp/berita");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadimgbear).getVisibility());
        assertTrue(cookies().contains("darkmode=on"));
        // Each switch click flips dark mode and writes the new state to the darkmode cookie.
        dark.performClick();
        assertDark(activity, false);
        assertTrue(cookies().contains("darkmode=off"));
        dark.performClick();
        assertDark(activity, true);
        assertTrue(cookies().contains("darkmode=on"));
    }

    @Test
    public void darkModeCookieTurnsDarkModeOn() throws Exception {
        // Without the night qualifier, the cookie alone must turn the switch on.
        CookieManager.getInstance().setCookie(site.base(), "darkmode=on");
        assertTrue(((Switch) Host.startMain(new Intent()).findViewById(R.id.switch1)).isChecked());
    }
}
