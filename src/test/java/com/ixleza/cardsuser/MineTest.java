/*
 * Robolectric tests of the mine tab's screens (my games, my orders and my repairs), each run by a
 * logged-in user against a local API server. Screens open with a "page" extra that chooses the
 * starting tab, and the lists in their pager fragments are awaited until the server's rows arrive.
 * Clicks are checked through the intents they start. Tests change or clear server records through
 * TestSupport.records, then pull to refresh or restart an activity to see the new state. The
 * repair tests keep an ActivityController so MyRepairActivity can be stopped while the next screen
 * runs and restarted afterward.
 */
package com.ixleza.cardsuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixleza.cardsuser.fragment.ViewGamesDfkFragment;
import com.ixleza.cardsuser.fragment.ViewGamesYwcFragment;
import com.ixleza.cardsuser.fragment.ViewOrdersDfkFragment;
import com.ixleza.cardsuser.fragment.ViewOrdersDpjFragment;
import com.ixleza.cardsuser.ui.AboutbrandPay2Activity;
import com.ixleza.cardsuser.ui.LoginOverdueDialog;
import com.ixleza.cardsuser.ui.MatchDetailsActivity;
import com.ixleza.cardsuser.ui.MyRepairActivity;
import com.ixleza.cardsuser.ui.PayActivity;
import com.ixleza.cardsuser.ui.ReleaseRepairActivity;
import com.ixleza.cardsuser.ui.SelectMaintenanceActivity;
import com.ixleza.cardsuser.ui.ViewAllGamesActivity;
import com.ixleza.cardsuser.ui.ViewAllOrdersActivity;
import com.ixleza.cardsuser.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.ApiServer;

