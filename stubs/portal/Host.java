package portal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.melvevia.farecharge.Dashboard_new;
import com.melvevia.farecharge.R;
import com.melvevia.farecharge.Util.ApplicationConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: Robolectric plays the Android host. It starts the stand-in portal server, saves the
 * user's login record under LoginPref as the login screen would (the sign-in's stand-in), points
 * baseUrl at the server, launches Dashboard_new, taps refresh, waits for the loads and prints what
 * the screen shows. Run: mvn -q test -Dtest=Host [-Duser=1002]
 */
@RunWith(RobolectricTestRunner.class)
public class Host {
    public static PortalServer server;

    /** A new server with fresh data, with baseUrl pointed at it. */
    public static PortalServer serve() throws Exception {
        if (server != null) server.stop();
        server = new PortalServer(0);
        ApplicationConstant.INSTANCE.baseUrl = server.url();
        return server;
    }

    /** Signs userID in and opens the dashboard once its loads are done. */
    public static ActivityController<Dashboard_new> launch(String userID) throws Exception {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(ApplicationConstant.INSTANCE.prefNameLoginPref, Context.MODE_PRIVATE).edit()
                .putString(ApplicationConstant.INSTANCE.LoginPref, server.user(userID).get("login").toString())
                .commit();
        ActivityController<Dashboard_new> controller = Robolectric.buildActivity(Dashboard_new.class).setup();
        settle();
        return controller;
    }

    /** Runs the main looper until the server has had no request for 300 ms. */
    public static void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() - Math.max(start, server.last) < 300);
    }

    @Test
    public void start() throws Exception {
        serve();
        Dashboard_new dashboard = launch(System.getProperty("user", "1001")).get();
        dashboard.findViewById(R.id.refresh).performClick();
        settle();
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        TextView badge = dashboard.findViewById(R.id.badgesNotification1);
        ListAdapter home = ((ListView) dashboard.getSupportFragmentManager().findFragmentById(R.id.frame).getView()).getAdapter();
        System.out.println("Header:      " + ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_userdetail)).getText());
        System.out.println("Balance:     " + ((TextView) dashboard.findViewById(R.id.balance)).getText());
        System.out.println("Badge:       " + (badge.getVisibility() == View.VISIBLE ? badge.getText() : "hidden"));
        System.out.println("Report tab:  " + (dashboard.findViewById(R.id.ll_Report).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        for (int i = 0; i < home.getCount(); i++) System.out.println("Home list:   " + home.getItem(i));
    }
}
