/*
 * Robolectric tests that drive the home tab, the QR scanner, the unread-message dot, and the
 * group-deal order and payment screens against a local API server. Each test builds real
 * activities and waits with TestSupport.waitFor until the server's asynchronous answers have
 * reached the views. It then checks texts, toasts and the intents the screens start. An intent
 * taken with TestSupport.next is handed to Robolectric.buildActivity to build the following
 * screen, so flows such as deal, order and pay are chained one screen at a time. Several tests
 * first edit the server's records through TestSupport.records to reach a particular case.
 */
package com.ixleza.cardsuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixleza.cardsuser.fragment.HomeMainFragment;
import com.ixleza.cardsuser.fragment.NewMahjongFragment;
import com.ixleza.cardsuser.fragment.NewPukeFragment;
import com.ixleza.cardsuser.ui.BulkRecommendDeatilActivity;
import com.ixleza.cardsuser.ui.ChessRomDeatilActivity;
import com.ixleza.cardsuser.ui.LoginActivity;
import com.ixleza.cardsuser.ui.LoginOverdueDialog;
import com.ixleza.cardsuser.ui.MainActivity;
import com.ixleza.cardsuser.ui.MatchDetailsActivity;
import com.ixleza.cardsuser.ui.OrderConfirmationActivity;
import com.ixleza.cardsuser.ui.PayActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;
import com.ixleza.cardsuser.zxing.android.CaptureActivity;
import com.sun.net.httpserver.HttpServer;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;
import stubserver.ApiServer;

