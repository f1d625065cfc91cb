/*
 * The start: runs MainActivity in its host, Robolectric, on the stand-in site (README:
 * mvn -q test -Dtest=StartApp). It waits until the home page is loaded, prints what the screen
 * holds and writes pictures of the screen, with the drawer closed and open, to target/.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dvinfosys.model.HeaderModel;
import com.pelmelor.seputarforex.MainActivity;
import com.pelmelor.seputarforex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.start();
        MainActivity activity = Host.startMain(new Intent(Intent.ACTION_MAIN));
        View web = activity.findViewById(R.id.clickable_webview);
        LinearLayout brokers = activity.findViewById(R.id.list_broker);
        Host.waitFor(() -> brokers.getChildCount() > 0
                && ((ImageView) brokers.getChildAt(brokers.getChildCount() - 1)).getDrawable() != null);

        System.out.println("loaded: " + shadowOf((android.webkit.WebView) web).getLastLoadedUrl());
        ExpandableListAdapter menu = ((android.widget.ExpandableListView) activity.findViewById(R.id.expandable_navigation)).getExpandableListAdapter();
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < menu.getGroupCount(); i++) {
            entries.append(i == 0 ? "" : ", ").append(((HeaderModel) menu.getGroup(i)).getTitle());
        }
        System.out.println("drawer: " + entries);
        System.out.println("broker: " + ((TextView) activity.findViewById(R.id.broker_drawer)).getText()
                + ", " + brokers.getChildCount() + " images shown");
        LinearLayout bar = activity.findViewById(R.id.scrollatas);
        StringBuilder buttons = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            buttons.append(i == 0 ? "" : " ").append(((TextView) bar.getChildAt(i)).getText());
        }
        System.out.println("category bar: " + (activity.findViewById(R.id.horizonatas).getVisibility() == View.VISIBLE ? buttons : "(hidden)"));

        picture(activity, "target/screen.png");
        activity.findViewById(R.id.drawer_bawah).performClick();
        Host.frames(activity);
        picture(activity, "target/screen-drawer.png");
        System.out.println("pictures: target/screen.png, target/screen-drawer.png");
    }

    private static void picture(MainActivity activity, String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
