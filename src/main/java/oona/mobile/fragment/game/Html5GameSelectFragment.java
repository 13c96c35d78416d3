/*
 * Shows a paged three-column grid of HTML5 games and the user's T-coin balance, and opens a chosen
 * game in a WebGameFragment. onViewCreated waits for the first layout with a nonzero width, then
 * setupGrid sizes cells from the list's measured height, installs the adapter and scroll listener
 * and requests the first page. Each later page is requested when scrolling down reaches the end,
 * with offset growing by 20, and loadGames appends the results and hides the loading overlay that
 * initViews showed. The balance is shown on resume and again on each EmptyModelM event, for which
 * the fragment is registered with EventBus only between onResume and onPause.
 */
package oona.mobile.fragment.game;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;

import oona.mobile.activity.MainActivity;
import oona.mobile.adapter.GameAdapter;
import oona.tv.api.GameInfo;
import oona.tv.base.UserProfileFragment;
import oona.tv.event.EmptyModelM;
import oona.tv.event.StatusEvent;
import oona.tv.network.Repository;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.param.Html5GameBody;
import oona.tv.network.response.Html5GameResponse;
import oona.tv.util.AnalyticsTracker;
import oona.tv.util.AppConfig;
import oona.tv.util.CommonUtils;
import oona.tv.util.LoadingOverlay;
import oona.tv.util.PointsManager;
import oona.tv.util2.TextFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Html5GameSelectFragment extends UserProfileFragment implements GameAdapter.GameClickListener{
    private RecyclerView gameList;
    private GameAdapter gameAdapter;
    private TextView coinsText;
    private Repository repository;
    private int visibleCount;
    private int firstVisible;
    private int totalItems;
    private final String type = "mobile";
    /**
     * Gate for paging: cleared when a page request is sent, so scrolling can't request the same
     * page twice, and set again in loadGames' onSuccess.
     */
    private boolean loading;
    /**
     * Offset of the last requested page; starts at 0 and steps by 20, so pages go 0, 20, 40.
     */
    private int offset;
    private LoadingOverlay loadingDialog;
    private View loadingView;
    private FrameLayout bottomBannerLayout;
    private ImageView closeButton;
    private RelativeLayout fullBanner;
    private String logTag;

    public Html5GameSelectFragment() {
        this.loading = true;
        this.offset = 0;
        this.logTag = this.getClass().getName();
    }

    private void loadGames(String type, int offset) {
        Html5GameBody game = new Html5GameBody();
        game.setOffset(Integer.toString(offset));
        game.setType(type);
        repository.getHtml5Game(game, new NetworkCallbackInterface.OnPostNetworkListener<Html5GameResponse>() {
            @Override
            public void onSuccess(Html5GameResponse response) {
                Log.d("GameSelectFragment2", "Total Size: " + response);
                // Reopens paging as soon as any reply arrives, even one with a null body.
                loading = true;
                if (response != null) {
                    try {
                        // Errors from hiding the overlay or adding games are logged rather than
                        // thrown, so one bad page doesn't crash the callback.
                        loadingDialog.hide();
                        gameAdapter.addGames(response.getGames());
                        gameAdapter.notifyDataSetChanged();
                    } catch (Exception ex) {
                        Log.e("GameSelectFragment2", "getHtml5Game Error: " + ex.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
                Log.e("GameSelectFragment2", "getHtml5Game Error: " + code);
                loadingDialog.hide();
            }
        });
    }

    private void setupGrid() {

        // Worked example at 2 px per dp: list height 600 gives cellHeight round(300 - 10) = 290,
        // image height 290 - 50 = 240 and a 16:9 width round(240 / 9 * 16) = 427; with width 1500
        // the gap is round((1500 - 1281) / 4) = 55.
        int width = AppConfig.Companion.getWidth() - getResources().getDimensionPixelSize(R.dimen.left_menu_width_1);
        int cellVerticalSpace = CommonUtils.dpToPxInt(5, getContext());
        int cellHeight = Math.round(gameList.getHeight() / 2f - cellVerticalSpace);
        Log.i(logTag, "cellHeight:" + cellHeight);
        int cellTextViewHeight = CommonUtils.dpToPxInt(25, getContext());
        Log.i(logTag, "cellTextViewHeight:" + cellTextViewHeight);
        int cellImageViewHeight = cellHeight - cellTextViewHeight;
        Log.i(logTag, "cellImageViewHeight:" + cellImageViewHeight);
        int cellWidth = Math.round(cellImageViewHeight / 9f * 16f);
        Log.i(logTag, "cellWidth:" + cellWidth);
        Log.i(logTag, "gameContentView Width :" + width);
        // Splits what is left after three cells into four equal gaps: one as the list's left
        // padding and one to the right of each cell from GridItemDecoration.
        int gridItemDivider = Math.round((width - cellWidth * 3f) / 4f);
        Log.i(logTag, "gridItemDivider:" + gridItemDivider);

        // Held as LinearLayoutManager so the scroll listener can call
        // findFirstVisibleItemPosition.
        LinearLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        gameList.setLayoutManager(layoutManager);
        gameList.setPadding(gridItemDivider, 0, 0, 0);
        gameList.addItemDecoration(new GridItemDecoration(gridItemDivider, cellVerticalSpace));
        gameAdapter = new GameAdapter(getActivity(), cellWidth, cellHeight);
        gameAdapter.setOnGameClickListener(this);
        gameList.setAdapter(gameAdapter);

        // Loads the next page once the end of the grid scrolls into view
        gameList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls page. A request is sent when child count plus first
                // visible position reaches the item count, e.g. 9 children from position 12 of 21
                // items; the offset is advanced before the call.
                if (dy > 0) {
                    firstVisible = layoutManager.getChildCount();
                    totalItems = layoutManager.getItemCount();
                    visibleCount = layoutManager.findFirstVisibleItemPosition();
                    if (loading) {
                        if ((firstVisible + visibleCount) >= totalItems) {
                            loading = false;
                            offset += 20;
                            loadGames(type, offset);
                        }
                    }
                }
            }
        });

        // First page, at offset 0.
        loadGames(type, offset);
    }

    /**
     * Clicking the bottom banner shows the full banner; closeButton hides it again.
     */
    private void hideBanner(View view) {
        fullBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with unregister in onPause; EventBus throws if the same
        // subscriber is registered twice, so the pairing must stay symmetric.
        EventBus.getDefault().register(this);
        int pointsBalance = PointsManager.of(getContext()).getPointsBalance();
        if (coinsText != null) {
            coinsText.setText(TextFormatter.INSTANCE.formatPoints(pointsBalance));
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_html5_mobile_game_select;
    }

    @Override
    public void initViews() {
        gameList=(RecyclerView) findView(R.id.html5game_content);
        coinsText = (TextView) findView(R.id.tcoins_amount_tv);
        repository = Repository.Companion.getInstance();

        bottomBannerLayout = (FrameLayout) findView(R.id.fl_bottom_banner);
        closeButton = (ImageView) findView(R.id.iv_close);
        fullBanner = (RelativeLayout) findView(R.id.rl_banner_full);

        bottomBannerLayout.setOnClickListener(this::hideBanner);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fullBanner != null) {
                    fullBanner.setVisibility(View.GONE);
                }
            }
        });

        loadingView = findView(R.id.loading_set);
        // The overlay stays up until loadGames gets a reply.
        loadingDialog = LoadingOverlay.create(getContext(), loadingView);
        loadingDialog.showVideoLoading();

    }

    /**
     * Runs on the main thread because it updates coinsText; it rereads the stored balance rather
     * than using the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfileUpdate(EmptyModelM model) {
        int pointsBalance = PointsManager.of(getContext()).getPointsBalance();
        if (coinsText != null) {
            coinsText.setText(TextFormatter.INSTANCE.formatPoints(pointsBalance));
        }
    }

    @Override
    public void onGameClick(int position, GameInfo info) {
        if (getActivity() instanceof  MainActivity){
            String id = info.getId();
            String gameActionUrl = info.getUrl();
            String name = info.getName();
            try {
                AnalyticsTracker tracker = new AnalyticsTracker(getContext());
                tracker.trackGameOpen(Integer.valueOf(id));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A game without a URL is shown as coming soon through an "error" StatusEvent;
            // otherwise WebGameFragment gets the id and url as arguments and MainActivity shows
            // it.
            if (TextUtils.isEmpty(gameActionUrl)) {
                StatusEvent iconClicked = new StatusEvent(0);
                iconClicked.setTitle(getContext().getString(R.string.game_is_coming_soon_stay_tuned, name));
                iconClicked.setName("error");
                EventBus.getDefault().post(iconClicked);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                bundle.putString("url", gameActionUrl);
                Fragment webGameFragment = new WebGameFragment();
                webGameFragment.setArguments(bundle);
                ((MainActivity)getActivity()).showLeftFragment(webGameFragment);
            }
        }

    }

    @Override
    public void onViewCreated(final View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        Log.i(logTag, "onViewCreated");
        ViewTreeObserver vto = root.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // setupGrid reads the list's height, which is 0 before layout, so it waits for a
                // pass with nonzero width; removing the listener first makes it run once, since
                // each run adds another decoration, scroll listener and page request.
                if (root.getWidth() > 0) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setupGrid();
                }
            }
        });

    }

    /**
     * Gives each cell the same right gap so that, with the list's left padding, three cells and
     * four gaps span the width.
     */
    public class GridItemDecoration extends RecyclerView.ItemDecoration {

        private int rightGap;
        private int rowGap;

        public GridItemDecoration(int rightGap, int rowGap) {
            this.rightGap = rightGap;
            this.rowGap = rowGap;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // This adds spacing only to right side
            outRect.bottom = 0;
            outRect.left = 0;
            outRect.right = rightGap;
            outRect.top = 0;
        }
    }
}
