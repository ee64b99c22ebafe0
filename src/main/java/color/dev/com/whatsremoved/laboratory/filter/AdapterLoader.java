/*
 * Background thread whose only work is to post an AdapterSetupTask to the ActivityAddFilter UI
 * thread; an exception from posting is logged and not rethrown.
 */
package color.dev.com.whatsremoved.laboratory.filter;

import androidx.recyclerview.widget.RecyclerView;

import logging.AppLogger;

class AdapterLoader extends Thread {

    /**
     * Kept so AdapterSetupTask and SaveClickListener can reach the screen through this loader.
     */
    final ActivityAddFilter filter;
    final RecyclerView list;

    AdapterLoader(ActivityAddFilter filter, RecyclerView list) {

        this.filter = filter;
        this.list = list;

    }

    public void run() {

        try {

            // inicia el adaptador
            filter.runOnUiThread(new AdapterSetupTask(this));

        }catch(Exception e) {

            AppLogger.log(e);

        }

    }

}
