package com.talriza.app.mstarchelper;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import standin.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers: open screens, wait for the stand-in server's replies, read what a screen shows. */
final class Screens {
    static final String PHONE = "13800000000", PASSWORD = "123456";

    private Screens() {}

    /** Idles the main looper until the condition holds (replies come from OkHttp's threads). */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets every pending request finish. */
    static void settle() {
        int[] seen = {-1, 0}; // once still, stays done: waitFor checks again after one more idle, which may send a request
        waitFor(() -> { int n = StandInServer.requests().size(); if (n == seen[0]) seen[1] = 1; seen[0] = n; return seen[1] == 1; });
        for (int i = 0; i < 5; i++) { ShadowLooper.idleMainLooper(); try { Thread.sleep(60); } catch (InterruptedException e) { throw new RuntimeException(e); } }
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent == null ? new Intent() : intent).setup();
        settle();
        return c.get();
    }

    static <T extends Activity> T open(Class<T> type) { return open(type, null); }

    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); }

    /** The next activity that the given one started, as an intent. */
    static Intent started(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /** The text of the toast the action leads to. */
    static String toastAfter(Runnable action) {
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return toast();
    }

    /** The newest request the stand-in received. */
    static StandInServer.Request last() {
        List<StandInServer.Request> l = StandInServer.requests();
        return l.get(l.size() - 1);
    }

    /** The form fields of the newest request to the path. */
    static Map<String, String> sent(String path) {
        Map<String, String> p = null;
        for (StandInServer.Request r : StandInServer.requests()) if (r.path.equals(path)) p = r.params;
        assertNotNull(path, p);
        return p;
    }

    /** Another phone using the server: logs in as that user and posts the fields (key, value ...); returns the reply. */
    static String as(String phone, String path, String... kv) throws IOException {
        String token = new Gson().fromJson(post("/user/login", "", "shouji", phone, "mima", PASSWORD), JsonObject.class).getAsJsonObject("data").get("token").getAsString();
        return post(path, token, kv);
    }

    private static String post(String path, String token, String... kv) throws IOException {
        FormBody.Builder f = new FormBody.Builder().add("jiekounum", "1").add("token", token);
        for (int i = 0; i < kv.length; i += 2) f.add(kv[i], kv[i + 1]);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url("https://api.example:8081" + path).post(f.build()).build()).execute()) {
            return r.body().string();
        }
    }

    /** The main screen's top-right icon, as its resource id. */
    static int icon(MainActivity main) {
        return shadowOf(((TopTitle) main.findViewById(R.id.top_title)).getTitleIvRight().getDrawable()).getCreatedFromResId();
    }

    /** Logs in through the login screen as a user does, and returns the screen it started. */
    static Intent logIn(String phone, String password) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_phone_edt, phone);
        type(login, R.id.login_pwd_edt, password);
        int shown = ShadowToast.shownToastCount();
        click(login, R.id.login_btn);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || login.isFinishing() || ShadowToast.shownToastCount() > shown);
        return started(login);
    }

    /** Drags a finger down (dy > 0) or up (dy < 0) over a pull-to-refresh view, lets go, and lets the requests finish. */
    static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** The texts of each row of a list, as its adapter draws them (also rows scrolled out of sight). */
    static java.util.List<String> rows(ListView list) {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) l.add(texts(list.getAdapter().getView(i, null, list)).trim());
        return l;
    }

    /** All texts the view tree shows, joined by newlines. */
    static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
    }
}
