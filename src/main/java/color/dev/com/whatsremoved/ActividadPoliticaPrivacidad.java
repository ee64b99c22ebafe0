/*
 * Shows the ad providers known to the consent SDK in a single-column RecyclerView. After window
 * styling and the authenticity check, a background thread calls loadAdProviders, which can block
 * until the consent update answers. The UI thread then builds the adapter with this activity as
 * its click listener, whose onProviderClick does nothing.
 */
package color.dev.com.whatsremoved;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import color.dev.com.whatsremoved.ui.PrivacyPolicyAdapter;

public class ActividadPoliticaPrivacidad extends WhatsActivity implements PrivacyPolicyAdapter.OnPolicyClickListener {

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced, not filled in place, by the loader thread; OpenPolicyLinkRunnable indexes into
     * whatever list this field holds when it runs.
     */
    ArrayList<AdProvider> adProviders = new ArrayList<>();

    @Override
    public void onProviderClick(int position) {
    }

    @Override
    public void onBackPressed() {
        // Only closes this screen; no other screen is launched.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (AppSettings.isDarkMode(this)) {
            this.setTheme(R.style.AppTheme_Dark);
        }

        setContentView(R.layout.politica_de_privacidad_new);

        Window window = getWindow();

        WindowStyler.styleWindow(window, window.getDecorView(), ActividadPoliticaPrivacidad.this);

        if (AppSettings.isDarkMode(this)) {
            ((LinearLayout) findViewById(R.id.bloque_1)).setBackgroundResource(R.drawable.xml_fondo_oscuro_sombra);
        }

        checkAuthenticity();


        if (isFinishing()) {
            return;
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        ((RelativeLayout) findViewById(R.id.volver)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Loaded off the main thread because loadAdProviders waits on its latch only when it is
        // not on the main looper.
        Thread thread = new Thread(new Runnable() {
            public void run() {

                adProviders = new ArrayList<>(loadAdProviders(ActividadPoliticaPrivacidad.this));

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Span count 1 gives one provider per row.
                        layoutManager = new GridLayoutManager(ActividadPoliticaPrivacidad.this,1);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new PrivacyPolicyAdapter(ActividadPoliticaPrivacidad.this, adProviders, ActividadPoliticaPrivacidad.this);
                        recyclerView.setAdapter(adapter);
                    }
                });
            }
        });

        thread.start();
    }

    /** Returns the ad providers known to the consent SDK, or an empty list on failure. */
    public static List<AdProvider> loadAdProviders(Context context) {
        try {
            String publisherId = "pub-0000000000000000";
            String[] publisherIds = {publisherId};

            // Find the current consent status.
            ConsentInformation consentInformation = ConsentInformation.getInstance(context);
            // One count, released by either callback, so the wait ends on success and on failure
            // alike.
            final CountDownLatch updateDone = new CountDownLatch(1);
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // User's consent status successfully updated.
                    updateDone.countDown();
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    // User's consent status failed to update.
                    updateDone.countDown();
                }
            });

            // The callbacks are delivered on the main thread, so only wait when called off it.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // await has no timeout, so this thread waits until one of the callbacks runs.
                updateDone.await();
            }

            return ConsentInformation.getInstance(context).getAdProviders();
        } catch (Exception e) {
            // Any exception, including an interrupted wait, yields an empty list, so the screen
            // shows no providers rather than failing.
            return new ArrayList<>();
        }
    }
}
