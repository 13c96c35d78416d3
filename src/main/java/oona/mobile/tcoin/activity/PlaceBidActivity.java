/*
 * Drives a bid-placement screen that steps through an amount-input panel, a confirmation panel and
 * a good-luck panel, with a contact-details editor reachable from the input step. onCreate binds
 * the views and calls setupBidView, which takes the bid item from the "bid" intent extra or
 * fetches it by "id". It then starts the expiry countdown and seeds the amount field, seek bar and
 * phone picker. The amount field, seek bar and plus/minus buttons feed one another, and
 * afterTextChanged reformats the text with US thousands separators. btnBidNow acts according to
 * whichever panel is visible, and after a successful placeABid call resultCode becomes RESULT_OK
 * and finishWithResult returns it to the caller.
 */
package oona.mobile.tcoin.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.gson.Gson;
import com.hbb20.CountryCodePicker;
import com.oonatv.mobile.R;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import oona.mobile.dialog.ChatBotResult;
import oona.mobile.tcoin.helper.ConfirmDialog;
import oona.mobile.tcoin.helper.TimeRemainingHelper;
import oona.mobile.tcoin.helper.TooltipHelper;
import oona.tv.api.DataManager;
import oona.tv.api.gift.BidItem;
import oona.tv.base.BaseActivity;
import oona.tv.network.callback.NetworkCallbackInterface;
import oona.tv.network.param.gift.PlaceABidBody;
import oona.tv.network.response.gift.BidDetailResponse;
import oona.tv.network.response.gift.PlaceBidResponse;
import oona.tv.util.CommonUtils;
import oona.tv.util.PointsManager;
import oona.tv.util.SessionManager;
import oona.tv.util2.FontLoader;
import oona.tv.util2.TextFormatter;

