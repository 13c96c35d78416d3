/*
 * Collects a code typed by the user and checks it against one of three server endpoints (referral,
 * transfer, or invitation by default), chosen from boolean extras in the launching intent.
 * submitCode validates the input and sets a pending flag, then calls the matching submit method.
 * Each submit method cancels the previous request, keeps the new one in the request field and
 * handles the result in a callback. On invitation success the code saves the API domain and
 * region, refreshes Retrofit and fetches remote config, then registers the device and restarts
 * MainActivity in a cleared task. A referral that returns a domain and region logs out and ends
 * the process; other referral and transfer successes store the raw response and return RESULT_OK.
 */
package oona.mobile.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.oonatv.mobile.R

import oona.tv.util.CommonUtils

import kotlin.system.exitProcess

import oona.mobile.tcoin.helper.ConfirmDialog
import oona.tv.OonaApplication
import oona.tv.api.DataManager
import oona.tv.base.BaseActivity
import oona.tv.event.StatusEvent
import oona.tv.util.JsonUtils
import oona.tv.util.DeviceRegistrar
import oona.tv.util.RemoteConfigManager
import oona.tv.util.SessionManager
import oona.tv.network.Repository
import oona.tv.network.Request
import oona.tv.network.callback.NetworkCallbackInterface
import oona.tv.network.callback.RegisterDeviceCallback
import oona.tv.network.param.VerifyInvitationCodeBody
import oona.tv.network.param.VerifyReferralCodeBody
import oona.tv.network.param.VerifyTransferCodeBody
import oona.tv.network.response.BaseResponse
import oona.tv.network.response.RegisterDeviceResponse
import oona.tv.network.response.VerifyInvitationCodeResponse

import org.greenrobot.eventbus.EventBus

/**
 * Every branch tests isReferral before isTransfer, so if both extras are true the screen behaves
 * as referral mode.
 */
class CodeInputActivity : BaseActivity() {

    /**
     * Shown while a request is running; each failure path and the empty-domain path hide it again.
     */
    var loadingLayout: RelativeLayout? = null
    private var codeEditText: EditText? = null
    private var pendingCode: String? = null
    private var webviewContainer: FrameLayout? = null
    private var submitButton: Button? = null
    /**
     * Holds the most recent ConfirmDialog so its own dismiss lambda can reach it; each new message
     * replaces it.
     */
    var dialog: ConfirmDialog? = null
    private var isReferral = false
    private var isTransfer = false
    private var codeMessage: TextView? = null
    private var codeMessage2: TextView? = null
    private var backToProfileButton: TextView? = null
    /**
     * Read from the MainActivity.firstTimeKey extra and passed back to MainActivity after device
     * registration succeeds.
     */
    var isFirstLaunch: Boolean? = null
    var requestPending = false

    /**
     * The one request in flight; it is unsubscribed before being replaced and in onDestroy.
     */
    private var request: Request? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cleared on every creation, so a recreated activity starts with no submission blocked.
        requestPending = false
        setContentView(R.layout.activity_input_code)

