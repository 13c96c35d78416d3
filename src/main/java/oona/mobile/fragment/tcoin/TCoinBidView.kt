/*
 * Runs a bidding screen: it loads pages of bid items into a RecyclerView, shows the selected
 * item's details and bid state, lets the user choose a bid amount, and submits the bid through a
 * name and phone form. The amount can be set with plus and minus buttons (a held press repeats
 * faster over time) or with a seek bar capped at the points balance. The flow is init, then
 * initViews to wire views, then initialize to install the adapter and request the page at offset
 * 0; setDataList fills the list and shows the first item; a row tap goes through onClick to
 * showBidItem. The bid path is onBidButtonClicked, showBidInputForm, the btn_confirm branch of
 * onClick, submitBid and finally onBidPlaced. Shared state: amount is kept in step with the amount
 * text and the seek bar, isLoading and allLoaded gate paging, and bidableItem is the item
 * submitBid bids on.
 */
package oona.mobile.fragment.tcoin

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.oonatv.mobile.R
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import oona.mobile.dialog.ChatBotResult
import oona.mobile.event.ContentBuilder
import oona.mobile.event.FlagBuilder
import oona.mobile.tcoin.helper.ConfirmDialog
import oona.mobile.tcoin.helper.DateFormatHelper
import oona.tv.OonaApplication
import oona.tv.api.DataManager
import oona.tv.api.gift.BidItem
import oona.tv.network.callback.NetworkCallbackInterface
import oona.tv.network.param.gift.PlaceABidBody
import oona.tv.network.response.gift.BidListResponse
import oona.tv.network.response.gift.PlaceBidResponse
import oona.tv.util.AnalyticsTracker
import oona.tv.util.AppConfig
import oona.tv.util.PointsManager
import oona.tv.util.SessionManager
import oona.tv.util.DimensionUtilsKt.dpToPx
import oona.tv.util2.TextFormatter
import org.greenrobot.eventbus.EventBus