public class PlaceBidActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.btn_place_bid)
    LinearLayout btnPlaceBid;
    @BindView(R.id.img_item)
    ImageView imgItem;
    @BindView(R.id.txt_name_input_bid)
    TextView txtNameInputBid;
    @BindView(R.id.layout_input_bid)
    RelativeLayout layoutInputBid;
    @BindView(R.id.txt_remaining_time)
    TextView txtRemainingTime;
    @BindView(R.id.layout_confirmation_bid)
    RelativeLayout layoutConfirmationBid;
    @BindView(R.id.txt_point_confirm)
    TextView txtPointConfirm;
    @BindView(R.id.txt_name_confirmation)
    TextView txtNameConfirmation;
    @BindView(R.id.txt_goddLuck)
    TextView txtGoddLuck;
    @BindView(R.id.txt_name_goodluck)
    TextView txtNameGoodluck;
    @BindView(R.id.btn_bid_now)
    LinearLayout btnBidNow;

    @BindView(R.id.layout_main_input_bid)
    LinearLayout layoutMainInputBid;
    @BindView(R.id.layout_bid_edit_profile)
    LinearLayout layoutBidEditProfile;

    @BindView(R.id.layout_goodLuck)
    RelativeLayout layoutGoodLuck;

    @BindView(R.id.btn_min)
    ImageView btnMin;
    @BindView(R.id.btn_plus)
    ImageView btnPlus;
    @BindView(R.id.seek)
    SeekBar seek;
    @BindView(R.id.field_input_bid)
    EditText fieldInputBid;
    @BindView(R.id.txt_max_point)
    TextView txtMaxPoint;

    @BindView(R.id.txt_bidded_points)
    TextView txtBiddedPoints;

    @BindView(R.id.ccp)
    CountryCodePicker ccp;

    @BindView(R.id.field_name)
    EditText fieldName;

    @BindView(R.id.layout_field_name)
    View layoutFieldName;

    @BindView(R.id.layout_field_Phone)
    LinearLayout layoutFieldPhone;

    @BindView(R.id.txt_error)
    TextView txtError;

    @BindView(R.id.txt_userphone)
    TextView txtUserPhone;

    @BindView(R.id.txt_username)
    TextView txtUserName;

    @BindView(R.id.checkbox_data)
    AppCompatCheckBox checkBoxData;

    @BindView(R.id.checkbox_tnc)
    AppCompatCheckBox checkBoxTnc;

    @BindView(R.id.checkbox_container)
    View checkBoxContainer;

    @BindView(R.id.editProfileTitle)
    TextView editProfileTitle;

    @BindView(R.id.field_phone)
    EditText fieldPhone;

    @BindView(R.id.layout_loading)
    View loadingBlock;

    /**
     * Set by updateUserName and updateUserPhone; together with profileDataEnabled they decide
     * whether the data checkbox can be ticked and whether canPlaceBid passes.
     */
    private boolean hasUserName = false;
    private boolean hasUserPhone = false;
    private boolean profileDataEnabled = true;
    /**
     * Comma-free amount captured by placeBid; bidNow sends it and showGoodLuck parses it, so
     * placeBid must have run first.
     */
    private String bidAmountText = "";

    private String userEmail = null;
    /**
     * Hold values accepted by validateProfile; when non-null they override the stored phone and
     * the session name on screen.
     */
    private String userPhone = null;
    private String userName = null;

    /**
     * Parsed from bidItem's id in setupBidView and sent with the bid.
     */
    private int bidId = 0;
    private BidItem bidItem;
    private CountDownTimer countDownTimer;

    /**
     * Stays null until a bid succeeds; finishWithResult sets a result only when this is non-null,
     * so closing earlier leaves the caller's default result.
     */
    private Integer resultCode = null;

    /**
     * placeBid rejects amounts below this; initBidInput separately starts the field at the same
     * 100.
     */
    private final int minimumBid = 100;

    /**
     * Returns false so the button's click and long-click handlers still receive the event. On
     * release or cancel it clears isHolding and drops any queued repeat, ending the long-press loop.
     */
    private View.OnTouchListener toListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                isHolding = false;
                repeatHandler.removeCallbacksAndMessages(null);
            }
            return false;
        }
    };

    /**
     * Shared by the long-click runnables and toListener: the runnables keep repeating only while
     * this is true.
     */
    private boolean isHolding = false;
    /**
     * Created with the no-argument constructor while the activity is built, so it uses the main
     * thread's Looper and the repeat runnables may touch views.
     */
    private Handler repeatHandler = new Handler();

    /**
     * Checks the name first, then the phone, so the tooltip points at the first failing field; an
     * empty name with a bad phone shows only invalid_name on layoutFieldName. userName and
     * userPhone are copied only when both pass.
     */
    private boolean validateProfile() {
        boolean isValid = CommonUtils.isValidPhoneNumber(fieldPhone.getText().toString());
        String errMessage;
        View view;
        if (!TextUtils.isEmpty(fieldName.getText().toString())) {
            if (isValid) {
                userName = fieldName.getText().toString();
                userPhone = fieldPhone.getText().toString();
                return true;
            } else {
                errMessage = getString(R.string.invalid_phone_number);
                view = layoutFieldPhone;
            }
        } else {
            errMessage = getString(R.string.invalid_name);
            view = layoutFieldName;
        }
        TooltipHelper.show(PlaceBidActivity.this, errMessage, view);
        return false;
    }

    /**
     * Returns from the editor to the input panel; updateUserPhone runs first so the phone label
     * and data checkbox reflect the just-validated values.
     */
    private void showMainInput() {
        updateUserPhone();
        setButtonText(getString(R.string.Confirm_Bid));
        layoutMainInputBid.setVisibility(View.VISIBLE);
        layoutBidEditProfile.setVisibility(View.GONE);
    }

    /**
     * Parses the "photoNumber" preference with an empty default region and keeps only the national
     * number, dropping the country code; on any parse failure the result is the empty string.
     */
    private String loadStoredPhone() {
        PhoneNumberUtil phoneManager = PhoneNumberUtil.getInstance();
        String storedPhone = "";
        try {
            storedPhone = String.valueOf(phoneManager.parse(CommonUtils.getPrefString(PlaceBidActivity.this, "photoNumber", ""), "").getNationalNumber());
        } catch (NumberParseException e) {
            e.printStackTrace();
        }
        return storedPhone;
    }

    /**
     * Nulling the field after cancelling makes repeated calls harmless.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = null;
    }

    /**
     * Marks success, then shrinks the confirmation panel toward its center over 200 ms. The panels
     * are swapped only in onAnimationEnd, where the good-luck panel grows in, so the two are never
     * shown together. bidAmountText must already be digits only, since it goes to
     * Integer.parseInt.
     */
    private void showGoodLuck() {
        resultCode = RESULT_OK;
        setButtonText(getString(R.string.See_coming_up_biddings));
        txtGoddLuck.setText(getString(R.string.good_luck, userName));
        txtBiddedPoints.setText(TextFormatter.INSTANCE.formatPoints(Integer.parseInt(bidAmountText)));
        ScaleAnimation shrinkAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        shrinkAnim.setDuration(200);
        shrinkAnim.setInterpolator(new AccelerateInterpolator());
        shrinkAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layoutConfirmationBid.setVisibility(View.GONE);
                layoutGoodLuck.setVisibility(View.VISIBLE);

                ScaleAnimation growAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                growAnim.setDuration(200);
                growAnim.setInterpolator(new AccelerateInterpolator());
                layoutGoodLuck.startAnimation(growAnim);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        layoutConfirmationBid.startAnimation(shrinkAnim);
    }

    /**
     * Relies on the first child of btnBidNow being a TextView; the cast fails otherwise.
     */
    private void setButtonText(String text) {
        TextView textView = (TextView) btnBidNow.getChildAt(0);
        textView.setText(text);
    }

    /**
     * Steps back one panel: the editor returns to the input panel, and the confirmation returns to
     * the input panel with the place-bid button. Otherwise the screen finishes with closeAction
     * true, and onBackPressed routes here so Back behaves the same.
     */
    @OnClick
    void closeButtonClick() {
        if (layoutBidEditProfile.getVisibility() == View.VISIBLE) {
            layoutBidEditProfile.setVisibility(View.GONE);
            layoutMainInputBid.setVisibility(View.VISIBLE);
            setButtonText(getString(R.string.Confirm_Bid));
        } else if (layoutConfirmationBid.getVisibility() == View.VISIBLE) {
            layoutConfirmationBid.setVisibility(View.GONE);
            btnBidNow.setVisibility(View.GONE);
            btnPlaceBid.setVisibility(View.VISIBLE);
            layoutInputBid.setVisibility(View.VISIBLE);
        } else {
            finishWithResult(true);
        }
    }

    /**
     * The closeAction extra is true when close, Back or a failed detail load ended the screen and
     * false when the good-luck button did.
     */
    private void finishWithResult(boolean closeAction) {
        if (resultCode != null) {
            setResult(resultCode, new Intent().putExtra("closeAction", closeAction));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        closeButtonClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 refreshes the phone label and checkbox state; other results are
        // ignored.
        if (requestCode == 101) {
            updateUserPhone();
        }
    }

    /**
     * Builds a BidItem from the detail response and reruns setupBidView, which now finds bidItem
     * set and completes the full setup. A failed load closes the screen.
     */
    private NetworkCallbackInterface.OnPostNetworkListener<BidDetailResponse> createBidDetailListener(final int bidId) {
        return new NetworkCallbackInterface.OnPostNetworkListener<BidDetailResponse>() {
            @Override
            public void onSuccess(BidDetailResponse response) {
                bidItem = new BidItem();
                bidItem.setId(String.valueOf(bidId));
                bidItem.setName(response.getName());
                bidItem.setExpiresIn(String.valueOf(response.getExpiresIn()));
                bidItem.setImageUrl(response.getImageUrl());

                setupBidView();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                finishWithResult(true);
            }
        };
    }

    /**
     * Requests the bid detail by id; createBidDetailListener handles the result.
     */
    private void scheduleHideUi(int bidId) {
        DataManager.Companion.getInstance().getBidDetail(String.valueOf(bidId), createBidDetailListener(bidId));
    }

    /**
     * Ticks once a second, and each tick converts the remaining milliseconds to whole seconds by
     * truncation, e.g. 59,999 ms becomes 59. onFinish is empty, so the label keeps its last value;
     * onDestroy cancels the timer.
     */
    private void startCountDown(int seconds) {
        long millis = TimeUnit.SECONDS.toMillis(seconds);
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateRemainingTime((int) TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
            }

            @Override
            public void onFinish() {}
        };
        countDownTimer.start();
    }

    private void updateRemainingTime(int seconds) {
        // Guards against a tick arriving when the view is not bound.
        if (txtRemainingTime == null) return;

        String text = getString(R.string.remaining_time) + TimeRemainingHelper.formatRemaining(PlaceBidActivity.this, seconds, 4, true);
        txtRemainingTime.setText(text);
    }

    /**
     * May run twice: first with no item, which triggers a fetch and returns, then again from the
     * detail callback. With neither extra usable and id 0, nothing is fetched and the screen stays
     * unfilled.
     */
    private void setupBidView() {
        if (bidItem == null) {
            bidItem = new Gson().fromJson(getIntent().getStringExtra("bid"), BidItem.class);
            if (bidItem == null) {
                // No bid passed in: load it by id instead
                final int bidId = getIntent().getIntExtra("id", 0);
                if (bidId != 0) {
                    scheduleHideUi(bidId);
                }
                return;
            }
        }

        // Skips Glide when finishing, since the detail callback can arrive after the activity has
        // begun to close.
        if (!isFinishing()) {
            Glide.with(PlaceBidActivity.this).load(bidItem.getImageUrl()).into(imgItem);
        }

        txtNameConfirmation.setText(bidItem.getName());
        txtNameGoodluck.setText(bidItem.getName());
        txtNameInputBid.setText(getResources().getString(R.string.Bid_for, bidItem.getName()));

        updateUserPhone();

        // id and expiresIn must be numeric strings; otherwise parsing throws here.
        bidId = Integer.valueOf(bidItem.getId());
        startCountDown(Integer.parseInt(bidItem.getExpiresIn()));

        fieldInputBid.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/montserrat_semibold.ttf"));
        // The listener is attached before initBidInput so the initial setText is formatted by
        // afterTextChanged.
        fieldInputBid.addTextChangedListener(this);

        txtMaxPoint.setText(TextFormatter.INSTANCE.formatPoints(PointsManager.of(this).getPointsBalance()));

        // Capping the slider at the balance keeps dragged amounts spendable; each progress change
        // writes the value into the field, which then formats it.
        seek.setMax(PointsManager.of(this).getPointsBalance());
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                fieldInputBid.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        btnPlus.setOnTouchListener(toListener);
        btnMin.setOnTouchListener(toListener);
        ccp.registerCarrierNumberEditText(fieldPhone);
        ccp.setTypeFace(FontLoader.resolveFont(8, PlaceBidActivity.this));
        ccp.changeDefaultLanguage(CountryCodePicker.Language.INDONESIA);
        ccp.setCcpDialogShowPhoneCode(false);

        // The stored phone is shown first, and a phone validated in this session replaces it.
        fieldPhone.setText(loadStoredPhone());
        if (userPhone != null) {
            fieldPhone.setText(userPhone);
        }
        updateUserName();

        initBidInput();
    }

    /**
     * Starts at 100, or at the whole balance when it is smaller; a balance of 60 gives the field
     * "60" and the slider 60.
     */
    private void initBidInput() {
        int bidAmount = 100;
        if (PointsManager.of(this).getPointsBalance() < 100) {
            bidAmount = PointsManager.of(this).getPointsBalance();
            seek.setProgress(PointsManager.of(this).getPointsBalance());
        } else {
            seek.setProgress(100);
        }
        fieldInputBid.setText(String.valueOf(bidAmount));
    }

    /**
     * Uses the session's first name when logged in and the chatbot name otherwise; a name
     * validated in the editor (this.userName) wins over both.
     */
    private void updateUserName() {
        String userName = getUserName();
        if (!TextUtils.isEmpty(userName)) {
            hasUserName = true;
            fieldName.setText(userName);
            txtUserName.setText(userName);
            txtUserName.setTextColor(getResources().getColor(R.color.white));
        } else {
            txtUserName.setText("-");
            txtUserName.setTextColor(getResources().getColor(R.color.oona_red));
        }
        if (this.userName != null) {
            hasUserName = true;
            txtUserName.setTextColor(getResources().getColor(R.color.white));
            txtUserName.setText(this.userName);
        }
    }

    private String getUserName() {
        return SessionManager.getInstance(this).isLoggedIn() ? SessionManager.getInstance(this).getProfile().getFirstName() : ChatBotResult.with(this).getChatbotName();
    }

    /**
     * Shows the stored preference phone first. A validated userPhone is then written back to the
     * preference and displayed with a country prefix via getFormattedPhone.
     */
    private void updateUserPhone() {
        if (!CommonUtils.getPrefString(PlaceBidActivity.this, "photoNumber", "").equals("")) {
            hasUserPhone = true;
            txtUserPhone.setText(CommonUtils.getPrefString(PlaceBidActivity.this, "photoNumber", ""));
            txtUserPhone.setTextColor(getResources().getColor(R.color.white));
        } else {
            hasUserPhone = false;
            txtUserPhone.setText("-");
            txtUserPhone.setTextColor(getResources().getColor(R.color.red));
        }
        if (this.userPhone != null) {
            hasUserPhone = true;
            CommonUtils.putPrefString(PlaceBidActivity.this, "photoNumber", this.userPhone);
            txtUserPhone.setTextColor(getResources().getColor(R.color.white));
            txtUserPhone.setText(getFormattedPhone());
        }

        // The data checkbox is enabled and ticked only when name, phone and profileDataEnabled are
        // all true; otherwise it is disabled and unticked.
        updateUserName();
        if (hasUserName & profileDataEnabled & hasUserPhone) {
            checkBoxData.setEnabled(true);
            checkBoxData.setChecked(true);
        } else {
            checkBoxData.setEnabled(false);
            checkBoxData.setChecked(false);
        }
    }

    /**
     * Steps by 5, capped at the balance. With a balance of 1,002 and an amount of 1,000: 1,005
     * exceeds the balance, so the field becomes 1,002, and the next press sees the amount equal to
     * the balance and returns.
     */
    private void increaseBid() {
        long amount = getBidAmount();
        if (amount + 5 > PointsManager.of(this).getPointsBalance()) {
            if (getBidAmount() != PointsManager.of(this).getPointsBalance()) {
                seek.setProgress(PointsManager.of(this).getPointsBalance());
            } else {
                return;
            }
            String input_bid = String.valueOf(PointsManager.of(this).getPointsBalance());
            fieldInputBid.setText(input_bid);
        } else {
            amount += 5;
            String input_bid = String.valueOf(amount);
            fieldInputBid.setText(input_bid);
            seek.setProgress((int) amount);
        }
    }

    /**
     * Steps down by 5, floored at 0; an amount of 3 becomes 0.
     */
    private void decreaseBid() {
        long amount = getBidAmount();
        if (amount - 5 < 0) {
            fieldInputBid.setText("0");
            seek.setProgress(0);
        } else {
            amount -= 5;
            String input_bid = String.valueOf(amount);
            fieldInputBid.setText(input_bid);
            seek.setProgress((int) amount);
        }
    }

    /**
     * Strips the US grouping commas that afterTextChanged inserts; empty text counts as 0.
     */
    public long getBidAmount() {
        String input_bid = fieldInputBid.getText().toString();
        if (input_bid.contains(",")) {
            input_bid = input_bid.replaceAll(",", "");
        }
        if (input_bid.equals("")) {
            return 0;
        } else {
            return Long.parseLong(input_bid);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops further ticks from writing to a destroyed screen.
        cancelTimer();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_bid);
        ButterKnife.bind(this);

        setupBidView();
    }

    @OnClick
    void placeBid() {
        bidAmountText = fieldInputBid.getText().toString();
        if (bidAmountText.contains(",")) {
            bidAmountText = bidAmountText.replaceAll(",", "");
        }
        if (TextUtils.isEmpty(bidAmountText) || Double.parseDouble(bidAmountText) == 0) {
            txtError.setText(getString(R.string.please_input_a_number));
            txtError.setVisibility(View.VISIBLE);
            return;
        } else if (Double.parseDouble(bidAmountText) <= PointsManager.of(this).getPointsBalance()) {
            if (Double.parseDouble(bidAmountText) >= minimumBid) {
                layoutInputBid.setVisibility(View.GONE);
                btnPlaceBid.setVisibility(View.GONE);
                btnBidNow.setVisibility(View.VISIBLE);
                layoutConfirmationBid.setVisibility(View.VISIBLE);
                // Shows the field's formatted text, commas included.
                txtPointConfirm.setText(fieldInputBid.getText().toString());
            } else {
                txtError.setText(getString(R.string.bid_under_100));
                txtError.setVisibility(View.VISIBLE);
            }
            return;
        } else {
            txtError.setText(getString(R.string.your_tcoins_is_not_enough));
            txtError.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * Dispatches on the visible panel: the editor saves, and the good-luck panel finishes with
     * closeAction false. Otherwise the bid is sent when canPlaceBid holds; if not, a missing name
     * or phone opens the editor, and failing that the user is prompted about the unchecked box.
     */
    @OnClick
    void bidNow() {
        if (layoutBidEditProfile.getVisibility() == View.VISIBLE) {
            if (validateProfile()) {
                showMainInput();
            }
        } else if (layoutGoodLuck.getVisibility() == View.VISIBLE) {
            finishWithResult(false);
        } else if (canPlaceBid()) {
            // Re-reads the name from the field so the request carries what is currently typed.
            userName = fieldName.getText().toString();
            PlaceABidBody placeABidBody = new PlaceABidBody(String.valueOf(bidId), String.valueOf(bidAmountText), userEmail, userPhone, userName);
            DataManager.Companion.getInstance().placeABid(placeABidBody, new NetworkCallbackInterface.OnPostNetworkListener<PlaceBidResponse>() {
                @Override
                public void onSuccess(PlaceBidResponse response) {
                    showGoodLuck();
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    // Only the three listed codes show a dialog, and two of them close the screen
                    // when OK is tapped; any other failure leaves the confirmation panel as it is,
                    // with no message.
                    switch (errorCode) {
                        case 11122:
                            ConfirmDialog.create(PlaceBidActivity.this).showMessageWithAction(R.string.sorry_this_not_available, R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                            break;
                        case 11123:
                            ConfirmDialog.create(PlaceBidActivity.this).showMessageWithOk(R.string.your_tcoins_is_not_enough);
                            break;
                        case 11124:
                            ConfirmDialog.create(PlaceBidActivity.this).showMessageWithAction(R.string.you_already_bid, R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                            break;
                    }
                }
            });
        } else if (!hasUserPhone || !hasUserName) {
            editData();
        } else {
            if (!checkBoxData.isChecked()) {
                ConfirmDialog.create(PlaceBidActivity.this).showTextWithOk(getString(R.string.please_make_sure_to_check_the_boxes));
            } else if (!checkBoxTnc.isChecked()) {
                ConfirmDialog.create(PlaceBidActivity.this).showTextWithOk(getString(R.string.you_have_to_agree_with_our_terms));
            }
            return;
        }
    }

    /**
     * Needs both boxes ticked and a name and phone present.
     */
    private boolean canPlaceBid() {
        return checkBoxData.isChecked() && checkBoxTnc.isChecked() && hasUserName && profileDataEnabled && hasUserPhone;
    }

    /**
     * A disabled data checkbox means name or phone is missing, so a tap opens the editor instead
     * of toggling it.
     */
    @OnClick
    void checkboxClick() {
        if (checkBoxData.isEnabled()) {
            checkBoxData.setChecked(!checkBoxData.isChecked());
        } else {
            editData();
        }
    }

    @OnClick
    void editData() {
        if (TextUtils.isEmpty(fieldName.getText().toString()) || TextUtils.isEmpty(fieldPhone.getText().toString())) {
            editProfileTitle.setText(R.string.Complete_Your_Contact_Details);
        } else {
            editProfileTitle.setText(R.string.Your_Contact_Details);
        }
        layoutMainInputBid.setVisibility(View.GONE);
        btnPlaceBid.setVisibility(View.GONE);
        layoutBidEditProfile.setVisibility(View.VISIBLE);
        btnBidNow.setVisibility(View.VISIBLE);
        setButtonText(getString(R.string.save));
    }

    @OnClick
    void saveData() {
        // Same swap back as showMainInput, but the button is labelled place_bid instead of
        // Confirm_Bid.
        if (validateProfile()) {
            updateUserPhone();
            setButtonText(getString(R.string.place_bid));
            layoutMainInputBid.setVisibility(View.VISIBLE);
            layoutBidEditProfile.setVisibility(View.GONE);
        }
    }

    @OnClick
    void tnc() {
        // Opens the terms page, passing the title and URL as extras.
        Intent intent = new Intent(PlaceBidActivity.this, TermsAndConditionsPage.class);
        intent.putExtra("title", getString(R.string.terms_and_conditions));
        intent.putExtra("url", "https://bidding.example/ngebid/snk.html");
        startActivity(intent);
    }

    /**
     * While held, increaseBid repeats every 100 ms. Clearing the handler before each re-post keeps
     * only one runnable pending. The loop stops when toListener sees ACTION_UP or ACTION_CANCEL.
     */
    @OnLongClick
    boolean addLongClick() {
        isHolding = true;
        repeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isHolding) {
                    increaseBid();
                    repeatHandler.removeCallbacksAndMessages(null);
                    repeatHandler.postDelayed(this, 100);
                }
            }
        }, 100);
        return true;
    }

    @OnClick
    void add() {
        increaseBid();
    }

    @OnLongClick
    boolean reduceLongClick() {
        isHolding = true;
        repeatHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isHolding) {
                    decreaseBid();
                    repeatHandler.removeCallbacksAndMessages(null);
                    repeatHandler.postDelayed(this, 100);
                }
            }
        }, 100);
        return true;
    }

    @OnClick
    void reduce() {
        decreaseBid();
    }

    @OnClick
    void clear() {
        fieldInputBid.setText("0");
        seek.setProgress(0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any edit hides the error first; afterTextChanged shows it again if the amount exceeds
        // the balance.
        txtError.setVisibility(View.INVISIBLE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Detach while reformatting so setText does not re-enter this callback
        fieldInputBid.removeTextChangedListener(this);

        // Empty text is treated as "0", so clearing the field shows "0"; typing "12345" becomes
        // "12,345" with the cursor moved to the end.
        try {
            String originalString = editable.toString();
            if (TextUtils.isEmpty(originalString)) {
                originalString = "0";
            }

            Long longval;
            if (originalString.contains(",")) {
                originalString = originalString.replaceAll(",", "");
            }

            longval = Long.parseLong(originalString);
            // A value too large for an int throws here, and the exception is caught, leaving the
            // text unformatted.
            seek.setProgress(Integer.parseInt(originalString));
            if (longval > PointsManager.of(this).getPointsBalance()) {
                txtError.setVisibility(View.VISIBLE);
            } else {
                txtError.setVisibility(View.INVISIBLE);
            }

            String formattedString = NumberFormat.getNumberInstance(Locale.US).format(longval);

            fieldInputBid.setText(formattedString);
            fieldInputBid.setSelection(fieldInputBid.getText().length());
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits after the try block so the listener is re-attached even when parsing fails.
        fieldInputBid.addTextChangedListener(this);
    }

    /**
     * Always prefixes "+62", drops a single leading 0 and removes dashes: "0812-3456" becomes
     * "+628123456". userPhone must be non-null; updateUserPhone calls this only in that case.
     */
    public String getFormattedPhone() {
        String countryCode = "+62";
        String phoneNumberLocal = this.userPhone;

        if (phoneNumberLocal.startsWith("0")) {
            phoneNumberLocal = phoneNumberLocal.substring(1);
        }

        phoneNumberLocal = phoneNumberLocal.replace("-", "");
        String phoneNumber = countryCode + phoneNumberLocal;

        return phoneNumber;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
