/*
 * Shows a full-screen detail panel for one store gift or one owned voucher, and drives redeeming
 * gifts and marking vouchers as used. showItem clears every field, then fetches either a gift or a
 * voucher through DataManager. On success it stores the response in giftDetail or voucherDetail
 * and calls bindDetails, which fills the views for whichever one is set. Clicking redeem goes
 * through confirmRedeem (login, balance and duplicate checks), then onRedeemConfirmed and redeem.
 * On a voucher, tapping tvUsed calls toggleUsed, which updates the server first and flips the
 * local state and label only after it succeeds.
 */
package oona.mobile.fragment.tcoin

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.oonatv.mobile.R

import java.text.SimpleDateFormat
import java.util.Locale

import oona.mobile.activity.LoginActivity
import oona.mobile.event.NameBuilder
import oona.mobile.ui.OptionDialog
import oona.tv.api.DataManager
import oona.tv.base.BaseActivity
import oona.tv.network.callback.NetworkCallbackInterface
import oona.tv.network.response.BasicRespone
import oona.tv.network.response.gift.GiftDetailResponse
import oona.tv.network.response.gift.RedeemGiftResponse
import oona.tv.network.response.gift.VoucherDetailResponse
import oona.tv.util.AppConfig
import oona.tv.util.CommonUtils
import oona.tv.util.PointsManager
import oona.tv.util.SessionManager
import oona.tv.util.DimensionUtilsKt.dpToPx

import org.greenrobot.eventbus.EventBus

/**
 * One instance can be reused for many items: each showItem call resets the view state set by the
 * previous item. Clicks from the inflated layout all come back to this class's onClick.
 */
class GiftDetailView : RelativeLayout, View.OnClickListener {

    constructor(context: Context) : super(context) {
        // The layout is inflated without a parent, so it gets explicit layout params before being
        // added as this view's only child.
        val view = LayoutInflater.from(context).inflate(R.layout.mobile_layout_store_item_detail, null, false)
        // The width is AppConfig's width minus the left menu dimension, so the panel fills the
        // area beside that menu, at AppConfig's full height.
        val params = LayoutParams(AppConfig.getWidth() - context.resources.getDimensionPixelSize(R.dimen.left_menu_width_1), AppConfig.getHeight())
        view.layoutParams = params
        bindViews(view)
        addView(view)
        init()
    }

    /**
     * Reset to false by showItem and set to true as soon as toggleUsed sends a status change, even
     * if that request later fails.
     */
    var hasMakeChanges: Boolean? = false
    var parentClickListener: View.OnClickListener? = null
    var loading: RelativeLayout? = null
    var tvTotalTCoins: TextView? = null
    var ivWallet: ImageView? = null

    var ivImage: ImageView? = null
    var ivShop: ImageView? = null
    var tvShopName: TextView? = null
    var tvShopAddr: TextView? = null
    var tvName: TextView? = null
    var tvDesc: TextView? = null
    var tvTnc: TextView? = null
    var tvHowToUse: TextView? = null

    var llShare: LinearLayout? = null
    var llRedeem: LinearLayout? = null
    var ivRedeemTcoinIcon: ImageView? = null
    var tvRedeemAmount: TextView? = null
    var tvAlreadyHaveVoucher: TextView? = null

    var llVoucherCode: LinearLayout? = null
    var tvVoucherCode: TextView? = null
    var rlRedeemConfirmDialog: RelativeLayout? = null

    var tvUsed: TextView? = null

    /**
     * Chooses which endpoint showItem calls, and so which of giftDetail or voucherDetail
     * bindDetails receives.
     */
    var isVoucher: Boolean = false
    var giftID: String? = null
    var giftDetail: GiftDetailResponse? = null
    var voucherDetail: VoucherDetailResponse? = null
    var rlZoom: RelativeLayout? = null
    var ivZoom: ImageView? = null
    var tvZoomTitle: TextView? = null
    var ivZoomClose: ImageView? = null

