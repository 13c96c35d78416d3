/*
 * Runs a search screen with an idle view of trending and recent searches, debounced keyword
 * suggestions, sectioned results and a paged "see all" grid for one result type. Each onResume()
 * requests trending and recent searches. Typing three or more characters schedules a suggestions
 * request one second after the last change. Pressing Enter or Search, tapping a chip or receiving
 * a voice result starts a full search through requestSearch, whose response showSearchResults
 * turns into per-type sections or grid pages. The requestInFlight flag lets only one search run at
 * a time, and seeAllMode, seeAllFilter and lastKeyword carry the see-all context that key submits
 * and scroll paging reuse. onCreateView must bind every view before setupListeners or any request
 * runs.
 */
package oona.mobile.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;

import oona.mobile.activity.MainActivity;
import oona.mobile.event.ContentBuilder;
import oona.mobile.event.ListHolder;
import oona.mobile.fragment.search.SearchExplorerView;
import oona.mobile.fragment.search.TitlewithItemView;
import oona.mobile.views.PreviewView;
import oona.tv.OonaApplication;
import oona.tv.api.BaseInfoObject;
import oona.tv.api.SearchResult;
import oona.tv.base.BaseActivity;
import oona.tv.base.BaseFragment;
import oona.tv.event.PlayerOptions;
import oona.tv.event.SearchFocusFirstEvent;
import oona.tv.event.SearchSubmittedEvent;
import oona.tv.network.Repository;
import oona.tv.network.callback.SearchCallback;
import oona.tv.network.param.SearchResultBody;
import oona.tv.network.param.SearchSuggestionBody;
import oona.tv.network.response.RecentSearchResponse;
import oona.tv.network.response.SearchResultResponse;
import oona.tv.network.response.SearchSuggestionResponse;
import oona.tv.util.AdSlotAnimator;
import oona.tv.util.CommonUtils;
import oona.tv.util.DeviceRegistrar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * View fields are bound once in onCreateView, and the methods below use them without checking for
 * null, so they rely on that method having run.
 */
public class SearchFragment extends BaseFragment {

    private ArrayList<SearchResult> recentResults;
    private EditText searchEditText;
    private ImageView clearImage,voiceImage;
    private LinearLayout suggestionsLayout, suggestionsItemLayout, trendingLayout,trendingItemLayout,
            noResultLayout, seeAllLayout;
    private TitlewithItemView recentSearchView;
    private ScrollView resultScrollView;
    private LinearLayout resultLayout;
    private PreviewView previewView;
    private TextView noResultTextView, categoryTextView;
    private RotateLoading loadingView;
    private SearchExplorerView seeAllExplorer;
    /**
     * Scroll offset seen on the previous scroll event of resultScrollView, so each event can
     * compute its own delta; setupListeners resets it to 0.
     */
    private int lastScrollY;
    /**
     * Set when a "See all" link is tapped, then reused by grid paging and by key submits made
     * while seeAllMode is on.
     */
    private String lastKeyword, seeAllFilter;
    /**
     * requestInFlight is the gate checked by all three request methods; seeAllMode is true while
     * the grid for a single type is showing.
     */
    private boolean requestInFlight, seeAllMode;
    /**
     * Reset to 0 for a main search and to 1 for the first see-all page, then incremented for each
     * appended page.
     */
    private int pageNumber;
    /**
     * Bound to the main looper, so the debounced suggestions runnable runs on the UI thread and
     * may touch views.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the most recent debounced suggestions runnable, so any immediate search can cancel it
     * before it fires.
     */
    private Runnable pendingSearch;
    /**
     * Replaced with the latest response list on every call to showSearchResults, including
     * appended pages.
     */
    private ArrayList<SearchResult> searchResults;
    /**
     * Paging starts when the last visible grid position is within this many items of the end; with
     * 20 items loaded, that means position 16 or later.
     */
    private static int preloadThreshold = 4;
    private int pendingCount = 0;
    /**
     * True after setupListeners and cleared once trending chips or suggestions are drawn;
     * hideSuggestions acts only while it is false.
     */
    private boolean showingTrending;
    private Repository repository;