        loadingLayout = findViewById(R.id.rl_loading)
        loadingLayout?.visibility = View.GONE
        codeEditText = findViewById(R.id.et_referral)
        webviewContainer = findViewById(R.id.webview_container)
        submitButton = findViewById(R.id.btn_submit)
        codeMessage = findViewById(R.id.tv_code_msg)
        codeMessage2 = findViewById(R.id.tv_code_msg2)
        backToProfileButton = findViewById(R.id.btn_back_to_profile)
        // Hidden by default and shown only in referral or transfer mode, where it simply finishes
        // the screen.
        backToProfileButton?.visibility = View.GONE
        // With no extras at all, both flags stay false and the screen runs in invitation mode.
        isReferral = intent.extras != null && intent.extras!!.getBoolean("referral", false)
        isTransfer = intent.extras != null && intent.extras!!.getBoolean("transfer", false)
        setupViews()
    }

    override fun onDestroy() {
        request?.unsubscribe()
        super.onDestroy()
    }

    fun setupViews() {
        // getBooleanExtra falls back to false when the launcher did not supply the key.
        isFirstLaunch = intent.getBooleanExtra(MainActivity.firstTimeKey, false)
        Log.i("tag", "isFirstLaunch:" + isFirstLaunch)

        // Invitation mode keeps the layout's default texts and leaves the back button hidden.
        if (isReferral) {
            codeMessage?.text = getText(R.string.input_oona_code_msg)
            codeMessage2?.visibility = View.INVISIBLE
            backToProfileButton?.visibility = View.VISIBLE
            backToProfileButton?.setOnClickListener { finish() }
        } else if (isTransfer) {
            codeMessage?.text = getText(R.string.input_transfer_code_msg)
            codeMessage2?.visibility = View.INVISIBLE
            backToProfileButton?.visibility = View.VISIBLE
            backToProfileButton?.text = "< Back"
            backToProfileButton?.setOnClickListener { finish() }
        }

        codeEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }
        })
        // The submit button and the keyboard's send action both lead to submitCode.
        submitButton?.setOnClickListener { submitCode() }
        // Returning true consumes only IME_ACTION_SEND; other actions return false and get the
        // default handling.
        codeEditText?.setOnEditorActionListener({ v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                submitCode()
                true
            } else false
        })
    }

    /**
     * Synchronized on the activity instance, so two callers cannot both pass the requestPending
     * check at once.
     */
    @Synchronized
    fun submitCode() {
        CommonUtils.hideKeyboard(this)
        // Trimming means input such as "  " counts as empty, and " AB12 " is sent as "AB12".
        val code = codeEditText?.text.toString().trim()
        if (code.isEmpty()) {
            dialog = ConfirmDialog(this@CodeInputActivity)
            // The "missing code" message is picked by mode with the same referral-then-transfer
            // precedence.
            dialog?.showMessageWithAction(if (isReferral) R.string.referral_code_missed else if (isTransfer) R.string.transfer_code_missed else R.string.sponsor_code_missed, R.string.try_again_text
                    , { dialog?.dismiss() })
            return
        } else if (requestPending) {
            return
        }

        // This flag is set before any request starts, and later calls return early while it is
        // true. It is cleared only in the failure paths and onCreate. On success the screen
        // finishes instead.
        requestPending = true
        pendingCode = code
        loadingLayout?.visibility = View.VISIBLE

        // Every path passes a null region; only the invitation body puts it in its request object.
        if (isReferral) {
            submitReferralCode(code, null)
        } else if (isTransfer) {
            submitTransferCode(code, null)
        } else {
            submitInvitationCode(code, null)
        }
    }

    /**
     * Checks an invitation code. Success switches the app to the returned API domain before device
     * registration starts.
     */
    private fun submitInvitationCode(code: String, countryRegion: String?) {
        request?.unsubscribe()
        request = DataManager.getInstance().verifyInvitationCode(VerifyInvitationCodeBody(code, countryRegion, null), object : NetworkCallbackInterface.OnPostNetworkListener<VerifyInvitationCodeResponse> {
            override fun onFailed(errorCode: Int, message: String?) {
                requestPending = false
                // Server errors 1008 and 1023 get their own messages; any other code falls back to
                // the generic retry text.
                var messageCode: Int = R.string.an_error_occured_try_again
                when (errorCode) {
                    1008 -> messageCode = R.string.oona_is_currently_not_available_in_your_country
                    1023 -> messageCode = R.string.invitation_code_invalid
                }

                dialog = ConfirmDialog(this@CodeInputActivity)
                dialog?.showMessageWithAction(messageCode, R.string.try_again_text
                        , { dialog?.dismiss() })
                loadingLayout?.visibility = View.GONE
            }

            override fun onSuccess(baseResponse: VerifyInvitationCodeResponse?) {
                // onVerified needs a non-null response; the cast throws if the response is null.
                onVerified(baseResponse as VerifyInvitationCodeResponse);
            }

            fun onVerified(response: VerifyInvitationCodeResponse) {
                // True when apiDomain is null or empty; the screen then unblocks and hides loading
                // without showing any message.
                if (response.apiDomain?.isNotEmpty() != true) {
                    requestPending = false
                    loadingLayout?.visibility = View.GONE
                    return
                }

                // The domain and region are saved, then Retrofit is refreshed, then remote config
                // is fetched. registerDevice runs only once that fetch finishes.
                CommonUtils.saveApiDomain(this@CodeInputActivity, response.apiDomain)
                CommonUtils.saveApiRegion(this@CodeInputActivity, response.userRegion)
                Repository.getInstance().refreshRetrofit()
                RemoteConfigManager.getInstance().fetchRemoteConfig(object : OnCompleteListener<Void> {
                    // OnCompleteListener fires on success and on failure, so device registration
                    // goes ahead even if the config fetch fails.
                    override fun onComplete(task: Task<Void>) {
                        registerDevice()
                    }
                })
            }
        })
        // The request is stored before execute, so onDestroy can unsubscribe it while it runs.
        request?.execute()
    }

    private fun submitReferralCode(code: String, countryRegion: String?) {
        request?.unsubscribe()
        request = DataManager.getInstance().verifyReferralCode(VerifyReferralCodeBody(code, null), object : NetworkCallbackInterface.OnPostNetworkListener<VerifyInvitationCodeResponse> {
            override fun onFailed(errorCode: Int, message: String?) {
                requestPending = false
                // A non-empty server message is posted on the default EventBus as a StatusEvent
                // named "error" and no dialog is shown. Without a message, error 1023 maps to the
                // invalid-referral text.
                if (!message.isNullOrEmpty()) {
                    val event = StatusEvent(0)
                    event.setTitle(message)
                    event.setName("error")
                    EventBus.getDefault().post(event)
                } else {
                    var messageCode: Int = R.string.an_error_occured_try_again
                    when (errorCode) {
                        1023 -> messageCode = R.string.referral_code_invalid
                    }
                    val messageStr: String = getString(messageCode)

                    dialog = ConfirmDialog(this@CodeInputActivity)
                    dialog?.showStringMessageWithAction(messageStr, R.string.try_again_text
                            , { dialog?.dismiss() }, false)
                }
                loadingLayout?.visibility = View.GONE
            }

            override fun onSuccess(baseResponse: VerifyInvitationCodeResponse?) {
                onVerified(baseResponse as VerifyInvitationCodeResponse)
            }

            fun onVerified(response: VerifyInvitationCodeResponse) {
                // A response carrying both domain and region means the user entered a code that
                // moves the account. After logout and the dialog's OK, finishAffinity and
                // exitProcess(0) end the app, and the loading view stays up until then.
                if (response.apiDomain != null && response.userRegion != null) {
                    CommonUtils.saveApiDomain(this@CodeInputActivity, response.apiDomain)
                    CommonUtils.saveApiRegion(this@CodeInputActivity, response.userRegion)
                    SessionManager.getInstance(this@CodeInputActivity).logout()
                    ConfirmDialog.create(this@CodeInputActivity).showCancelableMessageWithAction(R.string.You_have_entered_an_invite_code, R.string.ok, {
                        finishAffinity()
                        exitProcess(0)
                    }, false)
                } else {
                    // Otherwise the code is saved as the parent invite code and the raw response
                    // is stored under "referral_input_response" before RESULT_OK is returned.
                    SessionManager.getInstance(this@CodeInputActivity).saveParentInviteCode(code)
                    setResult(Activity.RESULT_OK)
                    CommonUtils.putPrefString(this@CodeInputActivity, "referral_input_response", response.raw)
                    finish()
                }
            }
        })
        request?.execute()
    }

    /**
     * Checks a transfer code. Only error 1083 has its own message, and success returns straight to
     * the caller.
     */
    private fun submitTransferCode(code: String, countryRegion: String?) {
        request?.unsubscribe()
        request = DataManager.getInstance().verifyTransferCode(VerifyTransferCodeBody(code, null), object : NetworkCallbackInterface.OnPostNetworkListener<VerifyInvitationCodeResponse> {
            override fun onFailed(errorCode: Int, message: String?) {
                requestPending = false

                var messageCode: Int = R.string.an_error_occured_try_again
                when (errorCode) {
                    1083 -> messageCode = R.string.transfer_code_invalid
                }

                loadingLayout?.visibility = View.GONE

                dialog = ConfirmDialog(this@CodeInputActivity)
                dialog?.showMessageWithAction(messageCode, R.string.try_again_text
                        , { dialog?.dismiss() })
            }

            override fun onSuccess(baseResponse: VerifyInvitationCodeResponse?) {
                onVerified(baseResponse as VerifyInvitationCodeResponse)
            }

            fun onVerified(response: VerifyInvitationCodeResponse) {

                // Transfer results use the same preference key as the referral path, so each one
                // overwrites the other.
                CommonUtils.putPrefString(this@CodeInputActivity, "referral_input_response", response.raw)
                CommonUtils.putPrefString(this@CodeInputActivity, "referral_input_response", response.raw)
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        request?.execute()
    }

    /**
     * Runs only after an invitation code is verified. On success it replaces the whole task with
     * MainActivity.
     */
    private fun registerDevice() {
        // The helper's loading flag is set here and cleared in onSuccess and onFailed.
        DeviceRegistrar.getInstance().setLoading(true)
        DeviceRegistrar.getInstance().registerDevice(this@CodeInputActivity, object : RegisterDeviceCallback.OnPostRegisterDevice {
            override fun onSuccess(registerDevice: RegisterDeviceResponse) {
                Log.d("CodeInputActivity", "RegisterDevice onSuccess:" + JsonUtils.toJson(registerDevice))
                DeviceRegistrar.getInstance().setLoading(false)
                DeviceRegistrar.getInstance().isRegistered()
                if (registerDevice.currentTime != null) {
                    // The server time is updated only when the response includes currentTime.
                    OonaApplication.updateServerTime(registerDevice.currentTime)
                }
                DeviceRegistrar.getInstance().saveRegisterResponse(this@CodeInputActivity, registerDevice)
                val i = Intent(this@CodeInputActivity, MainActivity::class.java)
                i.putExtra(MainActivity.firstTimeKey, isFirstLaunch)
                // CLEAR_TASK together with NEW_TASK removes every activity in the task, so
                // MainActivity becomes the only one.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(i)
                finish()
            }

            override fun onFailed(errorCode: Int, message: String?) {
                requestPending = false
                DeviceRegistrar.getInstance().setLoading(false)
                loadingLayout?.visibility = View.GONE
                // Only error 1008 shows a dialog. Other failures just unblock the screen so the
                // user can resubmit.
                if (errorCode == 1008) {
                    ConfirmDialog(this@CodeInputActivity).showMessageWithOk(R.string.hi_oona_tv_is_not_available_yet_in_your_country_text)
                }
            }
        })
    }

    companion object {

        @JvmField val launcher = this

        /**
         * Opens transfer mode with request code 8788 so the caller gets RESULT_OK in
         * onActivityResult. Kotlin picks this overload whenever the argument's static type is
         * Activity.
         */
        fun start(context: Activity) {
            val i = Intent(context, CodeInputActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("transfer", true)
            i.putExtras(bundle)
            context.startActivityForResult(i, 8788)
        }

        /**
         * Opens referral mode with a plain startActivity, so the RESULT_OK set in the referral
         * path reaches no caller.
         */
        fun start(context: Context) {
            val i = Intent(context, CodeInputActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("referral", true)
            i.putExtras(bundle)
            context.startActivity(i)
        }
    }
}
