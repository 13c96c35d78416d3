/*
 * Exercises the T-coin features of a started app against the server in 800×450 dp landscape. These
 * cover the balance in the top bar and panel, the gift store, wallet vouchers, bids, push rewards,
 * tutorial videos, purchases, bonus and transfer codes, and two screens that only tests open. Most
 * tests sign in through startSignedIn, which issues a server token for this device, saves it as
 * the session and waits for the top bar to show a balance; the seeded viewer starts at 1,500.
 * Screens are reached by posting EventBus events or by clicking views, and idle or waitFor lets
 * the main looper and server answers catch up. Changes made through call come from another device
 * of the same user, so they change server state behind the app.
 */
package oona.tcoins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brightcove.player.view.BaseVideoView;
import com.github.mikephil.charting.charts.PieChart;
import com.oonatv.mobile.R;

import oona.AppTest;
import oona.mobile.activity.MainActivity;
import oona.mobile.event.ContentBuilder;
import oona.mobile.fragment.tcoin.TCoinTopFragment;
import oona.tv.util.CommonUtils;
import oona.tv.util.SessionManager;

import net.cachapa.expandablelayout.ExpandableLayout;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The same screen qualifiers as the main-screen tests, so coordinates such as (400, 200) land
 * inside the gesture layer.
 */
@Config(qualifiers = "w800dp-h450dp-land")
public class TCoinsTest extends AppTest {
    /**
     * The seeded user that the balance checks read through server.state().balance.
     */
    static final String VIEWER = "viewer@example.com";