    /**
     * Both lists start empty, so the fields are non-null before any response arrives.
     */
    public SearchFragment() {
        searchResults = new ArrayList<>();
        recentResults = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recent and trending searches are requested each time onResume() runs.
        requestRecentSearches();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops delivery of SearchFocusFirstEvent and voice ListHolder events to this fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.mobile_fragment_search, container, false);
        categoryTextView = (TextView) view.findViewById(R.id.fragment_mobile_search_search_text_category_textview);
        searchEditText = (EditText) view.findViewById(R.id.fragment_mobile_search_search_text_edittext);
        clearImage = (ImageView) view.findViewById(R.id.fragment_mobile_search_search_text_remove_image);
        voiceImage = (ImageView) view.findViewById(R.id.fragment_mobile_search_search_text_voice_reg_image);
        recentSearchView = (TitlewithItemView) view.findViewById(R.id.fragment_mobile_search_recent_search_titlewithitemview);
        noResultLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_search_no_result_layout);
        suggestionsLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_search_suggestions_layout);
        suggestionsItemLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_search_suggestions_item_layout);
        trendingLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_search_trending_layout);
        trendingItemLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_search_trending_item_layout);
        noResultTextView = (TextView) view.findViewById(R.id.fragment_mobile_search_category_noResult_textview);
        seeAllLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_search_seeall_item_layout);
        seeAllExplorer = (SearchExplorerView) view.findViewById(R.id.fragment_mobile_search_seeall_item_explorerview);
        resultScrollView = (ScrollView) view.findViewById(R.id.fragment_mobile_search_result_scrollview);
        resultLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_search_result_layout);
        previewView = (PreviewView) view.findViewById(R.id.fragment_mobile_search_result_preview_view);
        previewView.setClickEventNAME("search_preview_clicked");
        loadingView = (RotateLoading) view.findViewById(R.id.fragment_mobile_search_rotateloading);

        // Paired with the unregister in onDestroy().
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // One repository instance serves the recent, suggestion and result requests.
        repository = Repository.Companion.getInstance();

        // Must run after every findViewById above, since the listeners and initial state it sets
        // touch those views.
        setupListeners();
        return view;
    }

    /**
     * Puts the screen back into the idle trending/recent state, as the clear button does.
     * setText("") also fires afterTextChanged with length 0, which cancels any pending
     * suggestions. Unlike the text watcher's reset, this one leaves previewView as it is. A
     * failure, such as a NullPointerException when views are not yet bound, is printed and
     * otherwise ignored.
     */
    public void clearSearch() {
        try {
            searchEditText.setText("");
            categoryTextView.setVisibility(View.GONE);
            categoryTextView.setText("");
            suggestionsLayout.setVisibility(View.GONE);
            resultScrollView.setVisibility(View.GONE);
            seeAllLayout.setVisibility(View.GONE);
            trendingLayout.setVisibility(View.VISIBLE);
            recentSearchView.setVisibility(View.VISIBLE);
            seeAllMode = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    //EVENT BUS

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchFocusFirstEvent(SearchFocusFirstEvent emp) {
        // Runs on the main thread because of ThreadMode.MAIN, which is needed for requestFocus.
        searchEditText.requestFocus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceRecogEvent(ListHolder listHolder) {
        // The recognised phrases are logged, and the first one is searched like a typed keyword.
        ArrayList<String> items = listHolder.getItems();
        for (int i = 0; i < items.size(); i++) {
            Log.d("SearchFragment", "onVoiceRecogEvent result" + items.get(i));
        }
        // Expects at least one recognised phrase; an empty list throws IndexOutOfBoundsException
        // here.
        searchEditText.setText(items.get(0));
        // setText has just made the watcher post a debounced suggestions request for any result of
        // three or more characters, and this cancels it so only the full search runs.
        handler.removeCallbacks(pendingSearch);
        // Empty offset and filter select the main sectioned search, and true shows the spinner.
        requestSearch(searchEditText.getText().toString(), "", "", true);
    }

    /**
     * The entry animation plays only when the preview is hidden, so tapping another item while it
     * is open just swaps the content. The click is also announced on the EventBus with the item
     * attached.
     */
    private void showPreview(BaseInfoObject item) {
        if (previewView.getVisibility() == View.GONE) {
            AdSlotAnimator animator = new AdSlotAnimator(previewView);
            animator.prepare(3);
            animator.start();
        }
        previewView.showItem(item);
        EventBus.getDefault().post(ContentBuilder.create("search_item_clicked").setInfo(item));
    }

    /**
     * show result screen
     */
    private void showSearchResults(ArrayList<SearchResult> list, String action, String filter, String offset) {
        Log.d("SearchFragment", "showResultOnScreen action: " + action + " filter: " + filter + " offset: " + offset);
        // Assigned before rendering, so the see-all branch below can read searchResults and list
        // as the same list.
        searchResults = list;
        // The sectioned list is emptied on every call, including see-all pages, which are drawn in
        // seeAllExplorer instead.
        resultLayout.removeAllViews();
        trendingLayout.setVisibility(View.GONE);
        recentSearchView.setVisibility(View.GONE);
        suggestionsLayout.setVisibility(View.GONE);

        // Three cases are rendered. "replace" with an empty filter comes from a main search
        // (offset ""). "replace" with a filter is the first see-all page (offset "0"). "add" with
        // a filter is a later page, for example offset "20".
        if (list.size() > 0) {
            if ("replace".equals(action) && "".equals(filter)) {
                for (int i = 0; i < list.size(); i++) {
                    // Groups with no results are skipped, so no empty section with only a title is
                    // added.
                    if(list.get(i).getResults().size() > 0) {
                        final SearchResult result = list.get(i);
                        TitlewithItemView itemView = new TitlewithItemView(getContext());
                        // Any type other than "channels" or "episodes" falls back to the merchants
                        // title.
                        int title = R.string.merchants_text;
                        String type = result.getType();
                        switch (type) {
                            case "channels":
                                title = R.string.channels_text;
                                break;
                            case "episodes":
                                title = R.string.episodes_text;
                                break;
                            default:
                                title = R.string.merchants_text;
                                break;
                        }
                        itemView.setTitleText(getString(title));
                        // hasMore is compared as the string "1"; any other value, including null,
                        // hides the See all link.
                        if ("1".equals(result.getHasMore())) {
                            itemView.setSeeAllVisible(true);
                            itemView.setSeeAllViewOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Switches to see-all mode for this group's type. It captures
                                    // the current keyword and the type, then asks for offset "0",
                                    // which requestSearch maps to "replace" with this filter. The
                                    // spinner is not shown.
                                    resultScrollView.setVisibility(View.GONE);
                                    categoryTextView.setVisibility(View.VISIBLE);
                                    seeAllMode = true;
                                    previewView.setVisibility(View.GONE);
                                    categoryTextView.setText(result.getType());
                                    lastKeyword = searchEditText.getText().toString();
                                    seeAllFilter = result.getType();
                                    requestSearch(lastKeyword, "0", seeAllFilter, false);
                                }
                            });

                        } else {
                            itemView.setSeeAllVisible(false);
                        }
                        itemView.setItems(result.getResults(), result.getType());
                        itemView.setItemOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reads the clicked item from the view tag, so it assumes the tag
                                // is a BaseInfoObject whose getPreview() is non-null.
                                BaseInfoObject item = (BaseInfoObject) v.getTag();
                                // Marks the preview as opened from search; the rest repeats the
                                // steps of showPreview.
                                item.getPreview().setCallFrom("search");

                                if (previewView.getVisibility() == View.GONE) {
                                    AdSlotAnimator animator = new AdSlotAnimator(previewView);
                                    animator.prepare(3);
                                    animator.start();
                                }
                                previewView.showItem(item);
                                EventBus.getDefault().post(ContentBuilder.create("search_item_clicked").setInfo(item));
                            }
                        });

                        // The scroll view becomes visible only when at least one non-empty group
                        // was added.
                        resultScrollView.setVisibility(View.VISIBLE);
                        resultLayout.addView(itemView);
                    }
                }
            } else if ("replace".equals(action) && !"".equals(filter)) { //See all
                // The grid only uses the first group, which is expected to be the single type the
                // filter asked for; clearItems drops any earlier page.
                seeAllLayout.setVisibility(View.VISIBLE);
                seeAllExplorer.clearItems();
                seeAllExplorer.setItems(list.get(0).getResults(), searchResults.get(0).getType());
                seeAllExplorer.setItemOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseInfoObject item = (BaseInfoObject) v.getTag();
                        item.getPreview().setCallFrom("search");
                        showPreview(item);
                    }
                });

            } else if ("add".equals(action) && !"".equals(filter)) {
                // Appends the page to the grid that already exists without clearing it.
                seeAllLayout.setVisibility(View.VISIBLE);
                seeAllExplorer.addItems(list.get(0).getResults());
            }
            suggestionsLayout.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
        } else if (!"add".equals(action)) { //no result
            noResultLayout.setVisibility(View.VISIBLE);
            resultScrollView.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Draws up to five trending chips, then the recent list. When the trending list is empty, the
     * old chips are removed and nothing else changes, and recent searches are not redrawn. A null
     * trendingList throws, which the caller's catch in requestRecentSearches handles.
     */
    private void showTrendingAndRecent(ArrayList<String> trendingList, ArrayList<BaseInfoObject> recentList) {

        trendingItemLayout.removeAllViews(); // cleanup existing views
        suggestionsLayout.setVisibility(View.GONE);


        if (trendingList.size() > 0) {
            showingTrending = false;
            trendingLayout.setVisibility(View.VISIBLE);
            recentSearchView.setVisibility(View.VISIBLE);
            // The count is capped at five; a list of 8 draws chips 0 to 4.
            for (int i = 0; i < (trendingList.size() > 5 ? 5 : trendingList.size()); i++) {

                LinearLayout ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.VERTICAL);
                // Width 0 with weight 1 makes the chips share the row width equally.
                ll.setLayoutParams(new LinearLayout.LayoutParams(0, CommonUtils.dpToPxInt(30, getContext()), 1.0f));
                final TextView textView = new TextView(getContext());
                textView.setText(trendingList.get(i));
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxInt(30, getContext())));
                int p = CommonUtils.dpToPxInt(8, getContext());
                textView.setPadding(p, 0, p, 0);
                textView.setSingleLine(true);
                textView.setMaxLines(1);
                textView.setTextColor(getResources().getColor(com.just.agentweb.R.color.white));
                textView.setBackground(getResources().getDrawable(R.drawable.bg_lightgrey_12_rounded));
                textView.setGravity(Gravity.CENTER);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                ll.setPadding(0, 0, CommonUtils.dpToPxInt(14, getContext()), 0);
                // Tapping a chip puts its text into the field and searches at once.
                // removeCallbacks comes after setText so the debounced request that the watcher
                // just posted is dropped.
                ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchEditText.setText(textView.getText().toString());
                        handler.removeCallbacks(pendingSearch);
                        requestSearch(searchEditText.getText().toString(), "", "", true);
                    }
                });
                ll.addView(textView);
                trendingItemLayout.addView(ll);

            }
            showRecentSearches(recentList);
        } else if (showingTrending) {
        }
    }

    /**
     * Recent items are rendered as "channels". A tap posts "search_item_channel_clicked" with the
     * item instead of opening the preview.
     */
    private void showRecentSearches(ArrayList<BaseInfoObject> recentList) {
        //recent searches
        recentSearchView.setTitleText(getContext().getString(R.string.recent_searches_text));
        // getContext() returns null once the fragment is detached, so a response that arrives
        // after that throws at the line above and ends in the caller's catch.
        recentSearchView.setItems(recentList, "channels");
        recentSearchView.setItemOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseInfoObject item = (BaseInfoObject) v.getTag();
                EventBus.getDefault().post(ContentBuilder.create("search_item_channel_clicked").setInfo(item));
            }
        });
    }

    /**
     * Trending and recent sections are hidden before the size check, so an empty suggestion list
     * leaves neither suggestions nor trending on screen. A null list throws, and the catch at the
     * caller hides suggestions.
     */
    private void showSuggestions(ArrayList<String> list) {

        suggestionsItemLayout.removeAllViews(); // cleanup existing views
        trendingLayout.setVisibility(View.GONE);
        recentSearchView.setVisibility(View.GONE);

        if (list.size() > 0) {
            showingTrending = false;
            suggestionsLayout.setVisibility(View.VISIBLE);
            // Capped at five suggestions, the same limit as the trending chips.
            for (int i = 0; i < (list.size() > 5 ? 5 : list.size()); i++) {
                LinearLayout ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.VERTICAL);
                ll.setLayoutParams(new LinearLayout.LayoutParams(0, CommonUtils.dpToPxInt(30, getContext()), 1.0f));
                final TextView textView = new TextView(getContext());
                textView.setText(list.get(i));
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPxInt(30, getContext())));
                int p = CommonUtils.dpToPxInt(6, getContext());
                textView.setPadding(p, 0, p, 0);
                textView.setSingleLine(true);
                textView.setMaxLines(1);
                textView.setBackground(getResources().getDrawable(R.drawable.bg_lightgrey_rounded));
                textView.setGravity(Gravity.CENTER);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                ll.setPadding(0, 0, CommonUtils.dpToPxInt(10, getContext()), 0);
                ll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchEditText.setText(textView.getText().toString());
                        handler.removeCallbacks(pendingSearch);
                        requestSearch(searchEditText.getText().toString(), "", "", true);
                    }
                });
                ll.addView(textView);
                suggestionsItemLayout.addView(ll);
            }
        } else if (showingTrending) {
        }
    }

    //SEARCH EDITTEXT
    private void setupListeners() {
        // Sets the starting state: no category label, no scroll history, trending flagged as
        // showing, no request in flight and not in see-all mode.
        categoryTextView.setVisibility(View.GONE);
        lastScrollY = 0;
        showingTrending = true;
        requestInFlight = false;
        seeAllMode = false;
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

                // Three or more characters restart a 1000 ms timer on every change, so typing
                // "abcd" quickly sends one request. Shorter text cancels the timer and returns to
                // the idle screen.
                if (arg0.toString().length() > 2) {
                    handler.removeCallbacks(pendingSearch); //cancel previous
                    // The lambda keeps the live Editable, so toString() runs when the timer fires
                    // and sends whatever text is in the field at that moment.
                    pendingSearch = () -> requestSuggestionsFor((arg0));
                    handler.postDelayed(pendingSearch, 1000); //run new one
                } else {
                    handler.removeCallbacks(pendingSearch);
                    // The reset runs only when trending is hidden, so deleting down to two
                    // characters from a results screen returns to the idle view, while an idle
                    // screen is left as it is.
                    if (trendingLayout.getVisibility() == View.GONE) {
                        categoryTextView.setText("");
                        previewView.setVisibility(View.GONE);
                        categoryTextView.setVisibility(View.GONE);
                        suggestionsLayout.setVisibility(View.GONE);
                        resultScrollView.setVisibility(View.GONE);
                        seeAllLayout.setVisibility(View.GONE);
                        trendingLayout.setVisibility(View.VISIBLE);
                        recentSearchView.setVisibility(View.VISIBLE);
                        seeAllMode = false;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            private void requestSuggestionsFor(Editable arg0) {
                requestSuggestions(arg0.toString());
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }
        });

        searchEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_DOWN is matched, so one key press does not also search on its
                // ACTION_UP. Returning true consumes the key so the EditText does not handle it as
                // well.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_SEARCH) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    EventBus.getDefault().post(new SearchSubmittedEvent());
                    handler.removeCallbacks(pendingSearch);
                    // Both branches pass an empty offset, so the response takes the main-search
                    // path and is drawn as sections; in see-all mode the filter is still sent in
                    // the request.
                    if (!seeAllMode) {
                        requestSearch(searchEditText.getText().toString(), "", "", false);
                    } else {
                        requestSearch(searchEditText.getText().toString(), "", seeAllFilter, false);
                    }
                    return true;
                }
                return false;
            }

        });

        // Same reset as clearSearch, and it also relies on the watcher's zero-length path to
        // cancel any pending suggestion.
        clearImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                categoryTextView.setVisibility(View.GONE);
                categoryTextView.setText("");
                suggestionsLayout.setVisibility(View.GONE);
                resultScrollView.setVisibility(View.GONE);
                seeAllLayout.setVisibility(View.GONE);
                trendingLayout.setVisibility(View.VISIBLE);
                recentSearchView.setVisibility(View.VISIBLE);
                seeAllMode = false;
            }
        });

        voiceImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice search starts only when getActivity() is a MainActivity; otherwise the tap does
                // nothing.
                if(getActivity() instanceof  MainActivity) {
                    ((MainActivity) getActivity()).startVoiceSearch();
                }
            }
        });

        resultScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The delta is per event, because lastScrollY is updated after every event, and
                // only downward movement counts. Going from 100 to 115 gives 15 and hides the
                // preview; 100 to 105, or any upward scroll, does not.
                int scrollY = resultScrollView.getScrollY();
                int diff = scrollY - lastScrollY;
                if (diff >= 10) { // here we check if it is go 10 pixels vertical scroll

                    AdSlotAnimator animator = new AdSlotAnimator(previewView);
                    animator.prepare(3, 2);
                    animator.start(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {
                            // Playback is paused as the hide animation starts, and the view is set
                            // to GONE only when the animation ends.
                            EventBus.getDefault().post(new PlayerOptions("on_pause_preview"));
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            previewView.setVisibility(View.GONE);
                        }
                    });
                }
                lastScrollY = scrollY;
            }
        });

        seeAllExplorer.setOnScrollListener(new RecyclerView.OnScrollListener () {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //add speed scrolling check
                if (Math.abs(dy) > 10) {
                    // Unlike the result scroll view, abs(dy) makes fast scrolling either way hide
                    // the preview.
                    Log.e("Testing", "seeAllItemExplorerView on scroll  > 10");
                    AdSlotAnimator animator = new AdSlotAnimator(previewView);
                    animator.prepare(3, 2);
                    animator.start(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation arg0) {
                            EventBus.getDefault().post(new PlayerOptions("on_pause_preview"));
                        }

                        @Override
                        public void onAnimationRepeat(Animation arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            previewView.setVisibility(View.GONE);
                        }
                    });
                }
                // The cast assumes seeAllExplorer uses a GridLayoutManager; any other manager
                // throws ClassCastException.
                GridLayoutManager linearLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
                Log.e("SearchFragment", " seeAllItemExplorerView Last visible pos = " + lastVisiblePosition);

                int currentListSize = seeAllExplorer.getDataListSize();
                // The loaded size is used as the next offset. With 20 items and position 16
                // visible, offset "20" is requested and then appended through the "add" path.
                // While that request is in flight, the gate in requestSearch ignores repeated
                // scroll events.
                if (currentListSize > 0 && lastVisiblePosition >= currentListSize - preloadThreshold) {
                    requestSearch(lastKeyword, Integer.toString(currentListSize), seeAllFilter, false);
                }
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }


    //REQUESTS

    private void hideSuggestions() {
        // Suggestions are cleared only once something has been drawn since setupListeners, which
        // is when showingTrending is false.
        if (!showingTrending) {
            suggestionsItemLayout.removeAllViews();
            suggestionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the request gate along with the spinner, so each request outcome must reach this
     * method before another search can start.
     */
    private void hideLoading() {
        requestInFlight = false;
        loadingView.stop();
        loadingView.setVisibility(View.GONE);
    }

    private void setLoading(boolean show) {
        // The gate is set even when show is false, so silent paging requests still block
        // overlapping searches.
        requestInFlight = true;
        if (show) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.start();
        }
    }

    private void hideKeyboard() {
        // Uses the activity's own hideKeyboard when it is a BaseActivity and falls back to
        // CommonUtils otherwise.
        if (getActivity() instanceof  BaseActivity) {
            ((BaseActivity) getActivity()).hideKeyboard();
        } else {
            CommonUtils.hideKeyboard(getActivity()); // close keyboard
        }
    }

    /**
     * Skipped while a search is in flight. It does not set requestInFlight, so suggestion requests
     * do not block each other or later searches. It hides the keyboard on each debounced run, and
     * a null body is ignored.
     */
    private final void requestSuggestions(String keyword) {
        if (!requestInFlight) {
            try {
                hideKeyboard();
                 SearchSuggestionBody param = new SearchSuggestionBody();

                if (keyword == null || "".equals(keyword)) {
                    hideSuggestions();
                } else {
                    // keyword is already a String here, so toString() returns the same text.
                    param.setKeyword(keyword.toString());
                    repository.postSearchSuggestion(param, new SearchCallback.OnPostSearchSuggestion() {
                        @Override
                        public void onSuccess(SearchSuggestionResponse body) {
                            if (body != null) {
                                try {
                                    ArrayList<String> suggestions = body.getSuggestions();
                                    showSuggestions(suggestions);

                                } catch (Exception e) {
                                    Log.e("SearchFragment", "getSearchSuggestion Error: " + e.getMessage());
                                    hideSuggestions();
                                }
                            }
                        }

                        @Override
                        public void onFailed(int status, String errorMessage) {
                            Log.e("SearchFragment", "getSearchSuggestion Error Code: " + status);
                            hideSuggestions();
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("SearchFragment", "getSearchSuggestion " + e.getMessage());
            }
        }
    }

    /**
     * The offset picks the render path: "" is a main search, "0" is the first see-all page and a
     * positive number appends a page. A non-numeric offset makes parseInt throw inside onSuccess,
     * and that catch calls hideLoading again. A null keyword throws at setKeyword, and the outer
     * catch clears the gate.
     */
    private final void requestSearch(String keyword, String offset, final String filter, boolean showLoading) {
        // Only one request runs while requestInFlight is set. It is set through setLoading on
        // every request, and hideLoading clears it on every outcome.
        if (!requestInFlight) {
            try {
                hideKeyboard();
                setLoading(showLoading);
                SearchResultBody params = new SearchResultBody();
                params.setKeyword(keyword.toString());
                params.setFilter(filter);
                // An empty offset is left out of the body, which marks a main search.
                if (!"".equals(offset)) {
                    params.setOffset(offset);
                }
                DeviceRegistrar registrar = DeviceRegistrar.getInstance();
                int geoblock = registrar.getGeoBlock(OonaApplication.Companion.getInstance());
                // When the registrar reports geoblock 1, the request is limited to the
                // "youtubePlaylists" video type.
                if(geoblock == 1) {
                    params.setVideoType("youtubePlaylists");
                }
                repository.postSearchResult(params, new SearchCallback.OnPostSearchResult() {
                    @Override
                    public void onSuccess(SearchResultResponse body) {
                        // The gate is cleared before the null check, so an empty body still
                        // unblocks later searches.
                        hideLoading();
                        if (body != null) {
                            try {
                                ArrayList<SearchResult> results = body.getResults();
                                String showAction = "";

                                if ("".equals(offset)) { //MainSearch
                                    pageNumber = 0;
                                    showAction = "replace";
                                    showSearchResults(results, showAction, "", "0");
                                } else if (Integer.parseInt(offset) > 0) { //See all adding to the list...
                                    pageNumber++;
                                    showAction = "add";
                                    showSearchResults(results, showAction, filter, offset);
                                } else { //See all new sets of data
                                    pageNumber = 1;
                                    showAction = "replace";
                                    showSearchResults(results, showAction, filter, "0");
                                }
                            } catch (Exception e) {
                                hideLoading();
                                Log.e("SearchFragment", "getSearchResult Error: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailed(int status, String errorMessage) {
                        hideLoading();
                        Log.e("SearchFragment", "getSearchResult Error Code: " + status);
                    }
                });

            } catch (Exception e) {
                Log.e("SearchFragment", "getSearchResult " + e.getMessage());
                hideLoading();
            }
        }
    }

    /**
     * The no-result, see-all and preview views are hidden before the gate check, so they are
     * hidden even when the request is skipped. This request does not set requestInFlight itself;
     * its callbacks call hideLoading, which clears it. A null body throws inside the try and is
     * only logged.
     */
    private void requestRecentSearches() {
        loadingView.setVisibility(View.GONE);
        noResultLayout.setVisibility(View.GONE);
        seeAllLayout.setVisibility(View.GONE);
        previewView.setVisibility(View.GONE);

        if (!requestInFlight) {
            hideKeyboard();
            repository.postRecentSearch(new SearchCallback.OnPostRecentSearch() {

                @Override
                public void onSuccess(RecentSearchResponse body) {
                    hideLoading();
                    try {
                        ArrayList<String> trending = body.getTrending();
                        ArrayList<BaseInfoObject> recent = body.getRecentSearches();
                        showTrendingAndRecent(trending, recent);
                    } catch (Exception e) {
                        hideLoading();
                        Log.e("SearchFragment", "getSearchResult Error: " + e.getMessage());
                    }
                }

                @Override
                public void onFailed(int status, String errorMessage) {
                    hideLoading();
                    Log.e("SearchFragment", "getSearchResult Error Code: " + status);
                }
            });
        }
    }
}
