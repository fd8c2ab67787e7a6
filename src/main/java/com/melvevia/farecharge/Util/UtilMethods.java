/*
 * Routes every portal call, plus the prefs that cache answers, through three private steps. save
 * stores the raw answer text under a key in the Pref file and can post an EventBus message. post
 * reads the saved login JSON for userID and sessionID, adds a parentId when one is given, and
 * parses the answer with Gson into a requested class or leaves it as text. fetch, which both of
 * them end in, shows the loader, does the HTTP work on a new thread, and on the UI thread
 * dismisses the loader and either hands the bytes on or, for POSTs only, toasts the error.
 */
package com.melvevia.farecharge.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melvevia.farecharge.Api.Object.CompanyProfileResponse;
import com.melvevia.farecharge.Login.dto.LoginResponse;
import com.melvevia.farecharge.usefull.CustomLoader;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The portal server's calls and the prefs that keep their answers. Each call POSTs the saved
 * user's userID and sessionID to baseUrl + "App/" + its name, off the UI thread, and answers on it.
 */
public enum UtilMethods {
    /**
     * The enum holds no fields, so all lasting state lives in SharedPreferences.
     */
    INSTANCE;

    /**
     * Callbacks always run on the UI thread through fetch's runOnUiThread, and the argument's type
     * depends on the call: String, a parsed class, JsonArray, Integer or byte[].
     */
    public interface ApiCallBack {
        void onSucess(Object data);
    }

