/*
 * Runs the wallet screen, whose MyWalletView gets one shared click listener that handles the back
 * buttons and the terms and how-to links. A link opens a WebViewFragment in the fl_web container
 * of the child fragment manager, with the link string passed as the "data" argument. The same
 * listener becomes that page's back listener, so its back button calls closeWebView to remove it
 * again. The wallet's own back button posts "my_wallet_back" on the default EventBus.
 */
package oona.mobile.fragment.tcoin

import android.os.Bundle
import android.view.View
import com.oonatv.mobile.R
import oona.mobile.event.ContentBuilder
import oona.mobile.fragment.WebViewFragment
import oona.tv.base.UserProfileFragment
import org.greenrobot.eventbus.EventBus

class MyWalletFragment : UserProfileFragment() {
    private var myWalletView: MyWalletView? = null
    private var cache: HashMap<Any, Any>? = null
    /**
     * The two link views carry the page string in their tag, which is cast to String. A link view
     * with a null tag does nothing.
     */
    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            val id = view?.getId()
            if (id == R.id.mobile_fragment_webview_back_iv) {
                closeWebView()
            } else if (id == R.id.iv_wallet_back) {
                EventBus.getDefault().post(ContentBuilder.create("my_wallet_back"))
            } else if (id == R.id.tv_store_tnc || id == R.id.tv_store_how_to_use) {
                view?.tag?.let { showWebPage(it as String) }
            }
        }
    }
    
    override fun getLayoutResId(): Int {
        return R.layout.mobile_fragment_my_wllet
    }
    
    override fun initViews() {
        myWalletView = findView(R.id.my_wallet_view) as MyWalletView?
        myWalletView?.setClickListener(clickListener)
    }

    fun prepareData() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState) 
        prepareData()
    }
    
    /**
     * Looks up whatever currently sits in fl_web. It returns false when that container is empty
     * and true once the removal has been committed.
     */
    fun closeWebView(): Boolean {
        var fragment = childFragmentManager.findFragmentById(R.id.fl_web)
        if (fragment == null) {
            return false
        }
        childFragmentManager.beginTransaction().remove(fragment).commit()
        return true
    }
    
    override fun onDestroyView() {
        super.onDestroyView() 
        clearCache()
    }
    
    fun clearCache() {
        cache?.clear()
    }

    /**
     * Uses replace, so a second link opened while a page is showing takes the place of the first
     * instead of stacking on top of it.
     */
    fun showWebPage(data: String) {
        val transaction = childFragmentManager.beginTransaction()
        val webView = WebViewFragment()
        val bundle = Bundle()
        bundle.putString("data", data)
        webView.setArguments(bundle)
        webView.setBackClickListener(clickListener)
        transaction.replace(R.id.fl_web, webView).commit()
    }
}
