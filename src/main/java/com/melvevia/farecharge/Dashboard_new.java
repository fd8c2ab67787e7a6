/*
 * Hosts the main dashboard screen: a navigation drawer and a row of bottom buttons both swap
 * fragments into R.id.frame, while the toolbar area shows the wallet balance, a notification
 * badge, a QR shortcut and a slide-in support panel. Most data comes from UtilMethods.INSTANCE
 * calls started in DashboardApi and onResume. Results come back either through ApiCallBack
 * callbacks that update notificationCount directly, or as EventBus messages handled in
 * onActivityActivityMessage, which re-read the cached balance and company profile. Cached login
 * and balance JSON in SharedPreferences is parsed with Gson to decide role-based visibility and to
 * fill the wallet popup; EventBus registration spans onResume to onPause and the local broadcast
 * receiver spans onCreate to onDestroy.
 */
package com.melvevia.farecharge;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.melvevia.farecharge.Activities.MoreFragment;
import com.melvevia.farecharge.Api.Object.BalanceType;
import com.melvevia.farecharge.Api.Object.CompanyProfile;
import com.melvevia.farecharge.Api.Object.CompanyProfileResponse;
import com.melvevia.farecharge.Api.Response.BalanceResponse;
import com.melvevia.farecharge.Fragments.Home;
import com.melvevia.farecharge.Fragments.ProfileDashboard;
import com.melvevia.farecharge.Fragments.ReportFragment;
import com.melvevia.farecharge.Login.dto.LoginResponse;
import com.melvevia.farecharge.Notification.NotificationListActivity;
import com.melvevia.farecharge.UPIPayment.UI.QrCodeActivity;
import com.melvevia.farecharge.Util.ActivityActivityMessage;
import com.melvevia.farecharge.Util.ApplicationConstant;
import com.melvevia.farecharge.Util.Bank;
import com.melvevia.farecharge.Util.ChangePassUtils;
import com.melvevia.farecharge.Util.CustomAlertDialog;
import com.melvevia.farecharge.Util.GetBankAndPaymentModeResponse;
import com.melvevia.farecharge.Util.ListPopupWindowAdapter;
import com.melvevia.farecharge.Util.RefreshCallBack;
import com.melvevia.farecharge.Util.UtilMethods;
import com.melvevia.farecharge.usefull.CustomLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements both the click and navigation-item listeners itself, so one onClick handles every
 * bottom button, the refresh icon, the fab, the wallet view, the QR icon and the notification bell
 * by comparing the clicked view against the fields filled in getID.
 */
