/*
 * Drives the near tab and its detail screens end to end under Robolectric, with the app's requests
 * answered by an ApiServer that setUp starts fresh for each test and tearDown stops. A test
 * usually puts a position straight into MyApplication and, where answers depend on the user, logs
 * in through the server before building any activity. serverWithGames swaps in a server whose seed
 * holds a chosen number of games, and answerAll servers replace it for odd answers. The list
 * helpers treat an AutoListView's adapter as header, data rows, then footer, run the main looper
 * until the expected rows arrive, and compare the texts TestSupport.texts reads from freshly built
 * row views.
 */
package com.ixleza.cardsuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixleza.cardsuser.common.MyApplication;
import com.ixleza.cardsuser.fragment.ComprehensiveFragment;
import com.ixleza.cardsuser.fragment.HomeNearFragment;
import com.ixleza.cardsuser.fragment.NearAboutBrandFragment;
import com.ixleza.cardsuser.fragment.NearPeopleFragment;
import com.ixleza.cardsuser.fragment.NearnearpeopleFragment;
import com.ixleza.cardsuser.fragment.RecentlyFragment;
import com.ixleza.cardsuser.service.LocationService;
import com.ixleza.cardsuser.ui.ChessRomDeatilActivity;
import com.ixleza.cardsuser.ui.InitGameActivity;
import com.ixleza.cardsuser.ui.InitPokerGameActivity;
import com.ixleza.cardsuser.ui.LoginOverdueDialog;
import com.ixleza.cardsuser.ui.MainActivity;
import com.ixleza.cardsuser.ui.MatchDetailsActivity;
import com.ixleza.cardsuser.ui.NearPeopleDetailsActivity;
import com.ixleza.cardsuser.ui.SpalshActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.widget.AutoListView;
import com.sun.net.httpserver.HttpServer;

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

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NearTest {
    /**
     * The position the near tests report; the splash test reads it back from MyApplication to
     * within 1e-9 degrees.
     */
    private static final double LAT = 30.2741, LNG = 120.1551;
    private ApiServer server;
    /**
     * Robolectric's application, used as the context for intents, preferences, services and the
     * stored position.
     */
    private Application app;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
        // serverWithGames sets this property, so clearing it keeps one test's copied seed
        // directory from reaching the next test's server in the same JVM.
        System.clearProperty("stubserver.dir");
    }

    /** A server on a copy of the seed whose in-progress games are {@code count} copies of game 1. */
    private void serverWithGames(int count) throws Exception {
        // The seed is read relative to the working directory, so the tests must run from the
        // directory that holds stubs/server.
        JsonObject seed = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8"), JsonObject.class);
        // Game 1 is the template: every copy keeps its room, time and members and differs only in
        // gameID.
        JsonObject first = seed.getAsJsonArray("games").get(0).getAsJsonObject();
        JsonArray games = new JsonArray();
        for (int i = 1; i <= count; i++) {
            JsonObject g = first.deepCopy();
            // IDs run from 1 to count, so with 12 the games are numbered 1 through 12 and a
            // clicked row can be matched by ID.
            g.addProperty("gameID", i);
            games.add(g);
        }
        seed.add("games", games);
        // A new temporary directory on each call, so tests never share a rewritten seed.
        Path dir = Files.createTempDirectory("near-seed");
        Files.write(dir.resolve("seed.json"), seed.toString().getBytes("UTF-8"));
        // The old server stops before the property changes; startServer then also resets EventBus
        // and the click debounce and points cardsuser.api at the new port, so this must run before
        // any activity is built.
        server.stop();
        System.setProperty("stubserver.dir", dir.toString());
        server = TestSupport.startServer();
    }

    /** The main screen on its near tab. */
    private MainActivity nearTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rbtn_near).performClick();
        // Runs what the tab click posted to the main looper, so the near fragments exist with
        // views when the caller searches for them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static AutoListView list(Fragment f) {
        // Valid only once the fragment's view exists, which the idle after nearTab or a tab click
        // ensures.
        return f.getView().findViewById(R.id.alv_list);
    }

    /** Waits for the list's rows (between the refresh header and the load-more footer) and gives their texts. */
    private static String rows(AutoListView list, int count) {
        // Position 0 is the refresh header and the last is the footer, so four rows means waiting
        // for a count of 6; waitFor runs the main looper for up to 10 s until the answer fills the
        // list.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == count + 2);
        StringBuilder out = new StringBuilder();
        // Rows are read at positions 1 to count from new views, each followed by '|' so a test can
        // anchor a row's start or end.
        for (int i = 1; i <= count; i++) {
            out.append(TestSupport.texts(list.getAdapter().getView(i, null, list))).append('|');
        }
        return out.toString();
    }

    private static String footer(AutoListView list) {
        // The footer is the last position, e.g. 11 when ten rows are loaded; its text tells
        // whether more can load.
        return TestSupport.texts(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
    }

    private static void clickRow(AutoListView list, int position) {
        // The row's position doubles as its id; the list's item listener decides what starts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private <T extends Activity> T open(Class<T> type, String key, int value) {
        // setup() runs create, start and resume, so the screen has already sent its first request
        // when this returns.
        return Robolectric.buildActivity(type, new Intent(app, type).putExtra(key, value)).setup().get();
    }

    /** The splash starts the location service; its fix reaches MyApplication through MyReceiver before the main screen. */
    @Test
    public void splashStartsLocationServiceWhoseFixIsStored() {
        // The fix goes into Robolectric's LocationManager before the splash or the service exists,
        // stamped with the current time.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        // Robolectric records started services without running them, so the test takes the
        // splash's intent and runs LocationService itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());
        // No flags and start ID 1, as for a first start.
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        MyApplication application = (MyApplication) app;
        // The position reaches MyApplication asynchronously, so the test waits until the latitude
        // is no longer 0.
        TestSupport.waitFor(() -> application.getmLatitude() != 0);
        assertEquals(LAT, application.getmLatitude(), 1e-9);
        assertEquals(LNG, application.getmLongitude(), 1e-9);

        // 2.5 s of looper time covers the splash's delay before it opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /** The games around, nearest room first, with this user's join state; a row opens the game detail. */
    @Test
    public void nearGamesListAndOpenDetail() throws Exception {
        // Without a stored position the near lists send nothing, as noPositionYetAsksNothing
        // shows.
        TestSupport.setPosition(app, LAT, LNG);
        // Each row's join state is this user's, so the login must precede building the main
        // screen.
        TestSupport.logIn(app);
        MainActivity main = nearTab();
        AutoListView games = list(TestSupport.find(main.getSupportFragmentManager(), NearAboutBrandFragment.class));
        // The seed gives four games, and the first row is game 1 in the nearest room.
        String rows = rows(games, 4);
        assertTrue(rows, rows.startsWith("牌局\n四缺二\n西湖棋牌室\n2024-06-01 19:00\n麻将阿姨\nLV3\n未加入\n|"));
        assertTrue(rows, rows.contains("武林棋牌") && rows.contains("已加入"));
        // Four rows are fewer than a full page of 10, so the footer shows the end-of-list text at
        // once.
        assertEquals("已加载全部\n", footer(games));

        // Row 1 is game 1, so the detail intent carries gameID 1.
        clickRow(games, 1);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("gameID", 0));
    }

    /** Paging of the games around: a full page, then load more until a short page; pull to refresh starts again at page 1, and ends without a server. */
    @Test
    public void nearGamesLoadMoreUntilShortPageAndRefresh() throws Exception {
        // Twelve games make one full page of 10 and a second page of 2.
        serverWithGames(12);
        TestSupport.setPosition(app, LAT, LNG);
        AutoListView games = list(TestSupport.find(nearTab().getSupportFragmentManager(), NearAboutBrandFragment.class));
        rows(games, 10);
        assertEquals("点击加载更多\n", footer(games));
        // With 10 rows the footer sits at position 11; clicking it asks for page 2.
        clickRow(games, 11);
        // Page 2 adds the last two games, and a page shorter than 10 ends the list.
        rows(games, 12);
        assertEquals("已加载全部\n", footer(games));
        TestSupport.pullToRefresh(games);
        // A pull asks for page 1 again, so the 12 rows are replaced by the first 10 rather than
        // added to.
        rows(games, 10);

        server.stop();   // no server: a pull ends on the error
        TestSupport.pullToRefresh(games);
        // The header is position 0; its tip must show the refreshing text right after the pull and
        // return to the pull text once the failed request ends.
        TextView tip = games.getAdapter().getView(0, null, games).findViewById(R.id.widget_alv_tip);
        assertEquals(app.getString(R.string.widget_refreshing), tip.getText().toString());
        TestSupport.waitFor(() -> tip.getText().toString().equals(app.getString(R.string.widget_pull_to_refresh)));
    }

    /** An empty page: no games around says so. */
    @Test
    public void nearGamesEmptyPage() throws Exception {
        // Zero games, so every page comes back empty.
        serverWithGames(0);
        TestSupport.setPosition(app, LAT, LNG);
        AutoListView games = list(TestSupport.find(nearTab().getSupportFragmentManager(), NearAboutBrandFragment.class));
        // Only the footer changes, to the no-data text; the adapter still holds just the header
        // and footer.
        TestSupport.waitFor(() -> footer(games).equals("暂无数据\n"));
        assertEquals(2, games.getAdapter().getCount());
    }

    /** No position yet: the near lists ask nothing and stay empty. */
    @Test
    public void noPositionYetAsksNothing() {
        MainActivity main = nearTab();
        AutoListView games = list(TestSupport.find(main.getSupportFragmentManager(), NearAboutBrandFragment.class));
        // Two seconds of looper time, one of real time for any request in flight, then an idle to
        // deliver its answer; a count of 2 and the load-more footer show that no answer arrived.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SystemClock.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, games.getAdapter().getCount());
        assertEquals("点击加载更多\n", footer(games));
    }

    /** The chess room tabs sort by rating x use, by distance and by rating; a row opens the room. */
    @Test
    public void nearChessRoomsInThreeOrders() {
        TestSupport.setPosition(app, LAT, LNG);
        MainActivity main = nearTab();
        HomeNearFragment near = TestSupport.find(main.getSupportFragmentManager(), HomeNearFragment.class);
        // tab_2 of the near screen holds the chess-room tabs, whose first tab is the combined
        // order.
        near.getView().findViewById(R.id.tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AutoListView comprehensive = list(TestSupport.find(main.getSupportFragmentManager(), ComprehensiveFragment.class));
        String rows = rows(comprehensive, 5);
        assertTrue(rows, rows.startsWith("武林棋牌\n"));
        // The leading '|' checks that this room starts a row, and its index before the other
        // room's checks the order.
        assertTrue(rows, rows.contains("|断桥麻将馆\n") && rows.indexOf("断桥") < rows.indexOf("西湖"));
        // A whole row: name, distance, rating, price and bookings, closed by the row separator.
        assertTrue(rows, rows.contains("西湖棋牌室\n378米\n4.5分\n￥20.0\n已约36桌\n|"));

        // The three order tabs belong to the combined fragment's parent, so these tab_2 and tab_3
        // clicks go through its view, not the near screen's.
        View chessTabs = TestSupport.find(main.getSupportFragmentManager(), ComprehensiveFragment.class).getParentFragment().getView();
        chessTabs.findViewById(R.id.tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(list(TestSupport.find(main.getSupportFragmentManager(), RecentlyFragment.class)), 5).startsWith("西湖棋牌室\n378米"));
        chessTabs.findViewById(R.id.tab_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AutoListView best = list(TestSupport.find(main.getSupportFragmentManager(), NearnearpeopleFragment.class));
        assertTrue(rows(best, 5).startsWith("湖滨娱乐会所\n"));

        // The rating order's first row is room 3, so the room screen receives crid 3.
        clickRow(best, 1);
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(ChessRomDeatilActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(3, room.getIntExtra("crid", 0));
    }

    /** The chess rooms on an empty answer (passed over) and on a page without its list (the pull ends, no data). */
    @Test
    public void chessRoomsOnOddAnswers() throws Exception {
        TestSupport.setPosition(app, LAT, LNG);
        // Answers every request with status 200 and no body; answerAll also repoints
        // cardsuser.api, so the setUp server goes unused from here.
        HttpServer odd = TestSupport.answerAll("");
        MainActivity main = nearTab();
        TestSupport.find(main.getSupportFragmentManager(), HomeNearFragment.class).getView().findViewById(R.id.tab_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AutoListView comprehensive = list(TestSupport.find(main.getSupportFragmentManager(), ComprehensiveFragment.class));
        // A log under tag "resp" shows the empty answer reached the app; the test only requires
        // that it was passed over.
        TestSupport.waitFor(() -> !ShadowLog.getLogsForTag("resp").isEmpty());
        odd.stop(0);
        // A success code with no list in it; the pull must still end and show the no-data footer.
        odd = TestSupport.answerAll("{\"code\":200,\"errorCode\":0}");
        TestSupport.pullToRefresh(comprehensive);
        TestSupport.waitFor(() -> footer(comprehensive).equals("暂无数据\n"));
        // stop(0) shuts down at once; the setUp server is still stopped by tearDown.
        odd.stop(0);
    }

    /** The players around, nearest first; a row opens the player. */
    @Test
    public void nearPeopleListAndOpenPlayer() throws Exception {
        TestSupport.setPosition(app, LAT, LNG);
        TestSupport.logIn(app);
        MainActivity main = nearTab();
        // tab_3 of the near screen is the players list.
        TestSupport.find(main.getSupportFragmentManager(), HomeNearFragment.class).getView().findViewById(R.id.tab_3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AutoListView people = list(TestSupport.find(main.getSupportFragmentManager(), NearPeopleFragment.class));
        String rows = rows(people, 2);
        assertTrue(rows, rows.startsWith("麻将阿姨\nLV3\n已约"));
        assertTrue(rows, rows.contains("老李\nLV8\n"));

        // Row 2 is the player with userID 3.
        clickRow(people, 2);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(NearPeopleDetailsActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(3, player.getIntExtra("userID", 0));
    }

    /** The room's fields; calling it; "join" opens game making, whose poker screen shows the room. */
    @Test
    public void chessRoomDetailCallAndJoin() {
        ChessRomDeatilActivity room = open(ChessRomDeatilActivity.class, "crid", 1);
        TextView name = room.findViewById(R.id.tv_chessname);
        // The fields fill once the room's answer arrives, so any text in the name marks the load.
        TestSupport.waitFor(() -> name.getText().length() > 0);
        String shown = TestSupport.screen(room);
        assertTrue(shown, shown.contains("西湖棋牌室\n4.5分\n￥20\n立即约局\n杭州市上城区湖滨路1号\n"));
        assertTrue(shown, shown.contains("已约36局"));

        room.findViewById(R.id.ll_callphone).performClick();
        Intent call = shadowOf(room).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The room's phone is dialled directly with ACTION_CALL.
        assertEquals("tel:057188000001", call.getDataString());

        // a cancelled choice does not reach a game opened later from "+"
        room.findViewById(R.id.btn_join).performClick();
        // The join intent is run as a real InitGameActivity so its cancel path can be exercised.
        ActivityController<InitGameActivity> cancelled = Robolectric.buildActivity(InitGameActivity.class,
                shadowOf(room).getNextStartedActivity()).setup();
        cancelled.get().findViewById(R.id.ll_cancel).performClick();
        assertTrue(cancelled.get().isFinishing());
        // The cancelled screen is taken down fully before the next poker screen is built.
        cancelled.pause().stop().destroy();
        ActivityController<InitPokerGameActivity> later = Robolectric.buildActivity(InitPokerGameActivity.class).setup();
        // A poker screen built without an intent shows no room name, so the cancelled choice left
        // nothing behind.
        assertEquals("", ((TextView) later.get().findViewById(R.id.tv_chessname)).getText().toString());
        later.pause().stop().destroy();

        room.findViewById(R.id.btn_join).performClick();
        Intent make = shadowOf(room).getNextStartedActivity();
        assertEquals(InitGameActivity.class.getName(), make.getComponent().getClassName());
        InitGameActivity init = Robolectric.buildActivity(InitGameActivity.class, make).setup().get();
        // Picking poker starts the poker screen, which is then built from that started intent.
        init.findViewById(R.id.iv_poker).performClick();
        InitPokerGameActivity poker = Robolectric.buildActivity(InitPokerGameActivity.class,
                shadowOf(init).getNextStartedActivity()).setup().get();
        assertEquals("西湖棋牌室", ((TextView) poker.findViewById(R.id.tv_chessname)).getText().toString());
        assertEquals("杭州市上城区湖滨路1号", ((TextView) poker.findViewById(R.id.tv_address)).getText().toString());
        // the room is handed on once: the next game starts without one
        InitPokerGameActivity again = Robolectric.buildActivity(InitPokerGameActivity.class).setup().get();
        assertEquals("", ((TextView) again.findViewById(R.id.tv_chessname)).getText().toString());
    }

    /** A room that left no phone says so. */
    @Test
    public void chessRoomWithoutPhone() {
        // Room 5 has no phone in the seed.
        ChessRomDeatilActivity room = open(ChessRomDeatilActivity.class, "crid", 5);
        TextView name = room.findViewById(R.id.tv_chessname);
        TestSupport.waitFor(() -> name.getText().length() > 0);
        room.findViewById(R.id.ll_callphone).performClick();
        assertEquals("商家暂时没有预留电话", ShadowToast.getTextOfLatestToast());
        // The toast replaces the call: no activity starts.
        assertEquals(null, shadowOf(room).getNextStartedActivity());
    }

    /** The game's fields, members and map marker; applying asks, joins and reloads to "joined". */
    @Test
    public void gameDetailApplyToJoin() throws Exception {
        // Applying needs a logged-in user, and the apply bar shows only while that user has not
        // joined.
        TestSupport.logIn(app);
        MatchDetailsActivity game = open(MatchDetailsActivity.class, "gameID", 1);
        View apply = game.findViewById(R.id.ll_initiatestate);
        // The apply bar turning visible marks that the game's answer has been shown.
        TestSupport.waitFor(() -> apply.getVisibility() == View.VISIBLE);
        String shown = TestSupport.screen(game);
        assertTrue(shown, shown.contains("牌局\n四缺二\n还差2人\n玩3小时\n西湖棋牌室\n杭州市上城区湖滨路1号\n已加入0/3\n麻将阿姨\nLv3\n"));
        assertTrue(shown, shown.endsWith("申请加入\n"));
        // The map's first marker sits at the room's position, not at the test position LAT and
        // LNG.
        Marker marker = ((MapView) game.findViewById(R.id.mapview)).getMap().getMapScreenMarkers().get(0);
        assertEquals(30.2720, marker.getPosition().latitude, 1e-6);
        assertEquals(120.1520, marker.getPosition().longitude, 1e-6);

        apply.performClick();
        // The confirmation dialog's OK sends the join; the screen then reloads the game.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TextView state = game.findViewById(R.id.tv_applystate_right_state);
        TestSupport.waitFor(() -> "已加入".contentEquals(state.getText()));
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        shown = TestSupport.screen(game);
        // After joining one more seat is taken and the user appears among the members.
        assertTrue(shown, shown.contains("四缺一\n还差1人\n") && shown.contains("已加入1/3\n麻将阿姨\n") && shown.contains("牌友小王\n"));
        assertEquals(View.GONE, apply.getVisibility());
    }

    /** "more" removes a friend; then "add friend" asks and follows; a friend's button opens a chat. */
    @Test
    public void playerDetailRemoveAddAndMessage() throws Exception {
        TestSupport.logIn(app);
        NearPeopleDetailsActivity player = open(NearPeopleDetailsActivity.class, "userID", 3);
        TextView button = player.findViewById(R.id.btn_sendmsg);
        // The button takes the send-message text once the answer shows the player as a friend.
        TestSupport.waitFor(() -> "发送消息".contentEquals(button.getText()));
        String shown = TestSupport.screen(player);
        assertTrue(shown, shown.contains("老李\nLV8\n扑克局数\n") && shown.contains("好友数\n1\n"));

        player.findViewById(R.id.ibtn_more).performClick();
        // In the more dialog, btn_take_photo is the remove-friend action.
        TextView remove = ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo);
        assertEquals("取消好友", remove.getText().toString());
        remove.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Once removal is confirmed, the same button switches to the add-friend text.
        TestSupport.waitFor(() -> "加为好友".contentEquals(button.getText()));
        assertEquals("取消好友成功", ShadowToast.getTextOfLatestToast());

        button.performClick();
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定添加 老李 为好友?"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        TestSupport.waitFor(() -> "发送消息".contentEquals(button.getText()));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // A friend again, the button opens the io.rong.imkit private-chat action with the player's
        // ID as a string.
        button.performClick();
        Intent chat = shadowOf(player).getNextStartedActivity();
        assertEquals("io.rong.imkit.PRIVATE_CHAT", chat.getAction());
        assertEquals("3", chat.getStringExtra("targetId"));
    }

    /** An expired login (errorCode 501) on a detail screen opens the login-expired dialog. */
    @Test
    public void expiredTokenOpensLoginOverdueDialog() throws Exception {
        TestSupport.logIn(app);
        // A token the server does not know, so the detail request fails as expired.
        PreferencesUtils.put(app, "token", "stale");
        open(MatchDetailsActivity.class, "gameID", 1);
        TestSupport.waitFor(() -> {
            // peek leaves the intent in place, and the loop keeps running the main looper until
            // the failed answer has been handled.
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && LoginOverdueDialog.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