/** My games, my orders, my repairs (opened from the mine tab). */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * One server per test, started in setUp and stopped in tearDown.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Every test here runs logged in; expiredTokenOpensOverdueDialog then spoils the token.
        TestSupport.logIn(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Tabs with the "page" extra; the unpaid game's pay opens AboutbrandPay2Activity; a row opens the detail; a pull shows them gone. */
    @Test
    public void myGamesPayAndDetail() {
        // Page 2 opens on the third tab; tab_3 keeps the selected color until tab_1 moves the
        // pager to 0.
        ViewAllGamesActivity games = open(ViewAllGamesActivity.class, 2);
        ViewPager vp = games.findViewById(R.id.vp);
        assertEquals(2, vp.getCurrentItem());
        assertEquals(color(R.color.tab_title_select_color), ((TextView) games.findViewById(R.id.tab_3)).getCurrentTextColor());
        games.findViewById(R.id.tab_1).performClick();
        assertEquals(0, vp.getCurrentItem());
        assertEquals(color(R.color.tab_title_normal_color), ((TextView) games.findViewById(R.id.tab_3)).getCurrentTextColor());

        // Tab 0 holds the unpaid games; its first row's pay button starts AboutbrandPay2Activity
        // with the goods name 约局.
        ListView list = list(games, 0, ViewGamesDfkFragment.class);
        waitRows(list, 1);
        View row = row(list, 0);
        assertTrue(TestSupport.texts(row).contains("待付款"));
        row.findViewById(R.id.btn_gopay).performClick();
        Intent pay = shadowOf(games).getNextStartedActivity();
        assertEquals(AboutbrandPay2Activity.class.getName(), pay.getComponent().getClassName());
        assertEquals("约局", pay.getStringExtra("goodsname"));

        // Position 1 is passed as an adapter position, which, like the one in row, counts the
        // list's header views.
        list.performItemClick(row, 1, 0);
        Intent detail = shadowOf(games).getNextStartedActivity();
        assertEquals(MatchDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // the finished tab's rows open the detail too
        ListView done = list(games, 3, ViewGamesYwcFragment.class);
        waitRows(done, 1);
        done.performItemClick(row(done, 0), 1, 0);
        assertEquals(MatchDetailsActivity.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());
        // Clearing the server's games and pulling to refresh must empty the finished tab.
        TestSupport.records(server, "games").clear();   // the games are gone: a pull empties the tab
        TestSupport.pullToRefresh(done);
        TestSupport.waitFor(() -> TestSupport.rows(done) == 0);

        // The pay intent saved earlier builds the pay screen; its texts must include the goods
        // name and the totlepay float as String.valueOf writes it.
        AboutbrandPay2Activity payScreen = Robolectric.buildActivity(AboutbrandPay2Activity.class, pay).setup().get();
        String texts = TestSupport.texts(payScreen.getWindow().getDecorView());
        assertTrue(texts, texts.contains("约局") && texts.contains(String.valueOf(pay.getFloatExtra("totlepay", -1))));
        // WeChat pay (pay/order/game): the billing stand-in answers unpaid, so the screen stays
        payScreen.findViewById(R.id.btn_pay).performClick();
        assertFalse(payScreen.isFinishing());
    }

    /** The orders screen opens at the tab the mine tab names; an unpaid order's pay opens PayActivity; a pull shows it gone. */
    @Test
    public void myOrdersPay() {
        // Page 0 opens on the unpaid orders tab.
        ViewAllOrdersActivity orders = open(ViewAllOrdersActivity.class, 0);
        ListView list = list(orders, 0, ViewOrdersDfkFragment.class);
        waitRows(list, 1);
        View row = row(list, 0);
        assertTrue(TestSupport.texts(row).contains("待付款"));
        // The pay intent carries the row's trade number under tradeNo.
        row.findViewById(R.id.btn_pay).performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(((TextView) row.findViewById(R.id.tv_tradeno)).getText(), pay.getStringExtra("tradeNo"));
        TestSupport.records(server, "orders").clear();   // the order is gone: a pull empties the tab
        TestSupport.pullToRefresh(list);
        TestSupport.waitFor(() -> TestSupport.rows(list) == 0);
    }

    /** A taken repair order offers its repairers; choosing one closes and the list shows the new state. */
    @Test
    public void myRepairsChooseRepairer() {
        // The controller is kept so the screen can be paused and stopped while
        // SelectMaintenanceActivity runs, then restarted as if the user returned.
        ActivityController<MyRepairActivity> controller = Robolectric.buildActivity(MyRepairActivity.class).setup();
        MyRepairActivity repairs = controller.get();
        ListView list = repairs.findViewById(R.id.alv_list);
        waitRows(list, 1);
        View row = row(list, 0);
        assertTrue(TestSupport.texts(row).contains("请选择维修工"));
        GridView photos = row.findViewById(R.id.gridview);
        // The taken order shows one photo in its grid, and each grid item holds an ImageView.
        assertEquals(1, photos.getCount());
        assertTrue(photos.getAdapter().getView(0, null, photos).findViewById(R.id.iv_image) instanceof ImageView);
        row.findViewById(R.id.btn_select).performClick();
        Intent choose = shadowOf(repairs).getNextStartedActivity();
        assertEquals(SelectMaintenanceActivity.class.getName(), choose.getComponent().getClassName());
        // Pause and stop put the repair list in the background before the choice screen is built.
        controller.pause().stop();

        SelectMaintenanceActivity select = Robolectric.buildActivity(SelectMaintenanceActivity.class, choose).setup().get();
        ListView repairers = select.findViewById(R.id.lv);
        TestSupport.waitFor(() -> repairers.getCount() == 2); // the list was told of its rows
        View first = repairers.getAdapter().getView(0, null, repairers);
        assertTrue(TestSupport.texts(first).contains("张师傅"));
        // Picking the first repairer makes the choice screen finish on its own and show the
        // success toast.
        repairers.performItemClick(first, 0, 0);
        TestSupport.waitFor(select::isFinishing);
        assertEquals("维修工选择成功", ShadowToast.getTextOfLatestToast());

        // Restart and resume bring the list back, and it must now show the waiting-for-repairer
        // state.
        controller.restart().resume();
        // the reused row view drops the choose button
        TestSupport.waitFor(() -> TestSupport.texts(list.getAdapter().getView(1, row, list)).contains("等待维修工上门维修"));
        // Because row was passed as the convert view, this same view object must now lack the
        // choose text.
        assertFalse(TestSupport.texts(row).contains("请选择维修工"));

        // waiting for payment: the reused row's button no longer opens the repairer choice
        ReflectionHelpers.setField(TestSupport.records(server, "repairOrders").get(0), "status", 2);
        // After status 2 is set on the first record, a full pause, stop, restart and resume cycle
        // makes the list show it as waiting for payment.
        controller.pause().stop().restart().resume();
        TestSupport.waitFor(() -> TestSupport.texts(list.getAdapter().getView(1, row, list)).contains("等待支付"));
        row.findViewById(R.id.btn_select).performClick();
        assertNull(shadowOf(repairs).getNextStartedActivity());
    }

    /** The right button opens ReleaseRepairActivity; an empty text is refused; a text is posted and listed. */
    @Test
    public void releaseRepair() {
        ActivityController<MyRepairActivity> controller = Robolectric.buildActivity(MyRepairActivity.class).setup();
        MyRepairActivity repairs = controller.get();
        ListView list = repairs.findViewById(R.id.alv_list);
        // At least two rows are awaited before the right button is tried, so the count after
        // posting can be checked against three.
        waitRows(list, 2);
        repairs.findViewById(R.id.tv_right).performClick();
        Intent next = shadowOf(repairs).getNextStartedActivity();
        assertEquals(ReleaseRepairActivity.class.getName(), next.getComponent().getClassName());
        controller.pause().stop();

        ReleaseRepairActivity release = Robolectric.buildActivity(ReleaseRepairActivity.class, next).setup().get();
        // With no content, the commit is refused by a toast and the screen stays open.
        release.findViewById(R.id.btn_commit).performClick();
        assertEquals("请输入维修内容", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
        ((TextView) release.findViewById(R.id.et_content)).setText("牌桌灯不亮");
        release.findViewById(R.id.btn_commit).performClick();
        TestSupport.waitFor(release::isFinishing);

        // After returning, a third row appears, and the newest repair comes first with the
        // waiting-for-acceptance text.
        controller.restart().resume();
        waitRows(list, 3);
        String texts = TestSupport.texts(row(list, 0));
        assertTrue(texts, texts.contains("牌桌灯不亮") && texts.contains("发送成功，等待维修工接单"));
    }

    /** An empty tab says there is nothing, and a pull there ends. */
    @Test
    public void emptyTabShowsNoData() {
        // Page 2 opens the tab held by ViewOrdersDpjFragment, which has no data for this user.
        ViewAllOrdersActivity orders = open(ViewAllOrdersActivity.class, 2);
        ListView list = list(orders, 2, ViewOrdersDpjFragment.class);
        TestSupport.waitFor(() -> TestSupport.texts(list).contains(orders.getString(R.string.widget_no_data)));
        assertEquals(0, TestSupport.rows(list));
        // a pull answered by an empty page ends the refresh
        TestSupport.pullToRefresh(list);
        // Adapter position 0 yields the header view holding the refresh tip; it shows refreshing
        // right after the pull and returns to pull-to-refresh once the empty page arrives.
        TextView tip = list.getAdapter().getView(0, null, list).findViewById(R.id.widget_alv_tip);
        assertEquals(orders.getString(R.string.widget_refreshing), tip.getText().toString());
        TestSupport.waitFor(() -> tip.getText().toString().equals(orders.getString(R.string.widget_pull_to_refresh)));
    }

    /** A full page offers more; the footer loads the next page; a pull answered by none empties it. */
    @Test
    public void loadMoreRepairs() throws Exception {
        // Ten repair orders are posted straight to the server over HTTP, so the first load fills a
        // full page of ten and more remain.
        for (int i = 0; i < 10; i++) {
            post("/user/addRepairOrder", "content", "维修" + i);
        }
        MyRepairActivity repairs = Robolectric.buildActivity(MyRepairActivity.class).setup().get();
        ListView list = repairs.findViewById(R.id.alv_list);
        waitRows(list, 10);
        ListAdapter adapter = list.getAdapter();
        // The last adapter item is the footer; after a full first page, it offers to load more.
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        assertTrue(TestSupport.texts(footer).contains(repairs.getString(R.string.widget_load_more)));
        // Clicking the footer loads the next page and brings the list to twelve rows, after which
        // the footer reports that everything is loaded.
        list.performItemClick(footer, adapter.getCount() - 1, 0);
        waitRows(list, 12);
        assertTrue(TestSupport.texts(footer).contains(repairs.getString(R.string.widget_load_full)));
        TestSupport.records(server, "repairOrders").clear();   // none left: a pull empties the list
        TestSupport.pullToRefresh(list);
        TestSupport.waitFor(() -> TestSupport.rows(list) == 0);
    }

    /** A stale token (501) broadcasts the login-overdue action, which opens the overdue dialog. */
    @Test
    public void expiredTokenOpensOverdueDialog() {
        // The token is spoiled after the logIn in setUp, so the games screen's first request
        // carries a token the server rejects.
        PreferencesUtils.put(RuntimeEnvironment.getApplication(), "token", "stale");
        ViewAllGamesActivity games = open(ViewAllGamesActivity.class, 0);
        TestSupport.waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && LoginOverdueDialog.class.getName().equals(next.getComponent().getClassName());
        });
        // The unpaid tab shows no rows after the overdue answer.
        assertEquals(0, TestSupport.rows(list(games, 0, ViewGamesDfkFragment.class)));
    }

    /**
     * Opens cls with the "page" extra naming its starting tab, running create, start and resume.
     */
    private <T extends Activity> T open(Class<T> cls, int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("page", page);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The list of the pager's fragment (of class cls) at the given tab. */
    private ListView list(FragmentActivity activity, int tab, Class<? extends Fragment> cls) {
        ((ViewPager) activity.findViewById(R.id.vp)).setCurrentItem(tab);
        // The tab's fragment may exist only after the page change, so its view is awaited before
        // the list is looked up.
        TestSupport.waitFor(() -> fragment(activity, cls) != null);
        return fragment(activity, cls).findViewById(R.id.alv_list);
    }

    private static View fragment(FragmentActivity activity, Class<? extends Fragment> cls) {
        // Returns null while the fragment is not found, which keeps list waiting.
        Fragment f = TestSupport.find(activity.getSupportFragmentManager(), cls);
        return f == null ? null : f.getView();
    }

    /**
     * The resource color that tab text colors are compared against.
     */
    private int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /**
     * Waits for at least n rows, so extra rows do not fail the wait.
     */
    private static void waitRows(ListView list, int n) {
        TestSupport.waitFor(() -> TestSupport.rows(list) >= n);
    }

    /** The row view the list's adapter makes for data row i. */
    private static View row(ListView list, int i) {
        // The header count is added so that i counts data rows only; with a null convert view, a
        // fresh view is built on each call.
        return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
    }

    /**
     * Posts a form with the stored uid and token plus one field to the API base URL taken from the
     * system property cardsuser.api; the uid falls back to -1 when none is stored.
     */
    private static void post(String path, String key, String value) throws Exception {
        android.content.Context c = RuntimeEnvironment.getApplication();
        FormBody body = new FormBody.Builder().add("uid", String.valueOf(PreferencesUtils.get(c, "userID", -1)))
                .add("token", (String) PreferencesUtils.get(c, "token", "")).add(key, value).build();
        // execute runs synchronously, and the response is closed at once since only the server's
        // change matters.
        new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("cardsuser.api") + path).post(body).build())
                .execute().close();
    }
}
