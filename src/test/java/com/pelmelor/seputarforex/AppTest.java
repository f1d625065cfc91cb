/*
 * Gives every app test the same setup and teardown around Host, plus loaded(), which runs queued
 * main-thread work and then reads the web view's last loaded address.
 */
package com.pelmelor.seputarforex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Host;
import standin.SiteServer;

/** Each test starts on the host with the stand-in site and the storage permission granted. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected SiteServer site;
    protected Application app;

    @Before
    public void startHost() throws Exception {
        // Host.start keeps one server across tests but resets its store version to 1.0 and the
        // config and store URL properties each time.
        site = Host.start();
        app = RuntimeEnvironment.getApplication();
        // Without this grant the activity asks for the permission at start, as StartTest checks.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void drain() throws Exception {
        Host.drain();
    }

    protected static String loaded(MainActivity activity) {
        // Idling first lets posted loads reach the web view before its address is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((WebView) activity.findViewById(R.id.clickable_webview)).getLastLoadedUrl();
    }
}
