/*
 * Robolectric tests of setting up a card or mahjong game: choosing a room, picking hours, paying,
 * and launching or offering the separate card game app. setUp starts a stub API server and sets a
 * position. Activities are started through start, so tearDown can take each one through pause,
 * stop and destroy before the server stops. next follows navigation by building the activity that
 * the previous one started, while pickRoom and pickHours drive the room list and the hours dialog.
 */
package com.ixleza.cardsuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleza.cardsuser.ui.AboutbrandPayActivity;
import com.ixleza.cardsuser.ui.GameOrderConfirmationActivity;
import com.ixleza.cardsuser.ui.InitGameActivity;
import com.ixleza.cardsuser.ui.InitMahjoingGameActivity;
import com.ixleza.cardsuser.ui.InitPokerGameActivity;
import com.ixleza.cardsuser.ui.LoginActivity;
import com.ixleza.cardsuser.ui.MainActivity;
import com.ixleza.cardsuser.ui.SelectChess2Activity;
import com.ixleza.cardsuser.ui.SelectChessActivity;
import com.ixleza.cardsuser.ui.ViewAllGamesActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private ApiServer server;
    private Application app;
    /**
     * Every controller this test has started, in start order, kept for tearDown.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The position is set before any screen reads it.
        TestSupport.setPosition(app, 30.2741, 120.1551);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();   // unregisters the EventBus subscribers
        }
        server.stop();
    }

    /**
     * setup() takes the activity from create through resume. If the intent is null, Robolectric
     * builds a default one for the class.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The activity that {@code from} started last, of the class expected, set up as the system would. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        return start(type, TestSupport.next(from, type));
    }

    /** Picks the row of the list whose text holds {@code name}, once the server's rows are in. */
    private static void pickRoom(Activity select, String name) {
        ListView lv = select.findViewById(R.id.lv);
        // The rows come from the server, so the adapter count is awaited. populateItems then lays
        // out the children so that getChildAt can find them.
        TestSupport.waitFor(() -> lv.getAdapter().getCount() > 0);
        shadowOf(lv).populateItems();
        // Checks that the room list shows free tables before a row is picked.
        assertTrue(TestSupport.screen(select).contains("当前空余"));
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (TestSupport.texts(lv.getChildAt(i)).contains(name)) {
                // Picking a row hands the room back to the caller and finishes the list screen.
                shadowOf(lv).performItemClick(i);
                assertTrue(select.isFinishing());
                return;
            }
        }
        throw new AssertionError(name + " not in " + TestSupport.screen(select));
    }

    /** Opens the hours dialog and taps the picker's row {@code row} (0 = top of its 7 rows; 3 = the chosen middle). */
    private static void pickHours(Activity game, int row) {
        game.findViewById(R.id.rl_settime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(R.id.ospicker);
        // Aims at the centre of the row's band out of 7 equal bands. For row 3 in a 700 px picker,
        // y = 700 × 3.5 / 7 = 350.
        float y = picker.getHeight() * (row + 0.5f) / 7;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same spot 50 ms apart make a tap, which picks the row and must
        // close the dialog.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, picker.getWidth() / 2f, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, picker.getWidth() / 2f, y, 0));
        assertTrue(!dialog.isShowing());
    }

    /** "+", poker, a room near by, 5 hours, a whole table, pay: the price, the unpaid game, WeChat pay. */
    @Test
    public void makePokerGameFromPlusToPay() throws Exception {
        TestSupport.logIn(app);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.ibtn_add).performClick();
        InitGameActivity init = next(main, InitGameActivity.class);
        init.findViewById(R.id.iv_poker).performClick();
        InitPokerGameActivity poker = next(init, InitPokerGameActivity.class);
        assertTrue(TestSupport.screen(poker).contains("约牌局"));

        poker.findViewById(R.id.rl_select_chess).performClick();
        SelectChessActivity select = next(poker, SelectChessActivity.class);
        assertTrue(!TestSupport.screen(select).contains("断桥麻将馆"));   // no poker table there
        pickRoom(select, "西湖棋牌室");
        String shown = TestSupport.screen(poker);
        // The screen text is the assertion message, so a failure prints what was shown.
        assertTrue(shown, shown.contains("西湖棋牌室") && shown.contains("杭州市上城区湖滨路1号") && shown.contains("当前空余3桌"));

        // Row 3, the middle, gives 5 hours; row 2 gives 4 in the mahjong test.
        pickHours(poker, 3);
        assertEquals("设置牌局时长：5小时", ((TextView) poker.findViewById(R.id.tv_time)).getText().toString());
        poker.findViewById(R.id.rbtn_wholetable).performClick();
        poker.findViewById(R.id.btn_pay).performClick();
        AboutbrandPayActivity pay = next(poker, AboutbrandPayActivity.class);
        TextView total = pay.findViewById(R.id.tv_totalpayment);
        TestSupport.waitFor(() -> total.getText().length() > 0);
        assertEquals("200.0", total.getText().toString());   // 10 a seat-hour x 4 seats x 5 hours
        assertTrue(TestSupport.screen(pay).contains("约牌局"));

        // game/add answers a trade number; WeChat pay sends it to pay/order/game, whose pay request the stand-in leaves unpaid
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("e").size() == 2);
        pay.findViewById(R.id.btn_pay).performClick();
        assertFalse(pay.findViewById(R.id.btn_pay).isEnabled());   // a second tap waits for the answer
        // Two pagevalue lines mean the pay answer has arrived, and the button is enabled again.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("pagevalue").size() == 2);
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
        String answer = ShadowLog.getLogsForTag("pagevalue").get(0).msg;
        assertTrue(answer, answer.startsWith("G") && answer.contains("prepayid"));

        // The games list then shows the new whole-table game as awaiting payment.
        ViewAllGamesActivity games = start(ViewAllGamesActivity.class, null);
        TestSupport.waitFor(() -> TestSupport.screen(games).contains("全桌"));
        assertTrue(TestSupport.screen(games).contains("待付款"));
    }

    /** Mahjong asks for mahjong tables (SelectChess2Activity); the price follows the seats and the hours. */
    @Test
    public void mahjongGamePricedPerSeatsAndHours() throws Exception {
        TestSupport.logIn(app);
        InitGameActivity init = start(InitGameActivity.class, null);
        init.findViewById(R.id.iv_mahjong).performClick();
        InitMahjoingGameActivity mahjong = next(init, InitMahjoingGameActivity.class);
        mahjong.findViewById(R.id.rl_select_chess).performClick();
        SelectChess2Activity select = next(mahjong, SelectChess2Activity.class);
        pickRoom(select, "断桥麻将馆");
        assertTrue(TestSupport.screen(mahjong).contains("当前空余4桌"));

        // Row 2, one above the middle, gives 4 hours.
        pickHours(mahjong, 2);
        assertEquals("设置麻将局时长：4小时", ((TextView) mahjong.findViewById(R.id.tv_time)).getText().toString());
        // rbtn_fourshortone is the 3-seat choice that the price below depends on.
        mahjong.findViewById(R.id.rbtn_fourshortone).performClick();
        mahjong.findViewById(R.id.btn_pay).performClick();
        AboutbrandPayActivity pay = next(mahjong, AboutbrandPayActivity.class);
        TextView actual = pay.findViewById(R.id.tv_actualpayment);
        TestSupport.waitFor(() -> actual.getText().length() > 0);
        assertEquals("144.0", actual.getText().toString());   // 12 x 3 seats x 4 hours
        assertTrue(TestSupport.screen(pay).contains("约麻将局"));
    }

    /** Paying without a room or without hours is refused; logged out, pay and the game app go to login. */
    @Test
    public void payNeedsRoomHoursAndLogin() throws Exception {
        // When logged out, both pay and the game entry open the login screen.
        InitPokerGameActivity out = start(InitPokerGameActivity.class, null);
        out.findViewById(R.id.btn_pay).performClick();
        next(out, LoginActivity.class);
        InitGameActivity init = start(InitGameActivity.class, null);
        init.findViewById(R.id.iv_game).performClick();
        next(init, LoginActivity.class);

        TestSupport.logIn(app);
        InitPokerGameActivity poker = start(InitPokerGameActivity.class, null);
        poker.findViewById(R.id.btn_pay).performClick();
        // The room is checked before the hours, so the first refusal is about the room.
        assertEquals("请选择棋牌室", ShadowToast.getTextOfLatestToast());
        poker.findViewById(R.id.rl_select_chess).performClick();
        pickRoom(next(poker, SelectChessActivity.class), "西湖棋牌室");
        poker.findViewById(R.id.btn_pay).performClick();
        assertEquals("请设置时间", ShadowToast.getTextOfLatestToast());
        // Neither refusal started an activity.
        assertEquals(null, shadowOf(poker).getNextStartedActivity());
    }

    /** "game" starts the card game app with userID and token. */
    @Test
    public void gameStartsTheCardGameApp() throws Exception {
        TestSupport.logIn(app);
        ComponentName game = new ComponentName("com.ddz.MixProject", "com.ddz.project.AppActivity");
        // Registering the game app's activity with the package manager lets the launch intent
        // resolve to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
        InitGameActivity init = start(InitGameActivity.class, null);
        init.findViewById(R.id.iv_game).performClick();
        Intent started = shadowOf(init).getNextStartedActivity();
        assertEquals(game, started.getComponent());
        // The extras carry the logged-in user's id, 1, and a non-empty token.
        assertEquals(1, started.getIntExtra("userID", -1));
        assertTrue(started.getStringExtra("token").length() > 0);
    }

    /** Where the game app is not installed, the dialog offers its download page in a browser. */
    @Test
    public void missingGameAppOffersDownloadPage() throws Exception {
        TestSupport.logIn(app);
        // With checkActivities(true), starting an activity that nothing resolves throws, and
        // InitGameActivity responds by showing the download dialog.
        shadowOf(app).checkActivities(true);
        InitGameActivity init = start(InitGameActivity.class, null);
        init.findViewById(R.id.iv_game).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("未安装该应用，前去下载？"));

        shadowOf(app).checkActivities(false);   // a browser takes the page
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent page = shadowOf(init).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The OK button opens the download address as an ACTION_VIEW intent.
        assertEquals("http://www.cardgame.example/app/download/game.apk", page.getDataString());
    }

    /** The game app opens the order confirmation with what it hands over; it shows it, token and password left out. */
    @Test
    public void gameAppOrderConfirmationShowsWhatItGets() {
        Intent intent = new Intent(app, GameOrderConfirmationActivity.class)
                .putExtra("uid", "1").putExtra("token", "t0k").putExtra("payPassword", "888888").putExtra("amount", "128.5");
        GameOrderConfirmationActivity confirm = start(GameOrderConfirmationActivity.class, intent);
        // The toast shows uid and amount, but token and payPassword are not in it.
        assertEquals("uid:1/amount:128.5", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.screen(confirm).contains("在线支付"));
        confirm.findViewById(R.id.btn_pay).performClick();   // nothing to pay without a trade number
        assertTrue(!confirm.isFinishing());
    }
}
