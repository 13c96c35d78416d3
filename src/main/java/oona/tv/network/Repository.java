/*
 * Singleton gateway that turns request bodies into calls on Retrofit endpoint proxies, runs each
 * call with RxJava on the io scheduler and reports back on the Android main thread through
 * listeners the caller supplies. Companion.initRepository must run before getInstance, and
 * construction builds every endpoint proxy, which refreshRetrofit later rebuilds in place. Most
 * replies pass through deliver, which picks onSuccess or onFailed from the reply's status, while a
 * stream error becomes onFailed with a per-method answer constant and the internet-connection
 * error code. Nearly every request method returns a Request holding the subscription's Disposable;
 * requestReward returns null when it sends nothing.
 */
package oona.tv.network;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MultipartBody;

import oona.tv.TabNames;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.callback.NotificationCallback;
import oona.tv.network.callback.ParentalControlCallback;
import oona.tv.network.callback.RegisterDeviceCallback;
import oona.tv.network.callback.SearchCallback;
import oona.tv.network.callback.UserSigninCallback;
import oona.tv.network.endpoint.AccountEndpoint;
import oona.tv.network.endpoint.ChannelEndpoint;
import oona.tv.network.endpoint.GameEndPoint;
import oona.tv.network.endpoint.GeneralEndpoint;
import oona.tv.network.endpoint.NotificationEndpoint;
import oona.tv.network.endpoint.ParentalControlEndpoint;
import oona.tv.network.endpoint.PlaylistEndpoint;
import oona.tv.network.endpoint.PointsEndpoint;
import oona.tv.network.endpoint.SearchEndpoint;
import oona.tv.network.endpoint.TCoinsEndPoint;
import oona.tv.network.param.ChannelCategoryBody;
import oona.tv.network.param.ChannelCategoryBodyKt;
import oona.tv.network.param.ChannelListBody;
import oona.tv.network.param.ChannelListBodyKt;
import oona.tv.network.param.CheckPasscodeBody;
import oona.tv.network.param.DisplayAdBody;
import oona.tv.network.param.DisplayAdBodyKt;
import oona.tv.network.param.EpgListInfoBody;
import oona.tv.network.param.EpisodeListBody;
import oona.tv.network.param.EpisodeListBodyKt;
import oona.tv.network.param.EpisodeSeriesListBody;
import oona.tv.network.param.EpisodeSeriesListBodyKt;
import oona.tv.network.param.Html5GameBody;
import oona.tv.network.param.Html5GameBodyKt;
import oona.tv.network.param.ParentalControlAllowChannelListBody;
import oona.tv.network.param.ParentalControlAllowChannelListBodyKt;
import oona.tv.network.param.ParentalControlCheckPasscodeBodyKt;
import oona.tv.network.param.ParentalControlSavePreferenceBodyKt;
import oona.tv.network.param.ParentalControlSuitableChannelListBody;
import oona.tv.network.param.ParentalControlSuitableChannelListBodyKt;
import oona.tv.network.param.PostUnplayableYoutubeBody;
import oona.tv.network.param.PostUnplayableYoutubeBodyKt;
import oona.tv.network.param.RegisterDeviceBody;
import oona.tv.network.param.RegisterDeviceBodyKt;
import oona.tv.network.param.RequestRewardBody;
import oona.tv.network.param.RequestRewardBodyKt;
import oona.tv.network.param.SavePreferenceBody;
import oona.tv.network.param.SearchResultBody;
import oona.tv.network.param.SearchResultBodyKt;
import oona.tv.network.param.SearchSuggestionBody;
import oona.tv.network.param.SearchSuggestionBodyKt;
import oona.tv.network.param.StreamingInfoBody;
import oona.tv.network.param.StreamingInfoBodyKt;
import oona.tv.network.param.UpdateUserProfileBody;
import oona.tv.network.param.UpdateUserProfileBodyKt;
import oona.tv.network.param.UserChangePasswordBody;
import oona.tv.network.param.UserChangePasswordBodyKt;
import oona.tv.network.param.UserForgetPasswordBody;
import oona.tv.network.param.UserForgetPasswordBodyKt;
import oona.tv.network.param.UserProfileBody;
import oona.tv.network.param.UserProfileBodyKt;
import oona.tv.network.param.UserRegisterVerifyBody;
import oona.tv.network.param.UserRegisterVerifyBodyKt;
import oona.tv.network.param.UserSignUpEmailBody;
import oona.tv.network.param.UserSigninEmailBody;
import oona.tv.network.param.UserSigninEmailBodyKt;
import oona.tv.network.param.UserSigninFacebookBody;
import oona.tv.network.param.UserSigninFacebookBodyKt;
import oona.tv.network.param.UserSigninGoogleBody;
import oona.tv.network.param.UserSigninGoogleBodyKt;
import oona.tv.network.param.UserSigninInstagramBody;
import oona.tv.network.param.UserSigninInstagramBodyKt;
import oona.tv.network.param.UserSignupEmailBodyKt;
import oona.tv.network.param.VerifyBonusCodeBody;
import oona.tv.network.param.VerifyBonusCodeBodyKt;
import oona.tv.network.param.VerifyInvitationCodeBody;
import oona.tv.network.param.VerifyInvitationCodeBodyKt;
import oona.tv.network.param.VerifyReferralCodeBody;
import oona.tv.network.param.VerifyReferralCodeBodyKt;
import oona.tv.network.param.VerifyTransferCodeBody;
import oona.tv.network.param.VerifyTransferCodeBodyKt;
import oona.tv.network.param.explore.ExploreListBody;
import oona.tv.network.param.explore.ExploreListBodyKt;
import oona.tv.network.param.gift.GiftListBody;
import oona.tv.network.param.gift.GiftListBodyKt;
import oona.tv.network.param.gift.PlaceABidBody;
import oona.tv.network.param.gift.PlaceABidBodyKt;
import oona.tv.network.response.BaseResponse;
import oona.tv.network.response.BasicRespone;
import oona.tv.network.response.BumperVideoResponse;
import oona.tv.network.response.CategoryResponse;
import oona.tv.network.response.ChannelListResponse;
import oona.tv.network.response.DetectUserRegionResponse;
import oona.tv.network.response.DisplayAdResponse;
import oona.tv.network.response.EpgListResponse;
import oona.tv.network.response.EpisodeListResponse;
import oona.tv.network.response.Html5GameResponse;
import oona.tv.network.response.RefreshTokenResponse;
import oona.tv.network.response.RequestRewardResponse;
import oona.tv.network.response.SeriesListResponse;
import oona.tv.network.response.StreamingInfoResponse;
import oona.tv.network.response.UserProfileResponse;
import oona.tv.network.response.VerifyBonusCodeResponse;
import oona.tv.network.response.VerifyInvitationCodeResponse;
import oona.tv.network.response.explore.ExploreListResponse;
import oona.tv.network.response.gift.BidDetailResponse;
import oona.tv.network.response.gift.BidListResponse;
import oona.tv.network.response.gift.GiftDetailResponse;
import oona.tv.network.response.gift.GiftListCategoryResponse;
import oona.tv.network.response.gift.GiftListResponse;
import oona.tv.network.response.gift.MyWalletResponse;
import oona.tv.network.response.gift.PlaceBidResponse;
import oona.tv.network.response.gift.RedeemGiftResponse;
import oona.tv.network.response.gift.VoucherDetailResponse;
import oona.tv.util2.AppLog;

