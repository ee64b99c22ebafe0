/*
 * Shows a blocking screen that offers two ways out. The user can open the store listing for the
 * configured package, or write to a license contact by email with the app title and package id
 * filled in. goBackToPrevious is overridden to do nothing, so this screen cannot be left through
 * it.
 */
package es.torrivex.sdk.activity.types;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.R;

import es.torrivex.api.activity.ActivityBaseCheckableSDK;

import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;
import listeners.ClickListener;

public class ActivityNotOriginal extends ActivityBaseCheckableSDK {


    /**
     * A null package id falls back to the running app's package name, so the store page that opens
     * is this app's own.
     */
    private void openStorePage(String packageId,final View view) {
        if(packageId == null) {
            packageId = getActivity().getPackageName();
        }
        this.openUrl("https://play.google.com/store/apps/details?id=" + packageId);
    }


    /**
     * Any failure to start the viewer, such as no app handling the URL, is logged rather than
     * thrown.
     */
    private void openUrl(final String url) {
        try {
            final Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        }catch (final Throwable e){
            getLogger().log(null,null,e);
        }
    }

    /**
     * This is left empty so that a call to goBackToPrevious keeps the user on this screen.
     */
    @Override
    public void goBackToPrevious(){
        return;
    }



    @Override
    public String getScreenName() {
        return "ActivityNotOriginal";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTheme(R.style.Theme_AppCompat_DayNight_NoActionBar);
        this.setContentView(LayoutIds.app_activity_not_original2);

        // The configured package id, which may differ from the running package, is used for the
        // store page and in the email subject and body.
        final String packageId = getAppConfig().getPackageName();
        this.getUiHelper().setClickListener(ResourceIds.button_google_play, (view)->{this.openStorePage(packageId,view);});
        this.getUiHelper().setClickListener(ResourceIds.button_contact_developers, new ClickListener() {
            @Override
            public void onClick(final View v) {


                // The mailto selector limits the choice to email apps, while the ACTION_SEND
                // intent keeps the recipient, subject and body extras.
                final Intent mailClient = new Intent(Intent.ACTION_SENDTO);
                mailClient.setData(Uri.parse("mailto:"));

                final Intent intent =  new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_EMAIL,new String[]{"license@developer.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT,ActivityNotOriginal.this.getResources().getString(StringIds.license_app_title)+ " ["+packageId+"]");
                intent.putExtra(Intent.EXTRA_TEXT, ActivityNotOriginal.this.getResources().getString(StringIds.license_app_title) + " ["+packageId+"]\n\n");
                intent.setSelector(mailClient);

                try {
                    ActivityNotOriginal.this.startActivity(intent);
                }catch (final Throwable e){
                }
            }
        });


    }
}
