/*
 * Lets a subclass force the UI language by returning a language tag from getLocaleTag;
 * attachBaseContext then wraps the base context in one whose configuration uses that locale. The
 * static helpers read and write the locale in ways that work both before and after API 24, where
 * Configuration moved to a locale list.
 */
package es.renlarel.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity2S {

    /**
     * Null keeps the system locale and passes the base context through unchanged.
     */
    protected String getLocaleTag() { return null; }

    @Override
    protected void attachBaseContext(Context newBase) {
        Context ctx = getLocaleTag() != null
                ? wrapContextWithLocale(newBase, getLocaleTag())
                : newBase;
        super.attachBaseContext(ctx);
    }

    public static ContextWrapper wrapContextWithLocale(Context context, String languageTag) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale current = getLocale(configuration);

        // An empty tag, or one matching the current language, leaves the context as it is; e.g.
        // tag "es" on an already Spanish configuration skips the change. Locale.setDefault also
        // changes the default for the whole process.
        if (!languageTag.equals("") && !current.getLanguage().equals(languageTag)) {
            Locale locale = new Locale(languageTag);
            Locale.setDefault(locale);
            setLocale(configuration, locale);
            context = context.createConfigurationContext(configuration);
        }

        return new ContextWrapper(context);
    }

    public static Locale getLocale(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return configuration.getLocales().get(0);
        } else {
            return configuration.locale;
        }
    }

    public static void setLocale(Configuration configuration, Locale locale) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
    }
}
