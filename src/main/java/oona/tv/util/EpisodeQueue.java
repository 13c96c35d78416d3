/*
 * Holds, as a process-wide singleton, the episode list and the identifiers of what is playing, and
 * pages in more episodes around the current one. replaceEpisodes installs a new list.
 * updatePlaying records the current Preview and, when a list exists, checks its position and may
 * call callToGetMore, which either starts a DataManager request or queues one for the opposite
 * direction. A reply reaches moreEpisodesListener only if the list was not replaced meanwhile; the
 * listener prepends or appends the episodes, posts list_updated on EventBus, then issues the
 * queued request if there is one. isGettingPrev, directionStack and listGeneration together track
 * the single request in flight.
 */
package oona.tv.util;

import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Stack;

import oona.tv.api.BaseInfoObject;
import oona.tv.api.DataManager;
import oona.tv.api.Episode;
import oona.tv.api.Preview;
import oona.tv.api.Season;
import oona.tv.base.MediaReference;
import oona.tv.event.TextHolder;
import oona.tv.network.param.BaseChannelBody;
import oona.tv.network.param.RequestRewardBody;
import oona.tv.network.response.OpenEpisode;

public class EpisodeQueue {
    /**
     * When true, matchesBody compares only channel ids; otherwise it compares channel and episode
     * ids.
     */
    private boolean byChannel = false;
    public ArrayList<Season> seasons;
    public BaseInfoObject baseInfo;
    public Object extra;
    private boolean isSeriesOnly = false;

    private static EpisodeQueue instance;

    private Preview currentPreview;

    private String channelKey;
    private String channelId;
    private String playingKey;
    private String seriesId;
    private String seasonId;
    private String episodeId;
    private String channelName;
    private String imageUrl;

    private int currentIndex;
    private int totalCount;
    private String callFrom;

    public enum Direction {
        PREV, NEXT
    }

    /**
     * Live list returned by getEpisodes and modified in place by paging replies.
     */
    private ArrayList<Episode> episodes = new ArrayList<>();

    /**
     * Holds at most one queued direction, because callToGetMore only pushes when the stack is
     * empty.
     */
    private Stack<Direction> directionStack = new Stack<>();

    private String joinKeys(String channelId, String episodeId) {
        return channelId + ":" + episodeId;
    }

    public static EpisodeQueue getInstance() {
        if (instance == null) {
            instance = new EpisodeQueue();
        }
        return instance;
    }

    /**
     * A leading colon plus four ids, e.g. ":c1:s1:se1:e1"; null ids concatenate as the text null,
     * so references with the same null fields still compare equal.
     */
    private String buildKey(MediaReference ref) {
        return ":" + ref.getChannelId() +
                ":" + ref.getSeriesId() +
                ":" + ref.getSeasonId() +
                ":" + ref.getEpisodeId();
    }


    private String channelEpisodeKey(MediaReference ref) {
        return joinKeys(ref.getChannelId(), ref.getEpisodeId());
    }


    private void checkNeedToGetMore(MediaReference current) {
        Log.e("Testing", "@VideoDetail, checkNeedToGetMore -> current playing = " + current.getRaw());

        int currentIndex = AppConfig.Companion.findEpisodeIndex(episodes, current.getEpisodeId());

        boolean shouldGetPrev = false;
        boolean shouldGetMore;

        // Near the end wins over near the start. With 20 episodes, index 16 gives 21 >= 20 and
        // fetches the next page; index 3 gives 8 < 20 and 3 <= 5, so only previous episodes are
        // fetched; index 10 fetches nothing. With 8 episodes, index 3 already hits the first
        // branch.
        if (currentIndex + 5 >= episodes.size()) {
            shouldGetMore = true;
        } else if (currentIndex <= 5) {
            shouldGetPrev = true;
            shouldGetMore = true;
        } else {
            shouldGetMore = false;
        }

        if (shouldGetMore) {
            callToGetMore(shouldGetPrev);
        }
    }