import org.json.JSONException;

/**
 * Callers never construct this class; they reach the one shared instance through Companion or the
 * static getInstance, and every request method reads the endpoint fields as they stand at the
 * moment of the call.
 */
public final class Repository {
    /**
     * Kept for the life of this instance and handed to createRetrofit each time the endpoints are
     * rebuilt, so whatever Context initRepository received stays referenced until the singleton is
     * replaced.
     */
    private final Context context;
    /**
     * Builds the Retrofit objects; initEndpoints asks it for a fresh one per endpoint interface
     * rather than sharing a single Retrofit between them.
     */
    private final RetrofitService service;

    /**
     * The endpoint fields are not final because refreshRetrofit reassigns all of them. A request
     * already subscribed keeps the Observable it got from the old proxy, so a rebuild only affects
     * calls made afterwards.
     */
    private GeneralEndpoint generalEndpoint;
    private PlaylistEndpoint playlistEndpoint;
    private SearchEndpoint searchEndpoint;
    private ChannelEndpoint channelEndpoint;
    private TCoinsEndPoint tcoinEndpoint;
    private PointsEndpoint pointsEndpoint;
    private AccountEndpoint accountEndpoint;
    private NotificationEndpoint notificationEndpoint;
    private GameEndPoint gameEndPoint;
    private ParentalControlEndpoint parentalControlEndpoint;

    /**
     * Held only as plain state for callers; no request method in this class reads it, and a later
     * initRepository starts a new instance where it is null again.
     */
    private String star;

    public final String getStar() {
        return star;
    }

    public final void setStar(String star) {
        this.star = star;
    }

    /**
     * Only Companion.initRepository calls this. Running refreshRetrofit here means all ten
     * endpoint fields are assigned before the instance is published, so no request method can see
     * a null endpoint on a fully built instance.
     */
    private Repository(Context context) {
        this.context = context;
        service = new RetrofitService();
        refreshRetrofit();
    }

    /**
     * Written by initRepository and read by getInstance with no locking. A second initRepository
     * replaces it, and any Repository reference obtained earlier keeps pointing at the old
     * instance with its own endpoints.
     */
    private static Repository ourInstance;

