/*
 * Shows a horizontally scrolling, paged list of bid items under a banner button, and opens a
 * detail panel for one item. onCreate sets up the toolbar, binds the views, and then calls
 * initViews. initViews builds the adapter over the shared bidItems list and either opens the
 * detail for an id passed in the intent or requests the page at offset 0. loadBidItems uses
 * loadingMore to stop requests from overlapping and sets noMoreItems to stop paging once a page
 * comes back empty. detailShown marks a detail opened from the intent, and while it is set, back
 * and home finish the activity instead of closing the panel.
 */
package oona.mobile.tcoin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.oonatv.mobile.R;

import java.util.ArrayList;

import oona.mobile.tcoin.adapter.GiftBidAdapter;
import oona.mobile.tcoin.fragment.CouponDetailFragment;
import oona.tv.api.DataManager;
import oona.tv.api.gift.BidItem;
import oona.tv.base.BaseActivity;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.gift.BidListResponse;
import oona.tv.util.AdSlotAnimator;
import oona.tv.util.CommonUtils;
import oona.tv.util.DebugLogger;
import oona.tv.util.LocaleManager;
import oona.tv.util.PointsManager;
import oona.tv.util2.TextFormatter;

public class BidActivity extends BaseActivity implements GiftBidAdapter.GiftBidListener {
    @BindView(R.id.btn_bid_now)
    RoundedImageView btn_bid_now;
    @BindView(R.id.bid_list_container)
    RelativeLayout list_container;
    @BindView(R.id.list_coupon)
    RecyclerView list_coupon;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.list_empty)
    RelativeLayout list_empty;
    @BindView(R.id.user_points)
    TextView userPoints;
    @BindView(R.id.details_container)
    FrameLayout details_container;
    @BindView(R.id.btn_help)
    View btn_help;
    private GiftBidAdapter adapter;
    /**
     * This same list instance is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged is how new pages reach the screen.
     */
    private ArrayList<BidItem> bidItems = new ArrayList<>();
    /**
     * Set when a page returns null or no items, and cleared only in onActivityResult before a
     * fresh reload.
     */
    private boolean noMoreItems = false;
    /**
     * True while a request is in flight; both network callbacks clear it, so a failed page can be
     * retried by scrolling again.
     */
    private boolean loadingMore = false;
    private Toolbar toolbar;
    private AdSlotAnimator detailPanel;
    /**
     * Set only by scheduleHideUi, i.e. when the activity was started with a non-zero bidItemId.
     */
    private boolean detailShown = false;
    /**
     * Opens TermsAndConditionsPage with a title and url extra for the winners page.
     */
    private View.OnClickListener winnersClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(BidActivity.this, TermsAndConditionsPage.class);
            intent.putExtra("title", getString(R.string.winners));
            intent.putExtra("url", "https://id.tvapp.example/ngebid/pemenang.html");
            startActivity(intent);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid);

        setupTitleBar();

        // Binding must come before initViews, which reads the bound fields; the toolbar lookup
        // above uses findViewById and does not depend on it.
        ButterKnife.bind(this);
        refreshData();
        initViews();
    }

    private void loadBannerImage(String imageUrl) {

        // A null or empty URL falls back to a bundled image chosen by the saved language;
        // languages other than "in" and "en" leave the current image unchanged.
        if (TextUtils.isEmpty(imageUrl)) {
            String lang = LocaleManager.from(this).getSavedLanguage();
            switch (lang) {
                case "in":
                    btn_bid_now.setImageResource(R.drawable.bid_now_id);
                    break;
                case "en":
                    btn_bid_now.setImageResource(R.drawable.bid_now);
                    break;
                default:
                    break;
            }
        }
        else {
            Glide.with(this)
                    .load(imageUrl)
                    .into(btn_bid_now);
        }
    }

    /**
     * Shows the list and hides the spinner, then appends the page and redraws the whole list
     * rather than only the inserted range.
     */
    private void appendBidItems(ArrayList<BidItem> bidItemsList) {
        adapter.getItemCount();
        list_coupon.setVisibility(View.VISIBLE);
        loading.setVisibility(View.GONE);
        bidItems.addAll(bidItemsList);
        adapter.notifyDataSetChanged();
    }

    /**
     * A call made while a request is pending is ignored rather than queued. The offset is sent to
     * the server as a string.
     */
    private void loadBidItems(int offset) {
        if (!loadingMore) {
            loading.setVisibility(View.VISIBLE);
            loadingMore = true;
            DataManager.Companion.getInstance().getBidItemList(String.valueOf(offset), new NetworkCallbackInterface.OnPostNetworkListener<BidListResponse>() {

                @Override
                public void onFailed(int i, String s) {
                    loadingMore = false;
                    loading.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(BidListResponse bidListResponse) {
                    loadingMore = false;
                    loading.setVisibility(View.GONE);

                    // The banner is refreshed from every successful page, not only the first.
                    loadBannerImage(bidListResponse.getVerticalBannerImageUrl());

                    if (bidListResponse.getItems() == null || bidListResponse.getItems().isEmpty()) {
                        noMoreItems = true;

                        // The empty view appears only when nothing has loaded at all, so an empty
                        // final page after earlier items keeps the list on screen.
                        if (adapter.getItemCount() == 0) {
                            list_empty.setVisibility(View.VISIBLE);
                        }

                    } else {
                        list_container.setVisibility(View.VISIBLE);

                        appendBidItems(bidListResponse.getItems());
                    }
                }
            });
        }
    }

    private void initViews() {
        btn_bid_now.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes the width adjustment run once,
                // after the first layout gives a real height.
                btn_bid_now.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int height= btn_bid_now.getHeight();

                // Banner width is a fixed fraction of its height
                final float defaultAspectRatio = 0.253F;
                // For example, a height of 400 px gives round(400 × 0.253) = round(101.2) = 101 px
                // of width.
                int width = Math.round(height * defaultAspectRatio);

                DebugLogger.from(BidActivity.this).logWithClassName("btn_bid_height: " + height);
                DebugLogger.from(BidActivity.this).logWithClassName("btn_bid_width: " + width);

                ViewGroup.LayoutParams params = btn_bid_now.getLayoutParams();
                params.width = width;
                btn_bid_now.setLayoutParams(params);
            }
        });

        detailPanel = new AdSlotAnimator(details_container);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        adapter = new GiftBidAdapter(this, bidItems);
        adapter.setMode("bid");
        adapter.setListener(this);

        // Posting defers the measurement until after layout, when the container's height is known.
        // The height less 10 dp is passed to the adapter, e.g. 300 px less 20 px at density 2
        // gives 280.
        list_container.post(new Runnable() {
            @Override
            public void run() {
                int heightAvailable = list_container.getHeight() - CommonUtils.dpToPxInt(10, BidActivity.this);
                adapter.setItemWidthPercent(heightAvailable);
            }
        });

        list_coupon.setLayoutManager(layoutManager);
        list_coupon.setAdapter(adapter);
        list_coupon.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // firstVisibleItem holds the number of attached children and visibleItemCount
                // holds the first visible position. Their sum reaches the total item count when
                // the last item is on screen: with 10 items, position 7 first and 3 children, 7 +
                // 3 ≥ 10 loads the next page.
                int firstVisibleItem = linearLayoutManager.getChildCount();
                int visibleItemCount = linearLayoutManager.findFirstVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();

                // Load the next page once the end of the list is reached
                if (!loadingMore && !noMoreItems && (firstVisibleItem + visibleItemCount) >= totalItemCount && visibleItemCount >= 0) {
                    loadBidItems(adapter.getDataCount());
                }
            }
        });

        // 0 is the default when the extra is absent. A non-zero id opens that item's detail
        // directly and skips the first page load.
        int bidItemId = getIntent().getIntExtra("bidItemId", 0);
        if(bidItemId != 0){
            scheduleHideUi(bidItemId);
        }
        else {
            loadBidItems(0);
        }
    }

    /**
     * Does nothing until setupToolbar has stored a non-null toolbar.
     */
    public void setRightButton(int textIdRes, int iconIdRes, View.OnClickListener clickListener) {
        if (toolbar != null) {
            ViewGroup rightButtonSet = (ViewGroup) toolbar.findViewById(R.id.right_button_set);
            TextView textView = (TextView) rightButtonSet.findViewById(R.id.right_button_set_text);
            ImageView imageView = (ImageView) rightButtonSet.findViewById(R.id.right_button_set_icon);

            textView.setText(textIdRes);
            imageView.setImageResource(iconIdRes);

            rightButtonSet.setOnClickListener(clickListener);
            rightButtonSet.setVisibility(View.VISIBLE);
        }
    }

    public void setupToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            this.toolbar = toolbar;

            setSupportActionBar(toolbar);
            // The title is hidden on the action bar, and the home button is shown as an up arrow
            // that onOptionsItemSelected handles.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @OnClick
    void bidNow() {
        DebugLogger.from(this).logWithClassName("btn_bid_height:" + btn_bid_now.getHeight());
    }

    @OnClick
    void clickHelp() {
        applyLocale();
    }

    /**
     * Opens the detail for an id given from outside the list and marks detailShown, so back
     * finishes the activity. It also shows the point balance and hides the winners button.
     */
    public void scheduleHideUi(int bidItemId) {
        detailShown = true;
        applyLocale();
        Bundle bundle = new Bundle();
        bundle.putInt("id", bidItemId);
        bundle.putBoolean("isBid", true);

        CouponDetailFragment fragmentIntro = new CouponDetailFragment();
        fragmentIntro.setArguments(bundle);

        detailPanel.showFragment(this, fragmentIntro);

        findViewById(R.id.layout_tcoins).setVisibility(View.VISIBLE);
        findViewById(R.id.right_button_set).setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.text_tcoin);
        textView.setText(TextFormatter.INSTANCE.formatPoints(PointsManager.of(this).getPointsBalance()));
    }

    /**
     * Items whose allowOpen is 0 do not open.
     */
    public void showItemDetail(int position){
        applyLocale();
        BidItem bidItem = bidItems.get(position);

        if(bidItem.getAllowOpen() == 0)
            return;

        Bundle bundle = new Bundle();
        // The id is converted to an int for the fragment, and myBid is passed as a JSON string
        // only when present.
        bundle.putInt("id", Integer.valueOf(bidItem.getId()));
        bundle.putBoolean("isBid", true);
        bundle.putInt("isSuperbid", bidItem.isSuperbid());
        if(bidItem.getMyBid() != null) {
            bundle.putString("myBid", new Gson().toJson(bidItem.getMyBid()));
        }

        CouponDetailFragment fragmentIntro = new CouponDetailFragment();
        fragmentIntro.setArguments(bundle);

        detailPanel.showFragment(this, fragmentIntro);

        findViewById(R.id.layout_tcoins).setVisibility(View.VISIBLE);
        findViewById(R.id.right_button_set).setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.text_tcoin);
        textView.setText(TextFormatter.INSTANCE.formatPoints(PointsManager.of(this).getPointsBalance()));
    }

    @Override
    public void onItemClick(int position) {
        showItemDetail(position);
    }

    @Override
    public void onBannerClick() {

    }

    public void setupTitleBar() {
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.bid_title);
        setRightButton(R.string.winners, R.drawable.icon_winner, winnersClickListener);
    }

    /**
     * Only request code 100 with RESULT_OK is handled; other results leave the screen as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 100) {
            if(resultCode == android.app.Activity.RESULT_OK) {
                // A detail opened from the intent that reports closeAction ends the activity.
                if (detailShown && data.getBooleanExtra("closeAction", false)) {
                    finish();
                }
                else {
                    // Closes the panel, empties the list and reloads from offset 0 with paging
                    // open again.
                    hideDetail();
                    adapter.clearItems();
                    // The flag must be cleared or the scroll check and the reload would stay
                    // blocked after an earlier empty page.
                    noMoreItems = false;
                    list_empty.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    loadBidItems(0);
                }
            }
        }
    }

    /**
     * A panel opened from the list closes first; a panel opened from the intent, or no panel,
     * finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (detailPanel.isShowing() && !detailShown) {
            hideDetail();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up button follows the same rule as the back key.
        if (id == android.R.id.home) {
            if (detailPanel.isShowing() && !detailShown) {
                hideDetail();
            }
            else {
                finish();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void refreshData() {
    }

    /**
     * Reverses the toolbar changes made when a detail opens: restores the title, hides the point
     * balance and shows the winners button again.
     */
    public void hideDetail() {
        detailPanel.hideFragment(this);
        setTitle(R.string.bid_title);
        findViewById(R.id.layout_tcoins).setVisibility(View.GONE);
        findViewById(R.id.right_button_set).setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshData also runs from onCreate, so on start it runs once there and once here.
        refreshData();
    }
}
