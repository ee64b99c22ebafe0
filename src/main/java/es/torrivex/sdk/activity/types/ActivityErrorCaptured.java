/*
 * Shows a crash screen for a captured Throwable. The static reportError launches it through an
 * in-app intent that carries the error as a serializable extra. onCreate reads that extra back,
 * logs it at crash level and, when there is error text, shows a button that mails the text to
 * support. Any failure while setting the screen up, and any call to goBackToPrevious, restarts the
 * app through the splash activity and closes this screen.
 */
package es.torrivex.sdk.activity.types;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.R;

import es.torrivex.api.activity.ActivityBaseCheckableSDK;
import es.torrivex.sdk.activity.ActivitySplash;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import listeners.ClickListener;
import logging.LogLevel;

public class ActivityErrorCaptured extends ActivityBaseCheckableSDK {


    /**
     * The intent targets this app's own package and a fixed action, so it resolves inside the app,
     * and NEW_TASK is set because context need not be an activity. A null error becomes a bare
     * Throwable, whose toString is its class name, so the screen still sees non-empty text and
     * offers the report button.
     */
    public static void reportError(Throwable error,Context context){
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.putExtra("ERROR",error == null ? new Throwable() : error);
        intent.setAction("es.renlarel.error");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }



    @Override
    public void goBackToPrevious(){
        // Passing true to restartWithSkipAd and then finishing starts the app again from the
        // splash activity instead of returning to the previous screen.
        ActivitySplash.restartWithSkipAd(true,getActivity());
        this.finish();
    }



    @Override
    public String getScreenName() {
        return "ActivityErrorCaptured";
    }


    @Override
    public Integer[] getClickableViewIds() {
        return new Integer[]{
                ResourceIds.button_open_app
        };
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);
        this.setContentView(LayoutIds.app_activity_error_captured3);
        this.getUiHelper().hide(ResourceIds.button_informar);

        try {

            final Throwable error = (Throwable) getExtrasBundle().getSerializable("ERROR");
            final String errorText = error != null ? error.toString() : "";

            // Returning here keeps the report button hidden when there is nothing to send.
            if(error == null || errorText.isEmpty()){
                this.getUiHelper().hide(ResourceIds.button_informar);
                return;
            }

            getLogger().log(LogLevel.CRASH,null,error);

            this.getUiHelper().show(ResourceIds.button_informar);

            this.getUiHelper().setClickListener(ResourceIds.button_informar, new ClickListener() {
                @Override
                public void onClick(View v) {
                    // The report is only built when the button is tapped, from the text captured
                    // once in onCreate.
                    final String report =  "\n\n-----------------------------------------------------------------------------------------\n\u274C Error: \n" +
                            errorText +
                            "\n\n-----------------------------------------------------------------------------------------\n";

                    getAppConfig().sendSupportEmail("Error captured",report,getActivity());
                }
            });

        }catch (final Throwable t){
            // A failure anywhere in setup, including a bad or missing extra, is logged and sends
            // the user through the same restart path as back.
            getLogger().log(null,null,t);
            this.goBackToPrevious();
        }

    }
}
