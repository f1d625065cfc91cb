/*
 * The host's part that a device gives and Robolectric doesn't, for the start and the tests: the
 * stand-in site with the app's address settings pointed at it, CookieSyncManager's instance, a
 * cookie store that, as a device's, reads "expires" in any case and deletes a cookie set as
 * expired, Picasso's
 * provider (Robolectric creates no manifest providers), and frames drawn as time goes by, so that
 * view animations run.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.RoboCookieManager;

import com.pelmelor.seputarforex.MainActivity;
import com.pelmelor.seputarforex.R;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCookieManager;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Host {
    private static SiteServer site;

    private Host() {
    }

    public static SiteServer start() throws IOException {
        if (site == null) {
            site = new SiteServer();
        }
        site.setStoreVersion("1.0");
        System.setProperty("config.url", site.base() + "/demo/tesf.json");
        System.setProperty("store.url", site.base() + "/store/apps/details?id=com.pelmelor.seputarforex&hl=en");
        ShadowView.setUseRealViewAnimations(true);
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(ShadowCookieManager.class, "cookieManager", new DeviceCookieManager());
        Robolectric.setupContentProvider(PicassoProvider.class, "com.pelmelor.seputarforex.com.squareup.picasso");
        return site;
    }

    /** Starts MainActivity with this intent and runs it until its first page and the drawer's brokers have loaded. */
    public static MainActivity startMain(Intent intent) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        View web = activity.findViewById(R.id.clickable_webview);
        ViewGroup brokers = activity.findViewById(R.id.list_broker);
        waitFor(() -> web.getVisibility() == View.VISIBLE && brokers.getChildCount() > 0);
        return activity;
    }

    /** Runs the main looper and the clock until done holds, as answers from the network arrive on other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the site's answers have all arrived, so that none reaches the next test. */
    public static void drain() throws InterruptedException {
        waitFor(() -> site.quietFor(300));
    }

    /** Runs the main looper for a second, drawing the window at each step as a device's display does, so that animations run. */
    public static void frames(Activity activity) {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            View decor = activity.getWindow().getDecorView();
            ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            decor.draw(new Canvas());
        }
    }

    private static class DeviceCookieManager extends RoboCookieManager {
        @Override
        public void setCookie(String url, String value) {
            String name = value.substring(0, Math.max(value.indexOf('='), 0)).trim();
            List<?> store = ReflectionHelpers.getField(this, "store");
            store.removeIf(cookie -> name.equals(ReflectionHelpers.callInstanceMethod(cookie, "getName")));
            super.setCookie(url, value.replace("expires=", "Expires="));
        }
    }
}
