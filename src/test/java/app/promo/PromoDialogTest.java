/*
 * Exercises the promo-code dialog end to end. The dialog comes from the app's PromoComponent, is
 * shown over a bare AppCompatActivity, and the typed code is submitted by clicking its change
 * button. Because checking runs in the background, Screens.waitFor polls until the TextInputLayout
 * shows an error. After that the loading container must be hidden again and the component still
 * inactive.
 */
package app.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ids.ResourceIds;
import app.ids.StringIds;
import component.PromoComponent;
import es.torrivex.api.application.ApplicationBase;
import es.torrivex.sdk.Screens;

@RunWith(RobolectricTestRunner.class)
public class PromoDialogTest {

    /**
     * Job 5: a code typed into the promo dialog is checked in the background against the known
     * offers; an unknown code is refused on the dialog and grants nothing.
     */
    @Test
    public void unknownCodeIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PromoComponent promo = ApplicationBase.findComponent(app).getBannerManager();
        // An AppCompatActivity is the host type createPromoCodeDialog takes.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        PromoDialog dialog = promo.createPromoCodeDialog(host);
        dialog.show();
        ((TextView) dialog.findViewById(ResourceIds.button_promosdk_autocompletetextview)).setText("FREEPREMIUM");
        dialog.findViewById(ResourceIds.button_promosdk_change).performClick();
        View loading = dialog.findViewById(ResourceIds.promosdk_container_loading);
        // The loading container shows at once after the click, before any answer arrives.
        assertEquals(View.VISIBLE, loading.getVisibility());

        TextInputLayout input = dialog.findViewById(ResourceIds.button_promosdk_textinputlayout);
        // Polls for up to 5000 ms; the assertion fails if no error appears in time.
        assertTrue(Screens.waitFor(() -> input.getError() != null, 5000));
        assertEquals(app.getString(StringIds.promosdk_codigo_invalido), input.getError().toString());
        // Loading is hidden once the refusal is shown.
        assertEquals(View.GONE, loading.getVisibility());
        assertFalse(promo.isActive());
    }
}
