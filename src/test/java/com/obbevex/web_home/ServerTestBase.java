package com.obbevex.web_home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbevex.web_home.activity.function.CustomerServiceActivity;
import com.obbevex.web_home.activity.landing.LandingActivity;
import com.obbevex.web_home.base.WebHomeApplication;
import com.obbevex.web_home.datamodel.AreaCodeModel;
import com.obbevex.web_home.datamodel.UserInfo;
import com.obbevex.web_home.stubserver.BackendServer;
import com.obbevex.web_home.utils.ApiClient;
import com.obbevex.web_home.utils.PrefsUtils;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up of the app's tests: a fresh backend stand-in per test on 127.0.0.1, the app pointed
 * at it, Picasso's provider created, and a logged-out user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        Field attempts = LandingActivity.class.getDeclaredField("loginAttemptsLeft"); // static: all left
        attempts.setAccessible(true);
        attempts.setInt(null, 5);
        server = BackendServer.start(0);
        ApiClient.baseUrl = server.url();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.obbevex.web_home.com.squareup.picasso");
        UserInfo.getInstance().initUserInfo();
    }

    /** The open chats' polling threads are stopped, so no test polls the next one's stand-in. */
    @After
    public void stopServer() throws Exception {
        Field activities = WebHomeApplication.class.getDeclaredField("activities");
        activities.setAccessible(true);
        Field readyFlag = CustomerServiceActivity.class.getDeclaredField("readyFlag");
        readyFlag.setAccessible(true);
        for (Object activity : (List<?>) activities.get(WebHomeApplication.getInstance())) {
            if (activity instanceof CustomerServiceActivity) {
                readyFlag.set(activity, false);
            }
        }
        server.stop();
        settle(); // answers still under way arrive now, not in the next test
    }

    /** Runs the main looper in small steps until the condition holds (responses arrive through it). */
    protected void await(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(i < 100 ? 25 : 100); // more real time on a slow machine, the same app time
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Runs the main looper for a while, for work that has no visible end. */
    protected void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The latest toast's text, or "". */
    protected static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? "" : text.toString();
    }

    /** The intent the given activity started last, checked to open the type. */
    protected static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        return intent;
    }

    /** The activity the given one started last, built and resumed. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The activity the given one starts once an answer has come, built and resumed. */
    protected <T extends Activity> T awaitNext(Activity from, Class<T> type) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** What the finished screen answered, handed to the screen that started it. */
    protected static void returnTo(Activity caller, Activity called) {
        assertTrue(called.isFinishing());
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
    }

    /** A click on the view, past ClickUtils' repeat-click window. */
    protected static void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    /** A vertical drag across the activity's window, from one y to another. */
    protected static void drag(Activity activity, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /** Another screen opens over the activity and closes again; its state is saved meanwhile. */
    protected static void awayAndBack(ActivityController<?> controller) {
        controller.pause().saveInstanceState(new Bundle()).stop().restart().resume();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills in the login screen and taps its button. */
    protected static void login(LandingActivity landing, String phone, String password) {
        type(landing, R.id.user_name, phone);
        type(landing, R.id.password, password);
        tap(landing, R.id.landing);
    }

    /** Clicks the nearest clickable ancestor of the TextView showing exactly the text. */
    protected void clickText(View root, String text) {
        settle();
        View view = find(root, text);
        if (view == null) {
            fail("no view shows " + text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Level of the areas the area dialog lists (0: none). */
    protected static int areaLevel(ListView list) {
        return list.getAdapter().getCount() == 0 ? 0 : ((AreaCodeModel) list.getAdapter().getItem(0)).getAreaLevel();
    }

    /** Picks the area dialog's item, waits for the next level (0: the dialog closes) and returns the name. */
    protected String pickArea(ListView list, int position, int nextLevel) {
        String name = ((AreaCodeModel) list.getAdapter().getItem(position)).getAreaName();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        if (nextLevel == 0) {
            assertFalse(dialog.isShowing());
        } else {
            await(() -> areaLevel(list) == nextLevel);
        }
        return name;
    }

    /** The permissions the screens ask for, granted, so no permission screen comes first. */
    protected static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_WIFI_STATE", "android.permission.CAMERA", "android.permission.INTERNET",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_PHONE_STATE", "android.permission.EXPAND_STATUS_BAR",
                "android.permission.FOREGROUND_SERVICE", "android.permission.CHANGE_NETWORK_STATE",
                "android.permission.CHANGE_WIFI_STATE");
    }

    /** Turns the device's network on or off. */
    protected static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /** Writes a real w x h JPEG. */
    protected static File jpeg(File file, int width, int height) {
        try {
            file.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
            return file;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Whether a shown TextView in the tree carries the text. */
    protected static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Registers the phone at the stand-in as the registration screen does. */
    protected JsonObject register(String phone, String password) {
        post("api/sendCode", "type", "0", "phone", phone, "purpose", "0");
        return post("api/register", "phone", phone, "password", password, "code", server.lastCode(phone));
    }

    /** Registers the phone at the stand-in and stores it as logged in. */
    protected int loginAs(String phone, String password) {
        PrefsUtils.putString("user", register(phone, password).get("Content").toString());
        UserInfo.getInstance().initUserInfo();
        return UserInfo.getInstance().getModel().getId();
    }

    /** A form POST to the stand-in, answered as JSON. */
    protected JsonObject post(String path, String... pairs) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < pairs.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                        .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
