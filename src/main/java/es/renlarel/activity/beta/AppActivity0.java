/*
 * Base activity on the plain Activity class that attaches optional plugins at creation and
 * detaches them on destruction. It also copies the launching intent's extras into the saved state.
 * getPlugins is called again in onDestroy, so it must return the same plugins each time for detach
 * to match attach.
 */
package es.renlarel.activity.beta;

import android.app.Activity;
import android.os.Bundle;

import host.ActivityHost;
import plugin.Plugin;

public abstract class AppActivity0 extends Activity {

    private Bundle savedState;
    private boolean pluginsReady = false;

    public Activity getActivity(){
        return this;
    }

    public boolean shouldRestoreExtras(){
        return true;
    }

    public Plugin[] getPlugins(){
        return null;
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        Plugin[] plugins = getPlugins();
        // If any attach throws, the remaining plugins are skipped and pluginsReady stays false, so
        // none are detached later.
        if (plugins!=null && plugins.length>0)
            try {
                for (Plugin plugin : plugins){
                    plugin.attach(ActivityHost.from(getActivity()));
                }
                // Set once every plugin is attached, so onDestroy detaches only what was attached.
                pluginsReady = true;
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if (pluginsReady)
            try {
                Plugin[] plugins = getPlugins();
                if (plugins!=null && plugins.length>0)
                for (Plugin plugin : plugins){
                    plugin.detach();
                }
                pluginsReady = false;
            }catch (Exception ignored){
            }
    }

    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        try{
            // The extras go into the saved bundle, so they are present in savedInstanceState after
            // recreation; shouldRestoreExtras returning false turns this off.
            if (shouldRestoreExtras() && getIntent()!=null && getIntent().getExtras()!=null)
                outState.putAll(getIntent().getExtras());
        }catch (Exception ignored){
        }
    }
}
