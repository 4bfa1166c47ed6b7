package com.mellatix.mobileapp.bonrixrechargegrid;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.provider.FirebaseInitProvider;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backendstub.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the host's part of a device (permissions, IMEI, content providers), the backend
 * stand-in, and waiting for the app's background work.
 */
public final class TestApp {

    public static final String IMEI = "356938035643809";
    private static final String CHAT_HOST = "https://functions.sampleproject.example";
    private static final String DEFAULT_CHAT_URL = Constants.sendChatNotification;

    private TestApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the backend stand-in and points the app's settings at it. */
    public static BackendServer startBackend() throws Exception {
        BackendServer server = BackendServer.start(0);
        Constants.BASE_URL = server.baseUrl();
        Constants.NOTIFICATION_BASE_URL = server.baseUrl() + "/";
        Constants.sendChatNotification = DEFAULT_CHAT_URL.replace(CHAT_HOST, server.baseUrl());
        return server;
    }

    /** What a device gives: the permissions granted, an IMEI, the manifest's content providers. */
    public static void prepareDevice(boolean welcomeSeen) throws Exception {
        // FileProvider keeps each authority's folders in a static cache, which outlives a test's storage.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.mellatix.mobileapp.bonrixrechargegrid.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.mellatix.mobileapp.bonrixrechargegrid.com.squareup.picasso");
        if (welcomeSeen) {
            PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("welcomestatus", "true").commit();
        }
    }

    /** Runs the main looper, its clock too, until the condition holds (AsyncTask results arrive through it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting");
    }

    /** The next activity that the screen starts, past the system's permission dialogs. */
    public static android.content.Intent nextScreen(android.app.Activity screen) throws Exception {
        waitFor(() -> {
            android.content.Intent next = shadowOf(screen).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(screen).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Lays a view out on a phone-sized screen, so that lists create their rows. */
    public static void layout(android.view.View view) {
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    /** The user's pull on a SwipeRefreshLayout: its listener, as the gesture calls it. */
    public static void pull(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) throws Exception {
        java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The newest shown dialog that holds the view (a progress dialog may stand above it). */
    public static android.app.Dialog dialogWith(int viewId) {
        java.util.List<android.app.Dialog> dialogs = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /** Picks an entry of HomeActivity's drawer, as the user does. */
    public static void openFromDrawer(android.app.Activity home, int position) {
        android.widget.ListView drawer = home.findViewById(R.id.drawer_list);
        drawer.performItemClick(null, position, position);
    }

    /** The page that HomeActivity shows in its container. */
    public static android.view.View page(androidx.fragment.app.FragmentActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** The page's rv_category list once it shows count rows, laid out. */
    public static android.widget.ListView listShowing(android.app.Activity home, int count) throws Exception {
        final android.widget.ListView list = page((androidx.fragment.app.FragmentActivity) home).findViewById(R.id.rv_category);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        layout(list);
        return list;
    }

    /** A plain GET to the backend, as its other clients (the admin page) make. */
    public static String get(BackendServer server, String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + pathAndQuery).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** Registers a user through the admin call and verifies this device's IMEI for it. */
    public static void registerUser(BackendServer server, String mobile, String password, String username, String type) throws Exception {
        password = java.net.URLEncoder.encode(password, "UTF-8");
        get(server, "/androidregisterUserAdmin?username=" + username + "&password=" + password + "&email=" + username
                + "%40mail.example&companyName=" + username + "Co&name=" + username + "&address=Main+Road&number=" + mobile
                + "&city=Pune&state=Maharashtra&usertype=" + type + "&sub=DEMO&apitype=DEMO&validity=2027-12-31");
        get(server, "/rechargegridandroidcheck?fcmid=&imei=" + IMEI + "&mobileno=" + mobile + "&password=" + password);
        String otp = server.lastSms(mobile).replaceAll("\\D", "");
        get(server, "/verifyotp?imei=" + IMEI + "&mobileno=" + mobile + "&otp=" + otp);
    }

    /**
     * Logs the registered user in through the backend and stores what LoginActivity stores, with
     * the user's record in the Realtime Database.
     */
    public static Map<String, String> loggedIn(BackendServer server, String mobile, String password) throws Exception {
        String answer = get(server, "/rechargegridandroidcheck?fcmid=token-" + mobile + "&imei=" + IMEI + "&mobileno=" + mobile + "&password=" + password);
        org.json.JSONObject data = new org.json.JSONObject(answer).getJSONArray("Data").getJSONObject(0);
        app().getSharedPreferences(Constants.PREF_NAME, 0).edit()
                .putString(Constants.USER_MOBILENUM, mobile)
                .putString(Constants.USER_NAME, data.getString("username"))
                .putString(Constants.USER_TYPE, data.getString("usertype"))
                .putString(Constants.CHILD_USER_TYPE, data.getString("usertype"))
                .putString(Constants.USER_ID, data.getString("uid"))
                .putString(Constants.WEBSITE, data.getString("website"))
                .putString(Constants.USER_ID_IMAGE, data.getString("clogo"))
                .putString(Constants.CUSTOMER_LOGINSTATUS, "true").commit();
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(Constants.USER_NUMBER, mobile).commit();
        addChatUser(mobile, data.getString("username"));
        Map<String, String> user = new HashMap<>();
        user.put("uid", data.getString("uid"));
        user.put("username", data.getString("username"));
        return user;
    }

    /** A user's record under /users, as LoginActivity writes it. */
    public static void addChatUser(String mobile, String name) {
        Map<String, Object> details = new HashMap<>();
        details.put("name", name);
        details.put("fcmkey", "token-" + mobile);
        details.put("thumb_image", "default");
        details.put("usernumber", mobile);
        FirebaseDatabase.getInstance().getReference("users").child(mobile).setValue(details);
    }
}
