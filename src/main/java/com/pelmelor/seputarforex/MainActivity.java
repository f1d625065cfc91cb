/*
 * Runs a forex news site inside a WebView and wraps it in a native drawer, toolbar, search box,
 * share button and loading overlay. onCreate fetches a JSON config, decodes the base URL into
 * ipsaya, and only then loads the first page, the drawer broker list, the bookmark cookies and the
 * dark mode state; every site URL is later built by prefixing ipsaya. MyBrowser intercepts each
 * navigation: it rewrites site links onto the "/amp" pages through rep_link, sends outside links
 * to the browser, and fetches a category strip that matches the page. loading() and selesai() show
 * and hide the overlay around each load. Cookies on ipsaya are the shared state between the page's
 * JavaScript, the WebAppInterface bridge, small private files and OneSignal notification tags.
 */
package com.pelmelor.seputarforex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.ahmadnemati.clickablewebview.ClickableWebView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dvinfosys.model.ChildModel;
import com.dvinfosys.model.HeaderModel;
import com.dvinfosys.ui.NavigationListView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Button btn;
    /**
     * The Drawer.
     */
    private DrawerLayout drawer;

    private Context context;
    /**
     * Horizontal row of category buttons; parseJsonData empties and refills it for each section
     * page.
     */
    LinearLayout scrollatas;
    private Context mContext;
    /**
     * Scroll container around scrollatas; loading() hides it and it is shown again only when a
     * category list parses.
     */
    HorizontalScrollView horizonatas;
    /**
     * Base site URL, decoded from the config response; it stays null until that response arrives,
     * and every site URL and every cookie in this class is keyed on it.
     */
    String ipsaya;

    /**
     * Request code that onRequestPermissionsResult matches for the storage permission request.
     */
    private final static int MY_PERMISSION_REQUEST_CODE = 123;
    /**
     * Activity reference used as the owner of the permission dialog and of the permission request.
     */
    private Activity mActivity;
    SwipeRefreshLayout mySwipeRefreshLayout;
    /**
     * Set to "start" once the config is applied; onPageFinished sees it on the first finished
     * page, runs init_notif once and sets it to "finish".
     */
    String oninitapps;
    private ClickableWebView view;
    /**
     * Share button; selesai shows it and onPageFinished points it at the current page's link.
     */
    FloatingActionButton fab;
    ProgressBar progressBar;
    /**
     * Starts as a path relative to the site; the config handler makes it absolute by prefixing
     * ipsaya, and later code compares it with full page URLs.
     */
    String home_url = "/amp/apps/apps-home.php";
    /**
     * Loading overlay; setdarkmode swaps it between the light and dark layouts, so loading() and
     * selesai() act on whichever one is current.
     */
    RelativeLayout img;
    // Declarations
    private NavigationListView listView;
    private ActionBarDrawerToggle toggle;
    private NavigationView navigationView;
    //get version
    String currentVersion;
    /**
     * Created only on the online path of onCreate, then reused by jsonRequest and stopped in
     * onDestroy.
     */
    RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //OneSignal
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        //---
        String darkmode = "off";
        // darkmode ends up "on" only when the WebView supports forced dark and the system is in
        // night mode; anything else leaves it "off".
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            //webview dark mode changer
            int nightModeFlags =
                    getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            switch (nightModeFlags) {
                case Configuration.UI_MODE_NIGHT_YES:
                    darkmode = "on";
                    break;

                case Configuration.UI_MODE_NIGHT_NO:
                    darkmode = "off";
                    break;
            }
        }
        // Offline at launch: the retry layout replaces the main layout, and the button finishes
        // and restarts with the same intent, so a "link" extra or app link survives the retry.
        if (ConnectionActivity.checkInternetConnection(MainActivity.this) == false) {
            setContentView(R.layout.no_connection);
            btn = findViewById(R.id.button2);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    startActivity(getIntent());
                }
            });
        } else {
            // The field starts out null on every new instance, so this config request is sent once
            // per onCreate.
            if (ipsaya == null) {
                // Copied into an effectively final local so the anonymous listener below can read
                // it.
                String finalDarkmode = darkmode;
                // The config location can be overridden by a system property, with the built-in
                // address as the fallback.
                StringRequest stringRequest = new StringRequest(System.getProperty("config.url", "https://config.example/demo/tesf.json"),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Volley delivers this callback on the main thread after onCreate
                                // has returned, so view, fab and the other layout fields are
                                // already assigned here.
                                try {
                                    // base URL is delivered Base64-encoded
                                    JSONObject obj = new JSONObject(response);
                                    // A missing "demo" key throws JSONException and ends in the
                                    // retry screen below.
                                    ipsaya = obj.getString("demo");

                                    byte[] data = Base64.decode(ipsaya, Base64.DEFAULT);
                                    // The decoded bytes are turned into text with the platform
                                    // default charset.
                                    ipsaya = new String(data);
                                    // Intent Input
                                    String url = "";
                                    Intent intent = getIntent();
                                    // A notification relaunch passes "link": a path starting with
                                    // "/" is appended to the base, e.g. "/amp/berita" gives ipsaya
                                    // + "/amp/berita"; a null or absolute value falls back to the
                                    // home page.
                                    if (intent.hasExtra("link")) {
                                        Bundle extras = getIntent().getExtras();
                                        String link = extras.getString("link");
                                        if (link != null && link.startsWith("/")) {
                                            url = ipsaya + link;
                                        } else {
                                            url = ipsaya + home_url;
                                        }
                                        view.loadUrl(url);
                                    } else if (intent.getData() != null) { //from web
                                        // App link from the web: path and query are kept, then
                                        // rep_link maps them onto the "/amp" pages, e.g. path
                                        // "/berita/x" with no query becomes "/amp/berita/x" and
                                        // loads as ipsaya + "/amp/berita/x".
                                        Uri appLinkData = intent.getData();
                                        if (ipsaya != null) {
                                            url = appLinkData.getPath() + (appLinkData.getQuery() == null ? "" : "?" + appLinkData.getQuery());
                                            url = rep_link(url);
                                        }
                                        view.loadUrl(ipsaya + url);
                                    } else {
                                        //normal
                                        view.loadUrl(ipsaya + home_url);
                                    }
                                    // Done after the first load has been chosen, because the
                                    // branches above prefix ipsaya themselves; from here on
                                    // home_url is absolute for the drawer, the logo and
                                    // onPageFinished.
                                    home_url = ipsaya + home_url;
                                    // onf=1 marks a load in progress for the page; onPageFinished
                                    // sets it back to 0 once progress reaches 100.
                                    CookieManager.getInstance().setCookie(ipsaya, "onf=1");
                                    // Needs ipsaya, because the bookmark cookies are written on
                                    // that URL.
                                    initmark();
                                    //set json-data(drawer,toolbar)
                                    jsonRequest(ipsaya + "/amp/apps/apps-json-drawer.php", "drawer");
                                    oninitapps = "start";
                                    // Runs after ipsaya is set, since initdarkmode writes its
                                    // cookie only when the base URL is known.
                                    initdarkmode(finalDarkmode);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // A malformed config replaces the main layout with the retry
                                    // screen, which restarts the activity with the same intent.
                                    setContentView(R.layout.no_connection);
                                    findViewById(R.id.button2).setOnClickListener(v -> {
                                        finish();
                                        startActivity(getIntent());
                                    });
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Any network or HTTP failure on the config request ends in the
                                // same retry screen.
                                setContentView(R.layout.no_connection);
                                findViewById(R.id.button2).setOnClickListener(v -> {
                                    finish();
                                    startActivity(getIntent());
                                });
                            }
                        });

                // Kept in a field so later jsonRequest calls share this queue and onDestroy can
                // stop it.
                requestQueue = Volley.newRequestQueue(this);
                requestQueue.add(stringRequest);
            }

            // The main layout is set right away while the config request is in flight; nothing
            // loads into the WebView until the response arrives.
            setContentView(R.layout.activity_main);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here because setSupportActionBar has just installed
            // the toolbar.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitle("");
            toolbar.setSubtitle("");
            scrollatas = findViewById(R.id.scrollatas);
            horizonatas = findViewById(R.id.horizonatas);
            // The category strip stays hidden until parseJsonData fills it.
            horizonatas.setVisibility(View.GONE);
            listView = findViewById(R.id.expandable_navigation);
            drawer = findViewById(R.id.drawer_layout);
            // The toggle only forwards to its default open and close handling; it draws the
            // navigation icon and keeps it in sync with the drawer.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                    R.string.navigation_drawer_close) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    // IF you have any calculation of when drawer opened
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // IF you have any calculation of when drawer closed
                    super.onDrawerClosed(drawerView);
                }
            };
            drawer.setDrawerListener(toggle);
            toggle.syncState();
            //Drawer Navigation
            toolbar.setNavigationOnClickListener(view -> {
                // The drawer sits on the right, so the navigation icon opens and closes the END
                // side itself instead of using the toggle's default left-side behaviour.
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                }
            });
            navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // The order of these headers fixes the positions the click listeners test: Beranda 0,
            // Belajar 1, Artikel 2, Analisa 3, Berita 4, Broker 5, Tools 6, Data 7, Saham 8,
            // Newsletter 9, Robot 10, Komunitas 11, Bookmark 12, Notifikasi 13, More 14, Keluar
            // 15; inserting or moving a header means renumbering both listeners.
            listView.init(this)

                    .addHeaderModel(new HeaderModel("Beranda", R.drawable.ic_home))
                    .addHeaderModel(new HeaderModel("Belajar", R.drawable.ic_belajar))
                    .addHeaderModel(new HeaderModel("Artikel", R.drawable.ic_artikel))

                    .addHeaderModel(
                            new HeaderModel("Analisa", R.drawable.ic_analisa, true)
                                    .addChildModel(new ChildModel("Analisa Terbaru"))
                                    .addChildModel(new ChildModel("Forex"))
                                    .addChildModel(new ChildModel("Saham"))
                                    .addChildModel(new ChildModel("Emas"))
                                    .addChildModel(new ChildModel("Minyak"))
                                    .addChildModel(new ChildModel("Rupiah"))
                                    .addChildModel(new ChildModel("Peluang Trading"))
                                    .addChildModel(new ChildModel("Video Analisa"))


                    ).addHeaderModel(new HeaderModel("Berita", R.drawable.ic_berita))
                    .addHeaderModel(new HeaderModel("Broker", R.drawable.ic_broker))
                    .addHeaderModel(
                            new HeaderModel("Tools", R.drawable.ic_tools, true)
                                    .addChildModel(new ChildModel("Kumpulan Tools"))
                                    .addChildModel(new ChildModel("Kalender Forex"))
                                    .addChildModel(new ChildModel("Pivot Point - S/R"))
                                    .addChildModel(new ChildModel("Tabel Pergerakan Harga"))
                                    .addChildModel(new ChildModel("Tabel Rasio Jual Beli"))
                    )
                    .addHeaderModel(
                            new HeaderModel("Data", R.drawable.ic_data, true)
                                    .addChildModel(new ChildModel("Kumpulan Data"))
                                    .addChildModel(new ChildModel("Harga Emas"))
                                    .addChildModel(new ChildModel("Harga Komoditas"))
                                    .addChildModel(new ChildModel("Kurs Dollar-RUpiah"))
                                    .addChildModel(new ChildModel("Harga Minyak"))
                    ).addHeaderModel(new HeaderModel("Saham", R.drawable.ic_saham))
                    .addHeaderModel(new HeaderModel("Daftar Newsletter", R.drawable.ic_newsletter))
                    .addHeaderModel(new HeaderModel("Robot Trading Pilihan", R.drawable.ic_robot))
                    .addHeaderModel(new HeaderModel("Komunitas Trading", R.drawable.ic_komunitas))
                    .addHeaderModel(new HeaderModel("Bookmark", R.drawable.ic_bookmark))
                    .addHeaderModel(new HeaderModel("Notifikasi", R.drawable.ic_notif))
                    .addHeaderModel(
                            new HeaderModel("More", R.drawable.ic_more, true)
                                    .addChildModel(new ChildModel("Term Of Use"))
                                    .addChildModel(new ChildModel("Kontak Kami"))
                                    .addChildModel(new ChildModel("Daftar Freelancer"))

                    )
                    .addHeaderModel(new HeaderModel("Keluar", R.drawable.ic_exit))

                    .build()


                    .addOnGroupClickListener((parent, v, groupPosition, id) -> {
                        // The checks treat id as the header's position; groups 3, 6, 7 and 14 have
                        // children and no branch, so returning false lets the list expand or
                        // collapse them.
                        listView.setSelected(groupPosition);

                        if (id == 0) {
                            // home_url is absolute only after the config response, so this item
                            // depends on that response having arrived.
                            openurl(home_url);
                            drawer.closeDrawer(Gravity.END);
                        } else if (id == 1) {
                            openurl(ipsaya + "/amp/belajar");
                            drawer.closeDrawer(Gravity.END);
                        } else if (id == 2) {
                            openurl(ipsaya + "/amp/artikel");
                            drawer.closeDrawer(Gravity.END);
                        } else if (id == 4) {
                            openurl(ipsaya + "/amp/berita");
                            drawer.closeDrawer(Gravity.END);
                        } else if (id == 5) {
                            openurl(ipsaya + "/amp/broker");
                            drawer.closeDrawer(Gravity.END);
                        } else if (id == 8) {
                            openurl(ipsaya + "/amp/saham");
                            drawer.closeDrawer(Gravity.END);
                        } else if (id == 9) {
                            openurl(ipsaya + "/amp/newsletter");
                            drawer.closeDrawer(Gravity.END);
                        } else if (id == 10) {
                            openurl(ipsaya + "/amp/robot-trading");
                            drawer.closeDrawer(Gravity.END);
                        } else if (id == 11) {
                            openurl(ipsaya + "/amp/komunitas");
                            drawer.closeDrawer(Gravity.END);
                        } else if (id == 12) {
                            openurl(ipsaya + "/amp/apps/apps-bookmark.php");
                            drawer.closeDrawer(Gravity.END);
                        } else if (id == 13) {
                            openurl(ipsaya + "/amp/apps/apps-notifikasi.php");
                            drawer.closeDrawer(Gravity.END);
                        } else if (id == 15) {
                            // "Ya" calls finishAffinity, which finishes this activity and the ones
                            // below it in the task; "Tidak" only dismisses.
                            DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        finishAffinity();
                                        break;

                                    case DialogInterface.BUTTON_NEGATIVE:
                                        break;
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage("Keluar Dari Aplikasi?").setPositiveButton("Ya", dialogClickListener)
                                    .setNegativeButton("Tidak", dialogClickListener).show();
                            drawer.closeDrawer(Gravity.END);
                        }

                        // Returning false leaves the click unconsumed so the list keeps its
                        // default group handling.
                        return false;
                    })

                    // define setOnChildClickListener

                    .addOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
                        // Children are matched by their group's position, then by id in the order
                        // they were added in the builder above.
                        listView.setSelected(groupPosition, childPosition);

                        // Group 3 is Analisa: ids 0 to 7 follow its children from "Analisa
                        // Terbaru" to "Video Analisa".
                        if (groupPosition == 3) {
                            if (id == 0) {
                                openurl(ipsaya + "/amp/analisa");
                            } else if (id == 1) {
                                openurl(ipsaya + "/amp/analisa/forex/");
                            } else if (id == 2) {
                                openurl(ipsaya + "/amp/analisa/saham/");
                            } else if (id == 3) {
                                openurl(ipsaya + "/amp/analisa/emas/");
                            } else if (id == 4) {
                                openurl(ipsaya + "/amp/analisa/minyak/");
                            } else if (id == 5) {
                                openurl(ipsaya + "/amp/analisa/rupiah/");
                            } else if (id == 6) {
                                openurl(ipsaya + "/amp/analisa/forex/peluang-trading");
                            } else if (id == 7) {
                                openurl(ipsaya + "/amp/analisa/video/");
                            }
                        } else if (groupPosition == 6) {
                            if (id == 0) {
                                openurl(ipsaya + "/amp/tools");
                            } else if (id == 1) {
                                openurl(ipsaya + "/amp/tools/kalender-forex");
                            } else if (id == 2) {
                                openurl(ipsaya + "/amp/tools/pivot_point_sr.php");
                            } else if (id == 3) {
                                openurl(ipsaya + "/amp/tools/perubahan_harga_forex.php");
                            } else if (id == 4) {
                                openurl(ipsaya + "/amp/tools/rasio_jual_beli_broker.php");
                            }
                        } else if (groupPosition == 7) {
                            if (id == 0) {
                                openurl(ipsaya + "/amp/data");
                            } else if (id == 1) {
                                openurl(ipsaya + "/amp/data/harga-emas-hari-ini");
                            } else if (id == 2) {
                                openurl(ipsaya + "/amp/data/komoditas/");
                            } else if (id == 3) {
                                openurl(ipsaya + "/amp/data/kurs-dollar-rupiah");
                            } else if (id == 4) {
                                openurl(ipsaya + "/amp/data/harga-minyak");
                            }
                        } else if (groupPosition == 14) {
                            if (id == 0) {
                                openurl(ipsaya + "/amp/advertising/terms_of_use.php");
                            } else if (id == 1) {
                                openurl(ipsaya + "/amp/advertising/contact_us.php");
                            } else if (id == 2) {
                                openurl(ipsaya + "/amp/advertising/job.php");
                            }
                        }
                        // Any child click closes the drawer, even for an id with no branch.
                        drawer.closeDrawer(Gravity.END);
                        return false;
                    });
            // The share button starts hidden; selesai shows it after the first page finishes.
            fab = findViewById(R.id.fab);
            fab.setAlpha(0.8f);
            fab.setVisibility(View.GONE);
            progressBar = findViewById(R.id.progressBar);
            // The overlay is visible from the start so the empty WebView is covered until the
            // first page finishes; progressBar stays hidden and nothing else in this class shows
            // it.
            img = findViewById(R.id.loadimg);
            img.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            // Bottom button that opens and closes the right drawer in the same way as the toolbar
            // icon.
            FloatingActionButton drawer_bawah = findViewById(R.id.drawer_bawah);
            drawer_bawah.setOnClickListener(view -> {
                if (drawer.isDrawerOpen(Gravity.RIGHT)) {
                    drawer.closeDrawer(Gravity.RIGHT);
                } else {
                    drawer.openDrawer(Gravity.RIGHT);
                }
            });
            //-----
            mContext = getApplicationContext();
            // Must be set before checkPermission, which uses it for the dialog and the request.
            mActivity = MainActivity.this;
            checkPermission();
            mySwipeRefreshLayout = this.findViewById(R.id.swipeContainer);
            view = findViewById(R.id.clickable_webview);
            view.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            // JavaScript is needed for the site pages and for the "Android" bridge added below.
            view.getSettings().setJavaScriptEnabled(true);
            view.getSettings().setBuiltInZoomControls(true);
            view.getSettings().setDisplayZoomControls(false);
            view.getSettings().setAllowFileAccess(true);
            view.getSettings().setDomStorageEnabled(true);
            // Page scripts reach WebAppInterface as window.Android, e.g. Android.writemark().
            view.addJavascriptInterface(new WebAppInterface(this), "Android");
            //webview UA
            view.getSettings().setUserAgentString("Mozilla/5.0 (SFApp; 56; Linux; Android 8.0; Pixel 2 Build/OPD3.170816.012) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/72.0.3626.121 Mobile Safari/537.36");
            // onJsAlert only hands off to the default handling.
            view.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            });
            // MyBrowser does the routing, the error screen and the overlay handling for every
            // page.
            view.setWebViewClient(new MyBrowser());
            //download
            view.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {

                // Downloads go to the system DownloadManager and land in the public Downloads
                // folder under a name guessed from the URL, the Content-Disposition header and the
                // MIME type.
                DownloadManager.Request r = new DownloadManager.Request(Uri.parse(url));

                r.allowScanningByMediaScanner();
                r.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                r.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(r);
                Toast.makeText(MainActivity.this, "Starting Download......", Toast.LENGTH_LONG).show();
                // After the download is queued, the WebView steps back one entry in its history.
                view.goBack();

            });

            // show loading screen
            loading();
            //hold grafik
            view.setOnLongClickListener(v -> {
                // For a long press on an image the hit-test extra is its URL; only URLs containing
                // "sf2016materi" open ImageActivity, and returning false keeps the WebView's
                // default long-press handling.
                String img_url = view.getHitTestResult().getExtra();
                if (img_url != null) {
                    if (img_url.contains("sf2016materi")) {
                        Intent intent = new Intent(getApplicationContext(), ImageActivity.class);
                        intent.putExtra("link_img", img_url);
                        startActivity(intent);
                    }
                }
                return false;
            });
            //get version
            try {
                // currentVersion is read later by GetVersionCode.onPostExecute; if the lookup
                // throws, it stays null.
                currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Runs the store-page version check off the main thread.
            new GetVersionCode().execute();
            // START ON SWIPE REFRESH
            mySwipeRefreshLayout.setOnRefreshListener(
                    () -> {
                        // The spinner is cleared at once rather than on page finish; the loading
                        // overlay is not shown for a pull-to-refresh.
                        view.reload();
                        mySwipeRefreshLayout.setRefreshing(false);
                    }
            );
            //Logo Home button
            ImageView img_logo = findViewById(R.id.img_logo);
            // The logo is looked up with a null check because it may be missing from the layout.
            if (img_logo != null) {
                img_logo.setOnClickListener(v -> {
                    loading();
                    view.loadUrl(home_url);
                });
            }
            //Search
            SearchView searchView = findViewById(R.id.searchView);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Characters other than spaces are percent-encoded, then spaces become "+",
                    // e.g. "harga emas" becomes "harga+emas" and "a&b" becomes "a%26b".
                    s = Uri.encode(s, " ").replace(" ", "+");
                    searchView.clearFocus();
                    loading();
                    // The query is sent to the site's search page together with the fixed engine
                    // parameters.
                    view.loadUrl(ipsaya + "/amp/apps/apps-cari.php" + "?q=" + s + "&cx=YOUR_SEARCH_ENGINE_ID&cof=FORID%3A10&ie=UTF-8");
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    // Returning false leaves typing to the SearchView's default handling.
                    return false;
                }
            });
            // The logo is hidden while the search field is expanded and shown again on close;
            // returning false lets the SearchView collapse normally.
            searchView.setOnSearchClickListener(view -> img_logo.setVisibility(View.GONE)); //OnSearchClickListener
            searchView.setOnCloseListener(() -> {
                img_logo.setVisibility(View.VISIBLE);
                return false;   //OnCloseListener
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only on the online path, hence the null check; stopping it halts its
        // dispatch threads with this activity.
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Every drawer navigation goes through here, so the overlay covers the view until
     * onPageFinished sees progress reach 100.
     */
    public void openurl(String url) {
        loading();

        view.loadUrl(url);
    }

    //json Request
    public void jsonRequest(String url, final String jenis) {
        // "drawer" sends the body to drawBroker and any other kind to parseJsonData; errors are
        // dropped, so on failure the drawer or category strip stays as it was. requestQueue must
        // already exist, which holds once the config request has been made.
        if (url != null && jenis != null) {
            StringRequest stringRequest = new StringRequest(url, response -> {
                if (jenis.equals("drawer")) {
                    drawBroker(response);
                } else {
                    parseJsonData(response);
                }
            },
                    error -> {
                    });

            requestQueue.add(stringRequest);
        }
    }

    //jsondrawbroker_apps
    public void drawBroker(String response) {
        // Item 0 of "data" holds only the drawer title in "nama"; each later item adds a tappable
        // image from "img" that opens "link" outside the app, e.g. [{nama:"X"},{img:a,link:b}]
        // gives title X and one image. A missing key throws, which stops the loop but keeps the
        // images already added.
        try {
            LinearLayout list_broker = findViewById(R.id.list_broker);
            JSONObject obj = new JSONObject(response);
            JSONArray jsonArray = obj.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                if (i == 0) {
                    String nama = jsonArray.getJSONObject(i).getString("nama");
                    TextView textView = findViewById(R.id.broker_drawer);
                    textView.setText(nama);
                } else {
                    // url string
                    String img = jsonArray.getJSONObject(i).getString("img");
                    ImageView imgV = new ImageView(this);
                    if (img != null) {
                        // Picasso fetches the image asynchronously, so the view is added empty and
                        // fills in once the image has loaded.
                        Picasso.get().load(img).into(imgV);
                        imgV.setPadding(0, 0, 0, 30);
                        list_broker.addView(imgV);
                        String link = jsonArray.getJSONObject(i).getString("link");
                        // The link opens through ACTION_VIEW, outside the WebView, and the drawer
                        // closes.
                        imgV.setOnClickListener(view -> {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                            startActivity(browserIntent);
                            drawer.closeDrawer(Gravity.END);
                        });
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //init bookmark
    void initmark() {
        //set cookie
        String bookmark = readFromFile("bookmark");
        // readFromFile returns null only when the file does not exist; in that case a non-empty
        // bookapps cookie seeds the file.
        if (bookmark == null) {
            String mark = checkcookie("bookapps");
            if (mark != null && mark.equals("") == false) {
                writeToFile(mark, "bookmark");
            }
        } else {
            // An existing bookmark file is pushed into the cookie, and an empty file becomes "[]"
            // so the page always gets a value.
            if (bookmark.equals("") == true) {
                bookmark = "[]";
            }
            CookieManager.getInstance().setCookie(ipsaya, "bookapps" + "=" + bookmark);
            // Flushes the cookie just set so the WebView sees it on the next request.
            CookieSyncManager.getInstance().sync();
        }
        // The rated value only ever flows from cookie to file here; an existing file is not pushed
        // back into the cookie.
        bookmark = readFromFile("rated");
        if (bookmark == null) {
            String rate = checkcookie("rated");
            if (rate != null && rate.equals("") == false) {
                writeToFile(rate, "rated");
            }
        }
    }

    //parseJsontoolbar
    void parseJsonData(String response) {
        // Fills the category strip from "data" items holding "kategori" and "link"; removeAllViews
        // first keeps repeated section loads from piling up buttons.
        try {
            JSONObject obj = new JSONObject(response);
            JSONArray jsonArray = obj.getJSONArray("data");
            Button btn;
            scrollatas.removeAllViews();
            for (int i = 0; i < jsonArray.length(); i++) {
                btn = new Button(this);
                // url string
                String kategori = jsonArray.getJSONObject(i).getString("kategori");
                // Six non-breaking spaces on each side pad the label, since plain spaces would
                // collapse in the HTML text.
                int spaces = 6;
                StringBuilder sb = new StringBuilder();
                for (int j = 0; j < spaces; j++) {
                    sb.append("&nbsp;");
                }
                String distance = sb.toString();
                // Every label but the last ends in a bullet separator, e.g. with three items only
                // the third has no "•".
                if (i == jsonArray.length() - 1) {
                    btn.setText(Html.fromHtml("<b>" + distance + kategori + distance + "</b>"));
                } else {
                    btn.setText(Html.fromHtml("<b>" + distance + kategori + distance + "&nbsp;&nbsp;&bull;</b>"));
                }
                btn.setTextSize(15);
                btn.setPadding(15, 12, 15, 12);
                btn.setBackgroundColor(Color.parseColor("#303030"));
                btn.setTextColor(Color.parseColor("#ffffff"));
                scrollatas.addView(btn);
                String link = jsonArray.getJSONObject(i).getString("link");
                // Category buttons load the link directly, without showing the loading overlay.
                btn.setOnClickListener(v -> view.loadUrl(link));
            }
            // Shown only after the whole list parses; a JSON error leaves the strip hidden, as
            // loading() set it.
            horizonatas.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Closes the right drawer if it is open; otherwise normal back handling applies.
        if (drawer != null && drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The NavigationView's menu items trigger no navigation; selecting one only closes the
        // drawer.
        drawer.closeDrawer(Gravity.END);
        return true;
    }

    //OneSignal Handler
    public class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        // This fires when a notification is opened by tapping on it.
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            // Builds a site path from the payload's "id_artikel" and "user_tag", e.g. id "123" and
            // tag "abc" give "/amp/apps/apps-open-notifikasi.php?id=123&user_tag=abc".
            String url = null;
            String usertag = "";
            OSNotificationPayload payload = result.notification.payload;
            JSONObject data = payload.additionalData;
            if (data != null) {
                url = data.optString("id_artikel", null);
            }
            if (data != null && data.optString("user_tag") != null) {
                usertag = "&user_tag=" + data.optString("user_tag");
            }
            Handler handler = new Handler();
            // Without an article id the link is null, which onCreate treats as a request for the
            // home page.
            String link = url == null ? null : "/amp/apps/apps-open-notifikasi.php?id=" + url + usertag;
            // After 1.3 seconds the task is cleared and a fresh MainActivity starts with the
            // "link" extra, which onCreate reads once the config has arrived.
            handler.postDelayed(() -> {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("link", link);
                startActivity(intent);
            }, 1300);
        }
    }


    //WebView Interface
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Start/Stop Update Notification
         */
        @JavascriptInterface
        public void update_notif() {
            // Re-syncs the OneSignal tags with whatever notification cookies the page has set.
            tag_notif();
        }

        /**
         * Write cookie'bookapps' to file
         */
        @JavascriptInterface
        public void writemark() {
            // Copies the bookapps cookie into the bookmark file, so initmark can restore it into
            // the cookie on a later launch.
            String mark = checkcookie("bookapps");
            if (mark != null) {
                writeToFile(mark, "bookmark");
            }
        }

        /**
         * Write cookie'rated' to file
         */
        @JavascriptInterface
        public void copop() {
            // Copies the rated cookie into the rated file.
            String rate = checkcookie("rated");
            if (rate != null) {
                writeToFile(rate, "rated");
            }
        }
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            try {
                // The first matching section wins and requests its category list, e.g. ipsaya +
                // "/amp/analisa/forex/" fetches kategori=analisa; pages that match none, such as
                // home or bookmarks, keep the strip hidden.
                if (url.contains(ipsaya + "/amp/analisa")) {
                    jsonRequest(ipsaya + "/amp/apps/apps-json-kategori.php?kategori=analisa", "toolbar");
                } else if (url.contains(ipsaya + "/amp/berita")) {
                    jsonRequest(ipsaya + "/amp/apps/apps-json-kategori.php?kategori=berita", "toolbar");
                } else if (url.contains(ipsaya + "/amp/artikel")) {
                    jsonRequest(ipsaya + "/amp/apps/apps-json-kategori.php?kategori=artikel", "toolbar");
                } else if (url.contains(ipsaya + "/amp/belajar")) {
                    jsonRequest(ipsaya + "/amp/apps/apps-json-kategori.php?kategori=belajar", "toolbar");
                } else if (url.contains(ipsaya + "/amp/broker/") || url.contains(ipsaya + "/amp/broker")) {
                    jsonRequest(ipsaya + "/amp/apps/apps-json-kategori.php?kategori=broker", "toolbar");
                } else if (url.contains(ipsaya + "/amp/data/")) {
                    jsonRequest(ipsaya + "/amp/apps/apps-json-kategori.php?kategori=data", "toolbar");
                } else if (url.contains(ipsaya + "/amp/saham/") || url.contains(ipsaya + "/amp/saham")) {
                    jsonRequest(ipsaya + "/amp/apps/apps-json-kategori.php?kategori=saham", "toolbar");
                } else if (url.contains(ipsaya + "/amp/tools/") || url.contains(ipsaya + "/amp/tools")) {
                    jsonRequest(ipsaya + "/amp/apps/apps-json-kategori.php?kategori=tools", "toolbar");
                } else if (url.contains(ipsaya + "/amp/newsletter/") || url.contains(ipsaya + "/amp/robot-trading")) {
                    jsonRequest(ipsaya + "/amp/apps/apps-json-kategori.php?kategori=more", "toolbar");
                }
            } catch (Exception e) {
                // Any exception here, for example from a null URL, is logged so the page load
                // carries on.
                e.printStackTrace();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // The overlay goes up on every intercepted link; branches that leave the WebView call
            // selesai to take it down again.
            loading();
            //unwrap Google redirect links
            if (url.contains("https://www.google.com/url?")) {
                Uri uri = Uri.parse(url);
                String q = uri.getQueryParameter("q");
                view.loadUrl(q == null ? url : rep_link(q));
            } else if (url.contains("/belajar/forex/akun_demo/panduan_xm.php") || url.contains("pup=1") || !url.contains(ipsaya) && url.contains("http")) {
                //open in external browser
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                view.stopLoading();
                selesai();
                // cek koneksi
            } else if (ConnectionActivity.checkInternetConnection(MainActivity.this) == false) {
                // Offline during navigation: the retry layout replaces the page, and the retry
                // button relaunches with the target path, e.g. ipsaya + "/amp/berita" becomes the
                // "link" extra "/amp/berita".
                setContentView(R.layout.no_connection);
                btn = findViewById(R.id.button2);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (url != null) {
                            intent.putExtra("link", url.replace(ipsaya, ""));
                            startActivity(intent);
                        }
                    }
                });
            } else if (url.contains("/advertising/client/")) {
                // Advertising client pages on the site always open outside the app.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                view.stopLoading();
                selesai();
            } else {
                // Same-site links without "/amp/" go through rep_link, e.g. ipsaya + "/berita"
                // becomes ipsaya + "/amp/berita"; anything else loads as given.
                if (!url.contains("/amp/") && url.contains(ipsaya) && !url.contains("/advertising/client/")) {
                    view.loadUrl(rep_link(url));
                } else {
                    view.loadUrl(url);
                }
            }
            // Returning true means every navigation is handled by this method, either loaded
            // explicitly above or handed off.
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error replaces the whole layout with the retry screen; the retry button
            // relaunches with the failing URL's path relative to the base.
            setContentView(R.layout.no_connection);
            btn = findViewById(R.id.button2);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("link", failingUrl.replace(ipsaya, ""));
                    startActivity(intent);
                }
            });
        }

        @Override
        public void onPageFinished(WebView view, final String url) {
            try {
                //init notif on first page load
                if (oninitapps.equals("start")) {
                    init_notif();
                    oninitapps = "finish";
                }

                super.onPageFinished(view, url);
                // hide loading screen
                if (view.getProgress() == 100) {
                    selesai();
                    CookieManager.getInstance().setCookie(ipsaya, "onf=0");
                    CookieSyncManager.getInstance().sync();
                }

                // selesai shows the share button, so it is hidden again on pages where sharing
                // does not apply: notifications, search, home and bookmarks.
                if (url.contains("notifikasi.php") || url.contains("cari.php") || url.equals(home_url) || url.contains("bookmark.php")) {
                    fab.setVisibility(View.GONE);
                }
                // The shared link is the public form of the page, e.g. ipsaya + "/amp/berita/x"
                // becomes ipsaya + "/berita/x".
                String link = url.replace("amp/", "")
                        .replace(ipsaya + "//", ipsaya + "/");
                fab.setOnClickListener(view1 -> {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, link);
                    startActivity(Intent.createChooser(intent, "Share"));
                });
                checknotif();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //back pressed web
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is handled here: online with history it goes back behind the overlay; online
        // without history it asks before exiting; offline it relaunches the activity, which then
        // shows the retry screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ConnectionActivity.checkInternetConnection(MainActivity.this) == true) {
                if (view != null && view.canGoBack()) {
                    loading();
                    view.goBack();
                    return true;
                } else {
                    //handling app exit
                    DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                finishAffinity();
                                break;
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    // setCancelable(false) forces an explicit answer; "Tidak" has no listener and
                    // only dismisses.
                    builder.setMessage("Keluar Dari Aplikasi?").setCancelable(false)
                            .setPositiveButton("Ya", dialogClickListener)
                            .setNegativeButton("Tidak", null).show();
                    return true;
                }
            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        // The offline branch returns nothing itself and falls through to the default key handling.
        return super.onKeyDown(keyCode, event);
    }

    //function
    String rep_link(String link) {
        // Advertising client links are left untouched; other links from the listed hosts are moved
        // under ipsaya + "/amp".
        if (link.contains("/advertising/client/") == false) {
            link = link.replace("https://www.site-a.example", ipsaya + "/amp")
                    .replace("https://www.site-b.example", ipsaya + "/amp").replace("https://site-a.example", ipsaya + "/amp")
                    .replace("https://site-b.example", ipsaya + "/amp");
            // Links containing "sf2016materi/" skip the path fixes below.
            if (link.contains("sf2016materi/") == false) {
                // A bare path gains "/amp", e.g. "/berita/x" becomes "/amp/berita/x"; callers then
                // prefix ipsaya.
                if (!link.contains(ipsaya) && !link.contains("/amp/") && !link.startsWith("http")) {
                    link = "/amp" + link;
                }
                // A base URL without "/amp/" gets "/amp" inserted after it, e.g. ipsaya + "/"
                // becomes ipsaya + "/amp/".
                if (!link.contains("/amp/") && !link.contains("/advertising/client/")) {
                    link = link.replace(ipsaya, ipsaya + "/amp");
                }
                // The bare "/amp/" root maps to the app home page, so in the example above ipsaya
                // + "/" ends as ipsaya + "/amp/apps/apps-home.php".
                if (link.equals(ipsaya + "/amp/") || link.equals(ipsaya + "/amp")) {
                    link = link + "apps/apps-home.php";
                }
            }
        }
        return link;
    }

    /**
     * Covers the WebView with the overlay and hides the share button and category strip; selesai
     * undoes it, but the strip comes back only through parseJsonData.
     */
    void loading() {
        fab.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        horizonatas.setVisibility(View.GONE);
        img.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses loading() once a page has finished or the navigation has left the app.
     */
    void selesai() {
        img.setVisibility(View.GONE);
        fab.setVisibility(View.VISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Allow app to write external storage used for download files
     */
    protected void checkPermission() {

        // Runtime permission checks exist from API 23; on older versions the permission is granted
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // If the user declined before, an explanation dialog comes first and the request
                // is made only when they press OK.
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
                    alertBuilder.setMessage("Write external storage permission is required.");
                    alertBuilder.setTitle("Please grant permission");
                    alertBuilder.setPositiveButton(
                            "OK",
                            (dialog, which) -> ActivityCompat.requestPermissions(
                                    mActivity,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    MY_PERMISSION_REQUEST_CODE
                            ));
                    alertBuilder.setNeutralButton("Cancel", null);
                    AlertDialog dialog = alertBuilder.create();
                    dialog.show();

                } else {

                    // Just request permission
                    ActivityCompat.requestPermissions(
                            mActivity,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            MY_PERMISSION_REQUEST_CODE
                    );
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check the permission request code
        switch (requestCode) {
            case MY_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {

                }
                break;

        }
    }

    // get version code
    class GetVersionCode extends AsyncTask<Void, String, String> {
        /**
         * Scrapes the store page for the text beside "Current Version"; if several siblings match,
         * the last one's text wins. An IOException returns null, which shows no dialog.
         */
        @Override
        protected String doInBackground(Void... voids) {

            String newVersion = null;
            try {
                // The store URL can be overridden by a system property; the request gives up after
                // 30 seconds.
                Document document = Jsoup.connect(System.getProperty("store.url", "https://play.google.com/store/apps/details?id=com.pelmelor.seputarforex&hl=en"))
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    Elements elements = document.getElementsContainingOwnText("Current Version");
                    for (Element element : elements) {
                        if (element.siblingElements() != null) {
                            Elements siblings = element.siblingElements();
                            for (Element sibling : siblings) {
                                newVersion = sibling.text();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                // Versions are compared number by number, with missing parts counting as 0, e.g.
                // current "1.2" against online "1.10" gives 10 > 2, so newer is 1, while "1.2"
                // against "1.2.0" stays 0.
                String[] currentParts = currentVersion.split("\\.");
                String[] onlineParts = onlineVersion.split("\\.");
                int newer = 0;
                try {
                    for (int i = 0; newer == 0 && i < Math.max(currentParts.length, onlineParts.length); i++) {
                        newer = Integer.compare(i < onlineParts.length ? Integer.parseInt(onlineParts[i]) : 0,
                                i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // isFinishing guards against showing a dialog after the activity has started
                // closing while the scrape ran.
                if (!isFinishing() && newer > 0) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setMessage("Versi " + onlineVersion + " Tersedia Di Play Store").setCancelable(false)
                            .setPositiveButton("Update", (dialogInterface, i) -> {
                                Intent intent = new Intent(
                                        Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.pelmelor.seputarforex"));
                                startActivity(intent);
                            }).setNegativeButton("Tidak", null).show();
                }
            }

        }
    }

    //STOP&START Notif
    void tag_notif() {
        //stop/play
        for (String tag : notif_id) {
            // The presence of each cookie acts as the switch: a missing cookie deletes that
            // OneSignal tag, and a present one resends the tag with its fixed value and rewrites
            // the cookie to match.
            if (checkcookie(tag) == null) {
                OneSignal.deleteTag(tag);
            } else {
                if (tag.equals("jenis_berita")) {
                    OneSignal.sendTag(tag, "berita");
                    CookieManager.getInstance().setCookie(ipsaya, tag + "=" + "berita");
                } else if (tag.equals("jenis_analisa")) {
                    OneSignal.sendTag(tag, "analisa");
                    CookieManager.getInstance().setCookie(ipsaya, tag + "=" + "analisa");
                } else if (tag.equals("jenis_kalender")) {
                    OneSignal.sendTag(tag, "kalender");
                    CookieManager.getInstance().setCookie(ipsaya, tag + "=" + "kalender");
                } else if (tag.equals("jenis")) {
                    OneSignal.sendTag(tag, "all");
                    CookieManager.getInstance().setCookie(ipsaya, tag + "=" + "all");
                }
            }
        }
        checknotif();
    }

    //expire cookie
    void remove_cookie(String key) {
        // Sets an empty value with an expiry that has already passed, so the WebView cookie store
        // drops the cookie.
        String c = key + "=" + ";" + "expires=Sun, 31 Dec 2015 00:00:00 UTC;";
        CookieManager.getInstance().setCookie(ipsaya, c);
    }

    //checkNotif
    void checknotif() {
        // Asks OneSignal for the current tags; the callback does nothing with them.
        OneSignal.getTags(tags -> {

        });
    }

    //init notif
    void init_notif() {
        //clean trash
        for (String tag : notif_id) {
            // Clears the four notification cookies first, so after this call the cookies reflect
            // only the tags OneSignal still reports.
            remove_cookie(tag);
        }
        //init notif
        OneSignal.getTags(jsonObject -> {
            Boolean hitung = false;
            // Each known tag already on the device is resent with its canonical value and mirrored
            // into a cookie the page can read.
            if (jsonObject != null) {
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    switch (key) {
                        case "jenis_berita":
                            OneSignal.sendTag("jenis_berita", "berita");
                            CookieManager.getInstance().setCookie(ipsaya, "jenis_berita=berita");
                            hitung = true;
                            break;
                        case "jenis_analisa":
                            OneSignal.sendTag("jenis_analisa", "analisa");
                            CookieManager.getInstance().setCookie(ipsaya, "jenis_analisa=analisa");
                            hitung = true;
                            break;
                        case "jenis_kalender":
                            OneSignal.sendTag("jenis_kalender", "kalender");
                            CookieManager.getInstance().setCookie(ipsaya, "jenis_kalender=kalender");
                            hitung = true;
                            break;
                        case "asal":
                            OneSignal.sendTag("asal", "apps");
                            CookieManager.getInstance().setCookie(ipsaya, "asal=apps");
                            break;
                        case "jenis":
                            OneSignal.sendTag("jenis", "all");
                            CookieManager.getInstance().setCookie(ipsaya, "jenis=all");
                            hitung = true;
                            break;
                        default:
                    }
                }
            }
            // default param
            String disablenotif = checkcookie("disable_notif");
            // Unless disable_notif is "all", the default tags and their cookies are applied
            // whatever the loop above found; that cookie is not in notif_id, so the clearing step
            // leaves it alone.
            if (disablenotif == null || disablenotif.equals("all") == false) {
                OneSignal.sendTag("asal", "apps");
                OneSignal.sendTag("jenis", "all");
                OneSignal.sendTag("jenis_kalender", "kalender");
                CookieManager.getInstance().setCookie(ipsaya, "jenis_kalender=kalender");
                CookieManager.getInstance().setCookie(ipsaya, "jenis=all");
            }
        });
    }

    //COOKIE
    //var notif
    String notif_id[] = {"jenis_berita", "jenis_analisa", "jenis_kalender", "jenis"};

    //check cookie value
    String checkcookie(String cookieName) {
        //get cookie
        CookieManager cookieManager = CookieManager.getInstance();
        // Scans the cookie header for ipsaya, e.g. "jenis=all; jenis_berita=berita": checking for
        // "jenis" matches both parts, but only the part whose trimmed lowercase name equals it
        // returns its value, "all". Returns null when ipsaya is unset or no cookie matches.
        if (ipsaya != null) {
            String cookies = cookieManager.getCookie(ipsaya);
            if (cookies != null && cookies.equals("") == false) {
                for (String cookie : cookies.split(";")) {
                    if (cookie.contains(cookieName)) {
                        String[] nameValue = cookie.split("=");
                        String name = nameValue[0].trim().toLowerCase();
                        if (name.equals(cookieName.trim().toLowerCase())) {
                            return nameValue[1];
                        }
                    }
                }
            }
        }
        return null;
    }

    //DarkMode
    void initdarkmode(String dm) {
        // Only acts if the switch exists; without forced-dark support the switch is hidden.
        Switch aSwitch = findViewById(R.id.switch1);
        if (aSwitch != null) {
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                if (ipsaya != null) {
                    // The system night setting wins; otherwise a stored darkmode=on cookie turns
                    // it on; otherwise it is off, and the cookie is rewritten either way.
                    if (dm.equals("on")) {
                        setdarkmode("on");
                        aSwitch.setChecked(true);
                        CookieManager.getInstance().setCookie(ipsaya, "darkmode=on");
                    } else if (checkcookie("darkmode") != null && checkcookie("darkmode").equals("on")) {
                        setdarkmode("on");
                        aSwitch.setChecked(true);
                        CookieManager.getInstance().setCookie(ipsaya, "darkmode=on");
                    } else {
                        aSwitch.setChecked(false);
                        CookieManager.getInstance().setCookie(ipsaya, "darkmode=off");
                    }
                }
                // The listener is attached after the initial setChecked calls, so setting the
                // starting state does not trigger it.
                aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked) {
                        setdarkmode("on");
                        CookieManager.getInstance().setCookie(ipsaya, "darkmode=on");
                    } else {
                        setdarkmode("off");
                        CookieManager.getInstance().setCookie(ipsaya, "darkmode=off");
                    }
                });
            } else {
                aSwitch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Besides the button tints and forced dark, this swaps which overlay view img points to, so
     * later loading() and selesai() calls act on the dark or light overlay.
     */
    void setdarkmode(String setdark) {
        FloatingActionButton drawer_bawah = findViewById(R.id.drawer_bawah);
        if (setdark.equals("on")) {
            img = findViewById(R.id.loadimgbear);
            img.setBackgroundColor(Color.parseColor("#000000"));
            drawer_bawah.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffc300")));
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#ffc300")));
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(view.getSettings(), WebSettingsCompat.FORCE_DARK_ON);
            }

        } else {
            img = findViewById(R.id.loadimg);
            img.setBackgroundColor(Color.parseColor("#ffffff"));
            drawer_bawah.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#333333")));
            fab.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#333333")));
            if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                WebSettingsCompat.setForceDark(view.getSettings(), WebSettingsCompat.FORCE_DARK_OFF);
            }
        }

    }

    //FILES
    private void writeToFile(String data, String nama_f) {
        // MODE_PRIVATE writes to the app's internal storage and replaces any earlier contents of
        // "<nama_f>.txt"; failures are only logged.
        try {
            String f = nama_f + ".txt";
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getApplicationContext().openFileOutput(f, Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * Returns null only when the file is missing, which initmark relies on; a read error after
     * opening returns "", and lines are joined without newlines.
     */
    private String readFromFile(String nama_f) {
        String ret = "";
        try {
            InputStream inputStream = getApplicationContext().openFileInput(nama_f + ".txt");
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
            ret = null;
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }

}
