package com.zenmenix.ol;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sellalin.mylibrary.common.constant.OLSchoolConfig;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import olschool.server.ApiServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the server's stand-in runs in-process on a free loopback port and
 * olschool.api points the app at it, as the README's start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("olschool.api", server.baseUrl());
        }
    }

    @Before
    public void resetAppState() throws Exception {
        // Screens a test leaves open stay on the default bus: each test gets a fresh bus.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Static caches outlive Robolectric's per-test preferences.
        OLSchoolConfig.setToken("");
        OLSchoolConfig.setUserid("");
        OLSchoolConfig.setUserName("");
        OLSchoolConfig.setIsLogin(false);
        AppConfig.sMainActivityStartedByLaunch = false;
    }

    /** Runs the main thread's work until the app's requests have all been answered and handled. */
    public static void settle() {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0;
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(busy ? 20 : 5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main thread (and its clock) until done holds; background work runs meanwhile. */
    public static void until(String what, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue(what, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /** Starts a screen as the app does (intent null: none) and lets its requests be answered. */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Posts a form straight to the server, outside the app, and returns its envelope. */
    public static JsonObject post(String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        String body = new OkHttpClient().newCall(request).execute().body().string();
        return new Gson().fromJson(body, JsonObject.class);
    }

    /** Registers a new user (through the SMS code) and returns its phone number; password "pass1234". */
    public static String newUser() throws Exception {
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        post("/user/mobile/checkcode", "mobileno", phone, "type", "1");
        JsonObject res = post("/user/mobile/register", "mobileno", phone, "checkcode", server.lastSmsCode(phone),
                "password", "pass1234");
        if (res.get("result").getAsInt() != 200) {
            throw new IllegalStateException(res.toString());
        }
        return phone;
    }

    /** Stores a session as LoginActivity does after a login, for a new user; returns its phone. */
    public static String loggedIn() throws Exception {
        return loggedIn(newUser(), "pass1234");
    }

    /** Stores a session as LoginActivity does after a login, for this user (e.g. a seed user, "demo1234"). */
    public static String loggedIn(String phone, String password) throws Exception {
        JsonObject data = post("/user/mobile/login", "mobileno", phone, "password", password).getAsJsonObject("data");
        OLSchoolConfig.setToken(data.get("token").getAsString());
        OLSchoolConfig.setUserid(data.get("userid").getAsString());
        OLSchoolConfig.setUserName(phone);
        OLSchoolConfig.setIsLogin(true);
        return phone;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The text of a TextView of a screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown TextView under a view whose text is the given one. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown text under root: the touch lands on its nearest clickable view. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " in " + texts(root), view);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** The content of the popup window shown last (filters, pickers). */
    public static View popup() {
        settle();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