    /** Singletons keep the context and token of the test that created them; each test starts as a new process. */
    @org.junit.Before
    public void freshSingletons() throws Exception {
        // Both instance fields are cleared before each test. One test's session token or registrar
        // client therefore cannot reach the next.
        for (Class<?> c : new Class<?>[]{SessionManager.class, oona.tv.util.DeviceRegistrar.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Starts the app with the seeded viewer signed in on this device. */
    MainActivity startSignedIn() {
        // The token is bound to this device's uuid, and the session is saved before startApp, so
        // the app starts signed in.
        String uuid = CommonUtils.getOrCreateUuid(app);
        String token = server.state().issueToken(VIEWER, uuid);
        SessionManager.getInstance(app).saveLogin(token, "1001", 1);
        return settled((MainActivity) startApp());
    }

    /** Waits until the profile answer of the start has reached the top bar. */
    static MainActivity settled(MainActivity main) {
        TextView text = main.findViewById(R.id.mobile_tcoin_topbar_view_tcoins_text);
        // Only digits and commas match, as in "1,500", so the wait ends only once a formatted
        // number is shown.
        waitFor(() -> text.getText().toString().matches("[0-9,]+"));
        return main;
    }

    static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        // A 50 ms press at (400, 200), followed by 1.5 s of looper time.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 200, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 400, 200, 0));
        idle();
    }

    static void post(String key, String title) {
        // The key selects the event and the title carries its argument, such as a left-menu item
        // name; callers pass null where there is none.
        EventBus.getDefault().post(ContentBuilder.create(key).setTitle(title));
        idle();
    }

    static void idle() {
        // Five 300 ms steps give 1.5 s of looper time in all, without real sleeps in between.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    static Fragment leftFragment(MainActivity main, Class<?> type) {
        // Looks only at the activity's own fragment manager, not at child managers, and returns
        // the first fragment of the type, or null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    static boolean showsText(View v, String text) {
        // Visibility is not checked and any text containing the phrase matches. A true result
        // shows the text exists in the tree, not that it is on screen.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (showsText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static Object field(Object o, String name) {
        try {
            // getDeclaredField searches only the runtime class, not its superclasses, so the field
            // must be declared there. Reflection failures become assertion failures.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void balanceInTopBarAndFullPanel() {
        MainActivity main = startSignedIn();
        net.cachapa.expandablelayout.ExpandableLayout bar = main.findViewById(R.id.demo_controller_top_bar);
        post("left_menu_item_clicked", "home");
        tap(main.findViewById(R.id.gesture_layout));
        // Home is chosen first; then a tap and a full drag down from the top edge bring out the
        // top bar and its panel.
        swipeDown(main.findViewById(R.id.gesture_layout));
        assertTrue(bar.getExpansion() > 0);
        assertEquals("1,500", ((TextView) main.findViewById(R.id.mobile_tcoin_topbar_view_tcoins_text)).getText().toString());
        // A full swipe shows the whole panel, whose banners then open their screens.
        View full = main.findViewById(R.id.demo_controller_top_expand_2);
        // An alpha of at least 0.9 shows the full panel has faded in by the end of the drag.
        assertTrue(full.getAlpha() >= 0.9f);
        assertTrue(showsText(full, "3,000 more for daily rewards"));
        click(full, R.id.bidding_tab_bg);
        assertNotNull(leftFragment(main, oona.mobile.fragment.tcoin.TCoinBidFragment.class));
        // Opening the bid screen from the panel pauses the player.
        assertFalse(((BaseVideoView) main.findViewById(R.id.brightcove_player_view)).isPlaying());
        backClosesPanelsAndPlays(main, R.id.tcoinbidview, R.id.iv_back);

        post("left_menu_item_clicked", "tcoins");
        Fragment top = leftFragment(main, TCoinTopFragment.class);
        assertNotNull(top);
        View panel = top.getView().findViewById(R.id.fulltcointopview);
        PieChart chart = panel.findViewById(R.id.pie_chart);
        // centerText is read by reflection. It must begin with the formatted balance, then a line
        // break.
        assertTrue(field(chart, "centerText").toString().startsWith("1,500\nTcoins"));
        assertTrue(showsText(panel, "3,000 more for daily rewards"));
        // Back from a screen opened over the T-coin panel leaves the panel and the menus as they are.
        click(panel, R.id.bidding_tab_bg);
        click(main.findViewById(R.id.tcoinbidview), R.id.iv_back);
        // The very same fragment instance must still fill the container, with the extra panel
        // fully expanded.
        assertSame(top, main.getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container));
        assertEquals(1f, ((ExpandableLayout) main.findViewById(R.id.expandable_left_extra)).getExpansion(), 0f);
    }

    /** A T-coin screen's back arrow with nothing beneath closes the menus and plays the channel again. */
    static void backClosesPanelsAndPlays(MainActivity main, int screen, int back) {
        click(main.findViewById(screen), back);
        // After back, the container is empty, the extra panel is collapsed to 0 and the player is
        // playing again.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_left_content_container));
        assertEquals(0f, ((ExpandableLayout) main.findViewById(R.id.expandable_left_extra)).getExpansion(), 0f);
        assertTrue(((BaseVideoView) main.findViewById(R.id.brightcove_player_view)).isPlaying());
    }

    static View click(View root, int id) {
        View v = root.findViewById(id);
        // A missing id fails here rather than later. The view is returned, so a caller can look up
        // further views from it.
        assertNotNull(v);
        v.performClick();
        idle();
        return v;
    }

    static android.app.Dialog dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    static String dialogText(int id) {
        // Reads a TextView by id from the latest dialog, which dialog() asserts exists.
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    /** The first child of a laid-out RecyclerView. */
    static View firstRow(View root, int listId) {
        androidx.recyclerview.widget.RecyclerView list = root.findViewById(listId);
        // Measuring and laying out at an exact 1600×900 makes the RecyclerView create and bind
        // rows without a real layout pass. The size is larger than the screen, so more than one
        // row fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1600, 900);
        assertTrue(list.getChildCount() > 0);
        return list.getChildAt(0);
    }

    @Test
    public void storeRedeemsGiftIntoWallet() {
        MainActivity main = startSignedIn();
        // chunkSize 1 is set after sign-in but before the store opens, so the store's gift list
        // arrives one item per page.
        server.state().settings().addProperty("chunkSize", 1);
        post("left_menu_item_clicked", "home");
        post("tcoin_store_start", null);
        View store = main.findViewById(R.id.tcoin_store_view);
        // Waits for both the gift request and the hidden progress bar before reading the first
        // page.
        waitFor(() -> server.requests().contains("POST /api/v1/points/gifts") && store.findViewById(R.id.pb).getVisibility() == View.GONE);
        assertTrue(showsText(store, "Food & Drink"));
        assertTrue(showsText(store, "Coffee voucher"));
        // Laying the list out lets it reach its end, after which the second gift is awaited.
        firstRow(store, R.id.recyclerview_gift);
        waitFor(() -> showsText(store, "Free dessert"));

        // The first row is the coffee gift, and its detail is fetched as gift 101.
        firstRow(store, R.id.recyclerview_gift).findViewById(R.id.ll_gift_item_container).performClick();
        waitFor(() -> server.requests().contains("GET /api/v1/points/gift/101"));
        View detail = store.findViewById(R.id.fl_item_detail);
        waitFor(() -> showsText(detail, "One regular coffee."));

        click(detail, R.id.ll_redeem);
        // A signed-in user gets a confirmation step, and btn_2 confirms it.
        assertEquals(main.getString(R.string.one_more_step_to_redeem), dialogText(R.id.tv_title));
        dialog().findViewById(R.id.btn_2).performClick();
        // 1,500 falling to 1,000 means gift 101 costs 500. The store then closes the detail, shows
        // the new balance and flags a new wallet item.
        waitFor(() -> server.state().balance(VIEWER) == 1000);
        waitFor(() -> detail.getVisibility() == View.GONE);
        assertTrue(showsText(store, "1000"));
        assertTrue(CommonUtils.getPrefBoolean(app, "wallet_new_item", false));
        backClosesPanelsAndPlays(main, R.id.tcoin_store_view, R.id.iv_back);
    }

    /** A call to the stand-in as the same user would make it from another device. */
    String call(String method, String path, String email, String... form) throws java.io.IOException {
        // The token is issued for the same email but a separate device uuid, and that uuid goes in
        // its own header.
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(server.baseUrl() + "/api/v1/" + path)
                .header("uuid", "other-device").header("Authorization", "Bearer " + server.state().issueToken(email, "other-device"));
        okhttp3.MultipartBody.Builder body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM);
        // Form values come as name/value pairs. An unpaired last value is ignored, because the
        // loop needs i + 1 within the array.
        for (int i = 0; i + 1 < form.length; i += 2) body.addFormDataPart(form[i], form[i + 1]);
        // OkHttp allows no body on GET and will not build a multipart body without parts, so every
        // other method gets one extra filler part.
        b.method(method, "GET".equals(method) ? null : body.addFormDataPart("_", "_").build());
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(b.build()).execute()) {
            // The response is closed by try-with-resources, and its body is returned as text
            // whatever the status code.
            return r.body().string();
        }
    }

    String page(String path) throws java.io.IOException {
        // A plain GET with no uuid or Authorization header, used for pages such as the bid winners
        // list.
        try (okhttp3.Response r = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(server.baseUrl() + path).build()).execute()) {
            return r.body().string();
        }
    }