    /**
     * null means no request is in flight; true or false is the direction of the running request,
     * set before requestMoreEpisodes reads it.
     */
    private Boolean isGettingPrev = null;

    private DataManager.OnGetEpisodeListListener moreEpisodesListener = new DataManager.OnGetEpisodeListListener() {
        @Override
        public void onGetDataFail(int result) {
            Log.e("Testing", "@VideoDetail, get data failed season-> " + result);

            // A failed page is not retried; only a queued opposite-direction request is started.
            if (directionStack.size() > 0) {
                isGettingPrev = (directionStack.pop() == Direction.PREV);
                requestMoreEpisodes();
            } else {
                isGettingPrev = null;
            }
        }

        @Override
        public void onGetDataSuccess(ArrayList<Season> seasonList,
                                     BaseInfoObject baseInfo,
                                     ArrayList<Episode> returnList,
                                     OpenEpisode oe,
                                     Object extra) {
            Log.e("Testing", "@VideoDetail, onGetDataSuccess list size -> " + returnList.size());


            // Previous episodes go in front, which shifts every existing index by the page size.
            if (isGettingPrev) {
                Log.e("Testing", "is getting prev add to list");
                episodes.addAll(0, returnList);
            } else {
                episodes.addAll(returnList);
            }

            EpisodeQueue.this.seasons = seasonList;
            EpisodeQueue.this.baseInfo = baseInfo;
            EpisodeQueue.this.extra = extra;

            // An empty page still replaces seasons, baseInfo and extra but posts no event.
            if (returnList.size() > 0) {
                notifyListUpdated();
            }

            // Starting the queued request only here keeps one request in flight at a time.
            if (directionStack.size() > 0) {
                isGettingPrev = (directionStack.pop() == Direction.PREV);
                requestMoreEpisodes();
            } else {
                isGettingPrev = null;
            }
        }
    };


    /**
     * Changes whenever the list is replaced, so replies to requests made for an earlier list are dropped.
     */
    private int listGeneration = 0;

    private void requestMoreEpisodes() {
        Log.e("Testing", "@VideoDetail, doGetMore");
        // Captured so a reply is checked against the generation it was made for. For example, a
        // request made at 3 that returns after a replace (now 4) is dropped, and its queued
        // follow-up is never started.
        final int generation = listGeneration;
        DataManager.Companion.getInstance().getMoreEpisodes(currentPreview, isGettingPrev, new DataManager.OnGetEpisodeListListener() {
            @Override
            public void onGetDataFail(int result) {
                if (generation == listGeneration) {
                    moreEpisodesListener.onGetDataFail(result);
                }
            }

            @Override
            public void onGetDataSuccess(ArrayList<Season> seasonList,
                                         BaseInfoObject baseInfo,
                                         ArrayList<Episode> returnList,
                                         OpenEpisode oe,
                                         Object extra) {
                if (generation == listGeneration) {
                    moreEpisodesListener.onGetDataSuccess(seasonList, baseInfo, returnList, oe, extra);
                }
            }
        });
    }

    private void notifyListUpdated() {
        Log.e("Testing", "Broadcast list updated");
        EventBus.getDefault().post(TextHolder.of("list_updated"));
    }

    /**
     * Stored as given; paging that prepends episodes does not adjust it.
     */
    public void setCurrentIndex(int idx) {
        currentIndex = idx;
    }

    public void replaceEpisodes(ArrayList<Episode> returnList, ArrayList<Season> seasonList, BaseInfoObject baseInfo, Object extra) {
        // Bumping the generation and clearing both the queue and the direction abandons any
        // running request, so the next callToGetMore starts fresh.
        listGeneration++;
        isGettingPrev = null;
        directionStack.clear();
        episodes.clear();
        episodes.addAll(returnList);

        this.seasons = seasonList;
        this.baseInfo = baseInfo;
        this.extra = extra;

        notifyListUpdated();
    }

