/*
 * Hosts the T-coin store screen and shares one click listener between the TCoinStoreView and every
 * WebViewFragment it opens in the R.id.fl_web child container. The terms, how-to-use and
 * bid-winners buttons each replace that container with a web page. That page receives either the
 * button's tag string under "data" or a URL built from the API domain under "url", and its back
 * button removes it again. While started, the fragment listens on EventBus. A "gift_item_redeemed"
 * event hides the gift detail, reloads the profile and wallet, and posts a success status.
 */
package oona.mobile.fragment.tcoin

import android.os.Bundle
import android.view.View
import com.oonatv.mobile.R
import oona.mobile.event.ContentBuilder
import oona.mobile.event.NameBuilder
import oona.mobile.fragment.WebViewFragment
import oona.tv.OonaApplication
import oona.tv.base.UserProfileFragment
import oona.tv.event.StatusEvent
import oona.tv.util.CommonUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TCoinStoreFragment : UserProfileFragment() {

    private var storeView: TCoinStoreView? = null

    /**
     * Handles clicks from the store view and from each opened web page; any id it does not list is
     * ignored.
     */
    private var clickListener = object : View.OnClickListener {

        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.mobile_fragment_webview_back_iv -> {
                    popWebFragment()
                }

                R.id.iv_back -> {
                    // Back from the store itself is not handled here but announced as an event for
                    // another subscriber.
                    EventBus.getDefault().post(ContentBuilder.create("tcoin_store_back"))
                }
                R.id.tv_store_tnc -> {
                    // A button without a tag does nothing. The tag is cast to String, so it must
                    // hold one.
                    val data = v.tag ?: return
                    openDataPage(data as String)
                }
                R.id.tv_store_how_to_use -> {
                    val data = v.tag ?: return
                    openDataPage(data as String)
                }
                R.id.tv_bid_winners -> {
                    val url = "${getBaseUrl()}/bid-winners"
                    openWebUrl(url)
                }
                else -> {}
            }

        }
    }

    fun getBaseUrl(): String {
        val domain = CommonUtils.getApiDomain(OonaApplication.getInstance())
        return if (domain.isNullOrEmpty()) "https://api.example" else if (domain.startsWith("http")) domain else "https://$domain"
    }

    override fun initViews() {
        storeView = findView(R.id.tcoin_store_view) as TCoinStoreView?
        storeView?.setClickListener(clickListener)
    }

    fun initData() {

    }

    /**
     * Returns true only when a web page was showing and has been removed, so the caller can tell
     * whether anything was closed.
     */
    fun popWebFragment(): Boolean {
        val existFragment = childFragmentManager.findFragmentById(R.id.fl_web)
        if (existFragment != null) {
            childFragmentManager.beginTransaction()
                .remove(existFragment)
                .commit()
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the wallet every time the screen returns to the foreground, not only after a
        // redeem.
        storeView?.refreshWallet()
    }

    fun refreshStore() {
        loadUserProfile()
        storeView?.refreshWallet()
    }

    fun showRedeemSuccess() {
        val status = StatusEvent(0)
        status.setTitle(getString(R.string.redeem_success_msg))
        status.setSubtitle(getString(R.string.check_it_out))
        status.setName("gift")
        EventBus.getDefault().post(status)
    }

    /**
     * Both openers use replace, so at most one web page sits in fl_web at a time. Each page gets
     * clickListener, so a click on the web back id reaches popWebFragment.
     */
    fun openDataPage(data: String) {
        val transaction = childFragmentManager.beginTransaction()
        val fragment = WebViewFragment()
        val bundle: Bundle = Bundle()
        bundle.putString("data", data)
        fragment.setArguments(bundle)
        fragment.setBackClickListener(clickListener)
        transaction.replace(R.id.fl_web, fragment).commit()
    }

    /**
     * Works like openDataPage, but passes an address under the "url" key instead of a tag string
     * under "data".
     */
    fun openWebUrl(url: String) {
        val transaction = childFragmentManager.beginTransaction()
        val fragment = WebViewFragment()
        val bundle: Bundle = Bundle()
        bundle.putString("url", url)
        fragment.setArguments(bundle)
        fragment.setBackClickListener(clickListener)
        transaction.replace(R.id.fl_web, fragment).commit()
    }

    override fun getLayoutResId(): Int {
        return R.layout.mobile_fragment_tcoin_store
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }


    override fun onStart() {
        super.onStart()
        // Registration is tied to start and stop, so redeem events posted while the fragment is
        // stopped are not delivered here.
        EventBus.getDefault().register(this)
    }


    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs on the main thread because it touches views, and other event names are ignored. The
     * gift detail is hidden first, then the profile and wallet are refreshed and the success
     * status is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun redeemSuccess(event: NameBuilder) {
        when (event.getName()) {
            "gift_item_redeemed" -> {
                storeView?.hideGiftDetail()
                refreshStore()
                showRedeemSuccess()
            }
        }
    }

}
