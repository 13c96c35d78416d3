/*
 * Runs the parental control settings screen: it loads the account's settings from the server
 * through Repository, mirrors them into shared preferences through CommonUtils, and then rebuilds
 * the switch, age-rate options, contact email and allowed-channel grid from those stored values.
 * Turning the switch on, or tapping the change links, opens ParentalControlPasscodeFragment with
 * an action string. Picking a rate saves the settings and opens ParentalControlEditFragment, and
 * turning the switch off posts enabled=0 and clears the stored values. The listener on the switch,
 * the selectedRateLayout marker and the fragment's own arguments carry state between these steps.
 * The EventBus registration made when the view is created is released in onDestroyView.
 */
package oona.mobile.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oonatv.mobile.R;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;

import oona.mobile.adapter.ChannelSearchAdapter;
import oona.tv.api.BaseInfoObject;
import oona.tv.event.CloseKeyboardEvent;
import oona.tv.event.ParentalControlFocusFirstItemEvent;
import oona.tv.event.SetFocusEvent;
import oona.tv.network.Repository;
import oona.tv.network.callback.ParentalControlCallback;
import oona.tv.network.param.ParentalControlAllowChannelListBody;
import oona.tv.network.param.SavePreferenceBody;
import oona.tv.network.response.GetPreferenceResponse;
import oona.tv.network.response.ParentalControlAllowChannelListResponse;
import oona.tv.network.response.SavePreferenceResponse;
import oona.tv.util.CommonUtils;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 流程:
 * 刚进来是一个开关,点击时会检查是否有保存过密码,有则显示密码输入框，无则显示注册框.
 * 启用parental control之后可以选择分类并且修改密码以及修改email.
 * 在频道列表里可以编辑允许播放列表.
 * 如果分类中途改变则需要重新编辑.
 */
