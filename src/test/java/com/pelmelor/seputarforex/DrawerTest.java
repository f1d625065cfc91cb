/*
 * Drives MainActivity's end-side navigation drawer: its toggle buttons, the expandable menu's
 * headers and children, the exit item, the broker image list and the category bar that a section
 * fills. Each test clicks views, then checks the drawer's state, the started intents or the web
 * view's last loaded address. Drawer moves are animated, so settle() draws frames before a
 * drawer's state is read.
 */
package com.pelmelor.seputarforex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Host;

public class DrawerTest extends AppTest {
    private MainActivity activity;
    private DrawerLayout drawer;
    private ExpandableListView menu;

    @Before
    public void setUp() throws Exception {
        activity = Host.startMain(new Intent());
        drawer = activity.findViewById(R.id.drawer_layout);
        menu = activity.findViewById(R.id.expandable_navigation);
    }

    private void settle() {
        // Host.frames idles the looper for a second while drawing the window, which the drawer's
        // slide animation needs in order to finish.
        Host.frames(activity);
    }

    @Test
    public void navigationButtonAndDrawerButtonOpenAndCloseDrawer() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button is looked up among the toolbar's children as an ImageButton; if
        // there are several, the last one is used.
        View navigation = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                navigation = toolbar.getChildAt(i);
            }
        }
        navigation.performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        activity.findViewById(R.id.drawer_bawah).performClick();
        settle();
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        activity.findViewById(R.id.drawer_bawah).performClick();
        settle();
        assertTrue(drawer.isDrawerOpen(Gravity.END));
    }

    @Test
    public void eachHeaderOpensItsPageAndClosesDrawer() {
        // Indexed by group: a null marks groups 3, 6 and 7, which have children and are covered by
        // eachChildOpensItsPage; groups 14 and 15 lie past the array's end.
        String[] pages = {"/amp/apps/apps-home.php", "/amp/belajar", "/amp/artikel", null, "/amp/berita", "/amp/broker",
                null, null, "/amp/saham", "/amp/newsletter", "/amp/robot-trading", "/amp/komunitas",
                "/amp/apps/apps-bookmark.php", "/amp/apps/apps-notifikasi.php"};
        for (int group = 0; group < pages.length; group++) {
            if (pages[group] != null) {
                // Opening without animation lets the test check that the header click itself
                // closes the drawer.
                drawer.openDrawer(Gravity.END, false);
                // The flat position equals the group index only while no group is expanded, which
                // holds here.
                menu.performItemClick(null, group, group);
                settle();
                assertEquals(site.base() + pages[group], loaded(activity));
                assertFalse(drawer.isDrawerOpen(Gravity.END));
            }
        }
    }

    @Test
    public void eachChildOpensItsPage() {
        // Each row starts with the group index as text, followed by its children's pages in order,
        // so child c maps to entry c + 1.
        String[][] pages = {
                {"3", "/amp/analisa", "/amp/analisa/forex/", "/amp/analisa/saham/", "/amp/analisa/emas/", "/amp/analisa/minyak/",
                        "/amp/analisa/rupiah/", "/amp/analisa/forex/peluang-trading", "/amp/analisa/video/"},
                {"6", "/amp/tools", "/amp/tools/kalender-forex", "/amp/tools/pivot_point_sr.php",
                        "/amp/tools/perubahan_harga_forex.php", "/amp/tools/rasio_jual_beli_broker.php"},
                {"7", "/amp/data", "/amp/data/harga-emas-hari-ini", "/amp/data/komoditas/", "/amp/data/kurs-dollar-rupiah", "/amp/data/harga-minyak"},
                {"14", "/amp/advertising/terms_of_use.php", "/amp/advertising/contact_us.php", "/amp/advertising/job.php"}};
        for (String[] group : pages) {
            int g = Integer.parseInt(group[0]);
            // Clicking the group expands it; positions go through packed positions because
            // expanded children shift the flat list.
            menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
            assertTrue(menu.isGroupExpanded(g));
            for (int c = 0; c + 1 < group.length; c++) {
                drawer.openDrawer(Gravity.END, false);
                menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                settle();
                assertEquals(site.base() + group[c + 1], loaded(activity));
                assertFalse(drawer.isDrawerOpen(Gravity.END));
            }
            // Collapsing returns the list to all groups closed before the next group is tried.
            menu.collapseGroup(g);
        }
    }

    @Test
    public void keluarAsksAndYaClosesApp() {
        // Flat position 15 is the Keluar group, valid only while nothing is expanded.
        menu.performItemClick(null, 15, 15);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Keluar Dari Aplikasi?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void brokerListShowsNameAndImagesThatOpenTheirLinks() throws Exception {
        LinearLayout brokers = activity.findViewById(R.id.list_broker);
        // Broker images arrive from the network on other threads, so the test waits until both
        // children exist and the second has a drawable.
        Host.waitFor(() -> brokers.getChildCount() == 2 && ((ImageView) brokers.getChildAt(1)).getDrawable() != null);
        assertEquals("Broker Pilihan", ((TextView) activity.findViewById(R.id.broker_drawer)).getText().toString());
        assertNotNull(((ImageView) brokers.getChildAt(0)).getDrawable());
        // The drawer is opened first so the test can check that tapping a broker closes it.
        drawer.openDrawer(Gravity.END, false);
        brokers.getChildAt(1).performClick();
        settle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://broker-2.example/daftar", browser.getDataString());
        assertFalse(drawer.isDrawerOpen(Gravity.END));
    }

    private static long volleyDispatchers() {
        // Counts live Volley NetworkDispatcher threads; every started RequestQueue adds its own
        // dispatchers, so a rise means a new queue was started.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    @Test
    public void sectionPageFillsCategoryBarWhoseButtonsLoadTheirLinks() throws Exception {
        LinearLayout bar = activity.findViewById(R.id.scrollatas);
        View horizonatas = activity.findViewById(R.id.horizonatas);
        assertEquals(View.GONE, horizonatas.getVisibility());
        long dispatchers = volleyDispatchers();
        // Flat position 4 is the berita header while no group is expanded.
        menu.performItemClick(null, 4, 4);
        Host.waitFor(() -> bar.getChildCount() == 3);
        // The section's category request must reuse an existing Volley queue rather than start one
        // of its own.
        assertTrue(volleyDispatchers() <= dispatchers);
        assertEquals(View.VISIBLE, horizonatas.getVisibility());
        // Child 0 is not checked; child 1 should carry the Ekonomi label and load that category's
        // amp page.
        assertTrue(((TextView) bar.getChildAt(1)).getText().toString().contains("Ekonomi"));
        bar.getChildAt(1).performClick();
        assertEquals(site.base() + "/amp/berita/ekonomi", loaded(activity));
    }
}