public class Dashboard_new extends AppCompatActivity implements View.OnClickListener,
        NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned only in getID; it is passed to the UtilMethods calls that show progress.
     */
    CustomLoader loader;
    ImageView refresh;
    TextView tv_supportMail, tv_suportNo1, tv_suportNo2;
    CompanyProfileResponse companyProfileResponse;
    TextView balance, tv_lang, utility;
    String item;
    View walletView;
    SharedPreferences myPrefs;
    RelativeLayout homeButton, ll_Report, ll_more, profiles, ll_logout;
    ImageView qrCode;
    Handler handler;
    ImageView fab;
    //<------- Notification ---->
    LinearLayout btn_Notification1;
    TextView badges_Notification1;
    /**
     * Request code 538 ties the notification list launch in onClick to its branch in
     * onActivityResult; notificationCount is the badge value shared by every notification
     * callback, the broadcast receiver and onActivityResult.
     */
    private int INTENT_NOTIFICATIONS = 538, notificationCount;
    LinearLayout ll_Supportlayout;
    private CustomAlertDialog customAlertDialog;

    private String version = "";
    String versionName = "";
    int versionCode = -1;
    /**
     * Filled by SetBalance, or lazily by showWalletListPopupWindow from the cached balance JSON;
     * the wallet popup reads the per-wallet flags and amounts from it.
     */
    private BalanceResponse balanceCheckResponse;

    /**
     * Set true the first time the popup lists a bank wallet and never reset here; its value is
     * handed to ListPopupWindowAdapter each time the popup is built.
     */
    boolean isBankWalletActive = false;
    private DrawerLayout drawer;

    ChangePassUtils mChangePassUtils;

    public boolean isDMTWithPipe;

    String url = "http://www.topup-portal.example/Image/Website/1/Popup/AppAfterLogin.png";
    int flag = 2;
    /**
     * Optional listener set from outside this class; DashboardApi(true) forwards the
     * operator-types result to it only when it is non-null.
     */
    public RefreshCallBack mRefreshCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        UtilMethods.INSTANCE.AppPopup(this, loader);

        isDMTWithPipe = UtilMethods.INSTANCE.getIsDMTWithPipe(this);

        CheckNmberlist();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The toggle links the toolbar icon to the drawer, and syncState below makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.white));
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        UtilMethods.INSTANCE.setDashboardStatus(this, true);
        customAlertDialog = new CustomAlertDialog(this, true);
        mChangePassUtils = new ChangePassUtils(this);
        //noinspection ConstantConditions
        ChangeFragment(getFragmentManager(), new Home());
        // getID must run before the role check below, because ll_Report and homeButton are only
        // assigned inside it; the listeners it attaches also need those views found first.
        getID();

        // The saved login response is stored as JSON under LoginPref and parsed with Gson; the
        // code below reads getData() from it, so a login must have been saved before this screen
        // opens.
        myPrefs = this.getSharedPreferences(ApplicationConstant.INSTANCE.prefNameLoginPref, Context.MODE_PRIVATE);
        String LoginPref = myPrefs.getString(ApplicationConstant.INSTANCE.LoginPref, "");
        LoginResponse loginResponse = new Gson().fromJson(LoginPref, LoginResponse.class);

        View hView = navigationView.getHeaderView(0);
        TextView nav_user = hView.findViewById(R.id.tv_userdetail);
        nav_user.setText(loginResponse.getData().getName() + " (" + loginResponse.getData().getRoleName() + ")");
        // Role IDs "2" and "3", compared as strings ignoring case, get the Report button; every
        // other role has it hidden, while Home stays visible for all. checkMenu applies the same
        // rule to the drawer item.
        if (loginResponse.getData().getRoleID().equalsIgnoreCase("3") ||
                loginResponse.getData().getRoleID().equalsIgnoreCase("2")) {
            ll_Report.setVisibility(View.VISIBLE);
            homeButton.setVisibility(View.VISIBLE);
        } else {
            ll_Report.setVisibility(View.GONE);
            homeButton.setVisibility(View.VISIBLE);
        }

        // false runs only the base fetches (company profile, notifications, commission, wallet
        // types); the refresh button passes true for the fuller reload.
        DashboardApi(false);

        // Places Home in R.id.frame through the support fragment manager and marks the Home drawer
        // item checked so the drawer matches the content.
        androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frame, new Home()).commit();
        navigationView.setCheckedItem(R.id.nav_home);

        // Listens for the "New_Notification_Detect" local broadcast; the matching unregister is in
        // onDestroy, so the receiver lives exactly as long as the activity.
        LocalBroadcastManager.getInstance(this).
                registerReceiver(mNewNotificationReciver, new IntentFilter("New_Notification_Detect"));

        checkMenu();
    }

    /**
     * Re-reads and parses the saved login JSON and shows the drawer's Report item only for role
     * IDs "2" and "3", mirroring the bottom-bar rule in onCreate, then sets this activity as the
     * navigation listener again.
     */
    private void checkMenu() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        myPrefs = this.getSharedPreferences(ApplicationConstant.INSTANCE.prefNameLoginPref, Context.MODE_PRIVATE);
        String LoginPref = myPrefs.getString(ApplicationConstant.INSTANCE.LoginPref, "");
        LoginResponse loginResponse = new Gson().fromJson(LoginPref, LoginResponse.class);

        MenuItem nav_report = nav_Menu.findItem(R.id.nav_report);
        if (loginResponse.getData().getRoleID().equalsIgnoreCase("3") ||
                loginResponse.getData().getRoleID().equalsIgnoreCase("2")) {
            nav_report.setVisible(true);
        } else {
            nav_report.setVisible(false);
        }

        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Each fragment item replaces R.id.frame's content with a fresh fragment instance; share opens
     * a text/plain chooser, and logout asks for confirmation through CustomAlertDialog. The drawer
     * is closed for every item, and returning true tells NavigationView to show the item as
     * selected.
     */
    @SuppressWarnings ("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Handle navigation view item clicks here.
        int id = menuItem.getItemId();

        if (id == R.id.nav_home) {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, new Home()).commit();
        } else if (id == R.id.nav_more) {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, new MoreFragment()).commit();
        } else if (id == R.id.nav_report) {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, new ReportFragment()).commit();
        } else if (id == R.id.nav_profile) {
            androidx.fragment.app.FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.frame, new ProfileDashboard()).commit();
        } else if (id == R.id.nav_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            // The shared text is a fixed recommendation line followed by the store listing link
            // for this package, with blank lines around each.
            String shareMessage = "\n\nLet me recommend you this application\n\n";
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.melvevia.farecharge" + "\n\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Choose one"));
        } else if (id == R.id.nav_logout) {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(this, true);
            customAlertDialog.Successfullogout("Do you really want to Logout?", this);
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Hides the badge at zero; otherwise it caps the text, so a count of 7 shows "7" and a count
     * of 150 shows "99+".
     */
    void setNotificationCount() {
        if (notificationCount != 0) {
            badges_Notification1.setVisibility(View.VISIBLE);
            if (notificationCount > 99)
                badges_Notification1.setText("99+");
            else
                badges_Notification1.setText("" + notificationCount);
        } else {
            badges_Notification1.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance every time the screen returns to the foreground, not only on first
        // launch.
        UtilMethods.INSTANCE.BalancecheckNew(this, loader, customAlertDialog, mChangePassUtils);
        // Paired with the unregister in onPause, so onActivityActivityMessage runs only while this
        // screen is resumed; EventBus throws if an already registered subscriber registers again,
        // and the pairing keeps that from happening.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    /**
     * Starts a balance refresh and commits a transaction on the framework FragmentManager passed
     * in.
     */
    private void ChangeFragment(FragmentManager fm, Fragment f) {
        UtilMethods.INSTANCE.BalancecheckNew(this, loader, customAlertDialog, mChangePassUtils);
        android.app.FragmentTransaction ft = fm.beginTransaction();
        ft.commit();
    }

    /**
     * Looks up every view the activity uses and creates the full-screen translucent loader, then
     * attaches click listeners last, because setLisener dereferences the views found here.
     */
    private void getID() {
        spin_lang = findViewById(R.id.spin_lang);
        tv_lang = findViewById(R.id.tv_lang);
        loader = new CustomLoader(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        balance = findViewById(R.id.balance);
        utility = findViewById(R.id.utility);
        walletView = findViewById(R.id.walletView);
        refresh = findViewById(R.id.refresh);
        ll_more = findViewById(R.id.ll_more);
        ll_Supportlayout = findViewById(R.id.ll_Supportlayout);
        homeButton = findViewById(R.id.homeButton);
        ll_Report = findViewById(R.id.ll_Report);
        ll_logout = findViewById(R.id.ll_logout);
        profiles = findViewById(R.id.profiles);

        fab = findViewById(R.id.fab);

        tv_supportMail = findViewById(R.id.tv_supportMail);
        tv_suportNo1 = findViewById(R.id.tv_suportNo1);
        tv_suportNo2 = findViewById(R.id.tv_suportNo2);

        qrCode = findViewById(R.id.qrCode);

        btn_Notification1 = findViewById(R.id.btnNotification1);
        badges_Notification1 = findViewById(R.id.badgesNotification1);

        setLisener();
    }

    Spinner spin_lang;

    /**
     * Routes each clickable view to onClick; any view added here needs a matching branch there.
     */
    private void setLisener() {
        refresh.setOnClickListener(this);
        fab.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        ll_Report.setOnClickListener(this);
        profiles.setOnClickListener(this);
        ll_logout.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        walletView.setOnClickListener(this);
        qrCode.setOnClickListener(this);
        btn_Notification1.setOnClickListener(this);
    }

    /**
     * Requests the number list with third argument 0 only when none is cached, whether null or
     * empty; offline it shows the network error dialog instead. DashboardApi(true) requests it
     * again with 1.
     */
    private void CheckNmberlist() {
        if (UtilMethods.INSTANCE.getNumberList(this) == null || UtilMethods.INSTANCE.getNumberList(this).isEmpty()) {
            if (UtilMethods.INSTANCE.isNetworkAvialable(this)) {
                UtilMethods.INSTANCE.NumberList(this, null, 0);
            } else {
                UtilMethods.INSTANCE.NetworkError(this, getResources().getString(R.string.err_msg_network_title),
                        getResources().getString(R.string.err_msg_network));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When UtilMethods reports the dashboard as active, back asks for exit confirmation;
        // otherwise an open drawer is closed first, and only then does the default back behaviour
        // run.
        if (UtilMethods.INSTANCE.isOnDashboard(this)) {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(this, true);
            customAlertDialog.SuccessfulWithCallBack("Do you really want to Exist?", this);
        } else if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        // Matches the registration in onCreate; without it the local broadcast manager would keep
        // a reference to this activity after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mNewNotificationReciver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == btn_Notification1) {
            // Started for a result so that the number of notifications read there can be
            // subtracted from the badge in onActivityResult.
            startActivityForResult(new Intent(this, NotificationListActivity.class), INTENT_NOTIFICATIONS);
        }

        if (v == walletView) {
            showWalletListPopupWindow(v);
        }
        if (v == qrCode) {
            // Requests banks and payment modes under parent ID "1".
            GetQRBank("1");
        }
        if (v == refresh) {
            // Pivots at the icon's centre (0.5f, 0.5f relative to itself); a half turn every 500
            // ms, repeated without end, gives a continuous spin until it is cleared.
            RotateAnimation anim = new RotateAnimation(0, 180,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(500);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setInterpolator(new LinearInterpolator());
            refresh.startAnimation(anim);
            // Reloads with resume set to true; the delayed runnable stops the spin after 5000 ms,
            // about ten half turns, whether or not the requests have finished.
            DashboardApi(true);
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh.clearAnimation();
                }
            }, 5000);

        }
        if (v == fab) {
            // Toggles the support panel. When hidden it slides in and fetches the company profile,
            // and the details fill in once a "companyProfile" message reaches
            // onActivityActivityMessage; when visible it fades out.
            if (ll_Supportlayout.getVisibility() == View.GONE) {
                Animation show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_to_left_slide);
                //noinspection ConstantConditions
                ll_Supportlayout.startAnimation(show);
                ll_Supportlayout.setVisibility(View.VISIBLE);
                UtilMethods.INSTANCE.getCompanyProfile(this, loader);
            } else {
                Animation hide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
                //noinspection ConstantConditions
                ll_Supportlayout.startAnimation(hide);
                ll_Supportlayout.setVisibility(View.GONE);
            }
        }

        if (v == homeButton || v == ll_Report || v == ll_more || v == profiles) {
            // Maps the clicked button to a new fragment instance: homeButton to Home, ll_Report to
            // ReportFragment, ll_more to MoreFragment, and profiles, the only remaining case, to
            // ProfileDashboard.
            Fragment fragment = v == homeButton ? new Home() : v == ll_Report ? new ReportFragment()
                    : v == ll_more ? new MoreFragment() : new ProfileDashboard();
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();
        }

        if (v == ll_logout) {
            CustomAlertDialog customAlertDialog = new CustomAlertDialog(this, true);
            customAlertDialog.Successfullogout("Do you really want to Logout?", this);
        }

    }

    /**
     * Offline it only shows the network error dialog. With resume true it first requests
     * notifications, balance, the number list, wallet types, the company profile and operator
     * types; for both values it then requests the company profile and notifications, commission,
     * wallet types, and the company profile once more with the loader.
     */
    public void DashboardApi(boolean resume) {

        if (UtilMethods.INSTANCE.isNetworkAvialable(this)) {
            try {
                if (resume) {

                    // Each notification callback casts the result to int and redraws the badge, so
                    // GetNotifications must deliver an Integer.
                    UtilMethods.INSTANCE.GetNotifications(this, new UtilMethods.ApiCallBack() {
                        @Override
                        public void onSucess(Object data) {
                            notificationCount = (int) data;
                            setNotificationCount();
                        }
                    });

                    UtilMethods.INSTANCE.BalancecheckNew(this, loader, customAlertDialog, mChangePassUtils);
                    UtilMethods.INSTANCE.NumberList(this, null, 1);
                    UtilMethods.INSTANCE.WalletType(this, loader);
                    UtilMethods.INSTANCE.getCompanyProfile(this, null);
                    // The refresh icon is handed to GetOpTypes along with a callback that passes
                    // the result on to mRefreshCallBack when one is set.
                    UtilMethods.INSTANCE.GetOpTypes(this, null, new UtilMethods.ApiCallBack() {
                        @Override
                        public void onSucess(Object data) {
                            if (mRefreshCallBack != null)
                                mRefreshCallBack.onRefresh(data);
                        }
                    }, refresh);
                }
                // Nested try: a failure in the profile or notification request is logged and the
                // commission and wallet requests below still run, while failures there fall to the
                // outer catch.
                try {
                    UtilMethods.INSTANCE.getCompanyProfile(this, null);
                    UtilMethods.INSTANCE.GetNotifications(this, new UtilMethods.ApiCallBack() {
                        @Override
                        public void onSucess(Object data) {
                            notificationCount = (int) data;
                            setNotificationCount();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                UtilMethods.INSTANCE.MyCommission(this, loader);


                UtilMethods.INSTANCE.WalletType(this, loader);

                UtilMethods.INSTANCE.getCompanyProfile(this, loader);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UtilMethods.INSTANCE.NetworkError(this, getResources().getString(R.string.err_msg_network_title),
                    getResources().getString(R.string.err_msg_network));
        }
    }

    /**
     * EventBus subscriber. Messages are matched ignoring case: "balanceUpdate" redraws the balance
     * text from the cached JSON, "companyProfile" refreshes the support panel, and any other
     * message is ignored.
     */
    @Subscribe
    public void onActivityActivityMessage(ActivityActivityMessage event) {
        if (event.getMessage().equalsIgnoreCase("balanceUpdate")) {
            SetBalance();
        }

        if (event.getMessage().equalsIgnoreCase("companyProfile")) {
            setSupportDetails();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the notification list changes the badge: with 12 unread
        // and a "Notification_Count" of 5 it drops to 7, and a missing extra subtracts 0.
        if (requestCode == INTENT_NOTIFICATIONS && resultCode == RESULT_OK) {
            notificationCount -= data.getIntExtra("Notification_Count", 0);
            setNotificationCount();
        }
    }

    /**
     * Reacts to a new-notification broadcast by asking the server for the full count again instead
     * of incrementing notificationCount locally.
     */
    private BroadcastReceiver mNewNotificationReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            UtilMethods.INSTANCE.GetNotifications(Dashboard_new.this, new UtilMethods.ApiCallBack() {
                @Override
                public void onSucess(Object data) {
                    notificationCount = (int) data;
                    setNotificationCount();
                }
            });

        }
    };

    /**
     * Reads the cached company profile, and nothing changes if the response or profile is null.
     * The first support number is set only when non-null, the email falls back to "NA", and the
     * second number row is hidden.
     */
    private void setSupportDetails() {
        companyProfileResponse = UtilMethods.INSTANCE.getCompanyProfileDetails(this);

        if (companyProfileResponse != null) {
            CompanyProfile companyProfile = companyProfileResponse.getCompanyProfile();

            if (companyProfile != null) {
                if (companyProfile.getCustomerCareMobileNos() != null)
                    tv_suportNo1.setText("" + companyProfile.getCustomerCareMobileNos());

                tv_supportMail.setText(companyProfile.getEmailId() != null ? companyProfile.getEmailId() : "NA");

                tv_suportNo2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses the cached balance JSON into balanceCheckResponse, which the wallet popup also reads,
     * and shows the amount after the R.string.rupiya text and a period, so 250.5 appears as
     * "250.5" at the end. A failure, such as Gson returning null when no balance is cached, is
     * logged and leaves the old text in place.
     */
    public void SetBalance() {
        try {
            SharedPreferences myPrefsBalance = this.getSharedPreferences(ApplicationConstant.INSTANCE.prefNamePref, Context.MODE_PRIVATE);
            String balancePref = myPrefsBalance.getString(ApplicationConstant.INSTANCE.balancePref, "");
            balanceCheckResponse = new Gson().fromJson(balancePref, BalanceResponse.class);
            double balanceValue = balanceCheckResponse.getData().getBalance();
            balance.setText(" " + getResources().getString(R.string.rupiya) + ". " + balanceValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the installed version name and code. When the version field holds a non-empty value
     * different from the installed name, it shows a cancellable dialog whose OK button opens the
     * store page; while version stays empty no dialog appears.
     */
    private void getVersionInfo() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionCode = pInfo.versionCode;

            if (version != null && version.length() > 0 && !version.equals(versionName)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Alert ! NEW UPDATE AVAILABLE");
                builder.setCancelable(true);
                builder.setPositiveButton("OK",
                        (dialog, which) -> {
                            goToVersionUpdate();
                            dialog.dismiss();
                        });
                builder.show();
            }
            Log.e("vers", versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the store app's market: scheme first, and falls back to the web store page when
     * ActivityNotFoundException shows that nothing handles it; both use request code 41.
     */
    private void goToVersionUpdate() {
        try {
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.melvevia.farecharge")), 41);
        } catch (ActivityNotFoundException e) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.melvevia.farecharge")), 41);
        }
    }

    /**
     * Lists only the wallets whose flag in the balance data is set, each labelled with its amount
     * as a string. With no balance loaded yet it parses the cached JSON and calls itself once
     * more, and if that parse yields null no popup appears; the second call always takes the first
     * branch, so the recursion goes at most one level deep.
     */
    private void showWalletListPopupWindow(View v) {
        ArrayList<BalanceType> arrayList = new ArrayList<>();
        if (balanceCheckResponse != null) {
            if (balanceCheckResponse.getData().isBalance())
                arrayList.add(new BalanceType("Prepaid Wallet", "" + balanceCheckResponse.getData().getBalance()));

            if (balanceCheckResponse.getData().isUBalance())
                arrayList.add(new BalanceType("Utility Wallet", "" + balanceCheckResponse.getData().getuBalance()));

            if (balanceCheckResponse.getData().isBBalance()) {
                arrayList.add(new BalanceType("Bank Wallet", "" + balanceCheckResponse.getData().getbBalance()));
                // Only ever set here, never cleared, and read by the adapter created in
                // createListPopupWindow.
                isBankWalletActive = true;
            }

            if (balanceCheckResponse.getData().isCBalance())
                arrayList.add(new BalanceType("Card Wallet", "" + balanceCheckResponse.getData().getcBalance()));

            if (balanceCheckResponse.getData().isIDBalance())
                arrayList.add(new BalanceType("Registration Wallet", "" + balanceCheckResponse.getData().getIdBalnace()));

            if (balanceCheckResponse.getData().isPacakgeBalance())
                arrayList.add(new BalanceType("Package Wallet", "" + balanceCheckResponse.getData().getPacakgeBalance()));

            final ListPopupWindow listPopupWindow = createListPopupWindow(v, WindowManager.LayoutParams.WRAP_CONTENT, arrayList);
            listPopupWindow.show();

        } else {
            SharedPreferences myPrefsBalance = this.getSharedPreferences(ApplicationConstant.INSTANCE.prefNamePref, Context.MODE_PRIVATE);
            String balancePref = myPrefsBalance.getString(ApplicationConstant.INSTANCE.balancePref, "");
            balanceCheckResponse = new Gson().fromJson(balancePref, BalanceResponse.class);
            // Only retry once a saved balance could be loaded
            if (balanceCheckResponse != null)
                showWalletListPopupWindow(v);
        }
    }

    void GetQRBank(String parentId) {
        try {
            loader.show();
            // The loader is shown before the request starts and is passed in along with it.
            UtilMethods.INSTANCE.GetBankAndPaymentMode(Dashboard_new.this, parentId, loader, new UtilMethods.ApiCallBack() {
                @Override
                public void onSucess(Object data) {

                    GetBankAndPaymentModeResponse getBankAndPaymentModeResponse = (GetBankAndPaymentModeResponse) data;

                    List<Bank> arrayList = new ArrayList<>();
                    // Keeps only the banks with isIsqrenable set; the QR screen is then opened for
                    // the first one kept.
                    for (int i = 0; i < getBankAndPaymentModeResponse.getBanks().size(); i++) {
                        if (getBankAndPaymentModeResponse.getBanks().get(i).isIsqrenable()) {
                            arrayList.add(getBankAndPaymentModeResponse.getBanks().get(i));
                        }
                    }

                    if (arrayList.size() > 0) {
                        Bank bank = arrayList.get(0);

                        if (bank != null && bank.isIsqrenable()) {
                            // Opens the QR screen with the chosen bank, FROMINTENT 0 and ParentId
                            // 1; FLAG_ACTIVITY_SINGLE_TOP reuses the QR activity if it is already
                            // on top instead of stacking another.
                            startActivity(new Intent(Dashboard_new.this, QrCodeActivity.class)
                                    .putExtra("SelectedBank", bank)
                                    .putExtra("FROMINTENT", 0)
                                    .putExtra("ParentId", 1)
                                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                        } else {
                            Toast.makeText(Dashboard_new.this, "QR Code supported Bank not found.", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        Toast.makeText(Dashboard_new.this, "QR Code supported Bank not found.", Toast.LENGTH_LONG).show();
                    }
                }
            });

        } catch (Exception e) {
            // Any exception from showing the loader or starting the request is logged and reported
            // with the same not-found message as an empty bank list.
            e.printStackTrace();
            Toast.makeText(Dashboard_new.this, "QR Code supported Bank not found.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the popup without showing it; its width comes from the _200sdp dimension resource,
     * and the adapter receives the current isBankWalletActive value.
     */
    private ListPopupWindow createListPopupWindow(View anchor, final int width, final ArrayList<BalanceType> arrayList) {
        final ListPopupWindow popup = new ListPopupWindow(this);
        ListPopupWindowAdapter adapter = new ListPopupWindowAdapter(arrayList, this, isBankWalletActive);

        popup.setWidth((int) getResources().getDimension(R.dimen._200sdp));
        popup.setAnchorView(anchor);
        popup.setAdapter(adapter);

        return popup;
    }

}