    static boolean dialogShows(String text) {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Unlike dialog(), this returns false instead of failing, so waitFor can poll it.
        return d != null && d.isShowing() && showsText(d.getWindow().getDecorView(), text);
    }

    static void swipeDown(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 20, 0));
        // 22 moves run from y = 60 to y = 900 in steps of 40. Each is stamped t + y ms and
        // followed by 20 ms of looper time, and the up comes at y = 900, t + 1000.
        for (int y = 60; y <= 900; y += 40) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 400, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 400, 900, 0));
        idle();
    }

    @Test
    public void guestRedeemAsksToSignIn() {
        // No session is saved, so the app runs as a guest.
        MainActivity main = (MainActivity) startApp();
        post("tcoin_store_start", null);
        View store = main.findViewById(R.id.tcoin_store_view);
        waitFor(() -> showsText(store, "Coffee voucher"));
        firstRow(store, R.id.recyclerview_gift).findViewById(R.id.ll_gift_item_container).performClick();
        View detail = store.findViewById(R.id.fl_item_detail);
        waitFor(() -> showsText(detail, "One regular coffee."));
        click(detail, R.id.ll_redeem);
        // A guest gets a sign-in prompt instead of the confirmation step, and its btn_2 opens the
        // sign-in screen.
        assertEquals(main.getString(R.string.login_to_redeem_title), dialogText(R.id.tv_title));
        dialog().findViewById(R.id.btn_2).performClick();
        assertEquals(oona.mobile.activity.LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void redeemRefusedByServerOrStockIsShown() throws Exception {
        MainActivity main = startSignedIn();
        post("tcoin_store_start", null);
        View store = main.findViewById(R.id.tcoin_store_view);
        waitFor(() -> showsText(store, "Free dessert"));
        View detail = store.findViewById(R.id.fl_item_detail);
        androidx.recyclerview.widget.RecyclerView gifts = store.findViewById(R.id.recyclerview_gift);
        // firstRow lays the list out, so getChildAt can reach both rows below.
        firstRow(store, R.id.recyclerview_gift);
        gifts.getChildAt(1).findViewById(R.id.ll_gift_item_container).performClick();
        waitFor(() -> showsText(detail, "Any dessert from the menu."));
        // The dessert gift's redeem button is disabled.
        assertTrue(!detail.findViewById(R.id.ll_redeem).isEnabled());

        click(detail, R.id.iv_detail_back);
        gifts.getChildAt(0).findViewById(R.id.ll_gift_item_container).performClick();
        waitFor(() -> showsText(detail, "One regular coffee."));
        // Three redemptions of gift 101 from the other device take 1,500 down to 0 at 500 each,
        // while the open detail still reflects the earlier balance.
        for (int i = 0; i < 3; i++) call("POST", "points/gift/redeem", VIEWER, "giftId", "101");
        assertEquals(0, server.state().balance(VIEWER));
        click(detail, R.id.ll_redeem);
        dialog().findViewById(R.id.btn_2).performClick();
        // The server refuses the redemption; its message appears in a dialog and the detail stays
        // open.
        waitFor(() -> dialogShows("Not enough T-coins"));
        assertEquals(View.VISIBLE, detail.getVisibility());
    }

    /**
     * One hour in milliseconds, used to move the server clock.
     */
    static final long HOUR = 3_600_000L;

    /** Opens the bid screen; the seeded phone is then in its last day. */
    View openBids(MainActivity main) {
        post("bid_start_bid", null);
        View bids = main.findViewById(R.id.tcoinbidview);
        waitFor(() -> showsText(bids, "A brand-new phone."));
        return bids;
    }

    /** Sets the amount, presses bid and, when the form opens, confirms it with the phone. */
    static void bid(View bids, int amount, String phone) {
        ((android.widget.SeekBar) bids.findViewById(R.id.seekbar)).setProgress(amount);
        click(bids, R.id.ll_bid_now_button);
        // When the app refuses before the contact form opens, as for amounts under 100, the helper
        // stops after the bid button and leaves the dialog to the caller.
        if (bids.findViewById(R.id.rl_bid_input_name).getVisibility() != View.VISIBLE) return;
        ((TextView) bids.findViewById(R.id.et_phone)).setText(phone);
        ((android.widget.CheckBox) bids.findViewById(R.id.cb_tnc)).setChecked(true);
        click(bids, R.id.btn_confirm);
    }

    @Test
    public void bidIsPlacedWithContactAndWinnersPageOpens() throws Exception {
        // 61 hours on the server clock put the seeded phone into its last day of bidding before
        // the app starts.
        server.state().advanceClock(61 * HOUR);
        MainActivity main = startSignedIn();
        View bids = openBids(main);
        assertEquals("Vera", ((TextView) bids.findViewById(R.id.et_name)).getText().toString());
        bid(bids, 200, "81234567890");
        // 1,500 − 200 = 1,300, which the bid screen also shows formatted.
        waitFor(() -> server.state().balance(VIEWER) == 1300);
        waitFor(() -> dialogShows(main.getString(R.string.bid_placed_msg)));
        assertEquals("1,300", ((TextView) bids.findViewById(R.id.tv_tcoin_owned)).getText().toString());

        click(bids, R.id.tv_bid_winners);
        Fragment bidScreen = leftFragment(main, oona.mobile.fragment.tcoin.TCoinBidFragment.class);
        Fragment web = bidScreen.getChildFragmentManager().findFragmentById(R.id.fl_bid_tnc);
        // The winners link loads the server's winners page in a child fragment of the bid screen.
        assertEquals(server.baseUrl() + "/bid-winners", web.getArguments().getString("url"));
        // Twelve more hours, 73 in all, end the bidding, and the page then names this bid as the
        // winner.
        server.state().advanceClock(12 * HOUR);
        assertTrue(page("/bid-winners").contains("Smartphone: Vera (200 T-coins)"));
    }

    @Test
    public void bidRulesAndServerRefusals() throws Exception {
        server.state().advanceClock(61 * HOUR);
        MainActivity main = startSignedIn();
        View bids = openBids(main);
        // 50 is below the minimum, so the app shows a dialog and no contact form.
        bid(bids, 50, "81234567890");
        assertTrue(dialogShows(main.getString(R.string.bid_under_100)));
        // A blank phone keeps the form open and charges nothing.
        bid(bids, 200, " ");
        assertEquals(View.VISIBLE, bids.findViewById(R.id.rl_bid_input_name).getVisibility());
        assertEquals(1500, server.state().balance(VIEWER));

        // A bid of 100 on item 201 from the user's other device makes the app's bid a repeat, and
        // the balance drops to 1,400.
        call("POST", "points/bid/place", VIEWER, "itemId", "201", "points", "100");
        bid(bids, 200, "81234567890");
        waitFor(() -> dialogShows(main.getString(R.string.you_already_bid)));

        // Two redemptions at 500 each leave 400, so a 500 bid is refused as too much.
        call("POST", "points/gift/redeem", VIEWER, "giftId", "101");
        call("POST", "points/gift/redeem", VIEWER, "giftId", "101");
        bid(bids, 500, "81234567890");
        waitFor(() -> dialogShows(main.getString(R.string.your_tcoins_is_not_enough)));

        // After 12 more hours the bidding is over. The final balance of 400 shows that none of the
        // refused bids was charged.
        server.state().advanceClock(12 * HOUR);
        bid(bids, 200, "81234567890");
        waitFor(() -> dialogShows(main.getString(R.string.sorry_this_not_available)));
        assertEquals(400, server.state().balance(VIEWER));
    }

    @Test
    public void bidsNoticeOpensBidScreen() {
        server.state().settings().add("notice", new com.google.gson.JsonParser().parse(
                "[{\"id\":\"n1\",\"imageUrl\":\"" + server.baseUrl() + "/img/notice.png\",\"action\":\"oona://bids\"}]"));
        MainActivity main = (MainActivity) startApp();
        View image = main.findViewById(R.id.noticeImageView);
        // The notice image carries its action as the view tag, and the click follows that action
        // to the bid screen.
        assertEquals("oona://bids", image.getTag());
        image.performClick();
        idle();
        assertNotNull(leftFragment(main, oona.mobile.fragment.tcoin.TCoinBidFragment.class));
        waitFor(() -> showsText(main.findViewById(R.id.tcoinbidview), "Smartphone"));
    }

    @Test
    public void walletShowsVoucherAndMarksItUsed() throws Exception {
        // Redeemed from the other device before the start, so the wallet loads with one voucher.
        call("POST", "points/gift/redeem", VIEWER, "giftId", "101");
        MainActivity main = startSignedIn();
        post("left_menu_item_clicked", "home");
        post("open_my_wallet", null);
        View wallet = main.findViewById(R.id.my_wallet_view);
        waitFor(() -> showsText(wallet, "Coffee voucher"));
        // Under "Used", which holds none yet, the voucher's row goes, so no tap can index past the filtered list.
        ViewGroup categories = (ViewGroup) firstRow(wallet, R.id.recyclerview_category).getParent();
        // The second category holds no voucher yet, so its list is empty.
        categories.getChildAt(1).performClick();
        idle();
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) wallet.findViewById(R.id.rv_wallet_list)).getAdapter().getItemCount());
        categories.getChildAt(0).performClick();
        firstRow(wallet, R.id.rv_wallet_list).performClick();
        View detail = wallet.findViewById(R.id.fl_item_detail);
        // Waits until the code shown has ten characters, then checks that the server's voucher 1
        // contains that same code.
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_voucher_code)).length() == 10);
        String code = ((TextView) detail.findViewById(R.id.tv_voucher_code)).getText().toString();
        assertTrue(call("GET", "points/voucher/1", VIEWER).contains(code));

        // click returns the tv_used view itself, and findViewById on a view also matches the
        // view's own id.
        TextView used = click(detail, R.id.tv_used).findViewById(R.id.tv_used);
        waitFor(() -> "Used".equals(used.getText().toString()));
        assertTrue(call("GET", "points/voucher/1", VIEWER).contains("\"isUsed\":1"));
        // Counts the voucher list loads before going back, since leaving the detail must load the
        // list again.
        long loads = server.requests().stream().filter("POST /api/v1/points/vouchers"::equals).count();
        click(detail, R.id.iv_detail_back);
        waitFor(() -> server.requests().stream().filter("POST /api/v1/points/vouchers"::equals).count() > loads);
        backClosesPanelsAndPlays(main, R.id.my_wallet_view, R.id.iv_wallet_back);
    }

    @Test
    public void pushRewardShowsMessageAndChatbotStep() {
        MainActivity main = settled((MainActivity) startApp());
        // setupService creates the messaging service, so onMessageReceived can be called directly
        // with built messages.
        oona.tv.service.MyFirebaseMessagingService push = org.robolectric.Robolectric.setupService(oona.tv.service.MyFirebaseMessagingService.class);
        push.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("app")
                .addData("points", "{\"balance\":100}")
                .addData("reward", "{\"points\":100,\"type\":\"code-reward\"}").build());
        idle();
        assertEquals("100", ((TextView) main.findViewById(R.id.mobile_tcoin_topbar_view_tcoins_text)).getText().toString());
        assertTrue(showsText(main.findViewById(R.id.system_message_container), "Congratulations! 100 Tcoins have been added to your wallet"));
        // The video is started from the application context, so it is read from the application's
        // shadow.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("video_path").endsWith("/raw/congrats_1080_100"));

        push.onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("app")
                .addData("reward", "{\"points\":50,\"pointsBalance\":150,\"type\":\"game-rewards\",\"message\":\"You earned 50 T-coins\"}").build());
        idle();
        assertEquals("150", ((TextView) main.findViewById(R.id.mobile_tcoin_topbar_view_tcoins_text)).getText().toString());
        assertTrue(((net.cachapa.expandablelayout.ExpandableLayout) main.findViewById(R.id.chatbot_layout)).isExpanded());
        assertTrue(showsText(main.findViewById(R.id.chatbot_layout), "Great game"));
        assertTrue(showsText(main.findViewById(R.id.system_message_container), "You earned 50 T-coins"));
    }

    @Test
    public void tutorialVideosPlayFromSettingsAndTopBar() {
        MainActivity main = (MainActivity) startApp();
        // A device's package always has a signing certificate, which the settings screen reads.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("00")};
        post("left_menu_item_clicked", "home");
        // Settings opens as its own activity through the left-menu event, and follow picks it up.
        post("left_menu_item_clicked", "settings");
        Activity settings = follow(main);
        settings.findViewById(R.id.mobile_fragment_setting_items_tutorials_ll).performClick();
        idle();
        click(settings.getWindow().getDecorView(), R.id.mobile_fragment_tutorial_earn_tcoins_ll);
        Activity video = follow(settings);
        assertEquals(oona.mobile.activity.ExplainerVideoActivity.class, video.getClass());
        android.widget.VideoView view = video.findViewById(R.id.tutorial_video_view);
        assertTrue(video.getIntent().getStringExtra("video_path").endsWith("/raw/explainer_tcoins_earn"));
        // Ending the video finishes the explainer screen.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertTrue(video.isFinishing());

        post("left_menu_item_clicked", "tcoins");
        View panel = leftFragment(main, TCoinTopFragment.class).getView();
        // In the T-coin panel, the bid banner's watch button starts the bid explainer from main.
        click(panel, R.id.bidding_tab_watch_button);
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("video_path").endsWith("/raw/explainer_tcoins_bid"));
    }

    @Test
    public void purchaseStaysUnpaidWithoutBilling() {
        // A pending purchase for the item id is stored before the start.
        CommonUtils.putPrefString(app, "pendingPurchaseItem", "{\"id\":\"movie_price_usd_6\",\"name\":\"Movie\"}");
        MainActivity main = (MainActivity) startApp();
        // The billing helper is read from MainActivity by reflection.
        com.anjlab.android.iab.v3.BillingProcessor billing = (com.anjlab.android.iab.v3.BillingProcessor) field(main, "billingHelper");
        idle();
        // Without billing the item stays unpurchased, and its own pref is not set to true.
        assertTrue(!billing.isPurchased("movie_price_usd_6"));
        assertTrue(!CommonUtils.getPrefBoolean(app, "movie_price_usd_6", false));
    }

    /** Nothing in the app opens TCoinsActivity; it is started here as its manifest entry allows. */
    @Test
    public void legacyCatalogueRedeemsBonusCode() {
        startSignedIn();
        Activity store = org.robolectric.Robolectric.buildActivity(oona.mobile.tcoin.activity.TCoinsActivity.class).setup().get();
        View root = store.getWindow().getDecorView();
        waitFor(() -> server.requests().contains("POST /api/v1/points/gifts"));
        waitFor(() -> showsText(root, "Coffee voucher"));
        TextView code = store.findViewById(R.id.edittext);
        // A code the server refuses shows the failure view. typeBlock is clicked before the next
        // code is entered.
        code.setText("OLDBONUS");
        click(root, R.id.submit_button);
        waitFor(() -> store.findViewById(R.id.submit_button_failure).getVisibility() == View.VISIBLE);
        click(root, R.id.typeBlock);
        code.setText("BONUS100");
        click(root, R.id.submit_button);
        waitFor(() -> store.findViewById(R.id.submit_button_success).getVisibility() == View.VISIBLE);
        // 1,500 + 100 = 1,600, both on the server and formatted on screen.
        assertEquals(1600, server.state().balance(VIEWER));
        assertEquals("1,600", ((TextView) store.findViewById(R.id.user_points)).getText().toString());
    }

    /**
     * BidActivity is opened only from TCoinsActivity's bid banner; it is started here. Its item detail
     * (CouponDetailFragment) can't be inflated in this build (Material TabLayout), so PlaceBidActivity
     * is started with the intent that the detail's bid button sends.
     */
    @Test
    public void legacyBidIsPlacedFromItemDetail() {
        server.state().advanceClock(61 * HOUR);
        startSignedIn();
        Activity list;
        // The list's answer comes after the screen's first layout, as on a device (rows made before it have no width).
        synchronized (server) {
            // setup() runs while this thread holds the server object's monitor, and the monitor is
            // released only after the first layout.
            list = org.robolectric.Robolectric.buildActivity(oona.mobile.tcoin.activity.BidActivity.class).setup().get();
        }
        View root = list.getWindow().getDecorView();
        androidx.recyclerview.widget.RecyclerView items = list.findViewById(R.id.list_coupon);
        // Counts list page requests made so far.
        java.util.function.LongSupplier listRequests = () -> server.requests().stream().filter("POST /api/v1/points/bid/items"::equals).count();
        waitFor(() -> items.getAdapter().getItemCount() > 0);
        // Both items fit, so the list is at its end and asks for the next page, which is empty.
        waitFor(() -> listRequests.getAsLong() == 2 && list.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertTrue(showsText(firstRow(root, R.id.list_coupon), "Smartphone"));
        // The request code is 100, and the item id 201 goes in the "id" extra.
        list.startActivityForResult(new android.content.Intent(list, oona.mobile.tcoin.activity.PlaceBidActivity.class).putExtra("id", 201), 100);
        Activity place = follow(list);
        waitFor(() -> showsText(place.getWindow().getDecorView(), "Bid for Smartphone"));
        View form = place.getWindow().getDecorView();
        // A bid beyond the int range is refused as more than the balance.
        ((TextView) place.findViewById(R.id.field_text_point)).setText("3000000000");
        // 3,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), and the resulting error text
        // is the not-enough-T-coins message.
        click(form, R.id.btn_place_bid);
        assertEquals(place.getString(R.string.your_tcoins_is_not_enough), ((TextView) place.findViewById(R.id.text_error)).getText().toString());
        ((TextView) place.findViewById(R.id.field_text_point)).setText("250");
        // With 250 entered, the bid button is pressed three times: without contact details, then
        // with name and phone, then with the terms ticked. The balance of 1,500 − 250 = 1,250 is
        // awaited only after the third press.
        click(form, R.id.btn_place_bid);
        click(form, R.id.btn_bid_now);
        ((TextView) place.findViewById(R.id.field_name)).setText("Vera");
        ((TextView) place.findViewById(R.id.field_phone)).setText("081234567890");
        click(form, R.id.btn_bid_now);
        ((android.widget.CheckBox) place.findViewById(R.id.checkbox_tnc)).setChecked(true);
        click(form, R.id.btn_bid_now);
        waitFor(() -> server.state().balance(VIEWER) == 1250);
        // "See coming up biddings" returns to the list, which reloads and at its end asks for the next page again.
        waitFor(() -> showsText(form, "Good luck, Vera!"));
        idle();
        // The same button now closes the form with a result, which receiveResult passes back to
        // the list.
        click(form, R.id.btn_bid_now);
        shadowOf(list).receiveResult(new android.content.Intent(list, oona.mobile.tcoin.activity.PlaceBidActivity.class), shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        // Four list requests: the earlier two, plus the reload's first page and its empty next
        // page.
        waitFor(() -> listRequests.getAsLong() == 4);
        server.state().advanceClock(12 * HOUR);
        try {
            assertTrue(page("/bid-winners").contains("Smartphone: Vera (250 T-coins)"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void transferCodeRewardShowsMessageAndClip() {
        MainActivity main = settled((MainActivity) startApp());
        // As the sign-in screen's transfer-code link opens it (that screen needs the Facebook SDK initialised, which nothing does here).
        oona.mobile.activity.CodeInputActivity.Companion.start((Activity) main);
        Activity code = follow(main);
        ((TextView) code.findViewById(R.id.et_referral)).setText("MOVE500");
        click(code.getWindow().getDecorView(), R.id.btn_submit);
        waitFor(code::isFinishing);
        // Resumes main by hand, as a return from the code screen would.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        idle();
        // With no one signed in, the 500 goes to this device's uuid, and the top bar, message and
        // 500 clip follow.
        assertEquals(500, server.state().balance(CommonUtils.getOrCreateUuid(app)));
        assertEquals("500", ((TextView) main.findViewById(R.id.mobile_tcoin_topbar_view_tcoins_text)).getText().toString());
        assertTrue(showsText(main.findViewById(R.id.system_message_container), "T-coins transferred"));
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("video_path").endsWith("/raw/congrats_1080_500"));
    }
}