    /**
     * Every cached answer and flag here shares this one file, which is separate from the login
     * file that post reads and logout clears.
     */
    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(ApplicationConstant.INSTANCE.prefNamePref, Context.MODE_PRIVATE);
    }

    public void setDashboardStatus(Context context, boolean status) {
        prefs(context).edit().putBoolean(ApplicationConstant.INSTANCE.dashboardPref, status).apply();
    }

    /**
     * Returns false until setDashboardStatus has stored a value, and again after logout stores
     * false.
     */
    public boolean isOnDashboard(Context context) {
        return prefs(context).getBoolean(ApplicationConstant.INSTANCE.dashboardPref, false);
    }

    public boolean getIsDMTWithPipe(Context context) {
        return prefs(context).getBoolean(ApplicationConstant.INSTANCE.isDMTWithPipePref, false);
    }

    /**
     * Returns null until a NumberList answer has been saved; the dashboard test expects a second
     * launch not to fetch it again.
     */
    public String getNumberList(Context context) {
        return prefs(context).getString(ApplicationConstant.INSTANCE.numberListPref, null);
    }

    /**
     * Parses the text that getCompanyProfile saved each time it is called, so a newer save shows
     * on the next call.
     */
    public CompanyProfileResponse getCompanyProfileDetails(Context context) {
        String profile = prefs(context).getString(ApplicationConstant.INSTANCE.companyProfilePref, "");
        return new Gson().fromJson(profile, CompanyProfileResponse.class);
    }

    /**
     * Returns true only when there is an active network and it reports being connected; no active
     * network gives false.
     */
    public boolean isNetworkAvialable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void NetworkError(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    /** Saves the balance under balancePref and posts "balanceUpdate". */
    public void BalancecheckNew(Activity activity, CustomLoader loader, CustomAlertDialog customAlertDialog,
                                ChangePassUtils changePassUtils) {
        // Posts balanceUpdate only after the new text is saved, so a listener reading balancePref
        // sees the fresh value; a failed call saves nothing and the old balance stays.
        save(activity, "GetBalance", loader, ApplicationConstant.INSTANCE.balancePref, "balanceUpdate");
    }

    public void NumberList(Activity activity, CustomLoader loader, int mode) {
        save(activity, "NumberList", loader, ApplicationConstant.INSTANCE.numberListPref, null);
    }

    public void WalletType(Activity activity, CustomLoader loader) {
        save(activity, "WalletType", loader, ApplicationConstant.INSTANCE.walletTypePref, null);
    }

    public void MyCommission(Activity activity, CustomLoader loader) {
        save(activity, "MyCommission", loader, ApplicationConstant.INSTANCE.commissionPref, null);
    }

    /** Saves the profile for getCompanyProfileDetails and posts "companyProfile". */
    public void getCompanyProfile(Activity activity, CustomLoader loader) {
        save(activity, "GetCompanyProfile", loader, ApplicationConstant.INSTANCE.companyProfilePref, "companyProfile");
    }

    /** Hands on the user's notifications as a JsonArray of title, message and isSeen. */
    public void NotificationList(Activity activity, CustomLoader loader, ApiCallBack callBack) {
        // JsonObject.class makes post parse into a Gson tree, and the array under data is what the
        // callback gets.
        post(activity, "GetNotifications", null, loader, JsonObject.class,
                data -> callBack.onSucess(((JsonObject) data).getAsJsonArray("data")));
    }

    /** Hands on how many of the user's notifications are unseen. */
    public void GetNotifications(Activity activity, ApiCallBack callBack) {
        // No loader is passed, so this count runs with no spinner; it reuses the same list call
        // and hands on an Integer.
        NotificationList(activity, null, data -> callBack.onSucess(countUnseen((JsonArray) data)));
    }

    /**
     * Counts entries whose isSeen is false, so [seen, unseen, unseen] gives 2; each entry needs an
     * isSeen member.
     */
    public int countUnseen(JsonArray notifications) {
        int unseen = 0;
        for (JsonElement notification : notifications)
            if (!notification.getAsJsonObject().get("isSeen").getAsBoolean()) unseen++;
        return unseen;
    }

    public void NotificationSeen(Activity activity) {
        // The answer is ignored and no loader shows, but as a POST a failure still toasts.
        post(activity, "NotificationSeen", null, null, null, data -> { });
    }

    /** Hands on an OpTypeResponse. */
    public void GetOpTypes(Activity activity, CustomLoader loader, ApiCallBack callBack, View refresh) {
        // Parsed into OpTypeResponse, which is the type Home.onRefresh casts the refresh data to.
        post(activity, "GetOpTypes", null, loader, OpTypeResponse.class, callBack);
    }

    /** Hands on a GetBankAndPaymentModeResponse with the banks of parentId. */
    public void GetBankAndPaymentMode(Activity activity, String parentId, CustomLoader loader, ApiCallBack callBack) {
        // The only call that passes a parentId, so it is the only request body with that field.
        post(activity, "GetBankAndPaymentMode", parentId, loader, GetBankAndPaymentModeResponse.class, callBack);
    }

    /** Shows the after-login image in a dialog when the server has one. */
    public void AppPopup(Activity activity, CustomLoader loader) {
        // A GET, because no body goes to fetch: it sends no login, and a failure shows nothing at
        // all.
        String url = ApplicationConstant.INSTANCE.baseUrl + "Image/Website/1/Popup/AppAfterLogin.png";
        fetch(activity, url, null, loader, data -> {
            // decodeByteArray gives null for bytes that aren't a decodable image, and then no
            // dialog is shown.
            Bitmap bitmap = BitmapFactory.decodeByteArray((byte[]) data, 0, ((byte[]) data).length);
            if (bitmap != null) {
                ImageView image = new ImageView(activity);
                image.setImageBitmap(bitmap);
                Dialog dialog = new Dialog(activity);
                dialog.setContentView(image);
                dialog.show();
            }
        });
    }

    /**
     * A null type makes post hand on the raw answer text, so the pref keeps the server's JSON
     * unchanged; a null message skips the EventBus post.
     */
    private void save(Activity activity, String name, CustomLoader loader, String key, String message) {
        post(activity, name, null, loader, null, data -> {
            prefs(activity).edit().putString(key, (String) data).apply();
            if (message != null) EventBus.getDefault().post(new ActivityActivityMessage(message));
        });
    }

    /** Calls the server as the saved user and hands on the answer read as type, or as text. */
    private void post(Activity activity, String name, String parentId, CustomLoader loader, Class<?> type,
                      ApiCallBack callBack) {
        // Reads the login JSON saved under the LoginPref key, and the server checks the session it
        // carries; in the dashboard test, an expired session makes the call fail with a 401 toast.
        String login = activity.getSharedPreferences(ApplicationConstant.INSTANCE.prefNameLoginPref, Context.MODE_PRIVATE)
                .getString(ApplicationConstant.INSTANCE.LoginPref, "");
        LoginResponse.Data user = new Gson().fromJson(login, LoginResponse.class).getData();
        JsonObject body = new JsonObject();
        body.addProperty("userID", user.getUserID());
        body.addProperty("sessionID", user.getSessionID());
        if (parentId != null) body.addProperty("parentId", parentId);
        fetch(activity, ApplicationConstant.INSTANCE.baseUrl + "App/" + name, body.toString(), loader, data -> {
            String text = new String((byte[]) data, StandardCharsets.UTF_8);
            // A null type hands on the String; otherwise Gson builds that class, so each caller
            // casts to the class it asked for.
            callBack.onSucess(type == null ? text : new Gson().fromJson(text, type));
        });
    }

    /** GETs url, or POSTs a JSON body to it, and hands on the bytes; a failed POST is toasted. */
    private void fetch(Activity activity, String url, String body, CustomLoader loader, ApiCallBack callBack) {
        // Shown on the calling thread before the worker starts, and dismissed only on the
        // UI-thread step below, on success or failure alike.
        if (loader != null) loader.show();
        // Each call gets its own thread, so calls overlap and answers arrive in whatever order
        // they finish.
        new Thread(() -> {
            Object result;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // A body turns the request into a POST, because setDoOutput makes
                // HttpURLConnection send one; with no body the request stays a GET.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
                }
                // getInputStream throws for HTTP error statuses, so a refused session ends in the
                // catch with the status code in the exception message.
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8192-byte chunks until read returns -1 at the end of the stream, so a
                // 20000-byte answer takes reads of 8192, 8192 and 3616.
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                result = out.toByteArray();
            } catch (Exception e) {
                // The exception itself becomes the result, so one variable carries either outcome
                // to the UI thread.
                result = e;
            }
            // Copied into an effectively final local because the lambda can't capture result,
            // which is assigned in two places.
            Object answer = result;
            activity.runOnUiThread(() -> {
                // isShowing avoids dismissing a loader that was never shown or is already closed,
                // as when two calls share one loader.
                if (loader != null && loader.isShowing()) loader.dismiss();
                // On failure the callback is skipped: GET failures such as the popup image are
                // dropped without notice, while POST failures toast the exception message.
                if (!(answer instanceof Exception)) callBack.onSucess(answer);
                else if (body != null) Toast.makeText(activity, ((Exception) answer).getMessage(), Toast.LENGTH_LONG).show();
            });
        }).start();
    }
}
