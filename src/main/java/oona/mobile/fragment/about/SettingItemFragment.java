/*
 * Drives a settings screen: it inflates the settings list, binds every row to a field, shows the
 * saved stream quality, language and Wi-Fi-only state, and then wires one click listener per row.
 * Most rows push a sub-screen into the container R.id.mobile_setting_demo_setting_items and add it
 * to the back stack, so Back returns here. The three policy rows open a WebViewFragment whose URLs
 * are built in onCreateView from the configured API domain. Picking a new language asks for
 * confirmation, changes the locale, re-registers the device and restarts MainActivity. The
 * fragment joins the default EventBus in onCreateView and leaves it in onDestroy; while joined, an
 * EmptyTypeThree event moves focus back to focusView.
 */
package oona.mobile.fragment.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oonatv.mobile.R;

import net.cachapa.expandablelayout.ExpandableLayout;

import oona.mobile.activity.MainActivity;
import oona.mobile.event.EmptyTypeThree;
import oona.mobile.fragment.ParentalControlFragment;
import oona.mobile.fragment.WebViewFragment;
import oona.tv.network.callback.RegisterDeviceCallback;
import oona.tv.network.response.RegisterDeviceResponse;
import oona.tv.util.ActivityHelper;
import oona.tv.util.CommonUtils;
import oona.tv.util.DeviceRegistrar;
import oona.tv.util.LocaleManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingItemFragment extends Fragment {

    /**
     * Overwritten in onCreateView before any listener can read it, so this starting value is never
     * what a click opens.
     */
    public String privacyPolicyUrl = "http://portal.example:803/privacy-policy.html";
    /**
     * Set together with tcoinsTermsUrl in onCreateView from the API domain.
     */
    public String termsUrl = "";
    public String tcoinsTermsUrl = "";

    /**
     * Takes focus when the view is created and again on each EmptyTypeThree event.
     */
    View focusView;
    /**
     * Visible only while the language list is open; a tap on it closes the list. Language and
     * quality choices also hide it.
     */
    View dropdownCover;
    ImageView backButton;
    ScrollView scrollView;
    LinearLayout wifiOnlyLayout;
    Switch wifiOnlySwitch;
    LinearLayout parentalControlLayout;
    LinearLayout tutorialsLayout;
    LinearLayout appVersionLayout;
    LinearLayout privacyPolicyLayout;
    LinearLayout termsLayout;
    LinearLayout tcoinsTermsLayout;
    LinearLayout disclaimerLayout;
    LinearLayout streamQualityLayout;
    LinearLayout languageDropdownLayout;
    ExpandableLayout languageList;
    TextView languageDropdownText;
    TextView streamQualityText;
    TextView englishText;
    TextView indonesiaText;
    TextView alwaysAskText;
    TextView quality144Text;
    TextView quality360Text;
    TextView quality480Text;
    TextView quality720Text;
    TextView quality1080Text;

    /**
     * Holds the most recent confirmation dialog; each call to confirmLanguageChange replaces it.
     */
    AlertDialog languageDialog;

    /**
     * Needs every view field bound first, because it reads and changes them right away.
     * onCreateView calls it only after all findViewById calls.
     */
    private void setupClickListeners() {
        // With no stored value this falls back to "always_ask". selectStreamQuality writes the
        // value back, so opening the screen stores the preference even if the user changes
        // nothing.
        selectStreamQuality(CommonUtils.getPrefString(this.getContext(), "streamQuality", "always_ask"));
        // Only the codes "en" and "in" change the label; any other saved code leaves the label as
        // inflated.
        applyLanguageLabel(LocaleManager.from(this.getContext()).getSavedLanguage());

        // This only turns the switch on; when Wi-Fi-only is off the switch keeps its inflated
        // state.
        if (ActivityHelper.getInstance().isWifiOnlyEnabled(this.getContext())) {
            wifiOnlySwitch.setChecked(true);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either parental-control flag causes both flags to be cleared and RESULT_OK with
                // "success"="update" to be set on the activity. If neither flag is set, the
                // activity finishes with no result set here.
                if (CommonUtils.getPrefBoolean(SettingItemFragment.this.getContext(), "parentalControl", false)
                    || CommonUtils.getPrefBoolean(SettingItemFragment.this.getContext(), "parentalControlButtonClicked", false)) {
                    CommonUtils.putPrefBoolean(SettingItemFragment.this.getContext(), "parentalControl", false);
                    CommonUtils.putPrefBoolean(SettingItemFragment.this.getContext(), "parentalControlButtonClicked", false);

                    Intent result = new Intent();
                    result.putExtra("success", "update");
                    SettingItemFragment.this.getActivity().setResult(Activity.RESULT_OK, result);
                }

                SettingItemFragment.this.getActivity().finish();
            }
        });

        // A tap on the row outside the switch flips the switch by hand and saves the new state.
        // Checked becomes unchecked and saves false; unchecked becomes checked and saves true.
        wifiOnlyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isOnWifi = false;

                if (wifiOnlySwitch.isChecked()) {
                    wifiOnlySwitch.setChecked(false);
                } else {
                    wifiOnlySwitch.setChecked(true);
                    isOnWifi = true;
                }

                ActivityHelper.getInstance().setWifiOnlyEnabled(SettingItemFragment.this.getContext(), isOnWifi);
            }
        });

        // A tap on the switch itself has already toggled it by the time this runs, so isChecked()
        // gives the new state to save.
        wifiOnlySwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityHelper.getInstance().setWifiOnlyEnabled(SettingItemFragment.this.getContext(), wifiOnlySwitch.isChecked());
            }
        });

        parentalControlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ParentalControlFragment fragment = new ParentalControlFragment();

                // Replaces this list inside the container and puts it on the back stack, so
                // popping returns to the settings list. Each sub-screen gets its own tag.
                SettingItemFragment.this.getFragmentManager().beginTransaction()
                    .replace(R.id.mobile_setting_demo_setting_items, fragment, "ParentalControlFragment")
                    .addToBackStack((String) null)
                    .commit();
            }
        });

        tutorialsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingTutorialFragment fragment = new SettingTutorialFragment();

                SettingItemFragment.this.getFragmentManager().beginTransaction()
                    .replace(R.id.mobile_setting_demo_setting_items, fragment, "SettingTutorialFragment")
                    .addToBackStack((String) null)
                    .commit();
            }
        });

        appVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppVersionFragment fragment = new AppVersionFragment();

                SettingItemFragment.this.getFragmentManager().beginTransaction()
                    .replace(R.id.mobile_setting_demo_setting_items, fragment, "settingAppVersionFragment")
                    .addToBackStack((String) null)
                    .commit();
            }
        });

        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the field at click time, so it uses the URL built in onCreateView and not
                // the starting value.
                openWebView(privacyPolicyUrl, getString(R.string.privacy_policy));
            }
        });

        termsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(termsUrl, getString(R.string.general_terms_and_conditions));
            }
        });

        tcoinsTermsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openWebView(tcoinsTermsUrl, getString(R.string.tcoins_terms_and_conditions));
            }
        });

        disclaimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisclaimerFragment fragment = new DisclaimerFragment();

                SettingItemFragment.this.getFragmentManager().beginTransaction()
                    .replace(R.id.mobile_setting_demo_setting_items, fragment, "SettingDisclaimerFragment")
                    .addToBackStack((String) null)
                    .commit();
            }
        });

        // The row itself does nothing; each quality option has its own listener.
        streamQualityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Expands the list and shows the cover only when the list is collapsed. Focus moves to the
        // list on every tap, even when it is already open.
        languageDropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!languageList.isExpanded()) {
                    languageList.expand();
                    dropdownCover.setVisibility(View.VISIBLE);
                }

                languageList.requestFocus();
            }
        });

        englishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares localized display text, not language codes, to spot a re-pick of the
                // current language. For example, if the label already shows the English string,
                // tapping English just closes the list and no dialog appears.
                if (!getString(R.string.english).equals(languageDropdownText.getText().toString())) {
                    // Passes the localized display name, not a code such as "en";
                    // LocaleManager.changeLanguageByName receives that name.
                    confirmLanguageChange(getString(R.string.english));
                } else {
                    dropdownCover.setVisibility(View.GONE);
                    languageList.collapse();
                }
            }
        });

        indonesiaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same check as the English option: a tap on the language already shown only
                // closes the list.
                if (!getString(R.string.indonesia).equals(languageDropdownText.getText().toString())) {
                    confirmLanguageChange(getString(R.string.indonesia));
                } else {
                    dropdownCover.setVisibility(View.GONE);
                    languageList.collapse();
                }
            }
        });

        alwaysAskText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option passes the same key that is stored in the "streamQuality" preference
                // and matched in selectStreamQuality.
                selectStreamQuality("always_ask");
            }
        });

        quality144Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStreamQuality("144p");
            }
        });

        quality360Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStreamQuality("360p");
            }
        });

        quality480Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStreamQuality("480p");
            }
        });

        quality720Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStreamQuality("720p");
            }
        });

        quality1080Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectStreamQuality("1080p");
            }
        });

        // The cover is a catch-all for taps outside the open list. It closes the list if it is
        // expanded and always hides itself.
        dropdownCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (languageList.isExpanded()) {
                    languageList.collapse();
                }

                dropdownCover.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the page to WebViewFragment in a Bundle under the keys "url" and "header" and puts it
     * on the same back stack as the other sub-screens.
     */
    private void openWebView(String url, String header) {
        Log.e("SettingItemFragment", "open webview url: " + url);

        WebViewFragment fragment = new WebViewFragment();

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("header", header);
        fragment.setArguments(bundle);

        getFragmentManager().beginTransaction()
            .replace(R.id.mobile_setting_demo_setting_items, fragment, "WebViewFragment")
            .addToBackStack((String) null)
            .commit();
    }

    /**
     * Maps the stored codes to display labels: "en" gives the English string and "in" gives the
     * Indonesian string.
     */
    private void applyLanguageLabel(String language) {
        if (language.equals("en")) languageDropdownText.setText(getString(R.string.english));
        else if (language.equals("in")) languageDropdownText.setText(getString(R.string.indonesia));
    }

    /**
     * The list and its cover are closed before the dialog opens, so neither stays open behind it
     * or after "no".
     */
    private void confirmLanguageChange(final String language) {
        dropdownCover.setVisibility(View.GONE);
        languageList.collapse();

        languageDialog = new AlertDialog.Builder(this.getContext())
            .setMessage(getString(R.string.do_you_confirm_to_change_language_and_restart_oona))
            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LocaleManager localeManager = LocaleManager.from(SettingItemFragment.this.getContext());
                    // The new language is saved before the registration request is made. The
                    // activity is not restarted until the registration callback fires.
                    localeManager.changeLanguageByName(language);

                    DeviceRegistrar.getInstance().registerDeviceWithLanguage(SettingItemFragment.this.getContext(), new RegisterDeviceCallback.OnPostRegisterDevice() {
                        @Override
                        public void onSuccess(RegisterDeviceResponse registerDeviceResponse) {
                            // Success and failure take the same path: finish, then pass a
                            // MainActivity intent to startActivity(). Only the log line differs.
                            getActivity().finish();

                            // The new MainActivity is started through this fragment after finish()
                            // was called on its host activity.
                            Intent mainActivityIntent = new Intent(SettingItemFragment.this.getContext(), MainActivity.class);
                            startActivity(mainActivityIntent);
                            Log.d("SettingItemFragment", "Selected language: " + language);
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            getActivity().finish();

                            Intent mainActivityIntent = new Intent(SettingItemFragment.this.getContext(), MainActivity.class);
                            startActivity(mainActivityIntent);
                            Log.e("SettingItemFragment", "Fail to change language to " + language + ", errorCode: " + i);
                        }
                    });
                }
            })
            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining only closes the dialog; the language and the label stay as they
                    // were.
                    dialog.dismiss();
                }
            })
            .create();
        languageDialog.show();
    }

    /**
     * Clears every option's highlight, so selectStreamQuality can then mark exactly one.
     */
    private void clearQualityHighlights() {
        alwaysAskText.setSelected(false);
        quality144Text.setSelected(false);
        quality360Text.setSelected(false);
        quality480Text.setSelected(false);
        quality720Text.setSelected(false);
        quality1080Text.setSelected(false);
    }

    /**
     * Example: "720p" copies quality720Text's text into the label, highlights only that option and
     * stores "720p". A value that matches no case clears all highlights and leaves the label
     * unchanged, but is still stored.
     */
    private void selectStreamQuality(String quality) {
        dropdownCover.setVisibility(View.GONE);

        clearQualityHighlights();
        switch (quality) {
            case "always_ask":
                streamQualityText.setText(alwaysAskText.getText());
                alwaysAskText.setSelected(true);
                break;
            case "144p":
                streamQualityText.setText(quality144Text.getText());
                quality144Text.setSelected(true);
                break;
            case "360p":
                streamQualityText.setText(quality360Text.getText());
                quality360Text.setSelected(true);
                break;
            case "480p":
                streamQualityText.setText(quality480Text.getText());
                quality480Text.setSelected(true);
                break;
            case "720p":
                streamQualityText.setText(quality720Text.getText());
                quality720Text.setSelected(true);
                break;
            case "1080p":
                streamQualityText.setText(quality1080Text.getText());
                quality1080Text.setSelected(true);
                break;
        }

        CommonUtils.putPrefString(this.getContext(), "streamQuality", quality);
        Log.d("SettingItemFragment", "Selected streaming quality: " + quality);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_fragment_setting_items, container, false);

        String urlDomain = CommonUtils.getApiDomain(this.getContext());
        if (!urlDomain.startsWith("http")) {
            urlDomain = "http://" + urlDomain;
        }

        privacyPolicyUrl = urlDomain + "/privacy-policy.html";
        termsUrl = urlDomain + "/terms.html";
        tcoinsTermsUrl = urlDomain + "/tcoins-terms.html";

        focusView = view.findViewById(R.id.mobile_fragment_setting_items_focus_view);
        dropdownCover = view.findViewById(R.id.mobile_fragment_setting_items_dropdown_cover_view);
        backButton = view.findViewById(R.id.mobile_fragment_setting_items_back_iv);
        scrollView = view.findViewById(R.id.mobile_fragment_setting_items_scroll_sv);
        wifiOnlyLayout = view.findViewById(R.id.mobile_fragment_setting_items_wifi_only_ll);
        wifiOnlySwitch = view.findViewById(R.id.mobile_fragment_setting_items_wifi_only_switch);
        parentalControlLayout = view.findViewById(R.id.mobile_fragment_setting_items_parental_control_ll);
        tutorialsLayout = view.findViewById(R.id.mobile_fragment_setting_items_tutorials_ll);
        appVersionLayout = view.findViewById(R.id.mobile_fragment_setting_items_app_version_ll);
        privacyPolicyLayout = view.findViewById(R.id.mobile_fragment_setting_items_privacy_policy_ll);
        termsLayout = view.findViewById(R.id.mobile_fragment_setting_items_general_terms_and_condition_ll);
        tcoinsTermsLayout = view.findViewById(R.id.mobile_fragment_setting_items_tcoins_terms_and_condition_ll);
        disclaimerLayout = view.findViewById(R.id.mobile_fragment_setting_items_disclaimer_ll);
        streamQualityLayout = view.findViewById(R.id.mobile_fragment_setting_items_stream_quality_ll);
        streamQualityText = view.findViewById(R.id.mobile_fragment_setting_items_stream_quality_tv);
        languageDropdownLayout = view.findViewById(R.id.mobile_fragment_setting_items_language_dropdown_ll);
        languageList = view.findViewById(R.id.mobile_fragment_setting_items_language_list_el);
        languageDropdownText = view.findViewById(R.id.mobile_fragment_setting_items_language_dropdown_tv);
        englishText = view.findViewById(R.id.mobile_fragment_setting_items_language_english_tv);
        indonesiaText = view.findViewById(R.id.mobile_fragment_setting_items_language_indonesia_tv);
        alwaysAskText = view.findViewById(R.id.mobile_fragment_setting_items_stream_quality_always_ask_tv);
        quality144Text = view.findViewById(R.id.mobile_fragment_setting_items_stream_quality_144p_tv);
        quality360Text = view.findViewById(R.id.mobile_fragment_setting_items_stream_quality_360p_tv);
        quality480Text = view.findViewById(R.id.mobile_fragment_setting_items_stream_quality_480p_tv);
        quality720Text = view.findViewById(R.id.mobile_fragment_setting_items_stream_quality_720p_tv);
        quality1080Text = view.findViewById(R.id.mobile_fragment_setting_items_stream_quality_1080p_tv);

        // Focus goes to the neutral view first, so no row starts out focused.
        focusView.requestFocus();

        // Must follow the bindings above; setupClickListeners reads these fields at once.
        setupClickListeners();

        // onCreateView can run again for the same fragment instance, for example when it returns
        // from the back stack. EventBus rejects a second register call for a subscriber that is
        // already registered, so the check skips it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs on the main thread because it touches a view. The event carries nothing that is read;
     * it only sends focus back to focusView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetFocusToViewEvent(EmptyTypeThree emptyTypeThree) {
        focusView.requestFocus();
        Log.d("SettingItemFragment", "onSetFocusToViewEvent()");
    }
}
