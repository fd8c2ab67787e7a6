/*
 * Drives Dashboard_new under Robolectric against a PortalServer whose per-user JSON the tests edit
 * between steps. Each test opens the dashboard as a user ID, then acts through clicks, drawer
 * selections, broadcasts, dialog buttons or lifecycle calls. It then checks views, prefs, dialogs,
 * toasts, started intents or the server's hit counts. Clicks and broadcasts are followed by
 * Host.settle before anything is checked, while drawer selections and dialog answers only idle the
 * main looper.
 */
package com.melvevia.farecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvevia.farecharge.Activities.MoreFragment;
import com.melvevia.farecharge.Fragments.Home;
import com.melvevia.farecharge.Fragments.ProfileDashboard;
import com.melvevia.farecharge.Fragments.ReportFragment;
import com.melvevia.farecharge.Notification.NotificationListActivity;
import com.melvevia.farecharge.UPIPayment.UI.QrCodeActivity;
import com.melvevia.farecharge.Util.ApplicationConstant;
import com.melvevia.farecharge.Util.UtilMethods;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portal.Host;
import portal.PortalServer;

/**
 * Robolectric runs the activities on the JVM with shadowed system services, so connectivity,
 * toasts, dialogs, popups and started intents can be set or read directly.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * A fresh server per test; tests change its data and user entries and read its hits map.
     */
    private PortalServer server;
    /**
     * Kept so close can pause, stop and destroy the activity, and so tests can pause and resume it
     * to trigger a fresh balance call.
     */
    private ActivityController<Dashboard_new> controller;
    private Dashboard_new dashboard;

    @Before
    public void serve() throws Exception {
        server = Host.serve();
    }

    @After
    public void close() {
        // Null-checked because it also runs after a test that never opened; open calls it first,
        // so relaunching tears down the previous dashboard.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * The user ID picks which server user the dashboard starts as: 1001 and 1002 differ in role
     * and wallets.
     */
    private void open(String userID) throws Exception {
        close();
        controller = Host.launch(userID);
        dashboard = controller.get();
    }

    /**
     * Settles after the click so server answers, and the views they change, are in place before
     * any assertion.
     */
    private void click(int id) throws Exception {
        dashboard.findViewById(id).performClick();
        Host.settle();
    }

    /**
     * Calls the activity's listener directly instead of tapping the drawer, then idles the main
     * looper so posted work such as fragment changes runs.
     */
    private void select(int item) {
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        dashboard.onNavigationItemSelected(nav.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) dashboard.findViewById(id)).getText().toString();
    }

    private int shown(int id) {
        return dashboard.findViewById(id).getVisibility();
    }

    /**
     * The fragment now in R.id.frame, which tells which tab is showing.
     */
    private Fragment frame() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Sends the local broadcast that the dashboard answers by reloading its badge, then settles so
     * that reload lands.
     */
    private void broadcastNewNotification() throws Exception {
        LocalBroadcastManager.getInstance(dashboard).sendBroadcast(new Intent("New_Notification_Detect"));
        Host.settle();
    }

    /**
     * Takes the most recent AlertDialog, so it has to follow right after the action that opened
     * it; the message is checked before the button is pressed.
     */
    private void answer(String message, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * User 1001's role shows the report tab and drawer item, while 1002's hides both; the header
     * reads the name with the role in parentheses, and Home is the first fragment.
     */
    @Test
    public void headerAndReportEntriesFollowTheRole() throws Exception {
        open("1001");
        NavigationView nav = dashboard.findViewById(R.id.nav_view);
        assertEquals("Asha Verma (Retailer)", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_userdetail)).getText().toString());
        assertEquals(View.VISIBLE, shown(R.id.ll_Report));
        assertTrue(nav.getMenu().findItem(R.id.nav_report).isVisible());
        assertTrue(frame() instanceof Home);

        open("1002");
        nav = dashboard.findViewById(R.id.nav_view);
        assertEquals(View.GONE, shown(R.id.ll_Report));
        assertFalse(nav.getMenu().findItem(R.id.nav_report).isVisible());
    }

    @Test
    public void drawerItemsAndTabsSwitchTheFrameAndShareSendsTheStoreLink() throws Exception {
        open("1001");
        int[] items = {R.id.nav_more, R.id.nav_report, R.id.nav_profile, R.id.nav_home};
        int[] tabs = {R.id.ll_more, R.id.ll_Report, R.id.profiles, R.id.homeButton};
        List<Class<?>> fragments = Arrays.asList(MoreFragment.class, ReportFragment.class, ProfileDashboard.class, Home.class);
        // Each round selects drawer item i and checks its fragment, then taps the next tab,
        // wrapping with % 4: at i = 3 it selects Home and taps tabs[0], the More tab.
        for (int i = 0; i < 4; i++) {
            select(items[i]);
            assertEquals(fragments.get(i), frame().getClass());
            click(tabs[(i + 1) % 4]);
            assertEquals(fragments.get((i + 1) % 4), frame().getClass());
        }

        select(R.id.nav_share);
        // The share goes out wrapped in a chooser, so the actual share intent is read from its
        // EXTRA_INTENT.
        Intent share = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.melvevia.farecharge"));
    }

    @Test
    public void logoutAsksThenClearsTheLoginAndFinishes() throws Exception {
        open("1001");
        select(R.id.nav_logout);
        // No has to leave the activity running; the drawer item and the logout tab ask the same
        // question.
        answer("Do you really want to Logout?", DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dashboard.isFinishing());

        click(R.id.ll_logout);
        answer("Do you really want to Logout?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());
        // Yes has to both clear the dashboard flag and remove the saved login, as
        // CustomAlertDialog.Successfullogout does.
        assertFalse(UtilMethods.INSTANCE.isOnDashboard(dashboard));
        assertFalse(dashboard.getSharedPreferences(ApplicationConstant.INSTANCE.prefNameLoginPref, Context.MODE_PRIVATE)
                .contains(ApplicationConstant.INSTANCE.LoginPref));
    }

    @Test
    public void backAsksThenFinishes() throws Exception {
        open("1001");
        dashboard.onBackPressed();
        // Back doesn't finish by itself; only the Yes answer does.
        answer("Do you really want to Exist?", DialogInterface.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void balanceFollowsTheServerOnResumeAndARefusalKeepsIt() throws Exception {
        open("1001");
        // The label shows the double's toString after the prefix, so 250.5 prints as 250.5 and 99
        // as 99.0.
        assertEquals(" ₹. 250.5", text(R.id.balance));

        JsonObject user = server.user("1001");
        user.getAsJsonObject("GetBalance").addProperty("balance", 99.0);
        // Pausing and resuming runs the balance call again, so the edited server value shows once
        // settled.
        controller.pause().resume();
        Host.settle();
        assertEquals(" ₹. 99.0", text(R.id.balance));

        // The server's session now differs from the one the app saved, so the call is refused: the
        // toast carries 401, and the label keeps 99.0 because a failed call saves nothing.
        user.getAsJsonObject("login").getAsJsonObject("data").addProperty("sessionID", "expired");
        user.getAsJsonObject("GetBalance").addProperty("balance", 5.0);
        controller.pause().resume();
        Host.settle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("401"));
        assertEquals(" ₹. 99.0", text(R.id.balance));
    }

    @Test
    public void walletPopupListsOnlyEnabledWallets() throws Exception {
        open("1002");
        click(R.id.walletView);
        // Found as the application's latest PopupWindow, so no other popup may open after the
        // click.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(android.R.id.text1)).getText() + " "
                    + ((TextView) row.findViewById(android.R.id.text2)).getText());
        }
        // User 1002's enabled wallets appear in this fixed order, read through the adapter's
        // getView just as the popup draws them.
        assertEquals(Arrays.asList("Prepaid Wallet 75.0", "Bank Wallet 30.0", "Registration Wallet 12.0"), rows);
    }

    @Test
    public void badgeCountsUnseenReloadsOnBroadcastAndCapsAbove99() throws Exception {
        open("1001");
        // User 1001 starts with two unseen notifications, shown as the badge text.
        assertEquals("2", text(R.id.badgesNotification1));
        JsonObject unseen = new JsonObject();
        unseen.addProperty("title", "Offer");
        unseen.addProperty("message", "New");
        unseen.addProperty("isSeen", false);
        JsonArray notifications = server.user("1001").getAsJsonArray("GetNotifications");
        // Pads the array to count + 1 entries: 100 entries hold 99 unseen and show "99", while 101
        // hold 100 unseen and show "99+".
        for (int count : new int[]{99, 100}) {
            while (notifications.size() < count + 1) notifications.add(unseen); // one of them is seen
            broadcastNewNotification();
            assertEquals(count > 99 ? "99+" : "99", text(R.id.badgesNotification1));
        }
    }

    @Test
    public void notificationListMarksThemSeenAndTheBadgeDropsByItsCount() throws Exception {
        open("1001");
        // The badge button starts the list for a result; that intent is replayed into a real
        // NotificationListActivity to get the result it sets.
        click(R.id.btnNotification1);
        Intent request = shadowOf(dashboard).getNextStartedActivity();
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class, request).setup().get();
        Host.settle();
        // The list is the content view's only child, because the activity sets a bare ListView.
        ListAdapter rows = ((ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
        assertEquals(3, rows.getCount());
        assertEquals("Offer\n2% extra on DTH today", rows.getItem(0));

        Intent result = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(2, result.getIntExtra("Notification_Count", -1));
        // The returned count of 2 matches the badge's 2, so the badge is hidden.
        shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals(View.GONE, shown(R.id.badgesNotification1));
        broadcastNewNotification(); // the server now counts none unseen
        assertEquals(View.GONE, shown(R.id.badgesNotification1));
    }

    @Test
    public void refreshHandsTheOperatorTypesToHome() throws Exception {
        open("1001");
        // The refresh tab loads operator types and passes them to Home through mRefreshCallBack,
        // so Home's rows show them in server order.
        click(R.id.refresh);
        ListAdapter types = ((ListView) frame().getView()).getAdapter();
        assertEquals(Arrays.asList("Prepaid", "Postpaid", "DTH"),
                Arrays.asList(types.getItem(0), types.getItem(1), types.getItem(2)));
    }

    @Test
    public void fabTogglesTheSupportPanelWithTheCompanyContacts() throws Exception {
        open("1001");
        // Each tap toggles the panel; the contact texts come from the company profile.
        click(R.id.fab);
        assertEquals(View.VISIBLE, shown(R.id.ll_Supportlayout));
        assertEquals("+91 98765 43210", text(R.id.tv_suportNo1));
        assertEquals("support@farecharge.example", text(R.id.tv_supportMail));
        click(R.id.fab);
        assertEquals(View.GONE, shown(R.id.ll_Supportlayout));

        // Removing emailId on the server and reopening the panel shows NA, so the profile is
        // loaded again each time the panel opens.
        server.data.getAsJsonObject("GetCompanyProfile").remove("emailId");
        click(R.id.fab);
        assertEquals("NA", text(R.id.tv_supportMail));
    }

    @Test
    public void qrOpensTheFirstQrBanksUpiCodeOrToastsWhenThereIsNone() throws Exception {
        open("1001");
        // The first bank with QR enabled goes to QrCodeActivity, which is built here from the
        // intent the dashboard started.
        click(R.id.qrCode);
        QrCodeActivity qr = Robolectric.buildActivity(QrCodeActivity.class, shadowOf(dashboard).getNextStartedActivity())
                .setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) qr.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Metro City Bank", ((TextView) layout.getChildAt(0)).getText().toString());
        // The drawn bitmap is decoded back with ZXing's reader, so the test checks the encoded URI
        // rather than the pixels.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) layout.getChildAt(1)).getDrawable()).getBitmap();
        int size = bitmap.getWidth();
        int[] pixels = new int[size * size];
        bitmap.getPixels(pixels, 0, size, 0, 0, size, size);
        assertEquals("upi://pay?pa=50100234567@MCBL0001234.ifsc.npci&pn=Metro City Bank", new QRCodeReader()
                .decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)))).getText());

        // Removing parent 1's banks leaves none that take QR, so the dashboard toasts and starts
        // nothing.
        server.data.getAsJsonObject("GetBankAndPaymentMode").remove("1");
        click(R.id.qrCode);
        assertEquals("QR Code supported Bank not found.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void startUpCachesTheListsAndFetchesTheNumberListOnce() throws Exception {
        open("1001");
        assertTrue(UtilMethods.INSTANCE.getNumberList(dashboard).contains("98100"));
        assertTrue(dashboard.getSharedPreferences(ApplicationConstant.INSTANCE.prefNamePref, Context.MODE_PRIVATE)
                .getString(ApplicationConstant.INSTANCE.walletTypePref, "").contains("Utility Wallet"));
        assertTrue(dashboard.getSharedPreferences(ApplicationConstant.INSTANCE.prefNamePref, Context.MODE_PRIVATE)
                .getString(ApplicationConstant.INSTANCE.commissionPref, "").contains("commission"));
        // Reopening as the same user has to reuse the saved number list, so the server counts one
        // NumberList hit across both launches.
        open("1001");
        assertEquals(1, (int) server.hits.get("NumberList"));
    }

    @Test
    public void offlineShowsTheNetworkError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // No active network makes isNetworkAvialable false before launch, so the dashboard shows
        // NetworkError and makes no NumberList call.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open("1001");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.err_msg_network_title), shadowOf(alert).getTitle().toString());
        assertEquals(context.getString(R.string.err_msg_network), shadowOf(alert).getMessage().toString());
        assertNull(server.hits.get("NumberList"));
    }

    @Test
    public void afterLoginPopupShowsTheServersImage() throws Exception {
        open("1001");
        // The latest dialog is the after-login popup from AppPopup, which holds the server's image
        // as an ImageView.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertTrue(((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
    }
}
