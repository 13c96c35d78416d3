/*
 * Keeps the app language as a two-letter code in the "locale_pref" preference, defaulting to "en".
 * It applies that code to the wrapped context's resources and the default Locale, and also sets
 * the static currentLocale that the static helpers read for the application and activity themes.
 * changeLanguage is the common path: it saves the code, sets currentLocale, updates the resources,
 * then notifies the listener if one is set. initLanguage takes the system language when the
 * language tutorial flag reads completed, and then sets that flag to false; otherwise it takes the
 * saved code.
 */
package oona.tv.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import com.oonatv.mobile.R;

import java.util.Locale;

@SuppressWarnings("deprecation")
public class LocaleManager {
    private Context context;
    private LanguageChangeListener listener;
    public static Locale currentLocale;

    public static LocaleManager from(Context context) {
        return new LocaleManager(context);
    }

    public LocaleManager(Context context) {
        this.context = context;
    }

    public static void applyLocale(Application application, Configuration newConfig) {
        // Only below API 17 does this re-apply the stored locale to the application's resources
        // after a configuration change; on newer versions it does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(LocaleManager.currentLocale != null) {
                Configuration resourcesConfig = new Configuration(newConfig);
                resourcesConfig.locale = LocaleManager.currentLocale;

                Resources res = application.getBaseContext().getResources();
                res.updateConfiguration(resourcesConfig, res.getDisplayMetrics());
            }
        }
    }

    public static void applyLocaleToTheme(ContextThemeWrapper wrapper) {
        if (currentLocale != null) {
            // From API 17 an override configuration carries the locale into the themed context.
            // applyOverrideConfiguration must run before that wrapper's resources are first used,
            // or it throws IllegalStateException.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Configuration conf = new Configuration();
                conf.setLocale(currentLocale);
                wrapper.applyOverrideConfiguration(conf);
            }
        }
    }

    public static void restoreLocale(Context context) {
        // Applies the saved code to resources only; it does not save again, set currentLocale or
        // notify the listener.
        LocaleManager.from(context).updateResourcesLocale(new Locale(from(context).getSavedLanguage()));
    }

    private void setCurrentLocale(Locale locale) {
        currentLocale = locale;
        if(currentLocale != null) {
            // Also changes the process-wide default locale used by formatting and by new
            // Locale-dependent calls.
            Locale.setDefault(currentLocale);
            Configuration config = new Configuration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(currentLocale);
            }
        }
    }

    public void initLanguage(){
        if (TutorialRewardManager.getInstance().isTutorialCompleted(context, TutorialRewardManager.TutorialType.LANGUAGE)) {
            String language = "";
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // From API 24 the system holds a list of locales, and the first entry is taken.
                language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
            } else {
                language = Resources.getSystem().getConfiguration().locale.getLanguage();
            }
            // Only Indonesian survives as is: a system language of "in" gives "in", while "en" or
            // "fr" both give "en".
            String currentLanguage = "in";
            if(!language.equals("in")){
                currentLanguage = "en";
            }
            changeLanguage(currentLanguage);
            TutorialRewardManager.getInstance().setTutorialCompleted(context, TutorialRewardManager.TutorialType.LANGUAGE, false);
        }else{
            changeLanguage(getSavedLanguage());
        }
    }

    public void changeLanguage(String language) {
        saveLanguagePref(language);

        Locale locale = new Locale(language);
        setCurrentLocale(locale);
        updateResourcesLocale(locale);
        if (listener != null) {
            listener.onLanguageChanged();
        }
    }

    public void updateResourcesLocale(Locale locale) {
        if(context != null) {
            // Mutates the live configuration object, then pushes it back through
            // updateConfiguration; a null context skips everything silently.
            Configuration configuration = context.getResources().getConfiguration();
            Locale.setDefault(locale);
            configuration.locale = locale;
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        }
    }

    public String getSavedLanguage() {
        return CommonUtils.getPrefString(context, "locale_pref", "en");
    }

    /**
     * Compares against localized string resources, so the names must be given in the current UI
     * language. An unmatched name yields an empty string, which changeLanguageByName passes on
     * unchanged.
     */
    public String toLanguageCode(String language){
        String curLang = "";
        if(language.equals(context.getString(R.string.indonesia))){
            curLang = "in";
        } else if(language.equals(context.getString(R.string.english))){
            curLang = "en";
        }
        return curLang;
    }

    public void changeLanguageByName(String language) {
        changeLanguage(toLanguageCode(language));
    }

    public void saveLanguagePref(String language){
        CommonUtils.putPrefString(context, "locale_pref", language);
    }

    public interface LanguageChangeListener {
        void onLanguageChanged();
    }
}
