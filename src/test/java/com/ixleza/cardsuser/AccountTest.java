/*
 * Robolectric tests of logging in, registering, an expired login, the friends tab and the mine
 * tab, run against a stub API server that is started before each test and stopped after it. Each
 * test builds activities, types into fields and clicks, then checks toasts, stored preferences,
 * view visibility and the next started activity. Anything the server answers is awaited with
 * TestSupport.waitFor. The private helpers at the end wrap clicking with the main looper drained,
 * filling the phone/password and single-text forms, checking the next started activity and
 * switching MainActivity tabs.
 */
package com.ixleza.cardsuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleza.cardsuser.fragment.HomeFriendsFragment;
import com.ixleza.cardsuser.fragment.HomeWodFragment;
import com.ixleza.cardsuser.ui.AboutActivity;
import com.ixleza.cardsuser.ui.BalanceActivity;
import com.ixleza.cardsuser.ui.FeedBackActivity;
import com.ixleza.cardsuser.ui.IncomeActivity;
import com.ixleza.cardsuser.ui.LoginActivity;
import com.ixleza.cardsuser.ui.LoginOverdueDialog;
import com.ixleza.cardsuser.ui.MainActivity;
import com.ixleza.cardsuser.ui.ModifyNickNameActivity;
import com.ixleza.cardsuser.ui.MyPromotionActivity;
import com.ixleza.cardsuser.ui.MyRepairActivity;
import com.ixleza.cardsuser.ui.MyScActivity;
import com.ixleza.cardsuser.ui.NearPeopleDetailsActivity;
import com.ixleza.cardsuser.ui.RegisterOneActivity;
import com.ixleza.cardsuser.ui.ViewAllGamesActivity;
import com.ixleza.cardsuser.ui.ViewAllOrdersActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