public class ParentalControlFragment extends androidx.fragment.app.Fragment {
    private ImageView backButton;
    private Switch parentalControlSwitch;
    private TextView changeEmailText, changePasscodeText, editChannelsText, contactEmailText;
    /**
     * selectedRateLayout holds the rate option that is currently highlighted; setupViews first
     * points it at changeInfoLayout, which never equals any rate layout, so the first tap on any
     * rate passes the "already selected" check.
     */
    private LinearLayout allowedChannelsLayout, filterLayout, preschoolLayout, childrenLayout, teenagersLayout,
            changeInfoLayout, selectedRateLayout;
    private RecyclerView allowedChannelsRecyclerView;
    /**
     * Created on the first showChannels call and reset to null in onDestroyView, so each new view
     * gets a fresh adapter.
     */
    private ChannelSearchAdapter channelAdapter;
    private Repository repository;
    /**
     * Boxed flags that stay null until loadPreference succeeds; the switch listener also
     * overwrites passcodeEnabled from the cached preference.
     */
    private Boolean parentalControlEnabled, passcodeEnabled;
    private RotateLoading loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view is bound before setupViews runs, because setupViews and the asynchronous
        // loadPreference it starts touch most of these fields.
        View view = inflater.inflate(R.layout.mobile_fragment_parental_control, container, false);
        parentalControlSwitch = (Switch) view.findViewById(R.id.fragment_mobile_parental_control_switch);
        changeEmailText = (TextView) view.findViewById(R.id.fragment_mobile_parental_control_change_email_textview);
        allowedChannelsLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_parental_control_allowed_channels_layout);
        changeInfoLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_parental_control_change_info_layout);
        allowedChannelsRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_mobile_parental_control_allowed_channels_recyclerview);
        changePasscodeText = (TextView) view.findViewById(R.id.fragment_mobile_parental_control_change_passcode_textview);
        filterLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_parental_control_filter_layout);
        preschoolLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_parental_control_preschool_layout);
        childrenLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_parental_control_children_layout);
        teenagersLayout = (LinearLayout) view.findViewById(R.id.fragment_mobile_parental_control_teenagers_layout);
        contactEmailText = (TextView) view.findViewById(R.id.fragment_mobile_parental_control_contact_email_text);
        loadingView = (RotateLoading) view.findViewById(R.id.fragment_mobile_parental_control_uploading_rotateloading);
        editChannelsText = (TextView) view.findViewById(R.id.fragment_mobile_parental_control_allowed_channels_edit_textview);
        backButton = (ImageView) view.findViewById(R.id.mobile_fragment_parental_control_back_iv);
        repository = Repository.Companion.getInstance();

        setupViews();
        // Registered only after setupViews, so selectedRateLayout is already set when any event
        // can arrive; onDestroyView unregisters it for each view that is created.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Hides the optional sections, starts the server load, and wires the click listeners; the
     * sections become visible again only from updateUiFromPreference, loadAllowedChannels or a
     * successful save.
     */
    private void setupViews() {
        filterLayout.setVisibility(View.GONE);
        // loading
        loadingView.setVisibility(View.GONE);

        changeInfoLayout.setVisibility(View.GONE);
        allowedChannelsLayout.setVisibility(View.GONE);

        // The request is asynchronous, so the cached-rate highlighting below runs first, and the
        // server result later overwrites it.
        loadPreference();
        selectedRateLayout = changeInfoLayout;

        // 点击修改passcode
        changePasscodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPasscode("changePasscode");
            }
        });

        changeEmailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToPasscode("changeEmail");
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });

        // This is the same listener instance that loadPreference detaches and reattaches around
        // its programmatic setChecked calls.
        parentalControlSwitch.setOnCheckedChangeListener(switchCheckedListener);

        preschoolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the rate that is already selected does nothing; otherwise the new rate
                // is written locally, sent to the server together with the stored email and
                // passcode, and highlighted before the response arrives.
                if (!selectedRateLayout.equals(preschoolLayout)) {
                    CommonUtils.putPrefString(getContext(), "parentalControlRate", "1");
                    String email = CommonUtils.getPrefString(getContext(), "parentalControlEmail", "");
                    String passcode = CommonUtils.getPrefString(getContext(), "parentalControlCode", "");
                    // On success savePreference opens the channel edit screen; on failure it
                    // reloads the server settings, which re-highlight the rate the server still
                    // holds.
                    savePreference(passcode, email, 1);
                    selectRate("preschool");
                    selectedRateLayout = preschoolLayout;
                }
            }
        });

        childrenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedRateLayout.equals(childrenLayout)) {
                    CommonUtils.putPrefString(getContext(), "parentalControlRate", "2");
                    String email = CommonUtils.getPrefString(getContext(), "parentalControlEmail", "");
                    String passcode = CommonUtils.getPrefString(getContext(), "parentalControlCode", "");
                    savePreference(passcode, email, 2);
                    selectRate("children");
                    selectedRateLayout = childrenLayout;
                }
            }
        });

        teenagersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedRateLayout.equals(teenagersLayout)) {
                    CommonUtils.putPrefString(getContext(), "parentalControlRate", "3");
                    String email = CommonUtils.getPrefString(getContext(), "parentalControlEmail", "");
                    String passcode = CommonUtils.getPrefString(getContext(), "parentalControlCode", "");
                    savePreference(passcode, email, 3);
                    selectRate("teenagers");
                    selectedRateLayout = teenagersLayout;
                }
            }
        });
        // Shows the last cached rate at once, before the server reply. For example, a stored "2"
        // maps to "children". The default "0" and any unknown value leave selectedRate empty, so
        // no option is changed.
        String rate = CommonUtils.getPrefString(getContext(), "parentalControlRate", "0");
        String selectedRate = "";
        switch (rate) {
            case "0":
                selectedRate = "";
                break;
            case "1":
                selectedRate = "preschool";
                break;
            case "2":
                selectedRate = "children";
                break;
            case "3":
                selectedRate = "teenagers";
                break;
        }
        // only a known rate updates the options
        if (!"".equals(selectedRate)) {
            selectRate(selectedRate);
        }

        // 点击修改频道列表
        editChannelsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives this fragment non-null arguments, which stops loadPreference from opening
                // the passcode prompt again when the user comes back from the edit screen.
                Bundle updateBundle = new Bundle();
                updateBundle.putBoolean("update_channels", true);
                setArguments(updateBundle);

                ParentalControlEditFragment editFragment = new ParentalControlEditFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.mobile_setting_demo_setting_items,
                                editFragment,
                                "ParentalControlEditChannelFragment").addToBackStack((String) null).commit();
            }
        });
    }

    /**
     * Finds a TextView inside the given layout and sets its colour, resolving the resource through
     * Context.getColor on API 23 and above and through ContextCompat on older releases.
     */
    private void setLayoutTextColor(LinearLayout rootView, int viewId, int colorId) {
        TextView textView = rootView.findViewById(viewId);
        int rgb = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            rgb = getContext().getColor(colorId);
        } else {
            rgb = androidx.core.content.ContextCompat.getColor(getContext(), colorId);
        }
        textView.setTextColor(rgb);
    }

    /**
     * Sends a full settings body with enabled=1, max active hours off and the chosen rate. The
     * spinner is shown while the request runs.
     */
    private void savePreference(final String passcode, final String contactEmail, final int rate) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.start();
        SavePreferenceBody body = new SavePreferenceBody();
        body.setPasscode(passcode);
        body.setContactEmail(contactEmail);
        body.setEnabled(1);
        body.setMaxActiveHoursEnabled(0);
        body.setRate(rate);
        // Makes the switch clickable again whenever a save starts.
        parentalControlSwitch.setClickable(true);
        repository.postParentalControlSavePreference(body, new ParentalControlCallback.OnSavePreference() {
            @Override
            public void onSuccess(SavePreferenceResponse response) {
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
                Log.d("ParentalControlFrag", "uploadPreference onSuccess");
                // After the server accepts the save, the local preferences are rewritten to match
                // it. The rate is stored as a string, for example 3 becomes "3", which is the same
                // format setupViews and updateUiFromPreference read back.
                CommonUtils.putPrefBoolean(getContext(), "parentalControl", true);
                CommonUtils.putPrefBoolean(getContext(), "parentalControlPasscodeEnable", true);
                CommonUtils.putPrefString(getContext(), "parentalControlEmail", contactEmail);
                CommonUtils.putPrefString(getContext(), "parentalControlCode", passcode);
                CommonUtils.putPrefString(getContext(), "parentalControlRate", Integer.toString(rate));
                filterLayout.setVisibility(View.VISIBLE);

                // A changed rate means the allowed channels must be edited again, so a successful
                // save always moves straight to the edit screen.
                ParentalControlEditFragment editFragment = new ParentalControlEditFragment();
                getFragmentManager().beginTransaction()
                        .replace(R.id.mobile_setting_demo_setting_items,
                                editFragment,
                                "ParentalControlEditChannelFragment").addToBackStack((String) null).commit();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.d("ParentalControlFrag", "uploadPreference onFailed errorCode: " + errorCode);
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
                // Reloading from the server puts the switch, rate and sections back to the stored
                // state after the save is rejected.
                loadPreference();
            }
        });
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseKeyboardEvent(CloseKeyboardEvent event) {
        hideKeyboard();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetFocusEvent(SetFocusEvent event) {
        // When no rate has been chosen, selectedRateLayout still points at changeInfoLayout, so
        // focus goes to that section instead.
        if (selectedRateLayout != null) {
            selectedRateLayout.requestFocus();
        }
    }


    /**
     * 显示channels
     *
     * @param channels
     */
    private void showChannels(ArrayList<BaseInfoObject> channels) {
        // 5列
        if (allowedChannelsRecyclerView == null) {
            // onDestroyView clears this field, so a channel response that arrives after the view
            // is gone is dropped here.
            return;
        }
        if (allowedChannelsRecyclerView.getLayoutManager() == null) {
            // The five-column grid manager is set only once. Nested scrolling is turned off so the
            // grid moves with the enclosing scrolling container instead of scrolling by itself.
            allowedChannelsRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 5));
            allowedChannelsRecyclerView.setNestedScrollingEnabled(false);
        }
        // The first call builds the adapter with the list; later calls replace its data and redraw
        // the whole grid.
        if (channelAdapter == null) {
            channelAdapter = new ChannelSearchAdapter(getContext(), channels);
            allowedChannelsRecyclerView.setAdapter(channelAdapter);
        } else {
            channelAdapter.setChannels(channels);
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches the server settings and copies them into preferences. It then updates the switch
     * and, when both the feature and the passcode are enabled, prompts for the passcode and loads
     * the allowed channels.
     */
    private void loadPreference() {
        loadingView.start();
        repository.getParentalControlPreference(new ParentalControlCallback.OnGetPreference() {
            @Override
            public void onSuccess(GetPreferenceResponse response) {
                Log.d("ParentalControlFrag", "getParentalControlPreference onSuccess");
                // Only the string "1" counts as enabled; any other value, null included, is stored
                // as false.
                if ("1".equals(response.getEnabled())) {
                    CommonUtils.putPrefBoolean(getContext(), "parentalControl", true);
                } else {
                    CommonUtils.putPrefBoolean(getContext(), "parentalControl", false);
                }
                if ("1".equals(response.getPasscodeEnabled())) {
                    CommonUtils.putPrefBoolean(getContext(), "parentalControlPasscodeEnable", true);
                } else {
                    CommonUtils.putPrefBoolean(getContext(), "parentalControlPasscodeEnable", false);
                }
                // Both max-active-hours fields must be numeric strings, because Integer.parseInt
                // throws NumberFormatException for anything else, null included.
                CommonUtils.putPrefInt(getContext(), "parentalControlMaxActiveHoursEnabled", Integer.parseInt(response.getMaxActiveHoursEnabled()));
                CommonUtils.putPrefInt(getContext(), "parentalControlMaxActiveHoursPerDay", Integer.parseInt(response.getMaxActiveHoursPerDay()));
                CommonUtils.putPrefString(getContext(), "parentalControlEmail", response.getContactEmail());
                CommonUtils.putPrefString(getContext(), "parentalControlRate", response.getRate());
                parentalControlEnabled = CommonUtils.getPrefBoolean(getContext(), "parentalControl", false);
                passcodeEnabled = CommonUtils.getPrefBoolean(getContext(), "parentalControlPasscodeEnable", false);
                // The listener is removed first because its branch for changes that are not
                // pressed forces the switch back to unchecked, which would undo setChecked(true).
                parentalControlSwitch.setOnCheckedChangeListener(null);
                if (parentalControlEnabled) {
                    parentalControlSwitch.setChecked(true);
                    if (passcodeEnabled) {
                        // The passcode prompt opens only when this fragment has no arguments.
                        // navigateToPasscode and the edit-channel click both set arguments, so
                        // returning from those screens skips the prompt.
                        if (getArguments() == null) {
                            navigateToPasscode("enterParentalControl");
                        }
                        // This is the only success path here that stops and hides the spinner,
                        // once the channel list request finishes.
                        loadAllowedChannels();
                    }
                } else {
                    parentalControlSwitch.setChecked(false);
                    filterLayout.setVisibility(View.GONE);
                    changePasscodeText.setVisibility(View.GONE);
                    allowedChannelsLayout.setVisibility(View.GONE);
                }
                parentalControlSwitch.setOnCheckedChangeListener(switchCheckedListener);

                // Runs after the preferences are written, because it reads the stored values
                // instead of the response.
                updateUiFromPreference();
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.d("ParentalControlFrag", "getParentalControlPreference onFailed " + errorCode);
                loadingView.stop();
            }
        });
    }

    /**
     * Does nothing unless the stored feature flag is true. Otherwise an empty stored email leaves
     * the current text in place, and only rates "1" to "3" change the highlighted option. The
     * filter, allowed-channel and change-info sections are then shown.
     */
    private void updateUiFromPreference() {
        if (CommonUtils.getPrefBoolean(getContext(), "parentalControl", false)) {
            String email = CommonUtils.getPrefString(getContext(), "parentalControlEmail", "");
            String rate = CommonUtils.getPrefString(getContext(), "parentalControlRate", "");
            // 设置contact email
            if (!"".equals(email)) {
                contactEmailText.setText(email);
            }
            // 设置rate options
            if (!"".equals(rate)) {
                String selectedRate = "";
                switch (rate) {
                    case "1":
                        selectedRate = "preschool";
                        break;
                    case "2":
                        selectedRate = "children";
                        break;
                    case "3":
                        selectedRate = "teenagers";
                        break;
                }
                if (!"".equals(selectedRate)) {
                    selectRate(selectedRate);
                }
            }
            filterLayout.setVisibility(View.VISIBLE);
            allowedChannelsLayout.setVisibility(View.VISIBLE);
            changeInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadAllowedChannels() {
        // The request body is sent with no fields set; the server reply supplies the list shown in
        // the grid.
        ParentalControlAllowChannelListBody body = new ParentalControlAllowChannelListBody();
        repository.postParentalControlAllowChannelList(body, new ParentalControlCallback.OnAllowChannelList() {
            @Override
            public void onSuccess(ParentalControlAllowChannelListResponse response) {
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
                Log.d("ParentalControlFrag", "getAllowedChannelList onSuccess");
                allowedChannelsLayout.setVisibility(View.VISIBLE);
                showChannels(response.getChannels());
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.d("ParentalControlFrag", "getAllowedChannelList onFailed errorCode: " + errorCode);
                loadingView.stop();
                loadingView.setVisibility(View.GONE);
                // A failed request hides the allowed-channel section instead of leaving a stale or
                // empty grid on screen.
                allowedChannelsLayout.setVisibility(View.GONE);
            }
        });
    }

    private void hideKeyboard() {
        CommonUtils.hideKeyboard(getActivity());
    }

    /**
     * isPressed tells a user touch apart from a programmatic setChecked. Only a touch can start
     * the enable or disable flow.
     */
    private CompoundButton.OnCheckedChangeListener switchCheckedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isPressed()) {
                if (isChecked) {
                    // Turning the switch on does not save anything here. A cached passcode flag
                    // leads to "reenableParentalControl", and no cached passcode leads to
                    // "newPasscode" so that one can be created.
                    CommonUtils.putPrefBoolean(getContext(), "parentalControlButtonClicked", true);
                    // 检查是否有保存过passcode,有则输入,无则创建
                    passcodeEnabled = CommonUtils.getPrefBoolean(getContext(), "parentalControlPasscodeEnable", false);
                    if (passcodeEnabled) {
                        navigateToPasscode("reenableParentalControl");
                    } else {
                        navigateToPasscode("newPasscode");
                    }
                } else {
                    // clear list
                    if (channelAdapter != null) {
                        channelAdapter.setChannels(new ArrayList<BaseInfoObject>());
                        channelAdapter.notifyDataSetChanged();
                    }
                    // Must run before the passcode preference is cleared two lines below, because
                    // disableParentalControl reads the stored passcode synchronously so it can
                    // restore it if the request fails.
                    disableParentalControl();
                    filterLayout.setVisibility(View.GONE);
                    allowedChannelsLayout.setVisibility(View.GONE);
                    changeInfoLayout.setVisibility(View.GONE);
                    CommonUtils.putPrefBoolean(getContext(), "parentalControlButtonClicked", true);
                    CommonUtils.putPrefBoolean(getContext(), "parentalControl", false);
                    CommonUtils.putPrefString(getContext(), "parentalControlEmail", "");
                    CommonUtils.putPrefString(getContext(), "parentalControlCode", "");
                    CommonUtils.putPrefString(getContext(), "parentalControlRate", "");
                }
            } else {
                // A change that is not a touch always forces the switch off; this is why
                // loadPreference detaches the listener before it sets the switch on.
                parentalControlSwitch.setChecked(false);
            }
        }
    };

    /**
     * Replaces this screen with the passcode screen and adds the transaction to the back stack so
     * that Back returns here. It also gives this fragment non-null arguments, which stops
     * loadPreference from prompting again on return.
     */
    private void navigateToPasscode(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("pc_status", "off");
        setArguments(bundle);
        ParentalControlPasscodeFragment fragment = new ParentalControlPasscodeFragment();
        Bundle actionBundle = new Bundle();
        actionBundle.putString("action", action);
        fragment.setArguments(actionBundle);
        getFragmentManager().beginTransaction()
                .replace(R.id.mobile_setting_demo_setting_items,
                        fragment,
                        "ParentalControlPasscodeFragment").addToBackStack((String) null).commit();
    }

    /**
     * Each of the three options gets either its "on" icon with black text or its "off" icon with
     * white text, and icons load through Glide with centerInside. Only a matching name updates the
     * selected flags and selectedRateLayout. An unknown name switches all three to the off look
     * but leaves those flags and the marker unchanged.
     */
    private void selectRate(String rate) {
        // preschool and toddler
        if ("preschool".equals(rate)) {
            ImageView imageView = (ImageView) preschoolLayout.findViewById(R.id.fragment_mobile_parental_control_preschool_layout_imageview);
            com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_toddler_on)).apply(new com.bumptech.glide.request.RequestOptions().centerInside()).into(imageView);
            setLayoutTextColor(preschoolLayout, R.id.fragment_mobile_parental_control_preschool_layout_titletext, R.color.black);
            setLayoutTextColor(preschoolLayout, R.id.fragment_mobile_parental_control_preschool_layout_desctext, R.color.black);
            preschoolLayout.setSelected(true);
            selectedRateLayout = preschoolLayout;
            childrenLayout.setSelected(false);
            teenagersLayout.setSelected(false);
        } else {
            ImageView imageView = (ImageView) preschoolLayout.findViewById(R.id.fragment_mobile_parental_control_preschool_layout_imageview);
            com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_toddler_off)).apply(new com.bumptech.glide.request.RequestOptions().centerInside()).into(imageView);
            setLayoutTextColor(preschoolLayout, R.id.fragment_mobile_parental_control_preschool_layout_titletext, com.just.agentweb.R.color.white);
            setLayoutTextColor(preschoolLayout, R.id.fragment_mobile_parental_control_preschool_layout_desctext, com.just.agentweb.R.color.white);
        }
        // Children
        if ("children".equals(rate)) {
            ImageView imageView = (ImageView) childrenLayout.findViewById(R.id.fragment_mobile_parental_control_children_layout_imageview);
            com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_children_on)).apply(new com.bumptech.glide.request.RequestOptions().centerInside()).into(imageView);
            setLayoutTextColor(childrenLayout, R.id.fragment_mobile_parental_control_children_layout_titletext, R.color.black);
            setLayoutTextColor(childrenLayout, R.id.fragment_mobile_parental_control_children_layout_desctext, R.color.black);
            preschoolLayout.setSelected(false);
            childrenLayout.setSelected(true);
            selectedRateLayout = childrenLayout;
            teenagersLayout.setSelected(false);
        } else {
            ImageView imageView = (ImageView) childrenLayout.findViewById(R.id.fragment_mobile_parental_control_children_layout_imageview);
            com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_children_off)).apply(new com.bumptech.glide.request.RequestOptions().centerInside()).into(imageView);
            setLayoutTextColor(childrenLayout, R.id.fragment_mobile_parental_control_children_layout_titletext, com.just.agentweb.R.color.white);
            setLayoutTextColor(childrenLayout, R.id.fragment_mobile_parental_control_children_layout_desctext, com.just.agentweb.R.color.white);
        }
        // Teenagers
        if ("teenagers".equals(rate)) {
            ImageView imageView = (ImageView) teenagersLayout.findViewById(R.id.fragment_mobile_parental_control_teenagers_layout_imageview);
            com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_teenagers_on)).apply(new com.bumptech.glide.request.RequestOptions().centerInside()).into(imageView);
            setLayoutTextColor(teenagersLayout, R.id.fragment_mobile_parental_control_teenagers_layout_titletext, R.color.black);
            setLayoutTextColor(teenagersLayout, R.id.fragment_mobile_parental_control_teenagers_layout_desctext, R.color.black);
            preschoolLayout.setSelected(false);
            childrenLayout.setSelected(false);
            teenagersLayout.setSelected(true);
            selectedRateLayout = teenagersLayout;
        } else {
            ImageView imageView = (ImageView) teenagersLayout.findViewById(R.id.fragment_mobile_parental_control_teenagers_layout_imageview);
            com.bumptech.glide.Glide.with(getContext()).load(getResources().getDrawable(R.drawable.ic_teenagers_off)).apply(new com.bumptech.glide.request.RequestOptions().centerInside()).into(imageView);
            setLayoutTextColor(teenagersLayout, R.id.fragment_mobile_parental_control_teenagers_layout_titletext, com.just.agentweb.R.color.white);
            setLayoutTextColor(teenagersLayout, R.id.fragment_mobile_parental_control_teenagers_layout_desctext, com.just.agentweb.R.color.white);
        }
    }

    /**
     * Sends a body with only enabled=0 set. Success only logs. On failure, the passcode captured
     * before the caller cleared it is written back and the server settings are reloaded, which
     * puts the switch back to its stored state.
     */
    private void disableParentalControl() {
        final String passcode = CommonUtils.getPrefString(getContext(), "parentalControlCode", "");
        SavePreferenceBody body = new SavePreferenceBody();
        body.setEnabled(0);
        repository.postParentalControlSavePreference(body, new ParentalControlCallback.OnSavePreference() {
            @Override
            public void onSuccess(SavePreferenceResponse response) {
                Log.d("ParentalControlFrag", "checkPassCode onSuccess");
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Log.d("ParentalControlFrag", "checkPassCode onFailed " + errorCode);
                // The response can arrive after the fragment is detached, when there is no context
                // to write preferences to.
                if (getContext() == null) {
                    return;
                }
                CommonUtils.putPrefString(getContext(), "parentalControlCode", passcode);
                loadPreference();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these makes showChannels ignore late responses, and a recreated view builds a
        // new grid adapter.
        channelAdapter = null;
        allowedChannelsRecyclerView = null;
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onParentalControlFocusFirstItemEvent(ParentalControlFocusFirstItemEvent event) {
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAllowListEvent(CloseKeyboardEvent event) {
        loadAllowedChannels();
    }
}
