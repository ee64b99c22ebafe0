/*
 * Sets up an activity's layout and system-bar look from a translucency setting in the theme.
 * setupActivity reads the flag from the subclass's ThemeConfig and, when it is set, lets the
 * subclass apply its translucent theme before the layout is inflated. It then colours the bars and
 * finally notifies the callback. The translucent field is refreshed on every setupActivity or
 * applyStatusBar call and is what isTranslucent reports. The static applyStatusBarFlags holds the
 * window-flag logic, so it can also be called without an instance.
 */
package es.renlarel.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import callback.TranslucentCallback;
import config.ThemeConfig;

public abstract class AppCompatActivity1 extends AppCompatActivity0 {
    
    /**
     * Cached result of the last theme lookup; stays false until setupActivity or applyStatusBar
     * runs.
     */
    private boolean translucent = false;

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }


    public boolean isTranslucent(){
        return translucent;
    }


    /**
     * A null ThemeConfig counts as not translucent; otherwise getThemeConfig is called a second
     * time to read the actual value.
     */
    public boolean isTranslucentEnabled(Context context){
        if (getThemeConfig(context)==null)
            return false;
        return getThemeConfig(context).isTranslucent();
    }

    public void setupActivity(int layoutActivity, boolean applyStatusBar, boolean lightStatusBar, int statusBarColor, int navigationBarColor, final TranslucentCallback callback){
        translucent = isTranslucentEnabled(getThemeContext());
        // The translucent theme is applied before setContentView, since a theme set after
        // inflation does not restyle views that already exist.
        if (translucent)
            applyTranslucentTheme();
        setContentView(layoutActivity);
        if (applyStatusBar)
                applyStatusBar(statusBarColor, navigationBarColor, lightStatusBar && !translucent);
        // Runs after setContentView, so the views are already inflated when the callback fires.
        if (translucent && callback!=null)
            callback.onTranslucent();
    }


    public abstract void applyTranslucentTheme();

    public void applyStatusBar(int statusBarColor, int navigationBarColor, boolean lightStatusBar){
        // Re-reads the theme flag so a direct call uses the current setting rather than the one
        // cached by setupActivity.
        translucent = isTranslucentEnabled(getThemeContext());
        Window w = getWindow();
        final View decor = w.getDecorView();
        AppCompatActivity1.applyStatusBarFlags(translucent, w, decor, this, lightStatusBar, statusBarColor, navigationBarColor);
    }

    // Colours the status and navigation bars and sets the light-bar flags; does nothing below API 23
    public static void applyStatusBarFlags(boolean translucent, Window w, final View decor, Context context, boolean lightStatusBar, int statusBarColor, int navigationBarColor){
        
        // Non-translucent path: clears the translucent-status flag and colours the status bar. On
        // API 26+ it also colours the navigation bar and sets the visibility flags outright; on
        // API 23 to 25 it changes only the light-status bit in the existing flags.
        if (!translucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int visibility;
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (lightStatusBar)
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(statusBarColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                w.setNavigationBarColor(navigationBarColor);
                if (lightStatusBar){
                    visibility = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O)
                        visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                    decor.setSystemUiVisibility(visibility);
                } else {
                    // Without lightStatusBar the visibility is replaced by a value that still
                    // includes the light navigation bit, dropping any other flags set before.
                    decor.setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                }
            }else{
                // Below API 26 the current flags are read and only the light-status bit is set or
                // cleared, e.g. 0x2010 with lightStatusBar false becomes 0x0010.
                visibility = decor.getSystemUiVisibility();
                if (!lightStatusBar){
                    visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(visibility);
            }
            
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(statusBarColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                w.setNavigationBarColor(navigationBarColor);
                decor.setSystemUiVisibility(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            } else {
                int visibility = decor.getSystemUiVisibility();
                if (!lightStatusBar){
                    visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                decor.setSystemUiVisibility(visibility);
            }
            
        }
    }

    /**
     * Subclass supplies the theme settings; a null return is treated by isTranslucentEnabled as
     * not translucent.
     */
    public abstract ThemeConfig getThemeConfig(Context context);

}
