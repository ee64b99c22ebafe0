/*
 * Gives the system bars of a window the theme's background colour. apply() reads colorBackground
 * from the theme, falling back to black or white according to AppSettings' dark flag, and on a
 * light theme asks for dark bar icons where the API level allows. Four other methods, style,
 * applyStyle, styleWindow and setDefaultStyle, only call apply(). setSplashStyle instead makes
 * both bars transparent and lays the content out under them. Below Lollipop, apply() and
 * setSplashStyle do nothing.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the system bars of the older screens: both bars take the theme's background colour,
 * with dark icons on a light theme. The splash style leaves the bars transparent over the splash.
 */
public class WindowStyler {

    public static void apply(Window window, View decorView, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        boolean dark = AppSettings.isDarkTheme(context);
        // The dark flag decides only the fallback and the icon colour; a colour found in the theme
        // wins over it.
        int color = resolveBackground(context, dark ? Color.BLACK : Color.WHITE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor has no effect while the window is translucent-status, so the flag is
        // cleared before the colours are set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
        // Starting from 0 replaces every earlier flag, including the layout flags that
        // setSplashStyle sets.
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        // The light status-bar icon flag needs API 23 and the light navigation-bar flag API 26; on
        // older versions a light theme keeps light icons.
        if (!dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
        }
        decorView.setSystemUiVisibility(flags);
    }

    public static void style(Window window, View decorView, Context context) {
        apply(window, decorView, context);
    }

    public static void applyStyle(Window window, View decorView, Context context) {
        apply(window, decorView, context);
    }

    public static void styleWindow(Window window, View decorView, Context context) {
        apply(window, decorView, context);
    }

    public static void setDefaultStyle(Window window, View decorView, Context context) {
        apply(window, decorView, context);
    }

    /**
     * Lays the screen out behind transparent bars while the splash covers it.
     */
    public static void setSplashStyle(Window window, View decorView, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        // Stable, fullscreen layout puts the content under the transparent status bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private static int resolveBackground(Context context, int fallback) {
        TypedValue value = new TypedValue();
        // References are resolved, and the type check accepts only a colour value, so a drawable
        // or other resource falls back.
        if (context.getTheme().resolveAttribute(android.R.attr.colorBackground, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return fallback;
    }
}