/** The home tab, the QR scan, messages, group deals and their payment. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Position handed to TestSupport.setPosition in setUp before any activity is built, so every
     * screen that reads the location sees the same coordinates.
     */
    private static final double LAT = 30.2741, LNG = 120.1551;
    /**
     * A new one is started by setUp for each test and stopped in tearDown; tests reach its data
     * through TestSupport.records.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() {
        // The server must be running before any activity is built, since the screens query it as
        // soon as they start.
        server = TestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        TestSupport.setPosition(app, LAT, LNG);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Banner carousel, headline, deal cover, two popular rooms, newest poker and mahjong games. */
    @Test
    public void homeTabShowsItsPartsAndOpensThem() {
        // setup() runs create, start and resume, so the home fragment exists at once, but its
        // contents still arrive later from the server.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeMainFragment home = TestSupport.find(main.getSupportFragmentManager(), HomeMainFragment.class);
        View v = home.getView();
        // Poker and mahjong each use their own fragment but share the list id lv_newgames, so each
        // list is looked up inside its own fragment's view.
        ListView poker = TestSupport.find(main.getSupportFragmentManager(), NewPukeFragment.class).getView().findViewById(R.id.lv_newgames);
        ListView mahjong = TestSupport.find(main.getSupportFragmentManager(), NewMahjongFragment.class).getView().findViewById(R.id.lv_newgames);
        // The banner carousel lives in a child fragment of the home fragment, so it is found
        // through the child fragment manager, not the activity's.
        ViewPager banner = home.getChildFragmentManager().findFragmentById(R.id.fragment_cycle_vp_content).getView()
                .findViewById(R.id.widget_cycle_vp);
        // Each part loads on its own, so the wait covers all of them: the second popular room
        // name, both game lists, the banner adapter and the click listener the deal cover gets.
        TestSupport.waitFor(() -> text(v, R.id.tv_popchessname2).length() > 0 && poker.getCount() > 0
                && mahjong.getCount() > 0 && banner.getAdapter() != null && v.findViewById(R.id.iv_bulkrecommend).hasOnClickListeners());
        assertEquals("新用户注册即送10元余额", text(v, R.id.tv_headlinetitle));
        assertEquals("武林棋牌", text(v, R.id.tv_popchessname1));
        assertEquals("断桥麻将馆", text(v, R.id.tv_popchessname2));
        assertEquals(4, banner.getAdapter().getCount()); // two banners and the two ends of the cycle
        // Read after loading, so the check below counts exactly one automatic turn of the
        // carousel.
        int at = banner.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the first turn comes after the default 5 s
        assertEquals(at + 1, banner.getCurrentItem());

        // The server holds two poker games; the first row's texts must name the game type, the
        // seat state and the room.
        assertEquals(2, poker.getCount());
        String row = TestSupport.texts(poker.getAdapter().getView(0, null, poker));
        assertTrue(row, row.contains("牌局") && row.contains("四缺二") && row.contains("西湖棋牌室"));
        assertTrue(TestSupport.texts(mahjong.getAdapter().getView(0, null, mahjong)).contains("麻将局"));

        // The deal cover starts the deal screen with goodsID 1, and the first popular room starts
        // the room screen with crid 4.
        v.findViewById(R.id.iv_bulkrecommend).performClick();
        assertEquals(1, TestSupport.next(main, BulkRecommendDeatilActivity.class).getIntExtra("goodsID", -1));
        v.findViewById(R.id.rl_popchessone).performClick();
        assertEquals(4, TestSupport.next(main, ChessRomDeatilActivity.class).getIntExtra("crid", -1));

        // Clicking tab_2 moves the pager to page 1 and switches that tab's text to the selected
        // color; the item click then reads the mahjong list, whose first game has id 2.
        ViewPager vp = v.findViewById(R.id.vp);
        v.findViewById(R.id.tab_2).performClick();
        assertEquals(1, vp.getCurrentItem());
        assertEquals(app.getResources().getColor(R.color.tab_title_select_color), ((TextView) v.findViewById(R.id.tab_2)).getCurrentTextColor());
        mahjong.performItemClick(null, 0, 0);
        assertEquals(2, TestSupport.next(main, MatchDetailsActivity.class).getIntExtra("gameID", -1));
    }

    /** One popular room near by: the home tab shows its other parts. */
    @Test
    public void homeWithOnePopularRoom() {
        // All chess rooms but the first are dropped, and all games are cleared, before the
        // activity starts, so the first load already sees the reduced lists.
        List<Object> rooms = TestSupport.records(server, "chessRooms");
        rooms.subList(1, rooms.size()).clear();
        TestSupport.records(server, "games").clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the fragment's log line that mentions chessRoomList, so the room answer has
        // come in before any names are read.
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("HomeMainFragment").stream().anyMatch(l -> l.msg.contains("chessRoomList")));
        View v = TestSupport.find(main.getSupportFragmentManager(), HomeMainFragment.class).getView();
        TestSupport.waitFor(() -> text(v, R.id.tv_headlinetitle).length() > 0);
        // With a single room the first name slot stays empty, while the filled headline shows that
        // the other parts still loaded.
        assertEquals("", text(v, R.id.tv_popchessname1));
    }

    /** The left title button opens the scanner; a frame without a code is passed over, a QR code is given back. */
    @Test
    public void scanButtonDecodesQrCodeFromCameraFrame() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ibtn_back, the left title button, starts CaptureActivity; the scanner screen is built
        // from that intent, and its mCamera field is read by reflection once setup has run.
        TestSupport.find(main.getSupportFragmentManager(), HomeMainFragment.class).getView().findViewById(R.id.ibtn_back).performClick();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, TestSupport.next(main, CaptureActivity.class)).setup().get();
        Camera camera = ReflectionHelpers.getField(capture, "mCamera");
        // The frame follows the preview size: width*height luminance bytes plus half as many again
        // for chroma, the 12 bits per pixel of the NV21 layout the Android camera delivers by
        // default. Example: a 640x480 preview gives 460800 bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // A uniform grey frame holds no code, so the decoder finds nothing and the scanner must
        // stay open.
        Arrays.fill(frame, (byte) 200);
        shadowOf(camera).invokePreviewCallback(frame);
        assertFalse(capture.isFinishing());

        // The 300x300 QR matrix is drawn into the luminance plane only, with its top-left corner
        // at column 170, row 90; dark modules become 10 and light ones 200. The index (y + 90) *
        // width + x + 170 needs a preview at least 470 wide and 390 high; module (0, 0) lands at
        // byte 90 * width + 170.
        BitMatrix code = new QRCodeWriter().encode("cardsuser://game/3", BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame[(y + 90) * size.width + x + 170] = code.get(x, y) ? (byte) 10 : (byte) 200;
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // A decoded code finishes the scanner with RESULT_OK, puts the text under
        // DECODED_CONTENT_KEY and also shows it as a toast.
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("cardsuser://game/3", shadowOf(capture).getResultIntent().getStringExtra(CaptureActivity.DECODED_CONTENT_KEY));
        assertEquals("cardsuser://game/3", ShadowToast.getTextOfLatestToast());
    }

    /** Logged in, MainActivity connects the IM kit and registers the unread listener; the right button opens the list. */
    @Test
    public void messagesDotFollowsUnreadCountAndButtonOpensList() throws Exception {
        // Only a logged-in MainActivity connects the IM kit and sets the unread listener that is
        // waited for below.
        TestSupport.logIn(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View v = TestSupport.find(main.getSupportFragmentManager(), HomeMainFragment.class).getView();
        // The listener is read by reflection from the RongIM singleton's mListener field once
        // MainActivity has set it, then called directly to imitate unread-count changes.
        TestSupport.waitFor(() -> ReflectionHelpers.getField(RongIM.getInstance(), "mListener") != null);
        RongIM.OnReceiveUnreadCountChangedListener listener = ReflectionHelpers.getField(RongIM.getInstance(), "mListener");
        // A positive count shows the dot and zero hides it.
        listener.onMessageIncreased(3);
        assertEquals(View.VISIBLE, v.findViewById(R.id.iv_msg).getVisibility());
        listener.onMessageIncreased(0);
        assertEquals(View.GONE, v.findViewById(R.id.iv_msg).getVisibility());

        // A count of 1 shows the dot again, so the checks after the click prove that opening the
        // list is what hides it.
        listener.onMessageIncreased(1);
        v.findViewById(R.id.rl_right).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets ButterKnife's click debounce enable clicks again
        assertEquals(View.GONE, v.findViewById(R.id.iv_msg).getVisibility());
        // The conversation list is started through the IM kit's action string, not through an
        // explicit component.
        assertEquals("io.rong.imkit.CONVERSATION_LIST", shadowOf(main).getNextStartedActivity().getAction());
    }

    /** The deal, the order within the limit (zero and past the limit refused), then paying by WeChat. */
    @Test
    public void groupDealOrderAndPay() throws Exception {
        // Ordering from a deal needs a logged-in user; when logged out, the same button leads to
        // login, as endedDealAndLoggedOutOrder shows.
        TestSupport.logIn(app);
        BulkRecommendDeatilActivity deal = openDeal(1);
        assertEquals("精品麻将桌布团购", text(deal, R.id.tv_tradename));
        assertEquals("39.9", text(deal, R.id.tv_presentprice));
        TextView old = deal.findViewById(R.id.tv_originalprice);
        assertEquals("59.0", old.getText().toString());
        // The struck-through original price is checked through the text's paint flags.
        assertTrue((old.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("120", text(deal, R.id.tv_num));
        assertEquals("立即下单", text(deal, R.id.btn_order));
        ViewPager images = deal.getSupportFragmentManager().findFragmentById(R.id.fragment_cycle_vp_content).getView()
                .findViewById(R.id.widget_cycle_vp);
        assertEquals(4, images.getAdapter().getCount());
        deal.findViewById(R.id.btn_order).performClick();

        // The order screen is built from the intent that the deal's order button started.
        OrderConfirmationActivity order = Robolectric.buildActivity(OrderConfirmationActivity.class,
                TestSupport.next(deal, OrderConfirmationActivity.class)).setup().get();
        TestSupport.waitFor(() -> text(order, R.id.tv_canbuynum).length() > 0);
        assertEquals("每人限购5,当前还可以购买3", text(order, R.id.tv_canbuynum)); // two of five already bought
        assertEquals("西湖棋牌室", text(order, R.id.tv_chessname));
        // Before any plus tap, ordering is refused with the choose-quantity toast.
        order.findViewById(R.id.btn_order).performClick();
        assertEquals("请选择商品数量", ShadowToast.getTextOfLatestToast());
        // Four taps against a remaining allowance of 3: the first three raise the quantity to 1, 2
        // and 3, and the fourth is refused with the limit toast. The total is 3 x 39.9 = 119.7,
        // and one minus tap then gives 2 x 39.9 = 79.8.
        for (int i = 0; i < 4; i++) {
            order.findViewById(R.id.btn_jia).performClick();
        }
        assertEquals("数量已达到上限", ShadowToast.getTextOfLatestToast());
        assertEquals("3", text(order, R.id.et_inputgoodsnum));
        assertEquals("需要支付：￥119.7", text(order, R.id.tv_payprice));
        order.findViewById(R.id.btn_jian).performClick();
        assertEquals("需要支付：￥79.8", text(order, R.id.tv_payprice));
        order.findViewById(R.id.btn_order).performClick();
        // The order goes through the server, so the pay intent appears only later.
        TestSupport.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent payIntent = TestSupport.next(order, PayActivity.class);
        // The total is handed on as the float extra totlepay and compared within 0.001 because of
        // float rounding.
        assertEquals(79.8f, payIntent.getFloatExtra("totlepay", -1), 0.001);

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        assertEquals("精品麻将桌布团购", text(pay, R.id.tv_goodsname));
        // The actual payment is filled in asynchronously, so it is awaited rather than read at
        // once.
        TestSupport.waitFor(() -> "79.8".equals(text(pay, R.id.tv_actualpayment)));
        View payButton = pay.findViewById(R.id.btn_pay);
        payButton.performClick();
        assertFalse(payButton.isEnabled());   // a second tap waits for the prepay answer
        TestSupport.waitFor(payButton::isEnabled);
        assertNull(shadowOf(pay).getNextStartedActivity()); // the billing stand-in answers unpaid
        assertFalse(pay.isFinishing());

        // Counting the payouttrade2 log lines first means only a line logged by the second
        // PayActivity ends the wait below.
        int answers = ShadowLog.getLogsForTag("payouttrade2").size();
        HttpServer empty = TestSupport.answerAll("");   // an empty answer is passed over
        PayActivity again = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        TestSupport.waitFor(() -> ShadowLog.getLogsForTag("payouttrade2").size() > answers);
        // The empty-answer server is stopped once its answer has been logged; the amount still
        // shows 79.8, the same as the intent's totlepay.
        empty.stop(0);
        assertEquals("79.8", text(again, R.id.tv_actualpayment));
    }

    /** Typed quantities: an empty field, plus counting on from the typed number, past the limit, the total handed on; no room, no order. */
    @Test
    public void typedQuantity() throws Exception {
        TestSupport.logIn(app);
        // The order screen is built directly with goodsID 1, without going through the deal
        // screen.
        Intent intent = new Intent(app, OrderConfirmationActivity.class).putExtra("goodsID", 1L);
        OrderConfirmationActivity order = Robolectric.buildActivity(OrderConfirmationActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> text(order, R.id.tv_chessname).length() > 0);
        EditText number = order.findViewById(R.id.et_inputgoodsnum);
        // An emptied field is refused with the same toast as an unchosen quantity.
        number.setText("");
        order.findViewById(R.id.btn_order).performClick();
        assertEquals("请选择商品数量", ShadowToast.getTextOfLatestToast());
        // Plus counts on from the typed number: 2 becomes 3, priced at 3 x 39.9 = 119.7.
        number.setText("2");
        order.findViewById(R.id.btn_jia).performClick();
        assertEquals("3", text(order, R.id.et_inputgoodsnum));
        assertEquals("需要支付：￥119.7", text(order, R.id.tv_payprice));
        // A typed 4 exceeds the 3 still allowed; it is refused when ordering, not while typing.
        number.setText("4");
        order.findViewById(R.id.btn_order).performClick();
        assertEquals("数量已达到上限", ShadowToast.getTextOfLatestToast());
        // A typed 2 lies within the limit and is ordered; the pay intent carries 2 x 39.9 = 79.8.
        number.setText("2");
        order.findViewById(R.id.btn_order).performClick();
        TestSupport.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        assertEquals(79.8f, TestSupport.next(order, PayActivity.class).getFloatExtra("totlepay", -1), 0.001);
        // The back button still closes the screen when the field is empty.
        number.setText("");
        order.findViewById(R.id.ibtn_back).performClick();
        assertTrue(order.isFinishing());

        // Emptying the first goods record's crids leaves no room to collect from, so ordering a
        // quantity of 1 is refused with the no-room toast.
        ReflectionHelpers.setField(TestSupport.records(server, "goods").get(0), "crids", new ArrayList<Integer>());
        OrderConfirmationActivity noRoom = Robolectric.buildActivity(OrderConfirmationActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> text(noRoom, R.id.tv_canbuynum).length() > 0);
        ((EditText) noRoom.findViewById(R.id.et_inputgoodsnum)).setText("1");
        noRoom.findViewById(R.id.btn_order).performClick();
        assertEquals("没有可提货的棋牌室", ShadowToast.getTextOfLatestToast());
    }

    /** An ended deal (here without images) offers no order; logged out, "order now" leads to the login screen. */
    @Test
    public void endedDealAndLoggedOutOrder() {
        // The second goods record loses its images, so the ended deal's screen must also cope with
        // an empty image list.
        ReflectionHelpers.setField(TestSupport.records(server, "goods").get(1), "images", new ArrayList<String>());
        BulkRecommendDeatilActivity ended = openDeal(2);
        // An ended deal labels the button as ended, and clicking it starts nothing.
        assertEquals("团购结束", text(ended, R.id.btn_order));
        ended.findViewById(R.id.btn_order).performClick();
        assertNull(shadowOf(ended).getNextStartedActivity());

        // This test does not log in, so order now on a live deal leads to LoginActivity.
        BulkRecommendDeatilActivity deal = openDeal(1);
        deal.findViewById(R.id.btn_order).performClick();
        TestSupport.next(deal, LoginActivity.class);
    }

    /** An expired token on the order screen opens the login-expired dialog. */
    @Test
    public void expiredTokenOnOrderOpensLoginOverdueDialog() throws Exception {
        // Logging in and then overwriting the token with "stale" leaves a user ID paired with a
        // token the server does not accept.
        TestSupport.logIn(app);
        PreferencesUtils.put(app, "token", "stale");
        Intent intent = new Intent(app, OrderConfirmationActivity.class).putExtra("goodsID", 1L);
        Robolectric.buildActivity(OrderConfirmationActivity.class, intent).setup();
        // Polls the application's started activities until the next one is LoginOverdueDialog.
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && LoginOverdueDialog.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** The deal screen the home cover opens, once the server has answered. */
    private BulkRecommendDeatilActivity openDeal(int goodsID) {
        // The order button becomes visible only once the deal's data has come in, so waiting for
        // it means the server has answered.
        Intent intent = new Intent(app, BulkRecommendDeatilActivity.class).putExtra("goodsID", goodsID);
        BulkRecommendDeatilActivity deal = Robolectric.buildActivity(BulkRecommendDeatilActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> deal.findViewById(R.id.btn_order).getVisibility() == View.VISIBLE);
        return deal;
    }

    /**
     * Reads a TextView's text by id; a missing id or a view that is not a TextView fails the test
     * with an exception.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The same lookup, starting from a fragment's or row's root view instead of an activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