class TCoinBidView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Current bid in points, never below 0. It is changed by increaseAmount, decreaseAmount and
     * the seek bar listener, and read by onBidButtonClicked, showBidInputForm and submitBid.
     */
    var amount: Int = 0
    /**
     * Alias for loadingInProgress. loadBidItems sets it before a request and both callbacks clear
     * it, so the scroll listener cannot start a second page request while one is pending.
     */
    var isLoading: Boolean
        get() = loadingInProgress
        set(value){
            loadingInProgress = value
        }
    /**
     * Set when a page comes back empty; after that the scroll listener stops asking for more
     * pages.
     */
    var allLoaded: Boolean = false
    /**
     * onBidButtonClicked rejects any amount below this with the bid_under_100 message.
     */
    private val minBidAmount = 100
    /**
     * Base interval of the press-and-hold repeat; startAutoRepeat divides it by 1, 2, 4 or 8,
     * giving 200, 100, 50 or 25 ms.
     */
    private val repeatDelayMillis = 200L
    /**
     * 86,400,000 ms as an Int. showBidItem uses it both for the "ends within a day" test and to
     * step forward to tomorrow.
     */
    private val oneDayMillis = 24*60*60*1000
    /**
     * Set by onBidPlaced and not reset in this class, so every item shown afterwards that ends
     * within a day is displayed in the already-bid state.
     */
    var bidSucess = false
    /**
     * Assigned only when showBidItem shows an item that ends within a day; submitBid takes the id
     * from here, not from the item currently on screen.
     */
    var bidableItem : BidItem? = null
    /**
     * for bid form
     */
    var rlbidInputName: RelativeLayout? = null
    /**
     * Prefilled from getUserName; the confirm click does nothing while this is blank.
     */
    var etName: EditText? = null
    /**
     * Prefilled from getUserPhoneNumber; the confirm click does nothing while this is blank.
     */
    var etPhone: EditText? = null
    var ivClose: ImageView? = null
    var btnConfirm: Button? = null
    var ivSelectedItemImage: ImageView? = null
    var tvSelectedItemName: TextView? = null
    var tvSelectedTCoinNeeded: TextView? = null
    var tvTnC: TextView? = null
    var cbTnC: CheckBox? = null
    /**
     * Empty-state panel: made visible when nothing has been loaded and a page returns empty or
     * fails, and hidden as soon as data arrives.
     */
    var rlNoBidding: RelativeLayout? = null
    /**
     * Visible from initViews until the first load callback, whether it succeeds or fails.
     */
    var rlBlocking: RelativeLayout? = null
    /**
     * Collects every loaded page; only its size is read here, to decide whether to show the empty
     * state.
     */
    val giftList = ArrayList<BidItem>()
    /**
     * Runs the auto-repeat runnables; removeCallbacks in stopAutoRepeat removes them from this
     * same handler.
     */
    val mHandler = Handler()
    /**
     * Counts repeat steps since the press began; it is reset on down, up and cancel, and picks the
     * repeat speed.
     */
    private var clickCount = 0

    /**
     * Uses the profile first name when the session is logged in, otherwise the chatbot name.
     */
    private fun getUserName(): String?{
        return if (SessionManager.getInstance(context).isLoggedIn) SessionManager.getInstance(context).profile.firstName else ChatBotResult.with(context).chatbotName
    }

    /**
     * Parses the profile phone with an empty default region, so only numbers in international form
     * with a leading "+" parse. For example, "+6281234567890" gives "81234567890". Any parse
     * failure returns an empty string.
     */
    private fun getUserPhoneNumber():String? {
        val phoneUtil = PhoneNumberUtil.getInstance()
        var phoneValue = ""
        try {
            val phoneNumber = phoneUtil.parse(SessionManager.getInstance(context).profile.phone, "")
            phoneValue = phoneNumber.nationalNumber.toString()
        } catch (e: NumberParseException) {
            e.printStackTrace()
        }
        return phoneValue
    }

    /**
     * Id of the item on screen, for analytics; 0 means none has been shown yet.
     */
    private var selectedItemId:Int = 0
    /**
     * Receives the back click when set, plus every click id that onClick does not handle itself.
     */
    var parentClickListener: View.OnClickListener? = null

    /**
     * Each run counts one more repeat and calls startAutoRepeat, which steps the amount and posts
     * this runnable again. The loop continues until stopAutoRepeat removes it.
     */
    val increaseAmountRunnable = object : Runnable {
        override fun run() {
            clickCount++
            startAutoRepeat(true) // adjust delay based on clickCount
        }
    }

    val decreaseAmountRunnable = object : Runnable {
        override fun run() {
            clickCount++
            startAutoRepeat(false) // adjust delay based on clickCount
        }
    }

    /**
     * Returns true for every event, so the view consumes the whole press and the gesture is driven
     * entirely from here.
     */
    val onTouchListener = object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    clickCount = 0
                    // The first step happens right away on down; repeats begin 200 ms later. Any
                    // view other than iv_plus counts as minus.
                    startAutoRepeat(view.id == R.id.iv_plus)
                    return true
                }
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_CANCEL -> {
                    clickCount = 0
                    stopAutoRepeat()
                    return true
                }
            }
            return true
        }
    }
    /**
     * Shown while a list page loads and while a bid is being submitted.
     */
    var loading: ProgressBar? = null
    var tvTcoinAmount: TextView? = null
    var ivToday: ImageView? = null
    var tvItemName: TextView? = null
    var tvDesc: TextView? = null
    var ivImage: ImageView? = null
    var rlImageContainer: RelativeLayout? = null
    var llBids: LinearLayout? = null
    var llBidProgress: LinearLayout? = null
    var tvBidAmount: TextView? = null
    var llBidNowButton: LinearLayout? = null
    var ivMinus: ImageView? = null
    var ivPlus: ImageView? = null
    var seekbar: SeekBar? = null
    var recyclerView: RecyclerView? = null
    var tvBottomMsg: TextView? = null
    private var loadingInProgress: Boolean = false

    /**
     * Sends bidding open and close events keyed by item id.
     */
    private var bidSelectionHelper = AnalyticsTracker(context)

    /**
     * Order matters: initViews must assign recyclerView and the other views before initialize
     * installs the adapter and starts the first load.
     */
    init {
        val inflater = LayoutInflater.from(context)
        val rl_main = inflater.inflate(R.layout.mobile_layout_biding, null, false)
        // The view is the screen width minus the left menu width, by the full screen height; for
        // example, 1080 minus 200 gives 880 px wide.
        val rlp = RelativeLayout.LayoutParams(AppConfig.getWidth() - context.resources.getDimensionPixelSize(R.dimen.left_menu_width_1), AppConfig.getHeight())
        rl_main.layoutParams = rlp
        initViews(rl_main)
        this.addView(rl_main)
        initialize();
    }

    fun setClickListener(listener: View.OnClickListener?) {
        parentClickListener = listener
    }

    /**
     * The step is applied only if the result stays within the current balance. With a balance of
     * 500, 499 becomes 500, and the next +1 is ignored. Setting the seek bar progress calls its
     * listener back with the same value.
     */
    fun increaseAmount(diff:Int){
        if (amount + diff <= PointsManager.of(context).pointsBalance) {
            amount += diff
            tvBidAmount?.text = TextFormatter.INSTANCE.formatPoints(amount)
            seekbar?.progress = amount
        }
    }

    /**
     * Any pending runnable is cancelled first, so only one loop is ever queued and a change of
     * direction cannot leave two loops running. The next repeat delay depends on clickCount: 0–5
     * gives 200 ms, 6–10 gives 100 ms, 11–15 gives 50 ms, and above 15 gives 25 ms.
     */
    fun startAutoRepeat(isIncrease: Boolean) {
        stopAutoRepeat() // Stop any previous runnables
        if (isIncrease) {
            increaseAmount(1)
        } else {
            decreaseAmount(1)
        }

        val runnable = if (isIncrease) increaseAmountRunnable else decreaseAmountRunnable
        val speedFactor = when {
            clickCount > 15 -> 8
            clickCount > 10 -> 4
            clickCount > 5 -> 2
            else -> 1
        }
        mHandler.postDelayed(runnable, repeatDelayMillis / speedFactor)
    }

    fun stopAutoRepeat() {
        mHandler.removeCallbacks(increaseAmountRunnable)
        mHandler.removeCallbacks(decreaseAmountRunnable)
    }

    /**
     * Ignored if the step would take the amount below 0; for example, 0 - 1 leaves it at 0.
     */
    fun decreaseAmount(diff:Int){
        if (amount - diff >= 0) {
            amount -= diff
            tvBidAmount?.text = TextFormatter.INSTANCE.formatPoints(amount)
            seekbar?.progress = amount
        }
    }

    /**
     * Looks up all views and sets their starting state: the blocking overlay is shown, the empty
     * panel and the form are hidden, and the amount is 0. It then wires the listeners, prefills
     * the form and attaches a one-shot sizing listener to the image container.
     */
    fun initViews(rl_main: View) {
        loading = rl_main.findViewById(R.id.pb)
        tvTcoinAmount = rl_main.findViewById(R.id.tv_tcoin_owned)
        ivToday = rl_main.findViewById(R.id.iv_today)
        tvItemName = rl_main.findViewById(R.id.tv_item_name)
        tvDesc = rl_main.findViewById(R.id.tv_desc)
        ivImage = rl_main.findViewById(R.id.iv_image)
        rlImageContainer = rl_main.findViewById(R.id.rl_image)
        llBids = rl_main.findViewById(R.id.ll_bid_now)
        llBidProgress = rl_main.findViewById(R.id.ll_bid_progress)
        tvBidAmount = rl_main.findViewById(R.id.tv_tcoin_bids)
        llBidNowButton = rl_main.findViewById(R.id.ll_bid_now_button)
        ivMinus = rl_main.findViewById(R.id.iv_minus)
        ivPlus = rl_main.findViewById(R.id.iv_plus)
        seekbar = rl_main.findViewById(R.id.seekbar)
        recyclerView = rl_main.findViewById(R.id.recyclerview)
        tvBottomMsg = rl_main.findViewById(R.id.tv_bid_high_msg)
        rlbidInputName = rl_main.findViewById(R.id.rl_bid_input_name)

        ivClose = rl_main.findViewById(R.id.iv_close)
        btnConfirm = rl_main.findViewById(R.id.btn_confirm)
        etName = rl_main.findViewById(R.id.et_name)
        etPhone =  rl_main.findViewById(R.id.et_phone)
        ivSelectedItemImage =  rl_main.findViewById(R.id.iv_bidding_item)
        tvSelectedItemName = rl_main.findViewById(R.id.tv_bidding_item_name)
        tvSelectedTCoinNeeded = rl_main.findViewById(R.id.tv_bidding_item_tcoin_needed)
        tvTnC =  rl_main.findViewById(R.id.tv_agree_tnc)
        cbTnC =  rl_main.findViewById(R.id.cb_tnc)
        rlBlocking = rl_main.findViewById(R.id.rl_blocking)
        rlBlocking?.visibility = View.VISIBLE
        rlNoBidding = rl_main.findViewById(R.id.rl_no_item)
        rlNoBidding?.visibility = View.GONE

        //underline the tnc
        var str1 = context.getString(R.string.i_have_read_and_agree);
        var str2 = context.getString(R.string.terms_and_conditions);
        var str3 = SpannableString(str1+" "+str2);
        str3.setSpan(UnderlineSpan(), str1.length, str1.length+str2.length, 0);
        tvTnC?.text = str3;

        btnConfirm?.setOnClickListener(this)
        ivClose?.setOnClickListener(this)
        rlbidInputName?.visibility = View.GONE
        // These four views report to onClick. Only iv_back has its own branch; the other three
        // fall through to parentClickListener.
        rl_main.findViewById<TextView>(R.id.tv_bid_tnc)!!.setOnClickListener(this);
        rl_main.findViewById<TextView>(R.id.tv_bid_how_to_use)!!.setOnClickListener(this);
        rl_main.findViewById<TextView>(R.id.tv_bid_winners)!!.setOnClickListener(this);
        rl_main.findViewById<ImageView>(R.id.iv_back)!!.setOnClickListener(this);
        tvTcoinAmount?.text = TextFormatter.INSTANCE.formatPoints(PointsManager.of(context).pointsBalance)
        tvBidAmount?.text = "0"
        amount = 0
        seekbar?.progress = 0
        // The maximum is the balance at the time of inflation, and a bid chosen with the seek bar
        // can never go above it.
        seekbar?.max = PointsManager.of(context).pointsBalance
        seekbar?.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Also fires for progress set from code in increaseAmount and decreaseAmount; in
                // that case it writes back the same amount.
                amount = progress
                tvBidAmount?.text = TextFormatter.INSTANCE.formatPoints(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }

        })
        ivMinus?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                decreaseAmount(1)
            }
        })
        ivPlus?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                increaseAmount(1)
            }
        })

        ivPlus?.setOnTouchListener(onTouchListener)
        ivMinus?.setOnTouchListener(onTouchListener)

        llBidNowButton?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                onBidButtonClicked()
            }

        })
        etName?.setText(getUserName())
        etPhone?.setText(getUserPhoneNumber())
        // The listener removes itself first, so the sizing runs only once, after the first layout.
        rlImageContainer!!.viewTreeObserver!!.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                rlImageContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                var width = 0
                var height = 0
                // fit a 2:1 box inside the measured container
                if (rlImageContainer!!.measuredWidth > 0 && rlImageContainer!!.measuredHeight > 0) {
                    val ratio = 2
                    // This uses integer division. A 900x500 container gives 1, which is below 2,
                    // so the box is 900x450. A 1000x450 container gives 2, so the box is 900x450.
                    // A 1000x400 container gives 2, so the box is 800x400.
                    if ((rlImageContainer!!.measuredWidth / rlImageContainer!!.measuredHeight) < ratio) {
                        width = rlImageContainer!!.measuredWidth
                        height = (rlImageContainer!!.measuredWidth / ratio)
                    } else {
                        width = (rlImageContainer!!.measuredHeight * ratio)
                        height = rlImageContainer!!.measuredHeight
                    }
                }
                // Skipped while the container has not been measured, so its layout params stay
                // unchanged.
                if (width != 0 && height != 0) {
                    rlImageContainer?.layoutParams?.width = width
                    rlImageContainer?.layoutParams?.height = height
                }
            }
        })
    }

    /**
     * Works out the time state of the item, then resets the panels and shows one of three states:
     * open (ends within a day), opens tomorrow, or opens later. A notice from the item replaces
     * the bottom message, and the already-bid state replaces it again. Name, description and image
     * are always set.
     */
    fun showBidItem(bidItem: BidItem, pos: Int) {
        Log.e("Testing", "setupBidContent")
        var endsInTime: String = ""
        // Closes the analytics event for the previous item before opening one for the new item.
        if (selectedItemId != 0){
            bidSelectionHelper.trackBiddingClose(selectedItemId)
        }
        selectedItemId = bidItem.id.toInt()
        bidSelectionHelper.trackBiddingOpen(selectedItemId)
        var endsWithinDay = false
        if (bidItem.expiresIn != null) {
            try {
                val simpleDateFormat = SimpleDateFormat("MMM dd")
                var serverTime: Long = System.currentTimeMillis()
                // Uses the server time string when present, otherwise the device clock.
                if (OonaApplication.getServerCurrentTime().isNullOrEmpty() == false) {
                    Log.e("Testing", "server time => ${OonaApplication.getServerCurrentTime()}")
                    serverTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(OonaApplication.getServerCurrentTime()).time
                }
                // expiresIn is in seconds; for example, 3600 gives now plus 3,600,000 ms, shown as
                // "MMM dd". A parse error leaves endsInTime empty.
                endsInTime = simpleDateFormat.format(serverTime + bidItem.expiresIn!!.toLong() * 1000)
            } catch (e: Exception) {
            }
            // This sits outside the try. An expiresIn of 86399 counts as within a day; 86400 does
            // not.
            endsWithinDay = bidItem.expiresIn!!.toLong() * 1000 < oneDayMillis
        }
        var openTomorrow = false
        if (bidItem.opensAt != null) {
            try {
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                var openDate = simpleDateFormat.parse(bidItem.opensAt)
                Log.e("Testing", "Bid open at ${bidItem.opensAt}")

                var serverTime: Long = System.currentTimeMillis()
                if (OonaApplication.getServerCurrentTime().isNullOrEmpty() == false) {
                    Log.e("Testing", "OonaApplication serverCurrentTime =  ${OonaApplication.getServerCurrentTime()}")

                    serverTime = simpleDateFormat.parse(OonaApplication.getServerCurrentTime()).time
                }

                // Tomorrow is the server time plus 24 hours. Only year, month and day are compared
                // in the default time zone, so any opening time on that calendar day counts.
                var tomorrowCal = Calendar.getInstance()
                tomorrowCal.setTimeInMillis(serverTime + oneDayMillis)

                var openingDateCal = Calendar.getInstance()
                openingDateCal.setTimeInMillis(openDate.time)
                if (openingDateCal.get(Calendar.YEAR) == tomorrowCal.get(Calendar.YEAR) && openingDateCal.get(Calendar.MONTH) == tomorrowCal.get(Calendar.MONTH) && openingDateCal.get(Calendar.DAY_OF_MONTH) == tomorrowCal.get(Calendar.DAY_OF_MONTH)){
                    openTomorrow = true
                }
            } catch (e: Exception) {
            }
        }
        // All bid panels are hidden first, so that nothing from the previously shown item stays
        // visible.
        ivToday?.visibility = View.INVISIBLE
        llBids?.visibility = View.INVISIBLE
        llBidProgress?.visibility = View.INVISIBLE

        tvBottomMsg?.text = context.resources.getString(R.string.bid_high_msg, endsInTime)

        if (endsWithinDay) {
            // This is the only place that assigns bidableItem, and only items in the open state
            // can be bid on.
            bidableItem = bidItem
            llBids?.visibility = View.VISIBLE
            llBidProgress?.visibility = View.VISIBLE
            llBidNowButton?.visibility = View.VISIBLE
            ivToday?.visibility = View.VISIBLE
            ivToday?.setImageResource(R.drawable.ic_open)
            var imgRequest = Glide.with(context)
                    .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder_bidding))
                    .load(bidItem.imageUrl)
            imgRequest.into(ivSelectedItemImage!!)
            tvSelectedItemName?.text = bidItem.name
        } else {
            // Both branches set the same "opens at" message; only the visibility of the icon
            // differs.
            if (openTomorrow) {
                ivToday?.visibility = View.VISIBLE
                ivToday?.setImageResource(R.drawable.ic_tmr)
                tvBottomMsg?.text = context.resources.getString(R.string.bid_open_at_msg, DateFormatHelper.formatDate(bidItem.opensAt, "yyyy-MM-dd HH:mm:ss", "MMM dd"))
            } else {
                ivToday?.visibility = View.GONE
                tvBottomMsg?.text = context.resources.getString(R.string.bid_open_at_msg, DateFormatHelper.formatDate(bidItem.opensAt, "yyyy-MM-dd HH:mm:ss", "MMM dd"))
            }
        }

        if (bidItem.notice.isNullOrEmpty() == false) {
            tvBottomMsg?.text = bidItem.notice
        }
        // Already-bid state: it shows the user's own bid points and hides the bid controls.
        if (endsWithinDay && (bidSucess || bidItem.myBid != null)) {
            llBidNowButton?.visibility = View.INVISIBLE
            tvBidAmount?.text = bidItem.myBid?.let { TextFormatter.INSTANCE.formatPoints(it.points) }
            llBidProgress?.visibility = View.INVISIBLE
            tvBottomMsg!!.text = context.resources.getString(R.string.bid_placed_msg)
        }
        tvItemName?.text = bidItem.name
        tvDesc?.text = bidItem.description
        var imgRequest = Glide.with(context)
                .applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder_bidding))
                .load(bidItem.imageUrl)
        imgRequest.into(ivImage!!)
    }

    /**
     * The adapter must exist before the first page arrives, because setDataList casts
     * recyclerView's adapter to BidAdapter.
     */
    fun initialize(){
        setupRecyclerView()
        loadBidItems(0)
    }

    /**
     * currentCount is sent as the page offset. A call made while a request is pending is dropped.
     */
    fun loadBidItems(currentCount: Int){
        if (isLoading == false) {
            loading?.visibility = View.VISIBLE
            isLoading = true
            DataManager.getInstance().getBidItemList(currentCount.toString(), object: NetworkCallbackInterface.OnPostNetworkListener<BidListResponse>{
                override fun onSuccess(bidListResponse: BidListResponse) {
                    isLoading = false
                    loading?.visibility = View.GONE
                    rlBlocking?.visibility = View.GONE
                    // This local giftList hides the field, so the field is reached through
                    // this@TCoinBidView.
                    val giftList = bidListResponse.items
                    if (giftList.isNullOrEmpty() == false){
                        setDataList(giftList)
                    } else {
                        allLoaded = true
                        if (this@TCoinBidView.giftList.size == 0){
                            rlNoBidding?.visibility = View.VISIBLE
                        }
                    }
                }

                // A failure does not set allLoaded, so scrolling to the end again will retry the
                // same offset.
                override fun onFailed(code: Int, message: String?) {
                    isLoading = false
                    loading?.visibility = View.GONE
                    rlBlocking?.visibility = View.GONE
                    if (this@TCoinBidView.giftList.size == 0){
                        rlNoBidding?.visibility = View.VISIBLE
                    }
                }
            })
        }
    }

    fun setDataList(data: ArrayList<BidItem>) {
        // The empty panel is shown only when both the new page and everything loaded so far are
        // empty.
        if (data.size == 0 && giftList.size == 0) {
            rlNoBidding?.visibility = View.VISIBLE
        }
        if (data.size > 0) {
            rlNoBidding?.visibility = View.GONE
        }
        if (data.size <= 0) {
            return
        }
        giftList.addAll(data)
        // setupRecyclerView always installs a BidAdapter before any page is loaded.
        val adapter = recyclerView?.adapter as BidAdapter
        // Later pages are appended; the first page replaces the adapter's contents.
        if (adapter.itemCount > 0) {
            adapter.appendItems(data)
        } else {
            // first page: fill the list and show its first item
            adapter.setItems(data)
            showBidItem(data[0], 0)
        }
    }

    /**
     * The adapter gets this view as its click listener; onClick's rl_container branch reads the
     * tapped item from the view tags.
     */
    fun setupRecyclerView() {
        val adapter = BidAdapter(context)
        adapter.setOnItemClickListener(this)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView?.adapter = adapter
        val spacingInPixels = dpToPx(15)
        recyclerView?.addItemDecoration(SpacingItemDecoration(spacingInPixels))

        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val visibleItemCount = layoutManager.getChildCount()
                val totalItemCount = layoutManager.getItemCount()
                val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                // Loads the next page when the last row is reached. For example, 5 visible rows
                // with the first at 10 of 15 gives 15 ≥ 15, so offset 15 is requested.
                // firstVisibleItem ≥ 0 excludes RecyclerView.NO_POSITION.
                if (isLoading == false && allLoaded == false && visibleItemCount + firstVisibleItem >= totalItemCount && firstVisibleItem >= 0) {
                    loadBidItems(adapter.itemCount)
                }
            }
        })
    }

    /**
     * Adds the given space below every row, including the last one.
     */
    inner class SpacingItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.bottom = space
        }
    }

    fun showMessageDialog(msgRes: Int) {
        ConfirmDialog.create(context).showMessageWithAction(msgRes, R.string.ok, MessageDismissListener)
    }

    /**
     * These listeners are passed to the dialogs and do nothing on OK.
     */
    private object MessageDismissListener : View.OnClickListener {
        override fun onClick(view: View?) {
        }
    }

    private object SorryDismissListener : View.OnClickListener {
        override fun onClick(view: View?) {
        }
    }

    private object AlreadyBidDismissListener : View.OnClickListener {
        override fun onClick(view: View?) {
        }
    }

    /**
     * Checks the balance first, then the minimum. With a balance of 300, an amount of 50 shows
     * bid_under_100 and 150 opens the form. If the balance has dropped below the chosen amount,
     * the not-enough message is shown.
     */
    fun onBidButtonClicked(){
        Log.e("Testing", "Bid button clicked")
        //check if tccoin is enough
        val pintsManager = PointsManager.of(context)
        if (amount <= pintsManager.pointsBalance){
            if (amount >= minBidAmount){
                showBidInputForm()
            } else {
                showMessageDialog(R.string.bid_under_100)
            }
        } else {
            showMessageDialog(R.string.your_tcoins_is_not_enough)
        }
    }

    /**
     * Copies the chosen amount into the form; the bid is sent only after btn_confirm passes its
     * checks.
     */
    fun showBidInputForm(){
        tvSelectedTCoinNeeded?.setText(amount.toString())
        rlbidInputName?.visibility = View.VISIBLE
    }

    fun submitBid(){
        // Sends the id of bidableItem, the amount, the profile email and the name and phone as
        // typed.
        val placeBid = PlaceABidBody(bidableItem?.id.toString(),amount.toString(),SessionManager.getInstance(context).profile.email,etPhone?.text?.toString(),etName?.text?.toString())
        loading?.visibility = View.VISIBLE
        DataManager.getInstance().placeABid(placeBid, object : NetworkCallbackInterface.OnPostNetworkListener<PlaceBidResponse>{
            override fun onSuccess(placeBidReponse: PlaceBidResponse) {
                loading?.visibility = View.GONE
                onBidPlaced(placeBidReponse)
            }

            override fun onFailed(code: Int, message: String?) {
                loading?.visibility = View.GONE
                // Three server codes each show their own dialog. Any other failure reopens the
                // form so the user can try again.
                when(code){
                    11123->{
                        ConfirmDialog.create(context).showMessageWithOk(R.string.your_tcoins_is_not_enough)
                    }
                    11122->{
                        ConfirmDialog.create(context).showMessageWithAction(R.string.sorry_this_not_available, R.string.ok, SorryDismissListener)
                    }
                    11124->{
                        ConfirmDialog.create(context).showMessageWithAction(R.string.you_already_bid, R.string.ok, AlreadyBidDismissListener)
                    }
                    else ->{
                        rlbidInputName?.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * Stores the returned points and posts a FlagBuilder event on the EventBus. It then shows the
     * confirmation dialog and switches the screen to the already-bid state.
     */
    fun onBidPlaced(placeBidReponse: PlaceBidResponse){
        bidSucess = true
        PointsManager.of(context).savePoints(placeBidReponse.points)
        // When the response has no balance, the local balance minus the amount is shown; for
        // example, 500 - 150 gives 350.
        tvTcoinAmount?.text = TextFormatter.INSTANCE.formatPoints(placeBidReponse.points?.balance ?: PointsManager.of(context).pointsBalance - amount)
        EventBus.getDefault().post(FlagBuilder())

        showMessageDialog(R.string.bid_placed_msg)
        llBidNowButton?.visibility = View.INVISIBLE
        llBidProgress?.visibility = View.INVISIBLE
        tvBottomMsg!!.text = context.resources.getString(R.string.bid_placed_msg)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.iv_back){
            Log.e("Testing", " iv_back pressed")
            // The open analytics event is closed before leaving the screen.
            if (selectedItemId > 0){
                bidSelectionHelper.trackBiddingClose(selectedItemId)
            }
            // With no parent listener, the back click is posted as a bid_today_back event instead.
            if (parentClickListener == null) {
                EventBus.getDefault().post(ContentBuilder.create("bid_today_back"))
            }else {
                parentClickListener?.onClick(v)
            }
        } else if (id == R.id.rl_container) {
            // A row carries its BidItem in the plain tag and its index under tag_position.
            val bidTile = v?.tag as BidItem
            val pos = v!!.getTag(R.id.tag_position) as Int
            showBidItem(bidTile, pos)
        } else if (id == R.id.iv_close){
            rlbidInputName?.visibility = View.GONE
        } else if (id == R.id.btn_confirm){
            // A blank phone, a blank name or an unticked box returns silently and leaves the form
            // open.
            if (etPhone?.text?.toString()?.trim()?.isEmpty() == true){
                return;
            }

            if (etName?.text?.toString()?.trim()?.isEmpty() == true){
                return;
            }

            if (cbTnC != null && cbTnC?.isChecked == false){
                return;
            }

            // The form is hidden before the request; the generic failure branch in submitBid shows
            // it again.
            rlbidInputName?.visibility = View.GONE
            submitBid()
        } else {
            parentClickListener?.onClick(v)
        }
    }

}