    /**
     * Shared pipeline for the shorter request methods: the call runs on the io scheduler and both
     * consumers run on the main thread. It differs from the inline pipelines in this class in two
     * ways: deliver receives the reply's own getMessage instead of an empty string, and a stream
     * error always reports the GET_ALL_CHANNELS answer constant, whatever endpoint the Observable
     * came from.
     */
    private <T extends BaseResponse> Disposable buildDisposable(Observable<T> observable,
                                                                final NetworkCallbackInterface.OnPostNetworkListener<T> listener) {

        //noinspection ConstantConditions
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {

                        // Under RxJava 2, an exception thrown from inside this consumer, including
                        // one thrown by listener.onSuccess or listener.onFailed, disposes the
                        // subscription and is routed to the error consumer below. The listener can
                        // therefore get onFailed right after a callback it was already given.
                        deliver(t, listener, t.getMessage());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        // This three-argument onFailed is a different overload from the
                        // two-argument one deliver uses, so listeners can tell a transport or
                        // parse error apart from a server reply that carried a non-success status.
                        listener.onFailed(Const.GET_ALL_CHANNELS.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, "");
                    }
                });
        // Disposing this before the reply arrives stops both consumers, so the listener is never
        // called for that request.
        return disposable;
    }

    /**
     * Routes a parsed reply to exactly one listener call: an exact "success" status goes to
     * onSuccess; "error" goes to onFailed with the reply's code (0 when absent); a null or any
     * other status goes to onFailed with 0.
     */
    private static <T extends BaseResponse> void deliver(T response, NetworkCallbackInterface.OnPostNetworkListener<T> listener, String message) {
        // The code is read before the status check but used only on the error branch. ResultCode
        // constants sit on the left of equals, so a null status falls through to onFailed instead
        // of throwing.
        Integer code = response.getCode();
        if (ResultCode.SUCCESS.equals(response.getStatus())) {
            listener.onSuccess(response);
        } else {
            // Worked cases: status "error" with code 401 gives onFailed(401, message); status
            // "error" with a null code gives onFailed(0, message); any other status, for example
            // "pending" or null, gives onFailed(0, message) even when the reply carries a code.
            listener.onFailed(ResultCode.ERROR.equals(response.getStatus()) && code != null ? code : 0, message);
        }
    }

    /**
     * createRetrofit is called once per endpoint interface, ten times in all, and each proxy
     * captures whatever that call produced at this moment. That is why refreshRetrofit reruns this
     * whole method rather than patching a single field.
     */
    private void initEndpoints() {
        generalEndpoint = service.createRetrofit(context).create(GeneralEndpoint.class);
        playlistEndpoint = service.createRetrofit(context).create(PlaylistEndpoint.class);
        channelEndpoint = service.createRetrofit(context).create(ChannelEndpoint.class);
        tcoinEndpoint = service.createRetrofit(context).create(TCoinsEndPoint.class);
        pointsEndpoint = service.createRetrofit(context).create(PointsEndpoint.class);
        accountEndpoint = service.createRetrofit(context).create(AccountEndpoint.class);
        searchEndpoint = service.createRetrofit(context).create(SearchEndpoint.class);
        parentalControlEndpoint = service.createRetrofit(context).create(ParentalControlEndpoint.class);
        notificationEndpoint = service.createRetrofit(context).create(NotificationEndpoint.class);
        gameEndPoint = service.createRetrofit(context).create(GameEndPoint.class);
    }

    /**
     * Plays the role of a Kotlin companion object so Kotlin and Java callers reach the singleton
     * through the same shape, Repository.Companion.getInstance().
     */
    public static final class Companion {
        /**
         * Fails fast until initRepository has run. The thrown object is a plain checked Exception
         * even though nothing is declared, so a catch of RuntimeException does not catch it; only
         * catch (Exception e) or catch (Throwable t) does.
         */
        public final Repository getInstance() {
            if (ourInstance == null)
                throw sneakyThrow(new Exception("Repository Not Initialized!"));

            return ourInstance;
        }

        private Companion() {
        }

        /**
         * Replaces any existing instance unconditionally and builds every endpoint at once through
         * the constructor. Call it once at startup, before any getInstance call.
         */
        public final void initRepository(Context context) {
            ourInstance = new Repository(context);
        }

        // Throws a checked exception without declaring it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Java lets a static field share the name of a nested class, and in an expression such as
     * Repository.Companion.getInstance() this field is the one that resolves.
     */
    public static final Companion Companion = new Companion();

    /**
     * Kotlin callers write Repository.getInstance(); same as Companion.getInstance().
     */
    public static Repository getInstance() {
        // Delegates, so it throws the same undeclared exception when the singleton has not been
        // initialized.
        return Companion.getInstance();
    }

    /**
     * Returns the Context stored at construction, not the current Activity.
     */
    public final Context getContext() {
        return this.context;
    }

    /**
     * Public entry to rebuild every endpoint proxy. Requests issued afterwards use the new
     * proxies; ones already subscribed finish on the old ones.
     */
    public final void refreshRetrofit() {
        initEndpoints();
    }

    /**
     * Inline form of buildDisposable: the same scheduling and the same deliver routing, but
     * deliver gets an empty message and a stream error reports the GET_USER_PROFILE answer
     * constant.
     */
    public final Request getUserProfile(UserProfileBody userProfileBody, NetworkCallbackInterface.OnPostNetworkListener<UserProfileResponse> onGetUserProfileCallback) {
        // Only an alias of the parameter, captured by the anonymous consumers below.
        final NetworkCallbackInterface.OnPostNetworkListener<UserProfileResponse> mOnGetUserProfile = onGetUserProfileCallback;
        // The body is converted by buildUserProfileBody before the call; the Observable is created
        // at once but nothing is sent until subscribe runs.
        Disposable disposable = generalEndpoint.postUserProfile(UserProfileBodyKt.buildUserProfileBody(userProfileBody)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<UserProfileResponse>() {
            @Override
            public void accept(UserProfileResponse response) {
                deliver(response, mOnGetUserProfile, "");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                mOnGetUserProfile.onFailed(Const.GET_USER_PROFILE.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, "");
            }
        });
        // The Request wraps the disposable, so the caller can cancel the profile fetch before the
        // listener fires.
        return new Request(disposable);
    }

    /**
     * Takes no body. Because it goes through buildDisposable, a non-success reply's own message
     * reaches onFailed, where the inline methods pass an empty string.
     */
    public final Request detectUserRegion(NetworkCallbackInterface.OnPostNetworkListener<DetectUserRegionResponse> onPostCallback) {
        Disposable disposable = buildDisposable(generalEndpoint.detectUserRegion(), onPostCallback);
        return new Request(disposable);
    }

    /**
     * Sent through gameEndPoint; on a stream error it reports the GET_ALL_CHANNELS answer
     * constant, not a game-specific one.
     */
    public final Request getHtml5Game(Html5GameBody html5GameBody, NetworkCallbackInterface.OnPostNetworkListener<Html5GameResponse> onHtml5GameCallBack) {
        final NetworkCallbackInterface.OnPostNetworkListener<Html5GameResponse> mHtml5Game = onHtml5GameCallBack;
        Disposable disposable = gameEndPoint.postGameList(Html5GameBodyKt.buildHtml5GameBody(html5GameBody)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Html5GameResponse>() {
            @Override
            public void accept(Html5GameResponse response) {
                deliver(response, mHtml5Game, "");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                mHtml5Game.onFailed(Const.GET_ALL_CHANNELS.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, "");
            }
        });
        return new Request(disposable);
    }

    /**
     * No request body is built for this call. A stream error reports the GET_USER_PROFILE answer
     * constant.
     */
    public final Request getBumperVideo(NetworkCallbackInterface.OnPostNetworkListener<BumperVideoResponse> onGetBumperVideoCallback) {

        final NetworkCallbackInterface.OnPostNetworkListener<BumperVideoResponse> mOnGetBumperVideoCallback = onGetBumperVideoCallback;
        Disposable disposable = generalEndpoint.getBumperVideo().
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BumperVideoResponse>() {
            @Override
            public void accept(BumperVideoResponse response) {
                deliver(response, mOnGetBumperVideoCallback, "");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                mOnGetBumperVideoCallback.onFailed(Const.GET_USER_PROFILE.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, "");
            }
        });
        return new Request(disposable);
    }

    /**
     * The listener is handed to deliver, so OnPostRegisterDevice must be an OnPostNetworkListener
     * for the reply type; that requirement also holds for every other callback type passed to
     * deliver in this class.
     */
    public final Request registerDevice(RegisterDeviceBody registerDeviceBody, RegisterDeviceCallback.OnPostRegisterDevice onPostRegisterDevice) {

        final RegisterDeviceCallback.OnPostRegisterDevice mOnGetUserProfile = onPostRegisterDevice;
        Disposable disposable = generalEndpoint.postRegisterDevice(RegisterDeviceBodyKt.buildBody(registerDeviceBody)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                response -> deliver(response, mOnGetUserProfile, ""),
                throwable -> mOnGetUserProfile.onFailed(Const.GET_USER_PROFILE.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * Logged at error level although it is an ordinary call; the ID goes straight to the endpoint
     * with no request body.
     */
    public final Request addFavouriteChannel(String channelID, NetworkCallbackInterface.OnPostNetworkListener<BaseResponse> onPostCallback) {
        // Builds the log line by string concatenation, so a null channelID shows up as the text
        // "null".
        AppLog.logger.logError("@Repository ->add To Favourite channelID-> " + channelID);
        Disposable disposable = buildDisposable(playlistEndpoint.addFavouriteChannel(channelID), onPostCallback);
        return new Request(disposable);
    }

    /**
     * Mirror of addFavouriteChannel: the same logging and the same buildDisposable routing, on the
     * removal endpoint.
     */
    public final Request removeFavouriteChannel(String channelID, NetworkCallbackInterface.OnPostNetworkListener<BaseResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->remove Favourite channelID-> " + channelID);
        Disposable disposable = buildDisposable(playlistEndpoint.removeFavouriteChannel(channelID), onPostCallback);
        return new Request(disposable);
    }

    /**
     * Wraps the category ID in a ChannelCategoryBody and converts it before the call; replies pass
     * through buildDisposable.
     */
    public final Request getCategoryList(String categoryId, final NetworkCallbackInterface.OnPostNetworkListener<CategoryResponse> mOnGetCategories) {
        Disposable disposable = buildDisposable(channelEndpoint.getCategories(ChannelCategoryBodyKt.buildChanneCategoryRequestBody(new ChannelCategoryBody(categoryId))), mOnGetCategories);
        return new Request(disposable);
    }

    public final Request getCategoryList(final NetworkCallbackInterface.OnPostNetworkListener<CategoryResponse> mOnGetCategories) {
        // The no-argument overload fixes the category to TabNames.home, so both overloads end up
        // on the same endpoint.
        return getCategoryList(TabNames.home, mOnGetCategories);
    }

    /**
     * No body; a stream error reports the NOTIFICATION answer constant.
     */
    public final Request postNotificationList(NotificationCallback.OnNotificationList mOnGetCategories) {
        Disposable disposable = notificationEndpoint.postNotificationList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mNotificationResponse -> deliver(mNotificationResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.NOTIFICATION.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }


    /**
     * The body object is logged through its string form before being converted for the call.
     */
    public final Request getChannelList(ChannelListBody channelListBody, NetworkCallbackInterface.OnPostNetworkListener<ChannelListResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->episodeSeriesListBody param-> " + channelListBody);
        Disposable disposable = buildDisposable(channelEndpoint.postChannelList(ChannelListBodyKt.buildChannelListRequestBody(channelListBody)), onPostCallback);
        return new Request(disposable);
    }

    public final Request getEpisodeList(EpisodeListBody mEpisodeListBody, NetworkCallbackInterface.OnPostNetworkListener<EpisodeListResponse> onPostCallback) {

        AppLog.logger.logError("@Repository ->mEpisodeListBody param-> " + mEpisodeListBody);
        // The channel ID is read from the body and passed as its own argument to postEpisodeList,
        // next to the built body, so it must be set on the body beforehand.
        Disposable disposable = buildDisposable(channelEndpoint.postEpisodeList(mEpisodeListBody.getChannelID(), EpisodeListBodyKt.buildEpisodeListRequestBody(mEpisodeListBody)), onPostCallback);
        return new Request(disposable);
    }

    /**
     * Declares JSONException, so Java callers must handle it; the reply itself goes through
     * deliver with an empty message.
     */
    public final Request getSeriesList(EpisodeSeriesListBody episodeSeriesListBody, NetworkCallbackInterface.OnPostNetworkListener<SeriesListResponse> onPostCallback) throws JSONException {
        // As in getEpisodeList, the channel ID comes from the body and is passed separately from
        // the built body.
        Disposable disposable = channelEndpoint.postSeriesList(episodeSeriesListBody.getChannelID(), EpisodeSeriesListBodyKt.buildSeriesListRequestBody(episodeSeriesListBody)).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SeriesListResponse>() {
            @Override
            public void accept(SeriesListResponse response) {
                deliver(response, onPostCallback, "");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A stream error reports the GET_ALL_CHANNELS answer constant.
                onPostCallback.onFailed(Const.GET_ALL_CHANNELS.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, "");
            }
        });
        return new Request(disposable);
    }

    /**
     * Unlike the other channel calls, no request body is built: the channel ID and date are taken
     * straight from the body object and passed as plain arguments.
     */
    public final Request postEpgList(EpgListInfoBody mEpgListInfoBody, NetworkCallbackInterface.OnPostNetworkListener<EpgListResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->postEpgList param-> " + mEpgListInfoBody);
        Disposable disposable = channelEndpoint.postEpgList(mEpgListInfoBody.getChannelID(), mEpgListInfoBody.getDate()).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EpgListResponse>() {
            @Override
            public void accept(EpgListResponse response) {
                deliver(response, onPostCallback, "");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // The failure uses the GET_ALL_CHANNELS answer constant, as in getSeriesList.
                onPostCallback.onFailed(Const.GET_ALL_CHANNELS.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, "");
            }
        });
        return new Request(disposable);
    }

    /**
     * Takes no parameters; goes through buildDisposable on the coin endpoint.
     */
    public final Request getGiftCategory(NetworkCallbackInterface.OnPostNetworkListener<GiftListCategoryResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->getGiftListCategory ");
        Disposable disposable = buildDisposable(tcoinEndpoint.getGiftListCategory(), onPostCallback);
        return new Request(disposable);
    }

    /**
     * The gift-list body is converted by buildGiftListParams before the call.
     */
    public final Request getGiftList(GiftListBody body, NetworkCallbackInterface.OnPostNetworkListener<GiftListResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->getGiftList param-> " + body);
        Disposable disposable = buildDisposable(tcoinEndpoint.postGiftList(GiftListBodyKt.buildGiftListParams(body)), onPostCallback);
        return new Request(disposable);
    }

    /**
     * Sent through channelEndpoint rather than the coin endpoint, with the body converted by
     * buildExploreListBody.
     */
    public final Request getExploreList(ExploreListBody body, NetworkCallbackInterface.OnPostNetworkListener<ExploreListResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->getExploreList param-> " + body);
        Disposable disposable = buildDisposable(channelEndpoint.postExploreList(ExploreListBodyKt.buildExploreListBody(body)), onPostCallback);
        return new Request(disposable);
    }

    /**
     * The bid body is converted by buildPlaceBidParams before the call on the coin endpoint.
     */
    public final Request placeABid(PlaceABidBody body, NetworkCallbackInterface.OnPostNetworkListener<PlaceBidResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->placeABid param-> " + body);
        Disposable disposable = buildDisposable(tcoinEndpoint.placeABid(PlaceABidBodyKt.buildPlaceBidParams(body)), onPostCallback);
        return new Request(disposable);
    }

    /**
     * Sends a multipart form holding a single offset field rather than a typed body.
     */
    public final Request getMyWallet(String offset, NetworkCallbackInterface.OnPostNetworkListener<MyWalletResponse> onPostCallback) {
        AppLog.logger.logError("@Repository -> my wallet offset-> " + offset);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A null offset becomes the text "0", so getMyWallet(null) sends offset=0 while
        // getMyWallet("20") sends offset=20.
        builder.addFormDataPart("offset", offset != null ? offset : "0");
        MultipartBody body = builder.build();
        Disposable disposable = buildDisposable(tcoinEndpoint.getMyWallet(body), onPostCallback);
        return new Request(disposable);
    }

    public final Request getVoucherDetail(String voucherID, NetworkCallbackInterface.OnPostNetworkListener<VoucherDetailResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->voucherID-> " + voucherID);
        Disposable disposable = buildDisposable(tcoinEndpoint.getVoucherDetail(voucherID), onPostCallback);
        return new Request(disposable);
    }

    /**
     * The voucher ID goes as a separate argument while the used flag travels in a one-field
     * multipart form.
     */
    public final Request updateVoucherStatus(String voucherID, int used, NetworkCallbackInterface.OnPostNetworkListener<BasicRespone> onPostCallback) {
        AppLog.logger.logError("@Repository ->voucherID-> " + voucherID);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The int is sent as decimal text, for example used=1 becomes the form value "1".
        builder.addFormDataPart("used", String.valueOf(used));
        MultipartBody body = builder.build();
        Disposable disposable = buildDisposable(tcoinEndpoint.updateVoucherStatus(voucherID, body), onPostCallback);
        return new Request(disposable);
    }

    public final Request getGiftDetail(String giftID, NetworkCallbackInterface.OnPostNetworkListener<GiftDetailResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->gift detail ID-> " + giftID);
        Disposable disposable = buildDisposable(tcoinEndpoint.getGiftDetail(giftID), onPostCallback);
        return new Request(disposable);
    }

    /**
     * The gift ID goes in a form field named giftId instead of as a path argument.
     */
    public final Request redeemGift(String giftID, NetworkCallbackInterface.OnPostNetworkListener<RedeemGiftResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->redeem gift ID-> " + giftID);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Unlike the offset fields, giftID has no null fallback; the caller's value is used as
        // given.
        builder.addFormDataPart("giftId", giftID);
        MultipartBody body = builder.build();
        Disposable disposable = buildDisposable(tcoinEndpoint.redeemGift(body), onPostCallback);
        return new Request(disposable);
    }

    /**
     * Same form shape as getMyWallet, with a null offset again sent as "0".
     */
    public final Request getBidItemList(String offset, NetworkCallbackInterface.OnPostNetworkListener<BidListResponse> onPostCallback) {
        AppLog.logger.logError("@Repository bid list" + "->offset -> " + offset);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("offset", offset != null ? offset : "0");
        MultipartBody body = builder.build();
        Disposable disposable = buildDisposable(tcoinEndpoint.getBidItemList(body), onPostCallback);
        return new Request(disposable);
    }

    /**
     * Only the ID is sent; no form body is built.
     */
    public final Request getBidDetail(String bidItemID, NetworkCallbackInterface.OnPostNetworkListener<BidDetailResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->bid detail ID-> " + bidItemID);
        Disposable disposable = buildDisposable(tcoinEndpoint.getBidDetail(bidItemID), onPostCallback);
        return new Request(disposable);
    }

    /**
     * No body; a non-success reply goes to the listener's two-argument onFailed through deliver.
     */
    public final Request postUserSignout(UserSigninCallback.OnUserSignout mOnGetCategories) {
        // The logout failure carries its own answer code.
        Disposable disposable = accountEndpoint.postUserLogout().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mUserSignoutResponse -> deliver(mUserSignoutResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.USER_SIGN_OUT.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * Unlike the other sign-in methods, this one does not use deliver, because its listener's
     * onFailed also takes the reply object as its first argument.
     */
    public final Request postUserEmailSignin(UserSigninEmailBody loginBody, UserSigninCallback.OnUserEmailSignin mOnGetCategoriesEmail) {
        Disposable disposable = accountEndpoint.postUserEmailSignin(UserSigninEmailBodyKt.buildUserLoginEmailBody(loginBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mUserSigninEmailResponse -> {
                    // Routed like deliver, but onFailed here also takes the reply: the reply on
                    // "error", null on any other status.
                    Integer code = mUserSigninEmailResponse.getCode();
                    if (ResultCode.SUCCESS.equals(mUserSigninEmailResponse.getStatus())) {
                        mOnGetCategoriesEmail.onSuccess(mUserSigninEmailResponse);
                    } else if (ResultCode.ERROR.equals(mUserSigninEmailResponse.getStatus())) {
                        // Worked case: status "error" with code 403 calls onFailed(reply, 403,
                        // ""), and with a null code it calls onFailed(reply, 0, "").
                        mOnGetCategoriesEmail.onFailed(mUserSigninEmailResponse, code != null ? code : 0, "");
                    } else {
                        // For a null or unknown status the reply is dropped and null is passed, so
                        // the listener must null-check its first argument. A stream error also
                        // passes null, followed by the USER_SIGN_IN answer constant.
                        mOnGetCategoriesEmail.onFailed(null, 0, "");
                    }
                },
                throwable -> mOnGetCategoriesEmail.onFailed(null, Const.USER_SIGN_IN.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * Routed through deliver with an empty message; a stream error reports the USER_SIGN_UP answer
     * constant.
     */
    public final Request postUserEmailSignup(UserSignUpEmailBody loginBody, UserSigninCallback.OnUserEmailSignUp mOnGetCategoriesFacebook) {
        Disposable disposable = accountEndpoint.postUserEmailSignup(UserSignupEmailBodyKt.buildUserSignUpEmailBody(loginBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mUserSigninEmailResponse -> deliver(mUserSigninEmailResponse, mOnGetCategoriesFacebook, ""),
                throwable -> mOnGetCategoriesFacebook.onFailed(Const.USER_SIGN_UP.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * Facebook, Google and Instagram sign-in share one shape and differ only in endpoint, body
     * builder and the answer constant sent on a stream error.
     */
    public final Request postUserFacebookSignin(UserSigninFacebookBody loginBody, UserSigninCallback.OnUserFacebookSignin mOnGetCategoriesFacebook) {
        Disposable disposable = accountEndpoint.postUserFacebookSignin(UserSigninFacebookBodyKt.buildUserSigninFacebookBody(loginBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mUserSigninFacebookResponse -> deliver(mUserSigninFacebookResponse, mOnGetCategoriesFacebook, ""),
                throwable -> mOnGetCategoriesFacebook.onFailed(Const.FACEBOOK_USER_SIGN_IN.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * A stream error reports the GOOGLE_USER_SIGN_IN answer constant.
     */
    public final Request postUserGoogleSignin(UserSigninGoogleBody loginBody, UserSigninCallback.OnUserGoogleSignin mOnGetCategoriesGoogle) {
        Disposable disposable = accountEndpoint.postUserGoogleSignin(UserSigninGoogleBodyKt.buildUserSigninGoogleBody(loginBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mUserSigninGoogleResponse -> deliver(mUserSigninGoogleResponse, mOnGetCategoriesGoogle, ""),
                throwable -> mOnGetCategoriesGoogle.onFailed(Const.GOOGLE_USER_SIGN_IN.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * A stream error reports the INSTAGRAM_USER_SIGN_IN answer constant.
     */
    public final Request postUserInstagramSignin(UserSigninInstagramBody loginBody, UserSigninCallback.OnUserInstagramSignin mOnGetCategoriesInstagram) {
        Disposable disposable = accountEndpoint.postUserInstagramSignin(UserSigninInstagramBodyKt.buildUserSigninInstagramBody(loginBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mUserSigninInstagramResponse -> deliver(mUserSigninInstagramResponse, mOnGetCategoriesInstagram, ""),
                throwable -> mOnGetCategoriesInstagram.onFailed(Const.INSTAGRAM_USER_SIGN_IN.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * The verify body is converted by buildUserRegisterVerifyBody; a stream error reports the
     * USER_REGISTER_VERIFY answer constant.
     */
    public final Request postUserRegisterVerify(UserRegisterVerifyBody registerVerifyBody, UserSigninCallback.OnUserRegisterVerify mOnGetCategories) {
        Disposable disposable = accountEndpoint.postUserRegisterVerify(UserRegisterVerifyBodyKt.buildUserRegisterVerifyBody(registerVerifyBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mUserSigninEmailResponse -> deliver(mUserSigninEmailResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.USER_REGISTER_VERIFY.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * A stream error reports the USER_FORGET_PASSWORD answer constant.
     */
    public final Request postUserForgetPassword(UserForgetPasswordBody forgetPasswordBody, UserSigninCallback.OnUserForgetPassword mOnGetCategories) {
        Disposable disposable = accountEndpoint.postForgetPassword(UserForgetPasswordBodyKt.buildUserForgetPasswordBody(forgetPasswordBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mUserSigninEmailResponse -> deliver(mUserSigninEmailResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.USER_FORGET_PASSWORD.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * A stream error reports the USER_CHANGE_PASSWORD answer constant.
     */
    public final Request postUserChangePassword(UserChangePasswordBody changePasswordBody, UserSigninCallback.OnUserChangePassword mOnGetCategories) {
        Disposable disposable = accountEndpoint.postChangePassword(UserChangePasswordBodyKt.buildUserChangePasswordBody(changePasswordBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mUserSigninEmailResponse -> deliver(mUserSigninEmailResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.USER_CHANGE_PASSWORD.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * No body; a stream error reports the RECENT_SEARCH answer constant.
     */
    public final Request postRecentSearch(SearchCallback.OnPostRecentSearch mOnGetCategories) {
        Disposable disposable = searchEndpoint.postRecentSearch().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                searchRecentResponse -> deliver(searchRecentResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.RECENT_SEARCH.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * The search body is converted by buildRequestSearchResultBody; a stream error reports the
     * SEARCH_RESULT answer constant.
     */
    public final Request postSearchResult(SearchResultBody searchResultBody, SearchCallback.OnPostSearchResult mOnGetCategories) {
        Disposable disposable = searchEndpoint.postSearchResult(SearchResultBodyKt.buildRequestSearchResultBody(searchResultBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                searchResultResponse -> deliver(searchResultResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.SEARCH_RESULT.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * A stream error reports the SEARCH_SUGGESTION answer constant.
     */
    public final Request postSearchSuggestion(SearchSuggestionBody searchSuggestionBody, SearchCallback.OnPostSearchSuggestion mOnGetCategories) {
        Disposable disposable = searchEndpoint.postSearchSuggestion(SearchSuggestionBodyKt.buildRequestSearchSuggestionBody(searchSuggestionBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                searchSuggestionResponse -> deliver(searchSuggestionResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.SEARCH_SUGGESTION.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * One of three endpoints is chosen from which IDs the body carries, and all three share the
     * same request body and reply handling.
     */
    public final Request getDisplayAd(DisplayAdBody mDisplayAdBody, NetworkCallbackInterface.OnPostNetworkListener<DisplayAdResponse> onPostCallback) {
        Observable<DisplayAdResponse> observable;
        AppLog.logger.logError("@Repository ->getDisplayAd param-> " + mDisplayAdBody);
        // A game ID wins over everything else: with gameId "g1" and episodeID "e1" the game
        // endpoint is used and the channel and episode IDs are ignored. With no game ID, a null
        // episodeID picks the channel ad endpoint, and any non-null episodeID picks the episode ad
        // endpoint under that channel.
        if (mDisplayAdBody.getGameId() == null) {
            if (mDisplayAdBody.getEpisodeID() == null) {
                observable = channelEndpoint.getChannelDisplayAd(mDisplayAdBody.getChannelID(), DisplayAdBodyKt.buildRequestBody(mDisplayAdBody));
            } else {
                observable = channelEndpoint.getEpisodeDisplayAd(mDisplayAdBody.getChannelID(), mDisplayAdBody.getEpisodeID(), DisplayAdBodyKt.buildRequestBody(mDisplayAdBody));
            }
        } else {
            observable = gameEndPoint.getGameDisplayAd(mDisplayAdBody.getGameId(), DisplayAdBodyKt.buildRequestBody(mDisplayAdBody));
        }
        Disposable disposable = observable
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DisplayAdResponse>() {
                    @Override
                    public void accept(DisplayAdResponse response) {

                        deliver(response, onPostCallback, "");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        // A stream error reports the DISPLAY_ADS answer constant, whichever of the
                        // three endpoints was chosen.
                        onPostCallback.onFailed(Const.DISPLAY_ADS.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, "");
                    }
                });
        return new Request(disposable);
    }

    /**
     * Picks live or episode streaming info from the body and then handles the reply the same way
     * in both cases.
     */
    public final Request getStreamingInfo(StreamingInfoBody mStreamingInfoBody, NetworkCallbackInterface.OnPostNetworkListener<StreamingInfoResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->getStreamingInfo param-> " + mStreamingInfoBody);
        Observable<StreamingInfoResponse> observable;
        // A null episodeID means the live channel; any non-null episodeID, even an empty string,
        // selects the episode endpoint.
        if (mStreamingInfoBody.getEpisodeID() == null) {
            observable = channelEndpoint.getLiveSteamingInfo(mStreamingInfoBody.getChannelID(), StreamingInfoBodyKt.buildStreamingInfoRequestBody(mStreamingInfoBody));
        } else {
            observable = channelEndpoint.getEpisodeSteamingInfo(mStreamingInfoBody.getChannelID(), mStreamingInfoBody.getEpisodeID(), StreamingInfoBodyKt.buildStreamingInfoRequestBody(mStreamingInfoBody));
        }
        Disposable disposable = observable
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StreamingInfoResponse>() {
                    @Override
                    public void accept(StreamingInfoResponse response) {

                        deliver(response, onPostCallback, "");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        // A stream error reports the STREAMING_INFO answer constant for both
                        // branches.
                        onPostCallback.onFailed(Const.STREAMING_INFO.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, "");
                    }
                });
        return new Request(disposable);
    }

    /**
     * The channel and video IDs are passed as plain arguments; only errorCode is wrapped in a
     * PostUnplayableYoutubeBody and converted.
     */
    public final Request postUnPlayableYoutube(String channelID, String videoID, String errorCode, NetworkCallbackInterface.OnPostNetworkListener<BaseResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->postUnPlayableYoutube");
        Disposable disposable = buildDisposable(channelEndpoint.postUnPlayableYoutube(channelID, videoID, PostUnplayableYoutubeBodyKt.buildPostUnplayableYoutubeBody(new PostUnplayableYoutubeBody(errorCode))), onPostCallback);
        return new Request(disposable);
    }

    /**
     * The reply only reaches the listener: nothing here stores a token or calls refreshRetrofit,
     * so applying a new token is left to the caller.
     */
    public final Request refreshToken(NetworkCallbackInterface.OnPostNetworkListener<RefreshTokenResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->refreshToken");
        Disposable disposable = buildDisposable(generalEndpoint.getRefreshToken(), onPostCallback);
        return new Request(disposable);
    }

    /**
     * No body; a stream error reports the Parental_CONTROL_PREFERENCE answer constant.
     */
    public final Request getParentalControlPreference(ParentalControlCallback.OnGetPreference mOnGetCategories) {
        Disposable disposable = parentalControlEndpoint.getPreference().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mParentalControlPreferenceResponse -> deliver(mParentalControlPreferenceResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.Parental_CONTROL_PREFERENCE.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * A stream error reports the Parental_CONTROL_SAVE_PREFERENCE answer constant.
     */
    public final Request postParentalControlSavePreference(SavePreferenceBody preferenceBody, ParentalControlCallback.OnSavePreference mOnGetCategories) {
        Disposable disposable = parentalControlEndpoint.postSavePreference(ParentalControlSavePreferenceBodyKt.buildSavePreferenceBody(preferenceBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mParentalControlSavePreferenceResponse -> deliver(mParentalControlSavePreferenceResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.Parental_CONTROL_SAVE_PREFERENCE.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * The passcode body is converted by buildCheckPasscodeBody; a stream error reports the
     * Parental_CONTROL_CHECK_PASS_CODE answer constant.
     */
    public final Request postParentalControlCheckPasscode(CheckPasscodeBody preferenceBody, ParentalControlCallback.OnCheckPassCode mOnGetCategories) {
        Disposable disposable = parentalControlEndpoint.postCheckPasscode(ParentalControlCheckPasscodeBodyKt.buildCheckPasscodeBody(preferenceBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mParentalControlCheckPasscodeResponse -> deliver(mParentalControlCheckPasscodeResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.Parental_CONTROL_CHECK_PASS_CODE.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * No body; a stream error reports the Parental_CONTROL_FORGOT_PASSCODE answer constant.
     */
    public final Request postParentalControlForgotPasscode(ParentalControlCallback.OnForgotPassCode mOnGetCategories) {
        Disposable disposable = parentalControlEndpoint.postForgotPasscode().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mParentalControlForgotPasscodeResponse -> deliver(mParentalControlForgotPasscodeResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.Parental_CONTROL_FORGOT_PASSCODE.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * A stream error reports the Parental_CONTROL_ALLOW_CHANNELS answer constant, the same one the
     * add and remove calls below use.
     */
    public final Request postParentalControlAllowChannelList(ParentalControlAllowChannelListBody preferenceBody, ParentalControlCallback.OnAllowChannelList mOnGetCategories) {
        Disposable disposable = parentalControlEndpoint.postParentalControlAllowChannelList(ParentalControlAllowChannelListBodyKt.buildParentalControlAllowChannelListBody(preferenceBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mResponse -> deliver(mResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.Parental_CONTROL_ALLOW_CHANNELS.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * A stream error reports the Parental_CONTROL_SUITABLE_CHANNELS answer constant.
     */
    public final Request postParentalControlSuitableChannelList(ParentalControlSuitableChannelListBody preferenceBody, ParentalControlCallback.OnSuitableChannelList mOnGetCategories) {
        Disposable disposable = parentalControlEndpoint.postParentalControlSuitableChannelList(ParentalControlSuitableChannelListBodyKt.buildParentalControlSuitableChannelListBody(preferenceBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mResponse -> deliver(mResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.Parental_CONTROL_SUITABLE_CHANNELS.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * Only the ID is sent. A stream error reports the Parental_CONTROL_ALLOW_CHANNELS constant, so
     * a listener shared with the allow-list call cannot tell these failures apart by that value.
     */
    public final Request deleteParentalControlRemoveChannelAllow(String id, ParentalControlCallback.OnRemoveChannelAllow mOnGetCategories) {
        Disposable disposable = parentalControlEndpoint.removeChannelAsAllowed(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mResponse -> deliver(mResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.Parental_CONTROL_ALLOW_CHANNELS.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * Counterpart of the removal call, with the same ID-only request and the same failure
     * constant.
     */
    public final Request putParentalControlAddChannelAllow(String id, ParentalControlCallback.OnAddChannelAllow mOnGetCategories) {
        Disposable disposable = parentalControlEndpoint.putChannelAsAllowed(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mResponse -> deliver(mResponse, mOnGetCategories, ""),
                throwable -> mOnGetCategories.onFailed(Const.Parental_CONTROL_ALLOW_CHANNELS.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * Sent on generalEndpoint; a stream error reports the GET_USER_PROFILE answer constant, the
     * same as the profile fetch.
     */
    public final Request postUpdateUserProfile(UpdateUserProfileBody updateUserProfileBody, UserSigninCallback.OnUpdateUserProfile mOnUpdateUserProfile) {
        Disposable disposable = generalEndpoint.postUpdateUserProfile(UpdateUserProfileBodyKt.buildUpdateUserProfileBody(updateUserProfileBody)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                mResponse -> deliver(mResponse, mOnUpdateUserProfile, ""),
                throwable -> mOnUpdateUserProfile.onFailed(Const.GET_USER_PROFILE.ANSWER_FAILED, Const.ERROR_CODE.ERROR_CODE_INTERNET_CONNECTION_FAILED, ""));
        return new Request(disposable);
    }

    /**
     * The event name from the body is passed as its own argument next to the converted body.
     */
    public final Request requestReward(RequestRewardBody mRequestRewardBody, NetworkCallbackInterface.OnPostNetworkListener<RequestRewardResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->requestReward param-> " + mRequestRewardBody);
        String event = mRequestRewardBody.getEvent();
        // With a null event no request is made, the listener is never called and the method
        // returns null rather than a Request, so callers must check the result before cancelling
        // it.
        if (event != null) {
            Disposable disposable = buildDisposable(pointsEndpoint.requestReward(event, RequestRewardBodyKt.buildRequestBody(mRequestRewardBody)), onPostCallback);
            return new Request(disposable);
        }
        return null;
    }

    /**
     * The body is converted by buildVerifyBonusCodeBody and the reply goes through
     * buildDisposable.
     */
    public final Request verifyBonusCode(VerifyBonusCodeBody body, NetworkCallbackInterface.OnPostNetworkListener<VerifyBonusCodeResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->verifyBonusCode param-> " + body);
        Disposable disposable = buildDisposable(generalEndpoint.verifyBonusCode(VerifyBonusCodeBodyKt.buildVerifyBonusCodeBody(body)), onPostCallback);
        return new Request(disposable);
    }

    /**
     * The reply is parsed as VerifyInvitationCodeResponse, the same type the referral and transfer
     * checks below use.
     */
    public final Request verifyInvitationCode(VerifyInvitationCodeBody body, NetworkCallbackInterface.OnPostNetworkListener<VerifyInvitationCodeResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->verifyBonusCode param-> " + body);
        Disposable disposable = buildDisposable(generalEndpoint.verifyInvitationCode(VerifyInvitationCodeBodyKt.buildVerifyInvitationCodeRequestBody(body)), onPostCallback);
        return new Request(disposable);
    }

    /**
     * The referral code is sent through generalEndpoint, and its reply shares the invitation
     * response type.
     */
    public final Request verifyReferralCode(VerifyReferralCodeBody body, NetworkCallbackInterface.OnPostNetworkListener<VerifyInvitationCodeResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->verifyReferralCode param-> " + body);
        Disposable disposable = buildDisposable(generalEndpoint.verifyReferralCode(VerifyReferralCodeBodyKt.buildVerifyReferralCodeRequestBody(body)), onPostCallback);
        return new Request(disposable);
    }

    /**
     * The transfer code follows the same path as the referral check, with its own body builder and
     * endpoint method.
     */
    public final Request verifyTransferCode(VerifyTransferCodeBody body, NetworkCallbackInterface.OnPostNetworkListener<VerifyInvitationCodeResponse> onPostCallback) {
        AppLog.logger.logError("@Repository ->verifyTransferCode param-> " + body);
        Disposable disposable = buildDisposable(generalEndpoint.verifyTransferCode(VerifyTransferCodeBodyKt.buildVerifyTransferCodeRequestBody(body)), onPostCallback);
        return new Request(disposable);
    }
}
