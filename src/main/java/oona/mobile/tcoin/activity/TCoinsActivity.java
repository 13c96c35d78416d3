/*
 * Shows a horizontally scrolling list of gift coupons, a category drop-down that filters it, the
 * user's points balance, and a detail pane that opens over the list. After layout, onCreate
 * requests the categories. Their reply, on success or failure, fills the drop-down with an "All"
 * entry first and then loads the first gifts; further gifts load as the list is scrolled to its
 * end. The isLoading and isEndReached flags are shared by the network listeners, the scroll
 * listener and the category picker: they stop scrolling from starting a request while one is
 * pending or after a reply signals the end. Opening a coupon switches the header into detail mode,
 * and back, the home button or closeDetail() restores it.
 */
package oona.mobile.tcoin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oonatv.mobile.R;

import java.util.ArrayList;

import oona.mobile.tcoin.adapter.GiftBidAdapter;
import oona.mobile.tcoin.adapter.SearchSuggestionAdapter;
import oona.mobile.tcoin.fragment.CouponDetailFragment;
import oona.mobile.tcoin.fragment.OwnedCouponDetailFragment;
import oona.mobile.tcoin.helper.BonusCodeViewController;
import oona.mobile.tcoin.helper.TooltipHelper;
import oona.tv.api.Category;
import oona.tv.api.DataManager;
import oona.tv.api.gift.GiftItem;
import oona.tv.base.BaseActivity;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.param.gift.GiftListBody;
import oona.tv.network.response.gift.GiftListCategoryResponse;
import oona.tv.network.response.gift.GiftListResponse;
import oona.tv.util.AdSlotAnimator;
import oona.tv.util.CommonUtils;
import oona.tv.util.LocaleManager;
import oona.tv.util.PointsManager;
import oona.tv.util2.TextFormatter;

import retrofit2.Call;

/**
 * Implements GiftBidAdapter.GiftBidListener so the coupon adapter can report item clicks to
 * onItemClick and banner clicks to onBannerClick.
 */