    var tvVoucherExpiresAt: TextView? = null
    var tvExpired: TextView? = null

    fun bindViews(view: View) {
        // The back arrow is not stored; its click reaches onClick, which passes it to
        // parentClickListener.
        view.findViewById<ImageView>(R.id.iv_detail_back)?.setOnClickListener(this)
        loading = view.findViewById(R.id.loading)
        tvTotalTCoins = view.findViewById(R.id.tv_tcoin_owned)
        ivWallet = view.findViewById(R.id.iv_wallet)
        tvTnc = view.findViewById(R.id.tv_store_tnc)
        tvHowToUse = view.findViewById(R.id.tv_store_how_to_use)

        llVoucherCode = view.findViewById(R.id.ll_voucher_code)
        tvVoucherCode = view.findViewById(R.id.tv_voucher_code)

        tvName = view.findViewById(R.id.tv_item_name)
        tvDesc = view.findViewById(R.id.tv_desc)
        ivImage = view.findViewById(R.id.iv_image)
        ivShop = view.findViewById(R.id.iv_shop_icon)
        tvShopName = view.findViewById(R.id.tv_shop_title)
        tvShopAddr = view.findViewById(R.id.tv_shop_address)
        tvUsed = view.findViewById(R.id.tv_used)
        llShare = view.findViewById(R.id.ll_share)
        llRedeem = view.findViewById(R.id.ll_redeem)
        ivRedeemTcoinIcon = view.findViewById(R.id.iv_tcoin_icon)
        tvRedeemAmount = view.findViewById(R.id.tv_redeem_tcoin_needed)
        tvAlreadyHaveVoucher = view.findViewById(R.id.tv_have_this_voucher)

        rlRedeemConfirmDialog = view.findViewById(R.id.rl_confirm_redeem_dialog)

        ivWallet?.visibility = View.GONE

        rlZoom = view.findViewById(R.id.rl_image_zoom)
        tvZoomTitle = view.findViewById(R.id.tv_zoom_title)
        ivZoom = view.findViewById(R.id.iv_zoom)
        ivZoomClose = view.findViewById(R.id.iv_zoom_close)
        // The close icon only hides the zoom overlay. The image loaded into ivZoom stays until the
        // next showItem or zoom.
        ivZoomClose?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rlZoom?.visibility = View.GONE
            }
        })
        tvVoucherExpiresAt = view.findViewById(R.id.tv_expire_at)
        tvExpired = view.findViewById(R.id.tv_voucher_expired)
        ivImage?.setOnClickListener(this)
        llRedeem?.setOnClickListener(this)
        llShare?.setOnClickListener(this)
        tvTnc?.setOnClickListener(this)
        tvHowToUse?.setOnClickListener(this)
        loading?.visibility = View.GONE
    }

    fun init() {
    }

    /**
     * Same as the three-argument form with isVoucher false, so it always loads a store gift.
     */
    fun showItem(giftItemID: String , listener: View.OnClickListener? ) {
        showItem(giftItemID , listener, false )
    }

    fun showItem(giftItemID: String, listener: View.OnClickListener? ,  isVoucher: Boolean) {
        // Every field is reset before the request, so nothing from the previous item shows while
        // loading or after a failed request.
        hasMakeChanges = false
        this.isVoucher = isVoucher
        giftID = giftItemID
        parentClickListener = listener
        loading?.visibility = View.VISIBLE
        // The balance comes from PointsManager's local value at the moment the item opens, not
        // from the network.
        tvTotalTCoins?.text = PointsManager.of(context).pointsBalance.toString()
        tvName?.text = ""
        tvDesc?.text = ""
        tvRedeemAmount?.text = ""
        ivImage?.setImageResource(R.drawable.placeholder_voucher)
        // The tags hold the terms and how-to-use text that onClick passes along to
        // parentClickListener. They are cleared here so an old item's text is not kept.
        tvTnc?.tag = ""
        tvHowToUse?.tag = ""

        rlZoom?.visibility = View.GONE
        ivZoom?.setImageResource(R.drawable.placeholder_voucher)
        tvZoomTitle?.text = ""

        ivShop?.setImageResource(R.drawable.placeholder_merchant)
        tvVoucherCode?.text = ""
        tvShopName?.text = ""
        // Redeem stays hidden until a gift detail arrives. The voucher branch of bindDetails never
        // shows it.
        llRedeem?.visibility = View.GONE
        ivRedeemTcoinIcon?.visibility = View.VISIBLE
        tvRedeemAmount?.visibility = View.VISIBLE
        llRedeem?.isEnabled = true
        llRedeem?.alpha = 1.0f
        tvAlreadyHaveVoucher?.visibility = View.GONE
        llVoucherCode?.visibility = View.GONE
        tvExpired?.visibility = View.GONE
        // Clearing both details matters because bindDetails fills the views for whichever detail
        // is non-null, and onClick prefers giftDetail's image.
        voucherDetail = null
        giftDetail = null

        tvVoucherExpiresAt?.visibility = View.GONE
        llShare?.visibility = View.INVISIBLE

        tvUsed?.visibility = View.GONE
        tvUsed?.text = ""
        tvUsed?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

        if (isVoucher) {
            DataManager.getInstance().getVoucherDetail(giftItemID, object : NetworkCallbackInterface.OnPostNetworkListener<VoucherDetailResponse> {
                override fun onSuccess(response: VoucherDetailResponse) {
                    loading?.visibility = View.GONE
                    voucherDetail = response
                    bindDetails()
                }

                // On failure only the spinner is hidden, so the panel keeps the cleared
                // placeholders.
                override fun onFailed(code: Int, msg: String?) {
                    loading?.visibility = View.GONE
                }
            })
        } else {
            DataManager.getInstance().getGifDetails(giftItemID, object : NetworkCallbackInterface.OnPostNetworkListener<GiftDetailResponse> {
                override fun onSuccess(response: GiftDetailResponse) {
                    loading?.visibility = View.GONE
                    giftDetail = response
                    bindDetails()
                }

                override fun onFailed(code: Int, msg: String?) {
                    loading?.visibility = View.GONE
                }
            })
        }
    }

    /**
     * One-button notice with no listener for that button, used by redeem to report a failure.
     */
    fun showMessageDialog(title: String,  msg: String) {
        val dialog = OptionDialog(context, R.layout.layout_dialog_store_redeem)
                .setTitleAndMessage(title, msg)

        val txt = context.getString(R.string.confirm_text)

        dialog.setFirstButton(txt, null, true, true)
                .withCancelable(true)
                .show()
    }

    /**
     * Runs after a detail response is stored. Each block reads only its own detail, so after
     * showItem only the block for the fetched type runs.
     */
    fun bindDetails() {

        if (giftDetail != null) {
            val i = giftDetail!!
            tvName?.text = i.name
            tvDesc?.text = i.description
            tvRedeemAmount?.text = i.points.toString()

            // The image is loaded even when imageUrl is null, leaving the placeholder shown.
            // ivImage must be bound, because of the non-null assertion.
            Glide.with(context).applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder_voucher)).load(i.imageUrl).into(ivImage!!)
            tvShopAddr?.visibility = View.GONE

            val s = i.merchant
            if (s != null) {
                // A missing or empty merchant name both show the literal text "not provided".
                tvShopName?.text = if (s.name == null || s.name!!.isEmpty()) {
                    "not provided"
                } else {
                    s.name
                }
                Glide.with(context).applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder_merchant)).load(s.imageUrl).into(ivShop!!)
            } else {
                tvShopName?.text = "not provided"
                ivShop?.setImageResource(R.drawable.placeholder_merchant)
            }
            // Redeeming is disabled only when isAllowRedeem is exactly 0; null counts as allowed.
            // The coin icon and cost are hidden, and the button is dimmed to half opacity.
            if (i.isAllowRedeem != null && i.isAllowRedeem == 0) {
                ivRedeemTcoinIcon?.visibility = View.GONE
                tvRedeemAmount?.visibility = View.GONE
                llRedeem?.isEnabled = false
                llRedeem?.alpha = 0.5f
                // The elvis operator binds tighter than the comparison, so a null count is treated
                // as 0 and the note is hidden.
                if (i.redeemedVouchers ?: 0 > 0) {
                    tvAlreadyHaveVoucher?.visibility = View.VISIBLE
                }
            }
            tvTnc?.tag = i.terms
            tvHowToUse?.tag = i.howToUse

            tvZoomTitle?.text = i.name

            llRedeem?.visibility = View.VISIBLE
        }

        // Voucher view: shows the code and the used or expiry state, and has no redeem button.
        if (voucherDetail != null) {
            val w = voucherDetail!!
            tvName?.text = w.name
            tvDesc?.text = w.description

            llVoucherCode?.visibility = View.VISIBLE
            tvVoucherCode?.text = w.voucherCode

            // Unlike the gift path, a null image URL skips Glide completely, so the placeholder
            // set by showItem stays.
            if (w.imageUrl != null) {
                Glide.with(context).applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder_voucher)).load(w.imageUrl).into(ivImage!!)
            }
            if (w.merchant != null) {
                tvShopName?.text = w.merchant!!.name
                tvShopAddr?.visibility = View.GONE
                if (w.merchant!!.imageUrl != null) {
                    Glide.with(context).load(w.merchant!!.imageUrl).into(ivShop!!)
                }
            }

            // Only isUsed equal to 1 counts as used. Null or any other value shows the "mark as
            // used" label.
            if (w.isUsed == 1) {
                showUsedState()
            } else {
                showUnusedState()
            }

            // A null or non-positive expiresIn counts as expired. tvUsed is then hidden, so the
            // voucher cannot be toggled.
            if ((w.expiresIn ?: 0) <= 0)  { // expired
                tvExpired?.visibility = View.VISIBLE
                tvUsed?.visibility = View.GONE
            } else {
                tvUsed?.visibility = View.VISIBLE

                tvVoucherExpiresAt?.visibility = View.VISIBLE
                var label = "${context.getString(R.string.valid_until)}: "
                // This validUntil text is replaced a few lines below by the computed date.
                tvVoucherExpiresAt?.text = "$label${w.validUntil}"

                val dateFormat = SimpleDateFormat("dd MMM yyyy HH:mm", Locale.ENGLISH)
                // expiresIn is read as seconds from now. For example, 86400 gives now plus
                // 86,400,000 ms, one day ahead, shown in English month format such as "05 Mar 2025
                // 14:30".
                val expiresAt = System.currentTimeMillis() + w.expiresIn!!.toLong() * 1000
                label = "${context.getString(R.string.valid_until)}: "
                tvVoucherExpiresAt?.text = "$label${dateFormat.format(expiresAt)}"
            }
            tvTnc?.tag = w.terms
            tvHowToUse?.tag = w.howToUse

            tvZoomTitle?.text = w.name
        }
    }

    /**
     * Sends the opposite of the current isUsed (1 becomes 0, anything else becomes 1). The host
     * context must be a BaseActivity or the casts throw.
     */
    fun toggleUsed() {
        hasMakeChanges = true
        (context as BaseActivity).showLoading(true)
        DataManager.getInstance().updateVoucherStatus(giftID!!, if (voucherDetail?.isUsed == 1) 0 else 1, object : NetworkCallbackInterface.OnPostNetworkListener<BasicRespone> {
            override fun onSuccess(response: BasicRespone) {
                (context as BaseActivity).showLoading(false)
                // The local flag and label flip only after the server accepts the change. On
                // failure nothing changes except that loading is hidden.
                if (voucherDetail?.isUsed == 1) {
                    voucherDetail?.setUsed(0)
                    showUnusedState()
                } else {
                    voucherDetail?.setUsed(1)
                    showUsedState()
                }
            }

            override fun onFailed(errorCode: Int, errorMessage: String?) {
                (context as BaseActivity).showLoading(false)
            }
        })
    }

    /**
     * Used state: a green tick above an enlarged "used" label. The padding differs from the unused
     * state to fit the drawable.
     */
    fun showUsedState() {
        // The click handler is set again on each state change, always calling toggleUsed, so the
        // same view switches both ways.
        tvUsed?.setOnClickListener { toggleUsed() }
        tvUsed?.setPadding(0, dpToPx(6), 0, 0)
        tvUsed?.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.green_tick, 0, 0)
        val msg = context.getString(R.string.used)
        val spanString = SpannableString(msg)
        spanString.setSpan(RelativeSizeSpan(1.3f), 0, spanString.length, 17)
        tvUsed?.text = spanString
    }

    fun showUnusedState() {
        tvUsed?.setOnClickListener { toggleUsed() }
        tvUsed?.setPadding(0, dpToPx(3), 0, 0)
        tvUsed?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        val buttonMsg = context.getString(R.string.mark_as)
        val subMsg = context.getString(R.string.used)
        val msg = "$buttonMsg\n$subMsg"
        val spanString = SpannableString(msg)
        // The enlarging span starts at buttonMsg.length, which is the newline, so only the second
        // line is enlarged. For example, with a 7-character first line and a 4-character second,
        // msg has 12 characters and the span covers 7 to 12.
        spanString.setSpan(RelativeSizeSpan(1.4f), buttonMsg.length, msg.length, 33)
        tvUsed?.text = spanString
    }

    /**
     * Must only run after giftDetail is loaded, because giftID is asserted non-null.
     * onRedeemConfirmed shows the spinner first, and both callbacks hide it.
     */
    fun redeem() {
        DataManager.getInstance().redeemGift(giftID!!, object : NetworkCallbackInterface.OnPostNetworkListener<RedeemGiftResponse> {
            override fun onSuccess(response: RedeemGiftResponse) {
                loading?.visibility = View.GONE
                // After the server responds, the new balance, a wallet flag and a bus event tell
                // other screens about the redemption.
                PointsManager.of(context).setPointsBalance(response.pointsBalance)
                CommonUtils.putPrefBoolean(context, "wallet_new_item", true)
                EventBus.getDefault().post(NameBuilder.create("gift_item_redeemed"))
            }

            override fun onFailed(errorCode: Int, errorMessage: String?) {
                loading?.visibility = View.GONE

                var title = context.getString(R.string.error)
                var msg = errorMessage

                // With no server message, the error code is added to the title and a generic
                // message is used. For example, code 500 gives the error title followed by " 500".
                // Otherwise the server message is shown under the plain title.
                if (errorMessage.isNullOrEmpty()) {
                    title += " $errorCode"
                    msg = context.getString(R.string.cant_redeem_voucher)
                }

                showMessageDialog(title!!, msg!!)
            }
        })
    }

    /**
     * Checks run in order: logged in, then enough coins, then whether the user already has this
     * voucher. A null price counts as 0, so it always passes the balance check.
     */
    fun confirmRedeem() {
        val s = SessionManager.getInstance(context)
        if (!s.isLoggedIn) {
            showLoginDialog()
        } else {
            val pointBalance = PointsManager.of(context).pointsBalance
            // For example, a balance of 50 with a price of 80 shows the not-enough dialog and
            // never calls the server.
            if (pointBalance < (giftDetail?.points ?: 0)) {
                showNotEnoughTcoins()
            } else {
                // Both branches show the same confirm buttons. Only the title changes, warning
                // that the voucher is already in the wallet.
                if ((giftDetail?.redeemedVouchers ?: 0)   > 0) {
                    OptionDialog(context, R.layout.layout_dialog_store_redeem)
                            .setTitleAndMessage(context.getString(R.string.you_have_this_voucher_in_my_wallet), getRedeemConfirmMsg())
                            .setFirstButton(context.getString(R.string.cancel), null, true, false)
                            .setSecondButton(context.getString(R.string.btn_yes_redeem_now), View.OnClickListener { onRedeemConfirmed() }, true, true)
                            .withCancelable(false)
                            .show()
                } else {
                    OptionDialog(context, R.layout.layout_dialog_store_redeem)
                        .setTitleAndMessage(context.getString(R.string.one_more_step_to_redeem), getRedeemConfirmMsg())
                        .setFirstButton(context.getString(R.string.cancel), null, true, false)
                        .setSecondButton(context.getString(R.string.btn_yes_redeem_now), View.OnClickListener { onRedeemConfirmed() }, true, true)
                        .withCancelable(false)
                        .show()
                }
            }
        }
    }

    /**
     * Builds the confirm text with the gift name and price filled in, then makes both white and
     * 1.2 times larger. It relies on giftDetail and its name being non-null.
     */
    fun getRedeemConfirmMsg(): Spanned  {
        val msg = context.getString(R.string.confirm_redeem_store_voucher_msg, giftDetail?.name, giftDetail?.points.toString())
        val spanString = SpannableString(msg)

        var sub = giftDetail!!.name!!
        // The name is found by its first occurrence in the formatted message.
        val s =  msg.indexOf(sub)
        spanString.setSpan(ForegroundColorSpan(Color.WHITE), s, s + sub.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanString.setSpan(RelativeSizeSpan(1.2f), s, s + sub.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        sub = giftDetail?.points.toString()
        // The price is found by its last occurrence, so a number that also appears earlier, for
        // example inside the name, is not the one highlighted.
        val t = msg.lastIndexOf(sub)
        spanString.setSpan(ForegroundColorSpan(Color.WHITE), t, t + sub.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spanString.setSpan(RelativeSizeSpan(1.2f), t, t + sub.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        return spanString
    }

    /**
     * Cancel only closes the dialog. The login button opens LoginActivity without waiting for a
     * result, so the user must tap redeem again after logging in.
     */
    fun showLoginDialog() {
        OptionDialog(context, R.layout.layout_dialog_store_redeem)
                .setTitleAndMessage(context.getString(R.string.login_to_redeem_title),
                    context.getString(R.string.login_to_redeem_msg))
                .setFirstButton(context.getString(R.string.cancel), null, true, false)
                .setSecondButton(context.getString(R.string.login_text), object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        context.startActivity(Intent(context, LoginActivity::class.java))
                    }
                }, true, true)
                .withCancelable(true)
                .show()
    }

    fun showNotEnoughTcoins() {
        OptionDialog(context, R.layout.layout_dialog_store_redeem)
                .setTitleAndMessage(context.getString(R.string.one_more_step_to_redeem),
                    context.getString(R.string.your_tcoins_is_not_enough))
                .setFirstButton(context.getString(R.string.confirm_text), null, true, true)
                .withCancelable(true)
                .show()
    }

    /**
     * Redeem and image clicks are handled here. The back arrow and every other registered view
     * (share, terms, how-to-use) are passed to parentClickListener with the view itself.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.iv_detail_back -> {
                parentClickListener?.onClick(v)
            }
            R.id.ll_redeem -> { confirmRedeem() }
            R.id.iv_image -> {
                // Uses the gift image if a gift is loaded, otherwise the voucher image. showItem
                // clears the detail that isn't used, so this matches the current item.
                val imagUrl: String? = giftDetail?.imageUrl ?: voucherDetail?.imageUrl

                rlZoom?.visibility = View.VISIBLE
                Glide.with(context).applyDefaultRequestOptions(RequestOptions().placeholder(R.drawable.placeholder_voucher)).load(imagUrl).into(ivZoom!!)
            }
            else -> {
                parentClickListener?.onClick(v)
            }
        }
    }

    /**
     * Runs from the confirm dialog's second button. It shows the loading overlay before the
     * request, and redeem's callbacks hide it again.
     */
    fun onRedeemConfirmed() {
        loading?.visibility = View.VISIBLE
        redeem()
    }

}
