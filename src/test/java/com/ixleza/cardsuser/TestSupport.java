package com.ixleza.cardsuser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixleza.cardsuser.bean.LoginGsonBean;
import com.ixleza.cardsuser.common.MyApplication;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.ApiServer;

/** What the tests and the start command share: the API server, waiting for answers, a login, the screen's texts. */
public final class TestSupport {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    private TestSupport() {
    }

    /**
     * A fresh API server on a free port; the app's requests go to it. Also clears what a process would
     * start without: the EventBus with the previous test's subscribers, and ButterKnife's static click
     * debounce, whose re-enabling task dies with the previous test's looper.
     */
    public static ApiServer startServer() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ApiServer server = ApiServer.start(0);
        System.setProperty("cardsuser.api", "http://127.0.0.1:" + server.port());
        return server;
    }

    /** The API server's records of a kind (a list of its seed, e.g. "orders"), for a test to change. */
    @SuppressWarnings("unchecked")
    public static List<Object> records(ApiServer server, String kind) {
        return (List<Object>) ReflectionHelpers.getField(ReflectionHelpers.getField(server, "db"), kind);
    }

    /** A server that answers every request with the same body (none if empty); the app's requests go to it. */
    public static HttpServer answerAll(String body) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        http.start();
        System.setProperty("cardsuser.api", "http://127.0.0.1:" + http.getAddress().getPort());
        return http;
    }

    /** Runs the main looper until the condition holds: the server's answers arrive on the main thread. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the seed user in through the server and stores what LoginActivity stores. */
    public static void logIn(Context context) throws Exception {
        Request request = new Request.Builder().url(System.getProperty("cardsuser.api") + "/access/user/login")
                .post(new FormBody.Builder().add("mobile", PHONE).add("password", PASSWORD).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            LoginGsonBean login = new Gson().fromJson(response.body().string(), LoginGsonBean.class);
            PreferencesUtils.put(context, "phone", PHONE);
            PreferencesUtils.put(context, "token", login.getToken());
            PreferencesUtils.put(context, "userID", login.getUserID());
            PreferencesUtils.put(context, "status", login.getStatus());
            PreferencesUtils.put(context, "IMToken", login.getIMToken());
            PreferencesUtils.put(context, "userName", login.getUserName());
        }
    }

    /** The position that MyReceiver stores when the location service finds one. */
    public static void setPosition(Context context, double lat, double lng) {
        MyApplication application = (MyApplication) context.getApplicationContext();
        application.setmLatitude(lat);
        application.setmLongitude(lng);
    }

    /** The fragment of the given type, searched in the children of added fragments too. */
    public static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The activity that {@code from} started last, which must be of the given class. */
    public static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Data rows (the header and footer left out). */
    public static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The texts of the activity's whole window. */
    public static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** A finger pulls the list's header fully down and lets go. */
    public static void pullToRefresh(ListView list) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    /** The texts of the visible TextViews under root, one a line. */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