public class TCoinsActivity extends BaseActivity
        implements GiftBidAdapter.GiftBidListener {
    @BindView(R.id.right_button)
    TextView btn_my_coupon;
    @BindView(R.id.details_container)
    FrameLayout details_container;
    @BindView(R.id.list_empty)
    View list_empty;
    @BindView(R.id.list_container)
    RelativeLayout list_container;
    @BindView(R.id.list_category)
    RecyclerView list_category;
    @BindView(R.id.btn_help)
    View btn_help;
    @BindView(R.id.bonus_code)
    View bonus_code;
    @BindView(R.id.user_points)
    TextView user_points;
    /**
     * Created in setupCouponList(), which runs only from the runnable posted in onCreate.
     * giftListListener and the category picker both use it, so neither may run before that
     * runnable.
     */
    private GiftBidAdapter couponAdapter;
    /**
     * Built around details_container in onCreate. openCouponDetail and openOwnedCouponDetail show
     * fragments through it, and closeDetail() collapses it.
     */
    private AdSlotAnimator fragmentNavigator;
    @BindView(R.id.list_coupon)
    RecyclerView list_coupon;
    private Call currentCall;
    /**
     * Cancels the request held in currentCall, if there is one; null means there is nothing to
     * cancel.
     */
    private void cancelCall() {
        if (this.currentCall != null) {
            this.currentCall.cancel();
        }
    }

    /**
     * The request code checked in onActivityResult(). A result carrying this code together with
     * RESULT_OK closes the activity.
     */
    private final int requestCode = 1000;
    private NetworkCallbackInterface.OnPostNetworkListener<GiftListResponse> giftListListener =
            new NetworkCallbackInterface.OnPostNetworkListener<GiftListResponse>() {

                @Override
                public void onSuccess(GiftListResponse result) {
                    // The spinner is hidden and isLoading is cleared before the early return
                    // below, so every successful reply allows scroll loading again.
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    list_coupon.setVisibility(View.VISIBLE);
                    isLoading = false;
                    // A value of exactly 1 hides the bonus-code view; any other value shows it.
                    if (result.getDisableBonusCodeInput() == 1) {
                        bonus_code.setVisibility(View.GONE);
                    } else {
                        bonus_code.setVisibility(View.VISIBLE);
                    }
                    if (result.getGifts() != null && !result.getGifts().isEmpty()) {
                        // A reply of exactly one gift with a non-null type, arriving when the list
                        // already has items, is taken as the end of the data: nothing is appended
                        // and scroll loading stops. The same reply on an empty list is shown
                        // normally.
                        if (couponAdapter.getItemCount() > 0 && result.getGifts().size() == 1
                                && !(result.getGifts().get(0).getType() == null)) {
                            isEndReached = true;
                            return;
                        }
                        list_coupon.setVisibility(View.VISIBLE);
                        list_empty.setVisibility(View.GONE);
                        isEndReached = false;
                        // New items are placed after the ones already held. For example, with 10
                        // gifts held and 5 returned, appendItems gets start 10 and count 5.
                        int startPosition = gifts.size();
                        ArrayList<GiftItem> GiftItems = result.getGifts();
                        couponAdapter.appendItems(GiftItems, startPosition, GiftItems.size());
                    } else {
                        // A null or empty gift list also ends paging. The empty view replaces the
                        // list only if nothing was loaded before, so an empty later page leaves
                        // earlier gifts on screen.
                        isEndReached = true;
                        //show the empty view when nothing has been loaded
                        if (couponAdapter.getItemCount() == 0) {
                            applyLocale();
                            list_coupon.setVisibility(View.GONE);
                            list_empty.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailed(int errorCode, String errMsg) {
                    // A failure leaves isEndReached unchanged, so the next scroll to the end tries
                    // again.
                    findViewById(R.id.loading).setVisibility(View.GONE);
                    isLoading = false;
                }
            };
    private NetworkCallbackInterface.OnPostNetworkListener<GiftListCategoryResponse> categoryListListener =
            new NetworkCallbackInterface.OnPostNetworkListener<GiftListCategoryResponse>() {

                @Override
                public void onSuccess(GiftListCategoryResponse result) {
                    // The "All" entry with id "-1" is added first in both branches. This lets
                    // setupCategorySpinner() read index 0, and makes index 0 mean unfiltered. That
                    // index loads through loadGiftPage with a null category, so "-1" itself is
                    // never sent.
                    categories.add(new Category("-1",  getString(R.string.All)));
                    categories.addAll(result.getCategories());
                    setupCategorySpinner();
                    if (!categories.isEmpty()) {
                        loadGiftPage(0);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errMsg) {
                    // Without any categories, the picker holds only "All" and the unfiltered list
                    // still loads.
                    categories.add(new Category("-1",  getString(R.string.All)));
                    setupCategorySpinner();
                    loadGiftPage(0);
                }
            };

    /**
     * Loads gifts of one category, with listSize sent as the first GiftListBody value. isLoading
     * stays true until giftListListener answers, which blocks scroll-triggered loads in the
     * meantime.
     */
    public void loadGiftList(int listSize, String categoryId) {
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        isLoading = true;
        DataManager.Companion.getInstance().getGiftList(new GiftListBody(listSize, categoryId), giftListListener);

    }

    /**
     * Does nothing for a null toolbar. Otherwise it hides the title and shows the up arrow, whose
     * clicks reach onOptionsItemSelected as android.R.id.home.
     */
    public void setupToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Only formats the balance with TextFormatter and writes it into user_points; nothing is
     * hidden or scheduled.
     */
    public void scheduleHideUi(int userPoint) {
        user_points.setText(TextFormatter.INSTANCE.formatPoints(userPoint));
    }

    @OnClick(R.id.btn_continue_watching)
    void btn_continue_watching() {
        TCoinsActivity.this.finish();
    }

    /**
     * Tapping the overlay closes the category drop-down; setupCategorySpinner()'s click handler
     * shows both of them together.
     */
    @OnClick(R.id.clickable_area)
    void clickArea() {
        list_category.setVisibility(View.GONE);
        findViewById(R.id.clickable_area).setVisibility(View.GONE);
    }

    @OnClick(R.id.btn_help)
    void clickHelp() {
        applyLocale();
        // Shows the tooltip anchored to btn_help. Any touch on the window later dismisses it,
        // through the touch listener set in onCreate.
        TooltipHelper.show(this, getString(R.string.keep_interacting_with_the_ad_to_earn_more_points), R.color.reddish, btn_help);
    }

    public void openCouponDetail(int couponPosition) {
        applyLocale();
        // Coupons with zero stock do not open; the tap is ignored.
        if (gifts.get(couponPosition).getStock() == 0) {
            return;
        }
        // Switches the header to detail mode. The right button is relabelled, catalog_eng shows
        // the voucher-details title and catalog_ind is hidden. t turns INVISIBLE and keeps its
        // space, while coins is set to GONE. closeDetail() undoes these changes through
        // updateCatalogLanguage().
        btn_my_coupon.setText(R.string.Back_to_now_playing);
        Bundle args = new Bundle();
        // The coupon id is read from gifts at the clicked position, so gifts must hold the
        // adapter's items in the same order.
        args.putInt("id", Integer.valueOf(gifts.get(couponPosition).getId()));
        CouponDetailFragment detailFragment = new CouponDetailFragment();
        detailFragment.setArguments(args);
        fragmentNavigator.showFragment(this, detailFragment);
        ((TextView) findViewById(R.id.catalog_eng)).setText(R.string.Voucher_details);
        findViewById(R.id.catalog_eng).setVisibility(View.VISIBLE);
        findViewById(R.id.catalog_ind).setVisibility(View.GONE);
        findViewById(R.id.t).setVisibility(View.INVISIBLE);
        findViewById(R.id.coins).setVisibility(View.GONE);
        Bundle bundle = new Bundle();

    }

    @Override
    public void onItemClick(int position) {
        openCouponDetail(position);
    }

    public void openOwnedCouponDetail(int couponPosition) {
        // Unlike openCouponDetail, this passes the argument itself as "id", with no stock check
        // and no lookup in gifts; the balance is refreshed first.
        refreshPoints();
        Bundle args = new Bundle();
        btn_my_coupon.setText(R.string.Back_to_now_playing);
        args.putInt("id", couponPosition);
        OwnedCouponDetailFragment detailFragment = new OwnedCouponDetailFragment();
        detailFragment.setArguments(args);
        fragmentNavigator.showFragment(this, detailFragment);
        ((TextView) findViewById(R.id.catalog_eng)).setText(R.string.Voucher_details);
        findViewById(R.id.catalog_eng).setVisibility(View.VISIBLE);
        findViewById(R.id.catalog_ind).setVisibility(View.GONE);
        findViewById(R.id.t).setVisibility(View.INVISIBLE);
        findViewById(R.id.coins).setVisibility(View.GONE);
    }

    /**
     * The argument is sent as the first GiftListBody value, with a null category. The scroll
     * listener passes couponAdapter.getDataCount() here, so in that path the value is the number
     * of items already loaded.
     */
    public void loadGiftPage(int page) {
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        isLoading = true;
        DataManager.Companion.getInstance().getGiftList(new GiftListBody(page, null), giftListListener);
    }

    public void setupTitleBar() {
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.tcoin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this.requestCode is the field (1000); the bare name is the parameter that shadows it.
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open detail pane first, and only leaves the activity when no detail is
        // shown.
        if (details_container.getVisibility() == View.VISIBLE) {
            closeDetail();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_tcoins);
        ButterKnife.bind(this);
        setupTitleBar();
        // Any touch on the window dismisses an open tooltip. Returning false lets the touch still
        // reach its normal targets.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                TooltipHelper.dismiss();
                return false;
            }
        });
        // Posting to list_container delays this work until the view has been laid out, so
        // setupCouponList() reads a real height. giftListListener uses couponAdapter, so
        // setupCouponList() must have run before any gift reply is handled.
        list_container.post(new Runnable() {
            @Override
            public void run() {
                TCoinsActivity.this.loadCategories();
                TCoinsActivity.this.setupCouponList();
            }
        });
        fragmentNavigator = new AdSlotAnimator(details_container);
        applyLocale();
        // Show the My Wallet button
        btn_my_coupon.setVisibility(View.VISIBLE);
        btn_my_coupon.setText(getString(R.string.My_Wallet));
        // Shows catalog_eng or catalog_ind according to the saved language, and shows the t and
        // coins views.
        updateCatalogLanguage();

        BonusCodeViewController bonusCodeViewController = new BonusCodeViewController(this, bonus_code);
        bonusCodeViewController.addTextView(user_points);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow mirrors back: it closes the detail if one is open and otherwise
                // finishes. Returning true marks the item as handled.
                if (details_container.getVisibility() == View.VISIBLE) {
                    closeDetail();
                } else {
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The balance is read again from PointsManager one second after every resume. The Handler
        // is created on the main thread, so the update runs there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPoints();
            }
        }, 1000);
    }

    public void refreshPoints() {
        scheduleHideUi(PointsManager.of(this).getPointsBalance());
    }

    @OnClick(R.id.right_button)
    void btn_right() {
        // The right button acts only while the detail is open; there it is labelled
        // Back_to_now_playing and closes the activity. In list mode, this handler does nothing on
        // a tap.
        if (details_container.getVisibility() == View.VISIBLE) {
            finish();
        }
    }


    @BindView(R.id.text_category)
    TextView text_category;
    @BindView(R.id.layout_spinner)
    LinearLayout layout_spinner;

    /**
     * Index 0 is always the "All" entry added by categoryListListener; the entries after it come
     * from the server, in its order.
     */
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * Handed to GiftBidAdapter when the adapter is built. Its size is the start position for
     * appended pages, and openCouponDetail() reads from it by clicked position.
     */
    private ArrayList<GiftItem> gifts = new ArrayList<>();
    /**
     * Index into categories of the current filter; 0 means unfiltered.
     */
    private int selectedCategoryIndex = 0;
    private SearchSuggestionAdapter.OnItemClickListener itemClickListener = new SearchSuggestionAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final int position) {
            list_category.setVisibility(View.GONE);
            findViewById(R.id.clickable_area).setVisibility(View.GONE);
            // Picking the current category only closes the drop-down. Otherwise the adapter is
            // emptied and isEndReached reset before the new request. That way getItemCount() is 0
            // when the reply arrives, and a one-gift first page is shown instead of being taken as
            // the end.
            if (selectedCategoryIndex != position) {
                text_category.setText(categories.get(position).getName());
                cancelCall();
                isEndReached = false;
                list_coupon.setVisibility(View.GONE);
                couponAdapter.clearItems();
                selectedCategoryIndex = position;
                if (selectedCategoryIndex != 0) {
                    loadGiftList(0, categories.get(selectedCategoryIndex).getId());
                } else {
                    loadGiftPage(0);
                }
            }
        }
    };

    /**
     * Requires categories to be non-empty, because it reads index 0 for the initial label; both
     * categoryListListener branches guarantee this. Each call builds a new adapter over the shared
     * categories list.
     */
    public void setupCategorySpinner() {
        applyLocale();
        layout_spinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.clickable_area).setVisibility(View.VISIBLE);
                list_category.scrollToPosition(0);
                list_category.setVisibility(View.VISIBLE);
            }
        });
        text_category.setText(categories.get(0).getName());
        SearchSuggestionAdapter itemAdapter = new SearchSuggestionAdapter(this, categories);
        itemAdapter.setOnItemClickListener(itemClickListener);
        LinearLayoutManager mLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list_category.setLayoutManager(mLayoutManager);

        list_category.setAdapter(itemAdapter);
    }

    @Override
    public void onBannerClick() {
        Intent intent = new Intent(this, BidActivity.class);
        this.startActivity(intent);
    }

    /**
     * Collapses the detail pane and restores the list-mode header: the My_Wallet label and the
     * catalog title for the saved language.
     */
    public void closeDetail() {
        fragmentNavigator.collapse(this);
        btn_my_coupon.setText(R.string.My_Wallet);
        updateCatalogLanguage();

    }

    @OnClick(R.id.sort)
    void sort() {

    }

    public void updateCatalogLanguage() {
        LocaleManager ivLocaleManager = LocaleManager.from((Context) this);
        // Only "en" and "in" change which title is shown. For any other saved language, both views
        // keep their current visibility; for example, after a detail view catalog_eng stays
        // visible.
        switch (ivLocaleManager.getSavedLanguage()) {
            case "en":
                findViewById(R.id.catalog_eng).setVisibility(View.VISIBLE);
                findViewById(R.id.catalog_ind).setVisibility(View.GONE);
                break;
            case "in":
                findViewById(R.id.catalog_eng).setVisibility(View.GONE);
                findViewById(R.id.catalog_ind).setVisibility(View.VISIBLE);
                break;
        }
        ((TextView) findViewById(R.id.catalog_eng)).setText("Catalog");
        findViewById(R.id.t).setVisibility(View.VISIBLE);
        findViewById(R.id.coins).setVisibility(View.VISIBLE);
    }


    /**
     * isLoading is true from the moment a request starts until its reply arrives, and it blocks
     * scroll-triggered loads. isEndReached stops those loads once a reply signals there is no more
     * data; it is reset when a new category is picked.
     */
    private boolean isLoading = false;
    private boolean isEndReached = false;

    public void loadCategories() {
        // isLoading is set before the categories arrive, so scrolling cannot trigger a gift load
        // until the first gift reply clears it.
        isLoading = true;
        DataManager.Companion.getInstance().getGiftCategory(categoryListListener);
    }

    public void setupCouponList() {
        // The container's height minus CommonUtils.dpToPxInt(20, this) is passed to
        // setItemWidthPercent. For example, a 600 px container with 40 px from the helper gives
        // the adapter 560.
        int width = list_container.getHeight() - CommonUtils.dpToPxInt(20, this);
        couponAdapter = new GiftBidAdapter(this, this, gifts);
        couponAdapter.setItemWidthPercent(width);
        couponAdapter.setListener(this);

        LinearLayoutManager mLayoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        list_coupon.setAdapter(couponAdapter);
        list_coupon.setLayoutManager(mLayoutManager);
        // load the next page once the end of the list comes into view
        list_coupon.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                LinearLayoutManager layoutManager = ((LinearLayoutManager) view.getLayoutManager());
                // Loads more when the attached child count plus the first visible position reaches
                // the total. For example, with 4 children, first visible 16 and 20 items, 4 + 16 =
                // 20 triggers a load. findFirstVisibleItemPosition() returns -1 (NO_POSITION) when
                // nothing is visible, which the >= 0 check rejects.
                int firstVisibleItemPosition = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int visibleItemCount = layoutManager.findFirstVisibleItemPosition();
                if (!isLoading && !isEndReached)
                    if ((firstVisibleItemPosition + visibleItemCount) >= totalItemCount && visibleItemCount >= 0) {
                        // The next request continues from couponAdapter.getDataCount(), within the
                        // same filter that was used for the first page.
                        if (selectedCategoryIndex != 0) {
                            loadGiftList(couponAdapter.getDataCount(), categories.get(selectedCategoryIndex).getId());
                        } else {
                            loadGiftPage(couponAdapter.getDataCount());
                        }
                    }
            }
        });
    }
}