/** Log in, register, login expired, friends tab, mine tab and its plain screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The application context through which the tests read and write the preferences the screens
     * use.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private ApiServer server;

    @Before
    public void setUp() {
        // A fresh server for each test, stopped in tearDown, so what one test changes on the
        // server does not reach the next.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The friends tab's login button opens the login; a good login stores the user and both tabs update. */
    @Test
    public void loginFromFriendsTabUpdatesTabs() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFriendsFragment friends = tab(main, R.id.rbtn_friends, HomeFriendsFragment.class);
        // When logged out, the friends tab shows rl_islogin, which holds the login button.
        assertEquals(View.VISIBLE, friends.getView().findViewById(R.id.rl_islogin).getVisibility());
        click(friends.getView().findViewById(R.id.btn_login));
        // The click only queues an intent. started checks its class, and the login screen is then
        // built from that same intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();

        logIn(login, TestSupport.PHONE, TestSupport.PASSWORD);
        // Login is answered asynchronously, and the screen finishes itself only after a successful
        // login, so finishing is the signal to wait for.
        TestSupport.waitFor(login::isFinishing);
        // The id, name and non-empty token stored for TestSupport.PHONE are checked directly in
        // the preferences.
        assertEquals(1, PreferencesUtils.get(app, "userID", -1));
        assertEquals("牌友小王", PreferencesUtils.get(app, "userName", ""));
        assertFalse(((String) PreferencesUtils.get(app, "token", "")).isEmpty());
        // This is the fragment instance from before the login, so the switch to ll_content happens
        // in place and no new tab is built.
        assertEquals(View.VISIBLE, friends.getView().findViewById(R.id.ll_content).getVisibility());
        waitRows(friends.getView().findViewById(R.id.alv_list), 2);
        View wod = tab(main, R.id.rbtn_wod, HomeWodFragment.class).getView();
        // The balance is awaited; once it shows, the name is only asserted.
        TestSupport.waitFor(() -> TestSupport.texts(wod).contains("余额：128.5元"));
        assertTrue(TestSupport.texts(wod).contains("牌友小王"));
    }

    /** Empty phone, empty password, a malformed phone, a wrong password and an answer that is no JSON are refused. */
    @Test
    public void loginRefusals() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty fields are checked in order on the screen: the phone first, then the password,
        // each refused with a toast.
        logIn(login, "", "");
        assertEquals(app.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        logIn(login, TestSupport.PHONE, "");
        assertEquals(app.getString(R.string.input_pwd), ShadowToast.getTextOfLatestToast());
        // A ten-digit number fails the format check. The toast is asserted without waiting, so the
        // check is made before any request.
        logIn(login, "2380000000", "123456");
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        // A wrong password is judged by the server, so its toast has to be awaited.
        logIn(login, TestSupport.PHONE, "654321");
        TestSupport.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        HttpServer proxy = TestSupport.answerAll("<html>502 Bad Gateway</html>");   // an answer that is no JSON
        logIn(login, TestSupport.PHONE, TestSupport.PASSWORD);
        TestSupport.waitFor(() -> app.getString(R.string.conn_error).equals(ShadowToast.getTextOfLatestToast()));
        proxy.stop(0);
        // After all five refusals the screen is still open and no user id has been stored.
        assertFalse(login.isFinishing());
        assertEquals(-1, PreferencesUtils.get(app, "userID", -1));
    }

    /** Register from the login screen, then back at the login with the new phone and password. */
    @Test
    public void registerThenLogIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_register));
        RegisterOneActivity register = Robolectric.buildActivity(RegisterOneActivity.class, started(RegisterOneActivity.class)).setup().get();
        // Ten digits are refused on the screen, just as at login.
        fill(register, "1390000000", "abc123", R.id.btn_register);
        assertEquals("请输入正确格式的手机号", ShadowToast.getTextOfLatestToast());
        // Eleven digits pass, and the server accepts the new account; the screen then finishes
        // with a toast.
        fill(register, "13900000009", "abc123", R.id.btn_register);
        TestSupport.waitFor(register::isFinishing);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

        // Registering started a new login screen. Its phone field is prefilled, and pressing login
        // without typing anything succeeds.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
        assertEquals("13900000009", ((TextView) again.findViewById(R.id.et_input_phone)).getText().toString());
        click(again.findViewById(R.id.btn_login));
        TestSupport.waitFor(again::isFinishing);
        // The stored name ends in the new phone's last four digits: 13900000009 gives 用户0009.
        assertEquals("用户0009", PreferencesUtils.get(app, "userName", ""));
    }

    /** A phone that is already registered is refused with the server's reason. */
    @Test
    public void registerTakenPhoneRefused() {
        RegisterOneActivity register = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        // TestSupport.PHONE already has an account, so the toast carries the server's reason and
        // the screen stays open.
        fill(register, TestSupport.PHONE, "abc123", R.id.btn_register);
        TestSupport.waitFor(() -> "手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
    }

    /** A stale token (501) opens the overdue dialog, which logs out both tabs and leads to the login. */
    @Test
    public void expiredLoginOpensDialog() throws Exception {
        // Logs in before MainActivity is built, so the friends tab starts logged in and loads its
        // two rows.
        TestSupport.logIn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFriendsFragment friends = tab(main, R.id.rbtn_friends, HomeFriendsFragment.class);
        waitRows(friends.getView().findViewById(R.id.alv_list), 2);
        // Replacing the stored token makes the next authenticated request carry a token that the
        // server refuses.
        PreferencesUtils.put(app, "token", "stale");

        // Submitting feedback is simply a request that carries the token. Its failure toast comes
        // before the dialog intent is checked.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        fill(feedback, R.id.et_feedback, "好玩");
        TestSupport.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        Intent overdue = started(LoginOverdueDialog.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, and the dialog's intent carries it.
        assertTrue((overdue.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        LoginOverdueDialog dialog = Robolectric.buildActivity(LoginOverdueDialog.class, overdue).setup().get();
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("登录已过期，请重新登录"));
        // By the time the dialog is shown, the user id is cleared and both tabs are back in their
        // logged-out views, with nothing rebuilt.
        assertEquals(-1, PreferencesUtils.get(app, "userID", -1));
        assertEquals(View.VISIBLE, friends.getView().findViewById(R.id.rl_islogin).getVisibility());
        assertEquals(View.GONE, friends.getView().findViewById(R.id.ll_content).getVisibility());
        View wod = tab(main, R.id.rbtn_wod, HomeWodFragment.class).getView();
        assertEquals(View.VISIBLE, wod.findViewById(R.id.ll_islogin).getVisibility());
        // The relogin button starts the login screen and closes the dialog.
        click(dialog.findViewById(R.id.btn_relogin));
        started(LoginActivity.class);
        assertTrue(dialog.isFinishing());
    }

    /** The friends, a row opening the player detail, "send message" opening a chat; a short page ends loading; a pull answered by none empties it. */
    @Test
    public void friendsListDetailAndChat() throws Exception {
        TestSupport.logIn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = tab(main, R.id.rbtn_friends, HomeFriendsFragment.class).getView().findViewById(R.id.alv_list);
        waitRows(list, 2);
        // Builds the row at position 1, the second friend, to read its text and to click it and
        // its button.
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(TestSupport.texts(row).contains("麻将阿姨\nLV3"));
        list.performItemClick(row, 1, 0);
        // The detail intent carries that friend's userID, 2, as an int extra.
        assertEquals(2, started(NearPeopleDetailsActivity.class).getIntExtra("userID", -1));
        // The send-message button starts a private-chat intent whose targetId is the friend's id
        // as a string.
        row.findViewById(R.id.btn_sendmsg).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals("io.rong.imkit.PRIVATE_CHAT", chat.getAction());
        assertEquals("2", chat.getStringExtra("targetId"));
        // Two friends fill less than a page, so the list footer changes to widget_load_full.
        TestSupport.waitFor(() -> TestSupport.texts(list).contains(app.getString(R.string.widget_load_full)));
        TestSupport.records(server, "follows").clear();   // the friends are gone: a pull empties the list
        TestSupport.pullToRefresh(list);
        // After the pull the list has zero rows and shows widget_no_data in their place.
        waitRows(list, 0);
        assertTrue(TestSupport.texts(list).contains(app.getString(R.string.widget_no_data)));
    }

    /** Another user's login drops the old friends before asking for the new user's (empty) page. */
    @Test
    public void friendsFollowTheNewLogin() throws Exception {
        TestSupport.logIn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = tab(main, R.id.rbtn_friends, HomeFriendsFragment.class).getView().findViewById(R.id.alv_list);
        waitRows(list, 2);
        // A second account is registered while main and its friends list stay alive.
        RegisterOneActivity register = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
        fill(register, "13900000009", "abc123", R.id.btn_register);
        TestSupport.waitFor(register::isFinishing);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(login, "13900000009", "abc123");
        TestSupport.waitFor(login::isFinishing);
        // Zero rows, not two, shows that the first user's friends were dropped and not kept beside
        // the new user's empty answer.
        waitRows(list, 0);
        TestSupport.waitFor(() -> TestSupport.texts(list).contains(app.getString(R.string.widget_no_data)));
    }

    /** Logged out the entries lead to the login (about excepted); logged in, name, balance and every entry. */
    @Test
    public void mineTabEntries() throws Exception {
        View wod = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.rbtn_wod, HomeWodFragment.class).getView();
        assertEquals(View.VISIBLE, wod.findViewById(R.id.ll_islogin).getVisibility());
        // When logged out, an order entry opens the login screen, while tv_about opens
        // AboutActivity directly.
        click(wod.findViewById(R.id.tv_game_dfk));
        started(LoginActivity.class);
        click(wod.findViewById(R.id.tv_about));
        started(AboutActivity.class);

        TestSupport.logIn(app);
        // A new MainActivity is built after logging in, so its mine tab starts in the logged-in
        // state.
        wod = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.rbtn_wod, HomeWodFragment.class).getView();
        // A lambda needs an effectively final variable, and wod is assigned twice above.
        View user = wod;
        TestSupport.waitFor(() -> TestSupport.texts(user).contains("牌友小王\n余额：128.5元"));
        // ids and screens are parallel arrays: clicking ids[i] must start screens[i], so the two
        // must stay the same length and in the same order.
        int[] ids = {R.id.tv_game_jxz, R.id.tv_order_ywc, R.id.tv_myrepair, R.id.tv_nickname, R.id.tv_feedback,
                R.id.tv_balance, R.id.tv_promotion, R.id.tv_mysc};
        Class<?>[] screens = {ViewAllGamesActivity.class, ViewAllOrdersActivity.class, MyRepairActivity.class,
                ModifyNickNameActivity.class, FeedBackActivity.class, BalanceActivity.class, MyPromotionActivity.class, MyScActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(wod.findViewById(ids[i]));
            Intent intent = started(screens[i]);
            // Only the first two entries pass a page extra: i = 0 expects 1 and i = 1 expects 3.
            if (i < 2) {
                assertEquals(i == 0 ? 1 : 3, intent.getIntExtra("page", -1));
            }
        }
    }

    /** An empty name is refused; a name is saved on the server and shown on the mine tab. */
    @Test
    public void changeNickname() throws Exception {
        TestSupport.logIn(app);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View wod = tab(controller.get(), R.id.rbtn_wod, HomeWodFragment.class).getView();
        click(wod.findViewById(R.id.tv_nickname));
        // Pausing now and resuming after the change mirrors the modify screen covering
        // MainActivity; the tab's name is checked after the resume.
        controller.pause();
        ModifyNickNameActivity modify = Robolectric.buildActivity(ModifyNickNameActivity.class, started(ModifyNickNameActivity.class)).setup().get();
        // An empty name is refused on the screen, with no request made.
        click(modify.findViewById(R.id.btn_ok));
        assertEquals("请输入新用户名", ShadowToast.getTextOfLatestToast());
        fill(modify, R.id.et_input_nickname, "雀神");
        TestSupport.waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        controller.resume();
        assertEquals("雀神", ((TextView) wod.findViewById(R.id.tv_username)).getText().toString());
        // Logging in again and then reading userName checks that the changed name comes back, not
        // just the copy kept on the device.
        TestSupport.logIn(app);
        assertEquals("雀神", PreferencesUtils.get(app, "userName", ""));
    }

    /** An empty text is refused; a text is sent, thanked and the screen closes. */
    @Test
    public void feedback() throws Exception {
        TestSupport.logIn(app);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // A single space counts as empty, so the text is trimmed before the check.
        fill(feedback, R.id.et_feedback, " ");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        fill(feedback, R.id.et_feedback, "希望多些麻将馆");
        // The screen closes only after the server accepts the feedback, so finishing is what the
        // test waits for.
        TestSupport.waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    /** About, balance, promotion (its right button opens income), favourites: titles, and back closes. */
    @Test
    public void plainScreens() {
        Class<?>[] screens = {AboutActivity.class, BalanceActivity.class, MyPromotionActivity.class, MyScActivity.class, IncomeActivity.class};
        String[] titles = {"关于", "余额", "我的推广", "我的收藏", "我的收益"};
        for (int i = 0; i < screens.length; i++) {
            // The suppression covers the unchecked cast from Class<?> to the Class<Activity> that
            // buildActivity wants.
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
            assertEquals(titles[i], ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
            // Only MyPromotionActivity's right button is tried; IncomeActivity also gets its own
            // pass through the loop.
            if (screen instanceof MyPromotionActivity) {
                click(screen.findViewById(R.id.tv_right));
                started(IncomeActivity.class);
            }
            // Every listed screen must finish from its ibtn_back.
            click(screen.findViewById(R.id.ibtn_back));
            assertTrue(screen.isFinishing());
        }
    }

    /**
     * Every click in these tests goes through here, so each one leaves the main looper idle before
     * the next step.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();   // ButterKnife's click debouncing is reset by a posted runnable
    }

    /**
     * Login and register use the same field ids, so both go through the phone/password form of
     * fill.
     */
    private static void logIn(Activity login, String phone, String pwd) {
        fill(login, phone, pwd, R.id.btn_login);
    }

    /**
     * Sets the phone and password fields, then clicks the given button through click.
     */
    private static void fill(Activity screen, String phone, String pwd, int button) {
        ((TextView) screen.findViewById(R.id.et_input_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.et_input_pwd)).setText(pwd);
        click(screen.findViewById(button));
    }

    /**
     * For single-field forms: et_feedback submits with btn_commit, and any other field, such as
     * the nickname, with btn_ok.
     */
    private static void fill(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
        click(screen.findViewById(field == R.id.et_feedback ? R.id.btn_commit : R.id.btn_ok));
    }

    /** the next activity started anywhere in the app, which must be of the given class */
    private Intent started(Class<?> cls) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next one
        // in order. If nothing was started, the test fails with an exception.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Clicks a tab button, then looks up that tab's fragment; if none is found, the test fails
     * with the class's simple name.
     */
    private static <T extends Fragment> T tab(MainActivity main, int button, Class<T> cls) {
        click(main.findViewById(button));
        T found = TestSupport.find(main.getSupportFragmentManager(), cls);
        if (found == null) {
            throw new AssertionError(cls.getSimpleName());
        }
        return found;
    }

    private static void waitRows(ListView list, int rows) {
        // Row counts change as answers arrive, so TestSupport.waitFor keeps checking until
        // TestSupport.rows gives the expected count.
        TestSupport.waitFor(() -> TestSupport.rows(list) == rows);
    }
}
