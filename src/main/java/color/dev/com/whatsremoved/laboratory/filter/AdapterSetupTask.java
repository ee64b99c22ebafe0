/*
 * Runs on the UI thread. It creates the AppsAdapter, stores it in ActivityAddFilter.adapter for
 * SaveClickListener to read, and attaches it to the list. Only after that does it attach the
 * listener to the guarda button, so a save never sees a null adapter.
 */
package color.dev.com.whatsremoved.laboratory.filter;

import android.widget.TextView;

import color.dev.com.whatsremoved.R;

import adapters.AppsAdapter;

class AdapterSetupTask implements Runnable {

    final AdapterLoader loader;

    AdapterSetupTask(AdapterLoader loader) {

        this.loader = loader;

    }

    public void run() {
        loader.filter.adapter = new AppsAdapter(loader.filter.activity);
        loader.list.setAdapter(loader.filter.adapter);

        ((TextView) loader.filter.findViewById(R.id.guarda)).setOnClickListener(new SaveClickListener(this));
    }
}