    public void callToGetMore(boolean prev) {
        Log.e("Testing", "@VideoDetail, callToGetMoreEpisodes");

        // Idle starts a request now. A running request in the same direction, or anything already
        // queued, makes the call a no-op. An opposite direction while a request runs is queued.
        if (isGettingPrev == null) {
            isGettingPrev = prev;
            requestMoreEpisodes();
        } else if ((isGettingPrev == prev) || directionStack.size() > 0) {
            Log.e("Testing", "@VideoDetail, callToGetMoreEpisodes return " + " isGettingPrev" + isGettingPrev + ", stack size =" + directionStack.size());
            return;
        } else {
            directionStack.add(prev ? Direction.PREV : Direction.NEXT);
        }

    }

    public void updatePlaying(boolean isByChannel, boolean isSeriesOnly, Preview preview) {
        Log.e("Testing", "@VideoDetail update playing details");

        this.byChannel = isByChannel;
        this.isSeriesOnly = isSeriesOnly;
        this.currentPreview = preview;
        // playingKey drives isSamePlaying and channelKey drives matchesBody, so both read whatever
        // the last call here stored.
        playingKey = buildKey(preview);
        channelKey = channelEpisodeKey(preview);
        channelId = preview.getChannelId();
        seriesId = preview.getSeriesId();
        seasonId = preview.getSeasonId();
        episodeId = preview.getEpisodeId();
        channelName = preview.getChannelName();
        imageUrl = preview.getImageUrl();
        callFrom = preview.getCallFrom();
        // Paging is only checked against an existing list; with an empty list nothing is fetched
        // until replaceEpisodes supplies one.
        if (episodes.size() > 0) {
            checkNeedToGetMore(preview);
        }
    }

    public boolean isSamePlaying(MediaReference other) {
        boolean result = false;
        // playingKey is null until updatePlaying runs; the caught NullPointerException turns that
        // into false.
        try {
            result = playingKey.equals(buildKey(other));
        } catch (NullPointerException e) {
            // ignore
        }
        return result;
    }

    public boolean matchesBody(BaseChannelBody body) {
        if (!byChannel) {
            try {
                // A NullPointerException here, such as when channelKey is not yet set, counts as
                // no match.
                return channelKey.equals(buildBodyKey(body));
            } catch (NullPointerException e) {
                return false;
            }
        } else {
            return channelId.equals(body.getChannelID());
        }
    }

    public String getChannelId() {
        return this.channelId;
    }

    public String buildBodyKey(BaseChannelBody body) {
        return joinKeys(body.getChannelID(), body.getEpisodeID());
    }

    public void setTotalCount(int count) {
        this.totalCount = count;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getSeasonId() {
        return seasonId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public String getCallFrom() {
        return callFrom;
    }

    public boolean hasEpisode() {
        return !TextUtils.isEmpty(episodeId);
    }

    public Preview getPreview2() {
        return currentPreview;
    }

    public RequestRewardBody buildRewardBody() {
        RequestRewardBody body = new RequestRewardBody();
        body.setChannelId(channelId);
        body.setEpisodeId(episodeId);
        // The event code is the current time in epoch milliseconds.
        body.setEventCode(Calendar.getInstance().getTimeInMillis());
        return body;
    }

    public ArrayList<Episode> getEpisodes() {
        return episodes;
    }

    /**
     * Clears the list without bumping listGeneration, so a reply already in flight can still add
     * to it.
     */
    public void clearEpisodes() {
        episodes.clear();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Scans from the end, so the last matching episode wins; 0 is returned both for a match at the
     * first position and when there is no preview or no match.
     */
    public int findCurrentIndex() {
        if (currentPreview != null) {
            for (int i = getEpisodes().size() - 1; i >= 0; i--) {
                String temp = buildKey(getEpisodes().get(i).getPreview());

                String current = buildKey(currentPreview);
                if (temp.equals(current)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
