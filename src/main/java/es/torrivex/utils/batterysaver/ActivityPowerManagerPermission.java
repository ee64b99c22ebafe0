/*
 * Displays the ROM name and, on accept, opens the fallback settings target that the vendor
 * settings resolver finds. The requested flag joins the steps: the first accept marks it and
 * launches the target, and from then on a second accept or the next onResume, such as on return
 * from the opened screen, calls finishFlow. A refusal, a missing resolver or target, and a launch
 * that returns false end the flow at once through finishFlow. finishFlow is empty here, so only
 * subclasses that override it act on the end.
 */
package es.torrivex.utils.batterysaver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import es.torrivex.api.activity.ActivityBaseNormal;

import app.intent.IntentTarget;
import app.intent.VendorSettingsResolver;

import app.ids.LayoutIds;
import app.ids.ResourceIds;

import app.provider.ProviderRegistry;

/**
 * Activity that offers the user to open the power manager settings of the device's ROM.
 * Subclasses decide what happens when the flow ends by overriding {@link #finishFlow()}.
 */
public class ActivityPowerManagerPermission extends ActivityBaseNormal {

    private volatile boolean requested = false;

    /**
     * Uses the registry's fallback check, matching the findAvailableFallback call made on accept.
     */
    public static boolean checkPowerManagerPermission(boolean real, Context context) {
        return ProviderRegistry.hasAvailableFallback(real, context);
    }

    private void onRefuseClicked(View view) {
        finishFlow();
    }

    private void onAcceptClicked(VendorSettingsResolver provider, View view) {
        if(this.requested) {
            finishFlow();
        }
        else {
            requested = true;

            IntentTarget target = provider.findAvailableFallback(this.getAppConfig().isPaidVersion(), this.getActivity());
            if(target != null) {
                // A launch that returns true leaves the flow open until the user comes back to
                // this activity.
                if (!target.launch(getActivity()))
                    finishFlow();
            }
            else {
                finishFlow();
            }
        }
    }

    public void finishFlow() {}

    @Override
    public String getScreenName() { return "ActivityPowerManagerPermission"; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        (this).setContentView(LayoutIds.app_basic_activity_powermanager_permi);

        final VendorSettingsResolver provider = ProviderRegistry.createProvider(this.getAppConfig().isPaidVersion());
        if(provider != null) {
            String rom = provider.getRomName();
            getUiHelper().setText(ResourceIds.rom, rom != null ? rom : "Android");
            getUiHelper().setClickListener(ResourceIds.button_refuse, (view) -> onRefuseClicked(view));
            getUiHelper().setClickListener(ResourceIds.button_accept, (view) -> onAcceptClicked(provider, view));
        }
        else {
            finishFlow();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Returning from the settings screen ends the flow
        if (requested) {
            finishFlow();
        }
    }
}
